/*
 * Links one working contract text element to one text brick and gives that link a sort order. Both
 * ends are typed by their Dto interfaces, so each end can be any implementation of its interface,
 * such as a full or a proxy object. Identity and version come from AbstractSpecificDto through the
 * two constructors.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class StaffWorkingContractTextBrickRelationFullDto extends AbstractSpecificDto implements StaffWorkingContractTextBrickRelationDto {

	
	private static final long serialVersionUID = 3301914249802998722L;
	
	private StaffWorkingContractTextElementDto staffWorkingContractTextElement;
	
	/**
	 * Integer, so an unset order is null; unboxing it for comparison would throw a
	 * NullPointerException.
	 */
	private Integer sortOrder;
	
	private StaffWorkingContractTextBrickDto textBrick;

	public StaffWorkingContractTextBrickRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextBrickRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public StaffWorkingContractTextElementDto getStaffWorkingContractTextElement()  {
    	return this.staffWorkingContractTextElement;
    }

    public void setStaffWorkingContractTextElement(StaffWorkingContractTextElementDto staffWorkingContractTextElement) {
        this.staffWorkingContractTextElement = staffWorkingContractTextElement;
    }

    public Integer getSortOrder()  {
    	return this.sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public StaffWorkingContractTextBrickDto getTextBrick()  {
    	return this.textBrick;
    }

    public void setTextBrick(StaffWorkingContractTextBrickDto textBrick) {
        this.textBrick = textBrick;
    }
}
