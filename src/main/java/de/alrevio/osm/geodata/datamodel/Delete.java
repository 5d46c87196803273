package de.alrevio.osm.geodata.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The OSM element delete; the import reads none of its content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "delete")
public class Delete {
}
