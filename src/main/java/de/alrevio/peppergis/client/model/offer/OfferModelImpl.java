/*
 * Client-side model of an offer that holds scalar fields, three single references (customer,
 * agent, sender) and three lazily loaded sets of relation models, and keeps them in step with DTOs
 * exchanged through a CommonCaller. Getters and most collection accessors first call
 * commonCaller.fetchModel when the instance is a proxy, so a read can load the full state. Public
 * setters go through private overloads that skip unchanged values, mark the model dirty, wrap the
 * assignment in a ChangeSet start/finish pair and then fire a value-changed event. Relation sets
 * stay null until first use and are then filled by fetchChildren, by the static attach methods for
 * many offers at once, or from a DTO in updateMasterRelationsByDto. createDto and createProxy turn
 * the state back into DTOs.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.offer.AgentDto;
import de.alrevio.peppergis.dto.offer.OfferAreaRelationDto;
import de.alrevio.peppergis.dto.offer.OfferDeliveryRelationDto;
import de.alrevio.peppergis.dto.offer.OfferFullDto;
import de.alrevio.peppergis.dto.offer.OfferProxyDto;
import de.alrevio.peppergis.dto.offer.OfferTourRelationDto;
import de.alrevio.peppergis.dto.offer.SenderDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.OfferExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class OfferModelImpl extends AbstractModel<OfferFullDto, OfferProxyDto> implements OfferModel {

	/**
	 * Scalar state, read through the getters so that a proxy is loaded first, and written by the
	 * setters or directly by updateByDto.
	 */
	private String offerNumber;

	private Date creationTime;

	private OfferExtension type;

	/**
	 * One side of a two-way link: setCustomer removes this offer from the old customer and adds it
	 * to the new one.
	 */
	private CustomerModel customer;

	private AgentModel agent;

	private String salutationBrick;

	private String deliveryInformation;

	/**
	 * Names each observable property. The enum constant is what fireValueChanged receives, while
	 * propertyName is the key given to ChangeSet.startChange and to
	 * fetchChildren/fetchChildrenByParents, so changing a string changes the key those calls
	 * receive.
	 */
	public enum OfferModelEnum {

		OFFER_NUMBER("offerNumber"),

		CREATION_TIME("creationTime"),

		TYPE("type"),

		CUSTOMER("customer"),

		AGENT("agent"),

		SALUTATION_BRICK("salutationBrick"),

		DELIVERY_INFORMATION("deliveryInformation"),

		OFFER_AREA_RELATIONS("offerAreaRelations"),

		SENDER("sender"),

		OFFER_TOUR_RELATIONS("offerTourRelations"),

		OFFER_DELIVERY_RELATIONS("offerDeliveryRelations");

		private String propertyName;

		OfferModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and closes a ChangeSet entry with a null property name and sets no field in between,
	 * unlike the setters, which pass a property name.
	 */
	public OfferModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the instance to an id and to the CommonCaller that every lazy fetch below goes
	 * through.
	 */
	public OfferModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * If this is a proxy, fetchModel loads the full state before the field is read, so a first
	 * read can cost a server call; the same step opens the other getters.
	 */
	@Override
	public String getOfferNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return offerNumber;
	}

	@Override
	public void setOfferNumber(String offerNumber) {
		setOfferNumber(offerNumber, true);
	}

	/**
	 * With setDirty false the value is assigned and listeners are notified, but the model is not
	 * marked dirty and no ChangeSet entry is written; every public setter passes true.
	 * EqualsBuilder compares null-safely: null to null, or "A1" to an equal "A1", returns before
	 * any event, while "A1" to null goes through.
	 */
	private void setOfferNumber(String offerNumber, boolean setDirty) {
		// Reading through the getter rather than the field loads a proxy first, so listeners are
		// given the real old value and not an unloaded null.
		String oldOfferNumber = getOfferNumber();
		if (new EqualsBuilder().append(oldOfferNumber, offerNumber).isEquals()) {
			return;
		}

		if (setDirty) {
			// Dirty is set before startChange, and finishChange closes the entry only after the
			// field holds the new value, so the ChangeSet entry brackets the assignment.
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.OFFER_NUMBER.getPropertyName());
		}

		this.offerNumber = offerNumber;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Listeners are told only after the ChangeSet entry is closed, and they get the new value
		// first and the old value second.
		fireValueChanged(OfferModelEnum.OFFER_NUMBER, offerNumber, oldOfferNumber);
	}

	@Override
	public Date getCreationTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return creationTime;
	}

	@Override
	public void setCreationTime(Date creationTime) {
		setCreationTime(creationTime, true);
	}

	/**
	 * Same flow as setOfferNumber. Date values are compared with equals, so two distinct Date
	 * objects for the same instant count as equal and fire nothing.
	 */
	private void setCreationTime(Date creationTime, boolean setDirty) {
		Date oldCreationTime = getCreationTime();
		if (new EqualsBuilder().append(oldCreationTime, creationTime).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.CREATION_TIME.getPropertyName());
		}

		this.creationTime = creationTime;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.CREATION_TIME, creationTime, oldCreationTime);
	}

	@Override
	public OfferExtension getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return type;
	}

	@Override
	public void setType(OfferExtension type) {
		setType(type, true);
	}

	/**
	 * OfferExtension values go through EqualsBuilder like the other scalars, so reassigning an
	 * equal value is a no-op: no dirty flag and no event.
	 */
	private void setType(OfferExtension type, boolean setDirty) {
		OfferExtension oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.TYPE.getPropertyName());
		}

		this.type = type;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.TYPE, type, oldType);
	}

	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}

	/**
	 * Compares by identity, not equals, so a different instance standing for the same customer
	 * counts as a change. The old customer drops this offer before the field changes, and the new
	 * one gets it after the event. If addOffer calls back into setCustomer, the identity check
	 * returns at once because the field already holds that customer, which ends the loop.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}

		// Unlinking comes before the dirty handling, so it also runs when setDirty is false.
		if (oldCustomer != null) {
			oldCustomer.removeOffer(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.CUSTOMER.getPropertyName());
		}

		this.customer = customer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.CUSTOMER, customer, oldCustomer);
		// Setting null only unlinks from the old customer, because there is nothing to add to.
		if (this.customer != null) {
			this.customer.addOffer(this);
		}
	}

	@Override
	public AgentModel getAgent() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return agent;
	}

	@Override
	public void setAgent(AgentModel agent) {
		setAgent(agent, true);
	}

	/**
	 * Uses the same identity comparison as setCustomer, but makes no back-link call on the agent
	 * models.
	 */
	private void setAgent(AgentModel agent, boolean setDirty) {
		AgentModel oldAgent = getAgent();
		if (oldAgent == agent) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.AGENT.getPropertyName());
		}

		this.agent = agent;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.AGENT, agent, oldAgent);
	}

	@Override
	public String getSalutationBrick() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return salutationBrick;
	}

	@Override
	public void setSalutationBrick(String salutationBrick) {
		setSalutationBrick(salutationBrick, true);
	}

	private void setSalutationBrick(String salutationBrick, boolean setDirty) {
		String oldSalutationBrick = getSalutationBrick();
		if (new EqualsBuilder().append(oldSalutationBrick, salutationBrick).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.SALUTATION_BRICK.getPropertyName());
		}

		this.salutationBrick = salutationBrick;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.SALUTATION_BRICK, salutationBrick, oldSalutationBrick);
	}

	@Override
	public String getDeliveryInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return deliveryInformation;
	}

	@Override
	public void setDeliveryInformation(String deliveryInformation) {
		setDeliveryInformation(deliveryInformation, true);
	}

	private void setDeliveryInformation(String deliveryInformation, boolean setDirty) {
		String oldDeliveryInformation = getDeliveryInformation();
		if (new EqualsBuilder().append(oldDeliveryInformation, deliveryInformation).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.DELIVERY_INFORMATION.getPropertyName());
		}

		this.deliveryInformation = deliveryInformation;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.DELIVERY_INFORMATION, deliveryInformation, oldDeliveryInformation);
	}

	/**
	 * null means not loaded yet. isOfferAreaRelationsInitialized reports this state, and
	 * setProxy(true) or updateMasterRelationsByDto can bring it back. A LinkedHashSet keeps fetch
	 * and insertion order and holds no duplicates.
	 */
	private Set<OfferAreaRelationModel> offerAreaRelations = null;

	/**
	 * A single reference handled like agent: compared by identity and with no back-link.
	 */
	private SenderModel sender;

	private Set<OfferTourRelationModel> offerTourRelations = null;

	private Set<OfferDeliveryRelationModel> offerDeliveryRelations = null;

	/**
	 * Shows the lazy-load step that every area-relation accessor repeats. After a proxy is loaded,
	 * a null set is replaced by an empty one and filled from fetchChildren only when the offer has
	 * an id. An unsaved offer (id null) therefore reports 0 without a server call, and once the
	 * set is non-null it is not fetched again here.
	 */
	@Override
	public int countOfferAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}

		return this.offerAreaRelations.size();
	}

	@Override
	public Iterator<OfferAreaRelationModel> iterateOfferAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}

		return new ImmutableIterator<>(this.offerAreaRelations);
	}

	/**
	 * Loads through iterateOfferAreaRelations at the moment of this call, not when the returned
	 * Iterable is used later.
	 */
	@Override
	public Iterable<OfferAreaRelationModel> iterableOfferAreaRelations() {
		return new IteratorIterable<>(iterateOfferAreaRelations());
	}

	@Override
	public void addOfferAreaRelation(OfferAreaRelationModel offerAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}
		if (this.offerAreaRelations.contains(offerAreaRelation)) {
			return;
		}

		this.offerAreaRelations.add(offerAreaRelation);

		fireValueChanged(OfferModelEnum.OFFER_AREA_RELATIONS, offerAreaRelation, null);
		if (offerAreaRelation != null) {
			offerAreaRelation.setOffer(this);
		}
	}

	@Override
	public void removeOfferAreaRelation(OfferAreaRelationModel offerAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}
		if (!this.offerAreaRelations.contains(offerAreaRelation)) {
			return;
		}

		this.offerAreaRelations.remove(offerAreaRelation);

		fireValueChanged(OfferModelEnum.OFFER_AREA_RELATIONS, offerAreaRelation, null);
		if (offerAreaRelation != null) {
			offerAreaRelation.setOffer(null);
		}
	}

	@Override
	public void clearOfferAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}

		ArrayList<OfferAreaRelationModel> oldOfferAreaRelations = new ArrayList<>(this.offerAreaRelations);

		this.offerAreaRelations.clear();

		fireValueChanged(OfferModelEnum.OFFER_AREA_RELATIONS, null, null);
		for (OfferAreaRelationModel oldOfferAreaRelation : oldOfferAreaRelations) {
			if (oldOfferAreaRelation != null) {
				oldOfferAreaRelation.setOffer(null);
			}
		}
	}

	@Override
	public boolean isOfferAreaRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}

		return this.offerAreaRelations.isEmpty();
	}

	@Override
	public boolean containsOfferAreaRelation(OfferAreaRelationModel offerAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerAreaRelations == null) {
			this.offerAreaRelations = new LinkedHashSet<OfferAreaRelationModel>();
			if (this.getId() != null) {
				Collection<OfferAreaRelationModel> offerAreaRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
				this.offerAreaRelations.addAll(offerAreaRelations);
			}
		}

		return this.offerAreaRelations.contains(offerAreaRelation);
	}

	@Override
	public boolean isOfferAreaRelationsInitialized() {
		return this.offerAreaRelations != null;
	}

	/**
	 * Non-forced form, which leaves alone any offer whose set is already loaded.
	 */
	public static void attachOfferAreaRelations(Collection<? extends OfferModel> parents) {
		attachOfferAreaRelations(parents, false);
	}

	/**
	 * Loads area relations for many offers with one fetchChildrenByParents call instead of one
	 * fetchChildren per offer. Null offers, offers without an id and other OfferModel
	 * implementations are skipped, and proxies are loaded one by one first. Every kept offer must
	 * share one CommonCaller, or a bare RuntimeException is thrown. Example: A loaded, B and C
	 * not, forced false: only B and C are sent; children r1 and r2 pointing to B give B {r1, r2}
	 * and give C an empty, initialized set.
	 */
	public static void attachOfferAreaRelations(Collection<? extends OfferModel> parents, boolean forced) {
		// A HashSet, so an offer listed twice is sent only once.
		Set<OfferModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (OfferModel parent : parents) {
			if (parent == null || parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof OfferModelImpl)) {
				continue;
			}
			OfferModelImpl parentImpl = (OfferModelImpl)parent;

			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// With forced set, even offers whose set is already present are sent, and that set is
			// replaced below.
			if (!forced && parentImpl.offerAreaRelations != null) {
				continue;
			}

			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection<OfferAreaRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, OfferModelEnum.OFFER_AREA_RELATIONS.getPropertyName());
			// Every sent offer gets a fresh empty set before the children are placed. Offers
			// without children therefore end up initialized rather than null, and a forced reload
			// drops the old members.
			filteredParents.forEach(parent -> parent.offerAreaRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is placed by its own getOffer back-reference. If that offer is null,
				// or its set is null, the child is not placed.
				OfferModelImpl parent = (OfferModelImpl)child.getOffer();
				if (parent != null && parent.offerAreaRelations != null) {
					parent.offerAreaRelations.add(child);
				}
			});
		}
	}

	@Override
	public SenderModel getSender() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return sender;
	}

	@Override
	public void setSender(SenderModel sender) {
		setSender(sender, true);
	}

	/**
	 * Same identity comparison and ChangeSet bracketing as setAgent, with no back-link call on the
	 * sender.
	 */
	private void setSender(SenderModel sender, boolean setDirty) {
		SenderModel oldSender = getSender();
		if (oldSender == sender) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, OfferModelEnum.SENDER.getPropertyName());
		}

		this.sender = sender;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferModelEnum.SENDER, sender, oldSender);
	}

	/**
	 * Tour relations use the same lazy pattern as area relations: null until first use, empty
	 * without a fetch when the id is null, and otherwise filled once from fetchChildren under the
	 * tour-relations property name.
	 */
	@Override
	public int countOfferTourRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}

		return this.offerTourRelations.size();
	}

	@Override
	public Iterator<OfferTourRelationModel> iterateOfferTourRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}

		return new ImmutableIterator<>(this.offerTourRelations);
	}

	@Override
	public Iterable<OfferTourRelationModel> iterableOfferTourRelations() {
		return new IteratorIterable<>(iterateOfferTourRelations());
	}

	/**
	 * As with area relations, contains blocks duplicates and ends any callback cycle through
	 * setOffer. No dirty flag or ChangeSet entry is recorded.
	 */
	@Override
	public void addOfferTourRelation(OfferTourRelationModel offerTourRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}
		if (this.offerTourRelations.contains(offerTourRelation)) {
			return;
		}

		this.offerTourRelations.add(offerTourRelation);

		fireValueChanged(OfferModelEnum.OFFER_TOUR_RELATIONS, offerTourRelation, null);
		if (offerTourRelation != null) {
			offerTourRelation.setOffer(this);
		}
	}

	/**
	 * Returns early for a relation that is not in the loaded set, so a relation held by another
	 * offer keeps its offer reference.
	 */
	@Override
	public void removeOfferTourRelation(OfferTourRelationModel offerTourRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}
		if (!this.offerTourRelations.contains(offerTourRelation)) {
			return;
		}

		this.offerTourRelations.remove(offerTourRelation);

		fireValueChanged(OfferModelEnum.OFFER_TOUR_RELATIONS, offerTourRelation, null);
		if (offerTourRelation != null) {
			offerTourRelation.setOffer(null);
		}
	}

	/**
	 * Copies then clears as clearOfferAreaRelations does, so every former member, including ones
	 * loaded just now, gets setOffer(null) after the single bulk event.
	 */
	@Override
	public void clearOfferTourRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}

		ArrayList<OfferTourRelationModel> oldOfferTourRelations = new ArrayList<>(this.offerTourRelations);

		this.offerTourRelations.clear();

		fireValueChanged(OfferModelEnum.OFFER_TOUR_RELATIONS, null, null);
		for (OfferTourRelationModel oldOfferTourRelation : oldOfferTourRelations) {
			if (oldOfferTourRelation != null) {
				oldOfferTourRelation.setOffer(null);
			}
		}
	}

	@Override
	public boolean isOfferTourRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}

		return this.offerTourRelations.isEmpty();
	}

	@Override
	public boolean containsOfferTourRelation(OfferTourRelationModel offerTourRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerTourRelations == null) {
			this.offerTourRelations = new LinkedHashSet<OfferTourRelationModel>();
			if (this.getId() != null) {
				Collection<OfferTourRelationModel> offerTourRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
				this.offerTourRelations.addAll(offerTourRelations);
			}
		}

		return this.offerTourRelations.contains(offerTourRelation);
	}

	/**
	 * A field check only, with no load.
	 */
	@Override
	public boolean isOfferTourRelationsInitialized() {
		return this.offerTourRelations != null;
	}

	public static void attachOfferTourRelations(Collection<? extends OfferModel> parents) {
		attachOfferTourRelations(parents, false);
	}

	/**
	 * Batch loader for tour relations. It uses the same filtering, the same one-caller rule and
	 * the same placement by child.getOffer as attachOfferAreaRelations.
	 */
	public static void attachOfferTourRelations(Collection<? extends OfferModel> parents, boolean forced) {
		Set<OfferModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (OfferModel parent : parents) {
			if (parent == null || parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof OfferModelImpl)) {
				continue;
			}
			OfferModelImpl parentImpl = (OfferModelImpl)parent;

			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.offerTourRelations != null) {
				continue;
			}

			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection<OfferTourRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, OfferModelEnum.OFFER_TOUR_RELATIONS.getPropertyName());
			// Assigning empty sets first makes offers with no tour relations count as loaded.
			filteredParents.forEach(parent -> parent.offerTourRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				OfferModelImpl parent = (OfferModelImpl)child.getOffer();
				if (parent != null && parent.offerTourRelations != null) {
					parent.offerTourRelations.add(child);
				}
			});
		}
	}

	/**
	 * Delivery relations follow the same lazy pattern, so the first access on a saved offer costs
	 * one fetchChildren call.
	 */
	@Override
	public int countOfferDeliveryRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}

		return this.offerDeliveryRelations.size();
	}

	@Override
	public Iterator<OfferDeliveryRelationModel> iterateOfferDeliveryRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}

		return new ImmutableIterator<>(this.offerDeliveryRelations);
	}

	@Override
	public Iterable<OfferDeliveryRelationModel> iterableOfferDeliveryRelations() {
		return new IteratorIterable<>(iterateOfferDeliveryRelations());
	}

	/**
	 * Same add rules as the other relation sets: adding a duplicate is a no-op, and a null is
	 * stored without a back-link.
	 */
	@Override
	public void addOfferDeliveryRelation(OfferDeliveryRelationModel offerDeliveryRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}
		if (this.offerDeliveryRelations.contains(offerDeliveryRelation)) {
			return;
		}

		this.offerDeliveryRelations.add(offerDeliveryRelation);

		fireValueChanged(OfferModelEnum.OFFER_DELIVERY_RELATIONS, offerDeliveryRelation, null);
		if (offerDeliveryRelation != null) {
			offerDeliveryRelation.setOffer(this);
		}
	}

	@Override
	public void removeOfferDeliveryRelation(OfferDeliveryRelationModel offerDeliveryRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}
		if (!this.offerDeliveryRelations.contains(offerDeliveryRelation)) {
			return;
		}

		this.offerDeliveryRelations.remove(offerDeliveryRelation);

		fireValueChanged(OfferModelEnum.OFFER_DELIVERY_RELATIONS, offerDeliveryRelation, null);
		if (offerDeliveryRelation != null) {
			offerDeliveryRelation.setOffer(null);
		}
	}

	/**
	 * Copies the members before clearing so that each one can be detached afterwards.
	 */
	@Override
	public void clearOfferDeliveryRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}

		ArrayList<OfferDeliveryRelationModel> oldOfferDeliveryRelations = new ArrayList<>(this.offerDeliveryRelations);

		this.offerDeliveryRelations.clear();

		fireValueChanged(OfferModelEnum.OFFER_DELIVERY_RELATIONS, null, null);
		for (OfferDeliveryRelationModel oldOfferDeliveryRelation : oldOfferDeliveryRelations) {
			if (oldOfferDeliveryRelation != null) {
				oldOfferDeliveryRelation.setOffer(null);
			}
		}
	}

	@Override
	public boolean isOfferDeliveryRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}

		return this.offerDeliveryRelations.isEmpty();
	}

	@Override
	public boolean containsOfferDeliveryRelation(OfferDeliveryRelationModel offerDeliveryRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (this.offerDeliveryRelations == null) {
			this.offerDeliveryRelations = new LinkedHashSet<OfferDeliveryRelationModel>();
			if (this.getId() != null) {
				Collection<OfferDeliveryRelationModel> offerDeliveryRelations = commonCaller.fetchChildren(this, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
				this.offerDeliveryRelations.addAll(offerDeliveryRelations);
			}
		}

		return this.offerDeliveryRelations.contains(offerDeliveryRelation);
	}

	@Override
	public boolean isOfferDeliveryRelationsInitialized() {
		return this.offerDeliveryRelations != null;
	}

	public static void attachOfferDeliveryRelations(Collection<? extends OfferModel> parents) {
		attachOfferDeliveryRelations(parents, false);
	}

	/**
	 * Batch loader for delivery relations. Mixing offers that have different callers throws before
	 * the batch fetch is made.
	 */
	public static void attachOfferDeliveryRelations(Collection<? extends OfferModel> parents, boolean forced) {
		Set<OfferModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (OfferModel parent : parents) {
			if (parent == null || parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof OfferModelImpl)) {
				continue;
			}
			OfferModelImpl parentImpl = (OfferModelImpl)parent;

			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if (!forced && parentImpl.offerDeliveryRelations != null) {
				continue;
			}

			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		if (!filteredParents.isEmpty()) {
			Collection<OfferDeliveryRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, OfferModelEnum.OFFER_DELIVERY_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> parent.offerDeliveryRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				// Same placement rule: the child goes into the set of whatever offer its getOffer
				// returns, provided that set exists.
				OfferModelImpl parent = (OfferModelImpl)child.getOffer();
				if (parent != null && parent.offerDeliveryRelations != null) {
					parent.offerDeliveryRelations.add(child);
				}
			});
		}
	}


	/**
	 * Turning this into a proxy drops all three loaded relation sets, so the next access reloads
	 * them. Scalar fields and references are kept, and turning proxy off keeps everything.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			offerAreaRelations = null;
			offerTourRelations = null;
			offerDeliveryRelations = null;
		}
	}

	/**
	 * Copies scalars straight into the fields and bypasses the setters, so no dirty flag,
	 * ChangeSet entry, event or customer back-link results. References are resolved to cached
	 * models through getModelCache().getModel. For each relation array present in the DTO, the set
	 * is only created or emptied here; updateMasterRelationsByDto is the method that adds members.
	 * An absent array leaves the set untouched.
	 */
	@Override
	protected void updateByDto(OfferFullDto offerDto) {
		offerNumber = offerDto.getOfferNumber();
		creationTime = offerDto.getCreationTime();
		type = offerDto.getType();
		{
			// The cache maps the DTO to the model instance it holds for it, and the cast requires
			// that instance to be a CustomerModel.
			customer = (CustomerModel)getModelCache().getModel(offerDto.getCustomer());
		}
		{
			agent = (AgentModel)getModelCache().getModel(offerDto.getAgent());
		}
		salutationBrick = offerDto.getSalutationBrick();
		deliveryInformation = offerDto.getDeliveryInformation();
		{
			OfferAreaRelationDto[] offerAreaRelations = offerDto.getOfferAreaRelations();
			if (offerAreaRelations != null) {
				if (this.offerAreaRelations == null) {
					this.offerAreaRelations = new LinkedHashSet<>();
				} else {
					this.offerAreaRelations.clear();
				}
			} 
}
		{
			sender = (SenderModel)getModelCache().getModel(offerDto.getSender());
		}
		{
			OfferTourRelationDto[] offerTourRelations = offerDto.getOfferTourRelations();
			if (offerTourRelations != null) {
				if (this.offerTourRelations == null) {
					this.offerTourRelations = new LinkedHashSet<>();
				} else {
					this.offerTourRelations.clear();
				}
			} 
}
		{
			OfferDeliveryRelationDto[] offerDeliveryRelations = offerDto.getOfferDeliveryRelations();
			if (offerDeliveryRelations != null) {
				if (this.offerDeliveryRelations == null) {
					this.offerDeliveryRelations = new LinkedHashSet<>();
				} else {
					this.offerDeliveryRelations.clear();
				}
			} 
}
	}


	/**
	 * Fills the relation sets from the DTO arrays, resolving each element to its cached model in
	 * array order. A null array turns the set back to null, so the next accessor fetches it
	 * lazily. Example: two area-relation DTOs produce a set of their two cached models, which
	 * replaces anything held before.
	 */
	@Override
	protected void updateMasterRelationsByDto(OfferFullDto offerDto) {
		{
			OfferAreaRelationDto[] offerAreaRelations = offerDto.getOfferAreaRelations();
			if (offerAreaRelations != null) {
				if (this.offerAreaRelations == null) {
					this.offerAreaRelations = new LinkedHashSet<>();
				} else {
					this.offerAreaRelations.clear();
				}

				// Adding goes through the set, so if two DTOs resolve to the same model it appears
				// only once.
				for (OfferAreaRelationDto offerAreaRelationDto : offerAreaRelations) {
					OfferAreaRelationModel offerAreaRelationModel = (OfferAreaRelationModel)getModelCache().getModel(offerAreaRelationDto);
					this.offerAreaRelations.add(offerAreaRelationModel);
				}
			} else {
				this.offerAreaRelations = null;
			}
		}
		{
			OfferTourRelationDto[] offerTourRelations = offerDto.getOfferTourRelations();
			if (offerTourRelations != null) {
				if (this.offerTourRelations == null) {
					this.offerTourRelations = new LinkedHashSet<>();
				} else {
					this.offerTourRelations.clear();
				}

				for (OfferTourRelationDto offerTourRelationDto : offerTourRelations) {
					OfferTourRelationModel offerTourRelationModel = (OfferTourRelationModel)getModelCache().getModel(offerTourRelationDto);
					this.offerTourRelations.add(offerTourRelationModel);
				}
			} else {
				this.offerTourRelations = null;
			}
		}
		{
			OfferDeliveryRelationDto[] offerDeliveryRelations = offerDto.getOfferDeliveryRelations();
			if (offerDeliveryRelations != null) {
				if (this.offerDeliveryRelations == null) {
					this.offerDeliveryRelations = new LinkedHashSet<>();
				} else {
					this.offerDeliveryRelations.clear();
				}

				for (OfferDeliveryRelationDto offerDeliveryRelationDto : offerDeliveryRelations) {
					OfferDeliveryRelationModel offerDeliveryRelationModel = (OfferDeliveryRelationModel)getModelCache().getModel(offerDeliveryRelationDto);
					this.offerDeliveryRelations.add(offerDeliveryRelationModel);
				}
			} else {
				this.offerDeliveryRelations = null;
			}
		}
	}

	/**
	 * Checks each referenced model that the cache already holds against its DTO. checkStaleState
	 * may throw StaleStateException, which ends this method. Models missing from the cache are
	 * skipped, and so are single references without an id.
	 */
	@Override
	protected void checkStaleByDto(OfferFullDto offerDto) throws StaleStateException
	{
		{
			CustomerDto customerDto = offerDto.getCustomer();
			if (customerDto != null && customerDto.getId() != null) {
				CustomerModelImpl customerModel = (CustomerModelImpl)getModelCache().getModel(CustomerModel.class, customerDto.getId());
				if (customerModel != null) {
					customerModel.checkStaleState(customerDto);
				}
			}
		}
		{
			AgentDto agentDto = offerDto.getAgent();
			if (agentDto != null && agentDto.getId() != null) {
				AgentModelImpl agentModel = (AgentModelImpl)getModelCache().getModel(AgentModel.class, agentDto.getId());
				if (agentModel != null) {
					agentModel.checkStaleState(agentDto);
				}
			}
		}
		{
			// Each relation DTO is checked against its cached model one by one, so the first stale
			// one stops the rest.
			OfferAreaRelationDto[] offerAreaRelationDtos = offerDto.getOfferAreaRelations();
			if (offerAreaRelationDtos != null) {
				for (OfferAreaRelationDto offerAreaRelationDto : offerAreaRelationDtos) {
					OfferAreaRelationModelImpl offerAreaRelationModel = (OfferAreaRelationModelImpl)getModelCache().getModel(OfferAreaRelationModel.class, offerAreaRelationDto.getId());
					if (offerAreaRelationModel != null) {
						offerAreaRelationModel.checkStaleState(offerAreaRelationDto);
					}
				}
			}
		}
		{
			SenderDto senderDto = offerDto.getSender();
			if (senderDto != null && senderDto.getId() != null) {
				SenderModelImpl senderModel = (SenderModelImpl)getModelCache().getModel(SenderModel.class, senderDto.getId());
				if (senderModel != null) {
					senderModel.checkStaleState(senderDto);
				}
			}
		}
		{
			OfferTourRelationDto[] offerTourRelationDtos = offerDto.getOfferTourRelations();
			if (offerTourRelationDtos != null) {
				for (OfferTourRelationDto offerTourRelationDto : offerTourRelationDtos) {
					OfferTourRelationModelImpl offerTourRelationModel = (OfferTourRelationModelImpl)getModelCache().getModel(OfferTourRelationModel.class, offerTourRelationDto.getId());
					if (offerTourRelationModel != null) {
						offerTourRelationModel.checkStaleState(offerTourRelationDto);
					}
				}
			}
		}
		{
			OfferDeliveryRelationDto[] offerDeliveryRelationDtos = offerDto.getOfferDeliveryRelations();
			if (offerDeliveryRelationDtos != null) {
				for (OfferDeliveryRelationDto offerDeliveryRelationDto : offerDeliveryRelationDtos) {
					OfferDeliveryRelationModelImpl offerDeliveryRelationModel = (OfferDeliveryRelationModelImpl)getModelCache().getModel(OfferDeliveryRelationModel.class, offerDeliveryRelationDto.getId());
					if (offerDeliveryRelationModel != null) {
						offerDeliveryRelationModel.checkStaleState(offerDeliveryRelationDto);
					}
				}
			}
		}
	}

	/**
	 * An unsaved offer is identified by its temporary UUID, a saved one by its id and version.
	 * Getters are used, so a proxy is loaded before its values are copied. Customer, agent and
	 * sender go in as proxy DTOs built by their createProxy, and none of the three relation sets
	 * is written into the DTO.
	 */
	@Override
	public OfferFullDto createDto() {
		Long id = getId();
		OfferFullDto offerDto;
		if (id == null) {
			offerDto = new OfferFullDto(getTempUUID());
		} else {
			offerDto = new OfferFullDto(id, getVersion());
		}

		offerDto.setOfferNumber(getOfferNumber());
		offerDto.setCreationTime(getCreationTime());
		offerDto.setType(getType());

		// The cast requires the customer to be a CustomerModelImpl; any other implementation fails
		// with a ClassCastException.
		CustomerModelImpl customer = (CustomerModelImpl)getCustomer();
		if (customer != null) {
			offerDto.setCustomer(customer.createProxy());
		}

		AgentModelImpl agent = (AgentModelImpl)getAgent();
		if (agent != null) {
			offerDto.setAgent(agent.createProxy());
		}

		offerDto.setSalutationBrick(getSalutationBrick());
		offerDto.setDeliveryInformation(getDeliveryInformation());

		SenderModelImpl sender = (SenderModelImpl)getSender();
		if (sender != null) {
			offerDto.setSender(sender.createProxy());
		}

		return offerDto;
	}

	/**
	 * Carries only identity, either id plus version or the temporary UUID, and no field values.
	 */
	@Override
	public OfferProxyDto createProxy() {
		Long id = getId();
		OfferProxyDto offerDto;
		if (id == null) {
			offerDto = new OfferProxyDto(getTempUUID());
		} else {
			offerDto = new OfferProxyDto(id, getVersion());
		}

		return offerDto;
	}
}
