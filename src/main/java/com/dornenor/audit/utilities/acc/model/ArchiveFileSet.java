/*
 * Fetches the server's archived files, wraps each one as a ServerArchiveFile and inserts only the
 * first N of them as children. N is the "max.archive.files" preference. The set listens to the
 * preference store. When that value changes after a load, it clears its children and re-inserts
 * them from the cached wrappers without asking the server again. getArchiveFileCount reports every
 * wrapper, not only the ones being shown.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.ui.util.MessageCatalog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ArchiveFileSet extends ServerFacetSet implements IPropertyChangeListener
{
	/**
	 * Raw list from the last load. It stays null until loadChildren runs, and propertyChange
	 * checks that before rebuilding.
	 */
	private List<ArchiveFile> files;
	/**
	 * Count of wrappers currently inserted, which is the smaller of the file count and the
	 * preference: 250 files with a preference of 100 gives 100.
	 */
	private int showingNumFiles = 0;
	/**
	 * Holds the wrappers in the same order as files, so index i in addArchiveFiles picks the i-th
	 * archived file.
	 */
	private List<ServerArchiveFile> serverArchiveFiles;

	public ArchiveFileSet(AMServer server)
	{
		super(MessageCatalog.getMsg("ServerViewModelArchiveFiles.Name"), server);
		
		/*
		 * If the user changes the maximum number of archive files to show, we want
		 * to update the current list.
		 */
		AMPreferenceStore.INSTANCE.addPropertyChangeListener(this);
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	public int getArchiveFileCount()
	{
		// Counts all loaded files, including those hidden by the display limit, and 0 before the
		// first load.
		return serverArchiveFiles != null ? serverArchiveFiles.size() : 0;
	}

	public List<ServerArchiveFile> getServerArchiveFiles()
	{
		return serverArchiveFiles;
	}

	@Override
	protected void loadChildren() throws AMException
	{
		files = Controller.INSTANCE.getAMSystemInterface(getServer()).getArchivedFiles();
		serverArchiveFiles = new ArrayList<ServerArchiveFile>(files.size());
		
		for (ArchiveFile archiveFile : files)
		{
			serverArchiveFiles.add(new ServerArchiveFile(archiveFile, getServer()));
		}
		
		addArchiveFiles();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getProperty().equals("max.archive.files") && files != null)
		{
			/*
			 * The max files to show on the tree has changed.
			 * Update the displayed list of files.
			 */
			
			clear();
			// Rebuilds from the cached serverArchiveFiles, so no server call is made on a
			// preference change.
			addArchiveFiles();
		}
	}

	private void addArchiveFiles()
	{
		int maxArchiveFilesToShow = getMaxArchiveFilesToShow();

		showingNumFiles = files.size();
		
		if (showingNumFiles > maxArchiveFilesToShow)
		{
			showingNumFiles = maxArchiveFilesToShow;
		}
		
		for (int i = 0; i < showingNumFiles; i++)
		{
			insert(serverArchiveFiles.get(i));
		}
		
		// The static enable call on FacetRoot comes before POST_CHANGE is fired for this set.
		FacetRoot.enableFacetChangeEvent(true);
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}
	
	private int getMaxArchiveFilesToShow()
	{
    	 IPreferenceStore store = AMPreferenceStore.INSTANCE;
    	 // Read on every call, so a new value applies the next time addArchiveFiles runs.
    	 return store.getInt("max.archive.files");
	}
}
