package com.dornenor.audit.utilities.acc.views;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Perform common functions for all AModule column label providers
 *
 */
public abstract class AMColumnLabelProvider extends ColumnLabelProvider {

	/**
	 * The column 
	 */
	protected int column;
	
	/**
	 * Create a new AMColumnLabelProvider
	 * @param column
	 */
	protected AMColumnLabelProvider(int column) {
		this.column = column;
	}
	
	@Override
	public Image getImage(Object element) {
		return null;
	}
}
