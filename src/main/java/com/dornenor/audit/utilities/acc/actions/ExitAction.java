/*
 * Menu action that closes the active shell of the default SWT display when run.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public class ExitAction extends Action
{

	public ExitAction()
	{
		super(MessageCatalog.getMsg("ExitAction.Text"));
		setEnabled(true);
	}

	public void run()
	{
		Display.getDefault().getActiveShell().close();
	}

}
