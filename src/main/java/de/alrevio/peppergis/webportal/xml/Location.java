package de.alrevio.peppergis.webportal.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Location complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="Location"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="street" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="postcode" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="city" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="lon" type="{http://www.w3.org/2001/XMLSchema}double"/&gt;
 *         &lt;element name="lat" type="{http://www.w3.org/2001/XMLSchema}double"/&gt;
 *         &lt;element name="name1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="name2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Location", propOrder =
	{ "street", "postcode", "city", "lon", "lat", "name1", "name2" })
public class Location
{

	// Street, postcode and city come first, in the order given by propOrder, followed by lon
	// before lat.
	@XmlElement(required = true)
	protected String street;
	@XmlElement(required = true)
	protected String postcode;
	@XmlElement(required = true)
	protected String city;
	// lon and lat are primitive doubles, so a missing element reads as 0.0, which cannot be told
	// apart from a real zero coordinate. Both are always written when marshalling.
	protected double lon;
	protected double lat;
	// name1 and name2 are optional (minOccurs 0). They are null when absent and omitted from the
	// output when null.
	protected String name1;
	protected String name2;

	/**
	 * Gets the value of the street property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStreet()
	{
		return street;
	}

	/**
	 * Sets the value of the street property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStreet(String value)
	{
		this.street = value;
	}

	/**
	 * Gets the value of the postcode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPostcode()
	{
		return postcode;
	}

	/**
	 * Sets the value of the postcode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPostcode(String value)
	{
		this.postcode = value;
	}

	/**
	 * Gets the value of the city property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCity()
	{
		return city;
	}

	/**
	 * Sets the value of the city property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCity(String value)
	{
		this.city = value;
	}

	/**
	 * Gets the value of the lon property.
	 * 
	 */
	public double getLon()
	{
		return lon;
	}

	/**
	 * Sets the value of the lon property.
	 * 
	 */
	public void setLon(double value)
	{
		this.lon = value;
	}

	/**
	 * Gets the value of the lat property.
	 * 
	 */
	public double getLat()
	{
		return lat;
	}

	/**
	 * Sets the value of the lat property.
	 * 
	 */
	public void setLat(double value)
	{
		this.lat = value;
	}

	/**
	 * Gets the value of the name1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName1()
	{
		return name1;
	}

	/**
	 * Sets the value of the name1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName1(String value)
	{
		this.name1 = value;
	}

	/**
	 * Gets the value of the name2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName2()
	{
		return name2;
	}

	/**
	 * Sets the value of the name2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName2(String value)
	{
		this.name2 = value;
	}

}
