/*
 * Supplies the dialog body for a query term that selects tables, built on a TablesComp viewer that
 * takes the dialog model. A selection listener marks the input as completed while at least one
 * table is selected. getValue returns the viewer's selected term value, and getQueryContrib
 * returns the query text built by the TablesComp. Both read the comp field set in createContent,
 * so that method must run first.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.TablesComp;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Input component for selecting tables.
 */
public class TablesInputComp extends TermValueInputComp {
	
	private TablesComp comp;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvTables.Title");
	}

	@Override
	public Point getPreferredDialogSize() {
		return new Point(300, 450);
	}

	@Override
	public Composite createContent(Composite parent) {
		comp = new TablesComp(
			parent, MessageCatalog.getMsg("QueryAdvTablesComp.Title"), false, model
		);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(data);
		
		comp.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)comp.getViewer().getSelection(); 
				// Recomputed on every selection change, so clearing the selection sends false.
				fireCompletedChanged(selection.size() > 0);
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
		// The value comes straight from the viewer rather than from joined names, unlike the group
		// input.
		return comp.getViewer().getSelectedTermValue();
	}
}
