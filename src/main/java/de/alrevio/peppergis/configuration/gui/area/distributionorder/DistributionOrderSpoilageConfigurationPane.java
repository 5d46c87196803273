/*
 * A Swing panel that edits an area layer's spoilage rows, each pairing a from value (a delivery
 * count) with a percentage, in a two-column table with add and remove buttons below it. setValue
 * stores the layer and loads its spoilage models into the table model, and clear empties the table
 * and disables both buttons. The editable flag gates the buttons and every cell.
 * adaptValuesToModel checks the layer before saving and rejects it when two or more spoilages
 * share a from value.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.editor.FormatCellEditor;
import de.alrevio.peppergis.client.gui.common.format.DoubleFormat;
import de.alrevio.peppergis.client.gui.common.format.IntegerFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.StringUtil;

/**
 * Implements the EditableSubComponent contract for an AreaLayerModel: setValue fills the table,
 * setEditable switches editing, adaptValuesToModel validates.
 */
public class DistributionOrderSpoilageConfigurationPane extends JPanel implements EditableSubComponent<AreaLayerModel> {

	private static final long serialVersionUID = -5318556104579769436L;
	private JTable table;
	/**
	 * Starts editable, so the add button is enabled until setEditable, clear or setValue changes
	 * it.
	 */
	private boolean editable = true;
	private Action addAction;
	private Action removeAction;
	/**
	 * Layer last passed to setValue; AddAction attaches new rows to it, and it becomes null after
	 * setValue(null).
	 */
	private AreaLayerModel layer;

	public DistributionOrderSpoilageConfigurationPane() {
		super(new BorderLayout());

		buildLayout();
	}

	private void buildLayout() {

		// The table's model is always a SpoilageTableModel, which the casts in clear, setValue and
		// both actions rely on.
		table = new JTable(new SpoilageTableModel());

		table.getTableHeader().setReorderingAllowed(false);

		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());

		addAction = new AddAction();
		buttonPanel.add(new JButton(addAction), BorderLayout.EAST);

