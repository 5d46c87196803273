package de.alrevio.peppergis.webportal.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Order complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="Order"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="customer" type="{http://www.vendor.example/webportal}Customer"/&gt;
 *         &lt;element name="information" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="location" type="{http://www.vendor.example/webportal}Location" minOccurs="0"/&gt;
 *         &lt;element name="area" type="{http://www.vendor.example/webportal}Area" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="erpOrderNumber" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="orderNumber" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Order", propOrder =
	{ "customer", "information", "location", "area" })
public class Order
{

	// Customer and information are required elements, written before location and area as
	// propOrder lists them.
	@XmlElement(required = true)
	protected Customer customer;
	@XmlElement(required = true)
	protected String information;
	// Location is optional, and null means no location element was read or will be written.
	protected Location location;
	// Absent area elements give an empty list, and repeated ones keep their document order. There
	// is no setter, so all changes go through getArea.
	protected List<Area> area;
	// erpOrderNumber and orderNumber are optional attributes, so either may be null.
	@XmlAttribute
	protected String erpOrderNumber;
	@XmlAttribute
	protected String orderNumber;

	/**
	 * Gets the value of the customer property.
	 * 
	 * @return possible object is {@link Customer }
	 * 
	 */
	public Customer getCustomer()
	{
		return customer;
	}

	/**
	 * Sets the value of the customer property.
	 * 
	 * @param value
	 *            allowed object is {@link Customer }
	 * 
	 */
	public void setCustomer(Customer value)
	{
		this.customer = value;
	}

	/**
	 * Gets the value of the information property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInformation()
	{
		return information;
	}

	/**
	 * Sets the value of the information property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInformation(String value)
	{
		this.information = value;
	}

	/**
	 * Gets the value of the location property.
	 * 
	 * @return possible object is {@link Location }
	 * 
	 */
	public Location getLocation()
	{
		return location;
	}

	/**
	 * Sets the value of the location property.
	 * 
	 * @param value
	 *            allowed object is {@link Location }
	 * 
	 */
	public void setLocation(Location value)
	{
		this.location = value;
	}

	/**
	 * Gets the value of the area property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the area property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getArea().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Area }
	 * 
	 * 
	 */
	public List<Area> getArea()
	{
		// The list is created on first access, so callers never get null and can add to it
		// directly. A list that was never touched stays null and marshals as no area elements.
		if (area == null)
		{
			area = new ArrayList<Area>();
		}
		return this.area;
	}

	/**
	 * Gets the value of the erpOrderNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getErpOrderNumber()
	{
		return erpOrderNumber;
	}

	/**
	 * Sets the value of the erpOrderNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setErpOrderNumber(String value)
	{
		this.erpOrderNumber = value;
	}

	/**
	 * Gets the value of the orderNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOrderNumber()
	{
		return orderNumber;
	}

	/**
	 * Sets the value of the orderNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOrderNumber(String value)
	{
		this.orderNumber = value;
	}

}
