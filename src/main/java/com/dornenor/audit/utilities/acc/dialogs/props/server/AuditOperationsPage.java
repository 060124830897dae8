/*
 * An SWT property page that shows one checkbox per audit operation and syncs each box with the
 * enabled state of that operation's op codes under a fixed context key. When the page contents are
 * built, the boxes go into a file group and a session group, and populate loads the op records
 * into opCodeMap and sets each box from them. On OK, each box is compared with the map, and only
 * op codes whose state differs are sent to the system interface. The optional apply-to-all box
 * also pushes the default op flags to every table and marks the model as needing a restart.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.OpRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AuditOperationsPage extends AbstractBasePropertyPage {

   private static final String     CONTEXT             = "BTRIEVE";
   /**
    * Indices into this array are shared by chkButtons, SESSION_OPS_START_IDX and DEFAULT_BUTTONS,
    * so reordering it changes which box each index means.
    */
   private static final AuditOp[]  AUDTI_OPS          = new AuditOp[] {
                                                          AuditOp.INSERT, AuditOp.DELETE, AuditOp.MODITY,
                                                          AuditOp.READ, AuditOp.LOGIN_LOGOUT, AuditOp.TRANS,
                                                          AuditOp.ABORT_TRANS, AuditOp.RESET
                                                          }; //Order is important here.
   /**
    * Entries 0 to 3 (INSERT, DELETE, MODITY, READ) go in the file group, and entries 4 onward go
    * in the session group.
    */
   private static final int        SESSION_OPS_START_IDX = 4;
   /**
    * Index 3 (READ) and index 7 (RESET) are absent, so restoring defaults leaves those two
    * unchecked.
    */
   private static final int[]      DEFAULT_BUTTONS = new int[] {0, 1, 2, 4, 5, 6};  // Order is important here.
     
   private static final String FILE_OPS_GROUP_HEADING      = MessageCatalog.getMsg ("ServerPropsAuditOpsPageFileOpsHeading.Text");
   private static final String SESSION_OPS_GROUP_HEADING   = MessageCatalog.getMsg ("ServerPropsAuditOpsPageSessionOpsHeading.Text");
   private static final String FILE_OPS_HELP_TEXT          = MessageCatalog.getMsg ("ServerPropAuditOpsPageFileHelp.Text");
   private static final String SESSION_OPS_HELP_TEXT       = MessageCatalog.getMsg ("ServerPropAuditOpsPageSessionHelp.Text");
   private static final String APPLY_ALL_BTN_LABEL         = MessageCatalog.getMsg ("ServerPropsAuditOpsPageApplyAllBtn.Label");
   private static final String APPLY_ALL_HELP_TEXT         = MessageCatalog.getMsg ("ServerPropsAuditOpsPageApplyAllHelp.Text");
   
   private Button[]     chkButtons;
   private Button       applyToAllChkButton;
   /**
    * Keyed by op code and filled by populate; update flips entries here so that a later OK only
    * sends real differences.
    */
   private Map<Integer, OpRecord> opCodeMap = new HashMap<Integer, OpRecord>();
   
   public AuditOperationsPage(ServerPropModelHelper modelHelper) {
      super(modelHelper,
            MessageCatalog.getMsg ("ServerPropsAuditOpsPage.Title"),
            MessageCatalog.getMsg ("ServerPropsAuditOpsPageDesc.Text"),
            true,
            "serverPropsAuditOpsPage"
            );

      // Only the array is sized here; its buttons are created in createPageContents.
      chkButtons = new Button[AUDTI_OPS.length];
   }

   @Override
   public boolean performOk() {
      // If the page was never shown, the buttons do not exist, so OK is accepted without sending
      // anything.
      if (contentCreated == false) return true;

      try {
         // Each op may cover several op codes; update compares each one separately.
         for (int i = 0; i < AUDTI_OPS.length; i++) {
            update(chkButtons[i].getSelection(), AUDTI_OPS[i]);
         }
         
         // This runs after the per-op updates and sends AuditOp's default flags, not the current
         // checkbox states.
         if (applyToAllChkButton.getSelection()) {
            applyToAllTableConfigRecords();
            
            ((ServerPropModelHelper)getModel()).setRequiresRestart();
         }
         
         return true;
      } catch (AMException e) {
         // A failure shows and logs the error, and returning false keeps the page open; op codes
         // sent before the failure are not reverted.
         MessageDialogs.showErrorDialogAndLog(e);
      }
      return false;
   }
   
   @Override
   protected boolean restoreDefaults() {
      // All boxes are cleared first so that only the DEFAULT_BUTTONS indices end up checked.
      for(Button b : chkButtons){
         b.setSelection(false);
      }
      
      for (int index : DEFAULT_BUTTONS) {
         chkButtons[index].setSelection(true);
      }
      
      // Defaults are written to the system immediately rather than waiting for OK.
      return performOk();
   }
   
   @Override
   public void createPageContents(Composite parent) {
      Group fileGroup = new Group(parent, SWT.NONE);
      fileGroup.setText(FILE_OPS_GROUP_HEADING);
      fileGroup.setLayout(UIUtil.createGridLayout(2, true, 8, 8, 10, 10));
      fileGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // The two-column grid puts the four file-op boxes in two rows, so the apply-all box starts a
      // new row.
      for (int i = 0; i < SESSION_OPS_START_IDX; i++) {
         chkButtons[i] = new Button(fileGroup, SWT.CHECK);
         chkButtons[i].setText(AUDTI_OPS[i].toString());
      }
      
      registerHelpText(fileGroup, FILE_OPS_HELP_TEXT);
      
      applyToAllChkButton = new Button(fileGroup, SWT.CHECK);
      applyToAllChkButton.setText(APPLY_ALL_BTN_LABEL);
      GridData g = new GridData();
      g.horizontalIndent = 10;
      applyToAllChkButton.setLayoutData(g);
      registerHelpText(applyToAllChkButton, APPLY_ALL_HELP_TEXT);
      
      Group sessionGroup = new Group(parent, SWT.NONE);
      sessionGroup.setText(SESSION_OPS_GROUP_HEADING);
      sessionGroup.setLayout(UIUtil.createGridLayout(2, true, 8, 8, 10, 10));
      sessionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      for (int i = SESSION_OPS_START_IDX; i < AUDTI_OPS.length; i++) {
         chkButtons[i] = new Button(sessionGroup, SWT.CHECK);
         chkButtons[i].setText(AUDTI_OPS[i].toString());
         
         // The box is disabled and checked at creation, but populate then resets its selection
         // from the stored op state.
         if (AUDTI_OPS[i] == AuditOp.LOGIN_LOGOUT) {
            chkButtons[i].setEnabled(false);
            chkButtons[i].setSelection(true);
         }
      }
      
      registerHelpText(sessionGroup, SESSION_OPS_HELP_TEXT);
      
      // Must run after every button exists, because setButtonSelection indexes chkButtons.
      populate();
   }
   
   private void applyToAllTableConfigRecords() throws AMException {      
      short defaultOpFlags = AuditOp.getDefaultOps();
            
      AMSystemInterface amSys = Controller.INSTANCE.getAMSystemInterface();
      amSys.updateAllTabStatuses(defaultOpFlags);
   }
   
   /**
    * Returns true if any op code was changed, though performOk ignores the result. For example, if
    * an op has codes a and b, with a enabled and b disabled, and selected is true, only b is
    * updated and sent.
    */
   private boolean update(boolean selected, AuditOp op) throws AMException {
      AMSystemInterface amSys = Controller.INSTANCE.getAMSystemInterface();
      boolean changesMade = false;
      
      int[] opCodes = op.getOpCodes();
      for (int i = 0; i < opCodes.length; i++) {
         // Op codes with no record for this context are skipped.
         if (opCodeMap.get(opCodes[i]) == null) continue;
         if (opCodeMap.get(opCodes[i]).isEnabled() != selected) {
            changesMade = true;
            opCodeMap.get(opCodes[i]).setEnabled(selected);
            amSys.enableOpCode(CONTEXT, opCodes[i], selected);
         }
      }
      
      return changesMade;
   }
   
   private void populate() {
      List<OpRecord> opRecs;

      try {
         // If a code appears twice, the later record replaces the earlier one in the map. On
         // error, the boxes keep the state they had at creation.
         opRecs = Controller.INSTANCE.getAMSystemInterface().getOpRecordsForKey(CONTEXT);
         for (OpRecord rec : opRecs)
            opCodeMap.put(Integer.valueOf(rec.getOpCode()), rec);

         for (int i = 0; i < AUDTI_OPS.length; i++) {
            setButtonSelection(i);
         }
      } catch (AMException x) {
         MessageDialogs.showErrorDialog(x);
      }
   }
   
   /**
    * A box is checked if any one of its op's codes is enabled; unlike update, this expects every
    * such code to be present in opCodeMap.
    */
   private void setButtonSelection(int index) {
      AuditOp  op;
      int[]    opCodes;
      boolean  selected;

      op = AUDTI_OPS[index];
      opCodes = op.getOpCodes();
      selected = false;
      for (int i = 0; i < opCodes.length; i++) {
         if (opCodeMap.get(opCodes[i]).isEnabled()) {
            selected = true;
            break;
         }
      }
      chkButtons[index].setSelection(selected);
   }
}
