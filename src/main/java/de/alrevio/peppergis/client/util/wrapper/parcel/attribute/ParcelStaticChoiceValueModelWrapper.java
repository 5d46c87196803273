/*
 * Adapts one parcel static choice attribute value model to the shared StaticChoiceValueModel
 * interface, forwarding its name, value, description and sort order to that model. Its back-link
 * to the owning descriptor is converted both ways. Reads wrap the descriptor model in
 * ParcelAttributeValueDescriptorModelAttributeWrapper, and writes unwrap the argument with
 * getAttachedObject. The wrapper holds only the model reference, so it is a view onto the model
 * rather than a copy.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.attribute;

import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class ParcelStaticChoiceValueModelWrapper
		implements
		StaticChoiceValueModel<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> {
	
	/**
	 * Assigned once in the constructor; every accessor dereferences it, so a null model makes them
	 * throw NullPointerException.
	 */
	private ParcelStaticChoiceAttributeValueModel parcelStaticChoiceValueModel;
	
	public ParcelStaticChoiceValueModelWrapper(ParcelStaticChoiceAttributeValueModel staticChoiceValueModel) {
		this.parcelStaticChoiceValueModel=staticChoiceValueModel;
	}

	@Override
	public String getDescription() {
		return parcelStaticChoiceValueModel.getDescription();
	}

	@Override
	public String getName() {
		return parcelStaticChoiceValueModel.getName();
	}

	@Override
	public Integer getSortOrder() {
		return parcelStaticChoiceValueModel.getSortOrder();
	}

	@Override
	public String getValue() {
		return parcelStaticChoiceValueModel.getValue();
	}

	@Override
	public void setDescription(String description) {
		parcelStaticChoiceValueModel.setDescription(description);
	}

	@Override
	public void setName(String name) {
		parcelStaticChoiceValueModel.setName( name );
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		parcelStaticChoiceValueModel.setSortOrder(sortOrder);
	}

	@Override
	public void setValue(String value) {
		parcelStaticChoiceValueModel.setValue(value);
	}

	@Override
	public AttributeValueDescriptor<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
		// A fresh descriptor wrapper is made per call, so the result is a new object each time
		// even when the choice belongs to the same descriptor.
		ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel = parcelStaticChoiceValueModel.getParcelAttributeValueDescriptor();
		
		if( parcelAttributeValueDescriptorModel == null )
			return null;
		
		return new ParcelAttributeValueDescriptorModelAttributeWrapper(parcelAttributeValueDescriptorModel);
	}

	@Override
	public void setAttributeValueDescriptor(
			AttributeValueDescriptor<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> attributeValueDescriptor) {
		// Null detaches the choice from any descriptor; otherwise the descriptor's underlying
		// parcel model becomes the choice's owner on the model side.
		if( attributeValueDescriptor == null )
			parcelStaticChoiceValueModel.setParcelAttributeValueDescriptor( null );
		else
			parcelStaticChoiceValueModel.setParcelAttributeValueDescriptor( attributeValueDescriptor.getAttachedObject() );
	}

	@Override
	public ParcelStaticChoiceAttributeValueModel getAttachedObject() {
		return parcelStaticChoiceValueModel;
	}
	
	@Override
	public String toString(){		
		// The choice's name is its display text, matching the descriptor wrapper's toString.
		return getName();
	}
}
