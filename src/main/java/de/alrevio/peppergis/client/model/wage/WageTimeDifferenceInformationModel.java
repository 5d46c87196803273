/*
 * Declares the model for time-difference information: a replacement AreaDelivererModel, three
 * RouteVehicleType values (from POI, from pick point, in area), a HistoryAreaTourModel and three
 * WageTimeDifferenceModel references. Only accessors are declared, so any rule about how these
 * values relate belongs to the implementing class.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;

public interface WageTimeDifferenceInformationModel extends Model, CommonTimeDifferenceInformationModel {

	AreaDelivererModel getReplacementDeliverer();

	void setReplacementDeliverer(AreaDelivererModel replacementDeliverer);

	RouteVehicleType getVehicelTypeFromPoi();

	void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi);

	RouteVehicleType getVehicelTypeFromPickPoint();

	void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint);

	RouteVehicleType getVehicelTypeInArea();

	void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea);

	HistoryAreaTourModel getHistoryAreaTour();

	void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour);

	/**
	 * The three numbered time-difference links are separate getter and setter pairs, each read and
	 * written on its own.
	 */
	WageTimeDifferenceModel getWageTimeDifference1();

	void setWageTimeDifference1(WageTimeDifferenceModel wageTimeDifference1);

	WageTimeDifferenceModel getWageTimeDifference2();

	void setWageTimeDifference2(WageTimeDifferenceModel wageTimeDifference2);

	WageTimeDifferenceModel getWageTimeDifference3();

	void setWageTimeDifference3(WageTimeDifferenceModel wageTimeDifference3);

}
