/*
 * Help menu action that opens the help contents through the application's help provider under the
 * topic key "helpMenuContents".
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;

/**
 * Help Action - Invoke help contents when selected
 */
public class HelpAction extends Action
{
    public HelpAction()
    {
        super(MessageCatalog.getMsg("HelpMenuContents.Label"));        
        // Enablement is set only here, once, from whether the help provider is disabled.
        setEnabled(!AMControlCenter.getHelpProvider().isDisabled());
    }

    public void run()
    {
        AMControlCenter.getHelpProvider().showHelp("helpMenuContents");
    }
}
