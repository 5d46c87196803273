/*
 * Plain AWT listener on the tour map. For users with the tour manager module, a right click opens
 * a popup for the currently selected stops and passes the click on to the geo tracking renderer.
 * Every release is forwarded to the navigator panel's current mouse manipulator. The popup is
 * built from the union of TourMapGui's remove and add selections.
 */
package de.alrevio.peppergis.tourmanager.listener.map;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.apache.commons.collections.CollectionUtils;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class TourMapMouseListener extends MouseAdapter {

	private TourMapGui tourMapGui;

	public TourMapMouseListener(TourMapGui tourMapGui) {
		this.tourMapGui = tourMapGui;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
				// The popup is shown first, and then the tracking renderer gets the pixel position
				// together with the panel's upp value.
				showPopupMenu(e);

				double upp = tourMapGui.getNavigatorPanel().getUpp();
				tourMapGui.getGeoTrackingRenderer().doMouseRightClicked(e.getX(), e.getY(), upp);

			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		NavigatorPanel navigatorPanel = tourMapGui.getNavigatorPanel();
		MouseManipulator mouseManipulator = navigatorPanel.getMouseManipulator();
		// The panel may have no manipulator set, in which case the release is dropped.
		if (mouseManipulator != null) {
			mouseManipulator.mouseReleased(e);
		}
	}

	/**
	 * show popup menu
	 */
	private void showPopupMenu(MouseEvent e) {

		Set<StopModel> selectedStopsForRemove = tourMapGui.getSelectedStopsForRemove();
		Set<StopModel> selectedStopsForAdd = tourMapGui.getSelectedStopsForAdd();

		// With nothing selected, no menu appears at all.
		if (selectedStopsForRemove.isEmpty() && selectedStopsForAdd.isEmpty()) {
			return;
		}

		// The stops of both selections are combined into one list, each stop once, which
		// CommonStopPopupMenu takes as the stops it offers its actions for.
		List<StopModel> allStops = new ArrayList<StopModel>(new HashSet<StopModel>(CollectionUtils.union(selectedStopsForRemove, selectedStopsForAdd)));
		JPopupMenu popupMenu = new CommonStopPopupMenu(tourMapGui.getNavigatorPanel(), tourMapGui.getModelEnviroment(), allStops);
		// The remove and change-tour entries only appear when stops that sit on a tour are
		// selected.
		if (!selectedStopsForRemove.isEmpty()) {
			popupMenu.add(tourMapGui.getTourMapActions().getRemoveStopFromTourAction());
			popupMenu.add(tourMapGui.getTourMapActions().getChangeTourOfStopsItem());
		}

		int selectedCount = allStops.size();
		// Duplication is offered only for exactly one selected stop; two or more stops get no
		// duplicate entry.
		if (selectedCount == 1) {
			popupMenu.add(tourMapGui.getTourMapActions().getDuplicateStopsAction());

		}
		if (selectedCount > 0) {
			popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

				private static final long serialVersionUID = -4270272638257499498L;

				public void actionPerformed(ActionEvent e) {
					// Clear empties both selections, then asks the panel to repaint within 10 ms
					// so the highlight disappears.
					tourMapGui.clearSelectedStopsForRemove();
					tourMapGui.clearSelectedStopsForAdd();
					tourMapGui.getNavigatorPanel().repaint(10);
				}
			});
		}

		popupMenu.show(tourMapGui.getNavigatorPanel(), e.getX(), e.getY());
	}

}
