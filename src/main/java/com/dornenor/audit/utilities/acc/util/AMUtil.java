package com.dornenor.audit.utilities.acc.util;

import com.altevio.core.os.NetworkPath;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Driver;
import pervasive.database.PsqlException;
import pervasive.database.PsqlOperationException;
import pervasive.database.Session;

public class AMUtil {

	private static final int FILE_NOT_FOUND = 12;
	private static final int NOT_A_BTRIEVE_FILE = 30;
	private static final int LOCAL_ENGINE_DOWN = 3012;

	private static String localHostName;

	private AMUtil() {}

	/**
	 * Determine if the given server name corresponds to the localHost
	 */
	public static boolean isLocalServer(String serverName) {
		// The host name is looked up once and kept for the life of the class. A null serverName
		// throws NullPointerException.
		if (localHostName == null) {
			localHostName = getLocalHostName();
		}
		return serverName.equalsIgnoreCase(localHostName);
	}

	/**
	 * Return the UNC path of a file.
	 */
	public static String getUNCPath(File file) {
		return new NetworkPath(file.getAbsolutePath()).getUNCPath();
	}
	
	public static File convertToUNCPathFile(File fileIn) {
		NetworkPath np = new NetworkPath(fileIn.getAbsolutePath());
		return new File(np.getUNCPath());
	}
	
	/**
	 * Returns the UNC path of a file name string.
	 */
	public static String convertToUNCPath(String filename) {
		return new NetworkPath(filename).getUNCPath();
	}

	/**
	 * Return the server name specified in a UNC path.
	 */
	public static String extractServerName(File file) {
		return extractServerName(new NetworkPath(file.getAbsolutePath()).getUNCPath());
	}

	public static String extractServerName(String filename) {
		// Expects a UNC form such as \\srv\share\f, which gives "srv". A name with no backslash
		// after the server throws StringIndexOutOfBoundsException.
		String serverAndPath = filename.substring(2);  // Remove the leading \\
		return serverAndPath.substring(0, serverAndPath.indexOf('\\'));
	}

