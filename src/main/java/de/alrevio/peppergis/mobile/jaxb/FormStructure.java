package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="structure" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "structure"
})
@XmlRootElement(name = "formStructure")
public class FormStructure {

    // Root element formStructure with an anonymous type. Primitive long, so a missing id element
    // reads as 0.
    protected long id;
    // Bound as plain string content, so any markup it holds must be escaped text in the document,
    // not nested elements. It can be null without validation.
    @XmlElement(required = true)
    protected String structure;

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
     * Gets the value of the structure property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStructure() {
        return structure;
    }

    /**
     * Sets the value of the structure property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStructure(String value) {
        this.structure = value;
    }

}
