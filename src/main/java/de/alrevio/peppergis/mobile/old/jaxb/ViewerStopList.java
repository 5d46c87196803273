package de.alrevio.peppergis.mobile.old.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the document root. The empty type name makes it an anonymous schema type, and each stop
 * is written as a viewerStops element with no wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"viewerStops"
})
@XmlRootElement(name = "ViewerStopList")
public class ViewerStopList {
	
	protected List<ViewerStop> viewerStops;
	
	/**
	 * Gets the value of the viewerStops property.
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the viewerStops
	 * property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 *    getViewerStops().add(newItem);
	 * </pre>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ViewerStop }
	 * 
	 * @return the viewer stops
	 */
	public List<ViewerStop> getViewerStops() {
		// The list is created on first access, so this getter never returns null, even for a
		// document that contains no stops.
		if (viewerStops == null) {
			viewerStops = new ArrayList<ViewerStop>();
		}
		return this.viewerStops;
	}
	
}
