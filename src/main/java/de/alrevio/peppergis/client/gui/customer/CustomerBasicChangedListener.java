/*
 * Callback for changes to a customer's basic data: role flags, agency, name parts and area layer.
 * Every method has an empty default body, so implementers override only the events they need.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;

public interface CustomerBasicChangedListener {
	default void customerChangedToServiceProvider(boolean isServiceProvider) {
	}

	default void customerChangedToPartner(boolean isPartner) {
	}

	default void customerChangedToWebportal(boolean isWebportalUser) {
	}

	default void customerChangedToAgency(boolean isAgency) {
	}

	default void customerChangedToPrincipal(boolean principal) {
	}

	default void customerAgencyChanged(CustomerModel agency) {
	}

	/**
	 * All name-related fields arrive together in one call, so a listener receives the full current
	 * name rather than just the part that changed.
	 */
	default void customerNameChanged(Salutation salutation, String firstName, String lastName, String companyName,
			String companyName2, LegalForm legalForm) {
	}

	default void customerAreaLayerChanged(AreaLayerModel layer) {
	}
}
