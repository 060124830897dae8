/*
 * Undoes the audit operations selected in the table viewer through the Controller's system
 * interface. Unless the user has turned it off, a Yes/No confirmation naming the first selected
 * record's operation comes first; ticking the dialog's toggle stores the dont.show.undo.confirm
 * preference so later runs skip the question. Undo failures are shown in an error dialog and
 * logged.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AuditRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for undoing operations in the audit file, i.e. reverting the data back to its
 * previous state as indicated by the current selected audit op record.
 *
 */
public class UndoOperationsAction extends Action {

	/**
	 * Table whose selection supplies the records to undo.
	 */
	private TableViewer viewer;

	public UndoOperationsAction(TableViewer viewer) {
		super(MessageCatalog.getMsg("UndoAction.Text")); //$NON-NLS-1$
		this.viewer = viewer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		boolean okToUndo = true;
		// The whole selection goes to undoOperations, but only the first record names the
		// operation in the confirmation.
		List<AuditRecord> records = ((StructuredSelection)viewer.getSelection()).toList();
		if (!AMPreferenceStore.INSTANCE.getBoolean("dont.show.undo.confirm")) { //$NON-NLS-1$
			okToUndo = doConfirm(records.get(0));
		}
		if (!okToUndo) {
			return;
		}
		try {
			Controller.INSTANCE.getAMSystemInterface().undoOperations(records);
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		}
	}

	private boolean doConfirm(AuditRecord record) {
		Shell parent = Display.getDefault().getActiveShell();
		// Maps the record's op code to an AuditOp whose text is placed in the message.
		String rawOp = AuditOp.getAuditOp(record.opCode).toString();
		MessageDialogWithToggle dialog = MessageDialogs.confirmYesNoQuestionDontShowAgainToggle(parent, 
                MessageCatalog.getMsg("UndoConfirmDialog.Title"), //$NON-NLS-1$
                MessageCatalog.getMsg("UndoConfirmDialog.Msg", rawOp)); //$NON-NLS-1$
		// The toggle is saved even when the user answers No, so later undos run without asking.
		boolean okToUndo = (dialog.getReturnCode() == IDialogConstants.YES_ID);
		if (dialog.getToggleState()) {
			AMPreferenceStore.INSTANCE.setValue("dont.show.undo.confirm", true); //$NON-NLS-1$
		}
		return okToUndo;
	}

}
