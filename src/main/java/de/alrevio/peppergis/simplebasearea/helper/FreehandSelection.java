/*
 * Wraps a polygon as a freehand selection. Equality and hash code both come from the polygon
 * alone, so two selections holding equal polygons are equal and hash alike.
 */
package de.alrevio.peppergis.simplebasearea.helper;

import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutablePolygonKind;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Freehand selection of freehand polygon.
 */
public class FreehandSelection implements GeomAccess<ImmutablePolygonKind> {

	/** Immutable polygon. */
	private ImmutablePolygonKind immutablePolygon;

	/**
	 * C'tor.
	 * 
	 * @param immutablePolygon Polygon.
	 */
	public FreehandSelection(ImmutablePolygonKind immutablePolygon) {
		this.immutablePolygon = immutablePolygon;
	}

	@Override
	public ImmutablePolygonKind getGeom() {
		return immutablePolygon;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another FreehandSelection can be equal, so a ClipboardSelection holding the same
		// polygon is not.
		if (obj instanceof FreehandSelection) {
			FreehandSelection other = (FreehandSelection) obj;
			// EqualsBuilder treats two null polygons as equal.
			return new EqualsBuilder().append(getGeom(), other.getGeom()).isEquals();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {

		return new HashCodeBuilder().append(getGeom()).toHashCode();
	}

}
