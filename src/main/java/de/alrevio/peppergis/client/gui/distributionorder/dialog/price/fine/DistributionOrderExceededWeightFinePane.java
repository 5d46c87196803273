/*
 * Lists the exceeded-weight fines calculated for a distribution order in a read-only table and
 * shows their total after discounts in a money field below it. setValue asks
 * DistributionOrderFineModelUtil to compute the fines with the server's price calculation type,
 * sorts them by point label and then by status, pushes them into a hand-written TableModel, and
 * sums the last column for the total. The nested renderers turn Integer cells into grouped numbers
 * or money text and delegate to the table's default Integer renderer for the actual component. The
 * editable flag is only stored and reported.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil.ExceededWeightFine;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jsoup.internal.StringUtil;

public class DistributionOrderExceededWeightFinePane extends JPanel
		implements EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = 6955770122605932189L;

	private JTable table;

	private boolean editable = true;

	/**
	 * Used to build the money formats and to fetch the server-side price calculation type in
	 * setValue.
	 */
	private ModelEnviroment modelEnviroment;
	private JFormattedTextField total;

	public DistributionOrderExceededWeightFinePane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		ExceededWeightFineTableModel dm = new ExceededWeightFineTableModel();
		table = new JTable(dm);

		// Every custom renderer wraps this default, so formatted strings keep the standard
		// number-cell look.
		TableCellRenderer integerRenderer = table.getDefaultRenderer(Integer.class);

		// These indexes follow getValueAt: column 2 is the weight difference in grams, 3 the
		// amount, and 4 to 6 are prices in money format.
		table.getColumnModel().getColumn(2).setCellRenderer(new IntegerTableCellRenderer(integerRenderer, " g"));
		table.getColumnModel().getColumn(3).setCellRenderer(new IntegerTableCellRenderer(integerRenderer));
		table.getColumnModel().getColumn(4)
				.setCellRenderer(new MoneyTableCellRenderer(integerRenderer, modelEnviroment));
		table.getColumnModel().getColumn(5)
				.setCellRenderer(new MoneyTableCellRenderer(integerRenderer, modelEnviroment));
		table.getColumnModel().getColumn(6)
				.setCellRenderer(new MoneyTableCellRenderer(integerRenderer, modelEnviroment));

		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total") + " ("
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.weightExceededFine")
				+ ")"), BorderLayout.WEST);
		// Display-only field holding the sum computed in setValue.
		total = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		total.setColumns(10);
		total.setHorizontalAlignment(SwingConstants.RIGHT);
		total.setEditable(false);
		bottomPanel.add(total, BorderLayout.EAST);
		add(bottomPanel, BorderLayout.SOUTH);

	}

	@Override
	public void setEditable(boolean b) {
		// Only stored; the table cells are read-only, so the flag changes no component.
		this.editable = b;
	}

	@Override
	public void clear() {
		ExceededWeightFineTableModel dm = (ExceededWeightFineTableModel) table.getModel();
		// Passes an empty list rather than null, and notifies listeners so the table redraws with
		// no rows.
		dm.setRows(Collections.emptyList());
		total.setValue(0);
	}

	@Override
	public void setValue(DistributionOrderModel t) {
		if (t == null) {
			clear();
		} else {
			// Fines are calculated afresh on every call, from the order and the price calculation
			// type held in the server values.
			Collection<ExceededWeightFine> fines = DistributionOrderFineModelUtil.calculateExceededWeightFines(t,
					modelEnviroment.getModelEnviromentServerValues().getDistributionOrderPriceCalculationType());
			ExceededWeightFineTableModel dm = (ExceededWeightFineTableModel) table.getModel();
			// Sorts by the "poiNumber name" label of each point, with a missing point counting as
			// the empty string; ties are broken by the localized name of the point type. Because
			// labels compare as text, a label starting "12 " sorts before one starting "3 ".
			dm.setRows(fines.stream().sorted((r1, r2) -> {
				PoiModel poi1 = r1.getPoi();
				String name1 = "";
				if (poi1 != null) {
					name1 = poi1.getPoiNumber() + " " + poi1.getName();
				}
				PoiModel poi2 = r2.getPoi();
				String name2 = "";
				if (poi2 != null) {
					name2 = poi2.getPoiNumber() + " " + poi2.getName();
				}
				int d = name1.compareTo(name2);
				if (d == 0) {
					d = ModelEnviroment.getMessageResolver()
							.resolveMessageForEnum(r1.getDistributionOrderDeliveryProductionPoiType())
							.compareTo(ModelEnviroment.getMessageResolver()
									.resolveMessageForEnum(r2.getDistributionOrderDeliveryProductionPoiType()));
				}
				return d;
			}).collect(Collectors.toList()));
			// Sums getTotalAfterDiscounts over all fines, matching column 6; for example, 120 and
			// 80 give 200.
			total.setValue(fines.stream().collect(Collectors.summingInt(r -> r.getTotalAfterDiscounts())));
		}
	}

	@Override
	public void adaptValuesToModel(DistributionOrderModel t) throws UpdateFailedException {

	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Minimal TableModel with its own listener list; rows stay null until setRows is first called.
	 */
	private static class ExceededWeightFineTableModel implements TableModel {

		private List<ExceededWeightFine> rows;
		private List<TableModelListener> listeners = new LinkedList<>();

		@Override
		public int getRowCount() {
			// Null rows count as an empty table, so the JTable can render before any value is set.
			return rows == null ? 0 : rows.size();
		}

		@Override
		public int getColumnCount() {
			return 7;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("address.address");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
			case 2:
				return ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.distributionorder.exceededWeight");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deliveryCount")
						+ " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.finance.target");
			case 4:
				return ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.distributionorder.exceededWeightPrice");
			case 5:
				return ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.distributionorder.exceededWeightPriceCalculation");
			case 6:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.withDiscount");
			default:
				return null;
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Columns 0 and 1 are text, and columns 2 to 6 are Integers; the renderers set in
			// buildLayout rely on this split.
			switch (columnIndex) {
			case 0:
			case 1:
				return String.class;
			default:
				return Integer.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows come from the current list, and JTable only asks for indexes below getRowCount.
			ExceededWeightFine row = rows.get(rowIndex);
			switch (columnIndex) {
			case 0: {
				String name = "";
				PoiModel poi = row.getPoi();
				if (poi != null) {
					name = poi.getPoiNumber() + " " + poi.getName();
				}
				return name;
			}
			case 1: {
				DistributionOrderDeliveryProductionPoiType type = row.getDistributionOrderDeliveryProductionPoiType();
				// A missing type shows as an empty cell instead of a resolved message.
				return type == null ? ""
						: ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
			}
			case 2:
				return row.getWeightDifference();
			case 3:
				return row.getAmount();
			case 4:
				return row.getPriceDiff();
			case 5:
				return row.getTotal();
			case 6:
				return row.getTotalAfterDiscounts();
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		/**
		 * Replaces the whole list and fires a TableModelEvent built from the source alone, which
		 * JTable treats as all rows changed.
		 */
		public void setRows(List<ExceededWeightFine> rows) {
			this.rows = rows;
			fireTableModelChanged(new TableModelEvent(this));
		}

		private void fireTableModelChanged(TableModelEvent e) {
			// Notifies listeners in registration order.
			listeners.forEach(l -> l.tableChanged(e));
		}

	}

	/**
	 * Formats Integer cells with thousands separators via FormUtil before delegating to the
	 * default renderer.
	 */
	private static class IntegerTableCellRenderer implements TableCellRenderer {

		private TableCellRenderer parent;
		private String suffix;

		public IntegerTableCellRenderer(TableCellRenderer parent) {
			this(parent, null);
		}

		public IntegerTableCellRenderer(TableCellRenderer parent, String suffix) {
			this.parent = parent;
			this.suffix = suffix;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Values other than Integer, including null, show as an empty cell.
			String sValue = "";
			if (value instanceof Integer) {
				sValue = FormUtil.intToString1000Dots(((Integer) value).longValue());
				if (!StringUtil.isBlank(suffix)) {
					sValue = sValue + " g";
				}
			}
			return parent.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
		}

	}

	/**
	 * Renders Integer cells as money text; other values show as empty.
	 */
	private static class MoneyTableCellRenderer implements TableCellRenderer {

		private TableCellRenderer parent;
		private ModelEnviroment modelEnviroment;

		public MoneyTableCellRenderer(TableCellRenderer parent, ModelEnviroment modelEnviroment) {
			this.parent = parent;
			this.modelEnviroment = modelEnviroment;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			String sValue = "";
			if (value instanceof Integer) {
				// A new DefaultIntegerMoneyFormat is built from the stored environment for each
				// rendered cell.
				sValue = new DefaultIntegerMoneyFormat(modelEnviroment).format(value);
			}
			return parent.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
		}

	}

}
