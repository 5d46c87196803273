package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

/**
 * Model with a key and a name. The implementation loads a proxy on the first read of either
 * property.
 */
public interface DeliveryType1Model extends Model  {

	/**
	 * Returns the value of the corresponding model property.
	 * 
	 * @return the value of the key property. 
	 */ 
	public String getKey();

	/**
	 * Sets the value of the corresponding model property.
	 */
	public void setKey(String key);
	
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
