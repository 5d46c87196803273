package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.frey.FreyHandler;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.area.AreaObjectDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.ParcelFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.PoiFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.SubscriptionFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.clipboard.AddClipboardSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.clipboard.AddClipboardSelectionFreehandAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandler;
import de.alrevio.peppergis.simplebasearea.gui.legend.BaseAreaAreaFilterPatternLegendDialog;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.gui.sum.BaseLayerEditorPanelSumPanel;
import de.alrevio.peppergis.simplebasearea.makrocell.MakrocellHandler;
import de.alrevio.peppergis.simplebasearea.makrocell.MakrocellHandlerImpl;
import de.alrevio.peppergis.simplebasearea.microcell.MicrocellHandler;
import de.alrevio.peppergis.simplebasearea.microcell.MicrocellHandlerImpl;
import de.alrevio.peppergis.simplebasearea.util.LexicalAreaObjectModelComparator;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.RulerRenderer;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyHandler;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import javax.swing.Action;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.swing.EmptyToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Einfacher Editor fuer ein Flaechenlayer<br>
 * Es werden dann automatisch auch noch die anderen Bl Layers angezeigt
 * 
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions, ExternalBaseLayerMethods,
		InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

	private Action circleSearchingAction;

	private Action subscriptionSearchAction;

	private Action poiSearchAction;

	private Map<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs = new HashMap<>();
	private ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog;
	private ToggleAction showEditLayerAction;

	private AreaLayerModel currentAreaLayer;
	private BaseLayerEditorPanelSumPanel sumPanel;
	private Set<AreaFilterModel> selectedFiltersList;
	private Set<Long> areaObjectIdsNotToShow;
	private Action splitFreehandAction;

	private SubscriptionFilterableMarkerRenderer subscriptionForAllRenderer;
	private PoiFilterableMarkerRenderer poiRenderer;
	private BaseLayerEditorParcelFilterableMarkerRenderer parcelObjectMarker;
	/**
	 * Per layer: its show action, its renderer and its bucket model of area objects.
	 */
	private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;
	private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;
	private Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

	private AreaLayerRenderer editBaseLayerRenderer;

	private LetterFilterableMarkerRenderer letterFilterableMarkerRenderer;

	private EmptyToggleAction disableSourceLayers;

	private boolean allowsSegment;
	private boolean unmodifyable;

	@Override
	public AreaLayerRenderer getEditBaseLayerRenderer() {
		return editBaseLayerRenderer;
	}

	@Override
	protected void setCurrentAreaObjects(Collection<AreaObjectModel> areaObjects) {
		// The selected objects are replaced, not merged, and the renderer gets the same
		// collection.
		getSelectedObjects().clear();
		getSelectedObjects().addAll(areaObjects);
		getCurrentAreaRenderer().setCurrentAreaObject(areaObjects);
	}

	@Override
	public Action getCircleSearchingAction() {
		return circleSearchingAction;
	}

	@Override
	public Action getSubscriptionSearchAction() {
		return subscriptionSearchAction;
	}

	@Override
	public Action getPoiSearchAction() {
		return poiSearchAction;
	}

	@Override
	protected boolean isSearchOnlyForParcel() {
		return false;
	}

	@Override
	public void updateSelectAreaObjectsInfo() {
		Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> areaObjectSets = getAreaObjectsForLegend();
		// Union of the selected objects and all marked objects, so each object is summed once even
		// if it is both selected and marked.
		Set<AreaObjectModel> whole = new HashSet<>(areaObjectSets.getElement1());
		whole.addAll(areaObjectSets.getElement2());
		// With the edit layer renderer inactive, the sum panes of the current layer's kind are
		// cleared with null and the selected tab is left unchanged.
		if (editBaseLayerRenderer.isActive()) {
			if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
				sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.MICRO);
				sumPanel.getMicrocellSumPane().loadValues(whole);
				sumPanel.getMicrocellSumPane().loadAggregateValues(whole);
			} else {
				sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.AREA);
				sumPanel.getAreaSumPane().loadValues(whole);
				sumPanel.getAreaSumPane().loadAggregateValues(whole);
			}
		} else if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
			sumPanel.getMicrocellSumPane().loadValues(null);
			sumPanel.getMicrocellSumPane().loadAggregateValues(null);
		} else {
			sumPanel.getAreaSumPane().loadValues(null);
			sumPanel.getAreaSumPane().loadAggregateValues(null);
		}
		if (splitFreehandAction != null) {
			Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
			Collection<AreaObjectModel> currentAreaObjects = getCurrentAreaRenderer().getCurrentAreaObjects();
			// The split action is enabled only when exactly one area object is current, it has a
			// geometry, and at least one freehand polygon exists.
			AreaObjectModel area = (currentAreaObjects.size() == 1) ? currentAreaObjects.iterator().next() : null;
			splitFreehandAction.setEnabled(area != null && area.getGeom() != null && freeHands != null && freeHands.size() > 0);
		}
		// The old selection is passed as null; the new value is the same (selected, all marked)
		// pair used for the sums.
		super.fireObjectSelectionChanged(new ObjectSelectionChangedEvent<AreaObjectModel>(this, null, areaObjectSets));
		// Swing repaint request to be carried out within 10 ms.
		repaint(10l);
	}

	public Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> getAreaObjectsForLegend() {
		// Both sets are ordered by the lexical comparator, so objects the comparator ranks equal
		// are kept only once.
		SortedSet<AreaObjectModel> areaObjectForSum = new TreeSet<>(LexicalAreaObjectModelComparator.INSTANCE);
		areaObjectForSum.addAll(getAllObjectsFromHash());
		SortedSet<AreaObjectModel> selected = new TreeSet<>(LexicalAreaObjectModelComparator.INSTANCE);
		selected.addAll(getSelectedObjects());
		// Element 1 holds the selected objects and element 2 all marked objects of every layer.
		return new Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>>(selected, areaObjectForSum);
	}

	/**
	 * Flattens the marked objects of all layers; an object marked in several layers appears once.
	 */
	private Set<AreaObjectModel> getAllObjectsFromHash() {
		HashSet<AreaObjectModel> flatHash = new HashSet<AreaObjectModel>();
		for (AreaLayerModel areaLayer : objectMarkSetsHash.keySet()) {
			for (AreaObjectModel areaObject : objectMarkSetsHash.get(areaLayer)) {
				flatHash.add(areaObject);
			}
		}
		return flatHash;
	}

	public Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
		return objectMarkSetsHash;
	}

	public SubscriptionFilterableMarkerRenderer getSubscriptionAllRenderer() {
		return subscriptionForAllRenderer;
	}

	public ParcelFilterableMarkerRenderer getParcelRenderer() {
		return parcelObjectMarker;
	}

	@Override
	public RulerRenderer getRulerRenderer() {
		return rulerRenderer;
	}

	private RulerRenderer rulerRenderer;
	private CoverHandler coverHandler;
	private ToggleAction showSomeDayStopAction;

	public CoverHandler getCoverHandler() {
		return coverHandler;
	}

	public ToggleAction getShowSomeDayStopAction() {
		return showSomeDayStopAction;
	}

	public List<AreaAttributeValueDescriptorModel> getAreaDescriptorForLegend(boolean onlyNumber) {
		String aggregate = ModelEnviroment.getProperties().getProperty("area.attributes.aggregate.sum");
		// The property is a comma-separated list of keys with spaces removed, e.g. "a b, c" gives
		// {"ab", "c"}; if it is unset the set is empty and no numeric attribute is listed.
		Set<String> atrributesForSum = aggregate == null ? new HashSet<String>() : CollectionUtil.buildHashSet(aggregate.replaceAll(" ",
				"").split(","));
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModel> descriptors = new ArrayList<AreaAttributeValueDescriptorModel>(
				areaAttributeValueDescriptors.size());
		for (AreaAttributeValueDescriptorModel descriptor : areaAttributeValueDescriptors) {
			AttributeValueType attributeValueType = descriptor.getAttributeValueType();
			// Numeric attributes are listed only if configured for summing; non-numeric ones are
			// listed only when onlyNumber is false.
			if ((attributeValueType == AttributeValueType.INTEGER || attributeValueType == AttributeValueType.FLOAT)
					&& atrributesForSum.contains(descriptor.getKey().replaceAll(" ", ""))) {
				descriptors.add(descriptor);
			} else if (attributeValueType == AttributeValueType.INTEGER || attributeValueType == AttributeValueType.FLOAT || onlyNumber) {
				// numeric attributes not configured for summing, and all non-numeric ones when only numbers are wanted, are skipped
			} else {
				descriptors.add(descriptor);
			}
		}
		return descriptors;
	}

	public List<AreaAttributeValueDescriptorModel> getMicrocellDescriptorForLegend(boolean onlyNumber) {
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModel> descriptors = new ArrayList<AreaAttributeValueDescriptorModel>();
		UndoManager undoManager = getModelEnviroment().getUndoManager();
		// All four lookups run in one undo transaction; if storing fails validation the
		// transaction is rolled back, but the descriptors are still returned.
		undoManager.startTransaction();
		// The list always has four entries in this order: distance, duration, parcels, weight.
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.distance", areaAttributeValueDescriptors));
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.duration", areaAttributeValueDescriptors));
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.parcels", areaAttributeValueDescriptors));
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.weight", areaAttributeValueDescriptors));
		undoManager.finishTransaction("");
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			undoManager.rollbackTransaction();
		}
		return descriptors;
	}

	private AreaAttributeValueDescriptorModel getMicrocellDescriptor(String property,
			Collection<AreaAttributeValueDescriptorModel> areaDescriptors) {
		// If the property is unset, key is null, no existing descriptor matches and a new one with
		// a null key is created.
		String key = ModelEnviroment.getProperties().getProperty(property);
		AreaAttributeValueDescriptorModel descriptor = null;
		// The first descriptor with a matching key is used.
		for (AreaAttributeValueDescriptorModel d : areaDescriptors) {
			if (d.getKey().equals(key)) {
				descriptor = d;
				break;
			}
		}
		// When no descriptor exists for the key, an editable, modifiable INTEGER descriptor is
		// built whose name is resolved from the property name as message key.
		if (descriptor == null) {
			descriptor = new AreaAttributeValueDescriptorModelImpl();
			descriptor.setKey(key);
			descriptor.setName(ModelEnviroment.getMessageResolver().resolveMessage(property));
			descriptor.setEditable(true);
			descriptor.setModifiable(true);
			descriptor.setAttributeValueType(AttributeValueType.INTEGER);
		}
		return descriptor;
	}

	public PoiFilterableMarkerRenderer getPoiRenderer() {
		return poiRenderer;
	}

	private FreyHandler freyHandler;

	public void setFreyHandler(FreyHandler freyHandler) {
		this.freyHandler = freyHandler;
	}

	public FreyHandler getFreyHandler() {
		return freyHandler;
	}

	@Override
	public Action getAddClipboardSelectionAction(boolean obeyRights) {
		// An action is returned only when rights are not obeyed; otherwise the result is null and
		// callers must handle that.
		if (!obeyRights) {
			return new AddClipboardSelectionAction(this);
		} else {
			return null;
		}
	}

	/**
	 * Each call creates a new action instance.
	 */
	public Action getAddClipboardSelectionFreehandAction() {
		return new AddClipboardSelectionFreehandAction(this);
	}

	@Override
	protected void firePlainObjectSelectionChanged(Set<AreaObjectModel> oldSelction, Set<AreaObjectModel> newSelection) {
		Set<AreaObjectModel> allObjectsFromHash = getAllObjectsFromHash();
		// The old and new pairs share one set of marked objects, computed once.
		ObjectSelectionChangedEvent<AreaObjectModel> event = new ObjectSelectionChangedEvent<AreaObjectModel>(this, new Tupel<>(oldSelction,
				allObjectsFromHash), new Tupel<>(newSelection, allObjectsFromHash));
		super.fireObjectSelectionChanged(event);
	}

	private BusyHandler busyHandler;
	private MicrocellHandler microcellHandler;
	private MakrocellHandler makrocellHandler;

	public BusyHandler getBusyHandler() {
		return busyHandler;
	}

	public MicrocellHandler getMicrocellHandler() {
		// Created on first use and reused afterwards.
		if (microcellHandler == null) {
			microcellHandler = new MicrocellHandlerImpl(this);
		}
		return microcellHandler;
	}

	public MakrocellHandler getMakrocellHandler() {
		if (makrocellHandler == null) {
			makrocellHandler = new MakrocellHandlerImpl(this);
		}
		return makrocellHandler;
	}

	@Override
	public Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> getShowLayerActions() {
		return showLayerActions;
	}

	public boolean isAllowsSegment() {
		return allowsSegment;
	}

	public boolean isUnmodifyable() {
		return unmodifyable;
	}

	@Override
	public void removeAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		areaFilterPatternLegendDialogs.remove(areaLayerModel);
	}

	public Set<Long> getAreaObjectIdsNotToShow() {
		return areaObjectIdsNotToShow;
	}

	@Override
	public void emptySelectedFiltersList() {
		selectedFiltersList.clear();
	}

	@Override
	public void setSelectedFiltersList(Set<AreaFilterModel> selectedFiltersList) {
		// The set is stored as given, not copied; emptySelectedFiltersList later clears this same
		// instance.
		this.selectedFiltersList = selectedFiltersList;
	}

	public Set<AreaFilterModel> getSelectedFiltersList() {
		return selectedFiltersList;
	}

	public Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
		return areaObjectMarkers;
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		// Disposes every open legend dialog when the frame closes; null entries are skipped and
		// the map is not emptied here.
		Collection<BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs2 = getAreaFilterPatternLegendDialogs();
		for (AreaFilterPatternLegendDialog areaFilterPatternLegendDialog : areaFilterPatternLegendDialogs2) {
			if (areaFilterPatternLegendDialog != null) {
				areaFilterPatternLegendDialog.dispose();
			}
		}
		SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog2 = getSubscriptionFilterPatternLegendDialog();
		if (subscriptionFilterPatternLegendDialog2 != null) {
			subscriptionFilterPatternLegendDialog2.dispose();
		}
		PoiFilterPatternLegendDialog poiFilterPatternLegendDialog2 = getPoiFilterPatternLegendDialog();
		if (poiFilterPatternLegendDialog2 != null) {
			poiFilterPatternLegendDialog2.dispose();
		}
	}

	private Collection<BaseAreaAreaFilterPatternLegendDialog> getAreaFilterPatternLegendDialogs() {
		return areaFilterPatternLegendDialogs.values();
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
	}

	public void consumeApplicationMessage(ApplicationMessage<?> message) {
		// Pattern messages rebuild the matching filter menu; messages not listed are ignored.
		switch (message.getMessage()) {
		case REFRESH_AREA_PATTERNS:
			getMenuBar().refreshAreaFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_SUBSCRIPTION_PATTERNS:
			getMenuBar().refreshSubscriptionFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_POI_PATTERNS:
			getMenuBar().refreshPoiFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_PARCEL_PATTERNS:
			getMenuBar().refreshParcelFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_MODELS:
			// The payload of REFRESH_MODELS must map each model class to the ids to refresh.
			Map<Class<? extends Model>, Collection<Long>> idMap = (Map<Class<? extends Model>, Collection<Long>>) message.getPayload();
			ModelUtil.refreshModelsRek(idMap, getModelEnviroment(), true);
			// Open area object dialogs are reloaded after the models are refreshed so they show
			// the new values.
			refreshAreaObjectDialogIfOpen();
			repaint(1l);
			break;
		default:
			break;
		}
	}

	private void refreshAreaObjectDialogIfOpen() {
		// Only dialogs found among this panel's components are reloaded.
		Collection<AreaObjectDialog> areaObjectDialogs = SwingUtils.findComponents(this, AreaObjectDialog.class);
		areaObjectDialogs.forEach(d -> d.reload());
	}

	public ParcelFilterPatternLegendDialog createIfNullParcelFilterPatternLegendDialog() {
		// The dialog is created once and reused until it is closed.
		if (parcelFilterPatternLegendDialog == null) {
			parcelFilterPatternLegendDialog = new ParcelFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(),
					SwingUtils.findInternalFrameParent(this));
			// The parcel marker renderer reacts to selections made in the legend.
			parcelFilterPatternLegendDialog.addPatternLegendSelectionListener(parcelObjectMarker);
			parcelFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().parcelFilterLegendDialogClosing();
					// Clearing the field makes the next call build a fresh dialog.
					parcelFilterPatternLegendDialog = null;
				}
			});
		}
		return getParcelFilterPatternLegendDialog();
	}

	public ParcelFilterPatternLegendDialog getParcelFilterPatternLegendDialog() {
		return parcelFilterPatternLegendDialog;
	}

	@Override
	public ToggleAction getChooseEditLayerAction() {
		return showEditLayerAction;
	}

	public EmptyToggleAction getDisableSourceLayers() {
		return disableSourceLayers;
	}

	public LetterFilterableMarkerRenderer getLetterFilterableMarkerRenderer() {
		return letterFilterableMarkerRenderer;
	}

}
