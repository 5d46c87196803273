package de.alrevio.peppergis.client.gui.customer;

/**
 * Type of rendering the names of the customers
 * 
 */
public enum CustomerNameRenderingType {
	/**
	 * Only show the number
	 */
	NUMBER,
	/**
	 * Only show the name
	 */
	NAME,
	/**
	 * Show number and name
	 */
	NUMBER_NAME
}
