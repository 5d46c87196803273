/*
 * Carries the complete field set of a subscription as a plain data holder. Identity goes to the
 * superclass through one of two constructors, and every other field is set and read through paired
 * accessors that do no checks, conversions or derived values. It implements SubscriptionDto, as
 * SubscriptionProxyDto does, so a field typed as SubscriptionDto (such as the one in
 * SubscriptionSortOrderFullDto) can hold either this full form or the proxy form. Linked objects
 * such as the customer, area layer, area object and location are held through their own Dto types,
 * and child collections are held as arrays.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.type.SubscriptionStatus;

import java.util.Date;

public class SubscriptionFullDto extends AbstractSpecificDto implements SubscriptionDto
{
	/**
	 * Java serialization compares this value when it reads an instance back, so changing it
	 * rejects instances written with the old value.
	 */
	private static final long serialVersionUID = 1901040296460426671L;

	private String subscriptionNumber;
	
	private String information;
	
	/**
	 * This is written fully qualified even though CustomerDto is in this same package, and it
	 * resolves to the same type as the simple name would.
	 */
	private de.alrevio.peppergis.dto.base.CustomerDto customer;
	
	private SubscriptionImportStatus importStatus;
	
	/**
	 * Each array setter in this class stores the caller's array reference itself, so later edits
	 * to that array show through the getter; null and empty arrays are stored as given.
	 */
	private SubscriptionAttributeValueDto[] subscriptionAttributeValues;
	
	/**
	 * The start and end dates are mutable Date objects kept by reference, and nothing here checks
	 * that the start comes before the end or that either is set.
	 */
	private Date startDate;
	
	private Date endDate;
	
	private SubscriptionBreakTimeDto[] breakTimes;
	
	private SubscriptionSortOrderDto[] sortOrders;
	
	private SubscriptionCostDto[] costs;
	
	private SubscriptionTimeDataDto[] subscriptionTimeData;
	
	private AreaLayerDto areaLayer;
	private SubscriptionStatus status;
	private AreaObjectDto areaObject;
	/**
	 * The seven day flags are Boolean wrappers, so each day can be true, false or null; unboxing a
	 * null flag into a boolean throws a NullPointerException.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private SubscriptionDeliveryType deliveryType;
	private LocationDto location;

	/**
	 * No no-argument constructor exists, so each instance starts from either an id and version
	 * pair or a single replaceId, passed unchanged to the superclass.
	 */
	public SubscriptionFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public String getSubscriptionNumber()
	{
		return subscriptionNumber;
	}

	public void setSubscriptionNumber(String subscriptionNumber)
	{
		this.subscriptionNumber = subscriptionNumber;
	}

	public String getInformation()
	{
		return information;
	}

	public void setInformation(String information)
	{
		this.information = information;
	}

	public de.alrevio.peppergis.dto.base.CustomerDto getCustomer()
	{
		return customer;
	}

	public void setCustomer(de.alrevio.peppergis.dto.base.CustomerDto customer)
	{
		this.customer = customer;
	}

	public SubscriptionImportStatus getImportStatus()
	{
		return importStatus;
	}

	public void setImportStatus(SubscriptionImportStatus importStatus)
	{
		this.importStatus = importStatus;
	}

	public SubscriptionAttributeValueDto[] getSubscriptionAttributeValues()
	{
		return subscriptionAttributeValues;
	}

	public void setSubscriptionAttributeValues(SubscriptionAttributeValueDto[] subscriptionAttributeValues)
	{
		this.subscriptionAttributeValues = subscriptionAttributeValues;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public SubscriptionBreakTimeDto[] getBreakTimes()
	{
		return breakTimes;
	}

	public void setBreakTimes(SubscriptionBreakTimeDto[] breakTimes)
	{
		this.breakTimes = breakTimes;
	}

	public SubscriptionSortOrderDto[] getSortOrders()
	{
		return sortOrders;
	}

	public void setSortOrders(SubscriptionSortOrderDto[] sortOrders)
	{
		this.sortOrders = sortOrders;
	}

	public SubscriptionCostDto[] getCosts()
	{
		return costs;
	}

	public void setCosts(SubscriptionCostDto[] costs)
	{
		this.costs = costs;
	}

	public SubscriptionTimeDataDto[] getSubscriptionTimeData()
	{
		return subscriptionTimeData;
	}

	public void setSubscriptionTimeData(SubscriptionTimeDataDto[] subscriptionTimeData)
	{
		this.subscriptionTimeData = subscriptionTimeData;
	}

	public AreaLayerDto getAreaLayer()
	{
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer)
	{
		this.areaLayer = areaLayer;
	}
	

	public SubscriptionStatus getStatus() {
		return status;
	}

	public void setStatus(SubscriptionStatus status) {
		this.status = status;
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public Boolean getMonday() {
		return monday;
	}

	public void setMonday(Boolean monday) {
		this.monday = monday;
	}

	public Boolean getTuesday() {
		return tuesday;
	}

	public void setTuesday(Boolean tuesday) {
		this.tuesday = tuesday;
	}

	public Boolean getWednesday() {
		return wednesday;
	}

	public void setWednesday(Boolean wednesday) {
		this.wednesday = wednesday;
	}

	public Boolean getThursday() {
		return thursday;
	}

	public void setThursday(Boolean thursday) {
		this.thursday = thursday;
	}

	public Boolean getFriday() {
		return friday;
	}

	public void setFriday(Boolean friday) {
		this.friday = friday;
	}

	public Boolean getSaturday() {
		return saturday;
	}

	public void setSaturday(Boolean saturday) {
		this.saturday = saturday;
	}

	public Boolean getSunday() {
		return sunday;
	}

	public void setSunday(Boolean sunday) {
		this.sunday = sunday;
	}

	public SubscriptionDeliveryType getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		this.deliveryType = deliveryType;
	}

	public LocationDto getLocation() {
		return location;
	}

	public void setLocation(LocationDto location) {
		this.location = location;
	}
}
