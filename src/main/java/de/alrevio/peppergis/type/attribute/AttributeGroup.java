package de.alrevio.peppergis.type.attribute;

import de.alrevio.peppergis.type.AttributeGroupType;

/**
 * Gruppe von AttributeValue-Instanzen
 *
 * @param <T>
 *            Typ des verbundenen Objekts
 */
public interface AttributeGroup<T> {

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
	 * @return the attributeGroupType
	 */
	AttributeGroupType getAttributeGroupType();

	/**
	 * @param type
	 *            the type to set
	 */
	void setAttributeGroupType(AttributeGroupType type);

	/**
	 * Erzeugt ein transientes Objekt, das intern mit diesem Objekt hier verbunden wird
	 * 
	 * @return transientes, aber verbundenes Objekt
	 */
	T getAttachedObject();

}
