/*
 * Shows the stops that are not yet assigned to a tour in a wrapping JList and lets the user narrow
 * them by a date range and a postcode range and order them by name or by address. The backing
 * collection belongs to TourManagerCalendarGui, and this panel only mirrors a filtered, sorted
 * view of it. Each change to the sort box, a date spinner or a postcode field rebuilds the whole
 * list model through sortAndFilterStopsAndSetInList, which runs isInFilter and the comparator
 * picked by getSelectedComparator. addStopInList and removeStopInList change both the backing
 * collection and the visible model, so the two stay in step without a full rebuild.
 */
package de.alrevio.peppergis.tourmanager.gui.stop;

import de.alrevio.peppergis.client.gui.common.AbstractStringListCellRenderer;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.collections.ComparatorUtils;
import org.ralsarix.util.StringUtil;

public class StopListPanel extends JPanel {

	/**
	 * Choices offered in the sort combo box; getSelectedComparator maps each value to one of the
	 * two comparators below.
	 */
	public enum Sort {
		NAME, ADDRESS;
	}

	private static final long serialVersionUID = 5000545029780467580L;

	/**
	 * Orders stops by their display text using String.compareTo, so the order is by character
	 * code: "Zeta" sorts before "alpha" because uppercase letters come first.
	 */
	private static final Comparator<StopModel> NAME_COMPARATOR = new Comparator<StopModel>() {

		@Override
		public int compare(StopModel stop1, StopModel stop2) {
			return StopModelUtil.getStopDisplay(stop1, false).compareTo(StopModelUtil.getStopDisplay(stop2, false));
		}

	};

	/**
	 * Orders stops by country code, postcode, city, district, street, house number and house
	 * number extension, then by name.
	 */
	private static final Comparator<StopModel> ADDRESS_COMPARATOR = new Comparator<StopModel>() {

		@Override
		public int compare(StopModel stop1, StopModel stop2) {
			LocationWrapper locationWrapper1 = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop1, null, false,
					false);
			LocationWrapper locationWrapper2 = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop2, null, false,
					false);
			// Stops without a resolvable location sort before all stops that have one, and among
			// themselves they fall back to name order.
			if (locationWrapper1 == null && locationWrapper2 == null) {
				return NAME_COMPARATOR.compare(stop1, stop2);
			} else if (locationWrapper1 == null) {
				return -1;
			} else if (locationWrapper2 == null) {
				return 1;
			}

