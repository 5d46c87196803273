/*
 * Links one AreaObjectGenAreaObjectDto to one AreaObjectDto, with accessors that only store and
 * return the two references.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaObjectGenAreaObjectRelFullDto extends AbstractSpecificDto
		implements AreaObjectGenAreaObjectRelDto {

	private static final long serialVersionUID = 7044619258015899993L;
	
	/**
	 * The field is typed by interface, so it accepts either AreaObjectGenAreaObjectFullDto or
	 * AreaObjectGenAreaObjectProxyDto. Storing the proxy adds no further links to follow.
	 */
	private AreaObjectGenAreaObjectDto genInfoAreaObject;
	
	private AreaObjectDto areaObject;

	public AreaObjectGenAreaObjectRelFullDto(Long id,
			Long version) {
		super(id, version);
	}

	
	public AreaObjectGenAreaObjectRelFullDto(Long replaceId) {
		super(replaceId);
	}


	public AreaObjectGenAreaObjectDto getGenInfoAreaObject() {
		return genInfoAreaObject;
	}


	public void setGenInfoAreaObject(AreaObjectGenAreaObjectDto genInfoAreaObject) {
		this.genInfoAreaObject = genInfoAreaObject;
	}


	public AreaObjectDto getAreaObject() {
		return areaObject;
	}


	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}
}
