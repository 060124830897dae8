/*
 * Lists the current user's saved queries by name and lets the user choose one. The list is filled
 * through asyncExec after the dialog area is built, and OK stays disabled until an item is
 * selected. okPressed maps the chosen name back to its QueryRecord, which the caller reads with
 * getSelectedQueryRecord after the dialog closes.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog listing all the saved queries and allows the user to select any one
 * of the queries. The client can use the getSelectedQueryRecord() method to
 * determine which query record was selected by the user.
 * 
 */
public class SavedQuerySelectionDialog extends TitleAreaDialogExt
{
    /**
     * Records in fetch order, matching the order of names in the viewer; stays null if the fetch
     * failed.
     */
    private List<QueryRecord> existingQueryRecords;
    private StringListViewer  exitingQueriesViewer;
    private Button            okButton;
    /**
     * Stays null when the dialog is cancelled or no record matches the selected name.
     */
    private QueryRecord       selectedQueryRecord;

    /**
     * Constructor.
     * 
     * @param shell
     *            The parent shell.
     */
    public SavedQuerySelectionDialog(Shell shell)
    {
        super(shell, "saveQuerySelectionDialog");
    }

    /**
     * Return the selected query record.
     * 
     * @return The selected query record.
     */
    public QueryRecord getSelectedQueryRecord()
    {
        return selectedQueryRecord;
    }

    @Override
    protected Point getInitialSize()
    {
        Point pt = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        // Keeps the preferred width but forces a height of at least 450 pixels; a preferred height
        // of 300 becomes 450, and 600 stays 600.
        pt.y = Math.max(450, pt.y);
        return pt;
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite compDialogArea = (Composite)super.createDialogArea(parent);
        compDialogArea.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 10, 5));
        compDialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));

        getShell().setText(MessageCatalog.getMsg("SavedQueryDialog.Title"));
        setTitle(MessageCatalog.getMsg("SavedQueryDialog.Area.Title"));
        setMessage(MessageCatalog.getMsg("SavedQueryDialog.Msg"));
        setTitleImage(ImageBuilder.getBannerImage("SaveQueryBanner"));

        exitingQueriesViewer = new StringListViewer(compDialogArea, false, true);
        exitingQueriesViewer.setLayoutData(new GridData(GridData.FILL_BOTH));

        exitingQueriesViewer.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                okButton.setEnabled(true);
            }
        });

        // Defers loading until the dialog area exists; the fetch still runs on the UI thread.
        parent.getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                populate();
            }
        });

        getShell().setImage(ImageBuilder.getImage("AppIcon16"));
        return compDialogArea;
    }

    private void populate()
    {
        // Add the query names from the query user repository to the
        // existing queries viewer.
        try
        {
            // Fetches only the records saved under the current user's name.
            existingQueryRecords =
              Controller.INSTANCE.getAMSystemInterface().getQueryRecords(
                Controller.INSTANCE.getContext().getCurrentUser().getName());

            for (QueryRecord qr : existingQueryRecords)
            {
                exitingQueriesViewer.addItem(qr.getName());
            }
        }
        catch (AMException e)
        {
            // Just ignore, we can leave empty-handed.
        }
    }

    @Override
    protected void okPressed()
    {
        // Update the selected query
        String selectedQueryName = exitingQueriesViewer.getSelectedItems()[0];
        // Takes the first record whose name matches exactly, so with duplicate names the earliest
        // wins. If the fetch failed the list is empty, OK never enables, and this loop is not
        // reached.
        for (QueryRecord qr : existingQueryRecords)
        {
            if (qr.getName().equals(selectedQueryName))
            {
                selectedQueryRecord = qr;
                break;
            }
        }

        super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);

        // Captured after the superclass creates the button; it starts disabled and is enabled by
        // the first list selection.
        okButton = getButton(OK);
        okButton.setEnabled(false);
    }
}
