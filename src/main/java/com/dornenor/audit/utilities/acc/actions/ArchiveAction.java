/*
 * Archives the current server's current view file as a background task and follows up once the new
 * archive appears. The constructor captures the file and enables the action only while the
 * server's monitor reports status 1; run builds an ArchiveStatusTask and hands it to the
 * controller. The task computes the id the new archive should get, then starts archiving;
 * checkCompleted looks for that id, and doCompleted refreshes the archive set, queues compression
 * when the compress flag is set, and refreshes the current view. The inner task shares the outer
 * file, compress flag and helper methods.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ArchiveFileSet;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.ServerCurrentViewFile;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.statusop.CompressOperationTask;
import com.dornenor.audit.utilities.acc.util.statusop.FacetOperationTask;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.jface.action.Action;

/* Action for Archiving */
public class ArchiveAction extends Action
{
    /**
     * When true, the finished archive is compressed by a follow-up task; the no-argument
     * constructor sets it to false.
     */
    private boolean compress;
    
    /**
     * Captured once at construction, so a later change of current server does not change which
     * file this instance archives.
     */
    private ServerCurrentViewFile file; 

    public ArchiveAction()
    {
        this(MessageCatalog.getMsg("ArchiveAction.Text"), false); //$NON-NLS-1$
    }

    public ArchiveAction(String name, boolean compress)
    {
        super(name);
        this.compress = compress;
        file = Controller.INSTANCE.getContext().getCurrentServer().getCurrentViewFile();
        // Any AMException while reading the status leaves this false, so construction succeeds
        // with the action disabled.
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
        // The system interface and the current server are looked up at run time, while the file is
        // the one captured in the constructor.
        ArchiveStatusTask task = new ArchiveStatusTask(
                Controller.INSTANCE.getAMSystemInterface(), 
                Controller.INSTANCE.getContext().getCurrentServer(), 
                file);
        Controller.INSTANCE.executeTask(task);
    }
    
    /**
     * Reloads the server's archived file set so the new archive is listed; a reload failure is
     * shown and logged but does not stop doCompleted.
     */
    private void refreshArchiveFileSet(AMServer amserver)
    {
        ArchiveFileSet fileSet = amserver.getArchivedFiles();
        try
        {
            fileSet.clearAndReload();
        }
        catch (AMException exp)
        {
            MessageDialogs.showErrorDialogAndLog(exp);
        }
    }

    /*
     * Get next Archive Id should be used PRIOR to running archive
     */
    private int getNextArchId() throws AMException
    {
        AMSystemInterface aminf = Controller.INSTANCE.getAMSystemInterface();
        List<ArchiveFile> arcFile = aminf.getArchivedFiles();
        if (arcFile.size() == 0)
        {
            return 1;
        }
        // Returns one more than the highest id found, with a floor of 1: ids 3, 7 and 5 give 8, an
        // empty list gives 1, and a lone id of 1 gives 2.
        int nextId =1;
        for (ArchiveFile f : arcFile)
        {
            if (f.getId() > nextId)
            {
                nextId = f.getId();
            }
            
        }
        return nextId + 1;
    }
    
    /**
     * A task for tracking archive operation status
     *
     */
    class ArchiveStatusTask extends FacetOperationTask
    {
        /**
         * Set in doOperation before archiving starts and used afterwards to find the new archive;
         * it is zero until then.
         */
        private int expectedArchId;

        private AMSystemInterface sysInf;

        private AMServer server;
        

        
        ArchiveStatusTask(AMSystemInterface sysInf, AMServer server, ServerBaseFile file)
        {
            super(MessageCatalog.getMsg("ArchiveCreateDecoration.Text"), file);
            this.sysInf = sysInf;
            this.server = server;
        }
        
        @Override
        protected void doOperation() throws AMException
        {
            sysInf.checkClosed();
            // Must come before archiveCurrentFile, because once the new archive exists it raises
            // the highest id and the expected id would come out one too high.
            expectedArchId = getNextArchId();
            sysInf.archiveCurrentFile(false);
        }

        @Override
        protected boolean checkCompleted() throws AMException
        {
            sysInf.checkClosed();
            ArchiveFile archFile = sysInf.getArchivedFile(expectedArchId);
            // No archive with the expected id yet means archiving has not produced it, so the task
            // is not complete.
            if (archFile == null)
            {
                return false;
            }
            // Only a code of 0 from getArchivingCompleted counts as done; any other value keeps
            // the task incomplete.
            int code = sysInf.getArchivingCompleted(expectedArchId);
            return code == 0;
        }

        @Override
        protected void doCompleted()
        {
            refreshArchiveFileSet(server);
            // The archive set is refreshed even when the interface has been closed; compression
            // and the view refresh below are skipped in that case.
            if (sysInf.isClosed())
            {
                return;
            }
            if (compress)
            {
                ArchiveFile archiveFile = null;
                try
                {
                    archiveFile = sysInf.getArchivedFile(expectedArchId);	
                }
                catch (AMException exp)
                {
                    MessageDialogs.showErrorDialogAndLog(exp);
                    return;
                }
                
                if (archiveFile != null)
                {
                    // The archive is looked up by name in the set just reloaded, and the cast
                    // expects that set to hold ServerArchiveFile items.
                    ServerArchiveFile saf = (ServerArchiveFile)server.getArchivedFiles().getItem(archiveFile.getName());
                    CompressOperationTask task = new CompressOperationTask(sysInf, saf, true);
                    // Compression runs as its own task on the same server rather than inline in
                    // this completion step.
                    Controller.INSTANCE.executeTask(server, task);
                }
            }
            // The current view is refreshed right after compression is queued, not after
            // compression finishes.
            new UpdateCurrentViewAction().run();
        }

    }


}
