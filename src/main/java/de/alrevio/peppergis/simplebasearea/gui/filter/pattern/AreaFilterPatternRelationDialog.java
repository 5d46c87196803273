/*
 * Area-specific dialog for editing the relations of one area filter pattern setup. It wraps the
 * raw setup model for the generic relation dialog and supplies the area relation pane through the
 * factory method the generic dialog declares.
 */
package de.alrevio.peppergis.simplebasearea.gui.filter.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;

import java.awt.Window;

public class AreaFilterPatternRelationDialog
		extends
		AbstractFilterPatternRelationDialog<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -2323958192871510528L;

	public AreaFilterPatternRelationDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			AreaFilterPatternSetupModel areaFilterPatternSetupModel) {
		// The raw setup model is wrapped here, so callers pass the plain model while the
		// superclass receives the wrapper type it works with.
		super(parent, title, modelEnviroment, new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel));
	}

	@Override
	protected AbstractFilterPatternRelationPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createFilterPatternRelationPane(
			Window parent,
			ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		// Each call builds a new pane and caches nothing, so the parent, environment and wrapped
		// setup passed in decide what the pane edits.
		return new AreaFilterPatternRelationPane(parent, modelEnviroment, modelFilterPatternSetup);
	}

}
