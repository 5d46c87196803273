package de.alrevio.peppergis.mobile.old.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerStop", propOrder = {
		"id",
		"stopData"
})
public class ViewerStop {
	
	// id is a primitive long, so an unset id reads as 0.
	protected long id;
	// This element is required in the schema, but setStopData still accepts null.
	@XmlElement(required = true)
	protected ViewerStopData stopData;
	
	/**
	 * Gets the value of the id property.
	 * 
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(long value) {
		this.id = value;
	}
	
	/**
	 * Gets the value of the stopData property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ViewerStopData }
	 *     
	 */
	public ViewerStopData getStopData() {
		return stopData;
	}
	
	/**
	 * Sets the value of the stopData property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ViewerStopData }
	 *     
	 */
	public void setStopData(ViewerStopData value) {
		this.stopData = value;
	}
	
}
