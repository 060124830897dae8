package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the components that take the value of a term in the advanced query builder. The
 * <code>TermValueInputDialog</code> shows the component and enables its OK button while the
 * component reports its input as completed.
 */
public abstract class TermValueInputComp {
	
	/** The model of the query builder; set before <code>createContent</code> is called. */
	protected QueryBuilderModel model;
	
	/** The term whose value is taken; set before <code>createContent</code> is called. */
	protected AdvancedQueryTerm term;
	
	private List<InputCompletedChangedListener> listeners = new ArrayList<InputCompletedChangedListener>();

	/**
	 * Returns the title of the dialog that shows this component.
	 */
	public abstract String getTitle();

	/**
	 * Creates the controls of this component.
	 * @param parent the composite of the dialog area, with a one column grid layout.
	 * @return the top control that was created.
	 */
	public abstract Composite createContent(Composite parent);

	/**
	 * Returns the query segment for the value that was entered.
	 */
	public abstract String getQueryContrib();

	/**
	 * Returns the value that was entered.
	 */
	public abstract Object getValue();

	/**
	 * Returns the size the dialog should have, or null for the size its contents need.
	 */
	public Point getPreferredDialogSize() {
		return null;
	}
	
	public void addInputCompletedChangedListener(InputCompletedChangedListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	public void removeInputCompletedChangedListener(InputCompletedChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Sets the model of the query builder and the term whose value is taken.
	 */
	void init(QueryBuilderModel model, AdvancedQueryTerm term) {
		this.model = model;
		this.term = term;
	}

	/**
	 * Notifies the listeners of the completed state of the input.
	 * @param completed true if a valid value was entered, false otherwise.
	 */
	protected void fireCompletedChanged(boolean completed) {
		synchronized (listeners) {
			for (InputCompletedChangedListener listener : listeners) {
				listener.inputCompletedStateChanged(completed);
			}
		}
	}
}
