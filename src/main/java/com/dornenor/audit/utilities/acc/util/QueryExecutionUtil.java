/*
 * Runs audit-record queries against a server and shows the results in that server's audit-records
 * tab. Each executeQuery overload passes its arguments on to the (AMServer, String[], String,
 * String) version. Missing values come from Controller.INSTANCE: the current user's name and the
 * current server, and getFilenameList turns BaseFile lists into file names. That final overload
 * shows a waiting toast, runs the query, fills the tab (creating it if absent), selects it, stores
 * the query as the user's last query and reports the record count. refreshLastQuery reruns the
 * stored last query over the query view's file names.
 */
package com.dornenor.audit.utilities.acc.util;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.AuditRecord;
import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class QueryExecutionUtil {

	private QueryExecutionUtil() {
	}
	
	/**
	 * The array keeps the list's order and length, so an empty list gives an empty array.
	 */
	public static String[] getFilenameList(List<BaseFile> files) {
		String[] filenames = new String[files.size()];
		for (int i = 0;i < filenames.length;i++) {
			filenames[i] = files.get(i).getQueryFilename();
		}
		return filenames;
	}
	
	/**
	 * Does nothing when the query view has no file names or the user has no stored last query. An
	 * AMException from the lookup is shown in an error dialog.
	 */
	public static void refreshLastQuery() {
		String[] files = Controller.INSTANCE.getQueryViewFilenames();
		if (files == null) {
			return;
		}
		
		AMSystemInterface amSystemInterface = Controller.INSTANCE.getAMSystemInterface();
		
        try {
			String queryText = amSystemInterface.getLastQuery(Controller.INSTANCE.getContext().getCurrentUser().getName());
			if (queryText == null) {
				return;
			}
			// Goes through the overload that takes the current user's name, so the rerun is stored
			// again as that user's last query.
			executeQuery(files, queryText);
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		}
	}
	
	public static void executeQuery(List<BaseFile> files, String queryText) {
		String activeUserName = Controller.INSTANCE.getContext().getCurrentUser().getName();
		executeQuery(getFilenameList(files), activeUserName, queryText);
	}
	
	/**
	 * Uses the record's user name, not the current user's, so updateLastQuery stores the query
	 * under that user.
	 */
	public static void executeQuery(String filename, QueryRecord qr) {
		executeQuery(new String[] { filename }, qr.getUserName(), qr.getQueryText());
	}
	
	public static void executeQuery(String filename, String queryText) {
		String activeUserName = Controller.INSTANCE.getContext().getCurrentUser().getName();
		executeQuery(new String[] { filename }, activeUserName, queryText);
	}

	public static void executeQuery(String[] filenames, QueryRecord qr) {
		executeQuery(filenames, qr.getUserName(), qr.getQueryText());
	}
	
	public static void executeQuery(String[] filenames, String queryText) {
		String activeUserName = Controller.INSTANCE.getContext().getCurrentUser().getName();
		executeQuery(filenames, activeUserName, queryText);
	}
	
	public static void executeQuery(String[] filenames, String activeUserName, String queryText) {
		AMServer currServer = Controller.INSTANCE.getContext().getCurrentServer();
		executeQuery(currServer, filenames, activeUserName, queryText);
	}
	
	public static void executeQuery(AMServer server, List<BaseFile> files, String activeUserName, String queryText) {
		String[] filenames = getFilenameList(files);
		executeQuery(server, filenames, activeUserName, queryText);
	}
	
	public static void executeQuery(AMServer server, String[] filenames, String activeUserName, String queryText) {
		AMSystemInterface amSystemInterface = Controller.INSTANCE.getAMSystemInterface(server);
		// Display.getCurrent() is null off the UI thread, so this method must be called on the SWT
		// UI thread.
		ToastNotification toast = ToastNotification.showToast(MessageCatalog.getMsg("QueryExecWaitingResults.Toast"), 
				Display.getCurrent().getActiveShell(), 5000);
		
		try {
			AuditRecord[] resultSet = amSystemInterface.executeQuery(filenames, queryText);

			// Each server has at most one audit-records tab. An existing tab is reused and its
			// contents replaced, and a new one is added only if none exists.
			AuditRecordsView amtv = (AuditRecordsView)Controller.INSTANCE.getTabView("AUDIT_RECORDS_ID", server);
			if (amtv == null) {
				amtv = new AuditRecordsView(server, Controller.INSTANCE.getStatusLineMessageHandler());				
				Controller.INSTANCE.addMainViewTab(amtv, server);
			}
			// 0: no matching record selected
			amtv.setRecordsViewModel(filenames, resultSet, 0);
			
			Controller.INSTANCE.selectTabView("AUDIT_RECORDS_ID", server);
			// Runs only after the query succeeds and the view is filled, so a failed query leaves
			// the stored last query unchanged.
			amSystemInterface.updateLastQuery(activeUserName, queryText);
			
			Controller.INSTANCE.getStatusLineMessageHandler().showInfoMessage(MessageCatalog.getMsg("QueryExecRecordsCountStatus.Msg", resultSet.length));
		
			// The waiting toast lets the user know the query is still executing; close it now that the results are in
			toast.close();
		
			// An empty result also triggers a 3000 ms toast, on top of the status line showing 0.
			if (resultSet.length == 0) {
				ToastNotification.showToast(MessageCatalog.getMsg("QueryExecNoRecords.Toast"), 
						Display.getCurrent().getActiveShell(), 3000);
			}
			
		} catch (AMException e) {
			// Each failure path closes the waiting toast before showing its dialog.
			toast.close();
			MessageDialogs.showErrorDialogAndLog(e);
		} catch (OutOfMemoryError ignore) {
			// Heap too small or number of records too large
			toast.close();
			MessageDialogs.showErrorDialog(MessageCatalog.getMsg("OutOfMemoryErrorDialog.Title"), MessageCatalog.getMsg("OutOfMemoryErrorDialog.Msg")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
