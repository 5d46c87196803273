/*
 * Holds one working contract text set: a name, top, left and right header texts, the full and
 * short employer names, a short employee name, and its elements. Each full element can point back
 * to its set, so a full set and its full elements can refer to each other. Identity and version
 * come from AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class StaffWorkingContractTextSetFullDto extends AbstractSpecificDto implements StaffWorkingContractTextSetDto {

	private static final long serialVersionUID = 3901402844558539670L;

	private String name;
	
	private String topHeader;
	
	private String headerLeft;
	
	private String headerRight;
	
	private String employer;
	
	private String employerShort;
	
	private String employeeShort;
	
	/**
	 * The array is stored and returned by reference, with no copy, and stays null until it is set.
	 */
	private StaffWorkingContractTextElementDto[] elements;

	public StaffWorkingContractTextSetFullDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextSetFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName()  {
    	return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopHeader()  {
    	return this.topHeader;
    }

    public void setTopHeader(String topHeader) {
        this.topHeader = topHeader;
    }

    public String getHeaderLeft()  {
    	return this.headerLeft;
    }

    public void setHeaderLeft(String headerLeft) {
        this.headerLeft = headerLeft;
    }

    public String getHeaderRight()  {
    	return this.headerRight;
    }

    public void setHeaderRight(String headerRight) {
        this.headerRight = headerRight;
    }

    public String getEmployer()  {
    	return this.employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getEmployerShort()  {
    	return this.employerShort;
    }

    public void setEmployerShort(String employerShort) {
        this.employerShort = employerShort;
    }

    public String getEmployeeShort()  {
    	return this.employeeShort;
    }

    public void setEmployeeShort(String employeeShort) {
        this.employeeShort = employeeShort;
    }

    public StaffWorkingContractTextElementDto[] getElements()  {
    	return this.elements;
    }

    public void setElements(StaffWorkingContractTextElementDto[] elements) {
        this.elements = elements;
    }
}
