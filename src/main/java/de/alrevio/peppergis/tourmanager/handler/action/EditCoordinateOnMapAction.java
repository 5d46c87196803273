/*
 * Opens a map dialog where the user drags a stop's location to a new position, then writes the
 * chosen point back into the stop's location model. The start point comes from the stop's current
 * geo location, with missing or non-finite values replaced by zero. After the modal dialog closes,
 * a changed point is applied inside an undo transaction, either to the stop alone or to every
 * location sharing its address. The dialog's address and coordinate fields are then reloaded from
 * the updated model.
 */
package de.alrevio.peppergis.tourmanager.handler.action;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.map.LocationEditorMapPanel;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;

public class EditCoordinateOnMapAction extends AbstractAction {
	private static final long serialVersionUID = 4980490968899989843L;

	/**
	 * Dialog that owns the stop being edited; it supplies the stop model, its size for the map
	 * dialog, and the undo state.
	 */
	private AddAndUpdateStopDialog parent;
	private ModelEnviroment modelEnviroment;

	public EditCoordinateOnMapAction(AddAndUpdateStopDialog parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.edit"));
		this.parent = parent;
		// Cached once here; the same environment provides the undo manager and the tour caller
		// used later.
		this.modelEnviroment = parent.getModelEnviroment();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			createCoordinateMapDialog();
		} catch (IOException exception) {
			// An IOException from building the map dialog is reported here instead of being
			// propagated into the Swing event thread.
			new ErrorMessagesDialog("properties error", parent);
		}
	}

	private void createCoordinateMapDialog() throws IOException {
		Coordinate startCoordinate = getStartCoordinate();
		// A null start means no location wrapper could be built for the stop's location, so there
		// is nothing to edit.
		if (startCoordinate == null) {
			new ErrorMessagesDialog(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.location.error.noEditable"), parent);
			return;
		}
		// The map dialog is 1.5 times as wide as the parent and just as tall; for a 600x400 parent
		// that is 900x400, and the navigator is translated by (450, 200).
		int width = (int) (parent.getWidth() * 1.5);
		LocationEditorMapPanel coordinateMapPanel = new LocationEditorMapPanel(
				startCoordinate, modelEnviroment);
		coordinateMapPanel.getNavigatorPanel().translate(width / 2,
				parent.getHeight() / 2);
		JDialog coordinateMapDialog = new JDialog();
		try {
			coordinateMapDialog.setIconImage(ImageIO.read(EditCoordinateOnMapAction.class
					.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		coordinateMapDialog.getContentPane()
				.add(coordinateMapPanel, BorderLayout.CENTER);
		coordinateMapDialog.setTitle(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.stop.stop")
				+ " "
				+ parent.getStopModel().getName());
		coordinateMapDialog.setPreferredSize(new Dimension(width, parent
				.getHeight()));
		// Being modal, setVisible below blocks until the user closes the dialog, so getCoordinate
		// afterwards reads the final chosen point.
		coordinateMapDialog.setModal(true);
		coordinateMapDialog
				.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		coordinateMapDialog.pack();
		SwingUtils.centerDialog(coordinateMapDialog, parent);
		coordinateMapDialog.setVisible(true);
		Coordinate newCoordinate = coordinateMapPanel.getCoordinate();
		// A point within tolerance 1.0 of the start counts as unchanged, so no transaction or
		// confirmation prompt is started.
		if (GeoUtil.areSamePoints(startCoordinate, newCoordinate, 1.)) {
			return;
		}
		syncChange(newCoordinate);

	}

	/**
	 * Returns null only when no wrapper exists; a missing geo location yields the origin, and a
	 * NaN or infinite x or y is replaced by 0 while the other axis is kept. The result is
	 * converted to a WGS84 coordinate and passed through correctToEarth.
	 */
	private Coordinate getStartCoordinate() {
		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(parent.getStopModel().getLocation());
		if (wrapper != null) {
			ImmutablePoint geoLocation = wrapper.getGeoLocation();
			Coordinate coordinate = geoLocation == null ? Wgs84Factory.INSTANCE
					.createCoordinate(0, 0) : geoLocation.getCoordinate();

			double x = coordinate.getX();
			boolean error = false;
			if (Double.isNaN(x) || Double.isInfinite(x)) {
				x = 0;
				error = true;
			}
			double y = coordinate.getY();
			if (Double.isNaN(y) || Double.isInfinite(y)) {
				y = 0;
				error = true;
			}
			Coordinate correctedCoord = error ? coordinate.getFactory()
					.createCoordinate(x, y) : coordinate;

			return Wgs84Factory.INSTANCE.createCoordinate(correctedCoord)
					.correctToEarth();
		}
		return null;
	}

	private void syncChange(Coordinate newCoordinate) {
		StopModel stop = parent.getStopModel();
		ImmutablePoint newGeoLocation = ImmutableGeoObjectFactory
				.createImmutablePoint(newCoordinate);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// The transaction is opened before the prompt so that all location updates below are
		// recorded together.
		undoManager.startTransaction();
		int result = JOptionPane.showConfirmDialog(parent,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.location.changeOneOrAll"),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.confirm"),
				JOptionPane.YES_NO_CANCEL_OPTION);
		// Yes (0) updates every location with the same address and then falls through to the No
		// (1) path, which updates the stop's own location; Cancel or closing the prompt returns.
		switch (result) {
		case 0:
			TourCaller tourCaller = modelEnviroment.getAllCaller()
					.getTourCaller();
			LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
					.createLocationWrapper(stop.getLocation());
			// The DTO carries only the id and the address fields, which
			// fetchLocationsWithSameAddress uses to look up the matching locations.
			LogisticLocationDto<Long> location = new LogisticLocationDto<Long>(
					wrapper.getId(), null, null, wrapper.getCountry(),
					wrapper.getPostcode(), wrapper.getCity(),
					wrapper.getDistrict(), wrapper.getStreet(),
					wrapper.getHousenumber(), wrapper.getHousenumberExtension());
			Collection<LocationModel> locations = tourCaller
					.fetchLocationsWithSameAddress(location);
			for (LocationModel l : locations) {
				LocationWrapper lWrapper = LocationWrapperFactory.INSTANCE
						.createLocationWrapper(l);
				// Only locations farther than tolerance 1.0 from the new point are moved; their
				// foot and motor segments are cleared along with the new position.
				if (!GeoUtil.areSamePoints(newGeoLocation,
						lWrapper.getGeoLocation(), 1.)) {
					lWrapper.setGeoLocation(newGeoLocation);
					l.setFootSegment(null);
					l.setMotorSegment(null);
				}
			}
		case 1:
			break;
		default:
			return;
		}
		LocationWrapper lWrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(stop.getLocation());
		// The transaction is finished only when the stop's own location actually moves, and its
		// description includes the new point's text.
		if (lWrapper != null
				&& !GeoUtil.areSamePoints(newGeoLocation,
						lWrapper.getGeoLocation(), 1.)) {
			lWrapper.setGeoLocation(newGeoLocation);
			stop.getLocation().setFootSegment(null);
			stop.getLocation().setMotorSegment(null);
			undoManager.finishTransaction("Einsatz der neuen Koordinate: "
					+ newGeoLocation.toString());
		}
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			e.printStackTrace();
			// A validation failure is printed and then handed to the undo manager, rather than
			// being thrown out of the action.
			undoManager.handleValidateException(e);
		}
		// If the parent dialog runs its own undo transaction, a new one is reopened so later edits
		// in that dialog are still recorded.
		if (parent.isParentUndoManagerStarted()) {
			undoManager.startTransaction();
		}
		parent.getAddAndUpdateStopActions().getStopLocationActions()
				.loadLocationModel(stop.getLocation());

	}
}
