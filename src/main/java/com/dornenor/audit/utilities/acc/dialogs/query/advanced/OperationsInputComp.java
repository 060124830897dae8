/*
 * Supplies the dialog body for a query term that selects operation types, built on an
 * OperationsComp viewer. A selection listener reports the input as completed exactly while the
 * viewer's structured selection is non-empty. Once the component is built, a task queued on the
 * display clears the viewer's default selections and reports the input as not completed. getValue
 * and getQueryContrib both read from the comp field, so createContent must run before either is
 * called.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.OperationsComp;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Input component for selecting operation types.
 */
public class OperationsInputComp extends TermValueInputComp {
	
	private OperationsComp comp;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvOperations.Title");
	}

	@Override
	public Point getPreferredDialogSize() {
		return new Point(400, 500);
	}

	@Override
	public Composite createContent(Composite parent) {
		comp = new OperationsComp(
			parent, MessageCatalog.getMsg("QueryAdvOperationsComp.Title"), false
		);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(data);
		
		comp.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The viewer's current selection is read rather than the event's, and it is cast
				// to a structured selection so that its size counts the chosen items.
				IStructuredSelection selection = (IStructuredSelection)comp.getViewer().getSelection(); 
				fireCompletedChanged(selection.size() > 0);
			}
		});
		
		// Clear the default selections once the component is up so that the
		// input is initially not completed.
		parent.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				// asyncExec runs this later on the UI thread, after createContent has returned and
				// the component is up, so the defaults are cleared after they have been applied.
				comp.getViewer().clearDefaultSelections();
				// False is reported directly, so the input starts not completed whether or not
				// clearing the defaults raises a selection event.
				fireCompletedChanged(false);
			}
		});
		
		return comp;
	}

	@Override
	public Object getValue() {
		return comp.getViewer().getSelectedTermValue();
	}

	@Override
	public String getQueryContrib() {
		return comp.getQueryContribution();
	}
}
