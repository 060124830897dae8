package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.views.TabbedView;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class represents the tables and data files in use view.
 */
public class AuditConfigsView extends Composite {

    
    /** The btrieve files tree view ID. */
    public static final String BTRIEVE_TREE_ID = "BTRIEVE_TREE_ID";
    
    /** The audit tables tree view ID. */
    public static final String TABLE_TREE_ID = "TABLE_TREE_ID";

    /** The tabbed view. */
    private AuditConfigTabbedView view;
    
    /**
     * Constructor for the audit files view.
     *
     * @param parent The parent composite
     */
    public AuditConfigsView(Composite parent) {
        super(parent, SWT.BORDER);
        this.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 5));
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // Heading tool bar
        ViewToolBar headingToolBar = new ViewToolBar(this);
        headingToolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        headingToolBar.setHeadingText(
                MessageCatalog.getMsg("AuditFilesViewHeading.Text"));

        // tabbed view
        view = new AuditConfigTabbedView(this);
        view.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /** The btrieve files tree view. */
    private BtrieveFilesTreeView btrieveFilesTreeView;
    
    /** The table tree view. */
    private TablesTreeView tableTreeView;


    /**
     * Sets the models for the tree views.
     *
     * @param btrieveFilesModel the model to pass to the 'In Use Datafiles' view
     * @param tablesModel the model to pass to the 'Audited Tables' view
     */
    public void setTreeViewsModel(final FacetRoot btrieveFilesModel,
            final FacetRoot tablesModel) {
        
        /// only set the model if it hasn't already been set
        FacetRoot currentBtrieveFilesViewModel = (FacetRoot) 
            btrieveFilesTreeView.getTreeViewer().getInput();

        if (currentBtrieveFilesViewModel == null || 
                !currentBtrieveFilesViewModel.equals(btrieveFilesModel)) {
            
            btrieveFilesTreeView.getDisplay().asyncExec (
                    new Runnable () {
                        /** {@inheritDoc} */
                        public void run () {
                            btrieveFilesTreeView.setInput(btrieveFilesModel);
                            tableTreeView.setInput(tablesModel);
                        }
                    }
                );

        }
        
    }
    /**
     * The AuditFilesTabbedView.
     */
    class AuditConfigTabbedView extends TabbedView {

        /**
         * Constructor for the tabbed view.
         *
         * @param parent The parent composite
         */
        AuditConfigTabbedView(Composite parent) {
            super(parent);
            addTab(new TablesTab(this));
            addTab(new BtrieveTab(this));            
            setSelection(0);
        }

        /**
         * The first tab.
         */
        class TablesTab extends TabbedViewContribution {
            
            /**
             * Construct the tab.
             *
             * @param parentTabbedView The parent tabbed view
             */
            TablesTab(TabbedView parentTabbedView) {
                super(TABLE_TREE_ID,
                        MessageCatalog.getMsg("AuditFilesTabbedViewTables.Label"),
                        ImageBuilder.getImage("AuditTablesViewTab"), 
                        null, false);
            }
            /** {@inheritDoc} */
            public Control getControl(Composite parent) {
                tableTreeView = new TablesTreeView(parent);
                return tableTreeView;
            }
            /** {@inheritDoc} */
            public ViewToolBar getToolBar(Composite parent) {
                ViewToolBar toolBar = new ViewToolBar(parent);
                toolBar.addAction(new RefreshAuditFilesAction(
                		tableTreeView.getTreeViewer()));
                toolBar.addAction(ActionBuilder.getAction("ImportSchema"));
                return toolBar;
            }
        }

        /**
         * The BTrieve tab.
         */
        class BtrieveTab extends TabbedViewContribution {
            
            /**
             * Construct the tab.
             *
             * @param parentTabbedView The parent tabbed view
             */
            BtrieveTab(TabbedView parentTabbedView) {
                super(BTRIEVE_TREE_ID,
                        MessageCatalog.getMsg("AuditFilesTabbedViewBtrieve.Label"),
                        ImageBuilder.getImage("AuditFilesViewTab"), null, false);
            }
            /** {@inheritDoc} */
            public Control getControl(Composite parent) {
                btrieveFilesTreeView = new BtrieveFilesTreeView(parent);
                return btrieveFilesTreeView;
            }
            /** {@inheritDoc} */
            public ViewToolBar getToolBar(Composite parent) {
                ViewToolBar toolBar = new ViewToolBar(parent);
                toolBar.addAction(new RefreshAuditFilesAction(btrieveFilesTreeView.getTreeViewer()));
                return toolBar;
            }
        }
    }

}
