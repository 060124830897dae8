package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.AMControlCenter;

import org.eclipse.jface.preference.PreferencePage;

public abstract class PreferencePageExt extends PreferencePage
{
    private String helpContextId;

    /**
     * Construct an instance of a preference page.
     * 
     * @param title
     *            The localized title of the preference page.
     * @param id
     *            The help context id of the preference page.
     */
    protected PreferencePageExt(String title, String id)
    {
        super(title);
        this.helpContextId = id;
    }

    /**
     * Get the help context id of the preference page.
     * 
     * @return The context ID.
     */
    public String getHelpContextId()
    {
        return helpContextId;
    }

    /**
     * Test whether help is available for a page.
     * 
     * @return True if Help is available.
     */
    public boolean isHelpAvailable()
    {
        if (helpContextId == null)
        {
            return false;
        }

        return AMControlCenter.getHelpProvider().isHelpAvailable(helpContextId);
    }
}
