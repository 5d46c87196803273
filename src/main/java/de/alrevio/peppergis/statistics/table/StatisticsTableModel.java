/*
 * Table model with exactly one row and one column per sample of the pane, headed by the pane's
 * sample labels; with no samples there are no columns.
 */
package de.alrevio.peppergis.statistics.table;

import de.alrevio.peppergis.statistics.gui.StatisticsPane;

import javax.swing.table.AbstractTableModel;

public abstract class StatisticsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final StatisticsPane pane;

	public StatisticsTableModel(StatisticsPane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public int getRowCount() {
		return 1;
	}




	@Override
	public int getColumnCount() {
		return pane.getSamples() == null ? 0 : pane.getSamples().size();
	}

	@Override
	public String getColumnName(int column) {
		return pane.getSampleLabeling(column);
	}

}