	/**
	 * Verify that the given File corresponds to a real, existing Btrieve file.
	 * @throws PsqlException 
	 */
	public static boolean isBtrieveFile(File f) throws PsqlException {
		Session session = Driver.establishSession();
		boolean result = true;

		// Opening without error counts as a Btrieve file. The session is closed in the finally
		// block on every path, including the rethrow for a down local engine.
		try {
			DBUtil.openDBResource(session.connectToDatabase().createSCursor(1024),
					new DBURI(null, null, null, null, null, null, f.getAbsolutePath(), null), null);
		} catch (PsqlOperationException e) {
			// Only a "file not found" or a "not a btrieve file" error gives a "false" result.
			// A down local engine is thrown; any other error still counts as a Btrieve file.
			if (e.getErrorCode()== LOCAL_ENGINE_DOWN) {
				throw e;
			} else if (e.getErrorCode() != FILE_NOT_FOUND && e.getErrorCode() != NOT_A_BTRIEVE_FILE) {
			    return result;
			}
			return false;
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Get the given file's parent string.
	 */
	public static String getFileParent(String filename) {
		if (filename.contains(File.separator)) {
			return new File(filename).getParent();
		} else {
			// Without the native separator the name is split on the other one, so on Windows
			// "a/b/c.txt" gives parent "a/b". With no separator at all the parent is "".
			int sepIdx = filename.lastIndexOf(getNonNativeFileSep());
			return sepIdx < 0 ? "" : filename.substring(0, sepIdx);
		}
	}

	/**
	 * Get the given file's name (not including it's parent).
	 */
	public static String getFilename(String filename) {
		if (filename.contains(File.separator)) {
			return new File(filename).getName();
		} else {
			return filename.substring(filename.lastIndexOf(getNonNativeFileSep()) + 1);
		}
	}

	/**
	 * This method compares the parent paths of two files.  If the paths are the same,
	 * the filenames themselves are compared.
	 */
	public static int compareFileParents(String f1, String f2) {
		int result;
		// Only f1 picks the branch, and f2 is split the same way whatever separator it uses.
		// Parents are compared first, then names.
		if (f1.contains(File.separator)) {
			File file1 = new File(f1);
			File file2 = new File(f2);
			result =file1.getParentFile().compareTo(file2.getParentFile());
			if (result == 0) {
				result = (new File(file1.getName())).compareTo(new File(file2.getName()));
			}
		} else {
			String parent1 = getFileParent(f1);
			String parent2 = getFileParent(f2);
			result = parent1.compareTo(parent2);
			if (result == 0) {
				String file1 = getFilename(f1);
				String file2 = getFilename(f2);
				result = file1.compareTo(file2);
			}
		}
		return result;
	}

	/**
	 * This method compares the filenames of two files.  If the filenames are the same,
	 * the path information is compared.
	 */
	public static int compareFilenames(String f1, String f2) {
		int result;
		// Names are compared first, then parents. As in compareFileParents, f1 alone picks the
		// branch.
		if (f1.contains(File.separator)) {
			File file1 = new File(f1);
			File file2 = new File(f2);
			result = (new File(file1.getName())).compareTo(new File(file2.getName()));
			if (result == 0) {
				result =file1.getParentFile().compareTo(file2.getParentFile());
			}
		} else {
			String file1 = getFilename(f1);
			String file2 = getFilename(f2);
			result = file1.compareTo(file2);
			if (result == 0) {
				String parent1 = getFileParent(f1);
				String parent2 = getFileParent(f2);
				result = parent1.compareTo(parent2);
			}
		}
		return result;
	}

	/**
	 * Return true if this string has line break characters otherwise false.
	 */
	public static boolean containsLineBreaks(String str) {
		// Bytes come from the platform default charset. 10 and 13 are LF and CR.
		byte[] bytes = str.getBytes();
		for (int idx = 0; idx < bytes.length; idx++) {
			if (bytes[idx] == (byte)10 || bytes[idx] == (byte)13) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return a new byte array padded with the desired number of extra bytes.
	 */
	public static byte[] padByteArray(byte[] bytes, int numToPad) {
		byte[] paddedBytes = new byte[bytes.length + numToPad];
		System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
		for (int idx = 0; idx < numToPad; idx++) {
			paddedBytes[bytes.length + idx] = 0;
		}
		return paddedBytes;
	}

	public static String splitLines(String str, int lineLength) {
		StringBuilder sb = new StringBuilder(str);
		int maxIdx = sb.length();
		int nextLine = 0;
		// nextLine tracks the position in the builder, which runs one ahead of idx for each
		// inserted newline. The loop runs up to idx == length, so a length that is a multiple of
		// lineLength also gets a trailing newline: "abcdef" with 2 gives "ab\ncd\nef\n". A
		// lineLength of 0 throws ArithmeticException for any non-empty string.
		for (int idx = 0; idx <= maxIdx; idx++, nextLine++) {
			if (idx > 0 && idx % lineLength == 0) {
				sb.insert(nextLine, "\n");
				nextLine++;
			}
		}
		return sb.toString();
	}

	/**
	 * Convert a byte array into a string great for debug. Pass in true for addingSpaces
	 * to get a nice comparison with UNIX style of displaying.
	 */
	public static String toHexString(byte[] bytes, boolean addingSpaces, boolean shouldBreakLines,
			int charsPerLine) {
		StringBuilder buf = new StringBuilder();
		for (int idx = 0; idx < bytes.length; idx++) {
			// charsPerLine counts bytes, not output characters. With spaces, each byte takes three
			// characters and every line ends in a space.
			if (shouldBreakLines && idx > 0 && idx % charsPerLine == 0) {
				buf.append("\n");
			}

			// Masking with 0xFF stops sign extension, so byte -1 gives "FF" rather than
			// "FFFFFFFF". Single digits get a leading zero, so 0x0A becomes "0A".
			String hex = Integer.toHexString(0xFF & bytes[idx]);
			if (hex.length() == 1) {
				buf.append("0");
			}
			buf.append(hex.toUpperCase());
			if (addingSpaces) {
				buf.append(" ");
			}
		}
		return buf.toString();
	}

	public static void dumpHex(String title, byte[] bytesIn) {

		if (title != null && title.length() > 0) {
			System.out.println(title + ":");
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytesIn.length; i++) {
			// Lowercase digits, each followed by a space, unlike the uppercase output of
			// toHexString.
			String hex = Integer.toString(bytesIn[i] & 0xff, 16);
			if (hex.length() == 1) {
				sb.append("0" + hex);
			} else {
				sb.append(hex);
			}
			sb.append(" ");
		}
		System.out.print(sb);
		System.out.println();
	}

	public static String[] prependStrToArray(String strToPrepend, String[] arrayIn) {
		String[] arrayOut = new String[arrayIn.length + 1];
		arrayOut[0] = strToPrepend;
		System.arraycopy(arrayIn, 0, arrayOut, 1, arrayIn.length);
		return arrayOut;
	}

	
	public static String[] strToStrArray(String str) {
		return str.split(",");
	}

	
	public static String[] strToStrArray(String str, String regex) {
		return str.split(regex);
	}

	
	/**
	 * A blank or padded entry throws NumberFormatException: "1, 2" fails on " 2", and "" splits to
	 * one empty entry. split drops trailing empty entries, so "1,2,," gives {1, 2}.
	 */
	public static int[] strToIntArray(String str) {
		String[] strList = strToStrArray(str);
		int[] intList = new int[strList.length];
		for (int idx = 0; idx < strList.length; idx++) {
			intList[idx] = Integer.parseInt(strList[idx]);
		}
		return intList;
	}

	
	public static int[] strToIntArray(String str, String regex) {
		String[] strList = strToStrArray(str, regex);
		int[] intList = new int[strList.length];
		for (int i = 0; i < strList.length; i++) {
			intList[i] = Integer.parseInt(strList[i]);
		}
		return intList;
	}

	
	public static String strArrayToString(String[] strList) {
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < strList.length; idx++) {
			sb.append(strList[idx]);
			if (idx < strList.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	
	public static String intArrayToString(int[] intList) {
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < intList.length; idx++) {
			sb.append(Integer.toString(intList[idx]));
			if (idx < intList.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	
	public static String intArrayToString(int[] intList, String splitter) {
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < intList.length; idx++) {
			sb.append(Integer.toString(intList[idx]));
			if (idx < intList.length - 1) {
				sb.append(splitter);
			}
		}
		return sb.toString();
	}

	public static String escapeXMLChars(String str) {
		// Walk the builder backwards so replacements do not shift the characters
		// still to be examined.
		StringBuilder sb = new StringBuilder(str);
		int idx;
		int endIdx;
		for (idx = sb.length() -1; idx >= 0; idx--) {
			char c = sb.charAt(idx);
			String repl = null;
			switch (c) {
			case '<':
				repl = "&lt;";
				break;
			case '>':
				repl = "&gt;";
				break;				
			// Text that is already escaped is escaped again: "&lt;" becomes "&amp;lt;".
			case '&':
				repl = "&amp;";
				break;
			case '"':
				repl = "&quot;";
				break;
			case '\'':
				repl = "&apos;";
				break;
			}
			if (repl != null){
				endIdx = idx + 1;
				sb.replace(idx, endIdx, repl);
			}
		}
		return sb.toString();
	}

	// Private methods

	private static String getNonNativeFileSep() {
		// On Windows this is "/", elsewhere "\".
		return File.separator.equals("\\") ? "/" : "\\";
	}

	private static String getLocalHostName() {
		String hostName = "localhost";
		try {
			// If the local host cannot be resolved, the name stays "localhost".
			InetAddress addr = InetAddress.getLocalHost();
			hostName = addr.getHostName();
		} catch (UnknownHostException e) {
			// Fall back to "localhost"
		}
		return hostName;
	}
}
