package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;

import java.util.Date;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Performs combo box editing on the operator column of a row in the advanced query
 * dialog term table.
 */
class TermOpEditingSupport extends ComboBoxEditingSupport {
	
	TermOpEditingSupport(TableViewer viewer) {
		super(viewer);
	}

	protected Object getValue(Object element) {
		return ((AdvancedQueryTerm)element).getOp();
	}

	protected void setValue(Object element, Object value) {
		
		AdvancedQueryTerm term = (AdvancedQueryTerm)element;
		if(term.getType() == null) {
			return;
		}
		
		if(value == null) {
			return;
		}
		
		TermOp op = (TermOp)value;
		if(op == term.getOp()) {
			return;
		}
		
		// Set the operator on the term value.
		term.setOp(op);
		
		// Update the user interface.
		getViewer().update(element, null);
		
		// Rebuild the term query contribution for the new operator.
		updateQueryContrib(term);
	}
	
	// Rebuilds the query contribution of the term for its current operator.
	private void updateQueryContrib(AdvancedQueryTerm term) {
		
		// Create the query contribution according to the type and operator
		String qc = term.getQueryContrib();
		TermOp op = term.getOp();
		switch(term.getType()) {
	
			case REC_ID: {
				Long recId = Long.parseLong(term.getValue().toString());
				qc = QueryUtil.buildRecIdQuery(recId, op);
				break;
			}
		
			case DATE: {
				Date date = (Date)term.getValue();
				qc = QueryUtil.buildDateQuery(date, op);
				break;
			}	
			
			case TIME: {
				Date time = (Date)term.getValue();
				qc = QueryUtil.buildTimeQuery(time, op);
				break;
			}
			
			case DATA_FIELD: {
				DataFieldInputComp.DataFieldValue dfv = 
						(DataFieldInputComp.DataFieldValue)term.getValue();
				qc = dfv.getQueryContrib(op);
				break;
			}
		}
		
		// Set the query contribution on the term.
		term.setQueryContrib(qc);
	}
}
