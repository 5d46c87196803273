/*
 * Renders a parcel as "address - district (ID: key), Lon: x, Lat: y", with WGS84 coordinates given
 * to six decimals. Building the text also sets the inherited colorOfText field from the parcel's
 * colour at the given date.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.util.Arrays;
import java.util.Date;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public class DataManagerParcelListCellRenderer extends
		AbstractListCellRenderer<ParcelModel> {

	public DataManagerParcelListCellRenderer() {
		super(ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER);
	}

	@Override
	protected String getStringFromValue(ParcelModel value, Date date) {
		// A null value returns early and leaves colorOfText as the previous cell left it.
		if (value == null) {
			return "";
		}
		// The colour is set inside the text method, so it follows each rendered parcel.
		colorOfText = ParcelModelUtil.getColorOfParcel(value, null, null,
				Color.BLACK, date);
		String ret = ParcelModelUtil.getAddress(value);
		ret += " - " + ParcelModelUtil.getDistrictName(value);
		String importKey = StringUtil.getNotNull(value.getImportKey());
		ret += " (ID: " + importKey + ")";
		de.alrevio.util.geo.ImmutablePoint point = value.getGeom();

		// A parcel without geometry is shown at Lon 0, Lat 0.
		if (point == null) {
			point = ImmutableGeoObjectFactory
					.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0,
							0));
		}
		// Converts to WGS84 so the printed values are longitude and latitude.
		point = point.getTransformed(Wgs84Factory.INSTANCE);
		ret += ", Lon: " + formatCoord(point.getX());
		ret += ", Lat: " + formatCoord(point.getY());
		return ret;
	}

	// Formats a coordinate with six decimal places.
	private String formatCoord(double x) {
		if (x == 0) {
			return "0.000000";
		}
		String sign = x < 0 ? "-" : "";
		// Works in rounded millionths and pads the fraction with leading zeros to six digits. For
		// example, -8.5 becomes 8500000, which splits into 8 and 500000 and prints "-8.500000".
		// 1.05 becomes 1050000, which splits into 1 and 50000 and pads to "1.050000". A tiny
		// negative value such as -0.0000004 rounds to 0 but keeps its sign, giving "-0.000000".
		long micros = Math.round(Math.abs(x) * 1000000);
		long m = micros / 1000000;
		long d = micros % 1000000;
		String decimalString = Long.toString(d).replace(".", "");
		int newLength = 6 - decimalString.length();
		char[] c = new char[(newLength < 0) ? 0 : newLength];
		Arrays.fill(c, '0');
		return sign + m + "." + new String(c) + decimalString;
	}
}
