package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.audit.utilities.acc.dialogs.query.TitledAllPanel;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

/**
 * This is an abstract implementation of the {@code TitledAllPanel} that also provides an "Add" option, so new items can
 * be created and added to the constraints. The derived classes must implement the abstract method to provide the
 * names.
 */
public abstract class AbstractBaseButtonComp extends TitledAllPanel {

    class AddComp extends Composite {
        private Text nameTF;
        private Button addBtn;

        AddComp(Composite parent, final AbstractBaseButtonComp usersComp) {
            super(parent, SWT.NONE);
            Layout layout = UIUtil.createGridLayout(2, false, 0, 10, 10, 0);
            setLayout(layout);
            nameTF = new Text(this, SWT.BORDER);
            nameTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            addBtn = new Button(this, SWT.PUSH);
            addBtn.setText(MessageCatalog.getMsg("QueryCompAddBtn.Label"));
            addBtn.setEnabled(false);
            addBtn.setLayoutData(UIUtil.setDialogButtonSize(addBtn));
            addBtn.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    usersComp.addName(nameTF.getText().trim(), true);
                    nameTF.setText(""); //$NON-NLS-1$
                }
            });

            nameTF.addModifyListener(new ModifyListener() {

                public void modifyText(ModifyEvent e) {
                    addBtn.setEnabled(!nameTF.getText().trim().isEmpty());
                }
            });

            // To be nice -- simulate a click when the user hits return in the text field.
            nameTF.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                    if (nameTF.getText().trim().isEmpty()) {
                        return;
                    }
                    usersComp.addName(nameTF.getText().trim(), true);
                    nameTF.setText(""); //$NON-NLS-1$
                }
            });
        }

        /** Tells the comp when the select all button's selection has changed. Used to enable/disable the add button. */
        void selectAllChanged(boolean b) {
            if (!b) {
                addBtn.setEnabled(!nameTF.getText().trim().isEmpty());
            }
        }
    }

    private int queryIdx;

    private ScrolledComposite scrolledComp;

    private Composite contentComp;

    private Composite top;

    // a list of all the added buttons
    private List<Button> buttons = new ArrayList<Button>();

    private AddComp addComp;

    private SelectionListener listener;

    /**
     * Provides a factory method that is used to get the list of default names that the composite should be populated
     * with. The names are added unselected.
     * 
     * @throws AMException
     */
    protected abstract List<String> getNames() throws AMException;

    /**
     * Creates a new <code>AbstractBaseButtonComp</code>.
     * 
     * @param parent
     *            <code>Composite</code> that is the parent of this comp. The parent is expected to be using a
     *            <code>GridLayout</code> so that this comp can set its layout data.
     * @param title
     *            The title for this panel.
     * @param data
     *            The model data for the dialog.
     * @param queryIdx
     *            The query index used when building the query contribution.
     */
    public AbstractBaseButtonComp(Composite parent, String title, QueryBuilderModel data, int queryIdx) {
        this(parent, title, true, data, queryIdx);
    }

    public AbstractBaseButtonComp(Composite parent, String title, boolean allImplicitlySelected,
            QueryBuilderModel data, int queryIdx) {
        super(parent, title, allImplicitlySelected, data);
        this.queryIdx = queryIdx;
    }

    /**
     * Returns the contribution to the query, built from the selected names.
     * 
     * @return The content for a query.
     */
    public String getQueryContribution() {
        return QueryUtil.buildValuesQuery(queryIdx, getSelectedNames());
    }

    /** Adds a selection listener to all the children buttons. */
    public void addSelectionListener(SelectionListener l) {
        listener = l;
        for (Button b : buttons) {
            b.addSelectionListener(l);
        }
    }

    /** Populates this comp with all the available names. */
    private void populate() {
        getDisplay().asyncExec(new Runnable() {

            public void run() {
                try {
                    List<String> list = getNames();
                    for (String name : list) {
                        addName(name, false);
                    }
                } catch (AMException e) {
                    MessageDialogs.showErrorDialogAndLog(e);
                }
            }
        });
    }

    @Override
    protected void selectAllChanged(boolean b) {
        addComp.selectAllChanged(b);
    }

    /** Returns a list of the names that have been selected. */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<String>();
        for (Button b : buttons) {
            if (b.getSelection()) {
                names.add(b.getText());
            }
        }
        return names;
    }

    @Override
    protected void createContent(Composite parent) {
        top = new Composite(parent, SWT.NONE);
        top.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 0));
        top.setLayoutData(new GridData(GridData.FILL_BOTH));

        scrolledComp = new ScrolledComposite(top, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        contentComp = new Composite(scrolledComp, SWT.BORDER);
        contentComp.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 5));
        contentComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        contentComp.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        addComp = new AddComp(top, this);
        addComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        scrolledComp.setContent(contentComp);
        scrolledComp.setExpandHorizontal(true);
        scrolledComp.setExpandVertical(true);

        // Update the scrolled composite's size information if the composite is resized.
        scrolledComp.addControlListener(new ControlAdapter() {

            @Override
            public void controlResized(ControlEvent e) {
                scrolledComp.setMinSize(contentComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
        });
        populate();
    }

    /** Adds a new name to the list of items. */
    protected void addName(String name, boolean selected) {
        Button b = new Button(contentComp, SWT.CHECK);
        b.setText(name);
        b.setSelection(selected);
        b.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        buttons.add(b);
        if (listener != null) {
            b.addSelectionListener(listener);
            b.notifyListeners(SWT.Selection, new Event());
        }
        // Update the scrolled composite's size information.
        Point size = contentComp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        scrolledComp.setMinSize(size);
        scrolledComp.getParent().layout(true, true);
        scrolledComp.showControl(b);
    }
}
