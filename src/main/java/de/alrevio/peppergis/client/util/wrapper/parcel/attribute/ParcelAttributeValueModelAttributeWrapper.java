/*
 * Adapts one parcel attribute value model to the shared AttributeValueModel interface, passing its
 * typed value fields (boolean, integer, long, string, text, float, image, PDF) and its valid-from
 * date straight through. The links to a descriptor and to a chosen static choice value are
 * converted in both directions. Reads wrap the linked model in
 * ParcelAttributeValueDescriptorModelAttributeWrapper or ParcelStaticChoiceValueModelWrapper, and
 * writes unwrap the argument with getAttachedObject. Features the interface defines that parcel
 * values lack are answered with fixed results. The wrapper holds only the model reference.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.attribute;

import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class ParcelAttributeValueModelAttributeWrapper
		implements
			AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>{
	/**
	 * The single wrapped model; all reads and writes go to it, so the wrapper needs no
	 * synchronisation of its own with the model.
	 */
	private ParcelAttributeValueModel parcelAttributeValueModel;
	
	public ParcelAttributeValueModelAttributeWrapper(ParcelAttributeValueModel parcelAttributeValueModel) {
		this.parcelAttributeValueModel=parcelAttributeValueModel;
	}
	
	@Override
	public Boolean getBooleanValue() {
		return parcelAttributeValueModel.getBooleanValue();
	}

	@Override
	public Integer getIntegerValue() {
		return parcelAttributeValueModel.getIntegerValue();
	}

	@Override
	public Long getLongValue() {
		return parcelAttributeValueModel.getLongValue();
	}

	@Override
	public String getStringValue() {
		return parcelAttributeValueModel.getStringValue();
	}

	@Override
	public String getTextValue() {
		return parcelAttributeValueModel.getTextValue();
	}

	@Override
	public void setBooleanValue(Boolean booleanValue) {
		parcelAttributeValueModel.setBooleanValue(booleanValue);		
	}

	@Override
	public void setIntegerValue(Integer integerValue) {
		parcelAttributeValueModel.setIntegerValue(integerValue);
		
	}

	@Override
	public void setLongValue(Long longValue) {
		parcelAttributeValueModel.setLongValue(longValue);
		
	}

	@Override
	public void setStringValue(String stringValue) {
		parcelAttributeValueModel.setStringValue(stringValue);
		
	}

	@Override
	public void setTextValue(String textValue) {
		parcelAttributeValueModel.setTextValue(textValue);
		
	}

	@Override
	public AttributeValueDescriptor<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
		// A new descriptor wrapper is created on each call, and that class does not override
		// equals, so two calls give objects that are not equal even for the same model; compare
		// getAttachedObject results instead.
		ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor = parcelAttributeValueModel.getParcelAttributeValueDescriptor();
		// A value without a descriptor yields null, not a wrapper around null, so callers never
		// see a wrapper whose hasNullObject is true from this path.
		if( parcelAttributeValueDescriptor == null )
			return null;
		return new ParcelAttributeValueDescriptorModelAttributeWrapper( parcelAttributeValueDescriptor );
	}

	@Override
	public StaticChoiceValue<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> getStaticChoiceValue() {
		ParcelStaticChoiceAttributeValueModel staticChoiceValueModel = parcelAttributeValueModel.getStaticChoiceValue();
		
		// Same null rule as for the descriptor: no choice set means null rather than an empty
		// wrapper.
		if( staticChoiceValueModel == null )
			return null;
		
		return new ParcelStaticChoiceValueModelWrapper( staticChoiceValueModel );
	}

	@Override
	public void setAttributeValueDescriptor(
			AttributeValueDescriptor<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> attributeValueDescriptor) {
		// A null argument clears the link on the model; any other argument is reduced to the model
		// it wraps, so only AttributeValueDescriptor implementations whose attached object is a
		// parcel descriptor model can be stored.
		if( attributeValueDescriptor== null ){
			parcelAttributeValueModel.setParcelAttributeValueDescriptor( null );
		}else{
			parcelAttributeValueModel.setParcelAttributeValueDescriptor( attributeValueDescriptor.getAttachedObject() );
		}
		
	}

	@Override
	public void setStaticChoiceValue(
			StaticChoiceValue<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> staticChoiceValue) {
		// Mirrors the descriptor setter: null clears the chosen value, otherwise the underlying
		// parcel choice model is stored.
		if( staticChoiceValue==null ){
			parcelAttributeValueModel.setStaticChoiceValue( null );
		}else{
			parcelAttributeValueModel.setStaticChoiceValue( staticChoiceValue.getAttachedObject() );
		}
		
	}
	
	@Override
	public Double getFloatValue() {
		return parcelAttributeValueModel.getFloatValue();
	}

	@Override
	public void setFloatValue(Double floatValue) {
		parcelAttributeValueModel.setFloatValue(floatValue);
	}
	
	@Override
	public byte[] getImageValue() {
		return parcelAttributeValueModel.getImageValue();
	}

	@Override
	public void setImageValue(byte[] data) {
		parcelAttributeValueModel.setImageValue(data);
	}
	
	@Override
	public ParcelAttributeValueModel getAttachedObject() {
		// Lets other wrappers and callers reach the raw model, for example to store it as a link
		// on another model.
		return parcelAttributeValueModel;
	}

	@Override
	public byte[] getPdfValue() {
		return parcelAttributeValueModel.getPdfValue();
	}

	@Override
	public void setPdfValue(byte[] data) {
		parcelAttributeValueModel.setPdfValue(data);
	}

	@Override
	public Date getValidFrom() {
		return parcelAttributeValueModel.getValidFrom();
	}

	@Override
	public void setValidFrom(Date validFrom) {
		parcelAttributeValueModel.setValidFrom(validFrom);
		
	}

	@Override
	public void setChangeHistoryType(HistoryChangeType historyChangeType) {
		// The change history type is ignored for parcel attribute values
	}

	@Override
	public DistributionOrderDto getDistributionOrder() {
		// Parcel attribute values have no distribution order
		return null;
	}
}
