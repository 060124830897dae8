package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.systemaccess.CurrentViewFile;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.ui.util.MessageCatalog;

public class ServerCurrentViewFile extends ServerBaseFile
{
	public ServerCurrentViewFile(AMServer server)
	{
		super(MessageCatalog.getMsg("ServerViewModelCurrentView.Name"), server);
	}
	
	public void setStats(CurrentViewFile stats)
	{
		this.file = stats;
		this.numRecords = stats.getNumRecords();
		this.size = stats.getSize();
		this.description = stats.getDescription();
		this.firstRecord = stats.getFirstRecordDate() == null ? "" : DateTimeUtil.formatDate(stats.getFirstRecordDate());
		this.lastRecord = stats.getLastRecordDate() == null ? "" : DateTimeUtil.formatDate(stats.getLastRecordDate());
	}
	
	@Override
	public String getQueryFilename()
	{
		return CurrentViewFile.VIEW_FILE;
	}
	
	/**
	 * The current view grows while the monitor records, so its statistics
	 * are read again each time.
	 */
	@Override
	public BaseFile getSystemFile()
	{
		try
		{
			setStats(Controller.INSTANCE.getAMSystemInterface(getServer()).getAMViewStats());
		}
		catch (AMException e)
		{
			Logger.INSTANCE.logError(e);
		}
		
		return file;
	}
	
	@Override
	public boolean isPermanent()
	{
		return true;
	}
}
