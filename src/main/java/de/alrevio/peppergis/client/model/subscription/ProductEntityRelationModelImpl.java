/*
 * Client-side model for one link between a product history and a product entity, kept consistent
 * with both ends. While the instance is still a proxy, each getter first asks the caller to fetch
 * its full state. Each setter detaches this link from the old owner, records the change in the
 * ChangeSet, fires a value-change event and then attaches the link to the new owner. The DTO hooks
 * rebuild fields from the model cache, check referenced models for staleness, and export this
 * model as a full or proxy DTO.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.ProductEntityDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityRelationFullDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityRelationProxyDto;
import de.alrevio.peppergis.dto.subscription.ProductHistoryDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class ProductEntityRelationModelImpl extends AbstractModel<ProductEntityRelationFullDto, ProductEntityRelationProxyDto> implements ProductEntityRelationModel {

	/**
	 * Names each relation property; the string is the property name recorded by
	 * ChangeSet.startChange in the matching setter.
	 */
	public enum ProductEntityRelationModelEnum {

		PRODUCT_HISTORY("productHistory"),
		PRODUCT_ENTITY("productEntity"),;

		ProductEntityRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		private String propertyName;

		public String getPropertyName() {
			return propertyName;
		}

	}

	private ProductHistoryModel productHistory;
	private ProductEntityModel productEntity;

	/**
	 * Opens and at once closes a ChangeSet change for the new instance with no property name.
	 */
	public ProductEntityRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ProductEntityRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ProductHistoryModel getProductHistory() {
		// A proxy holds only identity, so it must be fetched first, or the field read below would
		// still be null.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return productHistory;
	}

	@Override
	public void setProductHistory(ProductHistoryModel productHistory) {
		setProductHistory(productHistory, true);
	}

	/**
	 * The public setter passes true; with false, dirty marking and ChangeSet recording are
	 * skipped, but the event and both owner updates still run.
	 */
	private void setProductHistory(ProductHistoryModel productHistory, boolean setDirty) {
		ProductHistoryModel oldProductHistory = getProductHistory();
		// The same instance, including null to null, returns at once, so no removal, dirty flag or
		// event happens.
		if (oldProductHistory == productHistory)
			return;
		if (oldProductHistory != null) {
			// Detaches this link from the old history's collection before the field points
			// elsewhere, so it is never listed under two histories.
			oldProductHistory.removeProductEntityRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityRelationModelEnum.PRODUCT_HISTORY.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so the ChangeSet records it
		// under the productHistory property.
		this.productHistory = productHistory;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ProductEntityRelationModelEnum.PRODUCT_HISTORY, productHistory, oldProductHistory);
		// Registers with the new owner only after the event; with null there is nothing to attach.
		if (this.productHistory != null) {
			this.productHistory.addProductEntityRelation(this);
		}
	}

	@Override
	public ProductEntityModel getProductEntity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return productEntity;
	}

	@Override
	public void setProductEntity(ProductEntityModel productEntity) {
		setProductEntity(productEntity, true);
	}

	private void setProductEntity(ProductEntityModel productEntity, boolean setDirty) {
		ProductEntityModel oldProductEntity = getProductEntity();
		if (oldProductEntity == productEntity)
			return;
		if (oldProductEntity != null) {
			oldProductEntity.removeProductEntityRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityRelationModelEnum.PRODUCT_ENTITY.getPropertyName());
		}
		this.productEntity = productEntity;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ProductEntityRelationModelEnum.PRODUCT_ENTITY, productEntity, oldProductEntity);
		if (this.productEntity != null) {
			this.productEntity.addProductEntityRelation(this);
		}
	}

	@Override
	protected void updateByDto(ProductEntityRelationFullDto productEntityRelationDto) {
		// Writes the fields straight from the cache, bypassing the setters, so loading server
		// state neither marks the model dirty nor fires events or touches owner collections.
		this.productHistory = (ProductHistoryModel) getModelCache().getModel(productEntityRelationDto.getProductHistory());
		this.productEntity = (ProductEntityModel) getModelCache().getModel(productEntityRelationDto.getProductEntity());
	}

	/**
	 * Left empty; this side refreshes no master relations from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(ProductEntityRelationFullDto productEntityRelationDto) {
	}

	@Override
	protected void checkStaleByDto(ProductEntityRelationFullDto productEntityRelationDto) throws StaleStateException {
		// A nested history is checked only if it has an id and its model is already cached;
		// unsaved or unloaded references are skipped.
		ProductHistoryDto productHistoryDto = productEntityRelationDto.getProductHistory();
		if (productHistoryDto != null && productHistoryDto.getId() != null) {
			ProductHistoryModelImpl productHistory = (ProductHistoryModelImpl) getModelCache().getModel(ProductHistoryModel.class, productHistoryDto.getId());
			if (productHistory != null) {
				productHistory.checkStaleState(productHistoryDto);
			}
		}
		ProductEntityDto productEntityDto = productEntityRelationDto.getProductEntity();
		if (productEntityDto != null && productEntityDto.getId() != null) {
			ProductEntityModelImpl productEntity = (ProductEntityModelImpl) getModelCache().getModel(ProductEntityModel.class, productEntityDto.getId());
			if (productEntity != null) {
				productEntity.checkStaleState(productEntityDto);
			}
		}
	}

	@Override
	public ProductEntityRelationFullDto createDto() {
		Long id = getId();
		ProductEntityRelationFullDto productEntityRelationDto;
		// An unsaved model has no id yet, so it is sent with its temporary UUID; otherwise id and
		// version let the server match it.
		if (id == null)
			productEntityRelationDto = new ProductEntityRelationFullDto(getTempUUID());
		else {
			productEntityRelationDto = new ProductEntityRelationFullDto(id, getVersion());
		}
		// References go out as proxy DTOs carrying only identity; the getter may fetch this model
		// first if it is still a proxy.
		ProductHistoryModelImpl productHistory = (ProductHistoryModelImpl) getProductHistory();
		if (productHistory != null) {
			productEntityRelationDto.setProductHistory(productHistory.createProxy());
		}
		ProductEntityModelImpl productEntity = (ProductEntityModelImpl) getProductEntity();
		if (productEntity != null) {
			productEntityRelationDto.setProductEntity(productEntity.createProxy());
		}
		return productEntityRelationDto;
	}

	@Override
	public ProductEntityRelationProxyDto createProxy() {
		// Carries identity only: the temporary UUID, or the id and version.
		Long id = getId();
		ProductEntityRelationProxyDto productEntityRelationDto;
		if (id == null)
			productEntityRelationDto = new ProductEntityRelationProxyDto(getTempUUID());
		else {
			productEntityRelationDto = new ProductEntityRelationProxyDto(id, getVersion());
		}
		return productEntityRelationDto;
	}

}
