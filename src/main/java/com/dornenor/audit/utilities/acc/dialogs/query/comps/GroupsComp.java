package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.GroupRecord;
import com.dornenor.audit.utilities.acc.dialogs.StringListViewer;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.audit.utilities.acc.dialogs.query.TitledAllPanel;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * displays the groups in a list, optionally with "all"
 */
public class GroupsComp extends TitledAllPanel {
	private StringListViewer groupViewer;

	/**
	 * constructor; uses the appropriate defaults
	 * @param parent
	 * @param data
	 */
	public GroupsComp(Composite parent, QueryBuilderModel data) {
		this(parent, MessageCatalog.getMsg("QueryGroupComp.Title"), true, data); //$NON-NLS-1$
	}

	/**
	 * constructor
	 * @param parent the parent of the panel
	 * @param title the title of the panel
	 * @param showAllButton display the "all" button if true
	 * @param data the model data for the dialog
	 */
	public GroupsComp(Composite parent, String title, boolean showAllButton, QueryBuilderModel data) {
		super(parent, title, showAllButton, data);
	}

	/**
	 * gets the group list UI element
	 * @return the group list UI element
	 */
	public StringListViewer getViewer() {
		return groupViewer;
	}

	@Override
	protected void createContent(Composite parent) {
		groupViewer = new StringListViewer(parent, true, true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 150;
		gd.heightHint = 150;
		groupViewer.setLayoutData(gd);

		//fill the list later on the UI thread so the panel is shown first
		parent.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				populate();
			}
		});

		setEnabledAll(true);	
	}

	public String getQueryContribution() {
		if(isAllSelected()) return ""; //$NON-NLS-1$
		else return QueryUtil.buildValuesQuery(5, groupViewer.getSelectedItems());
	}

	/*
	 * populates the list of groups
	 */
	private void populate() {
		QueryBuilderModel data = (QueryBuilderModel)this.data;

		try {
			List<GroupRecord> gRecs = data.getSysInf().getGroupRecords();
			groupViewer.setItems(getGroupNames(gRecs));
		}
		catch (AMException ex) {
			MessageDialogs.showErrorDialogAndLog(ex);
		}
	}

	/*
	 * gets just the names out of the list of group records
	 */
	private String[] getGroupNames(List<GroupRecord> records) {
		String[] names = new String[records.size()];
		for(int i=0; i<names.length; i++) {
			names[i] = records.get(i).getName();
		}
		return names;
	}
}
