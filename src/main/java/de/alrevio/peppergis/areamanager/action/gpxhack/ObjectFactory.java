/*
 * Registry JAXB reads to learn the GPX types: each create method returns a new empty object, and
 * createGpx wraps a GpxType as the gpx root element, since GpxType carries no root annotation of
 * its own.
 */
package de.alrevio.peppergis.areamanager.action.gpxhack;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the GPX types and the gpx root element.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Same namespace as the package schema, so the root is written qualified like its children.
     */
    private static final QName GPX_QNAME = new QName("http://www.topografix.com/GPX/1/1", "gpx");

    public GpxType createGpxType() {
        return new GpxType();
    }

    public MetadataType createMetadataType() {
        return new MetadataType();
    }

    public TrkType createTrkType() {
        return new TrkType();
    }

    public TrksegType createTrksegType() {
        return new TrksegType();
    }

    public WptType createWptType() {
        return new WptType();
    }

    public ExtensionsType createExtensionsType() {
        return new ExtensionsType();
    }

    @XmlElementDecl(namespace = "http://www.topografix.com/GPX/1/1", name = "gpx")
    public JAXBElement<GpxType> createGpx(GpxType value) {
        // The null scope marks gpx as a global element.
        return new JAXBElement<GpxType>(GPX_QNAME, GpxType.class, null, value);
    }
}
