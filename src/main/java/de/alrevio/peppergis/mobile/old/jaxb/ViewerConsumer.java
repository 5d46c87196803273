package de.alrevio.peppergis.mobile.old.jaxb;

import de.alrevio.peppergis.mobile.jaxb.ViewerCompany;
import de.alrevio.peppergis.mobile.jaxb.ViewerNaturalPerson;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the fields directly and bypasses the accessors. Neither
 * element is required, so either may be null, and nothing here prevents both from being set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerConsumer", propOrder = {
		"company",
		"naturalPerson"
})
public class ViewerConsumer {
	
	protected ViewerCompany company;
	protected ViewerNaturalPerson naturalPerson;
	
	/**
	 * Gets the value of the company property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ViewerCompany }
	 *     
	 */
	public ViewerCompany getCompany() {
		return company;
	}
	
	/**
	 * Sets the value of the company property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ViewerCompany }
	 *     
	 */
	public void setCompany(ViewerCompany value) {
		this.company = value;
	}
	
	/**
	 * Gets the value of the naturalPerson property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ViewerNaturalPerson }
	 *     
	 */
	public ViewerNaturalPerson getNaturalPerson() {
		return naturalPerson;
	}
	
	/**
	 * Sets the value of the naturalPerson property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ViewerNaturalPerson }
	 *     
	 */
	public void setNaturalPerson(ViewerNaturalPerson value) {
		this.naturalPerson = value;
	}
	
}
