/*
 * Drop-down of delivery rounds labelled by their names, with an optional empty item; one
 * constructor loads the rounds through the environment's tour caller, the other takes the rounds
 * it is given.
 */
package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

public class DeliveryRoundComboBox extends AbstractModelComboBox<DeliveryRoundModel> {
	private static final long serialVersionUID = 6890862044662434078L;

	public DeliveryRoundComboBox(ModelEnviroment modelEnviroment, boolean emptyItem) {
		super(emptyItem);
		setModels(modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(false));
	}

	public DeliveryRoundComboBox(Iterable<DeliveryRoundModel> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	@Override
	public String getStringRepresentation(DeliveryRoundModel t) {
		// A null round is shown as an empty string.
		return t == null ? "" : t.getName();
	}
}
