/*
 * Lists parcels as read-only rows of address fields, one column per entry of getColumns. addParcel
 * appends the parcel to a private list and a matching row to the DefaultTableModel. As long as
 * rows are only added by addParcel and removed by removeAllRows, row i maps to parcels.get(i).
 * Each column's renderer shows plain text with the selection color and unwraps Tupel cells to
 * their first element.
 */
package de.alrevio.peppergis.client.gui.address;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.MessageResolver;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AddressTable extends JTable {

	private static final long serialVersionUID = 2793841638672730115L;

	/**
	 * Kept in step with the model rows; getParcel reads it by row index.
	 */
	private List<ParcelModel> parcels = new ArrayList<ParcelModel>();

	public AddressTable() {
		setModel(new DefaultTableModel(new Object[][] {}, getHeaderNames()));
		getTableHeader().setDefaultRenderer(new MultiLineHeaderRenderer());
		getTableHeader().setReorderingAllowed(false);

		// Columns exist only after setModel above, so the renderers must be installed after it.
		Enumeration<TableColumn> enumeration = this.columnModel.getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setCellRenderer(new TableCellRenderer() {

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel l = new JLabel();
					String s = value == null ? "" : value.toString();
					// ID, city and postcode cells hold a Tupel of display text and parcel; only
					// the text is shown.
					if (value instanceof Tupel) {
						s = value == null ? "?" : (String) ((Tupel) value).getElement1();
					}
					l.setText(s);
					// A new label is made for each call and is opaque so that the white or
					// selection background gets painted.
					l.setOpaque(true);
					l.setBackground(isSelected ? PeppergisConstants.SELECTION_COLOR : Color.WHITE);
					return l;
				}

			});
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * This order sets both the header order and the order of row values, since getHeaderNames and
	 * addParcel both map over it.
	 */
	protected List<CsvGeoCodingField> getColumns() {
		List<CsvGeoCodingField> result = new ArrayList<CsvGeoCodingField>();
		result.add(CsvGeoCodingField.ID);
		result.add(CsvGeoCodingField.COUNTRY);
		result.add(CsvGeoCodingField.POSTCODE);
		result.add(CsvGeoCodingField.CITY);
		result.add(CsvGeoCodingField.DISTRICT);
		result.add(CsvGeoCodingField.STREET);
		result.add(CsvGeoCodingField.HOUSENUMBER);
		result.add(CsvGeoCodingField.HOUSENUMBER_EXTENSION);

		result.add(CsvGeoCodingField.MATCHING);
		return result;
	}

	private String[] getHeaderNames() {
		final MessageResolver mr = ModelEnviroment.getMessageResolver();
		// The surrounding line breaks pad each header text for MultiLineHeaderRenderer; a message
		// resolving to "City" becomes "\nCity\n \n".
		return getColumns().stream().map(o -> "\n" + mr.resolveMessage(o.getMessageKey()) + "\n \n")
				.toArray(size -> new String[size]);
	}

	public void addParcel(final ParcelModel parcelModel, Double matching) {
		parcels.add(parcelModel);
		final LocationWrapper lw = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcelModel);
		((DefaultTableModel) getModel()).addRow(getColumns().stream().map(o -> {
			Object s = "";
			switch (o) {
			case CITY:
				s = new Tupel<String, ParcelModel>(StringUtil.nullToEmpty(lw.getCity()), parcelModel);
				break;
			case COUNTRY:
				Country country = lw.getCountry();
				// The country column shows the country's vehicle sign, or nothing when no country
				// is set.
				s = country == null ? "" : country.getVehicleSign();
				break;
			case DISTRICT:
				s = StringUtil.nullToEmpty(lw.getDistrict());
				break;
			case HOUSENUMBER:
				s = StringUtil.nullToEmpty(lw.getHousenumber());
				break;
			case HOUSENUMBER_EXTENSION:
				s = StringUtil.nullToEmpty(lw.getHousenumberExtension());
				break;
			case ID:
				s = new Tupel<String, ParcelModel>(parcelModel.getImportKey(), parcelModel);
				break;
			case POSTCODE:
				s = new Tupel<String, ParcelModel>(StringUtil.nullToEmpty(lw.getPostcode()), parcelModel);
				break;
			case STREET:
				s = StringUtil.nullToEmpty(lw.getStreet());
				break;
			case MATCHING:
				// A null matching leaves the cell empty; otherwise it shows Double.toString, e.g.
				// 0.85 as "0.85".
				s = matching == null ? "" : matching.toString();
				break;
			}

			return s;
		}).toArray(size -> new Object[size]));
	}

	public void removeAllRows() {
		DefaultTableModel model = (DefaultTableModel) getModel();
		// Rows are removed from the last one down so the remaining indices stay valid; clearing
		// the parcel list afterwards keeps both in step.
		for (int i = model.getRowCount() - 1; i >= 0; i--) {
			model.removeRow(i);
		}
		parcels.clear();
	}

	public ParcelModel getParcel(int row) {
		// List.get throws IndexOutOfBoundsException for a row without a parcel.
		return parcels.get(row);
	}
}
