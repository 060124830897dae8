/*
 * Clears the application's log through the shared logger when run, and shows any IOException from
 * clearing in an error dialog.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.io.IOException;

import org.eclipse.jface.action.Action;

/* Action for clearing the ACC LOG */
public class ClearACCLogAction extends Action
{
    public ClearACCLogAction()
    {
        super(MessageCatalog.getMsg("ClearACCLogAction.Text")); //$NON-NLS-1$
        this.setEnabled(true);
    }

    @Override
    public void run()
    {
        try
        {
            Logger.INSTANCE.clear();
        }
        catch (IOException exp)
        {
            // The failure is only shown, not logged through showErrorDialogAndLog, and null is
            // passed for both leading arguments.
            MessageDialogs.showErrorDialog( null, null, exp );
        }                    
    }
}
