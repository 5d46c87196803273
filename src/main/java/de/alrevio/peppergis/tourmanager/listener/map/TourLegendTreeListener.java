/*
 * Handles mouse input on the map's tour legend tree: selecting the node under the pointer, opening
 * the stop dialog on a left double click, showing a tour popup on a right click, and dragging a
 * stop from the tree onto the map. mousePressed records the selected stop as the drag source,
 * mouseDragged updates the add-stops cursor while the inherited dragged flag is set, and
 * mouseReleased puts that one stop into both selection sets of TourMapGui before firing
 * drag-and-drop. draggedObject is the only state shared between these three calls, and it is reset
 * on every release.
 */
package de.alrevio.peppergis.tourmanager.listener.map;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.StopAttributeNode;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSplitDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.TourRoutingActions;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.MouseButton;

public class TourLegendTreeListener extends DefaultMouseManipulator {

	private TourMapGui tourMapGui;
	/**
	 * Stop picked up by the last press; null when no stop node was selected or when the stop has a
	 * POI, and cleared again on each release.
	 */
	private StopModel draggedObject;

	public TourLegendTreeListener(TourMapGui tourMapGui) {
		this.tourMapGui = tourMapGui;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.ralsarix.swing.navigator.DefaultMouseManipulator#mouseClickFinished(int,
	 * int, int, int, org.ralsarix.swing.navigator.MouseButton)
	 */
	public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// Selection follows the pointer before any button handling, so getSelectedStop and the
		// popup read the row that was just clicked.
		TreePath treePath = tourMapGui.getTourLegendTree().getPathForLocation(x, y);
		tourMapGui.getTourLegendTree().setSelectionPath(treePath);

		// Only a left double click on a stop or stop-attribute node opens the dialog; double
		// clicks on other nodes do nothing.
		if (clickCount == 2 && mouseButton == MouseButton.BUTTON1) {
			StopModel selectedStop = getSelectedStop();
			if (selectedStop != null) {
				AddAndUpdateStopDialog addAndUpdateStopDialog = new AddAndUpdateStopDialog(tourMapGui.getModelEnviroment(), true, null, true);
				addAndUpdateStopDialog.showDialog(selectedStop, true, tourMapGui);
			}
		} else if (mouseButton == MouseButton.BUTTON3) {
			showRoutingPopupMenu(x, y);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// dragged comes from DefaultMouseManipulator, so a press on a stop followed by a release
		// without movement drops nothing.
		if (draggedObject != null && dragged) {
			if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
				// Both selections are emptied and then hold only the dragged stop, so the drop
				// acts on that single stop and not on any earlier map selection; the true flag
				// matches the call TourMapMouseManipulator makes for stops already on a tour.
				tourMapGui.clearSelectedStopsForRemove();
				tourMapGui.clearSelectedStopsForAdd();
				tourMapGui.getSelectedStopsForRemove().add(draggedObject);
				tourMapGui.getSelectedStopsForAdd().add(draggedObject);
				tourMapGui.fireDragAndDrop(e.getLocationOnScreen(), true);
			}
		}
		// Both cursors are reset whether or not a drop took place, because the drag cursor can be
		// showing on either component.
		super.mouseReleased(e);
		tourMapGui.getTourLegendTree().setCursor(Cursor.getDefaultCursor());
		tourMapGui.getNavigatorPanel().setCursor(Cursor.getDefaultCursor());
		// Clearing here keeps a later release that has no fresh press from dropping a stale stop.
		draggedObject = null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.ralsarix.swing.navigator.DefaultMouseManipulator#mousePressed(java.awt
	 * .event .MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		draggedObject = getSelectedStop();
		// Stops linked to a POI cannot be dragged out of the tree.
		if (draggedObject != null && draggedObject.getPoi() != null) {
			draggedObject = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.ralsarix.swing.navigator.DefaultMouseManipulator#mouseDragged(java.awt
	 * .event .MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if (draggedObject != null && dragged) {
			tourMapGui.updateAddStopsCursor(e.getLocationOnScreen());
		}
	}

	/**
	 * Show popup to execute more tour actions
	 * @param x
	 * @param y
	 */
	private void showRoutingPopupMenu(int x, int y) {
		// The tour is captured as a final local, so the menu items act on the tour that was
		// selected when the menu opened, even if the selection changes later.
		final TourModel tour = tourMapGui.getSelectedModel();
		if (tour != null && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			TourManagerCalendarGui tourManagerCalendarGui = tourMapGui.getTourManagerCalendarGui();
			TourRoutingActions actions = new TourRoutingActions(tourManagerCalendarGui, tourMapGui, null);

			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.add(actions.getRoutingAction());
			popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.split")) {
				private static final long serialVersionUID = 4283262807947206483L;

				@Override
				public void actionPerformed(ActionEvent e) {
					splitTour(tour);
				}
			});
			popupMenu.addSeparator();
			popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.removeTourOnMap")) {
				private static final long serialVersionUID = 4283262807947206483L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Only this one tour is taken off the map; it is wrapped in a set because
					// removeToursFromMap takes a set.
					tourMapGui.removeToursFromMap(CollectionUtil.buildHashSet(tour));

				}
			});

			popupMenu.show(tourMapGui.getTourLegendTree(), x, y);
		}

	}

	/**
	 * Both StopNode and StopAttributeNode are cast to a StopModel user object; any other node, or
	 * no selection at all, gives null.
	 */
	private StopModel getSelectedStop() {
		Object selObject = tourMapGui.getSelObjectFromLegendTree();
		if (selObject != null && (selObject instanceof StopNode || selObject instanceof StopAttributeNode)) {
			return (StopModel) ((DefaultMutableTreeNode) selObject).getUserObject();
		}
		return null;
	}

	/**
	 * @param tour
	 */
	private void splitTour(TourModel tour) {

		// This is the map's own remove-selection set, not a copy, so the removeAll below also
		// drops the rejected stops from the map's selection.
		Set<StopModel> selectedStops = tourMapGui.getSelectedStopsForRemove();
		Set<StopModel> others = new HashSet<StopModel>();
		for (StopModel s : selectedStops) {
			TourPartModel tourPart = s.getTourPart();
			// A stop is kept only when it has no POI and its tour part belongs to this tour. For
			// example, from {A on this tour, B with a POI, C on another tour} only A is kept. The
			// empty branch means keep, and anything else is collected for removal.
			if (s.getPoi() == null && tourPart != null && tourPart.getTour() != null && tourPart.getTour().equals(tour)) {
			} else {
				others.add(s);
			}
		}

		selectedStops.removeAll(others);
		// Nothing left to split by, so the user gets a warning and no dialog opens.
		if (selectedStops.isEmpty()) {
			JOptionPane.showMessageDialog(tourMapGui, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.noStop"), "", JOptionPane.WARNING_MESSAGE);
			return;
		}

		TourSplitDialog dialog = new TourSplitDialog(tour, selectedStops, tourMapGui.getTourManagerCalendarGui().createAddTourPane());
		dialog.setVisible(true);

		// The repaint runs once setVisible returns, so the map reflects whatever the dialog
		// changed.
		tourMapGui.repaintGui(true);
	}

}
