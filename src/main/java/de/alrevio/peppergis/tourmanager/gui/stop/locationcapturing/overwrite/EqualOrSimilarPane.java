/*
 * Lets the user pick one candidate location for a stop's capturing, either an imported address or
 * a parcel, shown in two single-selection lists next to a read-only address block. Picking in one
 * list clears the other, shows the choice in the address block, moves the supplied marker to the
 * choice and fits the stop, the capturing and the choice into the supplied map view.
 * setLocationCapturingRenderer and setNavigatorPanel must be called before the user selects
 * anything, since the listener uses both. Callers read the pick through
 * getSelectedImportedLocation or getSelectedParcel, at most one of which is non-null after a user
 * selection.
 */
package de.alrevio.peppergis.tourmanager.gui.stop.locationcapturing.overwrite;

import de.alrevio.peppergis.client.gui.address.BlockAdressPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;

public class EqualOrSimilarPane extends JPanel {

	private static final long serialVersionUID = -2258822107984701941L;

	private JList importedLocationList;
	private JList parcelList;

	private BlockAdressPane blockAdressPane;

	/**
	 * Location wrapper of the most recent pick from either list.
	 */
	private LocationWrapper selected;

	private ModelEnviroment modelEnviroment;

	/**
	 * Parcels drawn in green in the parcel list; held in a HashSet for the renderer's contains
	 * check.
	 */
	private Set<ParcelModel> equalParcels;

	private DefaultSimplePointRenderer locationCapturingRenderer;

	private NavigatorPanel navigatorPanel;

	private StopModel stop;

	private LocationCapturingModel locationCapturingModel;

	/**
	 * The equal parcels are copied into a new set, so the renderer reads this set, not the
	 * caller's collection; buildLayout must run before fillValues, which fills the list models it
	 * creates.
	 */
	public EqualOrSimilarPane(Collection<ImportedLocationModel> importedLocations,
			Collection<ParcelModel> parcels, Collection<ParcelModel> equalParcels, StopModel stop,
			LocationCapturingModel locationCapturingModel, ModelEnviroment modelEnviroment) {
		super(new SpringLayout());
		this.modelEnviroment = modelEnviroment;
		this.equalParcels = new HashSet<>(equalParcels);
		this.locationCapturingModel = locationCapturingModel;
		this.stop = stop;
		buildLayout();
		fillValues(importedLocations, parcels);
	}

	/**
	 * Appends both collections to the list models in their iteration order.
	 */
	private void fillValues(Collection<ImportedLocationModel> importedLocations, Collection<ParcelModel> parcels) {
		DefaultListModel listModel = (DefaultListModel) importedLocationList.getModel();
		for (ImportedLocationModel importedLocation : importedLocations) {
			listModel.addElement(importedLocation);
		}
		listModel = (DefaultListModel) parcelList.getModel();
		for (ParcelModel parcel : parcels) {
			listModel.addElement(parcel);
		}
	}

	/**
	 * SpringLayout lays out children row by row, so the three headers must come first and the two
	 * lists and the address block second; makeCompactGrid then arranges them into 2 rows and 3
	 * columns with 2-pixel offsets and gaps.
	 */
	private void buildLayout() {
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses")));
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcels")));
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.locationCapturing.selectedLocations")));

		// One listener serves both lists; it tells them apart by the event source.
		final EqualOrSimilarListSelectionListener listSelectionListener = new EqualOrSimilarListSelectionListener();
		// Both scroll panes are registered before unifyWidth runs, giving the two lists the same
		// width.
		final WidthUnifier widthUnifier = new WidthUnifier();

		final DefaultListModel importedLocationListModel = new DefaultListModel();
		importedLocationList = new JList(importedLocationListModel);
		importedLocationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		importedLocationList.addListSelectionListener(listSelectionListener);
		importedLocationList.setCellRenderer(new EqualsOrSimilarImportedLocationRenderer(importedLocationList
				.getCellRenderer()));
		JScrollPane scroll = new JScrollPane(importedLocationList);
		widthUnifier.add(scroll);
		add(scroll);

		final DefaultListModel parcelListModel = new DefaultListModel();
		parcelList = new JList(parcelListModel);
		parcelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		parcelList.addListSelectionListener(listSelectionListener);
		parcelList.setCellRenderer(new EqualsOrSimilarParcelRenderer(parcelList.getCellRenderer()));
		scroll = new JScrollPane(parcelList);
		widthUnifier.add(scroll);
		add(scroll);

		widthUnifier.unifyWidth();

		blockAdressPane = new BlockAdressPane(true, true, true, null, null, null, true, modelEnviroment
				.getAllCaller().getBaseCaller().getDefaultCountry());
		// The address block only displays the picked location; it is not edited here.
		blockAdressPane.setEditable(false);
		add(blockAdressPane);

		SpringUtilities.makeCompactGrid(this, 2, 3, 2, 2, 2, 2);
	}

