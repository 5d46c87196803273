/*
 * Declares the client model contract for a relation that ties an area object to a delivery round
 * under one tour identifier, with a start date, seven Boolean weekday flags and a sort order. It
 * also extends AreaDeliveryRoundRelationModel. Its area object, delivery round, start date and
 * weekday accessors have the same signatures as those in AreaPoiRelationModelImpl, but it declares
 * no end date.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.interfaces.AreaDeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

import java.util.Date;

/**
 * DataObject AreaTourIdentifierRelation
 */
public interface AreaTourIdentifierRelationModel extends de.alrevio.peppergis.client.model.Model, AreaDeliveryRoundRelationModel {

	
	public AreaObjectModel getAreaObject();

	public void setAreaObject(AreaObjectModel areaObject);
	
	public DeliveryRoundModel getDeliveryRound();

	public void setDeliveryRound(DeliveryRoundModel deliveryRound);
	
	public Date getValidFrom();

	public void setValidFrom(Date validFrom);
	
	public Boolean getMonday();

	public void setMonday(Boolean monday);
	
	public Boolean getTuesday();

	public void setTuesday(Boolean tuesday);
	
	public Boolean getWednesday();

	public void setWednesday(Boolean wednesday);
	
	public Boolean getThursday();

	public void setThursday(Boolean thursday);
	
	public Boolean getFriday();

	public void setFriday(Boolean friday);
	
	public Boolean getSaturday();

	public void setSaturday(Boolean saturday);
	
	public Boolean getSunday();

	public void setSunday(Boolean sunday);
	
	/**
	 * Declared as Integer, so null is possible, and no ordering rule is stated here.
	 */
	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);
	
	/**
	 * AreaPoiRelationTourIdentifierModel in turn exposes a collection of this type.
	 */
	public AreaPoiRelationTourIdentifierModel getTourIdentifier();

	public void setTourIdentifier(AreaPoiRelationTourIdentifierModel tourIdentifier);
	
}
