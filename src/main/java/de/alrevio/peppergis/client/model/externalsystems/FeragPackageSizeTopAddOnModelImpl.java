/*
 * Client model for one package-size top add-on row: two Integer values and the owning Ferag
 * configuration. It follows the same pattern as the relation model. Proxy getters fetch through
 * CommonCaller, and the private setters record the dirty state, a ChangeSet change and a
 * value-changed event. The parent setter also keeps the configuration's add-on collection in step.
 * The Integer setters compare by value with EqualsBuilder, while the parent setter compares by
 * identity.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigDto;
import de.alrevio.peppergis.dto.externalsystems.FeragPackageSizeTopAddOnFullDto;
import de.alrevio.peppergis.dto.externalsystems.FeragPackageSizeTopAddOnProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class FeragPackageSizeTopAddOnModelImpl extends AbstractModel<FeragPackageSizeTopAddOnFullDto, FeragPackageSizeTopAddOnProxyDto> implements FeragPackageSizeTopAddOnModel {

	private Integer toPackageSize;

	private Integer addOn;

	private FeragConfigModel feragConfig;

	public static enum FeragPackageSizeTopAddOnModelEnum {
		TO_PACKAGE_SIZE("toPackageSize"),
		ADD_ON("addOn"),
		FERAG_CONFIG("feragConfig");

		private String propertyName;

		private FeragPackageSizeTopAddOnModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * New client-side object: it has no id, and a ChangeSet change with a null property name is
	 * opened and closed at once.
	 */
	public FeragPackageSizeTopAddOnModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public FeragPackageSizeTopAddOnModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public Integer getToPackageSize() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return toPackageSize;
	}

	@Override
	public void setToPackageSize(Integer toPackageSize) {
		setToPackageSize(toPackageSize, true);
	}

	private void setToPackageSize(Integer toPackageSize, boolean setDirty) {
		Integer oldToPackageSize = getToPackageSize();
		// EqualsBuilder compares with equals and handles null. Null against null, or 5 against a
		// different Integer holding 5, counts as unchanged and returns early; null against 5 goes
		// through the full change.
		if (new EqualsBuilder().append(oldToPackageSize, toPackageSize).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragPackageSizeTopAddOnModelEnum.TO_PACKAGE_SIZE.getPropertyName());
		}
		this.toPackageSize = toPackageSize;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the assignment on both the dirty and the non-dirty path.
		fireValueChanged(FeragPackageSizeTopAddOnModelEnum.TO_PACKAGE_SIZE, toPackageSize, oldToPackageSize);
	}

	@Override
	public Integer getAddOn() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return addOn;
	}

	@Override
	public void setAddOn(Integer addOn) {
		setAddOn(addOn, true);
	}

	private void setAddOn(Integer addOn, boolean setDirty) {
		Integer oldAddOn = getAddOn();
		if (new EqualsBuilder().append(oldAddOn, addOn).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragPackageSizeTopAddOnModelEnum.ADD_ON.getPropertyName());
		}
		this.addOn = addOn;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragPackageSizeTopAddOnModelEnum.ADD_ON, addOn, oldAddOn);
	}

	@Override
	public FeragConfigModel getFeragConfig() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return feragConfig;
	}

	@Override
	public void setFeragConfig(FeragConfigModel feragConfig) {
		setFeragConfig(feragConfig, true);
	}

	private void setFeragConfig(FeragConfigModel feragConfig, boolean setDirty) {
		FeragConfigModel oldFeragConfig = getFeragConfig();
		// Identity check rather than equals; it also ends the loop if the config's add method
		// calls back here with the same config.
		if (oldFeragConfig == feragConfig) {
			return;
		}
		if (oldFeragConfig != null) {
			// Detach from the old parent's add-on collection before switching; when the new value
			// is null, this is the only collection call.
			oldFeragConfig.removeFeragPackageSizeTopAddOn(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, FeragPackageSizeTopAddOnModelEnum.FERAG_CONFIG.getPropertyName());
		}
		this.feragConfig = feragConfig;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(FeragPackageSizeTopAddOnModelEnum.FERAG_CONFIG, feragConfig, oldFeragConfig);
		// Register with the new parent only after the field already holds it.
		if (this.feragConfig != null) {
			this.feragConfig.addFeragPackageSizeTopAddOn(this);
		}
	}

	/**
	 * Copies the integers and resolves the parent through the model cache straight into the
	 * fields, so no events, dirty flag or collection updates occur.
	 */
	@Override
	protected void updateByDto(FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto) {
		toPackageSize = feragPackageSizeTopAddOnDto.getToPackageSize();
		addOn = feragPackageSizeTopAddOnDto.getAddOn();
		feragConfig = (FeragConfigModel) getModelCache().getModel(feragPackageSizeTopAddOnDto.getFeragConfig());
	}

	@Override
	protected void updateMasterRelationsByDto(FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto) {
	}

	/**
	 * Only the parent configuration is checked, and only when its DTO carries an id and its model
	 * is cached; a StaleStateException from it propagates.
	 */
	@Override
	protected void checkStaleByDto(FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto) throws StaleStateException {

		FeragConfigDto feragConfigDto = feragPackageSizeTopAddOnDto.getFeragConfig();
		if (feragConfigDto != null && feragConfigDto.getId() != null) {
			FeragConfigModelImpl feragConfigModel = (FeragConfigModelImpl) getModelCache().getModel(FeragConfigModel.class, feragConfigDto.getId());
			if (feragConfigModel != null) {
				feragConfigModel.checkStaleState(feragConfigDto);
			}
		}

	}

	/**
	 * Unsaved objects are keyed by temporary UUID, saved ones by id and version. The getters load
	 * a proxy before its values are copied, and the parent goes out as a proxy DTO, which needs it
	 * to be a FeragConfigModelImpl.
	 */
	@Override
	public FeragPackageSizeTopAddOnFullDto createDto() {
		Long id = getId();
		FeragPackageSizeTopAddOnFullDto feragPackageSizeTopAddOnDto;
		if (id == null) {
			feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnFullDto(getTempUUID());
		} else {
			feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnFullDto(id, getVersion());
		}

		feragPackageSizeTopAddOnDto.setToPackageSize(getToPackageSize());
		feragPackageSizeTopAddOnDto.setAddOn(getAddOn());
		FeragConfigModelImpl feragConfig = (FeragConfigModelImpl) getFeragConfig();
		if (feragConfig != null) {
			feragPackageSizeTopAddOnDto.setFeragConfig(feragConfig.createProxy());
		}

		return feragPackageSizeTopAddOnDto;
	}

	/**
	 * Identity-only counterpart of createDto, with the same UUID or id-and-version choice and no
	 * values or parent.
	 */
	@Override
	public FeragPackageSizeTopAddOnProxyDto createProxy() {
		Long id = getId();
		FeragPackageSizeTopAddOnProxyDto feragPackageSizeTopAddOnDto;
		if (id == null) {
			feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnProxyDto(getTempUUID());
		} else {
			feragPackageSizeTopAddOnDto = new FeragPackageSizeTopAddOnProxyDto(id, getVersion());
		}

		return feragPackageSizeTopAddOnDto;
	}

}
