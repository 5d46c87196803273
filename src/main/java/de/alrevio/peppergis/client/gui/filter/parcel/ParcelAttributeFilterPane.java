/*
 * Adapts the generic attribute filter pane to parcels: the parent window and the parcel attribute
 * value descriptors go straight to the base class, which uses the factory below to turn a
 * descriptor into the model type it works with.
 */
package de.alrevio.peppergis.client.gui.filter.parcel;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;

import java.awt.Window;
import java.util.Collection;

public class ParcelAttributeFilterPane extends
		AbstractAttributeFilterPane<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 416946116870600720L;

	public ParcelAttributeFilterPane(
			Window parent,
			Collection<ParcelAttributeValueDescriptorModel> parcelAttributeValueDescriptors) {
		super(parent, parcelAttributeValueDescriptors);
	}

	/**
	 * Wraps the parcel descriptor in a parcel-specific attribute wrapper so the generic pane can
	 * handle it through the common AttributeValueDescriptorModel type; every call makes a new
	 * wrapper.
	 */
	@Override
	protected AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> createAttributeValueDescriptorModel(
			ParcelAttributeValueDescriptorModel attributeValueDescriptor) {
		return new ParcelAttributeValueDescriptorModelAttributeWrapper(
				attributeValueDescriptor);
	}
}
