/*
 * Extends the location renderer for subscriptions. After the parent has built and coloured the
 * field, it overrides the text colour with the import status of the first subscription of the
 * row's station, found through the same column-0 key and modelMap lookup.
 */
package de.alrevio.peppergis.importer.subscription;

import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.type.SubscriptionImportStatus;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.JTable;

import org.ralsarix.util.datatypes.Tupel;

public abstract class ImportSubscriptionTableCellRenderer extends ImportLocationTableCellRenderer<SubscriptionModel> {

	public ImportSubscriptionTableCellRenderer(LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>>> stopMap) {
		super(stopMap);
	}

	@Override
	protected abstract boolean isSelected(int row, int column);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// //Modell der Spalte mit den Stationen
		Tupel<String, LogisticQualifiedLocationDto> key = (Tupel<String, LogisticQualifiedLocationDto>) table.getValueAt(row, 0);

		if (modelMap != null && key != null) {
			Tupel<Collection<SubscriptionModel>, Collection<ImportedLocationModel>> tupel = modelMap.get(key.getElement2());

			// Importstatus des ersten Objekts der Station
			SubscriptionModel first = tupel.getElement1().iterator().next();

			// Only the first subscription counts, and the station's collection must not be empty,
			// since next() on an empty iterator throws; a null first element leaves the parent's
			// colour.
			if (first != null) {
				SubscriptionImportStatus importStatus = first.getImportStatus();
				// A missing status is shown red, like the default branch.
				if (importStatus == null) {
					component.setForeground(Color.RED);
				} else {
					// This colour replaces the parent's, including the green set for a 100
					// matching value.
					switch (importStatus) {
					case CHANGED:
					case CHECKED:
						component.setForeground(Color.BLUE);
						break;
					case NOTCHECKED:
						component.setForeground(Color.GREEN.darker());
						break;
					default:
						component.setForeground(Color.RED);
					}
				}
			}
		}

		return component;
	}

}
