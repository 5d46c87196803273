package de.alrevio.peppergis.client.frey.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "area" })
@XmlRootElement(name = "Request")
public class Request {

	// Each list entry is written as a child element named Area, in the package namespace.
	// propOrder lists it as the only ordered element.
	@XmlElement(name = "Area")
	protected List<Area> area;
	// layer and type are attributes, so propOrder does not order them. A null value omits the
	// attribute.
	@XmlAttribute
	protected String layer;

	@XmlAttribute
	protected String type;

	/**
	 * Gets the value of the area property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the area property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getArea().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Area }
	 * 
	 * 
	 */
	public List<Area> getArea() {
		// Creates the list lazily, so callers can always add to it. A Request unmarshalled without
		// Area elements yields an empty list here, never null.
		if (area == null) {
			area = new ArrayList<Area>();
		}
		return area;
	}

	/**
	 * Gets the value of the layer property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLayer() {
		return layer;
	}

	/**
	 * Sets the value of the layer property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLayer(final String value) {
		layer = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(final String value) {
		type = value;
	}

}
