/*
 * Declares the client-side offer: plain values (offer number, creation time, extension type,
 * salutation text and delivery information) and single references to a customer, an agent and a
 * sender. It also holds three relation collections: area, tour and delivery relations. Each
 * collection has the same set of methods: count, iterator, iterable, add, remove, clear, empty
 * check, contains and an initialized check. OfferTourRelationModelImpl keeps the tour collection
 * in step when a relation's offer changes, by calling removeOfferTourRelation on the old offer and
 * addOfferTourRelation on the new one.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.OfferExtension;

import java.util.Date;
import java.util.Iterator;

public interface OfferModel extends Model {
    String getOfferNumber();
    void setOfferNumber(String val);
    Date getCreationTime();
    void setCreationTime(Date val);
    OfferExtension getType();
    void setType(OfferExtension val);

    CustomerModel getCustomer();
    void setCustomer(CustomerModel val);
    AgentModel getAgent();
    void setAgent(AgentModel val);
    String getSalutationBrick();
    void setSalutationBrick(String val);
    String getDeliveryInformation();
    void setDeliveryInformation(String val);

    int countOfferAreaRelations();
    Iterator<OfferAreaRelationModel> iterateOfferAreaRelations();
    Iterable<OfferAreaRelationModel> iterableOfferAreaRelations();
    void addOfferAreaRelation(OfferAreaRelationModel val);
    void removeOfferAreaRelation(OfferAreaRelationModel val);
    void clearOfferAreaRelations();
    boolean isOfferAreaRelationsEmpty();
    boolean containsOfferAreaRelation(OfferAreaRelationModel val);
    
    /**
     * Reported separately from isOfferAreaRelationsEmpty; the two checks are distinct members, so
     * empty and initialized are not treated as the same state here.
     */
    boolean isOfferAreaRelationsInitialized();
	SenderModel getSender();
	void setSender(SenderModel val);
	int countOfferTourRelations();
	Iterator<OfferTourRelationModel> iterateOfferTourRelations();
	Iterable<OfferTourRelationModel> iterableOfferTourRelations();
	/**
	 * OfferTourRelationModelImpl.setOffer calls this only after it has assigned the new offer, so
	 * the relation passed in already returns this offer from getOffer.
	 */
	void addOfferTourRelation(OfferTourRelationModel val);
	/**
	 * OfferTourRelationModelImpl.setOffer calls this on the previous offer before it changes its
	 * own field, so the relation passed in still points at this offer.
	 */
	void removeOfferTourRelation(OfferTourRelationModel val);
	void clearOfferTourRelations();
	boolean isOfferTourRelationsEmpty();
	boolean containsOfferTourRelation(OfferTourRelationModel val);
	boolean isOfferTourRelationsInitialized();
	int countOfferDeliveryRelations();
	Iterator<OfferDeliveryRelationModel> iterateOfferDeliveryRelations();
	Iterable<OfferDeliveryRelationModel> iterableOfferDeliveryRelations();
	void addOfferDeliveryRelation(OfferDeliveryRelationModel val);
	void removeOfferDeliveryRelation(OfferDeliveryRelationModel val);
	void clearOfferDeliveryRelations();
	boolean isOfferDeliveryRelationsEmpty();
	boolean containsOfferDeliveryRelation(OfferDeliveryRelationModel val);
	boolean isOfferDeliveryRelationsInitialized();
}
