/*
 * Renders a parcel in a list as one line of text: address, district name, import key and WGS84 X/Y
 * coordinates. As a side effect it sets the inherited text colour from the parcel's colour at the
 * given date. Coordinates are formatted with six decimals by formatCoord.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.util.Arrays;
import java.util.Date;

import javax.swing.ListCellRenderer;

import org.ralsarix.math.projection.Wgs84Factory;

public class ParcelListCellRenderer extends AbstractListCellRenderer<ParcelModel> {

    public ParcelListCellRenderer(ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider,
            boolean customStyle) {
        super(areaObjectProvider, customStyle);
    }

    public ParcelListCellRenderer(ListCellRenderer origRenderer,
            ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
        super(origRenderer, areaObjectProvider, false);
    }

    @Override
    public String getStringFromValue(ParcelModel parcel, Date date) {
        // The colour is stored in the inherited field rather than returned, so it must be set
        // before the base class paints the text.
        colorOfText = ParcelModelUtil.getColorOfParcel(parcel, null, null, Color.BLACK, date);
        String address = ParcelModelUtil.getAddress(parcel);
        address += " - " + ParcelModelUtil.getDistrictName(parcel);
        // A null parcel gives an empty import key and, below, the fallback position.
        String importKey = parcel == null ? "" : parcel.getImportKey();
        address += " (ID: " + importKey + ")";
        ImmutablePoint geom = parcel == null ? null : parcel.getGeom();
        // A missing position is replaced by the WGS84 point (0, 0), which prints as "0.000000" for
        // both axes.
        if (geom == null) {
            geom = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0d, 0d));
        }
        // Positions are transformed to WGS84 so that every row shows the same coordinate system.
        geom = geom.getTransformed(Wgs84Factory.INSTANCE);
        address += ", "
                + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X")
                + ": "
                + formatCoord(geom.getX())
                + ", "
                + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X")
                + ": "
                + formatCoord(geom.getY());
        return address;
    }

    /**
     * The whole part comes from floor of the magnitude, with a minus sign prefixed for negative
     * values, and the fraction is rounded to six digits and left-padded with zeros. For example,
     * 13.05 gives m = 13 and d = 50000, which prints as "13.050000". Zero returns early as
     * "0.000000".
     */
    private String formatCoord(double coord) {
        if (coord == 0d) {
            return "0.000000";
        }
        long m = Math.round(Math.floor(Math.abs(coord)));
        long d = Math.round((Math.abs(coord) - m) * 1000000d);
        String dString = Long.toString(d).replace(".", "");
        // Pads the fraction to six digits. For -7.000025, m = 7 and d = 25, which gets four
        // leading zeros and prints as "-7.000025".
        int newLength = 6 - dString.length();
        char[] c = new char[newLength < 0 ? 0 : newLength];
        Arrays.fill(c, '0');
        return (coord < 0 ? "-" : "") + m + "." + new String(c) + dString;
    }

}
