/*
 * Draws street segments in the map view, filtered by whether they are for motor, foot or bike
 * traffic, and highlights hovered segments. Each paint queries the bucket model for segments in
 * the visible area. Segments passing isValid are drawn with dashed lines in their type's colours,
 * or in the hover colour when they are in the hover set. Segments added with addFreeSegment are
 * drawn whenever any mode flag is on, whatever their type. Nothing is drawn beyond maxUpp, and
 * nothing is drawn while all three mode flags are off.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.AbstractHoverRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DashLineColorRenderer;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.SegmentModelUtil;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class SegmentHoverRenderer extends AbstractHoverRenderer<SegmentModel, ImmutableLineString> {

    private static final long serialVersionUID = -2649014472551340315L;
    /**
     * Light green at about half opacity (alpha 127 of 255), used for both colours of a hovered
     * segment.
     */
    protected static final Color HOVERCOLOR = new Color(127, 255, 127, 127);
    private Double maxUpp;

    private boolean forMotorSegment;

    private boolean forFootSegment;

    private boolean forBikeSegment;

    /**
     * Segments drawn whatever their type; nothing in this class removes them.
     */
    private Collection<SegmentModel> freeSegments = new HashSet<>();

    public SegmentHoverRenderer(NavigatorPanel navigatorPanel,
            Double maxUpp,
            GeoObjectBucketsModel<SegmentModel, ImmutableLineString> bucketsModel,
            ModelEnviroment modelEnviroment,
            boolean active,
            Component parent) {
        super(navigatorPanel, maxUpp, ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.street.street"), bucketsModel, modelEnviroment, active, parent);

        this.maxUpp = maxUpp;

    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
            Point2D.Double realBoundaryTopRight, double upp) {

        // Returns an empty paint when upp exceeds maxUpp.
        if (upp > maxUpp) {
            return NavigatorRenderer.Paint.EMPTY;
        }

        // Even free segments are skipped while no mode flag is on.
        if (!(forMotorSegment || forFootSegment || forBikeSegment)) {
            return NavigatorRenderer.Paint.EMPTY;
        }

        CoordinateFactory factory = getNavigatorPanel().getCoordinateFactory();
        Coordinate bottomLeft = factory.createCoordinate(realBoundaryBottomLeft);
        Coordinate topRight = factory.createCoordinate(realBoundaryTopRight);
        // The screen corners are converted to projected coordinates so the bucket model can return
        // only segments in the visible area.
        Geometries<SegmentModel> segments = bucketsModel.findObjects(bottomLeft, topRight);

        for (SegmentModel segment : segments.getGeometries()) {
            if (!isValid(segment)) {
                continue;
            }
            Tupel<Color, Color> colorTupel = SegmentModelUtil.getSegmentColor(segment);
            // Hover overrides the type colours for both parts of the dashed line.
            if (hover != null && hover.contains(segment)) {
                colorTupel = new Tupel<>(HOVERCOLOR, HOVERCOLOR);
            }
            DashLineColorRenderer colorRenderer = new DashLineColorRenderer(upp, false,
                    super.getNavigatorPanel().getCoordinateFactory());
            colorRenderer.render(g2d, segment.getGeom(), colorTupel, 1f);
        }

        // Passes on the query's refresh flag, so a partial bucket result can lead to another
        // paint.
        return new NavigatorRenderer.Paint(Collections.emptyList(), segments.isNeedsRefresh());
    }

    private boolean isValid(SegmentModel segment) {
        SegmentType segmentType = segment.getSegmentType();
        // A segment is valid when any enabled mode matches its type, or when it is a free segment;
        // for example, with only foot enabled, a motor-only segment is skipped unless it was added
        // with addFreeSegment.
        boolean valid = forMotorSegment && segmentType.isForMotor();
        valid |= forFootSegment && segmentType.isForFoot();
        valid |= forBikeSegment && segmentType.isForBike();
        valid |= freeSegments.contains(segment);
        return valid;
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

    }

    @Override
    protected void renderHover(Collection<SegmentModel> s) {

    }

    public void addFreeSegment(SegmentModel segment) {
        // Null segments are ignored.
        if (segment != null) {
            freeSegments.add(segment);
        }

    }

    public boolean isForMotorSegment() {
        return forMotorSegment;
    }

    public void setForMotorSegment(boolean forMotorSegment) {
        this.forMotorSegment = forMotorSegment;
    }

    public boolean isForFootSegment() {
        return forFootSegment;
    }

    public void setForFootSegment(boolean forFootSegment) {
        this.forFootSegment = forFootSegment;
    }

    public boolean isForBikeSegment() {
        return forBikeSegment;
    }

    public void setForBikeSegment(boolean forBikeSegment) {
        this.forBikeSegment = forBikeSegment;
    }

}
