/*
 * Shows a list of candidate parcels for a stop as one-line addresses, colouring in green those
 * that belong to the given equal set, and shows the picked parcel in a read-only address pane.
 * Selecting a list entry moves the capture renderer's point to that parcel and recentres the map
 * on the stop, the captured location and that parcel. The constructor must build the layout before
 * filling the list, because filling reads the model the layout creates. The map renderer and
 * navigator must be set through their setters before the first selection, since the listener uses
 * both directly.
 */
package de.alrevio.peppergis.client.gui.stop.locationcapturing.overwrite;

import de.alrevio.peppergis.client.gui.address.BlockAdressPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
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

	private JList parcelList;
	private BlockAdressPane blockAdressPane;

	/**
	 * Wrapper for the last parcel picked in the list, as handed to the address pane.
	 */
	private LocationWrapper selected;

	private ModelEnviroment modelEnviroment;
	private Set<ParcelModel> equalParcels;

	private DefaultSimplePointRenderer locationCapturingRenderer;
	private NavigatorPanel navigatorPanel;
	private StopModel stop;
	private LocationCapturingModel locationCapturingModel;

	public EqualOrSimilarPane(Collection<ParcelModel> parcels, Collection<ParcelModel> equalParcels, StopModel stop, LocationCapturingModel locationCapturingModel, ModelEnviroment modelEnviroment) {
		super(new SpringLayout());
		this.modelEnviroment = modelEnviroment;
		// Copied into a HashSet so the renderer can test membership by ParcelModel equality, and
		// later changes to the caller's collection do not change the colouring.
		this.equalParcels = new HashSet<>(equalParcels);
		this.locationCapturingModel = locationCapturingModel;
		this.stop = stop;
		// Order matters: fillValues reads parcelList, which only exists once buildLayout has run.
		buildLayout();
		fillValues(parcels);
	}

	private void fillValues(Collection<ParcelModel> parcels) {
		// The cast holds because buildLayout creates parcelList with a DefaultListModel.
		DefaultListModel defaultListModel = (DefaultListModel) parcelList.getModel();
		for(ParcelModel parcel : parcels) {
			defaultListModel.addElement(parcel);
		}
	}

	private void buildLayout() {
		// These three labels fill the first row of the 2 x 3 grid laid out at the end of this
		// method.
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses")));
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcels")));
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.locationCapturing.selectedLocations")));

		EqualOrSimilarListSelectionListener listSelectionListener = new EqualOrSimilarListSelectionListener();
		WidthUnifier widthUnifier = new WidthUnifier();

		parcelList = new JList(new DefaultListModel());
		parcelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		parcelList.addListSelectionListener(listSelectionListener);
		// Wraps the list's existing renderer, so the look-and-feel's cell appearance and selection
		// colours stay and only the text and, for equal parcels, the foreground change.
		parcelList.setCellRenderer(new EqualsOrSimilarParcelRenderer(parcelList.getCellRenderer()));
		JScrollPane scroll = new JScrollPane(parcelList);
		widthUnifier.add(scroll);
		// Empty filler under the addresses label, so the 2 x 3 grid has a component in every cell
		// and the parcel list and address pane sit under their own labels.
		add(new JLabel());
		add(scroll);
		widthUnifier.unifyWidth();

		// Shows addresses in the default country reported by the base caller; it is made read-only
		// so it only displays the selected parcel.
		blockAdressPane = new BlockAdressPane(true, true, true, null, null, null, true,
				modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		blockAdressPane.setEditable(false);

		add(blockAdressPane);

		// Lays out exactly six children (three labels, filler, scroll pane, address pane) as 2
		// rows by 3 columns with 2 pixels of initial offset and padding; adding or removing a
		// child breaks this count.
		SpringUtilities.makeCompactGrid(this, 2, 3, 2, 2, 2, 2);
	}

	/**
	 * Builds the cell text; blank parts are skipped, but ", " and the house number are always
	 * appended. Example: vehicle sign "D", postcode "12345", city "Town", district "North", street
	 * "Main St", number "5", extension "a" gives "D 12345 Town - North, Main St 5a".
	 */
	private StringBuilder getStringRepresentation(Country country,
	                                              String postcode, String city, String district, String street,
	                                              String housenumber, String housenumberExtension) {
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
	 * Returns null while no entry is selected.
	 */
	public ParcelModel getSelectedParcel() {
		return (ParcelModel) parcelList.getSelectedValue();
	}

	private class EqualsOrSimilarParcelRenderer implements ListCellRenderer {

		private ListCellRenderer listCellRenderer;

		public EqualsOrSimilarParcelRenderer(ListCellRenderer listCellRenderer) {
			this.listCellRenderer = listCellRenderer;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
		                                              int index, boolean isSelected, boolean cellHasFocus) {
			// A null value is passed to the wrapped renderer unchanged and never coloured.
			Object displayValue = value;
			boolean isEqual = false;
			if (value != null) {
				ParcelModel parcelModel = (ParcelModel) value;
				String housenumber = parcelModel.getHouseNumber();
				String housenumberExtension = parcelModel.getHouseNumberExtension();
				String street = "";
				String city = "";
				String district = "";
				String postcode = "";
				Country country = null;
				// Walks street, then postcode-district relation, then postcode (giving country)
				// and district (giving city); any missing link leaves its fields as empty strings
				// or a null country.
				StreetModel streetModel = parcelModel.getStreet();
				if (streetModel != null) {
					street = streetModel.getName();
					PostcodeDistrictRelationModel postcodeDistrictRelation = streetModel.getPostcodeDistrictRelation();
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
				displayValue = getStringRepresentation(country, postcode, city, district, street,
						housenumber, housenumberExtension);
				// Marks the parcel green when it is in the set of equal parcels given to the
				// constructor.
				isEqual = equalParcels.contains(parcelModel);
			}
			// The wrapped renderer receives the StringBuilder and shows its text; the colour is
			// set afterwards so it overrides the renderer's own foreground, even for a selected
			// cell.
			Component component = listCellRenderer.getListCellRendererComponent(list, displayValue, index, isSelected, cellHasFocus);
			if(isEqual) {
				component.setForeground(Color.GREEN);
			}
			return component;
		}

	}

	public void setLocationCapturingRenderer(DefaultSimplePointRenderer locationCapturingRenderer) {
		this.locationCapturingRenderer = locationCapturingRenderer;
	}

	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;
	}

	private class EqualOrSimilarListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			ImmutablePoint selectedPoint = null;
			Object source = e.getSource();
			// Only selections from the parcel list update the address pane and point; any other
			// source leaves selectedPoint null.
			if(source == parcelList) {
				ParcelModel parcel = (ParcelModel) parcelList.getSelectedValue();
				selected = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
				blockAdressPane.setLocation(selected, modelEnviroment);
				selectedPoint = parcel.getGeom();
			}
			// A null point clears the marker drawn by the capture renderer.
			locationCapturingRenderer.setPoint(selectedPoint);

			// Recentres on the stop's own parcel and the captured location, plus the selected
			// parcel's point when there is one, so all of them are in view.
			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
			List<Coordinate> list = new ArrayList<>(Arrays.asList(locationWrapper.getGeoLocation().getCoordinate(),
					locationCapturingModel.getGeoLocation().getCoordinate()));
			if(selectedPoint != null) {
				list.add(selectedPoint.getCoordinate());
			}
			navigatorPanel.center(list, 10);

		}

	}

}
