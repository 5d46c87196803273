/*
 * Shows and edits a deliverer's holiday entitlements, booked vacations and illness or vacation
 * status windows in a Swing panel. The subclass supplies the concrete model types and how they are
 * created, deleted and attached. Construction lays out three tables above a status list in a
 * vertical split and then fills them. The per-year overview table is computed from the current
 * contents of the settings and used-holiday table models, so the actions that add or remove
 * settings or statuses refill it afterwards. New statuses come from a time-window dialog that
 * builds illness or vacation windows, resolves conflicts through DelivererModelUtil and then
 * refreshes the list and tables.
 */
package de.alrevio.peppergis.client.deliverer.holiday;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.common.file.MultiFileTypeBasedDataPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.AbstractTimeWindowDialog;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.staff.DelivererStatusTimeWindowHolidayAllFixedHolidayException;
import de.alrevio.peppergis.staff.DelivererStatusTimeWindowIntersectionException;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.HolidayType;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Editing panel generic over the holiday settings model T, the status time window model S and the
 * deliverer U. When editable is false the add and remove actions stay disabled and double clicks
 * on the status list do nothing.
 */
@SuppressWarnings("serial")
public abstract class AbstractDelivererHolidayPane<T extends CommonDelivererHolidaySettingsModel, S extends CommonDelivererStatusTimeWindowModel, U extends CommonDelivererModel>
		extends JPanel {
	private static final long serialVersionUID = -5920184756492036595L;

	/**
	 * Its HolidaySettingsTableModel holds the very list that the add and remove actions change and
	 * then hand back to the model.
	 */
	private JTable holidaySettingTable;
	/**
	 * Shows only vacation windows whose process is ALLOWED or NEW, as selected by
	 * fillUsedHolidays.
	 */
	private JTable usedHolidayTable;
	/**
	 * Read-only per-year summary, rebuilt by refillYearHolidayTable from the settings and
	 * used-holiday models.
	 */
	private JTable yearHolidayTable;

	private U deliverer;
	private ModelEnviroment modelEnviroment;
	private boolean editable;

	/**
	 * Backed by a DefaultListModel holding only windows with a non-null status, ordered by start
	 * time.
	 */
	private JList<S> subStatuses;
	/**
	 * Held as a field so the list selection listener created in createSubStatusPane can toggle it.
	 */
	private DeleteSubStatusAction deleteSubStatusAction;
	private AddSubStatusAction addSubStatusAction;

	/**
	 * Top holds the tables, bottom the status list; adjustLayout places the divider.
	 */
	private JSplitPane split;

	/**
	 * buildLayout has to run before fillValues, because every fill method casts the table and list
	 * models that buildLayout creates.
	 */
	public AbstractDelivererHolidayPane(U deliverer, ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());
		this.deliverer = deliverer;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;

		buildLayout();
		fillValues();
	}

	/**
	 * The settings and used-holiday tables are filled first because refillYearHolidayTable reads
	 * its input back out of those two table models.
	 */
	private void fillValues() {
		fillHolidaySettings();
		fillUsedHolidays();
		refillStatusTimeWindows();

		// The year overview is computed on a later pass of the Swing event queue, after the
		// constructor has returned.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				refillYearHolidayTable();
			}

		});
	}

	/**
	 * Rebuilds the status list from scratch, so it can be called after any change without creating
	 * duplicate entries.
	 */
	private void refillStatusTimeWindows() {
		@SuppressWarnings("unchecked")
		DefaultListModel<S> dlmStatuses = (DefaultListModel<S>) subStatuses.getModel();
		dlmStatuses.clear();

		List<S> statusTimeWindows = getStatusTimeWindows(deliverer);

		// Sorts the list returned by getStatusTimeWindows in place, ascending by start time.
		Collections.sort(statusTimeWindows, new Comparator<S>() {

			@Override
			public int compare(S o1, S o2) {
				return o1.getStartTime().compareTo(o2.getStartTime());
			}

		});

		for (S status : statusTimeWindows) {
			// Windows without a status are skipped and never appear in the list.
			if (status.getStatus() != null) {
				dlmStatuses.addElement(status);
			}
		}
	}

	/**
	 * Builds the overview map of year to (holiday figures, illness days) and passes it to the year
	 * table model, whose listener then scrolls to the newest year.
	 */
	private void refillYearHolidayTable() {
		HolidaySettingsTableModel holidaySettingsmodel = (HolidaySettingsTableModel) holidaySettingTable.getModel();
		Collection<T> holidaySettings = holidaySettingsmodel.getHolidaySettings();

		UsedHolidayTableModel usedHolidayModel = (UsedHolidayTableModel) usedHolidayTable.getModel();
		Collection<S> usedHolidays = usedHolidayModel.getUsedHolidays();

		Date delivererStartDate = getDelivererStartDate();
		Date delivererEndDate = getDelivererEndDate();

		// the overview reaches at most to the end of the current server year
		Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
		// Month index 11 is December under the zero-based month convention this code also uses in
		// setDateRestrictions, so this is the year's last second.
		now = TimeUtil.createDate(TimeUtil.get(now, Calendar.YEAR), 11, 31, 23, 59, 59);
		// Keeps the earlier of the deliverer's end date and that year end; a null end date yields
		// the year end.
		delivererEndDate = (delivererEndDate != null && delivererEndDate.before(now)) ? delivererEndDate : now;

		// Holiday figures are based on the settings and used holidays currently in the two tables,
		// not on a fresh read of the deliverer.
		Map<Integer, DelivererModelUtil.YearHoliday> yearHolidayMap = DelivererModelUtil.calculateYearHolidays(deliverer,
				holidaySettings, usedHolidays, delivererStartDate, delivererEndDate);

		Map<Integer, Integer> illnessMap = DelivererModelUtil.calculateIllnessDays(deliverer, delivererStartDate,
				delivererEndDate);

		Map<Integer, Tupel<DelivererModelUtil.YearHoliday, Integer>> data = new HashMap<Integer, Tupel<DelivererModelUtil.YearHoliday, Integer>>();

		// Every holiday year starts with zero illness days; the illness pass below then overwrites
		// that count or adds its own year.
		yearHolidayMap.forEach((k, v) -> data.put(k, new Tupel<DelivererModelUtil.YearHoliday, Integer>(v, 0)));
		illnessMap.forEach((k, v) -> {
			Tupel<DelivererModelUtil.YearHoliday, Integer> tupel = data.get(k);
			if (tupel == null) {
				// A year that has illness days but no holiday figures gets a YearHoliday of zeros,
				// so its carry-over, current, used and remaining columns all show 0.
				tupel = new Tupel<DelivererModelUtil.YearHoliday, Integer>(new DelivererModelUtil.YearHoliday(0, 0, 0), v);
				data.put(k, tupel);
			} else {
				tupel.setElement2(v);
			}
		});

		YearHolidayTableModel yearHolidayTableModel = (YearHolidayTableModel) yearHolidayTable.getModel();
		yearHolidayTableModel.setData(data);
	}

	private void fillUsedHolidays() {
		// Only vacation windows in one of these two processes count as used holidays.
		Set<EntryProcess> filterSet = EnumSet.of(EntryProcess.ALLOWED, EntryProcess.NEW);

		@SuppressWarnings("unchecked")
		Iterable<S> statusTimeWindows = (Iterable<S>) (Iterable<?>) deliverer.iterableStatusTimeWindows();
		List<S> list = CollectionUtil.iterableToList(statusTimeWindows)
				.stream()
				.filter(o -> o.getStatus() == DelivererStatus.VACATION && filterSet.contains(o.getProcess()))
				.sorted(DelivererModelUtil.USED_HOLIDAY_COMPARATOR)
				.collect(Collectors.toList());

		UsedHolidayTableModel model = (UsedHolidayTableModel) usedHolidayTable.getModel();
		model.setUsedHolidays(list);
	}

	/**
	 * DelivererModelUtil splits the settings into two lists: the first is shown, the second is
	 * passed to delete.
	 */
	private void fillHolidaySettings() {
		@SuppressWarnings("unchecked")
		Iterable<T> hss = (Iterable<T>) (Iterable<?>) deliverer.iterableHolidaySettings();
		Tupel<List<T>, List<T>> tupel = DelivererModelUtil.listAndFilterDelivererTimeBasedModels(hss);

		// Removal goes through the subclass hook so the concrete model decides what deleting
		// means.
		tupel.getElement2().forEach(h -> delete(h));

		HolidaySettingsTableModel model = (HolidaySettingsTableModel) holidaySettingTable.getModel();
		model.setHolidaySettings(tupel.getElement1());
	}

	/**
	 * Called for settings filtered out in fillHolidaySettings and for each row removed by
	 * RemoveHolidaySettingsAction.
	 */
	protected abstract void delete(T holidaySettings);

	protected abstract void delete(S status);

	/**
	 * Lower bound of the range for the yearly holiday and illness calculation.
	 */
	protected abstract Date getDelivererStartDate();

	/**
	 * Upper bound of that range; refillYearHolidayTable caps it at the end of the current server
	 * year and uses the year end when it is null.
	 */
	protected abstract Date getDelivererEndDate();

	/**
	 * Top half: a SpringLayout grid with the settings and used-holiday tables side by side, and
	 * the year overview below them. Bottom half: the status list.
	 */
	private void buildLayout() {
		this.split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		JPanel mainPanel = new JPanel(new SpringLayout());
		JPanel subPanel = new JPanel(new SpringLayout());

		// The table fields are assigned inside the call arguments, so they exist before any fill
		// method casts their models.
		Tupel<JPanel, JScrollPane> tablePane = createTablePane(
				holidaySettingTable = new JTable(new HolidaySettingsTableModel()), new AddHolidaySettingsAction(),
				new RemoveHolidaySettingsAction(), "messages.deliverer.holiday.holidaySettings", 0.5f);
		subPanel.add(tablePane.getElement1());

		tablePane = createTablePane(usedHolidayTable = new JTable(new UsedHolidayTableModel()), null, null,
				"messages.deliverer.holiday.usedHolidays", 0.5f);
		subPanel.add(tablePane.getElement1());

		SpringUtilities.makeCompactGrid(subPanel, 1, 2, 5, 5, 5, 5);
		mainPanel.add(subPanel);

		tablePane = createTablePane(yearHolidayTable = new JTable(new YearHolidayTableModel()), null, null,
				"messages.deliverer.holiday.overview", 1f);
		// Disabling the table blocks selection and editing; the model also reports every cell as
		// not editable.
		yearHolidayTable.setEnabled(false);
		final JScrollPane scroll = tablePane.getElement2();
		// Each setData on the year model fires this listener, which scrolls to the bottom so the
		// latest year stays visible.
		yearHolidayTable.getModel().addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				JScrollBar vertical = scroll.getVerticalScrollBar();
				vertical.setValue(vertical.getMaximum());
			}

		});
		mainPanel.add(tablePane.getElement1());

		SpringUtilities.makeCompactGrid(mainPanel, 2, 1, 5, 5, 5, 5);

		// Scrolls to the bottom once more after the current event completes, because the model may
		// not have fired yet at this point.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				JScrollBar vertical = scroll.getVerticalScrollBar();
				vertical.setValue(vertical.getMaximum());
			}

		});

		this.split.setTopComponent(mainPanel);
		this.split.setBottomComponent(createSubStatusPane());

		add(split, BorderLayout.CENTER);

		// Deferred so that adjustLayout reads the panel height after the current event has
		// finished.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				adjustLayout();
			}

		});
	}

	/**
	 * Wraps a table in a scroll pane with an optional add button on the right and remove button on
	 * the left, under a titled border. Returns both the panel and the scroll pane so callers can
	 * reach the scroll bar.
	 */
	private Tupel<JPanel, JScrollPane> createTablePane(JTable table, Action addAction, final Action removeAction,
			String messageKey, float heightRel) {
		table.getTableHeader().setReorderingAllowed(false);
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(table);
		panel.add(scroll, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JButton addButton;
		// Without an action, an invisible placeholder button takes the slot in the button row.
		if (addAction != null) {
			addButton = new JButton(addAction);
			addAction.setEnabled(editable);
		} else {
			addButton = new JButton("X");
			addButton.setVisible(false);
		}
		buttonPanel.add(addButton, BorderLayout.EAST);

		JButton deleteButton;
		if (removeAction != null) {
			deleteButton = new JButton(removeAction);
			// The remove action is enabled only while the panel is editable and at least one row
			// is selected.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					int[] rows = table.getSelectedRows();
					removeAction.setEnabled(editable && rows.length > 0);
				}

			});

			// Initial state follows only editable, before any selection exists.
			removeAction.setEnabled(editable);
		} else {
			deleteButton = new JButton("X");
			deleteButton.setVisible(false);
		}
		buttonPanel.add(deleteButton, BorderLayout.WEST);

		panel.add(buttonPanel, BorderLayout.SOUTH);

		panel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)));

		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.getDefaultRenderer(Integer.class);

		Dimension dim = panel.getPreferredSize();
		// Scales only the preferred height; for example, a preferred height of 400 with heightRel
		// 0.5 becomes 200.
		panel.setPreferredSize(new Dimension(dim.width, Math.round(dim.height * heightRel)));

		return new Tupel<JPanel, JScrollPane>(panel, scroll);
	}

	/**
	 * Called once for each confirmed add whose date passes checkNewHolidaySettings; the action
	 * then fills in the returned object.
	 */
	protected abstract T createHolidaySettings(U deliverer);

	/**
	 * Removes every selected settings row, calls delete for each one, and refreshes both the
	 * settings table and the overview.
	 */
	private class RemoveHolidaySettingsAction extends AbstractAction {
		private static final long serialVersionUID = 4845665418650129077L;

		public RemoveHolidaySettingsAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			HolidaySettingsTableModel holidaySettingsModel = (HolidaySettingsTableModel) holidaySettingTable
					.getModel();

			int[] rows = holidaySettingTable.getSelectedRows();
			List<T> holidaysSettings = holidaySettingsModel.getHolidaySettings();

			// Rows are removed from the highest index down, so earlier removals do not shift the
			// positions still to be removed; selected rows 1 and 3 are removed as 3 and then 1.
			Arrays.sort(rows);

			for (int i = rows.length - 1; i >= 0; i--) {
				T t = holidaysSettings.remove(rows[i]);
				delete(t);
			}

			holidaySettingsModel.setHolidaySettings(holidaysSettings);
			refillYearHolidayTable();
		}

	}

	/**
	 * Asks for a start date, a yearly day count and a holiday set, and inserts a new setting
	 * ordered by start time.
	 */
	private class AddHolidaySettingsAction extends AbstractAction {
		private static final long serialVersionUID = 287541214914201928L;

		public AddHolidaySettingsAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();

			int initYearHolidayCount = 0;
			// The current user's holiday set is the default; only when the user has none are the
			// count and set taken from the last row of the list.
			WageHolidaySetModel initHolidaySet = ModelEnviroment.getUserInformation().getUserModel().getWageHolidaySet();

			HolidaySettingsTableModel holidaySettingsModel = (HolidaySettingsTableModel) holidaySettingTable.getModel();
			List<T> holidaySettings = holidaySettingsModel.getHolidaySettings();

			if (initHolidaySet == null && holidaySettings != null && !holidaySettings.isEmpty()) {
				T t = holidaySettings.get(holidaySettings.size() - 1);
				initYearHolidayCount = t.getHolidaysPerYear();
				initHolidaySet = t.getHolidaySet();
			}

			AddHolidaySettingsPane addHolidaySettingsPane = new AddHolidaySettingsPane(modelEnviroment, now,
					initYearHolidayCount, initHolidaySet, now);
			// YES_OPTION and OK_OPTION share the value 0, so pressing yes counts as OK. A rejected
			// date reopens the dialog with the same pane and its entered values; a success breaks
			// out, and any other choice ends the loop.
			int d;
			do {
				d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractDelivererHolidayPane.this),
						addHolidaySettingsPane,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (d == JOptionPane.OK_OPTION) {
					Date date = addHolidaySettingsPane.getDate();
					int yearHolidayCount = addHolidaySettingsPane.getHolidayDayCount();
					WageHolidaySetModel holidaySet = addHolidaySettingsPane.getHolidaySet();

					if (checkNewHolidaySettings(date, yearHolidayCount, holidaySet)) {
						T newHolidaySettings = createHolidaySettings(deliverer);
						newHolidaySettings.setStartTime(date);
						newHolidaySettings.setHolidaysPerYear(yearHolidayCount);
						newHolidaySettings.setHolidaySet(holidaySet);
						newHolidaySettings.setEditor(ModelEnviroment.getUserInformation().getUserModel());
						newHolidaySettings.setHistoryChangeType(HistoryChangeType.USER);

						// A null list means no settings were loaded, so a new single-element list
						// is created.
						if (holidaySettings == null) {
							holidaySettings = new ArrayList<T>(1);
							holidaySettings.add(newHolidaySettings);
						} else {
							// The helper returns the list to use, and that return value replaces
							// the local reference before it goes to the model.
							holidaySettings = DelivererModelUtil.insertIntoDeliverStartTimeBasedList(holidaySettings,
									newHolidaySettings);
						}

						holidaySettingsModel.setHolidaySettings(holidaySettings);
						refillYearHolidayTable();
						break;
					}
				}
			} while (d == JOptionPane.OK_OPTION);

		}

	}

	/**
	 * Refuses a new setting when an existing one starts on the same calendar day and shows an
	 * error message in that case. The count and set are not part of the check, and a null list
	 * always passes.
	 */
	private boolean checkNewHolidaySettings(Date date, int yearHolidayCount, WageHolidaySetModel holidaySet) {
		HolidaySettingsTableModel holidaySettingsModel = (HolidaySettingsTableModel) holidaySettingTable.getModel();
		List<T> holidaySettings = holidaySettingsModel.getHolidaySettings();

		if (holidaySettings != null) {
			for (T t : holidaySettings) {
				if (TimeUtil.isSameDay(t.getStartTime(), date)) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.deliverer.error.alreadyEntryAtThisDay"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Read-only table model keyed by year and holding a contiguous range of years in ascending
	 * order. Row i is the first year plus i.
	 */
	private class YearHolidayTableModel implements TableModel {

		/**
		 * Replaced as a whole by setData instead of being changed in place.
		 */
		private volatile Map<Integer, Tupel<DelivererModelUtil.YearHoliday, Integer>> yearMap;

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		/**
		 * Returns null when no data is set. After setData the first key is the lowest year,
		 * because the keys are inserted in ascending order.
		 */
		private Integer getStartYear() {
			Integer startYear = null;

			if (yearMap != null && !yearMap.isEmpty()) {
				startYear = yearMap.keySet().iterator().next();
			}

			return startYear;
		}

		@Override
		public int getRowCount() {
			// Row count is the number of years in the range, including years that come only from
			// the illness map.
			return yearMap == null ? 0 : yearMap.size();
		}

		@Override
		public int getColumnCount() {
			return 7;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String messageKey = null;

			switch (columnIndex) {
			case 0:
				messageKey = "messages.default.year";
				break;
			case 1:
				messageKey = "messages.deliverer.holiday.carryOver";
				break;
			case 2:
				messageKey = "messages.default.current";
				break;
			case 3:
				messageKey = "messages.default.total";
				break;
			case 4:
				messageKey = "messages.deliverer.holiday.used";
				break;
			case 5:
				messageKey = "messages.deliverer.holiday.remaining";
				break;
			case 6:
				messageKey = "messages.deliverer.illnessDays";
				break;
			}

			return ModelEnviroment.getMessageResolver().resolveMessage(messageKey);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Column 0 holds the year as text; every other column is an Integer, which affects how
			// JTable renders and aligns it.
			return columnIndex == 0 ? String.class : Integer.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The row index becomes a year. For example, if the first year is Y, then row 2 reads
			// the entry for Y + 2.
			Integer year = getStartYear().intValue() + rowIndex;

			Tupel<DelivererModelUtil.YearHoliday, Integer> tupel = yearMap.get(year);
			DelivererModelUtil.YearHoliday yearHoliday = tupel.getElement1();
			switch (columnIndex) {
			case 0:
				return year.toString();
			case 1:
				return yearHoliday.getFromLastYear();
			case 2:
				return yearHoliday.getAviableHolidays();
			case 3:
				// Total is carry-over plus the current year's entitlement. For example, 3 + 25 =
				// 28.
				return yearHoliday.getFromLastYear() + yearHoliday.getAviableHolidays();
			case 4:
				return yearHoliday.getUsedHolidays();
			case 5:
				// Remaining is the total minus the used days. For example, 28 - 10 = 18.
				return yearHoliday.getFromLastYear() + yearHoliday.getAviableHolidays() - yearHoliday.getUsedHolidays();
			case 6:
				// A null illness count is shown as 0.
				return PrimitiveUtil.nullToZero(tupel.getElement2());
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

		protected void fireTableModelChanged(TableModelEvent e) {
			for (TableModelListener l : listeners) {
				l.tableChanged(e);
			}
		}

		/**
		 * Copies the given map into a LinkedHashMap covering every year from the lowest key to the
		 * highest. Keys Y+2, Y and Y+1 from a HashMap come out as rows Y, Y+1, Y+2, which
		 * getValueAt relies on. An empty or null map leaves the table empty.
		 */
		public void setData(Map<Integer, Tupel<DelivererModelUtil.YearHoliday, Integer>> yearMap) {
			this.yearMap = new LinkedHashMap<Integer, Tupel<DelivererModelUtil.YearHoliday, Integer>>();

			if (yearMap != null && !yearMap.isEmpty()) {
				Integer lowest = null;
				Integer highest = null;
				for (Integer key : yearMap.keySet()) {
					if (lowest == null || key < lowest) {
						lowest = key;
					}

					if (highest == null || key > highest) {
						highest = key;
					}
				}

				// highest + 1 makes the highest year inclusive.
				for (int year = lowest; year < highest + 1; ++year) {
					this.yearMap.put(year, yearMap.get(year));
				}
			}

			// Listeners are notified even when the new data is empty, so the view also clears.
			fireTableModelChanged(new TableModelEvent(this));
		}
	}

	/**
	 * Read-only table of vacation windows with start, end, counted days, holiday type and process.
	 */
	private class UsedHolidayTableModel implements TableModel {

		private List<S> usedHolidays;

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		@Override
		public int getRowCount() {
			return usedHolidays == null ? 0 : usedHolidays.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.startDate");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.endDate");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count") + " "
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days");
			case 3:
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(HolidayType.class);
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(EntryProcess.class);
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
			// Cells are computed from the window on every read; nothing is cached.
			S s = usedHolidays.get(rowIndex);

			Date startDay = s.getStartTime();
			Date endDay = s.getEndTime();

			switch (columnIndex) {
			case 0:
				return FormUtil.dateToString(startDay, FormUtil.DATEFORMAT, "");
			case 1:
				return FormUtil.dateToString(endDay, FormUtil.DATEFORMAT, "");
			case 2: {
				// Counts the window's days using the deliverer's holiday settings and sums the
				// per-key counts, with null counts treated as 0. For example, values 5 and 3 are
				// shown as "8".
				Map<Integer, Integer> map = DelivererModelUtil.countDaysWihtoutHolidays(deliverer,
						new Tupel<Date, Date>(startDay, endDay),
						CollectionUtil.iterableToList(deliverer.iterableHolidaySettings()));
				int sum = 0;
				for (Integer i : map.values()) {
					sum += NumericUtil.getIntegerValue(i);
				}

				return Integer.toString(sum);
			}
			case 3: {
				HolidayType holidayType = s.getHolidayType();
				// A vacation without a holiday type is displayed as PAID, the same default the
				// status list renderer uses.
				if (holidayType == null) {
					holidayType = HolidayType.PAID;
				}

				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(holidayType);
			}
			case 4:
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(s.getProcess());
			}

			return null;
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

		protected void fireTableModelChanged(TableModelEvent e) {
			listeners.forEach(l -> l.tableChanged(e));
		}

		public void setUsedHolidays(List<S> list) {
			this.usedHolidays = list;

			fireTableModelChanged(new TableModelEvent(this));
		}

		public List<S> getUsedHolidays() {
			return this.usedHolidays;
		}

	}

	/**
	 * Read-only table of holiday settings. It stores the list reference passed in and hands the
	 * same list back from getHolidaySettings.
	 */
	private class HolidaySettingsTableModel implements TableModel {

		private List<T> holidaySettings;

		private List<TableModelListener> listeners = new LinkedList<TableModelListener>();

		@Override
		public int getRowCount() {
			return holidaySettings == null ? 0 : holidaySettings.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.count") + " "
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday.set");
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
			T t = holidaySettings.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return FormUtil.dateToString(t.getStartTime(), FormUtil.DATEFORMAT, "");
			case 1:
				// The yearly day count is formatted with zero decimal places.
				return FormUtil.numberToString(t.getHolidaysPerYear(), 0);
			case 2: {
				WageHolidaySetModel holidaySet = t.getHolidaySet();
				return holidaySet == null ? "" : holidaySet.getName();
			}
			}

			return null;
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

		protected void fireTableModelChanged(TableModelEvent e) {
			listeners.forEach(l -> l.tableChanged(e));
		}

		/**
		 * The list is stored by reference; the add and remove actions change it and then pass it
		 * back here to fire the change event.
		 */
		public void setHolidaySettings(List<T> holidaySettings) {
			this.holidaySettings = holidaySettings;

			fireTableModelChanged(new TableModelEvent(this));
		}

		public List<T> getHolidaySettings() {
			return this.holidaySettings;
		}
	}

	/**
	 * Builds the status list with a custom renderer, selection and double-click handling, and the
	 * add and delete buttons.
	 */
	private JPanel createSubStatusPane() {
		JPanel substatusPane = new JPanel(new BorderLayout());
		substatusPane.add(
				new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")),
				BorderLayout.NORTH);
		// A DefaultListModel is required, since the refill, add and delete paths cast the model to
		// that type.
		subStatuses = new JList<S>(new DefaultListModel());
		subStatuses.setVisibleRowCount(5);
		// The default renderer is kept and reused below, so only the displayed text changes and
		// the look stays the same.
		final ListCellRenderer cellRenderer = subStatuses.getCellRenderer();
		subStatuses.setCellRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Object rValue = value;
				// Renders a window as "status (start - end)", plus a wage continuation note for
				// checked illness or the holiday type for vacation, plus the process, each
				// separated by " - ".
				if (value instanceof CommonDelivererStatusTimeWindowModel) {
					CommonDelivererStatusTimeWindowModel status = (CommonDelivererStatusTimeWindowModel) value;
					DelivererStatus dStatus = status.getStatus();
					if (dStatus != null) {
						EnumItem<DelivererStatus> item = new EnumItem<DelivererStatus>(dStatus);
						StringBuilder sValue = new StringBuilder(item.toString()).append(" (")
								.append(ClientFormUtil.dateToString(status.getStartTime(), FormUtil.DATEFORMAT))
								.append(" - ")
								.append(ClientFormUtil.dateToString(status.getEndTime(), FormUtil.DATEFORMAT))
								.append(")");

						switch (dStatus) {
						case ILLNESS:
							if (PrimitiveUtil.nullToFalse(status.getIllnessChecked())) {
								sValue.append(" - ").append(ModelEnviroment.getMessageResolver()
										.resolveMessage("messages.wage.wageContinuation"));
							}
							break;
						case VACATION:
							HolidayType holidayType = status.getHolidayType();
							if (holidayType == null) {
								holidayType = HolidayType.PAID;
							}
							sValue.append(" - ")
									.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(holidayType));
							break;
						}

						EntryProcess process = status.getProcess();
						// A window without a process is shown as NEW.
						if (process == null) {
							process = EntryProcess.NEW;
						}
						sValue.append(" - ")
								.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(process));

						rValue = sValue.toString();
					}
				}

				return cellRenderer.getListCellRendererComponent(list, rValue, index, isSelected, cellHasFocus);
			}

		});

		subStatuses.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int[] indexes = subStatuses.getSelectedIndices();
				// Delete is enabled only while the panel is editable and something is selected.
				deleteSubStatusAction.setEnabled(editable && indexes != null && indexes.length > 0);
			}

		});

		subStatuses.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (!editable) {
					return;
				}

				// Only a left-button double click opens the detail dialog, and only for the
				// selected value.
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() > 1) {
						CommonDelivererStatusTimeWindowModel status = subStatuses.getSelectedValue();
						if (status != null) {
							showDetailDialog(status);
						}
					}
				}
			}

		});
		substatusPane.add(new JScrollPane(subStatuses), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new BorderLayout());
		JButton delete = new JButton(deleteSubStatusAction = new DeleteSubStatusAction());
		// Starts disabled because nothing is selected yet.
		deleteSubStatusAction.setEnabled(false);
		buttonPane.add(delete, BorderLayout.WEST);
		JButton add = new JButton(addSubStatusAction = new AddSubStatusAction());
		addSubStatusAction.setEnabled(editable);
		buttonPane.add(add, BorderLayout.EAST);
		substatusPane.add(buttonPane, BorderLayout.SOUTH);
		return substatusPane;
	}

	/**
	 * Edits the process and, for illness, the certificate and wage continuation flag of one
	 * window. Changes are written back only on OK and stamp the current user as editor with change
	 * type USER.
	 */
	private void showDetailDialog(CommonDelivererStatusTimeWindowModel status) {
		TimeWindowStatusDetailSettingPanel detailPanel = new TimeWindowStatusDetailSettingPanel(status);
		String title = ModelEnviroment.getMessageResolver().resolveMessageForEnum(status.getStatus());

		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractDelivererHolidayPane.this),
				detailPanel, title, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

		// Choosing yes counts as OK here too, since YES_OPTION and OK_OPTION are both 0.
		if (d == JOptionPane.OK_OPTION) {
			byte[] certification = detailPanel.getCertification();
			status.setIllnessCertificate(toBase64(certification));
			status.setIllnessChecked(detailPanel.isChecked());
			status.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			status.setHistoryChangeType(HistoryChangeType.USER);
			status.setProcess(detailPanel.getProcess());
		}
	}

	/**
	 * A null input gives null rather than an encoded empty value.
	 */
	private String toBase64(byte[] data) {
		if (data == null) {
			return null;
		}

		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Builds an icon for the calendar button of a holiday date: the button's background with the
	 * red cross image drawn on it. Returns null when the button is missing, not yet sized (width
	 * 0) or the date is not a holiday.
	 */
	private Icon getDayIconFromAppearanceCalendar(Date date, JButton button) {
		Image image = ClientSwingUtil.CROSS_RED;
		Icon icon = null;

		if (button != null && button.getWidth() > 0 && DelivererModelUtil.isHoliday(deliverer, date)) {
			Color bg = button.getBackground();
			int w = button.getWidth();
			int h = button.getHeight();
			BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = newImage.getGraphics();
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
			// The cross is centred horizontally at (w - ICON_DEFAULT_SIZE) / 2; the vertical
			// position is h / 2 - 2 * ICON_DEFAULT_SIZE, clamped to 0 on short buttons.
			g.drawImage(image, (w - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2,
					Math.max(0, h / 2 - ClientSwingUtil.ICON_DEFAULT_SIZE * 2), null);
			g.dispose();
			icon = new ImageIcon(newImage);
		}

		return icon;
	}

	/**
	 * Handler passed to resolveTimeIntervalConflicts when illness windows are created.
	 */
	protected abstract DelivererModelUtil.DelivererStatusTimeWindowModelHandler<S, U> getDelivererStatusTimeWindowModelHandler();

	protected abstract S createStatus();

	/**
	 * Attaches a window to the deliverer; the delete action passes null to detach it.
	 */
	protected abstract void setStatus(S status, U deliverer);

	protected abstract void setDelivererToNull(S status);

	/**
	 * The returned list is sorted in place by refillStatusTimeWindows.
	 */
	protected abstract List<S> getStatusTimeWindows(U deliverer);

	/**
	 * Detail form for a status window. With a status it shows a process combo box; with no status
	 * or an illness status it also shows a certificate file pane and a wage continuation checkbox.
	 */
	private static class TimeWindowStatusDetailSettingPanel extends JPanel {
		private static final long serialVersionUID = 8649422732053324333L;
		private MultiFileTypeBasedDataPane multiFileTypeBasedDataPane;
		private JCheckBox checked;
		private EnumComboBox<EntryProcess> process;

		/**
		 * Used by the add dialog: there is no process combo box, but the file pane and checkbox
		 * are present because the status is null.
		 */
		public TimeWindowStatusDetailSettingPanel() {
			this(null, false);
		}

		public TimeWindowStatusDetailSettingPanel(CommonDelivererStatusTimeWindowModel status) {
			this(status, true);
		}

		private TimeWindowStatusDetailSettingPanel(CommonDelivererStatusTimeWindowModel status, boolean withProcess) {
			super(new SpringLayout());
			buildLayout(status, withProcess);
			fillValues(status);
		}

		private void buildLayout(CommonDelivererStatusTimeWindowModel status, boolean withProcess) {
			int rowCount = 0;
			// rowCount tracks how many components were added, so that makeCompactGrid is given a
			// matching number of rows.
			if (withProcess) {
				process = new EnumComboBox<EntryProcess>(EntryProcess.class, false);

				JPanel panel = new JPanel(new FlowLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(EntryProcess.class)));
				panel.add(process);

				add(SwingUtils.westify(panel));
				++rowCount;
			}

			// The file pane and checkbox exist only on this branch; setEditable requires them, so
			// it suits only panels built with no status or an illness status.
			if (status == null || status.getStatus() == DelivererStatus.ILLNESS) {
				multiFileTypeBasedDataPane = new MultiFileTypeBasedDataPane(
						new FileUtil.Type[] { FileUtil.Type.IMAGE, FileUtil.Type.PDF });
				add(multiFileTypeBasedDataPane);

				checked = new JCheckBox(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.wageContinuation"));
				add(checked);
				rowCount += 2;
			}

			SpringUtilities.makeCompactGrid(this, rowCount, 1, 10, 10, 10, 10);
		}

		private void fillValues(CommonDelivererStatusTimeWindowModel status) {
			if (status != null) {
				EntryProcess entryProcess = status.getProcess();
				// The combo box stays enabled only for a window still in process NEW; with any
				// other process its value is shown but cannot be changed.
				if (process != null && entryProcess != null) {
					process.setSelectedValue(entryProcess);
					process.setEnabled(entryProcess == null || entryProcess == EntryProcess.NEW);
				}

				if (status.getStatus() == DelivererStatus.ILLNESS) {
					String document = status.getIllnessCertificate();
					// An empty stored certificate is treated like a missing one.
					if (document != null && document.isEmpty()) {
						document = null;
					}

					multiFileTypeBasedDataPane.setData(decodeBase64(document));
					checked.setSelected(PrimitiveUtil.nullToFalse(status.getIllnessChecked()));
				}
			}
		}

		private byte[] decodeBase64(String document) {
			if (document == null) {
				return null;
			}

			// Text that cannot be decoded gives null, so the file pane shows no data instead of
			// failing.
			try {
				return Base64.getDecoder().decode(document);
			} catch (Exception ex) {
				return null;
			}
		}

		public byte[] getCertification() {
			return multiFileTypeBasedDataPane == null ? null : multiFileTypeBasedDataPane.getData();
		}

		public boolean isChecked() {
			return checked != null && checked.isSelected();
		}

		public EntryProcess getProcess() {
			// Without a combo box, as in the add dialog, the process is ALLOWED.
			return process == null ? EntryProcess.ALLOWED : process.getSelectedValue();
		}

		public void setEditable(boolean b) {
			multiFileTypeBasedDataPane.setEditable(b);
			checked.setEnabled(b);
		}
	}

	/**
	 * Removes the selected windows from the list, detaches each from the deliverer and deletes it,
	 * then refreshes the tables.
	 */
	private class DeleteSubStatusAction extends AbstractAction {
		private static final long serialVersionUID = -2103924914988322768L;

		public DeleteSubStatusAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("unchecked")
			DefaultListModel<S> dlm = (DefaultListModel<S>) subStatuses.getModel();

			boolean vacationAffected = false;
			// getSelectedValuesList returns a new list, so removing elements from the model inside
			// the loop does not disturb the iteration.
			for (S selectedValue : subStatuses.getSelectedValuesList()) {
				dlm.removeElement(selectedValue);
				setStatus(selectedValue, null);
				selectedValue.delete();
				// The used-holiday table is refilled only when at least one removed window was a
				// vacation; the year overview is refilled in every case.
				vacationAffected |= selectedValue.getStatus() == DelivererStatus.VACATION;
			}

			if (vacationAffected) {
				fillUsedHolidays();
			}

			refillYearHolidayTable();
		}

	}

	/**
	 * Opens a time-window dialog for picking a status and one or more date ranges, and creates
	 * illness or vacation windows from the confirmed selection.
	 */
	private class AddSubStatusAction extends AbstractAction {
		private static final long serialVersionUID = 7308306454662648296L;

		public AddSubStatusAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final EnumComboBox<DelivererStatus> status = new EnumComboBox<DelivererStatus>(DelivererStatus.class,
					false, DelivererStatus.list());
			status.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			JPanel southPane = new JPanel(new BorderLayout());

			// Uses the no-status form, so the certificate pane and checkbox exist; they start
			// read-only, and setEnablings opens them for ILLNESS.
			final TimeWindowStatusDetailSettingPanel illnessSettingPanel = new TimeWindowStatusDetailSettingPanel();
			illnessSettingPanel.setEditable(false);
			southPane.add(illnessSettingPanel, BorderLayout.WEST);

			// Day icons mark holidays in both calendars, and setTimeWindows decides whether the
			// dialog's selection is accepted.
			final AbstractTimeWindowDialog dialog = new AbstractTimeWindowDialog(getParent(), "messages.default.status") {
				private static final long serialVersionUID = 7285990464599353619L;

				@Override
				protected Component getNorthComponent() {
					return status;
				}

				@Override
				protected Component getSouthComponent() {
					return southPane;
				}

				@Override
				protected Icon getStartDayIcon(Date date, JButton button) {
					return getDayIconFromAppearanceCalendar(date, button);
				}

				@Override
				protected Icon getEndDayIcon(Date date, JButton button) {
					return getDayIconFromAppearanceCalendar(date, button);
				}

				@Override
				protected boolean setTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
					// Rejects the selection when every day of every chosen window is a holiday.
					// Because allMatch is true on an empty stream, an empty selection is rejected
					// the same way.
					boolean allHoliday = timeWindows
							.stream()
							.allMatch(o -> TimeUtil.getDates(o.getElement1(), o.getElement2()).stream()
									.allMatch(d -> DelivererModelUtil.isHoliday(deliverer, d)));

					if (allHoliday) {
						JOptionPane.showMessageDialog(this,
								ModelEnviroment.getMessageResolver().resolveMessage("vacation.free.error"),
								"", JOptionPane.WARNING_MESSAGE);
						return false;
					}

					DelivererStatus dStatus = status.getSelectedValue();
					// Only ILLNESS and VACATION create windows; any other status leaves tupel null
					// and the method returns false.
					if (dStatus == null) {
						return false;
					}

					Tupel<List<S>, Boolean> tupel = null;

					switch (dStatus) {
					case ILLNESS:
						tupel = createIllnessStatus(timeWindows);
						break;
					case VACATION:
						tupel = createVacationStatus(timeWindows);
						break;
					}

					// The element 2 flag says whether vacations changed, and only then is the
					// used-holiday table refilled.
					if (tupel != null) {
						List<S> added = tupel.getElement1();
						boolean vacationAffected = tupel.getElement2();

						@SuppressWarnings("unchecked")
						DefaultListModel<S> dlm = (DefaultListModel<S>) subStatuses.getModel();

						added.forEach(s -> dlm.addElement(s));

						if (vacationAffected) {
							fillUsedHolidays();
						}

						refillYearHolidayTable();
						// The list is rebuilt from the deliverer afterwards, which puts the newly
						// added windows in start order.
						refillStatusTimeWindows();

						return true;
					}

					return false;
				}

				// Creates one ALLOWED illness window per range, with the certificate and flag
				// taken from the form. A window whose conflict resolution returns 1 is deleted and
				// skipped; the others are attached and stamped with the current user.
				private Tupel<List<S>, Boolean> createIllnessStatus(Collection<Tupel<Date, Date>> timeWindows) {
					// Each range is paired with a consumer that does nothing, and that consumer is
					// applied to every new window before the conflict check.
					Collection<Tripel<Date, Date, Consumer<S>>> modified = timeWindows.stream()
							.map(t -> {
								return new Tripel<Date, Date, Consumer<S>>(t.getElement1(), t.getElement2(), s -> {
								});
							}).collect(Collectors.toList());

					List<S> added = new LinkedList<S>();
					for (Tripel<Date, Date, Consumer<S>> timeWindow : modified) {
						S subStatus = createStatus();
						subStatus.setStatus(DelivererStatus.ILLNESS);
						subStatus.setStartTime(timeWindow.getElement1());
						subStatus.setEndTime(timeWindow.getElement2());
						subStatus.setProcess(EntryProcess.ALLOWED);
						timeWindow.getElement3().accept(subStatus);

						byte[] certification = illnessSettingPanel.getCertification();
						subStatus.setIllnessCertificate(toBase64(certification));
						subStatus.setIllnessChecked(illnessSettingPanel.isChecked());

						if (DelivererModelUtil.resolveTimeIntervalConflicts(AbstractDelivererHolidayPane.this,
								deliverer, subStatus, getDelivererStatusTimeWindowModelHandler()) == 1) {
							subStatus.delete();
							continue;
						}

						setStatus(subStatus, deliverer);
						subStatus.setEditor(ModelEnviroment.getUserInformation().getUserModel());
						subStatus.setHistoryChangeType(HistoryChangeType.USER);
						added.add(subStatus);
					}

					// False, because illness windows never change the used-holiday table.
					return new Tupel<List<S>, Boolean>(added, false);
				}

				// Builds vacation windows through splitHolidayRequest, which can give up to two
				// parts per range; each non-null part is marked ALLOWED and stamped with the
				// current user. Returns null when nothing was created, so the dialog then reports
				// failure.
				private Tupel<List<S>, Boolean> createVacationStatus(Collection<Tupel<Date, Date>> timeWindows) {
					List<S> added = new LinkedList<S>();
					// Supplies DelivererModelUtil with a deliverer's current status windows for
					// its checks.
					Function<CommonDelivererModel, Collection<? extends CommonDelivererStatusTimeWindowModel>> statusGetter =
							o -> CollectionUtil.iterableToList(o.iterableStatusTimeWindows());

					timeWindows.forEach(tw -> {
						try {
							// The request time passed is the local client time from new Date(),
							// not the server time used elsewhere in this panel.
							Tupel<CommonDelivererStatusTimeWindowModel, CommonDelivererStatusTimeWindowModel> split = DelivererModelUtil
									.splitHolidayRequest(deliverer, tw.getElement1(), tw.getElement2(),
											new Date(),
											null,
											statusGetter);
							if (split.getElement1() != null) {
								split.getElement1().setProcess(EntryProcess.ALLOWED);
								split.getElement1().setEditor(ModelEnviroment.getUserInformation().getUserModel());
								split.getElement1().setHistoryChangeType(HistoryChangeType.USER);
								added.add((S) split.getElement1());
							}

							if (split.getElement2() != null) {
								split.getElement2().setProcess(EntryProcess.ALLOWED);
								split.getElement2().setEditor(ModelEnviroment.getUserInformation().getUserModel());
								split.getElement2().setHistoryChangeType(HistoryChangeType.USER);
								added.add((S) split.getElement2());
							}
						} catch (DelivererStatusTimeWindowIntersectionException e1) {
							// An overlap only shows a warning and skips this range; the remaining
							// ranges are still processed.
							JOptionPane.showMessageDialog(this,
									ModelEnviroment.getMessageResolver().resolveMessage("vacation.intersection.error"),
									"", JOptionPane.WARNING_MESSAGE);
						} catch (DelivererStatusTimeWindowHolidayAllFixedHolidayException e1) {
							// The message depends on whether the range is entirely free days,
							// entirely holidays or a mix of both.
							String key = "vacation.holidayfree.error";
							if (e1.isAllFree()) {
								key = "vacation.free.error";
							} else if (e1.isAllHoliday()) {
								key = "vacation.holiday.error";
							}
							JOptionPane.showMessageDialog(this,
									ModelEnviroment.getMessageResolver().resolveMessage(key),
									"", JOptionPane.WARNING_MESSAGE);
						}

					});

					// True tells the caller to refill the used-holiday table.
					return added.isEmpty() ? null : new Tupel<List<S>, Boolean>(added, true);
				}

			};

			// Changing the status updates whether the illness fields can be edited and the end
			// date restriction.
			status.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					DelivererStatus dStatus = status.getSelectedValue();
					setEnablings(dStatus, illnessSettingPanel);
					setDateRestrictions(dStatus, dialog);
				}

			});

			CalendarGui.DateSelectionListener dateSelectionListener = new CalendarGui.DateSelectionListener() {

				@Override
				public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
					setDateRestrictions(status.getSelectedValue(), dialog);
				}

			};

			// The restriction depends on the start year, so it is recomputed every time the start
			// date changes.
			dialog.addStartDateChangedListener(dateSelectionListener);

			// Sets the initial editability for the preselected status before the dialog is shown.
			setEnablings(status.getSelectedValue(), illnessSettingPanel);
			dialog.setVisible(true);
		}

		/**
		 * The certificate pane and checkbox can be edited only for ILLNESS.
		 */
		private void setEnablings(DelivererStatus dStatus, TimeWindowStatusDetailSettingPanel illnessSettingPanel) {
			illnessSettingPanel.setEditable(dStatus == DelivererStatus.ILLNESS);
		}

		// a vacation has to end in the year it starts in
		private void setDateRestrictions(DelivererStatus dStatus, AbstractTimeWindowDialog dialog) {
			// For statuses other than vacation, or with no start date, any earlier restriction is
			// removed by passing null.
			Integer year = null;

			if (dStatus == DelivererStatus.VACATION) {
				Date startDate = dialog.getSelectedStartDate();
				if (startDate != null) {
					year = TimeUtil.get(startDate, Calendar.YEAR);
				}
			}

			if (year == null) {
				dialog.setEndDateEnalbedChecker(null);
			} else {
				int sYear = year;
				Date endDate = dialog.getSelectedEndDate();
				if (endDate != null) {
					int endYear = TimeUtil.get(endDate, Calendar.YEAR);
					// An end date outside the start year Y is moved to 1 January of Y if it is
					// earlier and to 31 December of Y if it is later. For example, an end in Y+1
					// becomes 31 December of Y.
					if (endYear != sYear) {
						if (endYear < sYear) {
							endDate = TimeUtil.createDate(sYear, 0, 1);
						} else {
							endDate = TimeUtil.createDate(sYear, 11, 31);
						}
						dialog.setSelectedEndDate(endDate);
					}
				}

				// The checker captures sYear, so only dates in the start year can be picked as the
				// end date.
				dialog.setEndDateEnalbedChecker(new CalendarGui.DateEnabledChecker() {

					@Override
					public boolean isDateAllowed(Date date) {
						return TimeUtil.get(date, Calendar.YEAR) == sYear;
					}

				});
			}
		}

	}

	/**
	 * Places the split divider at three quarters of the panel's current height. For example, a
	 * height of 800 puts the divider at 600.
	 */
	public void adjustLayout() {
		float height = getHeight();

		height *= 0.75f;

		split.setDividerLocation(Math.round(height));
	}
}
