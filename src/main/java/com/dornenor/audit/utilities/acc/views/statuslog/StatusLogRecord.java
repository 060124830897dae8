package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.util.DateTimeUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * Represents one record in the status log text file.
 * 
 * A record contains a type, a text message, and a date.
 */
public class StatusLogRecord
{
	/** The type values for this record. */
	private int msgType;

	/** The date of this status-log record. */
	private Date date;

	/** String representation of the date. */
	private String formattedDate;

	/** String representation of the time the {@code StatusLogRecord} was written the log file. */
	private String time;

	/** File name of the module the status message is related to. */
	private String fileName;

	/** Line number in file where the status message is related to. */
	private int lineNumber;

	/** Name of the function the status message is related to. */
	private String callerModule;

	/** The error level of the status message. */
	private int level;

	/** The status message text. */
	private String messageText;


	/**
	 * Package only constructor.
	 */
	StatusLogRecord()
	{}


	/**
	 * @return The message-type value as read from the file.
	 */
	public int getMsgType()
	{
		return msgType;
	}


	void setMsgType( int msgType )
	{
		this.msgType = msgType;
	}


	/**
	 * @return The date of this status-message.
	 */
	public Date getDate()
	{
		return date;
	}


	void setDate( Date date )
	{
		this.date = date;
		this.formattedDate = DateTimeUtil.formatDate( date );
	}


	/**
	 * @return The formatted representation of the {@code date} as read from the file.
	 */
	public String getFormattedDate()
	{
		return formattedDate;
	}


	void setFormattedDate( String formattedDate )
	{
		this.formattedDate = formattedDate;

		try
		{
			date = DateTimeUtil.parseDate( this.formattedDate );
		}
		catch ( ParseException e )
		{
			// The date is left unchanged when the text cannot be parsed.
		}
	}


	/**
	 * @return The formatted representation of the time as read from the file.
	 */
	public String getTime()
	{
		return time;
	}


	void setTime( String time )
	{
		this.time = time;
	}


	public String getFileName()
	{
		return fileName;
	}


	void setFileName( String fileName )
	{
		this.fileName = fileName;
	}


	public int getLineNumber()
	{
		return lineNumber;
	}


	void setLineNumber( int lineNumber )
	{
		this.lineNumber = lineNumber;
	}


	/**
	 * @return The function that reported the status message, as read from the file.
	 */
	public String getCallerModule()
	{
		return callerModule;
	}


	void setCallerModule( String module )
	{
		this.callerModule = module;
	}


	/**
	 * @return The error level of the status message as read from the file.
	 */
	public int getLevel()
	{
		return level;
	}


	void setLevel( int level )
	{
		this.level = level;
	}


	/**
	 * @return The text of this status message as read from the file.
	 */
	public String getMessageText()
	{
		return messageText;
	}


	void setMessageText( String messageText )
	{
		this.messageText = messageText;
	}


	@Override
	public String toString()
	{
		return "StatusLogRecord [msgType=" + msgType + ", date=" + formattedDate + ", time=" + time
				+ ", fileName=" + fileName + ", lineNumber=" + lineNumber + ", callerModule=" + callerModule
				+ ", level=" + level + ", messageText=" + messageText + "]";
	}
}
