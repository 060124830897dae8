package com.dornenor.audit.utilities.acc.util;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A convenience class that facilitates showing standard alert dialogs. It also integrates with the {@link Logger} class to help streamline the
 * task of logging and displaying errors and warnings.
 */
public class MessageDialogs {
	/**
	 * Fallback parent shell, null until init runs. internalShowDialog calls isDisposed on the
	 * parent, so init must come first whenever there may be no active shell.
	 */
	private static Shell shell;

	/**
	 * Initializes the MessageDialogs class.
	 * 
	 * @param shell
	 *          the "default" shell. The display's active shell is used as the parent for the dialog when there is one; otherwise (e.g. when no
	 *          shell is active) the supplied default shell will be used.
	 */
	public static void init(Shell shell) {
		MessageDialogs.shell = shell;
	}

	/**
	 * Shows a standard error dialog with a generic caption, unqualified class name of <code>error</code> as a message to present.
	 * 
	 * @param error
	 *          a Throwable object to examine. The human readable message that describes the error condition is presented.
	 */
	public static void showErrorDialog(Throwable error) {
		showErrorDialog(null, null, error);
	}

	/**
	 * Shows a standard error dialog with a caption, explanation and the message of <code>error</code>.
	 * 
	 * @param caption
	 *          the caption to present in the dialog title bar.
	 * @param explanation
	 *          additional information that describes condition leading to the error. This parameter can be null.
	 * @param error
	 *          a Throwable object to examine. The human readable message that describes the error condition is presented.
	 */
	public static void showErrorDialog(String caption, String explanation, Throwable error) {
		// The codes 4, 2 and 1 select error, warning and information in internalShowDialog. Any
		// other value falls through to information.
		showDialog(caption, explanation, error, 4);
	}

	/**
	 * Shows a standard error dialog with a caption and error message to present.
	 * 
	 * @param caption
	 *          the caption to present in the dialog title bar or null to use the default caption for error dialogs.
	 * @param errorMessage
	 *          a human readable message that describes the error.
	 */
	public static void showErrorDialog(String caption, String errorMessage) {
		showDialog(caption, errorMessage, null, 4);
	}

	/**
	 * Shows a standard warning dialog with a caption and warning message to present.
	 * 
	 * @param caption
	 *          the caption to present in the dialog title bar or null to use the default caption for warning dialogs.
	 * @param warningMessage
	 *          a human readable message that describes the warning.
	 */
	public static void showWarningDialog(String caption, String warningMessage) {
		showDialog(caption, warningMessage, null, 2);
	}

	/**
	 * Shows a standard information dialog with a caption and explanation to present.
	 * 
	 * @param caption
	 *          the caption to present in the dialog title bar or null to use the default caption for information dialogs.
	 * @param explanation
	 *          a human readable message to present.
	 */
	public static void showInfoDialog(String caption, String explanation) {
		showDialog(caption, explanation, null, 1);
	}

	/**
	 * Shows a standard error dialog and logs the error. The generic caption, unqualified class name of <code>error</code> as a message to present and
	 * the error's stack trace to the log file.
	 * 
	 * @param error
	 *          a Throwable object to examine. The human readable message that describes the error condition is presented.
	 */
	public static void showErrorDialogAndLog(Throwable error) {
		showErrorDialogAndLog(null, null, error);
	}

	/**
	 * Shows a standard error dialog and logs the error.
	 * 
	 * @param caption
	 *          the caption to present in the dialog title bar or null to use the default caption for error dialogs.
	 * @param explanation
	 *          additional information that describes condition leading to the error. This value can be null.
	 * @param error
	 *          a Throwable object to examine.
	 */
	public static void showErrorDialogAndLog(String caption, String explanation, Throwable error) {
		showDialog(caption, explanation, error, 4);
		// The JFace dialog blocks until the user dismisses it, so the log entry is written only
		// afterwards. If the display is already disposed, no dialog appears but the entry is still
		// logged.
		Logger.INSTANCE.logError(explanation, error);
	}

