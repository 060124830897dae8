package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * lets the user select the machines from the initialization file
 */
public class MachinesComp extends AbstractBaseButtonComp {
	private static final int MACHINE_IDX = 8;

	/**
	 * constructor
	 * @param parent
	 * @param data
	 */
	public MachinesComp(Composite parent, QueryBuilderModel data) {
		super(parent, MessageCatalog.getMsg("QueryMachinesComp.Title"), true, data, MACHINE_IDX); //$NON-NLS-1$
	}

	/**
	 * constructor
	 * @param parent
	 * @param title
	 * @param showAllButton
	 * @param data
	 */
	public MachinesComp(Composite parent, String title, boolean showAllButton, QueryBuilderModel data) {
		super(parent, title, showAllButton, data, MACHINE_IDX);
	}

	@Override
	protected List<String> getNames() throws AMException {
		QueryBuilderModel data = (QueryBuilderModel)this.data;
		return data.getSysInf().getMachineNamesInFile(data.getInitFile());
	}
}
