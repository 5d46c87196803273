/*
 * Mutable holder that pairs a preview id with mobile input mask XML text, both stored and returned
 * unchanged.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full Dto.
 * 
 */
public class ServiceMobileMaskPreviewFullDto extends AbstractSpecificDto implements ServiceMobileMaskPreviewDto {

	private static final long serialVersionUID = -5644977329877195383L;

	public ServiceMobileMaskPreviewFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceMobileMaskPreviewFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * Boxed Integer separate from the id passed to the constructors, so it may be null or any
	 * value, duplicates included.
	 */
	private Integer previewId;
	/**
	 * Held as plain text with no parsing here.
	 */
	private String mobileInputMaskXml;

	public Integer getPreviewId() {
		return this.previewId;
	}

	public void setPreviewId(Integer previewId) {
		this.previewId = previewId;
	}

	public String getMobileInputMaskXml() {
		return this.mobileInputMaskXml;
	}

	public void setMobileInputMaskXml(String mobileInputMaskXml) {
		this.mobileInputMaskXml = mobileInputMaskXml;
	}

}
