/*
 * Adapts any GeomAccess to GeomAccess<ImmutableGeoObject> by forwarding getGeom to the wrapped
 * delegate.
 */
package de.alrevio.util.geo;

/** wraps a GeomAccess and exposes its geometry */
public class ImmutableGeoObjectIdentityWrapper implements GeomAccess<ImmutableGeoObject> {

	private final GeomAccess<?> delegate;

	public ImmutableGeoObjectIdentityWrapper(GeomAccess<?> delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public ImmutableGeoObject getGeom() {
		return delegate.getGeom();
	}
	
}
