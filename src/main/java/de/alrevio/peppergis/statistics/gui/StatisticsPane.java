/*
 * Builds the statistics screen: a step-size box, a from/till period picker, and clear and apply
 * buttons above a tabbed set of chart panes, each pane constructed with this panel. From the
 * period and the step size it derives up to 13 aligned sample dates, which it exposes through
 * getSamples, getIntervals and getSampleLabeling, alongside getMinEndDate. The two date pickers
 * keep each other within one default span of 13 steps, and a shared flag stops their listeners
 * from re-entering each other. Pressing apply recomputes the samples, marks every chart pane as
 * having changed global settings and refreshes only the pane of the selected tab.
 */
package de.alrevio.peppergis.statistics.gui;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.statistics.component.AbstractStatisticChartPane;
import de.alrevio.peppergis.statistics.component.AreaChartPane;
import de.alrevio.peppergis.statistics.component.CustomerChartPane;
import de.alrevio.peppergis.statistics.component.DistributionOrderChartPane;
import de.alrevio.peppergis.statistics.component.LetterChartPane;
import de.alrevio.peppergis.statistics.component.ObjectionChartPane;
import de.alrevio.peppergis.statistics.component.StaffChartPane;
import de.alrevio.peppergis.statistics.component.StopChartPane;
import de.alrevio.peppergis.statistics.component.SubscriptionChartPane;
import de.alrevio.peppergis.type.TimeStep;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class StatisticsPane extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Cap on the number of sample dates, the same count of steps that spanDefaultInterval uses to
	 * limit the period.
	 */
	private static final int MAX_SAMPLES = 13;

	/**
	 * The model environment
	 */
	private ModelEnviroment modelEnvironment;

	/**
	 * The tabbed pane
	 */
	private JTabbedPane subTabs;

	/**
	 * The step size combobox
	 */
	private EnumComboBox<TimeStep> stepSizeBox;

	/**
	 * The from and till date chooser
	 */
	private CalendarDatePicker from, till;

	/**
	 * All samples depending on selected time step
	 */
	private List<Date> samples;

	/**
	 * The staff chart pane
	 */
	private StaffChartPane staffChart;

	/**
	 * The area chart pane
	 */
	private AreaChartPane areaChart;

	/**
	 * The subscription chart pane
	 */
	private SubscriptionChartPane subscriptionChart;

	/**
	 * The letter chart pane
	 */
	private LetterChartPane letterChart;

	/**
	 * The distribution order chart pane
	 */
	private DistributionOrderChartPane distributionOrderChart;

	/**
	 * The customer chart pane
	 */
	private CustomerChartPane customerChart;

	/**
	 * The stop chart pane
	 */
	private StopChartPane stopChart;

	/**
	 * The objection chart pane
	 */
	private ObjectionChartPane objectionChart;

	/**
	 * Map tab index and tab
	 */
	private Map<Integer, AbstractStatisticChartPane> tabMap;

	/**
	 * Are we starting up? 
	 */
	private boolean startingUp = true;

	/**
	 * Its enabled state follows the selected pane's canApply: it is set once when built and again
	 * on every tab change.
	 */
	private JButton apply;

	/**
	 * Passes a null layout to JPanel, and buildLayout then installs a GroupLayout. startingUp is
	 * true during the whole build, so the calcSamples call inside it leaves the new chart panes
	 * unmarked.
	 */
	public StatisticsPane(ModelEnviroment modelEnvironment) {
		super(null);
		this.modelEnvironment = modelEnvironment;
		buildLayout();
		// Only from here on does calcSamples mark the chart panes as changed.
		this.startingUp = false;
	}

	private void buildLayout() {
		MessageResolver res = ModelEnviroment.getMessageResolver();
		this.tabMap = new HashMap<>();
		subTabs = new JTabbedPane(JTabbedPane.BOTTOM);

		// Reacts only to the newly selected item. For YEAR it passes from.setLower a date three
		// years before the first element of today's month tuple; for any other step it passes
		// null.
		stepSizeBox = new EnumComboBox<TimeStep>(TimeStep.class, false);
		stepSizeBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (stepSizeBox.getSelectedValue() == TimeStep.YEAR) {
						Date lower = TimeUtil.add(TimeUtil.getMonthTupel(new Date()).getElement1(), Calendar.YEAR, -3);
						from.setLower(lower);
					} else {
						from.setLower(null);
					}
				}
			}
		});
		// The default period ends today and starts one default span earlier. It is computed with
		// whatever step the box shows at this point.
		Date now = TimeUtil.normalize(new Date());
		from = new CalendarDatePicker(spanDefaultInterval(now, -1), null, null);
		till = new CalendarDatePicker(now);
		// Both picker listeners share this flag. While one listener moves the other picker, the
		// flag is set, so the other listener ignores the resulting event instead of moving the
		// first picker back. The finally block resets it even if a setter throws. Events flagged
		// isNotToApply are ignored as well.
		Holder<Boolean> dateInChange = new Holder<>(false);
		from.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				if (!dateInChange.getElement() && !e.isNotToApply()) {
					try {
						dateInChange.setElement(true);
						// If from has moved past till, till is pulled up to the same date;
						// otherwise till is cut back to one default span after from. Example with
						// DAY: from Mar 1 and till Apr 1 give max = Mar 13, which is before Apr 1,
						// so till becomes Mar 13.
						if (getTill().before(getFrom())) {
							setTill(getFrom());
						} else {
							Date max;
							if ((max = spanDefaultInterval(getFrom(), 1)).before(getTill())) {
								setTill(max);
							}
						}
					} finally {
						dateInChange.setElement(false);
					}
				}
			}
		});
		till.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				if (!dateInChange.getElement() && !e.isNotToApply()) {
					try {
						dateInChange.setElement(true);
						// Mirrors the from listener: from is pushed back to till when it lies
						// after it, or raised to one default span before till when the period is
						// longer. Example with MONTH: till Jun 15 gives min = May 15 of the
						// previous year plus one day, which is May 16, so an earlier from becomes
						// May 16.
						if (getFrom().after(getTill())) {
							setFrom(getTill());
						} else {
							Date min;
							if ((min = spanDefaultInterval(getTill(), -1)).after(getFrom())) {
								setFrom(min);
							}
						}
					} finally {
						dateInChange.setElement(false);
					}
				}
			}
		});

		// the order of the tabs is as follows... just to make sure, it is not changed
		addAndPutInMap(getStopsTitle(), stopChart = new StopChartPane(this));
		addAndPutInMap(getCustomersTitle(), customerChart = new CustomerChartPane(this));
		addAndPutInMap(getDistributionOrderTitle(), distributionOrderChart = new DistributionOrderChartPane(this));
		addAndPutInMap(getAreaTitle(), areaChart = new AreaChartPane(this));
		addAndPutInMap(getSubscriptionTitle(), subscriptionChart = new SubscriptionChartPane(this));
		addAndPutInMap(getLetterTitle(), letterChart = new LetterChartPane(this));
		addAndPutInMap(getPersonalTitle(), staffChart = new StaffChartPane(this));
		addAndPutInMap(getObjectionsTitle(), objectionChart = new ObjectionChartPane(this));

		// Computes the first samples once all panes exist. Because startingUp is still true,
		// globalSettingsChanged does nothing here.
		calcSamples();

		subTabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Finds the selected pane through tabMap, so every tab must have been registered
				// under its index by addAndPutInMap.
				setApplyEnabled(tabMap.get(subTabs.getSelectedIndex()).canApply());
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		int pref = GroupLayout.PREFERRED_SIZE;
		JLabel intervalLabel = new JLabel(res.resolveMessage("messages.default.interval"));
		JLabel periodLabel = new JLabel(res.resolveMessage("messages.default.period"));
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		apply = new JButton(res.resolveMessage("messages.default.apply"));
		// The selected chart pane decides through setApplyEnabled, also for the first tab shown.
		apply.setEnabled(tabMap.get(subTabs.getSelectedIndex()).canApply());
		apply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Samples are recomputed from the pickers only here and during the build. Changing
				// the step or the dates therefore leaves getSamples unchanged until apply is
				// pressed. Every pane is marked as changed, but only the selected one is asked to
				// refresh.
				calcSamples();
				tabMap.get(subTabs.getSelectedIndex()).refreshConditionally();
			}
		});

		JButton clear = new JButton(res.resolveMessage("buttons.clear"));
		clear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});

		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
								.addComponent(intervalLabel).addComponent(stepSizeBox))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
								.addComponent(periodLabel)
								.addGroup(layout.createSequentialGroup().addComponent(from, pref, pref, pref)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(till, pref, pref, pref)))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE).addComponent(clear)
						.addComponent(apply).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 8, 8))
				.addComponent(subTabs));
		layout.setVerticalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(
				GroupLayout.Alignment.CENTER)
				.addGroup(layout.createSequentialGroup().addComponent(intervalLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(stepSizeBox, pref, pref,
								pref))
				.addGroup(layout.createSequentialGroup().addComponent(periodLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup()
								.addComponent(from, pref, pref, pref).addComponent(till, pref, pref, pref)))
				.addComponent(clear).addComponent(apply))
				.addComponent(subTabs));
	}

	/**
	 * Stores the pane under the index that indexOfTab reports for its title. indexOfTab returns
	 * the first tab with that title, so titles must be distinct; otherwise an earlier entry is
	 * overwritten and the new tab stays unmapped.
	 */
	private void addAndPutInMap(String title, AbstractStatisticChartPane pane) {
		subTabs.add(title, pane);
		tabMap.put(subTabs.indexOfTab(title), pane);
	}

	private String getObjectionsTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections");
	}

	private String getPersonalTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.personal");
	}

	private String getLetterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters");
	}

	private String getSubscriptionTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions");
	}

	private String getAreaTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas");
	}

	private String getDistributionOrderTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders");
	}

	private String getCustomersTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers");
	}

	private String getStopsTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops");
	}

	/**
	 * Clears all shown data, reset period to default values.
	 */
	private void clear() {
		// Restores DAY first, so spanDefaultInterval sets from to twelve days before today. Till
		// is set before from. The samples are not recomputed here; each pane runs its own clear.
		Date now = TimeUtil.normalize(new Date());
		stepSizeBox.setSelectedValue(TimeStep.DAY);
		till.setSelectedItem(now);
		from.setSelectedItem(spanDefaultInterval(now, -1));
		tabMap.values().forEach(p -> p.clear());
	}

	/**
	 * getSampleLabeling indexes into the list produced here, and getIntervals maps over it, so
	 * both reflect the settings at the last call.
	 */
	private void calcSamples() {
		samples = getSamplesInternal();
		globalSettingsChanged();
	}

	private void globalSettingsChanged() {
		if (!startingUp) {
			staffChart.setGlobalSettingsChanged(true);
			areaChart.setGlobalSettingsChanged(true);
			subscriptionChart.setGlobalSettingsChanged(true);
			letterChart.setGlobalSettingsChanged(true);
			distributionOrderChart.setGlobalSettingsChanged(true);
			customerChart.setGlobalSettingsChanged(true);
			stopChart.setGlobalSettingsChanged(true);
			objectionChart.setGlobalSettingsChanged(true);
		}
	}

	/**
	 * Returns the other end of a default period that starts or ends at date. Example with MONTH,
	 * Mar 15 and sign 1: thirteen months later is Apr 15 of the next year, and one day less gives
	 * Apr 14. DAY adds only 12 days because both ends count. A step without a case yields null.
	 */
	private Date spanDefaultInterval(Date date, int sign) {
		// end of an interval of 13 steps of the selected size, forward or backward depending on sign
		switch (stepSizeBox.getSelectedValue()) {
		case DAY:
			return TimeUtil.add(date, Calendar.DAY_OF_YEAR, sign * 12);
		case MONTH:
			return TimeUtil.add(TimeUtil.add(date, Calendar.MONTH, sign * 13), Calendar.DAY_OF_YEAR, -1 * sign);
		case QUARTER:
			return TimeUtil.add(TimeUtil.add(date, Calendar.MONTH, sign * 3 * 13), Calendar.DAY_OF_YEAR, -1 * sign);
		case WEEK:
			return TimeUtil.add(TimeUtil.add(date, Calendar.WEEK_OF_YEAR, sign * 13), Calendar.DAY_OF_YEAR, -1 * sign);
		case YEAR:
			return TimeUtil.add(TimeUtil.add(date, Calendar.YEAR, sign * 13), Calendar.DAY_OF_YEAR, -1 * sign);
		default:
			return null;
		}
	}

	/**
	 * Gives the earliest end the period may have: from plus one step, or till if that is later.
	 * Example with WEEK: from Jan 1 and till Jan 3 give Jan 8, while till Feb 1 gives Feb 1. The
	 * local till shadows the field.
	 */
	public Date getMinEndDate() {
		Date min = from.getSelectedItem(), till = this.till.getSelectedItem();
		switch (stepSizeBox.getSelectedValue()) {
		case DAY:
			min = TimeUtil.add(min, Calendar.DAY_OF_YEAR, 1);
			break;
		case MONTH:
			min = TimeUtil.add(min, Calendar.MONTH, 1);
			break;
		case QUARTER:
			min = TimeUtil.add(min, Calendar.MONTH, 3);
			break;
		case WEEK:
			min = TimeUtil.add(min, Calendar.WEEK_OF_YEAR, 1);
			break;
		case YEAR:
			min = TimeUtil.add(min, Calendar.YEAR, 1);
			break;
		default:
			break;
		}
		return till.before(min) ? min : till;
	}

	/**
	 * Aligns the start to the beginning of its step: the first day of its month, quarter or year,
	 * or the Monday of its week. DAY keeps the date as it is.
	 */
	private List<Date> getSamplesInternal() {
		Date from = TimeUtil.normalize(this.from.getSelectedItem()), till = TimeUtil
				.normalize(this.till.getSelectedItem());
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		int field = Calendar.DAY_OF_YEAR;
		int step = 1;
		switch (stepSizeBox.getSelectedValue()) {
		case DAY:
			field = Calendar.DAY_OF_YEAR;
			break;
		case QUARTER:
			int month = cal.get(Calendar.MONTH);
			// Rounds the zero-based month down to the start of its quarter: August is month 7, and
			// 7 - 7 % 3 = 6, which is July. There is no break, so it falls through to MONTH, which
			// sets day 1 and the month field while step stays 3.
			cal.set(Calendar.MONTH, month - (month % 3));
			step = 3;
		case MONTH:
			cal.set(Calendar.DAY_OF_MONTH, 1);
			field = Calendar.MONTH;
			break;
		case WEEK:
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			field = Calendar.WEEK_OF_YEAR;
			break;
		case YEAR:
			cal.set(Calendar.DAY_OF_YEAR, 1);
			field = Calendar.YEAR;
			break;
		default:
			break;
		}
		// There should be no more than MAX_SAMPLES dates
		ArrayList<Date> list = new ArrayList<>(MAX_SAMPLES);
		Date d = cal.getTime();
		// Always adds at least one sample, and each next date is one step after the last one
		// added. Example with MONTH, from Feb 15 and till May 3: Feb 1, Mar 1, Apr 1 and May 1 are
		// added; the next date, Jun 1, lies after till, so the list holds four samples.
		do {
			list.add(d);
			d = TimeUtil.add(list.get(list.size() - 1), field, step);
		} while (list.size() < MAX_SAMPLES && !d.after(till));
		return list;
	}

	/**
	 * The index must lie within samples. The label uses the step currently shown, which can differ
	 * from the step the samples were built with until apply is pressed. Example for QUARTER: month
	 * 7 gives 7 / 3 + 1, so the label is Q 3.
	 */
	public String getSampleLabeling(int sample) {
		Date date = samples.get(sample);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		switch (stepSizeBox.getSelectedValue()) {
		case DAY:
			return new SimpleDateFormat(FormUtil.DATEFORMAT).format(date);
		case MONTH:
			return DateFormatSymbols.getInstance().getMonths()[calendar.get(Calendar.MONTH)] + " "
					+ calendar.get(Calendar.YEAR);
		case QUARTER:
			return "Q " + ((calendar.get(Calendar.MONTH) / 3) + 1) + " " + calendar.get(Calendar.YEAR);
		case WEEK:
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short") + " "
					+ calendar.get(Calendar.WEEK_OF_YEAR) + " " + calendar.get(Calendar.YEAR);
		case YEAR:
			return String.valueOf(calendar.get(Calendar.YEAR));
		default:
			return null;
		}
	}

	/**
	 * Pairs each sample with that sample moved one step ahead. For example, a sample d under WEEK
	 * gives (d, d plus one week). QUARTER falls through to MONTH with factor 3. The AtomicIntegers
	 * act as mutable holders that the lambda can capture.
	 */
	public List<Tupel<Date, Date>> getIntervals() {
		if (samples == null || samples.isEmpty()) {
			return Collections.emptyList();
		}
		AtomicInteger field = new AtomicInteger(Calendar.DAY_OF_YEAR);
		AtomicInteger factor = new AtomicInteger(1);
		switch (stepSizeBox.getSelectedValue()) {
		case QUARTER:
			factor.set(3);
		case MONTH:
			field.set(Calendar.MONTH);
			break;
		case WEEK:
			field.set(Calendar.WEEK_OF_YEAR);
			break;
		case YEAR:
			field.set(Calendar.YEAR);
			break;
		default:
			break;
		}
		return samples.stream().map(o -> new Tupel<>(o, TimeUtil.add(o, field.get(), factor.get())))
				.collect(Collectors.toList());
	}

	public void setApplyEnabled(boolean enabled) {
		apply.setEnabled(enabled);
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}

	public Date getFrom() {
		return from.getValue();
	}

	public Date getTill() {
		return till.getValue();
	}

	private void setFrom(Date date) {
		from.setSelectedItem(date);
	}

	private void setTill(Date date) {
		till.setSelectedItem(date);
	}

	/**
	 * Returns the list itself. calcSamples replaces it with a new list rather than changing it.
	 */
	public List<Date> getSamples() {
		return samples;
	}
}