			// Each field is compared only when all earlier fields are equal. Null values become
			// empty strings, so a missing field sorts before any filled one. The values are
			// compared as text, so house number "10" sorts before "9".
			int comparison = ComparatorUtil.compareMultipleValueChain(

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getCountry() == null ? ""
									: locationWrapper1.getCountry().getIso3166_2()),
							StringUtil.nullToEmpty(locationWrapper2.getCountry() == null ? ""
									: locationWrapper2.getCountry().getIso3166_2())),

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getPostcode()),
							StringUtil.nullToEmpty(locationWrapper2.getPostcode())),

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getCity()),
							StringUtil.nullToEmpty(locationWrapper2.getCity())),

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getDistrict()),
							StringUtil.nullToEmpty(locationWrapper2.getDistrict())),

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getStreet()),
							StringUtil.nullToEmpty(locationWrapper2.getStreet())),

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getHousenumber()),
							StringUtil.nullToEmpty(locationWrapper2.getHousenumber())),

					new ComparatorUtil.CompareUnit<String>(ComparatorUtils.naturalComparator(),
							StringUtil.nullToEmpty(locationWrapper1.getHousenumberExtension()),
							StringUtil.nullToEmpty(locationWrapper2.getHousenumberExtension())));

			if (comparison == 0) {
				// same address: fall back to the name order
				return NAME_COMPARATOR.compare(stop1, stop2);
			}

			return comparison;
		}

	};

	/**
	 * Number of rows per column in the vertically wrapping list.
	 */
	private static final int MAXLISTROWCOUNT = 5;
	private TourManagerCalendarGui tourManagerCalendarGui;
	private JList stopList;
	private EnumComboBox<Sort> sortComboBox;
	private JSpinner startDate;
	private JSpinner endDate;
	private JTextField startPostcode, endPostcode;

	public StopListPanel(TourManagerCalendarGui tourManagerCalendarGui) {
		super(new BorderLayout());
		this.tourManagerCalendarGui = tourManagerCalendarGui;

		initialize();
	}

	/**
	 * Builds the list in the centre and, above it, a row holding the date filter, the postcode
	 * filter and the sort box, each laid out as a one-row compact SpringLayout grid with 2 pixel
	 * insets and gaps.
	 */
	private void initialize() {
		stopList = new JList(new DefaultListModel());
		stopList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// With VERTICAL_WRAP and a visible row count of 5, the list fills columns top to bottom
		// and starts a new column after every 5 stops.
		stopList.setLayoutOrientation(JList.VERTICAL_WRAP);
		stopList.setVisibleRowCount(MAXLISTROWCOUNT);
		stopList.setCellRenderer(new AbstractStringListCellRenderer(stopList.getCellRenderer()) {

			@Override
			protected String getString(Object value) {
				// The trailing spaces keep the text of neighbouring wrapped columns apart.
				return StopModelUtil.getDisplayString((StopModel) value) + "   ";
			}
		});
		JScrollPane stopListScrollPane = new JScrollPane(stopList);
		add(stopListScrollPane, BorderLayout.CENTER);

		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel orderPanel = new JPanel(new SpringLayout());
		orderPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.sort")));
		sortComboBox = new EnumComboBox<Sort>(Sort.class, false);
		sortComboBox.addActionListener(new SortActionListener());
		orderPanel.add(sortComboBox);
		SpringUtilities.makeCompactGrid(orderPanel, 1, 2, 2, 2, 2, 2);

		JPanel dateFilterPanel = new JPanel(new SpringLayout());
		dateFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList("gui.date.date", "messages.default.from"))));
		ChangeListener changeListener = new FilterChangedListener();
		// Both spinners start at the current date and time and step by one day. Only the date is
		// shown, but the time of day stays part of the value that isInFilter compares.
		startDate = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
		startDate.setEditor(new JSpinner.DateEditor(startDate, "yyyy-MM-dd"));
		startDate.addChangeListener(changeListener);
		dateFilterPanel.add(startDate);
		dateFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		endDate = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
		endDate.setEditor(new JSpinner.DateEditor(endDate, "yyyy-MM-dd"));
		endDate.addChangeListener(changeListener);
		dateFilterPanel.add(endDate);

		SpringUtilities.makeCompactGrid(dateFilterPanel, 1, 4, 2, 2, 2, 2);

		// plz filter
		JPanel plzFilterPanel = new JPanel(new SpringLayout());
		// One listener instance serves both postcode fields, so every keystroke in either field
		// refilters the list.
		DocumentListener docListener = new TextFilterChangedListener();
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList("address.postcode", "messages.default.from"))));
		startPostcode = new JTextField(3);
		startPostcode.getDocument().addDocumentListener(docListener);
		plzFilterPanel.add(startPostcode);
		plzFilterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")));
		endPostcode = new JTextField(3);
		endPostcode.getDocument().addDocumentListener(docListener);
		plzFilterPanel.add(endPostcode);

		SpringUtilities.makeCompactGrid(plzFilterPanel, 1, 4, 2, 2, 2, 2);

		// MakeUp
		JPanel filterPanel = new JPanel(new FlowLayout());
		filterPanel.add(dateFilterPanel);
		filterPanel.add(plzFilterPanel);
		filterPanel.add(orderPanel);
		topPanel.add(filterPanel, BorderLayout.WEST);

		add(topPanel, BorderLayout.NORTH);
	}

	/**
	 * Moves the date spinners to the earliest start and latest end over all time windows of the
	 * newly loaded stops, then fills the list with those stops after filtering and sorting. If no
	 * stop has a time window, the spinners keep their previous values.
	 */
	public void loadUnsortedStops() {

		// set filter to correct values
		List<StopModel> newUnsortedStops = new ArrayList<StopModel>(tourManagerCalendarGui.getNewUnsortedStops());

		Date lowest = null, highest = null;
		for (StopModel stopModel : newUnsortedStops) {

			for (TimeWindowModel timeWindowModel : stopModel.iterableTimeWindows()) {
				Date startTime = timeWindowModel.getStartTime();
				if (lowest == null || lowest.compareTo(startTime) >= 0) {
					lowest = startTime;
				}
				Date endTime = timeWindowModel.getEndTime();
				if (highest == null || highest.compareTo(endTime) <= 0) {
					highest = endTime;
				}
			}

		}
		if (lowest != null) {
			// Changing a spinner value can fire FilterChangedListener, which rebuilds the list
			// from getUnsortedStops. The model is then cleared and refilled from newUnsortedStops
			// below, so the list ends up showing the new stops.
			startDate.setValue(lowest);
		}
		if (highest != null) {
			endDate.setValue(highest);
		}

		List<StopModel> list = sortAndFilterStops(newUnsortedStops);
		DefaultListModel dlm = (DefaultListModel) stopList.getModel();
		dlm.clear();
		for (StopModel stopModel : list) {
			dlm.addElement(stopModel);
		}

	}

	public JPanel getPanelWithTitel() {
		return ClientSwingUtil.createPanelForComponent(this,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.location.unsortedLocation"));
	}

	/**
	 * Clears the stop's arrival estimate and mileage, adds it to the backing collection and, if it
	 * passes the current filter, inserts it into the visible list at its sorted position. A stop
	 * outside the filter is stored but not shown until a later rebuild.
	 */
	public void addStopInList(StopModel stop) {
		stop.setEstimatedTimeOfArrival(null);
		stop.setStreetMileageMetersFromTourStart(0);

		tourManagerCalendarGui.getUnsortedStops().add(stop);
		if (isInFilter(stop)) {
			Comparator<StopModel> comparator = getSelectedComparator();

			DefaultListModel dlm = (DefaultListModel) stopList.getModel();

			boolean inserted = false;
			// Inserts before the first element that does not sort lower than the new stop, so the
			// model stays sorted and the new stop goes ahead of any equal ones. If no element
			// qualifies, it is appended at the end.
			for (int i = 0; i < dlm.size(); i++) {
				StopModel iStop = (StopModel) dlm.getElementAt(i);
				if (comparator.compare(stop, iStop) <= 0) {
					dlm.insertElementAt(stop, i);
					inserted = true;
					break;
				}
			}

			if (!inserted) {
				dlm.addElement(stop);
			}
		}
	}

	/**
	 * A stop passes when it meets both the date check and the postcode check.
	 */
	private boolean isInFilter(StopModel stop) {

		// Check date filter
		boolean inFilter = stop.isTimeWindowsEmpty();
		if (!inFilter) {
			// a stop passes if any of its time windows lies within the date range
			Date lower = (Date) startDate.getValue();
			Date upper = (Date) endDate.getValue();
			for (TimeWindowModel timeWindowModel : stop.iterableTimeWindows()) {
				Date lowerT = timeWindowModel.getStartTime();
				Date upperT = timeWindowModel.getEndTime();
				// A window counts only when it lies wholly inside the range. With a range from the
				// 3rd to the 5th, a window from the 4th to the 6th does not match.
				if (lowerT.compareTo(lower) >= 0 && upperT.compareTo(upper) <= 0) {
					inFilter = true;
				}
			}
		}

		// Check PLZ
		if (inFilter) {
			// An empty field becomes null, so that bound is not applied.
			String startPostcode = StringUtil.emptyToNull(this.startPostcode.getText());
			String endPostcode = StringUtil.emptyToNull(this.endPostcode.getText());

			if (startPostcode != null || endPostcode != null) {

				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop, null,
						false, false);
				String postcode = locationWrapper == null ? null : locationWrapper.getPostcode();

				// Stops whose location or postcode is unknown are not excluded by the postcode
				// range.
				if (postcode != null) {
					// Each bound is compared with a prefix of the stop's postcode of the bound's
					// length. With bounds "40" and "42", postcode "41234" gives prefix "41" and
					// passes. Postcode "43000" gives "43", which is above "42", so it is excluded.
					if ((startPostcode != null && startPostcode.compareTo(postcode.substring(0,
							Math.min(postcode.length(), startPostcode.length()))) > 0)
							|| (endPostcode != null && endPostcode.compareTo(postcode.substring(0,
									Math.min(postcode.length(), endPostcode.length()))) < 0)) {
						inFilter = false;
					}
				}

			}
		}

		return inFilter;
	}

	/**
	 * Rebuilds the visible list from the backing collection, applying the current filter and sort
	 * order.
	 */
	public void updateStopList() {
		sortAndFilterStopsAndSetInList();
		stopList.repaint();
	}

	/**
	 * Removes the currently selected stop from the backing collection and from the visible list,
	 * then clears the selection.
	 */
	public void removeStopInList() {
		tourManagerCalendarGui.getUnsortedStops().remove(stopList.getSelectedValue());
		DefaultListModel dlm = (DefaultListModel) stopList.getModel();
		dlm.removeElement(stopList.getSelectedValue());
		stopList.clearSelection();
		stopList.repaint();
	}

	public StopModel getSelStopFromList() {
		return (StopModel) stopList.getSelectedValue();
	}

	/**
	 * Tests whether a screen point lies strictly inside a rectangle that starts at the list's
	 * on-screen origin and has the fixed size FormUtil.SIZEOFLISTANDTREE. Points on the edges do
	 * not count. The list must be showing on screen for getLocationOnScreen to succeed.
	 */
	public boolean isInList(Point location) {
		Point pointTable = stopList.getLocationOnScreen();
		if ((location.x > pointTable.x) && (location.x < (pointTable.x + FormUtil.SIZEOFLISTANDTREE.width))
				&& (location.y > pointTable.y) && (location.y < (pointTable.y + FormUtil.SIZEOFLISTANDTREE.height))) {
			return true;
		}
		return false;
	}

	public JList getStopList() {
		return stopList;
	}

	public void setEditable(boolean editable) {
		stopList.setEnabled(editable);
	}

	/**
	 * All three listeners below respond to any event by rebuilding the list from the backing
	 * collection.
	 */
	private class SortActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			sortAndFilterStopsAndSetInList();
		}

	}

	private class FilterChangedListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			sortAndFilterStopsAndSetInList();

		}
	}

	private class TextFilterChangedListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			sortAndFilterStopsAndSetInList();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			sortAndFilterStopsAndSetInList();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			sortAndFilterStopsAndSetInList();
		}

	}

	/**
	 * Keeps the stops that pass isInFilter and sorts them with the selected comparator. The input
	 * collection is left unchanged.
	 */
	private synchronized List<StopModel> sortAndFilterStops(Collection<StopModel> stopModels) {
		Comparator<StopModel> comparator = getSelectedComparator();

		List<StopModel> stops = new ArrayList<StopModel>(stopModels.size());
		for (StopModel stopModel : stopModels) {
			if (isInFilter(stopModel)) {
				stops.add(stopModel);
			}
		}
		Collections.sort(stops, comparator);

		return stops;
	}

	/**
	 * Falls back to name order when the combo box has no selected item.
	 */
	private Comparator<StopModel> getSelectedComparator() {
		EnumItem<Sort> item = (EnumItem<Sort>) sortComboBox.getSelectedItem();
		Sort sort = Sort.NAME;
		if (item != null) {
			sort = item.getT();
		}

		Comparator<StopModel> comparator = null;
		switch (sort) {
		case NAME:
			comparator = NAME_COMPARATOR;
			break;
		case ADDRESS:
			comparator = ADDRESS_COMPARATOR;
			break;
		default:
			break;
		}
		return comparator;
	}

	/**
	 * Replaces the entire list model with a freshly filtered and sorted copy of the backing
	 * collection, which also drops any current selection.
	 */
	private void sortAndFilterStopsAndSetInList() {

		Collection<StopModel> stops = tourManagerCalendarGui.getUnsortedStops();
		List<StopModel> list = sortAndFilterStops(stops);
		DefaultListModel dlm = (DefaultListModel) stopList.getModel();
		dlm.clear();
		for (StopModel stopModel : list) {
			dlm.addElement(stopModel);
		}
	}
}
