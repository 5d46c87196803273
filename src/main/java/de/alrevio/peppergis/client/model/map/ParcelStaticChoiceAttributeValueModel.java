package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

/**
 * Interface for ParcelStaticChoiceAttributeValueModel
 *
 */
public interface ParcelStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {
	/**
	 * Returns the name field's value.
	 *
	 * @return value
	 */
	java.lang.String getName();

	/**
	 * Sets the name field's value.
	 *
	 * @param name new value
	 */
	void setName(java.lang.String name);

	/**
	 * Returns the description field's value.
	 *
	 * @return value
	 */
	java.lang.String getDescription();

	/**
	 * Sets the description field's value.
	 *
	 * @param description new value
	 */
	void setDescription(java.lang.String description);

	/**
	 * Returns the value field's value.
	 *
	 * @return value
	 */
	java.lang.String getValue();

	/**
	 * Sets the value field's value.
	 *
	 * @param value new value
	 */
	void setValue(java.lang.String value);

	/**
	 * Returns the sortOrder field's value.
	 *
	 * @return value
	 */
	java.lang.Integer getSortOrder();

	/**
	 * Sets the sortOrder field's value.
	 *
	 * @param sortOrder new value
	 */
	void setSortOrder(java.lang.Integer sortOrder);

	/**
	 * Returns the parcelAttributeValueDescriptor field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel getParcelAttributeValueDescriptor();

	/**
	 * Sets the parcelAttributeValueDescriptor field's value.
	 *
	 * @param parcelAttributeValueDescriptor new value
	 */
	void setParcelAttributeValueDescriptor(de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor);
}
