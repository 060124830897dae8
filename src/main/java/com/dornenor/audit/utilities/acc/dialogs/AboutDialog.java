package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.util.RegistryUtil;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog used to display informative product details to the user.
 *
 */
public class AboutDialog extends MessageDialog {

	/**
	 * Standard input ctor.
	 * 
	 * @param parentShell parent's shell.
	 * @param title dialog title.
	 */
	public AboutDialog(Shell parentShell, String title) {
		super(parentShell, title, null, "", MessageDialog.INFORMATION,
			  new String[] { IDialogConstants.OK_LABEL }, 0);
	}

	/**
	 * Create the message contents.
	 */
	@Override
	protected Control createMessageArea(Composite parent) {
		Image image = ImageBuilder.getImage("AppIcon64");
		if (image != null) {
			imageLabel = new Label(parent, SWT.NONE);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
		}

		Text messageTxt = new Text(parent, SWT.READ_ONLY | SWT.WRAP);
		String message = MessageCatalog.getMsg("AboutDialog.Msg", RegistryUtil.getProductVersion(), System.getProperty("java.version"));	
		messageTxt.setText(message);			
		
		return messageTxt;
	}

	@Override
	protected Point getInitialSize() {
		Point superSize = super.getInitialSize();
		
		// Expand horizontal real estate a little beyond the minimum message width.
		superSize.x = getMinimumMessageWidth() + 50;
		
		return superSize;
	}
}
