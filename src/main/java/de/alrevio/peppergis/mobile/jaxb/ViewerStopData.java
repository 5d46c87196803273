package de.alrevio.peppergis.mobile.jaxb;

import de.alrevio.peppergis.mobile.old.jaxb.ViewerContacts;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ViewerStopData complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ViewerStopData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="day" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" minOccurs="0"/>
 *         &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="consumer" type="{http://www.alrevio.de/peppergis/mobile}ViewerConsumer" minOccurs="0"/>
 *         &lt;element name="contacts" type="{http://www.alrevio.de/peppergis/mobile}ViewerContacts" minOccurs="0"/>
 *         &lt;element name="country" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="district" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="durationTime" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="endTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="eta" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="houseNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="houseNumberExtension" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="postcode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="service" type="{http://www.alrevio.de/peppergis/mobile}ViewerService" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="sortIndex" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="startTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="street" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="targetDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="customerNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerStopData", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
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

    // Every element of this type is optional, so every field here may be null; service instead
    // becomes an empty list through its getter. The day element is declared anySimpleType but
    // bound to XMLGregorianCalendar, so its text must be an XML Schema date or time lexical form.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected XMLGregorianCalendar day;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String city;
    // consumer and contacts are whole nested objects, and a null one is left out of the output
    // entirely.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected ViewerConsumer consumer;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected ViewerContacts contacts;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String country;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String district;
    // BigInteger because xs:integer has no bound. For example, 9223372036854775808, one past
    // Long.MAX_VALUE, still fits here, whereas it would not fit the xs:long fields endTime, eta,
    // sortIndex or startTime.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected BigInteger durationTime;
    // Long, not long, so an absent endTime stays null instead of becoming 0. Unboxing it without a
    // null check throws NullPointerException.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected Long endTime;
    // Same nullability rule as endTime.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected Long eta;
    // houseNumber, its extension and postcode are Strings, not numbers. Values such as "12a" or a
    // leading zero are therefore kept exactly as given.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String houseNumber;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String houseNumberExtension;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String postcode;
    // Each ViewerService becomes one service element in list order. There is no setter, so fill
    // the list through getService().
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected List<ViewerService> service;
    // Nullable. Nothing here checks that sort indexes across stops are unique or contiguous.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected Long sortIndex;
    // Nothing here checks that startTime lies before endTime or relates to eta.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected Long startTime;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String street;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected String targetDescription;
    // x and y are unbounded xs:integer values. Convert with longValueExact() or intValueExact() to
    // get an ArithmeticException, rather than silent truncation, when a value is out of range.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected BigInteger x;
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected BigInteger y;
    // Last in propOrder, so always written after y. Changing propOrder changes the element order
    // of the output sequence.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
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
        // Returns the stored calendar object itself, which is mutable, so changing it changes this
        // stop data.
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
        // Keeps the reference given, so later changes the caller makes to that calendar show
        // through here.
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
        // May be null. Compare values with compareTo or equals rather than ==, since two equal
        // BigInteger values can be different objects.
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
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the service property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getService().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ViewerService }
     *
     *
     */
    public List<ViewerService> getService() {
        // Never returns null; the empty list created on the first call stays attached.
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
