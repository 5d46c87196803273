package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderHistoryAreaTourRelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.util.geo.ImmutableLineString;

import java.util.Date;
import java.util.Iterator;

/**
 * Model of one history area tour. Stops attached to it are kept in step from the stop side:
 * HistoryAreaStopModelImpl.setHistoryAreaTour calls removeAHistoryAreaTourStop on the old tour and
 * addAHistoryAreaTourStop on the new one. So an implementation of those two methods must not
 * reassign the stop to another tour. Of the four managed lists, only HistoryAreaTourStop offers
 * index access (getAt, insert, removeAt, setAt, indexOf). Its add and remove methods, like those
 * of trackWatchData, carry an "A" in the name, while the working-time and distribution-order
 * methods do not.
 */
public interface HistoryAreaTourModel extends Model {

	public String getLayerName();

	public void setLayerName(String layerName);
	public String getShortcut();

	public void setShortcut(String shortcut);
	public Date getDate();

	public void setDate(Date date);
	public String getDeliveryRound();

	public void setDeliveryRound(String deliveryRound);
	public String getProducts();

	public void setProducts(String products);
	public String getGroupName();

	public void setGroupName(String groupName);
	public Integer getSortOrderGroup();

	public void setSortOrderGroup(Integer sortOrderGroup);
	public Integer getLength();

	public void setLength(Integer length);
	public Integer getStreetLength();

	public void setStreetLength(Integer streetLength);
	public Integer getParcelLength();

	public void setParcelLength(Integer parcelLength);
	/**
	 * Lengths and durations come per leg (from and to the POI, from and to the pick point) next to
	 * the totals getLength and getDuration. Nothing here ties the totals to the legs.
	 */
	public Integer getLengthFromPoi();

	public void setLengthFromPoi(Integer lengthFromPoi);
	public Integer getLengthToPoi();

	public void setLengthToPoi(Integer lengthToPoi);
	public Integer getLengthFromPickPoint();

	public void setLengthFromPickPoint(Integer lengthFromPickPoint);
	public Integer getLengthToPickPoint();

	public void setLengthToPickPoint(Integer lengthToPickPoint);
	public Double getDifficultyLevel();

	public void setDifficultyLevel(Double difficultyLevel);
	public Double getDifficultyWeight();

	public void setDifficultyWeight(Double difficultyWeight);
	public Double getParcelLocation();

	public void setParcelLocation(Double parcelLocation);
	public Integer getDuration();

	public void setDuration(Integer duration);
	public Integer getDurationFromPoi();

	public void setDurationFromPoi(Integer durationFromPoi);
	public Integer getDurationToPoi();

	public void setDurationToPoi(Integer durationToPoi);
	public Integer getDurationFromPickPoint();

	public void setDurationFromPickPoint(Integer durationFromPickPoint);
	public Integer getDurationToPickPoint();

	public void setDurationToPickPoint(Integer durationToPickPoint);
	public String getStopName();

	public void setStopName(String stopName);
	public String getStartLocation();

	public void setStartLocation(String startLocation);
	public String getEndLocation();

	public void setEndLocation(String endLocation);
	/**
	 * This is a stored value. The interface does not tie it to countHistoryAreaTourStop().
	 */
	public Integer getStopCount();

	public void setStopCount(Integer stopCount);
	/**
	 * Each product group has an amount, a package size and a stop count. Leaflets split
	 * direct-delivery and manual amounts and stop counts but share one package size. Letters have
	 * no package size.
	 */
	public Integer getSubscriptionAmount();

	public void setSubscriptionAmount(Integer subscriptionAmount);
	public Integer getSubscriptionPackageSize();

	public void setSubscriptionPackageSize(Integer subscriptionPackageSize);
	public Integer getSubscriptionStopCount();

	public void setSubscriptionStopCount(Integer subscriptionStopCount);
	public Integer getWeeklyPaperAmount();

	public void setWeeklyPaperAmount(Integer weeklyPaperAmount);
	public Integer getWeeklyPaperPackageSize();

	public void setWeeklyPaperPackageSize(Integer weeklyPaperPackageSize);
	public Integer getWeeklyPaperStopCount();

	public void setWeeklyPaperStopCount(Integer weeklyPaperStopCount);
	public Integer getDirectDeliveryLeafletAmount();

	public void setDirectDeliveryLeafletAmount(Integer directDeliveryLeafletAmount);
	public Integer getManualLeafletAmount();

	public void setManualLeafletAmount(Integer manualLeafletAmount);
	public Integer getLeafletPackageSize();

	public void setLeafletPackageSize(Integer leafletPackageSize);
	public Integer getDirectDeliveryStopCount();

	public void setDirectDeliveryStopCount(Integer directDeliveryStopCount);
	public Integer getManualLeafletStopCount();

	public void setManualLeafletStopCount(Integer manualLeafletStopCount);
	public Integer getLetterAmount();

