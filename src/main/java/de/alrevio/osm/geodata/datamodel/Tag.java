/*
 * Binds an OSM tag element; JAXB fills k and v from its attributes by field access, and neither
 * has a setter.
 */
package de.alrevio.osm.geodata.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OSM tag: key k and value v.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "tag")
public class Tag {

    /**
     * Null when the element lacks the attribute.
     */
    @XmlAttribute(name = "k")
    protected String k;
    @XmlAttribute(name = "v")
    protected String v;

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }
}
