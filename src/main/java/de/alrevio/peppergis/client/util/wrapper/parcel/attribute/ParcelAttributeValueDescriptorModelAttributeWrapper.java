/*
 * Adapts one parcel attribute value descriptor model to the shared AttributeValueDescriptorModel
 * interface, passing its plain properties straight through to that model. Static choice values
 * cross the boundary in wrapped form: reads wrap each choice model in a
 * ParcelStaticChoiceValueModelWrapper, and writes unwrap each entry with getAttachedObject. The
 * wrapper keeps no state of its own besides the model reference. So every change made through it
 * lands on the model, and several wrappers over the same model always see the same data.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Built by the sibling wrappers whenever they expose a parcel descriptor, so callers usually get a
 * fresh instance per call rather than a shared one.
 */
public class ParcelAttributeValueDescriptorModelAttributeWrapper
		implements
		AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>{
	/**
	 * The only state; it is never reassigned after construction, and a null here is reported by
	 * hasNullObject rather than rejected.
	 */
	private ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel;
	public ParcelAttributeValueDescriptorModelAttributeWrapper(ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel) {
		this.parcelAttributeValueDescriptorModel = parcelAttributeValueDescriptorModel;
	}

	@Override
	public ParcelAttributeValueDescriptorModel getAttachedObject() {
		return parcelAttributeValueDescriptorModel;
	}
	
	@Override
	public Boolean getEditable() {
		return parcelAttributeValueDescriptorModel.getEditable();
	}

	@Override
	public String getKey() {
		return parcelAttributeValueDescriptorModel.getKey();
	}

	@Override 
	public AttributeValueType getAttributeValueType() {
		return parcelAttributeValueDescriptorModel.getAttributeValueType();
	}

	@Override
	public void setEditable(Boolean editable) {
		parcelAttributeValueDescriptorModel.setEditable(editable);
	}

	@Override
	public void setKey(String key) {
		parcelAttributeValueDescriptorModel.setKey(key);
	}

	@Override
	public void setAttributeValueType(AttributeValueType attributeValueType) {
		parcelAttributeValueDescriptorModel.setAttributeValueType(attributeValueType);
	}

	@Override
	public List<StaticChoiceValue<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> getStaticChoiceValues() {
		
		// The list is pre-sized from the model's count, so for three choice values it is allocated
		// with capacity three and ends up holding three new wrappers.
		List<StaticChoiceValue<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> list = new ArrayList<>( parcelAttributeValueDescriptorModel.countStaticChoiceValues() );
		// Each call builds new wrappers, so the same choice model yields distinct wrapper objects
		// across calls; changes made through any of them still reach the one underlying model.
		for( ParcelStaticChoiceAttributeValueModel staticChoiceValueModel : parcelAttributeValueDescriptorModel.iterableStaticChoiceValues() ){
			list.add( new ParcelStaticChoiceValueModelWrapper(staticChoiceValueModel) );
		}
		
		// Callers cannot add or remove entries here; membership changes must go through
		// setStaticChoiceValues, which rewrites the model's own collection.
		return Collections.unmodifiableList( list );
	}

	@Override
	public void setStaticChoiceValues(List<StaticChoiceValue<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> staticChoiceValues) {
		// The model's collection is emptied first, so the given list fully replaces the old
		// entries rather than being merged with them. Passing back a list from
		// getStaticChoiceValues still works, because that list is a separate copy whose wrappers
		// keep pointing at the choice models after the clear.
		parcelAttributeValueDescriptorModel.clearStaticChoiceValues();
		
		for( StaticChoiceValue<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues)
			parcelAttributeValueDescriptorModel.addStaticChoiceValue( staticChoiceValue.getAttachedObject() );
	}

	@Override
	public String getName() {
		return parcelAttributeValueDescriptorModel.getName();
	}

	@Override
	public void setName(String name) {
		parcelAttributeValueDescriptorModel.setName(name);
	}

	@Override
	public String getDescription() {
		return parcelAttributeValueDescriptorModel.getDescription();
	}

	@Override
	public void setDescription(String description) {
		parcelAttributeValueDescriptorModel.setDescription(description);
	}
	
	@Override
	public String toString() {
		// The descriptor's name doubles as its display text, for example in lists or combo boxes
		// that render entries via toString.
		return getName();
	}

	@Override
	public Integer getSortOrder() {
		return parcelAttributeValueDescriptorModel.getSortOrder();
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		parcelAttributeValueDescriptorModel.setSortOrder(sortOrder);
	}

	@Override
	public Boolean getModifiable() {
		return parcelAttributeValueDescriptorModel.getModifiable();
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		parcelAttributeValueDescriptorModel.setModifiable(modifiable);
	}

	@Override
	public Boolean getCanPrint() {
		return parcelAttributeValueDescriptorModel.getCanPrint();
	}

	@Override
	public void setCanPrint(Boolean canPrint) {
		parcelAttributeValueDescriptorModel.setCanPrint(canPrint);
	}

	@Override
	public Integer getPrintSortOrder() {
		return parcelAttributeValueDescriptorModel.getPrintSortOrder();
	}

	@Override
	public void setPrintSortOrder(Integer printSortOrder) {
		parcelAttributeValueDescriptorModel.setPrintSortOrder(printSortOrder);
	}

	@Override
	public Integer getPrintLength() {
		return parcelAttributeValueDescriptorModel.getPrintLength();
	}

	@Override
	public void setPrintLength(Integer printLength) {
		parcelAttributeValueDescriptorModel.setPrintLength(printLength);
	}

	@Override
	public AttributeGroupModel getAttributeGroup() {
		// The interface calls this the attribute group while the model calls it the group; both
		// names refer to the same property.
		return parcelAttributeValueDescriptorModel.getGroup();
	}

	@Override
	public void setAttributeGroup(AttributeGroupModel attributeGroup) {
		parcelAttributeValueDescriptorModel.setGroup(attributeGroup);
	}

	@Override
	public Double getLowerLimit() {
		return parcelAttributeValueDescriptorModel.getLowerLimit();
	}

	@Override
	public void setLowerLimit(Double lowerLimit) {
		parcelAttributeValueDescriptorModel.setLowerLimit(lowerLimit);
	}

	@Override
	public Double getUpperLimit() {
		return parcelAttributeValueDescriptorModel.getUpperLimit();
	}

	@Override
	public void setUpperLimit(Double upperLimit) {
		parcelAttributeValueDescriptorModel.setUpperLimit(upperLimit);
	}

	@Override
	public boolean hasNullObject() {
		// Every other accessor except getAttachedObject dereferences the field, so with a null
		// model they throw NullPointerException; callers can test this first.
		return parcelAttributeValueDescriptorModel==null;
	}

	@Override
	public Long getId() {
		// The id is read-only through this wrapper, as no matching setter exists.
		return parcelAttributeValueDescriptorModel.getId();
	}

	@Override
	public Boolean getObligatory() {
		return parcelAttributeValueDescriptorModel.getObligatory();
	}

	@Override
	public void setObligatory(Boolean obligatory) {
		parcelAttributeValueDescriptorModel.setObligatory(obligatory);
		
	}
}
