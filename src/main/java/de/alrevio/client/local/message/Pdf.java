package de.alrevio.client.local.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for Pdf complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="Pdf">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}pdf"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Pdf", propOrder = { "pdf" })
public class Pdf {

    // The bytes travel as xs:hexBinary text, two characters per byte: {0x0A, 0x1B, 0xFF} becomes
    // "0A1BFF". type = String.class matches the adapter's output. The element is required, so a
    // null array omits a mandatory element.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    protected byte[] pdf;

    /**
     * Gets the value of the pdf property.
     * 
     * @return possible object is byte[]
     */
    public byte[] getPdf() {
        return pdf;
    }

    /**
     * Sets the value of the pdf property.
     * 
     * @param value
     *            allowed object is byte[]
     */
    public void setPdf(byte[] value) {
        // The array is stored, not copied. Changing it afterwards changes what gets marshalled.
        this.pdf = (value);
    }

}
