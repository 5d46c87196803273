/*
 * A Swing form for a deliverer's pay settings: the effective date, an hourly or monthly base
 * reward, flat rewards, kilometer rates, optional caps, reward protection, night surcharge and
 * weekly hours, plus an optional block that a subclass can add. The constructor first narrows the
 * minimum wages to one branch, then builds every block, then sets the lowest allowed value of the
 * hourly spinner from the wage valid on the picked date. Changing the date repeats that last step.
 * Money is held in the spinners as integer hundredths, and the getters turn it back into doubles.
 * Optional settings pair a checkbox with a spinner, and their getters return null while the box is
 * unticked.
 */
package de.alrevio.peppergis.client.deliverer.reward;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.MinuteSpinner;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.MoneySpinnerModel;
import de.alrevio.util.swing.PercentageSpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Panel base class for adding a reward; subclasses can add one extra row of controls by overriding
 * createSpecialPanel.
 */
public abstract class AbstractAddRewardPane<S extends CommonDelivererRewardModel, U extends CommonDelivererMaxSalaryModel, W extends CommonDelivererNightSurchargeModel>
        extends JPanel {

    private static final long serialVersionUID = 4145708050303195763L;

    /**
     * Its value is used both by getDate and by refreshMinimumWage to find the wage in force.
     */
    private CalendarDatePicker datePicker;
    /**
     * Holds hundredths; refreshMinimumWage raises its model's lowest value to the minimum wage.
     */
    private MoneySpinner hourReward;
    private MoneySpinner monthReward;
    private MoneySpinner flatDayReward;
    private MoneySpinner flatMonthReward;

    /**
     * Checkbox and spinner pair: the spinner is editable only while the box is ticked, and the
     * getter returns null otherwise.
     */
    private JCheckBox maxDayWorkingHoursSet;
    private JSpinner maxDayWorkingHours;

    private MoneySpinner kilometerRewardMotor;
    private MoneySpinner kilometerRewardBike;

    private JCheckBox maxSalarySet;
    private MoneySpinner maxSalary;

    private PercentageSpinner nightSurcharge;
    private MinuteSpinner nightSurchargeStartMinutes;
    private MinuteSpinner nightSurchargeEndMinutes;
    private JSpinner nightSurchargeMinMinutes;
    private ModelEnviroment modelEnviroment;
    private JCheckBox weekWorkingHoursSet;
    private JSpinner weekWorkingHours;
    private JRadioButton monthButton;
    private JRadioButton hourButton;
    /**
     * Branch-specific wages, or failing those the wages with no branch, sorted by validFrom;
     * refreshMinimumWage relies on the earliest coming first.
     */
    private List<MinimumWageModel> minimumWages;
    /**
     * Used with the picked date to choose between the adult and the youth minimum wage.
     */
    private Date birthday;
    private JCheckBox rewardProtectionActive;
    private MoneySpinner rewardProtection;
    private PercentageSpinner rewardProtectionCoefficient;
    private Date now;

    public AbstractAddRewardPane(final ModelEnviroment modelEnviroment, Double initHourReward, Double initMonthReward,
            Double initFlatDayReward, Double initFlatMonthReward, Integer initMaxDayWorkingHours,
            Double initKilometerRewardMotor, Double initKilometerRewardBike, Double initMaxSalary,
            Double initNightSurcharge, Integer initNightSurchargeStartTimeMinutes,
            Integer initNightSurchargeEndTimeMinutes, Integer initNightSurchargeMinMinutes,
            Integer weekWorkingHours, Double initRewardProtection, Double initRewardProtectionCoefficient,
            Collection<MinimumWageModel> minimumWages, Date birthday, BranchModel branch, Date now) {
        // SpringLayout is needed because buildLayout ends with SpringUtilities.makeCompactGrid on
        // this panel.
        super(new SpringLayout());
        this.modelEnviroment = modelEnviroment;
        // EqualsBuilder also counts two nulls as equal, so a null branch already selects the wages
        // that have no branch.
        this.minimumWages = minimumWages.stream()
                .filter(m -> new EqualsBuilder().append(m.getBranch(), branch).isEquals())
                .sorted((m1, m2) -> new ComparatorBuilder().append(m1.getValidFrom(), m2.getValidFrom(), true)
                        .compare())
                .collect(Collectors.toList());
        // Fallback when the branch has no wages of its own: use the general wages, those with no
        // branch.
        if (this.minimumWages.isEmpty()) {
            this.minimumWages = minimumWages.stream().filter(m -> m.getBranch() == null)
                    .sorted((m1, m2) -> new ComparatorBuilder().append(m1.getValidFrom(), m2.getValidFrom(), true)
                            .compare()).collect(Collectors.toList());
        }
        this.birthday = birthday;
        this.now = now;
        // Must run before refreshMinimumWage, which reads the date picker and the hourly spinner
        // created here.
        buildLayout(initHourReward, initMonthReward, initFlatDayReward, initFlatMonthReward, initMaxDayWorkingHours,
                initKilometerRewardMotor, initKilometerRewardBike, initMaxSalary, initNightSurcharge,
                initNightSurchargeStartTimeMinutes, initNightSurchargeEndTimeMinutes, initNightSurchargeMinMinutes,
                weekWorkingHours, initRewardProtection, initRewardProtectionCoefficient);
        // Applies the minimum wage for the initial date, because any date event fired during
        // construction is ignored while hourReward is still null.
        refreshMinimumWage();
    }

    private void buildLayout(Double initHourReward, Double initMonthReward, Double initFlatDayReward,
            Double initFlatMonthReward, Integer initMaxDayWorkingHours, Double initKilometerRewardMotor,
            Double initKilometerRewardBike, Double initMaxSalary, Double initNightSurcharge,
            Integer initNightSurchargeStartTimeMinutes, Integer initNightSurchargeEndTimeMinutes,
            Integer initNightSurchargeMinMinutes, Integer initWeekWorkingHours, Double initRewardProtection,
            Double initRewardProtectionCoefficient) {
        // Shared by every block so that labels and fields line up in columns across all sections.
        WidthUnifier labelWidthUnifier = new WidthUnifier();
        WidthUnifier componentWidhtUnifier = new WidthUnifier();
        // Counts the rows actually added; the outer grid below needs exactly this many components,
        // one per row.
        int rowCount = 0;

        JPanel datePanel = createDatePanel(labelWidthUnifier, componentWidhtUnifier);
        add(datePanel);
        ++rowCount;

        JPanel rewardPanel = createRewardPanel(labelWidthUnifier, componentWidhtUnifier, initHourReward,
                initMonthReward, initFlatDayReward, initFlatMonthReward, initMaxDayWorkingHours,
                initKilometerRewardMotor, initKilometerRewardBike);
        add(rewardPanel);
        ++rowCount;

        JPanel maxSalaryPanel = createMaxSalaryPanel(labelWidthUnifier, componentWidhtUnifier, initMaxSalary,
                initRewardProtection, initRewardProtectionCoefficient);
        add(maxSalaryPanel);
        ++rowCount;

        JPanel nightSurchargePanel = createNightSurchargePanel(labelWidthUnifier, componentWidhtUnifier,
                initNightSurcharge, initNightSurchargeStartTimeMinutes, initNightSurchargeEndTimeMinutes,
                initNightSurchargeMinMinutes);
        add(nightSurchargePanel);
        ++rowCount;

        JPanel weekWorkingHoursPanel = createWeekWorkingHoursPanel(labelWidthUnifier, componentWidhtUnifier,
                initWeekWorkingHours);
        add(weekWorkingHoursPanel);
        ++rowCount;

        // The subclass hook may return null, in which case no row is added and the count stays the
        // same.
        JPanel specialPanel = createSpecialPanel(labelWidthUnifier, componentWidhtUnifier);
        if (specialPanel != null) {
            add(specialPanel);
            ++rowCount;
        }

        // Runs only after every block has registered its labels and components, so the widest one
        // sets the width for all.
        labelWidthUnifier.unifyWidth();
        componentWidhtUnifier.unifyWidth();
        // One column of rowCount section panels, with 5 pixels of offset and padding.
        SpringUtilities.makeCompactGrid(this, rowCount, 1, 5, 5, 5, 5);
    }

    private JPanel createWeekWorkingHoursPanel(WidthUnifier labelWidthUnifier, WidthUnifier componentWidhtUnifier,
            Integer initWeekWorkingHours) {
        weekWorkingHoursSet = new JCheckBox();
        boolean selected = (initWeekWorkingHours != null);
        weekWorkingHoursSet.setSelected(selected);
        // A missing value shows as 0 in a disabled spinner; the model allows 0 upwards with no
        // maximum.
        int initd = initWeekWorkingHours == null ? 0 : initWeekWorkingHours.intValue();
        weekWorkingHours = new JSpinner(new SpinnerNumberModel(Integer.valueOf(initd), Integer.valueOf(0), null,
                Integer.valueOf(1)));
        weekWorkingHours.setEnabled(selected);
        // Keeps the spinner's enabled state in step with the checkbox; getWeekWorkingHours reads
        // the box, not the enabled state.
        weekWorkingHoursSet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                weekWorkingHours.setEnabled(weekWorkingHoursSet.isSelected());
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(weekWorkingHoursSet, BorderLayout.WEST);
        panel.add(weekWorkingHours, BorderLayout.CENTER);
        return createBlock(new String[] { "messages.deliverer.weekWorkingHours" }, new Component[] { panel },
                labelWidthUnifier, componentWidhtUnifier);
    }

    /**
     * Hook for subclasses; the returned panel becomes the last row, and it can register its parts
     * with the given unifiers so they line up with the rows above.
     */
    protected JPanel createSpecialPanel(WidthUnifier labelWidhtUnifier, WidthUnifier componentWidhtUnifier) {
        return null;
    }

    private JPanel createNightSurchargePanel(WidthUnifier labelWidthUnifier, WidthUnifier componentWidhtUnifier,
            Double initNightSurcharge, Integer initNightSurchargeStartTimeMinutes,
            Integer initNightSurchargeEndTimeMinutes, Integer initNightSurchargeMinMinutes) {

        // Missing values fall back to defaults: 0 percent, a 60 minute minimum, a 22:00 start and
        // a 05:00 end.
        double initD = initNightSurcharge == null ? 0.0 : initNightSurcharge.doubleValue();
        nightSurcharge = new PercentageSpinner(initD, 0.0, null, 1.0, 2);

        int init = initNightSurchargeMinMinutes == null ? 60 : initNightSurchargeMinMinutes.intValue();
        // Clamped into 0..1440 because SpinnerNumberModel rejects an initial value outside its
        // bounds; for example, 2000 becomes 1440 and -5 becomes 0.
        init = Math.min(24 * 60, Math.max(init, 0));

        nightSurchargeMinMinutes = new JSpinner(new SpinnerNumberModel(init, 0, 24 * 60, 1));

        init = initNightSurchargeStartTimeMinutes == null ? 22 * 60 : initNightSurchargeStartTimeMinutes.intValue();
        // Start and end are minutes of the day, 0 to 1439; the default start of 22 * 60 is 1320
        // and the default end of 5 * 60 is 300.
        nightSurchargeStartMinutes = new MinuteSpinner(init, 0, 23 * 60 + 59, 1);
        init = initNightSurchargeEndTimeMinutes == null ? 5 * 60 : initNightSurchargeEndTimeMinutes.intValue();
        nightSurchargeEndMinutes = new MinuteSpinner(init, 0, 23 * 60 + 59, 1);

        // The single suffix goes only on the first label, the percentage; the other labels get an
        // empty suffix.
        return createBlock(new String[] { "messages.reward.nightsurcharge", "messages.reward.nightsurcharge.minTime",
                "messages.reward.nightsurcharge.start", "messages.reward.nightsurcharge.end" },
                new Component[] { nightSurcharge, nightSurchargeMinMinutes, nightSurchargeStartMinutes,
                        nightSurchargeEndMinutes },
                labelWidthUnifier, componentWidhtUnifier, new String[] { " %" });

    }

    private JPanel createBlock(String[] names, Component[] components, WidthUnifier labelWidthUnifier,
            WidthUnifier componentWidhtUnifier) {
        return createBlock(names, components, labelWidthUnifier, componentWidhtUnifier, null);
    }

    /**
     * Lays out label and component pairs two to a row in a four-column grid and registers each
     * cell with the shared unifiers.
     */
    private JPanel createBlock(String[] names, Component[] components, WidthUnifier labelWidthUnifier,
            WidthUnifier componentWidhtUnifier, String[] nameSuffixes) {
        JPanel panel = new JPanel(new SpringLayout());
        int length = names.length;
        // An odd count is padded by one so that every row holds two pairs; for example, one name
        // gives 1 row and nine names give 5 rows.
        if (length % 2 != 0) {
            ++length;
        }
        for (int i = 0; i < length; ++i) {
            // Past the end of names, or for a null name, the label shows only its suffix, which is
            // empty unless one was given.
            String name = i < names.length ? names[i] : null;
            String suffix = (nameSuffixes == null ? "" : (i < nameSuffixes.length ? nameSuffixes[i] : ""));
            String labelName = name == null ? suffix
                    : modelEnviroment.getMessageResolver().resolveMessage(name) + suffix;
            JLabel label = new JLabel(labelName);
            panel.add(label);
            labelWidthUnifier.add(label);

            // A missing or null component becomes an empty label, so each of the length / 2 rows
            // has all four cells that makeCompactGrid lays out.
            Component comp = i < components.length ? components[i] : null;
            if (comp == null)
                comp = new JLabel();
            panel.add(comp);
            componentWidhtUnifier.add(comp);
        }

        // Uses 10 pixels of horizontal padding between cells and 5 vertical.
        SpringUtilities.makeCompactGrid(panel, length / 2, 4, 5, 5, 10, 5);
        return panel;
    }

    private JPanel createMaxSalaryPanel(WidthUnifier labelWidthUnifier, WidthUnifier componentWidhtUnifier,
            Double initMaxSalary, Double initRewardProtection, Double initRewardProtectionCoefficient) {
        boolean noValue = initMaxSalary == null;
        double init = noValue ? 0.0 : initMaxSalary.doubleValue();
        JPanel maxSalarypanel = new JPanel(new BorderLayout());
        maxSalarySet = new JCheckBox();
        maxSalarySet.setSelected(!noValue);
        maxSalarypanel.add(maxSalarySet, BorderLayout.WEST);
        // Converted to hundredths, e.g. 1500.5 becomes 150050; the minimum is 0, there is no
        // maximum, and each step is 100, one whole unit.
        maxSalary = new MoneySpinner((int) Math.round(init * 100.0), Integer.valueOf(0), null, Integer.valueOf(100));
        maxSalary.setEnabled(!noValue);
        maxSalarypanel.add(maxSalary, BorderLayout.CENTER);

        maxSalarySet.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                maxSalary.setEnabled(maxSalarySet.isSelected());
            }
        });

        // Reward protection counts as set only when both the amount and the coefficient are given;
        // if either is null, both start unticked at zero.
        noValue = initRewardProtection == null || initRewardProtectionCoefficient == null;
        init = noValue ? 0.0 : initRewardProtection.doubleValue();
        JPanel rewardProtectionPanel = new JPanel(new BorderLayout());
        rewardProtectionActive = new JCheckBox();
        this.rewardProtectionActive.setSelected(!noValue);
        rewardProtectionPanel.add(rewardProtectionActive, BorderLayout.WEST);
        rewardProtection = new MoneySpinner((int) Math.round(init * 100.0), Integer.valueOf(0), null,
                Integer.valueOf(100));
        rewardProtection.setEnabled(!noValue);
        rewardProtectionPanel.add(rewardProtection, BorderLayout.CENTER);

        init = noValue ? 0.0 : initRewardProtectionCoefficient.doubleValue();
        JPanel rewardProtectionCoefficientPanel = new JPanel(new BorderLayout());
        JCheckBox dummyBox = new JCheckBox();
        dummyBox.setVisible(false);
        rewardProtectionCoefficientPanel.add(dummyBox, BorderLayout.WEST);
        // Its step of 0.01 / 100 is much finer than the night surcharge spinner's step of 1.0.
        rewardProtectionCoefficient = new PercentageSpinner(Double.valueOf(init), Double.valueOf(0.0), null,
                Double.valueOf(0.01 / 100.0), 2 + 2);
        rewardProtectionCoefficient.setEnabled(!noValue);
        rewardProtectionCoefficientPanel.add(rewardProtectionCoefficient, BorderLayout.CENTER);

        // One checkbox turns both the protection amount and its coefficient on or off, and both
        // getters read that same box.
        rewardProtectionActive.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selected = rewardProtectionActive.isSelected();
                rewardProtection.setEnabled(selected);
                rewardProtectionCoefficient.setEnabled(selected);
            }
        });

        // The four entries make two rows: max salary beside reward protection, then an empty pair
        // that puts the coefficient directly under reward protection.
        return createBlock(new String[] { "messages.reward.maxSalary", "messages.reward.rewardProtection", null,
                "messages.reward.rewardProtectionCoefficient" },
                new Component[] { maxSalarypanel, rewardProtectionPanel, null, rewardProtectionCoefficientPanel },
                labelWidthUnifier, componentWidhtUnifier);
    }

    private JPanel createRewardPanel(WidthUnifier labelWidthUnifier, WidthUnifier componentWidhtUnifier,
            Double initHourReward, Double initMonthReward, Double initFlatDayReward, Double initFlatMonthReward,
            Integer initMaxDayWorkingHours, Double initKilometerRewardMotor, Double initKilometerRewardBike) {

        double initD = initHourReward == null ? 0.0 : initHourReward.doubleValue();
        // Each money amount becomes rounded hundredths for its MoneySpinner; a null becomes 0.
        int init = (int) Math.round(initD * 100.0);
        hourReward = new MoneySpinner(init, Integer.valueOf(0), null, Integer.valueOf(100));

        initD = initMonthReward == null ? 0.0 : initMonthReward.doubleValue();
        init = (int) Math.round(initD * 100.0);
        // Hourly mode is chosen when there is no monthly amount above zero; for example, 2000.0
        // gives 200000 and selects monthly mode, while null selects hourly mode.
        boolean isHour = init <= 0;
        monthReward = new MoneySpinner(init, Integer.valueOf(0), null, Integer.valueOf(100));

        initD = initFlatDayReward == null ? 0.0 : initFlatDayReward.doubleValue();
        init = (int) Math.round(initD * 100.0);
        flatDayReward = new MoneySpinner(init, Integer.valueOf(0), null, Integer.valueOf(100));

        initD = initFlatMonthReward == null ? 0.0 : initFlatMonthReward.doubleValue();
        init = (int) Math.round(initD * 100.0);
        flatMonthReward = new MoneySpinner(init, Integer.valueOf(0), null, Integer.valueOf(100));

        JPanel maxWorkingHoursPane = new JPanel(new BorderLayout());
        maxDayWorkingHoursSet = new JCheckBox();
        maxWorkingHoursPane.add(maxDayWorkingHoursSet, BorderLayout.WEST);
        boolean noValue = initMaxDayWorkingHours == null;
        init = noValue ? 0 : initMaxDayWorkingHours.intValue();
        // Daily hours are limited to 0..24; a null start value leaves the box unticked and the
        // spinner disabled at 0.
        maxDayWorkingHours = new JSpinner(new SpinnerNumberModel(init, 0, 24, 1));
        maxWorkingHoursPane.add(maxDayWorkingHours, BorderLayout.CENTER);
        maxDayWorkingHoursSet.setSelected(!noValue);
        maxDayWorkingHours.setEnabled(!noValue);
        maxDayWorkingHoursSet.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                maxDayWorkingHours.setEnabled(maxDayWorkingHoursSet.isSelected());
            }
        });

        initD = initKilometerRewardMotor == null ? 0.0 : initKilometerRewardMotor.doubleValue();
        init = (int) Math.round(initD * 100.0);
        kilometerRewardMotor = new MoneySpinner(init, Integer.valueOf(0), null, Integer.valueOf(100));

        initD = initKilometerRewardBike == null ? 0.0 : initKilometerRewardBike.doubleValue();
        init = (int) Math.round(initD * 100.0);
        kilometerRewardBike = new MoneySpinner(init, Integer.valueOf(0), null, Integer.valueOf(100));

        JPanel typePanel = new JPanel(new FlowLayout());
        // The ButtonGroup makes monthly and hourly pay mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        monthButton = new JRadioButton(
                modelEnviroment.getMessageResolver().resolveMessage("messages.reward.flatMonthReward"));
        buttonGroup.add(monthButton);
        typePanel.add(monthButton);
        hourButton = new JRadioButton(modelEnviroment.getMessageResolver().resolveMessage("messages.reward.hourReward"));
        buttonGroup.add(hourButton);
        typePanel.add(hourButton);
        monthButton.setSelected(!isHour);
        hourButton.setSelected(isHour);
        // Called directly because setSelected does not fire ActionListeners, and the listeners are
        // only added below.
        doRewardEnablings();
        ActionListener radioActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doRewardEnablings();
            }
        };
        monthButton.addActionListener(radioActionListener);
        hourButton.addActionListener(radioActionListener);

        // Nine names are padded to ten, giving five rows: type with an empty pair, monthly beside
        // hourly, flat day beside flatMonthReward (shown under the surcharge key), daily hours
        // beside motor kilometers, and bike kilometers with a padding pair.
        return createBlock(
                new String[] { "messages.default.type", null, "messages.reward.monthReward",
                        "messages.reward.hourReward", "messages.reward.flatDayReward",
                        "messages.reward.surcharge", "messages.reward.maxDayWorkingHours",
                        "messages.reward.kilometerRewardMotor", "messages.reward.kilometerRewardBike" },
                new Component[] { SwingUtils.westify(typePanel), new JLabel(), monthReward, hourReward, flatDayReward,
                        flatMonthReward, maxWorkingHoursPane, kilometerRewardMotor, kilometerRewardBike },
                labelWidthUnifier, componentWidhtUnifier);
    }

    /**
     * Only the spinner for the chosen mode can be edited; the other keeps its value, but its
     * getter returns 0.0.
     */
    private void doRewardEnablings() {
        boolean isHour = hourButton.isSelected();
        hourReward.setEnabled(isHour);
        monthReward.setEnabled(!isHour);
    }

    private JPanel createDatePanel(WidthUnifier labelWidthUnifier, WidthUnifier componentWidhtUnifier) {
        datePicker = new CalendarDatePicker(now, now, null);
        // Each new date can fall into another wage period or move the deliverer between youth and
        // adult, so the floor is recomputed.
        datePicker.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

            @Override
            public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
                refreshMinimumWage();
            }
        });

        return createBlock(new String[] { "messages.default.date" }, new Component[] { datePicker }, labelWidthUnifier,
                componentWidhtUnifier);
    }

    private void refreshMinimumWage() {
        // Skips the work while the hourly spinner does not exist yet, which is the case during
        // buildLayout.
        if (hourReward != null) {
            Date date = datePicker.getValue();
            MinimumWageModel found = null;
            // With no date, no wage is found and the floor drops to 0.
            if (date != null) {
                // wages are sorted by validFrom; keep the last one already valid on the date
                for (MinimumWageModel m : minimumWages) {
                    Date validFrom = m.getValidFrom();
                    // A wage counts from its validFrom day onwards; with wages from day A and a
                    // later day B and a date between them, A is kept and the loop stops at B.
                    if (TimeUtil.isSameDay(date, validFrom) || date.after(validFrom)) {
                        found = m;
                    } else {
                        break;
                    }
                }
            }
            Integer min = null;
            if (found != null) {
                // Whether the deliverer is an adult is judged at the picked date, not at the
                // current time.
                min = DelivererModelUtil.isAdult(birthday, date) ? found.getAdultMinimumWage()
                        : found.getYouthMinimumWage();
            }
            // With no matching wage or no amount, the floor is 0, which is also the spinner's
            // construction minimum.
            int iMin = PrimitiveUtil.nullToZero(min);
            MoneySpinnerModel moneySpinnerModel = (MoneySpinnerModel) hourReward.getModel();
            // The wage integer is used unconverted as the lower bound, in the spinner's own
            // integer units.
            moneySpinnerModel.setLowest(iMin);
        }
    }

    private Double getDoubleMoneyValue(Object value) {
        // Expects the Integer hundredths held by MoneySpinner; for example, 1250 gives 12.5.
        Integer i = (Integer) value;
        return i.doubleValue() / 100.0;
    }

    public Date getDate() {
        return datePicker.getValue();
    }

    public Double getHourReward() {
        // Returns 0.0 in monthly mode even if the hourly spinner still holds an amount;
        // getMonthReward mirrors this for hourly mode.
        return hourButton.isSelected() ? getDoubleMoneyValue(hourReward.getValue()).doubleValue() : 0.0;
    }

    public Double getMonthReward() {
        return monthButton.isSelected() ? getDoubleMoneyValue(monthReward.getValue()).doubleValue() : 0.0;
    }

    public Double getFlatDayReward() {
        return getDoubleMoneyValue(flatDayReward.getValue());
    }

    public Double getFlatMonthReward() {
        return getDoubleMoneyValue(flatMonthReward.getValue());
    }

    public Integer getMaxDayWorkingHours() {
        // Null means no daily limit was set, which differs from a limit of 0.
        return maxDayWorkingHoursSet.isSelected() ? (Integer) maxDayWorkingHours.getValue() : null;
    }

    public Double getKilomenterRewardMotor() {
        return getDoubleMoneyValue(kilometerRewardMotor.getValue());
    }

    public Double getKilomenterRewardBike() {
        return getDoubleMoneyValue(kilometerRewardBike.getValue());
    }

    public Double getMaxSalary() {
        // Null while unticked; a ticked box with 0 returns 0.0.
        return maxSalarySet.isSelected() ? getDoubleMoneyValue(maxSalary.getValue()) : null;
    }

    public Double getNightSurcharge() {
        return ClientFormUtil.roundWithDecimal((Double) nightSurcharge.getValue(), 3);
    }

    public Integer getNightSurchargeStartMinutes() {
        // Minutes of the day, from 0 to 1439.
        return (Integer) nightSurchargeStartMinutes.getValue();
    }

    public Integer getNightSurchargeEndMinutes() {
        return (Integer) nightSurchargeEndMinutes.getValue();
    }

    public Integer getNightSurchargeMinMinutes() {
        return (Integer) nightSurchargeMinMinutes.getValue();
    }

    public Integer getWeekWorkingHours() {
        return weekWorkingHoursSet.isSelected() ? (Integer) weekWorkingHours.getValue() : null;
    }

    public Double getRewardProtection() {
        // Shares its checkbox with getRewardProtectionCoefficient, so the two are either both null
        // or both set.
        return rewardProtectionActive.isSelected() ? getDoubleMoneyValue(rewardProtection.getValue()) : null;
    }

    public Double getRewardProtectionCoefficient() {
        return rewardProtectionActive.isSelected() ? (Double) rewardProtectionCoefficient.getValue() : null;
    }
}
