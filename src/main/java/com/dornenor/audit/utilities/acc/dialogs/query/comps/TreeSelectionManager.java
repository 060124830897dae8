package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Keeps a TreeViewer's multi-selection consistent across levels of the hierarchy. After a click, a
 * node that ends up selected pulls in its expanded descendants and drops its parent from the
 * selection; a node that ends up unselected drops all its ancestors and all its descendants.
 * Expanding a selected node later adds its descendants as well. Subclasses describe the tree
 * through getParent and getChildren, and the constructor registers the listeners, so creating an
 * instance is enough to activate it. Each change is made on a copy of the selection list and then
 * applied with setSelection.
 */
public abstract class TreeSelectionManager implements ITreeViewerListener {
	private TreeViewer treeViewer;
	private Tree tree;

	protected abstract Object getParent(Object child);

	/**
	 * May return null; every caller treats null as no children.
	 */
	protected abstract List<? extends Object> getChildren(Object parent);

	TreeSelectionManager(TreeViewer viewer) {
		this.treeViewer = viewer;
		viewer.addTreeListener(this);
		tree = viewer.getTree();
		viewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The click is judged against the viewer's selection as it stands when the button
				// is released.
				handleMouseUpEvent(e);
			}
		});
	}

	@Override
	public void treeExpanded(final TreeExpansionEvent e) {
		final Object obj = e.getElement();

		// Only expanding a node that is already selected changes the selection.
		if (!isSelected(obj))
			return;

		// Deferred to a later turn of the UI event loop, after the expansion has been processed by
		// the viewer.
		treeViewer.getTree().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// get current selection
				ArrayList<Object> selList = new ArrayList<Object>(getSelection());
				// update selection for newly expanded node
				if (handleSelectedObjectExpanded(obj, selList)) {
					treeViewer.setSelection(new StructuredSelection(selList));
				}

				treeViewer.reveal(obj);
			}
		});
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
	}

	private void handleMouseUpEvent(MouseEvent event) {
		TreeItem item = tree.getItem(new Point(event.x, event.y));
		if (item != null)
			computeSelection(item);
	}

	private void computeSelection(TreeItem item) {
		Object obj = item.getData();
		// get current selection
		List<Object> selection = getSelection();
		ArrayList<Object> selList = new ArrayList<Object>(selection);
		boolean selectionUpdated = false;

		if (isSelected(obj))
			selectionUpdated = handleSelected(obj, selList);
		else
			selectionUpdated = handleDeselected(obj, selList);

		if (selectionUpdated) {
			treeViewer.setSelection(new StructuredSelection(selList));
			revealObj(item);
		}
	}

	private void revealObj(final TreeItem item) {
		tree.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// reveal later, after the changed selection has been applied
				treeViewer.reveal(item.getData());
			}
		});
	}

	/**
	 * Recurses through every descendant returned by getChildren, whether or not it is expanded. It
	 * adds the ones not yet selected and returns true if anything was added.
	 */
	private boolean handleSelectedObjectExpanded(Object obj, List<Object> selList) {
		List<? extends Object> children = getChildren(obj);
		if (children == null)
			return false;

		boolean selectionUpdated = false;
		for (Object child : children) {
			if (!selList.contains(child)) {
				addToSelection(selList, child);
				selectionUpdated = true;
			}
			if (handleSelectedObjectExpanded(child, selList))
				selectionUpdated = true;
		}
		return selectionUpdated;
	}

	/**
	 * Removes only the immediate parent, and reports a change whenever a parent exists, even if
	 * that parent was not selected.
	 */
	private boolean handleSelected(Object obj, List<Object> selList) {
		boolean selectionUpdated = false;
		// Update for the parent
		Object parent = getParent(obj);
		if (parent != null) {
			removeFromSelection(selList, parent);
			selectionUpdated = true;
		}
		// Update for the children
		if (addChildernToList(obj, selList))
			selectionUpdated = true;

		return selectionUpdated;
	}

	/**
	 * Walks every ancestor up to the root, because none of them can still count as wholly
	 * selected.
	 */
	private boolean handleDeselected(Object obj, List<Object> selList) {
		boolean selectionUpdated = false;
		// Update for the parent
		Object parent = getParent(obj);
		while (parent != null) {
			removeFromSelection(selList, parent);
			selectionUpdated = true;
			parent = getParent(parent);
		}

		// Update for the children
		if (removeChildrenFromList(obj, selList))
			selectionUpdated = true;

		return selectionUpdated;
	}

	/**
	 * Stops at nodes that are not expanded. Example: with a product and component A expanded and
	 * component B collapsed, clicking the product adds A, B and A's tables, but not B's tables.
	 */
	private boolean addChildernToList(Object obj, List<Object> selList) {
		if (!treeViewer.getExpandedState(obj))
			return false;

		boolean selectionUpdated = false;
		List<? extends Object> children = getChildren(obj);
		if (children != null && children.size() > 0) {
			addToSelection(selList, children);
			selectionUpdated = true;
			for (Object child : children) {
				if (addChildernToList(child, selList))
					selectionUpdated = true;
			}
		}
		return selectionUpdated;
	}

	/**
	 * Unlike addChildernToList, this does not check expanded state, so hidden descendants are
	 * removed too.
	 */
	private boolean removeChildrenFromList(Object obj, List<Object> selList) {
		boolean selectionUpdated = false;
		List<? extends Object> children = getChildren(obj);
		if (children != null && children.size() > 0) {
			removeFromSelection(selList, children);
			selectionUpdated = true;
			for (Object child : children) {
				if (removeChildrenFromList(child, selList))
					selectionUpdated = true;
			}
		}
		return selectionUpdated;
	}

	private void addToSelection(List<Object> selectionList, List<? extends Object> newSel) {
		for (Object obj : newSel) {
			addToSelection(selectionList, obj);
		}
	}

	private void removeFromSelection(List<Object> selectionList, List<? extends Object> removeSel) {
		for (Object obj : removeSel) {
			selectionList.remove(obj);
		}
	}

	/**
	 * Skips objects already present, so the selection holds no duplicates.
	 */
	private void addToSelection(List<Object> selectionList, Object newSel) {
		if (!selectionList.contains(newSel))
			selectionList.add(newSel);
	}

	private void removeFromSelection(List<Object> selectionList, Object removeSel) {
		selectionList.remove(removeSel);
	}

	/**
	 * Membership is tested with equals against the viewer's current selection.
	 */
	private boolean isSelected(Object obj) {
		for (Object element : getSelection()) {
			if (element.equals(obj))
				return true;
		}
		return false;
	}

	private List<Object> getSelection() {
		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		return selection.toList();
	}
}
