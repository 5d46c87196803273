/*
 * Builds the area manager's main Swing panel: a control bar on top and a bottom-tabbed pane with a
 * management view (monthly calendar, week and day filters, schedule plan table, deliverer tree,
 * logo) and a tour map. The constructor loads the chosen area layer and its areas, then initialise
 * builds and wires every part through the model environment's callers. The calendar subclass and
 * every filter button change state in the schedule bucket model and then rebuild the plan table
 * with clearSelectedObjects followed by createPlanTable. Switching tabs enables or disables the
 * map-only actions, server messages refresh models, and a cron-driven history-tour job may be
 * registered, which actionBeforeClose shuts down.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.areamanager.action.AreaManagerActions;
import de.alrevio.peppergis.areamanager.job.AreaManagerJobManager;
import de.alrevio.peppergis.areamanager.job.SearchChangedHistoryToursJob;
import de.alrevio.peppergis.areamanager.listener.AreaDelivererTreeListener;
import de.alrevio.peppergis.areamanager.listener.SchedulePlanTableListener;
import de.alrevio.peppergis.areamanager.model.AreaScheduleTimeBucketModel;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.StaticDateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.blocking.BusyDialogShowingBusyHandler;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.IOUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Root panel that owns the shared state and passes itself to the plan table, map, control pane,
 * listeners and actions, so they reach each other through its getters.
 */
public class AreaManagerCalendarGui extends JPanel {

	private static final long serialVersionUID = 6803525709827208920L;

	private static final Logger LOGGER =
			LoggerFactory.getLogger(AreaManagerMapGui.class);
	
	/**
	 * Name under which the history-tour search job is registered with AreaManagerJobManager.
	 */
	private final static String SEARCH_CHANGED_HISTORYTOURS = "SearchChangedHistoryToursJob";
	
	/**
	 * Calendar whose current date drives which week the plan table shows and which day the day
	 * filter uses; it is an anonymous subclass built in initialise.
	 */
	private CalendarGui calendarGui;

    /**
     * Shows a wait dialog over this panel; also handed to the schedule bucket model.
     */
    private BusyHandler busyHandler;

    private ModelEnviroment modelEnviroment;

    private AreaManagerMapGui areaTourMapGui;

    private JTabbedPane tabbedPane;

    private AreaManagerControlPane controlGui;

    private AreaManagerActions actions;

    private List<FilterEntity> filters;

    private AreaSchedulePlanTable planTablePane;

    /**
     * Layer loaded in the constructor; stays null when no layer id was given, and then the area
     * and deliverer lists are empty.
     */
    private AreaLayerModel currentLayer;

    /**
     * Areas of currentLayer, or an empty list without a layer; both area filter lists are filled
     * from it.
     */
    private List<AreaObjectModel> areaObjects;

    /**
     * Holds the week filter and day filter state that the filter buttons and the calendar update
     * set before the plan table is rebuilt.
     */
    private AreaScheduleTimeBucketModel scheduleBucketModel;

    private AreaDelivererTreeGui delivererGui;

    /**
     * Actions that are enabled only while the map tab is selected; created lazily and filled by
     * callers of getActionsOnlyForMap.
     */
    private Set<Action> actionsOnlyForMap;

    private CostCalculator costCalculator;

