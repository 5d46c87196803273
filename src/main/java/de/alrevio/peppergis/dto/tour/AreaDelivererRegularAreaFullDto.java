/*
 * Holds the full data of one regular-area assignment for an area deliverer: a shortcut, a start
 * and end time, and the employment it belongs to. Id and version handling comes from
 * AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class AreaDelivererRegularAreaFullDto extends AbstractSpecificDto
		implements AreaDelivererRegularAreaDto {

	private static final long serialVersionUID = 5862738026122143076L;

	private String shortcut;
	private Date startTime;
	/**
	 * Both times may be null, and nothing here checks that endTime comes after startTime.
	 */
	private Date endTime;
	private AreaDelivererEmploymentDto delivererEmployment;

	public AreaDelivererRegularAreaFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Only passes replaceId to the superclass; all fields start as null.
	 */
	public AreaDelivererRegularAreaFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public AreaDelivererEmploymentDto getDelivererEmployment() {
		return delivererEmployment;
	}

	public void setDelivererEmployment(
			AreaDelivererEmploymentDto delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
	}
}
