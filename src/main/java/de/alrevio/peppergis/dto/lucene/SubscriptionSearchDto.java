/*
 * Collects subscription search criteria as plain fields on top of AbstractSearchDto. These cover
 * identifying text such as subscription, customer and parcel numbers and person names, area
 * restrictions, import and validity dates, weekday and attribute maps, and a delivery type. The
 * class has no constructor of its own, so every criterion starts null and is filled only through
 * its setter. Getters return exactly what was set; nothing is validated, combined or copied, so
 * collections and maps are shared with the caller.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WeekDay;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionSearchDto extends AbstractSearchDto
{
	private static final long serialVersionUID = -3009861001196408327L;

	private String subscriptionNumber;

	private String customerNumber;

	private String parcelNumber;

	private String firstName;

	private String lastName;

	private String companyName;

	private String contact;

	private AreaLayerDto areaLayerDto;

	/**
	 * The import date bounds are two independent fields, and nothing checks that both are set or
	 * that the start lies before the end.
	 */
	private Date importDateFrom;

	private Date importDateTo;

	private String areaObjectName;

	private String areaObjectId;

	/**
	 * Validity is one pair of dates stored as a single Tupel value, unlike the separate import
	 * bounds.
	 */
	private Tupel<Date,Date> validityDate;

	private Date date;

	/**
	 * A boxed Boolean, so null is a third state besides true and false.
	 */
	private Boolean activeAtDate;

	/**
	 * Maps each weekday to a flag; it is kept by reference, so changes the caller makes after
	 * setting it show up in this search.
	 */
	private Map<WeekDay, Boolean> weekMap;

	private SubscriptionDeliveryType deliveryType;

	/**
	 * Attribute values are untyped Objects keyed by descriptor, and this class does not check them
	 * against the descriptor.
	 */
	private Map<SubscriptionAttributeValueDescriptorDto, Object> attributeMap;

	private Collection<Long> areaLayerIds;

	public String getSubscriptionNumber()
	{
		return subscriptionNumber;
	}

	public void setSubscriptionNumber(String subscriptionNumber)
	{
		this.subscriptionNumber = subscriptionNumber;
	}

	public String getCustomerNumber()
	{
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber)
	{
		this.customerNumber = customerNumber;
	}

	public String getParcelNumber()
	{
		return parcelNumber;
	}

	public void setParcelNumber(String parcelNumber)
	{
		this.parcelNumber = parcelNumber;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	/**
	 * The given value becomes the company name whatever its parameter is called; it does not touch
	 * customerNumber.
	 */
	public void setCompanyName(String customerName)
	{
		this.companyName = customerName;
	}

	public String getContact()
	{
		return contact;
	}

	public void setContact(String contact)
	{
		this.contact = contact;
	}

	public AreaLayerDto getAreaLayerDto()
	{
		return areaLayerDto;
	}

	public void setAreaLayerDto(AreaLayerDto areaLayerDto)
	{
		this.areaLayerDto = areaLayerDto;
	}

	public Date getImportDateFrom()
	{
		return importDateFrom;
	}

	public void setImportDateFrom(Date importDateFrom)
	{
		this.importDateFrom = importDateFrom;
	}

	public Date getImportDateTo()
	{
		return importDateTo;
	}

	public void setImportDateTo(Date importDateTo)
	{
		this.importDateTo = importDateTo;
	}

	public String getAreaObjectName()
	{
		return areaObjectName;
	}

	public void setAreaObjectName(String areaObjectName)
	{
		this.areaObjectName = areaObjectName;
	}

	public String getAreaObjectId()
	{
		return areaObjectId;
	}

	public void setAreaObjectId(String areaObjectId)
	{
		this.areaObjectId = areaObjectId;
	}

	public Tupel<Date, Date> getValidityDate()
	{
		return validityDate;
	}

	/**
	 * The given pair replaces the whole validity date, since there is no setter for either date
	 * alone.
	 */
	public void setValidityDate(Tupel<Date,Date> startDate)
	{
		this.validityDate = startDate;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public Date getDate()
	{
		return date;
	}

	public Boolean getActiveAtDate()
	{
		return activeAtDate;
	}

	public void setActiveAtDate(Boolean activeAtDate)
	{
		this.activeAtDate = activeAtDate;
	}

	public Map<WeekDay, Boolean> getWeekMap()
	{
		return weekMap;
	}

	public void setWeekMap(Map<WeekDay, Boolean> weekMap)
	{
		this.weekMap = weekMap;
	}

	public SubscriptionDeliveryType getDeliveryType()
	{
		return deliveryType;
	}

	public void setDeliveryType(SubscriptionDeliveryType deliveryType)
	{
		this.deliveryType = deliveryType;
	}

	public Map<SubscriptionAttributeValueDescriptorDto, Object> getAttributeMap()
	{
		return attributeMap;
	}

	public void setAttributeMap(Map<SubscriptionAttributeValueDescriptorDto, Object> attributeMap)
	{
		this.attributeMap = attributeMap;
	}

	public Collection<Long> getAreaLayerIds()
	{
		return areaLayerIds;
	}

	public void setAreaLayerIds(Collection<Long> areaLayerIds)
	{
		this.areaLayerIds = areaLayerIds;
	}

}
