/*
 * Builds the "did what" part of a query from three components: operations, groups and tables.
 * Before the page's contents exist, a fixed default string stands in for the whole contribution.
 * Once they exist, the non-empty contributions of the three components are joined with " and ", in
 * the order operations, groups, tables.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.GroupsComp;
import com.dornenor.audit.utilities.acc.dialogs.query.comps.OperationsComp;
import com.dornenor.audit.utilities.acc.dialogs.query.comps.TablesComp;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DidWhatPage extends AbstractBaseQueryBuilderPage {

    private static final String DEFAULT_OPS_QUERY_STRING = "( idx 10 values [ { 3 , \"BTRIEVE\" } , { 3 , \"ERRORS\" } ] )";  //$NON-NLS-1$

    private OperationsComp opsPanel;
    private GroupsComp groupsComp;
    private TablesComp tablesComp;

    DidWhatPage(QueryBuilderModel model) {
        super(MessageCatalog.getMsg("QueryDidWhatPage.Title"), MessageCatalog.getMsg("QueryDidWhatPageDesc.Msg"), model, "queryDidWhatPage"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$                 
    }

    @Override
    protected String getQueryContribution() {
        if (this.opsPanel == null) {
            // contents not created yet
            return DidWhatPage.DEFAULT_OPS_QUERY_STRING;
        }
        StringBuilder sb = new StringBuilder();

        appendContribution(this.opsPanel.getQueryContribution(), sb);
        appendContribution(this.groupsComp.getQueryContribution(), sb);
        appendContribution(this.tablesComp.getQueryContribution(), sb);
        return sb.toString();
    }

    /**
     * Empty contributions add nothing, and the separator goes in only between two non-empty parts.
     * For example, the parts "A", "" and "B" give "A and B", and the parts "", "B" give "B" with
     * no leading " and ".
     */
    private void appendContribution(final String contribution, StringBuilder sb) {
        if (sb.length() > 0 && contribution.length() > 0) {
            sb.append(" and "); //$NON-NLS-1$
        }
        sb.append(contribution);
    }

    @Override
    public Control createContents(Composite parent) {
        GridData gd;
   
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(UIUtil.createGridLayout(2, false, 0, 0, 5, 5));
   
        this.opsPanel = new OperationsComp(composite);
        this.groupsComp  = new GroupsComp(composite, this.model);

        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        this.tablesComp  = new TablesComp(composite, this.model);
        this.tablesComp.setLayoutData(gd);
   
        return composite;
    }
}
