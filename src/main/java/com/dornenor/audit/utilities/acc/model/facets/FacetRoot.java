package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.systemaccess.AMException;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a facet tree. It delivers the change events of the facets
 * of its tree to the registered listeners.
 */
public class FacetRoot extends FacetSet implements IFacetRoot {

	/** The global switch for the change events, see enableFacetChangeEvent */
	private static volatile boolean facetChangeEventEnabled = true;

	private final List<ListenerEntry> listeners = new ArrayList<ListenerEntry>();

	public FacetRoot(String name) {
		super(name);
	}

	/**
	 * Turns the delivery of the change events of all facet trees on or off.
	 * While it is off, the events are dropped.
	 */
	public static void enableFacetChangeEvent(boolean enable) {
		facetChangeEventEnabled = enable;
	}

	/**
	 * The children of a plain root are inserted by its owner.
	 */
	@Override
	protected void loadChildren() throws AMException {
	}

	/**
	 * Registers a listener for the changes of the context facet and its
	 * descendants (context null: of the whole tree).
	 */
	public void addFacetChangeListener(IFacet context, IFacetChangeListener l) {
		synchronized (listeners) {
			removeFacetChangeListener(l);
			listeners.add(new ListenerEntry(context, l));
		}
	}

	public void removeFacetChangeListener(IFacetChangeListener l) {
		synchronized (listeners) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				if (listeners.get(i).listener == l) {
					listeners.remove(i);
				}
			}
		}
	}

	/**
	 * Delivers a change event to the listeners whose context is the facet or
	 * one of its ancestors.
	 * 
	 * @return true if a listener cancelled the operation (PRE_DELETE)
	 */
	public boolean fireFacetChangeEvent(IFacet facet, Object source, int type) {
		if (!facetChangeEventEnabled) {
			return false;
		}
		ListenerEntry[] entries;
		synchronized (listeners) {
			entries = listeners.toArray(new ListenerEntry[listeners.size()]);
		}
		FacetChangeEvent event = new FacetChangeEvent(type, source, facet);
		for (ListenerEntry entry : entries) {
			if (entry.context == null || isAncestorOrSelf(entry.context, facet)) {
				entry.listener.facetChanged(event);
			}
		}
		return event.cancelled;
	}

	private static boolean isAncestorOrSelf(IFacet context, IFacet facet) {
		for (IFacet f = facet; f != null; f = f.getParent()) {
			if (f == context) {
				return true;
			}
		}
		return false;
	}

	private static class ListenerEntry {

		final IFacet context;

		final IFacetChangeListener listener;

		ListenerEntry(IFacet context, IFacetChangeListener listener) {
			this.context = context;
			this.listener = listener;
		}
	}

	/**
	 * The change event delivered to the listeners.
	 */
	static class FacetChangeEvent implements IFacetChangeEvent {

		private final int type;

		private final Object source;

		private final IFacet facet;

		private volatile boolean cancelled = false;

		FacetChangeEvent(int type, Object source, IFacet facet) {
			this.type = type;
			this.source = source;
			this.facet = facet;
		}

		public int getType() {
			return type;
		}

		public Object getSource() {
			return source;
		}

		public IFacet getFacet() {
			return facet;
		}

		public void cancel() {
			cancelled = true;
		}
	}
}
