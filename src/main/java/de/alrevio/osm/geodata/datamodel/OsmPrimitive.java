/*
 * Gives Node, Way and Relation the id, version, changeset, user, uid, timestamp attributes and tag
 * children they share; XmlTransient keeps this class out of the JAXB model, so its fields bind as
 * part of each subclass. Only changeset, user and uid have setters, so those three can be
 * overwritten after unmarshalling while the rest stay as read from the XML.
 */
package de.alrevio.osm.geodata.datamodel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The attributes and tags that OSM nodes, ways and relations share.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class OsmPrimitive {

    @XmlElement(name = "tag")
    protected List<Tag> tag;
    /**
     * Null when the element lacks the attribute; BigInteger holds any integer size.
     */
    @XmlAttribute(name = "id")
    protected BigInteger id;
    @XmlAttribute(name = "version")
    protected BigInteger version;
    @XmlAttribute(name = "changeset")
    protected BigInteger changeset;
    @XmlAttribute(name = "user")
    protected String user;
    @XmlAttribute(name = "uid")
    protected BigInteger uid;
    /**
     * Parsed from the xsd dateTime text, keeping a time zone offset when one is given.
     */
    @XmlAttribute(name = "timestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;

    /**
     * The live list of tags, never null.
     */
    public List<Tag> getTag() {
        // Created on first access so an element without tag children still returns an empty,
        // writable list.
        if (tag == null) {
            tag = new ArrayList<Tag>();
        }
        return tag;
    }

    public BigInteger getId() {
        return id;
    }

    public BigInteger getVersion() {
        return version;
    }

    public BigInteger getChangeset() {
        return changeset;
    }

    public void setChangeset(BigInteger changeset) {
        this.changeset = changeset;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public BigInteger getUid() {
        return uid;
    }

    public void setUid(BigInteger uid) {
        this.uid = uid;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }
}
