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
 *         &lt;element name="viewerStop" type="{http://www.alrevio.de/peppergis/mobile}ViewerStop"/>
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
    "viewerStop"
})
@XmlRootElement(name = "ViewerStopWrapper", namespace = "http://www.alrevio.de/peppergis/mobile")
public class ViewerStopWrapper {

    // Holds exactly one stop as the document root. required is not enforced at runtime, so after
    // unmarshalling a document without viewerStop this field is null.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile", required = true)
    protected ViewerStop viewerStop;

    /**
     * Gets the value of the viewerStop property.
     *
     * @return
     *     possible object is
     *     {@link ViewerStop }
     *
     */
    public ViewerStop getViewerStop() {
        return viewerStop;
    }

    /**
     * Sets the value of the viewerStop property.
     *
     * @param value
     *     allowed object is
     *     {@link ViewerStop }
     *
     */
    public void setViewerStop(ViewerStop value) {
        this.viewerStop = value;
    }

}
