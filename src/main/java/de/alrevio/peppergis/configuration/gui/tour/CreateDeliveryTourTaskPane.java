/*
 * Panel that shows, read-only, the server's current delivery-tour creation status with one table
 * row per task: the layer, date, edition name and five yes/no progress flags. The constructor
 * builds the table and then loads data. The refresh button reloads it by asking the tour caller
 * for the current status list and handing it to the inner table model, which fires a full-data
 * change event so the table rereads every row. Closing is left to subclasses through close(),
 * because the panel does not know its window.
 */
package de.alrevio.peppergis.configuration.gui.tour;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.tour.DeliveryTourCreationStatusDto;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;

public abstract class CreateDeliveryTourTaskPane extends JPanel {
	private static final long serialVersionUID = 1872403727862592556L;

	/**
	 * Environment created for each panel and used by refresh to reach the tour caller; the column
	 * and button texts come from the static message resolver instead.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this,
			PeppergisModuleContext.ALL_ALLOWED);
	private JTable table;

	public CreateDeliveryTourTaskPane() {
		super(new BorderLayout());

		buildLayout();

		// Must run after buildLayout, because refresh reads the model from the table field that
		// buildLayout assigns.
		refresh();
	}

	private void buildLayout() {
		table = new JTable(new CreateDeliveryTourTaskTableModel());
		add(new JScrollPane(table));

		JPanel bottomPanel = new JPanel(new BorderLayout());

		bottomPanel.add(new JButton(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.close")) {
			private static final long serialVersionUID = -4962803266621332336L;

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		}), BorderLayout.EAST);

		bottomPanel.add(new JButton(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.refresh")) {
			private static final long serialVersionUID = -7432635317378068791L;

			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		}), BorderLayout.WEST);

		add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Replaces the whole task list with a fresh server fetch each time; no rows are merged.
	 */
	private void refresh() {
		CreateDeliveryTourTaskTableModel model = (CreateDeliveryTourTaskTableModel) table
				.getModel();
		model.setTasks(modelEnviroment.getAllCaller().getTourCaller()
				.getCurrentDeliveryTourCreationStatus());
	}

	/**
	 * Called by the close button; the implementer decides how the surrounding window goes away.
	 */
	protected abstract void close();

	/**
	 * Implements TableModel directly, so it keeps its own listener list and must fire change
	 * events itself.
	 */
	private class CreateDeliveryTourTaskTableModel implements TableModel {
		private List<DeliveryTourCreationStatusDto> tasks;

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		@Override
		public int getRowCount() {
			// A null list, before the first setTasks or if the caller returns null, counts as zero
			// rows.
			return tasks == null ? 0 : tasks.size();
		}

		@Override
		public int getColumnCount() {
			// Fixed at 8 to match cases 0 to 7 in getColumnName and getValueAt, so changing the
			// columns means changing all three.
			return 8;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.layer");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.date");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.edition");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.tour.action.createDeliveryTours.mainRunning");
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.tour.action.createDeliveryTours.partnerDocumentsStarted");
			case 5:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.tour.action.createDeliveryTours.partnerDocumentsRunning");
			case 6:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.tour.action.createDeliveryTours.streetRangePrintingStarted");
			case 7:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.tour.action.createDeliveryTours.streetRangePrintingRunning");
			default:
				return null;
			}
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
			// No null check on tasks is needed here, because JTable only asks for rows below
			// getRowCount, which is 0 when tasks is null.
			DeliveryTourCreationStatusDto deliveryTourCreationStatusDto = tasks
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return deliveryTourCreationStatusDto.getLayerName();
			case 1:
				return FormUtil.dateToString(
						deliveryTourCreationStatusDto.getDate(),
						FormUtil.DATEFORMAT, "");
			case 2:
				return StringUtil.nullToEmpty(deliveryTourCreationStatusDto
						.getObjectName());
			case 3:
				// Columns 3 to 7 show each boolean flag as the localized yes or no text through
				// boolToString.
				return boolToString(deliveryTourCreationStatusDto
						.isMainRunning());
			case 4:
				return boolToString(deliveryTourCreationStatusDto
						.isPartnerDocumentsStarted());
			case 5:
				return boolToString(deliveryTourCreationStatusDto
						.isPartnerDocumentsRunning());
			case 6:
				return boolToString(deliveryTourCreationStatusDto
						.isStreetRangePrintingStarted());
			case 7:
				return boolToString(deliveryTourCreationStatusDto
						.isStreetRangePrintingRunning());
			default:
				return null;
			}
		}

		private String boolToString(boolean b) {
			return ModelEnviroment
					.getMessageResolver()
					.resolveMessage(
							b ? "messages.default.yes" : "messages.default.no");
		}

		/**
		 * isCellEditable is always false, so JTable does not send edits here.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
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

		/**
		 * Notifies listeners in the order they registered.
		 */
		protected void fireTableModelChanged(TableModelEvent e) {
			listeners.forEach(l -> l.tableChanged(e));
		}

		public void setTasks(List<DeliveryTourCreationStatusDto> tasks) {
			this.tasks = tasks;
			// The single-argument event marks all row data as changed, so the table asks again for
			// the row count and every cell while the columns stay as they are.
			fireTableModelChanged(new TableModelEvent(this));
		}
	}

}
