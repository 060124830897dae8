/*
 * Builds the common-tasks section of the welcome page as the master part of a form block.
 * createMasterPart calls preCreateMasterPart first, which creates the toolkit reference, a white
 * title-bar section and a two-column grid composite; then it adds one image hyperlink that runs
 * the "AddServer" action; postCreateMasterPart then attaches the composite to the section and
 * expands it. The links need `fkit` and `client`, so preCreateMasterPart must run before them.
 * CustomSelectionProvider returns a fixed selection and ignores listeners and selection changes.
 */
package com.dornenor.audit.utilities.acc.views.welcome;

import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class CommonTasksBlock extends BaseBlock {

    /**
     * Set by preCreateMasterPart; null until it runs.
     */
    protected FormToolkit fkit;
    protected Composite client;
    protected GridLayout layout;
    protected Section section;
    
	protected void preCreateMasterPart(IManagedForm managedForm, Composite parent) {
        fkit = managedForm.getToolkit();
        section = fkit.createSection(parent, ExpandableComposite.TITLE_BAR);
        section.setTitleBarBorderColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        section.setTitleBarBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        section.setText(MessageCatalog.getMsg("WelcomeCommon.Title"));
        section.marginWidth = 10;
        section.marginHeight = 5;
        
        // Create the client
        client = fkit.createComposite(section, SWT.WRAP);
        layout = new GridLayout();
        // Two grid columns, so links placed in `client` are laid out two per row.
        layout.numColumns = 2;
        layout.marginWidth = 35;
        layout.marginHeight = 4;
        client.setLayout(layout);
        client.setSize(100, 100);		
	}
	@Override
	protected void postCreateMasterPart() {
		section.setClient(client);
		section.setExpanded(true);
		// SWT's SashForm.setWeights needs one entry per control in the sash, so this single weight
		// relies on the sash holding one control at this point.
		sashForm.setWeights(new int[] {50});
	}	
	@Override
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {

		this.preCreateMasterPart(managedForm, parent);
		
		// loadImage comes from BaseBlock and is looked up by the name "AMServer".
		Image image = loadImage("AMServer");
		ImageHyperlink imglink = fkit.createImageHyperlink(client, SWT.NONE);
		imglink.setText(MessageCatalog.getMsg("WelcomeCommon.AddServer"));
		imglink.setImage(image);
		imglink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The action is looked up by its "AddServer" id at each click and run directly.
				ActionBuilder.getAction("AddServer").run();
			}			
		});
		
		this.postCreateMasterPart();
	}
	// In order for the form detail pane to show up, we have to plug in some selection provider 
	// to assign to at least one of the Master sections. We want to hide detail part manager 
	// in this view, so we create this filler selection provider that does nothing.
	protected class CustomSelectionProvider implements ISelectionProvider {
		private ISelection selection;
		/**
		 * Wraps a single object as a one-element StructuredSelection.
		 */
		public CustomSelectionProvider (Object obj) {
			selection = new StructuredSelection(obj);
		}
		public CustomSelectionProvider(ISelection selection) {
			this.selection = selection;
		}
		public void addSelectionChangedListener(ISelectionChangedListener listener) {			
		}
		public ISelection getSelection() {
			return selection;
		}
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}
		public void setSelection(ISelection selection) {			
		}
	}	
}
