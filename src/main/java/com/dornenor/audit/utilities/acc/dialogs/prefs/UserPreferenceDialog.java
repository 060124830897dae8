/*
 * Shows a preferences dialog with table layout and archive pages, both added at the root of a new,
 * empty PreferenceManager. It sets its own title and icon, sizes the page tree, makes tree rows
 * taller, and leaves button states unchanged.
 */
package com.dornenor.audit.utilities.acc.dialogs.prefs;

import com.dornenor.audit.utilities.acc.dialogs.PreferenceDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Dialog for user preferences.
 *
 */
public class UserPreferenceDialog extends PreferenceDialogExt {
    /**
     * Set only in layoutTreeAreaControl, to the control the base dialog passes in there.
     */
    private Tree tree;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            The shell of the parent of this dialog.
     */
    public UserPreferenceDialog(Shell parentShell) {
        super(parentShell, new PreferenceManager(), "userPrefsDialog");
        // Define the pages
        PreferenceManager preferenceManager = getPreferenceManager();
        // Both nodes go directly under the root, so the tree has no nested pages.
        preferenceManager.addToRoot(new PreferenceNode("TableLayoutPageID", new TableLayoutPreferencePage()));
        preferenceManager.addToRoot(new PreferenceNode("ArchivePageID", new ArchivePreferencePage()));
    }

    /**
     * Configure the shell to set menu image and text.
     * 
     * @param newShell
     *            The shell the dialog will use to populate.
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(MessageCatalog.getMsg("UserPrefsDialog.Title"));
        newShell.setImage(ImageBuilder.getImage("AppIcon16"));
    }

    @Override
    protected void layoutTreeAreaControl(Control c) {
        GridData gd = new GridData(GridData.FILL_VERTICAL);
        // The width comes from the parent class's getLastRightWidth.
        gd.widthHint = getLastRightWidth();
        gd.verticalIndent = 10;
        gd.verticalSpan = 1;
        c.setLayoutData(gd);

        // The cast assumes the tree area control is an SWT Tree; any other control would throw
        // ClassCastException.
        tree = (Tree) c;
        tree.addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                // Row height is the font height plus 5 pixels, so a 15-pixel font gives 20-pixel
                // rows.
                event.height = event.gc.getFontMetrics().getHeight() + 5;
            }
        });
    }

    /**
     * The empty override keeps page validity from enabling or disabling the OK button.
     */
    @Override
    public void updateButtons() {
        // Intentionally does nothing
    }
}
