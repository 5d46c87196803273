/*
 * JAXB registry that the binding runtime uses to create the OSM XML model classes. Each create
 * method returns a new, unshared instance of one element type, such as node, way or changeset.
 */
package de.alrevio.osm.geodata.datamodel;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    /**
     * Public no-argument constructor, as JAXB requires to instantiate the registry.
     */
    public ObjectFactory() {
    }

    public Way createWay() {
        return new Way();
    }

    public Changeset createChangeset() {
        return new Changeset();
    }

    public Bounds createBounds() {
        return new Bounds();
    }

    public Member createMember() {
        return new Member();
    }

    public Osm createOsm() {
        return new Osm();
    }

    public Delete createDelete() {
        return new Delete();
    }

    public Node createNode() {
        return new Node();
    }

    public Relation createRelation() {
        return new Relation();
    }

    public Tag createTag() {
        return new Tag();
    }

    public Modify createModify() {
        return new Modify();
    }

    public OsmChange createOsmChange() {
        return new OsmChange();
    }

    public Create createCreate() {
        return new Create();
    }

    public Nd createNd() {
        return new Nd();
    }

}
