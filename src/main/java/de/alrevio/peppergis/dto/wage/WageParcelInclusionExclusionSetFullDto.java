/*
 * Groups parcel inclusion/exclusion entries under one wage parameter for a given weekday, with a
 * preferExclusion flag. It sits between WageParameterFullDto, which holds an array of sets, and
 * WageParcelInclusionExclusionFullDto, whose entries point back to a set; this class in turn
 * points back to its parameter. All references are interface-typed, so full objects or proxies
 * fit. Setters keep arrays and objects by reference.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.WeekDay;

public class WageParcelInclusionExclusionSetFullDto extends
		AbstractSpecificDto implements WageParcelInclusionExclusionSetDto {
	private static final long serialVersionUID = -5123678646213816990L;

	public WageParcelInclusionExclusionSetFullDto(Long replaceId) {
		super(replaceId);
	}

	public WageParcelInclusionExclusionSetFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Back reference to the owning parameter; setting it does not add this set to that parameter's
	 * array.
	 */
	private WageParameterDto wageParameter;
	private WageParcelInclusionExclusionDto[] wageParcelInclusionExclusions;
	private WeekDay weekDay;
	/**
	 * Boxed; null, true and false are all possible values.
	 */
	private Boolean preferExclusion;

	
	
	public WageParameterDto getWageParameter() {
		return wageParameter;
	}

	public void setWageParameter(WageParameterDto wageParameter) {
		this.wageParameter = wageParameter;
	}

	public WageParcelInclusionExclusionDto[] getWageParcelInclusionExclusions() {
		return wageParcelInclusionExclusions;
	}

	public void setWageParcelInclusionExclusions(
			WageParcelInclusionExclusionDto[] wageParcelInclusionExclusions) {
		this.wageParcelInclusionExclusions = wageParcelInclusionExclusions;
	}


	public WeekDay getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(WeekDay weekDay) {
		this.weekDay = weekDay;
	}

	public Boolean getPreferExclusion() {
		return preferExclusion;
	}

	public void setPreferExclusion(Boolean preferExclusion) {
		this.preferExclusion = preferExclusion;
	}



	

}
