/*
 * Provides the side panel of area mission planning that searches for deliverers who fit a selected
 * area schedule, and that can assign them automatically. The filter controls set flags and a
 * distance limit. For each schedule, findResources narrows the candidates in stages: readiness,
 * age and distance, then day time and salary limits, experience and postcode favourites, and
 * finally cost. It then ranks the survivors and trims the list to the chosen maximum. Schedule
 * events arriving through the resource bucket and through resize events fill forPlan, which the
 * auto-planning button consumes inside one undo transaction. The results go back out as value
 * change events on the resource bucket.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.gui.MessageDialog;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDtoWageResult;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourFullDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.planning.gui.AreaPlanningMainPane;
import de.alrevio.peppergis.planning.gui.AreaResourceTable;
import de.alrevio.peppergis.planning.mission.AreaMissionPane;
import de.alrevio.peppergis.planning.schedule.AreaSchedulePane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.renderer.MixedGeomExtractor;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.gui.AreaResourceWrapperSelector;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.swing.blocking.AbstractSwingWorkAction;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeEvent.Type;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Panel that reads the current schedule selection and the filter settings, and publishes candidate
 * lists or finished assignments on the resource bucket.
 */
public class AreaMissionFilterPane extends EmptyAWTEventListernerPane{

	private static final long				serialVersionUID		=7129581389955088796L;
	
	/**
	 * Number of days before the schedule date within which earlier tours in the same area count as
	 * experience.
	 */
	private static final int				MIN_EXPERIENCE_DURATION	=180;
	/**
	 * Minimum number of recent tours in the same area that checkExperience requires.
	 */
	private static final int				MIN_EXPERIENCE_COUNT	=2;
	private static final double				MIN_EXPERIENCE_COST		=.1;
	/**
	 * Choices for the maximum number of candidates returned per schedule; the last entry, 5, is
	 * the default and the value restored by the clear button.
	 */
	private static final Integer[]			MAX_RESULTS				={1,2,3,4,5};
	
	/**
	 * Filter flags are written by the check box listeners and read during each search;
	 * clearFilterFlags and setType reset them to false.
	 */
	private boolean							rewardLimit				=false;
	/**
	 * Maximum distance in meters; a null element means the distance filter is off and skips the
	 * area centroid lookup altogether.
	 */
	private Holder<Double>					maxDistance				=new Holder<>();
	private boolean							isFullAge				=false;
	private boolean							experienced				=false;
	private boolean							favoritesOnly			=false;
	/**
	 * Selected staff kind; AREA_TOUR_DELIVERER searches the selector's deliverers, while any other
	 * accepted kind searches the bucket's applicants.
	 */
	private DelivererType					type;
	private JComboBox<Integer>				maxResult;
	
	
	private AreaResourceWrapperSelector		resourceSelector;
	private AreaResourceWrapperBucket		resourceBucket;
	private Map<JCheckBox,Collection<DelivererType>>	checkBoxes;
	/**
	 * Open schedules waiting for auto planning, restricted to those whose status contains
	 * NOT_DONE; its emptiness decides whether the auto-planning button is enabled.
	 */
	private Collection<AreaScheduleWrapper>	forPlan;
	private DayPane							dayPane;
	private List<DelivererDocumentTypeSetupModel>	docTypeSetups;
	/**
	 * Memo of postcode favourite lookups keyed by area, day triple and deliverer, so that each
	 * combination is asked of the staff service only once per panel lifetime.
	 */
	private Map<Tripel<AreaObjectModel,Tripel<Integer,Integer,Integer>,AreaDelivererModel>,Boolean>
											favoritCache			=new HashMap<>();
	
	private JButton							autoPlanning;
	
	/**
	 * Supplies area geometry for the distance filter; its relation manager is re-dated to each
	 * schedule before a centroid is read.
	 */
	private MixedGeomExtractor				areaGeomExtractor;
	
	/**
	 * Loads the document type setups once, since readiness checks for every deliverer reuse them.
	 * It then builds the geometry extractor and registers the panel with the day pane before the
	 * UI is built.
	 */
	public AreaMissionFilterPane(DayPane dayPane, AreaResourceWrapperBucket resourceBucket){
		super(new BorderLayout());
		this.resourceBucket=resourceBucket;
		this.checkBoxes=new HashMap<>();
		this.forPlan=new HashSet<>();
		this.dayPane=dayPane;
		docTypeSetups=resourceBucket.getModelEnviroment().getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
		
		// The overlap-reduction default is looked up per area layer, using the layer id as a
		// string key, and decides how the extractor merges geometries.
		boolean b=AreaLayerRenderer.isDefaultReduceOverlappings(Long.toString(resourceBucket.getScheduleBucket().getAreaLayer().getId().longValue()));
		areaGeomExtractor=new MixedGeomExtractor(
											new TemporaryAreaObjectParcelRelationManager(resourceBucket.getModelEnviroment()),b);
		
		type=DelivererType.AREA_TOUR_DELIVERER;
		this.dayPane.addListernerComponent(this);
		// Any resize refreshes the selector with the deliverers who are ready on the current day,
		// clearing its previous selection.
		addComponentListener(new ComponentAdapter(){
			
			@Override
			public void componentResized(ComponentEvent e){
				fireSelector(true);
			}
			
		});
		
		initialize();
	}
	
