package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;

import java.util.Date;

/**
 * Supplies the legend dialogs and renderer state to the filter menus; the menus in this package
 * cast it to BaseLayerEditorPanel.
 */
public interface FilterProvider {

    /**
     * create the legend dialog if it does not exist yet
     * 
     * @return dialog
     * 
     */
    AreaFilterPatternLegendDialog createIfNullAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel);

    /**
     * get the current legend dialog
     * 
     * @return dialog
     */
    AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel);

    /**
     * empty list with selected filters
     */
    void emptySelectedFiltersList();

    void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSetModel, AreaLayerModel areaLayerModel);

    /**
     * now is passed through with the setup and its area layer.
     */
    void setAreaFilterPatternRendererSetup(AreaFilterPatternSetupModel areaFilterPatternSetupModel,
            AreaLayerModel areaLayerModel, Date now);

}
