/*
 * Lets the user pick a geocoded location for a location supplied by a subclass. On each trigger it
 * asks the street-net caller to search that location with the one configured qualifier descriptor.
 * It then hands the hits to a MultiAdressChooserDialog, and the chosen hit comes back through
 * setLogisticLocationDto. A Kataster search qualifier first asks the user for a yes/no
 * confirmation.
 */
package de.alrevio.peppergis.importer;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.KatasterSearchLocationQualifierDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.international.country.Country;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;

public abstract class AbstractGeocodeAction extends AbstractAction {

	private static final long serialVersionUID = -6378320199622029882L;

	private Component parent;

	/**
	 * Passed on to the chooser: when true, the list is shown even for a single distinct hit, and
	 * an empty result still reaches setLogisticLocationDto as null.
	 */
	private boolean streetSelection;

	private LocationQualifierDescriptorDto<?> locationQualifierDescriptorDto;

	private ModelEnviroment modelEnviroment;

	public AbstractGeocodeAction(String name, ModelEnviroment modelEnviroment,
			LocationQualifierDescriptorDto<?> locationQualifierDescriptorDto,
			boolean streetSelection, Component parent) {
		super(name);
		this.modelEnviroment = modelEnviroment;
		this.locationQualifierDescriptorDto = locationQualifierDescriptorDto;
		this.streetSelection = streetSelection;
		this.parent = parent;
	}

	/**
	 * Read once per search, just before the street-net call.
	 */
	protected abstract LogisticLocationDto<Long> getLogisticLocationDto();

	/**
	 * Gets the chosen hit, or null when street selection is on and nothing was found; identifyable
	 * is the descriptor's flag, passed through the dialog.
	 */
	protected abstract void setLogisticLocationDto(
			LogisticQualifiedLocationDto qualifiedLocationDto,
			boolean identifyable);

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any answer other than YES, including closing the confirmation, skips the search.
		if (locationQualifierDescriptorDto instanceof KatasterSearchLocationQualifierDto) {
			int d = JOptionPane.showConfirmDialog(parent,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.search.kataster.confirmationQuestion"),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.question"),
					JOptionPane.YES_NO_OPTION);
			if (d == JOptionPane.YES_OPTION) {
				searchMethod();
			}
		} else {
			searchMethod();
		}
	}

	private void searchMethod() {
		LogisticLocationDto<Long> logisticLocationDto = getLogisticLocationDto();
		// Left null, so an empty result shows the plain not-found message rather than a
		// stack-trace panel.
		LogisticException exc = null;
		List<LogisticQualifiedLocationDto> locations;
		// The hits are copied into a new ArrayList; the descriptor is sent as a one-element array.
		locations = new ArrayList<LogisticQualifiedLocationDto>(modelEnviroment
				.getAllCaller()
				.getStreetNetCaller()
				.searchAddressWithQualifiersParameterized(logisticLocationDto,
						null,
						new LocationQualifierDescriptorDto<?>[] { locationQualifierDescriptorDto }));

		// No reference is kept: the dialog's constructor either shows itself modally or calls
		// setValue directly.
		new MultiAdressChooserDialog<LogisticQualifiedLocationDto>(parent,
				locations, locationQualifierDescriptorDto.isIdentifyable(),
				streetSelection, exc) {

			private static final long serialVersionUID = -4587369687076200816L;

			@Override
			protected void setValue(LogisticQualifiedLocationDto o,
					boolean identifyable) {
				AbstractGeocodeAction.this.setLogisticLocationDto(o,
						identifyable);
			}

			@Override
			protected String getString(LogisticQualifiedLocationDto o) {
				// The label also decides deduplication in the dialog, so hits with equal labels
				// collapse into one entry. Example: sign S, postcode 12345, city Town, district
				// Mid, street Main, number 5, extension a, matching 0.9 gives "S, 12345 Town -
				// Mid, Main 5a, 0.9".
				StringBuilder sb = new StringBuilder();
				Country country = o.getCountry();
				if (country != null) {
					sb.append(country.getVehicleSign()).append(", ");
				}
				String postcode = o.getPostcode();
				boolean postcodeBlank = StringUtil.isBlank(postcode);
				if (!postcodeBlank) {
					sb.append(postcode).append(" ");
				}
				String city = o.getCity();
				boolean cityBlank = StringUtil.isBlank(city);
				if (!cityBlank) {
					sb.append(city);
				}

				String district = o.getDistrict();
				boolean districtBlank = StringUtil.isBlank(district);
				if (!districtBlank) {
					if (!cityBlank) {
						sb.append(" - ");
					}
					sb.append(district);
				}

				String street = o.getStreet();
				if (!StringUtil.isBlank(street)) {
					// The comma is only written when postcode, city or district came before; the
					// country prefix already ends with ", ".
					if (!postcodeBlank || !cityBlank || !districtBlank) {
						sb.append(", ");
					}
					sb.append(street).append(" ");
				}
				String housenumber = o.getHousenumber();
				if (!StringUtil.isBlank(housenumber)) {
					sb.append(housenumber);
				}
				String extension = o.getExtension();
				if (!StringUtil.isBlank(extension)) {
					sb.append(extension);
				}
				Double matching = o.getMatching();
				// A null matching is shown as 0.0, so every label ends with a number.
				if (matching == null) {
					matching = 0.0;
				}
				// Only an entirely blank hit leaves the builder empty; its label is then just the
				// number, e.g. "0.0".
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(matching);
				return sb.toString();
			}

		};
	}
}
