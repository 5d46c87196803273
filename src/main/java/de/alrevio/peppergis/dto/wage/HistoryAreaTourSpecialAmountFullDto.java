/*
 * Holds a layer name, a shortcut, a date and five product amounts for one record. Several of these
 * names also appear in HistoryAreaTourFullDto, but this is a separate class: nothing here copies
 * values from it or links to it. Each accessor reads or writes one field directly, and every field
 * stays null until it is set.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class HistoryAreaTourSpecialAmountFullDto extends
		AbstractSpecificDto implements HistoryAreaTourSpecialAmountDto {
	private static final long serialVersionUID = 8180337147564342545L;

	private String layerName;
	private String shortcut;
	/**
	 * The Date instance is shared with callers through the getter and setter, so changing it
	 * outside this class changes this record.
	 */
	private Date date;

	/**
	 * The amounts are boxed and unchecked; negative values are accepted, and unboxing a null
	 * amount throws.
	 */
	private Integer subscriptionAmount;
	private Integer weeklyPaperAmount;
	private Integer directDeliveryLeafletAmount;
	private Integer manualLeafletAmount;
	private Integer letterAmount;

	/**
	 * Only hands id and version to AbstractSpecificDto; every field stays null.
	 */
	public HistoryAreaTourSpecialAmountFullDto(final Long id, final Long version) {
		super(id, version);

	}

	public HistoryAreaTourSpecialAmountFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(final String layerName) {
		this.layerName = layerName;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(final String shortcut) {
		this.shortcut = shortcut;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public Integer getSubscriptionAmount() {
		return subscriptionAmount;
	}

	public void setSubscriptionAmount(final Integer subscriptionAmount) {
		this.subscriptionAmount = subscriptionAmount;
	}

	public Integer getWeeklyPaperAmount() {
		return weeklyPaperAmount;
	}

	public void setWeeklyPaperAmount(final Integer weeklyPaperAmount) {
		this.weeklyPaperAmount = weeklyPaperAmount;
	}

	public Integer getDirectDeliveryLeafletAmount() {
		return directDeliveryLeafletAmount;
	}

	public void setDirectDeliveryLeafletAmount(
			final Integer directDeliveryLeafletAmount) {
		this.directDeliveryLeafletAmount = directDeliveryLeafletAmount;
	}

	public Integer getManualLeafletAmount() {
		return manualLeafletAmount;
	}

	public void setManualLeafletAmount(final Integer manualLeafletAmount) {
		this.manualLeafletAmount = manualLeafletAmount;
	}

	public Integer getLetterAmount() {
		return letterAmount;
	}

	public void setLetterAmount(final Integer letterAmount) {
		this.letterAmount = letterAmount;
	}

}
