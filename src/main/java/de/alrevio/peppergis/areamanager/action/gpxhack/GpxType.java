package de.alrevio.peppergis.areamanager.action.gpxhack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gpxType complex type: the metadata and the tracks of a GPX document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gpxType", propOrder = {
    "metadata",
    "trk"
})
public class GpxType {

    protected MetadataType metadata;
    protected List<TrkType> trk;
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public MetadataType getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataType value) {
        this.metadata = value;
    }

    /**
     * The live list; created on first access.
     */
    public List<TrkType> getTrk() {
        if (trk == null) {
            trk = new ArrayList<TrkType>();
        }
        return this.trk;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
