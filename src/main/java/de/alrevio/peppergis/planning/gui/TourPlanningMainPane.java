/*
 * Builds the tour-planning workspace. It owns the schedule and resource buckets that the panes
 * read, creates the schedule, mission, map, time-line and multi-tour panes lazily on first
 * request, and wires them to a tabbed filter pane. Panes report their state by firing synthetic
 * resize events whose source is a ContextComponent carrying a ValueChangeEvent, and the filter
 * pane's listener uses that context to decide which filter tabs are enabled. New tours, whether
 * created here, by the multi-tour pane or arriving as messages, are added to the schedule bucket
 * and announced with one INSERT event. Outside headless mode, initialize also registers periodic
 * background jobs.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.client.action.tour.CreateNewTourAction;
import de.alrevio.peppergis.client.action.tour.MoveStopActionContext;
import de.alrevio.peppergis.client.action.tour.MoveStopsToCorridorPlanningAction;
import de.alrevio.peppergis.client.action.tour.StopAction;
import de.alrevio.peppergis.client.action.tour.TourCreationInformation;
import de.alrevio.peppergis.client.event.TourMessageObject;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.MultiTourNode;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.route.CorridorPlanDialog;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.filter.MultiTourPane;
import de.alrevio.peppergis.planning.filter.TourMissionFilterPane;
import de.alrevio.peppergis.planning.filter.TourScheduleFilterPane;
import de.alrevio.peppergis.planning.job.TourPlanningGeoTrackingJob;
import de.alrevio.peppergis.planning.job.TourPlanningJobManager;
import de.alrevio.peppergis.planning.job.TourPlanningRefreshTimeLineJob;
import de.alrevio.peppergis.planning.job.TourPlanningRefreshTourJob;
import de.alrevio.peppergis.planning.map.TourPlanningMapPane;
import de.alrevio.peppergis.planning.mission.TourMissionPane;
import de.alrevio.peppergis.planning.schedule.TourSchedulePane;
import de.alrevio.peppergis.planning.timeline.TourPlanningTimeLinePane;
import de.alrevio.peppergis.planning.tracking.TrackingBucket;
import de.alrevio.peppergis.planning.util.TourPlanningRunTimeContext;
import de.alrevio.peppergis.staff.tour.TourResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class TourPlanningMainPane extends ResourcePlanningMainPane
{

	private static final long serialVersionUID = 6365357101286221429L;

	/**
	 * True when StringUtil.isTrue accepts the java.awt.headless system property; in that case
	 * initialize registers no background jobs.
	 */
	private final static boolean HEADLESS = StringUtil.isTrue(System.getProperty("java.awt.headless"));

	/**
	 * Static run-time state shared by every instance of this pane. actionBeforeClose clears it,
	 * and the time-line tab copies its selection into it.
	 */
	public static TourPlanningRunTimeContext CONTEXT = new TourPlanningRunTimeContext();

	/**
	 * Tab indexes of the filter pane. They hold only because getFilterPane adds the schedule,
	 * mission and multi-tour tabs in exactly this order.
	 */
	private static final int FILTER_TAB_SCHEDULE = 0;
	private static final int FILTER_TAB_MISSION = 1;
	private static final int FILTER_TAB_MULTITOUR = 2;
	
	private TourSchedulePane schedulePane;
	private TourMissionPane missionPane;
	private TourPlanningMapPane mapPane;
	private TourPlanningTimeLinePane timeLinePane;
	private MultiTourPane multiTourPane;

	private TourScheduleWrapperBucket scheduleBucket;
	private TourResourceWrapperBucket resourceBucket;

	private CostCalculator costCalculator;

	/**
	 * One map passed to both buckets at construction, so they work on the same collection of
	 * documents per deliverer.
	 */
	private Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs;

	public TourPlanningMainPane(ModelEnviroment modelEnviroment, Object[] args)
	{
		super(modelEnviroment, args);
	}

	@Override
	protected void initialize(Object[] args)
	{
		// Planning is active only for users with the tour manager module; otherwise getFilterPane
		// returns no filter pane.
		ACTIVE_ENABLE = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true);
		alreadyFoundDocs = new HashMap<>();
		// Both buckets are created before super.initialize, so any pane getter reached during base
		// initialization receives non-null buckets. Both share one cost calculator through
		// getCostCalculator.
		scheduleBucket = new TourScheduleWrapperBucket(modelEnviroment, getCostCalculator(), alreadyFoundDocs);
		resourceBucket = new TourResourceWrapperBucket(modelEnviroment,getCostCalculator(), alreadyFoundDocs);
		super.initialize(args);

		if (!HEADLESS)
		{
			String refreshActive = ModelEnviroment.getProperties().getProperty("refresh.tours.active");
			// The tour refresh job is opt-in: it is added only when refresh.tours.active equals
			// true, ignoring case.
			if (refreshActive != null && refreshActive.equalsIgnoreCase("true"))
			{
				// Without refresh.tours.cron, the default seconds-first cron expression fires
				// every two minutes from hour 7 through hour 22.
				String tourCron = ModelEnviroment.getProperties().getProperty("refresh.tours.cron") == null ? "0 0/2 7-22 ? * *" : //
					ModelEnviroment.getProperties().getProperty("refresh.tours.cron");
				TourPlanningJobManager.addJob("refresh tours", TourPlanningRefreshTourJob.class, tourCron, this);
			}
			// The placeholder is replaced before use, so the default becomes "0 0/15 7-22 ? * *",
			// which fires every fifteen minutes in the same hours. Unlike the tour refresh, geo
			// tracking is scheduled whenever the pane is not headless.
			String trackingCron = ModelEnviroment.getProperties().getProperty("geo.tracking.cron") == null ? "0 0/%% 7-22 ? * *".replace("%%", "15") : //
				ModelEnviroment.getProperties().getProperty("geo.tracking.cron");
			TourPlanningJobManager.addJob("geo tracking", TourPlanningGeoTrackingJob.class, trackingCron, this);
			
			// Yields "0 0/60 * 1/1 * ? *". A minute step of 60 leaves only minute zero, so the
			// time-line job fires once an hour around the clock.
			String cron = "0 0/%% * 1/1 * ? *".replace("%%", "60");
			TourPlanningJobManager.addJob("time line", TourPlanningRefreshTimeLineJob.class, cron, this);

			// The manager is started and then every job is paused at once, so none of the
			// registered jobs runs until something resumes them.
			TourPlanningJobManager.start();
			TourPlanningJobManager.pauseAll();
		}
	}

	/**
	 * das aktive Planungsfenster wird geschlossen
	 */
	@Override
	public InternalFrame.CloseType actionBeforeClose(boolean autoSave)
	{
		// Clears the static context before the base close handling, so a later planning window
		// does not start with the old selection.
		CONTEXT.clear();
		return super.actionBeforeClose(autoSave);
	}

	@Override
	protected Component getFilterPane()
	{
		// No filter pane at all when the tour manager module is missing.
		if(!ACTIVE_ENABLE) return null;

		// create tabbed pane
		JTabbedPane c = new JTabbedPane(JTabbedPane.TOP);
		// The schedule filter is wrapped in a scroll pane. That scroll pane, not the filter
		// itself, is the tab component that later setSelectedComponent calls must pass.
		TourScheduleFilterPane sfp = new TourScheduleFilterPane(getDayPane(), scheduleBucket, resourceBucket);
		JScrollPane sfpScroll = new JScrollPane(sfp);
		c.addTab(modelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"), sfpScroll);

		// create mission panel
		TourMissionFilterPane mfp = new TourMissionFilterPane(getDayPane(), scheduleBucket, resourceBucket, getCostCalculator());
		c.addTab(modelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff"), mfp);
		// The mission tab starts disabled; it is enabled only when a schedule or mission pane
		// reports the single-day dimension.
		c.setEnabledAt(FILTER_TAB_MISSION, false);

		// create multi-tour-planning panel
		MultiTourPane mtp = getMultiTourPane();
		c.addTab(modelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning"), mtp);
		// Keeps the multi-tour tab in step with the pane's enabled state. Enabling the pane
		// enables and selects its tab; disabling it returns the selection to the schedule tab.
		// callMultiTourPlan triggers this by enabling the pane.
		mtp.addPropertyChangeListener("enabled", new PropertyChangeListener()
		{
			@SuppressWarnings("synthetic-access")
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				c.setEnabledAt(FILTER_TAB_MULTITOUR, mtp.isEnabled());
				if(mtp.isEnabled())
					c.setSelectedComponent(mtp);
				else
					c.setSelectedComponent(sfpScroll);
			}
		});
		// Disables the multi-tour pane only after the listener is registered, so its tab is set
		// through that same listener.
		SwingUtils.setEnable(mtp, false);

		// listen for table/map selection to set enabled
		getSchedulePane().addListernerComponent(c);
		getMapPane().addListernerComponent(c);
		getTimeLinePane().addListernerComponent(c);
		c.addComponentListener(new ComponentAdapter()
		{

			@SuppressWarnings("synthetic-access")
			@Override
			public void componentResized(ComponentEvent e)
			{
				// Only the synthetic events carry a ContextComponent as source; ordinary resizes
				// of the tabbed pane pass through without effect.
				if (e.getSource() instanceof ContextComponent)
				{
					ValueChangeEvent vce = ((ContextComponent)e.getSource()).getContext();

					if (vce.getSource() instanceof TourSchedulePane || vce.getSource() instanceof TourMissionPane)
					{
						// Week view turns the schedule filter on and the mission filter off. The
						// selection moves to the schedule tab unless the multi-tour tab is
						// showing, so an open multi-tour planning is not hidden.
						if (vce.getNewValue() == AbstractDimensionChangableTable.Dimension.WEEK)
						{
							c.setEnabledAt(FILTER_TAB_SCHEDULE, true);
							SwingUtils.setEnable(sfp, true);
							c.setEnabledAt(FILTER_TAB_MISSION, false);
							SwingUtils.setEnable(mfp, false);
							if (!mtp.equals(c.getSelectedComponent()))
								c.setSelectedComponent(sfpScroll);
						}
						else if (vce.getNewValue() == AbstractDimensionChangableTable.Dimension.D1)
						{
							// Single-day view is the reverse, leaving only the mission filter
							// usable. For example, a schedule pane shown in D1 enables tab 1 and
							// selects the mission filter.
							c.setEnabledAt(FILTER_TAB_SCHEDULE, false);
							SwingUtils.setEnable(sfp, false);
							c.setEnabledAt(FILTER_TAB_MISSION, true);
							SwingUtils.setEnable(mfp, true);
							if (!mtp.equals(c.getSelectedComponent()))
								c.setSelectedComponent(mfp);
						}
					}
					else if (vce.getSource() instanceof TourPlanningMapPane)
					{
						// disable schedule and mission filter tabs
						c.setEnabledAt(FILTER_TAB_SCHEDULE, false);
						// The map and time-line branches disable both filters but do not change
						// which tab is selected.
						SwingUtils.setEnable(sfp, false);
						c.setEnabledAt(FILTER_TAB_MISSION, false);
						SwingUtils.setEnable(mfp, false);
					}
					else if (vce.getSource() instanceof TourPlanningTimeLinePane)
					{
						// disable schedule and mission filter tabs
						c.setEnabledAt(FILTER_TAB_SCHEDULE, false);
						SwingUtils.setEnable(sfp, false);
						c.setEnabledAt(FILTER_TAB_MISSION, false);
						SwingUtils.setEnable(mfp, false);
					}
				}
			}
		});

		// The tabbed pane is returned inside a BorderLayout panel so it fills the area given to
		// the filter pane.
		JPanel p = new JPanel(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		return p;
	}

	@Override
	public TourSchedulePane getSchedulePane()
	{
		// Created once on the first call; later calls return the same pane with its listeners.
		if (schedulePane == null)
		{
			schedulePane = new TourSchedulePane(getDayPane(), scheduleBucket, resourceBucket, getCostCalculator());
			addListernerComponent(schedulePane);
			// When the schedule pane becomes visible, it fires a synthetic resize event carrying
			// its current dimension. The filter pane's listener then switches the filter tabs to
			// match; for example, WEEK enables the schedule filter.
			schedulePane.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					TourSchedulePane p = getSchedulePane();
					if (e.getSource() != null && e.getSource().equals(p))
					{
						ValueChangeEvent context = new ValueChangeEvent(p, null, p.getDimension(), null, null);
						p.fireEvent(new ComponentEvent(new ContextComponent(context),ComponentEvent.COMPONENT_RESIZED));
					}
				}
			});
		}
		return schedulePane;
	}

	@Override
	protected TourMissionPane getMissionPane()
	{
		if (missionPane == null)
		{
			missionPane = new TourMissionPane(getDayPane(), scheduleBucket, resourceBucket, getCostCalculator());
			// Starts disabled. On becoming visible it reports its dimension the same way the
			// schedule pane does.
			missionPane.setEnabled(false);
			addListernerComponent(missionPane);
			missionPane.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					TourMissionPane p = missionPane;
					if (e.getSource() != null && e.getSource().equals(p))
					{
						ValueChangeEvent context = new ValueChangeEvent(p, null, p.getDimension(), null, null);
						p.fireEvent(new ComponentEvent(new ContextComponent(context),ComponentEvent.COMPONENT_RESIZED));
					}
				}
			});
		}
		return missionPane;
	}

	@Override
	public TourPlanningMapPane getMapPane()
	{
		if (mapPane == null)
		{
			mapPane = new TourPlanningMapPane(getStartCoordinate(), this, getCostCalculator());
			mapPane.setEnabled(false);
			addListernerComponent(mapPane);

			mapPane.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					TourPlanningMapPane p = mapPane;
					if (e.getSource() != null && e.getSource().equals(p))
					{
						// The map's context has no new value, because the filter listener reacts
						// to the map only by source type and disables both filter tabs.
						ValueChangeEvent context = new ValueChangeEvent(p, null, null, null, null);
						p.fireEvent(new ComponentEvent(new ContextComponent(context),ComponentEvent.COMPONENT_RESIZED));
					}
				}
			});
		}
		return mapPane;
	}

	private CostCalculator getCostCalculator()
	{
		// Created lazily and shared by the buckets and every pane, so all cost figures come from
		// one calculator instance.
		if (costCalculator == null)
			costCalculator = new CostCalculator(getModelEnviroment());
		return costCalculator;
	}

	@Override
	protected Component getControlPane()
	{
		return new TourPlanningControlPane(this);
	}

	@Override
	protected void addAdditionalTabs(JTabbedPane planPane)
	{
		final TourPlanningTimeLinePane p = getTimeLinePane();
		JScrollPane sp = new JScrollPane(p);
		// The listener sits on the scroll pane because that is the component the tab shows and
		// hides.
		sp.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				if (e.getSource() != null && e.getSource().equals(sp))
				{
					// synchronize the time line selection to the run time context
					CONTEXT.getSelected().clear();
					for (TourScheduleWrapper l : p.getSelected())
						CONTEXT.getSelected().add(l);
					ValueChangeEvent context = new ValueChangeEvent(p, null, null, null, null);
					p.fireEvent(new ComponentEvent(new ContextComponent(context),ComponentEvent.COMPONENT_RESIZED));
				}
			}
		});
		planPane.addTab(modelEnviroment.getMessageResolver().resolveMessage("gui.tour.timeLine"), sp);
	}

	@Override
	public TourScheduleWrapperBucket getScheduleBucket()
	{
		return scheduleBucket;
	}

	public TourPlanningTimeLinePane getTimeLinePane()
	{
		if(timeLinePane == null)
		{
			// Built on the schedule bucket, so the time line shows the same tour wrappers as the
			// schedule pane.
			timeLinePane = new TourPlanningTimeLinePane(getScheduleBucket(), getCostCalculator());
			addListernerComponent(timeLinePane);
		}
		return timeLinePane;
	}

	public MultiTourPane getMultiTourPane()
	{
		if (multiTourPane == null)
		{
			// Anonymous subclass that ties the multi-tour pane to the map pane and the schedule
			// bucket.
			multiTourPane = new MultiTourPane(scheduleBucket.getModelEnviroment())
			{
				private static final long	serialVersionUID	= -6176428254737689828L;

				@Override
				protected void setNodeVisiable(MultiTourNode node, boolean b)
				{
					// Shows or hides a node by adding or removing each of its renderers on the
					// map, then requests one repaint.
					node.getRenderers().forEach(o -> {
						if (b)
							getMapPane().addRenderer(o);
						else
							getMapPane().removeRenderer(o);
					});
					getMapPane().repaint(1);
				}

				@Override
				protected void afterCreation(Collection<TourModel> tours)
				{
					// remove stops from cart and update map
					Collection<StopModel> ss = new HashSet<>();
					// Stops are gathered in a set, so a stop returned for several tours is removed
					// from the cart only once.
					tours.forEach(o -> ss.addAll(TourModelUtil.getAllStops(o, true)));
					getMapPane().removeStopsFromCart(ss);
					// add tours to schedule and fire event to notify
					tours.forEach(o -> scheduleBucket.addTour(o));
					scheduleBucket.fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.INSERT, tours, null, null));
				}
			};
		}
		return multiTourPane;
	}

	public TrackingBucket getTrackingBucket()
	{
		return getMapPane().getTrackingBucket();
	}

	public void consumeToursCreated(Collection<TourMessageObject> payload)
	{
		// Ids are collected in a set, so repeated messages for one tour fetch and add that tour
		// only once.
		Set<Long> ids = new HashSet<>();
		for(TourMessageObject tourMessageObject : payload)
			ids.add(tourMessageObject.getId());
		Collection<TourModel> tours = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(TourModel.class, ids);
		for (TourModel tour : tours)
			scheduleBucket.addTour(tour);
		// One INSERT event covers all fetched tours, followed by a repaint requested within 10
		// milliseconds.
		scheduleBucket.fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.INSERT, tours, null, null));
		repaint(10L);
	}

	public boolean callCorridorPlan(Collection<StopModel> stops)
	{
		// Collects the distinct tours behind every schedule wrapper as the candidates passed to
		// the corridor dialog.
		Collection<TourScheduleWrapper> allObject = scheduleBucket.getAllObject();
		Collection<TourModel> allTours = new HashSet<>();
		for (TourScheduleWrapper tsw : allObject)
			allTours.add(tsw.getTour());
		// The map fires a stop change tagged with the corridor move action only when the dialog
		// reports success. The method returns false either way.
		if(CorridorPlanDialog.show(stops, allTours, getModelEnviroment(), this))
		{
			mapPane.fireStopChanging(stops, MoveStopsToCorridorPlanningAction.class);
		}
		return false;
	}
	
	public boolean callMultiTourPlan(Collection<StopModel> stops)
	{
		// Hands the stops to the multi-tour pane and enables it. Through the enabled listener set
		// up in getFilterPane, this also enables and selects the multi-tour tab.
		getMultiTourPane().addStops(stops);
		SwingUtils.setEnable(getMultiTourPane(), true);
		return false;
	}

	public ModuleAccessResult addTour(Map<String, Object> paras)
	{
		// The creation info comes from the creationInfo entry of the parameters. If it has a start
		// time, the day pane moves to that date.
		TourCreationInformation dci = (TourCreationInformation)paras.get("creationInfo");
		if(dci.getStartTime() != null)
			getDayPane().setDate(dci.getStartTime());
		// Switches the schedule to the single-day view before the tour is created.
		schedulePane.setDimension(AbstractDimensionChangableTable.Dimension.D1);
		// Opens an undo transaction around the creation. It is finished and stored below only when
		// a tour comes back.
		modelEnviroment.getUndoManager().startTransaction();
		// A Holder carries the created tour out of the anonymous action, because the inner class
		// cannot assign a local variable.
		Holder<TourModel> newTour = new Holder<TourModel>();
		CreateNewTourAction nt = new CreateNewTourAction(this, getModelEnviroment(), Collections.emptyList(),
				StopAction.StopCheckType.NONE)
		{
			private static final long serialVersionUID = -6478780819168356442L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Fires with no stops and an empty context, then copies the action's tour field
				// into the holder.
				fire(Collections.emptyList(), //
						new MoveStopActionContext());
				newTour.setElement(tour);
			}

		};
		nt.setCreationInfo(dci);
		// Runs the action directly with no event, so the tour is created synchronously inside this
		// method.
		nt.actionPerformed(null);
		Collection<Tupel<Long, Class<? extends Model>>> updated = new HashSet<>();
		TourModel tm = newTour.getElement();
		if(tm != null)
		{
			// The transaction label joins the resolved new-tour message and the tour's name with a
			// dash.
			modelEnviroment.getUndoManager().finishTransaction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.new") + " - " + tm.getName());
			try
			{
				modelEnviroment.getUndoManager().storeTransactions();
			}
			catch(ValidateException ex)
			{
				// A failed validation while storing is rethrown unchecked, which ends the method
				// before the tour reaches the bucket.
				throw new RuntimeException(ex);
			}
			// bei Änderung Liste upzudaten anstoßen
			scheduleBucket.addTour(tm);
			scheduleBucket.fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.INSERT, Collections.singletonList(tm), null, null));
			updated.add(new Tupel<>(tm.getId(), tm.getClass()));
		}
		// Holds one id and class pair for the new tour, or nothing when no tour was created.
		return new ModuleAccessResult(updated);
	}

	public void reload()
	{
		// Runs in a Swing worker labelled with the resolved reload message.
		AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
				ModelEnviroment.getMessageResolver().resolveMessage("areaPlan.reload"),
				ModelEnviroment.getDesktopClientApplication())
		{
			@SuppressWarnings("synthetic-access")
			@Override
			protected Void doBackground()
			{
				// remove all and start update
				scheduleBucket.clear();
				// Empties the bucket first, then announces an UPDATE event that carries no values.
				scheduleBucket.fireValueChangeEvent( //
						new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, null, null, null));

				return null;
			}

			// Nothing is done once the background step ends.
			@Override
			protected void doAfter(Void t)
			{
			}
		};
		sw.execute();

	}
}
