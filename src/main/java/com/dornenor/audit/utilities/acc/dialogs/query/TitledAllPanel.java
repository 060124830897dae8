/*
 * Builds a titled panel whose content area a subclass fills by overriding createContent, which the
 * constructor calls partway through. With showAll the panel gets a border, an "All" check box that
 * starts checked, a bold title beside it and a separator. Its content starts disabled, apart from
 * excluded controls, and toggling the box enables or disables it. Without showAll the centred
 * title spans both grid columns and the content stays enabled. Listeners learn of each toggle
 * through the selectAllChanged hook.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class TitledAllPanel extends Composite implements SelectionListener {

	private Button selectAllBtn;
	private Composite contentParent;
	/**
	 * Controls listed here keep their enabled state when the check box toggles; excludeControl can
	 * be called from inside createContent, since this list exists before the constructor body
	 * runs.
	 */
	private List<Control> excludeControls = new ArrayList<Control>();
	protected Object data;
	
	public TitledAllPanel(Composite parent, String title, boolean showAll) {
		this(parent, title, showAll, null);
	}
	
	public TitledAllPanel(Composite parent, String title, boolean showAll, Object data) {
		// A border is drawn only around panels that have the "All" check box.
		super(parent, showAll ? SWT.BORDER : SWT.NONE);
		this.data = data;
		
		GridLayout gridLayout = UIUtil.createGridLayout(2, false, 0, 5, 8, 5);
		setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		setLayoutData(gridData);
		
		if (showAll) {
			selectAllBtn = new Button(this, SWT.CHECK);
			selectAllBtn.setText(MessageCatalog.getMsg("All"));
			selectAllBtn.setSelection(true);
			selectAllBtn.addSelectionListener(this);
			GridData selectAllBtnGD = new GridData();
			selectAllBtnGD.horizontalIndent = 5;
			selectAllBtn.setLayoutData(selectAllBtnGD);
		}
		
		Label label = new Label(this, SWT.NONE);
		label.setText(title);
		label.setFont(UIUtil.getBoldFont(label));
		if (!showAll)
			label.setAlignment(SWT.CENTER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// With the check box the title takes the second column; without it the title fills both,
		// so the grid still has two columns.
		gridData.horizontalSpan = showAll ? 1 : 2;
		label.setLayoutData(gridData);	

		if (showAll) {
			Label l = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
			l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			l.setLayoutData(gridData);	
		}
		
		contentParent = new Composite(this, SWT.NONE);
		contentParent.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 5, 5));
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		contentParent.setLayoutData(gridData);
		
		// Runs before any subclass constructor body or field initializer, so a subclass field
		// assigned here must not have an initializer or it is overwritten with that value
		// afterwards.
		createContent(contentParent);
		
		// Matches the check box starting checked, so only excluded controls are usable at first.
		if (showAll)
			UIUtil.setEnabledAll(false, contentParent, excludeControls);
	}

	/**
	 * Requires a panel built with showAll, because selectAllBtn is only created then.
	 */
	public void setSelectAllButtonSelected(boolean selected) {
		selectAllBtn.setSelection(selected);
		setEnabledAll(!selected);
	}
	
	public void excludeControl(Control c) {
		excludeControls.add(c);
	}
	
	protected void selectAllChanged(boolean selected) {}
	
	protected void createContent(Composite contentParent) {}
	
	protected void setEnabledAll(boolean enabled) {
		UIUtil.setEnabledAll(enabled, contentParent);
	
	}
	
	/**
	 * Panels built without the check box always report false, so their content always counts as a
	 * restriction.
	 */
	public boolean isAllSelected() {
		return selectAllBtn != null && selectAllBtn.getSelection();
	}
	
	/**
	 * Enabling comes first so the selectAllChanged hook sees the content in its new state.
	 */
	public void widgetSelected(SelectionEvent e) {
		UIUtil.setEnabledAll(!selectAllBtn.getSelection(), contentParent, excludeControls);
		selectAllChanged(selectAllBtn.getSelection());
	}
	public void widgetDefaultSelected(SelectionEvent e) {}
}
