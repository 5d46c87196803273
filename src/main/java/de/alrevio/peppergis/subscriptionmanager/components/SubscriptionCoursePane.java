/*
 * Shows a subscription's course over time as a table, newest row first. It makes one row per
 * validity start of its time data, plus rows in between where a product entity changes or where
 * the area object of a weekday's parcel changes on the subscription's area layer. setSubscription
 * builds the rows into the shared list field, which the inner table model reads. Each weekday cell
 * compares its row with the next older row to blank unchanged values and colour changed ones.
 * Double-clicking a weekday cell opens that day's parcel; right-clicking offers deletion, which
 * runs in an undo transaction and then rebuilds the rows.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.wrapper.subscription.timedata.SubscriptionTimeDataWrapper;
import de.alrevio.peppergis.subscriptionmanager.gui.SubscriptionManagerGui;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class SubscriptionCoursePane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Foreground colour for weekday values that differ from the next older row.
	 */
	private static final Color highLightColor = Color.BLUE;

	private SubscriptionManagerGui gui;

	private JLabel subscriptionInfo;

	private SubscriptionModel subscription;

	private JTable table;
	private SubscriptionCourseTableModel tableModel;

	/**
	 * Rows in display order, newest first; setSubscription replaces the list as a whole, and both
	 * the table model and the mouse listener read it, so a model row index is an index into this
	 * list.
	 */
	private List<SubscriptionCourseEntry> list;
	/**
	 * Scratch value while rows are built: the id of the last area object seen for the weekday
	 * being processed, so a history or future entry only creates an in-between row when the object
	 * changes. Lambdas cannot reassign a local variable, so it is held in a field.
	 */
	private Long areaObjectId;

	public SubscriptionCoursePane(SubscriptionManagerGui gui) {
		super(new BorderLayout());

		this.gui = gui;

		list = new ArrayList<>();

		subscriptionInfo = new JLabel();
		// Nine columns: date range, Monday to Sunday, and the creating users.
		table = new JTable(tableModel = new SubscriptionCourseTableModel());
		table.getColumnModel().getColumn(0).setPreferredWidth(10);
		// Weekday cells are whole panels returned by getValueAt. The default renderer is called
		// with a null value only to get the background for the current selection state, which the
		// panel then takes over.
		table.setDefaultRenderer(WeekDayCellPanel.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp = new DefaultTableCellRenderer().getTableCellRendererComponent(table, null, isSelected,
						hasFocus, row, column);
				if (value != null) {
					WeekDayCellPanel pane = (WeekDayCellPanel) value;
					pane.setBackground(comp.getBackground());
					return pane;
				}
				return comp;
			}
		});
		// The row height is measured from a prototype panel whose four labels each hold one
		// letter, plus four pixels, so all four label lines fit.
		table.setRowHeight(new WeekDayCellPanel().getPreferredSize().height + 4);
		table.getTableHeader().setReorderingAllowed(false);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Both indexes are converted to model indexes, and the row index then selects the
				// entry from list.
				int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
				int row = table.convertRowIndexToModel(table.rowAtPoint(e.getPoint()));

				SubscriptionCourseEntry entry = list.get(row);
				if (entry == null) {
					return;
				}

				Window parent = SwingUtils.findWindowParent(SubscriptionCoursePane.this);
				ModelEnviroment modelEnvironment = SubscriptionCoursePane.this.gui.getModelEnvironment();

				// A double click with the left button on a weekday column opens that day's parcel
				// in a modal dialog; the date provider gives the dialog the date of the clicked
				// row.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					DateProvider dateProvider = new DateProvider() {
						@Override
						public Date getDate() {
							return entry.date;
						}
					};

					if (column > 0 && column < 8) {
						// Column 1 maps to the first WeekDay constant and column 7 to the seventh.
						ParcelModel parcel = entry.timeData.getParcel(WeekDay.values()[column - 1]);
						if (parcel != null) {
							ParcelDialog dialog = new ParcelDialog(parent, parcel, Dialog.ModalityType.APPLICATION_MODAL,
									modelEnvironment, false, dateProvider);
							dialog.setVisible(true);
						}
					}

				} else if (e.getButton() == MouseEvent.BUTTON3) {
					// The delete menu appears only where size minus row is even. With four rows,
					// rows 0 and 2 offer it, rows 1 and 3 do not, and a table with fewer than two
					// rows never does.
					int size = list.size();

					if (size < 2 || (size - row) % 2 != 0)
						return;

					JPopupMenu pm = new JPopupMenu();
					pm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete")) {
						private static final long serialVersionUID = 5856765586700857221L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// delete removes the entry's time data and rebuilds the rows.
							delete(entry);
						}
					});
					pm.show(table, e.getX(), e.getY());
				}

			}
		});

		JScrollPane scroll = new JScrollPane(table);

		// Flexible gaps on both sides centre the info label above the table; the scroll pane takes
		// the remaining space.
		JPanel mainPanel = new JPanel(null);
		GroupLayout layout = new GroupLayout(mainPanel);
		mainPanel.setLayout(layout);

		final int pref = GroupLayout.PREFERRED_SIZE;
		final int max = Integer.MAX_VALUE;

		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, max)
						.addComponent(subscriptionInfo)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, max)
				)
				.addComponent(scroll)
		);
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(subscriptionInfo, pref, pref, pref)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(scroll)
		);

		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Groups all time data of the subscription by their validFrom date into one wrapper per date,
	 * so time data sharing a start date become a single row. The TreeMap keeps the periods in
	 * ascending date order.
	 */
	private NavigableMap<Date, SubscriptionTimeDataWrapper> getWrapperMap() {
		TreeMap<Date, SubscriptionTimeDataWrapper> map = new TreeMap<>();
		for (SubscriptionTimeDataModel timeData : subscription.iterableSubscriptionTimeData()) {
			Date validFrom = timeData.getValidFrom();
			if (map.get(validFrom) == null) {
				SubscriptionTimeDataWrapper wrapper = new SubscriptionTimeDataWrapper();
				map.put(validFrom, wrapper);
			}
			map.get(validFrom).addTimeData(timeData);
		}
		return map;
	}

	/**
	 * Rebuilds the rows in three steps. First it makes one base entry per validity period and
	 * collects the parcel courses. Then, per period, it adds in-between entries for product entity
	 * and area object changes. Finally it merges everything and stores it reversed into list. A
	 * null subscription clears the pane; the table structure is refreshed either way.
	 */
	public void setSubscription(SubscriptionModel subscription) {
		this.subscription = subscription;

		if (this.subscription != null) {
			AreaLayerModel layer = this.subscription.getAreaLayer();
			subscriptionInfo.setText(SubscriptionModelUtil.getDisplayString(this.subscription, gui.getFetchDate(), false, false));
			// Base entries keyed by period start, ascending.
			TreeMap<Date, SubscriptionCourseEntry> map = new TreeMap<>();

			// Entries created inside a period, keyed by normalised change date, so changes from
			// different sources on the same normalised date share one row.
			TreeMap<Date, SubscriptionCourseEntry> changesInBetweenMap = new TreeMap<>();

			TreeMap<Date, Collection<SubscriptionProductEntityHistoryModel>> productEntityChangeMap = SubscriptionModelUtil.getProductEntityChanges(subscription);

			// One parcel course per parcel id, so a parcel used on several days or in several
			// periods is read only once.
			HashMap<Long, ParcelCourse> courseMap = new HashMap<>();

			// Initializing entries and pre-processing parcels
			getWrapperMap().values().forEach(t -> {
				SubscriptionCourseEntry sce = new SubscriptionCourseEntry();
				sce.date = t.getValidFrom();
				sce.timeData = t;
				sce.entityHistories = SubscriptionModelUtil.getProductEntityHistoriesForDate(subscription, sce.date);
				for (WeekDay day : WeekDay.values()) {
					CustomerLocationRelationModel customerLocation = t.getCustomerLocation(day);
					if (customerLocation != null) {
						ParcelModel parcel = customerLocation.getParcel();

						Long id = parcel == null ? null : parcel.getId();

						// Pre-processing parcels
						if (id != null && courseMap.get(id) == null) {
							ParcelCourse course = new ParcelCourse();
							// Parcel history keyed by creation date; a later entry with the same
							// date replaces an earlier one.
							course.history = new TreeMap<Date, ParcelHistoryModel>();
							course.future = new TreeMap<Date, FutureAreaObjectParcelRelModel>();

							parcel.iterateHistorys().forEachRemaining(h -> {
								course.history.put(h.getCreationDate(), h);
							});

							parcel.iterateFutureAreaObjectParcelRel().forEachRemaining(f -> {
								// Only future relations whose set belongs to the subscription's
								// area layer count; they are keyed by activation date.
								if (f.getFutureAreaObjectParcelRelSet().getAreaLayer().getId().equals(layer.getId())) {
									course.future.put(f.getFutureAreaObjectParcelRelSet().getActivationDate(), f);
								}
							});

							courseMap.put(id, course);
						}
					}
				}
				map.put(sce.date, sce);
			});

			map.forEach((k, v) -> {
				/// Changes in Product Entities
				NavigableMap<Date, Collection<SubscriptionProductEntityHistoryModel>> entAdd = productEntityChangeMap.tailMap(k, false);
				Date highKey = map.higherKey(k);
				if (highKey != null) {
					entAdd = entAdd.headMap(highKey, false);
				}
				entAdd.forEach((ek, ev) -> {
					Date tn = TimeUtil.normalize(ek);
					if (changesInBetweenMap.get(tn) == null) {
						SubscriptionCourseEntry newEntry = new SubscriptionCourseEntry();
						newEntry.date = tn;
						// An in-between row keeps the period's time data. Its area objects are
						// copied before the day loop below has filled v.areaObject, so the loop at
						// the end of this pass completes them.
						newEntry.timeData = v.timeData;
						newEntry.areaObject = new EnumMap<>(v.areaObject);
						changesInBetweenMap.put(tn, newEntry);
					}
					// The entity histories of this change date replace the empty default, also on
					// a row already created for the same normalised date.
					changesInBetweenMap.get(tn).entityHistories = ev;
				});

				for (WeekDay day : WeekDay.values()) {
					CustomerLocationRelationModel customerLocation = v.timeData.getCustomerLocation(day);

					ParcelCourse pCourse = customerLocation != null && customerLocation.getParcel() != null ? courseMap.get(customerLocation.getParcel().getId())
							: null;
					// Sets the area object at the period start. A future relation active by then
					// wins. Otherwise the code takes the latest history entry not after the start,
					// or the earliest entry if all are later, and resolves it back to the nearest
					// ADD entry on the layer.
					if (pCourse != null) {
						Map.Entry<Date, FutureAreaObjectParcelRelModel> fut = pCourse.future.floorEntry(k);
						if (fut != null) {
							v.areaObject.put(day, fut.getValue().getAreaObject());
						} else {
							Map.Entry<Date, ParcelHistoryModel> floor = pCourse.history.floorEntry(k);
							Map.Entry<Date, ParcelHistoryModel> his = floor == null ? pCourse.history.firstEntry() : floor;
							v.areaObject.put(day, his == null ? null : getAreaObject(pCourse, his.getKey(), his.getValue(), layer));
						}

						// Changes from History Entries
						NavigableMap<Date, ParcelHistoryModel> hisAdd = pCourse.history.tailMap(k, false);
						NavigableMap<Date, FutureAreaObjectParcelRelModel> futAdd = pCourse.future.tailMap(k, false);

						if (highKey != null) {
							hisAdd = hisAdd.headMap(highKey, false);
							futAdd = futAdd.headMap(highKey, false);
						}

						// Change tracking for this day starts at the object shown at the period
						// start.
						areaObjectId = v.areaObject.get(day) == null ? null : v.areaObject.get(day).getId();

						// Walks the history in date order and makes or updates a row only when the
						// resolved object differs from the last one. With A at the period start
						// and history entries giving A, B, B, only the first B date gets a row.
						hisAdd.forEach((hk, hv) -> {
							AreaObjectModel areaObject = getAreaObject(pCourse, hk, hv, layer);
							if (areaObject != null && !areaObject.getId().equals(areaObjectId)) {
								Date tn = TimeUtil.normalize(hk);
								if (changesInBetweenMap.get(tn) == null) {
									SubscriptionCourseEntry newEntry = new SubscriptionCourseEntry();
									newEntry.date = tn;
									newEntry.timeData = v.timeData;
									newEntry.entityHistories = v.entityHistories;
									changesInBetweenMap.put(tn, newEntry);
								}
								// Only this day's object is set on the row; other days are filled
								// from the period at the end of this pass.
								changesInBetweenMap.get(tn).areaObject.put(day, areaObject);
								areaObjectId = areaObject.getId();
							}
						});

						// Changes from Future Entries
						futAdd.forEach((fk, fv) -> {
							if (!fv.getAreaObject().getId().equals(areaObjectId)) {
								Date tn = TimeUtil.normalize(fk);
								if (changesInBetweenMap.get(tn) == null) {
									SubscriptionCourseEntry newEntry = new SubscriptionCourseEntry();
									newEntry.date = tn;
									newEntry.timeData = v.timeData;
									newEntry.entityHistories = v.entityHistories;
									changesInBetweenMap.put(tn, newEntry);
								}
								changesInBetweenMap.get(tn).areaObject.put(day, fv.getAreaObject());
								areaObjectId = fv.getAreaObject().getId();
							}
						});
					}
				}

				// Product entity rows take the period's area objects for days without their own change.
				for (Date ek : entAdd.keySet()) {
					// Every key in entAdd got an entry at the start of this pass, so the lookup
					// finds one; putIfAbsent keeps days already set by history or future changes.
					EnumMap<WeekDay, AreaObjectModel> entAreaObject = changesInBetweenMap.get(TimeUtil.normalize(ek)).areaObject;
					v.areaObject.forEach(entAreaObject::putIfAbsent);
				}
			});

			// An in-between row whose key equals a period start replaces that base entry.
			map.putAll(changesInBetweenMap);

			// Descending order puts the newest row at index 0; the table model relies on this when
			// it takes the older row at index plus one.
			list = new ArrayList<SubscriptionCoursePane.SubscriptionCourseEntry>(map.descendingMap().values());
		} else
			clear();
		// fireTableStructureChanged is overridden below to set a column width again.
		tableModel.fireTableStructureChanged();
	}

	/**
	 * Resolves the area object for a history entry. If that entry gives none, older entries are
	 * searched from newest to oldest, so an entry that is not an ADD on the layer falls back to
	 * the last one that is; returns null if none is found.
	 */
	private AreaObjectModel getAreaObject(ParcelCourse pCourse, Date date, ParcelHistoryModel his, AreaLayerModel layer) {
		AreaObjectModel areaObject = getAreaObject(his, layer);
		if (areaObject == null) {
			for (ParcelHistoryModel history : pCourse.history.headMap(date, false).descendingMap().values()) {
				areaObject = getAreaObject(history, layer);
				if (areaObject != null)
					break;
			}
		}
		return areaObject;
	}

	/**
	 * Returns the entry's area object only when the entry and the layer are present, the object's
	 * layer has the same id as the given layer, and the work type is ADD; otherwise returns null.
	 */
	private AreaObjectModel getAreaObject(ParcelHistoryModel his, AreaLayerModel layer) {
		AreaObjectModel areaObject = null;

		AreaObjectModel ao = his == null || layer == null ? null : his.getAreaObject();

		if (ao != null && ao.getAreaLayer() != null && ao.getAreaLayer().getId().equals(layer.getId()) && his.getWorkType() == WorkType.ADD) {
			areaObject = ao;
		}

		return areaObject;
	}

	/**
	 * Empties the label and the rows without firing a table event; setSubscription fires one
	 * afterwards.
	 */
	public void clear() {
		subscriptionInfo.setText("");
		list.clear();
	}

	/**
	 * Deletes the entry's time data in its own undo transaction. The code remembers whether a
	 * transaction was open before and opens a new one afterwards in that case, so the caller finds
	 * the undo manager open again. The rows are then rebuilt from the same subscription.
	 */
	private void delete(SubscriptionCourseEntry entry) {
		UndoManager um = gui.getModelEnvironment().getUndoManager();

		boolean b = um.isTransactionOpen();
		um.startTransaction();

		SubscriptionModelUtil.deleteTimeDatas(entry.date, entry.timeData);

		um.finishTransaction("delete subscription time datas");

		if (b)
			um.startTransaction();

		setSubscription(subscription);
	}

	/**
	 * History and future area object relations of one parcel, each sorted by date for floor and
	 * range lookups.
	 */
	private class ParcelCourse {
		TreeMap<Date, ParcelHistoryModel> history;
		TreeMap<Date, FutureAreaObjectParcelRelModel> future;
	}

	/**
	 * One table row. areaObject holds the resolved object per weekday and starts empty;
	 * entityHistories defaults to an empty collection, so the user column can iterate it without a
	 * null check.
	 */
	private class SubscriptionCourseEntry {
		private Date date;
		private SubscriptionTimeDataWrapper timeData;
		private EnumMap<WeekDay, AreaObjectModel> areaObject = new EnumMap<>(WeekDay.class);
		private Collection<SubscriptionProductEntityHistoryModel> entityHistories = Collections.emptyList();

	}

	private class SubscriptionCourseCellRenderer implements TableCellRenderer {

		private TableCellRenderer defaultRenderer;

		public SubscriptionCourseCellRenderer(TableCellRenderer defaultRenderer) {
			this.defaultRenderer = defaultRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			Component comp = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (comp instanceof JLabel && tableModel.valueChanged(row, column)) {
				JLabel originalLabel = (JLabel) comp;
				JLabel label = new JLabel(originalLabel.getText());
				label.setOpaque(true);
				comp = label;
				comp.setForeground(Color.BLUE);
				comp.setBackground(originalLabel.getBackground());
			}
			return comp;
		}

	}

	private class SubscriptionCourseTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return list.size();
		}

		@Override
		public int getColumnCount() {
			return 9;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex > 0 && columnIndex < 8)
				return WeekDayCellPanel.class;
			else
				return String.class;
		}

		@Override
		public String getColumnName(int column) {
			// DateFormatSymbols short weekdays are indexed by Calendar constants, 1 for Sunday to
			// 7 for Saturday, so indexes 2 to 7 and then 1 give the order Monday to Sunday.
			switch (column) {
			case 0:
				return (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date") + "/"
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remark"));
			case 1:
				return DateFormatSymbols.getInstance().getShortWeekdays()[2];
			case 2:
				return DateFormatSymbols.getInstance().getShortWeekdays()[3];
			case 3:
				return DateFormatSymbols.getInstance().getShortWeekdays()[4];
			case 4:
				return DateFormatSymbols.getInstance().getShortWeekdays()[5];
			case 5:
				return DateFormatSymbols.getInstance().getShortWeekdays()[6];
			case 6:
				return DateFormatSymbols.getInstance().getShortWeekdays()[7];
			case 7:
				return DateFormatSymbols.getInstance().getShortWeekdays()[1];
			case 8:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user");
			default:
				return super.getColumnName(column);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// list is newest first, so the row below is the older entry and the row above is the
			// newer one.
			SubscriptionCourseEntry entry = list.get(rowIndex);
			SubscriptionCourseEntry previousEntry = rowIndex + 1 < list.size() ? list.get(rowIndex + 1) : null;
			SubscriptionCourseEntry nextEntry = rowIndex - 1 >= 0 ? list.get(rowIndex - 1) : null;

			switch (columnIndex) {
			case 0: {
				// A row's range ends one minute before the newer row starts, so a newer row at
				// 12:00 gives an end of 11:59. The end is left out for the newest row and when it
				// would not lie after the start.
				Date till = nextEntry == null || nextEntry.date == null ? null : TimeUtil.add(nextEntry.date, Calendar.MINUTE, -1);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FormUtil.TIMEFORMAT);
				String tillString = till == null || !entry.date.before(till) ? "" : " -<br/>" + simpleDateFormat.format(till);
				return "<html>" + simpleDateFormat.format(entry.date) + tillString + "</b></html>";
			}
			case 1:
				// Each call builds a new panel that compares this row with the older one.
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.MONDAY);
			case 2:
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.TUESDAY);
			case 3:
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.WEDNESDAY);
			case 4:
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.THURSDAY);
			case 5:
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.FRIDAY);
			case 6:
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.SATURDAY);
			case 7:
				return new WeekDayCellPanel(entry, previousEntry, WeekDay.SUNDAY);
			case 8:
				// Collects the creators of the row's entity histories and of its time data, each
				// user once, joined by commas; the order follows the HashSet and is not fixed.
				HashSet<UserModel> set = new HashSet<>();
				for (SubscriptionProductEntityHistoryModel history : entry.entityHistories) {
					if (history.getUserCreate() != null)
						set.add(history.getUserCreate());
				}
				set.addAll(entry.timeData.getUsersCreate());
				return StringUtil.implode(set, ", ", new NameGenerator<UserModel>() {
					public String getName(UserModel t) {
						return t.getName();
					}
				});
			default:
				return null;
			}
		}

		public boolean valueChanged(int rowIndex, int columnIndex) {
			int modelRow = table.convertRowIndexToModel(rowIndex);
			int modelColumn = table.convertColumnIndexToModel(columnIndex);
			return modelRow == 0 || modelColumn == 0 ? false
					: getValueAt(modelRow, modelColumn) == null
							? false
							: !getValueAt(modelRow, modelColumn).equals(getValueAt(modelRow - 1, modelColumn));
		}

		@Override
		public void fireTableStructureChanged() {
			super.fireTableStructureChanged();

			for (int i = 0; i < table.getColumnCount(); i++) {
				if (table.getColumnName(i).equals(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date"))) {
					table.getColumnModel().getColumn(i).setPreferredWidth(15);
				}
			}
		}

	}

	private String getWeekDayString(SubscriptionCourseEntry entry, WeekDay weekday) {

		ParcelModel parcel = entry.timeData.getParcel(weekday);
		AreaObjectModel areaObject = entry.areaObject.get(weekday);
		SubscriptionDeliveryType deliveryType = entry.timeData.getDeliveryType(weekday);

		return parcel == null
				? ""
				: StringUtil.nullToEmpty(parcel.getImportKey()) + " - " + (areaObject == null ? "" : StringUtil.nullToEmpty(areaObject.getDisplayname())) + " - "
						+ (deliveryType == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(deliveryType));
	}

	/**
	 * Stacks four labels for one weekday: parcel import key, contact name, area object name and
	 * delivery type.
	 */
	private class WeekDayCellPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Prototype with one letter per label, used only to measure the row height.
		 */
		public WeekDayCellPanel() {
			super(null);

			JLabel parcelLabel = new JLabel("A");
			JLabel contactLabel = new JLabel("A");
			JLabel areaObjectLabel = new JLabel("A");
			JLabel deliveryTypeLabel = new JLabel("A");

			buildLayout(parcelLabel, contactLabel, areaObjectLabel, deliveryTypeLabel);
		}

		public WeekDayCellPanel(SubscriptionCourseEntry entry, SubscriptionCourseEntry previousEntry, WeekDay weekday) {
			super(null);

			// When first is true, every value is shown; that happens for the oldest row or when
			// the row's time data is inactive. Otherwise a value appears only when it differs from
			// the older row, and highlighting needs an older row whatever the activity.
			boolean notFirst = previousEntry != null;
			boolean first = previousEntry == null || !entry.timeData.isActive();

			ParcelModel parcel = entry.timeData.getParcel(weekday);
			CustomerContactModel contact = entry.timeData.getCustomerContact(weekday);
			AreaObjectModel areaObject = entry.areaObject.get(weekday);
			// The delivery type comes only from the first entity history of the row.
			SubscriptionProductEntityDeliveryType deliveryType = entry.entityHistories == null || entry.entityHistories.isEmpty() ? null
					: getDeliveryType(entry.entityHistories.iterator().next(), weekday);

			SubscriptionProductEntityDeliveryType previousDeliveryType = previousEntry == null || previousEntry.entityHistories == null
					|| previousEntry.entityHistories.isEmpty() ? null
							: getDeliveryType(previousEntry.entityHistories.iterator().next(), weekday);

			// EqualsBuilder compares with equals and treats two nulls as equal, so a day without a
			// parcel in both rows counts as unchanged.
			boolean highlightParcelChange = notFirst && !new EqualsBuilder().append(parcel, previousEntry.timeData.getParcel(weekday)).isEquals();

			boolean highlightContactChange = notFirst && !new EqualsBuilder().append(contact, previousEntry.timeData.getCustomerContact(weekday)).isEquals();

			boolean highlightAreaObjectChange = notFirst && !new EqualsBuilder().append(areaObject, previousEntry.areaObject.get(weekday)).isEquals();

			boolean highlightDeliveryTypeChange = notFirst && !new EqualsBuilder().append(deliveryType, previousDeliveryType).isEquals();

			boolean displayParcel = first || !new EqualsBuilder().append(parcel, previousEntry.timeData.getParcel(weekday)).isEquals();

			boolean displayContact = first || !new EqualsBuilder().append(contact, previousEntry.timeData.getCustomerContact(weekday)).isEquals();

			boolean displayAreaObject = first || !new EqualsBuilder().append(areaObject, previousEntry.areaObject.get(weekday)).isEquals();

			boolean displayDeliveryType = first || !new EqualsBuilder().append(deliveryType, previousDeliveryType).isEquals();

			JLabel parcelLabel = new JLabel(parcel == null || !displayParcel ? "" : StringUtil.nullToEmpty(parcel.getImportKey()));
			JLabel contactLabel = new JLabel(contact == null || !displayContact ? "" : StringUtil.nullToEmpty(contact.getFirstName()) + " " + StringUtil.nullToEmpty(contact.getLastName()));
			JLabel areaObjectLabel = new JLabel(areaObject == null || !displayAreaObject ? "" : StringUtil.nullToEmpty(areaObject.getDisplayname()));
			JLabel deliveryTypeLabel = new JLabel(
					deliveryType == null || !displayDeliveryType ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(deliveryType));

			// When no field differs from the older row, the parcel line shows the red fixed text
			// instead of staying blank. None of the highlights apply in that case, so the red
			// stays.
			if (!displayParcel && !displayContact && !displayAreaObject && !displayDeliveryType) {
				parcelLabel = new JLabel("Unterbrechung");
				parcelLabel.setForeground(Color.RED);
			}

			if (highlightParcelChange)
				parcelLabel.setForeground(highLightColor);
			if (highlightContactChange)
				contactLabel.setForeground(highLightColor);
			if (highlightAreaObjectChange)
				areaObjectLabel.setForeground(highLightColor);
			if (highlightDeliveryTypeChange)
				deliveryTypeLabel.setForeground(highLightColor);

			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

			buildLayout(parcelLabel, contactLabel, areaObjectLabel, deliveryTypeLabel);
		}

		/**
		 * Each label spans the full width of the cell at its preferred height, one below the
		 * other.
		 */
		private void buildLayout(JLabel parcel, JLabel contact, JLabel areaObject, JLabel deliveryType) {
			GroupLayout layout = new GroupLayout(this);
			setLayout(layout);

			final int pref = GroupLayout.PREFERRED_SIZE;
			final int max = Integer.MAX_VALUE;

			setOpaque(true);
			layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(parcel, max, max, max)
					.addComponent(contact, max, max, max)
					.addComponent(areaObject, max, max, max)
					.addComponent(deliveryType, max, max, max));
			layout.setVerticalGroup(layout.createSequentialGroup()
					.addComponent(parcel, pref, pref, max)
					.addComponent(contact, pref, pref, max)
					.addComponent(areaObject, pref, pref, max)
					.addComponent(deliveryType, pref, pref, max));
		}

		/**
		 * Picks the entity history's delivery type field for the given weekday; the seven named
		 * days return their field and any other value throws.
		 */
		private SubscriptionProductEntityDeliveryType getDeliveryType(SubscriptionProductEntityHistoryModel entityHistory, WeekDay weekday) {
			switch (weekday) {
			case MONDAY: {
				return entityHistory.getMonday();
			}
			case TUESDAY: {
				return entityHistory.getTuesday();
			}
			case WEDNESDAY: {
				return entityHistory.getWednesday();
			}
			case THURSDAY: {
				return entityHistory.getThursday();
			}
			case FRIDAY: {
				return entityHistory.getFriday();
			}
			case SATURDAY: {
				return entityHistory.getSaturday();
			}
			case SUNDAY: {
				return entityHistory.getSunday();
			}
			default:
				throw new RuntimeException("Should never be thrown!");
			}
		}

	}

}
