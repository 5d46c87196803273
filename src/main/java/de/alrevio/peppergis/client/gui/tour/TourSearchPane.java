/*
 * Shows a search form for tours, by tour name, deliverer number, deliverer name, service number
 * and an optional date, above a read-only result table, and notifies listeners when a row is
 * double-clicked. The search button builds a TourSearchDto and passes it to loadTours. loadTours
 * fetches matches through the tour caller, keeps those accepted by isInFilter, fully loads proxy
 * deliverers and services in prepareTours, sorts them by name and hands the list to the inner
 * TourTableModel. The table model asks the outer pane for column count, headers and cells, so
 * subclasses can change columns, filtering, extra search fields and preset search values through
 * the protected hooks.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class TourSearchPane extends JPanel {
	private static final long serialVersionUID = -3472050374444944196L;

	/**
	 * Column indices shared by getHeader, getCell and setTourTableStyle; the COL_TOUR cell holds
	 * the TourModel itself, which the renderer shows by name and the double-click handler reads
	 * back.
	 */
	private static final int COL_TOUR = 0;
	private static final int COL_DELIVERER_NUMBER = 1;
	private static final int COL_DELIVERER_NAME = 2;
	private static final int COL_DATE = 3;
	private static final int COL_SERVICE_NUMBERS = 4;

	/**
	 * Base column count returned by getColumnCount; the five indices above are all below it.
	 */
	protected static final int COL_COUNT = 5;

	private ModelEnviroment modelEnviroment;

	/**
	 * Receives the raw server results of the last search, before filtering and sorting; the table
	 * shows a separate filtered, sorted list.
	 */
	private Collection<TourModel> tours;

	protected JTable tourTable;

	public TourSearchPane(Collection<TourModel> tours, List<ValueChangeListener> tableSelectionListeners,
			ModelEnviroment modelEnviroment, int selectionMode) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;
		// A collection passed in by the caller is the one cleared and refilled on each search, so
		// the caller sees the latest raw results.
		this.tours = (tours == null) ? new HashSet<>() : tours;

		// The button actions built here read tourTable, which is only assigned in
		// createResultPane; this is safe only because the actions run after the constructor has
		// finished.
		add(createSearchPane(), BorderLayout.NORTH);
		add(createResultPane(tableSelectionListeners, selectionMode), BorderLayout.CENTER);
	}

	/**
	 * Components are appended to the two-column grid in order, so they should come as label/field
	 * pairs; the grid adds size/2 rows, e.g. 4 components give 2 extra rows.
	 */
	protected List<Component> getAdditionalParameters() {
		return new ArrayList<>();
	}

	/**
	 * Client-side filter applied to each server result in loadTours; the base version accepts
	 * every tour.
	 */
	protected boolean isInFilter(TourModel tour, TourSearchDto searchDto) {
		return true;
	}

	private Component createSearchPane() {
		JPanel parameterPane = new JPanel(new BorderLayout());
		JPanel gridPane = new JPanel(new SpringLayout());
		// Counts the label/field rows built in; it reaches 5 before the extra components are
		// added.
		int rowCount = 0;
		gridPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour")));
		final JTextField tourName = new JTextField(50);
		gridPane.add(tourName);
		rowCount++;
		gridPane.add(
				new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererNumber")));
		final JTextField delivererNumber = new JTextField(50);
		gridPane.add(delivererNumber);
		rowCount++;
		gridPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName")));
		final JTextField delivererName = new JTextField(50);
		gridPane.add(delivererName);
		rowCount++;
		gridPane.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.<String>buildArrayList(
						"messages.default.services", "messages.webportalcontrol.orderNumber"), "/")));
		final JTextField offerNumber = new JTextField(50);
		gridPane.add(offerNumber);
		rowCount++;
		gridPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date")));
		final CalendarDatePicker calendarDatePicker = new CalendarDatePicker();
		// The picker stays locked until the checkbox is ticked; the clear action locks it again.
		calendarDatePicker.setEditable(false);
		JPanel innerDatePanel = new JPanel(new FlowLayout());
		// The checkbox both unlocks the picker and decides in the search action whether a date is
		// sent at all.
		final JCheckBox dateActiveBox = new JCheckBox(new AbstractAction() {
			private static final long serialVersionUID = -8354877461808762002L;

			@Override
			public void actionPerformed(ActionEvent e) {
				calendarDatePicker.setEditable(((JCheckBox) e.getSource()).isSelected());

			}
		});
		innerDatePanel.add(dateActiveBox);
		innerDatePanel.add(calendarDatePicker);
		gridPane.add(SwingUtils.westify(innerDatePanel));
		rowCount++;
		List<Component> additional = getAdditionalParameters();
		for (Component c : additional) {
			gridPane.add(c);
		}
		// With no extra components this lays out 5 + 0 = 5 rows of 2 columns with 5 px offsets and
		// gaps; an odd number of extra components would not fill the last row.
		SpringUtilities.makeCompactGrid(gridPane, rowCount + additional.size() / 2, 2, 5, 5, 5, 5);
		parameterPane.add(SwingUtils.northify(gridPane), BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {
			private static final long serialVersionUID = -5035514028981919515L;

			@Override
			public void actionPerformed(ActionEvent e) {
				TourSearchDto searchDto = new TourSearchDto();
				// Subclass presets run first; date, deliverer name, deliverer number, tour name and
				// service number are then always overwritten below.
				presetSearchDto(searchDto);
				// An unticked box sets the date to null, even if a date was picked earlier.
				searchDto.setDate(dateActiveBox.isSelected() ? calendarDatePicker.getSelectedItem() : null);
				String text = delivererName.getText();
				// Only an empty string gives null; any other text, including spaces, becomes a
				// wildcard TextSearchDto.
				searchDto.setDelivererName(
						text.isEmpty() ? null : new TextSearchDto(text, TextSearchDto.SearchType.WILDCARD, true));
				text = delivererNumber.getText();
				searchDto.setDelivererNumber(
						text.isEmpty() ? null : new TextSearchDto(text, TextSearchDto.SearchType.WILDCARD, true));
				text = tourName.getText();
				searchDto.setTourName(
						text.isEmpty() ? null : new TextSearchDto(text, TextSearchDto.SearchType.WILDCARD, true));
				text = offerNumber.getText();
				// The field labelled services / order number feeds the service number criterion.
				searchDto.setServiceNumber(
						text.isEmpty() ? null : new TextSearchDto(text, TextSearchDto.SearchType.WILDCARD, true));
				loadTours(searchDto);
			}
		}));
		buttonPane.add(new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
					private static final long serialVersionUID = 4610066720155450075L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Resets every field, sets the picker back to the current date and locks
						// it, so the next search sends no date.
						tourName.setText("");
						delivererNumber.setText("");
						delivererName.setText("");
						dateActiveBox.setSelected(false);
						calendarDatePicker.setValue(new Date());
						calendarDatePicker.setEditable(false);
						offerNumber.setText("");
						// clear
						TourTableModel dm = (TourTableModel) tourTable.getModel();
						dm.tours = Collections.<TourModel>emptyList();
						dm.fireTableDataChanged();
					}
				}));

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(parameterPane, BorderLayout.CENTER);
		pane.add(buttonPane, BorderLayout.SOUTH);
		return pane;
	}

	private Component createResultPane(final List<ValueChangeListener> vcls, int selectionMode) {
		tourTable = new JTable(new TourTableModel());
		tourTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// selectionMode comes straight from the constructor and should be a ListSelectionModel
		// mode constant.
		tourTable.getSelectionModel().setSelectionMode(selectionMode);
		tourTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The view row is used directly as a model row; this matches because no row
					// sorter is installed on the table.
					int selectedRow = tourTable.getSelectedRow();
					if (selectedRow < 0) {
						return;
					}
					Object value = tourTable.getModel().getValueAt(selectedRow, COL_TOUR);
					// Guards against subclasses whose getCell puts something other than a
					// TourModel in COL_TOUR.
					if (value == null || !(value instanceof TourModel)) {
						return;
					}
					TourModel tour = (TourModel) value;
					for (ValueChangeListener vcl : vcls) {
						// Each listener gets a creation value change event for the same tour, in
						// list order.
						vcl.valueChanged(ValueChangeEvent.createCreationModelValueChangeEvent(tour));
					}
				}
			}
		});
		setTourTableStyle();
		return new JScrollPane(tourTable);
	}

	private void loadTours(TourSearchDto searchDto) {
		// The collection is cleared before the call, so if searchTours throws, tours is left empty
		// and the table keeps its old rows.
		tours.clear();
		tours.addAll(modelEnviroment.getAllCaller().getTourCaller().searchTours(searchDto));

		List<TourModel> list = new ArrayList<>();
		for (TourModel tour : tours) {
			if (isInFilter(tour, searchDto)) {
				list.add(tour);
			}
		}
		// Loading happens before the table fires, so the deliverer and service columns read fully
		// loaded models instead of proxies.
		prepareTours(list);

		// The list is sorted by tour name through StringComparator; the constructor flag is passed
		// as true.
		Collections.sort(list, new StringComparator<TourModel>(true) {
			@Override
			protected String getString(TourModel o) {
				return o.getName();
			}
		});
		TourTableModel dm = (TourTableModel) tourTable.getModel();
		// The list is replaced first and then fireTableDataChanged tells the JTable to re-read row
		// count and cells.
		dm.tours = list;
		dm.fireTableDataChanged();
	}

	private void prepareTours(List<TourModel> list) {
		// Tour parts are attached first because the stream below reads them through
		// iterableTourParts.
		TourModelImpl.attachTourParts(list);
		// Distinct deliverers that are still proxies are gathered into a set and loaded in one
		// call; null deliverers are skipped.
		Collection<DelivererModel> deliverers = list.stream().map(t -> t.getDeliverer()).distinct()
				.filter(d -> d != null && d.isProxy()).collect(Collectors.toSet());
		ModelUtil.loadModelsFull(deliverers, modelEnviroment);

		Collection<TourPartModel> tourParts = list.stream()
				.flatMap(t -> StreamSupport.stream(t.iterableTourParts().spliterator(), false))
				.collect(Collectors.toSet());
		// Stops must be attached before their services can be collected; only non-null proxy
		// services are then fully loaded.
		TourPartModelImpl.attachStops(tourParts);
		Collection<ServiceModel> services = tourParts.stream()
				.flatMap(tp -> StreamSupport.stream(tp.iterableStops().spliterator(), false)).map(s -> s.getService())
				.distinct().filter(s -> s != null && s.isProxy()).collect(Collectors.toSet());
		ModelUtil.loadModelsFull(services, modelEnviroment);
	}

	/**
	 * Row height 40 matches the header cell height below, so rows and the header have the same
	 * height.
	 */
	protected void setTourTableStyle() {
		// Set style
		tourTable.setRowHeight(40);
		tourTable.setRowMargin(5);
		tourTable.getColumnModel().getColumn(COL_TOUR).setPreferredWidth(100);
		tourTable.getColumnModel().getColumn(COL_DELIVERER_NUMBER).setPreferredWidth(100);
		tourTable.getColumnModel().getColumn(COL_DELIVERER_NAME).setPreferredWidth(100);
		tourTable.getColumnModel().getColumn(COL_DATE).setPreferredWidth(100);
		tourTable.getColumnModel().getColumn(COL_SERVICE_NUMBERS).setPreferredWidth(100);
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer() {
			@Override
			protected int getCellHeight() {
				return 40;
			}
		};
		Enumeration<TableColumn> enumeration = tourTable.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			// Each column gets its own renderer: null shows as an empty string, a TourModel shows
			// its name and anything else uses toString, on white or the selection colour.
			tableColumn.setCellRenderer(new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					String s = (value == null) ? "" : value.toString();
					if (value instanceof TourModel) {
						s = ((TourModel) value).getName();
					}

					JLabel label = new JLabel(s);
					label.setOpaque(true);
					label.setFont(table.getFont());
					label.setBackground(isSelected ? PeppergisConstants.SELECTION_COLOR : Color.WHITE);
					label.setBorder(BorderFactory.createEmptyBorder());
					return label;
				}
			});
		}
	}

	/**
	 * Joins "number - name" entries with "/", e.g. services 12 "A" and 15 "B" give "12 - A/15 -
	 * B"; a tour without services gives an empty string.
	 */
	private String getServiceString(TourModel tour) {
		String s = "";
		List<ServiceModel> services = TourModelUtil.getServices(tour);
		for (ServiceModel service : services) {
			if (!StringUtil.isEmpty(s)) {
				s += "/";
			}
			s += service.getServiceNumber() + " - " + service.getName();
		}
		return s;
	}

	private class TourTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -1402586986645181404L;

		/**
		 * Starts empty; a null list is reported as zero rows.
		 */
		private List<TourModel> tours = new ArrayList<>();

		@Override
		public int getRowCount() {
			return (tours == null) ? 0 : tours.size();
		}

		@Override
		public int getColumnCount() {
			// Column count, headers and cells come from the outer pane, so overriding those
			// methods changes the table without touching this model.
			return TourSearchPane.this.getColumnCount();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TourSearchPane.this.getHeader(columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex must be valid for the current list; cells are computed on every call and
			// not cached.
			TourModel tour = tours.get(rowIndex);
			return TourSearchPane.this.getCell(tour, columnIndex);
		}
	}

	/**
	 * Selected rows are gathered into a HashSet, so row order is lost and equal tours collapse
	 * into one.
	 */
	public Collection<TourModel> getSelectedTours() {
		Collection<TourModel> selected = new HashSet<>();
		TourTableModel dm = (TourTableModel) tourTable.getModel();
		for (int r : tourTable.getSelectedRows()) {
			if (r >= 0) {
				selected.add(dm.tours.get(r));
			}
		}
		return selected;
	}

	/**
	 * An index without a case returns an empty header.
	 */
	protected String getHeader(int columnIndex) {
		String header = "";
		switch (columnIndex) {
		case COL_TOUR:
			header = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour");
			break;
		case COL_DELIVERER_NUMBER:
			header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererNumber");
			break;
		case COL_DELIVERER_NAME:
			header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName");
			break;
		case COL_DATE:
			header = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date");
			break;
		case COL_SERVICE_NUMBERS:
			// The column uses the singular service key, while the search label combines the
			// services and order number keys.
			header = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service");
			break;
		}
		return header;
	}

	/**
	 * Returns the TourModel itself for COL_TOUR and display strings for the other columns; a
	 * missing deliverer gives empty strings and an unknown index gives null.
	 */
	protected Object getCell(TourModel tour, int columnIndex) {
		DelivererModel deliverer = tour.getDeliverer();
		Object value = null;
		switch (columnIndex) {
		case COL_TOUR:
			value = tour;
			break;
		case COL_DELIVERER_NUMBER:
			value = deliverer == null ? "" : ClientFormUtil.getStringDisplay(deliverer.getDelivererNumber());
			break;
		case COL_DELIVERER_NAME:
			value = deliverer == null ? "" : DelivererModelUtil.getName(deliverer);
			break;
		case COL_DATE:
			// The date column shows the tour's planned start time.
			value = ClientFormUtil.dateToString(tour.getPlannedStartTime());
			break;
		case COL_SERVICE_NUMBERS:
			value = getServiceString(tour);
			break;
		}
		return value;
	}

	protected int getColumnCount() {
		return COL_COUNT;
	}

	/**
	 * Runs before the search action sets the date, name and number criteria, so any of those set
	 * here are overwritten; other fields set here are kept.
	 */
	protected void presetSearchDto(TourSearchDto searchDto) {

	}

}