    /**
     * Loads the layer and its areas before calling initialise, because initialise reads
     * currentLayer and areaObjects; a null areaLayerId gives an empty area list and a null layer.
     */
    public AreaManagerCalendarGui(ModelEnviroment modelEnviroment,
                                  Long areaLayerId) throws IOException {
        super(new BorderLayout());
        // Static Swing switch, so it affects every JDialog created afterwards, not only those of
        // this panel.
        JDialog.setDefaultLookAndFeelDecorated(true);

        this.modelEnviroment = modelEnviroment;

        this.busyHandler =
                new BusyDialogShowingBusyHandler(this,
                                                 ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"));

        // Created before initialise because the bucket model and the map view both receive it.
        costCalculator = new CostCalculator(modelEnviroment);

        if (areaLayerId != null) {
            AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
            currentLayer = areaCaller.getAreaLayer(areaLayerId);
            // Fetches the areas of exactly one layer by wrapping it in a one-element set; the
            // second argument is passed as null.
            areaObjects =
                    areaCaller.fetchAreas(CollectionUtil.buildHashSet(currentLayer),
                                          null);
        } else {
            areaObjects = Collections.emptyList();
        }

        initialise();
    }

    public CostCalculator getCostCalculator() {
        return costCalculator;
    }

    /**
     * Builds the parts in dependency order: calendar, bucket model, plan table, deliverer tree,
     * filter pane (which reads the deliverer tree), map, tabs and control pane, then listeners,
     * the initial action state and the optional job.
     */
    @SuppressWarnings("serial")
	private void initialise() throws IOException {
    	
    	// create CalendarGui
        calendarGui = new CalendarGui() {
            @Override
            public void update() {
                super.update();

                // Skips the sync while the deliverer tree or plan table does not exist yet; the
                // plan table also stays null in headless mode.
                if (delivererGui != null &&
                    planTablePane != null) {

                    delivererGui.getDelivererJTree().repaint();
                    // Calendar numbers Sunday as 1 and Monday as 2, so Sunday is moved to 8;
                    // Monday to Sunday then map to 2..8 and header index dayOfWeek - 1 gives
                    // columns 1..7, e.g. Wednesday 4 gives column 3.
                    int dayOfWeek = getCalendar().get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY)
                        dayOfWeek = 8;

                    // Takes the third line of the header of the selected weekday's column and
                    // hands its parts split on " - " to isSameWeek.
                    String dateString =
                            planTablePane.getColumnHeader()[dayOfWeek - 1].split("\n")[2];
                    if (!isSameWeek(dateString.split(" - ")))
                    {
	                    // Week changed: step the calendar back to the day before column 1, e.g.
	                    // Wednesday (4) moves by -3.
	                    getCalendar().add(Calendar.DATE,
	                                      1 - dayOfWeek);
	                    // The loop below advances one day per column and rewrites each header with
	                    // that date, so column 1 gets Monday.
	                    int sumOfColumn =
	                            planTablePane.getColumnHeader().length;
	                    for (int i = 1; i < sumOfColumn; i++) {
	                        String oldHeader = planTablePane.getColumnHeader()[i];
	                        this.getCalendar().add(Calendar.DATE,
	                                               1);
	                        planTablePane.getColumnHeader()[i] =
	                                changDayInHeader(oldHeader,
	                                                 getCalendar());
	                    }
	                    // Restores the selected date: with 8 columns and Wednesday the moves are
	                    // -3, then +7, then 4 - 8 = -4, a net change of 0.
	                    getCalendar().add(Calendar.DATE,
	                                      dayOfWeek - sumOfColumn);
	                    // Selection is cleared before the rebuild so no objects from the old week
	                    // stay selected.
	                    planTablePane.clearSelectedObjects();
	                    planTablePane.createPlanTable();
                    } else
                    {
	                    // Within the same week only an active day filter depends on the date, so
	                    // the table is rebuilt only in that case.
	                    if (scheduleBucketModel.isDayFilter()) 
	                    {
	                    	scheduleBucketModel.setCurrentDay(this.getCurrentDate());
	                        // Auswahl gelÃ¶scht werden und Liste mit neuem Datum neugeladen
	                        planTablePane.clearSelectedObjects();
	                        planTablePane.createPlanTable();
	                    }
                    }
                }
            }
        };
        
        // create CalendarGui panel
        JPanel leftPanel = new JPanel(new BorderLayout());
        // Monthly calendar sits at the top of the left column; the filter pane is added below it
        // later.
        leftPanel.add(ClientSwingUtil
                .createPanelForComponent(calendarGui
                        .createCalendarGui(), ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monthlyCalendar")),
                BorderLayout.PAGE_START);

        // The extractor takes the planned start of the first model in a schedule entity, so each
        // entity needs at least one model or next() throws NoSuchElementException; currentLayer
        // may be null here.
        scheduleBucketModel =
                new AreaScheduleTimeBucketModel(new TimeExtractor<AreaScheduleEntity>() {
                    @Override
                    public Date getTime(AreaScheduleEntity schedule) {
                        return schedule.getModel().iterator().next()
                                .getPlannedStartTime();
                    }
                }, modelEnviroment, busyHandler, currentLayer, getCostCalculator());

        // create planTable
        JPanel middlePanel = new JPanel(new BorderLayout());
        // In headless mode no plan table is built, and addListeners is skipped further down.
        if (!NavigatorPanel.HEADLESS)
        {
            planTablePane = new AreaSchedulePlanTable(this);
            // Plan table is wrapped in a titled panel in the middle column.
            middlePanel.add(ClientSwingUtil
                    .createPanelForComponent(planTablePane
                            .createPlanPane(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject"), 2), ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plan")));
        }
        
        // create right panel
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.PAGE_AXIS));
        rightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // create delivererTreeGui
        delivererGui = new AreaDelivererTreeGui();
        // Without a layer no deliverer query is made and the tree starts empty.
        Collection<AreaDelivererModel> deliverers =
        		currentLayer == null ? Collections.<AreaDelivererModel>emptyList() : modelEnviroment
                        .getAllCaller().getTourCaller()
                        .fetchAllAreaDeliverersForAreaLayer(Collections
                                .singleton(currentLayer));
        Collection<BranchModel> allBranches =
                modelEnviroment.getAllCaller().getTourCaller()
                        .fetchAllBranchs();
        // Keeps only non-null branches of type AREA_TOUR_DELIVERER; the HashSet also drops entries
        // that are equal.
        Collection<BranchModel> branches = new HashSet<BranchModel>();
        for (BranchModel branch : allBranches){
        	if (branch != null)
        		if (branch.getBranchType() == BranchType.AREA_TOUR_DELIVERER)
        			branches.add(branch);
        }
        // Deliverers are copied into a LinkedList before being handed to the tree.
        rightPanel.add(ClientSwingUtil
                .createPanelForComponent(delivererGui
                        .createDelivererGui(new LinkedList<AreaDelivererModel>(deliverers), branches,
                                            this), ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.logisticII.list")));

        // create company logo
        rightPanel
                .add(createLogoPanel(ModelEnviroment.getProperties()
                .getProperty("companylogo")));

        // create filter panel
        JPanel areaFilterPane = createAreaFilterPane();
        // Filter pane fills the rest of the left column below the calendar.
        leftPanel.add(areaFilterPane,
                      BorderLayout.CENTER);

        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.PAGE_AXIS));
        boxPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel planPanel = new JPanel();
        planPanel.setLayout(new BorderLayout());
        planPanel.add(middlePanel, BorderLayout.CENTER);
        planPanel.add(rightPanel, BorderLayout.EAST);

