package org.ralsarix.math.projection;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Represents Gauss-Krueger coordinates: 3-degree transverse Mercator zones on the Bessel ellipsoid
 * of the Potsdam datum. The easting carries the zone number in the millions (zone 3, central
 * meridian 9 degrees east: 3500000).
 */
public class GaussKruegerFactory extends AbstractPotsdamBasedCoordinateFactory {

	private static final long serialVersionUID = 2712286475331563482L;
	public static final GaussKruegerFactory INSTANCE = new GaussKruegerFactory();

	@Override
	protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
		int zone = (int) Math.floor(coordinate.getX() / 1000000d);
		ProjCoordinate bessel = getZoneProjection(zone).inverseProject(
				new ProjCoordinate(coordinate.getX(), coordinate.getY()), new ProjCoordinate());
		Tupel<Double, Double> tupel = potToWgs84(bessel.x, bessel.y);
		return new Coordinate(GeoDecimalFactory.INSTANCE, tupel.getElement1() * 100000d,
				tupel.getElement2() * 100000d, coordinate.getZ());
	}

	@Override
	protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
		Tupel<Double, Double> tupel = wgs84ToPot(coordinate.getX() / 100000d,
				coordinate.getY() / 100000d);
		// the zone whose central meridian (zone * 3 degrees) is nearest
		int zone = (int) Math.round(tupel.getElement1() / 3d);
		ProjCoordinate gk = getZoneProjection(zone).project(
				new ProjCoordinate(tupel.getElement1(), tupel.getElement2()), new ProjCoordinate());
		return createCoordinate(gk.x, gk.y);
	}

	private static Projection getZoneProjection(int zone) {
		return new CRSFactory().createFromParameters(null,
				"+proj=tmerc +lat_0=0 +lon_0=" + (zone * 3) + " +k=1 +x_0=" + (zone * 1000000 + 500000)
						+ " +y_0=0 +ellps=bessel +units=m +no_defs").getProjection();
	}

	@Override
	public String toString() {
		return "GaussKrueger";
	}

	@Override
	public int getEpsg() {
		// DHDN / 3-degree Gauss-Kruger zone 3, the zone of the .prj that shapefiles get
		return 31467;
	}

	@Override
	public double getRefScale() {
		return 1;
	}

	@Override
	public Projections getProjection() {
		return Projections.GaussKrueger;
	}

	@Override
	public boolean isListable() {
		return true;
	}
}
