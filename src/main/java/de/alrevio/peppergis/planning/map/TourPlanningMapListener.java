/*
 * Handles mouse input on a map `NavigatorPanel` to pick, rubber-band select and drag map objects.
 * A left press records the start point in map coordinates. With Ctrl it toggles the objects hit
 * into `selected` and starts rectangle selection. Otherwise, if anything is selected, it starts
 * dragging that selection. Dragging then either shows a no-drop cursor or grows `selected` from
 * the rectangle, showing the summed stop weight through active hover renderers. Release hands a
 * dragged selection to `fireDragAndDrop` and clears it. Hit tests use the shapes that active
 * renderers report as drawn, and `selected` is shared with subclasses and callers.
 */
package de.alrevio.peppergis.planning.map;

import de.alrevio.peppergis.client.gui.map.AreaPoiRelationRenderer;
import de.alrevio.peppergis.client.gui.renderer.DefaultHoverRenderer;
import de.alrevio.peppergis.client.gui.stop.StopFilterLayerRenderer;
import de.alrevio.peppergis.client.gui.stop.StopRenderer;
import de.alrevio.peppergis.client.gui.tour.TourLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Shape;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.datatypes.Tupel;

public abstract class TourPlanningMapListener extends DefaultMouseManipulator {

    private NavigatorPanel         navigatorPanel;

    /**
     * Anchor of the rectangle in map coordinates, not pixels.
     */
    private Point2D.Double         startPoint;

    /**
     * Both flags are reset on every press, and at most one of them is set by it.
     */
    private boolean                selectionActive, additionActive;

    protected Collection<Object>   selected = new HashSet<>();

    public TourPlanningMapListener(NavigatorPanel navigatorPanel) {
        super();
        this.navigatorPanel = navigatorPanel;
    }

    protected abstract void fireMouseClick(Collection<Object> selected, MouseEvent e);

    protected abstract void fireDragAndDrop(Collection<Object> selected, Point location);

    protected abstract void fireMouseDragged(Collection<Object> selected, boolean additionActive, MouseEvent e);

    @Override
    public void mouseDragged(MouseEvent e) {
        // If no press set the anchor, for example after a rectangle selection cleared it, the
        // first drag point becomes the anchor.
        if (startPoint == null) {
            startPoint = navigatorPanel.getReal(e.getX(), e.getY());
        }
        super.mouseDragged(e);
        if (additionActive) {
            ClientSwingUtil.changeGlobalCursor(navigatorPanel, DragSource.DefaultMoveNoDrop);
        } else if (selectionActive) {
            Point2D.Double currentPoint = navigatorPanel.getReal(e.getX(), e.getY());
            Rectangle2D.Double rectangle = new Rectangle2D.Double();
            // Normalised so the rectangle is valid in any drag direction. Example: start (10,5),
            // current (4,8) gives x=4, y=5, width=6, height=3.
            rectangle.x = Math.min(startPoint.x, currentPoint.x);
            rectangle.y = Math.min(startPoint.y, currentPoint.y);
            rectangle.width = Math.abs(currentPoint.x - startPoint.x);
            rectangle.height = Math.abs(currentPoint.y - startPoint.y);
            Collection<Object> os = getSelection(rectangle, true);
            // The selection only grows while dragging; shrinking the rectangle does not remove
            // objects.
            selected.addAll(os);
            // Hits that are neither stop models nor stop nodes map to null and are removed just
            // after, so only stops count towards the weight.
            Collection<StopModel> sms = os.stream().map(t -> {
                if (t instanceof StopModel) {
                    return (StopModel) t;
                } else if (t instanceof StopNode) {
                    return ((StopNode) t).getStopModel();
                }
                return null;
            }).collect(Collectors.toSet());
            sms.remove(null);
            String weightString = getWeightString(sms);
            // The rectangle and its weight label are drawn by the active hover renderers.
            navigatorPanel.getRenderers().forEach(r -> {
                if (r.isActive() && r instanceof DefaultHoverRenderer) {
                    ((DefaultHoverRenderer) r).setSelectedRectangle(new Tupel<>(rectangle, weightString));
                }
            });
        }
        fireMouseDragged(selected, additionActive, e);
        navigatorPanel.repaint();

    }

