/*
 * Shows a letter's costs as a chart and a table built from eight series. The series are an average
 * followed by one per weekday from Monday to Sunday, and each holds SAMPLESIZE samples. list
 * stores the series in that order. The combo box picks which series the chart draws, while the
 * table shows all eight side by side with one row per sample. clear() replaces every series with
 * zero-valued pairs and re-points the chart. It needs chart, comboBox and costTableModel to exist,
 * which is why the constructor runs buildLayout first.
 */
package de.alrevio.peppergis.lettermanager.component;

import de.alrevio.peppergis.client.gui.chart.AmountCostChartPane;
import de.alrevio.peppergis.client.gui.chart.PairAmountCost;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.lettermanager.gui.LetterManagerGui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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

public class LetterCostPane extends JPanel {

	private static final long serialVersionUID= 1L;
	/**
	 * Samples per series, and at the same time the chart's sample count and the table's row count.
	 */
	private static final int SAMPLESIZE= 12;

	/**
	 * Euro amounts in German format, shared by the chart axis and the table cells.
	 */
	private static final NumberFormat CURRENCYFORMAT= NumberFormat.getCurrencyInstance(Locale.GERMANY);
	
	@SuppressWarnings("unused")
	private LetterManagerGui gui;
	/**
	 * Index 0 is the average and indices 1 to 7 are Monday to Sunday, matching the combo box
	 * entries and the table columns 1 to 8.
	 */
	private ArrayList<ArrayList<Pair>> list;
	private AmountCostChartPane<Pair> chart;
	private JTable costTable;
	private CostTableModel costTableModel;
	private JComboBox<String> comboBox;

	public LetterCostPane(LetterManagerGui gui) {
		super(null);
		this.gui= gui;
		// A single empty series is added so that buildLayout's chart.setList(list.get(0)) has a
		// list before clear() creates all eight.
		list= new ArrayList<ArrayList<Pair>>(8);
		list.add(new ArrayList<Pair>());
		buildLayout();

		clear();
		
		Calendar cal= Calendar.getInstance();
		cal.setTime(new Date());

	}

