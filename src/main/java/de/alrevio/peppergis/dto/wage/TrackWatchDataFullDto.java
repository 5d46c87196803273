package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

/**
 * Full variant; every field stays null until its setter is called.
 */
public class TrackWatchDataFullDto extends AbstractSpecificDto implements TrackWatchDataDto
{
	private static final long serialVersionUID = 3182130041120996240L;
	private ImmutablePointDto geoTrack;
	/**
	 * Date is mutable and is kept by reference in both directions. A caller changing the passed or
	 * returned instance changes this DTO as well.
	 */
	private Date trackTime;
	private HistoryAreaTourDto historyAreaTour;
	private Integer eventPeriod;

	/**
	 * @param id
	 */
	public TrackWatchDataFullDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public TrackWatchDataFullDto(Long replaceId)
	{
		super(replaceId);
	}

	/**
	 * @return the geoTrack
	 */
	public ImmutablePointDto getGeoTrack()
	{
		return geoTrack;
	}

	/**
	 * @param geoTrack the geoTrack to set
	 */
	public void setGeoTrack(ImmutablePointDto geoTrack)
	{
		this.geoTrack = geoTrack;
	}

	/**
	 * @return the trackTime
	 */
	public Date getTrackTime()
	{
		return trackTime;
	}

	/**
	 * @param trackTime the trackTime to set
	 */
	public void setTrackTime(Date trackTime)
	{
		this.trackTime = trackTime;
	}

	/**
	 * @return the historyAreaTour
	 */
	public HistoryAreaTourDto getHistoryAreaTour()
	{
		return historyAreaTour;
	}

	/**
	 * @param historyAreaTour the historyAreaTour to set
	 */
	public void setHistoryAreaTour(HistoryAreaTourDto historyAreaTour)
	{
		this.historyAreaTour = historyAreaTour;
	}

	public Integer getEventPeriod()
	{
		return eventPeriod;
	}

	public void setEventPeriod(Integer eventPeriod)
	{
		this.eventPeriod = eventPeriod;
	}
}
