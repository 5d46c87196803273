package de.alrevio.peppergis.simplebasearea;
import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.common.ActionComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.pinpane.PinsDialog;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.customer.CustomerShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.letter.LetterShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.subscription.SubscriptionShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.AreaObjectParcelRelationDateSettingPane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.gui.sum.BaseLayerEditorPanelSumPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;
import java.awt.event.MouseWheelEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.EmptyToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Editor panel for one edited base layer plus optional source layers. It tracks marked area
 * objects per layer and keeps the sum panel, toolbar and action enablings in step with the current
 * selection.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

	private AreaLayerModel editBaseLayer;

	private AreaLayerModel[] sourceBaseLayer;

	private ToggleAction markRectangleWithin;

	private ToggleAction markRectangleCrosses;

	private ToggleAction markCircleWithin;

	private ToggleAction markCircleCrosses;

	private ToggleAction markFreehandWithin;

	private ToggleAction markFreehandHalf;

	private ToggleAction drawFreehand;

	private Action addMarkSetAction;

	private Action removeMarkSetAction;

	private Action replaceWithMarkSetAction;

	private Action addMarkSetSmoothAction;

	private Action removeSmoothAction;

	private Action smoothAreaAction;

	private Action centerAreaObjectsAction;

	private Action printCurrentWindowAction;

	private Action printAreaObjectAction;

	private ToggleAction showParcelAction;

	private ToggleAction showVirtualParcelAction;

	private ToggleAction showAllParcelAction;

	private ToggleAction showParcelLocationSpecificAreaAction;

	private SubscriptionShowObjectLayerAction showSubscriptionAllAction;

	private SubscriptionShowObjectLayerAction showSubscriptionActiveAction;

	private SubscriptionShowObjectLayerAction showSubscriptionInactiveAction;

	private LetterShowObjectLayerAction letterShowObjectLayerAction;

	private CustomerShowObjectLayerAction customerShowObjectLayerAction;

	private CustomerShowObjectLayerAction customerShowMainAction;

	private ToggleAction showPinDialogAction;

	private AreaLayerRenderer currentAreaRenderer;

	private AreaLayerModel currentAreaLayer;

	private Action searchAreaAction;

	private Action deleteCurrentAreaAction;

	/**
	 * One mark set per layer. Only layers that already have an entry here can receive marks;
	 * setMarkedObjects never adds new keys.
	 */
	private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;

	private BaseLayerEditorPanelSumPanel sumPanel;

	private ExternalBaseLayerMethods externalBaseLayerMethods;

	private ChoosePoiOnMapAction showPoiAction;

	private ChooseParcelsOnMapAction showParcelsStaticAction;

	private EmptyToggleAction disableSourceLayers;

	private CreateAreaObjectAction createAreaObjectAction;

	private ToggleAction showTodayStopAction;

	private ToggleAction showAllStopAction;

	private PinsDialog areaLayerPinsDialog;

	private AreaObjectParcelRelationDateSettingPane areaObjectParcelRelationDateSettingPane;

	/**
	 * Replaces all marks. Every set is cleared first, so a null or empty collection removes all
	 * marks. An object whose layer has no entry in objectMarkSetsHash is dropped without notice.
	 */
	public void setMarkedObjects(Collection<AreaObjectModel> objects) {
		for (Map.Entry<AreaLayerModel, Set<AreaObjectModel>> entry : objectMarkSetsHash.entrySet()) {
			Set<AreaObjectModel> objectMarkSet = entry.getValue();
			objectMarkSet.clear();
		}
		if (objects != null) {
			for (AreaObjectModel areaObjectModel : objects) {
				AreaLayerModel layer = areaObjectModel.getAreaLayer();
				Set<AreaObjectModel> objectMarkSet = objectMarkSetsHash.get(layer);
				if (objectMarkSet != null) {
					objectMarkSet.add(areaObjectModel);
				}
			}
		}
		// The navigator is repainted even when nothing changed, so a cleared mark state also shows
		// on screen.
		navigator.repaint(10);
	}

	/**
	 * Merges the marks of all layers into one set, so an object held in two layer sets is reported
	 * once. The result goes to the sum panel as an area-object mark.
	 */
	public void updateMarkSets() {
		Set<AreaObjectModel> set = new HashSet<AreaObjectModel>();
		for (Map.Entry<AreaLayerModel, Set<AreaObjectModel>> entry : objectMarkSetsHash.entrySet()) {
			Set<AreaObjectModel> value = entry.getValue();
			set.addAll(value);
		}
		updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.AREAOBJECTRENDERER, set);
	}

	@Override
	public void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType name, Collection<? extends Model> marked) {
		// The superclass runs first; the sum-panel updates below are added on top of it.
		super.updatePanelAfterMark(name, marked);
		switch (name) {
		case AREAOBJECTRENDERER: // Gebietsobjekte
			// When the area renderer is inactive, the panes are reset with null instead of loaded.
			// The area pane is always reset; the micro-cell pane is reset only for micro-cell
			// layers.
			if (currentAreaRenderer.isActive()) {
				// Micro-cell layers use their own tab and pane. Only the non-micro branch
				// refreshes the selected-objects info.
				if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
					sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.MICRO);
					// The raw cast means the element type of marked is not checked here; each pane
					// receives whatever the renderer marked.
					sumPanel.getMicrocellSumPane().loadSpecialValues((Collection) marked);
				} else {
					sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.AREA);
					sumPanel.getAreaSumPane().loadSpecialValues((Collection) marked);
					updateSelectAreaObjectsInfo();
				}
			} else {
				if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
					sumPanel.getMicrocellSumPane().loadSpecialValues(null);
				}
				sumPanel.getAreaSumPane().loadSpecialValues(null);
			}

			// The selection event is fired whether the renderer is active or not, so listeners
			// such as the enabling listener always see the legend sets.
			Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> areaObjectsForLegend = getAreaObjectsForLegend();
			super.fireObjectSelectionChanged(new ObjectSelectionChangedEvent<AreaObjectModel>(this, null, areaObjectsForLegend));
			break;
		case PARCELRENDERER: // Flurstücke
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.PARCEL);
			sumPanel.getParcelSumPane().loadValues((Collection) marked);
			// Freehand-generated layers cannot create area objects from marked parcels, so the
			// action is disabled. Other discriminators leave its state as it is. There is no
			// default branch.
			switch (editBaseLayer.getDiscriminator()) {
			case AREA_OBJECT_GEN_FREEHAND:
			case AREA_OBJECT_GEN_REAL_FREEHAND:
				createAreaObjectAction.setEnabled(false);
			}
			break;
		case SUBSCRIPTIONRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.SUBSCRIPTION);
			sumPanel.getSubscriptionSumPane().loadValues((Collection) marked);
			break;
		case LETTERRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.LETTER);
			sumPanel.getLetterSumPane().loadValues((Collection) marked);
			break;
		case CUSTOMERRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.CUSTOMER);
			sumPanel.getCustomerSumPane().loadValues((Collection) marked);
			break;
		case OBJECTIONRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.OBJECTION);
			sumPanel.getObjectionSumPane().loadValues((Collection) marked);
			break;
		}
	}

	@Override
	public ToggleAction getFreehandDrawMode() {
		return drawFreehand;
	}

	/**
	 * @param currentAreaLayer
	 *            the currentAreaLayer to set
	 */
	public void setCurrentAreaLayer(AreaLayerModel currentAreaLayer) {
		this.currentAreaLayer = currentAreaLayer;
	}

	/**
	 * @return the currentAreaLayer
	 */
	@Override
	public AreaLayerModel getCurrentAreaLayer() {
		return currentAreaLayer;
	}

	/**
	 * @param currentAreaRenderer
	 *            the currentAreaRenderer to set
	 */
	public void setCurrentAreaRenderer(AreaLayerRenderer currentAreaRenderer) {
		this.currentAreaRenderer = currentAreaRenderer;
	}

	/**
	 * @return the currentAreaRenderer
	 */
	public AreaLayerRenderer getCurrentAreaRenderer() {
		return currentAreaRenderer;
	}

	/**
	 * Ereignisverarbeiter bei Objektauswahl
	 */
	private class AreaObjectSelectionListenerForEnabling implements ObjectSelectionListener<AreaObjectModel> {

		@Override
		public void selectionChanged(ObjectSelectionChangedEvent<AreaObjectModel> objectSelectionChangedEvent) {
			Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> newSelection = objectSelectionChangedEvent.getNewSelection();
			int selectedObjectSize = newSelection.getElement1().size();
			boolean areaEdit = selectedObjectSize >= 1;
			setEnablings(areaEdit);
		}
	}

	@Override
	public Action getSearchAreaAction() {
		return searchAreaAction;
	}

	@Override
	public Action getCenterSelectedAreaObjectsAction() {
		return centerAreaObjectsAction;
	}

	@Override
	public Action getPrintCurrentWindowAction() {
		return printCurrentWindowAction;
	}

	@Override
	public Action getPrintAreaObjectsAction() {
		return printAreaObjectAction;
	}

	/**
	 * Each action is checked for null because not every action exists for every layer setup. A
	 * missing action is skipped, not created.
	 */
	private void setEnablings(boolean areaEdit) {
		if (addMarkSetAction != null) {
			addMarkSetAction.setEnabled(areaEdit);
		}
		if (removeMarkSetAction != null) {
			removeMarkSetAction.setEnabled(areaEdit);
		}
		if (replaceWithMarkSetAction != null) {
			replaceWithMarkSetAction.setEnabled(areaEdit);
		}
		if (markCircleCrosses != null) {
			markCircleCrosses.setEnabled(areaEdit);
		}
		if (markCircleWithin != null) {
			markCircleWithin.setEnabled(areaEdit);
		}
		if (markFreehandHalf != null) {
			markFreehandHalf.setEnabled(areaEdit);
		}
		if (markFreehandWithin != null) {
			markFreehandWithin.setEnabled(areaEdit);
		}
		if (markRectangleCrosses != null) {
			markRectangleCrosses.setEnabled(areaEdit);
		}
		if (markRectangleWithin != null) {
			markRectangleWithin.setEnabled(areaEdit);
		}
		if (addMarkSetSmoothAction != null) {
			addMarkSetSmoothAction.setEnabled(areaEdit);
		}
		if (removeSmoothAction != null) {
			removeSmoothAction.setEnabled(areaEdit);
		}
		if (smoothAreaAction != null) {
			smoothAreaAction.setEnabled(areaEdit);
		}
		if (deleteCurrentAreaAction != null) {
			deleteCurrentAreaAction.setEnabled(areaEdit);
		}
	}

	/**
	 * Returns a new toolbar on each call; the buttons are built fresh by extendToolBar.
	 */
	public JToolBar createJToolBar() {
		JToolBar jToolBar = new JToolBar();
		extendToolBar(jToolBar);
		return jToolBar;
	}

	public void extendToolBar(JToolBar toolBar) {
		// The panel counts as editable only when the user's context layer ids for the current
		// module contain the edited layer's id. Non-editable users get only the viewing buttons.
		boolean editable = ModelEnviroment.getUserInformation().getContextAreaLayerIds(getModelEnviroment().getPeppergisModuleContext(), true)
				.contains(getEditBaseLayer().getId());

		if (editable) {
			toolBar.add(new JButton(getSaveAction()));
			toolBar.add(new JButton(getRevertAction()));

			toolBar.add(new JButton(getUndoAction()));
			toolBar.add(new JButton(getRedoAction()));
			toolBar.add(new JToggleButton(getPanningAction()));
			toolBar.add(new JButton(getSearchActionButton()));

			toolBar.add(new JButton(getCreateNewAreaAction()));
			toolBar.add(new JButton(getCreateNewStopAction()));
			toolBar.add(new JButton(getDeleteCurrentAreaAction()));

			// Mark modes that are null for this layer get no button.
			ToggleAction markAction;
			markAction = getSetMarkModeRectangleCrossesAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeRectangleWithinAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeCircleCrossesAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeCircleWithinAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeFreehandWithinAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
				// The freehand mark modes are switched on here even with no selection, overriding
				// whatever setEnablings last set.
				markAction.setEnabled(true);
			}
			markAction = getSetMarkModeFreehandHalfAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
				markAction.setEnabled(true);
			}
			toolBar.add(new JButton(getAddMarkSetAction()));
			toolBar.add(new JButton(getRemoveMarkSetAction()));
			toolBar.add(new JButton(getReplaceWithMarkSetAction()));
			toolBar.add(new JButton(getDropMarkAction()));
		}

		// The edit-layer toggle is added for every user, editable or not.
		toolBar.add(new JToggleButton(getChooseEditLayerAction()));

		if (editable) {
			// With source layers present, the choices go into one combo box. Its first entry, the
			// disable action, is rendered as a single blank so the user can pick no source layer.
			// Without source layers, each choose action becomes its own toggle button.
			if (sourceBaseLayer != null && sourceBaseLayer.length > 0) {
				List<ToggleAction> sourceActions = new LinkedList<ToggleAction>();
				EmptyToggleAction disableSourceLayers = getDisableSourceLayers();
				sourceActions.add(disableSourceLayers);
				sourceActions.addAll(getChooseSourceBaseLayerActions());
				ActionComboBox sourceActionComboBox = new ActionComboBox(sourceActions, false);
				sourceActionComboBox.setSpecialRenderName(disableSourceLayers, " ");
				toolBar.add(sourceActionComboBox);
			} else {
				for (ToggleAction sourceBaseLayerAction : getChooseSourceBaseLayerActions()) {
					toolBar.add(new JToggleButton(sourceBaseLayerAction));
				}
			}
		}

		toolBar.add(new JButton(getSearchAreaAction()));
		toolBar.add(new JButton(getCenterSelectedAreaObjectsAction()));
		toolBar.add(new JButton(getPrintCurrentWindowAction()));
		toolBar.add(new JButton(getPrintAreaObjectsAction()));

		toolBar.add(new JToggleButton(getShowParcelAction()));
		toolBar.add(new JToggleButton(getShowVirtualParcelAction()));
		toolBar.add(new JToggleButton(getShowAllParcelAction()));
		toolBar.add(new JToggleButton(getShowParcelLocationSpecificArea()));

		toolBar.add(new JToggleButton(getShowSubscriptionAction()));
		toolBar.add(new JToggleButton(getShowActiveSubscriptionAction()));
		toolBar.add(new JToggleButton(getShowInactiveSubscriptionAction()));

		toolBar.add(new JToggleButton(getShowAllStopAction()));
		toolBar.add(new JToggleButton(getShowPoiAction()));

		toolBar.add(new JToggleButton(getShowObjectionAction()));
	}

	/**
	 * Delegated as is; externalBaseLayerMethods must be set before any of these calls.
	 */
	@Override
	public void selectAreas(Collection<String> areaKeys) {
		externalBaseLayerMethods.selectAreas(areaKeys);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		externalBaseLayerMethods.mouseWheelMoved(e);

	}

	@Override
	public void mouseWheelMoved(int x, int y, int count) {
		externalBaseLayerMethods.mouseWheelMoved(x, y, count);

	}

	@Override
	public Collection<String> getAreaKeys() {
		// A LinkedHashSet drops duplicate shortcuts and keeps first-seen order. If two selected
		// objects share a sub-object, its shortcut appears once.
		Collection<String> result = new LinkedHashSet<String>();
		for (AreaObjectModel areaObjectModel : getSelectedObjects()) {
			AreaObjectGenInfoModel genInfo = areaObjectModel.getGenInfo();
			// Selected objects without gen info or without a generated area object add nothing.
			if (genInfo != null) {
				AreaObjectGenAreaObjectModel areaObjectGenAreaObject = genInfo.getAreaObjectGenAreaObject();
				if (areaObjectGenAreaObject != null) {
					for (AreaObjectGenAreaObjectRelModel subobject : areaObjectGenAreaObject.iterableAreaObjects()) {
						result.add(subobject.getAreaObject().getShortcut());
					}
				}
			}
		}
		return result;
	}

	@Override
	public ToggleAction getShowParcelAction() {
		return showParcelAction;
	}

	@Override
	public ToggleAction getShowVirtualParcelAction() {
		return showVirtualParcelAction;
	}

	@Override
	public ToggleAction getShowAllParcelAction() {
		return showAllParcelAction;
	}

	@Override
	public ToggleAction getShowParcelLocationSpecificArea() {
		return showParcelLocationSpecificAreaAction;
	}

	@Override
	public LetterShowObjectLayerAction getShowLetterAction() {
		return letterShowObjectLayerAction;
	}

	@Override
	public Action getShowCustomerAction() {
		return customerShowObjectLayerAction;
	}

	@Override
	public Action getCustomerShowMainAction() {
		return customerShowMainAction;
	}

	@Override
	public ToggleAction getShowPinDialogAction() {
		// Created lazily on first request and reused afterwards. areaLayerPinsDialog must be set
		// before the action is toggled, as both turnOn and turnOff use it directly.
		if (showPinDialogAction == null) {
			showPinDialogAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.pin.showDialog"), false) {
				private static final long serialVersionUID = -1545466592849072668L;

				@Override
				public void turnOn() {
					areaLayerPinsDialog.setVisible(true);
				}

				@Override
				public void turnOff() {
					areaLayerPinsDialog.setVisible(false);
				}
			};
		}
		return showPinDialogAction;
	}

	@Override
	public ToggleAction getShowSubscriptionAction() {
		return showSubscriptionAllAction;
	}

	@Override
	public ToggleAction getShowActiveSubscriptionAction() {
		return showSubscriptionActiveAction;
	}

	@Override
	public ToggleAction getShowInactiveSubscriptionAction() {
		return showSubscriptionInactiveAction;
	}

	/**
	 * @return the showPoiAction
	 */
	@Override
	public ChoosePoiOnMapAction getShowPoiAction() {
		return showPoiAction;
	}

	@Override
	public ChooseParcelsOnMapAction getShowParcelsStaticAction() {
		return showParcelsStaticAction;
	}

	/**
	 * @return the showAllStopAction
	 */
	@Override
	public ToggleAction getShowAllStopAction() {
		return showAllStopAction;
	}

	/**
	 * @return the showTodayStopAction
	 */
	public ToggleAction getShowTodayStopAction() {
		return showTodayStopAction;
	}

	/**
	 * Fails with HasChangesException from the setting pane, which is passed on unchanged to the
	 * caller.
	 */
	public void setDate(Date date) throws BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException {
		areaObjectParcelRelationDateSettingPane.setDateWithThrow(date);
	}
}
