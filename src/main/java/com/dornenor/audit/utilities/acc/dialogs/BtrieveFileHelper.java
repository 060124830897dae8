package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.util.Logger;

import java.io.File;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Database;
import pervasive.database.Driver;
import pervasive.database.PsqlException;
import pervasive.database.PsqlOperationException;
import pervasive.database.SCursor;
import pervasive.database.Session;

/**
 * Helper class used to access Btrieve file.
 */
public class BtrieveFileHelper {
	
	// No such file.
	private static final int FILE_NOT_FOUND = 12;
	
	// Invalid Btrieve file.
	private static final int NOT_A_BTRIEVE_FILE = 30;
	
	// Engine is not running.
	private static final int LOCAL_ENGINE_DOWN = 3012;
	
	private Session session;
	private Database database;	
	
	/**
	 * Constructor
	 * 
	 * @throws PsqlException
	 */
	public BtrieveFileHelper() throws PsqlException {		
		session = Driver.establishSession();
		database = session.connectToDatabase();		
	}
	
	/**
	 * Used to close Btrieve session.
	 */
	public void close() {
		if (session != null) {
			session.close();
		}
	}
	
	/**
	 * Used to see whether provided input file is a btrieve file or not!
	 * 
	 * @param file Btrieve file.
	 * 
	 * @return <code>true</code> if this is Btrieve file, otherwise <code>false</code>
	 */
	public boolean isBtrieveFile(File file) {
		
		SCursor cursor = null;
		boolean isBtrieveFile = false;
		
		try {
			cursor = database.createSCursor(1024);
			DBUtil.openDBResource(cursor, 
					new DBURI(null, null, null, null, null, null, file.getAbsolutePath(), null), null);
	        
	        isBtrieveFile = true;		
		} catch (PsqlOperationException ex) {
			
			if (ex.getErrorCode() == LOCAL_ENGINE_DOWN) {
				isBtrieveFile = false;
			}
			
			if (ex.getErrorCode() == FILE_NOT_FOUND ||
				ex.getErrorCode() == NOT_A_BTRIEVE_FILE) {
				isBtrieveFile = false;
			}
			
		} catch (PsqlException e) {
			Logger.INSTANCE.logError(e);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return isBtrieveFile;
	}

}
