/*
 * A geo-decimal factory reported as EPSG 4326 that prints each axis with exactly six decimals.
 */
package org.ralsarix.math.projection;

public class Wgs84Factory extends GeoDecimalFactory {

	private static final long serialVersionUID = 7680253691168987712L;

	public static final Wgs84Factory INSTANCE = new Wgs84Factory();

	public Wgs84Factory() {
		super(1);
	}

	@Override
	public int getEpsg() {
		return 4326;
	}

	@Override
	public Projections getProjection() {
		return Projections.Wgs84;
	}

	@Override
	public boolean isListable() {
		return true;
	}

	@Override
	public String getStringX(Coordinate c) {
		double d = c.getX();
		return formatDouble(d);
	}

	private String formatDouble(double d) {
		if (d == 0)
			return "0.000000";
			// The six decimals become integer digits: 12.3456789 rounds to 12345679, which is
			// shown as 12.345679.
			d *= 1e6;
		
			long l = Math.round(d);
			
			// sign kept apart and digits padded, so values below 1 keep their leading zero
			String sign = l < 0 ? "-" : "";
			String s = Long.toString(Math.abs(l));
			// Padding to seven digits leaves at least one digit before the point: 0.5 gives
			// 500000, padded to 0500000 and shown as 0.500000.
			while (s.length() < 7)
				s = "0" + s;
			
			int length = s.length();
			return sign + s.substring(0, length-6) + "."+s.substring(length-6, length);
	}

	@Override
	public String getStringY(Coordinate c) {
		return formatDouble(c.getY());
	}
}
