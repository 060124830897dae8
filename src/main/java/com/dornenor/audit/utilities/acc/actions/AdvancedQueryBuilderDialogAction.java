/*
 * Reuses the query builder action with its own label, icon, tooltip and Ctrl+Alt+Q shortcut, and
 * changes only the mode it reports, so the dialog is built in advanced query mode.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.SWT;

/* Action for Launching the Advanced Query Dialog Builder */
public class AdvancedQueryBuilderDialogAction extends QueryBuilderDialogAction
{
    public AdvancedQueryBuilderDialogAction()
    {
        super();
        this.setText( MessageCatalog.getMsg( "AdvancedQueryDialogAction.Text" ) ); //$NON-NLS-1$
        this.setImageDescriptor( ImageBuilder.getImageDescriptor( "AdvancedQueryBuilderAction" ) ); //$NON-NLS-1$
        this.setToolTipText( MessageCatalog.getMsg( "AdvancedQueryDialogAction.Tooltip" ) ); //$NON-NLS-1$
        // SWT packs the modifier masks and the key character into one accelerator code with
        // bitwise OR.
        this.setAccelerator( SWT.CTRL | SWT.ALT | 'Q' );
    }
    
    @Override
    protected int getMode()
    {
        return QueryBuilderDialog.ADVANCED_QUERY_MODE;
    }
}
