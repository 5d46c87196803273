/*
 * Declares the accessors for time-difference information, on top of Model and
 * CommonTimeDifferenceInformationModel: a replacement DelivererModel, three RouteVehicleType
 * values, a TourModel and three TourTimeDifferenceModel references. Each property is a plain
 * getter and setter pair; the interface fixes only the types, not how changes are tracked.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.time.CommonTimeDifferenceInformationModel;

public interface TourTimeDifferenceInformationModel extends Model, CommonTimeDifferenceInformationModel {

	public DelivererModel getReplacementDeliverer();
	public void setReplacementDeliverer(DelivererModel replacementDeliverer);

	public RouteVehicleType getVehicelTypeFromPoi();
	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi);

	public RouteVehicleType getVehicelTypeFromPickPoint();
	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint);

	public RouteVehicleType getVehicelTypeInArea();
	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea);

	public TourModel getTour();
	public void setTour(TourModel tour);

	/**
	 * The three numbered references are separate properties of the same type, each with its own
	 * getter and setter.
	 */
	public TourTimeDifferenceModel getTourTimeDifference1();
	public void setTourTimeDifference1(TourTimeDifferenceModel tourTimeDifference1);

	public TourTimeDifferenceModel getTourTimeDifference2();
	public void setTourTimeDifference2(TourTimeDifferenceModel tourTimeDifference2);

	public TourTimeDifferenceModel getTourTimeDifference3();
	public void setTourTimeDifference3(TourTimeDifferenceModel tourTimeDifference3);

}