    /**
     * Sums the weights of the given stops and formats the sum with two decimals and a comma as separator.
     */
    private String getWeightString(Collection<StopModel> stops) {
        double sum = 0;
        for (StopModel stop : stops) {
            Double weight = StopModelUtil.getWeight(stop);
            sum += weight == null ? 0 : weight;
        }
        // Missing weights count as zero. Example: weights 1.25 and 2.5 give 375 cents, which gives
        // "3,75". A sum of 0.05 gives "5", padded to "005" and then "0,05", so at least one digit
        // stays before the comma.
        sum *= 100;
        long r = Math.round(sum);
        String weightString = Long.toString(r);
        weightString = StringUtils.leftPad(weightString, 3, '0');
        int length = weightString.length();
        weightString = weightString.substring(0, length - 2) + "," + weightString.substring(length - 2, length);
        return weightString;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point2D.Double real = navigatorPanel.getReal(e.getX(), e.getY());
        // Each active navigator renderer gets the map position and the units per pixel for its own
        // hover handling.
        navigatorPanel.getRenderers().forEach(r -> {
            if (r.isActive() && r instanceof AbstractNavigatorRenderer) {
                ((AbstractNavigatorRenderer) r).doMouseMoved(real, navigatorPanel.getUpp());
            }
        });
        this.navigatorPanel.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Point2D.Double real = navigatorPanel.getReal(e.getX(), e.getY());
        // Clicks include stop models with a POI, unlike presses.
        fireMouseClick(getSelection(real, true), e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        selectionActive = false;
        additionActive = false;
        switch (e.getButton()) {
        case MouseEvent.BUTTON1:
            startPoint = navigatorPanel.getReal(e.getX(), e.getY());
            // Stop models that have a POI are not picked up on a press.
            Collection<Object> os = getSelection(startPoint, false);
            if ((e.getModifiers() & InputEvent.CTRL_MASK) > 0) {
                // toggle the clicked objects in the selection
                selectionActive = true;
                for (Object o : os) {
                    if (selected.contains(o)) {
                        selected.remove(o);
                        continue;
                    }
                    selected.add(o);
                }
            } else {
                // Without Ctrl, an existing selection is kept, so pressing anywhere starts
                // dragging it even if the press missed it.
                if (selected.isEmpty()) {
                    selected.addAll(os);
                }
                if (!selected.isEmpty()) {
                    additionActive = true;
                }
            }
            fireMouseDragged(selected, additionActive, e);
            break;
        // A right press only resets the flags and leaves the selection as it is.
        case MouseEvent.BUTTON3:
            selectionActive = false;
            break;
        }

        navigatorPanel.repaint(10);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (additionActive) {
            // The drop gets screen coordinates. Subclasses are then notified with the now empty
            // selection, while `additionActive` stays set until the next press.
            fireDragAndDrop(selected, e.getLocationOnScreen());
            selected.clear();
            fireMouseDragged(selected, additionActive, e);
        } else if (selectionActive) {
            // Clearing the anchor lets the next drag set a fresh one.
            startPoint = null;
        }

        // The rectangle overlay and the cursor are cleared after every release.
        navigatorPanel.getRenderers().forEach(r -> {
            if (r.isActive() && r instanceof DefaultHoverRenderer) {
                ((DefaultHoverRenderer) r).setSelectedRectangle(null);
            }
        });
        ClientSwingUtil.changeGlobalCursor(navigatorPanel, Cursor.getDefaultCursor());
        navigatorPanel.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // The transform is only recalculated when a wheel zoom actually happened.
        if (NavigatorPanningAction.performWheelZoom(e, navigatorPanel)) {
            navigatorPanel.forceCalcTransform();
        }
    }

    /**
     * `geom` is a map-coordinate point or rectangle. Only four active renderer types contribute
     * shapes, and the set removes objects hit in several renderers.
     */
    private Collection<Object> getSelection(Object geom, boolean withPoi) {
        Collection<Object> os = new HashSet<>();
        navigatorPanel.getRenderers().forEach(r -> {
            if (r.isActive()) {
                Map<Object, Shape> m = new HashMap<>();
                if (r instanceof TourLayerRenderer) {
                    m.putAll(((TourLayerRenderer) r).getPointsOnMap());
                } else if (r instanceof StopRenderer) {
                    m.putAll(((StopRenderer) r).getDrawedPointsOnMap());
                } else if (r instanceof StopFilterLayerRenderer) {
                    ((StopFilterLayerRenderer) r).setMouseMoved(null);
                    m.putAll(((StopFilterLayerRenderer) r).getDrawedPointsOnMap());
                } else if (r instanceof AreaPoiRelationRenderer) {
                    m.putAll(((AreaPoiRelationRenderer) r).getDrawedPointsOnMap());
                }
                for (Object o : m.keySet()) {
                    if (intersects(m.get(o), geom)) {
                        if (o instanceof StopModel && !withPoi && ((StopModel) o).getPoi() != null) {
                            continue;
                        }
                        os.add(o);
                    }
                }
            }
        });
        return os;
    }

    /**
     * Any other geometry type or a null shape counts as no hit.
     */
    private boolean intersects(Shape shape, Object geom) {
        if (geom != null && shape != null) {
            if (geom instanceof Point2D) {
                return shape.contains((Point2D) geom);
            } else if (geom instanceof Rectangle2D) {
                return shape.intersects((Rectangle2D) geom) || shape.contains((Rectangle2D) geom);
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Returns the same set that the listener changes, not a copy.
     */
    public Collection<Object> getSelected() {
        return selected;
    }
}
