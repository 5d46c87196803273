/*
 * Records one transmission for a POI and a distribution order status object, with its send time
 * and a message id. Fields start null, and setters store values as given.
 */
package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectDto;

import java.util.Date;

/**
 * Full form of an abb transmission data, with the values and relations its client model reads and
 * writes.
 */
public class AbbTransmissionDataFullDto extends AbstractSpecificDto implements AbbTransmissionDataDto {
	private static final long serialVersionUID = -6066685117295774864L;

	/**
	 * Mutable Date held by reference; it stays null until set.
	 */
	private Date sentToAbbTime;
	/**
	 * Long wrapper, so an unset id is null. Unboxing it to long while it is null throws a
	 * NullPointerException.
	 */
	private Long abbMessageId;
	private PoiDto poi;
	private DistributionOrderStatusObjectDto distributionOrderStatusObject;

	public AbbTransmissionDataFullDto(Long id, Long version) {
		super(id, version);
	}

	public AbbTransmissionDataFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getSentToAbbTime() {
		return sentToAbbTime;
	}

	public void setSentToAbbTime(Date sentToAbbTime) {
		this.sentToAbbTime = sentToAbbTime;
	}

	public Long getAbbMessageId() {
		return abbMessageId;
	}

	public void setAbbMessageId(Long abbMessageId) {
		this.abbMessageId = abbMessageId;
	}

	public PoiDto getPoi() {
		return poi;
	}

	public void setPoi(PoiDto poi) {
		this.poi = poi;
	}

	public DistributionOrderStatusObjectDto getDistributionOrderStatusObject() {
		return distributionOrderStatusObject;
	}

	public void setDistributionOrderStatusObject(DistributionOrderStatusObjectDto distributionOrderStatusObject) {
		this.distributionOrderStatusObject = distributionOrderStatusObject;
	}
}
