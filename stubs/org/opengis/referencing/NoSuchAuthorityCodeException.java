package org.opengis.referencing;

/**
 * Stand-in for the GeoTools (OpenGIS) class of that name, which is not served: the authority (EPSG)
 * knows no such code.
 */
public class NoSuchAuthorityCodeException extends FactoryException {
	private static final long serialVersionUID = 1L;

	public NoSuchAuthorityCodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
