/*
 * Carries one simple attribute value filter: an attribute key or special key, a Relation, a
 * declared AttributeValueType, and one slot for each value kind (string, integer, long, boolean,
 * text, static choice, reference key and float). It also links to an AttributeValueFilterDto. The
 * class does not tie the filled slot to serviceValueType or check that only one slot is set, so
 * keeping them consistent is up to the code that fills it.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;

/**
 * Diese Klasse speichert die wichtigsten Werte für ein SimpleAttributeValueFilter
 * 
 */
public class SimpleAttributeValueFilterFullDto extends AbstractSpecificDto implements SimpleAttributeValueFilterDto {

   private static final long serialVersionUID = 8522779822283061935L;

   /**
    * key and specialKey are separate fields, one a plain String and one a
    * SpecialAttributeValueKey; both may be set or both null, because neither setter clears the
    * other.
    */
   private String key;

   private AttributeValueType serviceValueType;

   private String stringValue;

   /**
    * The Integer, Long, Boolean and Double slots are boxed, so null marks an unset value, not 0 or
    * false.
    */
   private Integer integerValue;

   private Long longValue;

   private Boolean booleanValue;

   /**
    * textValue and stringValue are both Strings but are kept apart, so a value stored in one is
    * not found through the getter of the other.
    */
   private String textValue;

   private String staticChoiceValue;

   /**
    * refKeyValue is a String, while specialRefKey is a SpecialAttributeValueKey; like key and
    * specialKey, they are independent and can both be filled.
    */
   private String refKeyValue;

   private Relation relation;

   private AttributeValueFilterDto attributeValueFilter;

   private Double floatValue;
   private SpecialAttributeValueKey specialKey;
   private SpecialAttributeValueKey specialRefKey;


   /**
    * The constructors pass only id with version, or replaceId, to AbstractSpecificDto and leave
    * every filter field null.
    */
   public SimpleAttributeValueFilterFullDto(final Long id, final Long version) {
      super(id, version);
   }

   public SimpleAttributeValueFilterFullDto(final Long replaceId) {
      super(replaceId);
   }


   public String getKey() {
      return key;
   }


   public void setKey(final String key) {
      this.key = key;
   }


   public AttributeValueType getServiceValueType() {
      return serviceValueType;
   }


   public void setServiceValueType(final AttributeValueType serviceValueType) {
      this.serviceValueType = serviceValueType;
   }


   public String getStringValue() {
      return stringValue;
   }


   public void setStringValue(final String stringValue) {
      this.stringValue = stringValue;
   }


   public Integer getIntegerValue() {
      return integerValue;
   }


   public void setIntegerValue(final Integer integerValue) {
      this.integerValue = integerValue;
   }


   public Long getLongValue() {
      return longValue;
   }


   public void setLongValue(final Long longValue) {
      this.longValue = longValue;
   }


   public Boolean getBooleanValue() {
      return booleanValue;
   }


   public void setBooleanValue(final Boolean booleanValue) {
      this.booleanValue = booleanValue;
   }


   public String getTextValue() {
      return textValue;
   }


   public void setTextValue(final String textValue) {
      this.textValue = textValue;
   }


   public String getStaticChoiceValue() {
      return staticChoiceValue;
   }


   public void setStaticChoiceValue(final String staticChoiceValue) {
      this.staticChoiceValue = staticChoiceValue;
   }


   public String getRefKeyValue() {
      return refKeyValue;
   }


   public void setRefKeyValue(final String refKeyValue) {
      this.refKeyValue = refKeyValue;
   }


   public Relation getRelation() {
      return relation;
   }


   public void setRelation(final Relation relation) {
      this.relation = relation;
   }


   public AttributeValueFilterDto getAttributeValueFilter() {
      return attributeValueFilter;
   }


   public void setAttributeValueFilter(final AttributeValueFilterDto attributeValueFilter) {
      this.attributeValueFilter = attributeValueFilter;
   }

   public Double getFloatValue() {
      return this.floatValue;
   }

   public void setFloatValue(Double floatValue) {
      this.floatValue = floatValue;
   }

   public SpecialAttributeValueKey getSpecialKey() {
      return specialKey;
   }

   public void setSpecialKey(SpecialAttributeValueKey specialKey) {
      this.specialKey = specialKey;
   }

   public SpecialAttributeValueKey getSpecialRefKey() {
      return specialRefKey;
   }

   public void setSpecialRefKey(SpecialAttributeValueKey specialRefKey) {
      this.specialRefKey = specialRefKey;
   }
}
