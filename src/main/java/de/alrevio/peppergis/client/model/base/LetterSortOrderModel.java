/*
 * Declares the client contract for a letter sort order: an Integer value linked to a
 * RouteVehicleType, a DeliveryRoundModel and a LetterModel, each readable and writable through a
 * getter and setter pair.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

public interface LetterSortOrderModel extends Model {
	public Integer getValue();

	public void setValue(Integer value);

	public RouteVehicleType getVehicle();

	public void setVehicle(RouteVehicleType vehicle);

	public DeliveryRoundModel getDeliveryRound();

	public void setDeliveryRound(DeliveryRoundModel deliveryRound);

	public LetterModel getLetter();

	public void setLetter(LetterModel letter);

}
