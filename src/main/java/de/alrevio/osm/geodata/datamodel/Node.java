/*
 * Binds an OSM node element: JAXB sets lat and lon from attributes by field access, while id, tags
 * and the other shared attributes come from OsmPrimitive.
 */
package de.alrevio.osm.geodata.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OSM node: a point in WGS84 with its tags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "node")
public class Node extends OsmPrimitive {

    /**
     * Boxed, so a node without the attribute leaves null here rather than 0.
     */
    @XmlAttribute(name = "lat")
    protected Double lat;
    @XmlAttribute(name = "lon")
    protected Double lon;

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }
}
