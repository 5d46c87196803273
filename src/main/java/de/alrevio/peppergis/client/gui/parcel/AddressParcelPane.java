/*
 * Swing form for entering, showing and looking up a single address parcel, with an optional map
 * that marks its WGS84 point. The constructor builds a label/field grid and, for each entry of
 * getFields, adds the map, then wires listeners only when the form is editable. fillValues copies
 * a ParcelModel into the fields and clear empties them; both feed centerCoord, which moves the map
 * marker. createParcel validates the fields and passes them to the import caller, while the action
 * from createSearchingAction looks parcels up by import key or address and hands them to the
 * fireSearching hook.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.communication.StreetSearchCaller;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.PostcodeAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AddressParcelPane extends JPanel {

	private static final long serialVersionUID = 1670696393712932896L;

	private JTextField importKey;

	private CountryComboBox country;

	private PostcodeAutoCompleteComboBox postcode;

	private JTextField city;

	private JTextField district;

	private JTextField street;

	private JTextField housenumber;

	private JTextField housenumberExtension;

	private JFormattedTextField x;

	private JFormattedTextField y;

	private EnumComboBox<ParcelType> type;

	/**
	 * Map view and its point marker; both stay null unless getFields contains MAP, and centerCoord
	 * then does nothing.
	 */
	private DefaultNavigatorPanel navigatorPanel;

	private DefaultSimplePointRenderer geomRenderer;

	private ModelEnviroment modelEnviroment;

	/**
	 * Fields are added as label/field pairs, so every row of the grid built below is one label and
	 * one input. The constraints string places the grid inside this BorderLayout panel, and
	 * enabled decides both the listeners and the editability.
	 */
	public AddressParcelPane(ModelEnviroment modelEnviroment, String constraints, boolean enabled) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;

		JPanel pane = new JPanel(new SpringLayout());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DataManagerFilters.IDFields.PARCEL)));
		pane.add(importKey = new JTextField());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.country") + "*"));
		pane.add(country = new CountryComboBox(this.modelEnviroment.getPostcodeCache().getUsedCountry(), false, null));
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode") + "*"));
		pane.add(postcode = new PostcodeAutoCompleteComboBox(this.modelEnviroment, true, false));
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city") + "*"));
		pane.add(city = new JTextField());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.district")));
		pane.add(district = new JTextField());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") + "*"));
		pane.add(street = new JTextField());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumber")));
		pane.add(housenumber = new JTextField());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumberExtension")));
		pane.add(housenumberExtension = new JTextField());

		// One formatter, bounded to -180..180, is shared by the X and Y fields.
		NumberFormatter nf = new NumberFormatter(ModelEnviroment.getMessageResolver().getNumberFormat());
		nf.setMinimum(new Integer(-180));
		nf.setMaximum(new Integer(180));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X")));
		pane.add(x = new JFormattedTextField(nf));
		// X and Y start disabled and are never re-enabled here, so only fillValues and clear set
		// their values.
		x.setEnabled(false);
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.Y")));
		pane.add(y = new JFormattedTextField(nf));
		y.setEnabled(false);
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(ParcelType.class)));
		pane.add(type = new EnumComboBox<>(ParcelType.class, false));

		// Eleven label/field pairs give 22 components, so the grid is 11 rows by 2 columns with
		// 5-pixel insets and gaps.
		SpringUtilities.makeCompactGrid(pane, pane.getComponentCount() / 2, 2, 5, 5, 5, 5);
		add(pane, constraints);

		// The map goes into CENTER, while the grid sits wherever the constraints argument puts it.
		this.getFields().forEach(o -> {
			switch (o) {
			case MAP:
				navigatorPanel = new DefaultNavigatorPanel(pane);
				geomRenderer = new DefaultSimplePointRenderer(Color.GREEN);
				navigatorPanel.addRenderer(geomRenderer);
				add(navigatorPanel, BorderLayout.CENTER);
			default:
				break;
			}
		});

		if (enabled) {
			// Keeps the postcode box restricted to the chosen country; only the SELECTED half of a
			// change is acted on, so the deselection event of the old country is ignored.
			country.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED)
						postcode.setCountry(country.getSelectedItem());
				}
			});
			x.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					centerCoord();
				}
			});
			y.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					centerCoord();
				}
			});
			// Clearing first makes the following selection of Germany a real change, so the
			// listener registered above can pass it on to the postcode box.
			country.setSelectedValue(null);
			country.setSelectedValue(Country.GERMANY);
		}
		// A new form defaults to REAL, while createParcel falls back to VIRTUAL only when nothing
		// is selected.
		type.setSelectedValue(ParcelType.REAL);
		
		setEnabled(enabled);
		// Recenters the map on the current coordinates whenever the pane's hierarchy changes, for
		// example when it is added to a window or shown.
		addHierarchyListener(new HierarchyListener() {
			
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				centerCoord();
			}
		});
	}

	/**
	 * Overridable list of optional parts; the default asks for the map, and a subclass returning a
	 * list without MAP gets a form without it.
	 */
	protected List<CsvGeoCodingField> getFields() {
		return CollectionUtil.buildArrayList(CsvGeoCodingField.MAP);
	}

	/**
	 * Fills all fields, including the parcel's import key.
	 */
	public void fillValues(ParcelModel parcel) {
		this.fillValues(parcel, true);
	}

	/**
	 * When no location wrapper can be built for the parcel, the form is cleared instead.
	 * withImportKey false leaves the key empty, as when the fields serve as a template for a new
	 * parcel.
	 */
	public void fillValues(ParcelModel parcel, boolean withImportKey) {
		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
		if(wrapper == null){
			clear();
			return;
		}
			
		if (withImportKey)
			importKey.setText(parcel.getImportKey());
		else
			importKey.setText("");
			
		// The postcode comes from the street's postcode-district relation; any missing link in
		// that chain yields a null postcode.
		StreetModel sm = parcel.getStreet();
		PostcodeDistrictRelationModel pdrm = sm == null ? null : sm.getPostcodeDistrictRelation();
		PostcodeModel pm = pdrm == null ? null : pdrm.getPostcode();

		// A parcel without country is shown as Germany. The postcode box is told only when the
		// country actually changes and the form is editable.
		Country c = wrapper.getCountry();
		c = c == null ? Country.GERMANY : c;
		if (!c.equals(country.getSelectedItem())) {
			country.setSelectedValue(c);
			if (super.isEnabled())
				postcode.setCountry(c);
		}

		// On a read-only form the postcode list is reduced to just this parcel's postcode, so the
		// selection below has an item to show.
		if(!super.isEnabled()){
			postcode.removeAllItems();
			postcode.addItem(pm);
		}
		
		postcode.setSelectedItem(pm);
		city.setText(wrapper.getCity());
		district.setText(wrapper.getDistrict());
		street.setText(wrapper.getStreet());
		housenumber.setText(wrapper.getHousenumber());
		housenumberExtension.setText(wrapper.getHousenumberExtension());

		// A parcel with a null point is shown at longitude 0, latitude 0; any other point is first
		// transformed to WGS84 so X and Y hold degrees.
		ImmutablePoint nullGeom = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0));
		ImmutablePoint geom = GeoUtil.isNullPoint(parcel.getGeom()) ? nullGeom : parcel.getGeom().getTransformed(Wgs84Factory.INSTANCE);
		x.setValue(geom.getX());
		y.setValue(geom.getY());

		type.setSelectedValue(parcel.getType());
		
		centerCoord();
	}

	/**
	 * Resets every field; setting X and Y to null makes centerCoord leave the map untouched until
	 * new coordinates arrive.
	 */
	public void clear() {
		importKey.setText("");
		country.setSelectedValue(null);
		postcode.setSelectedItem(null);
		district.setText("");
		street.setText("");
		city.setText("");
		housenumber.setText("");
		housenumberExtension.setText("");
		x.setValue(null);
		y.setValue(null);
		type.setSelectedValue(null);
	}

	/**
	 * Puts the marker on the X/Y coordinate and centers the map there. It returns early when the
	 * map was not built or either value is empty.
	 */
	private void centerCoord() {
		if (geomRenderer == null || navigatorPanel == null)
			return;

		Object cx = x.getValue();
		Object cy = y.getValue();
		if (cx == null || cy == null)
			return;

		// The values are cast to double, so the fields must hold Double values such as those set
		// by fillValues.
		Coordinate c = Wgs84Factory.INSTANCE.createCoordinate((double) cx, (double) cy);
		geomRenderer.setPoint(ImmutableGeoObjectFactory.createImmutablePoint(c));
		navigatorPanel.center(c);
	}

	/**
	 * Text fields are made read-only rather than disabled so their contents stay readable, while
	 * the combo boxes are disabled outright.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		importKey.setEditable(enabled);
		country.setEnabled(enabled);
		postcode.setEnabled(enabled);
		district.setEditable(enabled);
		street.setEditable(enabled);
		city.setEditable(enabled);
		housenumber.setEditable(enabled);
		housenumberExtension.setEditable(enabled);
		x.setEditable(enabled);
		y.setEditable(enabled);
		type.setEnabled(enabled);
	}

	/**
	 * Returns null after showing a warning when the import key already exists, a required field
	 * is empty or the coordinates are not valid. Otherwise it returns whatever the import call
	 * returns.
	 */
	public ParcelModel createParcel() {
		// A non-blank import key must not already belong to a stored parcel; a blank key skips
		// this lookup.
		String ik = importKey.getText();

		if (!StringUtil.isBlank(ik)) {
			StreetNetCaller streetNetCaller = modelEnviroment.getAllCaller().getStreetNetCaller();
			ParcelModel found = streetNetCaller.fetchParcelByImportKey(ik);
			if (found != null) {
				JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.moreId"), "", JOptionPane.WARNING_MESSAGE);
				return null;
			}
		}

		Country country = this.country.getSelectedItem();
		PostcodeModel postcode = this.postcode.getSelectedItem();
		String city = this.city.getText();
		String street = this.street.getText();
		String hn = housenumber.getText();

		// Country, postcode, city, street and house number are required for creating; the warning
		// lists all five regardless of which one is missing.
		if (country == null || postcode == null || StringUtil.isBlank(city) || StringUtil.isBlank(street) || StringUtil.isBlank(hn)) {

			String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.warn.fillInComplete") + " - ";
			s = s + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.country");
			s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode");
			s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city");
			s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street");
			s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumber");

			JOptionPane.showMessageDialog(this, s, "", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// Empty coordinates, as on a pane never filled, give no coordinate and count as not valid.
		Coordinate c = x.getValue() == null || y.getValue() == null ? null : Wgs84Factory.INSTANCE.createCoordinate((double) x.getValue(), (double) y.getValue());

		if (GeoUtil.isNullCoordinate(c)) {
			JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("errors.import.coordsNotValid"), "",
					JOptionPane.WARNING_MESSAGE);
			return null;
		}

		String district = this.district.getText();
		String extension = housenumberExtension.getText();
		ParcelType type = this.type.getSelectedValue();
		// With no type selected the parcel is imported as VIRTUAL.
		type = type == null ? ParcelType.VIRTUAL : type;

		ImportCaller importCaller = modelEnviroment.getAllCaller().getImportCaller();
		// Only the postcode's name is sent, together with the checked fields and the WGS84
		// coordinate.
		return importCaller.importSingleParcel(ik, country, postcode.getName(), city, district, street, hn, extension, c, type);
	}

	/**
	 * A non-blank import key takes priority: the search then looks only for that key and ignores
	 * the address fields. Otherwise country, postcode, city and street are required, while house
	 * number, district and extension are optional here, unlike in createParcel.
	 */
	public Action createSearchingAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {

			private static final long serialVersionUID = -5388008306855563283L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String key = importKey.getText();
				if (!StringUtil.isBlank(key)) {
					ParcelModel pm = modelEnviroment.getAllCaller().getStreetNetCaller().fetchParcelByImportKey(key);
					if (pm == null) {
						JOptionPane.showMessageDialog(AddressParcelPane.this, ModelEnviroment.getMessageResolver()
								.resolveMessage("errors.import.parcel_key_not_exit", key));
					} else {
						// A found key is reported as a one-element list through the same hook as
						// address results.
						fireSearching(CollectionUtil.buildArrayList(pm));
					}
					return;
				}

				Country country = AddressParcelPane.this.country.getSelectedItem();
				PostcodeModel postcode = AddressParcelPane.this.postcode.getSelectedItem();
				String city = AddressParcelPane.this.city.getText();
				String street = AddressParcelPane.this.street.getText();

				if (country == null || postcode == null || StringUtil.isBlank(city) || StringUtil.isBlank(street)) {
					String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.warn.fillInComplete") + " - ";
					s = s + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.country");
					s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode");
					s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.city");
					s = s + ", " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street");

					JOptionPane.showMessageDialog(AddressParcelPane.this, s, "", JOptionPane.WARNING_MESSAGE);
					return;
				}

				String hn = AddressParcelPane.this.housenumber.getText();
				String district = AddressParcelPane.this.district.getText();
				String extension = housenumberExtension.getText();

				StreetSearchCaller sc = modelEnviroment.getAllCaller().getStreetSearchCaller();
				String postcodeName = postcode == null ? null : postcode.getName();
				// Each result pairs a parcel with a number; only the parcel is used below.
				List<Tupel<ParcelModel, Double>> result = sc.searchParcelsInternal(country, postcodeName, city, district, street, hn, extension, null);

				if (result.isEmpty()) {
					JOptionPane.showMessageDialog(AddressParcelPane.this, ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.search.noresult"));
				} else {
					ParcelType type = AddressParcelPane.this.type.getSelectedValue();
					// Only parcels whose type equals the selected one are kept, so with no type
					// selected only parcels without a type pass. The rest are ordered by import
					// key, and the list may end up empty even though the search found results.
					List<ParcelModel> ps = result.stream().map(o -> o.getElement1()).filter(o -> o.getType() == type)
							.sorted(new StringComparator<ParcelModel>(true) {
								@Override
								protected String getString(ParcelModel o) {
									return o.getImportKey();
								}
							}).collect(Collectors.toList());

					fireSearching(ps);
				}
			}
		};
	}

	/**
	 * Hook that receives search results; it does nothing here, so a subclass must override it to
	 * use the results.
	 */
	protected void fireSearching(List<ParcelModel> parcels) {

	}
}
