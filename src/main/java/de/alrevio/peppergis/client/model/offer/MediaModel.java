package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

/**
 * Model with a single property, name, read and written through this pair.
 */
public interface MediaModel extends Model  {

	/**
	 * Returns the value of the corresponding model property.
	 * 
	 * @return the value of the name property. 
	 */ 
	public String getName();

	/**
	 * Sets the value of the corresponding model property.
	 */
	public void setName(String name);
	
}
