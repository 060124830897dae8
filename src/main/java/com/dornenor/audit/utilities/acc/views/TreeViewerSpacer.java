/*
 * Bordered filler composite that fills its grid cell, shows white while enabled and returns to its
 * original background when disabled.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class TreeViewerSpacer extends Composite
{
	private Color disabledColor;
	private Color enabledColor;
	
	public TreeViewerSpacer( Composite parent, int heightPixels )
	{
		super( parent, SWT.BORDER );
		// The inherited background is saved before white replaces it, so that setEnabled can
		// restore it.
		disabledColor = this.getBackground();
		enabledColor = this.getDisplay().getSystemColor( SWT.COLOR_WHITE );
		
		setLayout( UIUtil.createGridLayout(1,false,0,heightPixels,0,0) );
		setLayoutData( new GridData(GridData.FILL_BOTH) );
		setBackground( enabledColor );
	}
	
	public void setEnabled( boolean enable )
	{
		super.setEnabled( enable );
		setBackground( enable ? enabledColor : disabledColor );
	}
}
