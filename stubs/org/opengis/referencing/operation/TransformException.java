package org.opengis.referencing.operation;

/**
 * Stand-in for the GeoTools (OpenGIS) class of that name, which is not served: a coordinate could
 * not be transformed.
 */
public class TransformException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
