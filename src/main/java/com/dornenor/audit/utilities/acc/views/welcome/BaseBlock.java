package com.dornenor.audit.utilities.acc.views.welcome;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class BaseBlock extends MasterDetailsBlock {
	protected FormToolkit fkit;
	protected GridLayout layout;
	protected Composite client;
	protected Section section;
	
	public static Image loadImage (String name) {
		return ImageBuilder.getImage(name);
	}
	
	@Override
	protected void registerPages(DetailsPart detailsPart) {
	}

	@Override
	protected void createToolBarActions(IManagedForm form) {
	}

	protected void postCreateMasterPart() {
		section.setClient(client);
		section.setExpanded(true);
		sashForm.setWeights(new int[] {50});
	}	
	
	// In order for the form detail pane to show up, we have to plug in some selection provider 
	// to assign to at least one of the Master sections. We want to hide detail part manager 
	// in this view, so we create this filler selection provider that does nothing.
	protected class CustomSelectionProvider implements ISelectionProvider {
		private ISelection selection;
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
