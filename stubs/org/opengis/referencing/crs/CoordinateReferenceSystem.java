package org.opengis.referencing.crs;

/**
 * Stand-in for the GeoTools (OpenGIS) type of that name, which is not served: a proj4j coordinate
 * reference system, with the axis order of its EPSG definition.
 */
public class CoordinateReferenceSystem {
	private final org.locationtech.proj4j.CoordinateReferenceSystem proj;

	public CoordinateReferenceSystem(org.locationtech.proj4j.CoordinateReferenceSystem proj) {
		this.proj = proj;
	}

	public org.locationtech.proj4j.CoordinateReferenceSystem getProj() {
		return proj;
	}

	/**
	 * EPSG orders the axes of a geographic system latitude first (EPSG:4326: latitude, longitude),
	 * while proj4j always takes longitude first.
	 */
	public boolean isLatitudeFirst() {
		return Boolean.TRUE.equals(proj.isGeographic());
	}
}
