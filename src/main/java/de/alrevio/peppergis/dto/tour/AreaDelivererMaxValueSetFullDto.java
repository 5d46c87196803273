/*
 * Groups a maximum weight and a maximum distance for an area deliverer with a start time, the
 * editing user and a history change type. All of these are independent nullable fields with plain
 * getters and setters.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of an area deliverer max value set: the fields its client model reads and writes, each
 * a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererMaxValueSetFullDto extends AbstractSpecificDto implements AreaDelivererMaxValueSetDto {

	private static final long serialVersionUID = 5081289286063049903L;

	private AreaDelivererDto deliverer;
	/**
	 * startTime is kept as the passed Date instance, so later changes to that instance show
	 * through this object.
	 */
	private Date startTime;
	/**
	 * Both limits are Integer wrappers with no range check here. Null means unset, and either can
	 * be set without the other.
	 */
	private Integer maximumWeight;
	private Integer maximumDistance;
	private UserDto editor;
	private HistoryChangeType historyChangeType;

	public AreaDelivererMaxValueSetFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererMaxValueSetFullDto(Long replaceId) {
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

	public Integer getMaximumWeight() {
		return maximumWeight;
	}

	public void setMaximumWeight(Integer maximumWeight) {
		this.maximumWeight = maximumWeight;
	}

	public Integer getMaximumDistance() {
		return maximumDistance;
	}

	public void setMaximumDistance(Integer maximumDistance) {
		this.maximumDistance = maximumDistance;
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
