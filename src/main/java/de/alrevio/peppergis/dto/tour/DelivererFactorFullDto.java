/*
 * Mutable holder for a street factor and a mission factor with a start and end time, the editor,
 * the HistoryChangeType and the employment they belong to. The getters and setters are plain, so
 * nothing here requires startTime to come before endTime or bounds the factor values. The
 * constructors only forward their arguments to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererFactorFullDto extends AbstractSpecificDto implements
		DelivererFactorDto {

	private static final long serialVersionUID = 8533158468496558283L;

	/**
	 * Double wrappers, so they are null when unset, and auto-unboxing a null into a double throws
	 * a NullPointerException.
	 */
	private Double streetFactor;

	private Double missionFactor;

	/**
	 * Typed by the interface, so it may hold a DelivererEmploymentProxyDto instead of the full
	 * employment, which in turn lists its factors in its own factors array.
	 */
	private DelivererEmploymentDto delivererEmployment;

	private UserDto editor;

	private HistoryChangeType historyChangeType;

	private Date startTime;

	private Date endTime;

	public DelivererFactorFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererFactorFullDto(Long replaceId) {
		super(replaceId);
	}

	public Double getStreetFactor() {
		return streetFactor;
	}

	public void setStreetFactor(Double streetFactor) {
		this.streetFactor = streetFactor;
	}

	public Double getMissionFactor() {
		return missionFactor;
	}

	public void setMissionFactor(Double missionFactor) {
		this.missionFactor = missionFactor;
	}

	public DelivererEmploymentDto getDelivererEmployment() {
		return delivererEmployment;
	}

	public void setDelivererEmployment(DelivererEmploymentDto delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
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
}
