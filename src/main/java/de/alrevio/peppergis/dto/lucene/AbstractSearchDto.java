/*
 * Holds the parameters of one search as mutable fields: a location, x and y coordinates, minimum
 * foot, bike and motor values, a result cap and a set of ids. Each accessor reads or writes its
 * field directly without checks, so a field stays null until set.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.search.LimitSearchDto;

import java.util.Collection;

/**
 * Default implementation of {@link SearchDto}
 * 
 */
public abstract class AbstractSearchDto extends LimitSearchDto implements SearchDto {

	private static final long serialVersionUID = -5310133786386835754L;

	private LocationSearchDto locationSearchDto;

	/**
	 * Coordinates are kept as text, and nothing here parses or validates them.
	 */
	private String x;

	private String y;

	private Double minFoot;

	private Double minBike;

	private Double minMotor;

	/**
	 * This class's own private field, reached only through getMaxResultCount and
	 * setMaxResultCount.
	 */
	private Integer limit;

	/**
	 * setIds keeps the caller's collection itself, so later changes to it show through getIds.
	 */
	private Collection<Long> ids;

	@Override
	public LocationSearchDto getLocationSearchDto() {
		return this.locationSearchDto;
	}

	@Override
	public void setLocationSearchDto(final LocationSearchDto locationSearchDto) {
		this.locationSearchDto = locationSearchDto;
	}
	@Override
	public String getX() {
		return x;
	}

	@Override
	public void setX(String x) {
		this.x = x;
	}

	@Override
	public String getY() {
		return y;
	}

	@Override
	public void setY(String y) {
		this.y = y;
	}

	@Override
	public Double getMinFoot() {
		return minFoot;
	}

	@Override
	public void setMinFoot(Double minFoot) {
		this.minFoot = minFoot;
	}

	@Override
	public Double getMinBike() {
		return minBike;
	}

	@Override
	public void setMinBike(Double minBike) {
		this.minBike = minBike;
	}

	@Override
	public Double getMinMotor() {
		return minMotor;
	}

	@Override
	public void setMinMotor(Double minMotor) {
		this.minMotor = minMotor;
	}

	@Override
	public Integer getMaxResultCount() {
		return this.limit;
	}

	@Override
	public void setMaxResultCount(final Integer limit) {
		this.limit = limit;
	}

	public Collection<Long> getIds() {
		return ids;
	}

	public void setIds(Collection<Long> ids) {
		this.ids = ids;
	}
}
