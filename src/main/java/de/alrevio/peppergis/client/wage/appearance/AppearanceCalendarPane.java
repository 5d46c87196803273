/*
 * Builds the editor for a single appearance calendar: name, validity dates, weekdays, a wage
 * holiday set chooser and, below it, one row per holiday of the chosen set with a deviation field.
 * The calendar sits in a Holder that listeners read at event time. setAppearanceCalendar swaps the
 * calendar by discarding all components and rebuilding them through initialize. The date pickers,
 * weekday boxes and holiday set chooser write directly to the current calendar, while the name and
 * deviation fields are handed a holder and a property name through
 * ClientSwingUtil.createParameterTextField. Weekday boxes, the chooser and the deviation fields
 * also send an UPDATE ValueChangeEvent to every registered listener.
 */
package de.alrevio.peppergis.client.wage.appearance;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModel;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModelImpl;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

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
import java.util.Date;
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

public class AppearanceCalendarPane extends JPanel {

    private static final long                   serialVersionUID = -8426584824300658616L;

    private ModelEnviroment                     modelEnviroment;

    /**
     * A Holder rather than a plain field, so listeners and text fields created in initialize keep
     * one reference whose element setAppearanceCalendar replaces.
     */
    private Holder<AppearanceCalendarObject>    appearanceCalendar;

    /**
     * Whether the pane may be enabled at all; the actual enable state also requires a calendar.
     */
    private boolean                             editable;

    /**
     * Receive UPDATE events that carry no old or new values, so listeners must reread the calendar
     * themselves.
     */
    private Collection<ValueChangeListener>     valueChangeListeners;

    public AppearanceCalendarPane(final AppearanceCalendarObject appearanceCalendar, final ModelEnviroment modelEnviroment, final boolean editable) {
        super(new BorderLayout());
        this.appearanceCalendar = new Holder<AppearanceCalendarObject>(appearanceCalendar);
        this.modelEnviroment = modelEnviroment;
        this.editable = editable;
        this.valueChangeListeners = new ArrayList<ValueChangeListener>();

        // initialize and the call below enable the fields only for an editable pane with a
        // non-null calendar.
        initialize();
        this.setEditable(this.editable && getAppearanceCalendar() != null);
    }

