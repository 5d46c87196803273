/*
 * Renders a stop in a list as its display string and sets the text colour as a side effect. The
 * colour is black by default, the segment status colour when the stop's status at the given date
 * counts as bad, and red when no location exists at that date or the location lies at the WGS84
 * origin.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.SegmentModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.util.Date;

import org.ralsarix.math.projection.Wgs84Factory;

public class StopListCellRenderer extends AbstractListCellRenderer<StopModel>{

    @Override
    protected String getStringFromValue(StopModel stop, Date date) {
        colorOfText = Color.BLACK;
        SegmentStatus segmentStatus = LocationModelUtil.getSegmentStatus(stop, date, false, false);
        if (segmentStatus != null && segmentStatus.isBad(null)) {
            colorOfText = SegmentModelUtil.getSegmentStatusColor(segmentStatus);
        }
        ImmutablePoint nullPoint = ImmutableGeoObjectFactory
                .createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0, 0));
        ImmutablePoint geom = LocationModelUtil.getGeom(stop, date, false, false);
        // Red is applied last, so a missing or zero location overrides a bad-status colour; the
        // point is transformed to WGS84 before it is compared with the 0,0 point.
        if (geom == null || geom.getTransformed(Wgs84Factory.INSTANCE).equals(nullPoint)) {
            colorOfText = Color.RED;
        }
        return StopModelUtil.getDisplayString(stop);
    }

}
