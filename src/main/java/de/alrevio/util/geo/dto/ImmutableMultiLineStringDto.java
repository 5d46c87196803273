/*
 * Typed DTO for a multi line string, whose constructor accepts only that type; create returns null
 * for null input and otherwise wraps the object.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableMultiLineString;

public class ImmutableMultiLineStringDto extends AbstractImmutableGeoObjectDto<ImmutableMultiLineString> {

    private static final long serialVersionUID = 3649923560139192268L;

    protected ImmutableMultiLineStringDto(ImmutableMultiLineString t) {
        super(t);
    }

    public static ImmutableMultiLineStringDto create(ImmutableMultiLineString t) {
        if (t == null) {
            return null;
        }
        return new ImmutableMultiLineStringDto(t);
    }
}
