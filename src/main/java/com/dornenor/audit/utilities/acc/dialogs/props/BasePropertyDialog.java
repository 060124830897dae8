/*
 * Property dialog built on the extended preference dialog, with its own PreferenceManager that
 * starts with no pages. It titles the shell with the given text and the 16-pixel application icon,
 * and adds vertical margin to the title area. It also sizes and spaces the page tree, gives its
 * rows extra height, and leaves updateButtons empty.
 */
package com.dornenor.audit.utilities.acc.dialogs.props;

import com.dornenor.audit.utilities.acc.dialogs.PreferenceDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class BasePropertyDialog extends PreferenceDialogExt {
    private Tree   tree;
    private String title;

    /**
     * @see PreferenceDialogExt#PreferenceDialogExt(Shell, PreferenceManager, String)
     */
    public BasePropertyDialog(Shell shell, String title) {
        // Passes null as the local help file.
        this(shell, title, null);
    }

    /**
     * @see PreferenceDialogExt#PreferenceDialogExt(Shell, PreferenceManager, String)
     */
    public BasePropertyDialog(Shell shell, String title, String localHelpFile) {
        super(shell, new PreferenceManager(), localHelpFile);
        this.title = title;
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
        newShell.setImage(ImageBuilder.getImage("AppIcon16"));
    }

    @Override
    protected Composite createTitleArea(Composite parent) {
        Composite c = super.createTitleArea(parent);
        // The cast expects the inherited title area to use a FormLayout; any other layout would
        // throw ClassCastException.
        FormLayout fl = (FormLayout) c.getLayout();
        fl.marginHeight = 6;
        return c;
    }

    @Override
    protected void layoutTreeAreaControl(Control c) {
        GridData gd = new GridData(GridData.FILL_VERTICAL);
        // The tree's width hint comes from getLastRightWidth in the base dialog.
        gd.widthHint = getLastRightWidth();
        gd.verticalIndent = 10;
        gd.verticalSpan = 1;
        c.setLayoutData(gd);

        // The control is cast to Tree and kept so the row-height listener can be attached.
        tree = (Tree) c;
        tree.addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                // Row height is the font height plus 5 pixels, e.g. a 15-pixel font gives 20-pixel
                // rows.
                event.height = event.gc.getFontMetrics().getHeight() + 5;
            }
        });
    }

    @Override
    public void updateButtons() {
        // Intentionally does nothing
    }
}
