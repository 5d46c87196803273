/*
 * Holds the working settings of one area deliverer, tied to a startTime with no end time. It
 * carries the working type, a working status enum plus a free-text sub-status, and Integer limits
 * on working days, daily weight, daily kilometres and minutes per day. editor and
 * historyChangeType are carried alongside these values but do not affect them, and no field is
 * checked or derived from another.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of an area deliverer status object: the fields its client model reads and writes, each
 * a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererStatusObjectFullDto extends AbstractSpecificDto implements AreaDelivererStatusObjectDto {

	private static final long serialVersionUID = -4672841481842931909L;

	private Date startTime;
	private DelivererWorkingType delivererWorkingType;
	/**
	 * The four limits are independent and nullable, and any int value, negative included, is
	 * stored as given. For example, a minutesPerDay of 1500 exceeds the 1440 minutes of a day and
	 * is still returned unchanged.
	 */
	private Integer maxWorkingDays;
	private Integer maxDayWeight;
	private Integer maxDayKilometers;
	private Integer minutesPerDay;
	/**
	 * The working status is an enum, but subWorkingStatus is a plain String with no fixed set of
	 * values, and it can be set while delivererWorkingStatus is null.
	 */
	private DelivererWorkingStatus delivererWorkingStatus;
	private String subWorkingStatus;
	/**
	 * Interface-typed, so either a full deliverer or an AreaDelivererProxyDto with only id and
	 * version may be stored here.
	 */
	private AreaDelivererDto areaDeliverer;
	private UserDto editor;
	private HistoryChangeType historyChangeType;

	/**
	 * Both constructors forward to AbstractSpecificDto; every setting starts as null.
	 */
	public AreaDelivererStatusObjectFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStatusObjectFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public DelivererWorkingType getDelivererWorkingType() {
		return delivererWorkingType;
	}

	public void setDelivererWorkingType(DelivererWorkingType delivererWorkingType) {
		this.delivererWorkingType = delivererWorkingType;
	}

	public Integer getMaxWorkingDays() {
		return maxWorkingDays;
	}

	public void setMaxWorkingDays(Integer maxWorkingDays) {
		this.maxWorkingDays = maxWorkingDays;
	}

	public Integer getMaxDayWeight() {
		return maxDayWeight;
	}

	public void setMaxDayWeight(Integer maxDayWeight) {
		this.maxDayWeight = maxDayWeight;
	}

	public Integer getMaxDayKilometers() {
		return maxDayKilometers;
	}

	public void setMaxDayKilometers(Integer maxDayKilometers) {
		this.maxDayKilometers = maxDayKilometers;
	}

	public Integer getMinutesPerDay() {
		return minutesPerDay;
	}

	public void setMinutesPerDay(Integer minutesPerDay) {
		this.minutesPerDay = minutesPerDay;
	}

	public DelivererWorkingStatus getDelivererWorkingStatus() {
		return delivererWorkingStatus;
	}

	public void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus) {
		this.delivererWorkingStatus = delivererWorkingStatus;
	}

	public String getSubWorkingStatus() {
		return subWorkingStatus;
	}

	public void setSubWorkingStatus(String subWorkingStatus) {
		this.subWorkingStatus = subWorkingStatus;
	}

	public AreaDelivererDto getAreaDeliverer() {
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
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
