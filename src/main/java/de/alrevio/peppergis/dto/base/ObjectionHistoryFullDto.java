/*
 * Records one entry in an objection's history: a date, a link back to the objection, a cause and
 * sub-cause, an ObjectionStatus and a free-text description, all set through plain setters and
 * returned unchanged.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Date;

public class ObjectionHistoryFullDto extends AbstractSpecificDto implements ObjectionHistoryDto {

	private static final long serialVersionUID = -8350089363379530459L;

	private Date date;

	private ObjectionDto objection;

	/**
	 * cause and subCause share one type; nothing here checks that subCause belongs to cause, or
	 * that cause is set when subCause is.
	 */
	private ObjectionCauseStaticChoiceValueDto cause;

	private ObjectionCauseStaticChoiceValueDto subCause;

	/**
	 * status is stored per entry, so entries for one objection can carry different statuses; this
	 * class does not order entries by date.
	 */
	private ObjectionStatus status;

	private String description;

	public ObjectionHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ObjectionDto getObjection() {
		return this.objection;
	}

	public void setObjection(ObjectionDto objection) {
		this.objection = objection;
	}

	public ObjectionCauseStaticChoiceValueDto getCause() {
		return this.cause;
	}

	public void setCause(ObjectionCauseStaticChoiceValueDto cause) {
		this.cause = cause;
	}

	public ObjectionCauseStaticChoiceValueDto getSubCause() {
		return this.subCause;
	}

	public void setSubCause(ObjectionCauseStaticChoiceValueDto subCause) {
		this.subCause = subCause;
	}

	public ObjectionStatus getStatus() {
		return this.status;
	}

	public void setStatus(ObjectionStatus status) {
		this.status = status;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
