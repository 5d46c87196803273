/*
 * Mutable holder shared by all confirmation filters and fire during one action run; the flag stays
 * null unless something sets it.
 */
package de.alrevio.peppergis.client.gui.stop.action;

public class MoveMarket2ServiceOrderObjectActionContext {

    private Boolean deliveryDateStops;

    public void setDeliveryDateStops(Boolean b) {
	deliveryDateStops = b;

    }

    public Boolean getDeliveryDateStops() {
	return deliveryDateStops;
    }

}
