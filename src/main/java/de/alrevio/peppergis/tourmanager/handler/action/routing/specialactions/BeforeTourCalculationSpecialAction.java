/*
 * Hook run before a tour is calculated: doSpecialAction may change the tour's stops, and the two
 * modify methods may replace the calculate and optimization types used for it.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing.specialactions;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;

public interface BeforeTourCalculationSpecialAction
{

	void doSpecialAction(final TourModel tour, final ModelEnviroment modelEnviroment);

	public CalculateType modifyCalculateType(final CalculateType calculateType);
	
	public OptimizationType modifyOptimizationType(final OptimizationType type);

}
