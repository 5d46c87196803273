package de.alrevio.osm.geodata.datamodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OSM relation: its members in order and its tags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "relation")
public class Relation extends OsmPrimitive {

    @XmlElement(name = "member")
    protected List<Member> member;

    /**
     * The live list of members, never null.
     */
    public List<Member> getMember() {
        if (member == null) {
            member = new ArrayList<Member>();
        }
        return member;
    }
}
