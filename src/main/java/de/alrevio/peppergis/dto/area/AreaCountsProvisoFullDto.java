/*
 * Holds one record of four nullable Integer counts, tied to an area object and a day, plus the
 * identity kept by AbstractSpecificDto. The constructors only forward to the superclass, so every
 * data field starts null until a setter fills it. Readers must treat a null count as unset rather
 * than as zero.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class AreaCountsProvisoFullDto extends AbstractSpecificDto implements AreaCountsProvisoDto {

	private static final long serialVersionUID = -7764314682753310646L;
	
	/**
	 * java.util.Date is mutable and the setter stores the given reference, so the caller and this
	 * DTO share one instance.
	 */
	private Date forDay;
	private AreaObjectDto areaObject;
	private Integer subscriptionCount;
	private Integer weeklyPaperCount;
	private Integer letterCount;
	private Integer leafletCount;
	
	public AreaCountsProvisoFullDto(Long id, Long version) {
		super(id, version);
	}
	public AreaCountsProvisoFullDto(Long replaceId) {
		super(replaceId);
	}
	public Date getForDay() {
		return forDay;
	}
	public void setForDay(Date forDay) {
		this.forDay = forDay;
	}
	public AreaObjectDto getAreaObject() {
		return areaObject;
	}
	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}
	public Integer getSubscriptionCount() {
		return subscriptionCount;
	}
	public void setSubscriptionCount(Integer subscriptionCount) {
		this.subscriptionCount = subscriptionCount;
	}
	public Integer getWeeklyPaperCount() {
		return weeklyPaperCount;
	}
	public void setWeeklyPaperCount(Integer weeklyPaperCount) {
		this.weeklyPaperCount = weeklyPaperCount;
	}
	public Integer getLetterCount() {
		return letterCount;
	}
	public void setLetterCount(Integer letterCount) {
		this.letterCount = letterCount;
	}
	public Integer getLeafletCount() {
		return leafletCount;
	}
	public void setLeafletCount(Integer leafletCount) {
		this.leafletCount = leafletCount;
	}
}
