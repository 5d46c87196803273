package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a wage time difference attachment: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class WageTimeDifferenceAttachmentFullDto extends AbstractSpecificDto implements WageTimeDifferenceAttachmentDto {

	private static final long serialVersionUID = -3429487499685645229L;

	private String name;
	private String data;
	private String type;
	private WageTimeDifferenceDto difference;

	public WageTimeDifferenceAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public WageTimeDifferenceAttachmentFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public WageTimeDifferenceDto getDifference() {
		return difference;
	}

	public void setDifference(WageTimeDifferenceDto difference) {
		this.difference = difference;
	}
}
