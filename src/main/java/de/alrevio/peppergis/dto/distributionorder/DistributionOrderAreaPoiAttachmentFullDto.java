/*
 * Describes one attachment by its name, data and type strings and links it to its area poi
 * relation. The areaPoi field accepts any DistributionOrderAreaPoiRelationDto, so it can hold
 * either the proxy or the full form of that relation. The full relation lists its attachments in
 * turn, so the two objects can point at each other.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a distribution order area poi attachment, with the values and relations its client
 * model reads and writes.
 */
public class DistributionOrderAreaPoiAttachmentFullDto extends AbstractSpecificDto implements DistributionOrderAreaPoiAttachmentDto {
	private static final long serialVersionUID = -58224299845251521L;

	private String name;
	/**
	 * Kept as a String that is stored and returned unchanged, without any parsing.
	 */
	private String data;
	private String type;
	private DistributionOrderAreaPoiRelationDto areaPoi;

	public DistributionOrderAreaPoiAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderAreaPoiAttachmentFullDto(Long replaceId) {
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

	public DistributionOrderAreaPoiRelationDto getAreaPoi() {
		return areaPoi;
	}

	public void setAreaPoi(DistributionOrderAreaPoiRelationDto areaPoi) {
		this.areaPoi = areaPoi;
	}
}
