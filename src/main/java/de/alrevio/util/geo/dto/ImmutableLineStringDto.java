/*
 * Typed DTO for a line string; unlike its siblings the constructor is public and accepts any geo
 * object, while create maps null to null.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;

public class ImmutableLineStringDto extends AbstractImmutableGeoObjectDto<ImmutableLineString> {

    private static final long serialVersionUID = 4047023992178451951L;

    public ImmutableLineStringDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutableLineStringDto create(ImmutableLineString t) {
        if (t == null) {
            return null;
        }
        return new ImmutableLineStringDto(t);
    }
}
