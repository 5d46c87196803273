/**
 * The part of the GPX 1.1 schema (http://www.topografix.com/GPX/1/1) that a tour export writes.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.topografix.com/GPX/1/1", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package de.alrevio.peppergis.areamanager.action.gpxhack;
