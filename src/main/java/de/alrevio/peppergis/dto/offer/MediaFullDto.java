/*
 * Media record adding a mutable name, null until setName runs, to AbstractSpecificDto, which
 * receives both constructors' arguments.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class MediaFullDto extends AbstractSpecificDto implements MediaDto {

	private static final long serialVersionUID = 2881200471065634829L;
	
	private String name;

	public MediaFullDto(Long id, Long version) {
		super(id, version);
	}

	public MediaFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
