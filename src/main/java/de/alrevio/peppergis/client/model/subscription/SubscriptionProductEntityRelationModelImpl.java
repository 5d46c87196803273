/*
 * Client-side model of one link between a subscription product history and a subscription product
 * entity, holding a reference to each. The getters load full state through the common caller while
 * the object is still a proxy. The public setters detach this link from the old target's
 * collection, mark the object dirty, record the change in ChangeSet, fire a change event and
 * attach the link to the new target. Incoming DTOs refresh both references from the model cache,
 * and outgoing DTOs carry the two targets only as proxies.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityRelationFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityRelationProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductHistoryDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionProductEntityRelationModelImpl
		extends
		AbstractModel<SubscriptionProductEntityRelationFullDto, SubscriptionProductEntityRelationProxyDto>
		implements SubscriptionProductEntityRelationModel {

	/**
	 * Property names used when recording changes in ChangeSet; the constants themselves are passed
	 * to fireValueChanged.
	 */
	public enum SubscriptionProductEntityRelationModelEnum {
		PRODUCT_HISTORY("productHistory"),
		PRODUCT_ENTITY("productEntity");	
	
		private String propertyName;
		
		private SubscriptionProductEntityRelationModelEnum(String propertyName){
			this.propertyName=propertyName;
		}
		
		public String getPropertyName(){
			return propertyName;
		}
	}
	
	private SubscriptionProductHistoryModel productHistory;
	
	private SubscriptionProductEntityModel   productEntity;

	/**
	 * Opens and immediately closes a ChangeSet change for this object with a null property name,
	 * unlike the setters, which name the property being changed.
	 */
	public SubscriptionProductEntityRelationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Takes an existing id together with the caller that the getters use to fetch state while the
	 * model is a proxy.
	 */
	public SubscriptionProductEntityRelationModelImpl(final Long id,
			final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	// property productHistory
	@Override
	public SubscriptionProductHistoryModel getProductHistory() {
		// A proxy has no loaded references yet, so the fetch runs before the field is read;
		// afterwards the field holds whatever the loaded state supplied, which may be null.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return productHistory;
	}

	@Override
	public void setProductHistory(
			SubscriptionProductHistoryModel productHistory) {
		setProductHistory(productHistory, true);
	}

	/**
	 * With setDirty false the value, the event and both sides of the relation are still updated,
	 * but the dirty flag is left alone and no ChangeSet entry is recorded.
	 */
	private void setProductHistory(
			SubscriptionProductHistoryModel productHistory,
			boolean setDirty) {
		// Reading through the getter rather than the field loads a proxy first, so the comparison
		// and the removal below act on the real previous value.
		final SubscriptionProductHistoryModel oldProductHistory = getProductHistory();

		// Comparison is by reference: passing the current instance returns without marking dirty
		// or firing an event, while a different instance for the same record counts as a change.
		if (oldProductHistory == productHistory) {
			return;
		}

		// remove relation from old value
		if (oldProductHistory != null) {
			oldProductHistory.removeProductEntityRelation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							SubscriptionProductEntityRelationModelEnum.PRODUCT_HISTORY.getPropertyName());
		}
		// Assigned between startChange and finishChange so ChangeSet records it under the
		// productHistory property name.
		this.productHistory = productHistory;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// fire change event
		fireValueChanged(
				SubscriptionProductEntityRelationModelEnum.PRODUCT_HISTORY,
				productHistory, oldProductHistory);

		// add relation to new value
		if (this.productHistory != null) {
			// Runs after the field and the event are updated, so the new history is handed a link
			// that already points at it.
			this.productHistory.addProductEntityRelation(this);
		}
	}

	// property productEntity
	@Override
	public SubscriptionProductEntityModel getProductEntity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return productEntity;
	}

	@Override
	public void setProductEntity(SubscriptionProductEntityModel productEntity) {
		setProductEntity(productEntity, true);
	}

	private void setProductEntity(
			SubscriptionProductEntityModel productEntity, boolean setDirty) {
		// Same sequence as setProductHistory: load via the getter, return on an identical
		// reference, detach from the old entity, assign inside a ChangeSet change when tracking,
		// fire the event, attach to the new entity.
		final SubscriptionProductEntityModel oldProductEntity = getProductEntity();

		if (oldProductEntity == productEntity) {
			return;
		}

		// remove relation from old value
		if (oldProductEntity != null) {
			oldProductEntity.removeProductEntityRelation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							SubscriptionProductEntityRelationModelEnum.PRODUCT_ENTITY.getPropertyName());
		}
		this.productEntity = productEntity;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// fire change event
		fireValueChanged(
				SubscriptionProductEntityRelationModelEnum.PRODUCT_ENTITY,
				productEntity, oldProductEntity);

		// add relation to new value
		if (this.productEntity != null) {
			this.productEntity.addProductEntityRelation(this);
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// update from dto
	// ///////////////////////////////////////////////////////////////////

	@Override
	protected void updateByDto(
			SubscriptionProductEntityRelationFullDto subscriptionProductEntityRelationDto) {
		// Fields are assigned directly rather than through the setters, so a refresh marks nothing
		// dirty, records no ChangeSet entry, fires no events and leaves the related models'
		// relation collections untouched.
		productHistory = getModelCache().getModel(
				subscriptionProductEntityRelationDto.getProductHistory());
		productEntity = getModelCache().getModel(
				subscriptionProductEntityRelationDto.getProductEntity());
	}

	@Override
	protected void updateMasterRelationsByDto(
			SubscriptionProductEntityRelationFullDto subscriptionProductEntityRelationDto) {

	}

	// ///////////////////////////////////////////////////////////////////
	// check staleness of related objects by dto
	// ///////////////////////////////////////////////////////////////////

	@Override
	protected void checkStaleByDto(
			SubscriptionProductEntityRelationFullDto subscriptionProductEntityRelationDto)
			throws StaleStateException {
		// check productHistory
		SubscriptionProductHistoryDto productHistoryDto = subscriptionProductEntityRelationDto
				.getProductHistory();
		// Only related objects that already have an id and are present in the model cache are
		// checked; new or uncached ones are skipped, and a StaleStateException from the history
		// check propagates before the entity is checked.
		if (productHistoryDto != null) {
			if (productHistoryDto.getId() != null) {
				SubscriptionProductHistoryModelImpl productHistoryModel = (SubscriptionProductHistoryModelImpl) getModelCache()
						.getModel(SubscriptionProductHistoryModel.class,
								productHistoryDto.getId());
				if (productHistoryModel != null) {
					productHistoryModel.checkStaleState(productHistoryDto);
				}
			}
		}

		// check productEntity
		SubscriptionProductEntityDto productEntityDto = subscriptionProductEntityRelationDto
				.getProductEntity();
		if (productEntityDto != null) {
			if (productEntityDto.getId() != null) {
				SubscriptionProductEntityModelImpl productEntityModel = (SubscriptionProductEntityModelImpl) getModelCache()
						.getModel(SubscriptionProductEntityModel.class,
								productEntityDto.getId());
				if (productEntityModel != null) {
					productEntityModel.checkStaleState(productEntityDto);
				}
			}
		}
	}

	// ///////////////////////////////////////////////////
	// Dto generation
	// ///////////////////////////////////////////////////

	@Override
	public SubscriptionProductEntityRelationFullDto createDto() {
		SubscriptionProductEntityRelationFullDto subscriptionProductEntityRelationDto;

		Long id = getId();
		// An unsaved model has no id and is identified by its temporary UUID; a saved one sends
		// its id with its version.
		if (id == null) {
			subscriptionProductEntityRelationDto = new SubscriptionProductEntityRelationFullDto(
					getTempUUID());
		} else {
			subscriptionProductEntityRelationDto = new SubscriptionProductEntityRelationFullDto(
					id, getVersion());
		}

		// add productHistory to subscriptionProductEntityRelationDto
		SubscriptionProductHistoryModelImpl productHistory = (SubscriptionProductHistoryModelImpl) getProductHistory();
		if (productHistory != null) {
			subscriptionProductEntityRelationDto
					.setProductHistory(productHistory.createProxy());
		}

		// add productEntity to subscriptionProductEntityRelationDto
		SubscriptionProductEntityModelImpl productEntity = (SubscriptionProductEntityModelImpl) getProductEntity();
		if (productEntity != null) {
			subscriptionProductEntityRelationDto
					.setProductEntity(productEntity.createProxy());
		}

		return subscriptionProductEntityRelationDto;
	}

	@Override
	public SubscriptionProductEntityRelationProxyDto createProxy() {
		// Same identity rules as createDto, without the two related references.
		SubscriptionProductEntityRelationProxyDto subscriptionProductEntityRelationDto;

		Long id = getId();
		if (id == null) {
			subscriptionProductEntityRelationDto = new SubscriptionProductEntityRelationProxyDto(
					getTempUUID());
		} else {
			subscriptionProductEntityRelationDto = new SubscriptionProductEntityRelationProxyDto(
					id, getVersion());
		}
		return subscriptionProductEntityRelationDto;
	}

}