	public void setLetterAmount(Integer letterAmount);
	public Integer getLetterStopCount();

	public void setLetterStopCount(Integer letterStopCount);
	public HistoryAreaTourPdfModel getPdf();

	public void setPdf(HistoryAreaTourPdfModel pdf);
	/**
	 * The two deliverer factors are stored on the tour itself, separate from the deliverer model.
	 */
	public AreaDelivererModel getDeliverer();

	public void setDeliverer(AreaDelivererModel deliverer);
	public Double getDelivererStreetFactor();

	public void setDelivererStreetFactor(Double delivererStreetFactor);
	public Double getDelivererMissionFactor();

	public void setDelivererMissionFactor(Double delivererMissionFactor);
	/**
	 * There is one vehicle type per leg: from the POI, from the pick point, and inside the area.
	 */
	public RouteVehicleType getVehicelTypeFromPoi();

	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi);
	public RouteVehicleType getVehicelTypeFromPickPoint();

	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint);
	public RouteVehicleType getVehicelTypeInArea();

	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea);
	public WageParameterModel getParameter();

	public void setParameter(WageParameterModel parameter);
	public WageTimeDifferenceInformationModel getWageTimeDifferenceInformation();

	public void setWageTimeDifferenceInformation(WageTimeDifferenceInformationModel wageTimeDifferenceInformation);
	/**
	* Count-method for managed List: trackWatchData
	* @return Number of entries in List
	*/
	public int countTrackWatchData();
	/**
	* Index-method for managed List: trackWatchData
	* @return Iterator for List
	*/
	public Iterator<TrackWatchDataModel> iterateTrackWatchData();
	/**
	* Index-method for managed List: trackWatchData
	* @return Iterable to support foreach
	*/
	public Iterable<TrackWatchDataModel> iterableTrackWatchData();
	/**
	* Add-method for managed List: trackWatchData
	* @param trackWatchData Entity to be added to the List
	*/
	public void addATrackWatchData(TrackWatchDataModel trackWatchData);
	/**
	* Remove-method for managed List: trackWatchData
	* @param trackWatchData Entity to be removed from the List
	*/
	public void removeATrackWatchData(TrackWatchDataModel trackWatchData);
	/**
	* Clear-method for managed List: trackWatchData
	*/
	public void clearTrackWatchData();
	/**
	* IsEmpty-method for managed List: trackWatchData
	* @return True if the List is empty
	*/
	public boolean isTrackWatchDataEmpty();
	/**
	* Contains-method for managed List: trackWatchData
	* @return True if the List contains the entity
	*/
	public boolean containsATrackWatchData(TrackWatchDataModel trackWatchData);
	/**
	* Check, if List trackWatchData is filled or has only its Ids
	* @return True if the List is filled with the entities
	*/
	public boolean isTrackWatchDataInitialized();
	/**
	 * The area tour is held only as a Long id, not as a model.
	 */
	public Long getIdAreaTour();

	public void setIdAreaTour(Long idAreaTour);
	public ImmutableLineString getLineString();

	public void setLineString(ImmutableLineString lineString);
	/**
	* Count-method for managed List: HistoryAreaTourStop
	* @return Number of entries in List
	*/
	public int countHistoryAreaTourStop();
	/**
	* Index-method for managed List: HistoryAreaTourStop
	* @return Iterator for List
	*/
	public Iterator<HistoryAreaStopModel> iterateHistoryAreaTourStop();
	/**
	* Index-method for managed List: HistoryAreaTourStop
	* @return Iterable to support foreach
	*/
	public Iterable<HistoryAreaStopModel> iterableHistoryAreaTourStop();
	/**
	* Add-method for managed List: HistoryAreaTourStop
	* @param historyAreaStop Entity to be added to the List
	*/
	public void addAHistoryAreaTourStop(HistoryAreaStopModel historyAreaStop);
	/**
	* Remove-method for managed List: HistoryAreaTourStop
	* @param historyAreaStop Entity to be removed from the List
	*/
	public void removeAHistoryAreaTourStop(HistoryAreaStopModel historyAreaStop);
	/**
	* Get for managed List: HistoryAreaTourStop
	* @param index Index to get Entity
	* @return historyAreaStop Entity to get from the List
	*/
	public HistoryAreaStopModel getAHistoryAreaTourStopAt(int index);
	/**
	* Insert for managed List: HistoryAreaTourStop
	* @param historyAreaStop Entity to be inserted into the List
	* @param index Index to insert Entity
	*/
	public void insertAHistoryAreaTourStop(HistoryAreaStopModel historyAreaStop, int index);
	/**
	* Remove for managed List: HistoryAreaTourStop
	* @param index Index to remove Entity
	*/
	public void removeAHistoryAreaTourStopAt(int index);
	/**
	* Set for managed List: HistoryAreaTourStop
	* @param historyAreaStop Entity to be set in the List
	* @param index Index to set Entity
	*/
	public void setAHistoryAreaTourStopAt(HistoryAreaStopModel historyAreaStop, int index);
	/**
	* Clear-method for managed List: HistoryAreaTourStop
	*/
	public void clearHistoryAreaTourStop();
	/**
	* IsEmpty-method for managed List: HistoryAreaTourStop
	* @return True if the List is empty
	*/
	public boolean isHistoryAreaTourStopEmpty();
	/**
	* Contains-method for managed List: HistoryAreaTourStop
	* @return True if the List contains the entity
	*/
	public boolean containsAHistoryAreaTourStop(HistoryAreaStopModel historyAreaStop);
	/**
	* IndexOf-method for managed List: HistoryAreaTourStop
	* @return Index of entity
	*/
	public int indexOfAHistoryAreaTourStop(HistoryAreaStopModel historyAreaStop);
	/**
	* Check, if List HistoryAreaTourStop is filled or has only its Ids
	* @return True if the List is filled with the entities
	*/
	public boolean isHistoryAreaTourStopInitialized();
	/**
	 * Pick points are plain strings, like the start and end locations.
	 */
	public String getFirstPickPoint();

	public void setFirstPickPoint(String firstPickPoint);
	public String getLastPickPoint();

	public void setLastPickPoint(String lastPickPoint);
	/**
	* Count-method for managed List: historyAreaTourWorkingTimes
	* @return Number of entries in List
	*/
	public int countHistoryAreaTourWorkingTimes();
	/**
	* Index-method for managed List: historyAreaTourWorkingTimes
	* @return Iterator for List
	*/
	public Iterator<HistoryAreaTourWorkingTimeModel> iterateHistoryAreaTourWorkingTimes();
	/**
	* Index-method for managed List: historyAreaTourWorkingTimes
	* @return Iterable to support foreach
	*/
	public Iterable<HistoryAreaTourWorkingTimeModel> iterableHistoryAreaTourWorkingTimes();
	/**
	* Add-method for managed List: historyAreaTourWorkingTimes
	* @param historyAreaTourWorkingTime Entity to be added to the List
	*/
	public void addHistoryAreaTourWorkingTime(HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTime);
	/**
	* Remove-method for managed List: historyAreaTourWorkingTimes
	* @param historyAreaTourWorkingTime Entity to be removed from the List
	*/
	public void removeHistoryAreaTourWorkingTime(HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTime);
	/**
	* Clear-method for managed List: historyAreaTourWorkingTimes
	*/
	public void clearHistoryAreaTourWorkingTimes();
	/**
	* IsEmpty-method for managed List: historyAreaTourWorkingTimes
	* @return True if the List is empty
	*/
	public boolean isHistoryAreaTourWorkingTimesEmpty();
	/**
	* Contains-method for managed List: historyAreaTourWorkingTimes
	* @return True if the List contains the entity
	*/
	public boolean containsHistoryAreaTourWorkingTime(HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTime);
	/**
	* Check, if List historyAreaTourWorkingTimes is filled or has only its Ids
	* @return True if the List is filled with the entities
	*/
	public boolean isHistoryAreaTourWorkingTimesInitialized();
	/**
	* Count-method for managed List: DistributionOrders
	* @return Number of entries in List
	*/
	public int countDistributionOrders();
	/**
	* Index-method for managed List: DistributionOrders
	* @return Iterator for List
	*/
	public Iterator<DistributionOrderHistoryAreaTourRelModel> iterateDistributionOrders();
	/**
	* Index-method for managed List: DistributionOrders
	* @return Iterable to support foreach
	*/
	public Iterable<DistributionOrderHistoryAreaTourRelModel> iterableDistributionOrders();
	/**
	* Add-method for managed List: DistributionOrders
	* @param distributionOrder Entity to be added to the List
	*/
	public void addDistributionOrder(DistributionOrderHistoryAreaTourRelModel distributionOrder);
	/**
	* Remove-method for managed List: DistributionOrders
	* @param distributionOrder Entity to be removed from the List
	*/
	public void removeDistributionOrder(DistributionOrderHistoryAreaTourRelModel distributionOrder);
	/**
	* Clear-method for managed List: DistributionOrders
	*/
	public void clearDistributionOrders();
	/**
	* IsEmpty-method for managed List: DistributionOrders
	* @return True if the List is empty
	*/
	public boolean isDistributionOrdersEmpty();
	/**
	* Contains-method for managed List: DistributionOrders
	* @return True if the List contains the entity
	*/
	public boolean containsDistributionOrder(DistributionOrderHistoryAreaTourRelModel distributionOrder);
	/**
	* Check, if List DistributionOrders is filled or has only its Ids
	* @return True if the List is filled with the entities
	*/
	public boolean isDistributionOrdersInitialized();
	public Integer getAddressCount();

	public void setAddressCount(Integer addressCount);
	public Integer getSpecialFlat();

	public void setSpecialFlat(Integer specialFlat);
}
