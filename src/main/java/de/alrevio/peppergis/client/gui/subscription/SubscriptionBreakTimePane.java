/*
 * A Swing panel shows one subscription's break periods in a table and lets the user add, edit and
 * remove them, holding every change in memory until adaptValuesToModel writes it back. The
 * constructor takes a snapshot of the subscription's break times as Quad rows (backing model,
 * start, end, lent subscription), sorted by start date. The inner table model exposes these rows
 * as three columns. The add and remove actions change the row list and a deletion set, and cell
 * edits arrive through setValueAt. setEnabled sets a shared flag that decides whether cells and
 * actions can be used.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.common.table.DateTableCellEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.SubscriptionBreakTimeModel;
import de.alrevio.peppergis.client.model.base.SubscriptionBreakTimeModelImpl;
import de.alrevio.peppergis.client.model.base.SubscriptionModel;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Quad;

/**
 * Displays the break time from a subscription.
 */
public class SubscriptionBreakTimePane extends JPanel {

	private static final long serialVersionUID = -6668878934412157001L;

	/**
	 * Sorts rows by start date (element 2), oldest first; both start dates must be non-null, since
	 * compareTo is called on the first one.
	 */
	private static final Comparator<Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>> BREAK_TIME_COMPARATOR = new Comparator<Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>>() {
		@Override
		public int compare(
				Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel> o1,
				Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel> o2) {
			return o1.getElement2().compareTo(o2.getElement2());
		}

	};

	private JTable breakTimeTable;
	private SubscriptionModel subscriptionModel;
	/**
	 * Mirrors the last setEnabled call and stays false until it is made; the selection listener
	 * and isCellEditable read it.
	 */
	private boolean enabled;
	/**
	 * Working rows, where the table row index equals the list index. Element 1 is the backing
	 * model, or null for rows added in this panel. Elements 2 and 3 hold the edited dates, and
	 * element 4 holds the lent subscription.
	 */
	private List<Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>> breakTimes;

	/**
	 * Backing models of removed rows, deleted only during adaptValuesToModel; rows added and then
	 * removed before that never land here because their element 1 is null.
	 */
	private Set<SubscriptionBreakTimeModel> toDelete = new HashSet<SubscriptionBreakTimeModel>();

	private Action addAction;
	private Action removeAction;

