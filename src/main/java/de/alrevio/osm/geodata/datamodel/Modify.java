package de.alrevio.osm.geodata.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The OSM element modify; the import reads none of its content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "modify")
public class Modify {
}
