package org.opengis.geometry;

/**
 * Stand-in for the GeoTools (OpenGIS) class of that name, which is not served: a geometry's
 * dimension does not fit a transform. The stand-in's transforms take every geometry in two
 * dimensions, so it is never thrown there.
 */
public class MismatchedDimensionException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;
}
