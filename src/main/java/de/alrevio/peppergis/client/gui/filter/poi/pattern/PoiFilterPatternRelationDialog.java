/*
 * Provides the dialog for editing the relations of one POI filter pattern setup on top of the
 * generic relation dialog. The constructor takes the raw setup model and wraps it in a new
 * PoiFilterPatternSetupModelWrapper before handing it to the superclass, so callers pass the
 * unwrapped model. The overridden factory method supplies a PoiFilterPatternRelationPane, which
 * carries all POI-specific pane behaviour. It builds that pane from the parent window, environment
 * and wrapped setup it receives.
 */
package de.alrevio.peppergis.client.gui.filter.poi.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternSetupModelWrapper;

import java.awt.Window;

public class PoiFilterPatternRelationDialog
		extends
		AbstractFilterPatternRelationDialog<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

	/**
	 * Fixed stream version for Java serialization of this dialog class.
	 */
	private static final long serialVersionUID = 8711591457479301097L;

	public PoiFilterPatternRelationDialog(final Window parent,
			final String title, final ModelEnviroment modelEnviroment,
			final PoiFilterPatternSetupModel poiFilterPatternSetupModel) {
		// The wrapper is created here rather than by the caller, which is why
		// PoiFilterPatternSetupDialog passes getAttachedObject() instead of its own wrapper.
		super(parent, title, modelEnviroment,
				new PoiFilterPatternSetupModelWrapper(poiFilterPatternSetupModel));
	}

	@Override
	protected AbstractFilterPatternRelationPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createFilterPatternRelationPane(
			Window parent2,
			ModelEnviroment modelEnviroment2,
			ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		// Every argument is passed through unchanged, so the pane works on the same wrapped setup
		// the dialog holds.
		return new PoiFilterPatternRelationPane(parent2, modelEnviroment2,
				modelFilterPatternSetup);
	}
}
