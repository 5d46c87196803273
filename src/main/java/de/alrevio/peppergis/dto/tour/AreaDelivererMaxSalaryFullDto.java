/*
 * Stores one Double value for an area deliverer, with a start time, the editing user and a history
 * change type. All fields are plain nullable slots with getters and setters.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of an area deliverer max salary: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererMaxSalaryFullDto extends AbstractSpecificDto implements AreaDelivererMaxSalaryDto {

	private static final long serialVersionUID = -2899618852174056344L;

	/**
	 * This is a Double wrapper, so null means no value is set. Nothing here checks its sign or
	 * range, and unboxing null throws NullPointerException.
	 */
	private Double value;
	/**
	 * The Date is stored as the same instance the caller passed, with no copy.
	 */
	private Date startTime;
	private AreaDelivererDto deliverer;
	private UserDto editor;
	private HistoryChangeType historyChangeType;

	public AreaDelivererMaxSalaryFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererMaxSalaryFullDto(Long replaceId) {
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

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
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
