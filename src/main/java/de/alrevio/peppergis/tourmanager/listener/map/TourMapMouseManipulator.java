/*
 * Main mouse handler for the tour map canvas: hover, single and double clicks, Ctrl-drag box
 * selection, drag-and-drop of stops, and wheel zoom. A press chooses the mode: with Ctrl it sets
 * selectionActive and toggles the stops under the pointer, and without Ctrl a press on any stop
 * sets additionActive. Dragging then either moves the add-stops cursor or grows a rectangle in map
 * coordinates whose stops join the selection, and the release finishes whichever mode is on. Hits
 * are tested against per-stop rectangles that the tour, unsorted-stop and stop-filter renderers
 * keep, and results go into TourMapGui's remove set (stops on tours) or add set (other stops).
 */
package de.alrevio.peppergis.tourmanager.listener.map;

import de.alrevio.peppergis.client.gui.stop.StopFilterLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.gui.tour.TourLayerRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.map.UnsortedStopLayerRenderer;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;

import java.awt.Cursor;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class TourMapMouseManipulator extends DefaultMouseManipulator {

	private TourMapGui tourMapGui;
	/**
	 * Map coordinate of the last press and the fixed corner of the selection rectangle; set to
	 * null when a selection finishes.
	 */
	private Point2D.Double startPoint;
	/**
	 * Set by a Ctrl press and cleared on release. When both this and additionActive are set,
	 * additionActive wins in drag and release.
	 */
	private boolean selectionActive;
	private boolean additionActive;

	/**
	 * Stops under the pointer at the last press without Ctrl; if this set is not empty, the drag
	 * started on a stop.
	 */
	private Set<StopModel> unteredStops = new HashSet<StopModel>();

	public TourMapMouseManipulator(TourMapGui tourMapGui) {
		this.tourMapGui = tourMapGui;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.ralsarix.swing.navigator.DefaultMouseManipulator#mouseDragged(java.awt
	 * .event .MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if (additionActive) {
			tourMapGui.updateAddStopsCursor(e.getLocationOnScreen());
		} else if (selectionActive) {
			// update selection rectangle
			Point2D.Double currentPoint = tourMapGui.getNavigatorPanel().getReal(e.getX(), e.getY());
			Rectangle2D.Double rectangle = new Rectangle2D.Double();
			// The two corners are normalised so width and height are never negative. For example,
			// start (10,5) and current (4,8) give x=4, y=5, width 6, height 3.
			rectangle.x = Math.min(startPoint.x, currentPoint.x);
			rectangle.y = Math.min(startPoint.y, currentPoint.y);

			rectangle.width = Math.abs(currentPoint.x - startPoint.x);
			rectangle.height = Math.abs(currentPoint.y - startPoint.y);

			// update selected stops that intersect with rectangle
			Set<StopModel> stops = updateSelectedStops(e.getModifiers(), rectangle);

			getWeightString(stops);

		}
		// The panel repaints on every drag, including plain panning handled by the superclass.
		tourMapGui.getNavigatorPanel().repaint();
	}

	private String getWeightString(Set<StopModel> stops) {
		// count the weight of the selected stops
		double sum = 0;
		for (StopModel stop : stops) {
			Double weight = StopModelUtil.getWeight(stop);
			// A stop with no weight counts as 0.
			sum += weight == null ? 0 : weight;
		}
		sum = sum * 100.0d;
		long r = Math.round(sum);
		String weightString = Long.toString(r);
		// The sum is scaled to hundredths and padded to at least three digits, so at least one
		// digit comes before the comma. For example, 1.5+0.25 gives 175 and "1,75", and 0.05 gives
		// "005" and "0,05".
		weightString = StringUtils.leftPad(weightString, 3, '0');

		int length = weightString.length();
		weightString = weightString.substring(0, length - 2) + "," + weightString.substring(length - 2, length);
		return weightString;
	}

	/**
	 * detect stops and store them in the collection
	 * @param modifiers
	 * @param geom
	 * @return 
	 */
	private Set<StopModel> updateSelectedStops(int modifiers, Object geom) {

		// During a box drag (selectionActive) found stops are added to the existing selection; on
		// a plain click, the update methods receive them in place of the previous selection. The
		// add set is filled only while the remove set is empty, and the remove set only while the
		// add set is empty. The method returns whatever the last queried layer found, or null when
		// both sets already held stops.
		Set<StopModel> stops = null;

		if (tourMapGui.getSelectedStopsForRemove().isEmpty()) {
			stops = getStopsOnUnsortedStopLayer(geom);
			if (selectionActive) {
				tourMapGui.getSelectedStopsForAdd().addAll(stops);
			} else {
				tourMapGui.updateSelectedStopsForAdd(stops);
			}
		}
		// This check runs after the block above, so once stops were found for the add set the tour
		// layer is not queried.
		if (tourMapGui.getSelectedStopsForAdd().isEmpty()) {
			stops = getStopsOnTourLayer(geom, false);
			if (selectionActive) {
				tourMapGui.getSelectedStopsForRemove().addAll(stops);
			} else {
				tourMapGui.updateSelectedStopsForRemove(stops);
			}
		}

		return stops;

	}

	// mouse move
	public void mouseMoved(MouseEvent e) {

		// The pixel position becomes map coordinates once and goes to every hover-aware renderer;
		// the stop filter renderer takes no upp.
		Point2D.Double real = tourMapGui.getNavigatorPanel().getReal(e.getX(), e.getY());
		double upp = tourMapGui.getNavigatorPanel().getUpp();

		tourMapGui.getTourLayerRenderer().doMouseMoved(real, upp);
		tourMapGui.getUnsortedStopLayerRenderer().doMouseMoved(real, upp);
		tourMapGui.getStopFilterLayerRenderer().doMouseMoved(real);
		tourMapGui.getGeoTrackingRenderer().doMouseMoved(real, upp);
		tourMapGui.getTourTrackingRenderer().doMouseMoved(real, upp);

		tourMapGui.getNavigatorPanel().repaint();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.ralsarix.swing.navigator.DefaultMouseManipulator#mouseClickFinished(int,
	 * int, int, int, org.ralsarix.swing.navigator.MouseButton)
	 */
	public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		Point2D.Double real = tourMapGui.getNavigatorPanel().getReal(x, y);

		if (clickCount == 1) {
			// showpopup for subscription
			if (showInfoboxOfSubscription(real)) {
				tourMapGui.getNavigatorPanel().repaint();
				return;
			}
			updateSelectedStops(modifiers, real);
			tourMapGui.getNavigatorPanel().repaint();
		} else if (clickCount > 1) {

			// double click on stop show dialog
			Set<StopModel> stops = getStopsOnTourLayer(real, true);
			stops.addAll(getStopsOnUnsortedStopLayer(real));
			if (!stops.isEmpty()) {
				AddAndUpdateStopDialog addAndUpdateStopDialog = new AddAndUpdateStopDialog(tourMapGui.getModelEnviroment(), true, null, true);
				addAndUpdateStopDialog.showDialog(stops.iterator().next(), true, tourMapGui);
			}
		}

		// send click event to other mousemanipulator
		for (NavigatorRenderer renderer : tourMapGui.getRenderer()) {
			// The click is passed on to every active renderer that is itself a manipulator.
			// Instances of this class are left out so the call cannot loop back into this method.
			if (renderer instanceof DefaultMouseManipulator && !(renderer instanceof TourMapMouseManipulator)) {
				if (renderer.isActive()) {
					((DefaultMouseManipulator) renderer).mouseClickFinished(x, y, clickCount, modifiers, mouseButton);
				}
			}
		}

	}

	private Set<StopModel> getStopsOnTourLayer( Object geom, boolean withPoi) {

		Set<StopModel> selectedStops = new HashSet<StopModel>();

		TourLayerRenderer r = tourMapGui.getTourLayerRenderer();
		// An inactive tour layer yields an empty set, never null.
		if (r.isActive()) {
			Set<StopModel> stops = r.getPointsOnMap().keySet();
			for (StopModel stop : stops) {
				Rectangle2D.Double rectangle = r.getPointsOnMap().get(stop);
				if (intersects(rectangle, geom)) {
					// skip stops with a POI unless requested
					if (withPoi || stop.getPoi() == null) {
						selectedStops.add(stop);
					}
				}
			}
		}
		return selectedStops;
	}

	/**
	 * @param geom
	 */
	private Set<StopModel> getStopsOnUnsortedStopLayer( Object geom) {

		// get all stops on the map
		Set<StopModel> stops = new HashSet<StopModel>();
		UnsortedStopLayerRenderer r = tourMapGui.getUnsortedStopLayerRenderer();
		if (r.isActive()) {

			r.setMouseMoved(null);
			stops.addAll(r.getDrawedPointsOnMap().keySet());
		}

		StopFilterLayerRenderer stopFilterLayerRenderer = tourMapGui.getStopFilterLayerRenderer();
		if (stopFilterLayerRenderer.isActive()) {
			stopFilterLayerRenderer.setMouseMoved(null);
			stops.addAll(stopFilterLayerRenderer.getDrawedPointsOnMap().keySet());
		}

		// Candidates come from both active layers, and each is then tested against its rectangle
		// in the stop filter layer and in the unsorted layer, so a stop counts as hit if either
		// rectangle matches.
		Set<StopModel> selectedStops = new HashSet<StopModel>();

		// test which intersects the object
		Rectangle2D.Double rectangle;
		// The unsorted renderer's map is read even when that layer is inactive, which is why it is
		// checked for null before use.
		Map<StopModel, Rectangle2D.Double> drawedPointsOnMap = r.getDrawedPointsOnMap();
		for (StopModel stop : stops) {
			// get point from stop filter layer
			rectangle = stopFilterLayerRenderer.getDrawedPointsOnMap().get(stop);
			if (rectangle != null) {
				if (intersects(rectangle, geom)) {
					selectedStops.add(stop);
				}
			}

			// get point from unsorted stop layer
			if (drawedPointsOnMap != null) {
				rectangle = drawedPointsOnMap.get(stop);
				if (rectangle != null) {
					if (intersects(rectangle, geom)) {
						selectedStops.add(stop);
					}
				}
			}
		}

		return selectedStops;
	}

	/**
	 * Test whether the rectangle and the geometrie intersects
	 * @param rectangle
	 * @param geom
	 * @return
	 */
	private boolean intersects(Rectangle2D.Double rectangle, Object geom) {
		// A point hits when the stop rectangle contains it, and a rectangle hits when it overlaps
		// or encloses the stop rectangle; any other geometry never hits.
		if (geom instanceof Point2D) {
			return rectangle.contains((Point2D) geom);
		} else if (geom instanceof Rectangle2D) {
			return ((Rectangle2D) geom).intersects(rectangle) || ((Rectangle2D) geom).contains(rectangle);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		startPoint = tourMapGui.getNavigatorPanel().getReal(e.getX(), e.getY());
		// With Ctrl, each stop under the pointer flips its membership, so Ctrl-clicking a selected
		// stop deselects it; clicking empty space clears that layer's set. Filling one set empties
		// the other, and the unsorted layer is handled last.
		if ((e.getModifiers() & InputEvent.CTRL_MASK) > 0) {
			selectionActive = true;

			// set selected stops
			Set<StopModel> sorted = getStopsOnTourLayer(startPoint, false);

			if (sorted.isEmpty()) {
				tourMapGui.clearSelectedStopsForRemove();
			} else {
				tourMapGui.clearSelectedStopsForAdd();
				Set<StopModel> remove = tourMapGui.getSelectedStopsForRemove();
				for (StopModel stop : sorted) {

					if (remove.contains(stop)) {
						remove.remove(stop);
					} else {
						remove.add(stop);
					}
				}
			}

			// set unsorted stops
			Set<StopModel> unsorted = getStopsOnUnsortedStopLayer(startPoint);
			if (unsorted.isEmpty()) {
				tourMapGui.clearSelectedStopsForAdd();
			} else {
				tourMapGui.clearSelectedStopsForRemove();
				Set<StopModel> add = tourMapGui.getSelectedStopsForAdd();
				for (StopModel stop : unsorted) {

					if (add.contains(stop)) {
						add.remove(stop);
					} else {
						add.add(stop);
					}
				}
			}

		} else {
			// Without Ctrl, the selection sets are left unchanged here, so a drag that starts on a
			// stop drops whatever stops are already selected when additionFinished runs.
			unteredStops = getStopsOnUnsortedStopLayer(startPoint);

			unteredStops.addAll(getStopsOnTourLayer(startPoint, false));
			if (!unteredStops.isEmpty()) {
				// The no-drop cursor signals a drag in progress until updateAddStopsCursor changes
				// it or the release resets it.
				tourMapGui.getNavigatorPanel().setCursor(DragSource.DefaultMoveNoDrop);
				additionActive = true;
			}
		}
		tourMapGui.getNavigatorPanel().repaint(10);
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		// The cursor goes back to the default after every release, whichever mode was active.
		if (additionActive) {
			additionFinished(e);
		} else if (selectionActive) {
			selectionFinished(e);
		}
		tourMapGui.getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseWheelMoved(java.awt.event.MouseEvent )
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (NavigatorPanningAction.performWheelZoom(e, tourMapGui.getNavigatorPanel())) {
			// The transform is recalculated before the parcel and subscription layers refresh, so
			// those layers see the new zoom; nothing happens when no zoom was performed.
			tourMapGui.getNavigatorPanel().forceCalcTransform();
			tourMapGui.updateParcelAndSubscription();
		}
	}

	private void additionFinished(MouseEvent e) {

		// dragAndDrop is finished
		if (!unteredStops.isEmpty()) {
			// Selected unsorted or filtered stops are dropped with the false flag, but only while
			// one of those layers is visible.
			if ((tourMapGui.getUnsortedStopLayerRenderer().isActive() || tourMapGui.getStopFilterLayerRenderer().isActive())
					&& !tourMapGui.getSelectedStopsForAdd().isEmpty()) {
				// add stops to tour
				tourMapGui.fireDragAndDrop(e.getLocationOnScreen(), false);
			}
			// remove stops from tour
			if (!tourMapGui.getSelectedStopsForRemove().isEmpty()) {
				// The remove selection is copied into the add set before the second fire, so both
				// sets name those stops for the drop with the true flag.
				tourMapGui.getSelectedStopsForAdd().addAll(tourMapGui.getSelectedStopsForRemove());
				tourMapGui.fireDragAndDrop(e.getLocationOnScreen(), true);
			}
		}
		// reset additionActive
		additionActive = false;

	}

	private void selectionFinished(MouseEvent e) {
		// Ending a box selection keeps the selected stops and only drops the anchor and the mode.
		selectionActive = false;
		startPoint = null;
		tourMapGui.getNavigatorPanel().repaint();
	}

	/*
	 * (non-Javadoc) click on a layer with "select by click-rule"
	 */
	private boolean showInfoboxOfSubscription(Point2D.Double real) {
		List<NavigatorRenderer> renderers = tourMapGui.getNavigatorPanel().getRenderers();
		for (NavigatorRenderer renderer : renderers) {

			// Only the first active subscription layer is asked; its answer is returned even when
			// it is false, so later subscription layers are never tried.
			if (renderer instanceof SubscriptionLayerRenderer && renderer.isActive()) {
				return ((SubscriptionLayerRenderer) renderer).showInfobox(real);
			}
		}

		return false;
	}

}
