package de.alrevio.peppergis.simplebasearea.makrocell;

import de.alrevio.peppergis.area.MakroParameter;

/**
 * Interface for creating of makrocells.
 */
public interface MakrocellHandler {

	/**
	 * Creates the makrocell layer.
	 * @param makroName Makro name.
	 * @param makroParameter Makro parameter.
	 */
	public void createMakrocellLayer(String makroName, MakroParameter makroParameter);

}