	/**
	 * Builds a one-line address and skips blank parts except the comma and house number. Example:
	 * country with vehicle sign D, postcode 12345, city Town, blank district, street Main St,
	 * number 5, extension a gives "D 12345 Town, Main St 5a"; a district Old would add " - Old"
	 * after Town.
	 */
	private StringBuilder getStringRepresentation(Country country, String postcode, String city, String district,
			String street, String housenumber, String housenumberExtension) {
		StringBuilder sb = new StringBuilder();
		if (country != null) {
			sb.append(country.getVehicleSign()).append(" ");
		}
		if (!StringUtil.isBlank(postcode)) {
			sb.append(postcode).append(" ");
		}
		if (!StringUtil.isBlank(city)) {
			sb.append(city);
		}
		if (!StringUtil.isBlank(district)) {
			sb.append(" - ").append(district);
		}
		sb.append(", ");
		if (!StringUtil.isBlank(street)) {
			sb.append(street).append(" ");
		}
		sb.append(housenumber).append(StringUtil.nullToEmpty(housenumberExtension));
		return sb;
	}

	/**
	 * Returns null while nothing is selected in the address list.
	 */
	public ImportedLocationModel getSelectedImportedLocation() {
		return (ImportedLocationModel) importedLocationList.getSelectedValue();
	}

	public ParcelModel getSelectedParcel() {
		return (ParcelModel) parcelList.getSelectedValue();
	}

	/**
	 * Wraps the list's original renderer, replacing each imported location with its one-line
	 * address text.
	 */
	private class EqualsOrSimilarImportedLocationRenderer implements ListCellRenderer {

		private ListCellRenderer listCellRenderer;

		public EqualsOrSimilarImportedLocationRenderer(ListCellRenderer listCellRenderer) {
			this.listCellRenderer = listCellRenderer;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Object nValue = value;
			if (value != null) {
				ImportedLocationModel importedLocationModel = (ImportedLocationModel) value;

				Country country = importedLocationModel.getCountry();
				String postcode = importedLocationModel.getPostcode();
				String city = importedLocationModel.getCity();
				String district = importedLocationModel.getDistrict();
				String street = importedLocationModel.getStreet();
				String housenumber = StringUtil.nullToEmpty(importedLocationModel.getHousenumber());
				String housenumberExtension = importedLocationModel.getHousenumberExtension();
				StringBuilder sb = getStringRepresentation(country, postcode, city, district, street, housenumber,
						housenumberExtension);

				nValue = sb.toString();

			}
			Component component = listCellRenderer.getListCellRendererComponent(list, nValue, index, isSelected,
					cellHasFocus);
			// Every imported-address row is drawn in green, selected or not.
			component.setForeground(Color.GREEN);
			return component;
		}
	}

	/**
	 * Builds each parcel's address by walking street, postcode-district relation, postcode with
	 * its country, and district with its city; green is applied only to parcels in the equal set.
	 */
	private class EqualsOrSimilarParcelRenderer implements ListCellRenderer {

		private ListCellRenderer listCellRenderer;

