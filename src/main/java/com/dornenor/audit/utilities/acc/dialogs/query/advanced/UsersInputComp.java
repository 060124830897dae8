package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.UsersComp;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Input component for selecting users.
 */
public class UsersInputComp extends TermValueInputComp {
	
	private UsersComp comp;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvUsers.Title");
	}

	@Override
	public Point getPreferredDialogSize() {
		return new Point(300, 350);
	}

	@Override
	public Composite createContent(Composite parent) {
		
		comp = new UsersComp(
			parent, MessageCatalog.getMsg("QueryAdvUsersComp.Title"), false, model
		);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(data);
		
		comp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireCompletedChanged(!comp.getSelectedNames().isEmpty());
			}
		});
		
		return comp;
	}

	@Override
	public String getQueryContrib() {
		return comp.getQueryContribution();
	}

	@Override
	public Object getValue() {
		// Return the comma separated list of selected names.
		StringBuilder sb = new StringBuilder();
		List<String> names = comp.getSelectedNames();
		for(int i=0; i<names.size(); i++) {
			sb.append(names.get(i));
			if(i < names.size()-1) {
				sb.append(", ");		//$NON-NLS-1$
			}
		}
		return sb.toString();
	}
}