	public SubscriptionBreakTimePane(SubscriptionModel subscriptionModel) {
		super(new BorderLayout());
		this.subscriptionModel = subscriptionModel;
		breakTimes = getBreakTimes(subscriptionModel);
		breakTimeTable = new JTable(new BreakTimeTableModel());
		breakTimeTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Remove is usable only while the panel is enabled and at least one row is
						// selected.
						removeAction.setEnabled(enabled
								&& breakTimeTable.getSelectedRowCount() > 0);
					}
				});
		breakTimeTable.setDefaultRenderer(SubscriptionModel.class,
				new DefaultTableCellRenderer() {

					private static final long serialVersionUID = 443994533467294224L;

					@Override
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						// Shows the lent subscription's number, or an empty cell when the row has
						// none.
						SubscriptionModel subscriptionModel = (SubscriptionModel) value;
						String r = subscriptionModel == null ? ""
								: subscriptionModel.getSubscriptionNumber();
						return super.getTableCellRendererComponent(table, r,
								isSelected, hasFocus, row, column);
					}
				});

		breakTimeTable.setDefaultRenderer(Date.class,
				new DefaultTableCellRenderer() {

					private static final long serialVersionUID = 443994533467294224L;

					@Override
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						Date date = (Date) value;
						String r;
						if (date != null) {
							// Dates are shown as yyyy-MM-dd, the same pattern the Date editor
							// below parses.
							DateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd");
							r = format.format(date);
						} else {
							r = "";
						}
						return super.getTableCellRendererComponent(table, r,
								isSelected, hasFocus, row, column);
					}
				});
		breakTimeTable.getTableHeader().setReorderingAllowed(false);
		breakTimeTable.setDefaultEditor(Date.class, new DateTableCellEditor(
				"yyyy-MM-dd"));
		add(new JScrollPane(breakTimeTable), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout());

		JButton button = new JButton(
				removeAction = new AbstractAction(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.remove")) {
					private static final long serialVersionUID = 8832236314197289660L;

					@Override
					public void actionPerformed(ActionEvent e) {
						int[] selectedRows = breakTimeTable.getSelectedRows();
						// Removes rows from the highest selected index downward so that earlier
						// removals do not shift later indices. For selection [1, 3], row 3 goes
						// first, then row 1; going upward would make index 3 point at the former
						// row 4.
						for (int i = selectedRows.length - 1; i >= 0; i--) {
							Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel> remove = breakTimes
									.remove(selectedRows[i]);
							SubscriptionBreakTimeModel breakTimeModel = remove
									.getElement1();
							if (breakTimeModel != null) {
								toDelete.add(breakTimeModel);
							}
						}
						((BreakTimeTableModel) breakTimeTable.getModel())
								.fireTableChanged();
					}
				});
		// Starts disabled because nothing is selected yet.
		removeAction.setEnabled(false);
		buttonPanel.add(button);

		button = new JButton(
				addAction = new AbstractAction(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.add")) {
					private static final long serialVersionUID = -844896009898732892L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// A new row starts and ends today and has no backing model or lent
						// subscription; it is appended at the end and not re-sorted.
						Date now = new Date();
						breakTimes.add(new Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>(
								null, now, now, null));
						((BreakTimeTableModel) breakTimeTable.getModel())
								.fireTableChanged();
					}
				});
		buttonPanel.add(button);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Builds the working rows from the subscription's break times. Later edits replace values
	 * inside a Quad, so the backing models stay unchanged until adaptValuesToModel.
	 */
	private List<Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>> getBreakTimes(
			SubscriptionModel subscriptionModel) {
		List<Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>> subscriptionBreakTimeModels = new ArrayList<Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>>(
				subscriptionModel.countBreakTimes());
		for (SubscriptionBreakTimeModel subscriptionBreakTimeModel : subscriptionModel
				.iterableBreakTimes()) {
			subscriptionBreakTimeModels
					.add(new Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel>(
							subscriptionBreakTimeModel,
							subscriptionBreakTimeModel.getStartDate(),
							subscriptionBreakTimeModel.getEndDate(),
							subscriptionBreakTimeModel.getLendSubscription()));
		}
		Collections.sort(subscriptionBreakTimeModels, BREAK_TIME_COMPARATOR);
		return subscriptionBreakTimeModels;
	}

	/**
	 * Besides storing the flag, this toggles both actions and fires a table change so that the
	 * JTable queries isCellEditable again. When enabling, remove becomes active even if no row is
	 * selected.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		super.setEnabled(enabled);
		addAction.setEnabled(enabled);
		removeAction.setEnabled(enabled);
		((BreakTimeTableModel) breakTimeTable.getModel()).fireTableChanged();
	}

	public void adaptValuesToModel() {
		// Ends any cell edit still in progress so that its value reaches breakTimes through
		// setValueAt before the rows are copied into the models.
		breakTimeTable.editingStopped(new ChangeEvent(breakTimeTable));
		for (Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel> breakTime : breakTimes) {
			SubscriptionBreakTimeModel subscriptionBreakTimeModel = breakTime
					.getElement1();
			// A row added in this panel gets a new model bound to this subscription. The model is
			// stored back into the Quad so that a later call updates it instead of creating
			// another one.
			if (subscriptionBreakTimeModel == null) {
				subscriptionBreakTimeModel = new SubscriptionBreakTimeModelImpl();
				subscriptionBreakTimeModel
						.setSubscription(subscriptionModel);
				breakTime.setElement1(subscriptionBreakTimeModel);
			}
			Date start = breakTime.getElement2();
			start = TimeUtil.normalize(start);
			subscriptionBreakTimeModel.setStartDate(start);

			Date end = breakTime.getElement3();
			// The end date gets the time 23:59:59, so the break lasts to the end of its last day.
			end = TimeUtil.setTime(end, 23, 59, 59);
			subscriptionBreakTimeModel.setEndDate(end);

			subscriptionBreakTimeModel.setLendSubscription(breakTime
					.getElement4());
		}
		// Each removed model is detached from the subscription before delete is called on it.
		for (SubscriptionBreakTimeModel el : toDelete) {
			el.setSubscription(null);
			el.delete();
		}
	}

	/**
	 * Implements TableModel directly, so it keeps its own listener list; every read goes live to
	 * breakTimes, so changes there appear after fireTableChanged.
	 */
	private class BreakTimeTableModel implements TableModel {
		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();


		@Override
		public int getRowCount() {
			return breakTimes.size();
		}

		@Override
		public int getColumnCount() {
			// Columns are start, end and lent subscription; the backing model in element 1 is
			// never shown.
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.subscription.breakTime.start");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.subscription.breakTime.end");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.data.subscription");
			}
			return "";
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// These classes choose the Date and SubscriptionModel renderers and the Date editor
			// registered in the constructor; any other index returns null.
			switch (columnIndex) {
			case 0:
			case 1:
				return Date.class;
			case 2:
				return SubscriptionModel.class;
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the two date columns can be edited, and only while enabled. The subscription
			// column is read-only, so case 2 of setValueAt is reached only by direct calls.
			return enabled && (columnIndex == 0 || columnIndex == 1);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel> subscriptionBreakTimeModel = breakTimes
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return subscriptionBreakTimeModel.getElement2();
			case 1:
				return subscriptionBreakTimeModel.getElement3();
			case 2:
				return subscriptionBreakTimeModel.getElement4();
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Quad<SubscriptionBreakTimeModel, Date, Date, SubscriptionModel> subscriptionBreakTimeModel = breakTimes
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				subscriptionBreakTimeModel.setElement2((Date) aValue);
				break;
			case 1:
				subscriptionBreakTimeModel.setElement3((Date) aValue);
				break;
			case 2:
				subscriptionBreakTimeModel
						.setElement4((SubscriptionModel) aValue);
				break;
			}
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
		 * Sends one whole-table change event to every listener, which is needed after rows are
		 * added or removed as well as after the enabled state changes.
		 */
		void fireTableChanged() {
			TableModelEvent e = new TableModelEvent(this);
			for (TableModelListener listener : listeners) {
				listener.tableChanged(e);
			}
		}
	}
}
