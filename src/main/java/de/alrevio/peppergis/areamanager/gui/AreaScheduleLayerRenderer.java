/*
 * Paints the schedules on a navigator map as tour line strings, lines from each point's access
 * location to its geometry, and numbered point markers in each schedule's colour.
 * setSchedulesWithColor feeds the renderer: it rebuilds three maps keyed by schedule node from the
 * nodes' history results, collects area rectangles and hands them to the map GUI. paintOnto only
 * reads those maps, so the picture changes only after the schedules are set again.
 * setNavigatorPanel must be called before painting, because every renderer and every transform
 * uses that panel's coordinate factory.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.LogisticException;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class AreaScheduleLayerRenderer extends AbstractNavigatorRenderer {
    private AbstractAreaMapGui<AreaScheduleEntity> mapGui;
    private NavigatorPanel navigatorPanel;
    /**
     * Holds each schedule's tour lines with their line style. initLineStrings only adds SOLID
     * entries, and a schedule gets a list only once one of its results has a line string.
     */
    private Map<AreaTourScheduleNode, List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>> tourLineStrings = new HashMap<>();
    /**
     * Holds one entry for each point entity of a schedule: a line from the access point to the
     * geometry point, or the bare point when the geometry is a null point.
     */
    private Map<AreaTourScheduleNode, List<AbstractImmutableGeoObject>> accessLineStrings = new HashMap<>();
    /**
     * Holds a schedule's geometry points in the order the entities were collected; that order sets
     * the stop numbers.
     */
    private Map<AreaTourScheduleNode, List<ImmutablePoint>> pointLists = new HashMap<>();
    /**
     * Collects rectangles from every tour line; setSchedulesWithColor replaces it with a new set
     * on each call.
     */
    private Set<Coordinate> areaRectangles = new HashSet<>();
    private ModelEnviroment modelEnviroment;
    public AreaScheduleLayerRenderer(AbstractAreaMapGui<AreaScheduleEntity> mapGui,ModelEnviroment modelEnviroment) {
        super("AreaTourLayerRenderer");
        this.mapGui = mapGui;
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

        // Tour lines are drawn first, then access lines, then markers, so the numbered markers sit
        // on top of the lines.
        if (pointLists != null && super.isActive()) {
            ManagerPointRenderer tourPointRenderer = new ManagerPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), null);
            SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, true, navigatorPanel.getCoordinateFactory());
            DashLineRenderer dashLineRenderer = new DashLineRenderer(upp, true, navigatorPanel.getCoordinateFactory());
            // margin works out to 10 * upp^0.8, so markers grow more slowly than the map scale: at
            // upp 1 it is 10, and at upp 32 it is 10 * 16 = 160.
            double margin = 10.0 * Math.pow(upp, -0.20) * upp;

            for (List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> lineStrings : this.tourLineStrings.values()) {
                for (Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType> geo : lineStrings) {
                    // Entries that are not line strings are skipped.
                    if (geo.getElement1() instanceof ImmutableLineString) {
                        ImmutableLineString lineString = (ImmutableLineString) geo.getElement1();
                        switch (geo.getElement2()) {
                            case DASH:
                                dashLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()), Color.BLACK, 1.0f);
                                break;
                            case SOLID:
                                solidLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()), Color.BLACK, 1.0f);
                                break;
                            default:
                        }
                    }
                }
            }

            for (List<AbstractImmutableGeoObject> lineStrings : this.accessLineStrings.values()) {
                for (AbstractImmutableGeoObject geo : lineStrings) {
                    // A bare point stored for an entity with a null geometry fails this test, so
                    // it is not drawn as a line.
                    if (geo instanceof ImmutableLineString) {
                        ImmutableLineString lineString = (ImmutableLineString) geo;
                        solidLineRenderer.render(g2d, lineString.getTransformed(navigatorPanel.getCoordinateFactory()), Color.BLACK, 1.0f);
                    }
                }
            }

            for (AreaTourScheduleNode schedule : pointLists.keySet()) {
                // Numbering restarts at 1 for each schedule. A schedule with three points shows 1,
                // 2 and 3, and its first point also gets an "S" circle whose margin is 1.5 times
                // larger.
                int index = 1;
                List<ImmutablePoint> points = pointLists.get(schedule);
                for (ImmutablePoint point : points) {
                    String string = String.valueOf(index++);
                    RendererNode node = new RendererNode(string, point.getCoordinate(), Color.BLACK, schedule.getColor(), margin);
                    tourPointRenderer.drawBuilding(node, false);
                }
                if (!points.isEmpty()) {
                    tourPointRenderer.drawStopWithCircle(points.get(0), "S", margin * 1.5);
                }
            }

        }

        // Returns Paint.EMPTY in every case, after drawing directly onto g2d.
        return NavigatorRenderer.Paint.EMPTY;

    }

    /**
     * Nothing is prepared here; all geometry is built in setSchedulesWithColor.
     */
    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    /**
     * Empties the three maps and refills them for each schedule that has a non-empty history
     * result. A null collection leaves the maps empty, and a schedule with a null entity or no
     * results gets no entry at all. It adds to areaRectangles without clearing it, so it relies on
     * setSchedulesWithColor having replaced that set first.
     */
    private void initLineStrings(Collection<AreaTourScheduleNode> schedules) throws LogisticException {
        pointLists.clear();
        this.accessLineStrings.clear();
        this.tourLineStrings.clear();
        if (schedules != null) {
            for (AreaTourScheduleNode schedule : schedules) {
                Collection<HistoryAreaTourModelWageResult> wageResult = schedule.getEntity() == null ? Collections.<HistoryAreaTourModelWageResult> emptySet() : schedule.getEntity().getHistoryResult();
                if (wageResult.isEmpty()) {
                    continue;
                }
                List<PointEntity> entities = new ArrayList<>();
                // The point entities of all results are joined, so a schedule whose results hold 2
                // and 3 points yields 5 numbered points.
                for (HistoryAreaTourModelWageResult r : wageResult) {
                    entities.addAll(r.getPointEntities());
                }
                List<ImmutablePoint> pointList = new LinkedList<>();
                List<ImmutablePoint> accessPointList = new LinkedList<>();
                List<AbstractImmutableGeoObject> accessLineString = new LinkedList<>();
                for (PointEntity entity : entities) {
                    ImmutablePoint geoPoint = entity.getGeom();
                    ImmutablePoint accessPoint = entity.getAccessGeom();
                    // Without an access point the geometry point takes its place, which gives a
                    // line that starts and ends at the same place.
                    if(GeoUtil.isNullPoint(accessPoint)){
                        accessPoint = geoPoint;
                    }
                    pointList.add(geoPoint);
                    accessPointList.add(accessPoint);
                    if (GeoUtil.isNullPoint(geoPoint)) {
                        accessLineString.add(geoPoint);
                    } else {
                        accessLineString.add(GeoUtil.createLineString(accessPoint, geoPoint));
                    }
                }
                // Both maps get an entry even when entities is empty; paintOnto then draws no
                // markers and no S for that schedule.
                this.pointLists.put(schedule, pointList);
                this.accessLineStrings.put(schedule, accessLineString);
                // Every result with a line string adds its line to the schedule's list, and its
                // rectangles accumulate.
                for (HistoryAreaTourModelWageResult r : wageResult) {
                    entities.addAll(r.getPointEntities());
                    ImmutableLineString lineString = r.getModel().getLineString();
                    if (lineString != null) {
                        // computeIfAbsent creates the schedule's list at the first line string, so
                        // a schedule whose results all lack one has no tourLineStrings entry.
                        this.tourLineStrings.computeIfAbsent(schedule, s -> new ArrayList<>()).add(new Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>(lineString, AbstractLineRenderer.LineType.SOLID));
                        areaRectangles.addAll(GeoUtil.getAreaRectangle(lineString.getCoordinates()));
                    }
                }

            }
        }

    }

    /**
     * The rectangle set is replaced before initLineStrings fills it and is passed to mapGui only
     * afterwards, so the map GUI gets exactly the rectangles of the current schedules. If
     * initLineStrings throws, setAreaRectangles is not reached.
     */
    public void setSchedulesWithColor(Collection<AreaTourScheduleNode> schedules) throws LogisticException {
        this.areaRectangles = new HashSet<>();
        initLineStrings(schedules);
        this.mapGui.setAreaRectangles(areaRectangles);
    }

    /**
     * Returns the live set, not a copy. The next setSchedulesWithColor replaces the field, so a
     * reference taken earlier no longer follows the renderer.
     */
    public Set<Coordinate> getAreaRectangles(){
        return areaRectangles;
    }

    public ModelEnviroment getModelEnviroment(){
        return modelEnviroment;
    }


}
