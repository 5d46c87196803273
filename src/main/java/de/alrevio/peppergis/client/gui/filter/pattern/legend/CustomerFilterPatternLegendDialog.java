/*
 * Binds the generic FilterPatternLegendDialog to the customer filter pattern model types and gives
 * it a localized title.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;

import java.awt.Window;

import javax.swing.JInternalFrame;

public class CustomerFilterPatternLegendDialog extends
		FilterPatternLegendDialog<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -8676313600294607234L;

	public CustomerFilterPatternLegendDialog(Window parent, String titleExtension, JInternalFrame parentIntenalFrame) {
		// The title comes from the message key messages.filter.customer.legend, with
		// titleExtension passed as its argument. The parent window, the flag true and the internal
		// frame go unchanged to FilterPatternLegendDialog.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.customer.legend",
				titleExtension), true, parentIntenalFrame);
	}
}
