/*
 * Holds the node, way, relation and changeset children of the osm root in four lists that JAXB
 * fills by field access, each in the order its elements appear. Each getter creates its list on
 * first call, so callers get an empty list, never null, for a file without that kind of element.
 */
package de.alrevio.osm.geodata.datamodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of an OSM XML file. The lists are live, so an unmarshaller listener can clear them
 * after handling each element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "osm")
public class Osm {

    /**
     * Null until JAXB adds the first node or getNode is called.
     */
    @XmlElement(name = "node")
    protected List<Node> node;
    @XmlElement(name = "way")
    protected List<Way> way;
    @XmlElement(name = "relation")
    protected List<Relation> relation;
    @XmlElement(name = "changeset")
    protected List<Changeset> changeset;

    public List<Node> getNode() {
        if (node == null) {
            node = new ArrayList<Node>();
        }
        return node;
    }

    public List<Way> getWay() {
        if (way == null) {
            way = new ArrayList<Way>();
        }
        return way;
    }

    public List<Relation> getRelation() {
        if (relation == null) {
            relation = new ArrayList<Relation>();
        }
        return relation;
    }

    public List<Changeset> getChangeset() {
        if (changeset == null) {
            changeset = new ArrayList<Changeset>();
        }
        return changeset;
    }
}
