/*
 * Carries one nullable Boolean flag, deliveryDateStops, which is handed to every move action's
 * fire.
 */
package de.alrevio.peppergis.client.action.tour;

public class MoveStopActionContext {

	private Boolean deliveryDateStops;

	public void setDeliveryDateStops(final Boolean b) {
		deliveryDateStops = b;
	}

	public Boolean getDeliveryDateStops() {
		return deliveryDateStops;
	}

}
