/*
 * Edits VAT rates per country in a single-selection two-column table that is filled once, at
 * construction, from fetchAllCountryVats. Rates are integers in tenths of a percent. Remove takes
 * the selected entry out of the table and then calls delete on it. Add offers only countries that
 * no entry uses yet, then appends a new model with the chosen country and rate to the table.
 * Custom renderers turn the raw Country and Integer cell values into text while reusing the
 * table's default look.
 */
package de.alrevio.peppergis.configuration.gui.vat;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.PercentageIntegerFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CountryVatModel;
import de.alrevio.peppergis.client.model.base.CountryVatModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class VatCountryPane extends JPanel {

	private static final long serialVersionUID = 2146859975138919803L;

	private JTable vatTable;
	private Action addAction;
	private Action removeAction;

	public VatCountryPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		VatTableModel tableModel = new VatTableModel();
		vatTable = new JTable(tableModel);
		// The default String renderer is captured before any override, so Country cells are drawn
		// exactly like text cells.
		final TableCellRenderer stringRenderer = vatTable.getDefaultRenderer(String.class);
		vatTable.setDefaultRenderer(Country.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// An entry without a country shows an empty cell. Otherwise the country's display
				// name for the current locale is shown.
				String s = value == null ? "" : ((Country) value).getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString());
				return stringRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});

		/* VAT(10 = 1.0%) Integer renderer */
		final TableCellRenderer integerRenderer = vatTable.getDefaultRenderer(Integer.class);
		// The stored value is split into whole and tenth digits. For example, 195 gives 19 and 5,
		// which renders as "19,5 %".
		vatTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Integer i = (Integer) value;
				int g = i /  10;
				int d = i % 10;
				
				String s = g + "," + d + " %";
				return integerRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});
		
		// Single selection means Remove always acts on exactly one row.
		vatTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Data is loaded only here. The table is not refreshed from the caller afterwards.
		Collection<CountryVatModel> vats = modelEnviroment.getAllCaller().getBaseCaller().fetchAllCountryVats();
		tableModel.setModels(vats);

		add(new JScrollPane(vatTable), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The action fields are assigned inline, so removeAction exists before the selection
		// listener below uses it.
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);

		add(buttonPanel, BorderLayout.SOUTH);

		vatTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled only while a row is selected. RemoveAction also starts
				// disabled.
				removeAction.setEnabled(vatTable.getSelectedRow() >= 0);
			}
		});
	}

	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 6334535868736926780L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int row = vatTable.getSelectedRow();
			if (row >= 0) {
				VatTableModel tableModel = (VatTableModel) vatTable.getModel();
				// The entry leaves the table first, and delete is then called on the removed
				// model.
				CountryVatModel vat = tableModel.removeModelAt(row);
				vat.delete();
			}
		}

	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 8852746582981272608L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			VatTableModel tableModel = (VatTableModel) vatTable.getModel();
			// countries starts as every Country constant and loses each one an entry already uses.
			// withEmpty becomes false once an entry without a country is found.
			boolean withEmpty = true;
			Set<Country> countries = EnumSet.allOf(Country.class);

			for (CountryVatModel vat : tableModel.getAllModels()) {
				Country country = vat.getCountry();
				if (country == null) {
					withEmpty = false;
				} else {
					countries.remove(country);
				}
			}

			// The error is shown only when a country-less entry exists and every country is taken.
			// If just one of these holds, the add dialog still opens.
			if (!withEmpty && countries.isEmpty()) {
				//vat without country already present and all countries taken
				JOptionPane.showMessageDialog(
						SwingUtils.findWindowOrInternalFrameParent(VatCountryPane.this),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.vat.allVatsSet"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
			} else {
				// The combo box lists only the remaining countries, sorted by their localized
				// display name.
				EnumComboBox<Country> country = new EnumComboBox<Country>(Country.class, "",
						countries.stream().sorted((c1, c2) -> new ComparatorBuilder()
								.append(c1.getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString()),
										c2.getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString()))
								.compare()).collect(Collectors.toList()),
						c -> c.getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString()), false);
				JFormattedTextField vat = new JFormattedTextField(new PercentageIntegerFormat(1, 0));
				// The rate field starts at 0, so accepting the dialog without editing stores a
				// zero rate.
				vat.setValue(0);

				JPanel panel = new JPanel(new SpringLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
				panel.add(country);
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.vat")));
				panel.add(vat);
				// Arranges the two label/field pairs as a 2 x 2 grid.
				PeppergisGuiConstants.makeCompactGrid(panel, 2, 2);

				int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(VatCountryPane.this), panel,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
				// A new model is created only on Yes. The rate is read back from the formatted
				// field as an Integer.
				if (d == JOptionPane.YES_OPTION) {
					CountryVatModel countryVat = new CountryVatModelImpl();
					countryVat.setCountry(country.getSelectedValue());
					countryVat.setVatValue((Integer) vat.getValue());
					tableModel.addElement(countryVat);
				}
			}
		}

	}

	/**
	 * Entries are compared by their country's display name in the current locale. An entry without
	 * a country passes a null name to the comparator.
	 */
	private static class VatTableModel extends AbstractModelTableModel<CountryVatModel> {

		public VatTableModel() {
			super((v1, v2) -> {
				Country c1 = v1.getCountry();
				Country c2 = v2.getCountry();
				String name1 = c1 == null ? null : c1.getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString());
				String name2 = c2 == null ? null : c2.getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString());
				return new ComparatorBuilder().append(name1, name2, true).compare();
			});
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("address.country");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.vat");
			}
			// Only indices 0 and 1 exist (getColumnCount is 2). Any other index gets null.
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return Country.class;
				case 1:
					return Integer.class;
			}
			return null;
		}

		@Override
		protected Object getValue(CountryVatModel t, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return t.getCountry();
				case 1:
					return t.getVatValue();
			}
			return null;
		}
	}
}
