/*
 * Contract for a client-side tour model. It combines scalar properties (name, information, planned
 * and actual start and end times, kilometer readings, start weight, mobile flags and delivery
 * details), single references (deliverer, vehicle, branch, POI, time-difference information,
 * delivery tour identifier), and three collections: tour parts, geo trackings and working times.
 * Only the tour-part collection offers index-based access, insertion, replacement and removal; the
 * other two support adding, removing, clearing and membership tests only.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.type.DeliveryTourType;

import java.util.Date;
import java.util.Iterator;

@SuppressWarnings({"nls", "unused"})
public interface TourModel extends Model
{
	String getName();

	void setName(String name);

	String getInformation();

	void setInformation(String information);

	Date getPlannedStartTime();

	void setPlannedStartTime(Date plannedStartTime);

	Date getActualStartTime();

	void setActualStartTime(Date actualStartTime);

	DelivererModel getDeliverer();

	void setDeliverer(DelivererModel deliverer);

	VehicleModel getVehicle();

	void setVehicle(VehicleModel vehicle);

	BranchModel getBranch();

	void setBranch(BranchModel branch);

	TourPoiModel getPoi();

	void setPoi(TourPoiModel poi);

	// Tour parts form an ordered list: getTourPartAt, insertTourPart, setTourPartAt,
	// removeTourPartAt and indexOfTourPart all address it by position, next to the add and remove
	// methods that take a part.
	int countTourParts();

	Iterator<TourPartModel> iterateTourParts();

	// Each collection is offered both as a plain Iterator and as an Iterable for for-each loops.
	Iterable<TourPartModel> iterableTourParts();

	void addTourPart(TourPartModel tourPart);

	void removeTourPart(TourPartModel tourPart);

	TourPartModel getTourPartAt(int index);

	void insertTourPart(TourPartModel tourPart, int index);

	void removeTourPartAt(int index);

	void setTourPartAt(TourPartModel tourPart, int index);

	void clearTourParts();

	boolean isTourPartsEmpty();

	boolean containsTourPart(TourPartModel tourPart);

	int indexOfTourPart(TourPartModel tourPart);

	boolean isTourPartsInitialized();

	Boolean getMobileActive();

	void setMobileActive(Boolean mobileActive);

	Boolean getMobileAlreadySynced();

	void setMobileAlreadySynced(Boolean mobileAlreadySynced);

	Integer getKilometerStart();

	void setKilometerStart(Integer kilometerStart);

	Integer getKilometerEnd();

	void setKilometerEnd(Integer kilometerEnd);

	Date getActualEndTime();

	void setActualEndTime(Date actualEndTime);

	Double getStartWeight();

	void setStartWeight(Double startWeight);

	// Geo trackings are reached only through iteration and membership; there is no index-based
	// access or index lookup.
	int countGeoTrackings();

	Iterator<GeoTrackingModel> iterateGeoTrackings();

	Iterable<GeoTrackingModel> iterableGeoTrackings();

	void addGeoTracking(GeoTrackingModel geoTracking);

	void removeGeoTracking(GeoTrackingModel geoTracking);

	void clearGeoTrackings();

	boolean isGeoTrackingsEmpty();

	boolean containsGeoTracking(GeoTrackingModel geoTracking);

	boolean isGeoTrackingsInitialized();

	// Working times follow the same unindexed pattern as geo trackings.
	int countTourWorkingTimes();

	Iterator<TourWorkingTimeModel> iterateTourWorkingTimes();

	Iterable<TourWorkingTimeModel> iterableTourWorkingTimes();

	void addTourWorkingTime(TourWorkingTimeModel tourWorkingTime);

	void removeTourWorkingTime(TourWorkingTimeModel tourWorkingTime);

	void clearTourWorkingTimes();

	boolean isTourWorkingTimesEmpty();

	boolean containsTourWorkingTime(TourWorkingTimeModel tourWorkingTime);

	boolean isTourWorkingTimesInitialized();

	TourTimeDifferenceInformationModel getTourTimeDifferenceInformation();

	void setTourTimeDifferenceInformation(TourTimeDifferenceInformationModel tourTimeDifferenceInformation);

	DeliveryTourType getDeliveryTourType();

	void setDeliveryTourType(DeliveryTourType deliveryTourType);

	Date getDeliveryDate();

	void setDeliveryDate(Date deliveryDate);

	AreaPoiRelationTourIdentifierModel getDeliveryTourIdentifier();

	// The parameter is called deliveryTourIdentifierModel while the getter is
	// getDeliveryTourIdentifier.
	void setDeliveryTourIdentifier(
			AreaPoiRelationTourIdentifierModel deliveryTourIdentifierModel);

	Boolean getDeliveryServiceProviderTour();

	void setDeliveryServiceProviderTour(Boolean deliveryServiceProviderTour);

	String getDeliveryTourText();

	void setDeliveryTourText(String deliveryTourText);

}
