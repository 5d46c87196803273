package de.alrevio.peppergis.mobile.old.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence as name, then telephoneNumber. Reordering it changes the
 * XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerContact", propOrder = {
		"name",
		"telephoneNumber"
})
public class ViewerContact {
	
	// required marks the element as mandatory in the schema, but the setters do not reject null,
	// so a contact can still be built without a name.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String telephoneNumber;
	
	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}
	
	/**
	 * Gets the value of the telephoneNumber property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTelephoneNumber() {
		return telephoneNumber;
	}
	
	/**
	 * Sets the value of the telephoneNumber property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTelephoneNumber(String value) {
		this.telephoneNumber = value;
	}
	
}
