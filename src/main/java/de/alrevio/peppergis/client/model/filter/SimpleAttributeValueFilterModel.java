package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;

/**
 * Model for entity SimpleAttributeValueFilter.
 *
 */
public interface SimpleAttributeValueFilterModel extends Model {

    /**
     * @return property value: key
     */
    String getKey();

    /**
     * @param key new property value: key
     */
    void setKey(String key);

    /**
     * @return property value: serviceValueType
     */
    AttributeValueType getServiceValueType();

    /**
     * @param serviceValueType new property value: serviceValueType
     */
    void setServiceValueType(AttributeValueType serviceValueType);

    /**
     * @return property value: stringValue
     */
    String getStringValue();

    /**
     * @param stringValue new property value: stringValue
     */
    void setStringValue(String stringValue);

    /**
     * @return property value: integerValue
     */
    Integer getIntegerValue();

    /**
     * @param integerValue new property value: integerValue
     */
    void setIntegerValue(Integer integerValue);

    /**
     * @return property value: longValue
     */
    Long getLongValue();

    /**
     * @param longValue new property value: longValue
     */
    void setLongValue(Long longValue);

    /**
     * @return property value: booleanValue
     */
    Boolean getBooleanValue();

    /**
     * @param booleanValue new property value: booleanValue
     */
    void setBooleanValue(Boolean booleanValue);

    /**
     * @return property value: textValue
     */
    String getTextValue();

    /**
     * @param textValue new property value: textValue
     */
    void setTextValue(String textValue);

    /**
     * @return property value: staticChoiceValue
     */
    String getStaticChoiceValue();

    /**
     * @param staticChoiceValue new property value: staticChoiceValue
     */
    void setStaticChoiceValue(String staticChoiceValue);

    /**
     * @return property value: refKeyValue
     */
    String getRefKeyValue();

    /**
     * @param refKeyValue new property value: refKeyValue
     */
    void setRefKeyValue(String refKeyValue);

    /**
     * @return property value: relation
     */
    Relation getRelation();

    /**
     * @param relation new property value: relation
     */
    void setRelation(Relation relation);

    /**
     * @return property value: attributeValueFilter
     */
    AttributeValueFilterModel getAttributeValueFilter();

    /**
     * @param attributeValueFilter new property value: attributeValueFilter
     */
    void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);

    /**
     * @return property value: floatValue
     */
    Double getFloatValue();

    /**
     * @param floatValue new property value: floatValue
     */
    void setFloatValue(Double floatValue);

    /**
     * @return property value: specialKey
     */
    SpecialAttributeValueKey getSpecialKey();

    /**
     * @param specialKey new property value: specialKey
     */
    void setSpecialKey(SpecialAttributeValueKey specialKey);

    /**
     * @return property value: specialRefKey
     */
    SpecialAttributeValueKey getSpecialRefKey();

    /**
     * @param specialRefKey new property value: specialRefKey
     */
    void setSpecialRefKey(SpecialAttributeValueKey specialRefKey);

}
