/*
 * Records one entry in a subscription's history. It holds the subscription it refers to, plus
 * fields with the same names and types as SubscriptionFullDto's number, information, customer,
 * import status, dates and area layer. It also holds a product and a cost, each with its own date,
 * along with the logged-in user, the kind of change and the work type. These fields are separate
 * from the referenced subscription object, and no setter reads or updates the other, so an entry
 * can differ from that subscription's current values.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.SubscriptionImportStatus;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

/**
 * Full form of a subscription history, with the values and relations its client model reads and
 * writes.
 */
public class SubscriptionHistoryFullDto extends AbstractSpecificDto implements SubscriptionHistoryDto {
	private static final long serialVersionUID = 5601533275856992525L;

	/**
	 * This is a reference to the subscription itself. The fields below hold their own values and
	 * are not read through this reference.
	 */
	private SubscriptionDto subscription;
	private String subscriptionNumber;
	private String information;
	private CustomerDto customer;
	private SubscriptionImportStatus importStatus;
	private Date startDate;
	private Date endDate;
	private Date endDateSetAt;
	private Date nextPossibleEndDate;
	private AreaLayerDto areaLayer;
	/**
	 * Nothing links productDate to product or costDate to cost, so either half of each pair can be
	 * set alone.
	 */
	private Date productDate;
	private SubscriptionProductDto product;
	private Date costDate;
	/**
	 * This is an Integer wrapper and is null when unset. Unboxing it into an int throws
	 * NullPointerException, so any arithmetic over history entries has to skip nulls.
	 */
	private Integer cost;
	private UserDto loginUser;
	/**
	 * changeType and workType are enum references that stay null until set, and a switch on a null
	 * enum throws NullPointerException.
	 */
	private HistoryChangeType changeType;
	private WorkType workType;

	public SubscriptionHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	public SubscriptionDto getSubscription() {
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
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

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public Date getProductDate() {
		return productDate;
	}

	public void setProductDate(Date productDate) {
		this.productDate = productDate;
	}

	public SubscriptionProductDto getProduct() {
		return product;
	}

	public void setProduct(SubscriptionProductDto product) {
		this.product = product;
	}

	public Date getCostDate() {
		return costDate;
	}

	public void setCostDate(Date costDate) {
		this.costDate = costDate;
	}

	public Integer getCost() {
		return cost;
	}

	public void setCost(Integer cost) {
		this.cost = cost;
	}

	public UserDto getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(UserDto loginUser) {
		this.loginUser = loginUser;
	}

	public HistoryChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(HistoryChangeType changeType) {
		this.changeType = changeType;
	}

	public WorkType getWorkType() {
		return workType;
	}

	public void setWorkType(WorkType workType) {
		this.workType = workType;
	}
}
