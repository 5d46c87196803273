/*
 * Shows, for one area object, a rolling window of the last twelve months: a chart plus two one-row
 * tables giving the delivered amount and the delivery cost of the product picked in the combo box.
 * dataList holds the window from oldest to newest, ending at the month in cal. The chart and both
 * table models read that same list. The arrow buttons move cal, and fetchData either rebuilds the
 * whole window or slides it by one month, pulling each month's values through dataCache. Until
 * setModel attaches a schedule bucket, and again after clear, every month's amount and cost is 0.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.areaadministration.gui.AreaAdministrationGui;
import de.alrevio.peppergis.areaadministration.util.AreaObjectScheduleWrapperBucket;
import de.alrevio.peppergis.client.gui.area.AbstractAreaSearchPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.ralsarix.util.datatypes.Tupel;

public class StatisticsPane extends JPanel {

	private static final long serialVersionUID = 6353341082867381136L;
	/**
	 * Number of months in the window and also the column count of both tables.
	 */
	private static final int SAMPLESIZE = 12;
	private static final Color COLOR_AMOUNT = Color.RED;
	private static final Color COLOR_COST = Color.BLUE;

	/**
	 * Index 0 is the oldest month and index SAMPLESIZE - 1 is the month of cal; the chart is
	 * handed this same list instance, so it must be changed in place, never replaced.
	 */
	private final LinkedList<MonthTupel> dataList = new LinkedList<MonthTupel>();
	/**
	 * Memoizes one MonthTupel per month key, so sliding the window back and forth does not query
	 * again; it must be cleared whenever the product or the area object changes.
	 */
	private final Map<Date, MonthTupel> dataCache = new HashMap<Date, MonthTupel>();

	private AreaObjectModel areaObject;
	private ModelEnviroment modelEnvironment;

	/**
	 * Always the first day of the newest month shown; every month offset in this class is taken
	 * from it.
	 */
	private Calendar cal;
	private ChartPane chartPane;
	private JTable amountTable;
	private JTable costTable;
	private AmountTableModel amountTableModel;
	private CostTableModel costTableModel;

	private AreaObjectScheduleWrapperBucket scheduleBucket;
	private EnumComboBox<Product> deliveryRoundComboBox;
	private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

	public StatisticsPane(final AbstractAreaSearchPane gui) {
		super(null);
		modelEnvironment = gui.getModelEnvironment();
		alreadyFoundDocs = gui.getAlreadyFoundDocs();
		cal = Calendar.getInstance();
		cal.setTime(TimeUtil.getStartOfDay(new Date()));
		// Pinning the day to 1 keeps each add(MONTH) on a first of month, so stepping through
		// months of different length cannot shift the day.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		buildLayout(gui);
	}

	private void buildLayout(final AbstractAreaSearchPane gui) {
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// chart
		chartPane = new ChartPane(this);
		chartPane.setList(dataList);
		// scheduleBucket is still null here, so fetchAmount and fetchCost return 0 before they
		// read deliveryRoundComboBox, which is created only further down; the window is filled
		// with zero tuples.
		fetchData(Calendar.YEAR, 0); // fetch default data

		// data tables
		amountTable = new JTable(amountTableModel = new AmountTableModel());
		amountTable.getTableHeader().setReorderingAllowed(false);
		// The viewport height is row height times the single row, so the scroll pane shows exactly
		// one row and no empty space.
		amountTable.setPreferredScrollableViewportSize(new Dimension(amountTable.getPreferredScrollableViewportSize().width, amountTable.getRowHeight() * amountTableModel.getRowCount()));
		amountTable.setRowSelectionAllowed(false);
		costTable = new JTable(costTableModel = new CostTableModel());
		costTable.getTableHeader().setReorderingAllowed(false);
		costTable.setPreferredScrollableViewportSize(new Dimension(costTable.getPreferredScrollableViewportSize().width, costTable.getRowHeight() * costTableModel.getRowCount()));
		costTable.setRowSelectionAllowed(false);
		
		// Cost cells show the shared currency format; null cells, such as those of an empty
		// window, keep the default rendering.
		costTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer() {
			
			private static final long serialVersionUID = -3396022890327400840L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				if (comp instanceof JLabel && value != null) {
					((JLabel)comp).setText(AreaAdministrationGui.getCurrencyformat().format(value));
				}
				
				return comp;
			}
		});

		// data info panes
		JPanel amountTitlePanel = new JPanel(null);
		JPanel costTitlePanel = new JPanel(null);

		// data info components
		JLabel amountLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.amounts"));
		amountLabel.setFont(amountLabel.getFont().deriveFont(amountLabel.getFont().getStyle() | Font.BOLD));
		amountLabel.setIcon(createImageIcon(COLOR_AMOUNT, 32, 16));
		final JCheckBox amountCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.show1"));
		amountCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chartPane.setDisplayAmounts(amountCheckBox.isSelected());
				chartPane.repaint(10L);
			}
		});
		// setSelected fires no action event, so this call only sets the box's starting state and
		// does not call setDisplayAmounts.
		amountCheckBox.setSelected(true);
		JLabel costLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cost"));
		costLabel.setFont(costLabel.getFont().deriveFont(costLabel.getFont().getStyle() | Font.BOLD));
		costLabel.setIcon(createImageIcon(COLOR_COST, 32, 16));
		final JCheckBox costCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.show1"));
		costCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chartPane.setDisplayCosts(costCheckBox.isSelected());
				chartPane.repaint(10L);
			}
		});
		costCheckBox.setSelected(true);

		// data tables
		JScrollPane amountScrollPane = new JScrollPane(amountTable);
		JScrollPane costScrollPane = new JScrollPane(costTable);

		// combo box
		deliveryRoundComboBox = new EnumComboBox<>(Product.class, false);
		deliveryRoundComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// A product switch fires both DESELECTED and SELECTED events; reacting only to
				// SELECTED reloads the data once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// product type is changed, refresh data lists
					dataList.clear();
					// Cached tuples hold values for the previous product, so the cache has to go
					// before the window is rebuilt.
					dataCache.clear();
					fetchData(Calendar.YEAR, 0);
					// The month columns stay the same here, so a data change event is enough;
					// updateCalendar needs a structure change because the headers move.
					amountTableModel.fireTableDataChanged();
					costTableModel.fireTableDataChanged();
					chartPane.repaint(10L);
				}
			}
		});

		// buttons
		JButton decrementYear = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/left-double.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		decrementYear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateCalendar(Calendar.YEAR, -1);
			}
		});
		JButton decrementMonth = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/left-arrow.png")).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		decrementMonth.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateCalendar(Calendar.MONTH, -1);
			}
		});
		JButton incrementYear = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/right-double.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		incrementYear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateCalendar(Calendar.YEAR, 1);
			}
		});
		JButton incrementMonth = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/right-arrow.png")).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		incrementMonth.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateCalendar(Calendar.MONTH, 1);
			}
		});

		final int pref = GroupLayout.PREFERRED_SIZE;

		// register overall components
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		// The two stretchable gaps on either side centre the navigation row above the chart and
		// tables.
		layout.setHorizontalGroup(layout.createParallelGroup()
		.addGroup(layout.createSequentialGroup()
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE) // left padding
			.addComponent(decrementYear)
			.addComponent(decrementMonth)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(deliveryRoundComboBox, pref, pref, pref)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(incrementMonth)
			.addComponent(incrementYear)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE) // right padding
		)
		.addComponent(chartPane)
		.addComponent(amountTitlePanel)
		.addComponent(amountScrollPane)
		.addComponent(costTitlePanel)
		.addComponent(costScrollPane)
		);
		// The chart starts at 200 pixels high and takes all extra height; the title panels and
		// tables keep their preferred height.
		layout.setVerticalGroup(layout.createSequentialGroup()
		.addGroup(layout.createParallelGroup(Alignment.CENTER)
			.addComponent(decrementYear)
			.addComponent(decrementMonth)
			.addComponent(deliveryRoundComboBox, pref, pref, pref)
			.addComponent(incrementMonth)
			.addComponent(incrementYear)
		)
		.addComponent(chartPane, pref, 200, Integer.MAX_VALUE)
		.addComponent(amountTitlePanel)
		.addComponent(amountScrollPane, pref, pref, pref)
		.addComponent(costTitlePanel)
		.addComponent(costScrollPane, pref, pref, pref)
		);
		// Both title panels get the same width, so their check boxes line up.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { amountTitlePanel, costTitlePanel });

		// register data info components
		layout = new GroupLayout(amountTitlePanel);
		amountTitlePanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createSequentialGroup()
		.addComponent(amountLabel)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, Integer.MAX_VALUE)
		.addComponent(amountCheckBox));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.CENTER)
		.addComponent(amountLabel)
		.addComponent(amountCheckBox));
		layout = new GroupLayout(costTitlePanel);
		costTitlePanel.setLayout(layout);
		layout.setHorizontalGroup(layout.createSequentialGroup()
		.addComponent(costLabel)
		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, Integer.MAX_VALUE)
		.addComponent(costCheckBox));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.CENTER)
		.addComponent(costLabel)
		.addComponent(costCheckBox));
	}

	public void setModel(final AreaObjectModel model) {
		// Clearing first drops the old bucket, list and cache, so no month computed for the
		// previous area object survives.
		clear();

		areaObject = model;
		scheduleBucket = new AreaObjectScheduleWrapperBucket(modelEnvironment,areaObject, alreadyFoundDocs);
		// Calendar.YEAR forces a full rebuild of all twelve months for the new area object.
		fetchData(Calendar.YEAR, 0);
		amountTableModel.fireTableDataChanged();
		costTableModel.fireTableDataChanged();
		chartPane.repaint(10L);
	}

	public void clear() {
		scheduleBucket = null;
		dataList.clear();
		dataCache.clear();
		chartPane.repaint(10L);
	}

	/** Notifies chart and tables about new data */
	private void updateCalendar(final int field, final int delta) {
		// cal has to move before fetchData, which reads it to decide which months to add.
		cal.add(field, delta);
		fetchData(field, delta);
		amountTableModel.fireTableStructureChanged();
		costTableModel.fireTableStructureChanged();
		chartPane.repaint(10L);
	}

	/** Fetches statistic data according to the specified field and the direction of data change */
	private void fetchData(final int field, final int delta) {
		// Works on a copy so the offsets taken below never change cal itself.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(cal.getTime());

		// A list shorter than the window (after clear or on first use) or a year step rebuilds all
		// months: start eleven months before cal and add twelve tuples going forward, so the last
		// one is cal's month.
		if (dataList.size() < SAMPLESIZE || field == Calendar.YEAR) {
			dataList.clear();
			calendar.add(Calendar.MONTH, - (SAMPLESIZE - 1));
			for (int i = 0; i < SAMPLESIZE; ++i) {
				dataList.add(getMonthTupel(calendar.getTime()));
				calendar.add(Calendar.MONTH, 1);
			}
		}
		else if (field == Calendar.MONTH) {
			// One month back: the newest month drops off and the month eleven months before the
			// new cal is put in front.
			if (delta == -1) {
				dataList.removeLast();
				calendar.add(Calendar.MONTH, - (SAMPLESIZE - 1));
				dataList.addFirst(getMonthTupel(calendar.getTime()));
			}
			else {
				// Every other delta is handled as one month forward: the oldest month drops off
				// and the new cal's month is appended; the buttons only pass -1 and 1.
				dataList.removeFirst();
				dataList.add(getMonthTupel(calendar.getTime()));
			}
		}
		else
			throw new RuntimeException("Field not supported");
	}

	/** Fetches a MonthTupel for the specified month */
	private MonthTupel getMonthTupel(final Date date) {
		// The second element of TimeUtil's month pair is both the cache key and the date passed to
		// fetchAmount and fetchCost.
		Date month = TimeUtil.getMonthTupel(date).getElement2();

		// On a miss both values are computed and stored together; a hit returns the stored tuple
		// even if the bucket's data has changed since.
		if (dataCache.get(month) == null) {
			MonthTupel tupel = new MonthTupel();

			tupel.amount = fetchAmount(month);
			tupel.cost = fetchCost(month);
			dataCache.put(month, tupel);
		}

		return dataCache.get(month);
	}

	/** Fetches amount of products of the specified month */
	private Integer fetchAmount(final Date month) {
		
		// Without a bucket no area object is set, so the month counts as 0.
		if (scheduleBucket == null) return 0;
		
		final Product selectedValue = deliveryRoundComboBox.getSelectedValue();
		
		Integer value = 0;
		
		// Counts the schedules with a positive amount; it is the divisor of the average below.
		byte noValuesGreaterZero = 0;
		
		// The pair of dates from TimeUtil bounds the schedule query passed to findObjects.
		Tupel<Date, Date> tupel = TimeUtil.getMonthTupel(month, false);
		Map<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> data = scheduleBucket.findObjects(tupel.getElement1(), tupel.getElement2(), false);
		
		for (Entry<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> entry : data.entrySet()) {
			
			// findObjects may return other area objects as well; only entries with this area
			// object's id are summed.
			if (!entry.getKey().getId().equals(areaObject.getId())) continue;
			
			for (Collection<AreaScheduleWrapper> areaScheduleWrappers : entry.getValue().values()) {

				for (AreaScheduleWrapper areaScheduleWrapper : areaScheduleWrappers) {

					final HistoryAreaTourModelWageResult wageResult = areaScheduleWrapper.getHistory().getWageResult();

					// Schedules without a wage result add neither to the sum nor to the count.
					if (wageResult == null) continue;
							
					Integer obtainValue;
					
					switch (selectedValue) {
					case LETTER:
						obtainValue = assignIntegerNullSafe(wageResult.getModel().getLetterAmount());
						value += obtainValue;
						if (obtainValue > 0) noValuesGreaterZero++;
						break;
					case LEAFLET:
						// Leaflets count both directly delivered and manually delivered ones.
						Integer direct = wageResult.getModel().getDirectDeliveryLeafletAmount();
						Integer manual = wageResult.getModel().getManualLeafletAmount();
						obtainValue = assignIntegerNullSafe(direct) + assignIntegerNullSafe(manual);
						value += obtainValue;
						if (obtainValue > 0) noValuesGreaterZero++;
						break;
					case SUBSCRIPTION:
						obtainValue = assignIntegerNullSafe(wageResult.getModel().getSubscriptionAmount());
						value += obtainValue;
						if (obtainValue > 0) noValuesGreaterZero++;
						break;
					case WEEKLY_PAPER:
						obtainValue = assignIntegerNullSafe(wageResult.getModel().getWeeklyPaperAmount());
						value += obtainValue;
						if (obtainValue > 0) noValuesGreaterZero++;
						break;
					}
				
				}
			}
		}

		// get the average value
		if (noValuesGreaterZero > 1) value = value / noValuesGreaterZero;

		return value;
	}

	private Integer assignIntegerNullSafe(final Integer integer) { return integer == null ? 0 : integer.intValue(); }

	/** Fetches total cost of the specified month */
	private Double fetchCost(final Date month) {
		if (scheduleBucket == null) return 0.0;

		Double cost = 0.0;

		Tupel<Date, Date> tupel = TimeUtil.getMonthTupel(month,false);
		// The setups are fetched again for every month computed; they are needed only for the
		// status check below.
		List<DelivererDocumentTypeSetupModel> dtss = modelEnvironment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
		
		Map<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> data = scheduleBucket.findObjects(tupel.getElement1(), tupel.getElement2(), false);
		
		for (Entry<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> entry : data.entrySet()) {
			
			if (!entry.getKey().getId().equals(areaObject.getId())) continue;
			
			for (Collection<AreaScheduleWrapper> areaScheduleWrappers : entry.getValue().values()) {

				for (AreaScheduleWrapper areaScheduleWrapper : areaScheduleWrappers) {
					
					HistoryAreaTourModelWageResult wageResult = areaScheduleWrapper.getHistory().getWageResult();

					if (wageResult == null) continue;
					
					// Only schedules whose status includes ALL_DONE add to the cost.
					if (!areaScheduleWrapper.getStatus(dtss).contains(AreaScheduleStatus.ALL_DONE)) continue;
					
					Integer leafletAmount = assignIntegerNullSafe(wageResult.getModel().getManualLeafletAmount()) + assignIntegerNullSafe(wageResult.getModel().getDirectDeliveryLeafletAmount());
					Integer letterAmount = assignIntegerNullSafe(wageResult.getModel().getLetterAmount());
					Integer subscriptionAmount = assignIntegerNullSafe(wageResult.getModel().getSubscriptionAmount());
					Integer weeklyPaperAmount = assignIntegerNullSafe(wageResult.getModel().getWeeklyPaperAmount());

					// check if there are deliveries
					Integer sum = leafletAmount;
					sum += letterAmount;
					sum += subscriptionAmount;
					sum += weeklyPaperAmount;

					if (sum == 0) continue;

					// The total reward of the schedule, which getCost splits between products.
					double calculatedCost = areaScheduleWrapper.getHistory().calcRewardSum();

					// The reward valid on the wage result's date decides the hourly rate.
					CommonDelivererRewardModel reward = DelivererModelUtil.getCurrentReward(areaScheduleWrapper.getDeliverer(), wageResult.getModel().getDate());
					Double hourReward = 0d;

					// Monthly paid deliverers get an hourly rate derived from their weekly hours.
					// Otherwise the hourly reward is used as is. Without a reward (or weekly hours)
					// the rate stays 0, and getCost returns 0.
					if (reward != null) {
						Double monthReward = reward.getMonthReward();
						
						if (monthReward != null && monthReward > 0d) {
							// A month reward of 1200 with 20 weekly hours gives 1200 / (20 × the
							// calculator's month-to-hour factor) per hour; zero weekly hours leave
							// the rate at 0.
							hourReward = reward.getWeekWorkingHours() > 0 ? monthReward / (reward.getWeekWorkingHours() * modelEnvironment.getCostCalculator().getMonthToHourFactor()) : 0d;
						}
						else {
							hourReward = reward.getHourReward();
						}
					}

					// The selected product picks which amount and which reception and throw times
					// go into getCost; costs are summed over schedules, unlike amounts, which are
					// averaged.
					switch (deliveryRoundComboBox.getSelectedValue()) {
					case LETTER:
						cost += getCost(wageResult, letterAmount, sum, wageResult.getReceptionLetterTime(), wageResult.getThrowLetterTime(), calculatedCost, hourReward);
						break;
					case LEAFLET:
						cost += getCost(wageResult, leafletAmount, sum, wageResult.getReceptionManualLeafletTime() + wageResult.getReceptionLeafletTime(), wageResult.getThrowLeafletTime(), calculatedCost, hourReward);
						break;
					case SUBSCRIPTION:
						cost += getCost(wageResult, subscriptionAmount, sum, wageResult.getReceptionSubscriptionTime(), wageResult.getThrowSubscriptionTime(), calculatedCost, hourReward);
						break;
					case WEEKLY_PAPER:
						cost += getCost(wageResult, weeklyPaperAmount, sum, wageResult.getReceptionWeeklyPaperTime(), wageResult.getThrowWeeklyPaperTime(), calculatedCost, hourReward);
						break;
					}
				}
			}
		}

		return cost;
	}

	/**
	 * Splits one schedule's reward between products: the product keeps its own reception and throw
	 * time in full and gets its item share of the rest of the duration, each valued at the hourly
	 * rate.
	 */
	private Double getCost(final HistoryAreaTourModelWageResult wageResult, final Integer amount, final Integer sum, final double receptionTime, final double throwTime, final double wageResultCost, final Double hourReward) {
		Integer durationInteger = wageResult.getModel() == null ? null : wageResult.getModel().getDuration();

		// A zero amount, no duration or no usable rate makes the product's cost 0.
		if (amount == 0 || sum == 0 || durationInteger == null || hourReward == null || hourReward == 0d) return 0d;

		Double duration = durationInteger.doubleValue();
		Double ratio = amount.doubleValue() / sum.doubleValue();

		// When the product makes up nearly all items, it takes the whole reward.
		if (1d - ratio < 0.0001d) return wageResultCost;

		double time = receptionTime + throwTime;
		// Times are in seconds and divided by 3600 into hours. Example: reward 50, duration 7200,
		// rate 12, time 1800, ratio 0.25 gives 50 - 24 + (1800 + 5400 × 0.25) / 3600 × 12 = 26 +
		// 10.5 = 36.5.
		return wageResultCost - duration / 3600 * hourReward + (time + (duration - time) * ratio) / 3600 * hourReward;
	}

	/**
	 * Column 0 is eleven months before cal and the last column is cal's own month; the result is
	 * the full month name of the default locale followed by the year.
	 */
	String getMonthString(final int column) {
		int delta = column - (SAMPLESIZE - 1);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(cal.getTime());
		calendar.add(Calendar.MONTH, delta);

		return DateFormatSymbols.getInstance().getMonths()[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
	}

	public static int getSamplesize() { return SAMPLESIZE; }
	public static Color getColorAmount() { return COLOR_AMOUNT; }
	public static Color getColorCost() { return COLOR_COST; }
	public ModelEnviroment getModelEnvirmonment() { return modelEnvironment; }

	/**
	 * Builds a solid colour swatch used as the legend icon next to each table title, in the
	 * colours given to amounts and costs.
	 */
	private static ImageIcon createImageIcon(final Color color, final int width, final int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setPaint(color);
		graphics.fillRect(0, 0, width, height);

		return new ImageIcon(image);
	}

	/**
	 * Both tables have one row and one column per month in the window, headed by getMonthString; a
	 * structure change event makes the headers be read again after navigation.
	 */
	private abstract class AbstractStatisticsTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -6247820879676709211L;

		@Override
		public int getRowCount() {
			return 1;
		}

		@Override
		public int getColumnCount() {
			return SAMPLESIZE;
		}

		@Override
		public String getColumnName(final int column) {
			return getMonthString(column);
		}
	}

	private class AmountTableModel extends AbstractStatisticsTableModel {

		private static final long serialVersionUID = -3545590988486223840L;

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			// An empty or short list, as after clear, yields null cells instead of an index error.
			return columnIndex < dataList.size() ? dataList.get(columnIndex).amount : null;
		}

		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			return Integer.class;
		}
	}

	private class CostTableModel extends AbstractStatisticsTableModel {

		private static final long serialVersionUID = 3948506665147492052L;

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return columnIndex < dataList.size() ? dataList.get(columnIndex).cost : null;
		}

		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			return Double.class;
		}
	}

	/**
	 * Values of one month: amount is the per-schedule average and cost the sum over finished
	 * schedules.
	 */
	class MonthTupel {
		Integer amount;
		Double cost;
	}
}
