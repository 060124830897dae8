/*
 * Builds a resizable dialog that adds users to and removes users from the current server, beside a
 * list of that server's users fetched once in the constructor. The fetched list, currentUsers, is
 * shared by the delete list, the duplicate check on the user-name field and the create and delete
 * handlers, which each update it after a successful server call. Three text validators report to
 * this dialog through the InputChangeListener callbacks, and each callback ends in checkComplete,
 * which enables the create button only when all fields are valid and both passwords match. Create
 * first asks whether to grant admin rights, then calls the server. Delete strips the admin marker
 * from the chosen entry and refuses to remove the logged-in user.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.NoteComp;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Provides operations to create and delete users from the current Audit Server.
 */
public class UserAdminDialog extends TitleAreaDialogExt implements InputChangeListener  {

	/**
	 * Appended to the names of users with admin rights in the list and stripped again by
	 * doDeleteUsers before the name is used; for example "alice" with admin rights shows as "alice
	 * *".
	 */
	private static final String ADMIN_INDICATE = " *";
	/**
	 * These limits are applied with setTextLimit, so the fields refuse longer input instead of
	 * reporting it as invalid.
	 */
	private static final int MAX_USERNAME_CHARS = 20;
	private static final int MAX_PWD_CHARS = 40;
	private Text userNameTF;
	private Text passwordTF;
	private Text confirmPasswordTF;
	private Button createBtn;
	private Button deleteBtn;
	private StringListViewer userListViewer;
	/**
	 * Server users as loaded by the constructor. UserNameTextValidater reads it for duplicate
	 * checks, and it is updated locally after each successful create or delete without fetching
	 * again from the server.
	 */
	private List<User> currentUsers;
	private BaseTextInputValidater userNameValidater;
	private BaseTextInputValidater passwordValidater;
	private BaseTextInputValidater confirmPasswordValidater;
	
	/**
	 * Constructs the dialog.
	 * @param parent parent shell
	 */
	public UserAdminDialog(Shell parent) throws AMException {
		// getUsers can throw AMException, and the constructor passes it on to the caller, so no
		// usable dialog results when the list cannot be loaded.
		super(parent, "userAdminDialog");
		currentUsers = Controller.INSTANCE.getAMSystemInterface().getUsers();
	}
	
	/**
	 * A veto shows its reason in the title area. checkComplete runs in either case and can then
	 * replace that text with the mismatch message, or clear it when all fields pass.
	 */
	@Override
	public void vetoEventOccurred(VetoEvent event) {
		if (event.wasVetoed()) {
			setErrorMessage(event.getVetoReason());
		}
		checkComplete();	
	}
	
	/**
	 * Shows the changed field's reason, or clears the message once that field becomes valid, then
	 * re-evaluates the create button through checkComplete.
	 */
	@Override
	public void validationEventOccurred(ValidationEvent event) {
		if (event.getValidState()) {
			setErrorMessage(null);
		} else {
			setErrorMessage(event.getInvalidReason());
		}
		checkComplete();	
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(MessageCatalog.getMsg("UserAdminDialog.Area.Title"));
		setMessage(MessageCatalog.getMsg("UserAdminDialog.Area.Msg"));
		Composite contents = (Composite) super.createDialogArea(parent);
		setTitleImage(ImageBuilder.getBannerImage("UserManageBanner"));

		// Two columns put the create group and the delete group side by side, so the note, as the
		// third child, wraps to the next row.
		Composite client = new Composite(contents, SWT.NONE);
		// The margin and spacing values set just below replace whatever the helper put in those
		// fields.
		GridLayout layout = UIUtil.createGridLayout(2, false, 0, 0, 8, 4);
        layout.marginHeight = 15;
        layout.marginWidth = 15;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 10;
        client.setLayout(layout);
        client.setLayoutData(new GridData(GridData.FILL_BOTH));

		createNewUserGroup(client);
		createDeleteUserGroup(client);
		new NoteComp(client, MessageCatalog.getMsg("UserAdminDialogNote.Msg"), false);
 		return contents;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Close is the only bar button and uses OK_ID, so there is no cancel path: the group
		// buttons apply each change to the server immediately, not on close.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The title is formatted with the current server's name, so the context must have a
		// current server before the dialog is shown.
		shell.setText(MessageCatalog.getMsg("UserAdminDialog.Title", Controller.INSTANCE.getContext().getCurrentServer().getName()));
		shell.setImage(ImageBuilder.getImage("AppIcon16"));
	}