	private void buildLayout() {
		GroupLayout layout= new GroupLayout(this);
		setLayout(layout);
		
		chart= new AmountCostChartPane<Pair>(){
			private static final long serialVersionUID = -7237005016016187109L;

			@Override
			public int getSampleSize() {
				return LetterCostPane.SAMPLESIZE;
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
				return LetterCostPane.CURRENCYFORMAT;
			}

			@Override
			protected String getSampleLabeling(int sample) {
				// Samples are labelled from 1, so sample 0 is shown as "1".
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
		
		chart.setDisplayAmounts(false);
		chart.setList(list.get(0));
		
		
		comboBox= new JComboBox<String>();
		// The eight entries line up with the eight series, so the selected index is used directly
		// as the index into list.
		for (int i= 0; i < 8; i++)
			comboBox.addItem(getLabeling(i));
		comboBox.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selecting an entry also fires a DESELECTED event for the previous item; that
				// event is ignored so the chart is switched only once.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					chart.setList(list.get(comboBox.getSelectedIndex()));
					chart.repaint(10);
				}
			}
		});

		costTable= new JTable(costTableModel= new CostTableModel());
		costTable.getTableHeader().setReorderingAllowed(false);
		// The viewport height is set to row height times the row count, so all 12 rows are visible
		// without scrolling.
		costTable.setPreferredScrollableViewportSize(new Dimension(costTable.getPreferredScrollableViewportSize().width, costTable.getRowHeight() * costTableModel.getRowCount()));
		costTable.setRowSelectionAllowed(false);
		costTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer(){
			private static final long serialVersionUID = -5848306378262396722L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp= super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Double cells are rendered as currency, for example 12.5 becomes "12,50 €". Null
				// values keep the empty default text.
				if (comp instanceof JLabel && value != null)
					((JLabel)comp).setText(LetterCostPane.CURRENCYFORMAT.format(value));
				return comp;
			}	
		});
		JScrollPane scrollPane= new JScrollPane(costTable);

		final int pref= GroupLayout.PREFERRED_SIZE;
		
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(
			layout.createParallelGroup()
			.addGroup(
				layout.createSequentialGroup()
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
					.addComponent(comboBox, pref, pref, pref)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
			)
			.addComponent(chart)
			.addComponent(scrollPane)	
		);

		layout.setVerticalGroup(
			layout.createSequentialGroup()
				.addGroup(
					layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(comboBox, pref, pref, pref)
				)
				.addComponent(chart, pref, 200, Integer.MAX_VALUE)
				.addComponent(scrollPane, pref, pref, pref));	
		
	}
	
	public void setModel(LetterModel letter){
		clear();
		chart.repaint(10); 
	}
	
	/**
	 * Maps Calendar's Sunday-first constants to 1 for Monday through 7 for Sunday, which are the
	 * weekday series indices in list; for example SUNDAY maps to 7.
	 */
	private int getDayOfWeek(Calendar cal){
		switch (cal.get(Calendar.DAY_OF_WEEK)){
			case Calendar.MONDAY:
				return 1;
			case Calendar.TUESDAY:
				return 2;
			case Calendar.WEDNESDAY:
				return 3;
			case Calendar.THURSDAY:
				return 4;
			case Calendar.FRIDAY:
				return 5;
			case Calendar.SATURDAY:
				return 6;
			case Calendar.SUNDAY:
				return 7;
			default:
				return 0;
		}
	}
	
	public void clear(){
		 
		// Old series are discarded rather than zeroed, and eight new lists of twelve zero pairs
		// replace them.
		list.clear();
		for (int i= 0; i < 8; i++){
			ArrayList<Pair> arrayList= new ArrayList<Pair>(SAMPLESIZE);
			
			for (int j = 0; j < SAMPLESIZE; j++){
				Pair pair= new Pair();
				pair.amount= 0;
				pair.cost= 0.0;
				arrayList.add(pair);
			}
			
			list.add(arrayList);
		}
		
		// A structure change makes the table re-read its columns and all cell values from the new
		// lists.
		costTableModel.fireTableStructureChanged();
				
		// The chart follows the series currently chosen in the combo box. Adding the first item
		// selected index 0, so this index is valid from construction on.
		chart.setList(list.get(comboBox.getSelectedIndex()));
		
		chart.repaint(10); 
	}
	
	private String getLabeling(int column){
		if (column == 0){
			return "Durchschnitt";
		}else{
			// DateFormatSymbols.getWeekdays() is indexed by Calendar constants, with 1 as Sunday
			// and 7 as Saturday. Indices 2 to 7 and then 1 reorder them to start with Monday, and
			// the names follow the default locale.
			String[] weekdays= new String[]{
					DateFormatSymbols.getInstance().getWeekdays()[2],
					DateFormatSymbols.getInstance().getWeekdays()[3],
					DateFormatSymbols.getInstance().getWeekdays()[4],
					DateFormatSymbols.getInstance().getWeekdays()[5],
					DateFormatSymbols.getInstance().getWeekdays()[6],
					DateFormatSymbols.getInstance().getWeekdays()[7],
					DateFormatSymbols.getInstance().getWeekdays()[1],
			};

			return weekdays[column - 1];
		}
	}
	
	private class Pair implements PairAmountCost{
		private Integer amount;
		private Double cost;
		@Override
		public Integer getAmount() {
			return amount;
		}
		@Override
		public Double getCost() {
			return cost;
		}
	}
	
	private class CostTableModel extends AbstractTableModel{
		
		private static final long serialVersionUID = -3135453289586729290L;

		@Override
		public int getRowCount(){
			return SAMPLESIZE;
		}

		@Override
		public int getColumnCount(){
			// One sample-number column plus the eight series.
			return 9;
		}
		
		@Override
		public String getColumnName(int column){
			if (column == 0)
				return "#";
			else
				return getLabeling(column - 1);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex){
			if (columnIndex == 0){
				return rowIndex + 1;
			}else{
				ArrayList<Pair> columnList= list.get(columnIndex - 1);
				
				Double costVal= columnList.get(rowIndex).cost;
				// Costs below 0.0001 are returned as null and show as blank. For example, a
				// freshly cleared table with all 0.0 appears empty, while 12.5 is shown.
				return (costVal != null && costVal < 0.0001) ? null : costVal;		
			}
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex){
			return (columnIndex == 0) ? String.class : Double.class;
		}
	}
}
