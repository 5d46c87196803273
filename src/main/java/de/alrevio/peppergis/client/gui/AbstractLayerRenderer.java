/*
 * Base for map layer renderers on a navigator panel, combining a default mouse manipulator with
 * activation state, listener notification, segment drawing and an optional pin. The panel is not
 * passed to the constructor but set later through setNavigatorPanel, and setActive, drawSegments,
 * postPaintOnto and a non-null center call all use it. drawSegments joins each key point to its
 * nearest point on the motor, foot or bike segments chosen by three flags, each in its own colour.
 * center stores a coordinate that postPaintOnto afterwards draws as a blue pin.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLayerRenderer extends DefaultMouseManipulator implements
      NavigatorRenderer {
    /**
     * Null until setNavigatorPanel is called; subclasses read it directly.
     */
    protected NavigatorPanel navigatorPanel;
    private boolean active;
    /**
     * Read by subclasses; changed only through the constructor and setWithIndex.
     */
    protected boolean withIndex;
    //   welche Segmentierung angezeigt wird
    private boolean forMotorSegment;
    private boolean forFootSegment;
    private boolean forBikeSegment;
    private Component parent;
    protected ModelEnviroment modelEnviroment;
    private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();
    //   if this Renderer draws a Pin it is here
    private Coordinate center;
    private int sortOrder = NavigatorRenderer.SORT_ORDER_DEFAULT;

    /**
     * 
     * @param active
     * @param withIndex
     *            Positionen mit dem Index
     */
    public AbstractLayerRenderer(boolean active, boolean withIndex, Component parent,
          ModelEnviroment modelEnviroment) {
      this.active = active;
      this.withIndex = withIndex;
      this.parent = parent;
      this.modelEnviroment = modelEnviroment;
    }

    /**
     * Bereite die Zeichnung im nachfolgenden Frame vor
     * 
     * @param realBoundaryBottomLeft
     * @param realBoundaryTopRight
     * @param upp
     *            units per pixel
     */
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
          double upp) {
      // nothing to do
    }

    public boolean isActive() {
      return active;
    }

    public void setWithIndex(boolean withIndex) {
      this.withIndex = withIndex;
    }

    public Object clone() throws CloneNotSupportedException {
      return super.clone();
    }

    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
      this.navigatorPanel = navigatorPanel;
    }

    /**
     * Only a real change repaints within 10 milliseconds and notifies listeners; the panel must
     * already be set.
     */
    public void setActive(boolean active) {
      if (this.active != active) {
        this.active = active;
        navigatorPanel.repaint(10);
        fireActiveChanged();
      }
    }

    public void addNavigatorPanelActiveListener(
          NavigatorRendererActiveListener navigatorPanelActiveListener) {
      navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
    }

    public void removeNavigatorPanelActiveListener(
          NavigatorRendererActiveListener navigatorPanelActiveListener) {
      navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
    }

    /**
     * The listener list is iterated directly, so a listener must not add or remove listeners from
     * inside valueChanged.
     */
    protected void fireActiveChanged() {
      NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(
            this, isActive());
      for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
        navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
      }
    }

    /**
     * Frage das Fenster, zu dem das ZielDisplay als Argument zugeordnet ist
     */
    protected Window getParentWindow() {
      return SwingUtils.findWindowParent(parent);
    }

    /**
     * The map links each key point to triples of motor, foot and bike segments, in that element
     * order. When all three flags are off, nothing is drawn and no line renderer is created.
     */
    public void drawSegments(
          Map<ImmutablePoint, Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>>> map,
          Graphics2D g2d,
          double upp) {
      if (forMotorSegment || forFootSegment || forBikeSegment) {
        // One solid line renderer, built for the current units per pixel, is reused for every
        // connector drawn in this call.
        SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, false,
              navigatorPanel.getCoordinateFactory());
        for (ImmutablePoint keyPoint : map.keySet()) {
          Set<Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString>> set = map
                .get(keyPoint);
          for (Tripel<ImmutableLineString, ImmutableLineString, ImmutableLineString> tripel : set) {
            // A cleared flag turns its element into null, so the matching branch below is skipped;
            // a null element inside the triple is skipped the same way.
            ImmutableLineString motorSegment = forMotorSegment ? tripel.getElement1() : null;
            ImmutableLineString footSegment = forFootSegment ? tripel.getElement2() : null;
            ImmutableLineString bikeSegment = forBikeSegment ? tripel.getElement3() : null;
            AbstractImmutableGeoObject parallelLine;
            if (keyPoint != null && motorSegment != null) {
              // The connector runs from the key point to the foot of the shortest perpendicular on
              // the segment, taken from the second element of the result.
              parallelLine = GeoUtil.createLineString(keyPoint,
                    GeoUtil.getShortestPerpendicular(keyPoint, motorSegment).getElement2());
              // Only a line string result is drawn; any other geometry is passed over.
              if (parallelLine instanceof ImmutableLineString) {
                // Drawn with width 1 and no second colour.
                solidLineRenderer.render(
                      g2d,
                      (ImmutableLineString) parallelLine,
                      new Tupel<Color, Color>(PeppergisConstants.MOTOR_SEGMENT_COLOR, null), 1);
              }
            }
            if (keyPoint != null && footSegment != null) {
              parallelLine = GeoUtils.getLineString(
                    keyPoint,
                    GeoUtil.getShortestPerpendicular(keyPoint, footSegment).getElement2());
              if (parallelLine instanceof ImmutableLineString) {
                solidLineRenderer.render(
                      g2d,
                      (ImmutableLineString) parallelLine,
                      new Tupel<Color, Color>(PeppergisConstants.FOOT_SEGMENT_COLOR, null), 1);
              }
            }
            if (keyPoint != null && bikeSegment != null) {
              parallelLine = GeoUtils.getLineString(
                    keyPoint,
                    GeoUtil.getShortestPerpendicular(keyPoint, bikeSegment).getElement2());
              if (parallelLine instanceof ImmutableLineString) {
                solidLineRenderer.render(
                      g2d,
                      (ImmutableLineString) parallelLine,
                      new Tupel<Color, Color>(PeppergisConstants.BIKE_SEGMENT_COLOR, null), 1);
              }
            }
          }
        }
      }
    }

    /**
     * The pin size is 8 pixels expressed in map units: at 0.5 units per pixel it is 4.0 units.
     * Nothing is drawn while no center is set.
     */
    protected void postPaintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
          Point2D.Double realBoundaryTopRight, double upp) {
		if (center!=null) {
			DefaultPointRenderer pr = new DefaultPointRenderer(g2d, upp , navigatorPanel.getCoordinateFactory(), getModelEnviroment());
			pr.drawPin(center, 8*upp, Color.BLUE);
		}
	}

	public void setForMotorSegment(boolean forMotorSegment) {
      this.forMotorSegment = forMotorSegment;
    }

    public void setForFootSegment(boolean forFootSegment) {
      this.forFootSegment = forFootSegment;
    }

    public void setForBikeSegment(boolean forBikeSegment) {
      this.forBikeSegment = forBikeSegment;
    }

	/**
	 * Passing null removes the pin without moving the view; a non-null coordinate also centres the
	 * panel on it.
	 */
	public void center(Coordinate c) {
		this.center = c;
		if (this.center!=null) navigatorPanel.center(c);
	}

    /**
     * Jeden Renderer musste freigeben, Wenn er nicht mehr benötigt wird
     */
    public void close() {

    }

    public int getSortOrder() {
      return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
    }

    protected ModelEnviroment getModelEnviroment() {
      return modelEnviroment;
    }

  }
