package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an area deliverer radius area: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererRadiusAreaFullDto extends AbstractSpecificDto implements AreaDelivererRadiusAreaDto {

	private static final long serialVersionUID = -1240082598133427502L;

	private String shortcut;
	private AreaDelivererEmploymentDto delivererEmployment;

	public AreaDelivererRadiusAreaFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRadiusAreaFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public AreaDelivererEmploymentDto getDelivererEmployment() {
		return delivererEmployment;
	}

	public void setDelivererEmployment(AreaDelivererEmploymentDto delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
	}
}
