/*
 * Shows a stop's location capturings in a single-selection table above a map, and lets the user
 * delete one or take it over for the stop. Selecting a row enables the take and delete actions,
 * marks the capturing in red and fits it into view together with the stop location, which is
 * marked in green. Take, or a left double-click on a row, opens a modal dialog around a
 * LocationCapturingOverwritePane; when that pane reports no error, the green marker is moved to
 * the stop's new location. The constructor runs buildLayout before fillData, because fillData uses
 * the table model and navigator panel that buildLayout creates.
 */
package de.alrevio.peppergis.tourmanager.gui.stop.locationcapturing;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.tourmanager.gui.stop.locationcapturing.overwrite.LocationCapturingOverwritePane;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class StopLocationCapturingPane extends JPanel {

	private static final long serialVersionUID = 7925897852712517103L;

	/**
	 * Supplies the table rows and the position of the green stop marker; the overwrite dialog may
	 * change its location, after which the marker is read from it again.
	 */
	private StopModel stop;

	private JTable locationCapturingTable;
	private NavigatorPanel navigatorPanel;
	/**
	 * These two actions are kept in fields so that the selection listener can enable them only
	 * while a row is selected.
	 */
	private Action overwriteAction;
	private Action deleteAction;
	private ModelEnviroment modelEnviroment;

	/**
	 * Red marker for the selected capturing, cleared when the selection is empty; the green one
	 * below marks the stop.
	 */
	private DefaultSimplePointRenderer locationCapturingRenderer;
	private DefaultSimplePointRenderer stopLocationCapturingRenderer;

	public StopLocationCapturingPane(StopModel stop, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.stop = stop;
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		fillData();
	}

	/**
	 * Loads every capturing of the stop into the table model, then centers the map on the stop
	 * only when both the location wrapper and its geo location exist; otherwise the map keeps its
	 * initial center.
	 */
	private void fillData() {
		final LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel) locationCapturingTable
				.getModel();
		// The stop's capturing count is only a capacity hint; the loop adds whatever the iterable
		// yields.
		final List<LocationCapturingModel> locs = new ArrayList<>(stop.countLocationCapturings());
		for (final LocationCapturingModel locationCapturingModel : stop.iterableLocationCapturings()) {
			locs.add(locationCapturingModel);
		}
		locationCapturingTableModel.setLocationCapturings(locs);
		final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop
				.getLocation());
		if (locationWrapper != null) {
			final ImmutablePoint geoLocation = locationWrapper.getGeoLocation();
			if (geoLocation != null) {
				navigatorPanel.center(geoLocation.getCoordinate());
			}
		}
	}

	/**
	 * Builds the table in the upper half of a vertical split, the map in the lower half and the
	 * take and delete buttons below both; the field actions are created here, so no listener may
	 * use them before this runs.
	 */
	private void buildLayout() {
		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		locationCapturingTable = new JTable(new LocationCapturingTableModel());
		locationCapturingTable.getTableHeader().setReorderingAllowed(false);
		final ListSelectionModel selectionModel = locationCapturingTable.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// One listener object serves both row selection and double-clicks.
		TableSelectionListener tableSelectionListener = new TableSelectionListener();
		selectionModel.addListSelectionListener(tableSelectionListener);
		locationCapturingTable.addMouseListener(tableSelectionListener);
		splitPane.setLeftComponent(new JScrollPane(locationCapturingTable));

		final JPanel mapPanel = new JPanel(new BorderLayout());

		navigatorPanel = initializeNavigatorPanel(mapPanel);

		mapPanel.add(navigatorPanel, BorderLayout.CENTER);
		splitPane.setRightComponent(mapPanel);
		// Gives the table the first 150 pixels of the split's height.
		splitPane.setDividerLocation(150);
		add(splitPane, BorderLayout.CENTER);

		final JPanel southPanel = new JPanel(new BorderLayout());
		final JPanel buttonPanel = new JPanel(new FlowLayout());

		// The action is stored in the field while being handed to the button, so the selection
		// listener toggles the button's enabled state through it.
		JButton button = new JButton(overwriteAction = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.take")) {

			private static final long serialVersionUID = 1250760597795815149L;

			public void actionPerformed(ActionEvent e) {
				overwrite();
			}
		});
		// Nothing is selected yet, so both buttons start disabled.
		overwriteAction.setEnabled(false);
		buttonPanel.add(button);

		button = new JButton(deleteAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.delete")) {

			private static final long serialVersionUID = -2659317458362029948L;

			public void actionPerformed(ActionEvent e) {
				delete();
			}
		});
		deleteAction.setEnabled(false);
		buttonPanel.add(button);

		southPanel.add(buttonPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * After a yes answer, removes the selected capturing from the stop and from the table; the
	 * action is enabled only while a row is selected, so the index is expected to be at least 0.
	 */
	private void delete() {
		final int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowParent(this), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.locationCapturing.question.deleteLocationCapturing"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			final int index = locationCapturingTable.getSelectedRow();
			final LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel) locationCapturingTable
					.getModel();
			final LocationCapturingModel loc = locationCapturingTableModel.getLocationCapturingAt(index);
			// The capturing is unlinked from the stop before its own delete call.
			loc.setStop(null);
			loc.delete();
			locationCapturingTableModel.removeElementAt(index);
		}
	}

	/**
	 * Creates the map and adds renderers in this order: OpenStreetMap tiles, the green stop
	 * marker, then the red capturing marker.
	 */
	private NavigatorPanel initializeNavigatorPanel(final Container mapPanel) {
		// The map starts at a fixed Mercator coordinate; fillData later recenters it when the stop
		// has a geo location.
		final NavigatorPanel navigatorPanel = new NavigatorPanel(MercatorFactory.INSTANCE.createCoordinate(1.293576E06,
				6.116444E06), OpenStreetmapViewFactory.INSTANCE, mapPanel);
		navigatorPanel.setSize(200, 200);
		navigatorPanel.setPreferredSize(new Dimension(200, 200));
		navigatorPanel.setPanning(true);
		navigatorPanel.getPanningAction().setSelected(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
		navigatorPanel.addRenderer(new ThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties()));
		stopLocationCapturingRenderer = new DefaultSimplePointRenderer(Color.GREEN);
		// Without a stop location the green marker stays unset.
		if (stop.getLocation() != null) {
			stopLocationCapturingRenderer.setPoint(LocationWrapperFactory.INSTANCE
					.createLocationWrapper(stop.getLocation()).getGeoLocation());
		}
		navigatorPanel.addRenderer(stopLocationCapturingRenderer);
		locationCapturingRenderer = new DefaultSimplePointRenderer(Color.RED);
		navigatorPanel.addRenderer(locationCapturingRenderer);
		return navigatorPanel;
	}

	/**
	 * Opens a modal take-over dialog for the selected row's capturing. Its OK action asks the pane
	 * to execute; a null result means success, so the green marker is set from the stop's current
	 * location, the map repaints and the dialog closes. Any other result is shown as an error and
	 * the dialog stays open for another try.
	 */
	private void overwrite() {
		final int index = locationCapturingTable.getSelectedRow();
		final LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel) locationCapturingTable
				.getModel();
		final LocationCapturingModel loc = locationCapturingTableModel.getLocationCapturingAt(index);
		final LocationCapturingOverwritePane locationCapturingOverwritePane = new LocationCapturingOverwritePane(stop,
				loc, modelEnviroment);
		final CommonDialog dialog = new CommonDialog(SwingUtils.findWindowParent(this), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.take"), Dialog.ModalityType.APPLICATION_MODAL) {

			private static final long serialVersionUID = 78613561530106595L;

			@Override
			protected Action getOkAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

					private static final long serialVersionUID = 2971923184489758481L;

					public void actionPerformed(final ActionEvent e) {
						final String errorMessage = locationCapturingOverwritePane.executeAction();
						if (errorMessage == null) {
							final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
									.createLocationWrapper(stop.getLocation());
							stopLocationCapturingRenderer.setPoint(locationWrapper.getGeoLocation());
							navigatorPanel.repaint(10L);
							dispose();
						} else {
							JOptionPane.showMessageDialog(SwingUtils.findWindowParent((Component) e.getSource()),
									errorMessage,
									ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				};
			}

			@Override
			protected Component getMainComponent() {
				return locationCapturingOverwritePane;
			}

			@Override
			protected Action getCancelAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

					private static final long serialVersionUID = -6074120289838723372L;

					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				};
			}
		};
		// The dialog's layout is built and packed before it is centered, so centering uses the
		// packed size; with application modality, setVisible blocks until the dialog is disposed.
		dialog.buildLayout();
		dialog.pack();
		SwingUtils.center(dialog, SwingUtils.findWindowParent(this));
		dialog.setVisible(true);
	}

	/**
	 * Keeps the map markers and button states in step with the table selection, and opens the take
	 * dialog on a left double-click.
	 */
	private class TableSelectionListener extends MouseAdapter implements ListSelectionListener {
		@Override
		public void valueChanged(final ListSelectionEvent e) {
			// getSelectedRow yields -1 when the selection is cleared, which the else branch
			// handles.
			final int index = locationCapturingTable.getSelectedRow();
			if (index >= 0) {
				final LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel) locationCapturingTable
						.getModel();
				final LocationCapturingModel loc = locationCapturingTableModel.getLocationCapturingAt(index);
				final LocationWrapper locationWrapper = stop.getLocation() != null ? LocationWrapperFactory.INSTANCE
						.createLocationWrapper(stop.getLocation()) : null;
				final ImmutablePoint stopGeoLocation = locationWrapper != null ? locationWrapper.getGeoLocation() : null;
				// Fits both the capturing and the stop location into view, with a margin of 50. Without a
				// stop geo location, the map centers on the capturing alone.
				if (stopGeoLocation != null) {
					navigatorPanel.center(
							Arrays.asList(loc.getGeoLocation().getCoordinate(), stopGeoLocation.getCoordinate()), 50);
				} else {
					navigatorPanel.center(loc.getGeoLocation().getCoordinate());
				}
				// Both actions need a selected row, so they are enabled only here.
				overwriteAction.setEnabled(true);
				deleteAction.setEnabled(true);
				locationCapturingRenderer.setPoint(loc.getGeoLocation());
			} else {
				overwriteAction.setEnabled(false);
				deleteAction.setEnabled(false);
				locationCapturingRenderer.setPoint(null);
			}
			// Repaints after either branch so the moved or cleared marker shows.
			navigatorPanel.repaint(10L);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			// Only a left-button click with a click count above 1 counts.
			if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
				// rowAtPoint returns -1 for a click below the last row, so such clicks open
				// nothing.
				final int index = locationCapturingTable.rowAtPoint(e.getPoint());
				if (index >= 0) {
					overwrite();
				}
			}
		}
	}

	/**
	 * Public hook that moves the green marker to the stop's current location and repaints, for use
	 * after the stop's location changes outside this panel.
	 */
	public void refreshPoint() {
		final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop
				.getLocation());
		stopLocationCapturingRenderer.setPoint(locationWrapper.getGeoLocation());
		navigatorPanel.repaint(10L);
	}
}
