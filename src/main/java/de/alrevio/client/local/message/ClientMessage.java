package de.alrevio.client.local.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element ref="{}markArea" minOccurs="0"/>
 *         &lt;element ref="{}areaKey" minOccurs="0"/>
 *         &lt;element ref="{}pdf" minOccurs="0"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "markArea", "areaKey", "pdf" })
@XmlRootElement(name = "ClientMessage")
public class ClientMessage {

    // The schema declares these three as a choice, so set at most one per message. The setters do
    // not check this. Unset (null) elements are left out when marshalled.
    protected MarkArea markArea;
    protected AreaKey areaKey;
    protected Pdf pdf;
    // This is mapped as an XML attribute, which is why it is absent from propOrder. A null value
    // leaves the attribute out of the document.
    @XmlAttribute
    protected String operation;

    /**
     * Gets the value of the markArea property.
     * 
     * @return possible object is {@link MarkArea }
     * 
     */
    public MarkArea getMarkArea() {
        return markArea;
    }

    /**
     * Sets the value of the markArea property.
     * 
     * @param value
     *            allowed object is {@link MarkArea }
     * 
     */
    public void setMarkArea(MarkArea value) {
        this.markArea = value;
    }

    /**
     * Gets the value of the areaKey property.
     * 
     * @return possible object is {@link AreaKey }
     * 
     */
    public AreaKey getAreaKey() {
        return areaKey;
    }

    /**
     * Sets the value of the areaKey property.
     * 
     * @param value
     *            allowed object is {@link AreaKey }
     * 
     */
    public void setAreaKey(AreaKey value) {
        this.areaKey = value;
    }

    /**
     * Gets the value of the pdf property.
     * 
     * @return possible object is {@link Pdf }
     * 
     */
    public Pdf getPdf() {
        return pdf;
    }

    /**
     * Sets the value of the pdf property.
     * 
     * @param value
     *            allowed object is {@link Pdf }
     * 
     */
    public void setPdf(Pdf value) {
        this.pdf = value;
    }

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

}
