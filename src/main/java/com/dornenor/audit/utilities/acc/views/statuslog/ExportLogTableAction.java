/*
 * Gives the Status Log view an export action: running it opens an ExportTableDialog over the
 * view's log table and its columns to quote, parented to the active shell, and shows a completion
 * toast only when the dialog returns OK.
 */
package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.dialogs.ExportTableDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to export table from the Status Log view using dialog.
 */
public class ExportLogTableAction extends Action
{
	/**
	 * Read at each run, so every export uses the view's current table and columns to quote.
	 */
	private StatusLogView view;


	/**
	 * Action to export the table data.
	 */
	public ExportLogTableAction( StatusLogView view )
	{
		super( MessageCatalog.getMsg( "ExportDialogAction.Text" ) );
		this.view = view;

		setImageDescriptor( ImageBuilder.getImageDescriptor( "ExportTableAction" ) );
		setToolTipText( MessageCatalog.getMsg( "StatusLogViewExportAction.Tooltip" ) );
		setEnabled( true );
	}


	@Override
	public void run()
	{
		// Parents both the dialog and the toast; SWT returns null here when no shell is active.
		final Shell activeShell = Display.getDefault().getActiveShell();
		view.getLogTable();
		Dialog exportDialog = new ExportTableDialog( activeShell, view.getLogTable(), MessageCatalog.getMsg( "StatusLogViewExportDialog.Title" ), view.getColumnsToQuote() );

		// Cancelling or closing the dialog returns something other than OK, so no toast appears.
		if( exportDialog.open() == Window.OK )
		{
			ToastNotification.showToast( MessageCatalog.getMsg( "ExportDialog.Export.Completed.Toast" ), activeShell, 1000 );

		}
	}

}
