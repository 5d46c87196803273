package de.alrevio.osm.geodata.datamodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OSM way: its nodes in order and its tags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "way")
public class Way extends OsmPrimitive {

    @XmlElement(name = "nd")
    protected List<Nd> nd;

    /**
     * The live list of node references, never null.
     */
    public List<Nd> getNd() {
        if (nd == null) {
            nd = new ArrayList<Nd>();
        }
        return nd;
    }
}
