/*
 * Lets a user pick a name for saving a query, listing the names already stored for the model's
 * user and warning when the typed name would replace one of them. createDialogArea builds a list
 * viewer and a name field, then defers populate() to fetch the existing names through the model's
 * system interface. Picking a list entry copies it into the field, and the field's modify listener
 * enables OK only for a non-blank trimmed name. okPressed keeps the trimmed name, which
 * getQueryName and isExisting report after the dialog closes.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.StringListViewer;
import com.dornenor.audit.utilities.acc.dialogs.TitleAreaDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SaveQueryDialog extends TitleAreaDialogExt {

    private QueryBuilderModel model;

    /**
     * Starts empty so the modify listener and isExisting still work before populate runs or if it
     * fails; populate replaces this list rather than adding to it.
     */
    private List<String> existingQueryNames = new ArrayList<String>();

    private StringListViewer exitingQueriesViewer;
    private Button okButton;

    private Text queryNameTF;
    
    private String queryName;

    public SaveQueryDialog(Shell parentShell, QueryBuilderModel model) {
        super(parentShell, "saveQueryDialog");
        this.model = model;
    }
    
    public String getQueryName() {
        return queryName;
    }
    
    /**
     * queryName is only set by okPressed, so this answer means something only after OK was
     * pressed.
     */
    public boolean isExisting() {
        return existingQueryNames.contains(queryName);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        Point initSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        // Keeps the height at no less than 500 pixels: a computed 320 becomes 500, while 620 stays
        // 620.
        initSize.y = Math.max(500, initSize.y);
        return initSize;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        area.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 10, 5));
        area.setLayoutData(new GridData(GridData.FILL_BOTH));

        getShell().setText(MessageCatalog.getMsg("QueryNewQueryDialog.Title", model.getUser().getName().toUpperCase()));

        setTitle(MessageCatalog.getMsg("QueryNewQueryDialog.Area.Title"));
        setTitleImage(ImageBuilder.getBannerImage("SaveQueryBanner"));
        setMessage(MessageCatalog.getMsg("QueryNewQueryDialog.Area.Msg"));

        Label queryListHeadingLabel = new Label(area, SWT.NONE);
        queryListHeadingLabel.setText(MessageCatalog.getMsg("QueryNewQueryDialogQueryListHeading.Text"));

        exitingQueriesViewer = new StringListViewer(area, false, true);
        exitingQueriesViewer.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label txtLabel = new Label(area, SWT.NONE);
        txtLabel.setText(MessageCatalog.getMsg("QueryNewQueryDialogQueryTxt.Label"));
        GridData gd = new GridData();
        gd.verticalIndent = 10;
        txtLabel.setLayoutData(gd);

        queryNameTF = new Text(area, SWT.BORDER);
        // Input is capped at 100 characters, but the field is only sized to show about 50.
        queryNameTF.setTextLimit(100);
        
        gd = new GridData();
        gd.widthHint = UIUtil.getControlWidthForNumChars(queryNameTF, 50);
        queryNameTF.setLayoutData(gd);
        queryNameTF.setFocus();

        exitingQueriesViewer.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Only the first selected item is used, and setting the text fires the modify
                // listener below, so the OK button and the replace warning update as well.
                queryNameTF.setText(exitingQueriesViewer.getSelectedItems()[0]);
            }
        });

        queryNameTF.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String name = queryNameTF.getText().trim();
                // okButton is assigned in createButtonsForButtonBar, which JFace calls after
                // createDialogArea, so the button exists by the time the user edits the field.
                okButton.setEnabled(name.length() > 0);
                // The trimmed text is compared, so typing " q1 " still warns about an existing
                // "q1".
                if (existingQueryNames.contains(name)) {
                    setMessage(MessageCatalog.getMsg("QueryNewQueryDialogReplace.Msg", name), IMessageProvider.WARNING);
                } else {
                    setMessage(null);
                }
            }
        });

        // Deferred to the UI event loop so the name lookup runs after the dialog area and its
        // buttons have been built.
        parent.getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        });

        return area;
    }
    
    private void populate() {
        try {
            existingQueryNames = model.getSysInf().getQueryNames(model.getUser().getName());
            for (String name : existingQueryNames) {
                exitingQueriesViewer.addItem(name);
            }
        } catch (AMException e) {
            // On failure existingQueryNames keeps its previous value, which is the empty list on
            // the first call, so no replace warning appears.
            MessageDialogs.showErrorDialogAndLog(e);
        }
    }

    @Override
    protected void okPressed() {
        // The name has to be read here, before super.okPressed closes the dialog and disposes the
        // text field.
        queryName = queryNameTF.getText().trim();
        super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        okButton = getButton(IDialogConstants.OK_ID);
        // OK stays disabled until the modify listener sees a non-blank name.
        okButton.setEnabled(false);
    }
}
