/*
 * Adds two nullable Long ids to AttributeWithLayerCsvDto: a group descriptor id and a layer id.
 * Its getters and setters pass them through unchanged.
 */
package de.alrevio.peppergis.dto.attribute;

public class AreaGroupAttributeCsvDto extends AttributeWithLayerCsvDto {

	private static final long serialVersionUID = 3118196240121474617L;

	private Long groupDescriptorId;
	
	private Long layerId;

	public Long getGroupDescriptorId() {
		return groupDescriptorId;
	}

	public void setGroupDescriptorId(Long groupDescriptorId) {
		this.groupDescriptorId = groupDescriptorId;
	}

	public Long getLayerId() {
		return layerId;
	}

	public void setLayerId(Long layerId) {
		this.layerId = layerId;
	}
	
}
