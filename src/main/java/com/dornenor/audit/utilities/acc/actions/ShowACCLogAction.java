package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;

/**
 * Used to display the in-built logging file, using Windows file protocol handler. Does not require
 * a thread since that handler runs in its own process and doesn't block.  
 *
 */
public class ShowACCLogAction extends Action {
    
    public ShowACCLogAction() {
        super(MessageCatalog.getMsg("ShowACCLogAction.Text")); //$NON-NLS-1$
        setEnabled(true);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
    	
    	File file = Logger.INSTANCE.getLogFile();

        try {
            String cmd = "rundll32 url.dll,FileProtocolHandler " + file.getCanonicalPath();
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ioe) {
        	MessageDialogs.showErrorDialog(null, 
                    MessageCatalog.getMsg("ShowACCLog.Error.Msg"), ioe); //$NON-NLS-1$
        }
    }

}
