/*
 * Adapts the generic attribute filter pane to point-of-interest attributes by wrapping each POI
 * attribute value descriptor in a POI-specific wrapper, so the base pane can work with it through
 * the common descriptor model type.
 */
package de.alrevio.peppergis.client.gui.filter.poi;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiAttributeValueDescriptorModelAttributeWrapper;

import java.awt.Window;
import java.util.Collection;

public class PoiAttributeFilterPane extends
		AbstractAttributeFilterPane<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 416946116870600720L;

	public PoiAttributeFilterPane(Window parent, Collection<PoiAttributeValueDescriptorModel> descriptors) {
		super(parent, descriptors);
	}

	@Override
	protected AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> createAttributeValueDescriptorModel(
			PoiAttributeValueDescriptorModel t) {
		// Called by the base pane for each descriptor, and each call creates a new wrapper around
		// the given descriptor.
		return new PoiAttributeValueDescriptorModelAttributeWrapper(t);
	}

}
