package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of an area deliverer surcharge: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererSurchargeFullDto extends AbstractSpecificDto implements AreaDelivererSurchargeDto {

	private static final long serialVersionUID = -1445797340721602644L;

	private Double value;
	private Date startTime;
	private Date endTime;
	private AreaDelivererDto deliverer;

	public AreaDelivererSurchargeFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererSurchargeFullDto(Long replaceId) {
		super(replaceId);
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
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

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}
}
