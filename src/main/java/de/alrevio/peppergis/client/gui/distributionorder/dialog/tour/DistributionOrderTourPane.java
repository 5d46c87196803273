/*
 * Shows the tour data of one distribution order as a read-only two-column table. setValue fetches
 * the order's string pairs from the distribution order caller, sorts them by Tupel's natural
 * ordering and gives them to the private ObjectTourTableModel, which notifies the JTable through
 * its own listener list. The pane remembers the last order, so an equal order does not trigger
 * another fetch, and clear forgets it and empties the table. adaptValuesToModel writes nothing
 * back into the order.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.tour;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderTourPane extends JPanel implements EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = 3555632971750483343L;

	private ModelEnviroment modelEnviroment;

	private JTable table;

	private boolean editable = true;

	/**
	 * The order last shown; setValue compares against it to skip refetching, and clear resets it
	 * to null.
	 */
	private DistributionOrderModel model;

	public DistributionOrderTourPane(final ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		table = new JTable(new ObjectTourTableModel());
		table.getTableHeader().setReorderingAllowed(false);
		// Header clicks sort only the view; the model list keeps the order set by setValue, and
		// JTable maps view rows back to model rows.
		table.setAutoCreateRowSorter(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void clear() {
		// Resetting to null makes the next setValue with a non-null order fetch again, even for
		// the order shown before.
		model = null;
		final ObjectTourTableModel dm = (ObjectTourTableModel) table.getModel();
		dm.setData(Collections.<Tupel<String, String>> emptyList());
	}

	@Override
	public void setValue(final DistributionOrderModel distributionOrder) {
		// EqualsBuilder.append compares through equals and treats two nulls as equal, so passing
		// the same order again, or null after clear, makes no call.
		if (!(new EqualsBuilder().append(model, distributionOrder).isEquals())) {
			model = distributionOrder;
			final Collection<Tupel<String, String>> data = modelEnviroment.getAllCaller().getDistributionOrderCaller()
					.getObjectTourData(distributionOrder);
			final ObjectTourTableModel dm = (ObjectTourTableModel) table.getModel();
			// sorted() uses Tupel's natural ordering, and the sorted copy becomes the model's
			// list.
			dm.setData(data.stream().sorted().collect(Collectors.toList()));
		}
	}

	@Override
	public void adaptValuesToModel(final DistributionOrderModel t) throws UpdateFailedException {
		return;
	}

	private class ObjectTourTableModel implements TableModel {
		private List<Tupel<String, String>> data;

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		public void setData(List<Tupel<String, String>> data) {
			this.data = data;
			fireTableChanged();
		}

		@Override
		public int getRowCount() {
			// Data stays null until the first setData, so an untouched table reports zero rows.
			return data == null ? 0 : data.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edition");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour");
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Tupel<String, String> tupel = data.get(rowIndex);
			switch (columnIndex) {
			case 0:
				// A missing first value shows as empty text, while the second column passes null
				// straight to the renderer.
				return StringUtil.nullToEmpty(tupel.getElement1());
			case 1:
				return tupel.getElement2();
			}
			return null;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// do nothing
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		protected void fireTableChanged() {
			// The source-only constructor signals that every row may have changed, so the JTable
			// and its row sorter rebuild from the new list.
			TableModelEvent e = new TableModelEvent(this);
			listeners.forEach(l -> l.tableChanged(e));
		}
	}
}
