/*
 * Holds an array of AreaObjectGenAreaObjectRelDto entries plus one AreaObjectGenInfoDto reference.
 * Its accessors store and return those references unchanged.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaObjectGenAreaObjectFullDto extends AbstractSpecificDto
		implements AreaObjectGenAreaObjectDto {

	private static final long serialVersionUID = 1325164975057040650L;

	/**
	 * Each entry's full form points back through genInfoAreaObject to an
	 * AreaObjectGenAreaObjectDto, so this object and its entries can refer to each other.
	 */
	private AreaObjectGenAreaObjectRelDto[] areaObjects;
	
	private AreaObjectGenInfoDto genInfo;
	
	public AreaObjectGenAreaObjectFullDto(Long id,
			Long version) {
		super(id, version);
	}

	
	public AreaObjectGenAreaObjectFullDto(Long replaceId) {
		super(replaceId);
	}


	public AreaObjectGenAreaObjectRelDto[] getAreaObjects() {
		return areaObjects;
	}


	public void setAreaObjects(AreaObjectGenAreaObjectRelDto[] areaObjects) {
		this.areaObjects = areaObjects;
	}


	public AreaObjectGenInfoDto getGenInfo() {
		return genInfo;
	}


	public void setGenInfo(AreaObjectGenInfoDto genInfo) {
		this.genInfo = genInfo;
	}

}