    private void initialize() {
        // model and ac both read the holder's current element, so each rebuild reflects the
        // calendar set last; either may be null.
        final AppearanceCalendarObject model = appearanceCalendar.getElement();

        final JPanel mainPanel = new JPanel(new SpringLayout());
        final AppearanceCalendarObject ac = getAppearanceCalendar();

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + "*"));
        final JTextField name = ClientSwingUtil.createParameterTextField(10, ac == null ? null : ac.getName(), true, "Name", appearanceCalendar, AppearanceCalendarPane.this);
        mainPanel.add(name);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
        final Date startTimeV = ac == null ? null : ac.getStartTime();
        // A missing date is shown as today, but the calendar keeps its null value until the user
        // picks a date, because only the listener below writes to it.
        final CalendarDatePicker startTime = new CalendarDatePicker(startTimeV == null ? new Date() : startTimeV);
        mainPanel.add(startTime);
        startTime.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

            @Override
            public void dateChanged(final CalendarGui.DateSelectionChangedEvent e) {
                // Writes through the holder, so it targets whatever calendar is current when the
                // date changes.
                appearanceCalendar.getElement().setStartTime(startTime.getValue());
            }
        });

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
        final Date endTimeV = ac == null ? null : ac.getEndTime();
        final CalendarDatePicker endTime = new CalendarDatePicker(endTimeV == null ? new Date() : endTimeV);
        mainPanel.add(endTime);
        endTime.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

            @Override
            public void dateChanged(final CalendarGui.DateSelectionChangedEvent e) {
                appearanceCalendar.getElement().setEndTime(endTime.getValue());
            }
        });

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.weekdays")));
        // Seven boxes, Monday to Sunday, each tied to its WeekDay through createWeekDayCheckBox.
        final JPanel wePanel = new JPanel(new FlowLayout());
        final JCheckBox monday = createWeekDayCheckBox("gui.date.monday.short", WeekDay.MONDAY);
        wePanel.add(monday);
        final JCheckBox tuesday = createWeekDayCheckBox("gui.date.tuesday.short", WeekDay.TUESDAY);
        wePanel.add(tuesday);
        final JCheckBox wednesday = createWeekDayCheckBox("gui.date.wednesday.short", WeekDay.WEDNESDAY);
        wePanel.add(wednesday);
        final JCheckBox thursday = createWeekDayCheckBox("gui.date.thursday.short", WeekDay.THURSDAY);
        wePanel.add(thursday);
        final JCheckBox friday = createWeekDayCheckBox("gui.date.friday.short", WeekDay.FRIDAY);
        wePanel.add(friday);
        final JCheckBox saturday = createWeekDayCheckBox("gui.date.saturday.short", WeekDay.SATURDAY);
        wePanel.add(saturday);
        final JCheckBox sunday = createWeekDayCheckBox("gui.date.sunday.short", WeekDay.SUNDAY);
        wePanel.add(sunday);
        mainPanel.add(wePanel);

        mainPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday")));
        // Fetched anew through the wage caller on every initialize, which runs again for each
        // calendar switch.
        final Collection<WageHolidaySetModel> hss = modelEnviroment.getAllCaller().getWageCaller().fetchAllWageHolidaySets();
        final AbstractModelComboBox<WageHolidaySetModel> hscb = new AbstractModelComboBox<WageHolidaySetModel>(hss, true) {

            private static final long serialVersionUID = -8370624809909926872L;

            @Override
            protected String getStringRepresentation(final WageHolidaySetModel t) {
                return t.getName();
            }
        };
        mainPanel.add(hscb);

        // Five rows of label and field pairs, in the order added above; adding a row means
        // changing the row count here.
        SpringUtilities.makeCompactGrid(mainPanel, 5, 2, 5, 5, 5, 5);
        add(mainPanel, BorderLayout.NORTH);

        // Preselects the user's holiday set unless the calendar has its own; a calendar without
        // one takes the user's set.
        WageHolidaySetModel whs = ModelEnviroment.getUserInformation().getUserModel().getWageHolidaySet();
        if (model != null && model.getWageHolidaySet() != null) {
            whs = model.getWageHolidaySet();
        } else if (model != null) {
            model.setWageHolidaySet(whs);
        }

        // Built from the calendar's holiday set after the preselection above, so a calendar that
        // had none shows the user's set; with no calendar a blank label holds the space. The
        // Holder lets the chooser's listener replace this scroll pane.
        final Holder<JScrollPane> hp = new Holder<JScrollPane>(new JScrollPane(ac == null ? new JLabel("  ") : new HolidayPane(ac.getWageHolidaySet())));
        add(hp.getElement(), BorderLayout.CENTER);

        // Set before the item listener is added, so the preselection notifies no listeners.
        hscb.setSelectedValue(whs);
        hscb.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Only the SELECTED half of a change is handled, so switching sets writes and
                // notifies once rather than twice.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    final WageHolidaySetModel whsm = (WageHolidaySetModel) e.getItem();
                    appearanceCalendar.getElement().setWageHolidaySet(whsm);
                    // The old holiday pane is swapped for one built from the new set, and validate
                    // lays out its rows.
                    AppearanceCalendarPane.this.remove(hp.getElement());
                    hp.setElement(new JScrollPane(new HolidayPane(whsm)));
                    AppearanceCalendarPane.this.add(hp.getElement(), BorderLayout.CENTER);
                    validate();
                    for (final ValueChangeListener l : valueChangeListeners) {
                        l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null, null));
                    }
                }
            }
        });
        // Runs last so every component built above, the holiday pane included, gets the same
        // enable state; a holiday pane swapped in later by the chooser keeps the default enabled
        // state.
        setEditable(this.editable && model != null);
        super.validate();
    }

    /**
     * Applies one enable state to each component that SwingUtils.getAllComponents returns for this
     * pane.
     */
    private void setEditable(boolean editable) {
        SwingUtils.getAllComponents(this).stream().forEach(new Consumer<Component>() {
            @Override
            public void accept(Component component) {
                component.setEnabled(editable);
            }
        });
    }

    /**
     * The initial state comes from the calendar's weekdays; without a calendar the box starts
     * unchecked.
     */
    private JCheckBox createWeekDayCheckBox(final String key, final WeekDay weekDay) {
        final AppearanceCalendarObject ac = getAppearanceCalendar();

        final Collection<WeekDay> wds = getAppearanceCalendar() == null ? new HashSet<WeekDay>() : ac.getWeekDays();

        final JCheckBox cb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(key), wds.contains(weekDay));
        // The listener holds the calendar read at creation, not the holder; this works because
        // setAppearanceCalendar rebuilds the boxes for each new calendar.
        cb.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                switch (e.getStateChange()) {
                case ItemEvent.SELECTED:
                    ac.addWeekDay(weekDay);
                    break;
                case ItemEvent.DESELECTED:
                    ac.removeWeekDay(weekDay);
                    break;

                default:
                    break;
                }

                // Each toggle is reported to the listeners after the calendar's weekdays are
                // updated.
                for (final ValueChangeListener l : valueChangeListeners) {
                    l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null, null));
                }
            }
        });
        return cb;
    }

    public void addValueChangeListener(ValueChangeListener valueChangeListener) {
        valueChangeListeners.add(valueChangeListener);
    }

    public AppearanceCalendarObject getAppearanceCalendar() {
        return appearanceCalendar.getElement();
    }

    public void setAppearanceCalendar(final AppearanceCalendarObject appearanceCalendar) {
        // Dispatched while the old components and the old calendar are still in place, so anything
        // reacting to it still works on the previous calendar.
        dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
        // Components are discarded and rebuilt rather than refilled; initialize reads the new
        // calendar from the holder and may assign it the user's holiday set if it had none.
        this.removeAll();
        this.appearanceCalendar.setElement(appearanceCalendar);
        this.initialize();
        // Listeners are told after the rebuild, so they see the new calendar.
        for (final ValueChangeListener l : valueChangeListeners) {
            l.valueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, null, null, null));
        }
    }

    /**
     * Lists the holidays enabled in one wage holiday set, one row of three components each, for
     * editing the calendar's deviation per holiday.
     */
    private class HolidayPane extends JPanel {

        private static final long serialVersionUID = -4154842775644374082L;

        private HolidayPane(WageHolidaySetModel whsm) {
            super(new SpringLayout());

            initialize(whsm);
        }

        private void initialize(WageHolidaySetModel whsm) {

            // Without a set, a single blank cell in a one-by-one grid keeps the layout valid.
            if (whsm == null) {
                super.add(new JLabel("  "));

                SpringUtilities.makeCompactGrid(this, 1, 1, 5, 5, 5, 5);
                return;
            }
            // Counts the rows for the grid; each addHolidayCheckBox call adds exactly three
            // components, so count equals the number of rows.
            int count = 0;

            // A null or false flag skips the holiday; the string passed must match both a model
            // getter and a message key.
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

            // A special holiday gets a row only if it is non-null, has a name, and has a month or
            // a day.
            for (SpecialWageHolidayModel swhm : whsm.iterableSpecialWageHolidays()) {
                if (swhm != null && swhm.getName() != null && (swhm.getMonth() != null || swhm.getDay() != null)) {
                    addHolidayCheckBox(swhm);
                    count++;
                }
            }

            // count rows of three columns: holiday, deviation label and field.
            SpringUtilities.makeCompactGrid(this, count, 3, 5, 5, 5, 5);
        }

        /**
         * Adds a row for a fixed holiday: its label, a deviation label, and a text field holding
         * the calendar model's value for that holiday.
         */
        private void addHolidayCheckBox(final String key) {
            AppearanceCalendarModel acm = appearanceCalendar.getElement().getModel();
            final Holder<AppearanceCalendarModel> holder = new Holder<AppearanceCalendarModel>(acm);
            Integer value;
            // the deviation is read through the model getter named after the holiday key
            try {
                // Example: key "NewYear" calls getNewYear() on the model; a missing getter or a
                // non-Integer result lands in the catch and leaves the field empty.
                final Method getMethod = acm.getClass().getMethod("get" + key);
                value = (Integer) getMethod.invoke(holder.getElement(), null);
            } catch (Exception e1) {
                value = null;
            }

            final JLabel cb = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.holiday." + StringUtil.deCapitalize(key)));
            super.add(cb);
            super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deviation")));
            // Unlike the name field, this field is given a fresh holder around the calendar model
            // rather than the pane's calendar holder, with the holiday key as its property name.
            final JTextField tf = ClientSwingUtil.createParameterTextField(10, value == null ? null : String.valueOf(value), true, key, holder, AppearanceCalendarPane.this);
            super.add(tf);
            // Losing focus notifies the listeners whether or not the text changed.
            tf.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(final FocusEvent e) {
                    for (final ValueChangeListener l : valueChangeListeners) {
                        l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null, null));
                    }
                }
            });

        }

        /**
         * Adds a row for a special holiday, showing the deviation from the calendar model's
         * matching special entry.
         */
        private void addHolidayCheckBox(final SpecialWageHolidayModel swhm) {
            AppearanceCalendarModel acm = appearanceCalendar.getElement().getModel();
            SpecialAppearanceModel found = null;

            // When several specials refer to this holiday, the one modified last wins, and on
            // equal times the first one found stays; with entries modified at t1 < t2, the t2
            // entry is used.
            for (SpecialAppearanceModel sam : acm.iterableSpecials()) {
                if (swhm.equals(sam.getSpecialWageHoliday())) {
                    if (found == null || sam.getLastModifiedDate().after(found.getLastModifiedDate())) {
                        found = sam;
                    }
                }
            }

            // Without a match, a new entry linked to the model and to the holiday is created so
            // that the field has an object to work on.
            if (found == null) {
                found = new SpecialAppearanceModelImpl();
                found.setAppearanceCalendar(acm);
                found.setSpecialWageHoliday(swhm);
            }

            Integer value = found.getDeviation();
            final JCheckBox cb = new JCheckBox(swhm.getName());
            // Checked exactly when a deviation is stored; the box has no listener of its own and
            // only mirrors the field.
            cb.setSelected(value != null);
            super.add(cb);
            super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deviation")));
            // Receives the chosen special entry in a raw Holder, with "Deviation" as the property
            // name.
            final JTextField tf = ClientSwingUtil.createParameterTextField(10, value == null ? null : String.valueOf(value), true, "Deviation", new Holder(found),
                    AppearanceCalendarPane.this);
            super.add(tf);
            tf.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(final FocusEvent e) {
                    // On focus loss the box follows the text: blank text unchecks it and anything
                    // else checks it, and then the listeners are notified.
                    cb.setSelected(StringUtil.isBlank(tf.getText()) ? false : true);
                    for (final ValueChangeListener l : valueChangeListeners) {
                        l.valueChanged(new ValueChangeEvent(AppearanceCalendarPane.this, ValueChangeEvent.Type.UPDATE, null, null, null));
                    }
                }
            });

        }
    }
}
