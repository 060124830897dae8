/*
 * Opens the file property dialog for the file currently selected in the server tree; any other
 * selection makes run() do nothing. For a current view file, the view statistics are first fetched
 * from the system interface and stored on that object, so the dialog gets them. If fetching the
 * statistics fails, the error is shown and logged, and the dialog still opens. The action is
 * enabled only while the context has a current user.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.props.viewfile.FilePropertyDialog;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.ServerCurrentViewFile;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to invoke the properties dialog for the given file.
 */
public class PropertiesAction extends Action implements ContextChanged
{

	public PropertiesAction()
	{
        super(MessageCatalog.getMsg("PropsAction.Text"));
        setEnabled(true);
	}

	public void run()
	{
        Shell parentShell = Display.getDefault().getActiveShell();
        Object treeItem = Controller.INSTANCE.getCurrentServerTreeSelection();
        // instanceof also rejects a null selection, so nothing opens when the tree has no
        // selection.
        if(treeItem instanceof ServerBaseFile)
        {
            ServerBaseFile file = (ServerBaseFile)treeItem;
            showFilePropertyDialog(parentShell, file);

        }
	}

    private void showFilePropertyDialog(Shell parentShell, ServerBaseFile file)
    {
        // Only current view files get their statistics loaded; other ServerBaseFile types go
        // straight to the dialog.
        if(file instanceof ServerCurrentViewFile)
        {
            populateCurrentViewFile((ServerCurrentViewFile)file);
        }
        FilePropertyDialog filePropertyDialog = new FilePropertyDialog(parentShell, file);
        filePropertyDialog.open();
    }

    /*
     * Finds and sets statistics to an already instantiated ServerCurrentViewFile object
     */
    private void populateCurrentViewFile(ServerCurrentViewFile currentViewFile)
    {
        AMSystemInterface systemInterface = Controller.INSTANCE.getAMSystemInterface();
        try
        {
            currentViewFile.setStats(systemInterface.getAMViewStats());
        }
        catch (AMException e)
        {
            MessageDialogs.showErrorDialogAndLog(e);
        }
    }

	public void contextChanged(AppContext context)
	{
		// The user is read from the Controller's context, not from the context argument passed in.
		setEnabled(Controller.INSTANCE.getContext().getCurrentUser() != null);
	}
}
