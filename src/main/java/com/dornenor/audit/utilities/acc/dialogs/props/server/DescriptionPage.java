/*
 * Property page holding a single description text field, filled from the server held by the model
 * and focused with all its text selected both after creation and whenever the page is shown again.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DescriptionPage extends AbstractBasePropertyPage {
	private Text descriptionTF;

	public DescriptionPage(ServerPropModelHelper model) {
		super(model, "Description", "Set the server description", false, null);
	}

	@Override
	public boolean performOk() {
		// Both paths return true, so this page never fails the OK step and writes nothing back to
		// the model.
		if (contentCreated == false) {
			return true;
		}

		return true;
	}

	@Override
	protected void pageShowing() {
		descriptionTF.setFocus();
		descriptionTF.selectAll();
	}

	@Override
	public void createPageContents(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		descriptionTF = createNVTextComp(panel, "Description", null);

		populate();

		// Defer setting the focus until the page has been fully created.
		descriptionTF.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				descriptionTF.setFocus();
				descriptionTF.selectAll();
			}
		});
	}

	private void populate() {
		AMServer server = ((ServerPropModelHelper) getModel()).getServer();
		// The field is filled with the value returned by the server's getName.
		descriptionTF.setText(server.getName());
	}
}
