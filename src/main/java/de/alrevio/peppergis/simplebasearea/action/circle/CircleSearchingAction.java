/*
 * Specialises AbstractCircleSearchingAction for the base layer editor. Most hooks delegate
 * straight to BaseLayerEditorPanel for the current layer and renderer, navigator, search menu,
 * mark sets, markers and selection. The search is limited to three types. The price-dialog,
 * distribution-order, header, title-suffix and preselection hooks return null. center gathers
 * parcel point coordinates for the found area objects and centres the navigator on them.
 */
package de.alrevio.peppergis.simplebasearea.action.circle;

import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.gui.circle.CircleSearchPane;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class CircleSearchingAction extends AbstractCircleSearchingAction {
    private static final long serialVersionUID = -2111819106598067267L;

    private BaseLayerEditorPanel baseLayerEditorPanel;

    /**
     * The panel's temporary area-object/parcel relation manager fills both trailing superclass
     * arguments.
     */
    public CircleSearchingAction(BaseLayerEditorPanel baseLayerEditorPanel, ModelEnviroment modelEnviroment, List<AbstractMarkerNavigatorRenderer> markerActions) {
        super(baseLayerEditorPanel, modelEnviroment, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    protected AreaLayerModel getAreaLayerToSearch() {
        return this.baseLayerEditorPanel.getCurrentAreaLayer();
    }

    @Override
    protected AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayer) {
        return this.baseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayer);
    }

    @Override
    protected Collection<Long> getAreaObjectIdsNotToShow() {
        return this.baseLayerEditorPanel.getAreaObjectIdsNotToShow();
    }

    /**
     * Searching the current layer marks nothing. On another layer, more than one result group
     * gives CLEAR and a single group gives REPLACE. For example, two groups on a foreign layer
     * give CLEAR.
     */
    @Override
    protected MarkSourceType getMarkSource(AreaLayerModel areaLayer, List<Collection<AreaObjectModel>> areas) {
        return areaLayer == this.baseLayerEditorPanel.getCurrentAreaLayer() ? MarkSourceType.NONE :
                (areas.size() > 1 ? MarkSourceType.CLEAR : MarkSourceType.REPLACE);
    }

    @Override
    protected NavigatorPanel getNavigatorPanel() {
        return this.baseLayerEditorPanel.getNavigatorPanel();
    }

    @Override
    protected CommonSearchAction getSearchAction() {
        return this.baseLayerEditorPanel.getSearchActionMenu();
    }

    @Override
    protected Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
        return this.baseLayerEditorPanel.getObjectMarkSetsHash();
    }

    @Override
    protected Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
        return this.baseLayerEditorPanel.getAreaObjectMarkers();
    }

    @Override
    protected void updateMarkSets() {
        this.baseLayerEditorPanel.updateMarkSets();
    }

    @Override
    protected void select(Collection<AreaObjectModel> objects) {
        this.baseLayerEditorPanel.select(objects);
    }

    /**
     * Only these three search types are offered by this action.
     */
    @Override
    protected Set<SearchType> getAllowedSearchTypes() {
        return EnumSet.of(SearchType.ATTRIBUTE_AGGREGATION, SearchType.DISTANCE_TIME, SearchType.PLAIN_CIRCLE);
    }

    /**
     * Returns no dialog. getDistributionOrderCircleSearchParameterDto, createPriceHeaders,
     * getTitleSuffix and getPreselectAreaAttributeValueDescriptorModel below also return null.
     */
    @Override
    protected AbstractAsynchronousCircleSearchDialog createPriceDialog(Coordinate coordinate, AreaLayerModel areaLayer,
            CircleSearchPane circleSearchPaneObj, Date date, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault,
            AncillaryParameters par) {

        return null;
    }

    @Override
    protected DistributionOrderCircleSearchParameterDto getDistributionOrderCircleSearchParameterDto() {
        return null;
    }

    @Override
    protected AreaLayerRenderer getAreaLayerRenderer() {
        return this.baseLayerEditorPanel.getCurrentAreaRenderer();
    }

    @Override
    protected List<String> createPriceHeaders(CircleSearchPane circleSearchPaneObj, List<Collection<AreaObjectModel>> filterNotShowing) {
        return null;
    }

    @Override
    protected String getTitleSuffix(Collection<AreaObjectModel> col) {
        return null;
    }


    /**
     * Centres on the parcels of the given area objects, and an empty collection does nothing.
     */
    @Override
    protected void center(Collection<AreaObjectModel> flat) {
        if (!flat.isEmpty()) {
            // Parcels are looked up through the superclass's area object provider, keyed by area
            // object, and only the values are used.
            Map<AreaObjectModel, Collection<ParcelModel>> parcelMap = this.getAreaObjectProvider().getParcelsForAreaObjects(flat);
            Collection<Coordinate> coordinates = new ArrayList<>();
            parcelMap.values().forEach((c) -> c.forEach((p) -> {
                ImmutablePoint point = p.getGeom();
                // Parcels without a point geometry add no coordinate.
                if (point != null) {
                    coordinates.add(point.getCoordinate());
                }
            }));
            // If no parcel had a geometry, the view is left unchanged.
            if (!coordinates.isEmpty()) {
                getNavigatorPanel().center(coordinates, 1.0, false);
            }
        }
    }

    @Override
    protected AreaAttributeValueDescriptorModel getPreselectAreaAttributeValueDescriptorModel() {
        return null;
    }
}
