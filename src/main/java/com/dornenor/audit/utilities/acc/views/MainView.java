/*
 * Builds the main window content of an SWT application. A card container holds a horizontal sash.
 * The sash's left side stacks a server tree over a card that shows either the audit-config trees
 * or a blank panel, and its right side holds a tabbed view that starts with a welcome tab. Each
 * tab is tagged with a server name, so it can later be found, selected or disposed by server name
 * and contribution id. Sash split ratios are read from a preference store at construction and
 * written back when the controller reports that the application is closing, with their defaults
 * registered by a static initializer on class load.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.audit.utilities.acc.ApplicationClosingListener;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.views.auditfiles.AuditConfigsView;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;
import com.dornenor.audit.utilities.acc.views.server.ServersView;
import com.dornenor.audit.utilities.acc.views.welcome.WelcomeView;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class MainView extends Composite implements ApplicationClosingListener {
    private static final String LEFT_RIGHT_SASH_WEIGHT_KEY = "mainview.leftright.weight";
    /**
     * Default share, out of 1000, for the right-hand tab pane: 750 leaves 250 for the left column.
     */
    private static final int LEFT_RIGHT_DEFAULT_WEIGHT = 750;
    private static final String LEFT_TOP_BOTTOM_SASH_WEIGHT_KEY = "mainview.topbottom.weight";
    /**
     * Default share, out of 1000, for the lower audit-config card: 500 splits the left column
     * evenly.
     */
    private static final int LEFT_TOP_BOTTOM_DEFAULT_WEIGHT = 500;
    /**
     * Tab data key holding the server name given to addTab; it is null for the welcome tab.
     */
    private static final String SERVER_NAME_KEY = "ServerName";

    private StatusLineMessageHandler messageHandler;
    private SashForm leftRightSashForm;
    private SashForm leftTopBottomSashForm;
    private ServersView serversTreeView;
    private AuditConfigsView auditConfigsView;
    private CardView cardView;
    private CardView auditFilesCardView;
    private TabbedView mainTabbedView;

    static {
        // Registers defaults before any constructor reads them, so a first run gets the default
        // weights.
        setDefaults();
    }

    public MainView(Composite parent, StatusLineMessageHandler messageHandler) {
        super(parent, SWT.NONE);
        this.messageHandler = messageHandler;

        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 5;
        layout.marginHeight = 0;
        this.setLayout(layout);

        cardView = new CardView(this, true);
        cardView.setLayoutData(new GridData(GridData.FILL_BOTH));

        leftRightSashForm = new SashForm(cardView, SWT.HORIZONTAL | SWT.SMOOTH);
        leftRightSashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
        leftRightSashForm.setBackground(new Color(parent.getDisplay(), 190, 211, 235));
        leftRightSashForm.setSashWidth(5);

        leftTopBottomSashForm = new SashForm(leftRightSashForm, SWT.VERTICAL | SWT.SMOOTH);
        leftTopBottomSashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
        leftTopBottomSashForm.setBackground(new Color(parent.getDisplay(), 190, 211, 235));
        leftTopBottomSashForm.setSashWidth(5);

        serversTreeView = new ServersView(leftTopBottomSashForm);

        auditFilesCardView = new CardView(leftTopBottomSashForm, true);
        auditConfigsView = new AuditConfigsView(auditFilesCardView);

        Composite rightComposite = new Composite(leftRightSashForm, SWT.BORDER);
        rightComposite.setLayout(UIUtil.createGridLayout(1, false, 3, 5, 0, 0));
        rightComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        mainTabbedView = new TabbedView(rightComposite);
        mainTabbedView.setLayoutData(new GridData(GridData.FILL_BOTH));

        addTab(new WelcomeView(), null);
        // Makes the sash the visible card of the outer card view.
        cardView.showControl(leftRightSashForm);
        int leftRightSashWeight = AMPreferenceStore.INSTANCE.getInt(LEFT_RIGHT_SASH_WEIGHT_KEY);
        // The stored value is the second pane's share of 1000 and the first pane gets the rest,
        // e.g. a stored 750 gives weights {250, 750}.
        leftRightSashForm.setWeights(new int[] { 1000 - leftRightSashWeight, leftRightSashWeight });
        int topBottomSashWeight = AMPreferenceStore.INSTANCE.getInt(LEFT_TOP_BOTTOM_SASH_WEIGHT_KEY);
        leftTopBottomSashForm.setWeights(new int[] { 1000 - topBottomSashWeight, topBottomSashWeight });

        // Registers for shutdown so that applicationClosing can save the current split weights.
        Controller.INSTANCE.addAppicationClosingListener(this);
    }

    public StatusLineMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void addMainTabbedViewListener(SelectionListener listener) {
        mainTabbedView.addSelectionListener(listener);
    }

    /**
     * The server tag is set on the current selection, so it lands on the new tab only because
     * selectLastAdded ran first.
     */
    public void addTab(TabbedViewContribution tabContrib, String serverName) {
        mainTabbedView.addTab(tabContrib, serverName);
        mainTabbedView.selectLastAdded();
        mainTabbedView.getSelection().setData(SERVER_NAME_KEY, serverName);
    }

    /**
     * Leaves the selection unchanged when no tab matches both id and server name.
     */
    public void selectTab(String id, String serverName) {
        int index = getTabIndexForServer(id, serverName);
        if (index != -1) {
            mainTabbedView.setSelection(index);
        }
    }

    public TabbedViewContribution getTabContribForServer(String id, String serverName) {
        int idx = getTabIndexForServer(id, serverName);
        if (idx == -1) {
            return null;
        }
        return (TabbedViewContribution) mainTabbedView.getItem(idx).getData("contrib");
    }

    /**
     * Disposes every tab whose server tag equals serverName; tabs with a null tag never match, and
     * equals is called on serverName itself.
     */
    public void closeServerTabs(String serverName) {
        CTabItem[] items = mainTabbedView.getItems();
        for (CTabItem item : items) {
            String name = (String) item.getData(SERVER_NAME_KEY);
            if (serverName.equals(name)) {
                item.dispose();
            }
        }
    }

    /**
     * Replaces the audit-config trees with a blank panel; showViews brings them back.
     */
    public void hideViews() {
        auditFilesCardView.showBlankPanel();
    }

    public void showViews() {
        auditFilesCardView.showControl(auditConfigsView);
    }

    public void applicationClosing() {
        // Only the second weight of each sash is saved, matching how the constructor rebuilds both
        // weights from one value.
        mainTabbedView.closeAllTabs();

        int[] sashWeights = leftRightSashForm.getWeights();
        AMPreferenceStore.INSTANCE.setValue(LEFT_RIGHT_SASH_WEIGHT_KEY, sashWeights[1]);

        sashWeights = leftTopBottomSashForm.getWeights();
        AMPreferenceStore.INSTANCE.setValue(LEFT_TOP_BOTTOM_SASH_WEIGHT_KEY, sashWeights[1]);
    }

    public ServersView getServersView() {
        return serversTreeView;
    }

    public void selectFirstServer() {
    }

    public void setAuditFilesTabbedViewModels(FacetRoot rootFacet, FacetRoot apprroleRoot) {
        auditConfigsView.setTreeViewsModel(rootFacet, apprroleRoot);
    }

    /**
     * Returns -1 when the selected tab is not a records view; otherwise returns the table's
     * selection index, which SWT also reports as -1 when no row is selected.
     */
    public int getRecordsViewSelectedIndex() {
        // the records view of the selected tab, if it is one
        TabbedViewContribution contrib = mainTabbedView.getSelectedTabContrib();
        if (!(contrib instanceof AuditRecordsView)) {
            return -1;
        }
        return ((AuditRecordsView) contrib).getRecordsTable().getSelectionIndex();
    }

    /**
     * Returns the index of the first tab whose server tag equals serverName and whose "contrib"
     * data has the given id, or -1. Every tab is expected to carry a contribution under "contrib",
     * since getId is called on it.
     */
    private int getTabIndexForServer(String id, String serverName) {
        CTabItem[] items = mainTabbedView.getItems();

        for (int i = 0; i < items.length; i++) {
            CTabItem ctabItem = items[i];
            String key = (String) ctabItem.getData(SERVER_NAME_KEY);
            TabbedViewContribution contrib = (TabbedViewContribution) ctabItem.getData("contrib");
            if (serverName.equals(key) && id.equals(contrib.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * setDefault only supplies values for keys never set, so weights saved by applicationClosing
     * take precedence.
     */
    private static void setDefaults() {
        IPreferenceStore store = AMPreferenceStore.INSTANCE;
        store.setDefault(LEFT_RIGHT_SASH_WEIGHT_KEY, LEFT_RIGHT_DEFAULT_WEIGHT);
        store.setDefault(LEFT_TOP_BOTTOM_SASH_WEIGHT_KEY, LEFT_TOP_BOTTOM_DEFAULT_WEIGHT);
    }
}
