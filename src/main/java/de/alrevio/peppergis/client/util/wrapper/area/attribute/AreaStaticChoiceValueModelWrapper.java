/*
 * Adapts an area static choice model to the shared StaticChoiceValueModel interface, forwarding
 * name, description, sort order and value to the wrapped model. The link back to the owning
 * descriptor is exposed as a new AreaAttributeValueDescriptorModelAttributeWrapper, or null, and
 * is set by unwrapping the given descriptor to its attached model. The descriptor and value
 * wrappers create these instances when they hand out choices, and unwrap them through
 * getAttachedObject when storing choices.
 */
package de.alrevio.peppergis.client.util.wrapper.area.attribute;

import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;

public class AreaStaticChoiceValueModelWrapper implements StaticChoiceValueModel<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> {
	
	/**
	 * Must be non-null: every forwarding method, toString included, dereferences it without a
	 * check.
	 */
	private AreaStaticChoiceAttributeValueModel areaStaticChoiceValueModel;

	public AreaStaticChoiceValueModelWrapper(AreaStaticChoiceAttributeValueModel staticChoiceValueModel) {
		this.areaStaticChoiceValueModel = staticChoiceValueModel;
	}

	@Override
	public String getDescription() {
		return areaStaticChoiceValueModel.getDescription();
	}

	@Override
	public String getName() {
		return areaStaticChoiceValueModel.getName();
	}

	@Override
	public Integer getSortOrder() {
		return areaStaticChoiceValueModel.getSortOrder();
	}

	@Override
	public String getValue() {
		return areaStaticChoiceValueModel.getValue();
	}

	@Override
	public void setDescription(String description) {
		areaStaticChoiceValueModel.setDescription(description);

	}

	@Override
	public void setName(String name) {
		areaStaticChoiceValueModel.setName(name);

	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		areaStaticChoiceValueModel.setSortOrder(sortOrder);

	}

	@Override
	public void setValue(String value) {
		areaStaticChoiceValueModel.setValue(value);

	}

	@Override
	public AttributeValueDescriptor<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
		// A new descriptor wrapper is created on each call, so identity comparisons between
		// results never match; compare attached models instead.
		AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel = areaStaticChoiceValueModel.getAreaAttributeValueDescriptor();
		if (areaAttributeValueDescriptorModel==null) {
			return null;
		} else {
			return new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptorModel);
		}
	}

	@Override
	public void setAttributeValueDescriptor(AttributeValueDescriptor<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> attributeValueDescriptor) {
		// Sets only the choice's side of the link: null clears it, and the wrapper never adds the
		// choice to the descriptor's own choice list.
		if (attributeValueDescriptor == null) {
			areaStaticChoiceValueModel.setAreaAttributeValueDescriptor(null);
		} else {
			areaStaticChoiceValueModel.setAreaAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
		}

	}

	@Override
	public AreaStaticChoiceAttributeValueModel getAttachedObject() {
		return areaStaticChoiceValueModel;
	}

	/**
	 * Renders the choice as its name, so a choice with no name prints as null.
	 */
	@Override
	public String toString() {
		return getName();
	}

}
