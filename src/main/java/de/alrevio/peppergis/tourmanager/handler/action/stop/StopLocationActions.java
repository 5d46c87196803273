/*
 * Copies address and coordinate data from a LocationModel into the text fields of the stop dialog.
 * A menu command string either matches the "new location" entry, which clears the address fields,
 * or is matched against each known location's address string. A found location is loaded field by
 * field through a location wrapper.
 */
package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;

public class StopLocationActions {
	AddAndUpdateStopDialog addAndUpdateStopDialog;

	public StopLocationActions(AddAndUpdateStopDialog addAndUpdateStopDialog) {
		this.addAndUpdateStopDialog = addAndUpdateStopDialog;
	}

	/**
	 * The menu is hidden first so it closes whichever branch runs; a command matching no location
	 * leads to a null lookup, which loadLocationModel ignores, leaving the fields unchanged.
	 */
	public void selectLocationModel(String commandString) {
		addAndUpdateStopDialog.getLocationSelectMenu().hidemenu();
		if (!commandString.equals(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.location.newLocation") + " ... ")) {
			loadLocationModel(getSelectedLocation(commandString));
		} else {
			setNullLocationFields();
		}
	}

	/**
	 * Null input is ignored; otherwise each address field is overwritten, and the country field
	 * gets an empty string when the wrapper has no country.
	 */
	public void loadLocationModel(LocationModel location) {
		if (location == null) {
			return;
		}
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(location);
		addAndUpdateStopDialog.getLocationCountry().setText(
				locationWrapper.getCountry() == null ? "" : locationWrapper
						.getCountry().getIso3166_2());
		addAndUpdateStopDialog.getLocationStreet().setText(
				locationWrapper.getStreet());
		addAndUpdateStopDialog.getLocationPost().setText(
				locationWrapper.getPostcode());
		addAndUpdateStopDialog.getLocationCity().setText(
				locationWrapper.getCity());
		addAndUpdateStopDialog.getLocationNumber().setText(
				String.valueOf(locationWrapper.getHousenumber()));
		addAndUpdateStopDialog.getLocationNumberEx().setText(
				locationWrapper.getHousenumberExtension());
		// Without a geo location the X and Y fields keep their previous text; otherwise both
		// values are written with precision argument 7.
		if (locationWrapper.getGeoLocation() != null) {
			Coordinate coordinate = Wgs84Factory.INSTANCE
					.createCoordinate(locationWrapper.getGeoLocation()
							.getCoordinate());
			addAndUpdateStopDialog.getLocationXField().setText(
					ClientFormUtil.numberToString(coordinate.getX(), 7));
			addAndUpdateStopDialog.getLocationYField().setText(
					ClientFormUtil.numberToString(coordinate.getY(), 7));
		}
	}

	/**
	 * Clears only the six address fields; the X and Y coordinate fields are left as they are.
	 */
	private void setNullLocationFields() {
		addAndUpdateStopDialog.getLocationCountry().setText("");
		addAndUpdateStopDialog.getLocationStreet().setText("");
		addAndUpdateStopDialog.getLocationPost().setText("");
		addAndUpdateStopDialog.getLocationCity().setText("");
		addAndUpdateStopDialog.getLocationNumber().setText("");
		addAndUpdateStopDialog.getLocationNumberEx().setText("");
	}

	/**
	 * Returns the first location whose address string equals the command, or null if none match.
	 */
	private LocationModel getSelectedLocation(String actionCommand) {
		for (LocationModel location : addAndUpdateStopDialog
				.getAllLocations()) {
			if (LocationModelUtil.getAddressString(location).equals(
					actionCommand)) {
				return location;
			}
		}
		return null;
	}

}
