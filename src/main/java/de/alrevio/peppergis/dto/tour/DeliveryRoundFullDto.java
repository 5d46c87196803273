/*
 * Carries a delivery round's full data: name, status, appearance calendar, free text, and arrays
 * of delivery products and round relations. Construction passes either an id with a version or a
 * replace id to AbstractSpecificDto. Every other field is set afterwards through plain setters
 * without checks.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.type.DeliveryRoundStatus;

public class DeliveryRoundFullDto extends AbstractSpecificDto implements DeliveryRoundDto {

	private static final long serialVersionUID = -858739890182263364L;

	private String name;
	private DeliveryRoundStatus status;
	private AppearanceCalendarDto appearanceCalendar;
	private String information;
	/**
	 * The getter and setter pass this array reference through as is, so element changes a caller
	 * makes are seen by this object too; it stays null until set.
	 */
	private DeliveryProductDto[] deliveryProducts;
	private DeliveryRoundRelationDto[] deliveryRoundRelations;

	public DeliveryRoundFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Alternative to the id-and-version constructor that hands only a replace id to the
	 * superclass.
	 */
	public DeliveryRoundFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeliveryRoundStatus getStatus() {
		return status;
	}

	public void setStatus(DeliveryRoundStatus status) {
		this.status = status;
	}

	public AppearanceCalendarDto getAppearanceCalendar() {
		return appearanceCalendar;
	}

	public void setAppearanceCalendar(AppearanceCalendarDto appearanceCalendar) {
		this.appearanceCalendar = appearanceCalendar;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public DeliveryProductDto[] getDeliveryProducts() {
		return deliveryProducts;
	}

	public void setDeliveryProducts(DeliveryProductDto[] deliveryProducts) {
		this.deliveryProducts = deliveryProducts;
	}

	public DeliveryRoundRelationDto[] getDeliveryRoundRelations() {
		return deliveryRoundRelations;
	}

	public void setDeliveryRoundRelations(DeliveryRoundRelationDto[] deliveryRoundRelations) {
		this.deliveryRoundRelations = deliveryRoundRelations;
	}

}
