package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.AMControlCenter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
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
 * This is an overridden JFace Preference Dialog to enable a single point for
 * actual help invocations.
 */
public class PreferenceDialogExt extends PreferenceDialog implements ISelectionChangedListener
{
    private ToolItem    helpBtn;
    private String      dialogHelpContextId;
    protected TreeViewer treeViewer;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            The parent shell.
     * @param manager
     *            The preference manager.
     */
    public PreferenceDialogExt(Shell parentShell, PreferenceManager manager)
    {
        this(parentShell, manager, null);
    }

    /**
     * Constructor.
     * 
     * @param parentShell
     *            The parent shell.
     * @param manager
     *            The preference manager.
     * @param dialogId
     *            The dialog ID to use for help. If this is NULL we will use
     *            the one belonging to the currently active page.
     */
    public PreferenceDialogExt(Shell parentShell, PreferenceManager manager,
      String dialogId)
    {
        super(parentShell, manager);
        this.dialogHelpContextId = dialogId;
    }

    /**
     * Set the dialog help context ID.
     * 
     * @param id
     *            The help context ID of the preference dialog.
     */
    protected void setDialogHelpContextId(String id)
    {
        this.dialogHelpContextId = id;
    }

    @Override
    protected TreeViewer createTreeViewer(Composite parent)
    {
        treeViewer = super.createTreeViewer(parent);
        treeViewer.addSelectionChangedListener(this);
        return treeViewer;
    }

    /**
     * Overridden method. Adds a help listener that shows the help of the
     * selected page, or the dialog-wide help if the page has none.
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Control control = super.createDialogArea(parent);
        control.addHelpListener(new HelpListener()
        {
            public void helpRequested(HelpEvent e)
            {
                PreferencePageExt currPage =
                  (PreferencePageExt)getSelectedPage();
                showHelpPage(currPage);
            }
        });
        return control;
    }

    /**
     * This method gets called on every selection change in the preference
     * page. To enable help for the page the page needs to be an instance of
     * PreferencePageExt and it should have a valid Help ID.
     * 
     * @param event
     *            The selection event.
     * 
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.
     *      eclipse.jface.viewers.SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event)
    {
        if (helpBtn == null)
        {
            return;
        }

        PreferencePageExt currPage =
          (PreferencePageExt)
          ((IPreferenceNode)((StructuredSelection)treeViewer.getSelection())
            .getFirstElement()).getPage();
        // If the current page does not provide help in itself then
        // check if there is dialog-wide help available.
        boolean hu = false;
        if (currPage != null)
        {
            hu = currPage.isHelpAvailable();
        }
        if (!hu)
        {
            hu = (dialogHelpContextId != null ? true : false);
        }
        helpBtn.setEnabled(hu);
    }

    /**
     * Convenience method to query the other methods if Help is available.
     * This method returns true if there is a dialog-wide help Id specified or
     * any of the preference pages represented by this dialog have a valid
     * help Id.
     * 
     * @return Returns true if Help is available, false otherwise.
     */
    public boolean isHelpAvailable()
    {
        boolean hu = false;
        if (dialogHelpContextId != null)
        {
            hu = true;
        }
        else
        {
            List<?> elements = getPreferenceManager().getElements(PreferenceManager.PRE_ORDER);
            Iterator<?> iter = elements.iterator();
            IPreferenceNode node;
            while (iter.hasNext())
            {
                node = (IPreferenceNode)iter.next();
                if (((PreferencePageExt)node.getPage()).isHelpAvailable())
                {
                    hu = true;
                    break;
                }
            }
        }
        return hu;
    }

    /**
     * Overridden method. Adds a toolbar button to the bottom-left corner of
     * the preference dialog for Dialog-wide help.
     */
    protected Control createHelpControl(Composite parent)
    {
        ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
        helpBtn = new ToolItem(toolBar, SWT.PUSH);
        helpBtn.setImage(JFaceResources.getImage("dialog_help_image"));
        helpBtn.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                PreferencePageExt currPage =
                  (PreferencePageExt)getCurrentPage();
                showHelpPage(currPage);
            }
        });

        // Increment numColumns in the parent (PREF_DIALOG) layout
        // for the button
        ((GridLayout)parent.getLayout()).numColumns++;

        toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

        return toolBar;
    }

    private void showHelpPage(PreferencePageExt currPage)
    {
        if (currPage != null && currPage.isHelpAvailable())
        {
            AMControlCenter.getHelpProvider().showHelp(
              currPage.getHelpContextId());
        }
        else if (dialogHelpContextId != null)
        {
            AMControlCenter.getHelpProvider().showHelp(dialogHelpContextId);
        }
    }
}
