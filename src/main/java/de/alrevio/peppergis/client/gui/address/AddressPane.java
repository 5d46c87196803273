/*
 * Builds a form that enters or displays an address: country, postcode, city, district, street,
 * house number and extension. Every constructor leads into the five-argument one, which stores
 * markForSave, lays out the fields as a three-row DEFAULT grid or a two-column BOX grid, and adds
 * a titled border when a title is given. Values go in through setLocation, setParcel or
 * clearValues and come out through the getters or getLocationSearchDto. addActionListener connects
 * Enter in every field to one listener.
 */
package de.alrevio.peppergis.client.gui.address;

import de.alrevio.peppergis.client.gui.NumberDocumentFilter;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.ralsarix.util.StringUtil;

/**
 * Eine Swing-Componente zur Erfassung/Anzeige einer Adresse
 * 
 */
public class AddressPane extends JPanel {

	private static final long serialVersionUID = 6253980701290280109L;

	/**
	 * Built with true and the preselected country; resetting selects index 0.
	 */
	private CountryComboBox country;

	private JTextField postcode;

	private JTextField city;

	private JTextField district;

	private JTextField street;

	private JTextField housenumber;

	private JTextField housenumberExtension;

	/** Pflichtfelder kenntlich machen. */
	private boolean markForSave;

	public enum LayoutType {
		/** Alle Componenten horizontal ausrichten. */
		DEFAULT,
		/** Beschriftungen und Felder in zwei Spalten untereinander. */
		BOX
	}

	public AddressPane(boolean countryEmpty, String title, boolean markForSave, Country preselectedCountry,
			LayoutType layoutType) {
		// SpringLayout is needed because both layouts finish with SpringUtilities.makeCompactGrid
		// on this panel.
		super(new SpringLayout());
		// markForSave must be set before buildLayout, which reads it for the label texts.
		this.markForSave = markForSave;
		buildLayout(countryEmpty, preselectedCountry, layoutType);
		// A null or blank title leaves the panel without a border.
		if (!StringUtil.isBlank(title)) {
			setBorder(new TitledBorder(title));
		}
	}

	public AddressPane(boolean countryEmpty, String title, boolean markForSave, Country preselectedCountry) {
		this(countryEmpty, title, markForSave, preselectedCountry, LayoutType.DEFAULT);
	}

	public AddressPane(boolean countryEmpty, boolean markForSave, Country preselectedCountry, LayoutType layoutType) {
		this(countryEmpty, null, markForSave, preselectedCountry, layoutType);
	}

	public AddressPane(boolean countryEmpty, boolean markForSave, Country preselectedCountry) {
		this(countryEmpty, null, markForSave, preselectedCountry);
	}

	public AddressPane(Country preselectedCountry) {
		this(false, false, preselectedCountry);
	}

	public AddressPane(String title, Country preselectedCountry) {
		this(false,title, false, preselectedCountry);
	}

	public AddressPane(Country preselectedCountry, LayoutType layoutType) {
		this(false, false, preselectedCountry, layoutType);
	}

