/*
 * Builds a JTable over the location table model and registers renderers and editors by column
 * class: POIs, attachment lists, fine selections, and a combo box for EnumItem cells. setValue
 * derives the POI relations from the order with the count and POI caches, then hands them to the
 * table model; clear hands it an empty map. Every entry point that swaps the rows or the edit mode
 * first calls prepareForAdapt. That commits a cell edit in progress before the data or editability
 * under it changes. The table model gets the chosen mode, or UNEDITABLE while the pane is not
 * editable.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiAttachmentModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Tab of the delivery and production locations (POIs) of a distribution order: one row per POI
 * and type with its target and actual counts, weights, sizes, attachments and one column per fine
 * selection block of the POI. The table writes straight into the order's POI relations; the edit
 * mode decides which cells can be edited.
 */
public class DistributionOrderDeliveryProductionLocationPane extends JPanel
		implements EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = -6417398627380176523L;

	/**
	 * Passed on to the table model as it is; the pane itself only puts UNEDITABLE in its place
	 * while setEditable(false) holds.
	 */
	public static enum EditMode {
		EDITABLE, UNEDITABLE, ACTUAL_ONLY, ACTUAL_WEIGHT_ONLY_IF_NO_DELIVERY_TOUR
	}

	private ModelEnviroment modelEnviroment;
	/**
	 * Shared with the table model and with the default-value computation in setValue, so both see
	 * the same counts.
	 */
	private DistributionOrderModelUtil.CountCache countCache;
	/**
	 * Used only when setValue recomputes the relations.
	 */
	private DistributionOrderDeliveryLocationPoiCache poiCache;

	private DistributionOrderDeliveryProductionLocationTableModel tableModel;
	private JTable table;

	private DistributionOrderModel model;
	/**
	 * The editable flag and the chosen mode are kept apart, so setEditable(true) brings back the
	 * mode chosen before the pane was made read-only.
	 */
	private boolean editable = true;
	private EditMode editMode = EditMode.EDITABLE;

	public DistributionOrderDeliveryProductionLocationPane(ModelEnviroment modelEnviroment,
			DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache poiCache) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		this.poiCache = poiCache;
		buildLayout();
	}

	private void buildLayout() {
		tableModel = new DistributionOrderDeliveryProductionLocationTableModel(modelEnviroment, countCache);
		table = new JTable(tableModel);
		// Columns stay in model order. The fine block columns follow the REGULAR_COL_COUNT regular
		// columns.
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(PoiModel.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 2934640011239485032L;

			@Override
			protected void setValue(Object value) {
				// An empty cell, for example a row without a POI, renders as blank text rather
				// than failing the cast.
				setText(value == null ? "" : PoiModelUtil.getShortInformation((PoiModel) value));
			}
		});
		table.setDefaultRenderer(List.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = -1864520306717283420L;

			@Override
			protected void setValue(Object value) {
				// The names of all attachments of the row, comma separated.
				@SuppressWarnings("unchecked")
				List<DistributionOrderAreaPoiAttachmentModel> attachments = (List<DistributionOrderAreaPoiAttachmentModel>) value;
				// A null list renders blank; an empty list gives an empty joined string as well.
				setText(attachments == null ? "" : attachments.stream().map(a -> a.getName()).collect(Collectors.joining(", ")));
			}
		});
		table.setDefaultRenderer(DistributionOrderFineSelectModel.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 6180270134856124787L;

			@Override
			protected void setValue(Object value) {
				setText(value == null ? "" : ((DistributionOrderFineSelectModel) value).getName());
			}
		});
		// Cells whose column class is EnumItem are edited by picking a
		// DistributionOrderDeliveryProductionPoiType from a combo box.
		table.setDefaultEditor(EnumItem.class, new DefaultCellEditor(
				new EnumComboBox<DistributionOrderDeliveryProductionPoiType>(DistributionOrderDeliveryProductionPoiType.class, false)));
		table.setDefaultEditor(DistributionOrderFineSelectModel.class, new FineSelectCellEditor());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Offers the selections of the column's fine block, and an empty entry that removes the fine.
	 */
	private class FineSelectCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = -2914868346601736712L;

		public FineSelectCellEditor() {
			// One combo box serves every fine block column; getTableCellEditorComponent refills
			// its items each time an edit starts.
			super(new JComboBox<DistributionOrderFineSelectModel>());
			((JComboBox<?>) getComponent()).setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 4081557003785418651L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					// The null entry is the choice that removes the fine; it is shown as a blank.
					Object text = value == null ? " " : ((DistributionOrderFineSelectModel) value).getName();
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			JComboBox<DistributionOrderFineSelectModel> comboBox = (JComboBox<DistributionOrderFineSelectModel>) getComponent();
			// Cleared and refilled on each edit because each column belongs to a different block
			// with its own selections; null is added first as the empty choice.
			comboBox.removeAllItems();
			comboBox.addItem(null);
			// Turns the model column into a block index: model column REGULAR_COL_COUNT + 2 gives
			// index 2, the third entry of getSelectBlocks().
			int index = table.convertColumnIndexToModel(column)
					- DistributionOrderDeliveryProductionLocationTableModel.REGULAR_COL_COUNT;
			DistributionOrderFineBlockModel block = tableModel.getSelectBlocks().get(index);
			block.iterableSelects().forEach(s -> comboBox.addItem(s));
			// The superclass call selects the cell's current value in the combo box, so it comes
			// after the refill, when that value is among the items.
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

	/**
	 * Ends a running cell edit, so its value is in the relations before the order is adapted.
	 */
	public void prepareForAdapt() {
		// getCellEditor is only set while a cell is being edited, hence the isEditing check first.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	public void setEditMode(EditMode editMode) {
		this.editMode = editMode;
		refreshEditMode();
	}

	private void refreshEditMode() {
		prepareForAdapt();
		// While the pane is not editable, UNEDITABLE wins over whatever mode was chosen.
		tableModel.setEditMode(editable ? editMode : EditMode.UNEDITABLE);
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		refreshEditMode();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void clear() {
		prepareForAdapt();
		if (model != null) {
			// Only done while an order is shown, because the table model is given the order
			// together with the empty map.
			tableModel.setRels(Collections.<PoiModel, Collection<DistributionOrderAreaPoiRelationModel>> emptyMap(), model);
		}
		model = null;
	}

	/**
	 * Brings the order's POI relations in line with its areas first, so each POI's amounts add up
	 * to its delivery count, then shows them.
	 */
	@Override
	public void setValue(DistributionOrderModel t) {
		prepareForAdapt();
		model = t;
		if (t == null) {
			return;
		}
		// The relations are recomputed from the order on every call, with a fresh ModelBucket each
		// time; the table model then edits this map in place.
		Map<PoiModel, Collection<DistributionOrderAreaPoiRelationModel>> rels = DistributionOrderDeliveryProductionLocationUtil
				.doDefaultValues2(t, new ModelBucket(modelEnviroment), countCache, poiCache);
		tableModel.setRels(rels, t);
	}

	/**
	 * Nothing to copy: the table has written each edit into the relations already.
	 */
	@Override
	public void adaptValuesToModel(DistributionOrderModel t) throws UpdateFailedException {
	}
}
