package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AllowedValue complex types.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="AllowedValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="allowedValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllowedValue", propOrder = {
    "allowedValue"
})
public class AllowedValue {

    // The schema marks this element as required, but unmarshalling without a schema set does not
    // enforce that. A document missing it still loads and leaves this field null.
    @XmlElement(required = true)
    protected String allowedValue;

    /**
     * Gets the value of the allowedValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAllowedValue() {
        return allowedValue;
    }

    /**
     * Sets the value of the allowedValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAllowedValue(String value) {
        // Accepts null and any text. Nothing here checks the value against the schema before
        // marshalling.
        this.allowedValue = value;
    }

}
