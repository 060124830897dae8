package com.dornenor.audit.utilities.acc.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Composite which uses a stack layout that can show blank panel or one of a number of alternate
 * card views.
 * 
 *
 */
public class CardView extends Composite{
	
	private StackLayout layout = new StackLayout();
	
	/**
	 * Instance of the blank panel, can be used to occupy the view when
	 * none of the cards is relevant.
	 */
	private Composite blankPanel;
	
	
	/**
	 * 
	 * Constructor for card view.
	 * 
	 * @param parent the parent composite
	 * @param createBlankPanel flag to create a blank panel
	 */
	public CardView(Composite parent, boolean createBlankPanel){
		super(parent, SWT.NONE);
		setLayout(layout);
		if(createBlankPanel){
			blankPanel = new BlankPanel(this, SWT.NONE);
		}
	}
	
	/**
	 * Set the background colour of the blank panel for this card view
	 * @param color the color of the blank panel
	 */
	public void setBlankPanelBackground(Color color){
		if(blankPanel!=null){
			blankPanel.setBackground(color);
		}
	}
	
	/**
	 * Get the control which is visible
	 * @return the control which is above the stack or null if no control is visible.
	 */
	public Control getControl(){
		return layout.topControl;
	}
	
	/**
	 * Show the blank panel.
	 */
	public void showBlankPanel(){
		if(blankPanel!=null){
			showControl(blankPanel);
		}
	}
	
	/**
	 * Bring any control in the view to the top
	 * @param control the control to be visible.
	 */
	public void showControl(Control control){
		layout.topControl = control;
		control.getParent().layout(true, true);
	}
	
	public Control getVisibleControl(){
		return layout.topControl;
	}
	
}
