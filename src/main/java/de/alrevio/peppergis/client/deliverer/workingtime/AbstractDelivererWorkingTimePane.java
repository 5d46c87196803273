/*
 * Shows a deliverer's weekly working-time entries in a read-only table, each row with a start
 * date, the minutes for each weekday and a weekly total, and lets the user add or remove entries.
 * The constructor builds the table and buttons, then loads the given entries, handing entries the
 * utility filters out to the subclass for deletion. Adding opens a dialog panel that keeps each
 * weekday's minutes within a daily and weekly limit taken from the deliverer's current reward, and
 * rolls back any edit that breaks the weekly limit. Subclasses decide how entries are created and
 * deleted, and can supply a task to run after an addition. The add and delete actions both replace
 * the table model's list, which refreshes the table, and then the delete button's enabled state is
 * recomputed.
 */
package de.alrevio.peppergis.client.deliverer.workingtime;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.WorkingTimeStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.MinuteSpinner;
import de.alrevio.util.swing.MinuteSpinnerModel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDelivererWorkingTimePane<T extends CommonDelivererWorkingTimesModel, S extends CommonDelivererModel> extends JPanel
{
	private static final long serialVersionUID = -5091206624423701621L;

	/**
	 * Default working times in seconds: 8.75 h is 31500 s for adults and 4 h is 14400 s for
	 * teenagers; dividing by 60 gives 525 and 240 minutes as Saturday's preset in a new entry.
	 */
	private static double DAY_WORK_ADULT = 8.75 * 60 * 60;
	private static double DAY_WORK_TEENAGE = 4 * 60 * 60;

	/**
	 * Its model is always a WorkingTimesTableModel, which the actions and setEnablings cast to.
	 */
	private JTable workingTimesTable;

	private Action addAction;

	private Action deleteAction;

	/**
	 * When false, the add action stays disabled and setEnablings never enables delete.
	 */
	private boolean editable;

	/**
	 * Deliverer the entries belong to; used to look up reward limits and age, and passed to
	 * createWorkingTime and doAfterWorkingTimeChange.
	 */
	private S deliverer;

	private ModelEnviroment modelEnviroment;

	/**
	 * buildLayout must run before fillValues, because fillValues reads the table's model and
	 * setEnablings uses deleteAction, and both are created in buildLayout.
	 */
	public AbstractDelivererWorkingTimePane(Iterable<T> workingTimes, S deliverer, ModelEnviroment modelEnviroment, boolean editable)
	{
		super(new BorderLayout());
		this.editable = editable;
		this.deliverer = deliverer;
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		fillValues(workingTimes);
	}

	/**
	 * Splits the entries with the utility, deletes the second list through the subclass and shows
	 * the first list in the table.
	 */
	private void fillValues(Iterable<T> workingTimes)
	{
		// The first element holds the entries to display, the second the ones to discard.
		Tupel<List<T>, List<T>> filtered = DelivererModelUtil.listAndFilterDelivererTimeBasedModels(workingTimes);

		// delete the filtered out entries
		filtered.getElement2().forEach(t -> deleteWorkingTime(t));

		WorkingTimesTableModel workingTimesTableModel = (WorkingTimesTableModel) workingTimesTable.getModel();
		workingTimesTableModel.setWorkingTimesList(filtered.getElement1());

		// Runs once here because the selection listener only fires after the user selects.
		setEnablings();
	}

	private void buildLayout()
	{
		// Rows can be selected in several ranges, so delete can remove many entries at once.
		workingTimesTable = new JTable(new WorkingTimesTableModel());
		workingTimesTable.getTableHeader().setReorderingAllowed(false);
		workingTimesTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		add(new JScrollPane(workingTimesTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JButton(deleteAction = new DeleteAction()), BorderLayout.WEST);
		// Disabled until setEnablings has checked a selection.
		deleteAction.setEnabled(false);
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
		addAction.setEnabled(editable);
		add(buttonPanel, BorderLayout.SOUTH);

		// Each change of selection recomputes whether delete is allowed.
		workingTimesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				setEnablings();
			}
		});
	}

	/**
	 * Delete is allowed only while editable and no selected row starts on a day before today,
	 * judged by the server's clock. With no rows selected the result equals editable.
	 */
	private void setEnablings()
	{
		boolean removeEnabled = editable;
		Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
		if(removeEnabled)
		{
			int[] rows = workingTimesTable.getSelectedRows();
			WorkingTimesTableModel workingTimesTableModel = (WorkingTimesTableModel) workingTimesTable.getModel();
			List<T> workingTimes = workingTimesTableModel.getWorkingTimesList();
			for(int row : rows)
			{
				T workingTime = workingTimes.get(row);
				Date startTime = workingTime.getStartTime();
				// An entry from yesterday blocks deletion, while one from today or a future day
				// does not.
				if(!TimeUtil.isSameDay(now, startTime) && startTime.before(now))
				{
					removeEnabled = false;
					break;
				}
			}
		}
		deleteAction.setEnabled(removeEnabled);
	}

	/**
	 * Called for entries filtered out on load and for each row removed by DeleteAction; the
	 * subclass decides what deleting means.
	 */
	protected abstract void deleteWorkingTime(T workingTime);

	/**
	 * Must return a fresh entry for the deliverer; AddAction then fills all its fields through
	 * AddPanel.adaptModel.
	 */
	protected abstract T createWorkingTime(S deliverer);

	/**
	 * Opens the add dialog, seeded from the selected row if there is one, and inserts the new
	 * entry at its place by start date.
	 */
	private class AddAction extends AbstractAction
	{
		private static final long serialVersionUID = 3325487001416686318L;

		public AddAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// With several rows selected this is the first one, so only that row seeds the dialog.
			int selected = workingTimesTable.getSelectedRow();
			WorkingTimesTableModel workingTimesTableModel = (WorkingTimesTableModel) workingTimesTable.getModel();
			List<T> workingTimes = workingTimesTableModel.getWorkingTimesList();
			// if something was selected init other panel with this data
			T init = null;
			if(selected >= 0)
			{
				init = workingTimes.get(selected);
			}
			AddPanel addPanel = new AddPanel(init);
			int d;
			// The same AddPanel is shown again after a failed check, so the user's input survives;
			// cancelling or closing the dialog ends the loop with nothing added.
			do
			{
				d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractDelivererWorkingTimePane.this), addPanel,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if((d == JOptionPane.OK_OPTION) && addPanel.checkWorkingTime(workingTimes))
				{
					T newWorkingTime = createWorkingTime(deliverer);
					addPanel.adaptModel(newWorkingTime);
					// The utility returns the list with the new entry placed by start time, and
					// that list replaces the model's list, which fires a table refresh.
					List<T> newWorkingTimes = DelivererModelUtil.insertIntoDeliverStartTimeBasedList(workingTimes, newWorkingTime);
					workingTimesTableModel.setWorkingTimesList(newWorkingTimes);

					Runnable afterRun = doAfterWorkingTimeChange(deliverer);
					if(afterRun != null)
					{
						// Queued on the event thread so the hook runs after the dialog and the
						// table update have finished.
						SwingUtilities.invokeLater(afterRun);
					}

					return;
				}
				// Reached when the check failed or the dialog was not confirmed; the loop only
				// repeats in the first case.
				setEnablings();
			} while(d == JOptionPane.OK_OPTION);
		}
	}

	private class DeleteAction extends AbstractAction
	{
		private static final long serialVersionUID = -3133062364963594407L;

		public DeleteAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Removes all selected rows from a copy of the list and deletes each through the
			// subclass.
			int[] rows = workingTimesTable.getSelectedRows();
			WorkingTimesTableModel workingTimesTableModel = (WorkingTimesTableModel) workingTimesTable.getModel();
			List<T> workingTimes = new LinkedList<>(workingTimesTableModel.getWorkingTimesList());
			// remove entries from list and delete them, highest row first
			Arrays.sort(rows);
			for(int i = rows.length - 1; i >= 0; i--)
			{
				T workingTime = workingTimes.remove(rows[i]);
				deleteWorkingTime(workingTime);
			}
			// A new list is set so the model fires a change event and the table redraws.
			workingTimesTableModel.setWorkingTimesList(new ArrayList<>(workingTimes));
			setEnablings();
		}
	}

	/**
	 * Read-only table model over the entries, with nine columns: valid-from date, Monday to
	 * Sunday, and weekly total. It keeps its own listener list and tells listeners only through
	 * setWorkingTimesList.
	 */
	private class WorkingTimesTableModel implements TableModel
	{
		private List<T> workingTimesList;

		private List<TableModelListener> listeners = new LinkedList<>();

		@Override
		public int getRowCount()
		{
			// A model with no list yet shows zero rows instead of failing.
			return workingTimesList == null ? 0 : workingTimesList.size();
		}

		@Override
		public int getColumnCount()
		{
			return 9;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			// Columns 1 to 7 map to weekdays starting with Monday, so column 1 uses the key
			// "gui.date.monday.short"; columns 0 and 8 get their own headers and any other index
			// gets null.
			if((columnIndex >= 1) && (columnIndex < 8))
			{
				int weekday = columnIndex - 1;
				String weekdayString = null;
				switch(weekday)
				{
					case 0:
						weekdayString = "monday";
						break;
					case 1:
						weekdayString = "tuesday";
						break;
					case 2:
						weekdayString = "wednesday";
						break;
					case 3:
						weekdayString = "thursday";
						break;
					case 4:
						weekdayString = "friday";
						break;
					case 5:
						weekdayString = "saturday";
						break;
					case 6:
						weekdayString = "sunday";
						break;
				}

				return ModelEnviroment.getMessageResolver().resolveMessage("gui.date." + weekdayString + ".short");
			}
			else
			{
				switch(columnIndex)
				{
					case 0:
						return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
					case 8:
						return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.total");
					default:
						return null;
				}
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Null weekday minutes count as zero, both in the day columns and in the total.
			T t = workingTimesList.get(rowIndex);

			int monday = PrimitiveUtil.nullToZero(t.getDayMinutesMonday());
			int tuesday = PrimitiveUtil.nullToZero(t.getDayMinutesTuesday());
			int wednesday = PrimitiveUtil.nullToZero(t.getDayMinutesWednesday());
			int thursday = PrimitiveUtil.nullToZero(t.getDayMinutesThursday());
			int friday = PrimitiveUtil.nullToZero(t.getDayMinutesFriday());
			int saturday = PrimitiveUtil.nullToZero(t.getDayMinutesSaturday());
			int sunday = PrimitiveUtil.nullToZero(t.getDayMinutesSunday());

			int minutes = 0;

			switch(columnIndex)
			{
				case 0:
					return FormUtil.dateToString(t.getStartTime(), FormUtil.DATEFORMAT, "");
				case 1:
					minutes = monday;
					break;
				case 2:
					minutes = tuesday;
					break;
				case 3:
					minutes = wednesday;
					break;
				case 4:
					minutes = thursday;
					break;
				case 5:
					minutes = friday;
					break;
				case 6:
					minutes = saturday;
					break;
				case 7:
					minutes = sunday;
					break;
				case 8:
					minutes = monday + tuesday + wednesday + thursday + friday + saturday + sunday;
					break;
			}

			// Minutes become h:mm with a two-digit minute part, so 525 shows as "8:45" and 60 as
			// "1:00".
			int hours = minutes / 60;
			minutes = minutes % 60;

			return hours + ":" + StringUtils.leftPad(Integer.toString(minutes), 2, '0');
		}

		/**
		 * Left empty because isCellEditable always returns false, so the table never calls it with
		 * user input.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		}

		@Override
		public void addTableModelListener(TableModelListener l)
		{
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l)
		{
			listeners.remove(l);
		}

		protected void fireTableModelEvent(TableModelEvent e)
		{
			listeners.forEach(l -> l.tableChanged(e));
		}

		public void setWorkingTimesList(List<T> workingTimesList)
		{
			this.workingTimesList = workingTimesList;
			// An event built only from the source tells listeners that every row may have changed,
			// so the table reloads everything.
			fireTableModelEvent(new TableModelEvent(this));
		}

		public List<T> getWorkingTimesList()
		{
			// Gives callers an empty, unmodifiable list instead of null before any list is set.
			return workingTimesList == null ? Collections.emptyList() : workingTimesList;
		}
	}

	/**
	 * Dialog content for a new entry: a start date and, per weekday, minutes plus a status. Every
	 * change of a spinner, status or date goes through refreshTotal, which clamps the values and
	 * updates the total.
	 */
	private class AddPanel extends JPanel
	{
		private static final long serialVersionUID = 5883770865035272724L;

		/**
		 * Daily limit in minutes for the chosen date; refreshSingle applies it to every spinner.
		 */
		private int maxMinutesOfDay;

		private CalendarDatePicker date;

		private WeekdayPane monday;
		private WeekdayPane tuesday;
		private WeekdayPane wednesday;
		private WeekdayPane thursday;
		private WeekdayPane friday;
		private WeekdayPane saturday;
		private WeekdayPane sunday;

		private JTextField total;

		/**
		 * Snapshot of the last accepted minutes and status per weekday, used to undo an edit that
		 * breaks the weekly limit.
		 */
		private Map<WeekDay, Tupel<Integer, WorkingTimeStatus>> resetState;

		/**
		 * Set while refreshTotal runs, because the spinner and status changes it makes fire
		 * listeners that would call refreshTotal again.
		 */
		private boolean refreshLock = false;

		public AddPanel(T t)
		{
			super(new SpringLayout());
			// The server's current time is the picker's preset date.
			Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();

			// DateChangeListener
			date = new CalendarDatePicker(now, now, null, CollectionUtil.buildArrayList(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					// A new date can fall under another reward, so the daily limit is recomputed
					// and the spinners are refreshed only if it changed.
					int i = getMaxMinutesOfDay();
					if(i != maxMinutesOfDay)
					{
						maxMinutesOfDay = i;
						refreshTotal();
					}
				}
			}));
			// Set after the picker exists; buildLayout needs it for the spinners it creates.
			maxMinutesOfDay = getMaxMinutesOfDay();

			buildLayout(t);
			storeState();
			refreshTotal();
		}

		/**
		 * Takes the maximum daily hours from the reward that applies on the chosen date and caps
		 * it at 24, so no reward or no value gives 1440 minutes and a 10-hour value gives 600. If
		 * the picker's listener fires while the picker is being constructed, the field is still
		 * null, and the current client date is used.
		 */
		private int getMaxMinutesOfDay()
		{
			CommonDelivererRewardModel dr = DelivererModelUtil.getCurrentReward(deliverer, date == null ? new Date() : date.getValue());
			Integer i = dr == null ? null : dr.getMaxDayWorkingHours();
			i = i == null ? 24 : Math.min(24, i.intValue());
			return i.intValue() * 60;
		}

		/**
		 * Weekly limit in minutes from the reward on the chosen date; no reward or no value means
		 * no limit, so 40 hours gives 2400 minutes.
		 */
		private int getMaxMinutesOfWeek()
		{
			CommonDelivererRewardModel dr = DelivererModelUtil.getCurrentReward(deliverer, getDate());
			return (dr == null) || (dr.getWeekWorkingHours() == null) ? Integer.MAX_VALUE : dr.getWeekWorkingHours().intValue() * 60;
		}

		/**
		 * Records the raw spinner value and selected status of each weekday.
		 */
		private void storeState()
		{
			resetState = new EnumMap<>(WeekDay.class);
			Integer value = (Integer) monday.input.getValue();
			WorkingTimeStatus workingTimeStatus = monday.getStatus();
			resetState.put(WeekDay.MONDAY, new Tupel<>(value, workingTimeStatus));
			value = (Integer) tuesday.input.getValue();
			workingTimeStatus = tuesday.getStatus();
			resetState.put(WeekDay.TUESDAY, new Tupel<>(value, workingTimeStatus));
			value = (Integer) wednesday.input.getValue();
			workingTimeStatus = wednesday.getStatus();
			resetState.put(WeekDay.WEDNESDAY, new Tupel<>(value, workingTimeStatus));
			value = (Integer) thursday.input.getValue();
			workingTimeStatus = thursday.getStatus();
			resetState.put(WeekDay.THURSDAY, new Tupel<>(value, workingTimeStatus));
			value = (Integer) friday.input.getValue();
			workingTimeStatus = friday.getStatus();
			resetState.put(WeekDay.FRIDAY, new Tupel<>(value, workingTimeStatus));
			value = (Integer) saturday.input.getValue();
			workingTimeStatus = saturday.getStatus();
			resetState.put(WeekDay.SATURDAY, new Tupel<>(value, workingTimeStatus));
			value = (Integer) sunday.input.getValue();
			workingTimeStatus = sunday.getStatus();
			resetState.put(WeekDay.SUNDAY, new Tupel<>(value, workingTimeStatus));
		}

		/**
		 * Restores every weekday from the snapshot and then takes a fresh snapshot. It runs inside
		 * refreshTotal while refreshLock is set, so the setValue calls do not trigger another
		 * refresh.
		 */
		private void resetState()
		{
			Tupel<Integer, WorkingTimeStatus> tupel;
			tupel = resetState.get(WeekDay.MONDAY);
			monday.input.setValue(tupel.getElement1());
			monday.status.setSelectedValue(tupel.getElement2());
			tupel = resetState.get(WeekDay.TUESDAY);
			tuesday.input.setValue(tupel.getElement1());
			tuesday.status.setSelectedValue(tupel.getElement2());
			tupel = resetState.get(WeekDay.WEDNESDAY);
			wednesday.input.setValue(tupel.getElement1());
			wednesday.status.setSelectedValue(tupel.getElement2());
			tupel = resetState.get(WeekDay.THURSDAY);
			thursday.input.setValue(tupel.getElement1());
			thursday.status.setSelectedValue(tupel.getElement2());
			tupel = resetState.get(WeekDay.FRIDAY);
			friday.input.setValue(tupel.getElement1());
			friday.status.setSelectedValue(tupel.getElement2());
			tupel = resetState.get(WeekDay.SATURDAY);
			saturday.input.setValue(tupel.getElement1());
			saturday.status.setSelectedValue(tupel.getElement2());
			tupel = resetState.get(WeekDay.SUNDAY);
			sunday.input.setValue(tupel.getElement1());
			sunday.status.setSelectedValue(tupel.getElement2());
			storeState();
		}

		private void refreshTotal()
		{
			// prevent cascading building
			if(!refreshLock && (monday != null))
			{
				refreshLock = true;
				WorkingTimeStatus mondayStatus = monday.getStatus();
				WorkingTimeStatus tuesdayStatus = tuesday.getStatus();
				WorkingTimeStatus wednesdayStatus = wednesday.getStatus();
				WorkingTimeStatus thursdayStatus = thursday.getStatus();
				WorkingTimeStatus fridayStatus = friday.getStatus();
				WorkingTimeStatus saturdayStatus = saturday.getStatus();
				WorkingTimeStatus sundayStatus = sunday.getStatus();

				refreshSingle(monday.input, mondayStatus);
				refreshSingle(tuesday.input, tuesdayStatus);
				refreshSingle(wednesday.input, wednesdayStatus);
				refreshSingle(thursday.input, thursdayStatus);
				refreshSingle(friday.input, fridayStatus);
				refreshSingle(saturday.input, saturdayStatus);
				refreshSingle(sunday.input, sundayStatus);

				// Example: with a 20-hour week (1200 minutes) and five days at 300 minutes, the
				// sum of 1500 is too high, so the last accepted values come back; otherwise the
				// current values become the new snapshot.
				if(getMaxMinutesOfWeek() < sumInMinutes())
				{
					resetState();
				}
				else
				{
					storeState();
				}

				// The total uses the same counted minutes as the weekly check, so non-working days
				// add nothing.
				setTotal();

				refreshLock = false;
			}
		}

		private void setTotal()
		{
			int minutes = sumInMinutes();
			int hours = minutes / 60;
			minutes = minutes % 60;
			total.setText(Integer.toString(hours) + ":" + StringUtils.leftPad(Integer.toString(minutes), 2, '0'));
		}

		/**
		 * Sums what each WeekdayPane counts, so a day whose status is neither BEING nor CAN adds
		 * zero whatever its spinner shows.
		 */
		private int sumInMinutes()
		{
			int monday = getMonday();
			int tuesday = getTuesday();
			int wednesday = getWednesday();
			int thursday = getThursday();
			int friday = getFriday();
			int saturday = getSaturday();
			int sunday = getSunday();
			int minutes = monday + tuesday + wednesday + thursday + friday + saturday + sunday;
			return minutes;
		}

		/**
		 * A day with status NOT is disabled and set to zero; every day then gets the current daily
		 * limit as its highest value and is lowered to it if above, so 540 becomes 480 when the
		 * limit drops from 600 to 480.
		 */
		private void refreshSingle(MinuteSpinner input, WorkingTimeStatus status)
		{
			boolean isWork = status != WorkingTimeStatus.NOT;
			input.setEnabled(isWork);
			// zero entry for not given
			if(!isWork)
			{
				input.setValue(0);
			}
			MinuteSpinnerModel msm = (MinuteSpinnerModel) input.getModel();
			msm.setHighest(maxMinutesOfDay);
			if(msm.getValue().intValue() > maxMinutesOfDay)
			{
				msm.setValue(maxMinutesOfDay);
			}

		}

		private void buildLayout(T t)
		{
			// from date
			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
			JPanel datePanel = new JPanel(new BorderLayout());
			datePanel.add(date, BorderLayout.WEST);
			add(datePanel);
			add(new JLabel()); // Spacer

			JPanel hourCountPanel = new JPanel(new SpringLayout());
			WidthUnifier wu = new WidthUnifier();
			// Age is judged on the picker's preset date, which is the server's current time.
			boolean fullAge = DelivererModelUtil.isFullAge(deliverer, date.getValue());
			// Initial hours include teenage and adult rules -> max 4 (if teenager)
			int initialInit = (int) Math.round((fullAge ? DAY_WORK_ADULT : DAY_WORK_TEENAGE) / 60);

			// initial values from t
			int initMonday = getInitValue(t, w -> w.getDayMinutesMonday(), 0);
			int initTuesday = getInitValue(t, w -> w.getDayMinutesTuesday(), 0);
			int initWednesday = getInitValue(t, w -> w.getDayMinutesWednesday(), 0);
			int initThursday = getInitValue(t, w -> w.getDayMinutesThursday(), 0);
			int initFriday = getInitValue(t, w -> w.getDayMinutesFriday(), 0);
			// Without a seed entry, or with no Saturday minutes in it, Saturday starts at the
			// smallest of the age preset, the daily limit and the weekly limit; for example a
			// teenager with an 8-hour daily limit gets 240.
			int initSaturday = getInitValue(t, w -> w.getDayMinutesSaturday(),
					Math.min(initialInit, Math.min(getMaxMinutesOfDay(), getMaxMinutesOfWeek())));
			int initSunday = getInitValue(t, w -> w.getDayMinutesSunday(), 0);
			WorkingTimeStatus defaultstatus = WorkingTimeStatus.BEING;
			// Without a seed entry every day starts with status NOT except Saturday, which starts
			// as BEING.
			WorkingTimeStatus statusMonday = getInitValue(t, w -> w.getStatusMonday(), WorkingTimeStatus.NOT);
			WorkingTimeStatus statusTuesday = getInitValue(t, w -> w.getStatusTuesday(), WorkingTimeStatus.NOT);
			WorkingTimeStatus statusWednesday = getInitValue(t, w -> w.getStatusWednesday(), WorkingTimeStatus.NOT);
			WorkingTimeStatus statusThursday = getInitValue(t, w -> w.getStatusThursday(), WorkingTimeStatus.NOT);
			WorkingTimeStatus statusFriday = getInitValue(t, w -> w.getStatusFriday(), WorkingTimeStatus.NOT);
			WorkingTimeStatus statusSaturday = getInitValue(t, w -> w.getStatusSaturday(), defaultstatus);
			WorkingTimeStatus statusSunday = getInitValue(t, w -> w.getStatusSunday(), WorkingTimeStatus.NOT);

			// Both listeners only call refreshTotal, so spinner edits and status changes take the
			// same path.
			ChangeListener changeListener = new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					refreshTotal();
				}
			};
			ItemListener itemListener = new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					refreshTotal();
				}
			};

			monday = createSpinner2(hourCountPanel, wu, initMonday, statusMonday, changeListener, itemListener);
			tuesday = createSpinner2(hourCountPanel, wu, initTuesday, statusTuesday, changeListener, itemListener);
			wednesday = createSpinner2(hourCountPanel, wu, initWednesday, statusWednesday, changeListener, itemListener);
			thursday = createSpinner2(hourCountPanel, wu, initThursday, statusThursday, changeListener, itemListener);
			friday = createSpinner2(hourCountPanel, wu, initFriday, statusFriday, changeListener, itemListener);
			saturday = createSpinner2(hourCountPanel, wu, initSaturday, statusSaturday, changeListener, itemListener);
			sunday = createSpinner2(hourCountPanel, wu, initSunday, statusSunday, changeListener, itemListener);

			// Each weekday label is followed by its pane, and the total label by the read-only
			// total field, giving eight rows of two cells.
			addLableBlock2(hourCountPanel, wu, "gui.date.monday.short");
			hourCountPanel.add(monday);
			addLableBlock2(hourCountPanel, wu, "gui.date.tuesday.short");
			hourCountPanel.add(tuesday);
			addLableBlock2(hourCountPanel, wu, "gui.date.wednesday.short");
			hourCountPanel.add(wednesday);
			addLableBlock2(hourCountPanel, wu, "gui.date.thursday.short");
			hourCountPanel.add(thursday);
			addLableBlock2(hourCountPanel, wu, "gui.date.friday.short");
			hourCountPanel.add(friday);
			addLableBlock2(hourCountPanel, wu, "gui.date.saturday.short");
			hourCountPanel.add(saturday);
			addLableBlock2(hourCountPanel, wu, "gui.date.sunday.short");
			hourCountPanel.add(sunday);
			addLableBlock2(hourCountPanel, wu, "messages.default.total");
			total = new JTextField();
			total.setEditable(false);
			hourCountPanel.add(total);
			wu.add(total);
			wu.unifyWidth();

			// Lays out the eight label-and-field rows as a two-column grid with no padding.
			SpringUtilities.makeCompactGrid(hourCountPanel, 8, 2, 0, 0, 0, 0);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(hourCountPanel, BorderLayout.WEST);

			add(panel);

			// The outer grid is two by two: date label, date picker, spacer, and the weekday
			// block.
			SpringUtilities.makeCompactGrid(this, 2, 2, 5, 5, 10, 10);
		}

		/**
		 * Returns the fallback both when there is no seed entry and when the getter yields null.
		 */
		private <U> U getInitValue(T t, Function<T, U> getter, U fallback)
		{
			if(t == null)
			{
				return fallback;
			}
			U u = getter.apply(t);
			return u == null ? fallback : u;
		}

		private void addLableBlock2(JPanel hourCountPanel, WidthUnifier wu, String messageKey)
		{
			JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
			hourCountPanel.add(label);
			wu.add(label);
		}

		private WeekdayPane createSpinner2(JPanel hourCountPanel, WidthUnifier wu, int init, WorkingTimeStatus status, ChangeListener changeListener,
				ItemListener itemListener)
		{
			// The spinner starts at init, and refreshSingle later sets its highest value to the
			// daily limit of the chosen date.
			MinuteSpinner input = new MinuteSpinner(init, 0, maxMinutesOfDay, 60);
			EnumComboBox<WorkingTimeStatus> statusCb = new EnumComboBox<>(WorkingTimeStatus.class, false);
			statusCb.setSelectedValue(status);
			statusCb.addItemListener(itemListener);
			WeekdayPane pane = new WeekdayPane(input, statusCb);
			hourCountPanel.add(pane);
			wu.add(pane);
			// The spinner's listener is added after construction, so setting the initial value
			// does not trigger refreshTotal.
			pane.input.addChangeListener(changeListener);
			Dimension dim = pane.input.getPreferredSize();
			// The spinner is made 1.5 times its preferred width, so 80 pixels become 120.
			int width = (int) Math.round(dim.getWidth() * 1.5);
			pane.input.setPreferredSize(new Dimension(width, dim.height));
			return pane;
		}

		/**
		 * Rejects the input, after showing an error, when the counted week sum exceeds the weekly
		 * limit or an existing entry already starts on the chosen day.
		 */
		private boolean checkWorkingTime(List<T> workingTimes)
		{
			int max = getMaxMinutesOfWeek();
			Container parent = SwingUtils.findWindowOrInternalFrameParent(AbstractDelivererWorkingTimePane.this);
			MessageResolver mr = ModelEnviroment.getMessageResolver();
			if(max < sumInMinutes())
			{
				JOptionPane.showMessageDialog(parent, mr.resolveMessage("gui.deliverer.reward.workingtime.tooMore"),
						mr.resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else
			{
				if(workingTimes != null)
				{
					// check for existing workingTimes in this day
					for(T t : workingTimes)
					{
						// The chosen date is normalized before comparison, as adaptModel does
						// before storing it.
						if(TimeUtil.isSameDay(TimeUtil.normalize(getDate()), t.getStartTime()))
						{
							JOptionPane.showMessageDialog(parent, mr.resolveMessage("messages.deliverer.error.alreadyEntryAtThisDay"),
									mr.resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
				return true;
			}
		}

		/**
		 * Copies the dialog state into the new entry: the normalized date as start time, each
		 * day's counted minutes (zero unless BEING or CAN) and status, the current user as editor
		 * and USER as change type.
		 */
		public void adaptModel(T t)
		{
			// set startTime from date
			Date date = TimeUtil.normalize(getDate());
			t.setStartTime(date);
			t.setDayMinutesMonday(monday.getValue());
			t.setDayMinutesTuesday(tuesday.getValue());
			t.setDayMinutesWednesday(wednesday.getValue());
			t.setDayMinutesThursday(thursday.getValue());
			t.setDayMinutesFriday(friday.getValue());
			t.setDayMinutesSaturday(saturday.getValue());
			t.setDayMinutesSunday(sunday.getValue());
			t.setStatusMonday(monday.getStatus());
			t.setStatusTuesday(tuesday.getStatus());
			t.setStatusWednesday(wednesday.getStatus());
			t.setStatusThursday(thursday.getStatus());
			t.setStatusFriday(friday.getStatus());
			t.setStatusSaturday(saturday.getStatus());
			t.setStatusSunday(sunday.getStatus());
			t.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			t.setHistoryChangeType(HistoryChangeType.USER);
		}

		public int getMonday()
		{
			return monday.getValue();
		}

		public int getTuesday()
		{
			return tuesday.getValue();
		}

		public int getWednesday()
		{
			return wednesday.getValue();
		}

		public int getThursday()
		{
			return thursday.getValue();
		}

		public int getFriday()
		{
			return friday.getValue();
		}

		public int getSaturday()
		{
			return saturday.getValue();
		}

		public int getSunday()
		{
			return sunday.getValue();
		}

		public Date getDate()
		{
			return date.getValue();
		}
	}

	/**
	 * Pairs one weekday's minute spinner with its status combo box.
	 */
	private class WeekdayPane extends JPanel
	{
		private static final long serialVersionUID = -7012781746437648879L;
		private MinuteSpinner input;
		private EnumComboBox<WorkingTimeStatus> status;

		public WeekdayPane(MinuteSpinner input, EnumComboBox<WorkingTimeStatus> status)
		{
			super(new FlowLayout());
			this.input = input;
			super.add(input);
			this.status = status;
			super.add(status);
		}

		/**
		 * Only BEING and CAN count the spinner's minutes; any other status gives 0.
		 */
		private int getValue()
		{
			boolean b = false;
			switch(status.getSelectedValue())
			{
				case BEING:
				case CAN:
					b = true;
					break;
				default:
					break;
			}
			return b ? ((Integer) input.getValue()).intValue() : 0;
		}

		private WorkingTimeStatus getStatus()
		{
			return status.getSelectedValue();
		}
	}

	/**
	 * Hook for subclasses; a non-null result is run on the event thread after an entry has been
	 * added in AddAction, and the default returns null, so nothing runs.
	 */
	protected Runnable doAfterWorkingTimeChange(S deliverer)
	{
		return null;
	}

}
