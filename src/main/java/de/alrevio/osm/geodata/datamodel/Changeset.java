package de.alrevio.osm.geodata.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An OSM changeset element; the import only counts them, so none of its content is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "changeset")
public class Changeset {
}
