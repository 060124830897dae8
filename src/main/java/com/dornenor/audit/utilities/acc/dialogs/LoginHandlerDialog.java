package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import javax.security.auth.login.LoginException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Login dialog to be used for binding the variables from the user interface. Clients can use
 * instances of this class to retrieve the user entered data.
 */
public class LoginHandlerDialog extends TitleAreaDialogExt
{

    private static final int MAXCHARS = 128;

    private Button okButton;
    private Text password;
    private Text userName;
    private String passwordString;
    private String userNameString;
    private String requiredUser;
    private IAuthenticator auth;

    /**
     * Login dialog.
     * 
     * @param parentShell
     *            The parent shell.
     * @param requiredUser
     *            The required user. If this parameter is null or an empty
     *            string the client can supply any user.
     * @param auth
     *            The authenticator. It is invoked if the user presses ok and
     *            supplies the object name shown in the titles and messages.
     */
    public LoginHandlerDialog(Shell parentShell, String requiredUser,
      IAuthenticator auth)
    {
        super(parentShell, "loginDialog");
        this.requiredUser = requiredUser;
        this.auth = auth;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite compDialogArea = (Composite)super.createDialogArea(parent);

        setTitleImage(ImageBuilder.getBannerImage("LoginBanner"));

        Composite compControls = new Composite(compDialogArea, SWT.NONE);
        GridLayout layout = UIUtil.createGridLayout(2, false, 0, 0, 8, 10);
        layout.marginTop = 40;
        layout.marginBottom = 0;
        layout.marginRight = 10;
        compControls.setLayout(layout);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.CENTER;
        gd.grabExcessHorizontalSpace = true;
        compControls.setLayoutData(gd);

        userName = UIUtil.createLabeledText(compControls, MessageCatalog.getMsg("LoginDlg.UserName"), 30);
        userName.setTextLimit(MAXCHARS);
        password = UIUtil.createLabeledText(compControls, MessageCatalog.getMsg("LoginDlg.Password"), 30);
        password.setEchoChar('*');
        password.setTextLimit(MAXCHARS);

        userName.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                setErrorMessage(null);
            }
        });

        password.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                setErrorMessage(null);
            }
        });

        setTitle(MessageCatalog.getMsg("LoginDlg.Area.Title"));
        setMessage(MessageCatalog.getMsg("LoginDlg.Area.Msg", auth.getObjectName()));

        if ((requiredUser != null) && (!requiredUser.isEmpty()))
        {
            userName.setText(requiredUser);
            userName.setEditable(false);
            password.setFocus();
        }
        else
        {
            userName.setFocus();
        }

        return compDialogArea;

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(MessageCatalog.getMsg("LoginDlg.Title", auth.getObjectName()));
    }

    @Override
    protected void okPressed()
    {
        userNameString = userName.getText().trim();
        passwordString = password.getText().trim();
        boolean canProceed = false;
        try
        {
            okButton.setEnabled(false);
            auth.authenticate(new String[] { userNameString, passwordString });
            canProceed = true;
        }
        catch (LoginException e)
        {
            setErrorMessage(e.getLocalizedMessage());
        }
        catch (Exception exception)
        {
            MessageDialogs.showErrorDialogAndLog(exception);
        }

        okButton.setEnabled(true);

        if (canProceed)
        {
            super.okPressed();
        }
    }

    /**
     * Return the username entered by the user.
     * 
     * @return The user name entered by the user. Will be null if the OK
     *         button was never pressed.
     */
    public String getUserName()
    {
        return userNameString;
    }

    /**
     * Return the password entered by the user.
     * 
     * @return The password entered by the user. Will be null if the OK
     *         button was never pressed.
     */
    public String getPassword()
    {
        return passwordString;
    }
}
