package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

/**
 * getName, getValue and getSortOrder implement StaticChoiceAttributeModel. Description, the
 * descriptor link and all setters belong to this type alone.
 */
public interface PoiStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {

	/**
	 * @return String
	 */
	@Override
	String getName();

	/**
	 * @param String
	 *            name
	 */
	void setName(String name);

	/**
	 * @return String
	 */
	String getDescription();

	/**
	 * @param String
	 *            description
	 */
	void setDescription(String description);

	/**
	 * @return String
	 */
	@Override
	String getValue();

	/**
	 * @param String
	 *            value
	 */
	void setValue(String value);

	/**
	 * @return Integer
	 */
	@Override
	Integer getSortOrder();

	/**
	 * @param Integer
	 *            sortOrder
	 */
	void setSortOrder(Integer sortOrder);

	/**
	 * @return PoiAttributeValueDescriptorModel instance
	 */
	PoiAttributeValueDescriptorModel getPoiAttributeValueDescriptor();

	/**
	 * @param PoiAttributeValueDescriptorModel
	 *            poiAttributeValueDescriptor
	 */
	void setPoiAttributeValueDescriptor(PoiAttributeValueDescriptorModel poiAttributeValueDescriptor);

}
