/*
 * Typed DTO for a geometry collection; create maps null to null and otherwise stores the
 * collection's WKB and factory name through the base class.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeometryCollection;

public class ImmutableGeometryCollectionDto extends AbstractImmutableGeoObjectDto<ImmutableGeometryCollection> {

    private static final long serialVersionUID = 335871576017121356L;

    protected ImmutableGeometryCollectionDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutableGeometryCollectionDto create(ImmutableGeometryCollection t) {
        if (t == null) {
            return null;
        }
        return new ImmutableGeometryCollectionDto(t);
    }
}
