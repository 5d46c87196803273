/*
 * Draws time-stamped geo tracking points of the tours that the tour map currently assigns a color
 * to, onto a navigator map panel. The constructor reads sizes, symbol images, a low-speed rule and
 * line styling from the environment properties. setValues supplies the per-tour point lists, and
 * every paint, hover search and delete goes through getTrackingsForPaint, which keeps only tours
 * present in the map's color table. When tracking is shown, a paint draws connecting lines, plain
 * dots, numbered markers and break symbols, and it may also draw a last-position symbol. Mouse
 * moves update the shared hover field, and a right click on a hovered point offers an undoable
 * delete.
 */
package de.alrevio.peppergis.tourmanager.gui.tracking;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeoTrackingRenderer extends AbstractNavigatorRenderer {

  private static final Logger LOGGER = LoggerFactory.getLogger(GeoTrackingRenderer.class);
  
  /**
   * List order is the order used for connecting lines, numbering and break grouping. setValues
   * replaces the whole map, while removeGeoTracking edits the lists in place.
   */
  private Map<TourModel, List<GeoTrackingModel>> trackingMap = new HashMap<>();
  private TourMapGui tourMapGui;

  /**
   * The point found under the cursor by the last findHover call, or null if there is none; the
   * delete action and showInfoBox also clear it.
   */
  private GeoTrackingModel hover;
  
  private boolean showTracking;
  private boolean showLastTracking;
  private int defaultPointSize;
  /**
   * Null disables numbered markers, so every point is drawn as a plain dot instead.
   */
  private Integer drawCountEvery;
  private int countPointSize;
  private Image autoSymbolImage;
  /**
   * Used in inBreak as meters over whole seconds, so its unit is meters per second.
   */
  private double lowSpeedLimit;
  /**
   * A break group needs more than this many points before its break symbol is drawn.
   */
  private int lowSpeedCount;
  private Image breakSymbolImage;
  private Color defaultLineColor;
  private double defaultLineWidth;

  public GeoTrackingRenderer(TourMapGui tourMapGui) {
    super("Geo Tracking Renderer");
    this.tourMapGui = tourMapGui;
    // The default of 15 stays if the property is missing, because parseInt then throws, or if it
    // is not an integer.
    defaultPointSize = 15;
    try {
      defaultPointSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty("geotracking.renderer.point.size"));
    } catch (Exception e) {
    }
    String drawCountEveryString = ModelEnviroment.getProperties().getProperty("geotracking.renderer.drawEvery.count");
    // A missing property gives 12, but a value that does not parse leaves drawCountEvery null,
    // which turns numbering off.
    if (drawCountEveryString == null) {
      drawCountEvery = 12;
    } else {
      try {
        drawCountEvery = Integer.valueOf(drawCountEveryString);
      } catch (Exception e) {
      }
    }
    countPointSize = 15;
    try {
      countPointSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty("geotracking.renderer.drawEvery.point.size"));
    } catch (Exception e) {
    }
    String autoSymbol = ModelEnviroment.getProperties().getProperty("autoSymbol");
    try {
      // A missing property or resource makes the read throw; the image then stays null and only an
      // error is logged.
      autoSymbolImage = ImageIO.read(TourManagerCalendarGui.class.getResourceAsStream(autoSymbol));
    } catch (Exception e) {
      LOGGER.error("auto symbol not found: " + autoSymbol);
    }
    String newAttribute = ModelEnviroment.getProperties().getProperty("geotracking.renderer.lowSpeed.limit");
    // A blank value becomes 0, and a comma decimal separator is accepted, so "1,5" gives 1.5. A
    // limit of 0 never matches in inBreak, because a speed cannot be negative.
    newAttribute = StringUtil.isBlank(newAttribute) ? "0" : newAttribute.replace(",", ".").trim();
    lowSpeedLimit = Double.parseDouble(newAttribute);
    String countString = ModelEnviroment.getProperties().getProperty("geotracking.renderer.lowSpeed.count");
    lowSpeedCount = StringUtil.isBlank(countString) ? 0 : Integer.parseInt(countString);
    String breakSymbol = ModelEnviroment.getProperties().getProperty("breakSymbol");
    try {
      breakSymbolImage = ImageIO.read(TourManagerCalendarGui.class.getResourceAsStream(breakSymbol));
    } catch (Exception e) {
      LOGGER.error("break symbol not found: " + breakSymbol);
    }
    
    try {
      // The width must be an integer, and a missing or invalid value falls back to 0.6 of the line
      // renderer's default width.
      defaultLineWidth = Integer.parseInt(ModelEnviroment.getProperties().getProperty("geotracking.renderer.line.width"));
    } catch (Exception e) {
      defaultLineWidth = AbstractLineRenderer.DEFAULTWIDTH * 0.6;
    }
    String defaultLineColorName = ModelEnviroment.getProperties().getProperty("geotracking.renderer.line.color");
    if (!StringUtil.isEmpty(defaultLineColorName)) {
      try {
        // The name is looked up as a public static field of java.awt.Color, for example "RED" or
        // "blue". An unknown name leaves the default color null, and drawGeoTracking then skips
        // the dot.
        Field field = Color.class.getField(defaultLineColorName);
        defaultLineColor = (Color) field.get(null);
      } catch (Exception e) {
        LOGGER.warn("failed color code: " + defaultLineColorName);
        defaultLineColor = null;
      }
    }
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

    ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, getPanel().getUpp(), getPanel().getCoordinateFactory(), tourMapGui.getModelEnviroment());

    // This works out to size × upp^0.8 in map units. For size 15 and upp 32, that is 15 × 16 = 240
    // units, or 7.5 pixels, so dots shrink on screen as the view zooms out.
    double margin = defaultPointSize * Math.pow(upp, -0.2) * upp;
    double countEveryMargin = countPointSize * Math.pow(upp, -0.2) * upp;
    if (showTracking) {
      drawTrackingLines(g2d, upp);
      List<List<GeoTrackingModel>> breakList = new LinkedList<>();
      for (List<GeoTrackingModel> geoTrackings : getTrackingsForPaint()) {
        int count = 0;
        List<GeoTrackingModel> numbered = new LinkedList<>();
        for (GeoTrackingModel geoTracking : geoTrackings) {
          // Points at index 0, drawCountEvery, 2×drawCountEvery and so on are set aside whether or
          // not they are visible. Each label then keeps its place in the sequence (0, 1, 2…) no
          // matter how the view is panned.
          if ((drawCountEvery != null && count % drawCountEvery == 0)) {
            numbered.add(geoTracking);
          } else if (contains(realBoundaryBottomLeft, realBoundaryTopRight, geoTracking.getGeoLocation())) {
            Color color = getColorOfTour(geoTracking.getTour());
            drawGeoTracking(geoTracking, pointRenderer, margin, "", color);
          }
          // Each point either joins the latest group, when inBreak matches any of its members, or
          // starts a new group. A group is therefore a run of consecutive points.
          if (breakList.isEmpty()) {
            breakList.add(CollectionUtil.buildLinkedList(geoTracking));
          } else {
            List<GeoTrackingModel> last = breakList.get(breakList.size() - 1);
            if (inBreak(geoTracking, last)) {
              last.add(geoTracking);
            } else {
              breakList.add(CollectionUtil.buildLinkedList(geoTracking));
            }
          }
          count++;
        }
        count = 0;
        // Numbered markers are drawn after the plain dots, so they sit on top of them.
        for (GeoTrackingModel geoTracking : numbered) {
          if (contains(realBoundaryBottomLeft, realBoundaryTopRight, geoTracking.getGeoLocation())) {
            drawGeoTracking(geoTracking, pointRenderer, countEveryMargin, Integer.toString(count), Color.WHITE);
          }
          count++;
        }
        for (List<GeoTrackingModel> list : breakList) {
          if (list.size() > lowSpeedCount) {
            // The break symbol marks the last point of the slow run, tinted with that tour's
            // color.
            GeoTrackingModel geoTracking = list.get(list.size() - 1);
            if (contains(realBoundaryBottomLeft, realBoundaryTopRight, geoTracking.getGeoLocation())) {
              RendererNode node = new RendererNode("", geoTracking.getGeoLocation().getCoordinate(), margin);
              node.setImage(breakSymbolImage);
              node.setBackground(getColorOfTour(geoTracking.getTour()));
              pointRenderer.drawImage(node);
            }
          }
        }
      }
    }
    // These two calls run even when tracking is hidden, so the last-position symbol can show on
    // its own.
    drawLastTrackings(pointRenderer, margin);
    showInfoBox(pointRenderer);

    return NavigatorRenderer.Paint.EMPTY;
  }

  // A point belongs to the break group if its speed relative to any point of the group is below the low speed limit
  private boolean inBreak(GeoTrackingModel geoTracking, List<GeoTrackingModel> list) {
    long time = geoTracking.getTime().getTime();
    Coordinate coordinate = geoTracking.getGeoLocation().getCoordinate();
    for (GeoTrackingModel l : list) {
      // The time gap is truncated to whole seconds. Pairs less than one second apart give 0 and
      // are skipped, which avoids dividing by zero. Example: 30 m over 60 s is 0.5 m/s, which is
      // below a limit of 1.0, so the point joins the group.
      long timeD = Math.abs(l.getTime().getTime() - time) / 1000;
      double distanceD = GeoUtils.getDistanceInMeter(coordinate, l.getGeoLocation().getCoordinate());
      if (timeD != 0 && (distanceD / timeD) < lowSpeedLimit) {
        return true;
      }
    }
    return false;
  }

  private void drawTrackingLines(Graphics2D g2d, double upp) {
    DashLineRenderer solidLineRenderer = new DashLineRenderer(upp, false, getPanel().getCoordinateFactory());
    
    for (List<GeoTrackingModel> list : getTrackingsForPaint()) {
      if (!list.isEmpty()) {
        Iterator<GeoTrackingModel> iter = list.iterator();
        GeoTrackingModel pre = iter.next();
        while (iter.hasNext()) {
          GeoTrackingModel succ = iter.next();
          // A null point or location draws nothing, but pre still moves on. The next segment then
          // starts from a null value and is skipped too.
          if (pre != null && pre.getGeoLocation() != null && succ != null && succ.getGeoLocation() != null) {
            // Two identical locations would give a zero-length line, so no segment is drawn for
            // them.
            if (!pre.getGeoLocation().equals(succ.getGeoLocation())) {
              List<Coordinate> coords = new ArrayList<>(2);
              coords.add(pre.getGeoLocation().getCoordinate());
              coords.add(succ.getGeoLocation().getCoordinate());
              ImmutableLineString lineString = ImmutableGeoObjectFactory.createImmutableLineString(coords);
              // The width is passed as a factor of the renderer's default width; the fallback
              // width gives 0.6.
              solidLineRenderer.render(g2d, lineString, getColorOfTour(pre.getTour()), (float) (defaultLineWidth / AbstractLineRenderer.DEFAULTWIDTH.doubleValue()));
            }
          }
          pre = succ;
        }
      }
    }
  }

  private void drawLastTrackings(ManagerPointRenderer pointRenderer, double margin) {
    if (showLastTracking) {
      for (List<GeoTrackingModel> list : getTrackingsForPaint()) {
        if (list != null && !list.isEmpty()) {
          // The final list element is treated as the latest position and gets the symbol without a
          // viewport check.
          GeoTrackingModel lastTracking = list.get(list.size() - 1);
          RendererNode node = new RendererNode("", lastTracking.getGeoLocation().getCoordinate(), margin);
          node.setImage(autoSymbolImage);
          node.setBackground(getColorOfTour(lastTracking.getTour()));
          pointRenderer.drawImage(node);
        }
      }
    }
  }

  @Override
  public void doMouseMoved(Point2D.Double real, double upp) {
    if (isActive()) {
      // Uses the same size formula as paintOnto, so the hit area matches the drawn dot.
      double margin = defaultPointSize * Math.pow(upp, -0.2) * upp;
      findHover(real, margin);
    }
  }

  @Override
  public Collection<Object> getHovered() {
    // When nothing is hovered, this returns a set that holds the single null value.
    return Collections.singleton((Object) hover);
  }
  
  @SuppressWarnings("deprecation")
  public void doMouseRightClicked(int x, int y, double upp) {
    if (isActive()) {
      double margin = defaultPointSize * Math.pow(upp, -0.2) * upp;
      findHover(tourMapGui.getNavigatorPanel().getReal(x, y), margin);
      if (hover != null) {
        // The point is captured here, so a later mouse move that changes hover cannot change which
        // point the menu deletes.
        final GeoTrackingModel clickedHover = hover;
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking.deletePoint")) {
          private static final long serialVersionUID = -1293471591888928863L;
          @Override
          public void actionPerformed(ActionEvent e) {
            UndoManager undoManager = tourMapGui.getModelEnviroment().getUndoManager();
            undoManager.startTransaction();
            // The point leaves the local lists and its model is deleted inside one undo
            // transaction. The transaction is then stored, and a ValidateException from storing is
            // rethrown unchecked.
            removeGeoTracking(clickedHover);
            clickedHover.delete();
            hover = null;
            undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking.pointDeleted"));
            try {
              undoManager.storeTransactions();
            } catch (ValidateException ex) {
              throw new RuntimeException(ex);
            }
            callRepaint();
          }
        });
        popupMenu.show(getPanel(), x, y);
      }
    }
  }
  
  private void findHover(Point2D.Double real, double margin) {
    hover = null;
    CoordinateFactory factory = getPanel().getCoordinateFactory();
    // Every point is tested and the last match wins, so where circles overlap, the point met later
    // in iteration order is the one hovered.
    for (List<GeoTrackingModel> geoTrackings : getTrackingsForPaint()) {
      for (GeoTrackingModel geoTracking : geoTrackings) {
        // Each location is converted to the panel's coordinate system before the circle test
        // against the cursor position.
        Coordinate c = factory.createCoordinate(geoTracking.getGeoLocation().getCoordinate());
        Ellipse2D.Double circle = DefaultPointRenderer.getCircle(c, margin);
        if (circle.contains(real)) {
          hover = geoTracking;
        }
      }
    }
  }
  
  protected void showInfoBox(ManagerPointRenderer pointRenderer) {
    // Hover is cleared when tracking is hidden, so points that are not drawn are not reported as
    // hovered.
    if (hover != null && !showTracking) {
      hover = null;
    }
  }
  
  private void drawGeoTracking(GeoTrackingModel geoTracking, ManagerPointRenderer pointRenderer, double margin, String text, Color color) {
    // A null color means there is no tour color and no default color, so nothing is drawn.
    if (color != null) {
      ImmutablePoint transformedPoint = geoTracking.getGeoLocation().getTransformed(getPanel().getCoordinateFactory());
      RendererNode node = new RendererNode(text, transformedPoint.getCoordinate(), margin);
      node.setBackground(color);
      pointRenderer.drawCircle(node);
      if (!StringUtil.isEmpty(text)) {
        pointRenderer.drawNumber(node);
      }
    }
  }

  private Color getColorOfTour(TourModel tour) {
    Color color = defaultLineColor;
    // A linear search with equals is used rather than a map lookup, and tours that are not found
    // fall back to the configured default color.
    for (TourModel t : tourMapGui.getToursWithColor().keySet()) {
      if (t.equals(tour)) {
        color = tourMapGui.getToursWithColor().get(t);
        break;
      }
    }
    return color;
  }
  
  private boolean contains(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, ImmutablePoint point) {
    CoordinateFactory factory = getPanel().getCoordinateFactory();
    List<ImmutablePoint> points = new ArrayList<>();
    // The four view corners form a rectangle in the panel's coordinate system. If building the
    // polygon throws IllegalPointCountException, the point counts as outside the view.
    points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryBottomLeft.getY())));
    points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getY())));
    points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryTopRight.getY())));
    points.add(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(realBoundaryTopRight.getX(), realBoundaryBottomLeft.getY())));
    try {
      ImmutablePolygon polygon = ImmutableGeoObjectFactory.createImmutablePolygon(points);
      return polygon.contains(point);
    } catch (IllegalPointCountException e) {
      return false;
    }
  }
  
  @Override
  public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
  }

  public void setValues(Map<TourModel, List<GeoTrackingModel>> trackingMap) {
    this.trackingMap = trackingMap;
    // Repaints only when tracking is visible, because hidden data does not change the picture; the
    // repaint is requested within 10 ms.
    if (showTracking) {
      getPanel().repaint(10);
    }
  }
  
  public boolean isShowTracking() {
    return showTracking;
  }
  
  public void setShowTracking(boolean showTracking) {
    this.showTracking = showTracking;
    getPanel().repaint(10);
  }
  
  public void setShowLastTracking(boolean showLastTracking) {
    this.showLastTracking = showLastTracking;
    getPanel().repaint(10);
  }

  private void removeGeoTracking(GeoTrackingModel geoTrackingModel) {
    for (Map.Entry<TourModel, List<GeoTrackingModel>> entry : trackingMap.entrySet()) {
      // Removes the point from every tour's list. This edits the lists passed to setValues, so
      // they must be mutable.
      entry.getValue().remove(geoTrackingModel);
    }
  }

  private Collection<List<GeoTrackingModel>> getTrackingsForPaint() {
    // A fresh map is built on each call. HashMap order is unspecified, so the order in which tours
    // are drawn and searched is unspecified too.
    Map<TourModel, List<GeoTrackingModel>> filtered = new HashMap<>();
    for (TourModel tour : tourMapGui.getToursWithColor().keySet()) {
      List<GeoTrackingModel> trackings = trackingMap.get(tour);
      if (trackings != null) {
        filtered.put(tour, trackings);
      }
    }
    return filtered.values();
  }
  
}
