package com.dornenor.audit.utilities.acc.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * A collection of static convenience methods for working with java.io.File objects.
 */
public class FileUtils {

	private static FileSystemView fsv = FileSystemView.getFileSystemView();

	/**
	 * Private Constructor.
	 */
	private FileUtils() {
	}

	/**
	 * Returns the size in Kilobytes of the file specified by <code>filename</code>
	 * 
	 * @param filename
	 *          the name of the file whose size is queried
	 * @return the size in Kilobytes of the file
	 */
	public static long getSizeInKB(String filename) {
		File file = new File(filename);
		// Integer division truncates, so a 2047-byte file reports 1 and anything under 1024 bytes
		// reports 0. A missing file also reports 0, because File.length() returns 0 in that case.
		return file.length() / 1024;
	}

	/**
	 * Creates a file and writes <code>content</code> into the file
	 * 
	 * @param content
	 *          a string to write to the file
	 * @param file
	 *          the file into which the string is to be written
	 * @throws IOException
	 *           if the file couldn't be created or written to.
	 */
	public static void copy(String content, File file) throws IOException {
		// The string is always encoded as UTF-8, whatever the platform default charset is. For
		// example, "é" is written as two bytes.
		copy(content.getBytes("UTF-8"), file); //$NON-NLS-1$
	}

	/**
	 * Copies an array of bytes into a file
	 * 
	 * @param content
	 *          a byte array to copy
	 * @param file
	 *          the file into which the data is copied
	 * @throws IOException
	 *           if the file couldn't be created or written to.
	 */
	public static void copy(byte[] content, File file) throws IOException {
		InputStream inputStream = new ByteArrayInputStream(content);
		copy(inputStream, file);
	}

