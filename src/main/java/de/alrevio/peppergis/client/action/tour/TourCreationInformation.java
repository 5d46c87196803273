/*
 * Holds the values used to create a tour: name, start time, deliverer, tour type and identifier
 * text. They are set once in the constructor and there are no setters.
 */
package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.DeliveryTourType;

import java.util.Date;

public class TourCreationInformation {
	private String tourName;
	private Date startTime;
	private DelivererModel deliverer;
	private DeliveryTourType deliveryTourType;
	private String tourIdentifierText;

	public TourCreationInformation(String tourName, Date startTime,DelivererModel deliverer, DeliveryTourType deliveryTourType,String tourIdentifierText) {
		this.tourName = tourName;
		this.startTime = startTime;
		this.deliverer = deliverer;
		this.deliveryTourType = deliveryTourType;
		this.tourIdentifierText = tourIdentifierText;
	}

	public String getTourName() {
		return tourName;
	}

	/**
	 * Returns the Date instance exactly as it was stored by the constructor, so the caller and
	 * whoever created this object share one mutable object.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public DelivererModel getDeliverer() {
		return deliverer;
	}

	public DeliveryTourType getDeliveryTourType() {
		return deliveryTourType;
	}

	public String getTourIdentifierText() {
		return tourIdentifierText;
	}
	
}
