/*
 * Client-side model for one volume tier of a service: a service reference plus volume and discount
 * numbers. Each getter calls commonCaller.fetchModel(this) while the model is a proxy and then
 * returns the field. Each public setter goes through a private variant that skips unchanged
 * values, marks the model dirty, records the write between ChangeSet.startChange and finishChange,
 * and fires a value-changed event. Server data enters through updateByDto and leaves through
 * createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.service.ServiceVolumeTierFullDto;
import de.alrevio.peppergis.dto.service.ServiceVolumeTierProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ServiceVolumeTierModelImpl extends AbstractModel<ServiceVolumeTierFullDto, ServiceVolumeTierProxyDto> implements ServiceVolumeTierModel {

	/**
	 * Maps each property to the name recorded in ChangeSet; the constants themselves are the keys
	 * passed to fireValueChanged.
	 */
	public enum ServiceVolumeTierModelEnum {

		SERVICE("service"),
		VOLUME("volume"),
		DISCOUNT("discount");

		private String propertyName;

		private ServiceVolumeTierModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private ServiceModel service;
	private Double volume;
	private Double discount;

	/**
	 * A locally created model has no id, and its construction is wrapped in a ChangeSet bracket
	 * with a null property name; the id constructor only hands id and caller to the superclass.
	 */
	public ServiceVolumeTierModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ServiceVolumeTierModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public ServiceModel getService() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return service;
	}

	@Override
	public void setService(ServiceModel service) {
		setService(service, true);
	}

	/**
	 * The comparison is by identity, so a different but equal ServiceModel instance still counts
	 * as a change. The old service drops this tier before the field changes, and the new service
	 * gets it only after the event fires. With setDirty false, the dirty flag and ChangeSet
	 * bracket are skipped, but the event and back-links still happen.
	 */
	private void setService(ServiceModel service, boolean setDirty) {
		ServiceModel oldService = getService();
		if (oldService == service) {
			return;
		}

		if (oldService != null) {
			oldService.removeServiceVolumeTier(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceVolumeTierModelEnum.SERVICE.getPropertyName());
		}
		this.service = service;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceVolumeTierModelEnum.SERVICE, service, oldService);

		if (this.service != null) {
			this.service.addServiceVolumeTier(this);
		}
	}

	@Override
	public Double getVolume() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return volume;
	}

	@Override
	public void setVolume(Double volume) {
		setVolume(volume, true);
	}

	private void setVolume(Double volume, boolean setDirty) {
		Double oldVolume = getVolume();
		// EqualsBuilder treats two nulls as equal and otherwise uses Double.equals, so 5.0 over
		// 5.0 returns here with no event, while -0.0 over 0.0 counts as a change.
		if (new EqualsBuilder().append(oldVolume, volume).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceVolumeTierModelEnum.VOLUME.getPropertyName());
		}
		this.volume = volume;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceVolumeTierModelEnum.VOLUME, volume, oldVolume);
	}

	@Override
	public Double getDiscount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return discount;
	}

	@Override
	public void setDiscount(Double discount) {
		setDiscount(discount, true);
	}

	private void setDiscount(Double discount, boolean setDirty) {
		Double oldDiscount = getDiscount();
		if (new EqualsBuilder().append(oldDiscount, discount).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceVolumeTierModelEnum.DISCOUNT.getPropertyName());
		}
		this.discount = discount;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceVolumeTierModelEnum.DISCOUNT, discount, oldDiscount);
	}

	/**
	 * Writes the fields directly, bypassing the setters, so no dirty flag, ChangeSet entry, event
	 * or back-link on the service results; the service is resolved through the model cache.
	 */
	@Override
	protected void updateByDto(ServiceVolumeTierFullDto serviceVolumeTierDto) {

		this.service = getModelCache().getModel(serviceVolumeTierDto.getService());

		this.volume = serviceVolumeTierDto.getVolume();

		this.discount = serviceVolumeTierDto.getDiscount();

	}

	@Override
	protected void updateMasterRelationsByDto(ServiceVolumeTierFullDto serviceVolumeTierDto) {

	}

	/**
	 * A referenced service is checked only if its DTO has an id and the model is already cached.
	 */
	@Override
	protected void checkStaleByDto(ServiceVolumeTierFullDto serviceVolumeTierDto) throws StaleStateException {

		ServiceDto serviceDto = serviceVolumeTierDto.getService();
		if (serviceDto != null && serviceDto.getId() != null) {
			ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());
			if (serviceModel != null) {
				serviceModel.checkStaleState(serviceDto);
			}
		}

	}

	/**
	 * An unsaved model (null id) is identified by its temporary UUID, a saved one by id and
	 * version. The getters here fetch first for a proxy, and the service goes in only as its proxy
	 * DTO.
	 */
	@Override
	public ServiceVolumeTierFullDto createDto() {
		Long id = getId();
		ServiceVolumeTierFullDto serviceVolumeTierDto;
		if (id == null) {
			serviceVolumeTierDto = new ServiceVolumeTierFullDto(getTempUUID());
		} else {
			serviceVolumeTierDto = new ServiceVolumeTierFullDto(id, getVersion());
		}

		ServiceModelImpl service = (ServiceModelImpl) getService();
		if (service != null) {
			serviceVolumeTierDto.setService(service.createProxy());
		}

		serviceVolumeTierDto.setVolume(getVolume());

		serviceVolumeTierDto.setDiscount(getDiscount());

		return serviceVolumeTierDto;
	}

	/**
	 * Identity only, with no field values.
	 */
	@Override
	public ServiceVolumeTierProxyDto createProxy() {
		Long id = getId();
		ServiceVolumeTierProxyDto serviceVolumeTierDto;
		if (id == null) {
			serviceVolumeTierDto = new ServiceVolumeTierProxyDto(getTempUUID());
		} else {
			serviceVolumeTierDto = new ServiceVolumeTierProxyDto(id, getVersion());
		}

		return serviceVolumeTierDto;
	}

}
