package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A facet holding other facets, keyed by their names in the order they were
 * inserted. The children are loaded by loadChildren() the first time they
 * are asked for. The children may be asked for on a background thread, so
 * the map is guarded by itself and the loading by a lock of its own.
 */
public abstract class FacetSet extends Facet implements IFacetSet {

	protected Map<String, IFacet> map = new LinkedHashMap<String, IFacet>();

	private final Object loadLock = new Object();

	/** true once loadChildren() has been started (it is not started again) */
	private volatile boolean loadStarted = false;

	/** true once loadChildren() has completed */
	private volatile boolean childrenLoaded = false;

	public FacetSet(String name) {
		super(name);
	}

	/**
	 * Inserts the children of the set.
	 */
	protected abstract void loadChildren() throws AMException;

	protected void refreshChildren() throws AMException {
		clearAndReload();
	}

	/**
	 * Runs loadChildren() unless it has already been run. The children inserted
	 * meanwhile are not reported one by one; loadChildren reports the set when done.
	 */
	private void loadChildrenIfNeeded() throws AMException {
		if (loadStarted) {
			return;
		}
		synchronized (loadLock) {
			if (loadStarted) {
				return;
			}
			loadStarted = true;
			int disabled = getDisabledEvents();
			disableEvents(disabled | IFacetChangeEvent.POST_INSERT);
			boolean loaded = false;
			try {
				childrenLoaded = true;	// loadChildren reports the set when done: it counts as loaded then
				loadChildren();
				loaded = true;
			} finally {
				disableEvents(disabled);
				childrenLoaded = loaded;
				loadStarted = loaded;
			}
		}
	}

	/**
	 * Removes the children and loads them again, before returning.
	 */
	public void clearAndReload() throws AMException {
		synchronized (loadLock) {
			IFacet[] children;
			synchronized (map) {
				children = map.values().toArray(new IFacet[map.size()]);
			}
			for (IFacet child : children) {
				child.removeFromParent();
			}
			clear();
			childrenLoaded = false;
			loadStarted = false;
			loadChildrenIfNeeded();
		}
	}

	/**
	 * Empties the set without reporting it; the set still counts as loaded.
	 */
	public void clear() {
		synchronized (map) {
			map.clear();
		}
	}

	public void insert(IFacet facet) {
		((Facet) facet).setParent(this);
		synchronized (map) {
			map.put(facet.getName(), facet);
		}
		fireFacetChangeEvent(facet, IFacetChangeEvent.POST_INSERT);
	}

	/**
	 * Removes the facet from the set without reporting it.
	 */
	public void removeFacet(IFacet facet) {
		synchronized (map) {
			map.values().remove(facet);
		}
	}

	/**
	 * Keeps the child under its new name.
	 */
	void rekey(Facet child, String newName) {
		synchronized (map) {
			map.values().remove(child);
			child.name = newName;
			map.put(newName, child);
		}
	}

	public IFacet getItem(String key) {
		try {
			loadChildrenIfNeeded();
		} catch (AMException e) {
			Logger.INSTANCE.logError(e);
		}
		synchronized (map) {
			return map.get(key);
		}
	}

	public int getSize() throws AMException {
		loadChildrenIfNeeded();
		synchronized (map) {
			return map.size();
		}
	}

	public Iterator<IFacet> getIterator() throws AMException {
		loadChildrenIfNeeded();
		synchronized (map) {
			return new ArrayList<IFacet>(map.values()).iterator();
		}
	}

	public IFacet[] toArray() throws AMException {
		return toArray(new IFacet[0]);
	}

	public IFacet[] toArray(IFacet[] pop) throws AMException {
		loadChildrenIfNeeded();
		synchronized (map) {
			return map.values().toArray(pop);
		}
	}

	public boolean isEmpty() throws AMException {
		loadChildrenIfNeeded();
		synchronized (map) {
			return map.isEmpty();
		}
	}

	public String[] getNames() throws AMException {
		loadChildrenIfNeeded();
		synchronized (map) {
			return map.keySet().toArray(new String[map.size()]);
		}
	}

	public void refresh() throws AMException {
		refreshChildren();
	}

	public void close() throws AMException {
		synchronized (loadLock) {
			clear();
			childrenLoaded = false;
			loadStarted = false;
		}
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CLOSE);
	}

	public boolean getChildenLoaded() {
		return childrenLoaded;
	}

	@Override
	public Object[] getChildren(Object o) {
		try {
			return toArray();
		} catch (AMException e) {
			Logger.INSTANCE.logError(e);
			return new Object[0];
		}
	}
}
