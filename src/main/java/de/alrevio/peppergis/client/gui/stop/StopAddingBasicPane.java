/*
 * Builds the basic-data tab for editing one stop: a 2×2 grid with name and stop duration at top
 * left, a tour search at top right, a free-text information area at bottom left and a time-window
 * table at bottom right. Edits go straight into the StopModel held in the stop holder, through
 * parameter fields, combo-box and picker listeners, and the table actions. The four quadrant
 * builders register their cells with shared WidthUnifier and HeightUnifier instances, and
 * initialize unifies them only after all four have run. Time windows come either one at a time
 * from a dialog or in bulk from the inner RecurringTimewindowsDialog, which expands a date range
 * and rhythm into one window per matching day.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.DurationPicker;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.TimeDialog;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.timewindow.TimeWindowAddingPane;
import de.alrevio.peppergis.client.gui.tour.TourSearchDialog;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.branch.BranchModelUtil;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class StopAddingBasicPane extends JPanel {

	private static final long serialVersionUID = 8941641532866435291L;
	/**
	 * Used as the width argument of the name field and of every text area built here.
	 */
	private static final int TEXT_FIELD_WIDTH = 10;
	private static final int TEXT_AREA_HEIGHT = 10;
	/**
	 * Holder around the edited stop; the holder, not the bare model, is what the parameter fields
	 * and text areas receive together with a property name, and every listener reads the stop
	 * through getElement.
	 */
	private Holder<StopModel> stop;
	private ModelEnviroment modelEnviroment;
	/**
	 * Kept as a field so updateDefaultServiceValues can reach the picker after construction; it is
	 * assigned in createUpperLeftPanel.
	 */
	private DurationPicker durationPicker;

	/**
	 * The layout is built at once and reads the stop's values then, so the stop must be non-null
	 * when the pane is created.
	 */
	public StopAddingBasicPane(StopModel stop, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.stop = new Holder<StopModel>(stop);
		this.modelEnviroment = modelEnviroment;
		initialize();
	}

	/**
	 * Each builder registers its labels and components with the shared unifiers; widths and
	 * heights are unified only after all four quadrants exist, so labels line up across both
	 * columns and the two lower areas get the same height. The grid goes to NORTH so it keeps its
	 * preferred height instead of stretching.
	 */
	private void initialize() {
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier componentUnifier = new WidthUnifier();
		HeightUnifier areaHeightUnifier = new HeightUnifier();
		JPanel mainPanel = new JPanel(new SpringLayout());

		// upper left
		JPanel upperLeftPanel = createUpperLeftPanel(labelUnifier, componentUnifier);
		mainPanel.add(upperLeftPanel);

		// upper right
		JPanel upperRightPanel = createUpperRightPanel(labelUnifier, componentUnifier);
		mainPanel.add(upperRightPanel);

		// lower left
		JPanel lowerLeftPanel = createLowerLeftPanel(labelUnifier, componentUnifier, areaHeightUnifier);
		mainPanel.add(lowerLeftPanel);

		// lower right
		JPanel lowerRightPanel = createLowerRightPanel(labelUnifier, componentUnifier, areaHeightUnifier);
		mainPanel.add(lowerRightPanel);

		labelUnifier.unifyWidth();
		componentUnifier.unifyWidth();
		areaHeightUnifier.unifyHeight();
		SpringUtilities.makeCompactGrid(mainPanel, 2, 2, 10, 10, 10, 10);
		add(mainPanel, BorderLayout.NORTH);
	}

	/**
	 * Bottom right cell: a label marked with an asterisk and the time-window table, whose height
	 * is unified with the information area.
	 */
	private JPanel createLowerRightPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier,
			HeightUnifier areaHeightUnifier) {
		JPanel panel = new JPanel(new SpringLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.timewindow")
				+ "*");
		labelUnifier.add(label);
		// Top alignment keeps the label next to the table's first line rather than centred against
		// the tall table.
		label.setVerticalAlignment(SwingConstants.TOP);
		panel.add(label);
		Component timeWindowPane = createTimeWindowTable();
		componentUnifier.add(timeWindowPane);
		areaHeightUnifier.add(timeWindowPane);
		panel.add(timeWindowPane);
		SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 5, 5);
		return panel;
	}

	private JPanel createLowerLeftPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier,
			HeightUnifier areaHeightUnifier) {
		JPanel panel = new JPanel(new SpringLayout());

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PARKING_INFORMATION"));
		JScrollPane scroll = new JScrollPane(ClientSwingUtil.createParameterTextArea(TEXT_FIELD_WIDTH, TEXT_AREA_HEIGHT,
				StringUtil.nullToEmpty(stop.getElement().getParkingInformation()), true, "ParkingInformation", stop, this));

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_INFORMATION"));
		scroll = new JScrollPane(ClientSwingUtil.createParameterTextArea(TEXT_FIELD_WIDTH, TEXT_AREA_HEIGHT,
				StringUtil.nullToEmpty(stop.getElement().getDelivererInformation()), true, "DelivererInformation", stop, this));

		// The information text area starts from an empty string when the stop has none and is
		// handed the stop holder with the property name Information.
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
		labelUnifier.add(label);
		label.setVerticalAlignment(SwingConstants.TOP);
		panel.add(label);
		scroll = new JScrollPane(ClientSwingUtil.createParameterTextArea(TEXT_FIELD_WIDTH, TEXT_AREA_HEIGHT,
				StringUtil.nullToEmpty(stop.getElement().getInformation()), true, "Information", stop, this));
		// Joins the area-height group with the time-window table, so both lower cells end up
		// equally tall.
		componentUnifier.add(scroll);
		areaHeightUnifier.add(scroll);
		panel.add(scroll);

		SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 5, 5);
		return panel;
	}

	/**
	 * Top right cell: one row of label plus tour search; wrapping it in BorderLayout NORTH keeps
	 * the row at its preferred height when the neighbouring cell is taller.
	 */
	private JPanel createUpperRightPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier) {
		JPanel panel = new JPanel(new SpringLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.name"));
		labelUnifier.add(label);
		panel.add(label);
		Component tourSearchPane = createTourSearchPane();
		componentUnifier.add(tourSearchPane);
		panel.add(tourSearchPane);
		SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 5, 5);
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(panel, BorderLayout.NORTH);
		return jp;
	}

	/**
	 * Top left cell with the stop name, marked with an asterisk, and the stop duration; the 2-row
	 * grid at the end must match the four components actually added to panel.
	 */
	private JPanel createUpperLeftPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier) {
		JPanel panel = new JPanel(new SpringLayout());

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.name") + "*");
		labelUnifier.add(label);
		panel.add(label);
		// The name field gets the stop holder and property name Name, the same pattern the text
		// areas use.
		JTextField name = ClientSwingUtil.createParameterTextField(TEXT_FIELD_WIDTH, stop.getElement().getName(),
				true, "Name", stop, this);
		componentUnifier.add(name);
		panel.add(name);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group"));
		List<BranchModel> branchs = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		AbstractModelComboBox<BranchModel> branchComboBox = new AbstractModelComboBox<BranchModel>(branchs, true) {

			private static final long serialVersionUID = -4086871107533338730L;

			@Override
			protected String getStringRepresentation(BranchModel t) {
				return BranchModelUtil.getString(t);
			}

		};
		// The preselection is made before the listener is attached, so it does not write back to
		// the stop.
		BranchModel branch = stop.getElement().getBranch();
		if (branch != null) {
			branchComboBox.setSelectedValue(branch);
		}
		branchComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Item listeners fire for both deselection and selection; filtering on SELECTED
				// writes the new value once per change instead of also reacting to the old item.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					stop.getElement().setBranch((BranchModel) e.getItem());
				}
			}

		});

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.deliveryRound"));
		List<DeliveryRoundModel> drs = new ArrayList<>(modelEnviroment.getAllCaller().getTourCaller()
				.fetchAllDeliveryRounds(false));
		AbstractModelComboBox<DeliveryRoundModel> drComboBox = new AbstractModelComboBox<DeliveryRoundModel>(
				drs, true) {

			private static final long serialVersionUID = 8829781462740137566L;

			@Override
			protected String getStringRepresentation(DeliveryRoundModel t) {
				// A null entry is rendered as an empty string.
				return t == null ? "" : t.getName();
			}
		};
		DeliveryRoundModel deliveryRound = stop.getElement().getDeliveryRound();
		if (deliveryRound != null) {
			drComboBox.setSelectedValue(deliveryRound);
		}
		drComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					stop.getElement().setDeliveryRound((DeliveryRoundModel) e.getItem());
				}
			}

		});
		componentUnifier.add(drComboBox);
		
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.stopDuration"));
		labelUnifier.add(label);
		panel.add(label);
		durationPicker = new DurationPicker(true);
		StopModel stopModel = stop.getElement();
		// A missing duration is replaced by 0 in the stop itself, not only in the picker, so the
		// stop holds a number even if the user never touches the picker.
		Integer duration = stopModel.getEstimatedDurationSeconds();
		if (duration == null) {
			stopModel.setEstimatedDurationSeconds(0);
			duration = 0;
		}
		durationPicker.setDurationInSeconds(duration);
		// Every picker change is copied into the stop; the captured stopModel is the element the
		// holder had while the pane was built.
		durationPicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				stopModel.setEstimatedDurationSeconds(durationPicker.getDurationInSeconds());
			}
		});
		componentUnifier.add(durationPicker);
		panel.add(durationPicker);

		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 5, 5);
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(panel, BorderLayout.NORTH);
		return jp;
	}

	/**
	 * Read-only field plus search button; the field shows the name of the tour last picked in this
	 * pane.
	 */
	private Component createTourSearchPane() {
		JPanel pane = new JPanel(new BorderLayout());
		JTextField tf = new JTextField(20);
		tf.setEditable(false);
		pane.add(tf, BorderLayout.CENTER);
		pane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.search")) {

			private static final long serialVersionUID = -922003802875599259L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Single selection mode, so at most one tour is expected; an empty result leaves
				// the stop and the field untouched.
				Collection<TourModel> tours = TourSearchDialog.createAndShow(null,
						Collections.emptyList(), modelEnviroment, StopAddingBasicPane.this,
						ListSelectionModel.SINGLE_SELECTION);
				if (!tours.isEmpty()) {
					TourModel tour = tours.iterator().next();
					TourPartModel tourPart;
					// A tour without parts gets a fresh TourPartModelImpl pointed at it, so the
					// stop always receives a non-null tour part; otherwise the stop is put on the
					// tour's first part.
					if (tour.countTourParts() == 0) {
						tourPart = new TourPartModelImpl();
						tourPart.setTour(tour);
					} else {
						tourPart = tour.getTourPartAt(0);
					}
					stop.getElement().setTourPart(tourPart);
					// Afterwards the picked tour alone is passed to TourModelUtil.reset with
					// false, inside a one-element hash set.
					TourModelUtil
							.reset(CollectionUtil.buildHashSet(new TourModel[] { tour }), false);
					tf.setText(tour.getName());
				}
			}

		}), BorderLayout.EAST);
		return pane;
	}

	private List<TimeWindowModel> getTimeWindwList() {
		StopModel s = stop.getElement();
		List<TimeWindowModel> list = CollectionUtil.iterableToList(s.iterableTimeWindows());
		Collections.sort(list, new Comparator<TimeWindowModel>() {
			@Override
			public int compare(TimeWindowModel o1, TimeWindowModel o2) {
				Date s1 = o1.getStartTime();
				Date s2 = o2.getStartTime();
				int c = 0;
				if (s1 == null) {
					c = -1;
				} else if (s2 == null) {
					c = 1;
				} else {
					c = s1.compareTo(s2);
				}
				return c;
			}

		});
		return list;
	}

	/**
	 * Builds the table with From and Till columns over its own AbstractModelTableModel, plus the
	 * actions that keep that model and the stop's time-window list in step: each addition goes to
	 * both, and each removal is taken from both.
	 */
	private JPanel createTimeWindowTable() {
		JPanel panel = new JPanel(new BorderLayout());
		final AbstractModelTableModel<TimeWindowModel> dm = new AbstractModelTableModel<TimeWindowModel>() {

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till");
				default:
					return null;
				}
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return String.class;
			}

			// Both columns render as text: the start time for column 0 and the end time for column
			// 1, formatted with FormUtil.TIMEFORMAT; an empty string is passed as the third
			// argument alongside a date that may be null, for example a window without an end time
			// or any index other than 0 and 1.
			@Override
			protected Object getValue(TimeWindowModel t, int columnIndex) {
				Date date = null;
				switch (columnIndex) {
				case 0:
					date = t.getStartTime();
					break;
				case 1:
					date = t.getEndTime();
					break;
				}
				return FormUtil.dateToString(date, FormUtil.TIMEFORMAT, "");
			}

		};
		// start with an empty table
		dm.setModels(new LinkedList<TimeWindowModel>());
		final JTable table = new JTable(dm);
		table.getTableHeader().setReorderingAllowed(false);
		// Multiple-interval selection lets the remove action delete several, non-adjacent windows
		// at once.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		// prepare right button tasks
		final Action addAction = new AbstractAction("+") {

			private static final long serialVersionUID = 8583436901251206275L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null result leaves both stop and table unchanged; otherwise the new window,
				// typed DEFAULT, is added to the stop first and then to the table.
				Tupel<Date, Date> tupel = TimeWindowAddingPane.askForTimeWindow(StopAddingBasicPane.this);
				if (tupel != null) {
					TimeWindowModel tw = new TimeWindowModelImpl();
					tw.setStartTime(tupel.getElement1());
					tw.setEndTime(tupel.getElement2());
					tw.setType(TimeWindowType.DEFAULT);
					stop.getElement().addTimeWindow(tw);
					dm.addElement(tw);
				}
			}

		};
		final Action removeAction = new AbstractAction("-") {

			private static final long serialVersionUID = 4453881602326917887L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected row indices go straight to removeModelsAt, whose returned windows
				// are then taken from the stop.
				int[] rows = table.getSelectedRows();
				// The windows leave the table and the stop and are deleted, so none of them is saved.
				dm.removeModelsAt(rows).forEach(tw -> {
					stop.getElement().removeTimeWindow(tw);
					tw.delete();
				});
			}

		};
		// Starts disabled because the table begins without a selection; from then on the selection
		// listener enables it whenever at least one row is selected.
		removeAction.setEnabled(false);
		final Action recurringAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.stop.recurringTimewindows")) {

			private static final long serialVersionUID = 7236049638485081856L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is subclassed here so its close step can reach this table model: the
				// generated windows are added to the stop and the table just like single
				// additions.
				RecurringTimewindowsDialog d = new RecurringTimewindowsDialog() {

					private static final long serialVersionUID = 2817561548335670678L;

					@Override
					protected boolean close() {
						// getTimeWindows must run before the table is emptied: with the clear box
						// ticked it already removes the stop's windows, and the table is then
						// reset so both start from nothing before the new windows are added.
						Map<Date, Tupel<Date, Date>> twMap = getTimeWindows();
						if (super.clear) {
							dm.setModels(new LinkedList<TimeWindowModel>());
						}
						// The values come from a HashMap, so windows arrive in hash order, not by
						// date, and the table receives them in that order.
						twMap.values().forEach(tupel -> {
							TimeWindowModel tw = new TimeWindowModelImpl();
							tw.setStartTime(tupel.getElement1());
							tw.setEndTime(tupel.getElement2());
							tw.setType(TimeWindowType.DEFAULT);
							stop.getElement().addTimeWindow(tw);
							dm.addElement(tw);
						});
						// Returns whatever the base close returns, after the windows have been
						// added.
						return super.close();
					}

				};
				d.setPreferredSize(new Dimension(500, 500));
				d.setVisible(true);
			}

		};
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled exactly while one or more rows are selected.
				removeAction.setEnabled(table.getSelectedRowCount() > 0);
			}

		});
		// fill button panel
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel westPanel = new JPanel(new FlowLayout());
		westPanel.add(new JButton(removeAction));
		buttonPanel.add(westPanel, BorderLayout.WEST);
		JPanel eastPanel = new JPanel(new FlowLayout());
		eastPanel.add(new JButton(recurringAction));
		eastPanel.add(new JButton(addAction));
		buttonPanel.add(eastPanel, BorderLayout.EAST);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	private void loadTimeWindowPane(JPanel pane) {
		pane.removeAll();
		String format = ClientFormUtil.TIMEFORMAT;
		List<TimeWindowModel> twl = getTimeWindwList();
		int i = 1;
		int width = 5;
		for (final TimeWindowModel tw : twl) {
			Holder<TimeWindowModel> holder = new Holder<TimeWindowModel>(tw);
			pane.add(new JLabel(i++
					+ ".   "
					+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from")));
			String st = TimeUtil.formatDate(tw.getStartTime(), format);
			final JTextField stf = ClientSwingUtil.createParameterTextField(width, st, false,
					"StartTime", holder, this, format);
			stf.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						Tupel<Date, Boolean> newTimeTupel = TimeDialog.createAndShow(tw.getStartTime(),
								StopAddingBasicPane.this);
						Date newTime = newTimeTupel.getElement1();
						if (newTimeTupel.getElement2()
								&& (tw.getEndTime() == null || newTime.before(tw.getEndTime()))) {
							stf.setText(TimeUtil.formatDate(newTime, format));
						}
					}
					super.mouseClicked(e);
				}

			});
			pane.add(stf);
			pane.add(new JLabel("  " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to")
					+ " "));
			String et = TimeUtil.formatDate(tw.getEndTime(), format);
			final JTextField etf = ClientSwingUtil.createParameterTextField(width, et, false,
					"EndTime", holder, this, format);
			etf.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
						Tupel<Date, Boolean> newTimeTupel = TimeDialog.createAndShow(tw.getEndTime(),
								StopAddingBasicPane.this);
						Date newTime = newTimeTupel.getElement1();
						if (newTimeTupel.getElement2()
								&& (tw.getStartTime() == null || newTime.after(tw.getStartTime()))) {
							etf.setText(TimeUtil.formatDate(newTime, format));
						}
					}
					super.mouseClicked(e);
				}

			});
			pane.add(etf);
		}
		SpringUtilities.makeCompactGrid(pane, twl.size(), 4, 5, 5, 5, 5);
		pane.revalidate();
		pane.repaint(10);
	}

	/**
	 * Modal dialog that turns a date range, a pair of clock times and a rhythm (daily, weekly on
	 * one weekday, or monthly on one day of the month) into one time window per matching day. The
	 * outer table reads its result through getTimeWindows and the clear flag when close runs.
	 */
	private class RecurringTimewindowsDialog extends AbstractCommonDialog {

		private static final long serialVersionUID = -3229386817889931397L;

		private CalendarDatePicker validFrom;

		private CalendarDatePicker validTill;

		/**
		 * Holds the start and end clock times; the two text fields are bound to its Element1 and
		 * Element2 by property name, and getTimeWindows copies only their time of day onto each
		 * chosen date.
		 */
		private Holder<Tupel<Date, Date>> timeTupel;

		private EnumComboBox<TimeRhythmType> type;
		private EnumComboBox<WeekDay> weekday;
		private JComboBox<Integer> monthDay;
		/**
		 * Mirrors the clear checkbox; when true, getTimeWindows empties the stop's windows and the
		 * outer close empties the table.
		 */
		private boolean clear;

		public RecurringTimewindowsDialog() {
			// No owner, the outer pane as parent component and an empty title; application
			// modality blocks input to the application's other windows while the dialog is open.
			super(null, StopAddingBasicPane.this, "", Dialog.ModalityType.APPLICATION_MODAL);
			clear = false;
			Date d = new Date();
			// The initial times are derived from the current moment by TimeUtil.normalize and
			// TimeUtil.getEndOfDay.
			timeTupel = new Holder<Tupel<Date, Date>>(new Tupel<Date, Date>(TimeUtil
					.normalize(d), TimeUtil.getEndOfDay(d)));
		}

		/**
		 * @see de.alrevio.peppergis.client.gui.common.AbstractCommonDialog#getMainComponent()
		 */
		@Override
		protected Component getMainComponent() {
			// Seven two-column rows: valid from, valid till, start time, end time, rhythm type,
			// the rhythm-specific card with a blank label on its left, and the clear checkbox;
			// makeCompactGrid(7, 2) depends on that count.
			JPanel jp = new JPanel(new SpringLayout());
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
			jp.add(validFrom = new CalendarDatePicker());
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
			jp.add(validTill = new CalendarDatePicker());
			
			// Times use ClientFormUtil.CLOCKFORMAT and are parsed as Date, the class passed last.
			String format = ClientFormUtil.CLOCKFORMAT;
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
					TourCsvImportDto.Columns.TIME_WINDOW_START)));
			String st = TimeUtil.formatDate(timeTupel.getElement().getElement1(), format);
			final JTextField stf = ClientSwingUtil.createParameterTextField(20, st, true,
					"Element1", timeTupel, this, format, Date.class);
			jp.add(stf);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
					TourCsvImportDto.Columns.TIME_WINDOW_END)));
			String et = TimeUtil.formatDate(timeTupel.getElement().getElement2(), format);
			final JTextField etf = ClientSwingUtil.createParameterTextField(20, et, true,
					"Element2", timeTupel, this, format, Date.class);
			jp.add(etf);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.type")));
			// MONTHLY_WEEKDAY is filtered out of the choices; isValid has no rule for it and the
			// card panel has no card for it.
			jp.add(type = new EnumComboBox<TimeRhythmType>(TimeRhythmType.class, false, Arrays
					.stream(TimeRhythmType.values()).filter(t -> t != TimeRhythmType.MONTHLY_WEEKDAY)
					.collect(Collectors.toList())));
			// One card per selectable rhythm, keyed by the enum constant's name, so the type
			// listener can show the right card with type.getSelectedValue().name().
			final CardLayout typeLayout = new CardLayout();
			final JPanel typePane = new JPanel(typeLayout);
			typePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.daily")), TimeRhythmType.DAILY.name());
			typePane.add(weekday = new EnumComboBox<WeekDay>(WeekDay.class, false),
					TimeRhythmType.WEEKLY.name());
			// Day-of-month choices 1 to 31; isValid maps a day past a month's end onto that
			// month's last day.
			Vector<Integer> v = new Vector<Integer>(); 
			for (int i=1; i<=31; i++) {
				v.add(i);
			}
			typePane.add(monthDay = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>(v)),
					TimeRhythmType.MONTHLY.name());
			jp.add(new JLabel());
			jp.add(typePane);
			jp.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")));
			jp.add(new JCheckBox(new AbstractAction() {

				private static final long serialVersionUID = -8346850365008622466L;

				@Override
				public void actionPerformed(ActionEvent e) {
					JCheckBox jrb = (JCheckBox) e.getSource();
					clear = jrb.isSelected();
				}

			}));
			// The DAILY card is shown first.
			typeLayout.show(typePane, TimeRhythmType.DAILY.name());
			type.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					typeLayout.show(typePane, type.getSelectedValue().name());
				}

			});
			SpringUtilities.makeCompactGrid(jp, 7, 2, 5, 5, 5, 5);
			JPanel p = new JPanel(new BorderLayout());
			p.add(jp, BorderLayout.NORTH);
			return p;
		}

		/**
		 * Walks every calendar day from validFrom to validTill inclusive, one day at a time,
		 * keeping the days isValid accepts; daily from a Monday to the following Wednesday gives 3
		 * keys, weekly on Tuesday over 14 days gives 2, and a from date after the till date gives
		 * an empty map. With clear set, it first removes all of the stop's existing windows.
		 */
		protected Map<Date, Tupel<Date, Date>> getTimeWindows() {
			if (clear) {
				stop.getElement().clearTimeWindows();
			}
			// A set, so a day cannot appear twice.
			Collection<Date> ds = new HashSet<Date>();
			for (Date vd = validFrom.getValue(); !vd.after(validTill.getValue()); vd = TimeUtil
					.add(vd, Calendar.DATE, 1)) {
				if (isValid(vd)) {
					ds.add(vd);
				}
			}
			// Every key maps to a new tuple whose start and end take the clock times from the
			// dialog's time fields on the calendar day of the key date.
			Map<Date, Tupel<Date, Date>> twMap = new HashMap<Date, Tupel<Date, Date>>();
			for (Date d : ds) {
				twMap.put(d, new Tupel<>(atDay(d, timeTupel.getElement().getElement1()), atDay(d, timeTupel
						.getElement().getElement2())));
			}
			return twMap;
		}

		/**
		 * Keeps the calendar date of day and replaces hour, minute, second and millisecond with
		 * those of time, in the default time zone; for a time of 08:30 the result is that day at
		 * 08:30:00.000. A null time gives null, which becomes a missing start or end in the
		 * window.
		 */
		private Date atDay(Date day, Date time) {
			if (time == null) {
				return null;
			}
			Calendar t = Calendar.getInstance();
			t.setTime(time);
			Calendar c = Calendar.getInstance();
			c.setTime(day);
			c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, t.get(Calendar.SECOND));
			c.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
			return c.getTime();
		}

		/**
		 * Decides whether one day belongs to the rhythm chosen in the type box; any case not
		 * handled leaves the result false.
		 */
		private boolean isValid(Date date) {
			boolean b = false;
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			switch (type.getSelectedValue()) {
			case DAILY:
				b = true;
				break;
			case MONTHLY: {
				Integer day = (Integer) monthDay.getSelectedItem();
				// A chosen day beyond the month's length falls back to the month's last day: day
				// 31 in a 30-day month matches the 30th, and day 30 in a 28-day February matches
				// the 28th.
				int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				b = (c.get(Calendar.DAY_OF_MONTH) == day)
						|| ((day > max) && (c.get(Calendar.DAY_OF_MONTH) == max));
			}
				break;
			case WEEKLY: {
				// Compares Calendar.DAY_OF_WEEK with the number the selected WeekDay returns from
				// getCalendarValue.
				WeekDay wd = weekday.getSelectedValue();
				b = c.get(Calendar.DAY_OF_WEEK) == wd
						.getCalendarValue();
			}
				break;
			case MONTHLY_WEEKDAY:
				// wird nicht benutzt
			}
			return b;
		}

	}

	/**
	 * Copies a service's default duration into the picker; a null service or a null default leaves
	 * it unchanged. Only the picker is set directly, so the stop's estimated duration changes only
	 * if the picker notifies the change listener added in createUpperLeftPanel.
	 */
	public void updateDefaultServiceValues(ServiceModel service) {
		if (service != null) {
			Integer defaultDurationSeconds = service.getDefaultDurationSeconds();
			if (defaultDurationSeconds != null) {
				durationPicker.setDurationInSeconds(defaultDurationSeconds);
			}
		}
	}

}
