package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewerConsumer complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ViewerConsumer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="company" type="{http://www.alrevio.de/peppergis/mobile}ViewerCompany" minOccurs="0"/>
 *         &lt;element name="naturalPerson" type="{http://www.alrevio.de/peppergis/mobile}ViewerNaturalPerson" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerConsumer", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "company",
    "naturalPerson"
})
public class ViewerConsumer {

    // Both company and naturalPerson are optional, and nothing here makes them exclusive. Either,
    // both or neither may be set, and a null one is not written.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected ViewerCompany company;
    // Elements are always written company first, then naturalPerson, as fixed by propOrder,
    // whatever order the setters were called in.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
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
