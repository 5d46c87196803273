/*
 * Read-only Swing panel that lists the periods in which a subscription is inactive as a two-column
 * from/till table. setValue sorts the subscription's time data by validFrom and turns each
 * inactive entry into a day interval ending the day before the next entry starts. It collects
 * these intervals in a DateIntervalChain and then stretches or cuts the first and last interval
 * against the subscription's start and end dates. Open starts or ends appear as empty cells. The
 * editable flag is only stored and reported, the table never allows editing, and
 * adaptValuesToModel writes nothing back.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.DateIntervalChain;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionBreakTimeViewPane extends JPanel implements EditableSubComponent<SubscriptionModel> {

	private static final long serialVersionUID = 2118456502547388623L;

	/**
	 * Only stored for isEditable; it has no effect on the table, whose cells are never editable.
	 */
	private boolean editable = true;

	private JTable breakTimeTable;

	public SubscriptionBreakTimeViewPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		// clear and setValue cast getModel() back to BreakTimeTableModel, so the table must keep
		// this model.
		breakTimeTable = new JTable(new BreakTimeTableModel());
		add(new JScrollPane(breakTimeTable), BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
	}

	@Override
	public void clear() {
		final BreakTimeTableModel model = (BreakTimeTableModel) breakTimeTable.getModel();
		model.setRows(Collections.emptyList());
	}

	@Override
	public void setValue(SubscriptionModel t) {
		if (t == null) {
			clear();
		} else {
			final List<BreakTimeRow> rows = calculateBreakTimeRows(t);
			final BreakTimeTableModel model = (BreakTimeTableModel) breakTimeTable.getModel();
			model.setRows(rows);
		}
	}

	private List<BreakTimeRow> calculateBreakTimeRows(SubscriptionModel t) {
		// Sorting by validFrom makes each entry's successor the next period in time, which the
		// interval building below relies on.
		final List<SubscriptionTimeDataModel> timeDatas = CollectionUtil.createStream(t.iterableSubscriptionTimeData())
				.sorted((td1, td2) -> new ComparatorBuilder().append(td1.getValidFrom(), td2.getValidFrom(), true).compare())
				.collect(Collectors.toList());

		List<BreakTimeRow> result = Collections.emptyList();

		// Set when an inactive entry has no validFrom, meaning the break has no known beginning.
		boolean startInfinite = false;
		if (!timeDatas.isEmpty()) {

			final DateIntervalChain dateIntervalChain = new DateIntervalChain(true);

			final Iterator<SubscriptionTimeDataModel> iter = timeDatas.iterator();
			// A null active flag counts as active through nullToTrue. Each inactive entry yields a
			// break from its validFrom to the day before its successor starts, for example an
			// inactive entry from day 10 followed by an entry from day 20 gives 10 to 19.
			SubscriptionTimeDataModel pred = iter.next();
			while (iter.hasNext()) {
				final SubscriptionTimeDataModel succ = iter.next();
				if (!PrimitiveUtil.nullToTrue(pred.getActive())) {
					final Date validFrom = pred.getValidFrom();
					if (validFrom == null) {
						// An inactive entry without validFrom adds no interval; it only marks the
						// start as open.
						startInfinite = true;
					} else {
						dateIntervalChain.addInterval(validFrom, TimeUtil.add(succ.getValidFrom(), Calendar.DAY_OF_YEAR, -1));
					}
				}
				pred = succ;
			}

			// The last entry has no successor, so when inactive it adds a break of its first day
			// only and flags an open end, which the end handling below stretches or cuts.
			final boolean endInfinite = !PrimitiveUtil.nullToTrue(pred.getActive());
			if (endInfinite && pred.getValidFrom() != null) {
				dateIntervalChain.addInterval(pred.getValidFrom(), pred.getValidFrom());
			}
			// These flags blank the first row's start or the last row's end after conversion, as
			// an open start or end is shown as an empty cell.
			boolean setStartNull = false;
			boolean setEndNull = false;

			// With no subscription start date, an open start is shown blank. Otherwise, if the
			// first break starts after the subscription start and the start is open, it is
			// stretched back to the start; if it starts before the subscription start, the chain
			// is cut at that date. A break beginning on the same day is left unchanged.
			if (!dateIntervalChain.isEmpty()) {
				final Date subscriptionStart = t.getStartDate();
				if (subscriptionStart == null) {
					setStartNull = startInfinite;
				} else {
					final Tupel<Date, Date> firstTupel = dateIntervalChain.getIntervals().get(0);
					final Date first = firstTupel.getElement1();
					if (!TimeUtil.isSameDay(first, subscriptionStart)) {
						if (subscriptionStart.before(first)) {
							if (startInfinite) {
								firstTupel.setElement1(subscriptionStart);
							}
						} else {
							dateIntervalChain.cutLower(subscriptionStart);
						}
					}
				}
			}

			// Mirrors the start handling for the end: blank if the subscription has no end date,
			// stretched to the end date when the end is open, cut at the end date when the break
			// runs past it.
			if (!dateIntervalChain.isEmpty()) {
				final Date subscriptionEnd = t.getEndDate();
				if (subscriptionEnd == null) {
					setEndNull = endInfinite;
				} else {
					final Tupel<Date, Date> lastTupel = dateIntervalChain.getIntervals().get(dateIntervalChain.size() - 1);
					final Date last = lastTupel.getElement2();
					if (!TimeUtil.isSameDay(last, subscriptionEnd)) {
						if (subscriptionEnd.after(last)) {
							if (endInfinite) {
								lastTupel.setElement2(subscriptionEnd);
							}
						} else {
							dateIntervalChain.cutUpper(subscriptionEnd);
						}
					}
				}
			}

			// Each interval becomes a row of day, month and year triples; collecting an ordered
			// parallel stream into a list keeps the chain's order, so the rows stay chronological.
			result = dateIntervalChain.getIntervals().parallelStream()
					.map(tu -> new BreakTimeRow(TimeUtil.getDateTripel(tu.getElement1()), TimeUtil.getDateTripel(tu.getElement2())))
					.collect(Collectors.toList());
			if (!result.isEmpty()) {
				if (setStartNull) {
					result.get(0).setStart(null);
				}
				if (setEndNull) {
					result.get(result.size() - 1).setEnd(null);
				}
			}
		}

		return result;
	}

	/**
	 * Intentionally writes nothing back, since this pane only displays derived data.
	 */
	@Override
	public void adaptValuesToModel(SubscriptionModel t) throws UpdateFailedException {

	}

	public void adaptValuesToModel() {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * One table row; a null start or end stands for an open boundary and is rendered as an empty
	 * string.
	 */
	private static class BreakTimeRow {

		private Tripel<Integer, Integer, Integer> start;

		private Tripel<Integer, Integer, Integer> end;

		public BreakTimeRow(Tripel<Integer, Integer, Integer> start, Tripel<Integer, Integer, Integer> end) {
			super();
			this.start = start;
			this.end = end;
		}

		public Tripel<Integer, Integer, Integer> getStart() {
			return start;
		}

		public Tripel<Integer, Integer, Integer> getEnd() {
			return end;
		}

		public void setStart(Tripel<Integer, Integer, Integer> start) {
			this.start = start;
		}

		public void setEnd(Tripel<Integer, Integer, Integer> end) {
			this.end = end;
		}

	}

	/**
	 * rows stays null until the first setRows, so getRowCount reports zero and the table never
	 * asks getValueAt for a row.
	 */
	private static class BreakTimeTableModel implements TableModel {

		private List<BreakTimeRow> rows;

		private List<TableModelListener> listeners = new LinkedList<>();

		@Override
		public int getRowCount() {
			return (rows == null ? 0 : rows.size());
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {

			switch (columnIndex) {
			case 0:
				// Headers are resolved through the message resolver on every call rather than
				// cached.
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till");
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
			final BreakTimeRow row = rows.get(rowIndex);
			switch (columnIndex) {
			case 0: {
				final Tripel<Integer, Integer, Integer> start = row.getStart();
				// A null triple is formatted as the empty fallback string, which is how open
				// boundaries appear.
				return FormUtil.dateToString(start == null ? null : TimeUtil.createDate(start), FormUtil.DATEFORMAT, "");
			}
			case 1: {
				final Tripel<Integer, Integer, Integer> end = row.getEnd();
				return FormUtil.dateToString(end == null ? null : TimeUtil.createDate(end), FormUtil.DATEFORMAT, "");
			}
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
		 * The list is stored as given and a whole-table change event is fired so the JTable
		 * rereads all rows and the row count.
		 */
		public void setRows(List<BreakTimeRow> rows) {
			this.rows = rows;
			fireTableModelChanged(new TableModelEvent(this));
		}

		protected void fireTableModelChanged(TableModelEvent e) {
			// Notifies every registered listener, which includes the JTable that registered itself
			// with this model.
			listeners.forEach(l -> l.tableChanged(e));
		}
	}

}
