package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AppContext;

import org.eclipse.jface.action.Action;

/**
 * An Action that is enabled through the AppContext.  It starts disabled and,
 * on a context change, is enabled only when the current user has admin rights.
 */
public class AdminAction extends Action implements ContextChanged
{
    /**
     * Creates an AdminAction
     * @param title the title
     */
    public AdminAction(String title)
    {
        super(title);
        this.setEnabled(false);
    }

    @Override
    public void contextChanged(AppContext context)
    {
        setEnabled(context.currentUserHasAdminRights());
        
    }
}