	/**
	 * Builds the filter controls, the deliverer selector, the clear, filter and auto-planning
	 * buttons, and the listeners that keep forPlan and the context selection in sync.
	 */
	private void initialize(){
		Box center=Box.createVerticalBox();
		center.setBorder(new EmptyBorder(5,5,5,5));
		addStatusFilter(center);
		
		

		resourceSelector=new AreaResourceWrapperSelector(dayPane,resourceBucket.getModelEnviroment(),resourceBucket.getAllTs(),5,
																										false);
		resourceSelector.registerDataSource(1073741824);
		resourceSelector.filter();
		center.add(resourceSelector);

		// Unchecking the boxes also fires the distance box's item listener, which nulls
		// maxDistance, so all filters end up off. Clear then publishes a DELETE event so that
		// listeners drop the shown candidates.
		JButton clear=new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")){
			
			private static final long	serialVersionUID	=2357527728547319920L;
			
			@Override
			public void actionPerformed(ActionEvent e){
				for(JCheckBox cb:AreaMissionFilterPane.this.checkBoxes.keySet()){
					cb.setSelected(false);
				}
				clearFilterFlags();
				AreaMissionFilterPane.this.resourceSelector.clearSelection();
				AreaMissionFilterPane.this.maxResult.setSelectedIndex(MAX_RESULTS.length-1);
				
				ValueChangeEvent cv=new ValueChangeEvent(AreaMissionFilterPane.this,Type.DELETE,null,null,Type.DELETE);
				AreaMissionFilterPane.this.resourceBucket.fireValueChangeEvent(cv);
			}
			
		});

		// Mirrors a schedule picked in the schedule or mission pane into the shared context
		// selection as its only element, and rebroadcasts it as an UPDATE from this panel.
		ValueChangeListener scheduleListener=new ValueChangeListener(){
			
			@Override
			public void valueChanged(ValueChangeEvent e){
				if(e.getSource() instanceof AreaSchedulePane || e.getSource() instanceof AreaMissionPane){
					AreaPlanningMainPane.CONTEXT.getSelected().clear();
					AreaPlanningMainPane.CONTEXT.getSelected().add((AreaScheduleWrapper)e.getNewValue());
					ValueChangeEvent cv=new ValueChangeEvent(AreaMissionFilterPane.this,Type.UPDATE,
																					AreaPlanningMainPane.CONTEXT.getSelected(),null,Type.UPDATE);
					
					AreaMissionFilterPane.this.resourceBucket.fireValueChangeEvent(cv);
				}
			}
			
		};
		resourceBucket.addValueChangeListener(scheduleListener);
		
		
		
		
		// Searches candidates for the first selected schedule only, in the background behind a
		// busy dialog that can be cancelled.
		JButton filter=new JButton(
										new AbstractSwingWorkAction<Void,Collection<Resource>>(
																										ModelEnviroment
																												.getMessageResolver()
																												.resolveMessage("messages.filter"),
																										this,true){

											private static final long serialVersionUID = -6955858774510184446L;

											@Override
											protected JButton getCancelButton(){
												JButton cancel=new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel")){
													
													private static final long	serialVersionUID	=-5997233106276641770L;
													
													@Override
													public void actionPerformed(ActionEvent e){
														// Cancelling only sets a flag; the search loops poll
														// it between schedules and return what they have so
														// far.
														busyDialog.setInterrupt(true);
													}
													
												});
												return cancel;
											}

											@Override
											protected Collection<Resource> actionPerformedInternal(ActionEvent e, Void t, final BusyDialog busyDialog){
												final Collection<AreaScheduleWrapper> sel=AreaPlanningMainPane.CONTEXT.getSelected();
												if(sel.isEmpty()){
													return Collections.emptySet();
												}
												return findResources(CollectionUtil.buildArrayList(sel.iterator().next()),false,busyDialog);
											}
											
											@Override
											protected void doAfter(ActionEvent e, Collection<Resource> v){

												// An empty result shows a warning instead of firing
												// an event; the message key depends on whether
												// deliverers or applicants were searched.
												if(v.isEmpty()){
													String noFound=null;
													boolean forDeliverer=false;
													switch(AreaMissionFilterPane.this.type){
														case AREA_TOUR_DELIVERER:
															forDeliverer=true;
															break;
														case APPLICANT_TOUR:
														case REGULAR_TOUR_DELIVERER:
															throw new RuntimeException("wrong type - "+AreaMissionFilterPane.this.type);
														default:
															break;
													}
													noFound=forDeliverer?"gui.area.schedule.noAreaDeliverer":"gui.area.schedule.noApplicant";
													JOptionPane.showMessageDialog(
																									AreaMissionFilterPane.this,
																									ModelEnviroment.getMessageResolver().resolveMessage(
																																									noFound),
																									"",JOptionPane.WARNING_MESSAGE);
												}
												else{
													// Candidates are published as triples of resource,
													// computed history and favourite flag; the schedule
													// held in each Resource is not included.
													ValueChangeEvent cv=new ValueChangeEvent(AreaMissionFilterPane.this,Type.INSERT,
																																									v.stream()
																																											.map(o->new Tripel<AreaResourceWrapper,AreaDelivererHistoryResult,Boolean>(
																																																																		o.resource,
																																																																		o.history,
																																																																		o.favorit))
																																											.collect(
																																																Collectors.toList()),
																																									null,
																																									Type.INSERT);
													AreaMissionFilterPane.this.resourceBucket.fireValueChangeEvent(cv);
												}
											}

										});
		// Plans every open schedule in forPlan, plus unassigned schedules in the same areas on the
		// current day, and assigns the best candidate to each.
		autoPlanning=new JButton(new AbstractSwingWorkAction<Void,Collection<AreaScheduleWrapper>>(
																																		ModelEnviroment
																				.getMessageResolver().resolveMessage("gui.filter.autoPlanning"),
																																		this,true){
			
			private static final long	serialVersionUID	=-5510192368711639698L;
			
			@Override
			protected JButton getCancelButton(){
				JButton cancel=new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel")){
					
					private static final long	serialVersionUID	=-4341382110600316577L;
					
					@Override
					public void actionPerformed(ActionEvent e){
						busyDialog.setInterrupt(true);
					}
					
				});
				return cancel;
			}
			
			@Override
			protected Collection<AreaScheduleWrapper> actionPerformedInternal(ActionEvent e, Void t, BusyDialog busyDialog){
				// The interrupt flag is reset because the same busy dialog field may still carry a
				// cancellation from an earlier run.
				this.busyDialog.setInterrupt(false);
				Collection<Tupel<Date,Date>> tws=new HashSet<>();
				tws.add(TimeUtil.getDayTupel(AreaMissionFilterPane.this.dayPane.getDate()));
				UndoManager um=AreaMissionFilterPane.this.resourceBucket.getModelEnviroment().getUndoManager();
				// The transaction opened here wraps every assignment of the run, so the
				// assignments can be undone together.
				um.startTransaction();
				return autoPlanning(tws,busyDialog).stream().map(o->o.schedule).collect(Collectors.toSet());
			}
			
			@Override
			protected void doAfter(ActionEvent e, Collection<AreaScheduleWrapper> v){
				UndoManager um=AreaMissionFilterPane.this.resourceBucket.getModelEnviroment().getUndoManager();
				// On cancel, the transaction is closed and undone at once, which rolls back any
				// assignments made before the interrupt.
				if(busyDialog.isInterrupt()){
					um.finishTransaction("");
					if(um.canUndo()){
						um.getUndoAction().actionPerformed(null);
					}
					v=null;
					return;
				}
				if(v==null || v.isEmpty()){
					return;
				}
				// The counts are taken before removing the planned schedules, so the message
				// reports planned versus previously open. What remains in forPlan is listed by
				// area shortcut as unplanned.
				int foundCount=v.size();
				int previousCount=forPlan.size();
				AreaMissionFilterPane.this.forPlan.removeAll(v);
				
				String summary=" - "+StringUtil.implode(AreaMissionFilterPane.this.forPlan.stream().map(o->o.getArea().getShortcut()),"\n - ");
				
				String message=ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.autoPlanning.area.result",
															Integer.valueOf(foundCount),Integer.valueOf(previousCount),summary);
				
				// A warning icon is shown only when some schedules could not be planned; otherwise
				// the dialog is informational.
				int messageType=AreaMissionFilterPane.this.forPlan.isEmpty()?JOptionPane.INFORMATION_MESSAGE:JOptionPane.WARNING_MESSAGE;
				
				MessageDialog.creatAndShow("",message,AreaMissionFilterPane.this,messageType);				
				
				// The run is committed as one undoable step, and a fresh transaction is opened for
				// the edits that follow.
				um.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.autoPlanning"));
				um.startTransaction();
				setAutoPlanningEnabled();
				
				ValueChangeEvent cv=new ValueChangeEvent(AreaMissionFilterPane.this,Type.UPDATE,v,null,Type.UPDATE);
				AreaMissionFilterPane.this.resourceBucket.fireValueChangeEvent(cv);
				
				
			}

		});
		autoPlanning.setEnabled(false);

		
		// Resize events also serve as a channel for context changes: when the source is a
		// ContextComponent, its ValueChangeEvent describes schedules added to or removed from the
		// planning context.
		addComponentListener(new ComponentAdapter(){
			
			@Override
			public void componentResized(ComponentEvent e){
				if( !( e.getSource() instanceof ContextComponent )){
					return;
				}
				ValueChangeEvent context=( (ContextComponent)e.getSource() ).getContext();
				if(( context.getSource() instanceof AreaSchedulePane || context.getSource() instanceof AreaMissionPane )
																&& context.getNewValue() instanceof Collection){
					@SuppressWarnings("unchecked")
					Collection<?> c=(Collection<?>)context.getNewValue();
					Collection<AreaScheduleWrapper> value=null;
					if(c==null){
						return;
					}
					// An empty collection is accepted as a schedule collection, so a REPLACE with
					// no elements clears forPlan.
					if(c.isEmpty() || c.iterator().next() instanceof AreaScheduleWrapper){
						@SuppressWarnings("unchecked")
						Collection<AreaScheduleWrapper> v2=(Collection<AreaScheduleWrapper>)c;
						value=v2;
						switch(context.getType()){
							
							case DELETE:
								AreaMissionFilterPane.this.forPlan.removeAll(value);
								break;
							// REPLACE clears forPlan and then falls through to INSERT to add the
							// new schedules.
							case REPLACE:
								AreaMissionFilterPane.this.forPlan.clear();
							//$FALL-THROUGH$
							case INSERT:
								for(AreaScheduleWrapper asw:value){
									// Only schedules whose status still contains NOT_DONE are
									// queued; finished ones are skipped.
									if( !asw.getStatus(resourceBucket.getDocumentTypeSetups())
											.contains(AreaScheduleStatus.NOT_DONE)){
										continue;
									}
									AreaMissionFilterPane.this.forPlan.add(asw);
								}
							default:
								;
						}
						
					}
					
				}
				// The button state is recomputed after every such event, including ones this
				// handler ignores.
				setAutoPlanningEnabled();
			}
			
		});
		
		// Clear and filter share the top row; auto planning spans both columns below, with extra
		// height and a gap.
		JPanel south=new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.gridheight=1;
		constraints.gridwidth=1;
		constraints.fill=GridBagConstraints.BOTH;
		
		south.add(clear,constraints);
		constraints.gridx=1;
		south.add(filter,constraints);
		constraints.gridx=0;
		constraints.gridy=1;
		constraints.insets=new Insets(10,0,0,0);
		constraints.ipady=40;
		constraints.gridheight=2;
		constraints.gridwidth=2;
		south.add(autoPlanning,constraints);
		
		
		
		
		add(center,BorderLayout.NORTH);
		add(south,BorderLayout.SOUTH);
		
	}

	/**
	 * Auto planning needs at least one queued schedule and is never offered while APPLICANT_AREA
	 * is selected.
	 */
	private void setAutoPlanningEnabled(){
		autoPlanning.setEnabled( !forPlan.isEmpty() && type!=DelivererType.APPLICANT_AREA);
	}
	/**
	 * Builds the planning list from forPlan plus, for each time window, schedules in the same
	 * areas that have a round but no deliverer yet. Sorting by area id, date, round id and reward
	 * sum keeps each area's schedules together in a stable order before assignment.
	 */
	private Collection<Resource> autoPlanning(Collection<Tupel<Date,Date>> timeWindows,BusyDialog busyDialog){
		
		Collection<AreaObjectModel> selAreas=forPlan.stream().map(o->o.getArea()).collect(Collectors.toSet());
		Map<AreaObjectModel,Collection<AreaScheduleWrapper>> areaMap=new HashMap<>();
		
		timeWindows.forEach(o->{
			// findObjects returns area to date to schedules; the inner collections are flattened
			// and filtered per area.
			resourceBucket.getScheduleBucket().findObjects(o.getElement1(),o.getElement2(),false)
								.forEach((k,v)->{
									Collection<AreaScheduleWrapper> areaSchedules=areaMap.get(k);
									if(areaSchedules==null){
										areaMap.put(k,areaSchedules=new HashSet<>());
									}
									areaSchedules.addAll(v.values().stream().flatMap(as->as.stream()
																			.filter(a->a!=null
																						&& a.getArea()!=null
																						&& selAreas.contains(a.getArea())
																						&& a.getRound()!=null
																						&& a.getDeliverer()==null))
																	.collect(Collectors.toSet()));
									
									
								});
		});
		List<AreaScheduleWrapper> list=new ArrayList<>(forPlan);
		list.addAll(areaMap.values().stream().flatMap(o->o.stream()).collect(Collectors.toSet()));
		Collections.sort(list,new Comparator<AreaScheduleWrapper>(){
			
			@Override
			public int compare(AreaScheduleWrapper o1, AreaScheduleWrapper o2){
				CompareToBuilder cb=new CompareToBuilder().append(o1.getArea().getId(),o2.getArea().getId());
				cb.append(o1.getDate(),o2.getDate());
				cb.append(o1.getRound().getId(),o2.getRound().getId());
				cb.append(o1.getHistory().calcRewardSum(),o2.getHistory().calcRewardSum());
				return cb.toComparison();
			}
		});
		return findResources(list,true,busyDialog);	
	}
	
	
	/**
	 * Assigns the resource to the schedule and moves the computed cost from the resource onto the
	 * schedule's history. The resource's cost and matching are then reset before the next schedule
	 * is searched. The pairing is recorded in the resource bucket, which the day and month lookups
	 * of later searches read from.
	 */
	private void updateSchedule(AreaScheduleWrapper scheduleWrapper, AreaResourceWrapper resourceWrapper){
		scheduleWrapper.updateResource(resourceWrapper,resourceBucket.getModelEnviroment());
		scheduleWrapper.getHistory().setCost(resourceWrapper.getCost());
		resourceWrapper.setCost(null);
		resourceWrapper.setMatching(0);
		resourceBucket.addObject(resourceWrapper,scheduleWrapper);
	}
	
	
	
	
	/**
	 * Applicants pass unconditionally. Everyone else must first have enough day capacity for the
	 * schedule's time sum, and then each enabled filter runs in turn: reward limit, experience,
	 * favourites. A later check runs only while the result is still true.
	 */
	private boolean isAllowed(AreaScheduleWrapper schedule, AreaResourceWrapper resource,Map<Date,Collection<AreaDelivererHistoryResult>> dateMap){
		boolean allowed=true;
		if(DelivererModelUtil.isApplicant(resource.getResource(),schedule.getDate(),false)){
			return allowed;
		}
		ProductWeightParameter pwp=resourceBucket.getScheduleBucket().getModelEnviroment().getAllCaller().getWageCaller().getProductWeightParameter();
		AreaDelivererHistoryResult hr=schedule.getHistory();
		Tupel<Double,Integer> ts=hr.getTimeSum(pwp);
		if(allowed && ts!=null){
			// Day minutes are multiplied by 60 to match the scale of the time sum's second
			// element; for example, 240 minutes gives a limit of 14400.
			int dayMinutes=DelivererModelUtil.getDayMinutes(resource.getResource(),schedule.getDate())*60;
			allowed=dayMinutes>=ts.getElement2().intValue();
		}
		if(allowed){
			if(rewardLimit){
				allowed&=checkMaxSalary(schedule,resource,dateMap);
			}
		}
		if(allowed){
			if(experienced){
				allowed&=checkExperience(schedule,resource);
			}
		}	
		if(allowed){
			if(favoritesOnly){
				allowed&=checkFavorites(schedule,resource);
			}
		}
		
		return allowed;
	}

	/**
	 * Reads the favourite flag from the cache and relies on findResources having filled it for
	 * this area, day and deliverer beforehand.
	 */
	private boolean checkFavorites(AreaScheduleWrapper schedule, AreaResourceWrapper resource){
		AreaDelivererModel deliverer=resource.getResource();
		Tripel<AreaObjectModel,Tripel<Integer,Integer,Integer>,AreaDelivererModel> tripel=new Tripel<>(schedule.getArea(),
				TimeUtil.getDateTripel(schedule.getDate()),deliverer);
		return favoritCache.get(tripel).booleanValue();
	}
	
	/**
	 * Compares the deliverer's maximum salary for the date against the summed rewards of the
	 * schedules already held that month. A missing maximum means no limit, and the check passes
	 * only when the maximum is strictly greater.
	 */
	private boolean checkMaxSalary(AreaScheduleWrapper wrapper, AreaResourceWrapper resource,Map<Date,Collection<AreaDelivererHistoryResult>> dateMap){
		Double maxSalary=DelivererModelUtil.getMaxSalary(resource.getResource(),wrapper.getDate());
		maxSalary=maxSalary==null?Double.MAX_VALUE:maxSalary.doubleValue();
		double salary=calcSalary(dateMap);
		return Double.compare(maxSalary,salary)>0;
	}
	
	/**
	 * Adds the reward sums of every history result across all dates in the map; an empty map
	 * yields 0.
	 */
	private double calcSalary(Map<Date,Collection<AreaDelivererHistoryResult>> dateMap){
		double salary=0;
		for(Collection<AreaDelivererHistoryResult> ws:dateMap.values()){
			for(AreaDelivererHistoryResult w:ws){
				salary+=w.calcRewardSum();
			}
		}
		return salary;
	}
	
	/**
	 * Returns true only when both the deliverer's staff location and the area point are known and
	 * the distance is below the limit. Otherwise the result is false, so deliverers without a
	 * location are excluded.
	 */
	private boolean checkMaxDistance(AreaScheduleWrapper wrapper, AreaResourceWrapper resource,ImmutablePoint areaPoint){
		ModelEnviroment modelEnviroment=resourceBucket.getModelEnviroment();
		// FOOT is passed to getVehicle; the chosen vehicle picks both the access point of the
		// staff POI and the route type.
		RouteVehicleType vehicle=wrapper.getVehicle(RouteVehicleType.FOOT);
		CommonDelivererLocationModel location=DelivererModelUtil.getCurrentLocation(resource.getResource(),
																								TimeUtil.normalize(wrapper.getDate()));
		PoiModel pm=location==null?null:location.getStaffPoi();
		ImmutablePoint resourcePoint=pm==null?null: LocationModelUtil.getAccessGeom(pm,vehicle,null,false,false);
		boolean inRange=false;
		if(resourcePoint!=null && areaPoint!=null){
			// straight-line distance scaled by 2 / 1.44 as a rough estimate; routed only if within range
			double disantce=GeoUtil.getDistanceInMeter(resourcePoint,areaPoint) * 2 / 1.44;
			inRange=Double.compare(maxDistance.getElement().doubleValue(),disantce)>0;
			if(inRange){
				TourCaller tourCaller=modelEnviroment.getAllCaller().getTourCaller();
				// If route calculation throws, the estimate-based result stands.
				try{
					LogisticServiceRouteDto route=tourCaller.calculateRouteBetweenPoints(resourcePoint,areaPoint,vehicle,
																														vehicle.getRouteType(),false);
					disantce=route.getDistanceInMeter().doubleValue();
					inRange=Double.compare(maxDistance.getElement().doubleValue(),disantce)>0;
				}
				catch(Exception e){;}	
			}
		}
		return inRange;
	}
	
	/**
	 * Counts experience entries for this area's shortcut that lie within the last
	 * MIN_EXPERIENCE_DURATION days before the schedule date. Counting stops at the first matching
	 * entry older than that cutoff, and the loop also exits once the count passes the minimum. At
	 * least MIN_EXPERIENCE_COUNT entries are required to pass.
	 */
	private boolean checkExperience(AreaScheduleWrapper wrapper, AreaResourceWrapper resource){
		int experience=0;
		Date firstDay=TimeUtil.add(wrapper.getDate(),Calendar.DATE,-MIN_EXPERIENCE_DURATION);
		firstDay=TimeUtil.normalize(firstDay);
		String shortcut=wrapper.getArea().getShortcut();
		for(Tupel<String,Date> tupel:resource.getExperiences()){
			if( !tupel.getElement1().equals(shortcut)){
				continue;
			}
			if(tupel.getElement2().before(firstDay)){
				break;
			}
			if(experience>MIN_EXPERIENCE_COUNT){
				break;
			}
			experience++;
		}
		return Integer.compare(experience,MIN_EXPERIENCE_COUNT)>=0;
	}
	
	/**
	 * Feeds the selector only with deliverers who are ready on the day pane's date, judged against
	 * their documents and the server's consent and country checks. The selector is enabled only
	 * for AREA_TOUR_DELIVERER.
	 */
	private void fireSelector(boolean clear){
		boolean enabled=false;
		switch(type){
			case AREA_TOUR_DELIVERER:
				enabled=true;
				break;
			case APPLICANT_TOUR:
			case REGULAR_TOUR_DELIVERER:
				throw new RuntimeException("wrong type - "+type);
			default:
				break;
		}
		resourceSelector.setEnabled(enabled);
		if(enabled){
			Date date=dayPane.getDate();
			boolean parentalConsentCheck=resourceBucket.getModelEnviroment().getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean staffCheckCountry=resourceBucket.getModelEnviroment().getModelEnviromentServerValues().isStaffCheckCountry();
			List<AreaDelivererModel> delivererList=resourceBucket.getTs().stream().map(t->t.getResource()).collect(Collectors.toList());
			// Documents for all deliverers are fetched in one call, so the readiness filter below
			// does not query each deliverer separately.
			Map<AreaDelivererModel,Collection<DelivererDocumentForCheck>> docMap=DelivererModelUtil.getDocumentsToCheckDocumentMap(delivererList,resourceBucket.getModelEnviroment(),resourceBucket.getAlreadyFoundDocs());
			resourceSelector
								.setData(
											resourceBucket.getTs().stream()
													.filter(o->{
														AreaDelivererModel resource=o.getResource();
														return DelivererModelUtil.isReady(resource,docMap.get(resource),date,docTypeSetups,parentalConsentCheck,staffCheckCountry);
														})
													.collect(Collectors.toList()),clear);
		}
		else{
			resourceSelector.setData(null,true);
		}
	}

	/**
	 * Processes the schedules in passes until none remain. Schedules without candidates are
	 * dropped. A schedule whose two best candidates tie on matching is deferred once to the next
	 * pass, so that the clear cases are handled first; on its second visit it is taken as it
	 * stands. In auto planning, each finished schedule is assigned its top candidate at once.
	 */
	private Collection<Resource> findResources(List<AreaScheduleWrapper> schedules,boolean autPlanning,BusyDialog busyDialog){
		Collection<Resource> result=new HashSet<>();
		Collection<AreaScheduleWrapper> finished=new HashSet<>();
		Collection<AreaScheduleWrapper> moreResult=new HashSet<>();
		Collection<AreaScheduleWrapper> noResult=new HashSet<>();
		int size=schedules.size();
		while( !schedules.isEmpty()){
			for(AreaScheduleWrapper w:schedules){
				if(busyDialog.isInterrupt()){
					return result;
				}
				// Progress is the share of settled schedules in percent, and the step is a third
				// of one schedule's share, using integer division. With 4 schedules and 1 settled,
				// the progress is 25 and the step is 8.
				List<Resource> found=findResources(w,busyDialog,((noResult.size()+finished.size())*100)/size,100/size/3);
				if(found.isEmpty()){
					noResult.add(w);
					continue;
				}
				boolean more=found.size()>1;
				if(more){
					more=found.get(0).resource.getMatching()==found.get(1).resource.getMatching();
				}
				if(more && !moreResult.contains(w)){
					moreResult.add(w);
					continue;
				}
				finished.add(w);
				result.addAll(found);
				if( !autPlanning){
					continue;
				}
				
				Resource best=found.get(0);
				// The computed history replaces the schedule's history only when the schedule has
				// no wage result yet.
				if((w.getHistory()==null || w.getHistory().getWageResult()==null) && best.history!=null){
					w.setHistory(best.history);
				}
				updateSchedule(w,best.resource);
			}
			// Deferred schedules stay in the list for the next pass; the loop ends once all have
			// become finished or found no result.
			schedules.removeAll(finished);
			schedules.removeAll(noResult);
		}
		return result;
	}
	

	/**
	 * Searches candidates for one schedule and returns them best first, at most the number chosen
	 * in maxResult. Each stage narrows the set, and an empty set at any stage returns an empty
	 * list. The busy dialog message advances through the check, filter and cost stages.
	 */
	private List<Resource> findResources(AreaScheduleWrapper schedule,BusyDialog busyDialog,double process,double processStep){
		if(schedule==null){
			return Collections.emptyList();
		}
		boolean forDeliverer=false;

		String checkS=ModelEnviroment.getMessageResolver().resolveMessage("applicant.check");
		switch(type){
			case AREA_TOUR_DELIVERER:
				checkS=ModelEnviroment.getMessageResolver().resolveMessage("areaDeliverer.check");
				forDeliverer=true;
				break;
			case APPLICANT_TOUR:
			case REGULAR_TOUR_DELIVERER:
				throw new RuntimeException("wrong type - "+type);
			default:
				break;
		}
		String description=schedule.getArea().getShortcut()+" - "+DeliveryRoundModelUtil.getProductDisplay(schedule.getRound(),true)+" - "
											+TimeUtil.formatDate(schedule.getDate(),FormUtil.DATEFORMAT);
		busyDialog.setMessage(description+" - "+checkS,(int)process);

		ModelEnviroment me=resourceBucket.getModelEnviroment();
		
		// Deliverers come from the selector's current data; applicants come from the bucket.
		Collection<AreaResourceWrapper> ws=forDeliverer?resourceSelector.getData(false):resourceBucket.getApplicants();

		Set<AreaDelivererModel> deliverers=
																ws.stream().map(o->o.getResource()).filter(o->o!=null).collect(Collectors.toSet());
		// Employments, their factors and their products are attached in bulk, so the per-deliverer
		// checks and cost calculations below find them loaded.
		AreaDelivererModelImpl.attachEmployments(deliverers);
		Set<AreaDelivererEmploymentModel> employments=
																								deliverers.stream().map(o->o.getEmployment()).filter(o->o!=null).collect(Collectors.toSet());
		AreaDelivererEmploymentModelImpl.attachFactors(employments);
		AreaDelivererEmploymentModelImpl.attachProducts(employments);

		ImmutablePoint areaPoint;
		// The area centroid is computed only when the distance filter is active, using geometry
		// valid on the schedule date.
		if(maxDistance.getElement()==null){
			areaPoint=null;
		}
		else{
			try{
				areaGeomExtractor.getTemporaryAreaObjectParcelRelationManager().setDate(schedule.getDate());
				ImmutablePolygonKind geom=areaGeomExtractor.getGeom(schedule.getArea());
				areaPoint=geom==null?null:geom.getCentroid();
			}
			catch(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex){
				throw new RuntimeException(ex);
			}
		}
		
		if(forDeliverer){

				// Only deliverers for whom readyForSchedule reports no problems stay eligible.
				ws=ws
								.stream()
								.filter(o->o.readyForSchedule(schedule,docTypeSetups,resourceBucket.getModelEnviroment(),resourceBucket.getAlreadyFoundDocs()).isEmpty())
								.collect(Collectors.toSet());


		}
		busyDialog.setMessage(description+" - "+ModelEnviroment.getMessageResolver().resolveMessage("areaDeliverer.filter"),
																																(int)( process+processStep*1));
		Date date=schedule.getDate();
		Collection<AreaResourceWrapper> ars=ws.stream().filter((o)->{
			boolean ok=true;
			if(ok){
				if(isFullAge){
					ok=DelivererModelUtil.isFullAge(o.getResource(),date);
				}
			}
			if(ok){
				if(maxDistance.getElement()!=null){
					ok&=checkMaxDistance(schedule,o,areaPoint);
				}
			}
			return ok;
		}).collect(Collectors.toSet());
		if(ars.isEmpty()){
			return Collections.emptyList();
		}
		AreaObjectModel area=schedule.getArea();
		Tupel<Date,Date> monthTupel=TimeUtil.getMonthTupel(date,false);
		// All schedules held by the remaining candidates in the schedule's month are loaded once;
		// they feed the same-day usage check and the salary sums below.
		Map<AreaResourceWrapper,Map<Date,Collection<AreaScheduleWrapper>>> map=resourceBucket.findObjects(ars,monthTupel.getElement1(),monthTupel.getElement2(),false);
		// With the experience filter on, the wage service supplies each candidate's tours in this
		// area over the past year, counted from the current time. The list is stored on the
		// matching wrapper for checkExperience to read.
		if(experienced){
			WageCaller wageCaller=me.getAllCaller().getWageCaller();
			Collection<AreaDelivererDto> delivererDtos=new HashSet<>(ars.size());
			CollectionUtil.transform(ars,delivererDtos,new Transformer<AreaResourceWrapper,AreaDelivererDto>(){
				
				@Override
				public AreaDelivererDto transform(AreaResourceWrapper t){
					return (AreaDelivererDto)t.getResource().createProxy();
				}
			});
			Date endTime=Calendar.getInstance().getTime();
			Date startTime=TimeUtil.add(endTime,Calendar.YEAR,-1);
			
			HistoryAreaTourSearchDto searchDto=new HistoryAreaTourSearchDto(area.getAreaLayer().getDisplayname(),
																															CollectionUtil
																																	.buildHashSet(area.getShortcut()),
																															startTime,endTime,
																															delivererDtos,null);
			Map<Long,List<Tupel<String,Date>>> experienceMap=wageCaller.getDelivererExperience(searchDto);
			List<Tupel<String,Date>> list;
			for(Long delivererId:experienceMap.keySet()){
				for(AreaResourceWrapper key:ars){
					if(key.getResource().getId().equals(delivererId)){
						list=experienceMap.get(delivererId);
						key.setExperiences(list);
						break;
					}
				}
			}
		}
		// A candidate counts as used when it already holds a schedule on the same day; used
		// candidates sort after free ones.
		Collection<AreaResourceWrapper> used=map.keySet().stream().filter(o->{
			AtomicBoolean flag=new AtomicBoolean(false);
			map.get(o).forEach((k,v)->{
				if(TimeUtil.isSameDay(k,date)){
					flag.set( !v.isEmpty());
				}
			});
			return flag.get();
		}).collect(Collectors.toSet());

		// Only area, day and deliverer combinations missing from the cache are sent to the staff
		// service. Each sent combination is cached as true if returned and false otherwise.
		Collection<Tripel<AreaObjectModel,Tripel<Integer,Integer,Integer>,AreaDelivererModel>> favoriteData=
								ars.stream()
										.flatMap(rw->{
											Collection<Tripel<AreaObjectModel,Tripel<Integer,Integer,Integer>,AreaDelivererModel>> result=new HashSet<>();
											result.add(new Tripel<>(area,TimeUtil.getDateTripel(date),rw.getResource()));
											return result.stream();
										})
										.filter(t->!favoritCache.containsKey(t)).collect(Collectors.toSet());;
		if( !favoriteData.isEmpty()){
			Collection<Tripel<AreaObjectModel,Tripel<Integer,Integer,Integer>,AreaDelivererModel>> calculatedFavorites=
																																															me.getAllCaller().getStaffCaller()
																			.filterAreaDelivererPostcodeFavorites(favoriteData);
			favoriteData.forEach(f->favoritCache.put(f,calculatedFavorites.contains(f)));;
		}
		
		Map<AreaResourceWrapper,Map<Date,Collection<AreaDelivererHistoryResult>>> dateMaps=new HashMap<>();
		
		Collection<AreaResourceWrapper> filtered=new HashSet<>();
		// For each candidate, the month's schedules are turned into history results per date; this
		// map drives both the reward limit check and the month reward shown later.
		for(AreaResourceWrapper rw:ars){
			Map<Date,Collection<AreaDelivererHistoryResult>> dateMap=new HashMap<>();
			dateMaps.put(rw,dateMap);

			Map<Date,Collection<AreaScheduleWrapper>> scheduleMap=map.get(rw);
			for(Date key:scheduleMap.keySet()){
				Collection<AreaScheduleWrapper> ss=scheduleMap.get(key);
				if(ss==null){
					continue;
				}
				Collection<AreaDelivererHistoryResult> rs=new HashSet<>(ss.size());
				CollectionUtil.transform(ss,rs,new Transformer<AreaScheduleWrapper,AreaDelivererHistoryResult>(){
					
					@Override
					public AreaDelivererHistoryResult transform(AreaScheduleWrapper t){
						return t.getHistory();
					}
				});
				dateMap.put(key,rs);
			}
			if(isAllowed(schedule,rw,dateMap)){
				filtered.add(rw);
			}
		}
		if(filtered.isEmpty()){
			return Collections.emptyList();
		}
		busyDialog.setMessage(description+" - "+ModelEnviroment.getMessageResolver().resolveMessage("areaDeliverer.cost.calculate"),
																																(int)( process+processStep*2));
		// Costs are fetched for the filtered candidates, keyed by deliverer id; candidates without
		// a cost entry are skipped.
		Map<Long,Tupel<CostDto,HistoryAreaTourFullDto>> costMap=calcCost(schedule,filtered);
		Holder<Double> minCost=new Holder<>(Double.MAX_VALUE);
		List<Resource> found=new ArrayList<>();
		
		boolean isFixDuration=AreaObjectModelUtil.fixDuration(area,schedule.getDate(),me);
		for(AreaResourceWrapper o:filtered){
			
			AreaDelivererModel d=o.getResource();
			Tupel<CostDto,HistoryAreaTourFullDto> t=costMap.get(d.getId());
			if(t==null){
				continue;
			}
			AreaDelivererHistoryResult hr=new AreaDelivererHistoryResult(d,null,me.getCostCalculator());
			
			// A temporary wage result for the candidate is attached to a fresh history result,
			// which becomes the proposed history when the candidate is chosen.
			HistoryAreaTourDtoWageResult wr=new HistoryAreaTourDtoWageResult(t.getElement2(),DelivererModelUtil.getFullDto(d),isFixDuration);
			hr.setTempResult(wr);
			if(checkResource(o,t.getElement1(),wr,date)){
				found.add(new Resource(schedule,o,hr,Boolean.valueOf(checkFavorites(schedule,o))));
				minCost.setElement(Math.min(minCost.getElement().doubleValue(),o.getAreaReward()));
			}
		}
		// Matching is the lowest area reward divided by the candidate's own, times 100. With
		// rewards 20 and 25, the scores are 100 and 80.
		found.forEach(o->o.resource.setMatching(minCost.getElement().doubleValue()/o.resource.getAreaReward()*100));
		// Order: candidates free that day come first, then higher matching, then their plan-table
		// display text.
		Collections.sort(found,new Comparator<Resource>(){
			
			@Override
			public int compare(Resource o1, Resource o2){
				AreaResourceWrapper rw1=o1.resource;
				AreaResourceWrapper rw2=o2.resource;
				int i=Boolean.compare(used.contains(rw1),used.contains(rw2));
				if(i==0){
					i=Double.compare(rw1.getMatching(),rw2.getMatching())*-1;
				}
				if(i==0){
					String s1=DelivererModelUtil.getDisplayForPlanTable(rw1.getResource(),false,null);
					String s2=DelivererModelUtil.getDisplayForPlanTable(rw2.getResource(),false,null);
					i=s1.compareTo(s2);
				}
				return i;
			}
		});
		
		Integer maxSize=(Integer)maxResult.getSelectedItem();
		if(found.size()>maxSize.intValue()){
			found=found.subList(0,maxSize);
		}
		
		// The month reward is filled in only for the returned candidates, from their existing
		// schedules in the month.
		found.forEach(o->o.resource.setMonthReward(calcSalary(dateMaps.get(o.resource))));
		return found;
	}
	
	/**
	 * Adds this schedule's time and cost to everything the candidate already holds that day and
	 * checks both totals against day capacity and maximum salary. Only on success are the cost and
	 * area reward stored on the resource. Applicants are accepted even when over the limits.
	 */
	private boolean checkResource(AreaResourceWrapper resource, CostDto cost, HistoryAreaTourDtoWageResult wageResult,Date date){
		if(cost==null){
			return false;
		}
		ProductWeightParameter pwp=resourceBucket.getScheduleBucket().getModelEnviroment().getAllCaller().getWageCaller().getProductWeightParameter();
		AtomicInteger timeAi=new AtomicInteger(NumericUtil.getIntegerValue(wageResult.getTimeSum(pwp).getElement2()));
		AtomicInteger costAi=new AtomicInteger(cost.getSum());
		Tupel<Date,Date> day=TimeUtil.getDayTupel(date);
		resourceBucket.findObjects(CollectionUtil.buildHashSet(resource),day.getElement1(),day.getElement2(),false).values().forEach(r->r.values().forEach(c->c.forEach(o->{
			Tupel<Double,Integer> timeTupel=o.getHistory().getTimeSum(pwp);
			timeAi.set(timeAi.get()+NumericUtil.getIntegerValue(timeTupel.getElement2()));
			CostDto cd=o==null||o.getHistory()==null?null:o.getHistory().getCost(false);
			costAi.set(costAi.get()+(cd==null?0:cd.getSum()));
		})));
		int maxTime=DelivererModelUtil.getDayMinutes(resource.getResource(),date)*60;
		Double ms=DelivererModelUtil.getMaxSalary(resource.getResource(),date);
		// The salary limit is multiplied by 100 to match cost sums, which the area reward below
		// divides by 100; a missing limit means no cap.
		double maxCost=ms==null?Double.MAX_VALUE:ms.doubleValue()*100;
		boolean ok=timeAi.get()<=maxTime && costAi.get()<=maxCost;
		if(ok){
			resource.setCost(cost);
			resource.setAreaReward(cost.getSum()/100.);
		}
		return ok || DelivererModelUtil.isApplicant(resource.getResource(),date,false);
	}
	
	/**
	 * When the schedule already has a wage result with a model and length, cost is computed
	 * locally for each resource against that history. Otherwise the staff service calculates costs
	 * for all deliverer ids in one call, with null ids removed first, and every entry shares the
	 * returned history.
	 */
	private Map<Long,Tupel<CostDto,HistoryAreaTourFullDto>> calcCost(AreaScheduleWrapper schedule, Collection<AreaResourceWrapper> resources){
		HistoryAreaTourModelWageResult wageResult=schedule.getHistory().getWageResult();
		AreaObjectModel area=schedule.getArea();
		Date date=schedule.getDate();
		ModelEnviroment me=resourceBucket.getModelEnviroment();
		Map<Long,Tupel<CostDto,HistoryAreaTourFullDto>> result=new HashMap<>();
		
		if(wageResult!=null && wageResult.getModel()!=null && wageResult.getModel().getLength()!=null){
			for(AreaResourceWrapper o:resources){
				HistoryAreaTourModel history=wageResult.getModel();
				HistoryAreaTourFullDto hatDto=(HistoryAreaTourFullDto)me.getAllCaller().convertModelToFullDto(history);
				hatDto.setParameter((WageParameterDto)me.getAllCaller().convertModelToFullDto(history.getParameter()));
				result.put(o.getResource().getId(),new Tupel<>(o.calcCost(area,history),hatDto));
			}
		}
		else{
			Collection<Long> ads=resources.stream().map(o->o.getResource().getId()).collect(Collectors.toSet());
			ads.remove(null);
			Tupel<HistoryAreaTourFullDto,Map<Long,CostDto>> t=me.getAllCaller().getStaffCaller()
							.calculateCostForAreaSchedule(area,schedule.getRel(),date,ads);
			Map<Long,CostDto> map=t.getElement2();
			result=map.keySet().stream()
							.collect(Collectors.toMap(o->o,o->new Tupel<CostDto,HistoryAreaTourFullDto>(map.get(o),t.getElement1())));
		}
		return result;
	}

	/**
	 * Builds the staff kind chooser, the result limit and the filter check boxes. Each box is
	 * registered in checkBoxes with the staff kinds it applies to, which setType uses to enable or
	 * disable it.
	 */
	private void addStatusFilter(JComponent container){
		
		EnumComboBox<DelivererType> staff=new EnumComboBox<>(DelivererType.class,false,
																DelivererType.AREA_TOUR_DELIVERER,
																DelivererType.APPLICANT_AREA);
		staff.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange()==ItemEvent.SELECTED){
					setType(staff.getSelectedValue());
				}
			}

		});
		// Selecting the default item triggers the item listener and so runs setType before the
		// remaining controls exist; checkBoxes is still empty at that point.
		staff.setSelectedItem(DelivererType.AREA_TOUR_DELIVERER);
		JPanel staffPane=new JPanel(new BorderLayout());
		staffPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff")+"  "),BorderLayout.WEST);
		staffPane.add(staff,BorderLayout.CENTER);
		staffPane.setBorder(new EmptyBorder(5,5,5,5));
		container.add(leftJustify(staffPane,new JLabel()));
		maxResult=new JComboBox<>(MAX_RESULTS);
		maxResult.setSelectedIndex(MAX_RESULTS.length-1);
		JPanel maxResultPane=new JPanel(new BorderLayout());
		maxResultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.maxResults")+"  "),BorderLayout.WEST);
		maxResultPane.add(maxResult,BorderLayout.CENTER);
		maxResultPane.setBorder(new EmptyBorder(5,5,5,5));
		container.add(leftJustify(maxResultPane,new JLabel()));
		final JCheckBox rewardLimitBox=new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.rewardLimit"));
		rewardLimitBox.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e){
				rewardLimit=rewardLimitBox.isSelected();
			}
			
		});
		checkBoxes.put(rewardLimitBox,
									CollectionUtil.buildHashSet(DelivererType.AREA_TOUR_DELIVERER));
		container.add(leftJustify(rewardLimitBox,null));
		
		
		String maxDistanceText=ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.maxInMeter");
		final JTextField maxDistanceField=ClientSwingUtil.createParameterTextField(10,maxDistanceText,true,
																																"Element",new Holder(maxDistance),this,"",
																																Double.class);
		
		maxDistanceField.setEnabled(false);
		
		final JCheckBox maxDistanceBox=new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.maxDistance"));
		maxDistanceBox.getModel().addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e){
				// When the field is empty or unparsable, enabling the filter starts at 1000 meters
				// and writes that value into the field.
				double oldValue=1000;
				try{
					oldValue=ClientFormUtil.getNumber(maxDistanceField.getText()).doubleValue();
				}
				catch(Exception e1){;}				
				if(maxDistanceBox.isSelected()){
					maxDistance.setElement(Double.valueOf(oldValue));
					maxDistanceField.setText(ClientFormUtil.getNumberString(oldValue));
				}
				else{
					// Unchecking the box nulls the holder's element, which turns the distance
					// filter off in findResources.
					maxDistance.setElement(null);
				}
				maxDistanceField.setEnabled(maxDistanceBox.isSelected());
			}

		});
		checkBoxes.put(maxDistanceBox,
									CollectionUtil.buildHashSet(DelivererType.AREA_TOUR_DELIVERER,
																							DelivererType.APPLICANT_AREA));
		container.add(leftJustify(maxDistanceBox,maxDistanceField));
		
		final JCheckBox fullAgeBox=new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.fullAge"));
		fullAgeBox.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e){
				isFullAge=fullAgeBox.isSelected();
			}
			
		});
		checkBoxes.put(fullAgeBox,
									CollectionUtil.buildHashSet(DelivererType.AREA_TOUR_DELIVERER,
																							DelivererType.APPLICANT_AREA));
		container.add(leftJustify(fullAgeBox,null));
		
		final JCheckBox experiencedBox=new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.experienced"));
		experiencedBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				experienced=experiencedBox.isSelected();
			}
		});
		checkBoxes.put(experiencedBox,
									CollectionUtil.buildHashSet(DelivererType.AREA_TOUR_DELIVERER));
		container.add(leftJustify(experiencedBox,null));
		
		final JCheckBox favoritesBox=new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverer.postcodeFavorites"));
		favoritesBox.setForeground(Color.WHITE);
		favoritesBox.setBackground(AreaResourceTable.POSTCODE_FAVORITE_COLOR);
		favoritesBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				favoritesOnly=favoritesBox.isSelected();
			}
		});
		checkBoxes.put(favoritesBox,
									CollectionUtil.buildHashSet(DelivererType.AREA_TOUR_DELIVERER));
		container.add(leftJustify(favoritesBox,null));
		
		container.add(new JLabel(" "));
		
	}
	
	/**
	 * Resets the boolean filters only; maxDistance is cleared through the distance box's item
	 * listener when that box is unchecked.
	 */
	private void clearFilterFlags(){
		rewardLimit=false;
		isFullAge=false;
		experienced=false;
		favoritesOnly=false;
	}
	
	private JPanel leftJustify(JComponent left,JComponent right){
		JPanel pane=new JPanel(new BorderLayout());
		pane.add(left,BorderLayout.WEST);
		if(right!=null){
			pane.add(right,BorderLayout.EAST);
		}
		return pane;
	}
	
	
	
	/**
	 * Switches the staff kind. Every box is unchecked, and a box stays enabled for APPLICANT_AREA
	 * only if its kind set contains that value, which leaves only distance and full age. The flags
	 * are cleared, the selector is refreshed and the auto-planning state is recomputed.
	 */
	public void setType(DelivererType type){
		AtomicBoolean enabledFlag=new AtomicBoolean();
		switch(type){
			case APPLICANT_AREA:
				enabledFlag.set(false);
				break;
			case AREA_TOUR_DELIVERER:
				enabledFlag.set(true);
				break;
			case APPLICANT_TOUR:
			case REGULAR_TOUR_DELIVERER:
				throw new RuntimeException("wrong type - "+this.type);
			default:
				break;
		}
		boolean enabled=enabledFlag.get();
		checkBoxes.forEach((k,v)->{
			k.setEnabled(enabled || v.contains(DelivererType.APPLICANT_AREA));
			k.setSelected(false);
		});
		clearFilterFlags();

		this.type=type;
		fireSelector(true);
		setAutoPlanningEnabled();
	}

	/**
	 * One candidate for one schedule: the resource, the history computed for it and whether it is
	 * a postcode favourite for the area and day.
	 */
	private class Resource{
		
		private AreaScheduleWrapper				schedule;
		private AreaResourceWrapper				resource;
		private AreaDelivererHistoryResult	history;
		private Boolean favorit;
		
		
		
		private Resource(AreaScheduleWrapper schedule, AreaResourceWrapper resource, AreaDelivererHistoryResult history,Boolean favorit){
			this.schedule=schedule;
			this.resource=resource;
			this.history=history;
			this.favorit=favorit;
		}
		
	}

}
