package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.Product;

/**
 * One product entry of an employment, with its type and its active flag.
 */
public class AreaDelivererProductFullDto extends AbstractSpecificDto implements
		AreaDelivererProductDto {

	private static final long serialVersionUID = -1639639589002451842L;
	private Product type;
	/**
	 * Boxed Boolean, so null is a third state apart from true and false. Unboxing a null value
	 * throws a NullPointerException.
	 */
	private Boolean active;
	private AreaDelivererEmploymentDto delivererEmployment;

	public AreaDelivererProductFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererProductFullDto(Long replaceId) {
		super(replaceId);
	}

	public Product getType() {
		return type;
	}

	public void setType(Product type) {
		this.type = type;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public AreaDelivererEmploymentDto getDelivererEmployment() {
		return delivererEmployment;
	}

	public void setDelivererEmployment(
			AreaDelivererEmploymentDto delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
	}
}
