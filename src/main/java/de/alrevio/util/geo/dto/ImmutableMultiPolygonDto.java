/*
 * Typed DTO for a multi polygon; create returns null for null input, and otherwise the base class
 * stores the WKB bytes and coordinate factory name.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableMultiPolygon;

public class ImmutableMultiPolygonDto extends AbstractImmutableGeoObjectDto<ImmutableMultiPolygon> {

    private static final long serialVersionUID = 6125419444470056414L;

    protected ImmutableMultiPolygonDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutableMultiPolygonDto create(ImmutableMultiPolygon t) {
        if (t == null) {
            return null;
        }
        return new ImmutableMultiPolygonDto(t);
    }
}