	 @Override
	 protected void okPressed() {
		 super.okPressed();
	 }
	 
	private void createNewUserGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);	 
		group.setText(MessageCatalog.getMsg("UserAdminDialogCreateUserHeading.Label"));
		group.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 10, 3));
		group.setLayoutData(new GridData(GridData.FILL_VERTICAL));	
	
		// Each field gets its own BaseTextInputValidater that reports back to this dialog. The
		// name field uses UserNameTextValidater, so an existing name is rejected as it is typed.
		userNameTF = UIUtil.createLabeledText(group, MessageCatalog.getMsg("LoginDlg.UserName"), 30);
		userNameTF.setTextLimit(MAX_USERNAME_CHARS);
		userNameValidater = new BaseTextInputValidater(userNameTF);
		userNameValidater.addValidater(new UserNameTextValidater());
		userNameValidater.addTextChangedListener(this);
		
		passwordTF = UIUtil.createLabeledText(group, MessageCatalog.getMsg("LoginDlg.Password"), 30);
		passwordTF.setEchoChar('*');
		passwordTF.setTextLimit(MAX_PWD_CHARS);
		passwordValidater = new BaseTextInputValidater(passwordTF);
		passwordValidater.addValidater(new NotNullTextValidater());
		passwordValidater.addTextChangedListener(this);

		confirmPasswordTF = UIUtil.createLabeledText(group, MessageCatalog.getMsg("UserAdminDialogConfirmPwdTxt.Label"), 30);
		confirmPasswordTF.setEchoChar('*');
		confirmPasswordTF.setTextLimit(MAX_PWD_CHARS);
		confirmPasswordValidater = new BaseTextInputValidater(confirmPasswordTF);
		confirmPasswordValidater.addValidater(new NotNullTextValidater());
		confirmPasswordValidater.addTextChangedListener(this);
	
		createBtn = new Button(group, SWT.PUSH);
		createBtn.setText(MessageCatalog.getMsg("UserAdminDialogCreateUserBtn.Label"));
		// Starts disabled; only checkComplete enables it, once all three fields validate and the
		// passwords agree.
		createBtn.setEnabled(false);
		GridData gridData = UIUtil.setDialogButtonSize(createBtn);
		gridData.verticalIndent = 5;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.CENTER;
		createBtn.setLayoutData(gridData);
		createBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The admin question comes after the press and before the server call; answering
				// No creates an ordinary user rather than cancelling.
				boolean isAdmin = checkForAdminRightsGranted(createBtn.getShell());
				doCreateUser(isAdmin);
			}
		});
	}

	/**
	 * Trimmed passwords are compared, as doCreateUser also sends the trimmed value, so "secret "
	 * and "secret" count as equal. While any validator fails, the current error message is left as
	 * is and the button is disabled.
	 */
	private void checkComplete() {
		boolean doneEnable = false;
		if (userNameValidater.isValid() && passwordValidater.isValid() && confirmPasswordValidater.isValid()) {
			if (!passwordTF.getText().trim().equals(confirmPasswordTF.getText().trim())) {
				setErrorMessage(MessageCatalog.getMsg("UserAdminDialogPwdMismatch.Msg"));			
			}else {
				setErrorMessage(null);
				doneEnable = true;
			}
		}
		createBtn.setEnabled(doneEnable);
	}

	private void createDeleteUserGroup(Composite parent) {
		Group group = new Group(parent, SWT.NONE);	 
		group.setText(MessageCatalog.getMsg("UserAdminDialogDeleteUserHeading.Label"));
		group.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 10, 3));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));	
	
		userListViewer = new StringListViewer(group, false, true);
		userListViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		// List entries carry the admin suffix, so they are not plain user names.
		for (User user : currentUsers) {
			userListViewer.addItem(user.getName() + (user.hasAdminRights() ? ADMIN_INDICATE : ""));
		}
		userListViewer.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String[] items = userListViewer.getSelectedItems();
				// Delete is enabled only while something is selected, which lets doDeleteUsers
				// read the first selected item without checking for an empty array.
				deleteBtn.setEnabled(items.length > 0);
			}
		});
		deleteBtn = new Button(group, SWT.PUSH);
		deleteBtn.setText(MessageCatalog.getMsg("UserAdminDialogDeleteUserBtn.Label"));	
		deleteBtn.setEnabled(false);
		GridData gridData = UIUtil.setDialogButtonSize(deleteBtn);
		gridData.verticalIndent = 5;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.CENTER;
		deleteBtn.setLayoutData(gridData);
		deleteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doDeleteUsers();
			}
		});
	}

	/**
	 * On a server failure the error is shown and logged, and neither currentUsers nor the list
	 * changes. resetControls runs in both cases, so the typed values are cleared even after a
	 * failed create.
	 */
	private void doCreateUser(boolean adminRightsGranted) {
 		String userName = userNameTF.getText().trim();
		String password = passwordTF.getText().trim();
		
		// Create server-side
		User user = new User(userName, adminRightsGranted);
		try {
			Controller.INSTANCE.getAMSystemInterface().addUser(user, password);
			// Adding the name to currentUsers makes the name validator reject it from now on.
			currentUsers.add(new User(userName, adminRightsGranted));
 			userListViewer.addItem(userName + (adminRightsGranted ? ADMIN_INDICATE : ""));
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		}
		resetControls();
	}

	private void doDeleteUsers() {
		String selection = userListViewer.getSelectedItems()[0];	// Only the first selected item is handled.
		// Removing the suffix turns for example "alice *" back into "alice" before it is compared
		// and sent to the server.
		if (selection.endsWith(ADMIN_INDICATE)) {
			selection = selection.substring(0, selection.length() - ADMIN_INDICATE.length());
		}
		// The comparison ignores case, so the logged-in user cannot be removed under any
		// capitalisation of the name; only an info message is shown and nothing changes.
		if (selection.equalsIgnoreCase(Controller.INSTANCE.getContext().getCurrentUser().getName())) {
			MessageDialogs.showInfoDialog(MessageCatalog.getMsg("UserAdminDialogDeleteCurrentUserDialog.Title"), MessageCatalog.getMsg("UserAdminDialogDeleteCurrentUserDialog.Msg"));
			return;
		}
		try {
			// The User is rebuilt from the displayed name with admin rights set to false; the
			// user's actual rights are not looked up.
			User user = new User(selection, false);
			Controller.INSTANCE.getAMSystemInterface().removeUser(user);
			// Dropping the matching entries frees the name for the create validator. The list
			// entry goes only after the server call succeeds.
			for (Iterator<User> iter = currentUsers.iterator(); iter.hasNext(); ) {
				if (iter.next().getName().equals(selection)) {
					iter.remove();
				}
			}
			userListViewer.removeSelectedItem();
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		}
		// Disabled after either outcome, so a new selection event is needed to enable it again.
		deleteBtn.setEnabled(false);
	}
	
	/**
	 * Resets the controls after use.
	 */
	private void resetControls() {
		// The error message and button state are reset after the fields are cleared, so the dialog
		// ends with no message and create disabled, whatever events the clearing produced.
		userNameTF.setText("");
		passwordTF.setText("");
		confirmPasswordTF.setText("");
		setErrorMessage(null);
		createBtn.setEnabled(false);
	}
	
	// Asks whether the new user gets admin rights. Returns true if approved.
	private  boolean checkForAdminRightsGranted(Shell parent) {
		return MessageDialog.openQuestion(parent, MessageCatalog.getMsg("UserAdminDialogGrantAdminDialog.Title"), MessageCatalog.getMsg("UserAdminDialogGrantAdminDialog.Msg"));
	}

	/**
	 * Enforces the following rules for a username :
	 *  - non-null
	 *  - does not already exist
	 */
	class UserNameTextValidater extends NotNullTextValidater {
		@Override
		public boolean isValid(String text) {
			// Input the parent rejects fails here without the duplicate check.
			if (!super.isValid(text)) {
				return false;
			}
			
			boolean isUnique = true;
			User user;
			// The match ignores case, so "Alice" is rejected when "alice" exists. On success a
			// null reason is set, which clears an earlier duplicate message.
			for (Iterator<User> iter = currentUsers.iterator(); iter.hasNext(); ) {
				user = iter.next();
				if (user.getName().equalsIgnoreCase(text)) {
					isUnique = false;
					break;
				}
			}
			setInvalidReason(isUnique ? null : MessageCatalog.getMsg("UserAdminDialogUserExists.Msg"));
			return isUnique;
		}
	}

}
