/*
 * Opens the filter pattern relation editor for a parcel pattern setup. The constructor wraps the
 * given setup model in a parcel setup wrapper and passes it to the base dialog together with the
 * title and model environment. createFilterPatternRelationPane builds the parcel relation pane
 * from whatever parent, environment and setup wrapper it is given.
 */
package de.alrevio.peppergis.client.gui.filter.parcel.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternSetupModelWrapper;

import java.awt.Window;

public class ParcelFilterPatternRelationDialog extends
        AbstractFilterPatternRelationDialog<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

    private static final long serialVersionUID = 8711591457479301097L;

    public ParcelFilterPatternRelationDialog(Window parent, String title,
            ModelEnviroment modelEnviroment,
            ParcelFilterPatternSetupModel parcelFilterPatternSetupModel) {
        // The raw setup model is wrapped here, so callers pass the plain model and the base dialog
        // works only with the generic ModelFilterPatternSetup interface.
        super(parent, title, modelEnviroment,
                new ParcelFilterPatternSetupModelWrapper(
                        parcelFilterPatternSetupModel));
    }

    @Override
    protected AbstractFilterPatternRelationPane<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createFilterPatternRelationPane(
            Window parent,
            ModelEnviroment modelEnviroment,
            ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {

        // Each call creates a new pane and passes the arguments through unchanged, so the pane
        // edits the same setup wrapper instance it receives.
        return new ParcelFilterPatternRelationPane(parent, modelEnviroment,
                modelFilterPatternSetup);
    }

}
