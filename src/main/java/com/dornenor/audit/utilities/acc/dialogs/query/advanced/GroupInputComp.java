/*
 * Supplies the dialog body for a query term that selects groups. createContent builds a GroupsComp
 * list that fills its parent and marks the input completed whenever at least one item is selected.
 * getValue joins the selected names for display, while getQueryContrib hands the query text over
 * to the GroupsComp. Both read the comp field that createContent sets, so createContent must run
 * first.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.GroupsComp;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Input component for selecting a group.
 */
public class GroupInputComp extends TermValueInputComp {
	
	private GroupsComp comp;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvGroup.Title");
	}

	@Override
	public Point getPreferredDialogSize() {
		return new Point(300, 350);
	}

	@Override
	public Composite createContent(Composite parent) {
		
		comp = new GroupsComp(
			parent, MessageCatalog.getMsg("QueryAdvGroupComp.Title"), false, model
		);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(data);
		
		comp.getViewer().addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Completion is recomputed from the whole selection on each event, so deselecting
				// the last item reports false again.
				fireCompletedChanged(comp.getViewer().getSelectedItems().length > 0);
			}
		});
		
		return comp;
	}

	@Override
	public Object getValue() {
		
		StringBuilder sb = new StringBuilder();
		String[] names = comp.getViewer().getSelectedItems();
		for(int i=0; i<names.length; i++) {
			sb.append(names[i]);
			// The separator goes only between names, so ["a","b","c"] gives "a, b, c" and an empty
			// selection gives "".
			if(i < names.length-1) {
				sb.append(", ");		//$NON-NLS-1$
			}
		}
		
		return sb.toString();
	}

	@Override
	public String getQueryContrib() {
		return comp.getQueryContribution();
	}
}
