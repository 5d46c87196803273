/*
 * Describes one element of a working contract text: a name, an attachment type, big and small
 * titles, a sort order, the signature city and employer, the text set it belongs to, its text
 * brick relations and a plain PDF. The element points up to its set, and each relation points back
 * to its element, so a set, its elements and their bricks can be reached from either end through
 * these references. Every field is set on its own, and nothing here keeps those back references
 * consistent.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.staff.StaffWorkingContractAttachmentType;

public class StaffWorkingContractTextElementFullDto extends AbstractSpecificDto implements StaffWorkingContractTextElementDto {

	private static final long serialVersionUID = 4151147892678533151L;
	
	private String name;
	
	private StaffWorkingContractAttachmentType attachmentType;
	
	private String bigTitle;
	
	private String smallTitle;
	
	/**
	 * Nullable Integer, so an element without an order returns null here.
	 */
	private Integer sortOrder;
	
	private String signatureCity;
	
	private String signatureEmployer;
	
	private StaffWorkingContractTextSetDto staffWorkingContractTextSet;
	
	/**
	 * The array reference is stored as given and returned as is, so changes a caller makes to its
	 * array also show up here.
	 */
	private StaffWorkingContractTextBrickRelationDto[] textBricks;
	
	/**
	 * Raw PDF bytes held by reference like the relation array; null until a PDF is set.
	 */
	private byte[] plainPdf;

	public StaffWorkingContractTextElementFullDto(Long id, Long version) {
		super(id, version);
	}

	public StaffWorkingContractTextElementFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName()  {
    	return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StaffWorkingContractAttachmentType getAttachmentType()  {
    	return this.attachmentType;
    }

    public void setAttachmentType(StaffWorkingContractAttachmentType attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getBigTitle()  {
    	return this.bigTitle;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    public String getSmallTitle()  {
    	return this.smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public Integer getSortOrder()  {
    	return this.sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSignatureCity()  {
    	return this.signatureCity;
    }

    public void setSignatureCity(String signatureCity) {
        this.signatureCity = signatureCity;
    }

    public String getSignatureEmployer()  {
    	return this.signatureEmployer;
    }

    public void setSignatureEmployer(String signatureEmployer) {
        this.signatureEmployer = signatureEmployer;
    }

    public StaffWorkingContractTextSetDto getStaffWorkingContractTextSet()  {
    	return this.staffWorkingContractTextSet;
    }

    public void setStaffWorkingContractTextSet(StaffWorkingContractTextSetDto staffWorkingContractTextSet) {
        this.staffWorkingContractTextSet = staffWorkingContractTextSet;
    }

    public StaffWorkingContractTextBrickRelationDto[] getTextBricks()  {
    	return this.textBricks;
    }

    public void setTextBricks(StaffWorkingContractTextBrickRelationDto[] textBricks) {
        this.textBricks = textBricks;
    }

	public byte[] getPlainPdf() {
		return plainPdf;
	}

	public void setPlainPdf(byte[] plainPdf) {
		this.plainPdf = plainPdf;
	}
}
