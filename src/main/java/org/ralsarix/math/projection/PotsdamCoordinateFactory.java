/*
 * Converts between Potsdam coordinates and geo-decimal coordinates. It hands plain degree values
 * to the inherited potToWgs84 and wgs84ToPot conversions and rescales by 100000 at the boundary.
 */
package org.ralsarix.math.projection;

import org.ralsarix.util.datatypes.Tupel;

public class PotsdamCoordinateFactory extends
		AbstractPotsdamBasedCoordinateFactory {

	private static final long serialVersionUID = -4558531977168445551L;
	public static final CoordinateFactory INSTANCE = new PotsdamCoordinateFactory();

	@Override
	protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
		// Element1 becomes X and element2 becomes Y; both are multiplied by 100000 to reach the
		// geo-decimal scale, and Z is copied across.
		Tupel<Double, Double> tupel = potToWgs84(coordinate.getX(), coordinate
				.getY());
		return new Coordinate(GeoDecimalFactory.INSTANCE, tupel.getElement1()
				* 100000, tupel.getElement2() * 100000d, coordinate.getZ());
	}

	@Override
	protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
		// Geo-decimal values are divided by 100000 so that the conversion receives plain degrees.
		Tupel<Double, Double> tupel = wgs84ToPot(coordinate.getX() / 100000d,
				coordinate.getY() / 100000d);
		return INSTANCE.createCoordinate(tupel.getElement1(), tupel
				.getElement2());
	}

	@Override
	public String toString() {
		return "Potsdam";
	}

	@Override
	public int getEpsg() {
		return -1;
	}

	@Override
	public double getRefScale() {
		return 1;
	}

	@Override
	public Projections getProjection() {
		return Projections.Potsdam;
	}

	@Override
	public boolean isListable() {
		return false;
	}
}
