package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityHistoryFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client-side model of one history entry: who created it, from when it is valid, the product
 * entity it belongs to, and one delivery type per weekday. An instance built with only an id is a
 * proxy, and its fields stay unset until the first getter call fetches them through commonCaller.
 */
public class SubscriptionProductEntityHistoryModelImpl
		extends
		AbstractModel<SubscriptionProductEntityHistoryFullDto, SubscriptionProductEntityHistoryProxyDto>
		implements SubscriptionProductEntityHistoryModel {
	
	/**
	 * Maps each property to the name passed to ChangeSet.startChange; fireValueChanged takes the
	 * enum constant itself. Renaming a property name changes what ChangeSet records.
	 */
	public enum SubscriptionProductEntityHistoryModelEnum {
		USER_CREATE("userCreate"),
		VALID_FROM("validFrom"),
		PRODUCT_ENTITY("productEntity"),
		MONDAY("monday"),
		TUESDAY("tuesday"),
		WEDNESDAY("wednesday"),
		THURSDAY("thursday"),
		FRIDAY("friday"),
		SATURDAY("saturday"),
		SUNDAY("sunday")
		;
		
		private String propertyName;
		
		private SubscriptionProductEntityHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

    /** Attribute */
	private de.alrevio.peppergis.client.model.admin.UserModel userCreate;
    /** Attribute */
	private java.util.Date validFrom;
    /** Master Reference */
	private de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel productEntity;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType monday;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType tuesday;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType wednesday;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType thursday;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType friday;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType saturday;
    /** Attribute */
	private de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType sunday;
	
	
    /**
	 * Konstruktor f端r neue nicht persistente Objekte.
	 */
	public SubscriptionProductEntityHistoryModelImpl(){
		// A new instance is recorded as one ChangeSet change with no property name before any
		// setter runs.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
    }

	/**
	 * Konstruktor f端r Proxies.
	 * 
	 * @param id
	 *            Proxy Object ID
	 * @param commonCaller
	 *            CommonCaller f端r Server Calls
	 */
	public SubscriptionProductEntityHistoryModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

    

	/**
	 * @return the userCreate
	 */
	@Override
	public UserModel getUserCreate() {
		// Every getter loads a proxy first, so reading any property of a proxy may cost a server
		// call.
		if (isProxy())
			commonCaller.fetchModel(this);
		return userCreate;
	}

	/**
	 * @param userCreate
	 *            the userCreate to set
	 */
	@Override
	public void setUserCreate(
			UserModel userCreate) {
		setUserCreate(userCreate, true);
	}

	/**
	 * intern setter for userCreate
	 * @param userCreate value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setUserCreate(
			de.alrevio.peppergis.client.model.admin.UserModel userCreate, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is loaded before the
		// comparison and the event carries the real old value.
		de.alrevio.peppergis.client.model.admin.UserModel oldUserCreate = getUserCreate();
		// References are compared by identity: passing a different instance that represents the
		// same user still counts as a change.
		if (oldUserCreate == userCreate)
			return;
		// With setDirty false, the field is still written and listeners still notified, but no
		// dirty flag is set and no ChangeSet entry is opened.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.USER_CREATE.getPropertyName());
		}
		// The field write must stay between startChange and finishChange; the two calls are always
		// paired when setDirty is true.
		this.userCreate = userCreate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified after the change is closed, and receive the new value first, then
		// the old.
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.USER_CREATE, userCreate, oldUserCreate);
	}   

	/**
	 * @return the validFrom
	 */
	@Override
	public Date getValidFrom() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return validFrom;
	}

	/**
	 * @param validFrom
	 *            the validFrom to set
	 */
	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	/**
	 * intern setter for validFrom
	 * @param validFrom value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setValidFrom(java.util.Date validFrom, boolean setDirty) {
		java.util.Date oldValidFrom = getValidFrom();
		// EqualsBuilder treats two nulls as equal and null versus a date as different. Dates are
		// compared by equals, so a distinct Date with the same time is no change and fires
		// nothing.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}   

	/**
	 * @return the productEntity
	 */
	@Override
	public SubscriptionProductEntityModel getProductEntity() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return productEntity;
	}

	/**
	 * @param productEntity
	 *            the productEntity to set
	 */
	@Override
	public void setProductEntity(
			SubscriptionProductEntityModel productEntity) {
		setProductEntity(productEntity, true);
	}

	/**
	 * intern setter for productEntity
	 * @param productEntity value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setProductEntity(
			de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel productEntity, boolean setDirty) {
		de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel oldProductEntity = getProductEntity();
		// Identity check also ends any call made while this entry already points to the given
		// parent.
		if (oldProductEntity == productEntity)
			return;
		// Keeps both sides in step: the entry leaves the old parent's histories before the
		// reference changes. This step runs even when setDirty is false.
		if (oldProductEntity != null) {
			oldProductEntity.removeHistorie(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.PRODUCT_ENTITY.getPropertyName());
		}
		this.productEntity = productEntity;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.PRODUCT_ENTITY, productEntity, oldProductEntity);
		// The entry is added to the new parent only after the field is set and the event has
		// fired. If addHistorie calls back into this setter, the identity check above returns at
		// once. Setting null leaves the entry in no parent's histories.
		if (this.productEntity != null) {
			this.productEntity.addHistorie(this);
		}
	}   

	/**
	 * @return the monday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getMonday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return monday;
	}

	/**
	 * @param monday
	 *            the monday to set
	 */
	@Override
	public void setMonday(SubscriptionProductEntityDeliveryType monday) {
		setMonday(monday, true);
	}

	/**
	 * intern setter for monday
	 * @param monday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setMonday(de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType monday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldMonday = getMonday();
		// Weekday values go through EqualsBuilder, so null and a set delivery type differ, and two
		// nulls are no change.
		if (new EqualsBuilder().append(oldMonday, monday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.MONDAY.getPropertyName());
		}
		this.monday = monday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.MONDAY, monday, oldMonday);
	}   

	/**
	 * @return the tuesday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getTuesday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return tuesday;
	}

	/**
	 * @param tuesday
	 *            the tuesday to set
	 */
	@Override
	public void setTuesday(SubscriptionProductEntityDeliveryType tuesday) {
		setTuesday(tuesday, true);
	}

	/**
	 * intern setter for tuesday
	 * @param tuesday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setTuesday(de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType tuesday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldTuesday = getTuesday();
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.TUESDAY, tuesday, oldTuesday);
	}   

	/**
	 * @return the wednesday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getWednesday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return wednesday;
	}

	/**
	 * @param wednesday
	 *            the wednesday to set
	 */
	@Override
	public void setWednesday(SubscriptionProductEntityDeliveryType wednesday) {
		setWednesday(wednesday, true);
	}

	/**
	 * intern setter for wednesday
	 * @param wednesday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setWednesday(de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType wednesday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldWednesday = getWednesday();
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}   

	/**
	 * @return the thursday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getThursday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return thursday;
	}

	/**
	 * @param thursday
	 *            the thursday to set
	 */
	@Override
	public void setThursday(SubscriptionProductEntityDeliveryType thursday) {
		setThursday(thursday, true);
	}

	/**
	 * intern setter for thursday
	 * @param thursday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setThursday(de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType thursday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldThursday = getThursday();
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.THURSDAY, thursday, oldThursday);
	}   

	/**
	 * @return the friday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getFriday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return friday;
	}

	/**
	 * @param friday
	 *            the friday to set
	 */
	@Override
	public void setFriday(SubscriptionProductEntityDeliveryType friday) {
		setFriday(friday, true);
	}

	/**
	 * intern setter for friday
	 * @param friday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setFriday(de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType friday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldFriday = getFriday();
		if (new EqualsBuilder().append(oldFriday, friday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.FRIDAY, friday, oldFriday);
	}   

	/**
	 * @return the saturday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getSaturday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return saturday;
	}

	/**
	 * @param saturday
	 *            the saturday to set
	 */
	@Override
	public void setSaturday(
			SubscriptionProductEntityDeliveryType saturday) {
		setSaturday(saturday, true);
	}

	/**
	 * intern setter for saturday
	 * @param saturday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setSaturday(
			de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType saturday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldSaturday = getSaturday();
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.SATURDAY, saturday, oldSaturday);
	}   

	/**
	 * @return the sunday
	 */
	@Override
	public SubscriptionProductEntityDeliveryType getSunday() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return sunday;
	}

	/**
	 * @param sunday
	 *            the sunday to set
	 */
	@Override
	public void setSunday(SubscriptionProductEntityDeliveryType sunday) {
		setSunday(sunday, true);
	}

	/**
	 * intern setter for sunday
	 * @param sunday value to be set
	 * @param setDirty <code>true</code> if this is a logical change
	 */
	private void setSunday(de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType sunday, boolean setDirty) {
		de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType oldSunday = getSunday();
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionProductEntityHistoryModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionProductEntityHistoryModelEnum.SUNDAY, sunday, oldSunday);
	}   
	
	/**
	 * Aktualisiere dieses Objekt aufgrund des Serverzust端nde
	 * @param subscriptionProductEntityHistoryDto
	 */
	@Override
	protected void updateByDto(
            SubscriptionProductEntityHistoryFullDto subscriptionProductEntityHistoryDto) {
		// Server state is written straight into the fields, bypassing the setters: no dirty flag,
		// no ChangeSet entry, no events, and the product entity's histories are not updated here.
		// References are resolved to the cached model instances.
		this.userCreate = (UserModel)getModelCache().getModel(subscriptionProductEntityHistoryDto.getUserCreate());
		this.validFrom = subscriptionProductEntityHistoryDto.getValidFrom();
		this.productEntity = (SubscriptionProductEntityModel)getModelCache().getModel(subscriptionProductEntityHistoryDto.getProductEntity());
		this.monday = subscriptionProductEntityHistoryDto.getMonday();
		this.tuesday = subscriptionProductEntityHistoryDto.getTuesday();
		this.wednesday = subscriptionProductEntityHistoryDto.getWednesday();
		this.thursday = subscriptionProductEntityHistoryDto.getThursday();
		this.friday = subscriptionProductEntityHistoryDto.getFriday();
		this.saturday = subscriptionProductEntityHistoryDto.getSaturday();
		this.sunday = subscriptionProductEntityHistoryDto.getSunday();
	}

	/**
	 * The master reference is already assigned in updateByDto, so there is nothing left to do
	 * here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
            SubscriptionProductEntityHistoryFullDto subscriptionProductEntityHistoryDto) {
		/* Nichts zu aktualisieren */
	}
	
	/**
	 * Checke, ob diese Instanz ok ist.
	 * 
	 * @param subscriptionProductEntityHistoryDto
	 * @throws StaleStateException
	 */
	@Override
    protected void checkStaleByDto( final SubscriptionProductEntityHistoryFullDto subscriptionProductEntityHistoryDto ) throws StaleStateException {
        
        //Check cached referenced models for stale state
		
        de.alrevio.peppergis.dto.admin.UserDto userCreateDto = subscriptionProductEntityHistoryDto.getUserCreate();
        // Only references with an id that already have a model in the cache are checked. A missing
        // DTO, an unsaved one without id, or an uncached model is skipped. A StaleStateException
        // from the referenced model propagates to the caller.
        if(userCreateDto != null && userCreateDto.getId() != null) {
        	de.alrevio.peppergis.client.model.admin.UserModelImpl userCreateModel = (de.alrevio.peppergis.client.model.admin.UserModelImpl)getModelCache().getModel(de.alrevio.peppergis.client.model.admin.UserModel.class, userCreateDto.getId());
        	if (userCreateModel != null) {
        		userCreateModel.checkStaleState(userCreateDto);
        	}  
        }

        // Same check for the owning product entity.
        de.alrevio.peppergis.dto.subscription.SubscriptionProductEntityDto productEntityDto = subscriptionProductEntityHistoryDto.getProductEntity();
        if(productEntityDto != null && productEntityDto.getId() != null) {
        	de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModelImpl productEntityModel = (de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModelImpl)getModelCache().getModel(de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel.class, productEntityDto.getId());
        	if (productEntityModel != null) {
        		productEntityModel.checkStaleState(productEntityDto);
        	}  
        }
    }
    
	/**
	 * Creates a  {@link SubscriptionProductEntityHistoryFullDto} of this instance.
	 * Proxy DTOs of the references are set if the references are not null.
	 * @return new Dto
	 */
	@Override
	public SubscriptionProductEntityHistoryFullDto createDto() {
        // An unsaved instance (id null) is identified by its temporary UUID with no version. A
        // saved one is identified by id and version, so the server can detect concurrent edits.
        SubscriptionProductEntityHistoryFullDto subscriptionProductEntityHistoryDto;
		Long id = getId();
		if (id == null)
			subscriptionProductEntityHistoryDto = new SubscriptionProductEntityHistoryFullDto(getTempUUID());
		else
			subscriptionProductEntityHistoryDto = new SubscriptionProductEntityHistoryFullDto(
					id, getVersion());
		// Referenzen
		final UserModelImpl userCreate = (UserModelImpl)getUserCreate();
		// References are sent as proxy DTOs carrying identity only, not their full state. The
		// casts above require the references to be the Impl classes. A non-Impl reference throws
		// ClassCastException.
		if (userCreate != null) {
			subscriptionProductEntityHistoryDto.setUserCreate(userCreate.createProxy ());
		}
		// Values come through the getters, so a proxy is loaded before the DTO is built.
		subscriptionProductEntityHistoryDto.setValidFrom(getValidFrom());
		final SubscriptionProductEntityModelImpl productEntity = (SubscriptionProductEntityModelImpl)getProductEntity();
		if (productEntity != null) {
			subscriptionProductEntityHistoryDto.setProductEntity(productEntity.createProxy ());
		}
		subscriptionProductEntityHistoryDto.setMonday(getMonday());
		subscriptionProductEntityHistoryDto.setTuesday(getTuesday());
		subscriptionProductEntityHistoryDto.setWednesday(getWednesday());
		subscriptionProductEntityHistoryDto.setThursday(getThursday());
		subscriptionProductEntityHistoryDto.setFriday(getFriday());
		subscriptionProductEntityHistoryDto.setSaturday(getSaturday());
		subscriptionProductEntityHistoryDto.setSunday(getSunday());
		return subscriptionProductEntityHistoryDto;
	}

	/**
	 * Creates a  {@link SubscriptionProductEntityHistoryProxyDto} of this instance.
	 * @return new Dto
	 */
	@Override
	public SubscriptionProductEntityHistoryProxyDto createProxy() {
        // Carries identity only: temporary UUID when unsaved, otherwise id and version. No getter
        // is called, so a proxy is not loaded.
        SubscriptionProductEntityHistoryProxyDto subscriptionProductEntityHistoryDto;
		Long id = getId();
		if (id == null)
			subscriptionProductEntityHistoryDto = new SubscriptionProductEntityHistoryProxyDto(getTempUUID());
		else
			subscriptionProductEntityHistoryDto = new SubscriptionProductEntityHistoryProxyDto(
					id, getVersion());
        return subscriptionProductEntityHistoryDto;
	}
}
