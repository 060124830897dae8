package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of a tree viewer showing a facet tree: the label of the
 * facet and the image named after its class.
 */
public class FacetLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Facet) {
			return ((Facet) element).getLabel(element);
		}
		return String.valueOf(element);
	}

	@Override
	public Image getImage(Object element) {
		return ImageBuilder.getImageForObject(element);
	}
}
