/*
 * Holds a deliverer's night surcharge as a Double value, a start Date, start and end offsets and a
 * minimum in integer minutes, plus the deliverer, editor and history change type. Setters store
 * each value as given, and no value is derived from another.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of a deliverer night surcharge: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class DelivererNightSurchargeFullDto extends AbstractSpecificDto implements DelivererNightSurchargeDto {

	private static final long serialVersionUID = 6188472385721500367L;

	private Double value;
	/**
	 * startTime and startTimeMinutes are stored independently: setStartTime never updates
	 * startTimeMinutes, so a caller changing one must set the other itself if both are to agree.
	 */
	private Date startTime;
	private Integer startTimeMinutes;
	/**
	 * endTimeMinutes is not compared with startTimeMinutes here, so an end smaller than the start,
	 * such as 360 after a start of 1320, is accepted unchanged.
	 */
	private Integer endTimeMinutes;
	private Integer minMinutes;
	private DelivererDto deliverer;
	private UserDto editor;
	private HistoryChangeType historyChangeType;

	public DelivererNightSurchargeFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererNightSurchargeFullDto(Long replaceId) {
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

	public Integer getStartTimeMinutes() {
		return startTimeMinutes;
	}

	public void setStartTimeMinutes(Integer startTimeMinutes) {
		this.startTimeMinutes = startTimeMinutes;
	}

	public Integer getEndTimeMinutes() {
		return endTimeMinutes;
	}

	public void setEndTimeMinutes(Integer endTimeMinutes) {
		this.endTimeMinutes = endTimeMinutes;
	}

	public Integer getMinMinutes() {
		return minMinutes;
	}

	public void setMinMinutes(Integer minMinutes) {
		this.minMinutes = minMinutes;
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
}