		public EqualsOrSimilarParcelRenderer(ListCellRenderer listCellRenderer) {
			this.listCellRenderer = listCellRenderer;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Object nValue = value;
			boolean isEqual = false;
			if (value != null) {
				ParcelModel parcelModel = (ParcelModel) value;

				String housenumber = parcelModel.getHouseNumber();
				String housenumberExtension = parcelModel.getHouseNumberExtension();

				// These defaults stay in place wherever a link in the parcel's street chain is
				// missing.
				String street = "";
				String city = "";
				String district = "";
				String postcode = "";
				Country country = null;

				StreetModel streetModel = parcelModel.getStreet();
				if (streetModel != null) {
					street = streetModel.getName();
					PostcodeDistrictRelationModel postcodeDistrictRelation = streetModel
							.getPostcodeDistrictRelation();
					if (postcodeDistrictRelation != null) {
						PostcodeModel postcodeModel = postcodeDistrictRelation.getPostcode();
						if (postcodeModel != null) {
							postcode = postcodeModel.getName();
							country = postcodeModel.getCountry();
						}
						DistrictModel districtModel = postcodeDistrictRelation.getDistrict();
						if (districtModel != null) {
							district = districtModel.getName();
							CityModel cityModel = districtModel.getCity();
							if (cityModel != null) {
								city = cityModel.getName();
							}
						}
					}
				}

				// The StringBuilder itself is passed on; the delegate shows its text.
				nValue = getStringRepresentation(country, postcode, city, district, street, housenumber,
						housenumberExtension);

				isEqual = equalParcels.contains(parcelModel);

			}
			Component component = listCellRenderer.getListCellRendererComponent(list, nValue, index, isSelected,
					cellHasFocus);
			// Parcels outside the equal set keep the foreground the delegate chose.
			if (isEqual) {
				component.setForeground(Color.GREEN);
			}
			return component;
		}
	}

	/**
	 * Keeps at most one candidate selected across both lists, updates the address block and fits
	 * the map to the stop, the capturing and the candidate.
	 */
	private class EqualOrSimilarListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			ImmutablePoint selectedPoint = null;
			Object source = e.getSource();
			if (source == importedLocationList) {
				// clearing the other list fires an event with nothing selected
				if (importedLocationList.getSelectedValue() == null) {
					return;
				}
				// Clearing the parcel list fires its own event, which returns early because
				// nothing is selected there.
				parcelList.setSelectedIndices(new int[0]);
				ImportedLocationModel importedLocation = (ImportedLocationModel) importedLocationList
						.getSelectedValue();
				selected = LocationWrapperFactory.INSTANCE.createLocationWrapper(importedLocation);
				blockAdressPane.setLocation(selected, modelEnviroment);
				selectedPoint = importedLocation.getGeoLocation();
			} else if (source == parcelList) {
				if (parcelList.getSelectedValue() == null) {
					return;
				}
				importedLocationList.setSelectedIndices(new int[0]);
				ParcelModel parcel = (ParcelModel) parcelList.getSelectedValue();
				selected = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
				blockAdressPane.setLocation(selected, modelEnviroment);
				selectedPoint = parcel.getGeom();
			}
			// The marker always moves to the new pick's point, or is cleared when that point is
			// null.
			locationCapturingRenderer.setPoint(selectedPoint);
			// The stop must have a location with a geo point here; with the capturing's point and
			// the pick's point, the view is fitted using a margin of 10.
			final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop
					.getLocation());
			final List<Coordinate> list = new ArrayList<Coordinate>(Arrays.asList(locationWrapper.getGeoLocation()
					.getCoordinate(), locationCapturingModel.getGeoLocation().getCoordinate()));
			if (selectedPoint != null) {
				list.add(selectedPoint.getCoordinate());
			}
			navigatorPanel.center(list, 10);
		}
	}

	/**
	 * Must be set before the first selection, since the listener moves this marker.
	 */
	public void setLocationCapturingRenderer(DefaultSimplePointRenderer locationCapturingRenderer) {
		this.locationCapturingRenderer = locationCapturingRenderer;
	}

	/**
	 * Must be set before the first selection, since the listener recenters this map.
	 */
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}
}
