package de.alrevio.osm.geodata.datamodel;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A member of an OSM relation: the type (node, way or relation) and id of the element, and its
 * role.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "member")
public class Member {

    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "ref")
    protected BigInteger ref;
    @XmlAttribute(name = "role")
    protected String role;

    public String getType() {
        return type;
    }

    public BigInteger getRef() {
        return ref;
    }

    public String getRole() {
        return role;
    }
}
