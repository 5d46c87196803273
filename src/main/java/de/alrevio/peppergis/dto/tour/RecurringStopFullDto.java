package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;

/**
 * Full form of a recurring stop. Because it and RecurringStopProxyDto both implement
 * RecurringStopDto, a field of that type can hold either one.
 */
public class RecurringStopFullDto
  extends AbstractSpecificDto
  implements RecurringStopDto
{
  /**
   * Keep this value fixed. Changing it makes Java serialization reject instances that were written
   * under the old value.
   */
  private static final long serialVersionUID = 4133717926749350518L;

  private String name;
  private String information;
  private String parkingInformation;
  private String delivererInformation;
  private ParcelDto parcel;
  /**
   * The Integer fields may be null, unlike int, so unboxing them without a null check throws
   * NullPointerException.
   */
  private Integer estimatedDurationSeconds;
  /**
   * All arrays in this class are stored and returned by reference, never copied. Writing to an
   * element after set or get changes this object.
   */
  private RecurringStopTimeWindowDto[] timeWindows;
  private PoiDto poi;
  /**
   * Related objects are typed by interface, so a proxy or a full form may sit here and callers
   * must not assume either.
   */
  private BranchDto branch;
  private RecurringServiceValueDto[] serviceValues;
  private Integer autoGpsPerimeter;
  private Integer minAutoGpsDuration;
  private ServiceDto service;
  private CustomerDto customer;
  private DeliveryRoundDto deliveryRound;
  private AreaObjectDto areaObject;
  private CustomerContactDto customerContact;
  private ValidTimeRhythm rhythm;
  private StopDto[] stops;

  /**
   * Both constructors only pass their arguments on to the superclass unchanged.
   */
  public RecurringStopFullDto(Long id, Long version) {
  	super(id, version);
  }

  public RecurringStopFullDto(Long replaceId) {
  	super(replaceId);
  }

	/**
   * @return the name
   */
  public String getName() {
  	return name;
  }

	/**
   * @param name the name to set
   */
  public void setName(String name) {
  	this.name = name;
  }

	/**
   * @return the information
   */
  public String getInformation() {
  	return information;
  }

	/**
   * @param information the information to set
   */
  public void setInformation(String information) {
  	this.information = information;
  }

	/**
   * @return the parkingInformation
   */
  public String getParkingInformation() {
  	return parkingInformation;
  }

	/**
   * @param parkingInformation the parkingInformation to set
   */
  public void setParkingInformation(String parkingInformation) {
  	this.parkingInformation = parkingInformation;
  }

	/**
   * @return the delivererInformation
   */
  public String getDelivererInformation() {
  	return delivererInformation;
  }

	/**
   * @param delivererInformation the delivererInformation to set
   */
  public void setDelivererInformation(String delivererInformation) {
  	this.delivererInformation = delivererInformation;
  }

	/**
   * @return the parcel
   */
  public ParcelDto getParcel() {
  	return parcel;
  }

	/**
   * @param parcel the parcel to set
   */
  public void setParcel(ParcelDto parcel) {
  	this.parcel = parcel;
  }

	/**
   * @return the estimatedDurationSeconds
   */
  public Integer getEstimatedDurationSeconds() {
  	return estimatedDurationSeconds;
  }

	/**
   * @param estimatedDurationSeconds the estimatedDurationSeconds to set
   */
  public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
  	this.estimatedDurationSeconds = estimatedDurationSeconds;
  }

	/**
   * @return the timeWindows
   */
  public RecurringStopTimeWindowDto[] getTimeWindows() {
  	// This returns the stored array itself, so changes to its elements are visible here.
  	return timeWindows;
  }

	/**
   * @param timeWindows the timeWindows to set
   */
  public void setTimeWindows(RecurringStopTimeWindowDto[] timeWindows) {
  	this.timeWindows = timeWindows;
  }

	/**
   * @return the poi
   */
  public PoiDto getPoi() {
  	return poi;
  }

	/**
   * @param poi the poi to set
   */
  public void setPoi(PoiDto poi) {
  	this.poi = poi;
  }

	/**
   * @return the branch
   */
  public BranchDto getBranch() {
  	return branch;
  }

	/**
   * @param branch the branch to set
   */
  public void setBranch(BranchDto branch) {
  	this.branch = branch;
  }

	/**
   * @return the serviceValues
   */
  public RecurringServiceValueDto[] getServiceValues() {
  	return serviceValues;
  }

	/**
   * @param serviceValues the serviceValues to set
   */
  public void setServiceValues(RecurringServiceValueDto[] serviceValues) {
  	this.serviceValues = serviceValues;
  }

	/**
   * @return the autoGpsPerimeter
   */
  public Integer getAutoGpsPerimeter() {
  	return autoGpsPerimeter;
  }

	/**
   * @param autoGpsPerimeter the autoGpsPerimeter to set
   */
  public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
  	this.autoGpsPerimeter = autoGpsPerimeter;
  }

	/**
   * @return the minAutoGpsDuration
   */
  public Integer getMinAutoGpsDuration() {
  	return minAutoGpsDuration;
  }

	/**
   * @param minAutoGpsDuration the minAutoGpsDuration to set
   */
  public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
  	this.minAutoGpsDuration = minAutoGpsDuration;
  }

	/**
   * @return the service
   */
  public ServiceDto getService() {
  	return service;
  }

	/**
   * @param service the service to set
   */
  public void setService(ServiceDto service) {
  	this.service = service;
  }

	/**
   * @return the customer
   */
  public CustomerDto getCustomer() {
  	return customer;
  }

	/**
   * @param customer the customer to set
   */
  public void setCustomer(CustomerDto customer) {
  	this.customer = customer;
  }

	/**
   * @return the deliveryRound
   */
  public DeliveryRoundDto getDeliveryRound() {
  	return deliveryRound;
  }

	/**
   * @param deliveryRound the deliveryRound to set
   */
  public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
  	this.deliveryRound = deliveryRound;
  }

	/**
   * @return the areaObject
   */
  public AreaObjectDto getAreaObject() {
  	return areaObject;
  }

	/**
   * @param areaObject the areaObject to set
   */
  public void setAreaObject(AreaObjectDto areaObject) {
  	this.areaObject = areaObject;
  }

	/**
   * @return the customerContact
   */
  public CustomerContactDto getCustomerContact() {
  	return customerContact;
  }

	/**
   * @param customerContact the customerContact to set
   */
  public void setCustomerContact(CustomerContactDto customerContact) {
  	this.customerContact = customerContact;
  }

	/**
   * @return the rhythm
   */
  public ValidTimeRhythm getRhythm() {
  	return rhythm;
  }

	/**
   * @param rhythm the rhythm to set
   */
  public void setRhythm(ValidTimeRhythm rhythm) {
  	this.rhythm = rhythm;
  }

	/**
   * @return the stops
   */
  public StopDto[] getStops() {
  	// This is the same array instance that was given to setStops, or null if none was set.
  	return stops;
  }

	/**
   * @param stops the stops to set
   */
  public void setStops(StopDto[] stops) {
  	this.stops = stops;
  }
}
