/*
 * Turns old and new history values into text and draws them with the table's default String
 * renderer, so they look like ordinary text cells. Money, enum, weight and distance values get
 * type-specific text, and anything else uses toString.
 */
package de.alrevio.peppergis.client.deliverer.history.change;

import de.alrevio.peppergis.client.deliverer.history.change.DelivererChangeHistoryCalculator.Distance;
import de.alrevio.peppergis.client.deliverer.history.change.DelivererChangeHistoryCalculator.Money;
import de.alrevio.peppergis.client.deliverer.history.change.DelivererChangeHistoryCalculator.Weight;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DelivererChangeHistoryTableValueRenderer implements TableCellRenderer {

	private TableCellRenderer stringRenderer;
	private ModelEnviroment modelEnviroment;

	public DelivererChangeHistoryTableValueRenderer(JTable table, ModelEnviroment modelEnviroment) {
		// Captured once from the table passed in, and every branch below delegates to it.
		this.stringRenderer =table.getDefaultRenderer(String.class);
		this.modelEnviroment = modelEnviroment;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value == null) {
			// Null becomes an empty cell instead of the text "null".
			return stringRenderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		}
		if (value instanceof Money) {
			Money money = (Money)value;
			Integer iMoney = money.getMoney();
			// A new money format is built for each money cell, and a Money without an amount
			// renders empty.
			String s = iMoney == null ? "" : new DefaultIntegerMoneyFormat(modelEnviroment).format(iMoney);
			return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
		}
		else if (value instanceof Enum<?>) {
			Enum<?> e = (Enum<?>)value;
			// Enums are shown by their resolved message, not their constant name.
			String s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
			return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);	
		}
		else if (value instanceof Weight) {
			Weight weight = (Weight)value;
			Integer iWeight = weight.getWeight();
			// The unit is appended to the raw integer, e.g. a weight of 1500 shows as "1500 g" and
			// a distance of 300 as "300 m".
			String s = iWeight == null ? "" : iWeight + " g";
			return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);	
		}
		else if (value instanceof Distance) {
			Distance distance = (Distance)value;
			Integer iDistance = distance.getDistance();
			String s = iDistance == null ? "" : iDistance + " m";
			return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);	
		}
		String s = value.toString();
		return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
	}
	
	

}
