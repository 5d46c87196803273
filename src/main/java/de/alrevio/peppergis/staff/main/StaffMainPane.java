/*
 * Assembles the staff screen: a shared StaffResourceWrapperBucket, the control pane, a filter
 * pane, and a tabbed personnel and calendar area, all laid out in a split pane. The bucket keeps
 * only wrappers whose staff belongs, on some day of the week of the day pane's date, to a branch
 * the user may access for the staff module. The public methods serve as entry points: they open
 * edit dialogs or the applicant dialog, set filter statuses, mark staff as selected in the static
 * context, and save and reload. Each change reaches the views through the bucket's events.
 * Construction order matters: the day pane and bucket must exist before initialise passes them to
 * the other panes.
 */
package de.alrevio.peppergis.staff.main;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.job.AbstractClientJobManager;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.staff.filter.ResourceFilterPane;
import de.alrevio.peppergis.staff.timeline.StaffTimeLinePane;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeEvent.Type;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class StaffMainPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = 3690177768024416418L;
	
	
	/**
	 * Static and shared by every instance. The constructor clears it so that a selection from an
	 * earlier pane does not carry over.
	 */
	protected static final StaffRunTimeContext CONTEXT = new StaffRunTimeContext();

	private ModelEnviroment modelEnviroment;
	private StaffControlPane controlPane;
	private ResourceFilterPane filterPane;
	private StaffTimeLinePane timeLinePane;
	private DayPane dayPane;
	private StaffResourceWrapperBucket resourceBucket;
	
	public StaffMainPane(final ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		
		CONTEXT.clear();
		
		// The permitted branch ids are computed once here and captured by the bucket's filter
		// below.
		UserInformation.IdSet branchIds = ModelEnviroment.getUserInformation().getContextBranchIds(
				new PeppergisModuleContext(CollectionUtil.buildHashSet(PeppergisModule.STAFF)), false);
		
		this.modelEnviroment = modelEnviroment;
		// getDayPane creates the day pane lazily at this point, so the bucket, control pane and
		// filter pane all receive the same instance.
		resourceBucket = new StaffResourceWrapperBucket(this.modelEnviroment, getDayPane(), new HashMap<>(), 
				new HashMap<>()) {
			
			@Override
			public Collection<ResourceWrapper<?, StaffFilterOption>> getAllTs() {
				Collection<ResourceWrapper<?, StaffFilterOption>> allTs = super.getAllTs();
				Set<AreaDelivererModel> areaDeliverers = new HashSet<>();
				Set<DelivererModel> deliverers = new HashSet<>();
				
				allTs.forEach(o -> {
					CommonDelivererModel deliverer = o.getResource();
					if(deliverer instanceof DelivererModel) {
						deliverers.add((DelivererModel) deliverer);
					} else if(deliverer instanceof AreaDelivererModel) {
						areaDeliverers.add((AreaDelivererModel) deliverer);
					}
				});
				
				// Branches are attached to both sets before the stream below calls
				// DelivererModelUtil.getBranch on each resource.
				AreaDelivererModelImpl.attachBranchs(areaDeliverers);
				DelivererModelImpl.attachBranchs(deliverers);
				
				// keep only staff assigned to a permitted branch on some day of the selected week
				return allTs.stream().filter(o -> {
					// The week days are recomputed for each wrapper. For example, a deliverer
					// whose branch is null on every day of the week, or whose branch is never in
					// branchIds, is dropped.
					return TimeUtil.getWeekDays(StaffMainPane.this.getDayPane().getDate()).stream().anyMatch(d -> {
						BranchModel b = DelivererModelUtil.getBranch(o.getResource(), d);
						return b != null && branchIds.contains(b.getId());
					});
				}).collect(Collectors.toSet());
			};
		};
		// This runs after resourceBucket is assigned, because the control, filter, resource and
		// timeline panes all take the bucket.
		initialise();
	}
	
	
	private void initialise() {
		modelEnviroment.getUndoManager().startTransaction();
		
		final DayPane dayPane = getDayPane();
		controlPane = new StaffControlPane(this, resourceBucket);
		// The filter pane gets a callback that opens the applicant dialog with the given deliverer
		// preselected.
		filterPane = new ResourceFilterPane(dayPane, resourceBucket, d -> controlPane.openApplicantDialog(d));
		
		ResourcePane rp = new ResourcePane(dayPane, resourceBucket);
		// The filter pane is registered through addFireFocusListener with the resource pane as its
		// parent, and the resource pane in turn lists the filter pane as a listener component.
		addFireFocusListener(filterPane, rp);
		rp.addListernerComponent(filterPane);
		
		JTabbedPane staffPane = new JTabbedPane(JTabbedPane.BOTTOM);
		staffPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal"), rp);
		staffPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendar")
				, getTimeLinePane());
		JPanel middlePane = ClientSwingUtil.createPanelForComponent(staffPane, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plan"));
		// The minimum width of 1000 limits how far the split pane's divider can shrink the middle
		// pane.
		middlePane.setPreferredSize(new Dimension(1500, 600));
		middlePane.setMinimumSize(new Dimension(1000, 600));
		
		JScrollPane srfp = new JScrollPane(filterPane);
		JPanel rightPane = ClientSwingUtil.createPanelForComponent(srfp, ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter"));
		
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, middlePane, rightPane);
		pane.setOneTouchExpandable(true);
		
		add(controlPane, BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);
		
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}
	

	
	/**
	 * Lazily created and then reused, so every caller shares one day pane whose date drives the
	 * bucket's week filter.
	 */
	public DayPane getDayPane() {
		if(dayPane == null) {
			dayPane = new DayPane();
			dayPane.add(dayPane.createCalendarSelection(20));
		}
		return dayPane;
	}
	
	/**
	 * Lazily created with the current resourceBucket, so the first call must come after the bucket
	 * is assigned, as it does in initialise.
	 */
	public StaffTimeLinePane getTimeLinePane() {
		if(timeLinePane == null) {
			timeLinePane = new StaffTimeLinePane(resourceBucket);
		}
		return timeLinePane;
	}
	
	
	public void addFireFocusListener(Component c, Component ... parents) {
		addFireFocusListener(c, null, parents);
	}
	
	/**
	 * refs may be null; the shorter overload always passes null.
	 */
	public void addFireFocusListener(Component c, Collection<Component> refs, Component ... parents) {
		c.addComponentListener(SwingUtils.createComponentEnableListener(c, refs, parents));
		super.addListernerComponent(c);
	}


	public NavigatorPanel getNavigatorPanel() {
		return null;
	}
	
	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}


	public void actionBeforeClose() {
		AbstractClientJobManager.shutdown();
	}


	/**
	 * Each pair's class chooses the dialog through its first declared interface, so every class
	 * passed must declare at least one. For example, a class whose first interface is
	 * DelivererModel opens a DelivererDialog for the cached model with that id. Pairs of any other
	 * type open nothing, but they are still included in the returned result.
	 */
	public ModuleAccessResult editModels(Collection<Tupel<Long, Class<? extends Model>>> ids) {
		ModelCache mc = modelEnviroment.getModelCache();
		{
			for (Tupel<Long, Class<? extends Model>> id : ids) {
				Class<?> clazz = id.getElement2().getInterfaces()[0];
				if(clazz.equals(DelivererModel.class)) {
					DelivererModel dm = mc.getModel(DelivererModel.class, id.getElement1());
					new DelivererDialog(this, modelEnviroment, dm, true, true, DateProvider.NOW_DATE_PROVIDER, true);
				} else if(clazz.equals(AreaDelivererModel.class)) {
					 AreaDelivererModel dm = mc.getModel(AreaDelivererModel.class, id.getElement1());
					 new AreaDelivererDialog(this, modelEnviroment, dm, true, DateProvider.NOW_DATE_PROVIDER, true);
				}
			}
		}
		return new ModuleAccessResult(ids);
	}


	public ModuleAccessResult showApplicants() {
		// Returns the ids of the staff added through the dialog's OK hook.
		Collection<Tupel<Long, Class<? extends Model>>> ids = controlPane.openApplicantDialog(null);
		return new ModuleAccessResult(ids);
	}


	public ModuleAccessResult setFilter(Collection<StaffFilterOption> statuses) {
		filterPane.setSelectedStatuses(statuses);
		return null;
	}


	/**
	 * Element1 holds deliverer ids and element2 holds area deliverer ids. The fetched models are
	 * added to the static selection, which accumulates across calls, and the FILTER event then
	 * lets bucket listeners reapply it.
	 */
	public ModuleAccessResult showStaff(Tupel<Collection<Long>, Collection<Long>> ids) {
		CONTEXT.getSelected().addAll(modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(DelivererModel.class, ids.getElement1()));
		CONTEXT.getSelected().addAll(modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(AreaDelivererModel.class, ids.getElement2()));
		resourceBucket.fireValueChangeEvent(ValueChangeEvent.createEvent(this, Type.FILTER));
		return null;
	}


	public void reload(BusyDialog busyDialog) {
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"), 0);
		// Progress advances 0, 20 and 40. If storing changes does not succeed, the method returns
		// before clearing, so the bucket keeps its current wrappers.
		if(!modelEnviroment.storeChanged(this)) {
			return;
		}
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"), 20);
		// The bucket is emptied before the UPDATE event, so listeners reacting to the event start
		// from an empty bucket.
		resourceBucket.clear();
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.reload"), 40);
		resourceBucket.fireValueChangeEvent(ValueChangeEvent.createUpdateModelValueChangeEvent(this, Type.UPDATE, null, null));
	
	}
}
