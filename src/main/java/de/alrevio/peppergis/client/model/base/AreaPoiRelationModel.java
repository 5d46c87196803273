/*
 * Contract for a client model that links a parcel, an area object and a delivery round over a
 * validity period from start to end date. It also holds one flag for each weekday and free text
 * for the deliverer. Getters and setters pair up by property, and the type also inherits the
 * members of Model and AreaDeliveryRoundRelationModel.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.interfaces.AreaDeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

import java.util.Date;

public interface AreaPoiRelationModel extends Model, AreaDeliveryRoundRelationModel {

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	DeliveryRoundModel getDeliveryRound();

	void setDeliveryRound(DeliveryRoundModel deliveryRound);

	/**
	 * Startdatum der Relation
	 * 
	 */
	Date getValidFrom();

	void setValidFrom(Date validFrom);

	/**
	 * Enddatum der Relation
	 * 
	 */
	Date getValidTill();

	void setValidTill(Date validTill);

	/**
	 * Each weekday flag is a Boolean wrapper, so besides true and false it can also be null.
	 */
	Boolean getMonday();

	void setMonday(Boolean monday);

	Boolean getTuesday();

	void setTuesday(Boolean tuesday);

	Boolean getWednesday();

	void setWednesday(Boolean wednesday);

	Boolean getThursday();

	void setThursday(Boolean thursday);

	Boolean getFriday();

	void setFriday(Boolean friday);

	Boolean getSaturday();

	void setSaturday(Boolean saturday);

	Boolean getSunday();

	void setSunday(Boolean sunday);

	/**
	 * Beschreibung für den Verteiler oder Fahrer
	 * 
	 */
	String getDelivererInformation();

	void setDelivererInformation(String delivererInformation);

}
