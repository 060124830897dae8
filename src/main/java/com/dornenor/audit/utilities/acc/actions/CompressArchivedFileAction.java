/*
 * Compresses or decompresses one archived file, depending on a flag fixed at construction, by
 * running a compress operation task through the controller. The label follows the flag, and the
 * action is enabled only when the file's server reports monitor status 1.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.util.statusop.CompressOperationTask;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;

/* Action for Compressing or Decompressing an Archive */
public class CompressArchivedFileAction extends Action
{
    private ServerArchiveFile file;      
    private boolean compress;

    public CompressArchivedFileAction(ServerArchiveFile file, boolean compress)
    {
        super(compress ? MessageCatalog.getMsg("CompressArchiveAction.Text") : MessageCatalog.getMsg("DecompressArchiveAction.Text")); //$NON-NLS-1$ //$NON-NLS-2$
        this.file = file;
        this.compress = compress;
        // If the status cannot be read, the exception is swallowed and this stays false, leaving
        // the action disabled.
        boolean enabled = false;
        try
        {
            AMSystemInterface aminf = Controller.INSTANCE.getAMSystemInterface(file.getServer());
            // monitor status 1: the monitor is running
            enabled = aminf.getMonitorStatus() == 1;
        }
        catch (AMException exp)
        {
            //default to dithered
        }
        this.setEnabled(enabled);
    }
    
    @Override
    public void run()
    {
        // The task uses the controller's default system interface, while the enabled check used
        // the interface of the file's own server.
        CompressOperationTask task = new CompressOperationTask(Controller.INSTANCE.getAMSystemInterface(), file, compress);
        Controller.INSTANCE.executeTask(task);
    }

}
