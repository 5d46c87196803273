/*
 * Adapts any BasicServiceValueModel subtype to the generic AttributeValueModel by forwarding
 * scalar and binary values to the wrapped model. Related objects are wrapped on the way out and
 * unwrapped through getAttachedObject on the way in: the descriptor becomes a
 * ServiceValueDescriptorModelAttributeWrapper and a static choice value becomes a
 * StaticChoiceValueModelStaticChoiceValue, with null mapped to null in both directions. The
 * distribution order is handed out as a DTO. The valid-from property is unsupported and both its
 * accessors throw, while the change history type is silently ignored.
 */
package de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute;

import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

/**
 * T keeps the concrete model type, so getAttachedObject returns it without a cast.
 */
public class ServiceValueModelAttributeWrapper<T extends BasicServiceValueModel> implements AttributeValueModel<T, StaticChoiceValueModel, ServiceValueDescriptorModel> {
    private T serviceValueModel;

    /**
     * Stores the model without a null check; every value accessor dereferences it.
     */
    public ServiceValueModelAttributeWrapper(T serviceValueModel){
        this.serviceValueModel = serviceValueModel;
    }

    /**
     * Returns the wrapped model itself, typed as T.
     */
    @Override
    public T getAttachedObject() {
        return serviceValueModel;
    }

    @Override
    public Boolean getBooleanValue() {
        return serviceValueModel.getBooleanValue();
    }

    @Override
    public Integer getIntegerValue() {
        return serviceValueModel.getIntegerValue();
    }

    @Override
    public Long getLongValue() {
        return serviceValueModel.getLongValue();
    }

    @Override
    public String getStringValue() {
        return serviceValueModel.getStringValue();
    }

    @Override
    public String getTextValue() {
        return serviceValueModel.getTextValue();
    }

    @Override
    public void setBooleanValue(Boolean booleanValue) {
        serviceValueModel.setBooleanValue(booleanValue);
    }

    @Override
    public void setIntegerValue(Integer integerValue) {
        serviceValueModel.setIntegerValue(integerValue);
    }

    @Override
    public void setLongValue(Long longValue) {
        serviceValueModel.setLongValue(longValue);
    }

    @Override
    public void setStringValue(String stringValue) {
        serviceValueModel.setStringValue(stringValue);
    }

    @Override
    public void setTextValue(String textValue) {
        serviceValueModel.setTextValue(textValue);
    }

    /**
     * A new wrapper is created on each call, so two calls give distinct objects around the same
     * descriptor; a missing descriptor yields null rather than a wrapper around null.
     */
    @Override
    public AttributeValueDescriptor<ServiceValueDescriptorModel, StaticChoiceValueModel> getAttributeValueDescriptor() {
        ServiceValueDescriptorModel serviceValueDescriptor = serviceValueModel.getServiceValueDescriptor();
        if(serviceValueDescriptor==null){
            return null;
        }
        return new ServiceValueDescriptorModelAttributeWrapper(serviceValueDescriptor);
    }

    /**
     * Same pattern as the descriptor getter: null stays null, otherwise a fresh wrapper around the
     * model's choice value.
     */
    @Override
    public StaticChoiceValue<StaticChoiceValueModel, ServiceValueDescriptorModel> getStaticChoiceValue() {
        StaticChoiceValueModel staticChoiceValueModel = serviceValueModel.getStaticChoiceValue();
        if(staticChoiceValueModel==null){
            return null;
        }
        return new StaticChoiceValueModelStaticChoiceValue(staticChoiceValueModel);
    }

    /**
     * Null clears the model's descriptor; otherwise the wrapper is unwrapped via
     * getAttachedObject, so only the underlying descriptor is stored.
     */
    @Override
    public void setAttributeValueDescriptor(AttributeValueDescriptor<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptor) {
        if(attributeValueDescriptor==null){
            serviceValueModel.setServiceValueDescriptor(null);
        }else{
            serviceValueModel.setServiceValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }

    /**
     * Null clears the choice value; otherwise the underlying StaticChoiceValueModel is stored, not
     * the wrapper.
     */
    @Override
    public void setStaticChoiceValue(StaticChoiceValue<StaticChoiceValueModel, ServiceValueDescriptorModel> staticChoiceValue) {
        if(staticChoiceValue==null){
            serviceValueModel.setStaticChoiceValue(null);
        }else{
            serviceValueModel.setStaticChoiceValue(staticChoiceValue.getAttachedObject());
        }
    }

    @Override
    public Double getFloatValue() {
        return serviceValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(Double floatValue) {
        serviceValueModel.setFloatValue(floatValue);
    }

    /**
     * Image and PDF arrays pass through as the model holds them; the wrapper makes no copy of its
     * own.
     */
    @Override
    public byte[] getImageValue() {
        return serviceValueModel.getImageValue();
    }

    @Override
    public void setImageValue(byte[] data) {
        serviceValueModel.setImageValue(data);
    }

    @Override
    public byte[] getPdfValue() {
        return serviceValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(byte[] data) {
        serviceValueModel.setPdfValue(data);
    }

    /**
     * Always throws a RuntimeException with no message, so callers must not read the validity date
     * through this wrapper.
     */
    @Override
    public Date getValidFrom() {
        throw new RuntimeException();
    }

    /**
     * Always throws as well, before the model is touched.
     */
    @Override
    public void setValidFrom(Date validFrom) {
        throw new RuntimeException();
    }

    /**
     * The history change type is discarded; the model is not updated.
     */
    @Override
    public void setChangeHistoryType(HistoryChangeType historyChangeType) {

    }

    /**
     * Returns null when there is no order; otherwise a DTO created by the order on each call and
     * cast to DistributionOrderDto, which throws ClassCastException if createDto yields another
     * type.
     */
    @Override
    public DistributionOrderDto getDistributionOrder() {
        DistributionOrderModel distributionOrder = serviceValueModel.getDistributionOrder();
        return distributionOrder==null?null:(DistributionOrderDto) distributionOrder.createDto();
    }
}
