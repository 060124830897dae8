/*
 * Keeps a table viewer of query terms and the caller's term list in step, fits the type and
 * operation combo choices to the selected row, and reports validity to listeners. A selection
 * change picks which term types and operations the combo editors offer. Applying a type in the
 * type editor sets a default operation, may append a blank row and revalidates. Insert and delete
 * change the list and the viewer at the same index, then reselect and revalidate, so row order in
 * the table and in the list must stay identical.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.validaters.ValidationEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

class AdvancedQueryController {
	private TableViewer tableViewer;
	private ComboBoxEditingSupport termTypeEditingSupport;
	private ComboBoxEditingSupport termOpEditingSupport;
	/**
	 * The same list object the caller passed in; table selection indexes are used directly with
	 * get and remove on it.
	 */
	private List<AdvancedQueryTerm> terms;
	private TermsValidater termsValidater;
	/**
	 * Guarded by its own monitor in add, remove and fire.
	 */
	private List<ValidStateChangedListener> listeners = new ArrayList<ValidStateChangedListener>();

	public AdvancedQueryController(TableViewer tableViewer, ComboBoxEditingSupport termTypeComboBoxEditingSupport,
			ComboBoxEditingSupport termOpEditingSupport, List<AdvancedQueryTerm> terms) {
		this.tableViewer = tableViewer;
		this.termTypeEditingSupport = termTypeComboBoxEditingSupport;
		this.termOpEditingSupport = termOpEditingSupport;
		this.terms = terms;
		tableViewer.addSelectionChangedListener(new SelectionChangedListener());
		// The listener on the type editor's cell editor drives row appending and revalidation
		// after a type is applied.
		termTypeComboBoxEditingSupport.getCellEditor(null).addListener(new CellEditorListener());
		termsValidater = new TermsValidater();
	}

	public void addValidationListener(ValidStateChangedListener listener) {
		synchronized (listeners) {
			// A listener already registered is not added twice.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	public void removeValidationListener(ValidStateChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	public void insertTerm() {
		AdvancedQueryTerm queryTerm = new AdvancedQueryTerm();
		int selectedIndex = getSelectionIndex();
		// With no selection the new term goes at the top; otherwise it takes the selected index,
		// e.g. selected row 2 puts the new term at 2 and pushes the old row to 3.
		int insertAt = selectedIndex == -1 ? 0 : selectedIndex;
		terms.add(insertAt, queryTerm);
		tableViewer.insert(queryTerm, insertAt);
		
		setSelection(queryTerm);
		validateQuery();
	}

	public void deleteTerm() {
		// The last row is never deleted, so there is always a trailing row to type into.
		if (isSelectionLastTerm() || getSelectionIndex() == -1) {
			return;
		}
		
		int index = getSelectionIndex();

		AdvancedQueryTerm term = terms.get(index);
		tableViewer.remove(term);
		terms.remove(index);

		if (terms.size() == 0) {
			return;
		}

		// Selects the row that slid into the deleted index, e.g. deleting row 1 of 3 selects what
		// was row 2.
		if (terms.size() == 1) {
			setSelection(terms.get(0));
		} else if (index > (terms.size() - 1)) {
			setSelection(terms.get(index - 1));
		} else {
			setSelection(terms.get(index));
		}
		
		// A lone untyped row is an empty query, reported invalid with a null reason instead of
		// being validated.
		if (terms.size() == 1 && terms.get(0).getType() == null) {
			fireValidationChangedEvent(false, null);
		} else {
			validateQuery();
		}
	}

	private void validateQuery() {
		TermsValidater.ValidationResult result = termsValidater.validate(terms);
		String invalidReason = result.invalidReason;
		// A row index of -1 means no row is blamed; otherwise the reason is wrapped in a catalog
		// message and the offending row is selected, which also refreshes the combo contents.
		if (result.invalidRow != -1) {
			invalidReason = MessageCatalog.getMsg("QueryAdvCompInvalidEntry.Msg", invalidReason);
			setSelection(terms.get(result.invalidRow));
		}

		fireValidationChangedEvent(result.valid, invalidReason);
	}

	private void fireValidationChangedEvent(boolean validState, String invalidReason) {
		ValidationEvent event = new ValidationEvent(this, validState, invalidReason);
		synchronized (listeners) {
			// Listeners run synchronously while the lock is held.
			for (ValidStateChangedListener listener : listeners) {
				listener.validStateChanged(event);
			}
		}
	}

	private boolean isSelectionLastTerm() {
		return getSelectionIndex() == terms.size() - 1;
	}

	/**
	 * An empty list counts as an unset last type.
	 */
	private boolean isLastTermTypeNotSet() {
		if (terms.size() == 0) {
			return true;
		}

		AdvancedQueryTerm lastTerm = terms.get(terms.size() - 1);
		return lastTerm.getType() == null;
	}

	private void setSelection(AdvancedQueryTerm item) {
		StructuredSelection structuredSelection = new StructuredSelection(item);
		tableViewer.setSelection(structuredSelection);
	}

	private int getSelectionIndex() {
		return tableViewer.getTable().getSelectionIndex();
	}

	private AdvancedQueryTerm getSelectedTerm() {
		IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
		return (AdvancedQueryTerm) sel.getFirstElement();
	}

	/**
	 * Appends only when the selected row is the last one and now has a type, keeping a single
	 * blank row after the last filled row.
	 */
	private void addTerm() {
		if (!isSelectionLastTerm()) {
			return;
		}

		if (isLastTermTypeNotSet()) {
			return;
		}
		
		AdvancedQueryTerm nextTerm = new AdvancedQueryTerm();
		terms.add(nextTerm);
		tableViewer.add(nextTerm);
		setSelection(nextTerm);
	}

	private void setOpComboContent(AdvancedQueryTerm queryTerm) {
		TermOp[] ops = AdvancedQueryComp.getTermOpsForType(queryTerm.getType());
		// A type with no operations gets NONE_OPS so the operation combo is never given null.
		if (ops == null) {
			ops = TermOp.NONE_OPS;
		}
		termOpEditingSupport.setContent(ops);
	}

	/**
	 * A row offers logical connectors only if the row before it is a query type or a close paren;
	 * the first row and rows after an untyped term do not.
	 */
	private boolean isLogicalTypeContent(int index) {
		if (index == 0) {
			return false;
		}

		AdvancedQueryTerm term = terms.get(index - 1);
		TermType type = term.getType();
		if (type == null) {
			return false;
		}
		if (type == TermType.CLOSE_PAREN) {
			return true;
		}
		return TermType.isQueryType(type);
	}

	/**
	 * Counts parens before the row, e.g. rows OPEN_PAREN then a query term give open 1 and close 0
	 * at row 2, so a close paren is offered.
	 */
	private boolean addCloseParen(int index) {
		if (index == 0) {
			return false;
		}

		int open = 0;
		int close = 0;
		for (int i = 0; i < index; i++) {
			AdvancedQueryTerm term = terms.get(i);
			if (term.getType() == TermType.OPEN_PAREN) {
				open++;
			} else if (term.getType() == TermType.CLOSE_PAREN) {
				close++;
			}
		}

		return open > close;
	}

	private List<TermType> createTypeList(TermType[] queryTypes) {
		// Two extra slots leave room for the paren entry inserted at the front afterwards.
		List<TermType> types = new ArrayList<TermType>(queryTypes.length + 2);
		for (TermType type : queryTypes) {
			types.add(type);
		}
		return types;
	}
	
	private class SelectionChangedListener implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent event) {
			int index = getSelectionIndex();
			if (index == -1) {
				return;
			}

			List<TermType> list = null;
			
			// The first row can only start an expression, so it gets an open paren plus query
			// types.
			if (index == 0) {
				list = createTypeList(TermType.QUERY_TYPES);
				list.add(0, TermType.OPEN_PAREN);
			} else {
				if (isLogicalTypeContent(index)) {
					list = createTypeList(TermType.LOGICAL_TYPES);
					if (addCloseParen(index)) {
						list.add(0, TermType.CLOSE_PAREN);
					}
				} else {
					list = createTypeList(TermType.QUERY_TYPES);
					list.add(0, TermType.OPEN_PAREN);
				}
			}
			
			if (list != null) {
				termTypeEditingSupport.setContent(list);
			}
			
			AdvancedQueryTerm selectedQueryTerm = terms.get(index);
			setOpComboContent(selectedQueryTerm);
		}
	}

	/**
	 * Sets the operation of the selected term when a term type is applied, then
	 * appends a new term and revalidates the query.
	 */
	private class CellEditorListener implements ICellEditorListener {

		@Override
		public void applyEditorValue() {
			TermType selectedItem = (TermType) termTypeEditingSupport.getSelectedItem();
			if (selectedItem == null) {
				return;
			}

			AdvancedQueryTerm selectedTerm = getSelectedTerm();
			TermOp[] ops = AdvancedQueryComp.getTermOpsForType(selectedItem);
			// The first operation listed for the chosen type becomes the term's default.
			selectedTerm.setOp(ops[0]);
			
			// Growing the table and revalidating happen only once the term actually carries a
			// type.
			if (selectedTerm.getType() != null) {
				addTerm();
				validateQuery();
			}
		}

		@Override
		public void cancelEditor() {
		}

		@Override
		public void editorValueChanged(boolean oldValidState, boolean newValidState) {
		}
	}
}
