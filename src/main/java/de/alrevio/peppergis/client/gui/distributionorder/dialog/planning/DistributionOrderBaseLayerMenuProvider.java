/*
 * Supplies the menu actions for the base-layer editor inside the distribution-order planning
 * dialog, as an implementation of BaseLayerMenuProvider. Most editing, parcel, subscription,
 * letter, customer, export and selection getters return null, an empty array or an empty list. The
 * ruler, route, search, mark-mode, mark-set, smoothing, cover, menu-bar and filter members are
 * forwarded to the editor panel given to the constructor. The print action is built in the
 * constructor. The search-coordinate action, the area filter menu, the additional edit actions and
 * the renderer toggle actions are built on first request and cached in fields, so later calls
 * return the same instances. The first call to the edit-actions getter also registers a mark-area
 * action with the panel's navigator toggle actions.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.action.search.CommonSetSearchCoordinateAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderCommonSetSearchAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderMarkAreaAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderPrintCurrentWindowAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.filter.DistributionOrderAreaFilterPatternMenu;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.gui.menu.AbstractAreaFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.CustomerFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.LetterFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.ParcelFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.PoiFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.SubscriptionFilterPatternMenu;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderBaseLayerMenuProvider implements BaseLayerMenuProvider {

	/**
	 * Editor panel that all delegating members forward to; it is assigned only in the constructor
	 * and never checked, so with a null panel any delegating call throws NullPointerException.
	 */
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel; 
	/**
	 * Built lazily by getSingleAreaFilterMenu; null until that method is first called.
	 */
	private DistributionOrderAreaFilterPatternMenu distributionOrderAreaFilterPatternMenu;
	/**
	 * Built lazily by getCommonSetSearchCoordinateAction; only the search action passed on the
	 * first call is ever bound into it.
	 */
	private DistributionOrderCommonSetSearchAction distributionOrderCommonSetSearchAction;
	/**
	 * Cache for the merged edit actions; null means not built yet. Caching matters here because
	 * building also registers an action with the navigator panel, so it must happen once.
	 */
	private Action[] additionalEditActions;
	/**
	 * Cache of the array returned by the panel on the first request; the panel is not asked again
	 * afterwards.
	 */
	private ToggleAction[] additionalRendererToggleActions;
	/**
	 * Created eagerly in the constructor, unlike the other cached actions, and returned unchanged
	 * by getPrintCurrentWindowAction.
	 */
	private Action printCurrentWindowAction;
	
	/**
	 * The dialog is only handed to the print action and is not kept in a field.
	 */
	public DistributionOrderBaseLayerMenuProvider(DistributionOrderDialog distributionOrderDialog, DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
		printCurrentWindowAction = new DistributionOrderPrintCurrentWindowAction(distributionOrderDialog, distributionOrderBaseLayerEditorPanel); 
	}

	/**
	 * This getter and many of those below return null instead of an action, so this provider
	 * supplies no save action.
	 */
	@Override
	public Action getSaveAction() {
		return null;
	}

	@Override
	public Action getUndoAction() {
		return null;
	}

	@Override
	public Action getRedoAction() {
		return null;
	}

	@Override
	public Action getRevertAction() {
		return null;
	}

	@Override
	public Action getCopyAreaAction() {
		return null;
	}

	@Override
	public Action getInsertAreaAction() {
		return null;
	}

	@Override
	public Action getCreateNewAreaAction() {
		return null;
	}

	@Override
	public Action getCreateNewStopAction() {
		return null;
	}

	/**
	 * Returns a new zero-length array rather than null, so a caller can loop over the result
	 * without a null check.
	 */
	@Override
	public Action[] getDiscriminatorDependentActions() {
		return new Action[0];
	}

	@Override
	public Action getDeleteCurrentAreaAction() {
		return null;
	}

	@Override
	public Action getAddClipboardSelectionAction(boolean obeyRights) {
		return null;
	}

	/**
	 * Fetched from the panel on every call with no caching, so the result always reflects whatever
	 * the panel currently holds.
	 */
	@Override
	public Action getRulerRenderer() {
		return distributionOrderBaseLayerEditorPanel.getRulerRenderer();
	}

	@Override
	public ChoosePoiOnMapAction getShowPoiAction() {
		return null;
	}

	@Override
	public ChooseParcelsOnMapAction getShowParcelsStaticAction() {
		return null;
	}

	@Override
	public ToggleAction getShowParcelAction() {
		return null;
	}

	@Override
	public ToggleAction getShowVirtualParcelAction() {
		return null;
	}

	@Override
	public ToggleAction getShowAllParcelAction() {
		return null;
	}

	@Override
	public ToggleAction getShowParcelLocationSpecificArea() {
		return null;
	}

	@Override
	public ToggleAction getShowSubscriptionAction() {
		return null;
	}

	/**
	 * Collections.emptyList is immutable, so adding to the returned list throws
	 * UnsupportedOperationException.
	 */
	@Override
	public List<? extends ToggleAction> getChooseSourceBaseLayerActions() {
		return Collections.emptyList();
	}

	@Override
	public Action getChooseEditLayerAction() {
		return null;
	}

	@Override
	public ToggleAction getShowActiveSubscriptionAction() {
		return null;
	}

	@Override
	public ToggleAction getShowInactiveSubscriptionAction() {
		return null;
	}

	/**
	 * A fixed false, in line with the null subscription actions above.
	 */
	@Override
	public boolean isShowSubscriptionMenu() {
		return false;
	}

	@Override
	public Action getShowLetterAction() {
		return null;
	}

	@Override
	public Action getShowCustomerAction() {
		return null;
	}

	@Override
	public Action getCustomerShowMainAction() {
		return null;
	}

	@Override
	public Action getShowPinDialogAction() {
		return null;
	}

	@Override
	public Action getRouteAction() {
		return distributionOrderBaseLayerEditorPanel.getRouteAction();
	}

	/**
	 * Passes the panel's map from each area layer to its show action, renderer and bucket model
	 * straight through; no copy is made here.
	 */
	@Override
	public Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> getShowLayerActions() {
		return distributionOrderBaseLayerEditorPanel.getShowLayerActions();
	}

	@Override
	public Action getSearchActionMenu() {
		return distributionOrderBaseLayerEditorPanel.getSearchActionMenu();
	}

	@Override
	public Action getSearchAreaAction() {
		return null;
	}

	@Override
	public Action getSubscriptionSearchAction() {
		return null;
	}

	@Override
	public Action getPoiSearchAction() {
		return null;
	}

	@Override
	public Action getCircleSearchingAction() {
		return distributionOrderBaseLayerEditorPanel.getCircleSearchingAction();
	}

	@Override
	public Action getCenterSelectedAreaObjectsAction() {
		return null;
	}

	@Override
	public AreaLayerModel getMainAreaLayer() {
		return null;
	}

	@Override
	public SubscriptionFilterPatternMenu getSubscriptionFilterPatternMenu() {
		return null;
	}

	@Override
	public PoiFilterPatternMenu getPoiFilterPatternMenu() {
		return null;
	}

	@Override
	public ParcelFilterPatternMenu getParcelFilterPatternMenu() {
		return null;
	}

	@Override
	public LetterFilterPatternMenu getLetterFilterPatternMenu() {
		return null;
	}

	@Override
	public CustomerFilterPatternMenu getCustomerFilterPatternMenu() {
		return null;
	}

	/**
	 * A constant mark type, independent of the panel's state.
	 */
	@Override
	public MarkType getMarkType() {
		return MarkType.AREA_SUB_MENUS;
	}

	@Override
	public Action getChooseAreaOnMapAction() {
		return null;
	}

	@Override
	public Action getPanningAction() {
		return null;
	}

	/**
	 * Each of the six mark-mode toggles is looked up on the panel on every call rather than being
	 * cached in this provider.
	 */
	@Override
	public ToggleAction getSetMarkModeRectangleCrossesAction() {
		return distributionOrderBaseLayerEditorPanel.getSetMarkModeRectangleCrossesAction();
	}

	@Override
	public ToggleAction getSetMarkModeRectangleWithinAction() {
		return distributionOrderBaseLayerEditorPanel.getSetMarkModeRectangleWithinAction();
	}

	@Override
	public ToggleAction getSetMarkModeCircleCrossesAction() {
		return distributionOrderBaseLayerEditorPanel.getSetMarkModeCircleCrossesAction();
	}

	@Override
	public ToggleAction getSetMarkModeCircleWithinAction() {
		return distributionOrderBaseLayerEditorPanel.getSetMarkModeCircleWithinAction();
	}

	@Override
	public ToggleAction getSetMarkModeFreehandWithinAction() {
		return distributionOrderBaseLayerEditorPanel.getSetMarkModeFreehandWithinAction();
	}

	@Override
	public ToggleAction getSetMarkModeFreehandHalfAction() {
		return distributionOrderBaseLayerEditorPanel.getSetMarkModeFreehandHalfAction();
	}

	/**
	 * The add, remove, replace and drop mark-set actions all come from the panel.
	 */
	@Override
	public Action getAddMarkSetAction() {
		return distributionOrderBaseLayerEditorPanel.getAddMarkSetAction();
	}

	@Override
	public Action getRemoveMarkSetAction() {
		return distributionOrderBaseLayerEditorPanel.getRemoveMarkSetAction();
	}

	@Override
	public Action getReplaceWithMarkSetAction() {
		return distributionOrderBaseLayerEditorPanel.getReplaceWithMarkSetAction();
	}

	@Override
	public Action getDropMarkAction() {
		return distributionOrderBaseLayerEditorPanel.getDropMarkAction();
	}

	/**
	 * Hole removal is not offered, while the smoothing actions below are forwarded to the panel.
	 */
	@Override
	public Action getRemoveHoleAction() {
		return null;
	}

	@Override
	public Action getSmoothAreaAction() {
		return distributionOrderBaseLayerEditorPanel.getSmoothAreaAction();
	}

	@Override
	public Action getRemoveSmoothAction() {
		return distributionOrderBaseLayerEditorPanel.getRemoveSmoothAction();
	}

	/**
	 * Immutable empty list; no point marker actions are offered, matching the null point mark
	 * modes below.
	 */
	@Override
	public List<? extends ToggleAction> getPointMarkerActions() {
		return Collections.emptyList();
	}

	@Override
	public Action getClearAreaSelectionAction() {
		return null;
	}

	@Override
	public Action getClearParcelSelectionAction() {
		return null;
	}

	@Override
	public Action getClearSubscriptionSelectionAction() {
		return null;
	}

	@Override
	public Action getClearLetterSelectionAction() {
		return null;
	}

	@Override
	public Action getClearObjectionSelectionAction() {
		return null;
	}

	@Override
	public ToggleAction getSetPointMarkModeRectangleWithinAction() {
		return null;
	}

	@Override
	public ToggleAction getSetPointMarkModeCircleWithinAction() {
		return null;
	}

	@Override
	public ToggleAction getSetPointMarkModeFreehandWithinAction() {
		return null;
	}

	@Override
	public Action getAddParcelsToAreaAction() {
		return null;
	}

	@Override
	public Action getRemoveParcelsToAreaAction() {
		return null;
	}

	@Override
	public Action getAddGeoParcelToAreaAction() {
		return null;
	}

	/**
	 * Creating and clearing a cover are forwarded, but building an area from a cover and marking
	 * covered parcels or subscriptions return null.
	 */
	@Override
	public Action getCreateCoverAction() {
		return distributionOrderBaseLayerEditorPanel.getCreateCoverAction();
	}

	@Override
	public Action getClearCoverAction() {
		return distributionOrderBaseLayerEditorPanel.getClearCoverAction();
	}

	@Override
	public Action getCreateNewAreaFromCoverAction() {
		return null;
	}

	@Override
	public Action getMarkCoveredParcelsAction() {
		return null;
	}

	@Override
	public Action getMarkCoveredSubscriptionsAction() {
		return null;
	}

	/**
	 * Returns the same instance created in the constructor on every call.
	 */
	@Override
	public Action getPrintCurrentWindowAction() {
		return printCurrentWindowAction;
	}

	@Override
	public Action getPrintAreaObjectsAction() {
		return null;
	}

	@Override
	public Action getExportSelectedAreaAction() {
		return null;
	}

	@Override
	public Action getExportLegendAction() {
		return null;
	}

	@Override
	public Action getUploadPmdAction() {
		return null;
	}

	@Override
	public Action getDownloadPmdAction() {
		return null;
	}

	@Override
	public AreaLayerRenderer getEditBaseLayerRenderer() {
		return null;
	}

	/**
	 * The menu bar belongs to the panel; this provider only passes it on.
	 */
	@Override
	public BaseLayerEditorPanelMenuBar getMenuBar() {
		return distributionOrderBaseLayerEditorPanel.getMenuBar();
	}

	/**
	 * Forwards the filter set and filtered edit layer unchanged.
	 */
	@Override
	public void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSetModel, AreaLayerModel filteredEditLayer) {
		distributionOrderBaseLayerEditorPanel.setDisjunctClassFilterSet(disjunctClassFilterSetModel, filteredEditLayer);
	}

	/**
	 * The filterDate argument is not passed on; null is sent to the panel in its place, so the
	 * caller's date has no effect through this method.
	 */
	@Override
	public void setAreaFilterPatternRendererSetup(AreaFilterPatternSetupModel areaFilterPatternRendererSetup, AreaLayerModel areaLayer, Date filterDate) {
		distributionOrderBaseLayerEditorPanel.setAreaFilterPatternRendererSetup(areaFilterPatternRendererSetup, areaLayer, null);
	}

	/**
	 * Forwards the filter set as given; emptySelectedFiltersList below clears the selection
	 * through the panel.
	 */
	@Override
	public void setSelectedFiltersList(Set<AreaFilterModel> filters) {
		distributionOrderBaseLayerEditorPanel.setSelectedFiltersList(filters);
	}

	@Override
	public void emptySelectedFiltersList() {
		distributionOrderBaseLayerEditorPanel.emptySelectedFiltersList();
	}

	/**
	 * Legend dialogs are kept per area layer by the panel; this method, the create-if-null variant
	 * and the remove method below only forward the layer.
	 */
	@Override
	public AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayer) {
		return distributionOrderBaseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayer);
	}

	@Override
	public AreaFilterPatternLegendDialog createIfNullAreaFilterPatternLegendDialog(AreaLayerModel areaLayer) {
		return distributionOrderBaseLayerEditorPanel.createIfNullAreaFilterPatternLegendDialog(areaLayer);
	}

	@Override
	public void removeAreaFilterPatternLegendDialog(AreaLayerModel areaLayer) {
		distributionOrderBaseLayerEditorPanel.removeAreaFilterPatternLegendDialog(areaLayer);
	}

	/**
	 * Lazy creation: a first call with search action A builds an action bound to A and the panel.
	 * A later call with search action B still returns that A-bound instance, and B is ignored.
	 */
	@Override
	public CommonSetSearchCoordinateAction getCommonSetSearchCoordinateAction(CommonSearchAction commonSearchAction) {
		if (distributionOrderCommonSetSearchAction == null) {
			distributionOrderCommonSetSearchAction = new DistributionOrderCommonSetSearchAction(commonSearchAction, distributionOrderBaseLayerEditorPanel);
		}
		return distributionOrderCommonSetSearchAction;
	}

	/**
	 * Built once from the panel's model environment, this provider and the panel's planning pane;
	 * later calls return the cached menu.
	 */
	@Override
	public AbstractAreaFilterPatternMenu getSingleAreaFilterMenu() {
		if (distributionOrderAreaFilterPatternMenu == null) {
			distributionOrderAreaFilterPatternMenu = new DistributionOrderAreaFilterPatternMenu(distributionOrderBaseLayerEditorPanel.getModelEnviroment(), this, distributionOrderBaseLayerEditorPanel.getDistributionOrderPlanningPane());
		}
		return distributionOrderAreaFilterPatternMenu;
	}

	/**
	 * Builds the array on the first call only, then returns the cached array, so the navigator
	 * registration below is not repeated.
	 */
	@Override
	public Action[] getAdditionalEditActions() {
		if (additionalEditActions == null) {
			// Starts from the interface's default edit actions, which may be null; both cases are
			// handled below.
			Action[] defaultEditActions = BaseLayerMenuProvider.super.getAdditionalEditActions();
			// The mark-area action is built from the panel's source-base-layer choices and its
			// planning pane.
			DistributionOrderMarkAreaAction distributionOrderMarkAreaAction = new DistributionOrderMarkAreaAction(distributionOrderBaseLayerEditorPanel.getChooseSourceBaseLayerActions(), distributionOrderBaseLayerEditorPanel.getDistributionOrderPlanningPane());
			// Also registered with the navigator panel's toggle actions, so the same instance
			// appears there and in the returned array.
			distributionOrderBaseLayerEditorPanel.getNavigatorPanel().getToggleActions().addAction(distributionOrderMarkAreaAction);
			// Toggle whose label is resolved from the message key; switching it on or off turns
			// the panel's distribution renderers on or off.
			Action rendererActiveAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.showSourceAreas"), false) {
				private static final long serialVersionUID = 3957984823362443956L;

				@Override
				public void turnOn() {
					distributionOrderBaseLayerEditorPanel.setDistributionRenderersActive(true);
				}
				
				@Override
				public void turnOff() {
					distributionOrderBaseLayerEditorPanel.setDistributionRenderersActive(false);
				}
			};
			// With no default actions, the result is exactly the mark-area action followed by the
			// renderer toggle.
			if (defaultEditActions == null) {
				additionalEditActions = new Action[] { distributionOrderMarkAreaAction, rendererActiveAction };
				
			} else {
				// Appends the two new actions after the defaults; for example, 3 default actions
				// give a length-5 array with the defaults at indices 0 to 2, the mark-area action
				// at 3 and the toggle at 4.
				Action[] mergedEditActions = new Action[defaultEditActions.length + 2];
				System.arraycopy(defaultEditActions, 0, mergedEditActions, 0, defaultEditActions.length);
				mergedEditActions[defaultEditActions.length] = distributionOrderMarkAreaAction;
				mergedEditActions[defaultEditActions.length + 1] = rendererActiveAction;
				additionalEditActions = mergedEditActions;
			}
		}
		return additionalEditActions;
	}

	/**
	 * Asks the panel once and keeps that array reference for all later calls.
	 */
	@Override
	public ToggleAction[] getAdditionalRendererToggleActions() {
		if (additionalRendererToggleActions == null) {
			additionalRendererToggleActions = distributionOrderBaseLayerEditorPanel.getAdditionalRendererToggleActions();
		}
		return additionalRendererToggleActions;
	}

	@Override
	public ToggleAction getReduceOverlappingsAction() {
		return null;
	}

	@Override
	public Action getClearCustomerSelectionAction() {
		return null;
	}

	/**
	 * A fixed false, so freehand marking here is not reported as real freehand; the split-freehand
	 * action below is also null.
	 */
	@Override
	public boolean isRealFreehand() {
		return false;
	}

	@Override
	public Action getSplitFreeHandAction() {
		return null;
	}

	@Override
	public ToggleAction getShowObjectionAction() {
		return null;
	}

	@Override
	public Action getShowAreaLayerConfigurationDialogAction() {
		return null;
	}

}
