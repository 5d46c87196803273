/*
 * Client model for a link record joining one Ferag configuration, one area layer and one delivery
 * POI. Each getter first loads the full state through CommonCaller while the object is still a
 * proxy. Each public setter goes through a private variant that detaches this relation from the
 * old target's back-collection, marks the model dirty, records the property change in ChangeSet,
 * fires a value-changed event and then registers with the new target. The DTO methods move the
 * same three references to and from server DTOs: updateByDto resolves them from the model cache,
 * checkStaleByDto checks the cached targets, and createDto and createProxy write them out.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationFullDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class FeragConfigRelationModelImpl extends AbstractModel<FeragConfigRelationFullDto, FeragConfigRelationProxyDto> implements FeragConfigRelationModel {

	private FeragConfigModel config;

	private AreaLayerModel layer;

	private PoiModel distributionOrderDeliveryPoi;

	/**
	 * Supplies the property name passed to ChangeSet.startChange, and the constant itself is
	 * passed to fireValueChanged. Renaming a property string changes the name recorded for that
	 * change.
	 */
	public static enum FeragConfigRelationModelEnum {
		CONFIG("config"),
		LAYER("layer"),
		DISTRIBUTION_ORDER_DELIVERY_POI("distributionOrderDeliveryPoi");

		private String propertyName;

		private FeragConfigRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Constructor for an object created on the client: it has no id, and it opens and immediately
	 * closes a ChangeSet change with a null property name, unlike the named changes the setters
	 * record.
	 */
	public FeragConfigRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for an object known by server id; the getters use the CommonCaller to fetch its
	 * state while isProxy() is true.
	 */
	public FeragConfigRelationModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public FeragConfigModel getConfig() {
		// Lazy load on first read. Because the setters read the old value through this getter, a
		// setter call on a proxy can also trigger a server fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return config;
	}

	@Override
	public void setConfig(FeragConfigModel config) {
		setConfig(config, true);
	}

	private void setConfig(FeragConfigModel config, boolean setDirty) {
		FeragConfigModel oldConfig = getConfig();
		// Identity comparison. Passing the same instance returns without a dirty flag, change
		// record or event; passing a different instance always goes through the full change.
		if (oldConfig == config) {
			return;
		}
		// Detaching first means the old config's relation collection no longer holds this relation
		// once the field moves on.
		if (oldConfig != null) {
			oldConfig.removeConfigRel(this);
		}
		// With setDirty false the field still changes and the event still fires, but the model is
		// not marked dirty and no ChangeSet change is opened.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigRelationModelEnum.CONFIG.getPropertyName());
		}
		this.config = config;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the assignment, so a listener that reads getConfig() sees the new
		// value; the old value is passed alongside.
		fireValueChanged(FeragConfigRelationModelEnum.CONFIG, config, oldConfig);
		// Attach last: if the config calls back into setConfig with itself, the identity check
		// above returns at once instead of recursing.
		if (this.config != null) {
			this.config.addConfigRel(this);
		}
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
	 * Same order as setConfig, using the layer's Ferag config relation collection as the
	 * back-link.
	 */
	private void setLayer(AreaLayerModel layer, boolean setDirty) {
		AreaLayerModel oldLayer = getLayer();
		if (oldLayer == layer) {
			return;
		}
		if (oldLayer != null) {
			oldLayer.removeFeragConfigRel(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigRelationModelEnum.LAYER.getPropertyName());
		}
		this.layer = layer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigRelationModelEnum.LAYER, layer, oldLayer);
		if (this.layer != null) {
			this.layer.addFeragConfigRel(this);
		}
	}

	@Override
	public PoiModel getDistributionOrderDeliveryPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderDeliveryPoi;
	}

	@Override
	public void setDistributionOrderDeliveryPoi(PoiModel distributionOrderDeliveryPoi) {
		setDistributionOrderDeliveryPoi(distributionOrderDeliveryPoi, true);
	}

	/**
	 * Same order again, using the POI's Ferag config relation collection as the back-link.
	 */
	private void setDistributionOrderDeliveryPoi(PoiModel distributionOrderDeliveryPoi, boolean setDirty) {
		PoiModel oldDistributionOrderDeliveryPoi = getDistributionOrderDeliveryPoi();
		if (oldDistributionOrderDeliveryPoi == distributionOrderDeliveryPoi) {
			return;
		}
		if (oldDistributionOrderDeliveryPoi != null) {
			oldDistributionOrderDeliveryPoi.removeFeragConfigRel(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragConfigRelationModelEnum.DISTRIBUTION_ORDER_DELIVERY_POI.getPropertyName());
		}
		this.distributionOrderDeliveryPoi = distributionOrderDeliveryPoi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragConfigRelationModelEnum.DISTRIBUTION_ORDER_DELIVERY_POI, distributionOrderDeliveryPoi, oldDistributionOrderDeliveryPoi);
		if (this.distributionOrderDeliveryPoi != null) {
			this.distributionOrderDeliveryPoi.addFeragConfigRel(this);
		}
	}

	/**
	 * Fills the fields straight from a server DTO without the setters, so no back-collection
	 * calls, dirty flag, ChangeSet entry or event happen here. Each referenced DTO is turned into
	 * a model through the model cache.
	 */
	@Override
	protected void updateByDto(FeragConfigRelationFullDto feragConfigRelationDto) {
		config = (FeragConfigModel) getModelCache().getModel(feragConfigRelationDto.getConfig());
		layer = (AreaLayerModel) getModelCache().getModel(feragConfigRelationDto.getLayer());
		distributionOrderDeliveryPoi = (PoiModel) getModelCache().getModel(feragConfigRelationDto.getDistributionOrderDeliveryPoi());
	}

	@Override
	protected void updateMasterRelationsByDto(FeragConfigRelationFullDto feragConfigRelationDto) {
	}

	/**
	 * Hands the stale check to each referenced model that is already cached. A reference without
	 * an id, or whose model is not in the cache, is skipped, and a StaleStateException from any
	 * referenced model propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(FeragConfigRelationFullDto feragConfigRelationDto) throws StaleStateException {

		FeragConfigDto configDto = feragConfigRelationDto.getConfig();
		if (configDto != null && configDto.getId() != null) {
			FeragConfigModelImpl configModel = (FeragConfigModelImpl) getModelCache().getModel(FeragConfigModel.class, configDto.getId());
			if (configModel != null) {
				configModel.checkStaleState(configDto);
			}
		}

		AreaLayerDto layerDto = feragConfigRelationDto.getLayer();
		if (layerDto != null && layerDto.getId() != null) {
			AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, layerDto.getId());
			if (layerModel != null) {
				layerModel.checkStaleState(layerDto);
			}
		}

		PoiDto distributionOrderDeliveryPoiDto = feragConfigRelationDto.getDistributionOrderDeliveryPoi();
		if (distributionOrderDeliveryPoiDto != null && distributionOrderDeliveryPoiDto.getId() != null) {
			PoiModelImpl distributionOrderDeliveryPoiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class, distributionOrderDeliveryPoiDto.getId());
			if (distributionOrderDeliveryPoiModel != null) {
				distributionOrderDeliveryPoiModel.checkStaleState(distributionOrderDeliveryPoiDto);
			}
		}

	}

	/**
	 * Builds the full DTO for the server. An unsaved object (id null) is keyed by its temporary
	 * UUID, a saved one by id and version. References are written as proxy DTOs only, and the
	 * casts need the referenced models to be the Impl classes, so any other implementation throws
	 * ClassCastException.
	 */
	@Override
	public FeragConfigRelationFullDto createDto() {
		Long id = getId();
		FeragConfigRelationFullDto feragConfigRelationDto;
		if (id == null) {
			feragConfigRelationDto = new FeragConfigRelationFullDto(getTempUUID());
		} else {
			feragConfigRelationDto = new FeragConfigRelationFullDto(id, getVersion());
		}

		FeragConfigModelImpl config = (FeragConfigModelImpl) getConfig();
		if (config != null) {
			feragConfigRelationDto.setConfig(config.createProxy());
		}

		AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
		if (layer != null) {
			feragConfigRelationDto.setLayer(layer.createProxy());
		}

		PoiModelImpl distributionOrderDeliveryPoi = (PoiModelImpl) getDistributionOrderDeliveryPoi();
		if (distributionOrderDeliveryPoi != null) {
			feragConfigRelationDto.setDistributionOrderDeliveryPoi(distributionOrderDeliveryPoi.createProxy());
		}

		return feragConfigRelationDto;
	}

	/**
	 * Identity-only DTO: it makes the same UUID or id-and-version choice as createDto and carries
	 * no references.
	 */
	@Override
	public FeragConfigRelationProxyDto createProxy() {
		Long id = getId();
		FeragConfigRelationProxyDto feragConfigRelationDto;
		if (id == null) {
			feragConfigRelationDto = new FeragConfigRelationProxyDto(getTempUUID());
		} else {
			feragConfigRelationDto = new FeragConfigRelationProxyDto(id, getVersion());
		}

		return feragConfigRelationDto;
	}

}
