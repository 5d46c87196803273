/*
 * Shows a distribution order's regular fines in a read-only table, with a remove button and a
 * non-editable money field that holds their summed total. setValue loads the order's regular fines
 * into the table model, then refreshPrice recomputes the total and calls the subclass hook
 * refresh; clear empties both the table and the total. The remove action detaches and deletes the
 * selected fines, drops their rows and runs the same recalculation. The editable flag and the
 * current table selection together decide whether removal is enabled. The price calculation type
 * given at construction drives both each row's total column and the summed total.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderFineModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public abstract class DistributionOrderAutoFinePane extends JPanel implements EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = 6189029780826637711L;
	
	/**
	 * Starts true and is changed by setEditable; the selection listener reads it so that removal
	 * stays disabled while the pane is read-only.
	 */
	private boolean editable = true;
	
	private JTable fineTable;
	private JFormattedTextField total;
	private ModelEnviroment modelEnviroment;
	private Action removeAction;
	/**
	 * Order last passed to setValue, possibly null; refreshPrice sums the regular fines of this
	 * order.
	 */
	private DistributionOrderModel model;
	/**
	 * Passed to DistributionOrderFineModelUtil.calculateTotalValue for both the per-row total
	 * column and the summed total, so both use the same calculation rule.
	 */
	private DistributionOrderPriceCalculationType distributionOrderPriceCalculationType;

	public DistributionOrderAutoFinePane(ModelEnviroment modelEnviroment,DistributionOrderPriceCalculationType distributionOrderPriceCalculationType) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.distributionOrderPriceCalculationType = distributionOrderPriceCalculationType;
		// Runs after both fields are assigned because buildLayout builds its money formats from
		// modelEnviroment.
		buildLayout();
	}

	private void buildLayout() {
		JPanel tablePanel = new JPanel(new BorderLayout());
		fineTable = new JTable(new FineTableModel());
		fineTable.getTableHeader().setReorderingAllowed(false);
		
		// The default Integer renderer is kept as the delegate, so the formatted strings produced
		// below still get the standard number-cell look, including alignment and selection
		// colours.
		TableCellRenderer tableCellRenderer = fineTable.getDefaultRenderer(Integer.class);
		DefaultIntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(modelEnviroment);
		
		// Formats Integer cells as money through moneyFormat and hands the resulting string to the
		// default renderer; String values pass through unchanged, and anything else, such as null,
		// shows as an empty cell.
		TableCellRenderer moneyCellRenderer = new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String nValue = "";
				if(value instanceof Integer) {
					Integer i = (Integer) value;
					nValue = moneyFormat.format(i);
				} else if(value instanceof String) {
					nValue = (String) value;
				}
				return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row, column);
			}
		};
		
		// These indexes match FineTableModel.getValue: column 4 is the fine value and column 8 the
		// computed total, and both are money amounts.
		fineTable.getColumnModel().getColumn(4).setCellRenderer(moneyCellRenderer);
		fineTable.getColumnModel().getColumn(8).setCellRenderer(moneyCellRenderer);
		
		// Formats Integer cells with thousands separators via FormUtil.intToString1000Dots;
		// strings pass through, so column 6, which already yields text such as "250 g", is shown
		// as it is.
		TableCellRenderer countCellRenderer = new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String nValue = "";
				if(value instanceof Integer) {
					nValue = FormUtil.intToString1000Dots((Integer) value);
				} else if(value instanceof String) {
					nValue = (String) value;
				}
				return tableCellRenderer.getTableCellRendererComponent(table, nValue, isSelected, hasFocus, row, column);
			}
		};
		
		// Columns 5 to 7 are the amount, the difference text and the per value.
		fineTable.getColumnModel().getColumn(5).setCellRenderer(countCellRenderer);
		fineTable.getColumnModel().getColumn(6).setCellRenderer(countCellRenderer);
		fineTable.getColumnModel().getColumn(7).setCellRenderer(countCellRenderer);
		
		tablePanel.add(new JScrollPane(fineTable), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// Created before the selection listener below, which toggles it; RemoveAction starts
		// disabled until a row is selected.
		removeAction = new RemoveAction();
		buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);
		tablePanel.add(buttonPanel,BorderLayout.SOUTH);
		
		add(tablePanel,BorderLayout.CENTER);
		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total")+" ("+ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.autoFines")+")"), BorderLayout.WEST);
		// Read-only display of the sum computed in refreshPrice, using the same money format as
		// the table cells.
		total = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		total.setColumns(10);
		total.setHorizontalAlignment(SwingConstants.RIGHT);
		total.setEditable(false);
		bottomPanel.add(total, BorderLayout.EAST);
		add(bottomPanel,BorderLayout.SOUTH);
		
		fineTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Re-evaluated on each selection change, so removal needs both an editable pane
				// and at least one selected row.
				removeAction.setEnabled(editable && fineTable.getSelectedRowCount() > 0);
			}
		});
	}

	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		// Recomputes the enabled state at once instead of waiting for the next selection change.
		removeAction.setEnabled(b && fineTable.getSelectedRowCount() > 0);
	}

	@Override
	public void clear() {
		FineTableModel model = (FineTableModel) fineTable.getModel();
		// Only the view is emptied; the total is reset to 0 without calling refresh.
		model.setModels(Collections.emptyList());
		total.setValue(0);
	}

	@Override
	public void setValue(DistributionOrderModel t) {
		this.model = t;
		if(t==null) {
			clear();
		} else {
			FineTableModel model = (FineTableModel) fineTable.getModel();
			// Loads the order's regular fines; refreshPrice then sums the same fines, so the total
			// field agrees with the total column.
			model.setModels(t.iterableRegularFines());
			refreshPrice();
		}
	}
	
	private void refreshPrice() {
		// Sums calculateTotalValue over the current order's regular fines, which is the same value
		// shown in column 8; for example, fines totalling 150 and 300 give 450. A null order gives
		// 0.
		int sum = model == null ? 0 : StreamSupport.stream(model.iterableRegularFines().spliterator(), false).collect(Collectors.summingInt(f->DistributionOrderFineModelUtil.calculateTotalValue(f, distributionOrderPriceCalculationType)));
		total.setValue(sum);
		// Lets the subclass react to the new total.
		refresh();
	}

	@Override
	public void adaptValuesToModel(DistributionOrderModel t) throws UpdateFailedException {
		
	}

	@Override
	public boolean isEditable() {
		return editable;
	}
	
	/**
	 * Hook called after every total recalculation: on setValue with a non-null order and after
	 * each removal.
	 */
	protected abstract void refresh();
	
	/**
	 * Table model over fine models, ordered by the comparator handed to its superclass.
	 */
	private class FineTableModel extends AbstractModelTableModel<DistributionOrderFineModel>{
		
		public FineTableModel() {
			super(new Comparator<DistributionOrderFineModel>() {

				@Override
				public int compare(DistributionOrderFineModel o1, DistributionOrderFineModel o2) {
					// Orders rows by fine block name, treating a fine without a block as having an
					// empty name.
					return new ComparatorBuilder()
							.append(o1.getFineBlock() == null ? "" : o1.getFineBlock().getName(),o2.getFineBlock() == null ? "" : o2.getFineBlock().getName())
							.compare();
				}
			});
		}

		@Override
		public int getColumnCount() {
			// Must stay in step with the column switches below and the renderer indexes set in
			// buildLayout.
			return 9;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch(columnIndex) {
				case 0: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name");
				case 1: return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineConditionType.class);
				case 2: return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineType.class);
				// The column 3 header is the localized SELECTION constant, matching the select
				// name shown in that column.
				case 3: return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderFineConditionType.SELECTION);
				case 4: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.value");
				case 5: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count");
				case 6: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.difference");
				case 7: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.per");
				case 8: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total");
				default: return null;
			}
			
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					return String.class;
				case 4:
				case 5:
					return Integer.class;
				// Column 6 is text because getValue appends a unit to the difference.
				case 6: 
					return String.class;
				case 7:
				case 8:
					return Integer.class;
				default: return null;
			}
		}

		@Override
		protected Object getValue(DistributionOrderFineModel t, int columnIndex) {
			switch(columnIndex) {
				case 0: {
					DistributionOrderFineBlockModel fineBlock = t.getFineBlock();
					return fineBlock == null ? "" : fineBlock.getName();
				}
				case 1: return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getLimitType());
				case 2: return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getFineType());
				case 3: {
					DistributionOrderFineSelectModel select = t.getSelect();
					return select == null ? "" : select.getName();
				}
				case 4: return t.getFineValue();
				case 5: return t.getAmount();
				case 6: {
					
					String unit = null;
					// Picks a unit from the fine type: millimetres for HEIGHT, LENGTH and WIDTH,
					// and grams for WEIGHT. A WEIGHT fine with difference 250 shows "250 g"; any
					// other type shows an empty cell.
					switch(t.getFineType()) {
						case HEIGHT:
						case LENGTH:
						case WIDTH: unit = "mm"; break;
						case WEIGHT: unit = "g"; break;
						default: break;
					}
					return unit == null ? "" : t.getDifference()+ " " + unit;
				}
				case 7: return t.getPer();
				// Same calculation as refreshPrice, so the column values add up to the total
				// field.
				case 8: return DistributionOrderFineModelUtil.calculateTotalValue(t, distributionOrderPriceCalculationType);
				default: return null;
			}
		}
		
	}
	
	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = -3793556665852114296L;
		
		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The selected view rows are read before anything is removed, so the indexes still
			// point at the chosen fines.
			FineTableModel model = (FineTableModel) fineTable.getModel();
			int[] rows = fineTable.getSelectedRows();
			Collection<DistributionOrderFineModel> toDelete = model.getModelsAt(rows);
			// Each fine is unlinked from its order, block and select before delete is called on
			// it.
			toDelete.forEach(f -> {
				f.setDistributionOrder(null);
				f.setFineBlock(null);
				f.setSelect(null);
				f.delete();
			});
			// Rows are removed only after their models were fetched for the same indexes;
			// refreshPrice then recomputes the total from the order and calls refresh.
			model.removeModelsAt(rows);
			refreshPrice();
		}

	}


}
