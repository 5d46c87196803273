package de.alrevio.peppergis.client.gui.staff;

import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.type.DelivererType;

/**
 * Eine Schnittstelle für die Informationen der Angestellte.
 */
public interface StafferInformation {

	/**
	 * Gibt den {@link CommonDelivererModel}.
	 *
	 * @return Der {@link CommonDelivererModel}.
	 */
	CommonDelivererModel getStaffer();

	/**
	 * Gibt den {@link DelivererType}.
	 *
	 * @return Der {@link DelivererType}.
	 */
	DelivererType getType();
}
