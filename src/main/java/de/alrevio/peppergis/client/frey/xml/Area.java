package de.alrevio.peppergis.client.frey.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the complex type Area with the attribute areaKey.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Area")
public class Area {
	/**
	 * Mapped as an XML attribute rather than a child element, because field access is used. A null
	 * value leaves the attribute out when marshalled.
	 */
	@XmlAttribute
	protected String areaKey;

	/**
	 * Gets the value of the areaKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAreaKey() {
		return areaKey;
	}

	/**
	 * Sets the value of the areaKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAreaKey(final String value) {
		areaKey = value;
	}

}
