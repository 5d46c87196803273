/*
 * Points to up to three related records: a segment, an AreaObjectGenAreaObjectDto and an
 * AreaObjectDto. Each is typed by interface and stays null until set.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaObjectGenInfoFullDto extends AbstractSpecificDto
		implements AreaObjectGenInfoDto {

	private static final long serialVersionUID = -521033462108377039L;

	private AreaObjectGenSegmentDto areaObjectGenSegment;
	
	private AreaObjectGenAreaObjectDto areaObjectGenAreaObject;
	
	/**
	 * AreaObjectFullDto also holds an AreaObjectGenInfoDto, so a full info and a full area object
	 * can reference each other. Traversal code must track visited objects.
	 */
	private AreaObjectDto areaObject;

	public AreaObjectGenInfoFullDto(Long id,
			Long version) {
		super(id, version);
	}


	public AreaObjectGenInfoFullDto(Long replaceId) {
		super(replaceId);
	}


	public AreaObjectGenSegmentDto getAreaObjectGenSegment() {
		return areaObjectGenSegment;
	}


	public void setAreaObjectGenSegment(
			AreaObjectGenSegmentDto areaObjectGenSegment) {
		this.areaObjectGenSegment = areaObjectGenSegment;
	}


	public AreaObjectGenAreaObjectDto getAreaObjectGenAreaObject() {
		return areaObjectGenAreaObject;
	}


	public void setAreaObjectGenAreaObject(
			AreaObjectGenAreaObjectDto areaObjectGenAreaObject) {
		this.areaObjectGenAreaObject = areaObjectGenAreaObject;
	}


	public AreaObjectDto getAreaObject() {
		return areaObject;
	}


	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}
}
