/*
 * Serializable carrier for an immutable geo object, storing it as WKB bytes plus the name of its
 * coordinate factory. The live object is decoded from those two fields on demand and cached in a
 * transient field, so after deserialization the first getGeoObject call rebuilds it.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.io.WKBReader;

public abstract class AbstractImmutableGeoObjectDto<T extends ImmutableGeoObject> implements Serializable {

    private static final long serialVersionUID = 5518620453792674850L;
    private byte[] data;
    private String coordinateFactoryName;
    private transient T geom;

    protected AbstractImmutableGeoObjectDto(ImmutableGeoObject t) {
        // A null source leaves both fields null, which makes getGeoObject return null.
        if (t != null) {
            this.data = t.getWkb();
            this.coordinateFactoryName = t.getCoordinateFactory().getName();
        }
    }

    public T getGeoObject() {
        if (geom == null) {
            if (data == null) {
                return null;
            }

            try {
                geom = (T) ImmutableGeoObjectFactory.createImmutableGeoObject(new WKBReader().read(data), CoordinateFactory.getInstance(coordinateFactoryName));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return geom;
    }

    public boolean equals(Object obj) {
        if (obj instanceof AbstractImmutableGeoObjectDto) {
            AbstractImmutableGeoObjectDto<?> other = (AbstractImmutableGeoObjectDto<?>) obj;
            // Equality and the hash use only the stored bytes and factory name, and the byte
            // arrays are compared by content.
            return new EqualsBuilder().append(other.data, data).append(other.coordinateFactoryName, coordinateFactoryName).isEquals();
        }
        return false;
    }

    public int hashCode() {
        return new HashCodeBuilder().append(data).append(coordinateFactoryName).toHashCode();
    }
}
