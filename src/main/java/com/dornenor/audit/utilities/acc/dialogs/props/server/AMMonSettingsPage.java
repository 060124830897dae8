/*
 * Builds a property page with two numeric text fields for the server's archives-to-keep and
 * mapper-threshold settings. createPageContents lays out the fields, gives each a numeric
 * validator through the model helper, and fills them from the model. performOk writes both values
 * back to their keys. restoreDefaults puts fixed numbers into the fields and saves them at once
 * through performOk.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class AMMonSettingsPage extends AbstractBasePropertyPage {

   /**
    * Written as text by restoreDefaults, so the fields show "-1" and "1" after a restore.
    */
   private static final int ARCHIVE_TO_KEEP_DEFAULT  = -1;
   private static final int MAPPER_THRESHOLD_DEFAULT = 1;
   
   private static String ARCHIVES_TO_KEEP_HELP = MessageCatalog.getMsg ("ServerPropAmmonSettingsPageArchivesToKeepHelp.Text"); 
   private static String MAPPER_THRESHOLD_HELP = MessageCatalog.getMsg ("ServerPropAmmonSettingsPageMapperThresholdHelp.Text"); 
   
   private Text archivesToKeepTF  = null;
   private Text mapperThresholdTF = null;
   
   public AMMonSettingsPage(ServerPropModelHelper modelHelper) {
      super(modelHelper,
          MessageCatalog.getMsg ("ServerPropsAmmonSettingsPage.Title"),
          MessageCatalog.getMsg ("ServerPropsAmmonSettingsPageDesc.Text"),
          true,
	       "serverPropsAmmonSettingPage"
          );
   }
   
   @Override
   public boolean performOk() {
      // Until the page is built the fields are null and nothing has been edited, so there is
      // nothing to save.
      if (contentCreated == false) return true;

      try {
         ServerPropModelHelper model = (ServerPropModelHelper) getModel();
         // Archives-to-keep is written before mapper-threshold; an AMException from either stops
         // the save, shows and logs the error, and returns false.
         model.updateKeyValue(ConfigKey.ARCHIVES_TO_KEEP, archivesToKeepTF);
         model.updateKeyValue(ConfigKey.MAPPER_THRESHOLD, mapperThresholdTF);
         return true;
      } catch (AMException e) {
         MessageDialogs.showErrorDialogAndLog(e);
      }
      return false;
   }
   
   @Override
   protected boolean restoreDefaults() {
      archivesToKeepTF.setText(String.valueOf(ARCHIVE_TO_KEEP_DEFAULT));
      mapperThresholdTF.setText(String.valueOf(MAPPER_THRESHOLD_DEFAULT));
      // Restoring also saves, and it needs createPageContents to have built the fields first.
      return performOk();
   }
   
   @Override
   public void createPageContents(Composite parent) {
      Composite comp = new Composite(parent, SWT.NONE);
      
      comp.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
      comp.setLayoutData(new GridData(GridData.FILL_BOTH));
      
      archivesToKeepTF  = createNVTextComp(comp, ConfigKey.ARCHIVES_TO_KEEP.getPresentation(), ARCHIVES_TO_KEEP_HELP, 10);
      mapperThresholdTF = createNVTextComp(comp, ConfigKey.MAPPER_THRESHOLD.getPresentation(), MAPPER_THRESHOLD_HELP, 10);
      
      ServerPropModelHelper model = (ServerPropModelHelper) getModel();
      // Both fields get numeric validators that report back to this page.
      model.setNumericValidater(archivesToKeepTF, this);
      model.setNumericValidater(mapperThresholdTF, this);
       
      // The fields are filled from the model only after the widgets and validators are in place.
      populate();
   }

   private void populate() {
      ServerPropModelHelper model = (ServerPropModelHelper) getModel();
      archivesToKeepTF.setText(model.getKeyValue(ConfigKey.ARCHIVES_TO_KEEP));
      mapperThresholdTF.setText(model.getKeyValue(ConfigKey.MAPPER_THRESHOLD));
   }
}
