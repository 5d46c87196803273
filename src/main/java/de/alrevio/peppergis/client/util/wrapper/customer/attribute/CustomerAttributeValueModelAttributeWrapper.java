/*
 * Presents a customer attribute value model through the shared attribute-value interface. Each
 * typed value accessor (boolean, integer, long, float, string, text, image, PDF, valid-from date)
 * reads or writes the wrapped model directly. Links to the descriptor and to the chosen static
 * choice are translated at the boundary: getters wrap the linked model in a new wrapper, and
 * setters unwrap the argument with getAttachedObject.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.attribute;

import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;

import java.util.Date;

public class CustomerAttributeValueModelAttributeWrapper
        implements
            AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> {

    /**
     * The field is assigned only in the constructor, which accepts null without checking, so the
     * delegating accessors need it to be non-null.
     */
    private CustomerAttributeValueModel customerAttributeValueModel;

    public CustomerAttributeValueModelAttributeWrapper(
                                                       final CustomerAttributeValueModel customerAttributeValueModel) {
        this.customerAttributeValueModel = customerAttributeValueModel;
    }

    @Override
    public CustomerAttributeValueModel getAttachedObject() {
        return this.customerAttributeValueModel;
    }

    @Override
    public Boolean getBooleanValue() {
        return this.customerAttributeValueModel.getBooleanValue();
    }

    @Override
    public Integer getIntegerValue() {
        return this.customerAttributeValueModel.getIntegerValue();
    }

    @Override
    public Long getLongValue() {
        return this.customerAttributeValueModel.getLongValue();
    }

    @Override
    public String getStringValue() {
        return this.customerAttributeValueModel.getStringValue();
    }

    @Override
    public String getTextValue() {
        return this.customerAttributeValueModel.getTextValue();
    }

    @Override
    public void setBooleanValue(final Boolean booleanValue) {
        this.customerAttributeValueModel.setBooleanValue(booleanValue);
    }

    @Override
    public void setIntegerValue(final Integer integerValue) {
        this.customerAttributeValueModel.setIntegerValue(integerValue);
    }

    @Override
    public void setLongValue(final Long longValue) {
        this.customerAttributeValueModel.setLongValue(longValue);
    }

    @Override
    public void setStringValue(final String stringValue) {
        this.customerAttributeValueModel.setStringValue(stringValue);
    }

    @Override
    public void setTextValue(final String textValue) {
        this.customerAttributeValueModel.setTextValue(textValue);
    }

    /**
     * Returns null when the model has no descriptor, and otherwise a new
     * CustomerAttributeValueDescriptorModelAttributeWrapper on each call. That class does not
     * override equals, so two results for the same descriptor are not equal; compare their
     * getAttachedObject values instead.
     */
    @Override
    public AttributeValueDescriptor<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> getAttributeValueDescriptor() {
        final CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor =
            this.customerAttributeValueModel.getCustomerAttributeValueDescriptor();
        if (customerAttributeValueDescriptor == null) {
            return null;
        }
        return new CustomerAttributeValueDescriptorModelAttributeWrapper(
            customerAttributeValueDescriptor);
    }

    /**
     * Follows the same pattern for the chosen static choice: null when none is set, otherwise a
     * fresh CustomerStaticChoiceValueModelWrapper. That class also lacks equals, so results from
     * separate calls never compare equal.
     */
    @Override
    public StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> getStaticChoiceValue() {
        final CustomerStaticChoiceAttributeValueModel staticChoiceValueModel =
            this.customerAttributeValueModel.getStaticChoiceValue();
        if (staticChoiceValueModel == null) {
            return null;
        }
        return new CustomerStaticChoiceValueModelWrapper(staticChoiceValueModel);
    }

    /**
     * Accepts any descriptor implementation, since only its attached model is stored, and passing
     * null clears the link. For example, passing the result of another value's
     * getAttributeValueDescriptor links this value to the same descriptor model without keeping
     * that wrapper.
     */
    @Override
    public void setAttributeValueDescriptor(
                                            final AttributeValueDescriptor<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> attributeValueDescriptor) {
        if (attributeValueDescriptor == null) {
            this.customerAttributeValueModel.setCustomerAttributeValueDescriptor(null);
        } else {
            this.customerAttributeValueModel
                .setCustomerAttributeValueDescriptor(attributeValueDescriptor.getAttachedObject());
        }
    }

    /**
     * Stores only the attached choice model, and null clears the link; no check here ties the
     * choice to this value's descriptor.
     */
    @Override
    public void setStaticChoiceValue(
                                     final StaticChoiceValue<CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> staticChoiceValue) {
        if (staticChoiceValue == null) {
            this.customerAttributeValueModel.setStaticChoiceValue(null);
        } else {
            this.customerAttributeValueModel.setStaticChoiceValue(staticChoiceValue
                .getAttachedObject());
        }
    }

    @Override
    public Double getFloatValue() {
        return this.customerAttributeValueModel.getFloatValue();
    }

    @Override
    public void setFloatValue(final Double floatValue) {
        this.customerAttributeValueModel.setFloatValue(floatValue);
    }

    /**
     * The array reference is handed over exactly as the model returns it; this wrapper adds no
     * copying.
     */
    @Override
    public byte[] getImageValue() {
        return this.customerAttributeValueModel.getImageValue();
    }

    /**
     * The caller's array reference goes to the model without copying here, so later writes into
     * that array may show up in the model if the model keeps the reference.
     */
    @Override
    public void setImageValue(final byte[] data) {
        this.customerAttributeValueModel.setImageValue(data);
    }

    @Override
    public byte[] getPdfValue() {
        return this.customerAttributeValueModel.getPdfValue();
    }

    @Override
    public void setPdfValue(final byte[] data) {
        this.customerAttributeValueModel.setPdfValue(data);
    }

    @Override
    public void setChangeHistoryType(final HistoryChangeType historyChangeType) {
    }

    /**
     * The date is passed through as is; java.util.Date is mutable and this wrapper makes no
     * defensive copy.
     */
    @Override
    public Date getValidFrom() {
        return this.customerAttributeValueModel.getValidFrom();
    }

    @Override
    public void setValidFrom(final Date validFrom) {
        this.customerAttributeValueModel.setValidFrom(validFrom);
    }

    @Override
    public DistributionOrderDto getDistributionOrder() {
        return null;
    }

}
