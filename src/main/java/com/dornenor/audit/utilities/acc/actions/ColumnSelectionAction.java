/*
 * Lets the user choose which columns of a table viewer are visible. It reads the viewer's column
 * names and its currently visible columns, passes both to the selection dialog, and on OK writes
 * the dialog's choice back. The viewer given at construction is the only one this action changes.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.dialogs.ColumnSelectionDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.views.AbstractTableViewer;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to display the column selection dialog and set the columns into the table
 *
 */
public class ColumnSelectionAction extends Action
{    
    /**
     * Both the source of the column lists and the target of the new selection; set once in the
     * constructor.
     */
    private AbstractTableViewer viewer;
    
    /**
     * Constructs the ColumnSelection Action
     * @param viewer the table viewer whose columns are selected
     */
    public ColumnSelectionAction(AbstractTableViewer viewer)
    {
        // No text is set, so the action is labelled only by its image and tooltip.
        super();
        this.viewer = viewer;        
        this.setImageDescriptor(ImageBuilder.getImageDescriptor("ColumnSelectionAction")); //$NON-NLS-1$
        this.setToolTipText(MessageCatalog.getMsg("Table.Column.Selection.Action.Tooltip")); //$NON-NLS-1$
        this.setEnabled(true);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
        final Display display = Display.getDefault();
        Shell parentShell = display.getActiveShell();
        String[] allColumns = viewer.getAllColumnNames();
        int[] visColumns = viewer.getVisibleColumns();
        ColumnSelectionDialog dialog = new ColumnSelectionDialog(parentShell,allColumns, visColumns);
        int status = dialog.open();
        // Cancelling or closing the dialog leaves the viewer's visible columns unchanged.
        if (status == Dialog.OK)
        {
            int[] newColVis = dialog.getSelectedColumns();            
            viewer.setVisibleColumns(newColVis);            
        }

    }

}
