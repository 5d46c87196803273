/*
 * Runs the area planning window: it loads one area layer, builds a schedule bucket and a resource
 * bucket over it, and hands both to the schedule, mission and map panes that the base class lays
 * out. Both buckets share one map of documents already found per deliverer. The filter tabs switch
 * with the schedule pane's dimension. When another module opens the window through moduleAccess,
 * the schedule is narrowed to given areas, a caller may block until the frame closes, and closing
 * can be vetoed while a deliverer still needs replanning.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.DayWindowPicker;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.planning.filter.AreaMissionFilterPane;
import de.alrevio.peppergis.planning.filter.AreaScheduleFilterPane;
import de.alrevio.peppergis.planning.map.AreaPlanningMapPane;
import de.alrevio.peppergis.planning.mission.AreaMissionPane;
import de.alrevio.peppergis.planning.schedule.AreaSchedulePane;
import de.alrevio.peppergis.planning.util.AreaPlanningRunTimeContext;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorkAction;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.Barrier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPlanningMainPane extends ResourcePlanningMainPane {

	private static final long serialVersionUID = 6365357101286221429L;
	/**
	 * Static, so every instance of this pane shares one runtime context.
	 */
	public static AreaPlanningRunTimeContext CONTEXT = new AreaPlanningRunTimeContext();
	/**
	 * Public and static, so a change here reaches every instance; moduleAccess raises it from 50
	 * to 1000000.
	 */
	public static int FETCH_SIZE = 50;
	/**
	 * Day offsets from today for the window that DayTupelPicker offers; the end is TILL + 1 days
	 * after the start.
	 */
	private static final int CHECK_PLANNING_FROM = 0;
	private static final int CHECK_PLANNING_TILL = 7;

	// GUI
	private AreaSchedulePane schedulePane;
	private AreaMissionPane missionPane;
	private AreaPlanningMapPane mapPane;
	
	// model
	private AreaScheduleWrapperBucket scheduleBucket;
	private AreaResourceWrapperBucket resourceBucket;

	private AreaLayerModel areaLayer;
	/**
	 * Set only by moduleAccess and reset to null when the frame closes; while null,
	 * checkModuleAccess lets the close through.
	 */
	private Map<String, Object> moduleAccessParas;

	public AreaPlanningMainPane(ModelEnviroment modelEnviroment, Object[] args) {
		super(modelEnviroment, args);
	}

	@Override
	protected void initialize(Object[] args) {
		// ACTIVE_ENABLE decides whether getFilterPane builds any filter at all.
		UserInformation ui = ModelEnviroment.getUserInformation();
		ACTIVE_ENABLE = ui.hasModule(PeppergisModule.AREA_MANAGER, true);
		UserInformation.IdSet branchIds = ui.getContextBranchIds(new PeppergisModuleContext(CollectionUtil.buildHashSet(PeppergisModule.AREA_MANAGER)), false);
		AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
		// args must hold a Long layer id at index 1, so at least two entries are expected.
		this.areaLayer = areaCaller.getAreaLayer((Long)args[1]);
		
		// One map handed to both buckets, so documents found for a deliverer by one bucket are
		// seen by the other.
		Map<AreaDelivererModel,Collection<DelivererDocumentForCheck>> alreadyFoundDocuments = new HashMap<AreaDelivererModel, Collection<DelivererDocumentForCheck>>();
		scheduleBucket = new AreaScheduleWrapperBucket(new TimeDimension(5, 7), modelEnviroment, alreadyFoundDocuments,  areaLayer) ;
		scheduleBucket.getFilters().add(new Filter<AreaScheduleWrapper,AreaObjectModel>() {
			
			@Override
			public boolean inFilter(AreaScheduleWrapper s, AreaObjectModel t) {
				// Keeps only area objects that have at least one parcel relation; a null object is
				// dropped.
				return t != null && t.countAreaObjectParcelRel() > 0;
			}
			
			@Override
			public boolean isActive() {
				return true;
			}
			
			@Override
			public void prepare(Collection<AreaObjectModel> allTs) {
				Filter.super.prepare(allTs);
				// Attaches parcel relations to every candidate before filtering, so
				// countAreaObjectParcelRel in inFilter has data to count.
				AreaObjectModelImpl.attachAAreaObjectParcelRels(allTs);
			}
		});
		
		resourceBucket = new AreaResourceWrapperBucket(scheduleBucket, alreadyFoundDocuments){
			@Override
			public Collection<AreaResourceWrapper> getAllTs() {
				// Re-evaluated on each call against the day pane's current date, so a date change
				// can change which resources pass.
				return super.getAllTs().stream().filter(o->{
					BranchModel bm = DelivererModelUtil.getBranch(o.getResource(), AreaPlanningMainPane.this.getDayPane().getDate());
					// A resource passes only if its branch on that date is one of the user's
					// area-manager branches and that branch carries this pane's area layer; the
					// result is a Set, so duplicates collapse.
					boolean b = bm != null && branchIds.contains(bm.getId()) ;
					if (b) {
						b = StreamSupport.stream(bm.iterableLayers().spliterator(), false).anyMatch(l->l.getLayer() != null && l.getLayer().equals(AreaPlanningMainPane.this.areaLayer));
					}
					return b;
				}).collect(Collectors.toSet());
			}
		};
		// The buckets and the area layer are assigned before this call, so any pane getter it
		// reaches already finds them set.
		super.initialize(args);
	}

	public AreaLayerModel getAreaLayer() {
		return areaLayer;
	}

	@Override
	protected Component getFilterPane() {
		// Without the area manager module no filter pane is shown.
		if (!ACTIVE_ENABLE) return null;
		JTabbedPane c = new JTabbedPane(JTabbedPane.TOP);
		AreaScheduleFilterPane sfp = new AreaScheduleFilterPane(scheduleBucket, resourceBucket);
		c.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"), sfp);
		addFireFocusListener(sfp, getSchedulePane());
		AreaMissionFilterPane mfp = new AreaMissionFilterPane(getDayPane(), resourceBucket);
		c.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.employment"), mfp);
		addFireFocusListener(mfp, getSchedulePane());
		getSchedulePane().addListernerComponent(mfp);
		
		// Tab 1 (employment) starts disabled; the schedule pane's dimension changes switch between
		// the tabs later.
		c.setEnabledAt(1, false);
		getSchedulePane().addListernerComponent(c);
		
		c.addComponentListener(new ComponentAdapter() {
			// For WEEK, only the area tab is enabled and selected; for D1, only the employment
			// tab; any other dimension leaves the tabs unchanged.
			public void componentResized(ComponentEvent e) {
				if (e.getSource() instanceof ContextComponent){
					ValueChangeEvent vce =  ((ContextComponent) e.getSource()).getContext();
					if (vce.getSource() instanceof AreaSchedulePane) {
						if(vce.getNewValue() == AbstractDimensionChangableTable.Dimension.WEEK) {
							c.setEnabledAt(0, true);
							c.setEnabledAt(1, false);
							c.setSelectedComponent(sfp);
						} else if (vce.getNewValue() == AbstractDimensionChangableTable.Dimension.D1) {
							c.setEnabledAt(0, false);
							c.setEnabledAt(1, true);
							c.setSelectedComponent(mfp);
						}
					}
				}
			}
		});
		JPanel p = new JPanel(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		sfp.addComponentListener(new ComponentAdapter(){
			public void componentShown(java.awt.event.ComponentEvent e) {
				// When the event comes from a map pane, both filters are disabled and the divider
				// moves to 1.0, which gives the whole split to the first side; otherwise the split
				// is 0.8.
				boolean b = !(e.getSource() instanceof AreaPlanningMapPane);
				SwingUtils.setEnable(sfp,b);
				SwingUtils.setEnable(mfp,b);
				// Expects p to sit inside a JSplitPane by the time it is shown.
				JSplitPane parent = SwingUtils.findParentWithClass(p, JSplitPane.class);
				parent.setDividerLocation(b ? 0.8 : 1d);
			};
		});
		

		return p;
	}
	
	@Override
	protected AreaSchedulePane getSchedulePane() {
		// Created once on first use; later calls return the same pane, sharing both buckets.
		if (schedulePane == null) {
			schedulePane = new AreaSchedulePane(getDayPane(),scheduleBucket, resourceBucket);
		}
		return schedulePane;
	}

	@Override
	protected AreaMissionPane getMissionPane() {
		if (missionPane == null) {
			missionPane = new AreaMissionPane(getDayPane(),scheduleBucket, resourceBucket);
			// The mission pane starts disabled.
			missionPane.setEnabled(false);
		}
		return missionPane;
	}

	@Override
	public AreaPlanningMapPane getMapPane() {
		if (mapPane == null) {
			mapPane = new AreaPlanningMapPane(getStartCoordinate(), this);
			// The map pane starts disabled.
			mapPane.setEnabled(false);
		}
		return mapPane;
	}

	@Override
	protected Component getControlPane() {
		return new AreaPlanningControlPane(this);
	}

	@Override
	public AreaScheduleWrapperBucket getScheduleBucket() {
		return scheduleBucket;
	}

	@Override
	public InternalFrame.CloseType actionBeforeClose(boolean fireChange) {
		// The base check runs with false, whatever fireChange holds.
		InternalFrame.CloseType ct = super.actionBeforeClose(false);
		if (ct != InternalFrame.CloseType.REJECT_CLOSING) {
			// A failed module access check vetoes the close, and the frame is selected again on a
			// later EDT turn; a vetoed selection is ignored.
			if (!checkModuleAccess()) {
				ct =  InternalFrame.CloseType.REJECT_CLOSING;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							SwingUtils.findInternalFrameParent(AreaPlanningMainPane.this).setSelected(true);
						} catch (PropertyVetoException e2) {
						}
					}
				});
			}
		}
		if (!checkPlanning()) {
			MessageResolver mr = ModelEnviroment.getMessageResolver();
			String s = mr.resolveMessage("gui.area.schedule.confirm.close");
			String bns[] = new String[]{mr.resolveMessage("messages.default.yes"),mr.resolveMessage("messages.default.no"),mr.resolveMessage("messages.default.calculate")}; 
			// showOptionDialog returns the index of the chosen label, so yes is 0, no is 1 and
			// calculate is 2, which equals CANCEL_OPTION; closing the dialog returns CLOSED_OPTION
			// (-1) and falls to default, which rejects the close.
			int d = JOptionPane.showOptionDialog(this, s, "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, bns, null);
			switch (d) {
			case JOptionPane.YES_OPTION:
				return ct;
			case JOptionPane.NO_OPTION:
				return InternalFrame.CloseType.REJECT_CLOSING;
			case  JOptionPane.CANCEL_OPTION:
				// Opens the modal day window picker; after it, the close continues with ct.
				new DayTupelPicker(this).setVisible(true);
				break;
			default:
				return InternalFrame.CloseType.REJECT_CLOSING;
			}
		}
        return ct;
	}

	private boolean checkPlanning() {
		return true;
	}

	public void calculateChanged(Tupel<Date, Date> dayTupel, BusyDialog busyDialog) {
		// Uses the field directly, so getSchedulePane must already have created the pane.
		schedulePane.calculateChanged(dayTupel,busyDialog);
	}

	public void reload(Set<Model> models, BusyDialog busyDialog) {
		// Progress runs 0, 20, 40 across the save, clear and reload steps.
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"),0);
		// If storing fails, nothing is cleared or reloaded.
		if (!modelEnviroment.storeChanged(this)) return;
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"),20);
		scheduleBucket.clearTs(models);
		resourceBucket.clearTs(models);
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.reload"),40);
		// The models are cleared from both buckets first; the update event then goes through the
		// schedule bucket only.
		scheduleBucket.fireValueChangeEvent(ValueChangeEvent.createUpdateModelValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, null, models));
	}
	
	public void refresh() {
		// A null model set in the update event, fired through the resource bucket.
		resourceBucket.fireValueChangeEvent(ValueChangeEvent.createUpdateModelValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, null, null));
	}

	public void moduleAccess(Map<String, Object> paras) {
		this.moduleAccessParas = paras;
		FETCH_SIZE = 1000000;
		Collection<Long> areaIds = (Collection<Long>)moduleAccessParas.get("areaIds");
		Collection<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
		ModelCache mc = modelEnviroment.getModelCache();
		// Each id is looked up in the model cache; the HashSet drops repeated models.
		areaIds.forEach(o->areas.add(mc.getModel(AreaObjectModel.class, o)));
		
		// The parcel-relation filter from initialize is removed, so only the given areas decide
		// what the schedule shows.
		scheduleBucket.getFilters().clear();
		scheduleBucket.getFilters().add(new Filter<AreaScheduleWrapper,AreaObjectModel>() {
			
			@Override
			public boolean isActive() {
				return true;
			}
			
			@Override
			public boolean inFilter(AreaScheduleWrapper s, AreaObjectModel t) {
				return areas.contains(t);
			}
		});
		// Layout, dimension and date are applied on a later EDT turn, after the pane has been
		// placed in its split pane.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JSplitPane sp = SwingUtils.findParentWithClass(getSchedulePane(), JSplitPane.class);
				if (sp != null) {
					float width = sp.getWidth();
					// For example, a 1000-pixel split gets its divider at 800.
					sp.setDividerLocation(Math.round(width * 0.8f));
				}
				schedulePane.setDimension((AbstractDimensionChangableTable.Dimension)moduleAccessParas.get("dimension"));
				getDayPane().setDate((Date)moduleAccessParas.get("date"));
			}
		});
		Barrier barrier = new Barrier();
		// The pane must already sit in an internal frame, because the listener is attached to it
		// here.
		JInternalFrame jif = SwingUtils.findInternalFrameParent(this);
		jif.addInternalFrameListener(new InternalFrameAdapter() {

			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				// If a caller is blocked waiting, closing releases it; otherwise REFRESH_MODELS
				// for the area ids is sent to the whole application.
				if (barrier.isBlock()) {
					try {
						barrier.release();
					} catch (InterruptedException e1) {
						new RuntimeException(e1);
					}
				} else {
					Map<Class<? extends Model>, Collection<Long>> m = new HashMap<Class<? extends Model>, Collection<Long>>();
					m.put(AreaObjectModel.class, areaIds);
					ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>> message = new ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>>(
							ApplicationMessage.Message.REFRESH_MODELS, m);
					ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(message);
				}
				AreaPlanningMainPane.this.moduleAccessParas = null;
			}
		});
		// Only when "wait" is TRUE does the caller block here until the frame is closed; null or
		// false returns at once.
		if (BooleanUtils.isTrue((Boolean)moduleAccessParas.get("wait"))) {
			try {
				barrier.block();
			} catch (InterruptedException e1) {
				new RuntimeException(e1);
			}
		}
	}

	private boolean checkModuleAccess() {
		Long adId = moduleAccessParas == null ? null : (Long) moduleAccessParas.get("areaDelivererId");
		// Without an area deliverer id, closing is never held up.
		if (adId == null) return true;
		CommonCaller cc = modelEnviroment.getAllCaller().getCommonCaller();
		// Expects the fetch to return that deliverer, because the first element is taken without a
		// check.
		AreaDelivererModel dm = cc.fetchModelsById(AreaDelivererModel.class, CollectionUtil.buildHashSet(adId)).iterator().next();
		// An empty replan map means nothing is left to replan, so the close goes through.
		if (! DelivererModelUtil.getReplanMap(dm, modelEnviroment).isEmpty()) {
			String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.replace.nofinished");
			switch (JOptionPane.showConfirmDialog(this, s, "", JOptionPane.YES_NO_OPTION)) {
			case JOptionPane.YES_OPTION:
				// Answering yes marks the access as terminated and allows the close.
				moduleAccessParas.put("terminated", true);
				return true;
			default:
				// Any other answer allows the close only if "noFinished" holds a non-empty
				// collection.
				return !((Collection)moduleAccessParas.get("noFinished")).isEmpty();
			}
		}
		return true;
	}
	
	private class DayTupelPicker extends AbstractCommonDialog{
		private static final long serialVersionUID = -91952881096776459L;
		
		private DayWindowPicker picker;

		public DayTupelPicker(Component parent) {
			super(null, parent, "", Dialog.ModalityType.APPLICATION_MODAL);
		}

		@Override
		protected Component getMainComponent() {
			// With FROM 0 and TILL 7, the window runs from now to 8 days after now.
			Date start = TimeUtil.add(new Date(), Calendar.DATE, CHECK_PLANNING_FROM);
			Date end = TimeUtil.add(start, Calendar.DATE, CHECK_PLANNING_TILL+1);
			return picker = new DayWindowPicker(start, end);
		}

		@Override
		protected void doAfterOkDispose() {
			// On OK, the picked range is recalculated on the schedule pane behind a busy dialog
			// owned by this picker.
			calculateChanged(new Tupel<Date, Date>(picker.getFrom(), picker.getTill()), AbstractSwingWorkAction.createBusyDialog(this));
		}
		
	}

}
