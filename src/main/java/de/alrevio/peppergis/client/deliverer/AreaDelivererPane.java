/*
 * Edit pane for an area deliverer that supplies area-specific models, tabs, message keys and
 * callbacks to the generic deliverer pane. It also runs the planning side effects those models
 * need. After the dialog closes with OK, it either queues the area planner for each day and layer
 * that needs replanning, or deletes the deliverer's schedules that fall on illness, retraining or
 * vacation days from tomorrow on, then stores and broadcasts a reload. Before saving, new absence
 * windows strip area tour identifiers from the affected areas and rounds. Firing first lists the
 * relations, schedules and histories that would be removed, then ends or deletes them and
 * registers a one-shot undo listener.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.areadeliverer.AreaDelivererPostcodeFavoritePane;
import de.alrevio.peppergis.client.deliverer.areadeliverer.AreaDelivererRegularAreaRelPane;
import de.alrevio.peppergis.client.deliverer.calculation.AbstractDelivererCalculationPane;
import de.alrevio.peppergis.client.deliverer.calculation.AreaDelivererCalculationPane;
import de.alrevio.peppergis.client.deliverer.document.AbstractDelivererDocumentListPane;
import de.alrevio.peppergis.client.deliverer.document.AbstractDelivererPayrollPane;
import de.alrevio.peppergis.client.deliverer.document.AreaDelivererDocumentPane;
import de.alrevio.peppergis.client.deliverer.document.AreaDelivererPayrollPane;
import de.alrevio.peppergis.client.deliverer.history.reward.AbstractDelivererRewardHistoryPane;
import de.alrevio.peppergis.client.deliverer.history.reward.AreaDelivererRewardHistoryPane;
import de.alrevio.peppergis.client.deliverer.holiday.AbstractDelivererHolidayPane;
import de.alrevio.peppergis.client.deliverer.holiday.AreaDelivererHolidayPane;
import de.alrevio.peppergis.client.deliverer.loan.AbstractDelivererLoanObjectPane;
import de.alrevio.peppergis.client.deliverer.loan.AreaDelivererLoanObjectPane;
import de.alrevio.peppergis.client.deliverer.monthoverview.AbstractDelivererMonthOverviewPane;
import de.alrevio.peppergis.client.deliverer.parcel.AbstractDelivererLocationListPane;
import de.alrevio.peppergis.client.deliverer.parcel.AreaDelivererLocationListPane;
import de.alrevio.peppergis.client.deliverer.planning.AbstractDelivererPlanningPane;
import de.alrevio.peppergis.client.deliverer.planning.AreaDelivererPlanningPane;
import de.alrevio.peppergis.client.deliverer.reward.AbstractDelivererRewardPane;
import de.alrevio.peppergis.client.deliverer.reward.AreaDelivererRewardPane;
import de.alrevio.peppergis.client.deliverer.workingtime.AbstractDelivererWorkingTimePane;
import de.alrevio.peppergis.client.deliverer.workingtime.AreaDelivererWorkingTimePane;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.deliverer.AbstractDelivererAttributeValuePane;
import de.alrevio.peppergis.client.gui.deliverer.AreaDelivererAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.deliverer.AbstractDelivererCommunicationRelativeTablePane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererDocumentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererDocumentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.modules.AreaPlanningModuleAccess;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.AreaDelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.staff.AreaDelivererRemoveFromHistoryAreaTourCommonStoringSpecialDto;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.DateIntervalChain;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Each overridden hook returns the area-deliverer flavour of a pane, model or message key. The
 * private helpers share getWrongSchedules, which decides which schedules count as lying on absence
 * days.
 */