	/**
	 * Copies an inputstream into a file
	 * 
	 * @param inputStream
	 *          the inputstream to copy
	 * @param file
	 *          the file into which the data is copied
	 * @throws IOException
	 *           if the file couldn't be created or written to.
	 */
	public static void copy(InputStream inputStream, File file) throws IOException {
		FileOutputStream outputStream = null;
		try {
			// FileOutputStream truncates an existing file, so the content replaces it rather than
			// being appended. Only the stream opened here is closed; the caller's input stream
			// stays open.
			outputStream = new FileOutputStream(file);
			copy(inputStream, outputStream);
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * Copies the contents of a file into an OutputStream
	 * 
	 * @param file
	 *          the file to be copied
	 * @param outputStream
	 *          the OutputStream to which the data is copied
	 * @throws IOException
	 *           if the file couldn't be read or the OutputStream couldn't be written to
	 */
	public static void copy(File file, OutputStream outputStream) throws IOException {
		// Only the input stream opened here is closed. The caller keeps ownership of outputStream,
		// which is neither flushed nor closed.
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			copy(inputStream, outputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Copies the contents of an InputStream to an OutputStream
	 * 
	 * @param inputStream
	 *          the InputStream with the data
	 * @param outputStream
	 *          the OutputStream to which the data is copied
	 * @throws IOException
	 *           if the inputStream couldn't be read or the OutputStream couldn't be written to
	 */
	public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		// Copies in 4096-byte chunks until read returns -1. A 10000-byte stream takes three writes
		// of 4096, 4096 and 1808 bytes. Neither stream is closed or flushed here.
		byte[] buffer = new byte[4096];
		int bytesRead = inputStream.read(buffer);
		while (bytesRead != -1) {
			outputStream.write(buffer, 0, bytesRead);
			bytesRead = inputStream.read(buffer);
		}
	}

	/**
	 * Create the specified directory along with any necessary but nonexistent parent directories.
	 * 
	 * @param dir
	 *          the directory to be created
	 * @return true if the directory could be created, false otherwise
	 */
	public static boolean createDir(File dir) {
		File parentDir = dir.getParentFile();
		// Missing ancestors are created first, from the top down. If any of them cannot be made,
		// the call fails without trying dir. An already existing dir yields false, since mkdir
		// returns false then.
		if (parentDir != null && !parentDir.exists() && !createDir(parentDir)) {
			return false;
		}
		return dir.mkdir();
	}

	/**
	 * Delete the specified directory and any subdirectories or files
	 * 
	 * @param dir
	 *          the directory to be deleted
	 * @return true if the directory could be deleted, false otherwise
	 */
	public static boolean deleteDirTree(File dir) {
		// Children are removed before the directory itself, and failures on individual children
		// are ignored. The result only says whether the top directory is gone. A missing path or a
		// plain file returns false.
		if (dir.exists() && dir.isDirectory()) {
			File[] contents = dir.listFiles();
			for (int i = 0; i < contents.length; i++) {
				if (contents[i].isDirectory()) {
					deleteDirTree(contents[i]);
				}
				// For a subdirectory, the recursive call has already tried to delete it, so this
				// second attempt's result does not matter.
				contents[i].delete();
			}
			return dir.delete();
		}
		return false;
	}

	/**
	 * Determines if the specified directory can be created.
	 * 
	 * @param dir
	 *          a File object representing the directory of interest
	 * @return true if the directory can be created.
	 */
	public static boolean canCreate(File dir) {
		// Only the volume root is checked. Permissions and conflicting files along the path are
		// not examined.
		return getRoot(dir).exists();
	}

	/**
	 * Gets the root file object of the drive or volume where the specified directory exists.
	 * 
	 * @param dir
	 *          the directory of interest
	 * @return the root File of the directory
	 */
	public static File getRoot(File dir) {
		// Climbs parents until FileSystemView reports a drive. If no ancestor is a drive, the
		// topmost ancestor is returned. A parentless relative path returns itself.
		if (fsv.isDrive(dir)) {
			return dir;
		} else {
			File root = dir;
			File parent = dir.getParentFile();
			while (parent != null) {
				root = parent;
				if (fsv.isDrive(parent)) {
					break;
				}
				parent = root.getParentFile();
			}
			return root;
		}
	}

	/**
	 * Determines if the root of a directory exists.
	 * 
	 * @return true if both the root and parent are not null and the root exists.
	 */
	public static boolean doesRootExists(File parent) {
		File root = parent;
		// Unlike getRoot, this returns false when no ancestor is recognised as a drive, rather
		// than falling back to the topmost ancestor.
		while (root != null && !FileUtils.isDrive(root)) {
			root = root.getParentFile();
		}
		return root != null && FileUtils.isDrive(root) && root.exists();
	}

	/**
	 * Determines if the specified File object represents a drive or volume.
	 * 
	 * @param dir
	 *          a File object representing the presumed drive or volume
	 * @return true if the File represents a drive or volume
	 */
	public static boolean isDrive(File dir) {
		return fsv.isDrive(dir);
	}

	/**
	 * Determines if the specified string represents a valid data directory usable by the server.
	 * 
	 * @param newDataDirectory
	 *          a String object representing the path of the presumed data directory
	 * @return true if the string represents a valid data directory usable by the server
	 */
	public static boolean isValidDataDirectory(String newDataDirectory) {
		File newFile = new File(newDataDirectory);
		// Rejects drive roots and any path of two characters or fewer, such as "C:", even when it
		// names an existing directory.
		return newFile.isDirectory() && newDataDirectory.length() > 2 && !fsv.isDrive(newFile);
	}

	/**
	 * Gets a List of paths for each file and (optionally) each directory that is accepted by the specified FileFilter.
	 * 
	 * @param rootDirectory
	 *          the directory where scanning is to begin
	 * @param includeDirs
	 *          true if paths for directories should be included in the results
	 * @param recursive
	 *          true if the operation should recurse into sub-directories
	 * @return a list of absolute paths for all the files and directories encountered below <code>rootDirectory</code>.
	 */
	public static List<String> getFileList(File rootDirectory, boolean includeDirs, boolean recursive) {
		return getFileList(rootDirectory, new AcceptAllFilter(), includeDirs, recursive, null);
	}

	/**
	 * Gets a List of paths for each file and (optionally) each directory that is accepted by the specified FileFilter.
	 * 
	 * @param rootDirectory
	 *          the directory where scanning is to begin
	 * @param filter
	 *          a FileFilter object used to determine which files and directories to include
	 * @param includeDirs
	 *          true if paths for directories should be included in the results
	 * @param recursive
	 *          true if the operation should recurse into sub-directories
	 * @return a list of absolute paths for all the files and directories encountered below <code>rootDirectory</code>.
	 */
	public static List<String> getFileList(File rootDirectory, FileFilter filter, boolean includeDirs, boolean recursive) {
		return getFileList(rootDirectory, filter, includeDirs, recursive, null);
	}

	/**
	 * Gets a List of paths for each file and (optionally) each directory that is accepted by the specified FileFilter.
	 * 
	 * @param rootDirectory
	 *          the directory where scanning is to begin
	 * @param filter
	 *          a FileFilter object used to determine which files and directories to include
	 * @param includeDirs
	 *          true if paths for directories should be included in the results
	 * @param recursive
	 *          true if the operation should recurse into sub-directories
	 * @param monitor
	 *          a progress monitor to provide updates to the caller
	 * @return a list of absolute paths for all the files and directories encountered below <code>rootDirectory</code>, or an empty list if
	 *         the monitor was cancelled.
	 */
	public static List<String> getFileList(File rootDirectory, FileFilter filter, boolean includeDirs, boolean recursive, IProgressMonitor monitor) {
		List<String> dbFileList = new ArrayList<String>();

		// start off the recursion with the root directory itself
		buildDBFileList(rootDirectory.getAbsolutePath() + File.separator, dbFileList, rootDirectory, filter, includeDirs, recursive, monitor);

		// A cancelled scan returns an empty list, never a partial one.
		if (monitor != null && monitor.isCanceled()) {
			dbFileList.clear();
		}
		return dbFileList;
	}

	private static void buildDBFileList(final String headDir, List<String> dbFileList, final File rootDirectory, FileFilter filter, boolean includeDirs,
			boolean recursive, final IProgressMonitor monitor) {
		if (monitor != null && monitor.isCanceled()) {
			return;
		}
		// The progress text is set on the SWT UI thread. syncExec blocks this thread until that
		// runs; when called on the UI thread itself, it runs immediately. If the display is
		// disposed, this level adds nothing.
		Display display = Display.getDefault();
		if (display.isDisposed()) {
			return;
		}
		display.syncExec(new Runnable() {
			public void run() {
				// Any failure while reporting progress is swallowed, so it cannot abort the scan.
				try {
					if (monitor != null) {
						monitor.subTask(rootDirectory.getAbsolutePath());
					}
				} catch (Throwable ignored) {
				}
			}
		});

		// The filter is applied to directories too, so a rejected directory is neither listed nor
		// descended into. listFiles returns null for a non-directory or on an I/O error, and that
		// level is then skipped.
		File[] directories = rootDirectory.listFiles(filter);
		if (directories == null) {
			return;
		}

		for (int i = 0; i < directories.length && (monitor == null || !monitor.isCanceled()); i++) {
			if (directories[i].isDirectory()) {
				// Contents are added before their directory, so in the list a directory's path
				// follows the paths beneath it.
				if (recursive) {
					buildDBFileList(headDir + directories[i].getName() + File.separator, dbFileList, directories[i], filter, includeDirs, recursive,
							monitor);
				}
				if (includeDirs) {
					dbFileList.add(headDir + directories[i].getName());
				}
			} else {
				dbFileList.add(headDir + directories[i].getName());
			}
		}

	}
}
