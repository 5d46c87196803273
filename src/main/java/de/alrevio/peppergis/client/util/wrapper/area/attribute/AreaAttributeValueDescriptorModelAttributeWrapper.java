/*
 * Adapts an area attribute value descriptor model to the shared AttributeValueDescriptorModel
 * interface, so generic attribute code can read and edit area descriptors without knowing their
 * concrete type. Most getters and setters forward straight to the one wrapped model, and the
 * attribute group maps onto the model's group property. Static choice values are converted in both
 * directions: reads wrap each area choice model in an AreaStaticChoiceValueModelWrapper, and
 * writes unwrap each supplied choice back to its attached model. The only state the wrapper holds
 * is its reference to the model, so every change made through it lands directly on the model, and
 * two wrappers around the same model see each other's changes.
 */
package de.alrevio.peppergis.client.util.wrapper.area.attribute;

import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaAttributeValueDescriptorModelAttributeWrapper implements AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {

	/**
	 * The wrapped model may be null, and hasNullObject reports that case; every forwarding method,
	 * toString included, dereferences it without a check, so on a null-backed wrapper only
	 * hasNullObject and getAttachedObject are usable without a NullPointerException.
	 */
	private AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel;

	public AreaAttributeValueDescriptorModelAttributeWrapper(AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel) {
		this.areaAttributeValueDescriptorModel = areaAttributeValueDescriptorModel;
	}

	@Override
	public Boolean getEditable() {
		return areaAttributeValueDescriptorModel.getEditable();
	}

	@Override
	public String getKey() {
		return areaAttributeValueDescriptorModel.getKey();
	}

	@Override
	public AttributeValueType getAttributeValueType() {
		return areaAttributeValueDescriptorModel.getAttributeValueType();
	}

	@Override
	public void setEditable(Boolean editable) {
		areaAttributeValueDescriptorModel.setEditable(editable);

	}

	@Override
	public void setKey(String key) {
		areaAttributeValueDescriptorModel.setKey(key);

	}

	@Override
	public void setAttributeValueType(AttributeValueType attributeValueType) {
		areaAttributeValueDescriptorModel.setAttributeValueType(attributeValueType);

	}

	@Override
	public List<StaticChoiceValue<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> getStaticChoiceValues() {
		// Builds a new list presized by countStaticChoiceValues and wraps each choice model in
		// iteration order; the suppressed warnings cover the raw ArrayList. The list is read-only,
		// so add or remove throws UnsupportedOperationException and callers must go through
		// setStaticChoiceValues instead. The elements are live wrappers, so editing a returned
		// choice changes the underlying choice model.
		@SuppressWarnings({"rawtypes", "unchecked"})
		List<StaticChoiceValue<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> list = new ArrayList(
				areaAttributeValueDescriptorModel.countStaticChoiceValues());

		for (AreaStaticChoiceAttributeValueModel staticChoiceValueModel : areaAttributeValueDescriptorModel.iterableStaticChoiceValues()) {
			list.add(new AreaStaticChoiceValueModelWrapper(staticChoiceValueModel));
		}
		return Collections.unmodifiableList(list);
	}

	@Override
	public void setStaticChoiceValues(
			List<StaticChoiceValue<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel>> staticChoiceValues) {
		// Replaces rather than merges: the model's choices are cleared first, then each supplied
		// choice's attached model is added in list order. An empty list leaves the descriptor with
		// no choices, a null list throws only after the clear has already run, and a choice listed
		// twice is passed to addStaticChoiceValue twice.
		areaAttributeValueDescriptorModel.clearStaticChoiceValues();
		for (StaticChoiceValue<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
			areaAttributeValueDescriptorModel.addStaticChoiceValue(staticChoiceValue.getAttachedObject());
		}

	}

	@Override
	public String getName() {
		return areaAttributeValueDescriptorModel.getName();
	}

	@Override
	public void setName(String name) {
		areaAttributeValueDescriptorModel.setName(name);

	}

	@Override
	public String getDescription() {
		return areaAttributeValueDescriptorModel.getDescription();
	}

	@Override
	public void setDescription(String description) {
		areaAttributeValueDescriptorModel.setDescription(description);

	}

	/**
	 * Renders the wrapper as its descriptor name, so a descriptor with no name prints as null.
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public Integer getSortOrder() {
		return areaAttributeValueDescriptorModel.getSortOrder();
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		areaAttributeValueDescriptorModel.setSortOrder(sortOrder);

	}

	@Override
	public Boolean getModifiable() {
		return areaAttributeValueDescriptorModel.getModifiable();
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		areaAttributeValueDescriptorModel.setModifiable(modifiable);
	}

	@Override
	public Boolean getCanPrint() {
		return areaAttributeValueDescriptorModel.getCanPrint();
	}

	@Override
	public void setCanPrint(Boolean canPrint) {
		areaAttributeValueDescriptorModel.setCanPrint(canPrint);

	}

	@Override
	public Integer getPrintSortOrder() {
		return areaAttributeValueDescriptorModel.getPrintSortOrder();
	}

	@Override
	public void setPrintSortOrder(Integer printSortOder) {
		areaAttributeValueDescriptorModel.setPrintSortOrder(printSortOder);

	}

	@Override
	public Integer getPrintLength() {
		return areaAttributeValueDescriptorModel.getPrintLength();
	}

	@Override
	public void setPrintLength(Integer printLength) {
		areaAttributeValueDescriptorModel.setPrintLength(printLength);
	}

	@Override
	public AttributeGroupModel getAttributeGroup() {
		return areaAttributeValueDescriptorModel.getGroup();
	}

	@Override
	public void setAttributeGroup(AttributeGroupModel attributeGroup) {
		areaAttributeValueDescriptorModel.setGroup(attributeGroup);
	}

	@Override
	public Double getUpperLimit() {
		return areaAttributeValueDescriptorModel.getUpperLimit();
	}

	@Override
	public void setUpperLimit(Double upperLimit) {
		areaAttributeValueDescriptorModel.setUpperLimit(upperLimit);
	}

	@Override
	public Double getLowerLimit() {
		return areaAttributeValueDescriptorModel.getLowerLimit();
	}

	@Override
	public void setLowerLimit(Double lowerLimit) {
		areaAttributeValueDescriptorModel.setLowerLimit(lowerLimit);
	}

	/**
	 * The only method that tolerates a null model; it is true exactly when the constructor
	 * received null.
	 */
	@Override
	public boolean hasNullObject() {
		return areaAttributeValueDescriptorModel == null;
	}

	@Override
	public Long getId() {
		return areaAttributeValueDescriptorModel.getId();
	}

	/**
	 * Returns the wrapped instance itself, which is how setStaticChoiceValues and the value and
	 * choice wrappers unwrap a descriptor before storing it.
	 */
	@Override
	public AreaAttributeValueDescriptorModel getAttachedObject() {
		return areaAttributeValueDescriptorModel;
	}

	@Override
	public Boolean getObligatory() {
		return areaAttributeValueDescriptorModel.getObligatory();
	}

	@Override
	public void setObligatory(Boolean obligatory) {
		areaAttributeValueDescriptorModel.setObligatory(obligatory);

	}

}
