package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.DeliveryType1FullDto;
import de.alrevio.peppergis.dto.offer.DeliveryType1ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Same pattern as the agent model with two properties, key and name. A proxy loads both on the
 * first read of either.
 */
public class DeliveryType1ModelImpl extends AbstractModel<DeliveryType1FullDto, DeliveryType1ProxyDto> implements DeliveryType1Model {

	public enum DeliveryType1ModelEnum {
		KEY("key"),
		NAME("name"),
		;
		
		private String propertyName;
		private DeliveryType1ModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	private String key;
	private String name;
	
	/**
	 * This constructor is called on the creation of a new cache entry. The
	 * ChangeSet gives information about the properties which have 
	 * been changed during the construction of the object. To correctly identify
	 * all 'dirty' properties, a call to ChangeSet.startChange(...) in the
	 * parameterless constructor is needed.
	 */
	public DeliveryType1ModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();		
	}
	
	/**
	 * Constructor for special Proxy Object.
	 * 
	 * @param id The id of the corresponding model
	 * @param commonCaller The CommonCaller implementation which has to be used to load the model
	 */
	public DeliveryType1ModelImpl(Long id, CommonCaller commonCaller){
		super(id,commonCaller);
	}
	
	@Override
	public String getKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return key;
	}

	@Override
	public void setKey(String key) {
		setKey(key,true);
	}

	/**
	 * The old value comes from getKey, so a proxy is fetched first. Equal values, null against
	 * null included, return early without marking dirty or notifying.
	 */
	private void setKey(String key, boolean callback){ 
		// get old value
		String oldKey = getKey();
		// check, if value really changed
		if (new EqualsBuilder().append(oldKey, key).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, DeliveryType1ModelEnum.KEY.getPropertyName());
		}
		// Recorded in the ChangeSet under "key" only when callback is true. Listeners hear of the
		// change either way, after the field is set.
		this.key = key;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(DeliveryType1ModelEnum.KEY, key, oldKey);
	}
	
	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name,true);
	}

	/**
	 * Follows setKey step for step, with the NAME constant.
	 */
	private void setName(String name, boolean callback){ 
		// get old value
		String oldName = getName();
		// check, if value really changed
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, DeliveryType1ModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(DeliveryType1ModelEnum.NAME, name, oldName);
	}
	
	
	/**
	 * Direct field writes: no dirty flag, ChangeSet entry or event, and no proxy fetch.
	 */
	@Override
	protected void updateByDto(DeliveryType1FullDto deliveryType1Dto) {
		// copy properties
		key = deliveryType1Dto.getKey();
		name = deliveryType1Dto.getName();
	}

	@Override
	protected void updateMasterRelationsByDto(DeliveryType1FullDto deliveryType1Dto) {
	}

	/**
	 * No staleness check is made here, so this never throws.
	 */
	@Override
	protected void checkStaleByDto(DeliveryType1FullDto deliveryType1Dto) throws StaleStateException {
	}
	
	@Override
	public DeliveryType1FullDto createDto() {
		Long id = getId();
		final DeliveryType1FullDto deliveryType1Dto;
		// Without an id, the DTO is identified by the temporary UUID instead of id and version.
		if (id == null) {
			deliveryType1Dto = new DeliveryType1FullDto(getTempUUID());
		} else {
			deliveryType1Dto = new DeliveryType1FullDto(id, getVersion());
		}
		deliveryType1Dto.setKey(getKey());
		deliveryType1Dto.setName(getName());
		return deliveryType1Dto;
	}
	
	@Override
	public DeliveryType1ProxyDto createProxy() {
		Long id = getId();
		final DeliveryType1ProxyDto deliveryType1Dto;
		if (id == null) {
			deliveryType1Dto = new DeliveryType1ProxyDto(getTempUUID());
		} else {
			deliveryType1Dto = new DeliveryType1ProxyDto(id, getVersion());
		}
		return deliveryType1Dto;
	}

}
