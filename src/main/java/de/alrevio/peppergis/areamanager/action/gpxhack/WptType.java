/*
 * Carries one GPX point: lat and lon are written as attributes, while time, name, desc and
 * extensions become child elements in exactly that order, as propOrder fixes it. All members are
 * plain getters and setters with no checks, so ranges and presence of values are up to the caller.
 */
package de.alrevio.peppergis.areamanager.action.gpxhack;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for wptType complex type: a point given by latitude and longitude in WGS84
 * degrees, with its time, name, description and extensions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wptType", propOrder = {
    "time",
    "name",
    "desc",
    "extensions"
})
public class WptType {

    // Written as xsd dateTime text; a null leaves the time element out.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar time;
    // Optional; null leaves the element out.
    protected String name;
    protected String desc;
    // Same extensions type as a track uses.
    protected ExtensionsType extensions;
    // BigDecimal keeps the decimal digits as given, so no binary rounding is added when the
    // coordinate is written.
    @XmlAttribute(name = "lat", required = true)
    protected BigDecimal lat;
    @XmlAttribute(name = "lon", required = true)
    protected BigDecimal lon;

    public XMLGregorianCalendar getTime() {
        return time;
    }

    public void setTime(XMLGregorianCalendar value) {
        this.time = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public ExtensionsType getExtensions() {
        return extensions;
    }

    public void setExtensions(ExtensionsType value) {
        this.extensions = value;
    }

    public BigDecimal getLat() {
        return lat;
    }

    // No range check: any value is written as it stands.
    public void setLat(BigDecimal value) {
        this.lat = value;
    }

    public BigDecimal getLon() {
        return lon;
    }

    public void setLon(BigDecimal value) {
        this.lon = value;
    }
}
