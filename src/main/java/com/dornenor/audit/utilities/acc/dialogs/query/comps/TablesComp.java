/*
 * A titled panel that holds a tree of tables used to restrict a query. createContent builds the
 * TablesTreeViewer inside a spacer, feeding it the system information held by the
 * QueryBuilderModel. When the panel's all option is selected the panel adds nothing to the query;
 * otherwise the viewer supplies the clause.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.audit.utilities.acc.dialogs.query.TitledAllPanel;
import com.dornenor.audit.utilities.acc.views.TreeViewerSpacer;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class TablesComp extends TitledAllPanel {

    /**
     * Stays null until createContent runs.
     */
    private TablesTreeViewer tablesViewer;

    /**
     * Uses the catalogue title and sets requireLabelvalue to true.
     */
    public TablesComp(Composite parent, QueryBuilderModel modelData) {
        this(parent, MessageCatalog.getMsg("QueryTablesComp.Title"), true, modelData); //$NON-NLS-1$
    }
    
    public TablesComp(Composite parent, String title, boolean requireLabelvalue, QueryBuilderModel modelData) {
        super(parent, title, requireLabelvalue, modelData);

    }
    
    /**
     * @return the tablesViewer
     */
    public TablesTreeViewer getViewer() {
        return tablesViewer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createContent(Composite parent) {
        // Add simple composite for spacing
        Composite spacer = new TreeViewerSpacer(parent, 3);
        
        // The inherited data field is cast to QueryBuilderModel, so this panel must be constructed
        // with one.
        QueryBuilderModel qmc = (QueryBuilderModel) data;
        tablesViewer = new TablesTreeViewer(spacer, qmc.getSysInf());

        // Set up the layout of the TreeViewer
        GridData queryTilesTreeCompLayoutData = 
            new GridData(GridData.FILL_BOTH);   
        // The 250 by 150 hints set the tree's preferred size, while FILL_BOTH lets it grow with
        // the panel.
        queryTilesTreeCompLayoutData.widthHint = 250;
        queryTilesTreeCompLayoutData.heightHint = 150;
        tablesViewer.getTree().setLayoutData(queryTilesTreeCompLayoutData);
        
   }

    /**
     * Get contribution this panel makes to overall query
     */
    public String getQueryContribution() {
        // An empty string means this panel places no restriction on tables.
        if(this.isAllSelected()) {
            return ""; //$NON-NLS-1$
        }
        else {
            return tablesViewer.getQueryContribution();
        }
    }

}
