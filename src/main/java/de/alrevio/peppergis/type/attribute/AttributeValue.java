package de.alrevio.peppergis.type.attribute;

import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Interface für die Attribute, die verschiedene Objekte besitzen können
 * 
 * 
 * @param <T> PoI, Parcel, Detail,...
 * @param <U> Bei StaticChoice der Typ der Werte, bei den Freitexten egal
 * @param <V> der Typ des Parent-Objekts
 * 
 */
public interface AttributeValue<T, U, V> {

	/**
	 * Wird zurückgegeben, wenn Text gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	String getStringValue();

	/** @param stringValue Setzt den Wert. */
	void setStringValue(String stringValue);

	/**
	 * Wird zurückgegeben, wenn Integer gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	Integer getIntegerValue();

	/** @param integerValue Setzt den Wert. */
	void setIntegerValue(Integer integerValue);

	/**
	 * Wird zurückgegeben, wenn Float gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	Double getFloatValue();

	/** @param floatValue Setzt den Wert. */
	void setFloatValue(Double floatValue);

	/**
	 * Wird zurückgegeben, wenn Long gewählt wurde
	 * 
	 * @return Der gesetzte Wert
	 */
	Long getLongValue();

	/**
	 * @param longValue Setzt den Wert
	 */
	void setLongValue(Long longValue);

	/**
	 * Wird zurückgegeben, wenn Boolean gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	Boolean getBooleanValue();

	/** @param booleanValue Setzt den Wert. */
	void setBooleanValue(Boolean booleanValue);

	/**
	 * Wird zurückgegeben, wenn Text gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	String getTextValue();

	/** @param textValue Setzt den Wert. */
	void setTextValue(String textValue);

	/**
	 * Type arguments go in as <U, V> because StaticChoiceValue takes its value type first; its
	 * descriptor then resolves to AttributeValueDescriptor<V, U>, the same type
	 * getAttributeValueDescriptor returns, so a choice and the value it is set on share one
	 * descriptor type.
	 */
	StaticChoiceValue<U, V> getStaticChoiceValue();

	/**
	 * Accepts only choices typed <U, V>, so a choice from a descriptor with other type arguments
	 * does not compile here.
	 */
	void setStaticChoiceValue(StaticChoiceValue<U, V> value);

	/**
	 * this object must exist already in the database on update or create.
	 * 
	 * @return item for this attribute value
	 */
	AttributeValueDescriptor<V, U> getAttributeValueDescriptor();

	/**
	 * this object must exist already in the database on update or create
	 * 
	 * @param attributeValueDescriptor
	 */
	void setAttributeValueDescriptor(AttributeValueDescriptor<V, U> attributeValueDescriptor);

	/**
	 * Wird zurückgegeben, wenn Image gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	byte[] getImageValue();

	/** @param value Setzt den Wert. */
	void setImageValue(byte[] value);

	/**
	 * Wird zurückgegeben, wenn Pdf gewählt wurde
	 * 
	 * @return Der gesetzte Wert.
	 */
	byte[] getPdfValue();

	/** @param value Setzt den Wert. */
	void setPdfValue(byte[] value);
	
	/**
	 * Erzeugt ein transientes Objekt, das intern mit diesem Objekt hier verbunden wird
	 * 
	 * @return transientes, aber verbundenes Objekt
	 */
	T getAttachedObject();

	/**
	 * getter for from when the changes are valid
	 * 
	 * @return date from when the changes are valid
	 */
	Date getValidFrom();

	/**
	 * setter for from when the changes are valid
	 * 
	 * @param validFrom
	 *            date from when the changes are valid
	 */
	void setValidFrom(Date validFrom);

	/**
	 * setter for the type of the history change
	 * 
	 * @param historyChanges
	 *            type of the history change
	 */
	void setChangeHistoryType(HistoryChangeType historyChanges);

	/**
	 * Getter-Methode
	 * 
	 * @return distributionOrder
	 */
	DistributionOrderDto getDistributionOrder();

}
