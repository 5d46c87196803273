package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a staff working contract text brick: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class StaffWorkingContractTextBrickFullDto extends AbstractSpecificDto implements StaffWorkingContractTextBrickDto {

	private static final long serialVersionUID = 878444574398358251L;

	private String name;
	private String title;
	private String text;
	private StaffWorkingContractTextBrickRelationDto[] staffWorkingContractTextBrickRelation;

	public StaffWorkingContractTextBrickFullDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextBrickFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public StaffWorkingContractTextBrickRelationDto[] getStaffWorkingContractTextBrickRelation() {
		return staffWorkingContractTextBrickRelation;
	}

	public void setStaffWorkingContractTextBrickRelation(StaffWorkingContractTextBrickRelationDto[] staffWorkingContractTextBrickRelation) {
		this.staffWorkingContractTextBrickRelation = staffWorkingContractTextBrickRelation;
	}
}
