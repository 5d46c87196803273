package de.alrevio.peppergis.importer;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.NominatimLocationQualifierDescriptorDto;
import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.location.GeomEditorMapPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.StringUtil;

/**
 * Base of the import editors: a table of imported addresses on top (createTopPanel of the
 * subclass), the address of the selected row on the left and a coordinate editor map on the
 * right. Geocoding fills the address, the coordinate and the matching; a coordinate committed on
 * the map, or pasted, counts as a full match. "Take" hands the values to the subclass (store).
 */
public abstract class AbstractImportEditorPane extends AbstractLocationEditorPane {

	private static final long serialVersionUID = 4395571869402716823L;

	// NULL wird vor allen anderen Werten einsortiert
	protected static final Comparator<Object> FILTER_COMPARATOR = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			if ((o1 == null) && (o2 == null)) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	};

	private static final Double FULL_MATCHING = 100.0;

	// Filter combo boxes by column; the subclass sets the count and the array
	protected int sizeOfFilters;
	protected JComboBox[] filters;

	// address of the selected row; created in createLeftPanel, which runs in the super constructor
	protected JTextField country;
	protected JTextField postcode;
	protected JTextField city;
	protected JTextField district;
	protected JTextField street;
	protected JTextField housenumber;
	protected JTextField housenumberExtension;

	// matching taken over by store(); the subclass creates it
	protected JTextField matching;
	// matching of the selected row, shown
	protected JTextField matching1;

	// coordinate committed on the map, found by geocoding or pasted; null until then
	protected Coordinate coordinate;

	protected JSpinner coordinateX;
	protected JSpinner coordinateY;

	protected GeomEditorMapPane coordinateEditorMapPane;

	protected boolean addressModifiable;

	/**
	 * @param addressModifiableProperty
	 *            property that allows writing the edited address back
	 */
	public AbstractImportEditorPane(ModelEnviroment modelEnviroment, Properties properties,
			String addressModifiableProperty) {
		super(modelEnviroment, properties);
		addressModifiable = StringUtil.isTrue(properties.getProperty(addressModifiableProperty));
	}

	/**
	 * Takes the edited address and the coordinate over into the selected row.
	 */
	protected abstract void store();

	/**
	 * Rebuilds the table after a filter changed.
	 */
	protected abstract void sortAndFilter();

	protected abstract void doAfterFindingCoordinate(ImmutablePoint point);

	/**
	 * Columns without a filter box.
	 */
	protected Set<Integer> getExcludedFilterColumns() {
		return Collections.emptySet();
	}

	/**
	 * The coordinate editor is the map of this pane.
	 */
	@Override
	protected JComponent createMapPanel() {
		coordinateEditorMapPane = new GeomEditorMapPane(this, false) {
			private static final long serialVersionUID = -2052415866913434817L;

			@Override
			protected void doAfterFindingCoordinate(ImmutablePoint point) {
				AbstractImportEditorPane.this.doAfterFindingCoordinate(point);
			}
		};
		coordinateX = coordinateEditorMapPane.getxSpinner();
		coordinateY = coordinateEditorMapPane.getySpinner();
		return coordinateEditorMapPane;
	}

	@Override
	protected JComponent createLeftPanel() {
		JPanel addressPanel = new JPanel(new SpringLayout());
		country = addField(addressPanel, "address.country");
		postcode = addField(addressPanel, "address.postcode");
		city = addField(addressPanel, "address.city");
		district = addField(addressPanel, "address.district");
		street = addField(addressPanel, "address.street");
		housenumber = addField(addressPanel, "address.housenumber");
		housenumberExtension = addField(addressPanel, "address.housenumberExt");
		matching1 = addField(addressPanel, "address.matching");
		matching1.setEditable(false);
		SpringUtilities.makeCompactGrid(addressPanel, 8, 2, 5, 5, 2, 2);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		NominatimLocationQualifierDescriptorDto qualifier = new NominatimLocationQualifierDescriptorDto();
		buttonPanel.add(new JButton(new AbstractGeocodeAction(qualifier.getName(), getModelEnviroment(), qualifier,
				false, this) {
			private static final long serialVersionUID = -6016190565442651722L;

			@Override
			protected LogisticLocationDto<Long> getLogisticLocationDto() {
				return new LogisticLocationDto<Long>(null, null, null, CountryUtil.searchCountryFuzzy(country.getText()),
						postcode.getText(), city.getText(), district.getText(), street.getText(),
						housenumber.getText(), housenumberExtension.getText());
			}

			@Override
			protected void setLogisticLocationDto(LogisticQualifiedLocationDto qualifiedLocationDto,
					boolean identifyable) {
				country.setText(qualifiedLocationDto.getCountry() == null ? ""
						: qualifiedLocationDto.getCountry().getIso3166_2());
				postcode.setText(StringUtil.nullToEmpty(qualifiedLocationDto.getPostcode()));
				city.setText(StringUtil.nullToEmpty(qualifiedLocationDto.getCity()));
				district.setText(StringUtil.nullToEmpty(qualifiedLocationDto.getDistrict()));
				street.setText(StringUtil.nullToEmpty(qualifiedLocationDto.getStreet()));
				housenumber.setText(StringUtil.nullToEmpty(qualifiedLocationDto.getHousenumber()));
				housenumberExtension.setText(StringUtil.nullToEmpty(qualifiedLocationDto.getExtension()));
				setAdditionalValues(qualifiedLocationDto, identifyable);
			}
		}));
		buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.take")) {
			private static final long serialVersionUID = 3357026310624787329L;

			@Override
			public void actionPerformed(ActionEvent e) {
				store();
			}
		}));

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(addressPanel, BorderLayout.NORTH);
		leftPanel.add(buttonPanel, BorderLayout.CENTER);
		return leftPanel;
	}

	private JTextField addField(JPanel panel, String labelKey) {
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(labelKey)));
		JTextField field = new JTextField(15);
		panel.add(field);
		return field;
	}

	/**
	 * Called when the coordinate editor commits its coordinate (and once at construction, before
	 * it holds one).
	 */
	@Override
	public void update() {
		Coordinate committed = coordinateEditorMapPane.getResult().getCoordinate();
		if (committed != null) {
			coordinate = committed;
			setMatching(FULL_MATCHING);
		}
	}

	/**
	 * Takes over the coordinate and the matching of a geocoding result.
	 */
	protected void setAdditionalValues(LogisticQualifiedLocationDto l, boolean identifyable) {
		setMatching(l.getMatching());
		if (l.getGeom() != null && l.getGeom().getGeoObject() != null) {
			coordinateEditorMapPane.setCoordinate(l.getGeom().getGeoObject().getCoordinate(), true);
			coordinateEditorMapPane.gotoCoordinate();
			coordinate = coordinateEditorMapPane.getResult().getCoordinate();
		}
	}

	private void setMatching(Double value) {
		String text = value == null ? "" : String.valueOf(value);
		if (matching != null) {
			matching.setText(text);
		}
		matching1.setText(ClientFormUtil.getNumberString(value));
	}

	protected void clearAddress() {
		country.setText("");
		postcode.setText("");
		city.setText("");
		district.setText("");
		street.setText("");
		housenumber.setText("");
		housenumberExtension.setText("");
		matching1.setText("");
		if (matching != null) {
			matching.setText("");
		}
		coordinate = null;
	}

	/**
	 * Button that pastes "x y" (or "x, y") from the clipboard into the coordinate editor and
	 * commits it there.
	 */
	protected JButton createPasteCoordinateButton() {
		return new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.paste")) {
			private static final long serialVersionUID = -1907383926281788386L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String text = "";
				try {
					text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
					String[] xy = text.trim().split("[;,\\s]+");
					coordinateX.setValue(Double.valueOf(xy[0]));
					coordinateY.setValue(Double.valueOf(xy[1]));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(AbstractImportEditorPane.this, ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.attribute.error.format.integer", text), "",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				coordinateEditorMapPane.update();
			}
		});
	}

	/**
	 * Header text of a filtered column: a blank first line for the filter box, then one word a
	 * line.
	 */
	protected String getFormattedString(String text) {
		return " \n" + StringUtil.nullToEmpty(text).trim().replaceAll("\\s+", "\n");
	}

	/**
	 * Creates the filter boxes of all filtered columns from the rows, if initFilters; otherwise
	 * the boxes and their choices stay.
	 */
	protected void fillFilters(Object[][] dataVector, boolean initFilters) {
		if (initFilters) {
			Set<Integer> excluded = getExcludedFilterColumns();
			for (int column = 1; column < sizeOfFilters; column++) {
				if (!excluded.contains(column)) {
					filters[column] = createFilterComoBox(dataVector, column);
				}
			}
		}
	}

	/**
	 * Filter box of a column: an empty entry (no filter), then the distinct non-blank values of
	 * the column, elements of collection cells one by one. Choosing an entry filters the table.
	 */
	protected JComboBox createFilterComoBox(Object[][] dataVector, int column) {
		Set<Object> values = new HashSet<Object>();
		for (Object[] row : dataVector) {
			Object value = row[column];
			if (value != null && !StringUtil.isBlank(value.toString())) {
				if (value instanceof Collection) {
					values.addAll((Collection<?>) value);
				} else {
					values.add(value);
				}
			}
		}
		Vector<Object> items = new Vector<Object>(values);
		Collections.sort(items, FILTER_COMPARATOR);
		items.add(0, null);

		JComboBox comboBox = new JComboBox(items);
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sortAndFilter();
			}
		});
		return comboBox;
	}

	/**
	 * Table model whose editable cells are those of getEditableColumns (none by default).
	 */
	protected static class EditableCellTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 8526271372542001262L;

		public EditableCellTableModel(Object[][] data, Object[] columnNames) {
			super(data, columnNames);
		}

		protected int[] getEditableColumns() {
			return new int[0];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			for (int editable : getEditableColumns()) {
				if (editable == column) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Stops and POIs hold their parcel; the imported address lies with the locations that point at
	 * that parcel. Gives the imported location of the first such location that has one, else null.
	 */
	public static ImportedLocationModel getImportedLocation(ModelEnviroment modelEnviroment, ParcelModel parcel) {
		if (parcel != null) {
			for (LocationModel location : modelEnviroment.getAllCaller().getBaseCaller().getLocationsForParcel(parcel)) {
				if (location.getImportedLocation() != null) {
					return location.getImportedLocation();
				}
			}
		}
		return null;
	}
}
