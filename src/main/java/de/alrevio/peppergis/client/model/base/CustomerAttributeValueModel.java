/*
 * Interface for a client model holding one customer attribute value, with one slot for each kind
 * of value. The kinds are string, integer, long, boolean, text, image and PDF bytes, a float held
 * as Double, a static choice model, and multiple list choices with their selection held as
 * strings. It links the value to its customer and its descriptor and carries a valid-from date,
 * the creating and deleting user, and a delete date. Most accessors override AttributeValueModel
 * or Model; the customer and descriptor accessors and setStaticChoiceValue are declared only here,
 * with customer-specific types.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;

import java.util.Date;

public interface CustomerAttributeValueModel extends Model, AttributeValueModel {

    @Override
    String getStringValue();
    @Override
    void setStringValue(String stringValue);
    @Override
    Integer getIntegerValue();
    @Override
    void setIntegerValue(Integer integerValue);
    @Override
    Long getLongValue();
    @Override
    void setLongValue(Long longValue);
    @Override
    Boolean getBooleanValue();
    @Override
    void setBooleanValue(Boolean booleanValue);
    @Override
    String getTextValue();
    @Override
    void setTextValue(String textValue);
    @Override
    byte[] getImageValue();
    @Override
    void setImageValue(byte[] imageValue);
    @Override
    CustomerStaticChoiceAttributeValueModel getStaticChoiceValue();
    void setStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue);
    @Override
    String getMultipleListChoiceValues();
    @Override
    void setMultipleListChoiceValues(String multipleListChoiceValues);
    @Override
    String getSelectedMultipleListChoiceValues();
    @Override
    void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);
    CustomerModel getCustomer();
    void setCustomer(CustomerModel customer);
    CustomerAttributeValueDescriptorModel getCustomerAttributeValueDescriptor();
    void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor);
    /**
     * Despite the name, the float value is typed as Double.
     */
    @Override
    Double getFloatValue();
    @Override
    void setFloatValue(Double floatValue);
    @Override
    byte[] getPdfValue();
    @Override
    void setPdfValue(byte[] pdfValue);
    @Override
    Date getValidFrom();
    @Override
    void setValidFrom(Date validFrom);
    @Override
    UserModel getUserCreate();
    @Override
    void setUserCreate(UserModel userCreate);
    @Override
    UserModel getUserDelete();
    @Override
    void setUserDelete(UserModel userDelete);
    @Override
    Date getDateDelete();
    @Override
    void setDateDelete(Date dateDelete);
}
