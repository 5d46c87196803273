/*
 * Declares a model that links one area object to one delivery round from a start date onward. It
 * adds one Boolean flag for each weekday from Monday to Sunday. Getters and setters come in
 * matching pairs, so an implementation holds the link, the date and the seven flags as state that
 * callers can both read and change.
 */
package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

import java.util.Date;

/**
 * This interfaces defines the functionality of a AreaDeliveryRoundRelation.
 * 
 */
public interface AreaDeliveryRoundRelationModel extends Model {

	public Date getValidFrom();

	/**
	 * The day flags are Boolean wrappers rather than primitives, so each one can be null as well
	 * as true or false.
	 */
	public Boolean getMonday();

	public Boolean getTuesday();

	public Boolean getWednesday();

	public Boolean getThursday();

	public Boolean getFriday();

	public Boolean getSaturday();

	public Boolean getSunday();

	public DeliveryRoundModel getDeliveryRound();

	public AreaObjectModel getAreaObject();

	public void setAreaObject(AreaObjectModel areaObject);

	public void setDeliveryRound(DeliveryRoundModel deliveryRound);

	public void setValidFrom(Date validFrom);

	public void setMonday(Boolean monday);

	public void setTuesday(Boolean tuesday);

	public void setWednesday(Boolean wednesday);

	public void setThursday(Boolean thursday);

	public void setFriday(Boolean friday);

	public void setSaturday(Boolean saturday);

	public void setSunday(Boolean sunday);
}