        // Left column sits in a scroll pane so the calendar and filters stay reachable when the
        // split is narrow.
        JSplitPane managementSplitPane =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(leftPanel),
                               planPanel);
        managementSplitPane.setOneTouchExpandable(true);

        // Map view is given the start coordinate read from the properties.
        areaTourMapGui = new AreaManagerMapGui(this, costCalculator);
        areaTourMapGui.initialized(getStartCoordinate());

        // Tabs sit at the bottom; the management tab is added first, so JTabbedPane selects it
        // initially.
        tabbedPane =
                new JTabbedPane(SwingConstants.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
        tabbedPane
                .addTab("Verwaltung",
                        managementSplitPane);
        tabbedPane.addTab("Tourkarte",
                          areaTourMapGui);

        // Control pane is created after the map and tabs, since it is handed this panel once those
        // exist.
        controlGui = new AreaManagerControlPane(this);
        add(controlGui, BorderLayout.NORTH);

        add(tabbedPane, BorderLayout.CENTER);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Add key-listener to this container
        areaTourMapGui.getNavigatorPanel()
                .addKeyListenerToContainer(this);
        
        // Add listeners
        if (!NavigatorPanel.HEADLESS)
        	addListeners(managementSplitPane);
        
        // Matches the initially selected management tab by disabling the map-only actions.
        firePlanPaneSelection();

        // Start SearchChangedHistoryToursJob
        boolean wageEnable = modelEnviroment.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.WAGE_TOOL); // AreaManager with WageTool?
        // Module check uses the global user information rather than a server call.
        UserInformation userInformation = ModelEnviroment.getUserInformation();
        // Requires the WAGE_DELTA module; the second argument is passed as false.
        boolean userAllowed = userInformation.hasAtLeastOneModule(EnumSet.of(PeppergisModule.WAGE_DELTA), false);
        
        // Cron expression for the history-tour job; a missing or blank property means no job is
        // scheduled.
        String searchChangedCron =
				ModelEnviroment.
					getProperties().
					getProperty("areaSchedule.cron.searchChangedHistoryTours");
        
        // The job runs only when the wage tool component is enabled, the user has the module and a
        // non-blank cron is configured.
        if (wageEnable && userAllowed && !StringUtil.isBlank(searchChangedCron))
        {
        	// Registers the job with this panel as context, then starts the job manager;
        	// actionBeforeClose shuts it down again.
        	AreaManagerJobManager.addJob(SEARCH_CHANGED_HISTORYTOURS, SearchChangedHistoryToursJob.class, searchChangedCron, this);
        	AreaManagerJobManager.start();
        }
    }

    @SuppressWarnings("serial")
	private JPanel createAreaFilterPane() {
        JPanel filterPane = new JPanel(new SpringLayout());
        JPanel subPane1 = new JPanel(new SpringLayout());

        // Each selector list shows four rows.
        int visibleRowCount = 4;

        subPane1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut")));
        // Both area lists share areaObjects; getString tolerates null entries by passing null to
        // StringUtil.getNotNull.
        final FilteredListSelectorPane<AreaObjectModel> areaNumberSelectorPane =
        		new FilteredListSelectorPane<AreaObjectModel>(areaObjects,
                                               true, visibleRowCount) {
            private static final long serialVersionUID = -9128691153665969587L;

            @Override
            protected String getString(AreaObjectModel t) {
                return StringUtil.getNotNull(t == null ? null : t
                        .getShortcut());
            }
        };
        subPane1.add(areaNumberSelectorPane);

        subPane1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.name")));
        final FilteredListSelectorPane<AreaObjectModel> areaNameSelectorPane =
        		new FilteredListSelectorPane<AreaObjectModel>(areaObjects,
                                               true, visibleRowCount) {
            private static final long serialVersionUID = -9128691153665969587L;

            @Override
            protected String getString(AreaObjectModel t) {
                return StringUtil.getNotNull(t == null ? null : t
                        .getDisplayname());
            }
        };
        subPane1.add(areaNameSelectorPane);

        subPane1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personNumber")));
        // Reads the deliverers from delivererGui, which initialise must have built before this
        // method runs.
        final FilteredListSelectorPane<AreaDelivererModel> delivererNumberSelectorPane =
        		new FilteredListSelectorPane<AreaDelivererModel>(delivererGui
                                                      .getAllDeliverers(),
                                                      true, visibleRowCount) {
            private static final long serialVersionUID = 3288321106105815749L;

            @Override
            protected String getString(AreaDelivererModel t) {
                return StringUtil.getNotNull(t == null ? null : t
                        .getDelivererNumber());
            }
        };
        subPane1.add(delivererNumberSelectorPane);

        subPane1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.personName")));
        final FilteredListSelectorPane<AreaDelivererModel> delivererNameSelectorPane =
        		new FilteredListSelectorPane<AreaDelivererModel>(delivererGui
                                                      .getAllDeliverers(),
                                                      true, visibleRowCount) {
            private static final long serialVersionUID = 3288321106105815749L;

            @Override
            protected String getString(AreaDelivererModel t) {
                return StringUtil.getNotNull(t == null ? null : DelivererModelUtil.getName(t));
            }
        };
        subPane1.add(delivererNameSelectorPane);

        JPanel subPane2 = new JPanel(new SpringLayout());

        final JCheckBox unplanned = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.unplannedAreas"));
        subPane2.add(unplanned);

        // Day filter offers three statuses, each shown with its localized enum name.
        final JList status = new JList(new DelivererStatus[] {
                DelivererStatus.ILLNESS, DelivererStatus.VACATION,
                DelivererStatus.RETRAINING});
        status.setVisibleRowCount(visibleRowCount);
        status.setCellRenderer(new AbstractListCellRenderer<DelivererStatus>() {
            @Override
            protected String getStringFromValue(DelivererStatus object,
                                                Date date) {
                return ModelEnviroment.getMessageResolver().resolveMessageForEnum(object);
            }
        });
        subPane2.add(new JScrollPane(status));

        // Empty label fills the left cell so the button row lands in the right column: four
        // label/list pairs plus this label and the buttons give 10 components for the 5 by 2 grid.
        subPane1.add(new JLabel(""));
        JPanel search1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Clears the week filter inputs and state, then rebuilds the table without them.
        search1.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.clear")) {
            private static final long serialVersionUID = -3454729640834788861L;

            @Override
            public void actionPerformed(ActionEvent e) {
            	areaNumberSelectorPane.clearSelection();
            	areaNameSelectorPane.clearSelection();
            	delivererNumberSelectorPane.clearSelection();
                delivererNameSelectorPane.clearSelection();

                scheduleBucketModel.clearWeekFilter();

                planTablePane.clearSelectedObjects();
                planTablePane.createPlanTable();
            }
        }));
        // Week search: clears the day inputs, merges both area lists and both deliverer lists, and
        // activates the week filter.
        search1.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {
            private static final long serialVersionUID = -8564092251354633585L;

            @Override
            public void actionPerformed(ActionEvent e) {

                // clear other filter
                unplanned.setSelected(false);
                status.clearSelection();

                // Union of both area lists, so picking an area by shortcut and the same area by
                // name yields it once.
                Set<AreaObjectModel> selectedAreas =
                        new HashSet<AreaObjectModel>(
                                areaNumberSelectorPane.getSelectedValues(false));
                selectedAreas.addAll(areaNameSelectorPane
                        .getSelectedValues(false));
                // An empty set, or one holding only null, is passed on as null; otherwise null is
                // removed, e.g. {null, A} becomes {A}.
                if (selectedAreas.isEmpty() ||
                    (selectedAreas.size() == 1 && selectedAreas.iterator()
                            .next() == null))
                    selectedAreas = null;
                else
                    selectedAreas.remove(null);

                Set<AreaDelivererModel> selectedDeliverers =
                        new HashSet<AreaDelivererModel>(
                                delivererNumberSelectorPane
                                        .getSelectedValues(false));
                selectedDeliverers.addAll(delivererNameSelectorPane
                        .getSelectedValues(false));
                // Same reduction for deliverers as for areas above.
                if (selectedDeliverers.isEmpty() ||
                    (selectedDeliverers.size() == 1 && selectedDeliverers
                            .iterator().next() == null))
                    selectedDeliverers = null;
                else
                    selectedDeliverers.remove(null);

                scheduleBucketModel.activeWeekFilter(selectedAreas,
                                                     selectedDeliverers);
                planTablePane.clearSelectedObjects();
                planTablePane.createPlanTable();
            }
        }));
        subPane1.add(search1);

        // Five rows by two columns matches the 10 components added to subPane1.
        SpringUtilities.makeCompactGrid(subPane1, 5, 2, 5, 5, 5, 5);

        filterPane.add(ClientSwingUtil.createPanelForComponent(subPane1,
                                                     ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.week")));

        JPanel search2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Clears the day inputs and the day filter, then rebuilds the table.
        search2.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.clear")) {
            private static final long serialVersionUID = -7176129096081989169L;

            @Override
            public void actionPerformed(ActionEvent e) {
            	unplanned.setSelected(false);
            	status.clearSelection();

            	scheduleBucketModel.clearDayFilter();
            	planTablePane.clearSelectedObjects();
            	planTablePane.createPlanTable();
            }
        }));
        // Day search: clears the week inputs and filters by the calendar's current date, the
        // unplanned checkbox and the selected statuses; the calendar update keeps this date in
        // sync while the day filter is active.
        search2.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {
            private static final long serialVersionUID = -4730825946804790600L;

            @Override
            public void actionPerformed(ActionEvent e) {

                // clear other filter
            	areaNumberSelectorPane.clearSelection();
            	areaNameSelectorPane.clearSelection();
            	delivererNumberSelectorPane.clearSelection();
                delivererNameSelectorPane.clearSelection();

                scheduleBucketModel.setDayFilter(calendarGui
                        .getCurrentDate(), unplanned.isSelected(), status
                        .getSelectedValuesList());
                planTablePane.clearSelectedObjects();
                planTablePane.createPlanTable();

            }
        }));
        subPane2.add(search2);

        // Three rows by one column for the checkbox, the status list and the button row.
        SpringUtilities.makeCompactGrid(subPane2, 3, 1, 5, 5, 5, 5);

        filterPane.add(ClientSwingUtil.createPanelForComponent(subPane2,
                 ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.day")));

        // Stacks the week filter above the day filter.
        SpringUtilities.makeCompactGrid(filterPane, 2, 1, 0, 0, 0, 0);
        
        return filterPane;
    }

    /**
     * Loads the logo as a classpath resource and returns an empty panel when the resource is not
     * found or reading it fails; a null name falls back to the built-in path.
     */
    private JPanel createLogoPanel(String companyLogo) {

        
        if (companyLogo == null) {
            companyLogo = "/images/LOGO_BS.jpg";
        }

        ImageIcon logoImageIconSource;
		try {
			InputStream logoStream = getClass().getResourceAsStream( companyLogo );
			if (logoStream == null) {
				return new JPanel();
			}
			logoImageIconSource = new ImageIcon( IOUtils.toByteArray( logoStream ) );
		} catch (IOException e) {
			return new JPanel();
		}

        // Scaling des Bildes, damit es in das Panel passt
        Image logoImage =
                logoImageIconSource.getImage()
                        .getScaledInstance(ClientFormUtil.SIZEOFLISTANDTREE.width,
                                           ClientFormUtil.SIZEOFLISTANDTREE.height, Image.SCALE_DEFAULT);
        // Image is scaled to exactly SIZEOFLISTANDTREE, so its aspect ratio is not kept.
        JLabel logoLabel = new JLabel(new ImageIcon(logoImage));
        logoLabel.setPreferredSize(ClientFormUtil.SIZEOFLISTANDTREE);

        JPanel logoPanel = new JPanel();
        logoPanel.add(logoLabel);

        return logoPanel;
    }

    /**
     * Parses the navigator.startCoordinate property into a factory name and values, using the
     * first two values as the coordinate; a missing property or any exception while parsing or
     * creating leaves null, and the fixed Mercator coordinate is used instead.
     */
    private Coordinate getStartCoordinate() {
        String startString =
                ModelEnviroment.getProperties().getProperty("navigator.startCoordinate");
        Coordinate startCoordinate = null;
        if (startString != null) {
            try {
                Tupel<String, String[]> tupel =
                        StringUtil.parseTokens(startString);
                CoordinateFactory factory =
                        CoordinateFactory.getInstance(tupel.getElement1());
                startCoordinate =
                        factory
                                .createCoordinate(Double.valueOf(tupel
                                                          .getElement2()[0]),
                                                  Double.valueOf(tupel
                                                          .getElement2()[1]));
            } catch (Exception e) {
            }
        }
        if (startCoordinate == null)
            startCoordinate =
                    MercatorFactory.INSTANCE
                            .createCoordinate(1293576, 6116444);
        return startCoordinate;
    }

    /**
     * The plan table listener and the deliverer tree listener each serve as mouse listener, drop
     * target listener and drag gesture listener for their component.
     */
    private void addListeners(final JSplitPane managementSplitPane) 
    {
        SchedulePlanTableListener areaTourPlanTableListener = new SchedulePlanTableListener(this);
        planTablePane.getPlanTable().addMouseListener(areaTourPlanTableListener);
        
        // The date of column 0 is read once here and handed to the tree listener as a fixed date
        // provider.
        Date date = planTablePane.getDateFromColumn(0);
        AreaDelivererTreeListener delivererTreeListener = new AreaDelivererTreeListener(this, new StaticDateProvider(date));
        		
        delivererGui.getDelivererJTree().addMouseListener(delivererTreeListener);
        
		// Tab switches enable the map-only actions on the map tab and disable them on the
		// management tab.
		tabbedPane.addChangeListener(new ChangeListener() 
		{
			@Override
			public void stateChanged(ChangeEvent e) 
			{
                Component selectedComponent = tabbedPane.getSelectedComponent();

                if (selectedComponent.equals(managementSplitPane)) 
                {
                    firePlanPaneSelection();
                } else if (selectedComponent.equals(areaTourMapGui)) {
                    fireMapPaneSelection();
                }
            }
        });

        // Drag and drop setup throws HeadlessException without a display; it is ignored, so the
        // panel then simply lacks drag and drop.
        try {
            new DropTarget(planTablePane.getPlanTable(), DnDConstants.ACTION_COPY_OR_MOVE,
                           areaTourPlanTableListener);
            new DropTarget(delivererGui.getDelivererJTree(), DnDConstants.ACTION_COPY_OR_MOVE,
                           delivererTreeListener);

            DragSource dragSource = new DragSource();
            dragSource.createDefaultDragGestureRecognizer(planTablePane.getPlanTable(), DnDConstants.ACTION_COPY_OR_MOVE,
            										 areaTourPlanTableListener);
            dragSource.createDefaultDragGestureRecognizer(delivererGui.getDelivererJTree(), DnDConstants.ACTION_COPY_OR_MOVE,
            		delivererTreeListener);
            
        } catch (HeadlessException e) {
        	// do nothing
        }
    }

    /**
     * Null entries in the action set are skipped.
     */
    private void fireMapPaneSelection() {
        for (Action a : getActionsOnlyForMap())
            if (a != null)
                a.setEnabled(true);
    }

    private void firePlanPaneSelection() {
        for (Action a : getActionsOnlyForMap())
            if (a != null)
                a.setEnabled(false);
    }

    /**
     * Shuts down AreaManagerJobManager, which initialise started when the history-tour job was
     * registered.
     */
    public void actionBeforeClose() {
    	AreaManagerJobManager.shutdown();
    }

    public NavigatorPanel getCurrentNavigatorPanel() {
        return areaTourMapGui.getNavigatorPanel();
    }

    public AreaManagerControlPane getControlGui() {
        return controlGui;
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    /**
     * Actions are created lazily on first request and then reused.
     */
    public AreaManagerActions getActions() {
        if (actions == null)
            actions = new AreaManagerActions(this);
        return actions;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public AreaManagerMapGui getAreaManagerMapGui() {
        return areaTourMapGui;
    }

    /**
     * Lazily created, mutable list shared with every caller.
     */
    public List<FilterEntity> getFilters() {
        if (filters == null)
            filters = new ArrayList<FilterEntity>();
        return filters;
    }

    public AreaSchedulePlanTable getPlanTablePane() {
        return planTablePane;
    }

    public BusyHandler getBusyHandler() {
        return busyHandler;
    }

    public CalendarGui getCalendarGui() {
        return calendarGui;
    }

    public List<AreaObjectModel> getAreaObjects() {
        return areaObjects;
    }

    public AreaScheduleTimeBucketModel getScheduleBucketModel() {
        return scheduleBucketModel;
    }

    public AreaDelivererTreeGui getDelivererGui() {
        return delivererGui;
    }

    public AreaLayerModel getCurrentLayer() {
        return currentLayer;
    }

    /**
     * Lazily created, mutable set; callers add actions to it and the tab switches toggle them.
     */
    public Set<Action> getActionsOnlyForMap() {
        if (actionsOnlyForMap == null) {
            actionsOnlyForMap = new HashSet<Action>();
        }
        return actionsOnlyForMap;
    }

    // **************************************************************************
    // ***** catch changes from server **********************************
    // **************************************************************************
    public void consumeApplicationMessage(
                                          ApplicationMessage<?> message) {
        // Only REFRESH_MODELS is handled: its payload is cast unchecked to a map from model class
        // to ids, those models are refreshed, and a repaint is requested within 1 millisecond;
        // every other message is ignored.
        switch (message.getMessage()) {
            case REFRESH_MODELS: {
                @SuppressWarnings("unchecked")
                Map<Class<? extends Model>, Collection<Long>> idMap =
                        (Map<Class<? extends Model>, Collection<Long>>) message
                                .getPayload();

                ModelUtil.refreshModelsRek(idMap, modelEnviroment,
                                           true);
                repaint(1);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Delegates to the map view, which decides which models it currently shows for the area and
     * legend type.
     */
    public List<Model> getCurrentlyShownModelsForArea(AreaObjectModel area,
                                                                 AreaObjectTourLegendType tourLegendType) {
        return areaTourMapGui.getCurrentlyShownModelsForArea(area, tourLegendType);
    }
}
