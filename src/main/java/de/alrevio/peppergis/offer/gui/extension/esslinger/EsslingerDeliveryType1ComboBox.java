/*
 * Combo box over delivery type models that shows each model by its name; both constructors hand
 * the empty-item flag, and the second also the initial models, straight to the generic base class.
 */
package de.alrevio.peppergis.offer.gui.extension.esslinger;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.offer.DeliveryType1Model;

import java.util.Collection;

public class EsslingerDeliveryType1ComboBox extends AbstractModelComboBox<DeliveryType1Model> {

	private static final long serialVersionUID = 8800201954452449280L;

	public EsslingerDeliveryType1ComboBox(boolean emptyItem) {
		super(emptyItem);
	}

	public EsslingerDeliveryType1ComboBox(Collection<DeliveryType1Model> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	@Override
	protected String getStringRepresentation(DeliveryType1Model t) {
		return t.getName();
	}
}
