/*
 * Builds the query wizard page that restricts records by user, handing both the widgets and the
 * query text to a UsersComp built from the shared model in createContents.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.UsersComp;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class WhoPage extends AbstractBaseQueryBuilderPage {

	private UsersComp usersComp;
	
	public WhoPage(QueryBuilderModel model) {
		super(MessageCatalog.getMsg("QueryWhoPage.Title"), MessageCatalog.getMsg("QueryWhoPageDesc.Msg"),
				model, "queryWhoPage");
	}

	@Override
	protected String getQueryContribution() {
		// No clause before the page's contents exist or while every user is selected, so the query
		// is then unrestricted by user.
		if (usersComp == null || usersComp.isAllSelected())
			return "";
		
		return usersComp.getQueryContribution();
	}
	
	
	public Control createContents(Composite parent) {
		Composite mainPanel = new Composite(parent, SWT.NONE);
		mainPanel.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 10));
		mainPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		usersComp = new UsersComp(mainPanel, model);
		return mainPanel;
	}

}
