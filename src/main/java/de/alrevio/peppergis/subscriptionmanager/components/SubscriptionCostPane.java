/*
 * Shows a subscription's costs for the last twelve weeks, broken down by weekday, as a chart and
 * as a table. The list field holds eight columns of twelve pairs: column 0 is the weekly average,
 * and columns 1 to 7 are Monday to Sunday, with row 0 for the most recent week. setModel fetches
 * the costs, files each one under its weekday and week, then computes the averages. The combo box
 * selects which column the chart draws, and the table shows all columns at once. clear resets
 * every pair to zero and must run before the pane is used, because setModel writes into existing
 * slots with set rather than add.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.gui.chart.AmountCostChartPane;
import de.alrevio.peppergis.client.gui.chart.PairAmountCost;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.subscriptionmanager.gui.SubscriptionManagerGui;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class SubscriptionCostPane extends JPanel {
	private static final long serialVersionUID = 3985033781381917190L;
	/**
	 * Number of weeks shown; this is the chart's sample count and the table's row count.
	 */
	private static final int SAMPLESIZE = 12;
	private static final NumberFormat CURRENCYFORMAT = NumberFormat.getCurrencyInstance(Locale.GERMANY);
	private SubscriptionManagerGui gui;

	/**
	 * Eight columns of SAMPLESIZE pairs each, indexed by weekday column and then by weeks back
	 * from the fetch date.
	 */
	private ArrayList<ArrayList<SubscriptionCostPane.Pair>> list;
	private AmountCostChartPane<SubscriptionCostPane.Pair> chart;
	private JTable costTable;
	private CostTableModel costTableModel;
	private JComboBox<String> comboBox;


	public SubscriptionCostPane(SubscriptionManagerGui gui) {
		super(null);

		this.gui = gui;

		list = new ArrayList<>(8);
		// buildLayout hands list.get(0) to the chart before clear has filled the list, so this
		// placeholder column has to exist first.
		list.add(new ArrayList<SubscriptionCostPane.Pair>());

		buildLayout();
		// clear uses the table model, chart and combo box, so it can run only after buildLayout
		// has created them.
		clear();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
	}

	private void buildLayout() {
		GroupLayout l = new GroupLayout(this);
		this.setLayout(l);

		chart = new AmountCostChartPane<SubscriptionCostPane.Pair>()
		{
			private static final long serialVersionUID = -7237005016016187109L;

			@Override
			public int getSampleSize() {
				return SAMPLESIZE;
			}

			@Override
			protected Color getColorAmount() {
				return Color.RED;
			}

			@Override
			protected Color getColorCost() {
				return Color.BLUE;
			}

			@Override
			protected NumberFormat getCurrencyformat() {
				return CURRENCYFORMAT;
			}

			@Override
			protected String getSampleLabeling(int sample) {
				// Samples are shown as 1 to 12 rather than 0 to 11, matching the table's row
				// numbers.
				return new Integer(sample + 1).toString();
			}

			@Override
			protected int getTickY() {
				return 5;
			}

			@Override
			protected int getSubTickY() {
				return 1;
			}
		};

		// Amounts are always set to 0 in this pane, so only the cost line is drawn.
		chart.setDisplayAmounts(false);
		chart.setList(list.get(0));

		comboBox = new JComboBox<>();
		// Combo index i matches list column i, so index 0 is the average and 1 to 7 are Monday to
		// Sunday.
		for (int i = 0; i < 8; i++) {
			comboBox.addItem(getLabeling(i));
		}

		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED and a SELECTED event; reacting only to
				// SELECTED redraws the chart once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					chart.setList(list.get(comboBox.getSelectedIndex()));
					chart.repaint(10);
				}
			}
		});

		costTable = new JTable(costTableModel = new CostTableModel());
		costTable.getTableHeader().setReorderingAllowed(false);
		// Sets the viewport height to row height times the twelve rows, so the table shows every
		// row without scrolling.
		costTable.setPreferredScrollableViewportSize(new Dimension(
				costTable.getPreferredScrollableViewportSize().width, costTable.getRowHeight()
						* costTableModel.getRowCount()));
		costTable.setRowSelectionAllowed(false);
		costTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer() {

			private static final long serialVersionUID = -5848306378262396722L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Cells whose value is null are left blank; all other Double cells get the German
				// currency format.
				if (comp instanceof JLabel && value != null) {
					((JLabel) comp).setText(CURRENCYFORMAT.format(value));
				}
				return comp;
			}

		});
		JScrollPane scrollPane = new JScrollPane(costTable);

		final int pref = GroupLayout.PREFERRED_SIZE;

		l.setAutoCreateContainerGaps(true);
		l.setAutoCreateGaps(true);

		l.setHorizontalGroup(l
				.createParallelGroup()
				.addGroup(
						l.createSequentialGroup()
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
								.addComponent(comboBox, pref, pref, pref)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE))
				.addComponent(chart).addComponent(scrollPane));

		l.setVerticalGroup(l
				.createSequentialGroup()
				.addGroup(
						l.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(comboBox, pref, pref, pref))
				.addComponent(chart, pref, 200, Integer.MAX_VALUE)
				.addComponent(scrollPane, pref, pref, pref));
	}

	public void setModel(SubscriptionModel subscription) {
		clear();

		Date dateTo = TimeUtil.getEndOfDay(gui.getFetchDate());
		// The window runs from the end of the fetch date back twelve weeks, with the start
		// normalized.
		Date dateFrom = TimeUtil.normalize(TimeUtil.add(dateTo, Calendar.WEEK_OF_YEAR, -SAMPLESIZE));
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTo);

		Collection<SubscriptionCostModel> costs = gui.getModelEnvironment().getAllCaller().getBaseCaller()
				.fetchSubscriptionCosts(subscription, dateFrom, dateTo);

		for (SubscriptionCostModel cost : costs) {
			Date costDate = TimeUtil.normalize(cost.getCostDate());
			cal.setTime(costDate);
			int dayOfWeek = getDayOfWeek(cal);
			int weekDifference = 0;
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(dateTo);
			cal2.add(Calendar.WEEK_OF_YEAR, -1);
			// Counts whole weeks back from dateTo. For a cost three days before dateTo, it is not
			// before dateTo minus one week, so the count stays 0. For one ten days before, it is
			// before dateTo minus one week but not before minus two weeks, so the count is 1.
			while (cal.getTime().before(cal2.getTime())) {
				weekDifference++;
				cal2.add(Calendar.WEEK_OF_YEAR, -1);
			}

			Pair pair = new Pair();
			pair.amount = 0;
			// Stored costs are divided by 100 before they are shown with the currency format.
			pair.cost = cost.getCost().doubleValue() / 100.0;

			// Costs that map to a week beyond the twelfth are skipped instead of indexing past the
			// column.
			if (weekDifference > SAMPLESIZE - 1) {
				System.out.println("W: " + weekDifference + " D: " + dayOfWeek);
				System.out.println(dateFrom + " - " + dateTo);
				System.out.println(cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH));
				continue;
			}
			// Only one cost per weekday and week is kept; a later cost for the same slot replaces
			// an earlier one.
			list.get(dayOfWeek).set(weekDifference, pair);
		}

		for (int i = 0; i < SAMPLESIZE; i++) {
			Double sum = 0.d;
			int count = 0;

			// Averages only over days with a cost of at least 0.01, so empty days do not lower the
			// result. For example, Monday 10 and Tuesday 20 with the other days at zero give 15. A
			// week with no such day gets 0.
			for (int j = 1; j < 8; j++) {
				Double costValue = list.get(j).get(i).cost;
				if (costValue == null || costValue < 0.01) {
					continue;
				}

				sum += costValue;
				count++;
			}

			Pair pair = new Pair();
			pair.amount = 0;
			pair.cost = (count == 0) ? 0 : (sum / count);
			list.get(0).set(i, pair);
		}

		// Tells the table that all of its data changed, and then points the chart at a new list
		// object for the selected column.
		costTableModel.fireTableStructureChanged();
		chart.setList(list.get(comboBox.getSelectedIndex()));
		chart.repaint(10);
	}

	private int getDayOfWeek(Calendar cal) {
		// Maps Calendar's Sunday-first numbering to Monday 1 through Sunday 7, the same order as
		// the list columns and the labels. For example, Monday (2) gives 1 and Sunday gives 7.
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			return 7;
		default:
			return cal.get(Calendar.DAY_OF_WEEK) - 1;
		}
	}

	public void clear() {
		// Replaces the column lists with new ones, so the chart has to be given the new list for
		// the selected column.
		list.clear();
		for (int i = 0; i < 8; i++) {
			ArrayList<Pair> columnList = new ArrayList<>(SAMPLESIZE);

			for (int j = 0; j < SAMPLESIZE; j++) {
				Pair pair = new Pair();
				pair.amount = 0;
				pair.cost = 0.d;
				columnList.add(pair);
			}

			list.add(columnList);
		}

		costTableModel.fireTableStructureChanged();
		chart.setList(list.get(comboBox.getSelectedIndex()));
		chart.repaint(10);
	}

	private String getLabeling(int column) {
		// Column 0 is the average; columns 1 to 7 take weekday names from the default locale,
		// starting on Monday.
		if (column == 0) {
			return "Durchschnitt";
		}

		String[] weekdays = { DateFormatSymbols.getInstance().getWeekdays()[Calendar.MONDAY],
				DateFormatSymbols.getInstance().getWeekdays()[Calendar.TUESDAY],
				DateFormatSymbols.getInstance().getWeekdays()[Calendar.WEDNESDAY],
				DateFormatSymbols.getInstance().getWeekdays()[Calendar.THURSDAY],
				DateFormatSymbols.getInstance().getWeekdays()[Calendar.FRIDAY],
				DateFormatSymbols.getInstance().getWeekdays()[Calendar.SATURDAY],
				DateFormatSymbols.getInstance().getWeekdays()[Calendar.SUNDAY] };
		return weekdays[column - 1];
	}

	private class Pair implements PairAmountCost {
		private Integer amount;
		private Double cost;

		public Integer getAmount() {
			return amount;
		}

		public Double getCost() {
			return cost;
		}
	}

	/**
	 * Table column 0 is the row number, and table column c shows list column c minus 1. That gives
	 * nine columns: the number, the average and seven weekdays.
	 */
	private class CostTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -3135453289586729290L;

		@Override
		public int getRowCount() {
			return SAMPLESIZE;
		}

		@Override
		public int getColumnCount() {
			return 9;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "#";
			}

			return getLabeling(column - 1);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return rowIndex + 1;
			}

			ArrayList<Pair> columnList = list.get(columnIndex - 1);
			Double costVal = columnList.get(rowIndex).cost;
			// Zero costs are returned as null, so empty slots show as blank cells instead of a
			// zero amount.
			return (costVal != null && costVal < 0.0001) ? null : costVal;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return (columnIndex == 0) ? String.class : Double.class;
		}
	}

}
