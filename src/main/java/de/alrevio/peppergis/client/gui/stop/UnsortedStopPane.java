/*
 * Shows a set of stops in a filterable, sortable Swing table, with optional controls to filter by
 * date, daily time window and postcode range and to choose the sort order. The constructor builds
 * the inner table and, only when hasFilter is true, a top bar of filter panels and a clear button.
 * Every change in those controls calls stopTable.reload(false); the table then asks
 * inColumnFilters, which adds inUnsortedStopFilter to the base column filters, and compareO, which
 * reads the sort box. Column 0 holds a Tupel of a one-based row label and the stop itself, which
 * is how the selection getters get StopModels back. Without the filter bar the control fields stay
 * null, and the filter and sort code checks for null, so every stop passes these filters and stops
 * are sorted by name.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.AbstractFilterTable;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.comparator.ComparatorUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

import org.apache.commons.collections.ComparatorUtils;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class UnsortedStopPane extends JPanel {

	private static final long serialVersionUID = 1664742272421701315L;
	/**
	 * Must match the 14 cells filled in createRowData, the 14 headers in createColumnHeader and
	 * the widths set in setTableStyle.
	 */
	private static final int COLUMN_COUNT = 14;
	
	/**
	 * Choices offered in sortComboBox; compareO uses NAME when the box is absent or has no
	 * selection.
	 */
	private enum Sort {
		NAME,
		ADDRESS;
	}

	protected AbstractFilterTable<StopModel> stopTable;
	private EnumComboBox<Sort> sortComboBox;
	private CalendarDatePicker startDateP;
	private CalendarDatePicker endDateP;
	private TimePicker timeWindowStart;
	private TimePicker timeWindowEnd;
	private JTextField startPostcode;
	private JTextField endPostcode;
	private Component parent;

	public UnsortedStopPane(Component parent, Collection<StopModel> stops, boolean hasFilter) {
		super(new BorderLayout());
		this.parent = parent;
		initialize(stops, hasFilter);
	}

	/**
	 * With hasFilter false, every index from 0 to 13 goes into columnsWithoutFilter; with
	 * hasFilter true, null is passed instead.
	 */
	private void initialize(Collection<StopModel> stops, boolean hasFilter) {
		Collection<Integer> columnsWithoutFilter;
		if(hasFilter) {
			columnsWithoutFilter = null;
		} else {
			columnsWithoutFilter = new HashSet<>();
			for (int i = 0; i < COLUMN_COUNT; i++) {
				columnsWithoutFilter.add(i);
			}
		}
		// Anonymous subclass that reports Integer as the class of column 0 and defers to the table
		// for all other columns.
		stopTable = new UnsortedStopTable(stops, COLUMN_COUNT, columnsWithoutFilter) {
			private static final long serialVersionUID = -8056432951620985317L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return Integer.class;
				default:
					return super.getColumnClass(column);
				}
			}
		};
		JScrollPane stopListScrollPane = new JScrollPane(stopTable);
		add(stopListScrollPane, BorderLayout.CENTER);
		// The create methods below are what assign the picker and text field fields, so outside
		// this branch those fields stay null.
		if(hasFilter) {
			JPanel topPanel = new JPanel(new BorderLayout());
			JPanel orderPanel = createOrderPanel();
			JPanel dateFilterPanel = createDateFilterPanel();
			JPanel timeWindowPanel = createTimeWindowPanel();
			JPanel plzFilterPanel = createPostcodePanel();
			// FlowLayout places the panels left to right in the order they are added: date, time
			// window, postcode, sort.
			JPanel filterPanel = new JPanel(new FlowLayout());
			filterPanel.add(dateFilterPanel);
			filterPanel.add(timeWindowPanel);
			filterPanel.add(plzFilterPanel);
			filterPanel.add(orderPanel);
			topPanel.add(filterPanel, BorderLayout.WEST);
			// The clear button only delegates to stopTable.clearFilters.
			topPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

				private static final long serialVersionUID = -6334142416481796890L;

				@Override
				public void actionPerformed(ActionEvent e) {
					stopTable.clearFilters();
				}
			}), BorderLayout.EAST);
			add(topPanel, BorderLayout.NORTH);
		}
	}

	/**
	 * Builds a one-row label, picker, label, picker strip; colCount counts the added components so
	 * makeCompactGrid gets a grid of 1 row by 4 columns.
	 */
	private JPanel createTimeWindowPanel() {
		JPanel timeWindowPanel = new JPanel(new SpringLayout());
		int colCount = 0;
		FilterChangedListener filterChangedListener = new FilterChangedListener();
		timeWindowPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("messages.default.timewindow", "messages.default.from"))));
		colCount++;
		// The start picker begins at 0 seconds, i.e. midnight.
		timeWindowStart = new TimePicker(true, true, false, 0, true);
		timeWindowStart.addChangeListener(filterChangedListener);
		timeWindowPanel.add(timeWindowStart);
		colCount++;
		timeWindowPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		colCount++;
		// 23*3600 + 59*60 + 59 = 86399 seconds, i.e. 23:59:59, so the default range covers the
		// whole day.
		timeWindowEnd = new TimePicker(true, true, false, 23*3600+59*60+59, true);
		timeWindowEnd.addChangeListener(filterChangedListener);
		timeWindowPanel.add(timeWindowEnd);
		colCount++;
		// Arguments are rows, columns, initial x and y, then x and y padding, all 2 pixels here.
		SpringUtilities.makeCompactGrid(timeWindowPanel, 1, colCount, 2, 2, 2, 2);
		return timeWindowPanel;
	}
	
	/**
	 * Both fields share one listener, so an edit in either bound re-filters the table.
	 */
	private JPanel createPostcodePanel() {
		JPanel plzFilterPanel = new JPanel(new SpringLayout());
		TextFilterChangedListener textFilterChangedListener = new TextFilterChangedListener();
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("address.postcode", "messages.default.from"))));
		startPostcode = new JTextField(3);
		startPostcode.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(startPostcode);
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		endPostcode = new JTextField(3);
		endPostcode.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(endPostcode);
		// The column count is fixed at 4 because exactly four components are added above.
		SpringUtilities.makeCompactGrid(plzFilterPanel, 1, 4, 2, 2, 2, 2);
		return plzFilterPanel;
	}
	
	/**
	 * A new selection fires SortActionListener, whose reload makes compareO run again with the new
	 * item.
	 */
	private JPanel createOrderPanel() {
		JPanel orderPanel = new JPanel(new SpringLayout());
		orderPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sort")));
		sortComboBox = new EnumComboBox<Sort>(Sort.class, false);
		sortComboBox.addActionListener(new SortActionListener());
		orderPanel.add(sortComboBox);
		SpringUtilities.makeCompactGrid(orderPanel, 1, 2, 2, 2, 2, 2);
		return orderPanel;
	}
	
	/**
	 * Same layout as the time window panel, with both date pickers sharing one change listener.
	 */
	private JPanel createDateFilterPanel() {
		JPanel dateFilterPanel = new JPanel(new SpringLayout());
		int colCount = 0;
		dateFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("gui.date.date", "messages.default.from"))));
		colCount++;
		FilterChangedListener filterChangedListener = new FilterChangedListener();
		startDateP = new CalendarDatePicker();
		startDateP.addChangeListener(filterChangedListener);
		dateFilterPanel.add(startDateP);
		colCount++;
		dateFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		colCount++;
		endDateP = new CalendarDatePicker();
		endDateP.addChangeListener(filterChangedListener);
		dateFilterPanel.add(endDateP);
		colCount++;
		SpringUtilities.makeCompactGrid(dateFilterPanel, 1, colCount, 2, 2, 2, 2);
		return dateFilterPanel;
	}
	
	/**
	 * Runs three checks in turn (date, time window, postcode); each later check runs only while b
	 * is still true, so the first failure decides.
	 */
	private boolean inUnsortedStopFilter(StopModel stop) {
		boolean b = true;
		// Stops without an estimated arrival time pass the date check.
		if(startDateP != null && endDateP != null) {
			Date stopDate = stop.getEstimatedTimeOfArrival();
			if(stopDate != null) {
				Date lower = startDateP.getValue();
				Date upper = endDateP.getValue();
				// One day is added to the upper bound and compared with <, so the whole end day is
				// included; e.g. if endDateP returns midnight of the 5th, arrivals up to just
				// before midnight of the 6th pass.
				upper = TimeUtil.add(upper, Calendar.DAY_OF_YEAR, 1);
				long stopTime = stopDate.getTime();
				b = stopTime >= lower.getTime() && stopTime < upper.getTime();
			}
		}
		// Stops without any time window pass this check.
		if(b && timeWindowStart != null && timeWindowEnd != null && !stop.isTimeWindowsEmpty()) {
			int lowerSecondsLimit = timeWindowStart.getSecondsValue();
			int upperSecondsLimit = timeWindowEnd.getSecondsValue();
			// If the chosen start lies after the chosen end, the stop is rejected.
			if(lowerSecondsLimit <= upperSecondsLimit) {
				boolean found = false;
				for(TimeWindowModel timeWindowModel : stop.iterableTimeWindows()) {
					if(timeWindowModel == null) {
						continue;
					}
					Date lowerT = timeWindowModel.getStartTime();
					Date upperT = timeWindowModel.getEndTime();
					// A missing start counts as 0 and a missing end as 86400, the end of the day.
					int lowerSeconds = lowerT == null ? 0 : TimeUtil.getSecondsFromLastMidnight(lowerT);
					int upperSeconds = upperT == null ? 86400 : TimeUtil.getSecondsFromLastMidnight(upperT);
					// Windows whose start lies after their end in seconds are skipped; e.g. 22:00
					// to 02:00 gives 79200 > 7200.
					if(lowerSeconds > upperSeconds) {
						continue;
					}
					// A single window whose interval touches the chosen interval, as
					// ComparatorUtil defines it, is enough to keep the stop.
					ComparatorUtil.IntervalRelation intervalRelation = ComparatorUtil.compareInterval(lowerSecondsLimit, upperSecondsLimit, lowerSeconds, upperSeconds);
					if(intervalRelation.touches()) {
						found = true;
						break;
					}
				}
				b = found;
			} else {
				b = false;
			}
		}
		if(b && startPostcode != null && endPostcode != null) {
			// Empty text is turned into null, so a blank field places no bound.
			String startPostcode = StringUtil.emptyToNull(this.startPostcode.getText());
			String endPostcode = StringUtil.emptyToNull(this.endPostcode.getText());
			if(startPostcode != null || endPostcode != null) {
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, null, false, false);
				String postcode = locationWrapper == null ? null : locationWrapper.getPostcode();
				// Stops without a location or postcode pass the postcode check.
				if(postcode != null) {
					// Each bound is compared as a string with the postcode prefix of the bound's
					// length. With start "12", postcode "11999" has prefix "11", "12" is greater,
					// so it is rejected. With end "34", "34999" has prefix "34", which is equal,
					// so it passes, while "35000" is rejected.
					if(
							(startPostcode != null && startPostcode.compareTo(postcode.substring(0, Math.min(postcode.length(), startPostcode.length()))) > 0) || 
							(endPostcode != null && endPostcode.compareTo(postcode.substring(0, Math.min(postcode.length(), endPostcode.length()))) < 0)
					) 
					{
						b = false;
					}
				}
			}
		}
		return b;
	}

	/**
	 * Returns null when nothing is selected or the view index is past the model's rows; the view
	 * row is converted to a model row because the row sorter may reorder or hide rows.
	 */
	public StopModel getSelectedStop() {
		int selectedRow = stopTable.getSelectedRow();
		if(selectedRow < 0 || stopTable.getModel().getRowCount() <= selectedRow) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Tupel<String, StopModel> value = (Tupel<String, StopModel>) stopTable.getModel().getValueAt(stopTable.convertRowIndexToModel(selectedRow), 0);
		return value.getElement2();
	}

	/**
	 * Returns stops in the order of the selected view rows, or an empty list when nothing is
	 * selected.
	 */
	public List<StopModel> getSelectedStops() {
		int[] selectedRows = stopTable.getSelectedRows();
		List<StopModel> result = new ArrayList<StopModel>(selectedRows.length);
		for (int i : selectedRows) {
			@SuppressWarnings("unchecked")
			Tupel<String, StopModel> value = (Tupel<String, StopModel>) stopTable.getModel().getValueAt(stopTable.convertRowIndexToModel(i), 0);
			result.add(value.getElement2());
		}
		return result;
	}

	public AbstractFilterTable<StopModel> getStopTable() {
		return stopTable;
	}

	/**
	 * Wraps this panel in a titled panel whose title is the localized unsorted location text.
	 */
	public JPanel getPanelWithTitel() {
		return ClientSwingUtil.createPanelForComponent(this, ModelEnviroment.getMessageResolver().resolveMessage("gui.location.unsortedLocation"));
	}
	
	private class SortActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			stopTable.reload(false);
		}
	}
	
	/**
	 * Shared by the date and time pickers; any value change re-filters the table.
	 */
	private class FilterChangedListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			stopTable.reload(false);
		}
	}
	
	/**
	 * All three document events reload, so each keystroke or removal in a postcode field
	 * re-filters at once.
	 */
	private class TextFilterChangedListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			stopTable.reload(false);
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			stopTable.reload(false);
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			stopTable.reload(false);
		}
	}

	/**
	 * Supplies the rows, headers, style, extra filtering and ordering that AbstractFilterTable
	 * uses.
	 */
	private class UnsortedStopTable extends AbstractFilterTable<StopModel> {

		private static final long serialVersionUID = 7933651459598379217L;
		
		private UnsortedStopTable(Collection<StopModel> stops, int columnCount, Collection<Integer> columnWithoutFilter) {
			super(stops, columnCount, columnWithoutFilter, false);
		}

		@Override
		protected Object[] createRowData(StopModel o, int row) {
			Object[] rowData = new Object[COLUMN_COUNT];
			try {
				// The one-based label is what the renderer and getValueString show; the stop in
				// the second element is what the selection getters return.
				rowData[0] = new Tupel<>(String.valueOf(row + 1), o);
				rowData[1] = o == null ? "" : o.getName();
				LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(o, null, false, false);
				rowData[2] = wrapper == null || wrapper.getCountry() == null ? "" : wrapper.getCountry().getIso3166_2();
				rowData[3] = wrapper == null ? "" : wrapper.getPostcode();
				rowData[4] = wrapper == null ? "" : wrapper.getCity();
				rowData[5] = wrapper == null ? "" : wrapper.getDistrict();
				rowData[6] = wrapper == null ? "" : wrapper.getStreet();
				rowData[7] = wrapper == null ? "" : wrapper.getHousenumber();
				rowData[8] = wrapper == null ? "" : wrapper.getHousenumberExtension();
				SimpleDateFormat dateFormat = new SimpleDateFormat(FormUtil.DATEFORMAT);
				Date dateFrom = null;
				Date dateTo = null;
				List<TimeWindowModel> timeWindows = new ArrayList<TimeWindowModel>(o.countTimeWindows());
				// Tracks the earliest start and the latest end over all windows, skipping null
				// times; e.g. windows on day 1 and day 2 give day 1 as from and day 2 as to.
				for(TimeWindowModel timeWindow : o.iterableTimeWindows()) {
					if(timeWindow.getStartTime() != null && (dateFrom == null || dateFrom.after(timeWindow.getStartTime()))) {
						dateFrom = timeWindow.getStartTime();
					}
					if(timeWindow.getEndTime() != null && (dateTo == null || dateTo.before(timeWindow.getEndTime()))) {
						dateTo = timeWindow.getEndTime();
					}
					timeWindows.add(timeWindow);
				}
				rowData[9] = dateFrom == null ? "" : dateFormat.format(dateFrom);
				rowData[10] = dateTo == null ? "" : dateFormat.format(dateTo);
				rowData[11] = ServiceModelUtil.getCustomerDisplay(o);
				String timeWindowString = "";
				// Orders windows by start, then end, then id, so the joined text lists them in a
				// stable order.
				Collections.sort(timeWindows, new Comparator<TimeWindowModel>() {
					@Override
					public int compare(TimeWindowModel o1, TimeWindowModel o2) {
						return new ComparatorBuilder().
								append(o1.getStartTime(), o2.getStartTime()).
								append(o1.getEndTime(), o2.getEndTime()).
								append(o1.getId(), o2.getId()).
								compare();
					}
				});
				final SimpleDateFormat timeFormat = new SimpleDateFormat(FormUtil.CLOCKFORMAT);
				// Each window becomes "start - end" in clock format, with a missing side left
				// blank, and the windows are joined with ", ".
				timeWindowString = StringUtil.implode(timeWindows, ", ", new NameGenerator<TimeWindowModel>() {
					@Override
					public String getName(TimeWindowModel t) {
						Date start = t.getStartTime();
						StringBuilder sb = new StringBuilder();
						if(start != null) {
							sb.append(timeFormat.format(start));
						}
						sb.append(" - ");
						Date end = t.getEndTime();
						if(end != null) {
							sb.append(timeFormat.format(end));
						}
						return sb.toString();
					}
				});
				rowData[12] = timeWindowString;
				Date creationDate = o.getCreationDate();
				rowData[13] = creationDate == null ? "" : dateFormat.format(creationDate);
			} catch (NullPointerException e) {
				// incomplete stop data leaves the remaining cells empty
			}
			return rowData;
		}

		@Override
		protected String[] createColumnHeader() {
			String[] columnHeader = new String[columnCount];
			columnHeader[0] = " \n#\n \n \n";
			MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
			columnHeader[1] = getFormattedString(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.name"));
			columnHeader[2] = getFormattedString(messageResolver.resolveMessage("address.country"));
			columnHeader[3] = getFormattedString(messageResolver.resolveMessage("address.postcode"));
			columnHeader[4] = getFormattedString(messageResolver.resolveMessage("address.city"));
			columnHeader[5] = getFormattedString(messageResolver.resolveMessage("address.district"));
			columnHeader[6] = getFormattedString(messageResolver.resolveMessage("address.street"));
			columnHeader[7] = getFormattedString(messageResolver.resolveMessage("address.housenumber"));
			columnHeader[8] = getFormattedString(messageResolver.resolveMessage("address.housenumberExt"));
			columnHeader[9] = getFormattedString(messageResolver.resolveMessage("messages.default.dateFrom"));
			columnHeader[10] = getFormattedString(messageResolver.resolveMessage("messages.default.dateTo"));
			columnHeader[11] = getFormattedString(messageResolver.resolveMessage("messages.customer"));
			columnHeader[12] = getFormattedString(messageResolver.resolveMessage("messages.default.timewindow"));
			columnHeader[13] = getFormattedString(messageResolver.resolveMessage("messages.data.importDate"));
			return columnHeader;
		}
		
		/**
		 * Adds a line holding a single space before the text and two such lines after it.
		 */
		private String getFormattedString(String string) {
			return " \n" + string + "\n \n";
		}

		@Override
		protected void setTableStyle() {
			setCellSelectionEnabled(false);
			setRowHeight(40);
			setRowMargin(5);
			getColumnModel().getColumn(0).setPreferredWidth(20);
			getColumnModel().getColumn(1).setPreferredWidth(50);
			getColumnModel().getColumn(2).setPreferredWidth(15);
			getColumnModel().getColumn(3).setPreferredWidth(50);
			getColumnModel().getColumn(4).setPreferredWidth(100);
			getColumnModel().getColumn(5).setPreferredWidth(100);
			getColumnModel().getColumn(6).setPreferredWidth(200);
			getColumnModel().getColumn(7).setPreferredWidth(50);
			getColumnModel().getColumn(8).setPreferredWidth(50);
			getColumnModel().getColumn(9).setPreferredWidth(50);
			getColumnModel().getColumn(10).setPreferredWidth(50);
			getColumnModel().getColumn(11).setPreferredWidth(50);
			getColumnModel().getColumn(12).setPreferredWidth(70);
			getColumnModel().getColumn(13).setPreferredWidth(60);
			DefaultTableRenderer cellRenderer = new DefaultTableRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					JLabel label = new JLabel(value == null ? "" : value.toString());
					if(column == 0 && value instanceof Tupel<?,?>) {
						label.setText(((Tupel<?, ?>) value).getElement1().toString());
					}
					label.setFont(table.getFont());
		    		label.setHorizontalAlignment(SwingConstants.CENTER);
		    		label.setBorder(BorderFactory.createEmptyBorder());

		    		return label;
				}
			};
			Enumeration<TableColumn> enumeration = getColumnModel().getColumns();
			while(enumeration.hasMoreElements()) {
				TableColumn tableColumn = enumeration.nextElement();
				tableColumn.setCellRenderer(cellRenderer);
			}
			super.setTableStyle();
		}
		@Override
		public boolean inColumnFilters(StopModel o) {
			boolean b = super.inColumnFilters(o);
			return b ? inUnsortedStopFilter(o) : b;
		}
		
		@Override
		@SuppressWarnings("unchecked")
		protected int compareO(StopModel o1, StopModel o2) {
			EnumItem<Sort> item = sortComboBox == null ? null : (EnumItem<Sort>) sortComboBox.getSelectedItem();
			Sort sort = Sort.NAME;
			if(item != null) {
				sort = item.getT();
			}
			int i = 0;
			switch (sort) {
			case NAME:
				i = compareName(o1, o2);
				break;
			case ADDRESS:
				LocationWrapper locationWrapper1 = LocationWrapperFactory.INSTANCE.createLocationWrapper(o1, null, false, false);
				LocationWrapper locationWrapper2 = LocationWrapperFactory.INSTANCE.createLocationWrapper(o2, null, false, false);
				// Stops without a location come before those with one.
				if(locationWrapper1 == null) {
					// Two stops without a location are ordered by their display name.
					return locationWrapper2 == null ? compareName(o1, o2) : -1;
				}
				if(locationWrapper2 == null) {
					return 1;
				}
				// Compares country ISO code, postcode, city, district, street, house number and
				// extension in that order, with nulls as empty strings and natural string order.
				i = ComparatorUtil.compareMultipleValueChain(
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), 
								StringUtil.nullToEmpty(locationWrapper1.getCountry() == null ? "" : locationWrapper1.getCountry().getIso3166_2()),
								StringUtil.nullToEmpty(locationWrapper2.getCountry() == null ? "" : locationWrapper2.getCountry().getIso3166_2())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getPostcode()), StringUtil.nullToEmpty(locationWrapper2.getPostcode())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getCity()), StringUtil.nullToEmpty(locationWrapper2.getCity())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getDistrict()), StringUtil.nullToEmpty(locationWrapper2.getDistrict())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getStreet()), StringUtil.nullToEmpty(locationWrapper2.getStreet())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getHousenumber()), StringUtil.nullToEmpty(locationWrapper2.getHousenumber())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getHousenumberExtension()), StringUtil.nullToEmpty(locationWrapper2.getHousenumberExtension()))
						);
				// Stops with equal addresses are ordered by display name.
				i = i == 0 ? compareName(o1, o2) : i;
				break;
			default:
				break;
			}
			return i;
		}
		/**
		 * Uses plain String.compareTo on the display texts, so the order is case-sensitive.
		 */
		private int compareName(StopModel o1, StopModel o2) {
			return StopModelUtil.getStopDisplay(o1, false).compareTo(StopModelUtil.getStopDisplay(o2, false));
		}
		
		/**
		 * For column 0 the base text is replaced by the row label from the Tupel.
		 */
		@Override
		protected String getValueString(Object value, int row, int column) {
			String s = super.getValueString(value, row, column);
			if(column == 0) {
				@SuppressWarnings("unchecked")
				Tupel<String, StopModel> tupel = (Tupel<String, StopModel>) value;
				s = String.valueOf(tupel.getElement1());
			}
			return s;
		}
		
		@Override
		protected Comparator<?> getRowSorterComparator(int column) {
			switch (column) {
			case 0:
				return new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return Integer.parseInt(o1) - Integer.parseInt(o2);
					}
				};
			default:
				return super.getRowSorterComparator(column);
			}
		}
		
		@Override
		public synchronized void addMouseListener(MouseListener l) {
			super.addMouseListener(l);
		}
		
	}
}
