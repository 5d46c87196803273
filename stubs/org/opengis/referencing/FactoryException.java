package org.opengis.referencing;

/**
 * Stand-in for the GeoTools (OpenGIS) class of that name, which is not served: a coordinate
 * reference system or transform could not be made.
 */
public class FactoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public FactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
