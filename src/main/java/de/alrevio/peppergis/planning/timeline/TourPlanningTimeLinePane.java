/*
 * Shows the tours of one chosen day as a table on the left and a time-bar view on the right, both
 * fed from a TourScheduleWrapperBucket. loadToursInDate queries the bucket for a window around the
 * date and keeps the tours whose planned start or end falls on that day. It wraps each one in a
 * TourTrackingResult and hands the same list to the table model and to the time bar. The row
 * sorter later re-sends that list in view order, so bars follow the rows. The north bar holds the
 * date field, an auto-sync combo that reschedules the "time line" job, an interval combo, and
 * service and tracking overlay toggles. The selected set is shared by click handling, cell
 * highlighting, the route popup and getSelected.
 */
package de.alrevio.peppergis.planning.timeline;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.TimeDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.gui.timeline.FixSizeTimeAxis;
import de.alrevio.peppergis.client.gui.tour.TourSearchDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.tour.DelivererSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.util.TourBucketAddTourPane;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.DelivererSearchDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.tourmanager.handler.TourManagerJobManager;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourPlanningTimeLinePane extends EmptyAWTEventListernerPane {
	private static final long serialVersionUID = -6793314876824529517L;
	private final static Logger LOGGER = LoggerFactory
			.getLogger(TourPlanningTimeLinePane.class);
	/**
	 * Column indexes used by the table model, the column widths, the renderer and the click
	 * listener; getColumnCount returns 3 to match them.
	 */
	private final static int COL_TOUR = 0;
	private final static int COL_DELIVERER = 1;
	private final static int COL_DATE = 2;
	protected JTable tourTable;
	private TourPlanningTimeBarPane timeLinePane;
	/**
	 * Seconds per axis block. Together with timeBlockAmount it gives the visible span: with the
	 * defaults, 3600 * 12 = 43200 seconds, which is 12 hours.
	 */
	private int timeBlockSize = 3600; // 1 hour
	private int timeBlockAmount = 12; // 12 hours
	private JFormattedTextField currentDate;

	/**
	 * Tracking interval in seconds (15 * 60 = 900). The interval combo overwrites it, and its
	 * default entry of 15 matches this value.
	 */
	protected Integer trackingIntervall = 15 * 60; // all 15 min;
	/**
	 * Toggled by the tracking checkbox, which then repaints the time bar.
	 */
	protected boolean trackingTimeline = false;
	/**
	 * Toggled by the service checkbox, which then repaints the time bar.
	 */
	protected boolean serviceTimeline = false;
	/**
	 * Wrappers picked in the table. This set, not the JTable selection model, drives the row
	 * highlight and the route calculation.
	 */
	private Set<TourScheduleWrapper> selected = new HashSet<TourScheduleWrapper>();
	private TourScheduleWrapperBucket bucket;
	private CostCalculator costCalculator;

	public TourPlanningTimeLinePane(TourScheduleWrapperBucket bucket,
			CostCalculator costCalculator) {
		super(new BorderLayout());
		this.bucket = bucket;
		this.costCalculator = costCalculator;
		String blockSizeString = ModelEnviroment.getProperties().getProperty(
				"tourmanager.timeLine.blockSize");
		String blockAmountString = ModelEnviroment.getProperties()
				.getProperty("tourmanager.timeLine.blockCount");
		// Both properties must be non-empty, or the defaults stay in place. If the size parses and
		// the amount does not, timeBlockSize keeps the parsed value while timeBlockAmount keeps
		// its default.
		if (!StringUtil.isEmpty(blockSizeString)
				&& !StringUtil.isEmpty(blockAmountString)) {
			try {
				timeBlockSize = Integer.parseInt(blockSizeString);
				timeBlockAmount = Integer.parseInt(blockAmountString);
			} catch (Exception e) {
				LOGGER.warn("Invalid time line properties - " + blockSizeString
						+ "/" + blockAmountString);
			}
		}
		initialized();
	}

	private void initialized() {
		// The north pane must be built first because it creates currentDate, which repaintGui and
		// addTour read.
		super.add(createNorthPane(), BorderLayout.NORTH);
		JPanel centerPane = new JPanel(new BorderLayout());

		// The table is built before the time bar. loadToursInDate needs both tourTable and
		// timeLinePane, so the load has to come last.
		centerPane.add(createTourPane(), BorderLayout.WEST);
		Date now = new Date();
		// The same instant starts the axis and the first load, so the axis and the initial scroll
		// position agree.
		centerPane.add(createTimeLinePane(now), BorderLayout.CENTER);

		super.add(centerPane, BorderLayout.CENTER);

		// Passing true makes the time bar start half a span before now (see loadToursInDate).
		loadToursInDate(now, true);
	}

	/**
	 * Results come in model order, the insertion order after the name sort, not the order the
	 * sorter shows.
	 */
	public List<TourTrackingResult> getTours() {
		TourTableModel dm = (TourTableModel) tourTable.getModel();
		return dm.getResults();
	}

	/**
	 * Reloads the date shown in the field. When init is false, null is passed as the start time,
	 * so the time bar is not moved.
	 */
	public void repaintGui(boolean init, Date currentTime) {
		if (currentTime != null) {
			timeLinePane.setCurrentTime(currentTime);
		}
		loadToursInDate((Date) currentDate.getValue(), init);
	}

	private Component createNorthPane() {
		JPanel northPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		currentDate = new JFormattedTextField(new SimpleDateFormat(
				FormUtil.DATEFORMAT));
		currentDate.setValue(new Date());
		currentDate.setFont(UIManager.getFont("Label.font"));
		currentDate.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The field is read-only; the date changes only through the double-click dialog below.
		currentDate.setEditable(false);
		currentDate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					Tupel<Date, Boolean> newTimeTupel = TimeDialog
							.createAndShow((Date) currentDate.getValue(),
									FormUtil.DATEFORMAT, TourPlanningTimeLinePane.this);
					// The second tuple element is true only when the dialog was confirmed. A
					// cancelled dialog leaves the date and the table unchanged.
					if (newTimeTupel.getElement2()) {
						Date newTime = newTimeTupel.getElement1();
						currentDate.setValue(newTime);
						loadToursInDate(newTime, true);
					}
				}
				super.mouseClicked(e);
			}
		});
		northPane.add(currentDate);
		northPane.add(new JLabel("        "));
		northPane
				.add(new JLabel(ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.tour.autoSync")));
		{
			// The leading null entry means auto-sync is off, and it is the initial selection.
			JComboBox<Integer> autoSync = new JComboBox<Integer>(
					new Integer[] { null, 5, 10, 15, 20, 25, 30, 35, 40, 45,
							50, 55, 60 });
			autoSync.setSelectedItem(null);
			autoSync.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// The job is paused first, so that picking a new interval never runs with
						// the old schedule in between.
						TourManagerJobManager
								.pause("time line");
						if (e.getItem() != null) {
							// The minutes replace %% in the minutes field. Picking 10 gives "0
							// 0/10 * 1/1 * ? *", which fires at second 0 of every tenth minute.
							String cron = "0 0/%% * 1/1 * ? *".replace("%%", e
									.getItem().toString());
							TourManagerJobManager.modifyJobTime(
									"time line", cron);
							TourManagerJobManager
									.resumeJob("time line");
						}
					} else if (e.getStateChange() == ItemEvent.DESELECTED) {
						// JComboBox fires no SELECTED event when null is chosen, only a DESELECTED
						// event for the old item. This branch is the only place where switching
						// back to the empty entry stops the job.
						Object selectedItem = ((JComboBox) e.getSource()).getSelectedItem();
						if (selectedItem == null) {
							TourManagerJobManager.pause("time line");
						}
					}
				}
			});
			northPane.add(autoSync);
		}
		northPane.add(new JLabel("        "));
		northPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.timeInterval")));
		{
			JComboBox<Integer> blockAmount = new JComboBox<Integer>(
					new Integer[] { 1, 5, 10, 15, 20, 30, 60 });
			blockAmount.setSelectedItem(15);
			blockAmount.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Minutes become seconds: choosing 5 gives 300.
						trackingIntervall = (Integer) e.getItem() * 60;
						timeLinePane
								.setIncrement(trackingIntervall * (60 / 15));
						timeLinePane.repaint(10);
					}
				}
			});
			northPane.add(blockAmount);
		}
		northPane.add(createServiceSwitchPane());
		northPane.add(createTrackSwitchPane());
		return northPane;
	}

	private Component createServiceSwitchPane() {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel symbolPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The colour legend stays hidden until the checkbox is ticked and hides again when it is
		// cleared.
		symbolPane.setVisible(false);
		JCheckBox active = new JCheckBox(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.tour.timeLine.serviceActive")) {
			private static final long serialVersionUID = 4029561533973840986L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JCheckBox) e.getSource()).isSelected()) {
					serviceTimeline = true;
					symbolPane.setVisible(true);
				} else {
					serviceTimeline = false;
					symbolPane.setVisible(false);
				}
				timeLinePane.repaint(10);
			}
		});
		JPanel activePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		activePane.add(active);
		pane.add(activePane);
		JLabel allDone = new JLabel("  ");
		allDone.setOpaque(true);
		allDone.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		allDone.setBackground(PeppergisConstants.SERVICE_ALL_DONE_COLOR);
		symbolPane.add(allDone);
		symbolPane.add(new JLabel("100%"));
		JLabel partiallyDone = new JLabel("  ");
		partiallyDone.setOpaque(true);
		partiallyDone.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		partiallyDone.setBackground(PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR);
		symbolPane.add(partiallyDone);
		symbolPane.add(new JLabel("50%"));
		JLabel notDone = new JLabel("  ");
		notDone.setOpaque(true);
		notDone.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		notDone.setBackground(PeppergisConstants.SERVICE_NOT_DONE_COLOR);
		symbolPane.add(notDone);
		symbolPane.add(new JLabel("0%"));
		JLabel none = new JLabel("  ");
		none.setOpaque(true);
		none.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		none.setBackground(PeppergisConstants.SERVICE_NONE_COLOR);
		symbolPane.add(none);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.noA")));
		JLabel openDone = new JLabel("  ");
		openDone.setOpaque(true);
		openDone.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		openDone.setBackground(PeppergisConstants.SERVICE_OPEN_COLOR);
		symbolPane.add(openDone);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("de.alrevio.peppergis.type.NOT_DONE")));

		// A 10 x 20 icon of diagonal stripes marks the "current" service state. With the int step
		// 20 / 3 = 6, lines start at x = -20, -14, -8, -2 and 4. Each one rises 20 pixels to the
		// right, and negative starts still cross the image.
		int height = 20;
		int width = 10;
		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D big = bi.createGraphics();
		big.setColor(PeppergisConstants.SERVICE_CURRENT_COLOR);
		Line2D.Double p = new Line2D.Double();
		for (double x = -height; x < width; x += height / 3) {
			p.setLine(x, height, x + height, 0);
			big.draw(p);
		}
		JLabel current = new JLabel();
		current.setOpaque(true);
		current.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// The stripes are drawn over the same background as the "none" entry.
		current.setBackground(PeppergisConstants.SERVICE_NONE_COLOR);
		current.setIcon(new ImageIcon(bi));
		symbolPane.add(current);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.service.status.current")));
		pane.add(symbolPane);
		return pane;
	}
	
	private Component createTrackSwitchPane() {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel symbolPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		symbolPane.setVisible(false);
		JCheckBox active = new JCheckBox(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.tour.timeLine.trackActive")) {
			private static final long serialVersionUID = -1998709927915737344L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (((JCheckBox) e.getSource()).isSelected()) {
					trackingTimeline = true;
					symbolPane.setVisible(true);
				} else {
					trackingTimeline = false;
					symbolPane.setVisible(false);
				}
				timeLinePane.repaint(10);
			}
		});
		JPanel activePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		activePane.add(active);
		pane.add(activePane);
		JLabel duly = new JLabel("    ");
		duly.setOpaque(true);
		duly.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		duly.setBackground(PeppergisConstants.TRACKING_DULY_COLOR);
		symbolPane.add(duly);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("buttons.ok")));
		symbolPane.add(new JLabel("  "));
		JLabel delayed = new JLabel("    ");
		delayed.setOpaque(true);
		delayed.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		delayed.setBackground(PeppergisConstants.TRACKING_DELAYED_COLOR);
		symbolPane.add(delayed);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tracking.delayed")));
		symbolPane.add(new JLabel("  "));
		JLabel missed = new JLabel("    ");
		missed.setOpaque(true);
		missed.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		missed.setForeground(PeppergisConstants.TRACKING_MISSED_COLOR);
		symbolPane.add(missed);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tracking.missed")));

		pane.add(symbolPane);
		return pane;
	}

	private Component createTourPane() {
		// Single selection is set on the list model, but highlighting and actions read the
		// selected set that the click listener maintains.
		tourTable = new JTable(new TourTableModel());
		tourTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tourTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		tourTable.addMouseListener(new TourTableListener());
		setTourTableStyle();

		JPanel pane = new JPanel(new BorderLayout());
		// The header is added by hand because the table sits in a plain panel, not a scroll pane,
		// which would normally show it.
		pane.add(tourTable.getTableHeader(), BorderLayout.NORTH);
		pane.add(tourTable, BorderLayout.CENTER);
		// The "+" button opens the tour search so that a tour can be added to the shown day.
		pane.add(new JButton(new AbstractAction("+") {
			private static final long serialVersionUID = -1998709927915737344L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addTour();
			}
		}), BorderLayout.SOUTH);
		pane.setBorder(BorderFactory.createTitledBorder(""));
		return pane;
	}

	private void loadToursInDate(Date date, boolean init) {
		// Span of the axis in seconds, for example 43200 with the defaults.
		int sum = timeBlockSize * timeBlockAmount;

		Date startTime = TimeUtil.normalize(date);
		// The query ends a full day (86400 s) plus one axis span after date. With the defaults,
		// that is 36 hours later.
		Date endTime = TimeUtil.add(date, Calendar.SECOND, sum + 24 * 60 * 60);

		Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> found = bucket
				.findObjects(startTime, endTime, false);
		List<Tupel<TourScheduleWrapper, TourTrackingResult>> filtered = new ArrayList<>();
		for (Map<Date, Collection<TourScheduleWrapper>> dm : found.values()) {
			for (Collection<TourScheduleWrapper> tm : dm.values()) {
				for (TourScheduleWrapper tsw : tm) {
					TourModel tour = tsw.getTour();
					Date d1 = tour.getPlannedStartTime();
					Date d2 = TourModelUtil.getPlannedEndTime(tour);
					// Tours without a planned start or end are dropped. A tour that crosses
					// midnight is kept on both days, because either end matching the date is
					// enough.
					if (d1 != null
							&& d2 != null
							&& (TimeUtil.isSameDay(d1, date) || TimeUtil
									.isSameDay(d2, date))) {
						// The anonymous subclass makes tracking evaluation use the time bar's
						// current time instead of its own notion of now.
						TourTrackingResult result = new TourTrackingResult(
								tour, bucket.getModelEnviroment()) {
							@Override
							protected Date getCurrentTime() {
								return timeLinePane.getCurrentTime();
							}
						};
						filtered.add(new Tupel<TourScheduleWrapper, TourTrackingResult>(
								tsw, result));
					}
				}
			}
		}
		// Rows are ordered by tour name before they reach the model.
		Collections.sort(filtered,
				new StringComparator<Tupel<TourScheduleWrapper, TourTrackingResult>>(
						true) {
					@Override
					protected String getString(
							Tupel<TourScheduleWrapper, TourTrackingResult> o) {
						return o.getElement2().getTour().getName();
					}
				});
		TourTableModel dm = ((TourTableModel) tourTable.getModel());
		// The whole row list is replaced; the selected set is left as it is.
		dm.tours = filtered;
		dm.fireTableDataChanged();
		// On init, the time bar starts half a span before date. A 12 h span puts date 6 h from the
		// left edge. Otherwise null keeps the current position.
		timeLinePane.setObjects(dm.getResults(), init ? TimeUtil.add(date,
				Calendar.SECOND, -1 * (sum / 2)) : null);
	}

	/**
	 * Adds newly received geo points to each shown tour and rebuilds its tracking list with the
	 * same interval. Tours are looked up by TourModel key.
	 */
	public void loadGeoTracks(Map<TourModel, List<GeoTrackingModel>> trackingMap) {
		TourTableModel dm = ((TourTableModel) tourTable.getModel());
		for (TourTrackingResult r : dm.getResults()) {
			// Results that have no tracking list yet are skipped, even if points exist for them.
			if (r.getTourTrackingList() == null) {
				continue;
			}
			List<GeoTrackingModel> value = trackingMap.get(r.getTour());
			if (value != null) {
				List<GeoTrackingModel> newList = r.getGeoTrackings();
				// The new points are appended to the list that getGeoTrackings returns, and that
				// combined list is passed to createTourTrackingList.
				newList.addAll(value);
				r.createTourTrackingList(newList, r.getIntervall());
			}
		}
	}

	private void addTour() {
		// The listener is handed to the search dialog and opens the tour settings for whichever
		// TourModel is the event source.
		ValueChangeListener vcl = new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				TourBucketAddTourPane atp = new TourBucketAddTourPane(bucket,
						TourPlanningTimeLinePane.this, PeppergisModule.TOUR_MANAGER);
				TourSettingDialog.createAndShowGUI(atp,
						CollectionUtil.buildArrayList(new TourModel[] { (TourModel) e.getSource() }),
						costCalculator);
			}
		};
		Collection<TourScheduleWrapper> ws = bucket.getAllObject();
		Collection<TourModel> allTours = ws.stream()
				.map(w -> w.getTour())
				.collect(Collectors.toSet());
		Collection<TourModel> selected = TourSearchDialog.createAndShow(
				allTours, CollectionUtil.buildArrayList(new ValueChangeListener[] { vcl }),
				bucket.getModelEnviroment(), this,
				ListSelectionModel.SINGLE_SELECTION);
		// The search runs with single selection, so at most the first chosen tour is used.
		TourModel newTour = selected.isEmpty() ? null : selected.iterator()
				.next();
		if (newTour != null) {
			TourTableModel dm = ((TourTableModel) tourTable.getModel());
			// Unlike rows built in loadToursInDate, this result does not take its current time
			// from the time bar.
			TourTrackingResult newResult = new TourTrackingResult(newTour,
					bucket.getModelEnviroment());
			// The row is added for the first wrapper of that tour only. If no wrapper matches, no
			// row is added, but the time bar refresh and the placement below still run.
			for (TourScheduleWrapper w : ws) {
				if (w.getTour().equals(newTour)) {
					dm.tours
							.add(new Tupel<TourScheduleWrapper, TourTrackingResult>(
									w, newResult));
					dm.fireTableDataChanged();
					break;
					
				}
			}
			timeLinePane.setObjects(dm.getResults(), null);
			int newHours = 0;
			int newMinutes = 0;
			int newSeconds = 0;
			// The planned start's time of day is moved onto the shown date, so 07:30:00 on any day
			// becomes 07:30:00 on the current date. Without a planned start, the tour is placed at
			// 00:00:00.
			if (newTour.getPlannedStartTime() != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(newTour.getPlannedStartTime());
				newHours = c.get(Calendar.HOUR_OF_DAY);
				newMinutes = c.get(Calendar.MINUTE);
				newSeconds = c.get(Calendar.SECOND);
			}
			Date newTime = TimeUtil.setTime((Date) currentDate.getValue(),
					newHours, newMinutes, newSeconds);
			Collection<Object> c = new HashSet<Object>();
			c.add(newTour);
			// The tour is handed to the time bar as if it had been dragged to newTime.
			timeLinePane.fireDragAndDrop(newTime, c);
			this.repaint(10);
		}
	}

	/**
	 * The fetcher offers every resource in the bucket (not its row for tours without a deliverer)
	 * plus the tours of the searched day. It is evaluated per search, not once.
	 */
	private void addDeliverer(TourModel tour) {
		// Opens a deliverer search for the tour's planned start. A chosen deliverer is set inside
		// an undo transaction and stored at once.
		DelivererModel newDeliverer = DelivererSearchDialog.createAndShow(
				tour.getPlannedStartTime(), bucket.getModelEnviroment(),
				new DelivererSearchDialog.Fetcher() {
					@Override
					public Tupel<Set<DelivererModel>, Set<TourModel>> getContent(
							DelivererSearchDto searchDto) {
						// Null wrappers from getAllTs are skipped before their resources are
						// collected.
						Set<DelivererModel> deliverers = bucket.getAllTs().stream().filter(w -> w != null)
								.map(w -> w.getResource()).collect(Collectors.toSet());
						Tupel<Date, Date> dayTupel = TimeUtil
								.getDayTupel(searchDto.getDate());
						Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> found = bucket
								.findObjects(dayTupel.getElement1(), dayTupel
										.getElement2(), false);
						Set<TourModel> dayTours = new HashSet<TourModel>();
						for (Map<Date, Collection<TourScheduleWrapper>> dm : found
								.values()) {
							for (Collection<TourScheduleWrapper> tm : dm.values()) {
								for (TourScheduleWrapper tsw : tm) {
									dayTours.add(tsw.getTour());
								}
							}
						}
						return new Tupel<Set<DelivererModel>, Set<TourModel>>(
								deliverers, dayTours);
					}
				}, costCalculator);
		if (newDeliverer != null) {
			UndoManager undoManager = bucket.getModelEnviroment()
					.getUndoManager();
			// The change must sit between startTransaction and finishTransaction to be recorded.
			// storeTransactions then persists it, and a ValidateException is rethrown unchecked,
			// after the deliverer has already been set on the tour.
			undoManager.startTransaction();
			tour.setDeliverer(newDeliverer);
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.tour.message.tourUpdate",
							tour.getName()));
			try {
				undoManager.storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}
			((DefaultTableModel) tourTable.getModel()).fireTableDataChanged();
			// Repaints the whole pane so that the time bar also shows the changed deliverer.
			this.repaint(10);
		}
	}

	private void setTourTableStyle() {
		final TourTableModel tm = (TourTableModel) tourTable.getModel();
		// Each time the sort keys change, the rows are collected in view order, converting every
		// view row to its model index, and sent to the time bar so its bars line up with the
		// sorted rows.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tm) {
			@Override
			public void setSortKeys(java.util.List<? extends SortKey> sortKeys) {
				super.setSortKeys(sortKeys);
				List<TourTrackingResult> tours = new ArrayList<>();
				for (int row = 0; row < tourTable.getRowCount(); row++) {
					tours.add(tm.tours.get(tourTable.convertRowIndexToModel(row)).getElement2());
				}
				timeLinePane.setObjects(tours, null);
			};
		};
		sorter.setStringConverter(new TableStringConverter() {
			@Override
			public String toString(TableModel model, int row, int column) {
				// Column values are sorted by their toString text. The model returns "+" or "" in
				// place of a missing deliverer or start time.
				Object value = model.getValueAt(row, column);
				return value.toString();
			}
		});
		tourTable.setRowSorter(sorter);

		// A row height of 40 matches the 40-pixel header cells below.
		tourTable.setRowHeight(40);
		tourTable.setRowMargin(5);
		tourTable.getColumnModel().getColumn(COL_TOUR).setPreferredWidth(200);
		tourTable.getColumnModel().getColumn(COL_DELIVERER)
				.setPreferredWidth(200);
		tourTable.getColumnModel().getColumn(COL_DATE).setPreferredWidth(100);
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer() {
			@Override
			protected int getCellHeight() {
				return 40;
			}
		};
		Enumeration<TableColumn> enumeration = tourTable.getColumnModel()
				.getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			// Each call builds a new centred label. The background is set only for rows whose
			// wrapper is in selected; JTable's own isSelected is ignored.
			tableColumn.setCellRenderer(new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					JLabel label = new JLabel(tableObjectToString(value));
					label.setOpaque(true);
					label.setFont(table.getFont());
					label.setBorder(BorderFactory.createEmptyBorder());
					label.setHorizontalAlignment(SwingConstants.CENTER);
					// The view row is converted to a model index because the sorter may have
					// reordered the rows.
					if (selected.contains(tm.tours.get(table.convertRowIndexToModel(row)).getElement1())) {
						label.setBackground(PeppergisConstants.SELECTION_COLOR);
					}
					return label;
				}
			});
		}
	}

	/**
	 * The popup offers only route calculation; the click listener shows it only when selected is
	 * non-empty.
	 */
	private void showPopupMenu(MouseEvent e) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.calculate", "")) {
			private static final long serialVersionUID = 8603655616107041071L;

			@Override
			public void actionPerformed(ActionEvent e) {
				calculateTour();
			}
		});

		popupMenu.show(tourTable, e.getX(), e.getY());
	}

	/**
	 * The routing dialog works on the tours of the selected wrappers. When it reports success in
	 * its first element, the time bar cache for those tours is cleared.
	 */
	private void calculateTour() {
		ToursRoutingDialog dialog = new ToursRoutingDialog(
				bucket.getModelEnviroment(), this, "gui.route.question.tour") {
			private static final long serialVersionUID = -83792779184649122L;

			@Override
			protected void repaintGui(
					Tupel<Boolean, Collection<TourModel>> context) {
				if (!context.getElement1()) {
					return;
				}
				TourPlanningTimeLinePane.this.timeLinePane.clearCache(getTours());
			}

			@Override
			protected Collection<TourModel> getTours() {
				return TourPlanningTimeLinePane.this.selected.stream().map(w -> w.getTour()).collect(Collectors.toSet());
			}
		};
		dialog.setVisible(true);
	}

	/**
	 * The cached drawing of the given tours is dropped first, so the reload redraws them; passing
	 * false keeps the scroll position.
	 */
	public void refresh(Collection<TourModel> tours) {
		timeLinePane.clearCache(tours);
		repaintGui(false, null);
	}

	private String tableObjectToString(Object value) {
		// Null shows as "+". Tours show their name, deliverers their display string and dates only
		// the clock time. Any other value shows through toString.
		String s = value == null ? "+" : value.toString();
		if (value instanceof TourModel) {
			s = ((TourModel) value).getName();
		} else if (value instanceof DelivererModel) {
			s = DelivererModelUtil.getDisplayString((DelivererModel) value);
		} else if (value instanceof Date) {
			s = TimeUtil.formatDate((Date) value, FormUtil.CLOCKFORMAT);
		}
		return s;
	}

	/**
	 * Moves stop so that it follows the last stop whose estimated arrival is not after time, and
	 * returns whether anything moved. Stops without an arrival time count as before time. For
	 * arrivals 08:00, 09:00 and 10:00 and a time of 09:30, the stop goes right after the 09:00
	 * stop.
	 */
	boolean updateStopSortOrder(Date time, StopModel stop) {
		boolean updated = false;
		TourModel tour = stop.getTourPart().getTour();
		StopModel pred = null;
		// The walk includes stop itself, so a stop whose own arrival is not after time can end up
		// as pred and stay where it is.
		for (StopModel s : TourModelUtil.getAllStops(tour, true)) {
			Date arrival = s.getEstimatedTimeOfArrival();
			if (arrival!=null && arrival.after(time)) {
				break;
			}
			pred = s;
		}
		// No stop qualifies, so stop goes to the head of the first tour part unless it is already
		// there.
		if (pred == null) {
			TourPartModel firstPart = tour.getTourPartAt(0);
			if (!stop.equals(firstPart.getStopAt(0))) {
				firstPart.insertStop(stop, 0);
				updated = true;
			}
		} else {
			TourPartModel tourPart = pred.getTourPart();
			Integer predSortOrder = pred.getSortOrder();
			// next is null when pred is the last stop of its part.
			StopModel next = predSortOrder == tourPart.countStops() - 1 ? null
					: tourPart.getStopAt(predSortOrder + 1);
			// Nothing moves when stop is already pred or directly follows it.
			if (!stop.equals(pred) && !stop.equals(next)) {
				// When pred ends its part, the stop is removed and then added, which appends it at
				// the end of that part.
				if (predSortOrder + 1 == tourPart.countStops()) {
					tourPart.removeStop(stop);
					tourPart.addStop(stop);
				} else {
					tourPart.insertStop(stop, predSortOrder + 1);
				}
				updated = true;
			}
		}
		return updated;
	}

	private Component createTimeLinePane(Date currentTime) {
		// getParent is resolved on each call, so it can return timeLinePane even though that field
		// is assigned only after the axis is built, in the return statement below.
		FixSizeTimeAxis ta = new FixSizeTimeAxis(currentTime, timeBlockSize,
				timeBlockAmount, 4) {
			@Override
			protected Component getParent() {
				return TourPlanningTimeLinePane.this.timeLinePane;
			}
		};
		// The field is assigned inside the expression; the scroll pane wraps the same instance
		// that the axis and the other methods use.
		return new JScrollPane(timeLinePane = new TourPlanningTimeBarPane(this,
				ta, bucket.getModelEnviroment()));
	}

	private class TourTableListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			int selectedRow = tourTable.rowAtPoint(e.getPoint());
			int selectedColumn = tourTable.columnAtPoint(e.getPoint());
			if (selectedRow < 0 || selectedColumn < 0) {
				return;
			}
			// The value is read through the view row, and the wrapper through its converted model
			// index, so both refer to the same sorted row.
			Object value = tourTable.getValueAt(selectedRow, selectedColumn);
			TourScheduleWrapper wrapper = ((TourTableModel) tourTable.getModel()).tours
					.get(tourTable.convertRowIndexToModel(selectedRow)).getElement1();
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (value == null) {
					return;
				}
				if (e.getClickCount() == 1) {
					if (wrapper != null) {
						// Without Ctrl, the selection is cleared first, so a plain click leaves
						// exactly the clicked row selected. With Ctrl held, the clicked row is
						// toggled.
						if ((e.getModifiers() & MouseEvent.CTRL_MASK) <= 0) {
							selected.clear();
						}
						if (selected.contains(wrapper)) {
							selected.remove(wrapper);
						} else {
							selected.add(wrapper);
						}
						tourTable.repaint(10);
					}
				} else if (e.getClickCount() == 2) {
					// A double click opens the tour settings, the deliverer search or details, or
					// a time dialog, depending on the column.
					TourModel tour = (TourModel) tourTable.getValueAt(
							selectedRow, COL_TOUR);
					switch (selectedColumn) {
					case COL_TOUR:
						TourBucketAddTourPane atp = new TourBucketAddTourPane(
								bucket, TourPlanningTimeLinePane.this,
								PeppergisModule.TOUR_MANAGER);
						TourSettingDialog.createAndShowGUI(atp, CollectionUtil
								.buildArrayList(new TourModel[] { tour }), costCalculator);
						break;
					case COL_DELIVERER:
						// "+" is the placeholder the model returns for a tour without a deliverer.
						if (value instanceof String && value.toString().equals("+")) {
							addDeliverer(tour);
						} else {
							new DelivererDialog(TourPlanningTimeLinePane.this,
									bucket.getModelEnviroment(),
									(DelivererModel) value, false, false,
									DateProvider.NOW_DATE_PROVIDER, true);
						}
						break;
					case COL_DATE:
						Tupel<Date, Boolean> result = TimeDialog.createAndShow(
								value instanceof Date ? (Date) value : (Date) currentDate.getValue(), FormUtil.CLOCKFORMAT,
								TourPlanningTimeLinePane.this);
						if (result.getElement2()) {
							Collection<Object> c = new HashSet<Object>();
							c.add(tour);
							timeLinePane.fireDragAndDrop(result.getElement1(),
									c);
						}
						break;
					default:
						break;
					}
				}
			} else if (e.getButton() == MouseEvent.BUTTON3) {
				// A right click with nothing selected selects the clicked row. If rows are already
				// selected, the clicked row is not added.
				if (selected.isEmpty() && value!=null && wrapper != null) {
					selected.add(wrapper);
				}
				if (!selected.isEmpty()) {
					showPopupMenu(e);
				}
			}
		}
	}

	/**
	 * Rows come from the tours list instead of DefaultTableModel's own data. The outer class
	 * replaces or appends to that list and then fires the change itself.
	 */
	private class TourTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 6827017939562752476L;
		private List<Tupel<TourScheduleWrapper, TourTrackingResult>> tours = new ArrayList<>();

		@Override
		public int getRowCount() {
			// DefaultTableModel's constructor calls getRowCount before the tours field is
			// initialised, so null has to count as zero rows.
			return tours == null ? 0 : tours.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String header = "";
			switch (columnIndex) {
			case COL_TOUR:
				header = ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.tour.tour");
				break;
			case COL_DELIVERER:
				header = ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.userdialog.deliverer");
				break;
			case COL_DATE:
				header = ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.time");
				break;
			default:
				break;
			}
			return header;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell is editable; changes go through the dialogs the double-click opens.
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TourTrackingResult tour = tours.get(rowIndex).getElement2();
			Object value = null;
			switch (columnIndex) {
			case COL_TOUR:
				value = tour.getTour();
				break;
			case COL_DELIVERER:
				DelivererModel	deliverer = tour.getTour().getDeliverer();
				// The "+" placeholder is what the click listener checks to offer a deliverer
				// search.
				value = deliverer == null ? "+" : deliverer;
				break;
			case COL_DATE:
				Date date = tour.getTour().getPlannedStartTime();
				// An empty string instead of null keeps the renderer and the sort converter
				// working for tours without a start time.
				value = date == null ? "" : date;
				break;
			default:
				break;
			}
			return value;
		}

		private List<TourTrackingResult> getResults() {
			// Builds a new list in model order on every call.
			return tours.stream().map(t -> t.getElement2()).collect(Collectors.toList());
		}

	}

	public Set<TourScheduleWrapper> getSelected() {
		// Callers get a read-only view that still reflects later clicks.
		return Collections.unmodifiableSet(selected);
	}

}
