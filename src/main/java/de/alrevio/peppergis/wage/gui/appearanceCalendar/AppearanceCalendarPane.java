/*
 * Builds a Swing editor for one appearance calendar: a five-row form with name, validity dates,
 * weekday check boxes and a holiday-set combo box, above a scroll pane listing that set's holidays
 * with a deviation field for each. The calendar sits in one Holder shared by the form's text
 * fields and every listener, so replacing it through setAppearanceCalendar rebuilds the whole pane
 * from the new value. Weekday toggles, holiday-set selection, focus loss on a deviation field and
 * calendar replacement each send an UPDATE ValueChangeEvent with null values to every registered
 * listener. The inner HolidayPane reads and writes the deviations on the calendar's model.
 */
package de.alrevio.peppergis.wage.gui.appearanceCalendar;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModel;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModelImpl;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

/**
 * zeigt für einen AppearanceCalendar Name, Gültigkeit, Wochentage und die
 * Feiertage des gewählten HolidaySets an, HolidaySet mit combobox
 **/

public class AppearanceCalendarPane extends JPanel {

	private static final long serialVersionUID = -8426584824300658616L;

	/**
	 * Used only to fetch every wage holiday set for the combo box when the form is built.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * The same Holder instance lives for the life of the pane; text fields and listeners receive
	 * this holder, so swapping its element changes what they work on.
	 */
	private Holder<AppearanceCalendarObject> appearanceCalendar;

	/**
	 * Combined with the presence of a calendar at the end of initialize to decide whether the
	 * children are enabled.
	 */
	private boolean editable;

	/**
	 * Registered listeners are kept across rebuilds, because removeAll and initialize leave this
	 * list untouched.
	 */
	private Collection<ValueChangeListener> valueChangeListeners;

	public AppearanceCalendarPane(AppearanceCalendarObject appearanceCalendar, ModelEnviroment modelEnviroment, boolean editable) {
		super(new BorderLayout());
		this.appearanceCalendar = new Holder<AppearanceCalendarObject>(appearanceCalendar);
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.valueChangeListeners = new ArrayList<ValueChangeListener>();
		initialize();
	}

