/*
 * Shows the shared collection of unsorted stops from the calendar GUI in a filterable, sortable
 * table, with controls above it for a date range, a postcode range and a sort order. Stops flow
 * from tourManagerCalendarGui.getUnsortedStops() into UnsortedStopTable, which builds twelve
 * display cells per stop. It passes a stop only when both the base column filters and this pane's
 * own date and postcode checks accept it. Every filter widget and the sort box react to changes by
 * calling stopTable.reload(false). addStop and removeStop change the shared collection first and
 * then hand it back to the table, so the table never holds a separate list.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.AbstractFilterTable;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractTableRenderer;
import de.alrevio.peppergis.client.model.tour.ServiceTicketStopRelationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

import org.apache.commons.collections.ComparatorUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class UnsortedStopPane extends JPanel {
	private static final long serialVersionUID = 1664742272421701315L;
	/**
	 * Must match the cell indices 0 to 11 used in createRowData, createColumnHeader and
	 * setTableStyle; changing it alone leaves cells, headers or widths out of step.
	 */
	private static final int COLUMN_COUNT = 12;
	private AbstractFilterTable<StopModel> stopTable;
	private TourManagerCalendarGui tourManagerCalendarGui;
	private EnumComboBox<Sort> sortComboBox;
	private JSpinner startDate;
	private JSpinner endDate;
	private JTextField startPostcode;
	private JTextField endPostcode;
	private Component parent;

	private static enum Sort {
		NAME, ADDRESS
	}

	public UnsortedStopPane(TourManagerCalendarGui tourManagerCalendarGui, Component parent) {
		super(new BorderLayout());
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.parent = parent;
		initialize();
	}

	private void initialize() {
		// No columns are excluded from filtering (null). Column 0 reports Integer as its class,
		// while its cells hold a Tupel whose first element is the row number text.
		stopTable = new UnsortedStopTable(tourManagerCalendarGui.getUnsortedStops(), COLUMN_COUNT, null) {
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

		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel orderPanel = new JPanel(new SpringLayout());
		orderPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sort")));
		sortComboBox = new EnumComboBox<Sort>(Sort.class, false);
		sortComboBox.addActionListener(new SortActionListener());
		orderPanel.add(sortComboBox);
		SpringUtilities.makeCompactGrid(orderPanel, 1, 2, 2, 2, 2, 2);

		JPanel dateFilterPanel = new JPanel(new SpringLayout());
		dateFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil
				.buildArrayList("gui.date.date", "messages.default.from"))));
		FilterChangedListener filterChangedListener = new FilterChangedListener();
		// The start spinner begins at the epoch and the end spinner at the moment the pane is
		// built, so the date filter initially spans everything up to now. Calendar.DATE makes the
		// spinner arrows step by one day.
		startDate = new JSpinner(new SpinnerDateModel(new Date(0), null, null, Calendar.DATE));
		startDate.setEditor(new JSpinner.DateEditor(startDate, ClientFormUtil.DATEFORMAT));
		startDate.addChangeListener(filterChangedListener);
		dateFilterPanel.add(startDate);
		dateFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		endDate = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DATE));
		endDate.setEditor(new JSpinner.DateEditor(endDate, ClientFormUtil.DATEFORMAT));
		endDate.addChangeListener(filterChangedListener);
		dateFilterPanel.add(endDate);
		SpringUtilities.makeCompactGrid(dateFilterPanel, 1, 4, 2, 2, 2, 2);

		JPanel plzFilterPanel = new JPanel(new SpringLayout());
		TextFilterChangedListener textFilterChangedListener = new TextFilterChangedListener();
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil
				.buildArrayList("address.postcode", "messages.default.from"))));
		// Every insert or removal in these fields fires the document listener, so the table is
		// filtered again on each keystroke.
		startPostcode = new JTextField(3);
		startPostcode.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(startPostcode);
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		endPostcode = new JTextField(3);
		endPostcode.getDocument().addDocumentListener(textFilterChangedListener);
		plzFilterPanel.add(endPostcode);
		SpringUtilities.makeCompactGrid(plzFilterPanel, 1, 4, 2, 2, 2, 2);

		JPanel filterPanel = new JPanel(new FlowLayout());
		filterPanel.add(dateFilterPanel);
		filterPanel.add(plzFilterPanel);
		// FlowLayout keeps this insertion order, so the controls appear as date, postcode, then
		// sort.
		filterPanel.add(orderPanel);

		topPanel.add(filterPanel, BorderLayout.WEST);

		add(topPanel, BorderLayout.NORTH);
	}

	/**
	 * Inner class so it can read the outer pane's parent component, sort box and filter widgets
	 * while filtering and sorting.
	 */
	private class UnsortedStopTable extends AbstractFilterTable<StopModel> {
		private static final long serialVersionUID = 7933651459598379217L;

		private UnsortedStopTable(Collection<StopModel> os, int columnCount, Collection<Integer> columnWithoutFilter) {
			super(os, columnCount, columnWithoutFilter, parent);
		}

		/**
		 * Column 0 pairs the 1-based row number with the stop itself, so getSelectedStop can
		 * recover the model object from a table row. Address cells are blank when the stop has no
		 * location wrapper. Any NullPointerException leaves the remaining cells null, and the
		 * partly filled row is still returned.
		 */
		@Override
		protected Object[] createRowData(StopModel o, int row) {
			Object[] rowData = new Object[COLUMN_COUNT];
			try {
				rowData[0] = new Tupel<String, StopModel>(String.valueOf(row + 1), o);
				rowData[1] = StopModelUtil.getStopDisplay(o, false);
				LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(o.getLocation());
				rowData[2] = (wrapper == null) || (wrapper.getCountry() == null) ? "" : wrapper.getCountry()
						.getIso3166_2();
				rowData[3] = wrapper == null ? "" : wrapper.getPostcode();
				rowData[4] = wrapper == null ? "" : wrapper.getCity();
				rowData[5] = wrapper == null ? "" : wrapper.getDistrict();
				rowData[6] = wrapper == null ? "" : wrapper.getStreet();
				rowData[7] = wrapper == null ? "" : wrapper.getHousenumber();
				rowData[8] = wrapper == null ? "" : wrapper.getHousenumberExtension();
				SimpleDateFormat dateFormat = new SimpleDateFormat(FormUtil.DATEFORMAT);
				Date dateFrom = null;
				Date dateTo = null;
				// Takes the earliest start and the latest end over all time windows. For example,
				// windows 3rd to 5th and 1st to 4th give a range of 1st to 5th; with no windows
				// both cells stay blank.
				for (TimeWindowModel timeWindow : o.iterableTimeWindows()) {
					if ((dateFrom == null) || dateFrom.after(timeWindow.getStartTime())) {
						dateFrom = timeWindow.getStartTime();
					}
					if ((dateTo == null) || dateTo.before(timeWindow.getEndTime())) {
						dateTo = timeWindow.getEndTime();
					}
				}
				rowData[9] = dateFrom == null ? "" : dateFormat.format(dateFrom);
				rowData[10] = dateTo == null ? "" : dateFormat.format(dateTo);

				// The HashSet drops duplicate service numbers, so a stop linked twice to one
				// service lists it once; join order follows the set's iteration order.
				Set<String> serviceNumbers = new HashSet<String>();
				for (ServiceTicketStopRelationModel rel : o.iterableServiceStopRelations()) {
					if ((rel.getServiceTicket() != null) && (rel.getServiceTicket().getService() != null)) {
						serviceNumbers.add(rel.getServiceTicket().getService().getServiceNumber());
					}
				}
				String serviceString = "";
				for (String s : serviceNumbers) {
					// The separator goes in only once text is already present, so {"A", "B"}
					// becomes "A/B" with no leading slash.
					if (!StringUtil.isBlank(serviceString)) {
						serviceString += "/";
					}
					serviceString += s;
				}
				rowData[11] = serviceString;
			} catch (NullPointerException e) {
			}
			return rowData;
		}

		@Override
		protected String[] createColumnHeader() {
			String[] columnHeader = new String[columnCount];
			// Padding with blank lines keeps the number column header the same height as the
			// others, which getFormattedString wraps in one blank line above and below.
			columnHeader[0] = " \n#\n \n \n";
			MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
			columnHeader[1] = getFormattedString(messageResolver.resolveMessage("gui.stop.stops"));
			columnHeader[2] = getFormattedString(messageResolver.resolveMessage("address.country"));
			columnHeader[3] = getFormattedString(messageResolver.resolveMessage("address.postcode"));
			columnHeader[4] = getFormattedString(messageResolver.resolveMessage("address.city"));
			columnHeader[5] = getFormattedString(messageResolver.resolveMessage("address.district"));
			columnHeader[6] = getFormattedString(messageResolver.resolveMessage("address.street"));
			columnHeader[7] = getFormattedString(messageResolver.resolveMessage("address.housenumber"));
			columnHeader[8] = getFormattedString(messageResolver.resolveMessage("address.housenumberExt"));
			columnHeader[9] = getFormattedString(messageResolver.resolveMessage("messages.default.dateFrom"));
			columnHeader[10] = getFormattedString(messageResolver.resolveMessage("messages.default.dateTo"));
			columnHeader[11] = getFormattedString(messageResolver.resolveMessage("gui.stop.client.name"));
			return columnHeader;
		}

		private String getFormattedString(String string) {
			return " \n" + string + "\n \n";
		}

		@Override
		protected void setTableStyle() {
			// Whole rows are selected rather than single cells, matching getSelectedStop, which
			// reads the selected row.
			this.setCellSelectionEnabled(false);
			this.setRowHeight(40);
			this.setRowMargin(5);
			this.getColumnModel().getColumn(0).setPreferredWidth(20);
			this.getColumnModel().getColumn(1).setPreferredWidth(50);
			this.getColumnModel().getColumn(2).setPreferredWidth(15);
			this.getColumnModel().getColumn(3).setPreferredWidth(50);
			this.getColumnModel().getColumn(4).setPreferredWidth(100);
			this.getColumnModel().getColumn(5).setPreferredWidth(100);
			this.getColumnModel().getColumn(6).setPreferredWidth(200);
			this.getColumnModel().getColumn(7).setPreferredWidth(50);
			this.getColumnModel().getColumn(8).setPreferredWidth(50);
			this.getColumnModel().getColumn(9).setPreferredWidth(50);
			this.getColumnModel().getColumn(10).setPreferredWidth(50);
			this.getColumnModel().getColumn(11).setPreferredWidth(50);
			// One renderer instance serves every column: it centres the text and, for column 0,
			// shows only the row number held in the Tupel instead of the Tupel's own toString.
			AbstractTableRenderer cellRenderer = new AbstractTableRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel label = new JLabel(value == null ? "" : value.toString());
					if ((column == 0) && (value instanceof Tupel)) {
						label.setText(((String) ((Tupel) value).getElement1()).toString());
					}
					label.setFont(table.getFont());
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setBorder(BorderFactory.createEmptyBorder());
					return label;
				}
			};
			Enumeration<TableColumn> enumeration = getColumnModel().getColumns();
			while (enumeration.hasMoreElements()) {
				TableColumn tableColumn = enumeration.nextElement();
				tableColumn.setCellRenderer(cellRenderer);
			}
			// Runs after the renderers and widths are set.
			super.setTableStyle();
		}

		@Override
		public boolean inColumnFilters(StopModel o) {
			boolean b = super.inColumnFilters(o);
			// The pane's date and postcode checks run only for stops that already pass the base
			// column filters.
			return b ? inUnsortedStopFilter(o) : b;
		}

		@Override
		protected int compareO(StopModel o1, StopModel o2) {
			// sortComboBox is still null while initialize constructs the table, so any comparison
			// made then falls back to sorting by NAME.
			EnumItem<Sort> item = (sortComboBox == null) ? null : (EnumItem<Sort>) sortComboBox.getSelectedItem();
			Sort sort = Sort.NAME;
			if (item != null) {
				sort = item.getT();
			}
			int i = 0;
			switch (sort) {
			case NAME:
				i = compareName(o1, o2);
				break;
			case ADDRESS:
				LocationWrapper locationWrapper1 = LocationWrapperFactory.INSTANCE.createLocationWrapper(o1
						.getLocation());
				LocationWrapper locationWrapper2 = LocationWrapperFactory.INSTANCE.createLocationWrapper(o2
						.getLocation());
				// Stops without a location wrapper sort before those with one, and two such stops
				// fall back to name order.
				if (locationWrapper1 == null) {
					return locationWrapper2 == null ? compareName(o1, o2) : -1;
				}
				if (locationWrapper2 == null) {
					return 1;
				}
				// Compares country code, postcode, city, district, street, house number and
				// extension in turn, with nulls treated as empty strings and natural string order,
				// so postcode "10115" sorts before "9000". A complete tie is broken by name.
				i = ComparatorUtil.compareMultipleValueChain(new ComparatorUtil.CompareUnit<String>(ComparatorUtils
						.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getCountry() == null ? ""
						: locationWrapper1.getCountry().getIso3166_2()), StringUtil.nullToEmpty(locationWrapper2
						.getCountry() == null ? "" : locationWrapper2.getCountry().getIso3166_2())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil
								.nullToEmpty(locationWrapper1.getPostcode()), StringUtil.nullToEmpty(locationWrapper2
								.getPostcode())), new ComparatorUtil.CompareUnit<String>(ComparatorUtils
								.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getCity()), StringUtil
								.nullToEmpty(locationWrapper2.getCity())), new ComparatorUtil.CompareUnit<String>(
								ComparatorUtils.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1
										.getDistrict()), StringUtil.nullToEmpty(locationWrapper2.getDistrict())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil
								.nullToEmpty(locationWrapper1.getStreet()), StringUtil.nullToEmpty(locationWrapper2
								.getStreet())), new ComparatorUtil.CompareUnit<String>(ComparatorUtils
								.naturalComparator(), StringUtil.nullToEmpty(locationWrapper1.getHousenumber()),
								StringUtil.nullToEmpty(locationWrapper2.getHousenumber())),
						new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(), StringUtil
								.nullToEmpty(locationWrapper1.getHousenumberExtension()), StringUtil
								.nullToEmpty(locationWrapper2.getHousenumberExtension())));
				i = i == 0 ? compareName(o1, o2) : i;
				break;
			}
			return i;
		}

		private int compareName(StopModel o1, StopModel o2) {
			// Uses String.compareTo on the display text, so the order is case-sensitive.
			return StopModelUtil.getStopDisplay(o1, false).compareTo(StopModelUtil.getStopDisplay(o2, false));
		}

		@Override
		protected String getValueString(Object value, int row, int column) {
			// For column 0 the value is the Tupel, so its row number text is returned instead of
			// the base class's string.
			String s = super.getValueString(value, row, column);
			if (column == 0) {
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
						// Parses the row number text so that "10" sorts after "9" instead of
						// before it as a string would.
						return Integer.parseInt(o1) - Integer.parseInt(o2);
					}

				};
			default:
				return super.getRowSorterComparator(column);
			}
		}
	}

	/**
	 * Date rule: a stop passes if it has no time windows or if at least one window lies wholly
	 * inside the spinner range, both ends inclusive. With a range of 1st to 10th, a single window
	 * of 2nd to 11th fails. The spinner values are full Dates, so the time of day counts too. Null
	 * windows are skipped.
	 */
	private boolean inUnsortedStopFilter(StopModel stop) {
		boolean b = true;
		if ((startDate != null) && (endDate != null)) {
			b = stop.isTimeWindowsEmpty();
			Date lower = (Date) startDate.getValue();
			Date upper = (Date) endDate.getValue();
			for (TimeWindowModel timeWindowModel : stop.iterableTimeWindows()) {
				if (timeWindowModel != null) {
					Date lowerT = timeWindowModel.getStartTime();
					Date upperT = timeWindowModel.getEndTime();
					if ((lowerT.compareTo(lower) >= 0) && (upperT.compareTo(upper) <= 0)) {
						b = true;
					}
				}
			}
		}
		// Postcode rule: an empty field means no bound. The stop's postcode is cut to each bound's
		// length and compared as a string. With bounds "40" and "42", "41234" passes, while
		// "43000" fails because "42" sorts before "43". Stops with no postcode always pass this
		// check.
		if (b && this.startPostcode != null && this.endPostcode != null) {
			String startPostcode = StringUtil.emptyToNull(this.startPostcode.getText());
			String endPostcode = StringUtil.emptyToNull(this.endPostcode.getText());
			if ((startPostcode != null) || (endPostcode != null)) {
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getLocation());
				String postcode = locationWrapper == null ? null : locationWrapper.getPostcode();
				if ((postcode != null)
						&& (((startPostcode != null) && (startPostcode.compareTo(postcode.substring(0,
								Math.min(postcode.length(), startPostcode.length()))) > 0))
						|| ((endPostcode != null) && (endPostcode.compareTo(postcode.substring(0,
								Math.min(postcode.length(), endPostcode.length()))) < 0)))) {
					b = false;
				}
			}
		}
		return b;
	}

	public void addStop(StopModel stop) {
		// The arrival estimate and tour mileage are cleared because the stop no longer belongs to
		// a tour sequence while it is unsorted.
		stop.setEstimatedTimeOfArrival(null);
		stop.setStreetMileageMetersFromTourStart(0);
		tourManagerCalendarGui.getUnsortedStops().add(stop);
		// The table is reloaded only when the new stop would be visible under the current filters.
		stopTable.setOs(tourManagerCalendarGui.getUnsortedStops());
		if (stopTable.inColumnFilters(stop)) {
			stopTable.reload(false);
		}
	}

	public void removeStop() {
		// Removes whatever getSelectedStop returns, so the selection must still point at the
		// intended row when this is called.
		tourManagerCalendarGui.getUnsortedStops().remove(getSelectedStop());
		refreshUnsortedStops();
	}

	public StopModel getSelectedStop() {
		int selectedRow = this.stopTable.getSelectedRow();
		// The selected index is a view index; convertRowIndexToModel maps it to the model row,
		// because sorting and filtering reorder the rows shown. The stop is read from the Tupel in
		// column 0.
		if ((selectedRow >= 0) && (this.stopTable.getModel().getRowCount() > selectedRow)) {
			Tupel<String, StopModel> value = (Tupel<String, StopModel>) this.stopTable.getModel().getValueAt(
					this.stopTable.convertRowIndexToModel(selectedRow), 0);
			return value.getElement2();
		}
		return null;
	}

	public void refreshUnsortedStops() {
		// Hands the shared collection to the table again before reloading, so changes made
		// elsewhere to the unsorted stops are shown.
		stopTable.setOs(tourManagerCalendarGui.getUnsortedStops());
		stopTable.reload(false);
	}

	public AbstractFilterTable<StopModel> getStopTable() {
		return stopTable;
	}

	public JPanel getPanelWithTitel() {
		// Passes this pane and the resolved unsorted-location label to
		// ClientSwingUtil.createPanelForComponent.
		return ClientSwingUtil.createPanelForComponent(this, ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.location.unsortedLocation"));
	}

	private class FilterChangedListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			// Fires for both date spinners on every value change, including each arrow step.
			stopTable.reload(false);
		}
	}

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
	 * Reloading is enough because compareO reads the selected sort directly from the combo box on
	 * every comparison.
	 */
	private class SortActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			stopTable.reload(false);
		}
	}

}
