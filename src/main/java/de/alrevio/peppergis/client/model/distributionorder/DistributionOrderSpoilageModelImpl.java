/*
 * Holds the client-side state of one spoilage entry: its area layer, an Integer fromValue and a
 * Double percentage. Getters fetch through commonCaller while the instance is a proxy. Public
 * setters delegate to private overloads that compare with the old value, keep the layer's spoilage
 * collection in step, record the change in ChangeSet by property name and fire an event.
 * updateByDto copies DTO data without these side effects, checkStaleByDto checks only the layer,
 * and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderSpoilageFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderSpoilageProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client side implementation of
 * {@link de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel}
 */
public class DistributionOrderSpoilageModelImpl
		extends
		AbstractModel<DistributionOrderSpoilageFullDto, DistributionOrderSpoilageProxyDto>
		implements DistributionOrderSpoilageModel {

	/**
	 * Enum of all fields, formatted as BEAN_PROPERTY(propertyName)
	 */
	public enum DistributionOrderSpoilageModelEnum {

		/**
		 * Each string is the ChangeSet property name the matching setter records, and each
		 * constant is its event key.
		 */
		LAYER("layer"), FROM_VALUE("fromValue"), PERCENTAGE("percentage");

		private String propertyName;

		// initialize the property name
		DistributionOrderSpoilageModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Two-way link: setLayer removes this spoilage from the old layer and adds it to the new one.
	 */
	private AreaLayerModel layer;

	private Integer fromValue;

	private Double percentage;

	/**
	 * Creates a new model and registers it in the change set.
	 */
	public DistributionOrderSpoilageModelImpl() {
		// Opens and immediately closes a change with no property name; the id-based constructor
		// leaves ChangeSet alone.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a model for the instance with the given database id.
	 * 
	 * @param id
	 *            the database id of the instance to create.
	 * @param commonCaller
	 */
	public DistributionOrderSpoilageModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaLayerModel getLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return layer;
	}

	@Override
	public void setLayer(AreaLayerModel layer) {
		setLayer(layer, true);
	}

	/**
	 * Identity comparison means only a different AreaLayerModel instance causes work. For example,
	 * moving from layer A to layer B calls A.removeDistributionOrderSpoilage, marks dirty, records
	 * the change, sets the field, fires the event, then calls B.addDistributionOrderSpoilage.
	 * Setting null only removes this from A.
	 */
	private void setLayer(AreaLayerModel layer, boolean setDirty) {
		AreaLayerModel oldLayer = getLayer();

		if (oldLayer == layer) {
			return;
		}
		if (oldLayer != null) {
			oldLayer.removeDistributionOrderSpoilage(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderSpoilageModelEnum.LAYER
									.getPropertyName());
		}
		this.layer = layer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderSpoilageModelEnum.LAYER, layer,
				oldLayer);
		if (this.layer != null) {
			this.layer.addDistributionOrderSpoilage(this);
		}
	}

	@Override
	public Integer getFromValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fromValue;
	}

	@Override
	public void setFromValue(Integer fromValue) {
		setFromValue(fromValue, true);
	}

	/**
	 * EqualsBuilder treats two nulls as equal and otherwise uses Integer.equals, so setting 5 when
	 * fromValue already holds 5 returns at once.
	 */
	private void setFromValue(Integer fromValue, boolean setDirty) {
		Integer oldFromValue = getFromValue();
		if (new EqualsBuilder().append(oldFromValue, fromValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderSpoilageModelEnum.FROM_VALUE
									.getPropertyName());
		}
		this.fromValue = fromValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderSpoilageModelEnum.FROM_VALUE,
				fromValue, oldFromValue);
	}

	@Override
	public Double getPercentage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return percentage;
	}

	@Override
	public void setPercentage(Double percentage) {
		setPercentage(percentage, true);
	}

	/**
	 * Double.equals decides here, so 0.0 and -0.0 count as different values, while a new Double
	 * holding the same value does not.
	 */
	private void setPercentage(Double percentage, boolean setDirty) {
		Double oldPercentage = getPercentage();
		if (new EqualsBuilder().append(oldPercentage, percentage).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderSpoilageModelEnum.PERCENTAGE
									.getPropertyName());
		}
		this.percentage = percentage;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderSpoilageModelEnum.PERCENTAGE,
				percentage, oldPercentage);
	}

	/**
	 * Writes fields directly, skipping the dirty flag, ChangeSet, events and the layer's spoilage
	 * collection.
	 */
	@Override
	protected void updateByDto(
			DistributionOrderSpoilageFullDto distributionOrderSpoilageDto) {
		layer = (AreaLayerModel) getModelCache().getModel(
				distributionOrderSpoilageDto.getLayer());

		fromValue = distributionOrderSpoilageDto.getFromValue();
		percentage = distributionOrderSpoilageDto.getPercentage();
	}

	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderSpoilageFullDto distributionOrderSpoilageDto) {

	}

	/**
	 * Only when the nested layer DTO has an id and that layer is cached does the cached model
	 * check itself against it, and it may throw StaleStateException; otherwise nothing happens.
	 */
	@Override
	protected void checkStaleByDto(
			DistributionOrderSpoilageFullDto distributionOrderSpoilageDto)
			throws StaleStateException {

		AreaLayerDto layerDto = distributionOrderSpoilageDto.getLayer();
		if (layerDto != null && layerDto.getId() != null) {
			AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache()
					.getModel(AreaLayerModel.class, layerDto.getId());
			if (layerModel != null) {
				layerModel.checkStaleState(layerDto);
			}
		}
	}

	/**
	 * Unsaved models are keyed by temporary UUID, saved ones by id and version. The layer goes out
	 * as a proxy DTO, which needs an AreaLayerModelImpl for the cast.
	 */
	@Override
	public DistributionOrderSpoilageFullDto createDto() {
		Long id = getId();
		DistributionOrderSpoilageFullDto distributionOrderSpoilageDto;
		if (id == null) {
			distributionOrderSpoilageDto = new DistributionOrderSpoilageFullDto(
					getTempUUID());
		} else {
			distributionOrderSpoilageDto = new DistributionOrderSpoilageFullDto(
					id, getVersion());
		}

		AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
		if (layer != null) {
			distributionOrderSpoilageDto.setLayer(layer.createProxy());
		}

		distributionOrderSpoilageDto.setFromValue(getFromValue());
		distributionOrderSpoilageDto.setPercentage(getPercentage());

		return distributionOrderSpoilageDto;
	}

	/**
	 * Identity only, and no getter is called, so no fetch happens.
	 */
	@Override
	public DistributionOrderSpoilageProxyDto createProxy() {
		Long id = getId();
		DistributionOrderSpoilageProxyDto distributionOrderSpoilageDto;
		if (id == null) {
			distributionOrderSpoilageDto = new DistributionOrderSpoilageProxyDto(
					getTempUUID());
		} else {
			distributionOrderSpoilageDto = new DistributionOrderSpoilageProxyDto(
					id, getVersion());
		}

		return distributionOrderSpoilageDto;
	}

}
