package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.ProductEntityDeliveryType;

import java.util.Date;

/**
 * One history entry of a product entity: creating user, start of validity, the entity, and a
 * delivery type per weekday.
 */
public class ProductEntityHistoryFullDto extends AbstractSpecificDto implements
		ProductEntityHistoryDto {

	private static final long serialVersionUID = 5325891734214341194L;

	private UserDto userCreate;
	
	/**
	 * No end date is stored; only the start of validity.
	 */
	private Date validFrom;
	
	/**
	 * Typed by interface, so either a full or a proxy entity DTO can be set.
	 */
	private ProductEntityDto productEntity;
	
	// week
	private ProductEntityDeliveryType monday;
	/**
	 * Each weekday is set on its own. No setter checks for null or consistency with the other
	 * days.
	 */
	private ProductEntityDeliveryType tuesday;
	private ProductEntityDeliveryType wednesday;
	private ProductEntityDeliveryType thursday;
	private ProductEntityDeliveryType friday;
	private ProductEntityDeliveryType saturday;
	private ProductEntityDeliveryType sunday;

	/**
	 * Both constructors only pass their arguments on to AbstractSpecificDto.
	 */
	public ProductEntityHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public ProductEntityHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the userCreate
	 */
	public UserDto getUserCreate() {
		return userCreate;
	}

	/**
	 * @param userCreate the userCreate to set
	 */
	public void setUserCreate(UserDto userCreate) {
		this.userCreate = userCreate;
	}

	/**
	 * @return the validFrom
	 */
	public Date getValidFrom() {
		// Returns the stored Date object itself, so changes made by the caller also change this
		// DTO.
		return validFrom;
	}

	/**
	 * @param validFrom the validFrom to set
	 */
	public void setValidFrom(Date validFrom) {
		// Stores the given Date object without copying it; later changes to it show up here.
		this.validFrom = validFrom;
	}

	/**
	 * @return the productEntity
	 */
	public ProductEntityDto getProductEntity() {
		return productEntity;
	}

	/**
	 * @param productEntity the productEntity to set
	 */
	public void setProductEntity(ProductEntityDto productEntity) {
		this.productEntity = productEntity;
	}

	/**
	 * @return the monday
	 */
	public ProductEntityDeliveryType getMonday() {
		return monday;
	}

	/**
	 * @param monday the monday to set
	 */
	public void setMonday(ProductEntityDeliveryType monday) {
		this.monday = monday;
	}

	/**
	 * @return the tuesday
	 */
	public ProductEntityDeliveryType getTuesday() {
		return tuesday;
	}

	/**
	 * @param tuesday the tuesday to set
	 */
	public void setTuesday(ProductEntityDeliveryType tuesday) {
		this.tuesday = tuesday;
	}

	/**
	 * @return the wednesday
	 */
	public ProductEntityDeliveryType getWednesday() {
		return wednesday;
	}

	/**
	 * @param wednesday the wednesday to set
	 */
	public void setWednesday(ProductEntityDeliveryType wednesday) {
		this.wednesday = wednesday;
	}

	/**
	 * @return the thursday
	 */
	public ProductEntityDeliveryType getThursday() {
		return thursday;
	}

	/**
	 * @param thursday the thursday to set
	 */
	public void setThursday(ProductEntityDeliveryType thursday) {
		this.thursday = thursday;
	}

	/**
	 * @return the friday
	 */
	public ProductEntityDeliveryType getFriday() {
		return friday;
	}

	/**
	 * @param friday the friday to set
	 */
	public void setFriday(ProductEntityDeliveryType friday) {
		this.friday = friday;
	}

	/**
	 * @return the saturday
	 */
	public ProductEntityDeliveryType getSaturday() {
		return saturday;
	}

	/**
	 * @param saturday the saturday to set
	 */
	public void setSaturday(ProductEntityDeliveryType saturday) {
		this.saturday = saturday;
	}

	/**
	 * @return the sunday
	 */
	public ProductEntityDeliveryType getSunday() {
		return sunday;
	}

	/**
	 * @param sunday the sunday to set
	 */
	public void setSunday(ProductEntityDeliveryType sunday) {
		this.sunday = sunday;
	}

}
