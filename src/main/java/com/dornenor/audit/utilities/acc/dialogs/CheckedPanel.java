/*
 * Provides a bordered panel whose top checkbox enables or disables everything in a content area
 * below a separator. Subclasses fill that area by overriding createContent. The content starts
 * disabled to match the unchecked box, and both user clicks and setSelection keep the two in step.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Utility base class for panels with a check button built in at the top that
 * enables or disables the panel's content.
 */
public class CheckedPanel extends Composite implements SelectionListener {

	private Button chkBtn;
	private Composite contentParent;

	public CheckedPanel(Composite parent, String title) {
        super(parent, SWT.BORDER);        
        setLayout(UIUtil.createGridLayout(1, false, 0, 5, 8, 5));
        setLayoutData(new GridData(GridData.FILL_BOTH));
           
        chkBtn = new Button(this, SWT.CHECK);
		chkBtn.setText(title);
		chkBtn.setSelection(false);
		chkBtn.addSelectionListener(this);
		GridData chkGD = new GridData();
		chkGD.horizontalIndent = 5;
		chkBtn.setLayoutData(chkGD);
		
		// Split the line
		Label splitter = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		splitter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		GridData sgd = new GridData(GridData.FILL_HORIZONTAL);
		sgd.horizontalSpan = 2;
		splitter.setLayoutData(sgd);		
		
		// Content comp
		contentParent = new Composite(this, SWT.NONE);
        contentParent.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 5, 5));
        contentParent.setLayoutData(new GridData(GridData.FILL_BOTH));
        // This call runs inside the superclass constructor, so an overriding createContent sees
        // its own class's fields before their initializers have run.
        createContent(contentParent);
        // Disabling after creation makes the initial content state match the unchecked checkbox.
        UIUtil.setEnabledAll(false, contentParent);
	}

	protected void createContent(Composite parent) {
	}
	
	public void setSelection(boolean selected) {
		// SWT does not fire a selection event for programmatic setSelection, so enablement has to
		// be synchronised here directly.
		chkBtn.setSelection(selected);
		UIUtil.setEnabledAll(selected, contentParent);
	}
	
	public boolean isSelected() {
		return chkBtn.getSelection();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// On a user click the checkbox has already changed, so its new state drives enablement of
		// all content.
		UIUtil.setEnabledAll(chkBtn.getSelection(), contentParent);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	
	
}
