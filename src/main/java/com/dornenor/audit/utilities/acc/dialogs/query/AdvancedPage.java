/*
 * A query builder page whose whole body is an AdvancedQueryComp. The page's query contribution is
 * whatever that component produces.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.utilities.acc.dialogs.query.advanced.AdvancedQueryComp;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AdvancedPage  extends AbstractBaseQueryBuilderPage {
    
    private AdvancedQueryComp comp;
    
    public AdvancedPage(QueryBuilderModel model) {
        super(MessageCatalog.getMsg("QueryAdvancedPage.Title"), MessageCatalog.getMsg("QueryAdvancedPageDesc.Msg"), model, "queryAdvancedPage"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    @Override
    protected String getQueryContribution() {
        return this.comp.getQueryContribution();
    }
    
    /**
     * Uses a single-column grid with no margins, so the component takes the whole page. The page
     * passes itself and the model into the component.
     */
    public Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 10));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        this.comp = new AdvancedQueryComp(composite, this, this.model);
        return composite;
    }
}