public abstract class AreaDelivererPane extends
		AbstractDelivererPane<
		AreaDelivererModel,
		AreaDelivererStatusTimeWindowModel,
		AreaDelivererAttributeValueModel,
		AreaDelivererAttributeValueDescriptorModel,
		AreaDelivererStaticChoiceAttributeValueModel,
		AreaDelivererRelativeCommunicationModel,
		AreaDelivererLocationModel,
		AreaDelivererStatusObjectModel,
		AreaDelivererMaxValueSetModel,
		AreaDelivererDocumentModel> {

	private static final long serialVersionUID = 4143666195350750368L;
	
	/**
	 * Tab position of the regular area relation tab inside the employment tabbed pane.
	 * getAdditionalEmploymentDataTabs sets it and the working time pane's jump reads it; while it
	 * is null that jump does nothing. The field has no initializer, so a value assigned while the
	 * superclass constructor runs is kept.
	 */
	private Integer regularAreaRelationIndex;

	public AreaDelivererPane(ModelEnviroment modelEnviroment, AreaDelivererModel delivererModel, boolean editable, DateProvider dateProvider,
			boolean withAttributes, boolean isNew) {
		super(modelEnviroment, delivererModel, editable, dateProvider, withAttributes, isNew);
		
		// A transaction is started only when none is open, so a pane created while a transaction
		// is already running records its edits into that transaction instead of starting another.
		if (!modelEnviroment.getUndoManager().isTransactionOpen()) {
			modelEnviroment.getUndoManager().startTransaction();
		}
		
		// Size and visibility are set only after the superclass constructor has built the pane, so
		// callers receive an already visible pane.
		super.setSize(new Dimension(1000, 600));
		
		setVisible(true);
	}
	
	/**
	 * Runs after the dialog closes with OK. DelivererModelUtil.getReplanMap yields, for each day,
	 * layer ids mapped to the area ids that need planning. Any entry leads to the planning offer;
	 * an empty map clears the absence-day schedules directly.
	 */
	@Override
	public void doAfterOkDispose() {
		Map<LocalDay, Map<Long, Collection<Long>>> replanMap = DelivererModelUtil.getReplanMap(getDeliverer(), getModelEnviroment());
		
		if (!replanMap.isEmpty()) {
			handleReplan(replanMap);
		} else {
			clearPlan();	
		}
	}

	/**
	 * Planning is offered only when the deliverer can access the area manager module. Without that
	 * access the schedules are cleared first and the user is then told that planning is needed.
	 */
	private void handleReplan(Map<LocalDay, Map<Long, Collection<Long>>> replanMap) {
		Container parent = SwingUtils.findWindowOrInternalFrameParent(this);
		
		if (DefaultModuleAccess.accessible(getDeliverer(), PeppergisModule.AREA_MANAGER, true)) {
			String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.confirmPlan");
			
			switch (JOptionPane.showConfirmDialog(parent, s, "", JOptionPane.YES_NO_OPTION)) {
				case JOptionPane.YES_OPTION:
					planAreas(replanMap);
				
					break;
					
				// Answering no or closing the dialog lands here, so the schedules are cleared in
				// both cases.
				default:
					clearPlan();
			}
		} else {
			clearPlan();
			
			String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.needPlan");
			
			JOptionPane.showMessageDialog(parent, s);
		}
	}

	/**
	 * The new document is linked to the edited deliverer before it is returned.
	 */
	@Override
	public AreaDelivererDocumentModel createDocument() {
		AreaDelivererDocumentModel document = new AreaDelivererDocumentModelImpl();
		
		document.setAreaDeliverer(getDeliverer());
		
		return document;
	}
	
	/**
	 * Hooked in before saving; the work is limited to absence windows whose id is still null.
	 */
	@Override
	public void doBeforeSave() {
		removeTourIdentifierIfNecessary();
	}
	
	/**
	 * Looks at every illness, retraining or vacation window with a null id and walks each day from
	 * its start through its end. For each day it removes the area tour identifier of every area
	 * and delivery round scheduled then. The schedules come from getWrongSchedules, so only days
	 * from tomorrow on that lie in an absence window can match.
	 */
	private void removeTourIdentifierIfNecessary() {
		Collection<AreaTourScheduleModel> atss = getWrongSchedules();
		
		// Schedules are grouped by the date triple of their planned start, so the per-day loop
		// below finds a day's schedules with one lookup. Example: three schedules on day D and one
		// on D+1 give two keys holding three and one schedules.
		Map<Tripel<Integer, Integer, Integer>, Collection<AreaTourScheduleModel>> dayScheduleMap = new HashMap<>();
		
		atss.forEach(s -> {
			Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(s.getPlannedStartTime());
			Collection<AreaTourScheduleModel> schedules = dayScheduleMap.get(key);
			
			if (schedules == null) {
				schedules = new LinkedList<>();
				
				dayScheduleMap.put(key, schedules);
			}
			
			schedules.add(s);
		});
		
		StreamSupport.
			stream(getDeliverer().iterableStatusTimeWindows().spliterator(), false).
			filter(tw -> tw.getId() == null && EnumSet.of(DelivererStatus.ILLNESS, DelivererStatus.RETRAINING, DelivererStatus.VACATION).contains(tw.getStatus())).
			forEach(tw -> {
				Date start = tw.getStartTime();
				Date end = tw.getEndTime();
				
				List<Tupel<AreaObjectModel, DeliveryRoundModel>> tupels = new LinkedList<>();
				
				// The loop runs while the date is before end or on end's day, so the end day is
				// included even when end's time of day is earlier than start's. Example: start D
				// 10:00, end D+2 08:00 visits D, D+1 and D+2 at 10:00, then stops at D+3.
				for (Date date = start; TimeUtil.isSameDay(date, end) || date.before(end); date = TimeUtil.incDay(date)) {
					Collection<AreaTourScheduleModel> schedules = dayScheduleMap.get(TimeUtil.getDateTripel(date));
					
					if (schedules != null) {
						// Schedules missing an area, a round or the round's inner round are
						// skipped. distinct drops pairs equal by Tupel.equals, but only within one
						// day.
						tupels.addAll(
								schedules.stream().
									filter(s -> s.getAreaObject() != null && s.getDeliveryRound() != null && s.getDeliveryRound().getDeliveryRound() != null).
									map(s -> new Tupel<>(s.getAreaObject(), s.getDeliveryRound().getDeliveryRound())).
									distinct().
									collect(Collectors.toList()));
					}
				}
				
				// The removal range is the window's own start and end with their times, not the
				// days of the matching schedules.
				tupels.forEach(t -> AreaObjectModelUtil.removeAreaTourIdentifier(t.getElement1(), t.getElement2(), Collections.singletonList(new Tupel<>(start, end))));
			});
	}
	
	/**
	 * Each schedule is unlinked from its area, deliverer and delivery round before delete is
	 * called on it.
	 */
	private void clearTimeWindowSchedules(Collection<AreaTourScheduleModel> atss) {
		atss.forEach(o -> {
			o.setAreaObject(null);
			o.setDeliverer(null);
			o.setDeliveryRound(null);

			o.delete();
		});
	}
	
	/**
	 * Builds one task per day and layer pair and runs them in order on a separate thread, followed
	 * by a closing task that clears the schedules. All tasks share the paras map and the
	 * noFinished set. Example: two layers on day D and one on D+1 give three planning tasks plus
	 * the closing task, and noFinished starts with three pairs.
	 */
	private void planAreas(Map<LocalDay, Map<Long, Collection<Long>>> replanMap) {
		Map<String, Object> paras = new HashMap<>();
		
		// noFinished holds the day and layer pairs not yet handed to the planner. Each task
		// removes its own pair before calling editModels, so the planner sees only the pairs still
		// to come.
		Collection<Tupel<LocalDay, Long>> noFinished = new HashSet<>();
		replanMap.forEach((k, v) -> v.forEach((l, as) -> noFinished.add(new Tupel<>(k, l))));
		
		// count sizes the queue with one slot per pair plus one for the closing task. An
		// AtomicInteger is used because a lambda can capture only effectively final locals.
		AtomicInteger count = new AtomicInteger(0);
		replanMap.forEach((k, v) -> count.addAndGet(v.size()));
		
		List<Runnable> queue = new ArrayList<>(count.get() + 1);
		
		// The thread only iterates the queue. It is started after every task has been added, so
		// the list is complete before iteration begins.
		Thread t = new Thread(() -> {
			for (Runnable run : queue) {
				run.run();
			}
		});
		
		replanMap.forEach((k, v) -> v.forEach((l, as) -> queue.add(() -> {
			// A true "terminated" entry in the shared map makes every remaining planning task
			// return at once. The closing task does not check this entry, so it still runs.
			if (BooleanUtils.isTrue((Boolean)paras.get("terminated"))) {
				return;
			}

			// The replan map is rebuilt before each task, and the task is skipped when its day no
			// longer appears. Only the day key is tested, not the layer.
			Map<LocalDay, Map<Long, Collection<Long>>> newMap = DelivererModelUtil.getReplanMap(getDeliverer(), getModelEnviroment());
			
			if (!newMap.containsKey(k)) {
				return;
			}
			
			// The same map is overwritten for each task, so editModels gets the current day, layer
			// id, area ids and deliverer id, with dimension D1 and wait set to true on every call.
			paras.put("date", k.getDate());
			paras.put("dimension", AbstractDimensionChangableTable.Dimension.D1);
			paras.put("areaLayerId", l);
			paras.put("areaIds", as);
			paras.put("areaDelivererId", getDeliverer().getId());
			
			paras.put("noFinished", noFinished);
			paras.put("wait", Boolean.TRUE);
			
			noFinished.remove(new Tupel<>(k, l));
			
			// The nearest Pausable ancestor of this pane is passed to the planner together with
			// the pane itself.
			Pausable caller = SwingUtils.findParentWithClass(this, Pausable.class);
			
			AreaPlanningModuleAccess.editModels(paras, getModelEnviroment(), caller, this);
		})));
		
		// The closing task clears the schedules and then interrupts the queue thread, which is the
		// thread running it; any exception from interrupt is ignored.
		queue.add(() -> {
			clearPlan();
			
			try {
				t.interrupt();
			} catch (Exception e) {}
		});
		
		t.start();
	}
	
	/**
	 * Opens its own transaction, deletes the absence-day schedules, finishes and stores the
	 * transactions, then fires RELOAD_MODULE. The dirty model ids are read before finishing and
	 * storing, and those ids are what the reload message carries.
	 */
	private void clearPlan() {
		UndoManager um = getModelEnviroment().getUndoManager();
		um.startTransaction();
		
		clearTimeWindowSchedules(getWrongSchedules());

		Map<Class<? extends Model>, Collection<Long>> dirties = getModelEnviroment().getModelCache().getAllDirtyModelIds();

		um.finishTransaction("clean deliverer plan");

		try {
			um.storeTransactions();
		} catch (ValidateException ex) {
			// A ValidateException from storing is rethrown unchecked, so it reaches the caller as
			// a RuntimeException.
			throw new RuntimeException(ex);
		}
		
		Map<Class<? extends Model>, Collection<Long>> m = new HashMap<>();
		m.put(AreaDelivererModel.class, CollectionUtil.buildHashSet(getDeliverer().getId()));
		ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>> message =
				new ApplicationMessage<>(ApplicationMessage.Message.RELOAD_MODULE, dirties);

		ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(message);
	}
	
	/**
	 * Returns the deliverer's area tour schedules inside its illness, retraining and vacation
	 * windows, counted from one day after now. Each window becomes an interval from its normalized
	 * start to the normalized day after its end, so the end day is covered in full. Example: a
	 * vacation from D to D+2 adds D to D+3. When no interval remains, the tour caller is not asked
	 * and an empty list is returned.
	 */
	private Collection<AreaTourScheduleModel> getWrongSchedules() {
		// The start point is exactly one day after the current moment, keeping the current time of
		// day.
		Date start = TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, 1);
		
		DateIntervalChain dateIntervalChain = new DateIntervalChain(true);
		
		StreamSupport.
			stream(getDeliverer().iterableStatusTimeWindows().spliterator(), false).
			filter(tw -> EnumSet.of(DelivererStatus.ILLNESS, DelivererStatus.RETRAINING, DelivererStatus.VACATION).contains(tw.getStatus())).
			forEach(tw -> dateIntervalChain.addInterval(TimeUtil.normalize(tw.getStartTime()), TimeUtil.normalize(TimeUtil.incDay(tw.getEndTime()))));
			
		// The chain is cut at that start point before its intervals are read.
		dateIntervalChain.cutLower(start);

		List<Tupel<Date, Date>> intervals = dateIntervalChain.getIntervals();
		
		return intervals == null || intervals.isEmpty() ?
				Collections.emptyList() :
				getModelEnviroment().getAllCaller().getTourCaller().fetchAreaTourSchedules(getDeliverer(), intervals);
	}

	@Override
	protected void fillValuesExtended(AreaDelivererModel t) {
	}

	@Override
	protected void adaptValuesToModelExtended(AreaDelivererModel t) {
	}
	
	@Override
	protected Tupel<String, Component> getSpecialComponents(AreaDelivererModel t, boolean editable) {
		return null;
	}
	
	@Override
	protected Collection<? extends CommonDelivererRewardModel> getRewards(AreaDelivererModel t) {
		return CollectionUtil.iterableToList(t.iterableReward());
	}

	@Override
	protected Collection<? extends CommonDelivererMaxSalaryModel> getMaxSalaries(AreaDelivererModel t) {
		return CollectionUtil.iterableToList(t.iterableMaxSalary());
	}

	@Override
	protected Collection<? extends CommonDelivererNightSurchargeModel> getNightSurcharges(AreaDelivererModel t) {
		return CollectionUtil.iterableToList(t.iterableNightSurcharge());
	}
	
	@Override
	protected String getDelivererNumberMessageKey() {
		return "messages.areaDelivererNumber";
	}

	/**
	 * The anonymous reward pane reads the birth date from this pane at each call.
	 */
	@Override
	protected AbstractDelivererRewardPane<AreaDelivererModel, ?, ?, ?> createRewardPane(
			AreaDelivererModel t,
			boolean editable, boolean isNew) {
		return new AreaDelivererRewardPane(
				t,
				getModelEnviroment(),
				editable, isNew) {
			private static final long serialVersionUID = 2631637221602081230L;

			@Override
			protected Date getBirthDay() {
				return AreaDelivererPane.this.getBirthDay();
			}
		};
	}
	
	@Override
	protected AbstractDelivererWorkingTimePane<?, AreaDelivererModel> createWorkingTimePane(
			AreaDelivererModel deliverer,
			ModelEnviroment modelEnviroment, boolean editable) {
		return new AreaDelivererWorkingTimePane(
				deliverer,
				modelEnviroment,
				editable) {
			private static final long serialVersionUID = 2548394475600555576L;

			// Selects the employment tab and then the regular area tab within it, only when both
			// indexes are known. The cast requires the employment tab's component to be a
			// JTabbedPane.
			@Override
			protected void showAreaDelivererRegularPane() {
				Integer employmentIndex = AreaDelivererPane.this.getEmploymentPaneIndex();
				
				if (employmentIndex != null && regularAreaRelationIndex != null) {
					AreaDelivererPane.this.setSelectedIndex(employmentIndex);
					JTabbedPane tabbedPane = (JTabbedPane)AreaDelivererPane.this.getComponentAt(employmentIndex);
					tabbedPane.setSelectedIndex(regularAreaRelationIndex);
				}
			}
		};
	}

	/**
	 * The holiday pane takes the working period bounds from DelivererModelUtil, passing false for
	 * the end date. New status windows carry the current user as editor and USER as change type.
	 * Windows are linked to and unlinked from the deliverer through setDeliverer.
	 */
	@Override
	protected AbstractDelivererHolidayPane<?, ?, AreaDelivererModel> createHolidayPane(
			AreaDelivererModel delivererModel,
			ModelEnviroment modelEnviroment, boolean editable) {
		return new AreaDelivererHolidayPane(delivererModel, modelEnviroment, editable) {
			private static final long serialVersionUID = -4879555789599535776L;

			@Override
			protected Date getDelivererStartDate() {
				return DelivererModelUtil.getStartWorkingDate(delivererModel);
			}

			@Override
			protected Date getDelivererEndDate() {
				return DelivererModelUtil.getEndWorkingDate(delivererModel, false);
			}

			@Override
			protected AreaDelivererStatusTimeWindowModel createStatus() {
				AreaDelivererStatusTimeWindowModelImpl m = new AreaDelivererStatusTimeWindowModelImpl();
				m.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				m.setHistoryChangeType(HistoryChangeType.USER);
				return m;
			}

			@Override
			protected void setStatus(AreaDelivererStatusTimeWindowModel status, AreaDelivererModel t) {
				status.setDeliverer(t);
			}

			@Override
			protected DelivererModelUtil.DelivererStatusTimeWindowModelHandler<AreaDelivererStatusTimeWindowModel, AreaDelivererModel> getDelivererStatusTimeWindowModelHandler() {
				return DelivererModelUtil.AREA_DELIVERER_STATUS_TIME_WINDOW_MODEL_HANDLER;
			}

			@Override
			protected List<AreaDelivererStatusTimeWindowModel> getStatusTimeWindows(AreaDelivererModel t) {
				return CollectionUtil.iterableToList(t.iterableStatusTimeWindows());
			}

			@Override
			protected void setDelivererToNull(AreaDelivererStatusTimeWindowModel status) {
				status.setDeliverer(null);
			}
		};
	}

	/**
	 * Each descriptor is wrapped in an attribute wrapper, and the pane is built from the wrappers,
	 * model environment, edit mode and date provider.
	 */
	@Override
	protected AbstractDelivererAttributeValuePane<
			AreaDelivererModel,
			AreaDelivererAttributeValueModel,
			AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> createAttributeValuePane(
			AreaDelivererModel delivererModel,
			List<AreaDelivererAttributeValueDescriptorModel> descriptors,
			EditMode editMode,
			DateProvider dateProvider) {
		Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> descriptorWrappers =
				new ArrayList<>(descriptors.size());
		
		descriptors.forEach(d -> descriptorWrappers.add(new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(d)));
		
		AreaDelivererAttributeValuePane areaDelivererAttributeValuePane =
				new AreaDelivererAttributeValuePane(
						descriptorWrappers,
						getModelEnviroment(), editMode, dateProvider);
		
		return areaDelivererAttributeValuePane;
	}

	@Override
	protected Collection<AreaDelivererAttributeValueDescriptorModel> getAttributeDescriptors(ModelEnviroment modelEnviroment) {
		return modelEnviroment.getAllCaller().getTourCaller().fetchAllAreaDelivererAttributeValueDescriptors();
	}
	
	@Override
	protected String getDelivererExternalNumberMessageKey() {
		return "messages.areadeliverer.externalNumber";
	}

	/**
	 * A new status object is linked to this deliverer, with the current user as editor and USER as
	 * change type.
	 */
	@Override
	protected AreaDelivererStatusObjectModel createNewStatusObject() {
		AreaDelivererStatusObjectModel areaDelivererStatusObjectModel = new AreaDelivererStatusObjectModelImpl();
		areaDelivererStatusObjectModel.setAreaDeliverer(getDeliverer());
		areaDelivererStatusObjectModel.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		areaDelivererStatusObjectModel.setHistoryChangeType(HistoryChangeType.USER);
		return areaDelivererStatusObjectModel;
	}
	
	/**
	 * A new max value set is linked to this deliverer before it is returned.
	 */
	@Override
	protected CommonDelivererMaxValueSetModel createNewMaxValueSet() {
		AreaDelivererMaxValueSetModel maxValueSetModel = new AreaDelivererMaxValueSetModelImpl();
		maxValueSetModel.setDeliverer(getDeliverer());
		
		return maxValueSetModel;
	}

	/**
	 * This pane and the document and planning panes below take the inherited dateProvider field,
	 * since their factory methods receive no date provider.
	 */
	@Override
	protected AbstractDelivererLoanObjectPane<?, AreaDelivererModel> createLoanPane(AreaDelivererModel delivererModel, ModelEnviroment modelEnviroment, boolean editable) {
		return new AreaDelivererLoanObjectPane(delivererModel, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected AbstractDelivererCalculationPane<AreaDelivererModel, AreaDelivererBranchModel, AreaDelivererMaxValueSetModel> createDelivererCalculationPane(
			AreaDelivererModel delivererModel, ModelEnviroment modelEnviroment, DateProvider dateProvider,
			boolean editable, Supplier<DelivererWorkingStatus> status) {
		return new AreaDelivererCalculationPane(delivererModel, modelEnviroment, dateProvider, editable);
	}

	@Override
	protected AbstractDelivererDocumentListPane<AreaDelivererDocumentModel, AreaDelivererModel> createDelivererDocumentListPane(AreaDelivererModel delivererModel, ModelEnviroment modelEnviroment, EditMode editMode) {
		return new AreaDelivererDocumentPane(delivererModel, dateProvider, modelEnviroment, editMode);
	}
	
	@Override
	protected AbstractDelivererPayrollPane<? extends CommonDelivererPayrollModel, AreaDelivererModel> createPayrollPane(AreaDelivererModel deliverer, ModelEnviroment modelEnviroment, EditMode editMode) {
		return new AreaDelivererPayrollPane(deliverer, modelEnviroment, editMode);
	}
	
	@Override
	protected AbstractDelivererMonthOverviewPane<AreaDelivererModel> createMonthOverviewPane(AreaDelivererModel delivererModel, ModelEnviroment modelEnviroment, boolean editable) {
		return null;
	}

	@Override
	protected AbstractDelivererRewardHistoryPane<AreaDelivererModel, ?> createRewardHistoryPane(ModelEnviroment modelEnviroment) {
		return new AreaDelivererRewardHistoryPane(modelEnviroment);
	}

	/**
	 * Adds two employment tabs, the regular area relation pane and then the postcode favorites
	 * pane. index is the position of the first tab and is stored in regularAreaRelationIndex for
	 * the working time pane's jump. Example: index 4 stores 4, and the favorites tab follows it in
	 * the list.
	 */
	@Override
	protected List<Tupel<String, ModelEditPane<AreaDelivererModel>>> getAdditionalEmploymentDataTabs(
			AreaDelivererModel t,
			boolean editable,
			int index,
			DateProvider dateProvider) {
		int sIndex = index;
		
		String areaRelTitle = ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.regularArea.areas");
		ModelEditPane<AreaDelivererModel> p = new AreaDelivererRegularAreaRelPane(t, getModelEnviroment(), editable, dateProvider);
		
		regularAreaRelationIndex = sIndex++;
		
		String favoriteTitle = ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.postcodeFavorites");
		AreaDelivererPostcodeFavoritePane areaDelivererPostcodeFavoritePane = 
				new AreaDelivererPostcodeFavoritePane(getModelEnviroment(), editable);
		
		sIndex++;
		
		return Arrays.asList(new Tupel<>(areaRelTitle, p),
							 new Tupel<>(favoriteTitle, areaDelivererPostcodeFavoritePane));
	}

	/**
	 * In the anonymous communication pane, new entries are linked to the deliverer when created,
	 * delete unlinks an entry before deleting it, and entries are read from the deliverer's
	 * iterable.
	 */
	@Override
	protected AbstractDelivererCommunicationRelativeTablePane<AreaDelivererModel, AreaDelivererRelativeCommunicationModel> createRelativeCommunicationPane(
			AreaDelivererModel m,
			ModelEnviroment modelEnviroment, boolean editable) {
		return new AbstractDelivererCommunicationRelativeTablePane<AreaDelivererModel, AreaDelivererRelativeCommunicationModel>(m, modelEnviroment, editable) {
			private static final long serialVersionUID = -133273815725675623L;

			@Override
			protected AreaDelivererRelativeCommunicationModel createCommunicationModel(AreaDelivererModel model) {
				AreaDelivererRelativeCommunicationModel result = new AreaDelivererRelativeCommunicationModelImpl();
				result.setDeliverer(model);
				
				return result;
			}

			@Override
			protected void delete(AreaDelivererRelativeCommunicationModel s) {
				s.setDeliverer(null);
				s.delete();
			}

			@Override
			protected Iterable<AreaDelivererRelativeCommunicationModel> getCommunicationModels(AreaDelivererModel model) {
				return model.iterableDelivererRelativeCommunications();
			}
			
		};
	}

	@Override
	protected AbstractDelivererPlanningPane<AreaDelivererModel, ?> createPlanningPane(
			AreaDelivererModel delivererModel,
			ModelEnviroment modelEnviroment, boolean editable) {
		return new AreaDelivererPlanningPane(delivererModel, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected AbstractDelivererLocationListPane<AreaDelivererModel, AreaDelivererLocationModel> createDelivererLocationPane(
			AreaDelivererModel delivererModel, ModelEnviroment modelEnviroment, boolean editable) {
		return new AreaDelivererLocationListPane(delivererModel, modelEnviroment, editable);
	}

	/**
	 * The service provider text is fetched from the staff caller each time this is called.
	 */
	@Override
	protected String getFunctionalCustomerRelationText(AreaDelivererModel deliverer) {
		return getModelEnviroment().getAllCaller().getStaffCaller().getAreaDelivererServiceProviderTextForAreaDeliverer(deliverer);
	}

	/**
	 * The objection search is limited to this deliverer's id alone.
	 */
	@Override
	protected void setDelivererIdForObjectionSearch(ObjectionSearchDto dto, AreaDelivererModel deliverer) {
		dto.setAreaDelivererIds(Collections.singletonList(deliverer.getId()));
	}

	/**
	 * For area deliverers the functional customer is the area deliverer service provider, both
	 * when setting and when getting it.
	 */
	@Override
	protected void setFunctionalCustomer(AreaDelivererModel t, CustomerModel customer) {
		t.setAreaDelivererServiceProvider(customer);
	}

	@Override
	protected CustomerModel getFunctionalCustomer(AreaDelivererModel t) {
		return t.getAreaDelivererServiceProvider();
	}

	/**
	 * Of the two functional customer flags, the logistician flag stays null while the service
	 * provider flag below is TRUE.
	 */
	@Override
	protected Boolean isLogisticanFunctionalCustomer() {
		return null;
	}

	@Override
	protected Boolean isAreaDelivererServiceProviderFunctionalCustomer() {
		return Boolean.TRUE;
	}

	@Override
	protected String getFunctionalCustomerMessageKey() {
		return "messages.distributionorder.serviceProvider";
	}

	@Override
	protected String getMessageKeyForDelivererPlain() {
		return "gui.deliverer.deliverer1";
	}

	/**
	 * Warns before firing when future data would be removed. from is the release date if present,
	 * otherwise the status date, normalized; endDate is the day before. Relations to delete or
	 * shorten, schedules from from on, and area tour histories each add one message when
	 * non-empty. With no message it returns true without showing a dialog.
	 */
	@Override
	protected boolean checkFiredOk(Date statusDate, Date releasedFromWorkDate) {
		Date from = TimeUtil.normalize(releasedFromWorkDate == null ? statusDate : releasedFromWorkDate);
		
		Date endDate = TimeUtil.add(from, Calendar.DAY_OF_YEAR, -1);
		
		// Keeps relations that start on a day after endDate, which get deleted, and relations
		// whose end is null or on a day other than endDate, which get ended. A relation already
		// ending on endDate is left out. Example: with from on day D, a relation ending on D-1 is
		// left out and an open-ended one is kept.
		List<AreaDelivererRegularDeliveryAreaRelationModel> regulars =
			getRegularDeliveryAreaRelationsForFired(endDate).
			filter(r -> {
				Date startTime = r.getStartTime();
				
				if (startTime != null && !TimeUtil.isSameDay(startTime, endDate) && startTime.after(endDate)) {
					return true;
				}
				
				Date setEndDate = r.getEndTime();
				
				if (setEndDate == null || !TimeUtil.isSameDay(setEndDate, endDate)) {
					return true;
				}
				
				return false;
			}). 
			collect(Collectors.toList());
	
		// The interval has no end, so every schedule from from on is fetched.
		Collection<AreaTourScheduleModel> atss = 
				getModelEnviroment().getAllCaller().getTourCaller().
					fetchAreaTourSchedules(getDeliverer(), Collections.singletonList(new Tupel<>(from, null)));

		// In each history Quad the third element is the date; the first and second are shown after
		// it, and the fourth is not shown.
		Collection<Quad<String, String, Date, String>> histories =
				getModelEnviroment().getAllCaller().getWageCaller().getHistoryAreaTourDescriptorsForDeliverer(getDeliverer(), from);
			
		// Capacity 3 matches the three possible messages.
		List<String> messages = new ArrayList<>(3);
		
		if (!regulars.isEmpty()) {
			String text = StringUtil.implode(
					regulars.stream().
						sorted((r1, r2) -> {
							// Relation lines are sorted by layer display name and then area
							// shortcut, and shown as layer, shortcut, dash, area name.
							AreaObjectModel area1 = r1.getAreaObject();
							AreaObjectModel area2 = r2.getAreaObject();
							
							return new ComparatorBuilder().
									append(area1.getAreaLayer().getDisplayname(), area2.getAreaLayer().getDisplayname()).
									append(area1.getShortcut(), area2.getShortcut()).
									compare();
						}).
						map(r -> {
							AreaObjectModel area = r.getAreaObject();
							
							return area.getAreaLayer().getDisplayname() + " " + area.getShortcut() + " - " + area.getDisplayname();
						}),
					"\n");
			
			messages.add(
					ModelEnviroment.getMessageResolver().
						resolveMessage("messages.staff.areadeliverer.firedRemoveFutureObjects.regulars", text));
		}
			
		if (!atss.isEmpty()) {
			String text = StringUtil.implode(
				atss.stream().
					map(r -> {
						// Each schedule is reduced to its day, layer name, shortcut and area name,
						// so distinct folds several schedules for one area on one day into one
						// line.
						AreaObjectModel area = r.getAreaObject();
						
						return new Quad<>(TimeUtil.getDateTripel(r.getPlannedStartTime()), area.getAreaLayer().getDisplayname(), area.getShortcut(), area.getDisplayname());
					}).
					distinct().
					sorted().
					map(r -> {
						Date date = TimeUtil.createDate(r.getElement1());
						
						return FormUtil.dateToString(date, FormUtil.DATEFORMAT, "") + " " + r.getElement2() + " " + r.getElement3() + " - " + r.getElement4();
					}),
				"\n");
			
			messages.add(
					ModelEnviroment.getMessageResolver().
						resolveMessage("messages.staff.areadeliverer.firedRemoveFutureObjects.schedules", text));
		}
			
		if (!histories.isEmpty()) {
			String text = StringUtil.implode(
				histories.stream().
					sorted((r1, r2) -> {
						// Histories are compared by day only, because normalize drops the time,
						// and then by their first and second text.
						Date date1 = TimeUtil.normalize(r1.getElement3());
						Date date2 = TimeUtil.normalize(r2.getElement3());
						
						return new ComparatorBuilder().
							append(date1, date2).
							append(r1.getElement1(), r2.getElement1()).
							append(r1.getElement2(), r2.getElement2()).
							compare();
					}).
					map(r -> {
						Date date = r.getElement3();
						
						return FormUtil.dateToString(date, FormUtil.DATEFORMAT, "") + " " + r.getElement1() + " " + r.getElement2();
					}),
				"\n");
			
			messages.add(
					ModelEnviroment.getMessageResolver().
						resolveMessage("messages.staff.areadeliverer.firedRemoveFutureObjects.histories", text));
		}
			
		if (messages.isEmpty()) {
			return true;
		}
			
		// The dialog has a header, a read-only 30-row text area with messages separated by blank
		// lines, and a continue prompt. The caret set to 0 keeps the text scrolled to the top.
		// Only YES returns true; NO or closing returns false.
		JPanel panel = new JPanel(new BorderLayout());

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.areadeliverer.firedRemoveFutureObjects")), "North");

		JTextArea text = new JTextArea(30, 0);
		text.setText(StringUtil.implode(messages, "\n\n"));
		text.setEditable(false);
		text.setCaretPosition(0);
		
		panel.add(new JScrollPane(text), "Center");

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.continue") + "?"), "South");
		
		int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
				
		return choice == JOptionPane.YES_OPTION;
	}

	/**
	 * Relations starting on a day after endDate are unlinked and deleted. The others are ended on
	 * endDate unless they already end that day. Schedules from the start of the day of from are
	 * deleted, as checkFiredOk lists them. Unlike checkFiredOk, endDate and the request to remove
	 * area tour history from from on, carried by storing the transaction, use from with its time
	 * of day.
	 */
	@Override
	protected void doAditionalFiredActions(Date statusDate, Date releasedFromWorkDate) {
		Date from = releasedFromWorkDate == null ? statusDate : releasedFromWorkDate;
		
		Date endDate = TimeUtil.add(from, Calendar.DAY_OF_YEAR, -1);
		
		// Relations are selected here from from, whereas checkFiredOk selects them from endDate.
		// Each is then deleted or ended with the same tests that checkFiredOk uses to list it.
		List<AreaDelivererRegularDeliveryAreaRelationModel> rels = getRegularDeliveryAreaRelationsForFired(from).collect(Collectors.toList());
		
		rels.forEach(r -> {
			Date startTime = r.getStartTime();
			
			if (startTime != null && !TimeUtil.isSameDay(startTime, endDate) && startTime.after(endDate)) {
				// All links, including creator, finisher and parcel, are cleared before the
				// relation is deleted.
				r.setAreaDeliverer(null);
				r.setAreaObject(null);
				r.setCreator(null);
				r.setFinisher(null);
				r.setParcel(null);
				
				r.delete();
			} else {
				Date setEndDate = r.getEndTime();
				
				if (setEndDate == null || !TimeUtil.isSameDay(setEndDate, endDate)) {
					// A relation ended here records the current user, USER change type and the
					// current time as its finish data.
					r.setEndTime(endDate);
					r.setFinisher(ModelEnviroment.getUserInformation().getUserModel());
					r.setFinishHistoryChangeType(HistoryChangeType.USER);
					r.setFinishTime(new Date());
				}
			}
		});
		
		Collection<AreaTourScheduleModel> atss = 
				getModelEnviroment().getAllCaller().getTourCaller().
				fetchAreaTourSchedules(getDeliverer(), Collections.singletonList(new Tupel<>(TimeUtil.normalize(from), null)));
		
		// Uses the same unlink-then-delete steps as clearTimeWindowSchedules.
		atss.forEach(o -> {
			o.setAreaObject(null);
			o.setDeliverer(null);
			o.setDeliveryRound(null);

			o.delete();
		});
		
		// one-shot listener: removes itself after the next store or rollback
		UndoManagerListener listener = new UndoManagerListener() {
			@Override
			public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
				// The interface's default method runs first, so whatever it does is kept.
				UndoManagerListener.super.beforeTransactionStoring(event);
				
				event.addSpecial(
						new AreaDelivererRemoveFromHistoryAreaTourCommonStoringSpecialDto(getDeliverer().getId(), from));
								
				// Removal is posted to the event queue instead of being done inside the callback.
				// Whichever store or rollback comes first triggers it.
				SwingUtilities.invokeLater(() -> getModelEnviroment().getUndoManager().removeUndoManagerListener(this));
			}

			@Override
			public void beforeTransactionRollbacking(UndoManagerTransactionEvent event) {
				UndoManagerListener.super.beforeTransactionRollbacking(event);
				
				SwingUtilities.invokeLater(() -> getModelEnviroment().getUndoManager().removeUndoManagerListener(this));
			}
		};
		
		getModelEnviroment().getUndoManager().addUndoManagerListener(listener);
	}

	/**
	 * The question text does not depend on from.
	 */
	@Override
	protected String getAdditionalFireCheckMessage(Date from) {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.regularArea.firedQuestion");
	}

	/**
	 * Lists the relations that getRegularDeliveryAreaRelationsForFired returns for from, sorted by
	 * area shortcut, start and end. Each line shows layer, shortcut, area name in parentheses, and
	 * the start and end dates.
	 */
	@Override
	protected List<String> getAdditionalFireChecks(Date from) {
		return getRegularDeliveryAreaRelationsForFired(from).
				sorted((r1, r2) -> {
					
					return new ComparatorBuilder().
							append(r1.getAreaObject().getShortcut(), r2.getAreaObject().getShortcut()).
							append(r1.getStartTime(), r2.getStartTime()).
							append(r1.getEndTime(), r2.getEndTime()).
							compare();
				}).
				map(r -> {
					return r.getAreaObject().getAreaLayer().getDisplayname() + " - " +
								r.getAreaObject().getShortcut() + " (" + r.getAreaObject().getDisplayname() + "), " +
								FormUtil.dateToString(r.getStartTime(), FormUtil.DATEFORMAT, "") + " - " +
								FormUtil.dateToString(r.getEndTime(), FormUtil.DATEFORMAT, "");
				}).
					collect(Collectors.toList());
	}
	
	/**
	 * Keeps relations that start on from's day or later, and drops those whose end falls on a day
	 * before from's day. Open-ended relations and those ending on or after from's day are kept.
	 * Example: with from on day D, a relation ending D-1 is dropped, while ones ending D or
	 * starting D+2 are kept.
	 */
	private Stream<AreaDelivererRegularDeliveryAreaRelationModel> getRegularDeliveryAreaRelationsForFired(Date from) {
		return StreamSupport.
				stream(getDeliverer().iterableRegularDeliveryAreaRelations().spliterator(), false).
				filter(r -> {
					Date startTime = r.getStartTime();

					if (startTime != null && (TimeUtil.isSameDay(startTime, from) || from.before(startTime))) {
						return true;
					}

					Date endTime = r.getEndTime();

					if (endTime != null && !TimeUtil.isSameDay(from, endTime) && !from.before(endTime)) {
						return false;
					}

					return true;
				});
	}

	/**
	 * The status object is unlinked from its deliverer and editor before delete is called.
	 */
	@Override
	protected void delete(AreaDelivererStatusObjectModel s) {
		s.setAreaDeliverer(null);
		s.setEditor(null);
		
		s.delete();
	}

	@Override
	protected Iterable<? extends CommonDelivererStatusObjectModel> getDelivererWorkingStatus(AreaDelivererModel m) {
		return m.iterableAreaDelivererStatusObject();
	}

	/**
	 * The text is the message resolved for DelivererType.AREA_TOUR_DELIVERER.
	 */
	@Override
	protected String getDelivererTextRepresentation() {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererType.AREA_TOUR_DELIVERER);
	}
}
