/*
 * Panel wrapping a JTable over WageParameterInclusionExclusionTableModel, which lays out
 * per-weekday inclusion and exclusion rules for boolean parcel attributes. A shared renderer turns
 * the day cells into localized yes/no text and greys out inactive ones. Because the model reports
 * no cell as editable, all edits go through the mouse listener. A left click on a day cell in row
 * 0 toggles the prefer-exclusion flag; a click on any later row opens a modal EntryEditDialog
 * whose result is written back with setValueAt. Callers supply data with setWageParameter and can
 * block editing with setEditable.
 */
package de.alrevio.peppergis.client.wage.parameter.inclusionexclusion;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParcelInclusionExclusionSetModel;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Shows the table with all wage-inclusions and wage-exclusions. 
 *  
 *
 */
public class WageParameterInclusionExclusionPane extends JPanel {

	private static final long serialVersionUID = 4535417987416918384L;

	/**
	 * Its model is the WageParameterInclusionExclusionTableModel set in buildLayout, which the
	 * other methods rely on when they cast getModel().
	 */
	private JTable table;
	
	public WageParameterInclusionExclusionPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		table = new JTable(new WageParameterInclusionExclusionTableModel(modelEnviroment));
		TableCellRenderer renderer = new TableCellRenderer();
		// The model reports the prefer-entry class for every day column, so JTable picks this
		// renderer by that class for all of them; the renderer then tells the value kinds apart
		// with instanceof.
		table.setDefaultRenderer(PreferWageParameterInclusionExclusionTableEntry.class, renderer);
		table.setDefaultRenderer(WageParameterInclusionExclusionTableEntry.class, renderer);
		table.setDefaultEditor(PreferWageParameterInclusionExclusionTableEntry.class, new DefaultCellEditor(new JCheckBox()) {

			private static final long serialVersionUID = -5389496531879271341L;

			@Override
			public Object getCellEditorValue() {
				Boolean b = (Boolean) super.getCellEditorValue();
				return new PreferWageParameterInclusionExclusionTableEntry(b);
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				PreferWageParameterInclusionExclusionTableEntry preferWageParameterInclusionExclusionTableEntry = (PreferWageParameterInclusionExclusionTableEntry) value;
				return super.getTableCellEditorComponent(table, preferWageParameterInclusionExclusionTableEntry.isActive(), isSelected, row, column);
			}
		});
		table.addMouseListener(new TableMouseListener());
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);

		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private class TableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 6699998503217277111L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Object aValue = value;
			Color color = null;

			// Columns 0 and 1 hold plain strings and pass through unchanged; from column 2 on,
			// each value becomes localized yes/no text or an empty string.
			if (column > 1) {
	
				if (value instanceof WageParameterInclusionExclusionTableEntry) {
					WageParameterInclusionExclusionTableEntry entry = (WageParameterInclusionExclusionTableEntry) value;
					if (entry.isActive()) {
						Boolean b = entry.getValue();
						if (b == null) {
							aValue = "";
						} else if (b.booleanValue()) {
							aValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
						} else {
							aValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
						}
					} else {
						// An inactive entry shows no text on a light grey background, so empty
						// rule cells stand out.
						aValue = "";
						color = Color.LIGHT_GRAY;
					}
				} else if (value instanceof PreferWageParameterInclusionExclusionTableEntry) {
					PreferWageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry = (PreferWageParameterInclusionExclusionTableEntry) value;
					if (wageParameterInclusionExclusionTableEntry.isActive()) {
						aValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
					} else {
						aValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
					}
				} else if (value instanceof Boolean) {
					Boolean b = (Boolean) value;
					if (b.booleanValue()) {
						aValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
					} else {
						aValue = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
					}
				}
			}
			// Selection and focus are always passed as false, so cells never draw a highlight.
			Component comp = super.getTableCellRendererComponent(table, aValue, false, false, row, column);
			// The background is set on every call, including null for cells that are not inactive,
			// so the grey given to one inactive cell does not stay on the shared renderer
			// component for the cells painted after it.
			comp.setBackground(color);
			return comp;
		}
	}

	/**
	 * Hands the parameter to the model, which stores it and notifies the table so every cell is
	 * read again.
	 */
	public void setWageParameter(WageParameterModel wageParameter) {
		List<WageParcelInclusionExclusionSetModel> sets = new ArrayList<WageParcelInclusionExclusionSetModel>(wageParameter.countWageParcelInclusionExclusionSet());
		for (WageParcelInclusionExclusionSetModel set : wageParameter.iterableWageParcelInclusionExclusionSet()) {
			sets.add(set);
		}
		WageParameterInclusionExclusionTableModel model = (WageParameterInclusionExclusionTableModel) table.getModel();
		model.setWageParameterInclusionExclusionSets(wageParameter);
	}

	/**
	 * Only the mouse listener checks this flag; with false, clicks on the table change nothing.
	 */
	public void setEditable(boolean editable) {
		WageParameterInclusionExclusionTableModel model = (WageParameterInclusionExclusionTableModel) table.getModel();
		model.setEditable(editable);
	}

	private class TableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			WageParameterInclusionExclusionTableModel model = (WageParameterInclusionExclusionTableModel) table.getModel();
			if (model.isEditable()) {
				// Only left clicks on day columns act; columnAtPoint and rowAtPoint return -1
				// outside the table, which the col > 1 and row checks skip.
				if (e.getButton() == MouseEvent.BUTTON1) {
					final int col = table.columnAtPoint(e.getPoint());
					if (col > 1) {
						final int row = table.rowAtPoint(e.getPoint());
						if (row >= 1) {
							final WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry = (WageParameterInclusionExclusionTableEntry) table
									.getValueAt(row, col);

							// Row and column are turned into the descriptor, week day and block
							// type shown in the dialog title; for example, row 4 and column 4 give
							// the second descriptor's exclusion on Wednesday.
							final ParcelAttributeValueDescriptorModel desc = model.getDescriptorForRow(row);
							final WeekDay weekDay = model.getWeekDayForCol(col);
							final ParcelBlockType parcelBlockType = model.getParcelBlockTypeForRow(row);

							EntryEditDialog entryEditDialog = new EntryEditDialog(SwingUtils.findWindowParent(
									WageParameterInclusionExclusionPane.this), wageParameterInclusionExclusionTableEntry, desc, weekDay, parcelBlockType) {
								private static final long serialVersionUID = 7369978462741594400L;

								@Override
								public void doOk(
										WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry) {
									// The model's setValueAt fires no table event, so the table is
									// repainted explicitly to show the new entry.
									table.setValueAt(wageParameterInclusionExclusionTableEntry, row, col);
									table.repaint(10);
								}
							};
							// The dialog is application-modal, so setVisible blocks here until OK
							// or Cancel disposes it.
							SwingUtils.resizeToMaxScreen(entryEditDialog, SwingUtils.findWindowOrInternalFrameParent(WageParameterInclusionExclusionPane.this));
							entryEditDialog.setVisible(true);
						} else if (row == 0) {
							PreferWageParameterInclusionExclusionTableEntry preferWageParameterInclusionExclusionTableEntry = (PreferWageParameterInclusionExclusionTableEntry) table
									.getValueAt(row, col);
							// Row 0 needs no dialog: a click flips that day's prefer-exclusion
							// flag and writes a new entry back.
							boolean newValue = !preferWageParameterInclusionExclusionTableEntry.isActive();
							preferWageParameterInclusionExclusionTableEntry = new PreferWageParameterInclusionExclusionTableEntry(
									newValue);
							table.setValueAt(preferWageParameterInclusionExclusionTableEntry, row, col);
							table.repaint(10);
						}
					}
				}
			}
		}

	}

}
