/*
 * Lets a single ViewerStop be marshalled or unmarshalled as its own XML document under the
 * ViewerStopWrapper root, through one field that JAXB binds directly.
 */
package de.alrevio.peppergis.mobile.old.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Simple root element wrapper around {@link ViewerStop}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"viewerStop"
})
@XmlRootElement(name = "ViewerStopWrapper")
public class ViewerStopWrapper {
	
	// The required flag only shapes the schema mapping; nothing in this class stops the field from
	// being null.
	@XmlElement(required = true)
	protected ViewerStop viewerStop;
	
	public ViewerStop getViewerStop() {
		return viewerStop;
	}
	
	public void setViewerStop(ViewerStop value) {
		this.viewerStop = value;
	}
	
}
