/*
 * Typed DTO for a polygon; create yields null for null and otherwise records the polygon's WKB and
 * factory name in the base class.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygon;

public class ImmutablePolygonDto extends AbstractImmutableGeoObjectDto<ImmutablePolygon> {

    private static final long serialVersionUID = 4480329050633375091L;

    protected ImmutablePolygonDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutablePolygonDto create(ImmutablePolygon t) {
        if (t == null) {
            return null;
        }
        return new ImmutablePolygonDto(t);
    }
}
