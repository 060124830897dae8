package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;

/**
 * Action that updates the Status Viewer after new records are written to the file.
 */
public class RefreshStatusLogViewAction extends Action
{
	private StatusLogView view;


	public RefreshStatusLogViewAction( StatusLogView view )
	{
		this.view = view;

		setImageDescriptor( ImageBuilder.getImageDescriptor( "RefreshAction" ) );
		setToolTipText( MessageCatalog.getMsg( "StatusLogViewRefreshAction.Tooltip" ) );
	}


	@Override
	public void run()
	{
		view.refresh();
	}

}
