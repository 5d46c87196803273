/*
 * Links an area deliverer to a staff point of interest together with a start time, extra text
 * about the point, the editing user and a history change type. Every field is a plain nullable
 * slot with a getter and a setter, and nothing is checked or derived.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of an area deliverer location: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererLocationFullDto extends AbstractSpecificDto implements AreaDelivererLocationDto {

	private static final long serialVersionUID = 890404350410355495L;

	private AreaDelivererDto deliverer;
	/**
	 * startTime is a Date stored by reference, so changing the passed instance afterwards changes
	 * this object. Null is accepted.
	 */
	private Date startTime;
	private PoiDto staffPoi;
	/**
	 * poiInformation is kept apart from staffPoi, so it can be set even when staffPoi is null.
	 */
	private String poiInformation;
	private UserDto editor;
	private HistoryChangeType historyChangeType;

	public AreaDelivererLocationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererLocationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public PoiDto getStaffPoi() {
		return staffPoi;
	}

	public void setStaffPoi(PoiDto staffPoi) {
		this.staffPoi = staffPoi;
	}

	public String getPoiInformation() {
		return poiInformation;
	}

	public void setPoiInformation(String poiInformation) {
		this.poiInformation = poiInformation;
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
