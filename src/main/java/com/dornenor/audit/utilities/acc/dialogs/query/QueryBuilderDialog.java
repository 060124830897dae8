/*
 * Collects audit-query criteria through a tree of pages that all share one QueryBuilderModel, then
 * runs the resulting query or stores it on the server. The constructor chooses pages by mode:
 * query mode adds five criteria pages, advanced mode adds one advanced page, and every mode adds
 * the file-selection page last. Execute and Save first call performOk on every page so each page
 * writes its state into the model, then buildQuery joins the pages' contributions with " and ".
 * Window bounds are looked up per server and mode when the dialog opens, and close stores them
 * only for the two query modes.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.PreferenceDialogExt;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.QueryExecutionUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class QueryBuilderDialog extends PreferenceDialogExt {

    /**
     * Suffix of the preference key built by getKey, for example "srv1.query.dialog.bounds.1" for
     * server "srv1" in query mode.
     */
    private static final String QUERY_DIALOG_BOUNDS_KEY = "query.dialog.bounds";

    /**
     * Icon names from the smallest to the largest size, handed to UIUtil.setShellIcons for every
     * mode except advanced query mode.
     */
    private static final String[] QUERY_BUILDER_ICONS = {   "QueryBuilderIcon16",
                                                            "QueryBuilderIcon24",
                                                            "QueryBuilderIcon32",
                                                            "QueryBuilderIcon48",
                                                            "QueryBuilderIcon64"};

    private static final String[] ADV_QUERY_BUILDER_ICONS = {   "AdvQueryBuilderIcon16",
                                                                "AdvQueryBuilderIcon24",
                                                                "AdvQueryBuilderIcon32",
                                                                "AdvQueryBuilderIcon48",
                                                                "AdvQueryBuilderIcon64"};

    /**
     * Mode values passed to the constructor; they decide which pages, buttons, help context, title
     * and icon set the dialog uses.
     */
    public static int QUERY_MODE = 1;
    public static int TRIGGER_MODE = 2;
    public static int FILE_SELECTION_MODE = 3;
    public static int ADVANCED_QUERY_MODE = 4;

    /**
     * Replaced by the constructor's argument before anything else reads it.
     */
    private int mode = QUERY_MODE;

    private QueryBuilderModel model;

    private Tree tree;
    private Button executeBtn;
    private Button saveBtn;

    /**
     * Kept so selectFile can switch the tree to the file page and pass the file on without looking
     * the node up.
     */
    private PreferenceNode fileNode;
    private FilesPage filePage;

    /**
     * Both query modes open with a null parent and add a minimize button, so the dialog is not
     * tied to the caller's window.
     */
    public QueryBuilderDialog(Shell parentShell, ServerBaseFile file, int mode) {
        // Query modes open without a parent shell
        super(mode == QUERY_MODE || mode == ADVANCED_QUERY_MODE ? null : parentShell, new PreferenceManager());
        this.mode = mode;
        if (mode == QUERY_MODE || mode == ADVANCED_QUERY_MODE) {
            setShellStyle(SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MIN);
        }

        if (mode == QUERY_MODE) {
            setDialogHelpContextId("queryDialog");
        } else if (mode == ADVANCED_QUERY_MODE) {
            setDialogHelpContextId("queryAdvancedPage");
        }

        // The model has to exist before the pages, because each page constructor receives it.
        model = new QueryBuilderModel(this, Controller.INSTANCE.getContext(), file);
        PreferenceManager preferenceManager = getPreferenceManager();

        if (mode == QUERY_MODE) {
            preferenceManager.addToRoot(new PreferenceNode("who", new WhoPage(model)));
            preferenceManager.addToRoot(new PreferenceNode("did", new DidWhatPage(model)));
            preferenceManager.addToRoot(new PreferenceNode("from", new FromWherePage(model)));
            preferenceManager.addToRoot(new PreferenceNode("when", new WhenPage(model)));
            preferenceManager.addToRoot(new PreferenceNode("how", new HowPage(model)));
            setSelectedNodePreference("who");
        } else if (mode == ADVANCED_QUERY_MODE) {
            preferenceManager.addToRoot(new PreferenceNode("advanced", new AdvancedPage(model)));
            setSelectedNodePreference("advanced");
        }

        // Added after the criteria pages, so it is the last node in the tree. performOk and
        // buildQuery cast every node's page to AbstractBaseQueryBuilderPage, so any page added
        // here has to extend that class.
        filePage = new FilesPage(model);
        fileNode = new PreferenceNode("file", filePage);
        preferenceManager.addToRoot(fileNode);

        // Only file-selection mode preselects the file page; trigger mode adds only the file page
        // and sets no preferred node.
        if (mode == FILE_SELECTION_MODE) {
            setSelectedNodePreference("file");
        }

        Controller.INSTANCE.addToWindowManager(this);
        setMinimumPageSize(600, 500);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Selects the file node in the tree, then passes the underlying system file of the
     * ServerBaseFile to the page.
     */
    public void selectFile(ServerBaseFile file) {
        treeViewer.setSelection(new StructuredSelection(fileNode));
        filePage.selectFile(file.getSystemFile());
    }

    /**
     * executeBtn is assigned in createButtonsForButtonBar, so this must only be called after the
     * button bar exists. saveBtn is created only in the two query modes, hence the null check.
     */
    public void setEnableExecuteActions(boolean enable) {
        executeBtn.setEnabled(enable);
        if (saveBtn != null) {
            saveBtn.setEnabled(enable);
        }
    }

    public QueryBuilderModel getModel() {
        return model;
    }

    /**
     * Uses the rectangle stored under getKey when there is one; otherwise the inherited default
     * sizing runs.
     */
    @Override
    protected void initializeBounds() {
        final String BOUNDS_KEY = getKey();
        Rectangle bounds = AMPreferenceStore.INSTANCE.getRectangle(BOUNDS_KEY);
        if (bounds != null) {
            getShell().setBounds(bounds);
        } else {
            super.initializeBounds();
        }
    }

    @Override
    public boolean close() {
        // Only the two query modes store their bounds here, under the same key that
        // initializeBounds reads.
        if (mode == QUERY_MODE || mode == ADVANCED_QUERY_MODE) {
            AMPreferenceStore.INSTANCE.setValue(getKey(), getShell().getBounds());
        }

        return super.close();
    }

    /**
     * The key combines server name, fixed suffix and mode number, so each server and mode
     * remembers its own window bounds.
     */
    private String getKey() {
        String serverName = model.getSysInf().getServerName();
        return serverName + "." + QUERY_DIALOG_BOUNDS_KEY + "." + mode;
    }

    /**
     * Trigger and file-selection modes share the file-selection title; only advanced query mode
     * gets its own icon set.
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        String serverName = model.getServer().getName();
        if (mode == QUERY_MODE) {
            shell.setText(MessageCatalog.getMsg("QueryDialog.Title", serverName));
        } else if (mode == ADVANCED_QUERY_MODE) {
            shell.setText(MessageCatalog.getMsg("QueryDialogAdvanced.Title", serverName));
        } else {
            shell.setText(MessageCatalog.getMsg("QueryDialogFileSelection.Title", serverName));
        }

        if (mode == ADVANCED_QUERY_MODE) {
            UIUtil.setShellIcons(shell, ADV_QUERY_BUILDER_ICONS);
        } else {
            UIUtil.setShellIcons(shell, QUERY_BUILDER_ICONS);
        }
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // create Execute button
        ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        // The ids 997 and 998 are custom ids for Execute and Save.
        executeBtn = createButton(parent, 997, MessageCatalog.getMsg("QueryDialogExecuteBtn.Label"), false);
        executeBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performExecute();
            }
        });

        if (mode == QUERY_MODE || mode == ADVANCED_QUERY_MODE) {
            saveBtn = createButton(parent, 998, MessageCatalog.getMsg("QueryDialogSaveBtn.Label"), false);
            saveBtn.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    performSave();
                }
            });
        }

        // create Close button
        Button closeBtn = createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
        ((GridData) closeBtn.getLayoutData()).horizontalIndent = 20;
        // cancelPressed closes the dialog with the cancel return code.
        closeBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                cancelPressed();
            }
        });
    }

    /**
     * Pages are flushed into the model first. With no file selected, the file page is shown and
     * nothing runs. In file-selection mode the query is not rebuilt, and the query the model
     * already holds is executed.
     */
    private void performExecute() {
        performOk();
        if (!checkFileList()) {
            selectPage("file");
            return;
        }

        if (mode != FILE_SELECTION_MODE) {
            model.setQuery(buildQuery());
        }
        QueryExecutionUtil.executeQuery(model.getServer(), model.getSelectedFiles(), model.getUser().getName(), model.getQuery());
    }

    /**
     * The name dialog uses the active shell as its parent. The query is saved only when that
     * dialog returns OK.
     */
    private void performSave() {
        performOk();
        Shell parentShell = Display.getDefault().getActiveShell();
        SaveQueryDialog dialog = new SaveQueryDialog(parentShell, model);
        if (dialog.open() == IDialogConstants.OK_ID) {
            saveQuery(dialog.getQueryName(), dialog.isExisting());
        }
    }

    /**
     * isExisting decides between updating a stored query and adding a new one under the user's
     * name. The saved-query list is reloaded only after a successful write; an AMException shows
     * an error dialog, is logged, and skips the reload.
     */
    private void saveQuery(String queryName, boolean queryExists) {
        String query = buildQuery();
        String userName = model.getUser().getName();
        AMSystemInterface sysInf = model.getSysInf();
        try {
            if (queryExists) {
                sysInf.updateQuery(userName, queryName, query);
            } else {
                sysInf.addQuery(userName, queryName, query);
            }
            // Reload the saved queries of the server
            Controller.INSTANCE.reloadSavedQueries(model.getServer());
        } catch (AMException e) {
            MessageDialogs.showErrorDialogAndLog(e);
        }
    }

    /**
     * Looks the node up by its id and selects it in the tree; performExecute uses this to jump to
     * the file page.
     */
    private void selectPage(String id) {
        PreferenceManager preferenceManager = getPreferenceManager();
        IPreferenceNode suDelNode = preferenceManager.find(id);
        getTreeViewer().setSelection(new StructuredSelection(suDelNode));
    }

    /**
     * Walks every page in tree order and joins the non-empty contributions. For example,
     * contributions "A", "" and "B" give " where A and B".
     */
    @SuppressWarnings("unchecked")
    private String buildQuery() {
        List<IPreferenceNode> pages = getPreferenceManager().getElements(SWT.NONE);
        StringBuilder queryString = new StringBuilder();

        for (IPreferenceNode p : pages) {
            AbstractBaseQueryBuilderPage page = (AbstractBaseQueryBuilderPage) p.getPage();
            String contribution = page.getQueryContribution();
            if (!contribution.isEmpty()) {
                if (queryString.length() > 0) {
                    queryString.append(" and ");
                }
                queryString.append(contribution);
            }
        }

        // With at least one term the result starts with " where "; with none it is just "select *
        // from".
        if (queryString.length() > 0) {
            queryString.insert(0, " where ");
        } else {
            queryString.insert(0, "select * from");
        }

        return queryString.toString();
    }

    /**
     * Flushes the pages before reading the selected files. When the list is empty, an information
     * dialog is shown and false is returned.
     */
    private boolean checkFileList() {
        performOk();

        if (model.getSelectedFiles().size() > 0) {
            return true;
        }

        MessageDialogs.showInfoDialog(
            MessageCatalog.getMsg("QueryDialogNoFileSelectedDialog.Title"),
            MessageCatalog.getMsg("QueryDialogNoFileSelectedDialog.Msg")
        );
        return false;
    }

    /**
     * Calls performOk on each page in tree order, which is how page input reaches the model; the
     * dialog has no OK button of its own.
     */
    @SuppressWarnings("unchecked")
    private void performOk() {
        List<IPreferenceNode> pages = getPreferenceManager().getElements(SWT.NONE);
        for (IPreferenceNode p : pages) {
            AbstractBaseQueryBuilderPage page = (AbstractBaseQueryBuilderPage) p.getPage();
            page.performOk();
        }
    }

    /**
     * Sets the margin above and below the title area to 6 pixels.
     */
    @Override
    protected Composite createTitleArea(Composite parent) {
        Composite container = super.createTitleArea(parent);
        FormLayout formLayout = (FormLayout) container.getLayout();
        formLayout.marginHeight = 6;
        return container;
    }

    /**
     * The tree width comes from getLastRightWidth. The MeasureItem listener sets each row's height
     * to the font height plus 5, so a 15-pixel font gives 20-pixel rows.
     */
    @Override
    protected void layoutTreeAreaControl(Control c) {
        GridData gd = new GridData(GridData.FILL_VERTICAL);
        // Allow the dialog to control what the tree width is
        gd.widthHint = getLastRightWidth();
        gd.verticalIndent = 10;
        gd.verticalSpan = 1;
        c.setLayoutData(gd);

        tree = (Tree) c;
        Listener paintListener = new Listener() {
            public void handleEvent(Event event) {
                event.height = event.gc.getFontMetrics().getHeight() + 5;
            }
        };

        tree.addListener(SWT.MeasureItem, paintListener);
    }

    /**
     * Left empty, so the inherited button-state update does nothing here; within this class,
     * Execute and Save change state only through setEnableExecuteActions.
     */
    @Override
    public void updateButtons() {
    }
}
