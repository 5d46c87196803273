package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;

/**
 * This interfaces defines the functionality of a StaticChoiceAttributeModel.
 * 
 */
public interface StaticChoiceAttributeModel extends Model {

	/**
	 * Sort order is an Integer and may be null.
	 */
	public String getValue();

	public String getName();

	public Integer getSortOrder();

}
