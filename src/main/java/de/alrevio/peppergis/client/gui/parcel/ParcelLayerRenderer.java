/*
 * Paints a map layer of parcels and opens a parcel dialog when the user double-clicks near one.
 * paintOnto skips deleted parcels and groups the remaining ones by position, together with their
 * motorcar, foot and bike route segment geometries. It hands that map to drawSegments and then
 * draws the parcels as buildings. The parcel list given to setParcels is shared by painting and
 * click handling, and while it is null nothing is drawn or clickable.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;

public class ParcelLayerRenderer extends AbstractLayerRenderer {

    /**
     * Held by reference as passed to setParcels, and null until that call.
     */
    private List<ParcelModel> parcels;

    private DateProvider dateProvider;

    /**
     * Same as the full constructor with withIndex set to false.
     */
    public ParcelLayerRenderer(Component parent, ModelEnviroment modelEnviroment, boolean active,
            DateProvider dateProvider) {
        this(parent, modelEnviroment, active, false, dateProvider);
    }

    public ParcelLayerRenderer(Component parent, ModelEnviroment modelEnviroment, boolean active, boolean withIndex,
            DateProvider dateProvider) {
        super(active, withIndex, parent, modelEnviroment);
        this.dateProvider = dateProvider;
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
            Point2D.Double realBoundaryTopRight, double upp) {
        // Returns before postPaintOnto is called, so an empty layer skips that step too.
        if (parcels == null || parcels.isEmpty()) {
            return NavigatorRenderer.Paint.EMPTY;
        }
        // Key is the parcel position, value the set of (motorcar, foot, bike) segment geometries
        // for parcels there. Equal triples at one position are kept once.
        Map<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>> map = new HashMap<>();
        List<ParcelModel> filtered = new ArrayList<>(parcels.size());
        for (ParcelModel parcel : parcels) {
            if (parcel.isDeleted()) {
                continue;
            }
            // A parcel without a segment for a vehicle type contributes null in that slot of the
            // triple.
            SegmentModel motorSegment = ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.MOTORCAR);
            ImmutableLineString motorLineString = motorSegment == null ? null : motorSegment.getGeom();
            SegmentModel footSegment = ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.FOOT);
            ImmutableLineString footLineString = footSegment == null ? null : footSegment.getGeom();
            SegmentModel bikeSegment = ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.BIKE);
            ImmutableLineString bikeLineString = bikeSegment == null ? null : bikeSegment.getGeom();

            Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>> set = map.get(parcel.getGeom());
            if (set == null) {
                set = new HashSet<>();
                map.put(parcel.getGeom(), set);
            }
            set.add(new Tripel<>(motorLineString, footLineString, bikeLineString));
            filtered.add(parcel);
        }
        drawSegments(map, g2d, upp);
        DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(),
                getModelEnviroment());
        // Equals 10 · upp^0.8 in world units, or 10 · upp^-0.2 pixels. At upp = 1 that is 10
        // units; at upp = 32 it is 160 units, which is 5 pixels.
        double margin = 10.0 * Math.pow(upp, -0.2) * upp;

        if (parcels != null) {
            pointRenderer.drawBuildings(filtered, margin, navigatorPanel.getCoordinateFactory(), Color.WHITE, withIndex,
                    null);
        }
        // Runs after segments and buildings, so anything drawn there lies on top.
        postPaintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
        return NavigatorRenderer.Paint.EMPTY;
    }

    @Override
    public void close() {
    }

    /**
     * Only multi-clicks react. The nearest parcel by world distance is searched over all parcels
     * with a position, deleted ones included, and the first one wins a tie. A dialog opens only if that parcel lies
     * within 10 pixels of the click.
     */
    @Override
    public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
        if (modelEnviroment == null) {
            return;
        }
        if (parcels == null) {
            return;
        }
        if (clickCount > 1) {
            // Converts the click to world coordinates, since parcel positions are compared in
            // world units.
            Point2D point = navigatorPanel.getReal(x, y);
            ParcelModel nearestParcel = null;
            double nearestDistance = Double.MAX_VALUE;
            for (ParcelModel parcel : parcels) {
                ImmutablePoint position = parcel.getGeom();
                if (position == null) {
                    continue;
                }
                double distance = point.distance(position.getX(), position.getY());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestParcel = parcel;
                }
            }
            if (nearestParcel != null) {
                // The pixel check uses the nearest parcel's screen position. A parcel 7 pixels
                // away opens the dialog, and one 12 pixels away opens nothing.
                Point2D pixelPosition = navigatorPanel.getPixel(nearestParcel.getGeom().getCoordinate());
                if (pixelPosition.distance(x, y) < 10) {
                    // The dialog is application modal, so setVisible blocks until it is closed.
                    ParcelDialog parcelDialog = new ParcelDialog(super.getParentWindow(), nearestParcel,
                            Dialog.ModalityType.APPLICATION_MODAL, modelEnviroment, false, dateProvider) {

                        @Override
                        protected boolean isExternalEditEnabled() {
                            return super.isExternalEditEnabled();
                        }
                    };
                    parcelDialog.setVisible(true);
                }
            }
        }

    }

    /**
     * Does not trigger a repaint. The new list is used at the next paint or click.
     */
    public void setParcels(List<ParcelModel> parcels) {
        this.parcels = parcels;
    }

    @Override
    public String getName() {
        return "ParcelLayerRenderer";
    }

}
