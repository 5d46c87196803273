/*
 * Typed DTO for a point; create passes null through and otherwise stores the point's WKB and
 * factory name via the base class.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;

public class ImmutablePointDto extends AbstractImmutableGeoObjectDto<ImmutablePoint> {

    private static final long serialVersionUID = 1583398576595123698L;

    protected ImmutablePointDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutablePointDto create(ImmutablePoint t) {
        if (t == null) {
            return null;
        }
        return new ImmutablePointDto(t);
    }
}
