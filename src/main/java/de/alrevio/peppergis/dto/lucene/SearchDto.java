package de.alrevio.peppergis.dto.lucene;

import java.io.Serializable;

/**
 * Search criteria for area coordinates
 */
public interface SearchDto extends Serializable
{
	/**
	 * Coordinates are kept as Strings and are not parsed or range-checked by this type.
	 */
	LocationSearchDto getLocationSearchDto();

	void setLocationSearchDto(LocationSearchDto loctionDto);

	/**
	 * X or longitude
	 */
	String getX();

	/**
	 * Set X or longitude
	 */
	void setX(String x);

	/**
	 * Return Y or latitude
	 */
	String getY();

	/**
	 * Set Y or latitude
	 */

	void setY(String y);

	/**
	 * These values are boxed Doubles, so null is allowed and is distinct from 0.
	 */
	public Double getMinFoot();

	public void setMinFoot(Double minFoot);

	public Double getMinBike();

	public void setMinBike(Double minBike);

	public Double getMinMotor();

	public void setMinMotor(Double minMotor);

	/**
	 * set maximum result count
	 */
	public void setMaxResultCount(Integer maxResultCount);

	/**
	 * get maximum result count
	 */
	public Integer getMaxResultCount();
}
