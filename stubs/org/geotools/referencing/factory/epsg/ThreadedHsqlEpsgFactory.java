package org.geotools.referencing.factory.epsg;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.UnknownAuthorityCodeException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for the GeoTools class of that name, which is not served: the EPSG authority. It takes
 * the EPSG definitions from proj4j's EPSG registry (org.locationtech.proj4j:proj4j-epsg).
 */
public class ThreadedHsqlEpsgFactory {
	private final CRSFactory crsFactory = new CRSFactory();

	/**
	 * Decodes a code such as "EPSG:25832".
	 */
	public CoordinateReferenceSystem createCoordinateReferenceSystem(String code)
			throws NoSuchAuthorityCodeException, FactoryException {
		String[] parts = code.trim().split(":", 2);
		if (parts.length != 2 || !"EPSG".equalsIgnoreCase(parts[0].trim())) {
			throw new NoSuchAuthorityCodeException("not an EPSG code: " + code, null);
		}
		try {
			return new CoordinateReferenceSystem(crsFactory.createFromName("EPSG:" + parts[1].trim()));
		} catch (UnknownAuthorityCodeException e) {
			throw new NoSuchAuthorityCodeException("unknown EPSG code: " + code, e);
		} catch (Proj4jException | IllegalStateException e) {
			// IllegalStateException: proj4j finds no EPSG definitions on the classpath
			throw new FactoryException("cannot decode " + code, e);
		}
	}
}
