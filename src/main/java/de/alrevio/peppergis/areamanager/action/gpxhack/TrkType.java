package de.alrevio.peppergis.areamanager.action.gpxhack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for trkType complex type: a named track of segments with its extensions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trkType", propOrder = {
    "name",
    "extensions",
    "trkseg"
})
public class TrkType {

    protected String name;
    protected ExtensionsType extensions;
    protected List<TrksegType> trkseg;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ExtensionsType getExtensions() {
        return extensions;
    }

    public void setExtensions(ExtensionsType value) {
        this.extensions = value;
    }

    /**
     * The live list; created on first access.
     */
    public List<TrksegType> getTrkseg() {
        if (trkseg == null) {
            trkseg = new ArrayList<TrksegType>();
        }
        return this.trkseg;
    }
}
