/*
 * Client-side model of one history entry of a product entity, holding a creating user, a
 * valid-from date, the owning product entity and one delivery type per weekday. When the instance
 * is a proxy, each getter first calls commonCaller.fetchModel(this). Each public setter routes to
 * a private setter that skips unchanged values, marks the model dirty, wraps the assignment in a
 * ChangeSet change named after the enum property and then fires a value-changed event. updateByDto
 * fills the fields from a full DTO without those side effects, while createDto and createProxy
 * turn the model back into a full DTO or an identity-only DTO. setProductEntity also keeps the
 * product entity's history collection in step with this entry.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityHistoryFullDto;
import de.alrevio.peppergis.dto.subscription.ProductEntityHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ProductEntityDeliveryType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ProductEntityHistoryModelImpl extends
		AbstractModel<ProductEntityHistoryFullDto, ProductEntityHistoryProxyDto> implements ProductEntityHistoryModel {


	/**
	 * Related user, compared by reference in its setter and sent as a proxy DTO by createDto.
	 */
	private UserModel userCreate;

	private Date validFrom;

	/**
	 * Owning product entity, which is the inverse side of that entity's history collection;
	 * setProductEntity keeps both sides in step.
	 */
	private ProductEntityModel productEntity;

	/**
	 * Each weekday field holds null or a ProductEntityDeliveryType, and its setter compares with
	 * EqualsBuilder, so null equals only null.
	 */
	private ProductEntityDeliveryType monday;

	private ProductEntityDeliveryType tuesday;

	private ProductEntityDeliveryType wednesday;

	private ProductEntityDeliveryType thursday;

	private ProductEntityDeliveryType friday;

	private ProductEntityDeliveryType saturday;

	private ProductEntityDeliveryType sunday;


	/**
	 * Maps each property to the name passed to ChangeSet.startChange, while the constant itself is
	 * passed to fireValueChanged. Every name matches the field of the same name.
	 */
	public enum ProductEntityHistoryModelEnum {

		USER_CREATE("userCreate"),

		VALID_FROM("validFrom"),

		PRODUCT_ENTITY("productEntity"),

		MONDAY("monday"),

		TUESDAY("tuesday"),

		WEDNESDAY("wednesday"),

		THURSDAY("thursday"),

		FRIDAY("friday"),

		SATURDAY("saturday"),

		SUNDAY("sunday");


		private String propertyName;

		private ProductEntityHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Used for new instances: right after super() it brackets a ChangeSet change with a null
	 * property name, before any setter can run.
	 */
	public ProductEntityHistoryModelImpl() {
		super();
		
		// Starte ChangeSet zur Änderungserfassung
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}


	/**
	 * Builds an instance for the given id, together with the caller the getters use to fetch a
	 * proxy's data. Unlike the no-arg constructor, it opens no ChangeSet change.
	 */
	public ProductEntityHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}


	/**
	 * When isProxy() is true, commonCaller.fetchModel(this) runs before the field is read, and
	 * every getter in this class follows the same pattern.
	 */
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userCreate;
	}


	public void setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}


	/**
	 * Reads the old value through the getter, so a proxy is fetched before the comparison. Users
	 * are compared by reference, so an equal but distinct instance still counts as a change. With
	 * setDirty false the field is still assigned and the event still fired, but the dirty flag and
	 * the ChangeSet change are skipped.
	 */
	private void setUserCreate(UserModel userCreate, boolean setDirty) {

		UserModel oldUserCreate = getUserCreate();

		// Wert nicht verändert
		if (oldUserCreate == userCreate) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			// startChange comes before the assignment and finishChange after it, so the recorded
			// change brackets exactly this property's new value.
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.USER_CREATE.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.userCreate = userCreate;

		// The event is fired after finishChange, so listeners already see the new field value; the
		// new value is passed before the old one.
		if (setDirty) {
			// Tracke die Belegung des optionalen Users
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.USER_CREATE, userCreate, oldUserCreate);
	}

	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}


	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}


	/**
	 * Dates are compared with EqualsBuilder, so two distinct Date objects for the same instant
	 * count as unchanged and the method returns early. For example, an old null and a new date
	 * gives a change and fires (date, null).
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {

		Date oldValidFrom = getValidFrom();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.VALID_FROM.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.validFrom = validFrom;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	public ProductEntityModel getProductEntity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return productEntity;
	}


	public void setProductEntity(ProductEntityModel productEntity) {
		setProductEntity(productEntity, true);
	}


	/**
	 * Order matters: the old entity drops this entry through removeHistorie before the field
	 * changes, and the new entity gets addHistorie only after the event. The reference check makes
	 * a repeat call with the same entity return at once, including one coming back from the
	 * inverse side. Passing null detaches this entry from the old entity and adds it to none.
	 */
	private void setProductEntity(ProductEntityModel productEntity, boolean setDirty) {

		ProductEntityModel oldProductEntity = getProductEntity();

		// Wert nicht verändert
		if (oldProductEntity == productEntity) {
			return;
		}

		if (oldProductEntity != null) {
			// Eigene Entfernung von der inversen Seite
			oldProductEntity.removeHistorie(this);
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.PRODUCT_ENTITY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.productEntity = productEntity;

		if (setDirty) {
			// Tracke die Belegung des optionalen ProductEntitys
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.PRODUCT_ENTITY, productEntity, oldProductEntity);

		if (this.productEntity != null) {
			// Eigene Setzung auf der inversen Seite
			this.productEntity.addHistorie(this);
		}
	}

	public ProductEntityDeliveryType getMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monday;
	}


	public void setMonday(ProductEntityDeliveryType monday) {
		setMonday(monday, true);
	}


	/**
	 * Follows the same pattern as setValidFrom, and the other six weekday setters differ only in
	 * their field and enum constant.
	 */
	private void setMonday(ProductEntityDeliveryType monday, boolean setDirty) {

		ProductEntityDeliveryType oldMonday = getMonday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldMonday, monday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.MONDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.monday = monday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.MONDAY, monday, oldMonday);
	}

	public ProductEntityDeliveryType getTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}


	public void setTuesday(ProductEntityDeliveryType tuesday) {
		setTuesday(tuesday, true);
	}


	private void setTuesday(ProductEntityDeliveryType tuesday, boolean setDirty) {

		ProductEntityDeliveryType oldTuesday = getTuesday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.TUESDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.tuesday = tuesday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.TUESDAY, tuesday, oldTuesday);
	}

	public ProductEntityDeliveryType getWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}


	public void setWednesday(ProductEntityDeliveryType wednesday) {
		setWednesday(wednesday, true);
	}


	private void setWednesday(ProductEntityDeliveryType wednesday, boolean setDirty) {

		ProductEntityDeliveryType oldWednesday = getWednesday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.WEDNESDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.wednesday = wednesday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}

	public ProductEntityDeliveryType getThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return thursday;
	}


	public void setThursday(ProductEntityDeliveryType thursday) {
		setThursday(thursday, true);
	}


	private void setThursday(ProductEntityDeliveryType thursday, boolean setDirty) {

		ProductEntityDeliveryType oldThursday = getThursday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.THURSDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.thursday = thursday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.THURSDAY, thursday, oldThursday);
	}

	public ProductEntityDeliveryType getFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return friday;
	}


	public void setFriday(ProductEntityDeliveryType friday) {
		setFriday(friday, true);
	}


	private void setFriday(ProductEntityDeliveryType friday, boolean setDirty) {

		ProductEntityDeliveryType oldFriday = getFriday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldFriday, friday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.FRIDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.friday = friday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.FRIDAY, friday, oldFriday);
	}

	public ProductEntityDeliveryType getSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return saturday;
	}


	public void setSaturday(ProductEntityDeliveryType saturday) {
		setSaturday(saturday, true);
	}


	private void setSaturday(ProductEntityDeliveryType saturday, boolean setDirty) {

		ProductEntityDeliveryType oldSaturday = getSaturday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.SATURDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.saturday = saturday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.SATURDAY, saturday, oldSaturday);
	}

	public ProductEntityDeliveryType getSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sunday;
	}


	public void setSunday(ProductEntityDeliveryType sunday) {
		setSunday(sunday, true);
	}


	private void setSunday(ProductEntityDeliveryType sunday, boolean setDirty) {

		ProductEntityDeliveryType oldSunday = getSunday();

		// Wert nicht verändert
		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()) {
			return;
		}

		// Neuer Wert gesetzt
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ProductEntityHistoryModelEnum.SUNDAY.getPropertyName());
		}

		// Eigentlichen Wert setzen
		this.sunday = sunday;

		if (setDirty) {
			// Tracke die Belegung des optionalen Values
			ChangeSet.finishChange();
		}

		// Event versenden

		fireValueChanged(ProductEntityHistoryModelEnum.SUNDAY, sunday, oldSunday);
	}

	/**
	 * Copies every field straight from the DTO and bypasses the setters, so it sets no dirty flag,
	 * opens no ChangeSet change, fires no event and calls neither addHistorie nor removeHistorie
	 * on the product entity. Nested user and product entity DTOs are resolved to model instances
	 * through getModelCache().getModel.
	 */
	@Override
	protected void updateByDto(ProductEntityHistoryFullDto productEntityHistoryDto) {
		userCreate = (UserModel) getModelCache()
				.getModel(productEntityHistoryDto.getUserCreate());

		validFrom = productEntityHistoryDto.getValidFrom();

		productEntity = (ProductEntityModel) getModelCache()
				.getModel(productEntityHistoryDto.getProductEntity());

		monday = productEntityHistoryDto.getMonday();

		tuesday = productEntityHistoryDto.getTuesday();

		wednesday = productEntityHistoryDto.getWednesday();

		thursday = productEntityHistoryDto.getThursday();

		friday = productEntityHistoryDto.getFriday();

		saturday = productEntityHistoryDto.getSaturday();

		sunday = productEntityHistoryDto.getSunday();

	}

	@Override
	protected void updateMasterRelationsByDto(ProductEntityHistoryFullDto productEntityHistoryDto) {

	}

	/**
	 * Checks only the related user and product entity. Each is looked up in the model cache by
	 * class and DTO id and, if it is cached, compared against its nested DTO through
	 * checkStaleState. A nested DTO with a null id, or one whose model is not cached, is skipped.
	 * The user is checked before the product entity, and the first StaleStateException thrown ends
	 * the check.
	 */
	@Override
	protected void checkStaleByDto(ProductEntityHistoryFullDto productEntityHistoryDto)
			throws StaleStateException {
		UserDto userCreateDto = productEntityHistoryDto.getUserCreate();

		if (userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = (UserModelImpl) getModelCache().getModel(
					UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}

		ProductEntityDto productEntityDto = productEntityHistoryDto.getProductEntity();

		if (productEntityDto != null && productEntityDto.getId() != null) {
			ProductEntityModelImpl productEntityModel = (ProductEntityModelImpl) getModelCache().getModel(
					ProductEntityModel.class, productEntityDto.getId());
			if (productEntityModel != null) {
				productEntityModel.checkStaleState(productEntityDto);
			}
		}

	}

	/**
	 * A model with no id is identified by its temporary UUID, and one with an id by its id plus
	 * version. Values are read through the getters, so a proxy is fetched before the DTO is
	 * filled. Related models are sent only as their createProxy output, and the casts need
	 * UserModelImpl and ProductEntityModelImpl instances. A null relation leaves that DTO field
	 * unset.
	 */
	@Override
	public ProductEntityHistoryFullDto createDto() {
		ProductEntityHistoryFullDto productEntityHistoryDto;

		Long id = getId();
		if (id == null) {
			productEntityHistoryDto = new ProductEntityHistoryFullDto(getTempUUID());
		} else {
			productEntityHistoryDto = new ProductEntityHistoryFullDto(id, getVersion());
		}

		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null) {
			productEntityHistoryDto.setUserCreate(userCreate.createProxy());
		}

		productEntityHistoryDto.setValidFrom(getValidFrom());

		ProductEntityModelImpl productEntity = (ProductEntityModelImpl) getProductEntity();
		if (productEntity != null) {
			productEntityHistoryDto.setProductEntity(productEntity.createProxy());
		}

		productEntityHistoryDto.setMonday(getMonday());

		productEntityHistoryDto.setTuesday(getTuesday());

		productEntityHistoryDto.setWednesday(getWednesday());

		productEntityHistoryDto.setThursday(getThursday());

		productEntityHistoryDto.setFriday(getFriday());

		productEntityHistoryDto.setSaturday(getSaturday());

		productEntityHistoryDto.setSunday(getSunday());

		return productEntityHistoryDto;
	}

	/**
	 * Carries only identity, either the temporary UUID or the id plus version, and no property
	 * values. It is the same kind of identity-only reference that createDto takes from its user
	 * and product entity.
	 */
	@Override
	public ProductEntityHistoryProxyDto createProxy() {
		ProductEntityHistoryProxyDto productEntityHistoryDto;

		Long id = getId();
		if (id == null) {
			productEntityHistoryDto = new ProductEntityHistoryProxyDto(getTempUUID());
		} else {
			productEntityHistoryDto = new ProductEntityHistoryProxyDto(id, getVersion());
		}
		return productEntityHistoryDto;
	}

}