	private void buildLayout(boolean countryEmpty, Country preselectedCountry, LayoutType layoutType) {
		// Street, house number, postcode and city labels get a trailing "*" when markForSave is
		// set; district, extension and country labels never do.
		JLabel streetLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("address.street") + (markForSave ? "*" : ""));
		street = new JTextField(20);
		JLabel houseNumberLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber")
				+ (markForSave ? "*" : ""));
		housenumber = new JTextField(20);
		JLabel houseNumberExtensionLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt"));
		housenumberExtension = new JTextField(20);
		JLabel postcodeLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("address.postcode") + (markForSave ? "*" : ""));
		postcode = new JTextField(20);
		JLabel cityLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("address.city") + (markForSave ? "*" : ""));
		city = new JTextField(20);
		JLabel districtLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district"));
		district = new JTextField(20);
		JLabel countryLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country"));
		country = new CountryComboBox(true, preselectedCountry);

		// layoutType must not be null, since switching on a null enum throws NullPointerException;
		// constructors without it pass DEFAULT.
		switch (layoutType) {
		case DEFAULT:
			createDefaultLayout(countryLabel, postcodeLabel, districtLabel, cityLabel, streetLabel, houseNumberLabel,
					houseNumberExtensionLabel);
			break;
		case BOX:
			createBoxLayout(countryLabel, postcodeLabel, cityLabel, districtLabel, streetLabel, houseNumberLabel,
					houseNumberExtensionLabel);
			break;
		}

		// House number edits pass through NumberDocumentFilter; the instanceof check skips the
		// filter if the field's document is not a PlainDocument.
		Document document = housenumber.getDocument();
		if (document instanceof PlainDocument) {
			PlainDocument plainDoc = (PlainDocument) document;
			plainDoc.setDocumentFilter(new NumberDocumentFilter());
		}
	}

	/**
	 * Seven label and field pairs, added row by row, fill a 7 x 2 grid exactly; makeCompactGrid
	 * needs the component count to equal rows times columns, so a new field also needs a new row.
	 */
	private void createBoxLayout(JLabel countryLabel, JLabel postcodeLabel, JLabel cityLabel, JLabel districtLabel,
			JLabel streetLabel, JLabel houseNumberLabel, JLabel houseNumberExtensionLabel) {
		add(countryLabel);
		add(country);
		add(postcodeLabel);
		add(postcode);
		add(cityLabel);
		add(city);
		add(districtLabel);
		add(district);
		add(streetLabel);
		add(street);
		add(houseNumberLabel);
		add(housenumber);
		add(houseNumberExtensionLabel);
		add(housenumberExtension);

		SpringUtilities.makeCompactGrid(this, 7, 2, 5, 5, 5, 5);
	}

	/**
	 * Fills a 3 x 4 grid of twelve cells: street and house number in the first row, postcode with
	 * city and then district in the second, and country plus two empty cells in the third. The
	 * house number with its extension, and the postcode with the city label and field, sit in
	 * nested one-row SpringLayout panels, so each group counts as one cell.
	 */
	private void createDefaultLayout(JLabel countryLabel, JLabel postcodeLabel, JLabel districtLabel, JLabel cityLabel,
			JLabel streetLabel, JLabel houseNumberLabel, JLabel houseNumberExtensionLabel) {
		add(streetLabel);
		add(street);
		// Column widths set here replace the 20 columns given at creation and apply only to this
		// layout.
		street.setColumns(30);

		add(houseNumberLabel);
		JPanel housenumberPane = new JPanel(new SpringLayout());
		housenumber.setColumns(3);
		housenumberPane.add(housenumber);
		housenumberPane.add(houseNumberExtensionLabel);
		housenumberPane.add(housenumberExtension);
		housenumberExtension.setColumns(2);
		SpringUtilities.makeCompactGrid(housenumberPane, 1, 3, 0, 0, 10, 2);
		add(housenumberPane);

		add(postcodeLabel);
		JPanel cityPane = new JPanel(new SpringLayout());
		cityPane.add(postcode);
		postcode.setColumns(5);
		cityPane.add(cityLabel);
		cityPane.add(city);
		city.setColumns(30);
		SpringUtilities.makeCompactGrid(cityPane, 1, 3, 0, 0, 10, 2);
		add(cityPane);

		add(districtLabel);
		add(district);
		district.setColumns(10);

		add(countryLabel);
		JPanel countryPanel = new JPanel(new BorderLayout());
		// BorderLayout.WEST keeps the combo box at its preferred width instead of stretching it
		// across the cell.
		countryPanel.add(country, BorderLayout.WEST);
		add(countryPanel);
		add(new JLabel());// Dummy nur Abstand
		add(new JLabel());// Dummy nur Abstand

		// The two empty labels pad the third row to four cells so the count matches 3 x 4.
		SpringUtilities.makeCompactGrid(this, 3, 4, 5, 5, 10, 2);
	}

	/**
	 * Each getter returns the field text as it currently stands, an empty string for an empty
	 * field.
	 */
	public String getCity() {
		return city.getText();
	}

	public Country getCountry() {
		return country.getSelectedItem();
	}

	public String getDistrict() {
		return district.getText();
	}

	public String getHousenumber() {
		return housenumber.getText();
	}

	public String getHousenumberExtension() {
		return housenumberExtension.getText();
	}

	public String getPostcode() {
		return postcode.getText();
	}

	public String getStreet() {
		return street.getText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Text fields become read-only rather than disabled, while the country box is disabled.
		super.setEnabled(enabled);
		city.setEditable(enabled);
		country.setEnabled(enabled);
		district.setEditable(enabled);
		housenumber.setEditable(enabled);
		housenumberExtension.setEditable(enabled);
		postcode.setEditable(enabled);
		street.setEditable(enabled);
	}

	public void setParcel(ParcelModel parcel) {
		// The parcel is converted into a LocationWrapper first, so it fills the fields exactly as
		// setLocation does.
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
		setLocation(locationWrapper);
	}

	public void clearValues() {
		// Index 0 is the first entry of the country box; setLocation(null) performs the same
		// reset.
		country.setSelectedIndex(0);
		postcode.setText("");
		city.setText("");
		district.setText("");
		street.setText("");
		housenumber.setText("");
		housenumberExtension.setText("");
	}

	public LocationSearchDto getLocationSearchDto() {
		// Values are passed in the order country, postcode, city, district, street, house number,
		// extension.
		return new LocationSearchDto(getCountry(), getPostcode(), getCity(), getDistrict(), getStreet(), getHousenumber(),
				getHousenumberExtension());
	}

	public void addActionListener(final ActionListener actionListener) {
		// Text fields fire their action on Enter themselves and the combo box does not, so a key
		// listener sends an ActionEvent with the box as source, id 0 and no command when Enter is
		// released.
		country.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					actionListener.actionPerformed(new ActionEvent(country, 0, null));
				}
			}
		});
		postcode.addActionListener(actionListener);
		city.addActionListener(actionListener);
		district.addActionListener(actionListener);
		street.addActionListener(actionListener);
		housenumber.addActionListener(actionListener);
		housenumberExtension.addActionListener(actionListener);
	}

	/**
	 * Overloads Component.setLocation with a LocationWrapper argument; null clears every field,
	 * and otherwise null parts are shown as empty text.
	 */
	public void setLocation(LocationWrapper locationWrapper) {
		if (locationWrapper == null) {
			city.setText("");
			country.setSelectedIndex(0);
			district.setText("");
			housenumber.setText("");
			housenumberExtension.setText("");
			postcode.setText("");
			street.setText("");
		} else {
			city.setText(StringUtil.nullToEmpty(locationWrapper.getCity()));
			country.setSelectedItem(locationWrapper.getCountry());
			district.setText(StringUtil.nullToEmpty(locationWrapper.getDistrict()));
			// The house number is not a String, so it is shown through toString, with null shown
			// as empty.
			housenumber.setText(locationWrapper.getHousenumber() == null ? ""
					: locationWrapper.getHousenumber().toString());
			housenumberExtension.setText(StringUtil.nullToEmpty(locationWrapper.getHousenumberExtension()));
			postcode.setText(StringUtil.nullToEmpty(locationWrapper.getPostcode()));
			street.setText(StringUtil.nullToEmpty(locationWrapper.getStreet()));
		}
	}
}
