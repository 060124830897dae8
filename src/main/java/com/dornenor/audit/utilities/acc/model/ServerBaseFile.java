/*
 * Server member for a file, copying record count, size, description and formatted first and last
 * record dates from a BaseFile at construction, so later reads return these snapshots rather than
 * querying the file. The name-only constructor leaves file null and the other fields at their
 * defaults.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;

public class ServerBaseFile extends ServerMember
{
	protected BaseFile file;
	/**
	 * Starts true and nothing in this class changes it; subclasses such as ServerArchiveFile
	 * override isViewable instead.
	 */
	protected boolean viewable = true;
	protected int numRecords;
	protected long size;
	protected String description;
	protected String firstRecord;
	protected String lastRecord;
	
	public ServerBaseFile(String fileName, AMServer server)
	{
		super(fileName, server);
	}
	
	public ServerBaseFile(BaseFile file, AMServer server)
	{
		super(file.getName(), server);
		this.file = file;
		this.numRecords = file.getNumRecords();
		this.size = file.getSize();
		this.description = file.getDescription();
		// Dates are turned into display strings once, so firstRecord and lastRecord hold formatted
		// text rather than date values.
		this.firstRecord = DateTimeUtil.formatDate(file.getFirstRecordDate());
		this.lastRecord = DateTimeUtil.formatDate(file.getLastRecordDate());
	}
	
	public String getQueryFilename()
	{
		// Defaults to the node name, which for the BaseFile constructor is the file's own name.
		return getName();
	}
	
	public BaseFile getSystemFile()
	{
		return file;
	}
	
	@Override
	public boolean isPermanent()
	{
		return false;
	}
	
	public boolean isViewable()
	{
		return viewable;
	}
	
	public int getNumRecords()
	{
		return numRecords;
	}
	
	public long getSize()
	{
		return size;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getFirstRecord()
	{
		return firstRecord;
	}
	
	public String getLastRecord()
	{
		return lastRecord;
	}

	@Override
	public String toString()
	{
		return "ServerBaseFile [file=" + file + ", viewable=" + viewable + ", numRecords=" + numRecords + ", size=" + size
				+ ", description=" + description + ", firstRecord=" + firstRecord + ", lastRecord=" + lastRecord + "]";
	}
}
