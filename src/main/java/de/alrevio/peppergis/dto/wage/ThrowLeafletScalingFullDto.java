package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ThrowLeafletType;

/**
 * Fits the accessors of WageDeltaDtoUtil.getThrowLeafletPieceTime. There, minVolume is inclusive,
 * maxVolume is exclusive, a null bound is open and a null type is skipped.
 */
public class ThrowLeafletScalingFullDto extends AbstractSpecificDto implements ThrowLeafletScalingDto
{
	private static final long serialVersionUID = -1727892842664351328L;
	/**
	 * All values are wrappers and stay null until set. Nothing here checks minVolume against
	 * maxVolume.
	 */
	private Integer minVolume;
	private Integer maxVolume;
	private Double pieceTime;
	private ThrowLeafletType type;
	private WageParameterDto wageParameter;

	/**
	 * @param id
	 */
	public ThrowLeafletScalingFullDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public ThrowLeafletScalingFullDto(Long replaceId)
	{
		super(replaceId);
	}

	/**
	 * @return the minVolume
	 */
	public Integer getMinVolume()
	{
		return minVolume;
	}

	/**
	 * @param minVolume the minVolume to set
	 */
	public void setMinVolume(Integer minVolume)
	{
		this.minVolume = minVolume;
	}

	/**
	 * @return the maxVolume
	 */
	public Integer getMaxVolume()
	{
		return maxVolume;
	}

	/**
	 * @param maxVolume the maxVolume to set
	 */
	public void setMaxVolume(Integer maxVolume)
	{
		this.maxVolume = maxVolume;
	}

	/**
	 * @return the pieceTime
	 */
	public Double getPieceTime()
	{
		return pieceTime;
	}

	/**
	 * @param pieceTime the pieceTime to set
	 */
	public void setPieceTime(Double pieceTime)
	{
		this.pieceTime = pieceTime;
	}

	/**
	 * @return the type
	 */
	public ThrowLeafletType getType()
	{
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ThrowLeafletType type)
	{
		this.type = type;
	}

	/**
	 * @return the wageParameter
	 */
	public WageParameterDto getWageParameter()
	{
		return wageParameter;
	}

	/**
	 * @param wageParameter the wageParameter to set
	 */
	public void setWageParameter(WageParameterDto wageParameter)
	{
		this.wageParameter = wageParameter;
	}
}
