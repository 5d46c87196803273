/*
 * Builds resource row wrappers through a shared instance. Overloading picks the wrapper from the
 * static argument type: an area deliverer yields an AreaResourceWrapper and a deliverer yields a
 * TourResourceWrapper, each bound to the given cost calculator.
 */
package de.alrevio.peppergis.staff.util;

import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;

public class ResourceWrapperFactory {
	public static final ResourceWrapperFactory INSTANCE = new ResourceWrapperFactory();
	public AreaResourceWrapper createWrapper(AreaDelivererModel resource,
			CostCalculator costCalculator) {
		return new AreaResourceWrapper(resource, costCalculator);
	}
	/**
	 * A null argument typed only as null would be ambiguous between the two overloads, so callers
	 * need a typed reference.
	 */
	public TourResourceWrapper createWrapper(DelivererModel resource,
			CostCalculator costCalculator) {
		return new TourResourceWrapper(resource, costCalculator);
	}
	
}
