/*
 * Builds a Swing panel that lists the tours of one chosen day in a table on the left and draws
 * them on a time line pane in the centre, with a toolbar of date, refresh, interval and overlay
 * controls on top. loadToursInDate collects the planned tours around the date from the tour list
 * GUI. It wraps each tour in a TourTrackingResult, sorts them by name, and hands the same list to
 * both the table model and the time line pane. The table's row sorter pushes every re-sort back
 * into the pane so both views keep one row order. selectedTours is shared by the mouse listener,
 * the cell renderer and the routing popup. A recurring "time line" job is registered at start-up
 * and later paused, re-timed or resumed by the auto-sync box.
 */
package de.alrevio.peppergis.tourmanager.gui.timeline;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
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
import de.alrevio.peppergis.dto.tour.DelivererSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.gui.tour.DelivererSearchDialog;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.tourmanager.handler.TourManagerJobManager;
import de.alrevio.peppergis.tourmanager.handler.action.routing.ToursRoutingAction;
import de.alrevio.peppergis.tourmanager.handler.job.RefreshTourTimeLineJob;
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
import java.awt.event.InputEvent;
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
import javax.swing.RowSorter;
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
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourTimeLineGui extends JPanel {
	static final Logger LOGGER = LoggerFactory.getLogger(TourTimeLineGui.class);
	private static final long serialVersionUID = 3690519037909623185L;

	/**
	 * Column indices shared by the table model, the column widths and the double-click dispatch in
	 * the table listener.
	 */
	private static final int COL_TOUR = 0;
	private static final int COL_DELIVERER = 1;
	private static final int COL_DATE = 2;

	private TourManagerCalendarGui tourManager;

	protected JTable tourTable;

	private TourTimeLinePane timeLinePane;

	/**
	 * Length of one time-axis block in seconds; with the default of 12 blocks the axis spans 3600
	 * * 12 = 43200 seconds, i.e. 12 hours.
	 */
	protected int timeBlockSize = 60 * 60;

	protected int timeBlockAmount = 12;

	private JFormattedTextField currentDate;

	/**
	 * Tracking interval in seconds, 15 minutes by default, which matches the 15 preselected in the
	 * interval box; the box's listener rewrites it as minutes times 60.
	 */
	protected Integer trackingIntervall = 60 * 15;

	/**
	 * Overlay switches set by the two checkboxes of the toolbar; each change is followed by a
	 * repaint of the time line pane.
	 */
	protected boolean trackingTimeline = false;

	protected boolean serviceTimeline = false;

	/**
	 * Tours picked in the table; read by the cell renderer for highlighting and by the popup's
	 * routing action as its tour set.
	 */
	private Set<TourModel> selectedTours = new HashSet<>();

	public TourTimeLineGui(TourManagerCalendarGui tourManager) {
		super(new BorderLayout());
		this.tourManager = tourManager;

		// Both keys go through Integer.parseInt, which throws on null or non-numeric text. If the
		// first parse succeeds and the second fails, the new block size is kept with the default
		// block count of 12.
		String property = ModelEnviroment.getProperties().getProperty("tourmanager.timeLine.blockSize");
		String property2 = ModelEnviroment.getProperties().getProperty("tourmanager.timeLine.blockCount");
		try {
			timeBlockSize = Integer.parseInt(property);
			timeBlockAmount = Integer.parseInt(property2);
		} catch (Exception e) {
			LOGGER.warn("Invalid time line properties - " + property + "/" + property2);
		}

		// Builds the children and loads the first day; must run after the block settings above,
		// since the axis and the load window are computed from them.
		initialized();
	}

	private void initialized() {
		super.add(createNorthPane(), BorderLayout.NORTH);

		// The tour table is created before the time line pane, and both exist before
		// loadToursInDate, which reads tourTable and timeLinePane.
		JPanel centerPane = new JPanel(new BorderLayout());
		centerPane.add(createTourPane(), BorderLayout.WEST);

		Date now = new Date();
		centerPane.add(createTimeLinePane(now), BorderLayout.CENTER);
		super.add(centerPane, BorderLayout.CENTER);

		loadToursInDate(now, true);

		// add job
		String cron = "0 0/%% * 1/1 * ? *".replace("%%", "60");
		TourManagerJobManager.addJob("time line", RefreshTourTimeLineJob.class, cron, tourManager);
	}

	/**
	 * Returns the table model's live list itself, not a copy, so callers see the current rows in
	 * model order.
	 */
	public List<TourTrackingResult> getTours() {
		TourTableModel model = (TourTableModel) tourTable.getModel();
		return model.tours;
	}

	/**
	 * Reloads the day shown in the date field. init is passed on to decide whether the time axis
	 * is re-centred. A non-null currentTime moves the pane's "now" before the reload, so new
	 * TourTrackingResults that ask the pane for the current time get the updated value.
	 */
	public void repaintGui(boolean init, Date currentTime) {
		if (currentTime != null) {
			timeLinePane.setCurrentTime(currentTime);
		}
		loadToursInDate((Date) currentDate.getValue(), init);
	}

	private Component createNorthPane() {
		JPanel northPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The date field is read-only for typing; a double click opens TimeDialog instead, and the
		// day is only reloaded when the dialog's second element reports a confirmed choice.
		currentDate = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		currentDate.setValue(new Date());
		currentDate.setFont(UIManager.getFont("Label.font"));
		currentDate.setBorder(new EmptyBorder(0, 0, 0, 0));
		currentDate.setEditable(false);
		currentDate.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if ((e.getClickCount() == 2) && (e.getButton() == MouseEvent.BUTTON1)) {
					Tupel<Date, Boolean> newTimeTupel = TimeDialog.createAndShow(
							(Date) currentDate.getValue(), FormUtil.DATEFORMAT, tourManager);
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
		northPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.autoSync")));
		// The leading null entry means "no automatic refresh" and is preselected. The numbers are
		// minutes placed into the cron minute step.
		JComboBox<Integer> autoSync = new JComboBox<>(new Integer[] { null, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60 });
		autoSync.setSelectedItem(null);
		autoSync.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// On any new selection the job is paused first; only a non-null minute value
				// rewrites the cron and resumes it. Selecting 15, for example, gives "0 0/15 * 1/1
				// * ? *". Choosing the null entry leaves the job paused.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					TourManagerJobManager.pause("time line");
					
					// if some item, but not null, set new time and start again
					if (e.getItem() != null) {
						String cron = "0 0/%% * 1/1 * ? *".replace("%%", e.getItem().toString());
						TourManagerJobManager.modifyJobTime("time line", cron);
						TourManagerJobManager.resumeJob("time line");
					}

				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					// A deselection whose resulting selection is null also pauses the job,
					// covering a switch back to the empty entry.
					Object selectedItem = ((JComboBox) e.getSource()).getSelectedItem();
					if (selectedItem == null) {
						TourManagerJobManager.pause("time line");
					}
				}
			}
		});
		northPane.add(autoSync);
		northPane.add(new JLabel("        "));
		northPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.timeInterval")));
		JComboBox<Integer> blockSize = new JComboBox<>(new Integer[] { 2, 5, 10, 15, 20, 30, 60 });
		// Preselected before the listener is attached, so no event fires and trackingIntervall
		// keeps its default of 900 seconds.
		blockSize.setSelectedItem(15);
		blockSize.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Converts the chosen minutes to seconds. The pane's increment is four
					// intervals, so 15 minutes gives 900 seconds and an increment of 3600.
					trackingIntervall = (int) e.getItem() * 60;
					timeLinePane.setIncrement(trackingIntervall * 4);
					timeLinePane.repaint(10);
				}
			}
		});
		northPane.add(blockSize);

		northPane.add(createServiceSwitchPane());
		northPane.add(createTrackSwitchPane());

		return northPane;
	}

	private Component createServiceSwitchPane() {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JPanel symbolPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The colour legend starts hidden and is only shown while the service overlay checkbox is
		// ticked.
		symbolPane.setVisible(false);

		JCheckBox active = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.timeLine.serviceActive")) {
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
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA")));

		JLabel openDone = new JLabel("  ");
		openDone.setOpaque(true);
		openDone.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		openDone.setBackground(PeppergisConstants.SERVICE_OPEN_COLOR);
		symbolPane.add(openDone);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.NOT_DONE")));

		// Paints the hatch sample for the "current" legend entry. The step is integer division, 20
		// / 3 = 6, so x runs -20, -14, -8, -2, 4. Each pass draws a diagonal from (x, 20) to (x +
		// 20, 0), giving five parallel strokes clipped to the 10 x 20 image.
		int height = 20;
		int width = 10;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(PeppergisConstants.SERVICE_CURRENT_COLOR);
		Line2D.Double line = new Line2D.Double();
		for (double x = -height; x < width; x += (height / 3)) {
			line.setLine(x, height, x + height, 0);
			graphics.draw(line);
		}
		JLabel current = new JLabel();
		current.setOpaque(true);
		current.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		current.setBackground(PeppergisConstants.SERVICE_NONE_COLOR);
		current.setIcon(new ImageIcon(image));
		symbolPane.add(current);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.service.status.current")));

		pane.add(symbolPane);
		return pane;
	}

	private Component createTrackSwitchPane() {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JPanel symbolPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Same pattern as the service switch: the tracking legend is hidden until the checkbox
		// turns trackingTimeline on.
		symbolPane.setVisible(false);

		JCheckBox active = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.timeLine.trackActive")) {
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
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("buttons.ok")));
		symbolPane.add(new JLabel("  "));

		JLabel delayed = new JLabel("    ");
		delayed.setOpaque(true);
		delayed.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		delayed.setBackground(PeppergisConstants.TRACKING_DELAYED_COLOR);
		symbolPane.add(delayed);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tracking.delayed")));
		symbolPane.add(new JLabel("  "));

		JLabel missed = new JLabel("    ");
		missed.setOpaque(true);
		missed.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		missed.setBackground(PeppergisConstants.TRACKING_MISSED_COLOR);
		symbolPane.add(missed);
		symbolPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tracking.missed")));

		pane.add(symbolPane);

		return pane;
	}

	private Component createTourPane() {
		tourTable = new JTable(new TourTableModel());
		tourTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Only one row can be selected in Swing terms; multi-selection of tours is kept separately
		// in selectedTours and drawn by the custom cell renderer.
		tourTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tourTable.addMouseListener(new TourTableListener());
		setTourTableStyle();

		JPanel pane = new JPanel(new BorderLayout());
		// The header is placed by hand because the table is not wrapped in a scroll pane, which
		// would otherwise add it.
		pane.add(tourTable.getTableHeader(), BorderLayout.NORTH);
		pane.add(tourTable, BorderLayout.CENTER);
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
		// Computes a set of day anchors covering one day before the date up to the axis span plus
		// one day after it. With defaults and a date of day D at 10:00, lastTime is D+1 22:00. The
		// do-while adds D-1, D and D+1 (each at 10:00) and stops at D+2. The first anchor is
		// always added before the loop test.
		int sum = timeBlockSize * timeBlockAmount;
		Date lastTime = TimeUtil.add(date, Calendar.SECOND, sum + (60 * 60 * 24));
		Set<Date> dates = new HashSet<>();
		Date day = TimeUtil.add(date, Calendar.DATE, -1);
		do {
			dates.add(day);
			day = TimeUtil.add(day, Calendar.DATE, 1);
		} while (lastTime.after(day));

		Set<TourModel> tours = tourManager.getTourListGui().getPlannedToursInDay(dates.toArray(new Date[] {}));
		TourTableModel model = (TourTableModel) tourTable.getModel();
		List<TourTrackingResult> filtered = new ArrayList<>();
		// Tours lacking a planned start or end are skipped. Of the rest, only those starting or
		// ending on the chosen day are kept, so the wider day set only widens the candidate pool.
		for (TourModel tour : tours) {
			Date start = tour.getPlannedStartTime();
			Date end = TourModelUtil.getPlannedEndTime(tour);
			if (start == null || end == null) {
				continue;
			}
			if (TimeUtil.isSameDay(start, date) || TimeUtil.isSameDay(end, date)) {
				// get TourTrackingResult from model - or create new one
				TourTrackingResult found = null;
				// Matching by tempUUID reuses the existing TourTrackingResult, so tracking data
				// already loaded for a tour survives a reload.
				for (TourTrackingResult ttr : model.tours) {
					if (ttr.getTour().getTempUUID().equals(tour.getTempUUID())) {
						found = ttr;
						break;
					}
				}
				if (found == null) {
					// New results take their current time from the time line pane, so their
					// tracking evaluation follows the pane's "now" rather than the system clock.
					found = new TourTrackingResult(tour, tourManager.getModelEnviroment()) {
						@Override
						protected Date getCurrentTime() {
							return timeLinePane.getCurrentTime();
						}
					};
				}
				filtered.add(found);
			}
		}
		// sort by tour name
		Collections.sort(filtered, new StringComparator<TourTrackingResult>(true) {
			@Override
			protected String getString(TourTrackingResult o) {
				return o.getTour().getName();
			}
		});
		// The whole row list is replaced before firing the change, and the pane gets the same list
		// object. On init the axis start is set half the span before the date, e.g. 6 hours
		// earlier with defaults; otherwise null is passed.
		model.tours = filtered;
		model.fireTableDataChanged();
		timeLinePane.setObjects(model.tours, init ? TimeUtil.add(date, Calendar.SECOND, (-sum / 2)) : null);
	}

	/**
	 * Appends newly delivered geo tracks to each shown tour and rebuilds its tracking list with
	 * the interval it already has. Tours with no entry in the map are left untouched.
	 */
	public void loadGeoTracks(Map<TourModel, List<GeoTrackingModel>> trackingMap) {
		TourTableModel model = (TourTableModel) tourTable.getModel();
		for (TourTrackingResult result : model.tours) {
			// A null tracking list means the result has not been loaded yet. Adding tracks now
			// would build a list from partial data, so these results are skipped.
			if (result.getTourTrackingList() == null) {
				// load not yet done - ignore
				continue;
			}
			List<GeoTrackingModel> value = trackingMap.get(result.getTour());
			if (value == null) {
				continue;
			}

			// The new points are added onto the list the result returns, then the tracking list is
			// rebuilt from it.
			List<GeoTrackingModel> newList = result.getGeoTrackings();
			newList.addAll(value);
			result.createTourTrackingList(newList, result.getIntervall());
		}
	}

	private void addTour() {
		// Lets the search dialog open the settings dialog for whichever tour its change event
		// carries.
		ValueChangeListener vcl = new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				TourSettingDialog.createAndShowGUI(tourManager, (TourModel) e.getSource());
			}
		};
		Collection<TourModel> selected = TourSearchDialog.createAndShow(tourManager.getTourListGui().getAllTours(),
				CollectionUtil.buildArrayList(new ValueChangeListener[] { vcl }), tourManager.getModelEnviroment(), this, ListSelectionModel.SINGLE_SELECTION);
		// The dialog runs in single-selection mode, so at most the first chosen tour is used; an
		// empty selection does nothing.
		TourModel newTour = selected.isEmpty() ? null : selected.iterator().next();

		if (newTour != null) {
			TourTableModel model = (TourTableModel) tourTable.getModel();
			TourTrackingResult newResult = new TourTrackingResult(newTour, tourManager.getModelEnviroment());
			model.tours.add(newResult);
			model.fireTableDataChanged();
			timeLinePane.setObjects(model.tours, null);

			// select [near] date and drop for refresh
			int newHours = 0, newMinutes = 0, newSeconds = 0;
			if (newTour.getPlannedStartTime() != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(newTour.getPlannedStartTime());
				newHours = calendar.get(Calendar.HOUR_OF_DAY);
				newMinutes = calendar.get(Calendar.MINUTE);
				newSeconds = calendar.get(Calendar.SECOND);
			}
			Date newTime = TimeUtil.setTime((Date) currentDate.getValue(), newHours, newMinutes, newSeconds);
			Collection<Object> dropTours = new HashSet<>();
			dropTours.add(newTour);
			timeLinePane.fireDragAndDrop(newTime, dropTours);

			// add new tour to list to show in plan table
			tourManager.getTourListGui().addNewTour(newTour);

			// update plan table
			tourManager.getPlanTableGui().createPlanTable();
			repaint(10);
		}
	}

	private void addDeliverer(TourModel tour) {
		// The fetcher supplies every known deliverer plus the tours planned on the searched date,
		// which the dialog receives together with the cost calculator. A null result means nothing
		// was chosen.
		DelivererModel newDeliverer = DelivererSearchDialog.createAndShow(tour.getPlannedStartTime(), tourManager.getModelEnviroment(),
				new DelivererSearchDialog.Fetcher() {
					@Override
					public Tupel<Set<DelivererModel>, Set<TourModel>> getContent(DelivererSearchDto searchDto) {
						Set<DelivererModel> deliverers = new HashSet<>(tourManager.getDelivererGui().getAllDeliverers());
						Set<TourModel> dayTours = tourManager.getTourListGui().getPlannedToursInDay(searchDto.getDate());
						return new Tupel<>(deliverers, dayTours);
					}
				}, tourManager.getCostCalculator());
		if (newDeliverer != null) {
			// The deliverer change is wrapped in an undo transaction labelled with the tour name
			// and stored at once. A ValidateException from storing is rethrown unchecked and the
			// table refresh below is skipped.
			UndoManager undoManager = tourManager.getActions().getUndoManager();
			undoManager.startTransaction();
			tour.setDeliverer(newDeliverer);
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.message.tourUpdate", tour.getName()));
			try {
				undoManager.storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}
			((DefaultTableModel) tourTable.getModel()).fireTableDataChanged();
			repaint(10);
		}
	}

	private void setTourTableStyle() {
		final TourTableModel model = (TourTableModel) tourTable.getModel();
		// Every time the sort keys change, the sorted view order is read back row by row and
		// handed to the time line pane. This keeps the pane's rows in the same order as the
		// table's rows.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model) {
			@Override
			public void setSortKeys(List<? extends RowSorter.SortKey> sortKeys) {
				super.setSortKeys(sortKeys);

				// determinate new order
				List<TourTrackingResult> tours = new ArrayList<>();
				for (int row = 0; row < tourTable.getRowCount(); row++) {
					Object value = model.tours.get(tourTable.convertRowIndexToModel(row));
					if (value != null && value instanceof TourTrackingResult) {
						TourTrackingResult result = (TourTrackingResult) value;
						tours.add(result);
					}
				}
				
				// refresh
				timeLinePane.setObjects(tours, null);
			}
		};
		// Sorting compares the toString of each cell; getValueAt never returns null for the three
		// columns, as it substitutes "+" or "" for missing values.
		sorter.setStringConverter(new TableStringConverter() {
			public String toString(TableModel model, int row, int column) {
				Object value = model.getValueAt(row, column);
				return value.toString();
			}
		});
		tourTable.setRowSorter(sorter);

		// Rows are 40 pixels high, the same height the header renderer below reports for its
		// cells.
		tourTable.setRowHeight(40);
		tourTable.setRowMargin(5);
		tourTable.getColumnModel().getColumn(COL_TOUR).setPreferredWidth(200);
		tourTable.getColumnModel().getColumn(COL_DELIVERER).setPreferredWidth(200);
		tourTable.getColumnModel().getColumn(COL_DATE).setPreferredWidth(100);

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
			tableColumn.setCellRenderer(new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
						int column) {
					JLabel label = new JLabel(tableObjectToString(value));
					label.setOpaque(true);
					label.setFont(table.getFont());
					label.setBorder(BorderFactory.createEmptyBorder());
					label.setHorizontalAlignment(JLabel.CENTER);

					// Each render maps the view row back to the model row, so the highlight stays
					// on the right tour after sorting.
					if (selectedTours.contains(model.tours.get(table.convertRowIndexToModel(row)).getTour())) {
						label.setBackground(PeppergisConstants.SELECTION_COLOR);
					}
					return label;
				}
			});
		}
	}

	/**
	 * Offers routing for the currently selected tours; after routing, the action clears the pane's
	 * cached data for exactly those tours.
	 */
	private void showPopupMenu(MouseEvent e) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new ToursRoutingAction(tourManager, tourManager, tourManager.getBusyHandler()) {
			private static final long serialVersionUID = 5779773124491159807L;

			@Override
			protected void repaintGui() {
				timeLinePane.clearCache(getTours());
			}

			@Override
			protected java.util.Collection<TourModel> getTours() {
				return selectedTours;
			}
		});
		popupMenu.show(tourTable, e.getX(), e.getY());
	}

	/**
	 * Drops the pane's cache for the given tours, then reloads the shown day without moving the
	 * time axis.
	 */
	public void refresh(java.util.Collection<TourModel> tours) {
		timeLinePane.clearCache(tours);
		repaintGui(false, null);
	}

	/**
	 * Null shows as "+"; tours show their name, deliverers their display string, and dates only
	 * their clock time. Anything else, such as the "+" and "" placeholders, uses toString.
	 */
	private String tableObjectToString(Object value) {
		String text = value == null ? "+" : value.toString();
		if (value instanceof TourModel) {
			text = ((TourModel) value).getName();
		} else if (value instanceof DelivererModel) {
			text = DelivererModelUtil.getDisplayString((DelivererModel) value);
		} else if (value instanceof Date) {
			text = TimeUtil.formatDate((Date) value, FormUtil.CLOCKFORMAT);
		}
		return text;
	}

	/**
	 * Update stop in tour.
	 * @param time
	 * @param stop
	 */
	boolean updateStopSortOrder(Date time, StopModel stop) {
		// Walks all stops of the tour in order to find the last one whose arrival is not after the
		// target time; stops with no arrival estimate also count as before it. Given A 08:00, B
		// 09:00, C 10:00 and A dropped at 09:30, the walk passes A and B and stops at C. previous
		// is then B with sort order 1 and next is C, so A is inserted at index 2. Returns true
		// only when the order was changed.
		boolean needSave = false;
		TourModel tour = stop.getTourPart().getTour();

		StopModel previous = null;
		for (StopModel s : TourModelUtil.getAllStops(tour, true)) {
			Date evt = s.getEstimatedTimeOfArrival();
			if (evt != null && evt.after(time)) {
				break;
			}
			previous = s;
		}

		// No earlier stop: the stop goes to index 0 of the first tour part, unless it already is
		// that part's first stop.
		if (previous == null) {
			// set to first position
			TourPartModel defaultTourPart = tour.getTourPartAt(0);
			StopModel defaultStop = defaultTourPart.getStopAt(0);
			if (!stop.equals(defaultStop)) {
				defaultTourPart.insertStop(stop, 0);
				needSave = true;
			}
		} else {
			TourPartModel previousTourPart = previous.getTourPart();
			Integer prevSortOrder = previous.getSortOrder();
			StopModel next = null;
			// next stays null when previous is the last stop of its part; otherwise it is the stop
			// right after previous.
			if (prevSortOrder == (previousTourPart.countStops() - 1)) {
				// last in tourPart
			} else {
				next = previousTourPart.getStopAt(prevSortOrder + 1);
			}
			
			// A stop that already sits at previous or directly after it is left in place, so
			// dropping a stop near its own time causes no save.
			if (!stop.equals(previous) && !stop.equals(next)) {
				// set to next position
				if (prevSortOrder + 1 == previousTourPart.countStops()) {
					// last in tour list
					previousTourPart.removeStop(stop);
					previousTourPart.addStop(stop);
				} else {
					previousTourPart.insertStop(stop, prevSortOrder + 1);
				}
				needSave = true;
			}
		}
		
		return needSave;
	}

	/**
	 * Read-only model over the tour list; the list field is replaced wholesale by loadToursInDate
	 * and mutated by addTour.
	 */
	private class TourTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 6827017939562752476L;
		private List<TourTrackingResult> tours = new ArrayList<>();

		@Override
		public int getRowCount() {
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
				header = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour");
				break;
			case COL_DELIVERER:
				header = ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.deliverer");
				break;
			case COL_DATE:
				header = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.time");
				break;
			default:
				break;
			}
			return header;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TourTrackingResult tour = tours.get(rowIndex);
			Object value = null;
			switch (columnIndex) {
			case COL_TOUR:
				value = tour.getTour();
				break;
			case COL_DELIVERER:
				DelivererModel deliverer = tour.getTour().getDeliverer();
				// A missing deliverer shows as "+", which a double click in this column treats as
				// a request to assign one.
				value = (deliverer == null) ? "+" : deliverer;
				break;
			case COL_DATE:
				Date date = tour.getTour().getPlannedStartTime();
				value = (date == null) ? "" : date;
				break;
			default:
				break;
			}
			return value;
		}
	}

	private Component createTimeLinePane(Date currentTime) {
		// The axis is built before timeLinePane is assigned. Its getParent override reads the
		// field only when called, by which time the next line has set it.
		FixSizeTimeAxis timeAxis = new FixSizeTimeAxis(currentTime, timeBlockSize, timeBlockAmount, 4) {
			protected Component getParent() {
				return timeLinePane;
			};
		};

		timeLinePane = new TourTimeLinePane(this, timeAxis, tourManager.getModelEnviroment());
		return new JScrollPane(timeLinePane);
	}

	/**
	 * Read-only view over the live selection set; changes made by the table listener remain
	 * visible through it.
	 */
	public Set<TourModel> getSelectedTours() {
		return Collections.unmodifiableSet(selectedTours);
	}

	private class TourTableListener extends MouseAdapter {
		/**
		 * Cells are resolved from the view row under the mouse; clicks outside any cell are
		 * ignored.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			int selectedRow = tourTable.rowAtPoint(e.getPoint());
			int selectedColumn = tourTable.columnAtPoint(e.getPoint());
			if (selectedRow < 0 || selectedColumn < 0) {
				return;
			}
			Object value = tourTable.getValueAt(selectedRow, selectedColumn);

			if (e.getButton() == MouseEvent.BUTTON1) {
				if (value == null) {
					return;
				}

				// A plain click clears the set first, so the clicked tour ends up selected even if
				// it already was. With CTRL held the click toggles that tour in or out of the set.
				// Only clicks on the tour column (TourModel values) change the selection. Swing
				// also delivers the first click of a double click as a single click.
				if (e.getClickCount() == 1) {
					if (value instanceof TourModel) {
						if ((e.getModifiers() & InputEvent.CTRL_MASK) <= 0) {
							// CTRL not pressed - clear
							selectedTours.clear();
						}
						if (selectedTours.contains(value)) {
							selectedTours.remove(value);
						} else {
							selectedTours.add((TourModel) value);
						}
						tourTable.repaint(10);
					}
				} else if (e.getClickCount() == 2) {
					// The tour is always read from the tour column of the clicked row, whatever
					// column was clicked.
					TourModel tour = (TourModel) tourTable.getValueAt(selectedRow, COL_TOUR);
					switch (selectedColumn) {
					case COL_TOUR:
						TourSettingDialog.createAndShowGUI(tourManager, tour);
						break;
					case COL_DELIVERER:
						if (value instanceof String && value.toString().equals("+")) {
							addDeliverer(tour);
							break;
						}
						new DelivererDialog(tourManager, tourManager.getModelEnviroment(), (DelivererModel) value, false, false,
								DateProvider.NOW_DATE_PROVIDER, true);
						break;
					case COL_DATE:
						// Starts the time dialog at the tour's planned start, or at the shown day
						// when the cell holds the "" placeholder. A confirmed time moves the tour
						// through the pane's drag-and-drop path.
						Date startValue = (value instanceof Date) ? (Date) value : (Date) currentDate.getValue();
						Tupel<Date, Boolean> result = TimeDialog.createAndShow(startValue, FormUtil.CLOCKFORMAT, tourManager);
						if (result.getElement2()) {
							Collection<Object> dropTours = new HashSet<>();
							dropTours.add(tour);
							timeLinePane.fireDragAndDrop(result.getElement1(), dropTours);
						}
						break;
					default:
						break;
					}
				}
			} else if (e.getButton() == MouseEvent.BUTTON3) {
				// A right click with nothing selected selects the tour under the mouse when that
				// cell is the tour column. The popup only opens when at least one tour is
				// selected.
				if (selectedTours.isEmpty() && value != null && value instanceof TourModel) {
					selectedTours.add((TourModel) value);
				}
				if (!selectedTours.isEmpty()) {
					showPopupMenu(e);
				}
			}
		}
	}
}
