/*
 * Binds an OSM nd element to its ref attribute, the id of one node of a way.
 */
package de.alrevio.osm.geodata.datamodel;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A node reference of an OSM way.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "nd")
public class Nd {

    /**
     * Kept as BigInteger, so ids of any size parse; null when the attribute is absent.
     */
    @XmlAttribute(name = "ref")
    protected BigInteger ref;

    public BigInteger getRef() {
        return ref;
    }
}
