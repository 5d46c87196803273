/*
 * Field-backed subscription search criteria: each accessor reads or writes one private field, with
 * no checks, copies or defaults, so any criterion never set reads as null. It implements the same
 * interface as the map-backed variant. Here the import range is kept as two separate dates, while
 * the start and end criteria are each one date pair.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;

import java.util.Date;

import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionSearchDtoImpl extends AbstractSearchDto implements SubscriptionSearchDto{
	private static final long serialVersionUID = -3009861001196408327L;
	
	private String subscriptionNumber;
	private String customerNumber;
	private String firstName;
	private String lastName;
	private String customerName;
	private AreaLayerDto areaLayerDto;
	/**
	 * Lower and upper import bounds are independent fields; setting one leaves the other as it
	 * was.
	 */
	private Date importDateFrom;
	private Date importDateTo;
	private String areaObjectName;
	private String areaObjectId;
	/**
	 * Each pair holds two dates and is read and written as one value; the setter stores the given
	 * pair object itself.
	 */
	private Tupel<Date, Date> startDate;
	private Tupel<Date, Date> endDate;
	
	@Override
	public String getSubscriptionNumber() {
		return subscriptionNumber;
	}
	
	@Override
	public void setSubscriptionNumber(String subscriptionNumber) {
		this.subscriptionNumber = subscriptionNumber;	
	}
	
	@Override
	public String getCustomerNumber() {
		return customerNumber;
	}
	
	@Override
	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;	
	}

	@Override
	public String getFirstName() {
		return firstName;
	}
	
	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	@Override
	public String getCustomerName() {
		return customerName;
	}

	@Override
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	@Override
	public AreaLayerDto getAreaLayerDto() {
		return this.areaLayerDto;
	}

	@Override
	public void setAreaLayerDto(AreaLayerDto argValue) {
		this.areaLayerDto = argValue;
	}
	
	@Override
	public Date getImportDateFrom() {
		return importDateFrom;
	}

	@Override
	public void setImportDateFrom(Date importDateFrom) {
		this.importDateFrom = importDateFrom;
		
	}

	@Override
	public Date getImportDateTo() {
		return importDateTo;
	}

	@Override
	public void setImportDateTo(Date importDateTo) {
		this.importDateTo = importDateTo;
		
	}

	@Override
	public String getAreaObjectName() {
		return this.areaObjectName;
	}

	@Override
	public void setAreaObjectName(String argValue) {
		this.areaObjectName = argValue;
	}

	@Override
	public String getAreaObjectId() {
		return this.areaObjectId;
	}

	@Override
	public void setAreaObjectId(String argValue) {
		this.areaObjectId = argValue;
	}

	@Override
	public Tupel<Date, Date> getStartDate() {
		return startDate;
	}

	@Override
	public void setStartDate(Tupel<Date, Date> startDate) {
		this.startDate = startDate;
	}

	@Override
	public Tupel<Date, Date> getEndDate() {
		return endDate;
	}

	@Override
	public void setEndDate(Tupel<Date, Date> endDate) {
		this.endDate = endDate;
	}

}
