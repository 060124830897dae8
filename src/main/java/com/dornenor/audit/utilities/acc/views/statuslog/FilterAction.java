package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that opens a dialog allowing to filter records by type and date.
 */
public class FilterAction extends Action
{
	/** The Status Log view that filters its log records. */
	private StatusLogView view;


	public FilterAction( StatusLogView view )
	{
		super( "" );

		this.view = view;

		setImageDescriptor( ImageBuilder.getImageDescriptor( "FilterAction" ) );
		setToolTipText( MessageCatalog.getMsg( "StatusLogViewFilterAction.Tooltip" ) );
		setEnabled( true );
	}


	@Override
	public void run()
	{
		Shell activeShell = Display.getDefault().getActiveShell();
		LogFilterDialog dialog = new LogFilterDialog( activeShell, view.getFilter() );

		if ( dialog.open() == Dialog.OK )
		{
			// Obtain the new filter and hand it to the view before reloading it.

			CompoundStatusRecordFilter filter = dialog.getFilter();
			view.setFilter( filter );

			view.refresh();
		}
	}

}
