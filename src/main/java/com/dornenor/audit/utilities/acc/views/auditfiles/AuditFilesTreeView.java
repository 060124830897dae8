package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.model.facets.FacetLabelProvider;
import com.dornenor.audit.utilities.acc.model.facets.FacetTreeContentProvider;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

/**
 * This class represents a tree view in the audit files view. 
 */
public abstract class AuditFilesTreeView extends Composite {

    /** The tree viewer. */
    private TreeViewer treeViewer;

    /** The tree. */
    private Tree tree;

    /** The menu manager. */
    private MenuManager menuMgr;

    /**
     * Constructor for the AuditFilesTreeView.
     * 
     * @param parent the parent composite
     * @param viewHelpContextId the context id for the help
     */
    public AuditFilesTreeView(Composite parent, String viewHelpContextId) {
        super(parent, SWT.BORDER);
        this.setLayout(UIUtil.createGridLayout(1, false, 3, 5, 5, 5));
        this.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

        treeViewer = new TreeViewer(this, SWT.H_SCROLL | SWT.V_SCROLL);
        tree = treeViewer.getTree();
        tree.setLayoutData(new GridData(GridData.FILL_BOTH));

        treeViewer.setContentProvider(new FacetTreeContentProvider());
        treeViewer.setLabelProvider(new FacetLabelProvider());

        setMenu();

        addHelpListener(new HelpListener() {
            public void helpRequested(HelpEvent e) {
                HelpProvider helpProvider 
                        = AMControlCenter.getHelpProvider();
                if (helpProvider.isHelpAvailable(viewHelpContextId)) {
                    helpProvider.showHelp(viewHelpContextId);
                }
            }
        });
    }

    /**
     * Gets the TreeViewer.
     *
     * @return The treeViewer field
     */
    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    /**
     * Add actions for the specified facet to the menu manager.
     *
     * @param facet The facet
     * @param menuMgr The menu manager
     */
    protected abstract void addActionsForFacet(Facet facet, MenuManager menuMgr);

    /**
     * Set the input of the tree viewer.
     *
     * @param layersModel The facet model
     */
    public void setInput(Object layersModel) {
        treeViewer.setInput(layersModel);
    }

    /**
     * Set the context menu on the tree.
     */
    private void setMenu() {
        if (tree != null) {
            Menu menu = getMenuManager().createContextMenu(tree);
            tree.setMenu(menu);
        }
    }

    /**
     * Returns the context menu manager. If one does not exist it is
     * created.
     *
     * @return the menu manager
     */
    private MenuManager getMenuManager() {
        if (menuMgr == null) {
            menuMgr = new MenuManager();
            menuMgr.setRemoveAllWhenShown(true);

            menuMgr.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager manager) {
                    addMenuActionsForSelection();
                }
            });

        }
        return menuMgr;
    }

    /**
     * Add menu actions for the selection in the tree viewer.
     */
    private void addMenuActionsForSelection() {
        StructuredSelection sel =
            (StructuredSelection) treeViewer.getSelection();
        addActionsForFacet((Facet) sel.getFirstElement(), menuMgr);
    }
    
}
