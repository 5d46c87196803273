package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ViewerStop complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ViewerStop">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="stopData" type="{http://www.alrevio.de/peppergis/mobile}ViewerStopData"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewerStop", namespace = "http://www.alrevio.de/peppergis/mobile", propOrder = {
    "id",
    "stopData"
})
public class ViewerStop {

    // Primitive long, so a missing id unmarshals as 0 and cannot be told from an explicit id of 0.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected long id;
    // Required by the schema, but without validation a stop with no stopData element still
    // unmarshals, leaving this field null.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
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
