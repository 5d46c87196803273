/*
 * Fixes the generic filter pattern legend dialog to the subscription model types and supplies its
 * title; all behaviour comes from FilterPatternLegendDialog.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;

import java.awt.Window;

import javax.swing.JInternalFrame;

public class SubscriptionFilterPatternLegendDialog extends
		FilterPatternLegendDialog<SubscriptionFilterPatternRelationModel, SubscriptionFilterPatternSetupModel, SubscriptionFilterPatternParameterModel, SubscriptionFilterModel, AttributeValueFilterModel, SubscriptionFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -8676313600294607234L;

	public SubscriptionFilterPatternLegendDialog(Window parent,
			String titleExtension, JInternalFrame parentIntenalFrame) {
		// The title is the localized "messages.filter.subscription.legend" message, with
		// titleExtension passed as its argument. The parent, the literal true and the internal
		// frame go to the superclass unchanged.
		super(
				parent,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage("messages.filter.subscription.legend", titleExtension),
				true, parentIntenalFrame);
	}

}