	/**
	 * Shows a standard warning dialog with a caption and warning message to present and logs the warning.
	 * 
	 * @param caption
	 *          the caption to present in the dialog title bar or null to use the default caption for warning dialogs.
	 * @param warningMessage
	 *          a human readable message that describes the warning.
	 */
	public static void showWarningDialogAndLog(String caption, String warningMessage) {
		showDialog(caption, warningMessage, null, 2);
		Logger.INSTANCE.logWarning(warningMessage);
	}

	/**
	 * This method shows the predefined dialog type with the specified caption and message explaining a Throwable.
	 * 
	 * @param caption
	 *          the dialog title bar caption or null to use the default caption for the dialog type.
	 * @param message
	 *          the message to show or null to display the error message from the associated Throwable. If that is null too, a default message
	 *          with the unqualified class name of the Throwable is displayed.
	 * @param t
	 *          the Throwable object to use for the error message. This value may be null.
	 * @param messageType
	 *          integer value indicating the dialog type to display: 1 (information), 2 (warning) or 4 (error).
	 */
	public static void showDialog(final String caption, final String message, final Throwable t, final int messageType) {
		// Display.getCurrent() is non-null only on a UI thread, where the dialog opens directly.
		// From any other thread, syncExec blocks the caller until the dialog is closed. If the
		// default display is disposed, nothing is shown.
		if (Display.getCurrent() != null) {
			internalShowDialog(getShell(), caption, message, t, messageType);
		} else {
			// Assume that the call is being made from a separate thread. Make the call synchronously in the UI thread.
			Display display = Display.getDefault();
			if (!display.isDisposed()) {
				display.syncExec(new Runnable() {
					public void run() {
						internalShowDialog(getShell(), caption, message, t, messageType);
					}
				});
			}
		}
	}

	/**
	 * Gets the active shell of the current display (or the default display if the current thread has none). If there is no active shell,
	 * the originally supplied default shell is returned.
	 * 
	 * @return the current active shell or the default shell specified during initialization.
	 */
	private static Shell getShell() {
		// The active shell is preferred, so the dialog is parented to the window the user is
		// working in. The init shell is used only when no shell is active.
		Shell theShell = shell;
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		Shell activeShell = display.getActiveShell();
		if (activeShell != null) {
			theShell = activeShell;
		}
		return theShell;
	}

	/**
	 * Opens a information (OK) dialog with a message and a toggle button. Typically the message is used to show the user a
	 * helpful tip. Including a toggle button gives the ability to turn off the tip, so it no longer displays.
	 * 
	 * @param shell
	 *          the parent shell
	 * @param title
	 *          the dialog title
	 * @param message
	 *          message for the dialog
	 * @return the state of the "don't show again" toggle when the dialog was closed
	 */
	public static boolean showMessageWithDontShowAgainToggle(Shell shell, String title, String message) {
		// The toggle starts unchecked. With no preference store or key, JFace does not persist the
		// toggle, so callers must record the returned state themselves.
		MessageDialogWithToggle mdwt = MessageDialogWithToggle.openInformation(shell, title, message, MessageCatalog.getMsg("Message.Dont.Show.Again.Dialog.Text"),
				false, null, null);
		return mdwt.getToggleState();
	}

	/**
	 * Opens a question dialog with Yes and No buttons
	 * 
	 * @param shell
	 *          the parent shell
	 * @param title
	 *          The title
	 * @param message
	 *          The message
	 * @return true for Yes button, false for No button
	 */
	public static boolean confirmYesNoQuestion(Shell shell, String title, String message) {
		return MessageDialog.openQuestion(shell, title, message);
	}

