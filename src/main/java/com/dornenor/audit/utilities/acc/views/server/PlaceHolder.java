package com.dornenor.audit.utilities.acc.views.server;

import com.dornenor.audit.utilities.acc.model.facets.Facet;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * This class implements a "place holder" element used to "fool" the JFace
 * TreeViewer into believing that a redraw operation (an expansion of a tree
 * node, for example) has completed, even though the actual work required to
 * complete the redraw (a query for child nodes, for example) has not been
 * completed. 
 * 
 */
public class PlaceHolder extends Facet {
	
	private TreeViewer viewer;
	private Object element;
	private Map<PlaceHolder,Object> map;
	private Object value;
	
	/**
	 * Finds the PlaceHolder element that links up with a given object
	 * 
	 * @param map The map containing current realizations of PlaceHolders
	 * @param element The object whose PlaceHolder is sought
	 * 
	 * @return The PlaceHolder, or null if there is none
	 */
	public static PlaceHolder findPlaceHolder(Map<PlaceHolder,Object> map, Object element) {
		
		for (Map.Entry<PlaceHolder,Object> entry : map.entrySet()) {
			if (entry.getValue() == element)
				return entry.getKey();
		}
		
		return null;
		
	}
	
	PlaceHolder(TreeViewer viewer, Object element, Map<PlaceHolder,Object> map, Object value) {
		this.viewer = viewer;
		this.element = element;
		this.map = map;
		this.value = value;
	}
	
	/**
	 * During the redraw (a expanding of a tree node, for example) which
	 * the place holder element is representing, update the view with
	 * the actual value for the operation and remove the PlaceHolder from
	 * the current set of PlaceHolders.
	 * 
	 * @param value The actual value for the operation originally being
	 * represented by the PlaceHolder.
	 */
	public void setValue(Object value) {
		this.value = value;
		if (!viewer.getTree().isDisposed())
			viewer.refresh(element);
		map.remove(this);
	}
	
	/**
	 * Returns the value for the operation currently being represented by
	 * the PlaceHolder
	 * 
	 * @return The value for the operation being represented by the PlaceHolder
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * Returns the element its representing
	 * 
	 * @return The element being represented by the PlaceHolder
	 */
	public Object getElement() {
		return element;
	}

	/**
	 * A PlaceHolder cannot have children, so an empty
	 * array is always returned
	 */
	@Override
	public Object[] getChildren(Object parent) {
		return new Object[0];
	}

	/**
	 * A PlaceHolder has no image descriptor
	 */
	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	/**
	 * A PlaceHolder has no label
	 */
	@Override
	public String getLabel(Object object) {
		return "";
	}

	/**
	 * A PlaceHolder has no parent
	 */
	@Override
	public Object getParent(Object element) {
		return null;
	}
}
