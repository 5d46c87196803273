/*
 * Serializable holder that pairs an area object with a start date, an end date and a "none" flag.
 * Each setter stores the value it is given, and the matching getter returns it unchanged.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class AreaObjectWithParcelRangeFullDto
	extends AbstractSpecificDto
	implements AreaObjectWithParcelRangeDto {

	private static final long serialVersionUID = -8709436317848174533L;

	private AreaObjectDto area;
	
	/**
	 * Setters keep the caller's Date instances, not copies, so later changes to those objects show
	 * here too.
	 */
	private Date start;
	
	private Date end;
	
	/**
	 * Boxed Boolean, so null (unset) is a separate state from false.
	 */
	private Boolean none;

	public AreaObjectWithParcelRangeFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public AreaObjectWithParcelRangeFullDto(Long replaceId) {
		super(replaceId);
	}
	
	public AreaObjectDto getArea() {
		return area;
	}

	public void setArea(AreaObjectDto area) {
		this.area = area;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
	
	public Boolean getNone() {
		return none;
	}
	
	public void setNone(Boolean none) {
		this.none = none;
	}
	
}
