/*
 * Holds one subscription cost on the client: its date, its amount and the subscription it belongs
 * to, loaded lazily and tracked for edits. While the model is a proxy, each getter calls
 * commonCaller.fetchModel before returning its field, so the old value a setter reads comes from
 * the fetched state. Public setters delegate to private variants. These return early on an
 * unchanged value, mark the model dirty, wrap the assignment in a ChangeSet change named by the
 * enum's property string, and then fire a value-changed event. updateByDto loads server state into
 * the fields, and createDto and createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionCostFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionCostProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model implementation of {@link SubscriptionCostModel}.
 */
public class SubscriptionCostModelImpl extends AbstractModel<SubscriptionCostFullDto, SubscriptionCostProxyDto>
		implements SubscriptionCostModel {
	
	private Date costDate;
	
	private SubscriptionModel subscription;
	
	private Integer cost;
	
	/**
	 * These strings are passed both to ChangeSet.startChange and, through the enum constant, to
	 * fireValueChanged, so renaming one changes what both receive.
	 */
	public enum SubscriptionCostModelEnum {
		COST_DATE("costDate"),
		SUBSCRIPTION("subscription"),
		COST("cost");
		
		private String propertyName;
		
		private SubscriptionCostModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * Opens and immediately closes a ChangeSet change with a null property name for the new
	 * id-less instance; the id-taking constructor does not do this and defers to AbstractModel.
	 */
	public SubscriptionCostModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public SubscriptionCostModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public Date getCostDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return costDate;
	}
	
	@Override
	public void setCostDate(Date costDate) {
		setCostDate(costDate, true);
	}
	
	private void setCostDate(Date costDate, boolean setDirty) {
		final Date oldCostDate = getCostDate();
		// EqualsBuilder compares null-safely, so setting null over null returns early and no event
		// fires.
		if (new EqualsBuilder().append(oldCostDate, costDate).isEquals()) {
			return;
		}
		// With setDirty false, the field is still assigned and the event still fires, but the
		// model is neither marked dirty nor recorded in ChangeSet.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionCostModelEnum.COST_DATE.getPropertyName());
		}
		this.costDate = costDate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionCostModelEnum.COST_DATE, costDate, oldCostDate);		
	}
	
	@Override
	public SubscriptionModel getSubscription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscription;
	}
	
	@Override
	public void setSubscription(SubscriptionModel subscription) {
		setSubscription(subscription, true);		
	}
	
	private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
		final SubscriptionModel oldSubscription = getSubscription();
		// Compares by identity, not equals, so assigning the same subscription instance again
		// returns before any removeCost, addCost or event.
		if (oldSubscription == subscription) {
			return;
		}
		// Unlinks this cost from the old subscription before the assignment and links it to the
		// new one only after the event, so both sides of the link follow the new value.
		if (oldSubscription != null) {
			oldSubscription.removeCost(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionCostModelEnum.SUBSCRIPTION.getPropertyName());
		}
		this.subscription = subscription;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionCostModelEnum.SUBSCRIPTION, subscription, oldSubscription);		
		if (this.subscription != null) {
			this.subscription.addCost(this);
		}
	}
	
	@Override
	public Integer getCost() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cost;
	}
	
	@Override
	public void setCost(Integer cost) {
		setCost(cost, true);
	}
	
	private void setCost(Integer cost, boolean setDirty) {
		final Integer oldCost = getCost();
		if (new EqualsBuilder().append(oldCost, cost).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionCostModelEnum.COST.getPropertyName());
		}
		this.cost = cost;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionCostModelEnum.COST, cost, oldCost);		
	}
	
	@Override
	protected void updateByDto(SubscriptionCostFullDto subscriptionCostDto) {
		// Writes the fields directly, bypassing the setters, so loading from a DTO marks nothing
		// dirty, fires no event and calls no addCost; the subscription is looked up in the model
		// cache from the DTO.
		costDate = subscriptionCostDto.getCostDate();
		subscription = (SubscriptionModel) getModelCache().getModel(subscriptionCostDto.getSubscription());
		cost = subscriptionCostDto.getCost();
	}	
	
	@Override
	protected void updateMasterRelationsByDto(SubscriptionCostFullDto subscriptionCostDto) {
	}
	
	/**
	 * Checks the cached models of this model's relations for stale state.
	 * 
	 * @param subscriptionCostDto
	 */
	@Override
	protected void checkStaleByDto(SubscriptionCostFullDto subscriptionCostDto) throws StaleStateException {
		SubscriptionDto subscriptionDto = subscriptionCostDto.getSubscription();
		// Checks only a related subscription that has a server id and is already in the model
		// cache; a new or uncached one is skipped, and a StaleStateException from checkStaleState
		// propagates.
		if (subscriptionDto != null && subscriptionDto.getId() != null) {				
		 	SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(
		 			SubscriptionModel.class, subscriptionDto.getId());
		 	if (subscriptionModel != null) {
		 		subscriptionModel.checkStaleState(subscriptionDto);
		 	}
		}
	}
	
	@Override
	public SubscriptionCostFullDto createDto() {
		SubscriptionCostFullDto subscriptionCostDto;
		final Long id = getId();
		// An unsaved model is identified by its temporary UUID, a saved one by id plus version,
		// e.g. id 42 with version 3.
		if (id == null) {
			subscriptionCostDto = new SubscriptionCostFullDto(getTempUUID());		
		} else {
			subscriptionCostDto = new SubscriptionCostFullDto(id, getVersion());
		}
		subscriptionCostDto.setCostDate(getCostDate());
		SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
		if (subscription != null) {
			subscriptionCostDto.setSubscription(subscription.createProxy());
		}
		subscriptionCostDto.setCost(getCost());
		return subscriptionCostDto;
	}
	
	@Override
	public SubscriptionCostProxyDto createProxy() {
		SubscriptionCostProxyDto subscriptionCostDto;
		final Long id = getId();
		if (id == null) {
			subscriptionCostDto = new SubscriptionCostProxyDto(getTempUUID());		
		} else {
			subscriptionCostDto = new SubscriptionCostProxyDto(id, getVersion());
		}
		return subscriptionCostDto;
	}


}
