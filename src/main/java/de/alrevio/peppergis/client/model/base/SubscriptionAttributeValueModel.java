/*
 * Declares the client model of one attribute value of a subscription, with a getter/setter pair
 * for each kind of value (string, integer, long, boolean, text, float, image and PDF bytes, a
 * static choice, multiple-list choices) plus links to the owning subscription and to the
 * descriptor that defines the value.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;

public interface SubscriptionAttributeValueModel extends Model, AttributeValueModel {

    String getStringValue();

    void setStringValue(String stringValue);

    Integer getIntegerValue();

    void setIntegerValue(Integer integerValue);

    Long getLongValue();

    void setLongValue(Long longValue);

    Boolean getBooleanValue();

    void setBooleanValue(Boolean booleanValue);

    String getTextValue();

    void setTextValue(String textValue);

    /**
     * Image and PDF values are held as raw byte arrays.
     */
    byte[] getImageValue();

    void setImageValue(byte[] imageValue);

    SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValue();

    void setStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue);

    /**
     * The offered and the selected multiple-list choices are both plain Strings rather than
     * collections.
     */
    String getMultipleListChoiceValues();

    void setMultipleListChoiceValues(String multipleListChoiceValues);

    String getSelectedMultipleListChoiceValues();

    void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

    SubscriptionModel getSubscription();

    void setSubscription(SubscriptionModel subscription);

    SubscriptionAttributeValueDescriptorModel getSubscriptionAttributeValueDescriptor();

    void setSubscriptionAttributeValueDescriptor(
            SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor);

    /**
     * The float value is exposed as a boxed Double.
     */
    public Double getFloatValue();

    public void setFloatValue(Double floatValue);

    public byte[] getPdfValue();

    public void setPdfValue(byte[] pdfValue);
}
