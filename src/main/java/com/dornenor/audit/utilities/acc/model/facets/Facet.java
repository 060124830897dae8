package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A node of a facet tree. A facet belongs to one set, its parent, in which
 * it is kept under its name. The changes of a facet are reported to the
 * listeners of its facet root.
 */
public class Facet implements IFacet {

	protected String name;

	private FacetSet parent;

	private volatile boolean updating = false;

	private volatile String updatingPresentationText;

	/**
	 * Event types (IFacetChangeEvent bits) this facet does not report
	 */
	private volatile int disabledEvents = IFacetChangeEvent.NONE;

	protected Facet() {
	}

	public Facet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IFacetSet getParent() {
		return parent;
	}

	void setParent(FacetSet parent) {
		this.parent = parent;
	}

	public IFacetRoot getFacetRoot() {
		for (Facet facet = this; facet != null; facet = facet.parent) {
			if (facet instanceof IFacetRoot) {
				return (IFacetRoot) facet;
			}
		}
		return null;
	}

	public boolean isPermanent() {
		return false;
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating, String updatingPresentationText) {
		this.updating = updating;
		this.updatingPresentationText = updatingPresentationText;
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}

	public String getUpdatingPresentationText() {
		return updatingPresentationText;
	}

	public void delete() throws AMException {
		delete(false);
	}

	/**
	 * Removes the facet from the model. Subclasses delete the object the facet
	 * stands for and then call this. The facet keeps its parent, so that
	 * getParent() still answers afterwards.
	 */
	public void delete(boolean logicalDelete) throws AMException {
		if (notifyRoot(this, IFacetChangeEvent.PRE_DELETE)) {
			return;
		}
		if (parent != null) {
			parent.removeFacet(this);
		}
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_DELETE);
	}

	public void removeFromParent() {
		if (parent != null) {
			parent.removeFacet(this);
		}
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_REMOVE_FROM_PARENT);
	}

	public void rename(String newName) {
		if (parent != null) {
			parent.rekey(this, newName);
		} else {
			name = newName;
		}
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_RENAME);
	}

	/**
	 * Sets the event types (IFacetChangeEvent bits) this facet does not report:
	 * NONE reports all of them again, ALL reports none.
	 */
	protected void disableEvents(int typeMask) {
		disabledEvents = typeMask;
	}

	int getDisabledEvents() {
		return disabledEvents;
	}

	/**
	 * Reports a change of the facet (this or a child) to the listeners of the facet root.
	 */
	protected void fireFacetChangeEvent(IFacet facet, int type) {
		notifyRoot(facet, type);
	}

	/**
	 * @return true if a listener cancelled the operation
	 */
	private boolean notifyRoot(IFacet facet, int type) {
		IFacetRoot root = getFacetRoot();
		if (root == null || (disabledEvents & type) != 0) {
			return false;
		}
		return ((FacetRoot) root).fireFacetChangeEvent(facet, this, type);
	}

	// The methods of org.eclipse.ui.model.IWorkbenchAdapter

	public Object[] getChildren(Object o) {
		return new Object[0];
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return ImageBuilder.getImageDescriptor(getClass().getSimpleName());
	}

	public String getLabel(Object o) {
		return getName();
	}

	public Object getParent(Object o) {
		return getParent();
	}
}
