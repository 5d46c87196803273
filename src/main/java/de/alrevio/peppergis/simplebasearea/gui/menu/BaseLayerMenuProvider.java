/*
 * Declares what the base layer editor's menu bar draws on: actions for editing, marking,
 * searching, printing and exporting, toggles, the filter pattern menus and the main area layer. It
 * extends FilterProvider, so an implementation can also be handed to filter pattern menus. Three
 * default methods give no single area filter menu and no extra edit or renderer actions.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.action.search.CommonSetSearchCoordinateAction;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.Tripel;

public interface BaseLayerMenuProvider extends FilterProvider{
	
	enum MarkType{
		NONE,REGULAR, AREA_SUB_MENUS
	}

	Action getSaveAction();

	Action getUndoAction();

	Action getRedoAction();
	
	Action getRevertAction();

	Action getCopyAreaAction();

	Action getInsertAreaAction();

	Action getCreateNewAreaAction();
	
	Action getCreateNewStopAction();
	
	Action[] getDiscriminatorDependentActions();

	Action getDeleteCurrentAreaAction();

	Action getAddClipboardSelectionAction(boolean decisiveRelation);

	Action getChooseEditLayerAction();

	Action getRulerRenderer();

	/**
	 * Typed as concrete action classes rather than Action, so callers can use their specific
	 * members.
	 */
	ChoosePoiOnMapAction getShowPoiAction();

	ChooseParcelsOnMapAction getShowParcelsStaticAction();

	ToggleAction getShowParcelAction();
	
	ToggleAction getShowVirtualParcelAction();

	ToggleAction getShowAllParcelAction();

	ToggleAction getShowParcelLocationSpecificArea();

	ToggleAction getShowSubscriptionAction();

	ToggleAction getShowObjectionAction();

	/**
	 * The wildcard lets implementations return a list of any ToggleAction subtype; callers can
	 * read from it but not add to it.
	 */
	List<? extends ToggleAction> getChooseSourceBaseLayerActions();

	ToggleAction getShowActiveSubscriptionAction();

	ToggleAction getShowInactiveSubscriptionAction();

	boolean isShowSubscriptionMenu();

	Action getShowLetterAction();

	Action getShowCustomerAction();

	Action getShowPinDialogAction();

	Action getRouteAction();

	/**
	 * Keyed by area layer. Each Tripel holds a ShowAreaLayerAction, an AreaLayerRenderer and a
	 * GeoObjectBucketsModel of AreaObjectModel and ImmutablePolygonKind, whose exact subtype may
	 * differ per layer.
	 */
	Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer,? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> getShowLayerActions();

	Action getSearchActionMenu();

	Action getSearchAreaAction();

	Action getSubscriptionSearchAction();

	Action getPoiSearchAction();

	Action getCircleSearchingAction();

	Action getCenterSelectedAreaObjectsAction();

	AreaLayerModel getMainAreaLayer();

	SubscriptionFilterPatternMenu getSubscriptionFilterPatternMenu();

	PoiFilterPatternMenu getPoiFilterPatternMenu();

	ParcelFilterPatternMenu getParcelFilterPatternMenu();

	LetterFilterPatternMenu getLetterFilterPatternMenu();

	CustomerFilterPatternMenu getCustomerFilterPatternMenu();

	/**
	 * A null result would throw if a caller switches on it, so return one of the three constants.
	 */
	MarkType getMarkType();

	Action getChooseAreaOnMapAction();

	Action getPanningAction();

	ToggleAction getSetMarkModeRectangleCrossesAction();

	ToggleAction getSetMarkModeRectangleWithinAction();

	ToggleAction getSetMarkModeCircleCrossesAction();

	ToggleAction getSetMarkModeCircleWithinAction();

	ToggleAction getSetMarkModeFreehandWithinAction();

	ToggleAction getSetMarkModeFreehandHalfAction();

	Action getAddMarkSetAction();

	Action getRemoveMarkSetAction();

	Action getReplaceWithMarkSetAction();

	Action getDropMarkAction();

	Action getRemoveHoleAction();

	Action getSmoothAreaAction();

	Action getRemoveSmoothAction();

	List<? extends ToggleAction> getPointMarkerActions();

	Action getClearAreaSelectionAction();

	Action getClearParcelSelectionAction();

	Action getClearSubscriptionSelectionAction();

	Action getClearObjectionSelectionAction();

	Action getClearLetterSelectionAction();

	ToggleAction getSetPointMarkModeRectangleWithinAction();

	ToggleAction getSetPointMarkModeCircleWithinAction();

	ToggleAction getSetPointMarkModeFreehandWithinAction();

	Action getAddParcelsToAreaAction();

	Action getRemoveParcelsToAreaAction();

	Action getAddGeoParcelToAreaAction();

	Action getCreateCoverAction();

	Action getClearCoverAction();

	Action getCreateNewAreaFromCoverAction();

	Action getMarkCoveredParcelsAction();

	Action getMarkCoveredSubscriptionsAction();

	Action getPrintCurrentWindowAction();

	Action getPrintAreaObjectsAction();

	Action getExportSelectedAreaAction();
	
	Action getExportLegendAction();

	Action getUploadPmdAction();
	
	Action getDownloadPmdAction();

	AreaLayerRenderer getEditBaseLayerRenderer();

	BaseLayerEditorPanelMenuBar getMenuBar();

	void removeAreaFilterPatternLegendDialog(AreaLayerModel layer);

	void setSelectedFiltersList(Set<AreaFilterModel> selectedFilters);

	CommonSetSearchCoordinateAction getCommonSetSearchCoordinateAction(
			CommonSearchAction commonSearchAction);

	/**
	 * Null by default, so callers must handle a provider without a single area filter menu.
	 */
	default AbstractAreaFilterPatternMenu getSingleAreaFilterMenu() {
		return null;
	}
	
	/**
	 * Both array defaults build a new empty array on each call, so callers can loop over the
	 * result without a null check.
	 */
	default Action[] getAdditionalEditActions(){
		return new Action[0];
	}
	default ToggleAction[] getAdditionalRendererToggleActions(){
		return new ToggleAction[0];
	}

	ToggleAction getReduceOverlappingsAction();

	Action getClearCustomerSelectionAction();

	Action getCustomerShowMainAction();

	boolean isRealFreehand();

	Action getSplitFreeHandAction();

	Action getShowAreaLayerConfigurationDialogAction();
}
