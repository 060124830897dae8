/*
 * A button-based query component whose names are the user names read from the model's init file,
 * with NAME_IDX passed to the base class.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class UsersComp extends AbstractBaseButtonComp {
	private static final int NAME_IDX = 7;

	public UsersComp(Composite parent, QueryBuilderModel data) {
		// The title comes from the message catalog, and the first flag is always true for this
		// constructor.
		super(parent, MessageCatalog.getMsg("QueryUsersComp.Title"), true, data, NAME_IDX);
	}

	public UsersComp(Composite parent, String title, boolean first, QueryBuilderModel data) {
		super(parent, title, first, data, NAME_IDX);
	}

	@Override
	protected List<String> getNames() throws AMException {
		// The data passed in is expected to be a QueryBuilderModel, and this cast depends on it.
		QueryBuilderModel model = (QueryBuilderModel) data;
		return model.getSysInf().getUserNamesInFile(model.getInitFile());
	}
}