	/**
	 * Opens a question (Yes and No) dialog with a message and a toggle button. Typically the message is used to confirm an
	 * action. Including a toggle button gives the ability to turn off future confirmations.
	 * 
	 * The default value for the don't show dialog again toggle is false, meaning the message is shown every time.
	 * 
	 * @return the mdwt object for the caller to determine if the Yes or No button is pressed, and to determine if the don't show again toggle is selected
	 */
	public static MessageDialogWithToggle confirmYesNoQuestionDontShowAgainToggle(Shell shell, String title, String message) {
		// The toggle starts unchecked and nothing is persisted. Callers read the return code for
		// Yes or No and the toggle state from the returned dialog.
		MessageDialogWithToggle mdwt = MessageDialogWithToggle.openYesNoQuestion(shell, title, message, MessageCatalog.getMsg("Message.Dont.Show.Again.Dialog.Text"),
				false, null, null);
		return mdwt;
	}

	/**
	 * Opens a confirmation (OK Cancel) dialog with a message and a toggle button. Typically the message is used to confirm an
	 * action. Including a toggle button gives the ability to turn off future confirmations.
	 * 
	 * @return the mdwt object for the caller to determine if the OK or Cancel button is pressed, and to determine if the don't show again toggle is selected 
	 */
	public static MessageDialogWithToggle confirmWithDontShowAgainToggle(Shell shell, String title, String message) {
		MessageDialogWithToggle mdwt = MessageDialogWithToggle.openOkCancelConfirm(shell, title, message, MessageCatalog.getMsg("Message.Dont.Show.Again.Dialog.Text"),
				false, null, null);
		return mdwt;
	}

	/**
	 * This method shows the predefined dialog type with the specified caption and message explaining a Throwable.
	 * 
	 * @param message
	 *          the message to show or null to display the message from the specified Throwable. If that is null too, a default message with the
	 *          unqualified class name of the Throwable is used.
	 * @param t
	 *          the Throwable object to use for the error message. This value may be null.
	 * @param messageType
	 *          integer value indicating the dialog type to display: 1 (information), 2 (warning) or 4 (error).
	 */
	private static void internalShowDialog(Shell appShell, String caption, String message, Throwable t, int messageType) {
		// With no message, the throwable's text (or its cause's) is used, then a catalog default
		// naming the class. When both a message and a throwable are given, the throwable's text is
		// appended as the reason after a blank line.
		if (message == null) {
			message = getMessageFromError(t);
			if (message == null) {
				message = MessageCatalog.getMsg("Message.Default.Error.Msg", Logger.extractClassName(t));
			}
		} else if (t != null) {
			String errorText = getMessageFromError(t);
			// Append error text with message text to message provided.
			if (errorText == null) {
				errorText = Logger.extractClassName(t) + " " + MessageCatalog.getMsg("Message.Unspecified");
			}
			message = message + "\n\n" + MessageCatalog.getMsg("Message.Reason", errorText);
		}

		// The invalid-session hint is appended whichever branch built the message, including when
		// no explicit message was given.
		if (t instanceof AMException && ((AMException) t).isInvalidSession()) {
			message += "\n\n" + MessageCatalog.getMsg("Messages.Verify.Services.Running");
		}

		// A disposed parent silently drops the dialog. This is checked only after the message text
		// has been assembled.
		if (appShell.isDisposed()) {
			return;
		}

		switch (messageType) {
		case 4:
			MessageDialog.openError(appShell, caption == null ? MessageCatalog.getMsg("Message.Title.Error") : caption, message);
			break;
		case 2:
			MessageDialog.openWarning(appShell, caption == null ? MessageCatalog.getMsg("Message.Title.Warning") : caption, message);
			break;
		default:
			MessageDialog.openInformation(appShell, caption == null ? MessageCatalog.getMsg("Message.Title.Info") : caption, message);
			break;
		}
	}

	private static String getMessageFromError(Throwable t) {
		if (t == null) {
			return null; // an error isn't required to display a warning
		}
		String errorText = t.getMessage();
		// Only one level of cause is consulted. A message further down the chain is not used, and
		// null is returned.
		if (errorText == null && t.getCause() != null) {
			errorText = t.getCause().getMessage();
		}
		return errorText;
	}
}
