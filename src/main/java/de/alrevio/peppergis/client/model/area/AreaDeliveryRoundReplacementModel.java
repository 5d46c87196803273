/*
 * Contract for the client model of a delivery round replacement. It exposes a delivery round, its
 * area delivery round, a start and end time, an area object and a replacement area object, each
 * through a getter and setter.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

/**
 * Interface for AreaDeliveryRoundReplacementDto
 *
 *
 */
public interface AreaDeliveryRoundReplacementModel extends Model {

	public DeliveryRoundModel getDeliveryRound();

	public void setDeliveryRound(DeliveryRoundModel deliveryRound);

	public java.util.Date getStartTime();

	public void setStartTime(java.util.Date startTime);

	public java.util.Date getEndTime();

	public void setEndTime(java.util.Date endTime);

	public AreaObjectModel getAreaObject();

	public void setAreaObject(AreaObjectModel areaObject);

	/**
	 * Declared without public, but interface methods are public anyway.
	 */
	AreaDeliveryRoundModel getAreaDeliveryRound();

	void setAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound);

	AreaObjectModel getReplacementAreaObject();

	void setReplacementAreaObject(AreaObjectModel replacementAreaObject);

}
