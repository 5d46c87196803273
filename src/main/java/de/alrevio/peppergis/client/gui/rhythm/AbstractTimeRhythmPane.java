/*
 * Edits a time rhythm in a Swing form. Three radio buttons choose daily, weekly or monthly, and a
 * card layout shows the matching sub-pane with its interval spinner and day controls. setValue
 * copies a rhythm's type, interval, day number and seven weekday flags into the controls.
 * adaptValuesToModel reads the shown card back and writes all of those fields onto the model.
 * Radio clicks and sub-pane edits are relayed to the registered change listeners, and subclasses
 * may supply a component shown above the radio row.
 */
package de.alrevio.peppergis.client.gui.rhythm;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.rhythm.TimeRhythm;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The constructor runs buildLayout, which calls getTopComponent from the superclass constructor,
 * so an override runs before the subclass's own field initialisers and must not rely on them.
 */
public abstract class AbstractTimeRhythmPane<T extends TimeRhythm> extends JPanel implements
		EditableSubComponent<T> {

	private static final long serialVersionUID = 2547889347503021225L;
	private JRadioButton daily, weekly, monthly;
	private JPanel rhythmSpecificPanel;
	private CardLayout rhythmSpecificLayout;
	private DailyPane dailyPane;
	private WeeklyPane weeklyPane;
	private MonthlyPane monthlyPane;
	/**
	 * For MONTHLY_WEEKDAY rhythms the model's day holds ordinal plus one, so FIRST is stored as 1
	 * and LAST as 5; reordering these constants would change how stored days are read.
	 */
	private enum MonthWeekDayPosition {FIRST, SECOND, THIRD, FOURTH, LAST};
	/**
	 * Only reported by isEditable; each sub-pane applies the flag to its own controls.
	 */
	private boolean editable = true;
	private List<ChangeListener> listeners = new LinkedList<>();

	public AbstractTimeRhythmPane() {
		super(new BorderLayout());

		buildLayout();
	}

	/**
	 * Stacks the optional top component, the radio row and the card panel in a one-column
	 * SpringLayout grid; rowCount counts exactly the components added so makeCompactGrid gets a
	 * matching row count.
	 */
	private void buildLayout() {
		JPanel panel =  new JPanel(new SpringLayout());
		
		int rowCount = 0;
		
		Component topComponent = getTopComponent();
		if (topComponent != null) {
			panel.add(topComponent);
			rowCount++;
		}

		ButtonGroup buttonGroup = new ButtonGroup();
		JPanel buttonPanel = new JPanel(new FlowLayout());
		daily = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(TimeRhythmType.DAILY));
		buttonGroup.add(daily);
		buttonPanel.add(daily);
		weekly = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(TimeRhythmType.WEEKLY));
		buttonGroup.add(weekly);
		buttonPanel.add(weekly);
		monthly = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(TimeRhythmType.MONTHLY));
		buttonGroup.add(monthly);
		buttonPanel.add(monthly);

		panel.add(SwingUtils.westify(buttonPanel));
		rowCount++;
		
		// Each card is registered under its TimeRhythmType name, which showPane later passes to
		// the CardLayout as the key.
		rhythmSpecificPanel = new JPanel(rhythmSpecificLayout = new CardLayout());
		rhythmSpecificPanel.add(dailyPane = new DailyPane(), TimeRhythmType.DAILY.name());
		rhythmSpecificPanel.add(weeklyPane = new WeeklyPane(), TimeRhythmType.WEEKLY.name());
		rhythmSpecificPanel.add(monthlyPane = new MonthlyPane(), TimeRhythmType.MONTHLY.name());
		rhythmSpecificPanel.setBorder(new LineBorder(Color.BLACK));
		panel.add(rhythmSpecificPanel);
		rowCount++;
		
		SpringUtilities.makeCompactGrid(panel, rowCount, 1, 5, 5, 5, 5);
		
		// Daily is preselected so showPane finds a selected radio button from the start.
		daily.setSelected(true);
		rhythmSpecificLayout.show(rhythmSpecificPanel, TimeRhythmType.DAILY.name());
		
		// Radio clicks switch the card and notify listeners; setSelected calls made in setValue
		// and clear fire no action events, so those neither switch the card nor notify listeners
		// by themselves.
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showPane();
			}
		};
		
		ActionListener changeEventListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireChangeEvent(new ChangeEvent(AbstractTimeRhythmPane.this));
			}
		};
		
		daily.addActionListener(actionListener);
		weekly.addActionListener(actionListener);
		monthly.addActionListener(actionListener);
		
		daily.addActionListener(changeEventListener);
		weekly.addActionListener(changeEventListener);
		monthly.addActionListener(changeEventListener);

		// Sub-pane events are forwarded as they are, so their source is the inner control or
		// sub-pane rather than this pane.
		dailyPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireChangeEvent(e);
			}
		});
		weeklyPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireChangeEvent(e);
			}
		});
		monthlyPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				fireChangeEvent(e);
			}
		});

		showPane();
		
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * Maps whichever radio button is selected to its card key; it relies on one of the three being
	 * selected.
	 */
	private void showPane() {
		TimeRhythmType timeRhythmType = null;
		if (daily.isSelected()) {
			timeRhythmType = TimeRhythmType.DAILY;
		} else if (weekly.isSelected()) {
			timeRhythmType = TimeRhythmType.WEEKLY;
		} else if (monthly.isSelected()) {
			timeRhythmType = TimeRhythmType.MONTHLY;
		}
		
		rhythmSpecificLayout.show(rhythmSpecificPanel, timeRhythmType.name());
	}

	/**
	 * Returning null leaves the grid with two rows, the radio row and the card panel.
	 */
	protected abstract Component getTopComponent();
	
	/**
	 * Passes the flag down so each sub-pane can combine it with its own enabling rules.
	 */
	@Override
	public void setEditable(boolean b) {
		editable = b;
		daily.setEnabled(b);
		weekly.setEnabled(b);
		monthly.setEnabled(b);
		
		dailyPane.setEditable(b);
		weeklyPane.setEditable(b);
		monthlyPane.setEditable(b);
		
	}
	
	/**
	 * Back to daily with every card at its defaults: interval 1, no weekdays ticked, monthly set
	 * to day 1 with FIRST and MONDAY in the combos.
	 */
	@Override
	public void clear() {
		daily.setSelected(true);
		showPane();
		
		dailyPane.clear();
		weeklyPane.clear();
		monthlyPane.clear();
	}

	/**
	 * MONTHLY and MONTHLY_WEEKDAY share the monthly card and differ only in which inner radio is
	 * selected. The cards not in use are cleared, so picking another type later starts from
	 * defaults instead of stale values.
	 */
	@Override
	public void setValue(T t) {
		if (t == null) {
			clear();
		} else {
			switch (t.getTimeRhythmType()) {
			case DAILY:
				daily.setSelected(true);
				dailyPane.setInterval(t.getInterval());
				weeklyPane.clear();
				monthlyPane.clear();
				break;
			case WEEKLY:
				weekly.setSelected(true);
				weeklyPane.setInterval(t.getInterval());
				weeklyPane.setWeekDays(createWeekDaySet(t));
				dailyPane.clear();
				monthlyPane.clear();
				break;
			case MONTHLY:
				monthly.setSelected(true);
				monthlyPane.setInterval(t.getInterval());
				// The unused weekday option still gets defaults, so switching to it shows FIRST
				// and MONDAY.
				monthlyPane.setDay(true);
				monthlyPane.setDayValue(t.getDay());
				monthlyPane.setWeekDay(false);
				monthlyPane.setWeekDay(WeekDay.MONDAY);
				monthlyPane.setMonthWeekDayPosition(MonthWeekDayPosition.FIRST);
				dailyPane.clear();
				weeklyPane.clear();
				break;
			case MONTHLY_WEEKDAY:
				monthly.setSelected(true);

				monthlyPane.setInterval(t.getInterval());
				monthlyPane.setDay(false);
				monthlyPane.setDayValue(1);
				monthlyPane.setWeekDay(true);
				// The combo holds a single day, so only the first set flag in Monday-to-Sunday
				// order is shown.
				monthlyPane.setWeekDay(getSingleWeekDay(t));
				// The model's day is a 1-based position here: day 2 gives values()[1], SECOND, and
				// day 5 gives LAST.
				monthlyPane.setMonthWeekDayPosition(MonthWeekDayPosition.values()[t.getDay() - 1]);
				dailyPane.clear();
				weeklyPane.clear();
				
				break;
			}
		}
		
		// Needed after the switch because selecting a radio programmatically does not trigger the
		// action listener that would switch the card.
		showPane();
	}
	
	/**
	 * Flags that are null count as false through nullToFalse; null is returned when no flag is
	 * set.
	 */
	private WeekDay getSingleWeekDay(T t) {
		if (PrimitiveUtil.nullToFalse(t.getMonday())) {
			return WeekDay.MONDAY;
		} else if (PrimitiveUtil.nullToFalse(t.getTuesday())) {
			return WeekDay.TUESDAY;
		} else if (PrimitiveUtil.nullToFalse(t.getWednesday())) {
			return WeekDay.WEDNESDAY;
		} else if (PrimitiveUtil.nullToFalse(t.getThursday())) {
			return WeekDay.THURSDAY;
		} else if (PrimitiveUtil.nullToFalse(t.getFriday())) {
			return WeekDay.FRIDAY;
		} else if (PrimitiveUtil.nullToFalse(t.getSaturday())) {
			return WeekDay.SATURDAY;
		} else if (PrimitiveUtil.nullToFalse(t.getSunday())) {
			return WeekDay.SUNDAY;
		} else {
			return null;
		}
	}

	/**
	 * Collects every weekday whose flag is true, with null flags treated as false.
	 */
	private Set<WeekDay> createWeekDaySet(T t) {
		Set<WeekDay> set = EnumSet.noneOf(WeekDay.class);
		
		if (PrimitiveUtil.nullToFalse(t.getMonday())) {
			set.add(WeekDay.MONDAY);
		}
		if (PrimitiveUtil.nullToFalse(t.getTuesday())) {
			set.add(WeekDay.TUESDAY);
		}
		if (PrimitiveUtil.nullToFalse(t.getWednesday())) {
			set.add(WeekDay.WEDNESDAY);
		}
		if (PrimitiveUtil.nullToFalse(t.getThursday())) {
			set.add(WeekDay.THURSDAY);
		}
		if (PrimitiveUtil.nullToFalse(t.getFriday())) {
			set.add(WeekDay.FRIDAY);
		}
		if (PrimitiveUtil.nullToFalse(t.getSaturday())) {
			set.add(WeekDay.SATURDAY);
		}
		if (PrimitiveUtil.nullToFalse(t.getSunday())) {
			set.add(WeekDay.SUNDAY);
		}
		return set;
	}

	/**
	 * Writes every field of the model, not only those of the selected type, so values left over
	 * from an earlier type are overwritten.
	 */
	@Override
	public void adaptValuesToModel(T t) {
		
		TimeRhythmType timeRhythmType = null;
		// Defaults stored for fields the selected type does not use: interval and day 1, all flags
		// false.
		int interval = 1;
		int day = 1;
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thursday = false;
		boolean friday = false;
		boolean saturday = false;
		boolean sunday = false;
		
		if (daily.isSelected()) {
			timeRhythmType = TimeRhythmType.DAILY;
			interval = dailyPane.getInterval();
		} else if (weekly.isSelected()) {
			timeRhythmType = TimeRhythmType.WEEKLY;
			interval = weeklyPane.getInterval();

			Set<WeekDay> set = weeklyPane.getWeekDays();
			monday = set.contains(WeekDay.MONDAY);
			tuesday = set.contains(WeekDay.TUESDAY);
			wednesday = set.contains(WeekDay.WEDNESDAY);
			thursday = set.contains(WeekDay.THURSDAY);
			friday = set.contains(WeekDay.FRIDAY);
			saturday = set.contains(WeekDay.SATURDAY);
			sunday = set.contains(WeekDay.SUNDAY);
		
		} else if (monthly.isSelected()) {
			// Read before choosing a variant because both monthly variants store the interval.
			interval = monthlyPane.getInterval();
			if (monthlyPane.isDay()) {
				timeRhythmType = TimeRhythmType.MONTHLY;
				day = monthlyPane.getDayValue();
			} else if (monthlyPane.isWeekDay()) {
				timeRhythmType = TimeRhythmType.MONTHLY_WEEKDAY;
				// Exactly one flag is set from the combo's single weekday, the inverse of
				// getSingleWeekDay.
				WeekDay weekDay = monthlyPane.getWeekDay();
				switch (weekDay) {
				case MONDAY:
					monday = true;
					break;
				case TUESDAY:
					tuesday = true;
					break;
				case WEDNESDAY:
					wednesday = true;
					break;
				case THURSDAY:
					thursday = true;
					break;
				case FRIDAY:
					friday = true;
					break;
				case SATURDAY:
					saturday = true;
					break;
				case SUNDAY:
					sunday = true;
					break;
				}

				MonthWeekDayPosition monthWeekDayPosition = monthlyPane.getMonthWeekDayPosition();
				// Position stored as a 1-based day, the inverse of setValue's values()[day - 1]:
				// THIRD, ordinal 2, becomes 3.
				day = monthWeekDayPosition.ordinal() + 1;
			} 
		
		}
		
		t.setTimeRhythmType(timeRhythmType);
		t.setInterval(interval);
		
		t.setDay(day);
		t.setMonday(monday);
		t.setTuesday(tuesday);
		t.setWednesday(wednesday);
		t.setThursday(thursday);
		t.setFriday(friday);
		t.setSaturday(saturday);
		t.setSunday(sunday);
	}


	@Override
	public boolean isEditable() {
		return editable;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Listeners run in registration order on the calling thread, which for Swing events is the
	 * event dispatch thread.
	 */
	protected void fireChangeEvent(ChangeEvent e) {
		listeners.forEach(l -> l.stateChanged(e));
	}

	/**
	 * Limits which weekly checkboxes can be changed; days already ticked stay ticked.
	 */
	public void setWeekdayEnablings(Set<WeekDay> weekdays) {
		weeklyPane.setWeekdayEnablings(weekdays);
		
	}
	
	/**
	 * Daily card: a single spinner for the interval in days, from 1 to 31.
	 */
	private class DailyPane extends JPanel {
		
		private static final long serialVersionUID = 755130282801100510L;
		
		private static final int MAX = 31;

		private JSpinner interval;
		
		public DailyPane() {
			super(new BorderLayout());
			
			buildLayout();
		}
		
		/**
		 * Valid only after construction, because the spinner is created in buildLayout.
		 */
		public void addChangeListener(ChangeListener changeListener) {
			interval.addChangeListener(changeListener);
		}
		
		private void buildLayout() {
			JPanel panel = new JPanel(new BorderLayout());
			
			JPanel panel2 = new JPanel(new FlowLayout());
			
			interval = new JSpinner(new SpinnerNumberModel(1, 1, MAX, 1));
			panel2.add(interval);
			panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days")));
			
			panel.add(panel2, BorderLayout.WEST);
			add(panel, BorderLayout.NORTH);
		}

		public int getInterval() {
			// The SpinnerNumberModel was built from int arguments, so its value is an Integer.
			return (Integer) interval.getValue();
		}
		
		public void setEditable(boolean b) {
			interval.setEnabled(b);
		}

		/**
		 * Keeps the value inside the spinner's 1 to MAX range: 40 becomes 31 and 0 becomes 1.
		 */
		public void setInterval(int i) {
			int ni = Math.max(Math.min(i, MAX), 1);
			interval.setValue(ni);		
		}

		public void clear() {
			setInterval(1);
		}
	}
	
	/**
	 * Weekly card: one checkbox per WeekDay plus a week interval from 1 to 53. A checkbox is
	 * enabled only while the pane is editable and its day is in weekdaySelectable.
	 */
	private class WeeklyPane extends JPanel {
		
		private static final long serialVersionUID = -2841920944469202213L;

		private static final int MAX = 53;

		private JSpinner interval;
		private Map<WeekDay, JCheckBox> weekDayMap;
		private boolean editable = true;
		/**
		 * All days are selectable until setWeekdayEnablings narrows the set.
		 */
		private Set<WeekDay> weekdaySelectable = EnumSet.allOf(WeekDay.class);
		
		public WeeklyPane() {
			super(new BorderLayout());
			
			buildLayout();
		}


		/**
		 * Spinner events pass through unchanged, while checkbox clicks are wrapped in an event
		 * whose source is this pane.
		 */
		public void addChangeListener(ChangeListener changeListener) {
			interval.addChangeListener(changeListener);
			
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeListener.stateChanged(new ChangeEvent(WeeklyPane.this));
				}
			};
			
			weekDayMap.values().forEach(b -> b.addActionListener(actionListener));
		}
		
		private void buildLayout() {
			JPanel panel = new JPanel(new BorderLayout());
			
			
			JPanel panel2 = new JPanel(new SpringLayout());
			
			JPanel panel3 = new JPanel(new FlowLayout());
			// The EnumMap keyed by WeekDay, filled in values() order, also gives the left-to-right
			// order of the checkboxes.
			weekDayMap = new EnumMap<>(WeekDay.class);
			for (WeekDay wd : WeekDay.values()) {
				JCheckBox checkBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(wd));
				panel3.add(checkBox);
				weekDayMap.put(wd, checkBox);
			}
			panel2.add(panel3);
			
			
			panel3 = new JPanel(new FlowLayout());
			interval = new JSpinner(new SpinnerNumberModel(1, 1, MAX, 1));
			panel3.add(interval);
			panel3.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.weeks")));
			
			panel2.add(SwingUtils.westify(panel3));
			
			// Two rows: the weekday checkboxes above the interval spinner.
			SpringUtilities.makeCompactGrid(panel2, 2, 1, 0, 0, 5, 5);
			
			panel.add(panel2, BorderLayout.WEST);
			add(panel, BorderLayout.NORTH);
		}

		public void setInterval(int i) {
			int ni = Math.max(Math.min(i, MAX), 1);
			interval.setValue(ni);		
		}

		public int getInterval() {
			return (Integer) interval.getValue();
		}
		
		/**
		 * Builds a new set on each call, so callers may change it without touching the checkboxes.
		 */
		public Set<WeekDay> getWeekDays() {
			Set<WeekDay> set = EnumSet.noneOf(WeekDay.class);
			weekDayMap.forEach((w, c) -> {
				if (c.isSelected()) {
					set.add(w);
				}
			});			
			return set;
		}
		
		/**
		 * Ticks exactly the days in the set and unticks all others; the set must be non-null.
		 */
		public void setWeekDays(Set<WeekDay> set) {
			weekDayMap.forEach((w, c) -> c.setSelected(set.contains(w)));
		}



		public void setEditable(boolean b) {
			editable  = b;
			interval.setEnabled(b);
			weekDayMap.forEach((w, c) -> c.setEnabled(b && weekdaySelectable.contains(w)));
		}



		public void clear() {
			setInterval(1);
			setWeekDays(Collections.emptySet());
		}



		/**
		 * The set is copied, so later changes by the caller do not reach the pane. EnumSet.copyOf
		 * of a collection that is not an EnumSet needs at least one element. setEditable is rerun
		 * to apply the new enablings at once.
		 */
		public void setWeekdayEnablings(Set<WeekDay> weekdays) {
			this.weekdaySelectable = EnumSet.copyOf(weekdays);
			setEditable(editable);
		}
	}

	/**
	 * Monthly card with two grouped options, a fixed day of month from 1 to 31 or a position plus
	 * weekday, and a month interval from 1 to 12.
	 */
	private class MonthlyPane extends JPanel {
		
		private static final long serialVersionUID = 8790948642786355021L;

		private static final int MAX_DAY = 31;

		private static final int MAX = 12;

		private JRadioButton dayButton, weekDayButton;
		
		private JSpinner interval;
		private JSpinner day;
		private EnumComboBox<MonthWeekDayPosition> monthWeekDayPosition;
		private EnumComboBox<WeekDay> weekDay;
		private boolean editable = true;
		public MonthlyPane() {
			super(new BorderLayout());

			buildLayout();
		}

		/**
		 * Radio clicks and combo item changes are wrapped in events sourced from this pane, while
		 * spinner events pass through unchanged.
		 */
		public void addChangeListener(ChangeListener changeListener) {
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeListener.stateChanged(new ChangeEvent(MonthlyPane.this));
				}
			};
			dayButton.addActionListener(actionListener);
			weekDayButton.addActionListener(actionListener);
			interval.addChangeListener(changeListener);
			day.addChangeListener(changeListener);
			ItemListener itemListener = new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					changeListener.stateChanged(new ChangeEvent(MonthlyPane.this));
				}
			};
			monthWeekDayPosition.addItemListener(itemListener);
			weekDay.addItemListener(itemListener);
		}
		
		private void buildLayout() {
			JPanel panel =  new JPanel(new BorderLayout());
			
			
			JPanel panel2 = new JPanel(new SpringLayout());
			
			
			ButtonGroup buttonGroup = new ButtonGroup();
			
			JPanel panel3 =  new JPanel(new FlowLayout());
			dayButton = new JRadioButton();
			buttonGroup.add(dayButton);
			panel3.add(dayButton);
			panel3.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.atDay")));
			day = new JSpinner(new SpinnerNumberModel(1, 1, MAX_DAY, 1));
			panel3.add(day);
			panel2.add(SwingUtils.westify(panel3));
			
			panel3 =  new JPanel(new FlowLayout());
			weekDayButton = new JRadioButton();
			buttonGroup.add(weekDayButton);
			panel3.add(weekDayButton);
			
				monthWeekDayPosition = new EnumComboBox<>(MonthWeekDayPosition.class, false);
			panel3.add(monthWeekDayPosition);
			
				weekDay = new EnumComboBox<>(WeekDay.class, false);
			panel3.add(weekDay);
			
			panel2.add(SwingUtils.westify(panel3));

			

			panel3 = new JPanel(new FlowLayout());
			
			interval = new JSpinner(new SpinnerNumberModel(1, 1, MAX, 1));
			panel3.add(interval);
			
			panel3.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.months")));
			
			
			panel2.add(SwingUtils.westify(panel3));

			
			SpringUtilities.makeCompactGrid(panel2, 3, 1, 0, 0, 2, 2);
			
			panel.add(panel2, BorderLayout.WEST);
			add(panel, BorderLayout.NORTH);
			
			// The day option is the default, matching clear.
			dayButton.setSelected(true);
			
			// Inner radio clicks rerun setEnablings so only the chosen option's inputs can be
			// edited.
			ActionListener actionListener = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					setEnablings();
				}
			};
			
			dayButton.addActionListener(actionListener);
			weekDayButton.addActionListener(actionListener);
			
			setEnablings();
		}

		/**
		 * Enables the day spinner only for the day option and both combos only for the weekday
		 * option, and all controls only while editable.
		 */
		private void setEnablings() {
			dayButton.setEnabled(editable);
			weekDayButton.setEnabled(editable);
			
			interval.setEnabled(editable);

			day.setEnabled(editable && dayButton.isSelected());
			boolean weekDaySelected = weekDayButton.isSelected();
			monthWeekDayPosition.setEnabled(editable && weekDaySelected);;
			weekDay.setEnabled(editable && weekDaySelected);;
		}

		public void setInterval(int i) {
			int ni = Math.max(Math.min(i, MAX), 1);
			interval.setValue(ni);		
		}

		public int getInterval() {
			return (Integer) interval.getValue();
		}

		public boolean isDay() {
			return dayButton.isSelected();
		}

		/**
		 * The two radios share a ButtonGroup, so selecting one deselects the other; setValue and
		 * clear pair each call with the opposite setWeekDay(boolean) call.
		 */
		public void setDay(boolean b) {
			dayButton.setSelected(b);
			setEnablings();
		}

		public boolean isWeekDay() {
			return weekDayButton.isSelected();
		}

		/**
		 * Overloaded: this version selects the weekday radio, while setWeekDay(WeekDay) sets the
		 * combo value.
		 */
		public void setWeekDay(boolean b) {
			this.weekDayButton.setSelected(b);
			setEnablings();
		}

		public int getDayValue() {
			return (Integer) day.getValue();
		}

		/**
		 * Clamped to 1 to 31 like the intervals: 0 becomes 1 and 35 becomes 31.
		 */
		public void setDayValue(int i) {
			int ni = Math.max(Math.min(i, MAX_DAY), 1);
			day.setValue(ni);
		}

		public MonthWeekDayPosition getMonthWeekDayPosition() {
			return monthWeekDayPosition.getSelectedValue();
		}

		public void setMonthWeekDayPosition(MonthWeekDayPosition monthWeekDayPosition) {
			this.monthWeekDayPosition.setSelectedValue(monthWeekDayPosition);;
		}

		public WeekDay getWeekDay() {
			return weekDay.getSelectedValue();
		}

		public void setWeekDay(WeekDay weekDay) {
			this.weekDay.setSelectedValue(weekDay);
		}

		public void setEditable(boolean b) {
			editable = b;
			setEnablings();
		}

		/**
		 * Leaves the day option selected with day 1, while the weekday option shows FIRST and
		 * MONDAY.
		 */
		public void clear() {
			setInterval(1);
			setDay(true);
			setWeekDay(false);

			setDayValue(1);
			setMonthWeekDayPosition(MonthWeekDayPosition.FIRST);
			setWeekDay(WeekDay.MONDAY);
		}
	}

}
