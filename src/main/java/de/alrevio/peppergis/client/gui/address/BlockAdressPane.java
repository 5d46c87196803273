/*
 * Builds a labelled two-column form for one address, optionally with a parcel import key and
 * longitude/latitude, and fills it from a parcel or a location wrapper. The constructors chain
 * down to one that adds label/field pairs in a fixed order through addSubBlock, then packs them
 * into a compact SpringLayout grid whose row count must match those pairs. setLocation sends
 * parcel wrappers to setParcel and copies other wrappers' fields directly. Both paths end in
 * setCoordinates, which writes WGS84 values into spinners or text fields. setEditable switches all
 * fields together.
 */
package de.alrevio.peppergis.client.gui.address;

import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.location.ParcelLocationWrapper;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public class BlockAdressPane extends JPanel {

	private static final long serialVersionUID = 2495249125873701500L;

	private CountryComboBox country;
	private JTextField postcode;
	private JTextField city;
	private JTextField district;

	private JTextField street;

	private JFormattedTextField housenumber;
	private JTextField housenumberExtension;

	/**
	 * Created only when the pane is built with a key row and null otherwise, so every use checks
	 * it first.
	 */
	private JTextField key;

	/**
	 * Longitude field, a JSpinner or a JTextField depending on the constructor flag, and null
	 * unless coordinates were requested; y below holds latitude the same way.
	 */
	private JComponent x;

	private JComponent y;

	/**
	 * 
	 * @param preselectedCountry
	 *            default selection of the country combo box
	 */
	public BlockAdressPane(boolean withKey, boolean withCountry,
			boolean withCoords, Country preselectedCountry) {
		// Uses no title and continues down the constructor chain below.
		this(withKey, withCountry, withCoords, null, preselectedCountry);
	}

	/**
	 * 
	 * @param preselectedCountry
	 *            default selection of the country combo box
	 */
	public BlockAdressPane(boolean withKey, boolean withCountry,
			boolean withCoords, String title, Country preselectedCountry) {
		// Passes null for both width unifiers, so labels and fields keep their own widths.
		this(withKey, withCountry, withCoords, title, null, null,
				preselectedCountry);
	}

	/**
	 * 
	 * @param unifierForLable
	 *            other panels/labels can get the same size
	 * @param widthUnifierForFields
	 *            other panels/fields can get the same size
	 * @param preselectedCountry
	 *            default selection of the country combo box
	 */
	public BlockAdressPane(boolean withKey, boolean withCountry,
			boolean withCoords, String title, WidthUnifier unifierForLable,
			WidthUnifier widthUnifierForFields, Country preselectedCountry) {
		// Defaults to spinners for the coordinates.
		this(withKey, withCountry, withCoords, title, unifierForLable,
				widthUnifierForFields, false, preselectedCountry);
	}

	/**
	 * 
	 * @param unifierForLable
	 *            other panels/labels can get the same size
	 * @param widthUnifierForFields
	 *            other panels/fields can get the same size
	 * @param coordsAsTextField
	 *            if true, JTextFields are used for the coordinates, if false
	 *            JSpinners
	 * @param preselectedCountry
	 *            default selection of the country combo box
	 */
	public BlockAdressPane(boolean withKey, boolean withCountry,
			boolean withCoords, String title, WidthUnifier unifierForLable,
			WidthUnifier widthUnifierForFields, boolean coordsAsTextField,
			Country preselectedCountry) {
		// SpringLayout is needed because makeCompactGrid at the end arranges the children added
		// here by their position.
		super(new SpringLayout());

		if (withKey) {
			// Added first, so the parcel id heads the grid when it is present.
			addSubBlock("messages.parcel.parcelId", key = new JTextField(20),
					unifierForLable, widthUnifierForFields);
		}

		// The country row is always added; withCountry only goes to the combo box, so the address
		// part of the grid stays at seven rows.
		addSubBlock("address.country",
				country = new CountryComboBox(withCountry, preselectedCountry),
				unifierForLable, widthUnifierForFields);

		addSubBlock("address.postcode", postcode = new JTextField(20),
				unifierForLable, widthUnifierForFields);

		addSubBlock("address.city", city = new JTextField(20), unifierForLable,
				widthUnifierForFields);

		addSubBlock("address.district", district = new JTextField(20),
				unifierForLable, widthUnifierForFields);

		addSubBlock("address.street", street = new JTextField(20),
				unifierForLable, widthUnifierForFields);

		// The "#" pattern formats numbers with no fraction digits and no grouping, so the field
		// shows whole numbers.
		addSubBlock(
				"address.housenumber",
				housenumber = new JFormattedTextField(new DecimalFormat("#")),
				unifierForLable, widthUnifierForFields);

		addSubBlock("address.housenumberExt",
				housenumberExtension = new JTextField(20), unifierForLable,
				widthUnifierForFields);

		if (withCoords) {
			if (coordsAsTextField) {
				x = new JTextField(20);
				y = new JTextField(20);
			} else {
				// Both spinners allow -180 to 180 in steps of 0.000001, which matches the six
				// digits used when coordinates are written as text.
				x = new JSpinner(new SpinnerNumberModel(0d, -180d, 180d, 0.000001));
				y = new JSpinner(new SpinnerNumberModel(0d, -180d, 180d, 0.000001));
			}
			addSubBlock("gis.coordinate.longitude", x, unifierForLable,
					widthUnifierForFields);
			addSubBlock("gis.coordinate.latitude", y, unifierForLable,
					widthUnifierForFields);
		}

		if (title != null) {
			setBorder(new TitledBorder(title));
		}

		// The row count must equal the number of addSubBlock calls. For example, withKey and
		// withCoords both true give 7 + 1 + 2 = 10 rows of label and field, which is 20 children.
		SpringUtilities.makeCompactGrid(this, 7 + (withKey ? 1 : 0)
				+ (withCoords ? 2 : 0), 2, 2, 2,// cols, init X,Y
				2, 2);// xPad,yPad
	}

	private void addSubBlock(String key, Component component,
			WidthUnifier unifierForLable, WidthUnifier widthUnifierForFields) {
		// Resolves the label text from the message key through the shared resolver and registers
		// label and field with their unifiers when these are given. It adds them label first,
		// which is what puts them in the grid's left and right columns.
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		if (unifierForLable != null) {
			unifierForLable.add(label);
		}
		add(label);
		if (widthUnifierForFields != null) {
			widthUnifierForFields.add(component);
		}
		add(component);
	}

	public void setEditable(boolean editable) {
		// Disabling the panel does not disable its children in Swing, so each field is then
		// switched on its own.
		setEnabled(editable);
		if (key != null) {
			key.setEditable(editable);
		}
		// The combo box is disabled, not made read-only.
		country.setEnabled(editable);
		postcode.setEditable(editable);
		city.setEditable(editable);
		district.setEditable(editable);
		street.setEditable(editable);

		housenumber.setEditable(editable);
		housenumberExtension.setEditable(editable);
		// JSpinner has no setEditable, so spinners are disabled. Text-field coordinates stay
		// enabled and only become read-only. Fields that were never created fail both instanceof
		// checks.
		if (x instanceof JSpinner) {
			x.setEnabled(editable);
		}
		if (y instanceof JSpinner) {
			y.setEnabled(editable);
		}
		if (x instanceof JTextComponent) {
			((JTextComponent) x).setEditable(editable);
		}
		if (y instanceof JTextComponent) {
			((JTextComponent) y).setEditable(editable);
		}
	}

	public void setParcel(ParcelModel parcel, ModelEnviroment modelEnviroment) {
		if (key != null) {
			// A parcel without an import key shows an empty field rather than null.
			String keyValue = StringUtil.nullToEmpty(parcel.getImportKey());
			key.setText(keyValue);
		}

		// Postcode, district and city are reached only through the street, then its
		// postcode-district relation, then the district. A missing link leaves the later values
		// null and their fields blank. These locals shadow the fields, which is why this. is used
		// below.
		StreetModel street = parcel.getStreet();

		PostcodeModel postcode = null;
		DistrictModel district = null;
		CityModel city = null;

		if (street != null) {
			PostcodeDistrictRelationModel pdr = street
					.getPostcodeDistrictRelation();
			if (pdr != null) {
				postcode = pdr.getPostcode();
				district = pdr.getDistrict();
				if (district != null) {
					city = district.getCity();
				}
			}
		}

		// With no postcode, the country selection is cleared to null.
		country.setSelectedItem(postcode != null ? postcode.getCountry() : null);

		this.postcode.setText(postcode != null ? postcode.getName() : "");

		this.city.setText(city != null ? city.getName() : "");
		this.district.setText(district != null ? district.getName() : "");
		this.street.setText(street != null ? street.getName() : "");

		housenumber.setText(parcel.getHouseNumber());
		housenumberExtension.setText(parcel.getHouseNumberExtension());

		ImmutablePoint geom = parcel.getGeom();
		
		setCoordinates(geom);
	}

	private void setCoordinates(ImmutablePoint geom) {
		// Does nothing unless both coordinate fields exist, that is, unless the pane was built
		// with coordinates.
		if (x != null && y != null) {
			// A missing geometry shows as 0, 0.
			Double x = 0d;
			Double y = 0d;
			if (geom != null) {
				// Converts to WGS84 before reading x as longitude and y as latitude.
				geom = geom.getTransformed(Wgs84Factory.INSTANCE);
				x = geom.getX();
				y = geom.getY();
			}

			if (this.x instanceof JSpinner) {
				((JSpinner) this.x).setValue(x);
			}

			if (this.y instanceof JSpinner) {
				((JSpinner) this.y).setValue(y);
			}

			// Text fields get the value formatted by StringUtil.roundDouble with six digits.
			if (this.x instanceof JTextComponent) {
				String xString = StringUtil.roundDouble(x, 6, false);
				((JTextComponent) this.x).setText(xString);
			}
			if (this.y instanceof JTextComponent) {
				String yString = StringUtil.roundDouble(y, 6, false);
				((JTextComponent) this.y).setText(yString);
			}
		}
	}
	
	public void setLocation(LocationWrapper locationWrapper,
			ModelEnviroment modelEnviroment) {

		// Parcel wrappers go through setParcel, so the import key and address come from the parcel
		// model itself.
		if (locationWrapper instanceof ParcelLocationWrapper) {
			ParcelLocationWrapper parcelLocationWrapper = (ParcelLocationWrapper) locationWrapper;

			ParcelModel parcel = parcelLocationWrapper.getParcel();

			setParcel(parcel, modelEnviroment);
		} else {
			// Other locations carry no parcel key, so the field is cleared.
			if (key != null) {
				key.setText("");
			}

			country.setSelectedItem(locationWrapper.getCountry());

			postcode.setText(locationWrapper.getPostcode());

			city.setText(locationWrapper.getCity());
			district.setText(locationWrapper.getDistrict());
			street.setText(locationWrapper.getStreet());

			// Only the house number goes through nullToEmpty here; the other values go to setText
			// as they are returned.
			housenumber.setText(StringUtil.nullToEmpty(locationWrapper
					.getHousenumber()));
			housenumberExtension.setText(locationWrapper.getHousenumberExtension());

			setCoordinates(locationWrapper.getGeoLocation());
		}
	}

	public void setLocation(ParcelModel location,
			ModelEnviroment modelEnviroment) {
		// Wraps the parcel through the factory and reuses the wrapper overload, so the form is
		// filled the same way as for any location wrapper.
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(location);
		setLocation(locationWrapper, modelEnviroment);
	}
}
