package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewerContact complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ViewerContact">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="telephoneNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerContact", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "name",
    "telephoneNumber"
})
public class ViewerContact {

    // required makes the element mandatory only in a derived schema. Without validation, a missing
    // name unmarshals as null.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
    protected String name;
    // Held as free text, and no phone number format is checked, so leading zeros and plus signs
    // are kept as given.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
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
