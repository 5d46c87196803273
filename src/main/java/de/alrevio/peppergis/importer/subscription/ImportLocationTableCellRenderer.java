/*
 * Renders cells of an import table as borderless text fields coloured by row state.
 * getTableCellRendererComponent builds the field through getComponent and highlights it when the
 * subclass's isSelected agrees. It turns the text green for a matching value of exactly 100. It
 * then looks up the row's station from column 0 in modelMap and colours the text by the status of
 * that station's imported locations. Subclasses supply the selection rule and may recolour the
 * field afterwards.
 */
package de.alrevio.peppergis.importer.subscription;

import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractTableRenderer;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.peppergis.util.GeoUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class ImportLocationTableCellRenderer<O> extends AbstractTableRenderer {
	/**
	 * Maps each station location to a pair of its objects of type O and its imported locations;
	 * when it is null, status colouring is skipped.
	 */
	protected LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<O>, Collection<ImportedLocationModel>>> modelMap;

	public ImportLocationTableCellRenderer(LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<O>, Collection<ImportedLocationModel>>> stopMap) {
		modelMap = stopMap;
	}

	/**
	 * Decides the yellow highlight; the Swing selection flag passed to the renderer is not
	 * consulted.
	 */
	protected abstract boolean isSelected(int row, int column);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component textField = getComponent(table, value);
		if (isSelected(row, column)) {
			textField.setBackground(Color.YELLOW); // Hintergrundfarbe auf Gelb
															// setzen
		}

		if (column == 0) {
			if (textField instanceof JTextField) {
				JTextField t = (JTextField) textField;
				t.setHorizontalAlignment(JTextField.CENTER);
			}
		}

		/*
		 * Text auf Grün wenn Matching 100%
		 */
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).contains(ModelEnviroment.getMessageResolver().resolveMessage("address.matching"))) {
				try {
					// Only the first matching column whose value parses is used; a null or
					// non-numeric value throws, is ignored, and the scan moves on to the next
					// matching column.
					double matching = Double.parseDouble(table.getValueAt(row, i).toString());
					if (matching == 100.0) {
						textField.setForeground(Color.GREEN.darker());
					}
					break;
				} catch (Exception e) {
				}
			}

		}

		/*
		 * Textfarbe nach Importstatus, Rot wenn die Station keine Geometrie hat
		 */
		// Modell der Spalte mit den Stationen
		Tupel<String, LogisticQualifiedLocationDto> key = (Tupel<String, LogisticQualifiedLocationDto>) table.getValueAt(row, 0);

		if (modelMap != null && key != null) {
			Tupel<Collection<O>, Collection<ImportedLocationModel>> tupel = modelMap.get(key.getElement2());

			Color color = Color.BLUE;
			// Each entry updates the colour in order, and dark green sticks once set by a CHECKED
			// or CHANGED entry; e.g. statuses NOTCHECKED, null, CHECKED give green, then blue,
			// then blue again, because the null case resets color.
			for (ImportedLocationModel importedLocation : tupel.getElement2()) {
				// The geometry test sits inside the loop, so a station with no imported locations
				// is never marked red for a missing or null-point geometry.
				if (key.getElement2() == null || key.getElement2().getGeom() == null
						|| GeoUtil.isNullPoint(key.getElement2().getGeom().getGeoObject())) {
					textField.setForeground(Color.RED);
					break;
				}

				ImportedLocationStatus importStatus = importedLocation.getStatus();
				if (importStatus == null) {
					color = Color.BLUE;
					textField.setForeground(color);
					continue;
				}

				switch (importStatus) {
				case CHANGED:
				case CHECKED:
					if (!color.equals(Color.GREEN.darker())) {
						color = Color.BLUE;
					}
					break;
				case NOTCHECKED:
					// grün hat vorrang
					color = Color.GREEN.darker();
					break;
				// Any other status returns at once, keeping whatever foreground earlier entries
				// set.
				default:
					color = Color.RED;
					return textField;
				}

				textField.setForeground(color);

			}
		}

		return textField;
	}

	/**
	 * Reduces the value to display text: a pair shows its first element, a collection shows its
	 * elements joined with " && " (nulls as empty), a user shows its name, and anything else shows
	 * its toString; null becomes empty text.
	 */
	protected Component getComponent(JTable table, Object value) {
		if (value == null)
			value = "";

		if (value instanceof Tupel) {
			value = ((Tupel) value).getElement1();
		} else if (value instanceof Collection) {
			Collection<Object> values = (Collection<Object>) value;
			List<String> strings = new ArrayList<String>(values.size());
			for (Object o : values) {
				String sValue = StringUtil.nullToEmpty(o);
				strings.add(sValue);
			}
			value = StringUtil.implode(strings, " && ");
		} else if (value instanceof UserModel) {
			UserModel user = (UserModel) value;
			value = user.getName();
		}
		JTextField textField = new JTextField(value.toString());
		textField.setFont(table.getFont());
		textField.setBorder(BorderFactory.createEmptyBorder());
		return textField;
	}
}
