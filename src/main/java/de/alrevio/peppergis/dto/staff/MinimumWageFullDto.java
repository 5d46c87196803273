/*
 * Holds one minimum wage record: an adult amount, a youth amount, the date it is valid from and
 * its branch. The identity fields come from AbstractSpecificDto, and the two constructors mirror
 * its forms: one for an id with a version, one for a replace id. Every field starts out null and
 * is filled only through its setter.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.BranchDto;

import java.util.Date;

public class MinimumWageFullDto extends AbstractSpecificDto implements MinimumWageDto {

	
	private static final long serialVersionUID = 3979250054337566305L;
	
	/**
	 * Integer rather than int, so null means no amount has been set.
	 */
	private Integer adultMinimumWage;
	
	private Integer youthMinimumWage;
	
	private Date validFrom;
	
	/**
	 * Typed by the BranchDto interface, so any BranchDto implementation can be stored here.
	 */
	private BranchDto branch;

	public MinimumWageFullDto(Long id, Long version) {
		super(id, version);
	}

	public MinimumWageFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getAdultMinimumWage()  {
    	return this.adultMinimumWage;
    }

    public void setAdultMinimumWage(Integer adultMinimumWage) {
        this.adultMinimumWage = adultMinimumWage;
    }

    public Integer getYouthMinimumWage()  {
    	return this.youthMinimumWage;
    }

    public void setYouthMinimumWage(Integer youthMinimumWage) {
        this.youthMinimumWage = youthMinimumWage;
    }

    public Date getValidFrom()  {
    	return this.validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public BranchDto getBranch()  {
    	return this.branch;
    }

    public void setBranch(BranchDto branch) {
        this.branch = branch;
    }
}
