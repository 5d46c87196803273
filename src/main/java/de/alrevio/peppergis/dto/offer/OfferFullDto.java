/*
 * Holds a whole offer: its number, creation time, extension type, customer, agent, text fields,
 * sender and arrays of area, tour and delivery relations. Each relation DTO refers back to an
 * OfferDto, so full DTOs on both sides can form a reference cycle. Getters and setters pass arrays
 * by reference, so changing an element after setting shows through this DTO.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.OfferExtension;

import java.util.Date;

public class OfferFullDto extends AbstractSpecificDto implements OfferDto {

	private static final long serialVersionUID = -3110712565062969308L;
	
	private String offerNumber; // Angebotsnummer
	private Date creationTime; // Angebotszeitpunkt

	private OfferExtension type; // Angebotstyp

	/**
	 * Interface-typed, so a proxy holding only identity can stand in for the full customer or
	 * agent.
	 */
	private CustomerDto customer;
	private AgentDto agent;
	
	/**
	 * Free text fields stored as given, null until set.
	 */
	private String salutationBrick;
	private String deliveryInformation;
	
	/**
	 * Null until set, and distinct from an empty array; elements may be full or proxy relation
	 * DTOs.
	 */
	private OfferAreaRelationDto[] offerAreaRelations;
	
	/**
	 * Interface-typed like customer and agent; a SenderProxyDto fits here.
	 */
	private SenderDto sender;
	
	private OfferTourRelationDto[] offerTourRelations;
	
	private OfferDeliveryRelationDto[] offerDeliveryRelations;
	
	/**
	 * Both constructors only forward to AbstractSpecificDto; every field, arrays included, starts
	 * null.
	 */
	public OfferFullDto(Long id, Long version) {
		super(id, version);
	}

	public OfferFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getOfferNumber() {
		return offerNumber;
	}

	public void setOfferNumber(String offerNumber) {
		this.offerNumber = offerNumber;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public OfferExtension getType() {
		return type;
	}

	public void setType(OfferExtension type) {
		this.type = type;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public AgentDto getAgent() {
		return agent;
	}

	public void setAgent(AgentDto agent) {
		this.agent = agent;
	}

	public String getSalutationBrick() {
		return salutationBrick;
	}

	public void setSalutationBrick(String salutationBrick) {
		this.salutationBrick = salutationBrick;
	}

	public String getDeliveryInformation() {
		return deliveryInformation;
	}

	public void setDeliveryInformation(String deliveryInformation) {
		this.deliveryInformation = deliveryInformation;
	}

	public OfferAreaRelationDto[] getOfferAreaRelations() {
		return offerAreaRelations;
	}

	public void setOfferAreaRelations(OfferAreaRelationDto[] offerAreaRelations) {
		this.offerAreaRelations = offerAreaRelations;
	}

	public SenderDto getSender() {
		return sender;
	}

	public void setSender(SenderDto sender) {
		this.sender = sender;
	}

	public OfferTourRelationDto[] getOfferTourRelations() {
		return offerTourRelations;
	}

	public void setOfferTourRelations(OfferTourRelationDto[] offerTourRelations) {
		this.offerTourRelations = offerTourRelations;
	}

	public OfferDeliveryRelationDto[] getOfferDeliveryRelations() {
		return offerDeliveryRelations;
	}

	public void setOfferDeliveryRelations(
			OfferDeliveryRelationDto[] offerDeliveryRelations) {
		this.offerDeliveryRelations = offerDeliveryRelations;
	}

}
