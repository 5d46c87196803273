package de.alrevio.peppergis.webportal.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Area complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="Area"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="areaKey" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Area")
public class Area
{

	/**
	 * Optional attribute: when the XML has no areaKey the field stays null, and a null value is
	 * left out when marshalling.
	 */
	@XmlAttribute
	protected String areaKey;

	/**
	 * Gets the value of the areaKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAreaKey()
	{
		return areaKey;
	}

	/**
	 * Sets the value of the areaKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAreaKey(String value)
	{
		this.areaKey = value;
	}

}
