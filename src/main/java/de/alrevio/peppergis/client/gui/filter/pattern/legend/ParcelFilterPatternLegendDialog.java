/*
 * Parcel variant of the legend dialog: it binds the six type parameters to the parcel filter
 * pattern models and takes its title from the "messages.filter.parcel.legend" message with the
 * given extension. It passes true for markable, so the legend shows check boxes, and selecting
 * area filters fills the dialog's selection sets.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;

import java.awt.Window;

import javax.swing.JInternalFrame;

public class ParcelFilterPatternLegendDialog extends
		FilterPatternLegendDialog<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -8676313600294607234L;

	public ParcelFilterPatternLegendDialog(Window parent, String titleExtension, JInternalFrame parentIntenalFrame) {
		// The title extension is inserted into the resolved message; a null internal frame means
		// the dialog does not follow any frame's activation.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.parcel.legend", titleExtension), true, parentIntenalFrame);
	}

}