	/**
	 * Adds all children and must only run on an empty pane; setAppearanceCalendar calls removeAll
	 * first. The local model and ac both read the holder's element, so they are the same object.
	 */
	private void initialize() {

		AppearanceCalendarObject model = this.appearanceCalendar.getElement();

		JPanel fieldPanel = new JPanel(new SpringLayout());
		AppearanceCalendarObject ac = getAppearanceCalendar();

		fieldPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		// Each field gets a property key ("Name", "StartTime", "EndTime") plus the holder and this
		// pane, so the helper can tie the field to that property of the current calendar.
		JTextField name = ClientSwingUtil.createParameterTextField(10, ac == null ? null : ac.getName(),
				true, "Name", this.appearanceCalendar, this);
		fieldPanel.add(name);

		String format = ClientFormUtil.DATEFORMAT;
		fieldPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
		// A null calendar or null start time leaves the field empty instead of formatting null.
		boolean missing = ac == null || ac.getStartTime() == null;
		String st = missing ? null : TimeUtil.formatDate(ac.getStartTime(), format);
		JTextField stf = ClientSwingUtil.createParameterTextField(20, st, true, "StartTime",
				this.appearanceCalendar, this, format);
		fieldPanel.add(stf);

		fieldPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
		missing = ac == null || ac.getEndTime() == null;
		String et = missing ? null : TimeUtil.formatDate(model.getEndTime(), format);
		JTextField etf = ClientSwingUtil.createParameterTextField(20, et, true, "EndTime",
				this.appearanceCalendar, this, format);
		fieldPanel.add(etf);

		fieldPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.weekdays")));

		JPanel wePanel = new JPanel(new FlowLayout());

		JCheckBox monday = createWeekDayCheckBox("gui.date.monday.short", WeekDay.MONDAY);
		wePanel.add(monday);
		JCheckBox tuesday = createWeekDayCheckBox("gui.date.tuesday.short", WeekDay.TUESDAY);
		wePanel.add(tuesday);
		JCheckBox wednesday = createWeekDayCheckBox("gui.date.wednesday.short", WeekDay.WEDNESDAY);
		wePanel.add(wednesday);
		JCheckBox thursday = createWeekDayCheckBox("gui.date.thursday.short", WeekDay.THURSDAY);
		wePanel.add(thursday);
		JCheckBox friday = createWeekDayCheckBox("gui.date.friday.short", WeekDay.FRIDAY);
		wePanel.add(friday);
		JCheckBox saturday = createWeekDayCheckBox("gui.date.saturday.short", WeekDay.SATURDAY);
		wePanel.add(saturday);
		JCheckBox sunday = createWeekDayCheckBox("gui.date.sunday.short", WeekDay.SUNDAY);
		wePanel.add(sunday);

		fieldPanel.add(wePanel);

		fieldPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday")));
		Collection<WageHolidaySetModel> hss = modelEnviroment.getAllCaller().getWageCaller().fetchAllWageHolidaySets();
		AbstractModelComboBox<WageHolidaySetModel> hscb = new AbstractModelComboBox<WageHolidaySetModel>(hss, true) {

			private static final long serialVersionUID = -8370624809909926872L;

			@Override
			protected String getStringRepresentation(WageHolidaySetModel t) {
				return t.getName();
			}
		};
		fieldPanel.add(hscb);

		// Five rows by two columns matches the five label/component pairs added above (name, valid
		// from, valid till, weekdays, holiday set), ten children in all.
		SpringUtilities.makeCompactGrid(fieldPanel, 5, 2, 5, 5, 5, 5);

		add(fieldPanel, BorderLayout.NORTH);

		// The scroll pane sits in a final Holder so the anonymous item listener below can swap it
		// for a new one; without a calendar a blank label stands in for the holiday list.
		final Holder<JScrollPane> hp = new Holder<JScrollPane>(new JScrollPane(ac == null
				? new JLabel("  ")
				: new HolidayPane(ac.getWageHolidaySet())));

		add(hp.getElement(), BorderLayout.CENTER);

		// The initial selection is made before the listener is registered, so presetting the
		// current set does not write to the calendar or notify listeners.
		hscb.setSelectedValue(model == null ? null : model.getWageHolidaySet());
		hscb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection also fires a DESELECTED event for the old item; only the
				// SELECTED event for the new set is acted on.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					WageHolidaySetModel whsm = (WageHolidaySetModel) e.getItem();
					appearanceCalendar.getElement().setWageHolidaySet(whsm);
					
					// The old holiday scroll pane must be removed before the new one is added to
					// CENTER, and validate is then needed to lay out the replaced child.
					remove(hp.getElement());
					
					hp.setElement(new JScrollPane(new HolidayPane(whsm)));
					
					add(hp.getElement(), BorderLayout.CENTER);
					
					validate();
					
					for (ValueChangeListener l : valueChangeListeners)
						l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null, null));
				}
			}
		});

		// All child components are enabled only when a calendar is present and the pane is editable.
		setEditable(model != null && editable);

		super.validate();

	}

	/**
	 * Sets the enabled state of each component SwingUtils.getAllComponents returns for this pane,
	 * so nested panels and their check boxes and fields are covered, not just the direct children.
	 */
	private void setEditable(final boolean enabled) {
		SwingUtils.getAllComponents(this).stream().forEach(new Consumer<Component>() {

			@Override
			public void accept(Component t) {
				t.setEnabled(enabled);
			}
		});
	}

	/**
	 * The initial check state comes from the calendar's weekday collection; with no calendar an
	 * empty set is used, so every box starts unchecked.
	 */
	private JCheckBox createWeekDayCheckBox(String key, final WeekDay weekDay) {
		AppearanceCalendarObject ac = getAppearanceCalendar();
		final Collection<WeekDay> wds = getAppearanceCalendar() == null ? new HashSet<WeekDay>() : ac.getWeekDays();
		final JCheckBox cb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(key), wds.contains(weekDay));
		cb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				// When itemStateChanged fires the box has already toggled, so isSelected() gives the
				// new state.
				if (cb.isSelected()) {
					// Writes go straight to the calendar captured when the box was built, so each
					// toggle changes the model at once before listeners are told.
					ac.addWeekDay(weekDay);
				} else {
					ac.removeWeekDay(weekDay);
				}

				for (ValueChangeListener l : valueChangeListeners)
					l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null,
							null));
			}
		});
		return cb;
	}

	public void addValueChangeListener(ValueChangeListener valueChangeListener) {
		this.valueChangeListeners.add(valueChangeListener);
	}

	public AppearanceCalendarObject getAppearanceCalendar() {
		return this.appearanceCalendar.getElement();
	}

	/**
	 * The holder is updated in place instead of replaced, then the pane is emptied and rebuilt, so
	 * the new fields and listeners all see the new calendar.
	 */
	public void setAppearanceCalendar(AppearanceCalendarObject appearanceCalendar) {
		this.appearanceCalendar.setElement(appearanceCalendar);
		removeAll();
		initialize();
		for (ValueChangeListener l : this.valueChangeListeners)
			l.valueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, null, null, null));
	}

	/**
	 * One row of three components per holiday: a check box, a "deviation" label and a text field,
	 * laid out as a count-by-three grid.
	 */
	private class HolidayPane extends JPanel {

		private static final long serialVersionUID = -4154842775644374082L;

		private HolidayPane(WageHolidaySetModel whsm) {
			super(new SpringLayout());
			initialize(whsm);
		}

		private void initialize(WageHolidaySetModel whsm) {

			int count = 0;
			// With no holiday set the pane holds a single blank label in a one-by-one grid.
			if (whsm == null) {
				super.add(new JLabel("  "));
				SpringUtilities.makeCompactGrid(this, 1, 1, 5, 5, 5, 5);
				return;
			}
			// BooleanUtils.isTrue treats a null flag as false, so only flags explicitly set to
			// true produce a row.
			if (BooleanUtils.isTrue(whsm.getNewYear())) {
				addHolidayCheckBox("NewYear");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getThreeHolyKings())) {
				addHolidayCheckBox("ThreeHolyKings");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getGoodFriday())) {
				addHolidayCheckBox("GoodFriday");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getEasterMonday())) {
				addHolidayCheckBox("EasterMonday");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getLaborDay())) {
				addHolidayCheckBox("LaborDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getAscensionDay())) {
				addHolidayCheckBox("AscensionDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getWhitMonday())) {
				addHolidayCheckBox("WhitMonday");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getCorpusChristi())) {
				addHolidayCheckBox("CorpusChristi");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getAssumptionDay())) {
				addHolidayCheckBox("AssumptionDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getGermanUnityDay())) {
				addHolidayCheckBox("GermanUnityDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getReformationDay())) {
				addHolidayCheckBox("ReformationDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getAllSaintsDay())) {
				addHolidayCheckBox("AllSaintsDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getPenanceDay())) {
				addHolidayCheckBox("PenanceDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getFirstChristmasDay())) {
				addHolidayCheckBox("FirstChristmasDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getSecondChristmasDay())) {
				addHolidayCheckBox("SecondChristmasDay");
				count++;
			}
			if (BooleanUtils.isTrue(whsm.getPeacePartyDay())) {
				addHolidayCheckBox("PeacePartyDay");
				count++;
			}
			// A special holiday is listed only when it is non-null, named, and has a month or a
			// day.
			for (SpecialWageHolidayModel swhm : whsm.iterableSpecialWageHolidays()) {
				if (swhm != null && swhm.getName() != null && (swhm.getMonth() != null || swhm.getDay() != null)) {
					addHolidayCheckBox(swhm);
					count++;
				}
			}

			// Example: a set with NewYear and GoodFriday true plus one named special holiday with
			// a month gives count 3, nine components and a three-by-three grid.
			SpringUtilities.makeCompactGrid(this, count, 3, 5, 5, 5, 5);

		}

		/**
		 * The key names both the getter read here and the property key given to the text field, so
		 * it must match a getter on the calendar model's class, as with "NewYear" and getNewYear.
		 */
		private void addHolidayCheckBox(String key) {

			AppearanceCalendarModel acm = appearanceCalendar.getElement().getModel();
			final Holder<AppearanceCalendarModel> holder = new Holder<AppearanceCalendarModel>(acm);

			// Abweichung per Reflection über den Getter "get" + key lesen
			Integer v;
			// Any failure, such as a missing getter, a non-Integer result or an exception from the
			// getter, is treated as no deviation, leaving the box unchecked and the field empty.
			try {
				Method getMethod = acm.getClass().getMethod("get" + key);
				v = (Integer) getMethod.invoke(holder.getElement(), (Object[]) null);
			} catch (Exception e) {
				v = null;
			}
			final Integer value = v;

			// The message key is "messages.holiday." followed by the key passed through
			// StringUtil.deCapitalize.
			JCheckBox cb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.holiday." + StringUtil.deCapitalize(key)));

			// A check box has no listener of its own; it only shows whether a deviation value
			// exists.
			cb.setSelected(value != null);

			super.add(cb);

			super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deviation")));

			final JTextField tf = ClientSwingUtil.createParameterTextField(10, value == null ? null : String
					.valueOf(value), true, key, holder, AppearanceCalendarPane.this);

			super.add(tf);

			final JCheckBox fcb = cb;

			tf.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {

					// On focus loss the box is re-derived from the field text: any non-blank text
					// checks it, blank text clears it.
					fcb.setSelected(!StringUtil.isBlank(tf.getText()));

					for (ValueChangeListener l : valueChangeListeners)
						l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null,
								null));

				}

			});
		}

		/**
		 * The loop has no break, so if several specials refer to this holiday the last match is
		 * used.
		 */
		private void addHolidayCheckBox(SpecialWageHolidayModel swhm) {

			AppearanceCalendarModel acm = appearanceCalendar.getElement().getModel();
			SpecialAppearanceModel found = null;
			for (SpecialAppearanceModel sam : acm.iterableSpecials()) {
				if (swhm.equals(sam.getSpecialWageHoliday()))
					found = sam;
			}
			// With no match a new special appearance is built and linked to the calendar model and
			// this holiday through its setters, so its deviation starts as null.
			if (found == null) {
				found = new SpecialAppearanceModelImpl();
				found.setAppearanceCalendar(acm);
				found.setSpecialWageHoliday(swhm);
			}

			Integer v = found.getDeviation();

			final Integer value = v;

			JCheckBox cb = new JCheckBox(swhm.getName());

			cb.setSelected(value != null);

			super.add(cb);

			super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deviation")));

			// The raw cast, with its warnings suppressed, lets a Holder of SpecialAppearanceModel
			// go to the same helper used with calendar holders, together with the property key
			// "Deviation".
			@SuppressWarnings({ "rawtypes", "unchecked" })
			final JTextField tf = ClientSwingUtil.createParameterTextField(10, value == null ? null : String
					.valueOf(value), true, "Deviation", (Holder) (new Holder<SpecialAppearanceModel>(found)),
					AppearanceCalendarPane.this);

			super.add(tf);

			final JCheckBox fcb = cb;

			tf.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {

					// Same rule as for fixed holidays: the check box follows whether the deviation
					// field holds non-blank text.
					fcb.setSelected(!StringUtil.isBlank(tf.getText()));

					for (ValueChangeListener l : valueChangeListeners)
						l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null,
								null));

				}

			});
		}

	}

}
