package de.alrevio.peppergis.printobject;

/**
 * Print data for the amount list of one tour. It carries the same values as the delivery tour
 * list; only the template differs.
 */
public class FeragAmountDeliveryTourPrintObject extends FeragDeliveryTourPrintObject {

	private static final long serialVersionUID = 1L;

}
