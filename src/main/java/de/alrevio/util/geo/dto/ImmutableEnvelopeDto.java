/*
 * Carries any geo object's WKB, but when read back it returns the decoded object's envelope
 * instead of the object itself.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;

public class ImmutableEnvelopeDto extends AbstractImmutableGeoObjectDto<ImmutableEnvelope> {

    private static final long serialVersionUID = -5461650182645801437L;

    protected ImmutableEnvelopeDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutableEnvelopeDto create(ImmutableEnvelope t) {
        if (t == null) {
            return null;
        }
        return new ImmutableEnvelopeDto(t);
    }

    public ImmutableEnvelope getGeoObject() {
        // Null when nothing was stored or when decoding failed.
        ImmutableGeoObject geoObject = super.getGeoObject();
        return geoObject == null ? null : geoObject.getEnvelope();
    }
}
