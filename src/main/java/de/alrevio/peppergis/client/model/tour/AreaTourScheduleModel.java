package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.Iterator;

/**
 * Client model of a tour schedule. AreaTourScheduleEntryModelImpl.setSchedule calls removeEntrie
 * on the old schedule and addEntrie on the new one. The entries list and each entry's schedule
 * field therefore change together, and an implementation of these methods takes part in that. The
 * Boolean and Integer getters use wrapper types and may return null. isEntriesInitialized reports
 * whether the entries list has been loaded, separately from whether it is empty.
 */
public interface AreaTourScheduleModel extends Model
{

	/**
	 * @return the areaObject
	 */
	public AreaObjectModel getAreaObject();

	/**
	 * @param areaObject the areaObject to set
	 */
	public void setAreaObject(AreaObjectModel areaObject);

	/**
	 * @return the deliveryRound
	 */
	public DeliveryRoundRelationModel getDeliveryRound();

	/**
	 * @param deliveryRound the deliveryRound to set
	 */
	public void setDeliveryRound(DeliveryRoundRelationModel deliveryRound);

	/**
	 * @return the plannedStartTime
	 */
	public java.util.Date getPlannedStartTime();

	/**
	 * @param plannedStartTime the plannedStartTime to set
	 */
	public void setPlannedStartTime(java.util.Date plannedStartTime);

	/**
	 * @return the deliverer
	 */
	public AreaDelivererModel getDeliverer();

	/**
	 * @param deliverer the deliverer to set
	 */
	public void setDeliverer(AreaDelivererModel deliverer);

	/**
	 * @return the vehicelTypeFromPoi
	 */
	public RouteVehicleType getVehicelTypeFromPoi();

	/**
	 * @param vehicelTypeFromPoi the vehicelTypeFromPoi to set
	 */
	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi);

	/**
	 * @return the vehicelTypeFromPickPoint
	 */
	public RouteVehicleType getVehicelTypeFromPickPoint();

	/**
	 * @param vehicelTypeFromPickPoint the vehicelTypeFromPickPoint to set
	 */
	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint);

	/**
	 * @return the vehicelTypeInArea
	 */
	public RouteVehicleType getVehicelTypeInArea();

	/**
	 * @param vehicelTypeInArea the vehicelTypeInArea to set
	 */
	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea);

	/**
	 * @return the mobileActive
	 */
	public Boolean getMobileActive();

	/**
	 * @param mobileActive the mobileActive to set
	 */
	public void setMobileActive(Boolean mobileActive);

	/**
	 * @return the mobileAlreadySynced
	 */
	public Boolean getMobileAlreadySynced();

	/**
	 * @param mobileAlreadySynced the mobileAlreadySynced to set
	 */
	public void setMobileAlreadySynced(Boolean mobileAlreadySynced);

	/**
	 * @return the specialFlat
	 */
	public Integer getSpecialFlat();

	/**
	 * @param specialFlat the specialFlat to set
	 */
	public void setSpecialFlat(Integer specialFlat);

	/**
	 * @return count of values in list entries
	 */
	public int countEntries();

	/**
	 * @return iterator of list entries
	 */
	public Iterator<AreaTourScheduleEntryModel> iterateEntries();

	/**
	 * @return iterable of list entries
	 */
	public Iterable<AreaTourScheduleEntryModel> iterableEntries();

	/**
	 * @param entrie the value to add to list entries
	 */
	public void addEntrie(AreaTourScheduleEntryModel entrie);

	/**
	 * @param entrie the value to remove from list entries
	 */
	public void removeEntrie(AreaTourScheduleEntryModel entrie);

	/**
	 * clears the list entries
	 */
	public void clearEntries();

	/**
	 * @return is list entries empty
	 */
	public boolean isEntriesEmpty();

	/**
	 * @param entrie the value to check in list entries
	 * @return true if list entries contains entrie
	 */
	public boolean containsEntrie(AreaTourScheduleEntryModel entrie);

	/**
	 * @return true if list entries is initialized, false otherwise
	 */
	public boolean isEntriesInitialized();

	/**
	 * @return the alternate Parcel
	 */
	public ParcelModel getAlternateParcel();

	/**
	 * @param alternateParcel the Parcel to set
	 */
	public void setAlternateParcel(ParcelModel alternateParcel);

	/**
	 * Deliverer information is a plain string with no format fixed by this interface.
	 */
	public String getDelivererInformation();
	public void setDelivererInformation(String delivererInformation);
}
