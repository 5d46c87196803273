/*
 * Holds a subscription with its number, information, customer, import status and area layer, and
 * its start, end and possible end dates. It also holds arrays of attribute values, sort orders,
 * costs, time data, product course entries and history entries. Relations are typed by their
 * interfaces, so any implementation can fill each slot. Every setter keeps the reference it gets
 * without copying, checking or linking back. Setting an attribute value here therefore does not
 * set that value's own subscription field.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.SubscriptionImportStatus;

import java.util.Date;

/**
 * Full form of a subscription, with the values and relations its client model reads and writes.
 */
public class SubscriptionFullDto extends AbstractSpecificDto implements SubscriptionDto {
	private static final long serialVersionUID = -676819163332799131L;

	private String subscriptionNumber;
	private String information;
	private CustomerDto customer;
	private SubscriptionImportStatus importStatus;
	/**
	 * This array, like the other arrays in this class, is shared rather than copied with whoever
	 * passed it in or reads it out. A null array and an empty array are distinct states that the
	 * class does not merge.
	 */
	private SubscriptionAttributeValueDto[] subscriptionAttributeValues;
	/**
	 * No check orders the dates: endDate may be null, or equal to or before startDate.
	 * endDateSetAt and nextPossibleEndDate are stored independently of endDate.
	 */
	private Date startDate;
	private Date endDate;
	private Date endDateSetAt;
	private Date nextPossibleEndDate;
	private SubscriptionSortOrderDto[] sortOrders;
	private SubscriptionCostDto[] costs;
	private SubscriptionTimeDataDto[] subscriptionTimeData;
	/**
	 * The name is singular, but the field holds an array of course entries. Each
	 * SubscriptionProductCourseFullDto in it points to a subscription through its own field, which
	 * this class does not keep in step.
	 */
	private SubscriptionProductCourseDto[] subscriptionProductCourse;
	private AreaLayerDto areaLayer;
	/**
	 * Holds SubscriptionHistoryDto entries. A full entry repeats many of this class's field names
	 * with its own values, and nothing here keeps the two in step.
	 */
	private SubscriptionHistoryDto[] historys;

	public SubscriptionFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getSubscriptionNumber() {
		return subscriptionNumber;
	}

	public void setSubscriptionNumber(String subscriptionNumber) {
		this.subscriptionNumber = subscriptionNumber;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public SubscriptionImportStatus getImportStatus() {
		return importStatus;
	}

	public void setImportStatus(SubscriptionImportStatus importStatus) {
		this.importStatus = importStatus;
	}

	public SubscriptionAttributeValueDto[] getSubscriptionAttributeValues() {
		return subscriptionAttributeValues;
	}

	public void setSubscriptionAttributeValues(SubscriptionAttributeValueDto[] subscriptionAttributeValues) {
		this.subscriptionAttributeValues = subscriptionAttributeValues;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDateSetAt() {
		return endDateSetAt;
	}

	public void setEndDateSetAt(Date endDateSetAt) {
		this.endDateSetAt = endDateSetAt;
	}

	public Date getNextPossibleEndDate() {
		return nextPossibleEndDate;
	}

	public void setNextPossibleEndDate(Date nextPossibleEndDate) {
		this.nextPossibleEndDate = nextPossibleEndDate;
	}

	public SubscriptionSortOrderDto[] getSortOrders() {
		return sortOrders;
	}

	public void setSortOrders(SubscriptionSortOrderDto[] sortOrders) {
		this.sortOrders = sortOrders;
	}

	public SubscriptionCostDto[] getCosts() {
		return costs;
	}

	public void setCosts(SubscriptionCostDto[] costs) {
		this.costs = costs;
	}

	public SubscriptionTimeDataDto[] getSubscriptionTimeData() {
		return subscriptionTimeData;
	}

	public void setSubscriptionTimeData(SubscriptionTimeDataDto[] subscriptionTimeData) {
		this.subscriptionTimeData = subscriptionTimeData;
	}

	public SubscriptionProductCourseDto[] getSubscriptionProductCourse() {
		return subscriptionProductCourse;
	}

	public void setSubscriptionProductCourse(SubscriptionProductCourseDto[] subscriptionProductCourse) {
		this.subscriptionProductCourse = subscriptionProductCourse;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public SubscriptionHistoryDto[] getHistorys() {
		return historys;
	}

	public void setHistorys(SubscriptionHistoryDto[] historys) {
		this.historys = historys;
	}
}
