/*
 * Server member for one archive file, reading id, original size and compression flag straight from
 * the wrapped ArchiveFile, which must be the system file given at construction for the casts to
 * succeed. Compressed archives are reported as not viewable.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;

public class ServerArchiveFile extends ServerBaseFile
{
	public ServerArchiveFile(ArchiveFile file, AMServer server)
	{
		super(file, server);
	}
	
	@Override
	public void delete(boolean logicalDelete)
		throws AMException
	{
		// The system file is deleted and the controller notified before the node is removed, then
		// the parent set is cleared and reloaded so its list matches the system; a failure here
		// leaves the tree untouched.
		Controller.INSTANCE.getAMSystemInterface().deleteArchiveFile((ArchiveFile)getSystemFile());
		Controller.INSTANCE.archivedFileDeleted(this);
		
		super.delete(logicalDelete);
		((FacetSet)getParent()).clearAndReload();
	}
	
	public int getId()
	{
		return ((ArchiveFile)getSystemFile()).getId();
	}
	
	@Override
	public boolean isViewable()
	{
		return !isCompressed();
	}
	
	/**
	 * Changes only the cached size field, while setOrigSize and setCompressed write through to the
	 * ArchiveFile.
	 */
	public void setSize(long size)
	{
		this.size = size;
	}
	
	public long getOrigSize()
	{
		return ((ArchiveFile)getSystemFile()).getOrigSize();
	}
	
	public void setOrigSize(long origSize)
	{
		((ArchiveFile)getSystemFile()).setOrigSize(origSize);
	}

	public boolean isCompressed()
	{
		return ((ArchiveFile)getSystemFile()).isCompressed();
	}
	
	public void setCompressed(boolean compressed)
	{
		((ArchiveFile)getSystemFile()).setCompressed(compressed);
	}
	
	@Override
	public String toString()
	{
		return "ServerArchiveFile [compressed=" + isCompressed() + 
				", toString()=" + super.toString() + "]";
	}
}
