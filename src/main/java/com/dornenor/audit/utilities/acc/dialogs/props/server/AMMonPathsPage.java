/*
 * Builds a property page of seven text fields that show and edit the server's path settings, each
 * tied to one ConfigKey. createPageContents lays out the fields, gives each a not-null validator
 * through the model helper, and fills them from the model. performOk writes each field back to its
 * key. restoreDefaults puts fixed default paths, passed through the model's replaceHostname, into
 * the fields and saves them at once through performOk. The Text fields are the state these methods
 * share, and they stay null until createPageContents has run.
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

public class AMMonPathsPage extends AbstractBasePropertyPage {

   /**
    * Help texts are loaded from the message catalog once, when the class is first used, and are
    * shown next to the matching field.
    */
   private static final String ARCHIVE_PATH_HELP    = MessageCatalog.getMsg ("ServerPropAmmonPathsPageArchivePathHelp.Text");
   private static final String COMPRESS_PATH_HELP   = MessageCatalog.getMsg ("ServerPropAmmonPathsPageCompressPathHelp.Text");
   private static final String CONFIG_PATH_HELP     = MessageCatalog.getMsg ("ServerPropAmmonPathsPageConfigPathHelp.Text");
   private static final String EMPTY_PATH_HELP      = MessageCatalog.getMsg ("ServerPropAmmonPathsPageEmptyPathHelp.Text");
   private static final String LOG_PATH_HELP        = MessageCatalog.getMsg ("ServerPropAmmonPathsPageLogPathHelp.Text");
   private static final String ROOT_PATH_HELP       = MessageCatalog.getMsg ("ServerPropAmmonPathsPageRootPathHelp.Text");
   private static final String VIEW_PATH_HELP       = MessageCatalog.getMsg ("ServerPropAmmonPathsPageViewPathHelp.Text");
   
   /**
    * Default paths used only by restoreDefaults; the config, log and view defaults are the same
    * string.
    */
   private static final String DEFAULT_ARCHIVE_PATH  = "\\\\*\\PVSWAUDIT\\arch\\";
   private static final String DEFAULT_COMPRESS_PATH = "\\\\*\\PVSWAUDIT\\comp\\";
   private static final String DEFAULT_CONFIG_PATH   = "\\\\*\\PVSWAUDIT\\data\\";
   private static final String DEFAULT_EMPTY_PATH    = "\\\\*\\PVSWAUDIT\\empty\\";
   private static final String DEFAULT_LOG_PATH      = "\\\\*\\PVSWAUDIT\\data\\";
   private static final String DEFAULT_ROOT_PATH     = "\\\\*\\PVSWAUDIT\\";
   private static final String DEFAULT_VIEW_PATH     = "\\\\*\\PVSWAUDIT\\data\\";
   
   /**
    * Each field is set in createPageContents and is read by performOk, restoreDefaults, populate
    * and pageShowing.
    */
   private Text archivePathTF    = null;
   private Text compressPathTF   = null;
   private Text configPathTF     = null;
   private Text emptyPathTF      = null;
   private Text logPathTF        = null;
   private Text rootPathTF       = null;
   private Text viewPathTF       = null;
   
   public AMMonPathsPage(ServerPropModelHelper modelHelper) {
      super(modelHelper,
            MessageCatalog.getMsg ("ServerPropAmmonPathsPage.Title"),
            MessageCatalog.getMsg ("ServerPropAmmonPathsPageDesc.Text"),
            true,
            "serverPropsAmmonPathsPage"
            );
   }
   
   @Override
   public boolean performOk() {
      // If the page was never built, the fields are still null and hold no edits, so there is
      // nothing to save and the page reports success.
      if (contentCreated == false) return true;
      
      try {
         ServerPropModelHelper model = (ServerPropModelHelper) getModel();
         // Keys are written in this fixed order; the first AMException skips the rest, shows and
         // logs the error, and makes the method return false.
         model.updateKeyValue(ConfigKey.ARCHIVE_PATH, archivePathTF);
         model.updateKeyValue(ConfigKey.COMPRESS_PATH, compressPathTF);
         model.updateKeyValue(ConfigKey.CONFIG_PATH, configPathTF);
         model.updateKeyValue(ConfigKey.EMPTY_PATH, emptyPathTF);
         model.updateKeyValue(ConfigKey.LOG_PATH, logPathTF);
         model.updateKeyValue(ConfigKey.ROOT_PATH, rootPathTF);
         model.updateKeyValue(ConfigKey.VIEW_PATH, viewPathTF);
         
         return true;
      } catch (AMException e) {
         MessageDialogs.showErrorDialogAndLog(e);
      }
      return false;
   }
   
   @Override
   protected boolean restoreDefaults() {
      ServerPropModelHelper model = (ServerPropModelHelper) getModel();
      // Each default goes through the model's replaceHostname before display, and the fields must
      // already exist, so this relies on createPageContents having run.
      archivePathTF.setText(model.replaceHostname(DEFAULT_ARCHIVE_PATH));
      compressPathTF.setText(model.replaceHostname(DEFAULT_COMPRESS_PATH));
      configPathTF.setText(model.replaceHostname(DEFAULT_CONFIG_PATH));
      emptyPathTF.setText(model.replaceHostname(DEFAULT_EMPTY_PATH));
      logPathTF.setText(model.replaceHostname(DEFAULT_LOG_PATH));
      rootPathTF.setText(model.replaceHostname(DEFAULT_ROOT_PATH));
      viewPathTF.setText(model.replaceHostname(DEFAULT_VIEW_PATH));
      // Saving straight away makes restore-defaults also a store, and its result is whatever
      // performOk returns.
      return performOk();
   }
   
   @Override
   public void createPageContents(Composite parent) {
      Composite comp = new Composite(parent, SWT.NONE);
      
      // A two-column grid that fills the parent; each createNVTextComp call adds one row to it.
      comp.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
      comp.setLayoutData(new GridData(GridData.FILL_BOTH));
      
      archivePathTF    = createNVTextComp(comp, ConfigKey.ARCHIVE_PATH.getPresentation(), ARCHIVE_PATH_HELP);
      compressPathTF   = createNVTextComp(comp, ConfigKey.COMPRESS_PATH.getPresentation(), COMPRESS_PATH_HELP);
      configPathTF     = createNVTextComp(comp, ConfigKey.CONFIG_PATH.getPresentation(), CONFIG_PATH_HELP);
      emptyPathTF      = createNVTextComp(comp, ConfigKey.EMPTY_PATH.getPresentation(), EMPTY_PATH_HELP);
      logPathTF        = createNVTextComp(comp, ConfigKey.LOG_PATH.getPresentation(), LOG_PATH_HELP);
      rootPathTF       = createNVTextComp(comp, ConfigKey.ROOT_PATH.getPresentation(), ROOT_PATH_HELP);
      viewPathTF       = createNVTextComp(comp, ConfigKey.VIEW_PATH.getPresentation(), VIEW_PATH_HELP);
     
      ServerPropModelHelper model = (ServerPropModelHelper) getModel();
      // Each field gets a not-null validator that reports back to this page, so the page can react
      // when a path is left empty.
      model.setNotNullValidater(archivePathTF, this);
      model.setNotNullValidater(compressPathTF, this);
      model.setNotNullValidater(configPathTF, this);
      model.setNotNullValidater(emptyPathTF, this);
      model.setNotNullValidater(logPathTF, this);
      model.setNotNullValidater(rootPathTF, this);
      model.setNotNullValidater(viewPathTF, this);
      
      // Filling the fields last means they show the model's current values once the widgets and
      // validators exist.
      populate();
   }
   
   private void populate() {
      ServerPropModelHelper model = (ServerPropModelHelper) getModel();
      archivePathTF.setText(model.getKeyValue(ConfigKey.ARCHIVE_PATH));
      compressPathTF.setText(model.getKeyValue(ConfigKey.COMPRESS_PATH));
      configPathTF.setText(model.getKeyValue(ConfigKey.CONFIG_PATH));
      emptyPathTF.setText(model.getKeyValue(ConfigKey.EMPTY_PATH));
      logPathTF.setText(model.getKeyValue(ConfigKey.LOG_PATH));
      rootPathTF.setText(model.getKeyValue(ConfigKey.ROOT_PATH));
      viewPathTF.setText(model.getKeyValue(ConfigKey.VIEW_PATH));
   }
   
   @Override
   protected boolean supportsDefaults() {
      // Tells the base page that restoreDefaults has values to offer for this page.
      return true;
   }
   
   @Override
   protected void pageShowing() {
      // Focusing the first field and selecting its text lets the user type over the archive path
      // straight away.
      archivePathTF.setFocus();
      archivePathTF.selectAll();
   }
}
