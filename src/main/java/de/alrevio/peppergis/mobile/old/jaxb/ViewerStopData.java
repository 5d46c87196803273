package de.alrevio.peppergis.mobile.old.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * propOrder fixes the element order: day comes first, the rest follow alphabetically, and
 * customerNumber is last. Every mapped field must appear in this list. If one is missing, JAXB
 * rejects the class when the context is built, and reordering the list changes the XML produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerStopData", propOrder = {
		"day",
		"city",
		"consumer",
		"contacts",
		"country",
		"district",
		"durationTime",
		"endTime",
		"eta",
		"houseNumber",
		"houseNumberExtension",
		"postcode",
		"service",
		"sortIndex",
		"startTime",
		"street",
		"targetDescription",
		"x",
		"y",
		"customerNumber"
})
public class ViewerStopData {
	
	// No element in this type is marked as required, so every field, including day, may be null
	// after unmarshalling.
	protected XMLGregorianCalendar day;
	protected String city;
	protected ViewerConsumer consumer;
	protected ViewerContacts contacts;
	protected String country;
	protected String district;
	// BigInteger is unbounded. Converting it with intValue or longValue keeps only the low-order
	// bits and silently gives a wrong number for large values.
	protected BigInteger durationTime;
	// endTime, eta and startTime are Long wrappers and are null when the element is absent, so
	// unboxing them without a check throws a NullPointerException.
	protected Long endTime;
	protected Long eta;
	protected String houseNumber;
	protected String houseNumberExtension;
	protected String postcode;
	// Each entry is written as its own service element, with no wrapper. The list is created
	// lazily by getService.
	protected List<ViewerService> service;
	// sortIndex may be null, so any comparator that orders stops by it has to decide where null
	// values go.
	protected Long sortIndex;
	protected Long startTime;
	protected String street;
	protected String targetDescription;
	// x and y are unbounded BigInteger values like durationTime, so narrowing them to int or long
	// can silently truncate.
	protected BigInteger x;
	protected BigInteger y;
	// customerNumber stays last in propOrder even though the other fields are alphabetical. Moving
	// it changes the element sequence in the output.
	protected String customerNumber;
	
	/**
	 * Gets the value of the day property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public XMLGregorianCalendar getDay() {
		return day;
	}
	
	/**
	 * Sets the value of the day property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link XMLGregorianCalendar }
	 *     
	 */
	public void setDay(XMLGregorianCalendar value) {
		this.day = value;
	}
	
	/**
	 * Gets the value of the city property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCity() {
		return city;
	}
	
	/**
	 * Sets the value of the city property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCity(String value) {
		this.city = value;
	}
	
	/**
	 * Gets the value of the consumer property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ViewerConsumer }
	 *     
	 */
	public ViewerConsumer getConsumer() {
		return consumer;
	}
	
	/**
	 * Sets the value of the consumer property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ViewerConsumer }
	 *     
	 */
	public void setConsumer(ViewerConsumer value) {
		this.consumer = value;
	}
	
	/**
	 * Gets the value of the contacts property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ViewerContacts }
	 *     
	 */
	public ViewerContacts getContacts() {
		return contacts;
	}
	
	/**
	 * Sets the value of the contacts property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ViewerContacts }
	 *     
	 */
	public void setContacts(ViewerContacts value) {
		this.contacts = value;
	}
	
	/**
	 * Gets the value of the country property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCountry() {
		return country;
	}
	
	/**
	 * Sets the value of the country property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCountry(String value) {
		this.country = value;
	}
	
	/**
	 * Gets the value of the district property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDistrict() {
		return district;
	}
	
	/**
	 * Sets the value of the district property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDistrict(String value) {
		this.district = value;
	}
	
	/**
	 * Gets the value of the durationTime property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *     
	 */
	public BigInteger getDurationTime() {
		return durationTime;
	}
	
	/**
	 * Sets the value of the durationTime property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *     
	 */
	public void setDurationTime(BigInteger value) {
		this.durationTime = value;
	}
	
	/**
	 * Gets the value of the endTime property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *     
	 */
	public Long getEndTime() {
		return endTime;
	}
	
	/**
	 * Sets the value of the endTime property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *     
	 */
	public void setEndTime(Long value) {
		this.endTime = value;
	}
	
	/**
	 * Gets the value of the eta property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *     
	 */
	public Long getEta() {
		return eta;
	}
	
	/**
	 * Sets the value of the eta property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *     
	 */
	public void setEta(Long value) {
		this.eta = value;
	}
	
	/**
	 * Gets the value of the houseNumber property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getHouseNumber() {
		return houseNumber;
	}
	
	/**
	 * Sets the value of the houseNumber property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setHouseNumber(String value) {
		this.houseNumber = value;
	}
	
	/**
	 * Gets the value of the houseNumberExtension property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getHouseNumberExtension() {
		return houseNumberExtension;
	}
	
	/**
	 * Sets the value of the houseNumberExtension property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setHouseNumberExtension(String value) {
		this.houseNumberExtension = value;
	}
	
	/**
	 * Gets the value of the postcode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getPostcode() {
		return postcode;
	}
	
	/**
	 * Sets the value of the postcode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setPostcode(String value) {
		this.postcode = value;
	}
	
	/**
	 * Gets the value of the service property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the service property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getService().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ViewerService }
	 * 
	 * 
	 */
	public List<ViewerService> getService() {
		// The list is created on first access, so this getter never returns null. Callers add
		// services to the returned list because there is no setter.
		if (service == null) {
			service = new ArrayList<ViewerService>();
		}
		return this.service;
	}
	
	/**
	 * Gets the value of the sortIndex property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *     
	 */
	public Long getSortIndex() {
		return sortIndex;
	}
	
	/**
	 * Sets the value of the sortIndex property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *     
	 */
	public void setSortIndex(Long value) {
		this.sortIndex = value;
	}
	
	/**
	 * Gets the value of the startTime property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *     
	 */
	public Long getStartTime() {
		return startTime;
	}
	
	/**
	 * Sets the value of the startTime property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *     
	 */
	public void setStartTime(Long value) {
		this.startTime = value;
	}
	
	/**
	 * Gets the value of the street property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getStreet() {
		return street;
	}
	
	/**
	 * Sets the value of the street property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setStreet(String value) {
		this.street = value;
	}
	
	/**
	 * Gets the value of the targetDescription property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTargetDescription() {
		return targetDescription;
	}
	
	/**
	 * Sets the value of the targetDescription property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTargetDescription(String value) {
		this.targetDescription = value;
	}
	
	/**
	 * Gets the value of the x property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *     
	 */
	public BigInteger getX() {
		return x;
	}
	
	/**
	 * Sets the value of the x property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *     
	 */
	public void setX(BigInteger value) {
		this.x = value;
	}
	
	/**
	 * Gets the value of the y property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *     
	 */
	public BigInteger getY() {
		return y;
	}
	
	/**
	 * Sets the value of the y property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *     
	 */
	public void setY(BigInteger value) {
		this.y = value;
	}
	
	/**
	 * Gets the value of the customerNumber property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getCustomerNumber() {
		return customerNumber;
	}
	
	/**
	 * Sets the value of the customerNumber property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setCustomerNumber(String value) {
		this.customerNumber = value;
	}
	
}