		removeAction = new RemoveAction();
		buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);

		add(buttonPanel, BorderLayout.SOUTH);

		// Keeps the remove button in step with the selection: it is enabled only while the pane is
		// editable and at least one row is selected.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				removeAction.setEnabled(isEditable() && table.getSelectedRowCount() > 0);
			}

		});

		// Integer renderer with thousands separators
		final TableCellRenderer integerRenderer = table.getDefaultRenderer(Integer.class);
		// Formats the Integer first and hands the resulting string to the default Integer
		// renderer, so the look stays the default one and only the text changes.
		table.setDefaultRenderer(Integer.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Integer iValue = (Integer) value;
				return integerRenderer.getTableCellRendererComponent(table, FormUtil.intToString1000Dots(iValue), isSelected,
						hasFocus, row, column);
			}
		});

		// Percentage renderer
		table.setDefaultRenderer(Double.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Double dValue = (Double) value;
				String format = new DoubleFormat().format(dValue);
				// Reuses the default renderer captured for Integer, which works because it
				// receives already formatted text rather than a Double.
				return integerRenderer.getTableCellRendererComponent(table, format, isSelected, hasFocus, row, column);
			}
		});
		// The editors parse typed text with the same format classes used for display, so a value
		// can be edited in the form it is shown.
		table.setDefaultEditor(Double.class, new FormatCellEditor(new DoubleFormat()));
		table.setDefaultEditor(Integer.class, new FormatCellEditor(new IntegerFormat()));
	}

	/**
	 * @param enabled
	 * @see de.alrevio.peppergis.client.gui.common.EditableSubComponent#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean enabled) {
		editable = enabled;

		addAction.setEnabled(enabled);
		// Even when editing is switched on, remove stays disabled without a selected row, matching
		// the selection listener.
		removeAction.setEnabled(enabled && table.getSelectedRowCount() > 0);
	}

	/**
	 * 
	 * @see de.alrevio.peppergis.client.gui.common.EditableSubComponent#clear()
	 */
	@Override
	public void clear() {
		// Leaves the layer field alone; setValue(null) clears it before calling here.
		SpoilageTableModel model = (SpoilageTableModel) table.getModel();

		model.setModels(Collections.<DistributionOrderSpoilageModel> emptyList());

		addAction.setEnabled(false);
		removeAction.setEnabled(false);
	}

	/**
	 * 
	 * @see de.alrevio.peppergis.client.gui.common.EditableSubComponent#setValue
	 */
	@Override
	public void setValue(AreaLayerModel areaLayer) {
		// Stored before the null check so a null layer also clears the layer that AddAction would
		// use.
		this.layer = areaLayer;

		if (areaLayer == null) {
			clear();
		} else {
			SpoilageTableModel model = (SpoilageTableModel) table.getModel();

			model.setModels(areaLayer.iterableDistributionOrderSpoilages());

			addAction.setEnabled(isEditable());
			// Remove starts disabled after loading, and the selection listener enables it once a
			// row is picked.
			removeAction.setEnabled(false);
		}
	}

	/**
	 * 
	 * @see de.alrevio.peppergis.client.gui.common.EditableSubComponent#adaptValuesToModel
	 */
	@Override
	public void adaptValuesToModel(AreaLayerModel areaLayer) throws UpdateFailedException {

		// Counts how often each from value occurs, e.g. from values 0, 5, 5, 10, 10 give {0=1,
		// 5=2, 10=2}. Only the passed layer's spoilages are read, and nothing is written to it.
		Map<Integer, Integer> countByFromValue = new HashMap<>();
		for (DistributionOrderSpoilageModel s : areaLayer.iterableDistributionOrderSpoilages()) {
			Integer value = s.getFromValue();

			Integer count = countByFromValue.get(value);
			if (count == null) {
				count = 0;
			}
			count++;
			countByFromValue.put(value, count);
		}
		// A TreeSet keeps the duplicated values sorted, so the example above yields "5, 10" in the
		// error message.
		SortedSet<Integer> multis = new TreeSet<>();

		countByFromValue.forEach((v, c) -> {
			if (c > 1) {

				multis.add(v);
			}
		});
		if (!multis.isEmpty()) {
			throw new UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.distributionorder.error.multipleSpoilageValues", StringUtil.implode(multis, ", ")));

		}
	}

	/**
	 * @return
	 * @see de.alrevio.peppergis.client.gui.common.EditableSubComponent#isEditable()
	 */
	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Table model over the spoilage models; the comparator passed to the base orders rows by from
	 * value, ties broken by percentage.
	 */
	private class SpoilageTableModel extends AbstractModelTableModel<DistributionOrderSpoilageModel> {
		public SpoilageTableModel() {
			super(new Comparator<DistributionOrderSpoilageModel>() {
				@Override
				public int compare(DistributionOrderSpoilageModel o1, DistributionOrderSpoilageModel o2) {
					return new ComparatorBuilder().append(o1.getFromValue(), o2.getFromValue())
							.append(o1.getPercentage(), o2.getPercentage()).compare();
				}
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
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from") + " ("
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deliveryCount") + ")";
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.percentage");

			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				// These classes select the Integer and Double renderers and editors registered in
				// buildLayout.
				return Integer.class;
			case 1:
				return Double.class;

			}
			return null;
		}

		/**
		 * 
		 * @see de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel#getValue
		 */
		@Override
		protected Object getValue(DistributionOrderSpoilageModel spoilage, int columnIndex) {

			switch (columnIndex) {
			case 0:
				return spoilage.getFromValue();
			case 1:
				return spoilage.getPercentage();

			}
			return null;
		}

		/**
		 * 
		 * @see de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel#isCellEditable
		 */
		@Override
		protected boolean isCellEditable(DistributionOrderSpoilageModel spoilage, int columnIndex) {
			// Every cell is editable exactly when the pane is, whatever the row.
			return isEditable();
		}

		/**
		 * 
		 * @see de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel#setValueAt
		 */
		@Override
		protected void setValueAt(DistributionOrderSpoilageModel spoilage, Object aValue, int columnIndex) {

			// The base implementation runs first; the spoilage model itself is then updated below.
			super.setValueAt(spoilage, aValue, columnIndex);

			switch (columnIndex) {
			case 0:
				Integer value = (Integer) aValue;
				// Null or negative input is ignored and the old value stays, e.g. entering -3
				// keeps the previous from value.
				if (value != null && value >= 0) {
					spoilage.setFromValue((Integer) aValue);
				}
				break;

			case 1:
				Double percentage = (Double) aValue;
				// Same rule for the percentage: only values of zero or more are stored.
				if (percentage != null && percentage >= 0) {
					spoilage.setPercentage((Double) aValue);
				}
				break;
			}
		}

	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 2725765273075851491L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		/**
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			SpoilageTableModel model = (SpoilageTableModel) table.getModel();

			List<DistributionOrderSpoilageModel> spoilages = model.getAllModels();

			// Defaults for an empty table are from 0 and percentage 1.0; otherwise the last row
			// plus one each, e.g. a last row with 5 and 2.5 gives 6 and 3.5.
			Integer fromValue = 0;
			Double percentValue = 1.0;
			if (!spoilages.isEmpty()) {
				DistributionOrderSpoilageModel spoilage = spoilages.get(spoilages.size() - 1);
				fromValue = spoilage.getFromValue() + 1;
				percentValue = spoilage.getPercentage() + 1;
			}

			DistributionOrderSpoilageModel spoilage = new DistributionOrderSpoilageModelImpl();

			spoilage.setFromValue(fromValue);
			// Ties the new row to the layer set by setValue.
			spoilage.setLayer(layer);
			spoilage.setPercentage(percentValue);

			model.addElement(spoilage);
		}

	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 1312467392620183907L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		/**
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rows = table.getSelectedRows();
			SpoilageTableModel model = (SpoilageTableModel) table.getModel();

			// The models are fetched before the rows are removed, because removal shifts the
			// indexes that getModelsAt needs.
			List<DistributionOrderSpoilageModel> spoilages = model.getModelsAt(rows);
			spoilages.forEach((s) -> {
				// Each removed spoilage is detached from its layer and deleted before it leaves
				// the table.
				s.setLayer(null);
				s.delete();
			});
			model.removeModelsAt(rows);

		}

	}

}
