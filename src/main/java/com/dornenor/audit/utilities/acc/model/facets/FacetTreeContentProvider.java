package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

/**
 * Content provider of a tree viewer showing a facet tree. It listens to the
 * facet root given as input and updates the viewer on the changes.
 */
public class FacetTreeContentProvider implements ITreeContentProvider, IFacetChangeListener {

	protected TreeViewer viewer;

	private IFacetRoot root;

	public FacetTreeContentProvider() {
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IFacetSet) {
			try {
				return ((IFacetSet) parentElement).toArray();
			} catch (AMException e) {
				MessageDialogs.showErrorDialogAndLog(e);
			}
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof IFacet) {
			return ((IFacet) element).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof IFacetSet) {
			IFacetSet set = (IFacetSet) element;
			if (!set.getChildenLoaded()) {
				return true;
			}
			try {
				return !set.isEmpty();
			} catch (AMException e) {
				return false;
			}
		}
		return false;
	}

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		viewer = (TreeViewer) v;
		if (root != null) {
			root.removeFacetChangeListener(this);
			root = null;
		}
		if (newInput instanceof IFacetRoot) {
			root = (IFacetRoot) newInput;
			root.addFacetChangeListener(null, this);
		}
	}

	public void dispose() {
		if (root != null) {
			root.removeFacetChangeListener(this);
			root = null;
		}
	}

	/**
	 * Updates the viewer on a change of the model. The viewer is changed on
	 * its own thread and not while it is busy (the facets are loaded while the
	 * viewer asks for them): then the event is handled later.
	 */
	public void facetChanged(final IFacetChangeEvent event) {
		if (viewer == null) {
			return;
		}
		Control control = viewer.getControl();
		if (control == null || control.isDisposed()) {
			return;
		}
		if (viewer.isBusy() || control.getDisplay().getThread() != Thread.currentThread()) {
			control.getDisplay().asyncExec(new Runnable() {
				public void run() {
					facetChanged(event);
				}
			});
			return;
		}
		IFacet facet = event.getFacet();
		switch (event.getType()) {
		case IFacetChangeEvent.POST_CHANGE:
		case IFacetChangeEvent.POST_CLOSE:
			viewer.refresh(facet);
			break;
		case IFacetChangeEvent.POST_INSERT:
			IFacetSet parent = facet.getParent();
			if (parent != null) {
				viewer.refresh(parent);
			} else {
				viewer.refresh();
			}
			break;
		case IFacetChangeEvent.POST_DELETE:
		case IFacetChangeEvent.POST_REMOVE_FROM_PARENT:
			viewer.remove(facet);
			break;
		case IFacetChangeEvent.POST_UPDATE:
		case IFacetChangeEvent.POST_RENAME:
			viewer.update(facet, null);
			break;
		default:
			break;
		}
	}
}
