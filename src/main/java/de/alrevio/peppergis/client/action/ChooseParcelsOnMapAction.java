/*
 * Runs a map mouse mode for parcel markers, where double-clicking a single parcel opens a schedule
 * dialog listing that parcel's area-POI relations. The dialog's extra edit button is enabled only
 * for relations that pass a read check. getDeliveryRoundActions builds delivery-round toggles that
 * share one list, so the renderer and the mouse mode are switched on by the first selected toggle
 * and switched off only when no other toggle in that list is still selected. While the mode is on,
 * the panel's mouse-wheel panning listener is detached, and it is re-attached when the mode is
 * turned off. Subclasses supply getParent and may override getDeliveryRoundMap to provide the
 * rounds.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.AreaPoiRelationStaticFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.poi.area.AreaPoiScheduleWrapperDialog;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapperContext;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class ChooseParcelsOnMapAction extends HoverAndMoveableGeoObjectBucketMouseManipulatorAction<ParcelLocationObject, ImmutablePoint, ParcelModel> {

	private static final long serialVersionUID = 1L;
	private ModelEnviroment modelEnviroment;
	private AreaPoiRelationStaticFilterableMarkerRenderer renderer;
	private List<ToggleAction> deliveryRoundActions;
	private DateProvider dateProvider;
	private AreaPoiScheduleWrapperContext areaPoiScheduleWrapperContext;
	
	public ChooseParcelsOnMapAction(NavigatorPanel navigatorPanel, GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel, ModelEnviroment modelEnviroment, boolean moveable, AreaPoiRelationStaticFilterableMarkerRenderer renderer, DateProvider dateProvider, AreaPoiScheduleWrapperContext areaPoiScheduleWrapperContext) {
		super(navigatorPanel, 2048.0, ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois"), bucketsModel, modelEnviroment, moveable);
		this.renderer = renderer;
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		this.areaPoiScheduleWrapperContext = areaPoiScheduleWrapperContext;
	}

	/**
	 * Builds one toggle per delivery round, plus a leading "all" toggle when there are two or more
	 * rounds; for example, three rounds give four actions. Each call replaces deliveryRoundActions
	 * with new objects. An empty map yields an empty list.
	 */
	private void createToggleActions() {
		List<AbstractTypeToggleAction> toggleActions = new ArrayList<AbstractTypeToggleAction>(10);
		
		final Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> map = getDeliveryRoundMap();
		// With exactly one round, an "all" toggle would show the same markers as that round's
		// toggle, so it is added only when there are at least two entries.
		boolean multipleEntries = map.size()>1;
		int size = multipleEntries ? map.size()+1 : map.size();
		deliveryRoundActions = new ArrayList<ToggleAction>(size);
		if (multipleEntries){
			deliveryRoundActions.add(new AbstractTypeToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"), toggleActions) {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected void setFlag(AreaPoiRelationStaticFilterableMarkerRenderer renderer, boolean flag) {
					// Only switching on changes the renderer; switching off leaves the rounds it
					// was last given in place.
					if (flag){
						renderer.setDeliveryRounds(map);
					}
				}
			});
		}
		for (final Map.Entry<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> entry : map.entrySet()) {
			final DeliveryRoundModel key = entry.getKey();
			deliveryRoundActions.add(new AbstractTypeToggleAction(key.getName(), toggleActions) {

				private static final long serialVersionUID = 1L;

				@Override
				protected void setFlag(AreaPoiRelationStaticFilterableMarkerRenderer renderer, boolean flag) {
					if (flag){
						// Restricts the renderer to this one round, with the parcels mapped to it.
						renderer.setDeliveryRounds(Collections.singletonMap(key, entry.getValue()));
					}
				}
			});
		}
		// The shared list is filled only after every action has been built, so each action's
		// sibling check sees the complete set, including itself, which isAlreadyActive skips.
		for (ToggleAction action : deliveryRoundActions) {
			toggleActions.add((AbstractTypeToggleAction) action);
		}
		
	}
	
	/**
	 * The default is an empty map, so no toggles are created unless a subclass overrides this.
	 */
	protected Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> getDeliveryRoundMap(){
		return new HashMap<DeliveryRoundModel, Collection<Tupel<AreaObjectModel,ParcelModel>>>();
	}

	@Override
	protected Cursor getHoverCursor(Collection<ParcelLocationObject> objects) {
		return Cursor.getDefaultCursor();
	}

	@Override
	protected double getMindistForHover(int x, int y) {
		// Multiplies the navigator panel's getUpp by ten, so the hover and click search radius
		// follows whatever that value is for the current view.
		return 10*getNavigatorPanel().getUpp();
	}
	
	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		// Reacts only to left clicks with a click count above one. If the search radius finds
		// several parcels, nothing opens, because the dialog is shown only for exactly one match.
		if (mouseButton == MouseButton.BUTTON1){
			if (clickCount > 1){
				Collection<ParcelLocationObject> objects = findObjects(x, y, getMindistForHover(x, y));
				if (!objects.isEmpty()){
					List<ParcelModel> pois = new ArrayList<ParcelModel>(objects.size());
					CollectionUtil.transform(objects, pois, new Transformer<ParcelLocationObject, ParcelModel>() {
						@Override
						public ParcelModel transform(ParcelLocationObject object) {
							return object.getModel();
						}
					});
					if (pois.size() == 1){
						List<AreaPoiScheduleWrapper> wrappers = new ArrayList<>();
						final List<AreaPoiRelationModel> poiRels = CollectionUtil.iterableToList(pois.get(0).iterableAreaPoiRels());
						for (AreaPoiRelationModel rel : poiRels) {
							// Each relation is wrapped with its own valid-from value as the
							// wrapper's date.
							wrappers.add(new AreaPoiScheduleWrapper(rel.getValidFrom(), rel, null, null));
						}
						if (!wrappers.isEmpty()) {
							// The read check returns one Boolean per relation, checked against the
							// area POI manager module context.
							List<Boolean> wrappersOpenable = modelEnviroment.getAllCaller().getCommonCaller()
									.checkModelForRead(poiRels,
											//TODO: check for Peppergis module of ChooseParcelsOnMapAction
											PeppergisModuleContext.create(PeppergisModule.AREA_POI_MANAGER)
											);
							Iterator<Boolean> bIter = wrappersOpenable.iterator();
							// the read check results are in the same order as poiRels
							final Set<AreaPoiRelationModel> editablePoiRels = poiRels.stream().filter(p -> bIter.next()).collect(Collectors.toSet());
							AreaPoiScheduleWrapperDialog wrapperDialog = new AreaPoiScheduleWrapperDialog(wrappers, new ModelBucket(modelEnviroment), true, SwingUtils.findWindowParent(getNavigatorPanel()), "") {
								
								private static final long serialVersionUID = 1L;
								private Action poiRelationEditAction;

								@Override
								protected Action[] getAdditionalWestActions() {
									// Keeps the superclass's west actions in their original order
									// and places the edit action last.
									Action[] additionalSuperWestActions = super.getAdditionalWestActions();
									Action[] actions = new Action[additionalSuperWestActions.length+1];
									
									System.arraycopy(additionalSuperWestActions, 0, actions, 0, additionalSuperWestActions.length);
									
									poiRelationEditAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaPoiRelation.edit")) {

										private static final long serialVersionUID = 4609417732246075720L;
										@Override
										public void actionPerformed(ActionEvent e) {
											// Packs the wrapper's date, its area's layer id and a
											// one-element set with the area id, then hides the
											// dialog. It fires an AREA_POI_PLAN message carrying a
											// callable that, when called, refreshes the dialog and
											// shows it again.
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("date", getWrapper().getDate());
											map.put("areaLayerId", getWrapper().getArea().getAreaLayer().getId());
											map.put("areaIds", CollectionUtil.buildHashSet(getWrapper().getArea().getId()));
											setVisible(false);
											Callable<Void> c = new Callable<Void>() {

												@Override
												public Void call() throws Exception {
													refresh();
													setVisible(true);
													return null;
												}
											};
											map.put("callable", c);
											ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(new ApplicationMessage<>(ApplicationMessage.Message.AREA_POI_PLAN, map));
											
										}
									};
									actions[actions.length-1] = poiRelationEditAction;
									// Sets the new edit action's enabled state for the wrapper
									// currently shown. wrapperChanged dereferences
									// poiRelationEditAction, so the action must be assigned before
									// this call.
									wrapperChanged();
									return actions;
								}
								
								@Override
								protected void wrapperChanged() {
									super.wrapperChanged();
									AreaPoiScheduleWrapper wrapper = getWrapper();
									// Enables editing only when the shown wrapper's relation is in
									// the set that passed the read check.
									poiRelationEditAction.setEnabled(editablePoiRels.contains(wrapper.getPoiRel()));
								}
							};
							wrapperDialog.setVisible(true);
						}
					}

				}
				
			}
		}
	}
	
	protected abstract Component getParent();
	
	@Override
	protected void turnedOn() {
		super.turnedOn();
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		// Removes the panning action as a wheel listener while this mode is active; turnedOff adds
		// it back.
		navigatorPanel.removeMouseWheelListener(navigatorPanel.getPanningAction());
		navigatorPanel.repaint();
	}
	
	@Override
	protected void turnedOff() {
		super.turnedOff();
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		navigatorPanel.addMouseWheelListener(navigatorPanel.getPanningAction());
		getNavigatorPanel().repaint();
	}
	
	@Override
	protected String getMoveTransactionFinishedMessage(ParcelModel model) {
		// Uses an empty string in place of a null import key, so the text never starts with
		// "null".
		return StringUtil.nullToEmpty(model.getImportKey()) + " moved";
	}
	
	/**
	 * Toggle that controls the shared renderer and this mouse mode together with its siblings in
	 * others.
	 */
	private abstract class AbstractTypeToggleAction extends AbstractToggleAction{

		private static final long serialVersionUID = -4223138045332583415L;

		private Collection<AbstractTypeToggleAction> others; 
		
		public AbstractTypeToggleAction(String title, Collection<AbstractTypeToggleAction> others) {
			super(title);
			this.others = others;
		}
		
		@Override
		public void turnOn() {
			// The renderer and mouse mode are activated only when no sibling toggle is selected.
			// Either way, the subclass's setFlag is applied afterwards.
			if (!isAlreadyActive()){
				renderer.setActive(true);
				ChooseParcelsOnMapAction.this.turnOn();
			}
			setFlag(renderer, true);
		}

		protected abstract void setFlag(AreaPoiRelationStaticFilterableMarkerRenderer renderer, boolean flag);

		@Override
		public void turnOff() {
			// The renderer and mouse mode are deactivated only when no sibling toggle is still
			// selected, so a remaining selected round keeps the mode running.
			if (!isAlreadyActive()){
				renderer.setActive(false);
				ChooseParcelsOnMapAction.this.turnOff();
			}
			setFlag(renderer, false);
		}
		
		private boolean isAlreadyActive(){
			for (AbstractTypeToggleAction action : others) {
				if (action != this && action.isSelected()){
					return true;
				}
			}
			return false;
		}
		
	}
	
	/**
	 * Rebuilds the toggles from getDeliveryRoundMap on every call, so earlier lists returned by
	 * this method are not the ones later calls return.
	 */
	public List<ToggleAction> getDeliveryRoundActions() {
		createToggleActions();
		return deliveryRoundActions;
	}

}
