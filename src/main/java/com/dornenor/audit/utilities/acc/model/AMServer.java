/*
 * Represents one named server as a node in a facet tree, holding its data path, description,
 * signed-in user and a monitor status that starts at -1. When the tree loads its children, the
 * server creates and inserts a current-view file, an archive-file set and a saved-query set,
 * keeping direct references to the first and last. The archive set is found again later by its
 * catalog display name. Equality and hashing use only the name, so two instances for the same
 * server name match in hash-based collections.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.ui.util.MessageCatalog;

public class AMServer
	extends FacetSet
	implements IServerMember
{
	private String uncDataPath;
	private String description;
	private User amUser;	
	private SavedQuerySet savedQuerySet;
	private ServerCurrentViewFile currentViewFile;
	private boolean isLocal;
	private int monitorStatus = -1;
	
	public AMServer(String name, String uncDataPath)
	{
		super(name);
		this.uncDataPath = uncDataPath;
		// Locality is decided once, from the name, and no setter changes it later.
		this.isLocal = AMUtil.isLocalServer(name);
	}
	
	
	public AMServer(Server server)
	{
		super(server.getName());
		
		this.uncDataPath = server.getUncDataPath();
		this.description = server.getDescription();
		this.isLocal = AMUtil.isLocalServer(server.getName());
	}
	
	public boolean isLocal()
	{
		return isLocal;
	}

	public String getUncDataPath()
	{
		return uncDataPath;
	}
	
	public void setUncDataPath(String uncDataPath)
	{
		this.uncDataPath = uncDataPath;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}

	public User getAmUser()
	{
		return amUser;
	}

	public void setAmUser(User amUser)
	{
		this.amUser = amUser;
	}
	
	@Override
	public AMServer getServer()
	{
		return this;
	}
	
	public SavedQuerySet getSavedQuerySet()
	{
		return savedQuerySet;
	}
	
	public ServerCurrentViewFile getCurrentViewFile()
	{
		return currentViewFile;
	}
	
	
	public int getMonitorStatus()
	{
		return monitorStatus;
	}
	
	public void setMonitorStatus(int monitorStatus)
	{
		this.monitorStatus = monitorStatus;
	}

	@Override
	protected void loadChildren()
		throws AMException
	{
		// getServer returns this object, so each child is bound to this server; getCurrentViewFile
		// and getSavedQuerySet return null until this method has run.
		currentViewFile = new ServerCurrentViewFile(getServer());
		insert(currentViewFile);
		insert(new ArchiveFileSet(getServer()));
		savedQuerySet = new SavedQuerySet(getServer());
		insert(savedQuerySet);
	}
	
	@Override
	protected void refreshChildren()
		throws AMException
	{
	}

	//XXX: This method is an indirect way to access the ArchiveFileSet.
	public ArchiveFileSet getArchivedFiles()
	{
		// The lookup relies on the ArchiveFileSet being inserted under this localized name, and
		// the cast fails if a different child carries it.
		return (ArchiveFileSet)getItem(MessageCatalog.getMsg("ServerViewModelArchiveFiles.Name"));
	}
	
	@Override
	public int hashCode()
	{
		return getName().hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		
		if (obj == null)
		{
			return false;
		}
		
		// Comparing getClass rather than using instanceof means a subclass instance never equals
		// an AMServer with the same name.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		return ((AMServer)obj).getName().equals(getName());
	}
}
