/*
 * Title area dialog that ties its help to one help context ID. When the help provider reports help
 * for that ID, the dialog marks help as available, shows the ID's help when the help key is
 * pressed in the dialog area, and gets a flat toolbar help button in the button bar that opens the
 * same help. Subclasses supply the ID through the constructor and the rest of the dialog content.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.help.HelpProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Extended title area dialog that shows help for its help context ID and provides a button to 
 * show help when there is one available for the dialog.
 */
public abstract class TitleAreaDialogExt extends TitleAreaDialog
{
    /**
     * Stays null until JFace calls createHelpControl, which happens only after help has been
     * marked available.
     */
    protected ToolItem helpBtn;
    protected String helpContextId;

    public TitleAreaDialogExt(Shell parentShell, String helpContextId)
    {
        super(parentShell);
        this.helpContextId = helpContextId;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Control control = super.createDialogArea(parent);
        final HelpProvider helpProvider = AMControlCenter.getHelpProvider();
        // This check runs while the dialog area is built, before JFace builds the button bar, so
        // setHelpAvailable(true) takes effect in time for the help button to be created.
        if(helpProvider.isHelpAvailable(helpContextId))
        {
            setHelpAvailable(true);
            // SWT fires this listener when the help key is pressed while focus is within the
            // dialog area.
            control.addHelpListener(new HelpListener()
            {
                public void helpRequested(HelpEvent e)
                {
                    helpProvider.showHelp(helpContextId);
                }
            });
        }
        return control;
    }
    
    @Override
    protected Control createHelpControl(final Composite parent)
    {
        ToolBar helpBar = new ToolBar(parent,SWT.FLAT);
        helpBtn = new ToolItem(helpBar, SWT.PUSH);
        helpBtn.setImage(JFaceResources.getImage(Dialog.DLG_IMG_HELP));
        helpBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The provider is fetched again here rather than captured, so the button uses
                // whatever provider AMControlCenter returns at click time.
                AMControlCenter.getHelpProvider().showHelp(helpContextId);
            }
        });
        ((GridLayout)parent.getLayout()).numColumns++;
        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = GridData.END;
        helpBar.setLayoutData(layoutData);
        return helpBar;
    }
}
