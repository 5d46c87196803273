/*
 * Holds one stop of a history area tour: the kind and id of the stopped-at entity, two points, a
 * duration estimate, distance and time from the tour start, part and sort position, the owning
 * tour and its service order relations. It extends AbstractSpecificDto and implements
 * HistoryAreaStopDto, which HistoryAreaStopProxyDto also implements. Identity comes only from the
 * superclass constructors. All other fields start null and are plain stored references read and
 * written through getters and setters, with no checks or derived values.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class HistoryAreaStopFullDto extends AbstractSpecificDto implements HistoryAreaStopDto {

	private static final long serialVersionUID = -6161268231770745027L;

	/**
	 * Together with stopId this names the stopped-at entity by its PointEntityId.PointEnityType
	 * kind and numeric id.
	 */
	private PointEntityId.PointEnityType stopType;

	private Long stopId;

	/**
	 * location and accessLocation are two separate ImmutablePointDto values; neither is derived
	 * from the other here.
	 */
	private ImmutablePointDto location;

	private ImmutablePointDto accessLocation;

	private Integer estimatedDurationSeconds;

	/**
	 * Cumulative values counted from the tour start; this class does not keep them consistent with
	 * sortOrder.
	 */
	private Integer metersFromStart;

	private Integer secondsFromStart;

	private Integer part;

	/**
	 * Boxed, so an unset order is null rather than 0; any ordering of stops happens outside this
	 * class.
	 */
	private Integer sortOrder;

	/**
	 * Reference back to the owning tour, typed as the interface so it may be either a full or a
	 * proxy tour.
	 */
	private HistoryAreaTourDto historyAreaTour;
	/**
	 * The array reference is stored and returned as is, and may be null.
	 */
	private HistoryAreaStopServiceOrderRelationDto[] serviceOrderRelations;

	public HistoryAreaStopFullDto(Long id, Long version) {
		super(id, version);
	}

	public HistoryAreaStopFullDto(Long replaceId) {
		super(replaceId);
	}

	public PointEntityId.PointEnityType getStopType() {
		return stopType;
	}

	public void setStopType(PointEntityId.PointEnityType stopType) {
		this.stopType = stopType;
	}

	public Long getStopId() {
		return stopId;
	}

	public void setStopId(Long stopId) {
		this.stopId = stopId;
	}

	public ImmutablePointDto getLocation() {
		return location;
	}

	public void setLocation(ImmutablePointDto location) {
		this.location = location;
	}

	public ImmutablePointDto getAccessLocation() {
		return accessLocation;
	}

	public void setAccessLocation(ImmutablePointDto accessLocation) {
		this.accessLocation = accessLocation;
	}

	public Integer getEstimatedDurationSeconds() {
		return estimatedDurationSeconds;
	}

	public void setEstimatedDurationSeconds(Integer estimatedDurationSeconds) {
		this.estimatedDurationSeconds = estimatedDurationSeconds;
	}

	public Integer getMetersFromStart() {
		return metersFromStart;
	}

	public void setMetersFromStart(Integer metersFromStart) {
		this.metersFromStart = metersFromStart;
	}

	public Integer getSecondsFromStart() {
		return secondsFromStart;
	}

	public void setSecondsFromStart(Integer secondsFromStart) {
		this.secondsFromStart = secondsFromStart;
	}

	public Integer getPart() {
		return part;
	}

	public void setPart(Integer part) {
		this.part = part;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public HistoryAreaTourDto getHistoryAreaTour() {
		return historyAreaTour;
	}

	public void setHistoryAreaTour(HistoryAreaTourDto historyAreaTour) {
		this.historyAreaTour = historyAreaTour;
	}

	public HistoryAreaStopServiceOrderRelationDto[] getServiceOrderRelations() {
		return serviceOrderRelations;
	}

	public void setServiceOrderRelations(HistoryAreaStopServiceOrderRelationDto[] serviceOrderRelations) {
		this.serviceOrderRelations = serviceOrderRelations;
	}
}
