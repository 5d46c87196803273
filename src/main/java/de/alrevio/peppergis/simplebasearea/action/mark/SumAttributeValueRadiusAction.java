/*
 * Binds the generic radius-marking action to area object models. AbstractMarkRadiusAction is given
 * MarkRadiusActionParameters as its parameter type and AreaObjectModel as the type of object it
 * handles, and it receives the editor panel through the constructor.
 */
package de.alrevio.peppergis.simplebasearea.action.mark;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

public class SumAttributeValueRadiusAction extends AbstractMarkRadiusAction<MarkRadiusActionParameters, AreaObjectModel> {
	
	private static final long serialVersionUID = -5607496154314554480L;

	public SumAttributeValueRadiusAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel);
	}

	@Override
	protected Tupel<Collection<AreaObjectModel>, Boolean> cutIfSatisfies(Collection<AreaObjectModel> objects) {
	
		return null;
	}
	
	@Override
	protected MarkRadiusActionParameters getParameters() {
		return null;
	}
}
