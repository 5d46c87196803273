/*
 * Builds the tour manager's main panel: a management tab with a monthly calendar, a weekly plan
 * table, a tour list and a deliverer tree, plus a tour map tab and a timeline tab, with a control
 * bar above them. The constructor loads deliverers, regular-tour branches and, if the user has the
 * tour manager module, the unsorted stops, then creates each sub-GUI and hands it this panel so
 * the parts reach each other through its getters. The overridden calendar update moves the plan
 * table's column headers whenever the picked date leaves the shown week. Unsorted stops live in
 * one shared set that mergeUnsortedStops updates before the map layer reloads. Outside headless
 * mode the constructor registers scheduled refresh and geo-tracking jobs, starts the job manager
 * and pauses it at once, and actionBeforeClose shuts it down.
 */
package de.alrevio.peppergis.tourmanager.gui.main;

import de.alrevio.peppergis.client.event.TourMessageObject;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.blocking.BusyDialogShowingBusyHandler;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.AddTourPane;
import de.alrevio.peppergis.client.gui.tour.EmptyAddTourPane;
import de.alrevio.peppergis.client.gui.tour.TourSearchPane;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.manager.DelivererTreeGui;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.modules.WindowIdUtil;
import de.alrevio.peppergis.client.route.CorridorPlanHelper;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.tour.CorridorPlanParameter;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.timeline.TourTimeLineGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourListGui;
import de.alrevio.peppergis.tourmanager.gui.tour.TourPlanTableGui;
import de.alrevio.peppergis.tourmanager.gui.tracking.GeoTrackingLegendPane;
import de.alrevio.peppergis.tourmanager.handler.TourManagerActions;
import de.alrevio.peppergis.tourmanager.handler.TourManagerJobManager;
import de.alrevio.peppergis.tourmanager.handler.job.GeoTrackingJob;
import de.alrevio.peppergis.tourmanager.handler.job.RefreshTourPlanTableJob;
import de.alrevio.peppergis.tourmanager.listener.TourPlanTableListener;
import de.alrevio.peppergis.tourmanager.listener.deliverer.DelivererTreeListener;
import de.alrevio.peppergis.tourmanager.listener.tour.TourListListener;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.BusyHandler;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import org.apache.commons.io.IOUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class TourManagerCalendarGui extends JPanel {

	/**
	 * True only when the java.awt.headless system property reads as true to StringUtil.isTrue; in
	 * that case drag-and-drop setup and all scheduled jobs are skipped.
	 */
	private static final boolean HEADLESS = StringUtil.isTrue(System.getProperty("java.awt.headless"));

	private static final long serialVersionUID = -6342326590436987688L;

	/**
	 * Job name under which the plan-table refresh job is registered with TourManagerJobManager.
	 */
	public final static String REFRESH_TOURS = "refresh tours";

	public final static int REFRESH_TOURS_INDAYS = 4;

	/**
	 * Default used when refresh.tours.cron is absent; read as a six-field cron expression (second,
	 * minute, hour, day of month, month, day of week), it fires every two minutes during hours 7
	 * to 22.
	 */
	private final static String REFRESH_TOURS_CRON = "0 0/2 7-22 ? * *";

	public final static String GEO_TRACKING = "geo tracking";

	/**
	 * Template whose %% is the minute interval; the constructor puts in 15 when geo.tracking.cron
	 * is absent, so tracking runs every 15 minutes during hours 7 to 22.
	 */
	public final static String GEO_TRACKING_CRON = "0 0/%% 7-22 ? * *";

	public final static String REFRESH_TIME_LINE = "time line";

	/**
	 * Seven-field template with the same %% minute placeholder; this class never fills it in.
	 */
	public final static String REFRESH_TIME_LINE_CRON = "0 0/%% * 1/1 * ? *";

	private Properties properties;

	private TourManagerActions actions;

	private CalendarGui calendarGui;

	private TourPlanTableGui planTableGui;

	private TourListGui tourListGui;

	private TourMapGui tourMapGui;

	private JTabbedPane tabbedPane;

	private DelivererTreeGui delivererGui;

	private TourManagerControlGui controlGui;

	/**
	 * Stops that have no tour part, shared with the map layer; getters hand out this live set, not
	 * a copy.
	 */
	private Set<StopModel> unsortedStops;

	/**
	 * Created lazily by getFilters, so callers of that getter all share one list.
	 */
	private List<FilterEntity> filters;

	private ModelEnviroment modelEnviroment;

	/**
	 * Built at field initialisation with this panel as the owner of its wait dialog.
	 */
	private BusyHandler busyHandler = new BusyDialogShowingBusyHandler(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"));

	private final TourListListener tourListListener;

	private TourTimeLineGui timeLineGui;

	private CostCalculator costCalculator;

	public TourManagerCalendarGui(ModelEnviroment modelEnviroment) throws IOException {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.properties = ModelEnviroment.getProperties();
		this.actions = new TourManagerActions(this, modelEnviroment);

		costCalculator = new CostCalculator(modelEnviroment);

		// Only branches of type REGULAR_TOUR_DELIVERER reach the deliverer tree; null entries are
		// skipped, and the HashSet drops duplicates that are equal.
		Collection<DelivererModel> deliverers = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliverers(true);
		Collection<BranchModel> allBranches = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		Collection<BranchModel> branches = new HashSet<BranchModel>();
		for (BranchModel branch : allBranches) {
			if (branch != null && branch.getBranchType() == BranchType.REGULAR_TOUR_DELIVERER) {
				branches.add(branch);
			}
		}

		// Without the TOUR_MANAGER module the set starts empty rather than null, so
		// mergeUnsortedStops and the getters still work.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
			unsortedStops = new HashSet<StopModel>(modelEnviroment.getAllCaller().getTourCaller().fetchAllUnsortedStops());
		} else {
			unsortedStops = new HashSet<StopModel>();
		}

		// Orientierung vertical
		// Spalte 1
		JPanel rightPanel = createVerticalBoxPanel();
		// The right column is filled in this order: tour list, logo, then the deliverer tree,
		// which is added only once calendarGui exists because the tree is built with it.
		tourListGui = new TourListGui();
		rightPanel.add(ClientSwingUtil.createPanelForComponent(tourListGui.createTourGui(this), ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.list")));
		rightPanel.add(createLogoPanel(properties.getProperty("companylogo")));

		// Spalte2
		JPanel leftPanel = new JPanel();
		// Both delivererGui and planTableGui are still null while the constructor runs, so until
		// both exist update only does the base work. DAY_OF_WEEK gives Sunday 1 and Monday 2;
		// mapping Sunday to 8 makes dayOfWeek - 1 the column for that day, Monday at 1 through
		// Sunday at 7. When the header's date lies in the same week as the picked date, nothing
		// changes.
		calendarGui = new CalendarGui() {
			@Override
			public void update() {
				super.update();
				if (delivererGui != null && planTableGui != null) {
					delivererGui.getDelivererJTree().repaint();
					int dayOfWeek = getCalendar().get(GregorianCalendar.DAY_OF_WEEK);
					if (dayOfWeek == 1) {
						dayOfWeek = 8;
					}
					// The third line of a column header holds the date as day - month - year, the
					// same layout getDateFromCol parses.
					String dateString = getPlanTableGui().getColumnHeader()[dayOfWeek - 1].split("\n")[2];
					if (isSameWeek(dateString.split(" - "))) {
						return;
					}
					// This steps back to the Sunday before the week's
					// Monday, for example Wednesday (4) moves back 3 days. The loop then adds one
					// day before each column, so column 1 gets Monday. The calendar then goes back
					// to the picked date.
					getCalendar().add(Calendar.DATE, 1 - dayOfWeek);
					int sumOfColumn = getPlanTableGui().getColumnHeader().length;
					for (int i = 1; i < sumOfColumn; i++) {
						String oldHeader = getPlanTableGui().getColumnHeader()[i];
						getCalendar().add(Calendar.DATE, 1);
						getPlanTableGui().getColumnHeader()[i] = changDayInHeader(oldHeader, getCalendar());
					}
					// 5 is Calendar.DATE. After the loop the calendar is sumOfColumn - 1 days past
					// the starting Sunday, so this returns it to the picked date: with eight
					// header columns and a Wednesday (4) it goes back 3, forward 7, then back 4.
					getCalendar().add(5, dayOfWeek - sumOfColumn);
					// Rebuilds the table so the rewritten headers and the matching week's data are
					// shown.
					getPlanTableGui().createPlanTable();
					return;
				}
			}
		};
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(ClientSwingUtil.createPanelForComponent(calendarGui.createCalendarGui(), ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monthlyCalendar")), BorderLayout.PAGE_START);
		delivererGui = new DelivererTreeGui();
		rightPanel.add(ClientSwingUtil.createPanelForComponent(delivererGui.createDelivererGui(new LinkedList<DelivererModel>(deliverers), branches, calendarGui, costCalculator), ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.logisticI.list")));

		// Spalte3
		JPanel middlePanel = createVerticalBoxPanel();
		planTableGui = new TourPlanTableGui();
		// The row count comes from the deliverer tree, so the tree must be built before the plan
		// table.
		middlePanel.add(ClientSwingUtil.createPanelForComponent(planTableGui.createPlanGui(this, delivererGui.getDelivererCount()), ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plan")));
		JPanel addNullRowPane = new JPanel(new FlowLayout());

		// The "+" button asks the plan table to append an empty row.
		addNullRowPane.add(new JButton(new AbstractAction("+") {

			private static final long serialVersionUID = 1715299921325637285L;

			@Override
			public void actionPerformed(ActionEvent e) {
				planTableGui.addNullRow();
			}

		}));
		middlePanel.add(addNullRowPane);
		JPanel planPanel = new JPanel();
		planPanel.setLayout(new BorderLayout());
		planPanel.add(middlePanel, BorderLayout.CENTER);
		planPanel.add(rightPanel, BorderLayout.EAST);

		// Calendar on the left; plan table with the tour list, logo and deliverer column on the
		// right.
		JSplitPane managementSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, planPanel);
		managementSplitPane.setOneTouchExpandable(true);

		Coordinate startCoordinate = getStartCoordinate();

		// The map is initialised with the configured start coordinate, or with the fixed fallback
		// from getStartCoordinate.
		tourMapGui = new TourMapGui(this, costCalculator);
		tourMapGui.initialized(startCoordinate);
        
        timeLineGui = new TourTimeLineGui(this);

		// Tab order is management, map, timeline; the key forwarding in addListeners compares
		// against the map tab's component.
		tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addTab("Verwaltung", managementSplitPane);
		tabbedPane.addTab("Tourkarte", tourMapGui);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.timeLine"),new JScrollPane(timeLineGui));

		controlGui = new TourManagerControlGui(this);
		this.add(controlGui, BorderLayout.NORTH);
		this.add(tabbedPane, BorderLayout.CENTER);

		tourMapGui.getNavigatorPanel().addKeyListenerToContainer(this);

		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Created before addListeners, which registers it on the tour list for mouse, drop and
		// drag events.
		tourListListener = new TourListListener(this);

		// Must run after every sub-GUI and tourListListener exist, since it dereferences all of
		// them.
		addListeners();
		
		if (!HEADLESS) {
			String refreshActive = properties.getProperty("refresh.tours.active");
			if (refreshActive != null && refreshActive.equalsIgnoreCase("true")) {
				// A refresh.tours.cron property overrides the built-in schedule; the job is
				// registered only when refresh.tours.active equals true, ignoring case.
				String tourCron = properties.getProperty("refresh.tours.cron") == null ? REFRESH_TOURS_CRON : properties.getProperty("refresh.tours.cron");
				TourManagerJobManager.addJob(REFRESH_TOURS, RefreshTourPlanTableJob.class, tourCron, this);
			}

			// Geo tracking is registered whenever not headless, independent of
			// refresh.tours.active.
			String trackingCron = properties.getProperty("geo.tracking.cron") == null ? GEO_TRACKING_CRON.replace("%%", "15") : properties.getProperty("geo.tracking.cron");
			TourManagerJobManager.addJob(GEO_TRACKING, GeoTrackingJob.class, trackingCron, this);
			// Starting and then pausing every job leaves them scheduled, but none runs right after
			// construction.
			TourManagerJobManager.start();
			
			TourManagerJobManager.pauseAll();
		}

	}

	/**
	 * navigator.startCoordinate is split by StringUtil.parseTokens into a factory name and at
	 * least two numbers; any exception, such as a bad number, an unknown factory or too few
	 * tokens, leaves the result null, and then the fixed Mercator coordinate is used.
	 */
	protected Coordinate getStartCoordinate() {
		String startString = properties.getProperty("navigator.startCoordinate");
		Coordinate startCoordinate = null;
		if (startString != null) {
			try {
				Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);
				CoordinateFactory factory = CoordinateFactory.getInstance(tupel.getElement1());
				startCoordinate = factory.createCoordinate(Double.valueOf(tupel.getElement2()[0]), Double.valueOf(tupel.getElement2()[1]));
			} catch (Exception e) {

			}
		}

		if (startCoordinate == null) {
			startCoordinate = MercatorFactory.INSTANCE.createCoordinate(1293576D, 6116444D);
		}
		return startCoordinate;
	}

	/**
	 * Each of the three listeners serves its component as mouse listener and, outside headless
	 * mode and with the TOUR_MANAGER module, also as drop target listener and drag gesture
	 * listener, which lets stops and tours be dragged between plan table, tour list and deliverer
	 * tree.
	 */
	private void addListeners() {
		final TourPlanTableListener planTableListener = new TourPlanTableListener(this);
		main: {
            final DelivererTreeListener delivererTreeListener = new DelivererTreeListener(this);
            planTableGui.getPlanTable().addMouseListener(planTableListener);
            tourListGui.getTourJList().addMouseListener(tourListListener);
            delivererGui.getDelivererJTree().addMouseListener(delivererTreeListener);
            if (!HEADLESS && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
                new DropTarget(planTableGui.getPlanTable(), DnDConstants.ACTION_COPY_OR_MOVE, planTableListener);
                new DropTarget(tourListGui.getTourJList(), DnDConstants.ACTION_COPY_OR_MOVE, tourListListener);
                new DropTarget(delivererGui.getDelivererJTree(), DnDConstants.ACTION_COPY_OR_MOVE, delivererTreeListener);
                DragSource dragSource = new DragSource();
                dragSource.createDefaultDragGestureRecognizer(planTableGui.getPlanTable(), DnDConstants.ACTION_COPY_OR_MOVE, planTableListener);
                dragSource.createDefaultDragGestureRecognizer(tourListGui.getTourJList(), DnDConstants.ACTION_COPY_OR_MOVE, tourListListener);
                dragSource.createDefaultDragGestureRecognizer(delivererGui.getDelivererJTree(), DnDConstants.ACTION_COPY_OR_MOVE, delivererTreeListener);
            }
        }

		final NavigatorPanel navigatorPanel = tourMapGui.getNavigatorPanel();
		// Key events reach the navigator only while the map tab is selected, so keys pressed on
		// other tabs do not pan or zoom the map.
		KeyListener keyListener = new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (tabbedPane.getSelectedComponent() == tourMapGui)
					navigatorPanel.keyPressed(e);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				if (tabbedPane.getSelectedComponent() == tourMapGui)
					navigatorPanel.keyReleased(e);
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if (tabbedPane.getSelectedComponent() == tourMapGui)
					navigatorPanel.keyTyped(e);
			}
		};
		this.addKeyListener(keyListener);
		// Attached to every descendant of the map and control bar, so the navigator still gets
		// keys whichever child has focus.
		addKeyListenerRek(keyListener, tourMapGui);
		addKeyListenerRek(keyListener, controlGui);

		// Called last, when every component the actions may reach already exists.
		actions.initializeListeners();
	}

	/**
	 * Depth-first walk that adds the listener to each descendant of the container but not to the
	 * container itself; every Swing component is a Container, so the recursion reaches all levels.
	 */
	private void addKeyListenerRek(KeyListener keyListener, Container container) {
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component component = container.getComponent(i);
			component.addKeyListener(keyListener);
			if (component instanceof Container) {
				addKeyListenerRek(keyListener, (Container) component);
			}
		}
	}

	/**
	 * A null property selects the default classpath image; the path is resolved by
	 * getResourceAsStream relative to this class, and a leading slash makes it start at the
	 * classpath root.
	 */
	private JPanel createLogoPanel(String companyLogo) {
		// Spalte 1 (rechte Spalte)
		// Component -- Logo
		if (companyLogo == null) {
			companyLogo = "/images/LOGO_BS.jpg";
		}
		ImageIcon logoImageIconSource;
		try {
			// A missing resource or an IOException gives the logo column an empty panel.
			InputStream logoStream = this.getClass().getResourceAsStream(companyLogo);
			if (logoStream == null) {
				return new JPanel();
			}
			logoImageIconSource = new ImageIcon(IOUtils.toByteArray(logoStream));
		} catch (IOException e) {
			// Logo kann nicht gefunden werden!
			return new JPanel();
		}

		// Scaled to FormUtil.SIZEOFLISTANDTREE so the logo takes the same size as the tour list
		// and deliverer tree around it.
		Image logoImage = logoImageIconSource.getImage().getScaledInstance(FormUtil.SIZEOFLISTANDTREE.width, FormUtil.SIZEOFLISTANDTREE.height, Image.SCALE_DEFAULT);
		JLabel logoLabel = new JLabel(new ImageIcon(logoImage));
		logoLabel.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		JPanel logoPanel = new JPanel();
		logoPanel.add(logoLabel);
		return logoPanel;
	}

	private JPanel createVerticalBoxPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return p;
	}

	/**
	 * Splits the header's third line into day, month and year; month is reduced by one because
	 * GregorianCalendar months start at 0. Only the date fields are set, so the time of day stays
	 * the current one, and a header that does not match this layout throws while parsing or
	 * indexing.
	 */
	public GregorianCalendar getDateFromCol(int col) {
		String stringInColHeader = this.getPlanTableGui().getColumnHeader()[col];
		String[] date = stringInColHeader.split("\n")[2].split(" - ");
		GregorianCalendar dropDate = new GregorianCalendar(Locale.GERMAN);
		dropDate.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
		return dropDate;
	}

	public CalendarGui getCalendarGui() {
		return calendarGui;
	}

	public TourPlanTableGui getPlanTableGui() {
		return planTableGui;
	}

	public DelivererTreeGui getDelivererGui() {
		return delivererGui;
	}

	public TourListGui getTourListGui() {
		return tourListGui;
	}

	public Set<StopModel> getUnsortedStops() {
		return unsortedStops;
	}

	/**
	 * Fetches the current unsorted stops from the tour caller, merges them in and returns the same
	 * live set.
	 */
	public Set<StopModel> getNewUnsortedStops() {
		Collection<StopModel> stops = actions.getTourCaller().fetchAllUnsortedStops();
		mergeUnsortedStops(stops);
		return unsortedStops;
	}

	/**
	 * New stops are matched by tempUUID, not equals, so a stop already present under another
	 * instance is not added twice. Then every stop whose tour part is set is removed, including
	 * older ones that were assigned since, after which the map layer rereads the set. The stops to
	 * remove are collected first because removing from a HashSet while iterating it throws
	 * ConcurrentModificationException.
	 */
	public void mergeUnsortedStops(Collection<StopModel> stops) {
		for (StopModel stopModel : stops) {
			if (!stopIsExists(stopModel)) {
				unsortedStops.add(stopModel);
			}
		}

		List<StopModel> sortedStops = new ArrayList<StopModel>();
		for (StopModel stopModel : unsortedStops) {
			if (stopModel.getTourPart() != null) {
				sortedStops.add(stopModel);
			}
		}

		for (StopModel stopModel : sortedStops) {
			unsortedStops.remove(stopModel);
		}

		tourMapGui.reloadUnsortedStopLayerRenderer();
	}

	/**
	 * Linear scan comparing tempUUIDs, so each merged stop costs one pass over the set.
	 */
	private boolean stopIsExists(StopModel stopModel) {
		for (StopModel oldStopModel : unsortedStops) {
			if (oldStopModel.getTempUUID().equals(stopModel.getTempUUID())) {
				return true;
			}
		}
		return false;
	}

    /**
     * Collects every day covered by the stops' time windows, then opens a modal tour search; with
     * the date-matching box ticked (the default), only tours whose normalised planned start falls
     * on one of those days pass the filter. setVisible blocks until the APPLICATION_MODAL dialog
     * closes, after which the selected tours, an empty collection if cancelled, go to the corridor
     * plan with a copy of the stops.
     */
    public void callCorridorPlan(Collection<StopModel> stops) {
        Collection<Date> stopDates = new HashSet<Date>();
        for(StopModel s : stops) {
        	for(TimeWindowModel tw : s.iterableTimeWindows()) {
        		stopDates.addAll(TimeUtil.getDates(tw.getStartTime(), tw.getEndTime()));
        	}
        }
        final JCheckBox dateMatching = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan.dateMatching"),true);
        final TourSearchPane searchPane = new TourSearchPane(getTourListGui().getAllTours(), Collections.<ValueChangeListener>emptyList(), getModelEnviroment(), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
            private static final long serialVersionUID = 4861759428360529385L;
            protected List<Component> getAdditionalParameters() {
                List<Component> aps = super.getAdditionalParameters();
                aps.add(new JLabel(""));
                aps.add(dateMatching);
                return aps;
            }

            @Override
            protected boolean isInFilter(TourModel tour, TourSearchDto searchDto) {
                boolean b = super.isInFilter(tour,searchDto);
                if (b && dateMatching.isSelected()) {
                    Date d = TimeUtil.normalize( tour.getPlannedStartTime());
                    // A tour whose normalised planned start is null is filtered out while date
                    // matching is on.
                    b = d!= null && stopDates.contains(d); 
                }
                return b;
            }
        };
        String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.corridorPlan") + " - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.search");
        AbstractCommonDialog dialog = new AbstractCommonDialog(getModelEnviroment(), this, title, Dialog.ModalityType.APPLICATION_MODAL) {

            private static final long serialVersionUID = -7867400517451320016L;

            @Override
            protected java.awt.Component getMainComponent() {
                return searchPane;
            }

            @Override
            protected String getOkActionName() {
                return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
            }
            @Override
            protected boolean cancel() {
                // Emptying the selection on cancel is what makes the corridor plan below receive
                // no tours.
                searchPane.getSelectedTours().clear(); //TODO besseres Signal
                return super.cancel();
            }
        };
        dialog.setVisible(true);
        Collection<TourModel> tours = searchPane.getSelectedTours();
        CorridorPlanHelper helper = new CorridorPlanHelper(getModelEnviroment(), this);
        // The checkbox state is read again after the dialog, so the date-matching flag sent with
        // the plan is the user's final choice.
        helper.executeCorridorPlan(tours, new ArrayList<StopModel>(stops), new CorridorPlanParameter(false, dateMatching.isSelected())); 
    }

    public TourManagerActions getActions() {
		return actions;
	}

	/**
	 * Falls back to the environment's properties if the field is ever null.
	 */
	public Properties getProperties() {
		if (properties == null) {
			properties = ModelEnviroment.getProperties();
		}
		return properties;
	}

	public TourMapGui getTourMapGui() {
		return tourMapGui;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public List<FilterEntity> getFilters() {
		if (filters == null) {
			filters = new ArrayList<FilterEntity>();
		}
		return filters;
	}

	public TourManagerControlGui getControlGui() {
		return controlGui;
	}

	public NavigatorPanel getCurrentNavigatorPanel() {
		return tourMapGui.getNavigatorPanel();
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public BusyHandler getBusyHandler() {
		return busyHandler;
	}

	public TourListListener getTourListListener() {
		return tourListListener;
	}

	/**
	 * TourManagerJobManager is used statically, so this stops the jobs registered by the
	 * constructor.
	 */
	public void actionBeforeClose() {
		TourManagerJobManager.shutdown();
	}

    /**
     * The legend pane loads the tracks, then its one tracking map feeds the map's geo-tracking
     * renderer, the timeline and the tour tracking renderer; the returned tours are that map's
     * keys.
     */
    public Set<TourModel> loadGeoTracks() {
        GeoTrackingLegendPane geoTrackingLegendPane = getTourMapGui().getGeoTrackingLegendPane();
        geoTrackingLegendPane.loadGeoTracks();
        getTourMapGui().getGeoTrackingRenderer().setValues( geoTrackingLegendPane.getTrackingMap());
        getTimeLineGui().loadGeoTracks( geoTrackingLegendPane.getTrackingMap());
        getTourMapGui().getTourTrackingRenderer().loadGeoTracks(geoTrackingLegendPane.getTrackingMap());
        return geoTrackingLegendPane.getTrackingMap().keySet();
    }

    public TourTimeLineGui getTimeLineGui() {
        return timeLineGui;
    }

    /**
     * Ids go into a set so a tour named twice in the payload is fetched once; repaint(10) asks for
     * a repaint within 10 ms.
     */
    public void consumeToursCreated(Collection<TourMessageObject> payload) {
        Set<Long> ids = new HashSet<Long>();
        for(TourMessageObject tourMessageObject : payload) {
            ids.add(tourMessageObject.getId());
        }
        Collection<TourModel> tours = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(TourModel.class, ids);
        for(TourModel tour : tours) {
            tourListGui.addNewTour(tour);
        }
        this.repaint(10);
    }

    /**
     * The returned pane is bound to this panel: getPausable looks up the tour manager window by
     * its module window id and casts it, and addTour adds the tour to the list and rebuilds the
     * plan table so the new tour shows there too.
     */
    public AddTourPane createAddTourPane() {
        return new EmptyAddTourPane() {

            public PausableInternalFrame getPausable() {
                return (PausableInternalFrame)ModelEnviroment.getDesktopClientApplication().getWindow(WindowIdUtil.getWindowId(PeppergisModule.TOUR_MANAGER));
            }

            public JComponent getPane() {
                return TourManagerCalendarGui.this;
            }

            public ModelEnviroment getModelEnviroment() {
                return TourManagerCalendarGui.this.getModelEnviroment();
            }

            public void addTour(TourModel tour) {
                getTourListGui().addNewTour(tour);
                getPlanTableGui().createPlanTable();

            }
            
        };
    }

	public CostCalculator getCostCalculator() {
		return costCalculator;
	}

}
