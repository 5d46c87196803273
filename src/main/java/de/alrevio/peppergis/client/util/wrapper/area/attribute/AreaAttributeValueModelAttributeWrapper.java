/*
 * Adapts an area attribute value model to the shared AttributeValueModel interface by forwarding
 * each typed value (boolean, integer, long, string, text, float, image, PDF and valid-from date)
 * to the wrapped model. Related objects are wrapped on the way out and unwrapped on the way in.
 * The descriptor and the selected static choice come back as new wrapper instances, or null when
 * the model has none, and their setters store only the given wrapper's attached model. The history
 * change type is ignored for areas, and the distribution order is always null.
 */
package de.alrevio.peppergis.client.util.wrapper.area.attribute;

import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class AreaAttributeValueModelAttributeWrapper implements AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> {
	
	/**
	 * Forwarding methods dereference this directly, so apart from getAttachedObject every call
	 * needs a non-null model.
	 */
	private AreaAttributeValueModel areaAttributeValueModel;
	
	

	public AreaAttributeValueModelAttributeWrapper(AreaAttributeValueModel areaAttributeValueModel) {
		this.areaAttributeValueModel = areaAttributeValueModel;
	}

	@Override
	public Boolean getBooleanValue() {
		return areaAttributeValueModel.getBooleanValue();
	}

	@Override
	public Integer getIntegerValue() {
		return areaAttributeValueModel.getIntegerValue();
	}

	@Override
	public Long getLongValue() {
		return areaAttributeValueModel.getLongValue();
	}

	@Override
	public String getStringValue() {
		return areaAttributeValueModel.getStringValue();
	}

	@Override
	public String getTextValue() {
		return areaAttributeValueModel.getTextValue();
	}

	@Override
	public void setBooleanValue(Boolean booleanValue) {
		areaAttributeValueModel.setBooleanValue(booleanValue);

	}

	@Override
	public void setIntegerValue(Integer integerValue) {
		areaAttributeValueModel.setIntegerValue(integerValue);

	}

	@Override
	public void setLongValue(Long longValue) {
		areaAttributeValueModel.setLongValue(longValue);

	}

	@Override
	public void setStringValue(String stringValue) {
		areaAttributeValueModel.setStringValue(stringValue);

	}

	@Override
	public void setTextValue(String textValue) {
		areaAttributeValueModel.setTextValue(textValue);

	}

	@Override
	public AttributeValueDescriptor<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
		// Each call creates a new wrapper, so two calls return distinct objects around the same
		// descriptor model. The wrapper does not override equals, so compare getAttachedObject
		// results rather than the wrappers themselves.
		AreaAttributeValueDescriptorModel areaAttributeValueDescriptor = areaAttributeValueModel.getAreaAttributeValueDescriptor();
		if (areaAttributeValueDescriptor==null) {
			return null;
		} else {
			return new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptor);
		}
	}

	@Override
	public StaticChoiceValue<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> getStaticChoiceValue() {
		AreaStaticChoiceAttributeValueModel staticChoiceValueModel = areaAttributeValueModel.getStaticChoiceValue();
		if (staticChoiceValueModel == null) {
			return null;
		} else {
			return new AreaStaticChoiceValueModelWrapper(staticChoiceValueModel);
		}
	}

	@Override
	public void setAttributeValueDescriptor(AttributeValueDescriptor<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> attributeValueDescriptor) {
		// Null clears the descriptor link. Otherwise only the attached model is stored and the
		// passed wrapper is not kept, so a later getAttributeValueDescriptor returns a fresh
		// wrapper.
		if (attributeValueDescriptor == null) {
			areaAttributeValueModel.setAreaAttributeValueDescriptor(null);
		} else {
			areaAttributeValueModel.setAreaAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
		}

	}

	@Override
	public void setStaticChoiceValue(StaticChoiceValue<AreaStaticChoiceAttributeValueModel,AreaAttributeValueDescriptorModel>  staticChoiceValue) {
		// Follows the same unwrap rule as the descriptor setter: null clears the selected choice,
		// and otherwise the choice's attached model becomes the selection.
		if (staticChoiceValue == null) {
			areaAttributeValueModel.setStaticChoiceValue(null);
		} else {
			areaAttributeValueModel.setStaticChoiceValue(staticChoiceValue.getAttachedObject());
		}

	}

	@Override
	public Double getFloatValue() {
		return areaAttributeValueModel.getFloatValue();
	}

	@Override
	public void setFloatValue(Double floatValue) {
		areaAttributeValueModel.setFloatValue(floatValue);
	}

	@Override
	public byte[] getImageValue() {
		// Hands back whatever array reference the model returns; this wrapper neither copies nor
		// checks it.
		return areaAttributeValueModel.getImageValue();
	}

	@Override
	public void setImageValue(byte[] data) {
		areaAttributeValueModel.setImageValue(data);

	}

	@Override
	public byte[] getPdfValue() {
		return areaAttributeValueModel.getPdfValue();
	}

	@Override
	public void setPdfValue(byte[] data) {
		areaAttributeValueModel.setPdfValue(data);
	}

	@Override
	public Date getValidFrom() {
		return areaAttributeValueModel.getValidFrom();
	}

	@Override
	public void setValidFrom(Date validFrom) {
		areaAttributeValueModel.setValidFrom(validFrom);
	}

	@Override
	public AreaAttributeValueModel getAttachedObject() {
		return areaAttributeValueModel;
	}

	/**
	 * Deliberately empty, so callers of the shared interface can set a history type on area values
	 * without any effect.
	 */
	@Override
	public void setChangeHistoryType(HistoryChangeType historyChangeType) {
		// nothing to do for an area
	}

	/**
	 * Always null here, so generic callers must cope with a missing distribution order for area
	 * values.
	 */
	@Override
	public DistributionOrderDto getDistributionOrder() {
		return null;
	}

}
