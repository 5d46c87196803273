/*
 * Full DTO for a named set that holds a name, an array of tile DTOs and an array of user relation
 * DTOs, each set on its own. Identity comes from AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class UserBackgroundTileSetFullDto extends AbstractSpecificDto implements
		UserBackgroundTileSetDto {
	private static final long serialVersionUID = -8436828875534646656L;

	private String name;
	/**
	 * Both arrays stay null until set and are kept by reference. Editing the passed array
	 * afterwards changes what the getters return.
	 */
	private UserBackgroundTileDto[] userBackgroundTiles;
	private UserUserBackgroundTileRelationDto[] userRelations;

	public UserBackgroundTileSetFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserBackgroundTileSetFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserBackgroundTileDto[] getUserBackgroundTiles() {
		return userBackgroundTiles;
	}

	public void setUserBackgroundTiles(
			UserBackgroundTileDto[] userBackgroundTiles) {
		this.userBackgroundTiles = userBackgroundTiles;
	}

	public UserUserBackgroundTileRelationDto[] getUserRelations() {
		return userRelations;
	}

	public void setUserRelations(
			UserUserBackgroundTileRelationDto[] userRelations) {
		this.userRelations = userRelations;
	}
}
