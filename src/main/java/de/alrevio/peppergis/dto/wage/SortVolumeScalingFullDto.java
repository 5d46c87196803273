/*
 * Holds one scaling band: a minimum and maximum volume, a piece time, and the WageParameterDto it
 * belongs to. Accessors store and return values directly, and every field starts null.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class SortVolumeScalingFullDto extends AbstractSpecificDto implements SortVolumeScalingDto {
	private static final long serialVersionUID = -1497104053374932754L;
	
	/**
	 * Nothing here checks that minVolume is at most maxVolume, or that bands under the same
	 * parameter do not overlap.
	 */
	private Integer minVolume;
	private Integer maxVolume;
	private Double pieceTime;
	/**
	 * Typed as the interface, so this may be any WageParameterDto implementation.
	 */
	private WageParameterDto  wageParameter;
	
	public SortVolumeScalingFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public SortVolumeScalingFullDto(Long replaceId) {
		super(replaceId);
	}
	
	public Integer getMinVolume() {
		return minVolume;
	}
	
	public void setMinVolume(Integer minVolume) {
		this.minVolume = minVolume;
	}
	
	public Integer getMaxVolume() {
		return maxVolume;
	}
	
	public void setMaxVolume(Integer maxVolume) {
		this.maxVolume = maxVolume;
	}
	
	public Double getPieceTime() {
		return pieceTime;
	}
	
	public void setPieceTime(Double pieceTime) {
		this.pieceTime = pieceTime;
	}
	
	public WageParameterDto getWageParameter() {
		return wageParameter;
	}
	
	public void setWageParameter(WageParameterDto  wageParameter) {
		this.wageParameter = wageParameter;
	}	

}
