package de.alrevio.peppergis.mobile.jaxb;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="viewerStops" type="{http://www.alrevio.de/peppergis/mobile}ViewerStop" maxOccurs="unbounded" minOccurs="0"/>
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
    "viewerStops"
})
@XmlRootElement(name = "ViewerStopList", namespace = "http://www.alrevio.de/peppergis/mobile")
public class ViewerStopList {

    // The type is anonymous, so this class appears only as the ViewerStopList root element. Each
    // stop is one viewerStops element, and a null or empty list marshals as an empty root element.
    @XmlElement(namespace = "http://www.alrevio.de/peppergis/mobile")
    protected List<ViewerStop> viewerStops;

    /**
     * Gets the value of the viewerStops property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the viewerStops property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getViewerStops().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ViewerStop }
     *
     *
     */
    public List<ViewerStop> getViewerStops() {
        // Never returns null, so callers can iterate the result directly even when the document
        // held no stops.
        if (viewerStops == null) {
            viewerStops = new ArrayList<ViewerStop>();
        }
        return this.viewerStops;
    }

}
