/*
 * Declares the client-side contract for a stop: getter and setter pairs for its own values and for
 * single references to related models such as tour part, poi, branch, customer or service order,
 * plus five collection relations: time windows, location capturings, service values, service value
 * history entries and histories. Each collection is exposed through the same nine methods: count,
 * iterate, iterable, add, remove, clear, is-empty, contains and is-initialized. Members marked
 * @Override restate members of Model or BasicStopModel. The history collection is the other side
 * of StopHistoryModelImpl.setStop, which calls removeHistory on the old stop and addHistory on the
 * new one.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicStopModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;
import java.util.Iterator;

public interface StopModel extends Model, BasicStopModel {

    String getName();

    void setName(String name);

    String getInformation();

    void setInformation(String information);

    String getParkingInformation();

    void setParkingInformation(String parkingInformation);

    String getDelivererInformation();

    void setDelivererInformation(String delivererInformation);

    @Override
    ParcelModel getParcel();

    @Override
    void setParcel(ParcelModel parcel);

    /**
     * The estimated and actual arrival values come as pairs of a Date and an Integer; both are
     * object types, so null is a legal value for each and is distinct from a zero duration.
     */
    Date getEstimatedTimeOfArrival();

    void setEstimatedTimeOfArrival(Date estimatedTimeOfArrival);

    Integer getEstimatedDurationSeconds();

    void setEstimatedDurationSeconds(Integer estimatedDurationSeconds);

    Integer getStreetMileageMetersFromTourStart();

    void setStreetMileageMetersFromTourStart(Integer streetMileageMetersFromTourStart);

    Date getActualTimeOfArrival();

    void setActualTimeOfArrival(Date actualTimeOfArrival);

    Integer getActualDurationSeconds();

    void setActualDurationSeconds(Integer actualDurationSeconds);

    @Override
    int countTimeWindows();

    /**
     * iterateTimeWindows returns an Iterator, while iterableTimeWindows returns an Iterable usable
     * in an enhanced for loop; every collection in this interface offers the same pair.
     */
    Iterator<TimeWindowModel> iterateTimeWindows();

    Iterable<TimeWindowModel> iterableTimeWindows();

    void addTimeWindow(TimeWindowModel timeWindow);

    void removeTimeWindow(TimeWindowModel timeWindow);

    void clearTimeWindows();

    boolean isTimeWindowsEmpty();

    boolean containsTimeWindow(TimeWindowModel timeWindow);

    boolean isTimeWindowsInitialized();

    TourPartModel getTourPart();

    void setTourPart(TourPartModel tourPart);

    /**
     * Sort order and import order are separate Integer properties, so a stop can carry one without
     * the other, and either may be null.
     */
    Integer getSortOrder();

    void setSortOrder(Integer sortOrder);

    PoiModel getPoi();

    void setPoi(PoiModel poi);

    BranchModel getBranch();

    void setBranch(BranchModel branch);

    Integer getImportOrder();

    void setImportOrder(Integer importOrder);

    /**
     * Boolean rather than boolean, so callers must handle null as a third state besides true and
     * false; unboxing a null value throws NullPointerException.
     */
    Boolean getExportedByJob();

    void setExportedByJob(Boolean exportedByJob);

    int countLocationCapturings();

    Iterator<LocationCapturingModel> iterateLocationCapturings();

    Iterable<LocationCapturingModel> iterableLocationCapturings();

    void addLocationCapturing(LocationCapturingModel locationCapturing);

    void removeLocationCapturing(LocationCapturingModel locationCapturing);

    void clearLocationCapturings();

    boolean isLocationCapturingsEmpty();

    boolean containsLocationCapturing(LocationCapturingModel locationCapturing);

    boolean isLocationCapturingsInitialized();

    StopStatus getStopStatus();

    void setStopStatus(StopStatus stopStatus);

    Integer getGpsDurationSeconds();

    void setGpsDurationSeconds(Integer gpsDurationSeconds);

    /**
     * As with countTimeWindows, only the count is inherited from a supertype; the other eight
     * service value methods are declared here.
     */
    @Override
    int countServiceValues();

    Iterator<ServiceValueModel> iterateServiceValues();

    Iterable<ServiceValueModel> iterableServiceValues();

    void addServiceValue(ServiceValueModel serviceValue);

    void removeServiceValue(ServiceValueModel serviceValue);

    void clearServiceValues();

    boolean isServiceValuesEmpty();

    boolean containsServiceValue(ServiceValueModel serviceValue);

    boolean isServiceValuesInitialized();

    Date getMobileLastUpdateTime();

    void setMobileLastUpdateTime(Date mobileLastUpdateTime);

    ImmutablePoint getMobileLastPosition();

    void setMobileLastPosition(ImmutablePoint mobileLastPosition);

    int countServiceValueHistoryEntries();

    Iterator<ServiceValueHistoryModel> iterateServiceValueHistoryEntries();

    Iterable<ServiceValueHistoryModel> iterableServiceValueHistoryEntries();

    void addServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntry);

    void removeServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntry);

    void clearServiceValueHistoryEntries();

    boolean isServiceValueHistoryEntriesEmpty();

    boolean containsServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntry);

    boolean isServiceValueHistoryEntriesInitialized();

    MobileGpsStatus getGpsStatus();

    void setGpsStatus(MobileGpsStatus gpsStatus);

    Integer getAutoGpsPerimeter();

    void setAutoGpsPerimeter(Integer autoGpsPerimeter);

    Date getGpsEnterTime();

    void setGpsEnterTime(Date gpsEnterTime);

    Date getGpsExitTime();

    void setGpsExitTime(Date gpsExitTime);

    Integer getMinAutoGpsDuration();

    void setMinAutoGpsDuration(Integer minAutoGpsDuration);

    Date getIncomingTime();

    void setIncomingTime(Date incomingTime);

    @Override
    ServiceModel getService();

    @Override
    void setService(ServiceModel service);

    @Override
    CustomerModel getCustomer();

    @Override
    void setCustomer(CustomerModel customer);

    DeliveryRoundModel getDeliveryRound();

    void setDeliveryRound(DeliveryRoundModel deliveryRound);

    AreaObjectModel getAreaObject();

    void setAreaObject(AreaObjectModel areaObject);

    int countHistorys();

    Iterator<StopHistoryModel> iterateHistorys();

    Iterable<StopHistoryModel> iterableHistorys();

    /**
     * StopHistoryModelImpl.setStop calls removeHistory(this) on the previous stop before it
     * reassigns its field, and addHistory(this) on the new stop only after firing its change
     * event.
     */
    void addHistory(StopHistoryModel history);

    void removeHistory(StopHistoryModel history);

    void clearHistorys();

    boolean isHistorysEmpty();

    boolean containsHistory(StopHistoryModel history);

    boolean isHistorysInitialized();

    @Override
    CustomerContactModel getCustomerContact();

    @Override
    void setCustomerContact(CustomerContactModel customerContact);

    /**
     * The recurring stop reference and the recurring stop date have separate setters; nothing in
     * this interface ties one to the other.
     */
    RecurringStopModel getRecurringStop();

    void setRecurringStop(RecurringStopModel recurringStop);

    Date getRecurringStopDate();

    void setRecurringStopDate(Date recurringStopDate);

    /**
     * External prefix and external stop number are kept as two separate strings rather than one
     * combined value.
     */
    String getExternalPrefix();

    void setExternalPrefix(String externalPrefix);

    String getExternalStopNumber();

    void setExternalStopNumber(String externalStopNumber);

    DeliveryTourType getDeliveryTourType();

    void setDeliveryTourType(DeliveryTourType deliveryTourType);

    Date getDeliveryDate();

    void setDeliveryDate(Date deliveryDate);

    PriorityLocation getSource();

    void setSource(PriorityLocation source);

    AreaDelivererModel getAreaDeliverer();

    void setAreaDeliverer(AreaDelivererModel areaDeliverer);

    ServiceOrderModel getServiceOrder();

    void setServiceOrder(ServiceOrderModel serviceOrder);

}
