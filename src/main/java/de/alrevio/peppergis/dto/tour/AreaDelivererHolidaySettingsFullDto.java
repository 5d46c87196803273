/*
 * Holds one holiday settings entry for a deliverer: a start time, a yearly holiday count, a
 * holiday set, the owning deliverer, the editing user and a change type. Getters and setters only
 * store and return fields, with no validation, so every field starts as null.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class AreaDelivererHolidaySettingsFullDto extends AbstractSpecificDto implements AreaDelivererHolidaySettingsDto {

	private static final long serialVersionUID = -5385839756462406548L;
	private Date startTime;
	/**
	 * Boxed Integer, so an unset count is null rather than zero; callers that unbox it must check
	 * for null first.
	 */
	private Integer holidaysPerYear;
    private WageHolidaySetDto holidaySet;	
	/**
	 * Typed by the interface, so any AreaDelivererDto form fits, and it may point back to the
	 * deliverer whose holidaySettings array contains this entry.
	 */
	private AreaDelivererDto areaDeliverer;
	private UserDto editor;
    private HistoryChangeType historyChangeType;
	
	public AreaDelivererHolidaySettingsFullDto(final Long id, final Long version) {
		super(id, version);
	}
	
	public AreaDelivererHolidaySettingsFullDto(final Long replaceId) {
		super(replaceId);
	}
	
	public Date getStartTime() {
		return this.startTime;
	}

	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	public Integer getHolidaysPerYear() {
		return this.holidaysPerYear;
	}

	public void setHolidaysPerYear(final Integer holidaysPerYear) {
		this.holidaysPerYear = holidaysPerYear;
	}

	public WageHolidaySetDto getHolidaySet() {
		return this.holidaySet;
	}

	public void setHolidaySet(final WageHolidaySetDto holidaySet) {
		this.holidaySet = holidaySet;
	}

	public AreaDelivererDto getAreaDeliverer() {
		return this.areaDeliverer;
	}

	public void setAreaDeliverer(final AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
	}

	public UserDto getEditor() {
		return this.editor;
	}

	public void setEditor(final UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
	    return this.historyChangeType;
    }

	public void setHistoryChangeType(final HistoryChangeType historyChangeType) {
	    this.historyChangeType = historyChangeType;
    }
}
