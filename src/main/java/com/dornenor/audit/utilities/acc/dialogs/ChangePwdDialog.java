/*
 * Asks for the current password and a new password entered twice, and submits the change for one
 * user. Each of the three fields has its own non-empty validater reporting to this dialog. Every
 * validation or veto event goes through checkComplete, which enables OK only when all three are
 * valid and the trimmed new and confirmation values match. Pressing OK calls updateUserPwd through
 * the controller's system interface. The dialog closes only if that call succeeds; otherwise it
 * stays open with an error shown.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;

import javax.security.auth.login.LoginException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog used to change a user's password. 
 *
 */
public class ChangePwdDialog extends TitleAreaDialogExt implements InputChangeListener {

	/**
	 * Hard cap on typed characters for each of the three password fields.
	 */
	private static final int MAXCHARS = 40;
	
	// The user to change the password for... 
	private String userName;
	
	private Text oldPasswordTF;
	private Text passwordTF;
	private Text confirmPasswordTF;
	private BaseTextInputValidater oldPasswordValidater;
	private BaseTextInputValidater passwordValidater;
	private BaseTextInputValidater confirmPasswordValidater;
	private Button okButton;
	
	/**
	 * Standard input ctor.
	 * 
	 * @param shell parent shell
	 * @param userName user name to change the password for.
	 */
	public ChangePwdDialog(Shell shell, String userName) {
		super(shell, "changePwdDialog");		
		this.userName = userName;
	}
	
	@Override
	protected boolean isResizable() {
		return false;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Title across top of dialog.
		setTitle(MessageCatalog.getMsg("ChangePwdDialog.Area.Title", this.userName));	
		setMessage(MessageCatalog.getMsg("ChangePwdDialog.Msg"));

        Composite composite = (Composite)super.createDialogArea(parent);
        setTitleImage(ImageBuilder.getBannerImage("ChangePwdBanner"));
        
		Composite contentPanel = new Composite(composite, SWT.NONE);		
		GridLayout layout = UIUtil.createGridLayout(2, false, 0, 0, 8, 4);
		layout.marginHeight = 15;
		layout.marginWidth = 15;
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 10;
		contentPanel.setLayout(layout);
		contentPanel.setLayoutData(new GridData(GridData.FILL_BOTH));	

		// Bind validaters...
		this.oldPasswordTF = UIUtil.createLabeledText(contentPanel, 
								MessageCatalog.getMsg("ChangePwdDialog.CurrentPwd.Label"), 30);
		// Echoing '*' hides the typed characters; the same setup is repeated for all three fields.
		this.oldPasswordTF.setEchoChar('*');
		this.oldPasswordTF.setTextLimit(MAXCHARS);
		this.oldPasswordValidater = new BaseTextInputValidater(this.oldPasswordTF);
		this.oldPasswordValidater.addValidater(new NotNullTextValidater());
		this.oldPasswordValidater.addTextChangedListener(ChangePwdDialog.this);
		
		this.passwordTF = UIUtil.createLabeledText(contentPanel, 
							MessageCatalog.getMsg("ChangePwdDialog.NewPwd.Label"), 30);
		this.passwordTF.setEchoChar('*');
		this.passwordTF.setTextLimit(MAXCHARS);
		this.passwordValidater = new BaseTextInputValidater(this.passwordTF);
		this.passwordValidater.addValidater(new NotNullTextValidater());
		this.passwordValidater.addTextChangedListener(ChangePwdDialog.this);
		
		this.confirmPasswordTF = UIUtil.createLabeledText(contentPanel, 
									MessageCatalog.getMsg("ChangePwdDialog.ConfirmPwd.Label"), 30);
		this.confirmPasswordTF.setEchoChar('*');
		this.confirmPasswordTF.setTextLimit(MAXCHARS);
		this.confirmPasswordValidater = new BaseTextInputValidater(this.confirmPasswordTF);
		this.confirmPasswordValidater.addValidater(new NotNullTextValidater());
		this.confirmPasswordValidater.addTextChangedListener(ChangePwdDialog.this);

        return composite;
	}	
		
	@Override
    protected void configureShell(Shell shell)
    {
		super.configureShell(shell);
        shell.setText(MessageCatalog.getMsg("ChangePwdDialog.Title"));
    }	
	
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		okButton = getButton(IDialogConstants.OK_ID);
		// Starts disabled so an empty form cannot be submitted before any field has been
		// validated.
		okButton.setEnabled(false);
	}
	
	@Override
	public void vetoEventOccurred(VetoEvent vEvent) {
		// A veto without a reason leaves the current message alone; checkComplete still
		// re-evaluates OK.
		if (vEvent.wasVetoed()) {
			// Veto reason will be non null if ANY one field gets vetoed
			setErrorMessage(vEvent.getVetoReason());
		}
		
		// That should fix up everything...
		checkComplete();			
	}

	// Keep track of it from a running total and only allow "ok" if everyone says valid...
	public void validationEventOccurred(ValidationEvent vEvent) {
		
		// checkComplete may immediately replace this message with the mismatch text, or clear it
		// when the form is complete.
		if (!vEvent.getValidState()) {
			setErrorMessage(vEvent.getInvalidReason());
		} else {
			setErrorMessage(null);
		}
		
		// That should fix up everything...
		checkComplete();			
	}
	
	@Override
	protected void okPressed() {
		// Disabling OK during the call keeps a second press from submitting again while the update
		// is in progress.
		okButton.setEnabled(false);
		boolean okToClose = false;
		
		try {
			AMSystemInterface amSystem = Controller.INSTANCE.getAMSystemInterface();
			// Values are trimmed here just as in checkComplete, so the passwords sent are the ones
			// that were compared.
			amSystem.updateUserPwd(this.userName, this.oldPasswordTF.getText().trim(), 
						this.passwordTF.getText().trim());			
			okToClose = true;
		} catch (AMException ex) {
			setErrorMessage(ex.getMessage());
		} catch (LoginException ex) {
			// A login failure is reported as a wrong current password instead of showing the
			// exception text.
			setErrorMessage(MessageCatalog.getMsg("ChangePwdDialog.InvalidCurrentPwd.Msg"));
		}
		
		// OK is re-enabled even after a failure so the user can correct the fields and retry.
		okButton.setEnabled(true);
		if (okToClose) {
			super.okPressed();
		}
	}
	
	private void checkComplete() {
		boolean complete = false;
		
		// The do/while(false) acts as a block that break can leave early, falling through to set
		// OK with complete still false.
		do {
			if (!this.oldPasswordValidater.isValid() || 
				!this.passwordValidater.isValid() ||
				!this.confirmPasswordValidater.isValid()) {
				// Any field that is still empty leaves the error message set by its own validation
				// event.
				break;
			}
			
			// New and confirmed passwords must match
			if (!this.passwordTF.getText().trim().equals(this.confirmPasswordTF.getText().trim())) {
				// Comparison follows trimming, so a new password of "abc " and a confirmation of
				// "abc" count as matching.
				setErrorMessage(MessageCatalog.getMsg("ChangePwdDialog.Mismatch.Msg"));
				break;
			}
			
			// Clearing here removes a stale mismatch message once the two fields agree.
			setErrorMessage(null);
			complete = true;
		} while (false);

		okButton.setEnabled(complete);
	}
}
