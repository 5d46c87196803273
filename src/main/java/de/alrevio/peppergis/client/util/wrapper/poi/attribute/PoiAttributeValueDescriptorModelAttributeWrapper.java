/*
 * Adapts a POI attribute value descriptor model to the generic AttributeValueDescriptorModel
 * interface by passing each property read and write to the single wrapped model, so changes made
 * through the wrapper land directly on that model. Static choice values are translated in both
 * directions: reads wrap each child model in a PoiStaticChoiceValueModelWrapper, and writes unwrap
 * each entry back to its model through getAttachedObject. The wrapper keeps no state besides the
 * model reference. Every accessor except getAttachedObject and hasNullObject dereferences that
 * reference.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiAttributeValueDescriptorModelAttributeWrapper
        implements
        AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> {

    /**
     * The only state. It is assigned only in the constructor and may be null, which hasNullObject
     * reports.
     */
    private PoiAttributeValueDescriptorModel poiAttributeValueDescriptorModel;

    /**
     * Stores the reference without copying, so the caller and the wrapper share one model. A null
     * argument is accepted here, but then every delegating accessor throws NullPointerException.
     */
    public PoiAttributeValueDescriptorModelAttributeWrapper(PoiAttributeValueDescriptorModel poiAttributeValueDescriptorModel) {
        this.poiAttributeValueDescriptorModel = poiAttributeValueDescriptorModel;
    }

    @Override
    public PoiAttributeValueDescriptorModel getAttachedObject() {
        return poiAttributeValueDescriptorModel;
    }

    @Override
    public Boolean getEditable() {
        return poiAttributeValueDescriptorModel.getEditable();
    }

    @Override
    public String getKey() {
        return poiAttributeValueDescriptorModel.getKey();
    }

    @Override
    public AttributeValueType getAttributeValueType() {
        return poiAttributeValueDescriptorModel.getAttributeValueType();
    }

    @Override
    public void setEditable(Boolean editable) {
        poiAttributeValueDescriptorModel.setEditable(editable);
    }

    @Override
    public void setKey(String key) {
        poiAttributeValueDescriptorModel.setKey(key);
    }

    @Override
    public void setAttributeValueType(AttributeValueType attributeValueType) {
        poiAttributeValueDescriptorModel.setAttributeValueType(attributeValueType);
    }

    @Override
    public List<StaticChoiceValue<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> getStaticChoiceValues() {
        // Builds a fresh list on each call, presized to countStaticChoiceValues, with one new
        // wrapper per child model in the model's iteration order. For a descriptor with three
        // choices this yields three wrappers.
        List<StaticChoiceValue<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> list = new ArrayList<>(
                poiAttributeValueDescriptorModel.countStaticChoiceValues());

        for (PoiStaticChoiceAttributeValueModel staticChoiceValueModel : poiAttributeValueDescriptorModel
                .iterableStaticChoiceValues()) {
            list.add(new PoiStaticChoiceValueModelWrapper(staticChoiceValueModel));
        }

        // Only the list is read-only: add or remove throws UnsupportedOperationException, while
        // setters on the contained wrappers still write through to the child models. Change
        // membership with setStaticChoiceValues.
        return Collections.unmodifiableList(list);
    }

    @Override
    public void setStaticChoiceValues(List<StaticChoiceValue<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> staticChoiceValues) {

        // Clearing first makes this a full replacement, so an empty list leaves no choices. The
        // result of getStaticChoiceValues is a new list rather than the model's collection, so
        // passing it back here still works after the clear.
        poiAttributeValueDescriptorModel.clearStaticChoiceValues();
        for (StaticChoiceValue<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> staticChoiceValue : staticChoiceValues) {
            // Each entry is unwrapped through getAttachedObject, so the model stores the instance
            // behind the wrapper, not the wrapper itself.
            poiAttributeValueDescriptorModel.addStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }

    }

    @Override
    public String getName() {
        return poiAttributeValueDescriptorModel.getName();
    }

    @Override
    public void setName(String name) {
        poiAttributeValueDescriptorModel.setName(name);

    }

    @Override
    public String getDescription() {
        return poiAttributeValueDescriptorModel.getDescription();
    }

    @Override
    public void setDescription(String description) {
        poiAttributeValueDescriptorModel.setDescription(description);
    }

    @Override
    public String toString() {
        // Shows the descriptor by its name. The result is null when the name is unset, and the
        // call throws if the wrapped model is null.
        return getName();
    }

    @Override
    public Integer getSortOrder() {
        return poiAttributeValueDescriptorModel.getSortOrder();
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        poiAttributeValueDescriptorModel.setSortOrder(sortOrder);

    }

    @Override
    public Boolean getModifiable() {
        return poiAttributeValueDescriptorModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        poiAttributeValueDescriptorModel.setModifiable(modifiable);
    }

    @Override
    public Boolean getCanPrint() {
        return poiAttributeValueDescriptorModel.getCanPrint();
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        poiAttributeValueDescriptorModel.setCanPrint(canPrint);

    }

    @Override
    public Integer getPrintSortOrder() {
        return poiAttributeValueDescriptorModel.getPrintSortOrder();
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        poiAttributeValueDescriptorModel.setPrintSortOrder(printSortOrder);
    }

    @Override
    public Integer getPrintLength() {
        return poiAttributeValueDescriptorModel.getPrintLength();
    }

    @Override
    public void setPrintLength(Integer printLength) {
        poiAttributeValueDescriptorModel.setPrintLength(printLength);
    }

    @Override
    public AttributeGroupModel getAttributeGroup() {
        // The interface's attribute group maps to the model's group property.
        return poiAttributeValueDescriptorModel.getGroup();
    }

    @Override
    public void setAttributeGroup(AttributeGroupModel attributeGroup) {
        poiAttributeValueDescriptorModel.setGroup(attributeGroup);
    }

    @Override
    public Double getLowerLimit() {
        return poiAttributeValueDescriptorModel.getLowerLimit();
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        poiAttributeValueDescriptorModel.setLowerLimit(lowerLimit);
    }

    @Override
    public Double getUpperLimit() {
        return poiAttributeValueDescriptorModel.getUpperLimit();
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        poiAttributeValueDescriptorModel.setUpperLimit(upperLimit);
    }

    @Override
    public boolean hasNullObject() {

        // Lets callers test for an empty wrapper before calling the delegating accessors, which
        // would otherwise throw NullPointerException.
        return poiAttributeValueDescriptorModel == null;
    }

    @Override
    public Long getId() {
        return poiAttributeValueDescriptorModel.getId();
    }

	@Override
	public Boolean getObligatory() {
		return poiAttributeValueDescriptorModel.getObligatory();
	}

	@Override
	public void setObligatory(Boolean obligatory) {
		poiAttributeValueDescriptorModel.setObligatory(obligatory);
		
	}
}
