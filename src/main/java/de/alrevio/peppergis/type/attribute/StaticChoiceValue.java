package de.alrevio.peppergis.type.attribute;

public interface StaticChoiceValue<T, U> {

	/**
	 * @return the name
	 */
	String getName();

	/**
	 * @param name
	 *            the name to set
	 */
	void setName(String name);

	/**
	 * @return the description
	 */
	String getDescription();

	/**
	 * @param description
	 *            the description to set
	 */
	void setDescription(String description);

	/**
	 * @return the value
	 */
	String getValue();

	/**
	 * @param value
	 *            the value to set
	 */
	void setValue(String value);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
	
	/**
	 * Type arguments are swapped: AttributeValueDescriptor<U, T> lists its choices as
	 * StaticChoiceValue<T, U>, this same type, so a choice and its descriptor stay consistent.
	 */
	AttributeValueDescriptor<U, T> getAttributeValueDescriptor();

	void setAttributeValueDescriptor(AttributeValueDescriptor<U, T> attributeValueDescriptor);

	/**
	 * Erzeugt ein transientes Objekt, das intern mit diesem Objekt hier verbunden wird
	 * 
	 * @return transientes, aber verbundenes Objekt
	 */
	T getAttachedObject();

}
