package com.dornenor.audit.utilities.acc.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Blank panel displayed when no services or objects are selected. Uses a fill layout within
 * the composite.
 * 
 *
 */
public class BlankPanel extends Composite{

	/**
	 * Construct a new blank panel.
	 * 
	 * @param parent the parent composite
	 * @param style style bits for composite
	 */
	BlankPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}
	
	

}
