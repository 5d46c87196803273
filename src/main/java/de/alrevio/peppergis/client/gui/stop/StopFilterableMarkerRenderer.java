/*
 * Hides stop markers whose estimated arrival lies outside a time window, draws each remaining stop
 * as a circle, and builds a red two-line info box for each hovered stop. The base class walks
 * buckets of stop location objects: it asks isToDrawObject whether to show each one, draws it
 * through the nested point renderer, and passes hovered ones to drawHover. The window is set
 * through setStartTime and setEndTime and is read again on every isToDrawObject call.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.stop.StopLocationObject;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.renderer.AbstractRenderer;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.ralsarix.swing.navigator.OnTopRendering;

public class StopFilterableMarkerRenderer
        extends
        AbstractFilterableMarkerNavigatorRenderer<StopModel,
        StopLocationObject, ImmutablePoint, RendererProperties,
        RendererProperties, DefaultRendererProperties, Model> {

    private static final long serialVersionUID = 1496747833828149002L;

    /**
     * Maximum character count of each info box line.
     */
    private static final int BOX_WIDTH = 70;

    /**
     * Inclusive bound on arrival time; null means the window is open on that side.
     */
    private Date startTime;

    private Date endTime;

    private ModelEnviroment modelEnviroment;

    public StopFilterableMarkerRenderer(String name, String title,
            AbstractMapEditorPanel editorPanel, Double maxUpp,
            GeoObjectBucketsModel<StopLocationObject, ImmutablePoint> bucketsModel,
            ModelEnviroment modelEnviroment) {
        // The navigator panel comes from the editor panel, and marker drawing goes to a
        // DummyPointRenderer that uses the same model environment.
        super(name, title, editorPanel.getNavigatorPanel(), null, null,
                new DummyPointRenderer(modelEnviroment), maxUpp,
                bucketsModel, false);
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Draws every point as a circle with a radius of 20 * upp^0.8 map units, which is 20 at upp 1
     * and 320 at upp 32.
     */
    public static class DummyPointRenderer
            extends
            AbstractRenderer<DefaultRendererProperties, ImmutablePoint, StopLocationObject>
            implements PointRenderer<DefaultRendererProperties, StopLocationObject> {

        private ModelEnviroment modelEnviroment;

        public DummyPointRenderer(ModelEnviroment modelEnviroment) {
            this.modelEnviroment = modelEnviroment;
        }

        @Override
        public DefaultRendererProperties createRendererProperties(
                StopLocationObject u) {
            return new DefaultRendererProperties();
        }

        @Override
        public void render(Graphics2D g2d, StopLocationObject t,
                ImmutablePoint geom, DefaultRendererProperties rendererProperties) {
            double upp = rendererProperties.getUpp();
            double margin = 20 * Math.pow(upp, -0.2) * upp;

            AreaPointRenderer areaPointRenderer = new AreaPointRenderer(g2d,
                    upp, geom.getCoordinateFactory(), modelEnviroment);
            // getToThePoint returns the point unchanged here; a subclass can override it to move
            // where the circle is drawn.
            geom = getToThePoint(t, geom);
            areaPointRenderer.drawCircle(geom.getCoordinate(), margin);
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // Rethrown unchecked because this override declares no checked exception.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Dimension getOptimalPreviewDimension() {
            return new Dimension(10, 10);
        }

        @Override
        public void render(Graphics2D g2d, StopLocationObject t,
                Collection<ImmutablePoint> geom,
                DefaultRendererProperties rendererProperties) {
            // Each point of a multi-point geometry is drawn as its own circle with the same
            // properties.
            for (ImmutablePoint point : geom) {
                render(g2d, t, point, rendererProperties);
            }
        }

        protected ImmutablePoint getToThePoint(StopLocationObject t,
                ImmutablePoint geom) {
            return geom;
        }

    }

    @Override
    protected int getCycles() {
        return 2;
    }

    @Override
    public void showMarked(Collection<StopLocationObject> markedObjects) {
        // not used: here no type of this function is present
    }

    @Override
    protected void showClicked(Collection<StopLocationObject> clicked) {
        // not used: here no type of this function is present
    }

    @Override
    protected boolean isToDrawObject(StopLocationObject v) {
        // A null object or stop yields a null date.
        StopModel stop = v == null ? null : v.getModel();
        Date date = stop == null ? null : stop.getEstimatedTimeOfArrival();
        // With neither bound set, every object is drawn, even one without an arrival time.
        if (startTime == null && endTime == null) {
            return true;
        }
        boolean b = false;
        if (date != null) {
            // Both bounds are inclusive: for start S and end E, an arrival equal to S or E passes
            // and one later than E fails. A missing arrival fails whenever any bound is set.
            b = startTime == null ? true : !date.before(startTime);
            b &= endTime == null ? true : !date.after(endTime);
        }
        return b;
    }

    @Override
    protected void paintSpecialElements(Graphics2D g2d,
            java.awt.geom.Point2D.Double realBoundaryBottomLeft,
            java.awt.geom.Point2D.Double realBoundaryTopRight, double upp) {
        // not used: here no type of this function is present
    }

    @Override
    protected Collection<OnTopRendering> drawHover(Graphics2D g2d,
            java.awt.geom.Point2D.Double realBoundaryBottomLeft,
            java.awt.geom.Point2D.Double realBoundaryTopRight,
            Collection<StopLocationObject> hovers, double upp) {
        if (hovers == null || hovers.isEmpty()) {
            return Collections.emptyList();
        }
        // The margin is ten times the panel's current upp, not the upp parameter.
        double margin = getNavigatorPanel().getUpp() * 10;
        AreaPointRenderer areaPointRenderer = new AreaPointRenderer(g2d, upp,
                getNavigatorPanel().getCoordinateFactory(), modelEnviroment);
        List<OnTopRendering> onTopRenderings = new ArrayList<>(hovers.size());
        // Null hovers are skipped, so the returned list can be shorter than the input.
        for (StopLocationObject hover: hovers) {
            if (hover != null) {
                onTopRenderings.add(createInfobox(areaPointRenderer, hover.getModel(), margin, hover.getImmutablePoint(), g2d, upp));
            }
        }
        return onTopRenderings;
    }

    /**
     * Line one is the customer name, or empty when there is no customer. Line two joins
     * information, deliverer information and parking information with no separator, and a null
     * part becomes a single space. A line is trimmed and cut to BOX_WIDTH only when it is longer
     * than 70 characters, so a line of exactly 70 keeps its spaces.
     */
    private OnTopRendering createInfobox(AreaPointRenderer areaPointRenderer,
            StopModel stopModel, double margin, ImmutablePoint geom, Graphics2D g2d, double upp) {
        List<String> infoBox = new ArrayList<String>();

        CustomerModel customer = stopModel.getCustomer();
        String clientName = customer == null ? ""
                : CustomerModelUtil.getName(customer);
        if (clientName.length() > BOX_WIDTH) {
            clientName = FormUtil.getStringWithLength(clientName.trim(),
                    BOX_WIDTH);
        }
        infoBox.add(clientName);

        String information = stopModel.getInformation() == null ? " "
                : stopModel.getInformation();
        information = information
                + (stopModel.getDelivererInformation() == null ? " "
                        : stopModel.getDelivererInformation());
        information = information
                + (stopModel.getParkingInformation() == null ? " " : stopModel
                        .getParkingInformation());
        if (information.length() > BOX_WIDTH) {
            information = FormUtil.getStringWithLength(information.trim(),
                    BOX_WIDTH);
        }
        infoBox.add(information);
        return new InfoboxHoverOnTopRendering(infoBox, Color.RED, margin, g2d,
                geom.getCoordinateFactory(), geom.getCoordinate());
    }

    @Override
    protected AbstractFilterPatternSetupRendererSelektor<?, StopModel, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(
            StopLocationObject clickedObject) {
        // No filter pattern selector is offered for a clicked stop.
        return null;
    }

    /**
     * Takes effect the next time isToDrawObject runs; no repaint is started here.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public RenderObjectType getRenderObjectType() {
        return RenderObjectType.STOPRENDERER;
    }

    @Override
    protected Iterable<? extends Model> getChangeListeningModels(
            StopLocationObject s) {
        // Needs a non-null object with a model; the stop's service values are the models watched
        // for changes.
        return s.getModel().iterableServiceValues();
    }

}
