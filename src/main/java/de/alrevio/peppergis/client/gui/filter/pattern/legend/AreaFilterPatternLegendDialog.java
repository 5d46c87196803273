/*
 * Shows legends for area layers by fixing the generic filter pattern legend dialog to the area
 * filter model types. It is created either for a layer, with a localized title built from the
 * layer's display name, or with an explicit title and no layer. setDisjunctClassFilterSet switches
 * the dialog's content to a DisjunctFilterSetLegendPane for a disjunct class filter set, passing
 * on the dialog's markable flag and its registered pattern legend selection listeners. Given null,
 * it clears the content instead.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.FilterLegendSelectionListener;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;

import java.awt.Window;

import javax.swing.JInternalFrame;

public class AreaFilterPatternLegendDialog
        extends
            FilterPatternLegendDialog<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> {

    private static final long serialVersionUID = -8676313600294607234L;

    /**
     * Set only by the layer-based constructor; it stays null when the dialog is built with an
     * explicit title.
     */
    private AreaLayerModel areaLayerModel;

    /**
     * Holds the pane currently shown for a disjunct class filter set, or null after clearing with
     * a null set.
     */
    private DisjunctFilterSetLegendPane disjunctFilterSetLegendPane;

    /**
     * public constructor for legend Dialog.
     *
     * @param parent
     *          parent window
     * @param layerModel
     *          layer for which the legend is build
     * @param markable
     *          if <code>true</code>, one can mark items in the legend
     * @param parentInternalFrame
     *          parent frame in which legend is showed
     */
    public AreaFilterPatternLegendDialog(
            Window parent,
            AreaLayerModel layerModel,
            boolean markable,
            JInternalFrame parentInternalFrame) {

        // The title comes from the message key with the layer's display name as its argument, so
        // layerModel must not be null.
        super(
                parent,
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.filter.area.legend",
                        layerModel.getDisplayname()),
                markable,
                parentInternalFrame);
        this.areaLayerModel = layerModel;
    }

    /**
     * constructor with explicit title
     *
     * @param parent
     * @param markable
     * @param parentIntenalFrame
     * @param title
     */
    public AreaFilterPatternLegendDialog(
            Window parent,
            boolean markable,
            JInternalFrame parentIntenalFrame, String title) {
        super(parent, title, markable, parentIntenalFrame);
    }

    /**
     * @return the areaLayerModel
     */
    public AreaLayerModel getAreaLayerModel() {
        return this.areaLayerModel;
    }

    /**
     * setze die Legende für den Dialog
     *
     * @param disjunctClassFilterSetModel
     * @param symbolType
     * @param modelEnviroment
     */
    public void setDisjunctClassFilterSet(
            DisjunctClassFilterSetModel disjunctClassFilterSetModel,
            AbstractLegendPane.SymbolType symbolType, ModelEnviroment modelEnviroment) {
        if (disjunctClassFilterSetModel == null) {
            // symbolType is used only on this clearing path; the pane built below does not receive
            // it.
            setFilterPatternSetup(null, symbolType, modelEnviroment);
            this.disjunctFilterSetLegendPane = null;
        } else {
            this.disjunctFilterSetLegendPane =
                new DisjunctFilterSetLegendPane(
                    disjunctClassFilterSetModel,
                    modelEnviroment,
                    this.isMarkable());
            // Listeners already registered on the dialog are added to the new pane, so selections
            // in it reach the same listeners.
            for (FilterLegendSelectionListener<AreaFilterModel> filterLegendSelectionListener : getPatternLegendSelectionListeners()) {
                this.disjunctFilterSetLegendPane.addPatternLegendSelectionListener(
                    filterLegendSelectionListener);
            }
            // Makes the new pane the dialog's content.
            createPaneForSetup(this.disjunctFilterSetLegendPane);
        }
    }
}
