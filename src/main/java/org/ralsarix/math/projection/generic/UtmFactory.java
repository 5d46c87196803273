package org.ralsarix.math.projection.generic;

import org.ralsarix.math.projection.Coordinate;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;

/**
 * Eastings carry the zone number in the millions: zone 32, easting 500000 is stored as 32500000.
 */
public class UtmFactory extends AbstractGenericCoordinateFactory {
	private static final long serialVersionUID = 5176680108488303507L;

	public static final UtmFactory INSTANCE;

	static {
		try {
			INSTANCE = new UtmFactory();
		} catch (NoSuchAuthorityCodeException e) {
			throw new RuntimeException(e);
		} catch (FactoryException e) {
			throw new RuntimeException(e);
		}
	}

	public UtmFactory() throws NoSuchAuthorityCodeException, FactoryException {
		// All transforms go through EPSG:25832, with the longitude shifted by whole zones.
		super(25832);
	}

	@Override
	public Projections getProjection() {
		return Projections.Utm;
	}

	@Override
	protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
		// Es wird mit dem Eastern-Offset gearbeitet
		double d = coordinate.getX();
		// For example, 32500123.4 gives a zone part of 32000000 and leaves 500123.4.
		double zone = Math.floor(d / 1000000d);
		zone *= 1000000d;
		d -= zone;
		// Korrektur der X-Koordinate um den Zonen-Anteil
		Coordinate dCoord = coordinate.getFactory().createCoordinate(d, coordinate.getY());
		Coordinate g = super.transformToGeoDecimal(dCoord);
		// EPSG:25832 works on zone 32 (central meridian 9°): shift the longitude back by whole
		// zones of 6° to the zone named in the prefix. Without a prefix the easting stays in zone 32.
		double shift = zone == 0 ? 0 : (zone / 1000000d - 32) * 600000d;
		return g.getFactory().createCoordinate(g.getX() + shift, g.getY());
	}

	@Override
	protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
		// zone = longitude / 6°
		double y = coordinate.getX() / 100000d; // "longitude" in degrees
		if (y > 180) y -= 360;
		double zone = ((long) ((y + 180) / 6) % 60) + 1; // Zones are numbered from 1-60
		// EPSG:25832 works on zone 32 (central meridian 9°): shift the longitude by whole zones of
		// 6° onto zone 32, so the easting is the one of the zone computed above.
		Coordinate shifted = coordinate.getFactory().createCoordinate((y - (zone - 32) * 6) * 100000d, coordinate.getY());
		zone *= 1000000; // zone number is stored in the millions of the easting
		// Defaulttransformation
		Coordinate c = super.transformFromGeoDecimal(shifted);
		double x = c.getX();
		x += zone;
		return c.getFactory().createCoordinate(x, c.getY());
	}

	@Override
	public boolean isListable() {
		return false;
	}
}
