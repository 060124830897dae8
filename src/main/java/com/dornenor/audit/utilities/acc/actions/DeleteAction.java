package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.FacetRequiresServiceRestart;
import com.dornenor.audit.utilities.acc.model.SavedQuery;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.RestartServicesSupport;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.widgets.Display;

/**
 * DeleteAction deletes a facet from the ControlCenter GUI.
 * Derived classes can override the getFacet() method to supply the Facet that
 * identifies the object that should be deleted.
 */
public class DeleteAction extends SelectionAction 
{
    public DeleteAction() 
    {
        super(MessageCatalog.getMsg("DeleteAction.Text"));
        setImageDescriptor(ImageBuilder.getImageDescriptor("RemoveAction"));
        setEnabled(false);
    }
    
    /**
     * Enable the action for facets that are not permanent and not a server.
     * Saved queries can always be deleted, anything else only when the
     * connected user has admin rights.
     * This function is called whenever a different view tree item is selected.
     */
    public void facetSelected(Facet facet)
    {
    	super.facetSelected(facet);
        boolean enable = true;
        if (facet == null || facet.isPermanent() || facet instanceof AMServer)
        {
            enable = false;
        }
        else if (!(facet instanceof SavedQuery)) // Always allow delete of saved query
        {
            enable = Controller.INSTANCE.connectedUserHasAdminRights();
        }
        setEnabled(enable);
    }
    
    
    /**
     * Called by run to get the facet to delete.
     * By default we get the current selected facet, but sub classes can
     * override this to do something different.
     * @return - the facet that should be deleted.
     */
    protected Facet getFacet()
    {
        return (Facet)Controller.INSTANCE.getCurrentServerTreeSelection();
    }

    /**
     * Overrides run.
     * Always ask for confirmation before deleting the facet, and restart
     * the services if the deleted facet requires it.
     */
    public void run() 
    {
        Facet facet = getFacet();
        if (!getDeleteConfirmation(facet))
        {
            return;
        }
        try
        {
            facet.delete();
            if (facet instanceof FacetRequiresServiceRestart && ((FacetRequiresServiceRestart)facet).requiresRestartOnDelete())
            {
                RestartServicesSupport.handleServicesRestart();
            }
        }
        catch (AMException e)
        {
            MessageDialogs.showErrorDialogAndLog(e);
        }        
    }
    
    /**
     * Display a confirmation dialog.
     * @return true if deletion confirmed
     */
    private boolean getDeleteConfirmation(Facet facet)
    {
        boolean confirmed = 
            MessageDialogs.confirmYesNoQuestion(
                Display.getDefault().getActiveShell(), 
                MessageCatalog.getMsg("DeleteAction.ConfirmDialog.Title"),
                MessageCatalog.getMsg("DeleteAction.ConfirmDialog.Msg", facet.getName()));
        return confirmed;
    }
}
