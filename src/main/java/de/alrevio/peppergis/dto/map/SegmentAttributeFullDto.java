/*
 * Holds one key and value pair of strings attached to a segment, with both parts and the segment
 * link null until set.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a segment attribute, with the values and relations its client model reads and
 * writes.
 */
public class SegmentAttributeFullDto extends AbstractSpecificDto implements SegmentAttributeDto {
	private static final long serialVersionUID = 5298646223415384333L;

	private String key;
	private String value;
	/**
	 * SegmentFullDto lists its attributes as SegmentAttributeDto, so this back link and that array
	 * can form a loop; walk them with a stop.
	 */
	private SegmentDto segment;

	public SegmentAttributeFullDto(Long id, Long version) {
		super(id, version);
	}

	public SegmentAttributeFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public SegmentDto getSegment() {
		return segment;
	}

	public void setSegment(SegmentDto segment) {
		this.segment = segment;
	}
}
