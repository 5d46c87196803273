/*
 * Two kinds of tour identifier for an area POI relation.
 */
package de.alrevio.peppergis.type;

public enum AreaPoiRelationTourIdentifierType {
    DEFAULT,
    PARTNER,
}
