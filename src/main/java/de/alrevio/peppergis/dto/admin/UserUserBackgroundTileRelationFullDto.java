/*
 * Links a user to a background tile set with a sort order, as plain fields with getters and
 * setters. It is the element type of UserFullDto.userBackgroundTiles, so one user can hold several
 * sets in order. The id and version constructor is for a stored link, and replaceId alone leaves
 * id and version null.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an user user background tile relation, with the values and relations its client
 * model reads and writes.
 */
public class UserUserBackgroundTileRelationFullDto extends AbstractSpecificDto implements UserUserBackgroundTileRelationDto {
	private static final long serialVersionUID = 5252886106726729260L;

	private UserDto user;
	private UserBackgroundTileSetDto userBackgroundTileSet;
	/**
	 * The position of this set among the user's sets. An Integer, so it may be null.
	 */
	private Integer sortOrder;

	public UserUserBackgroundTileRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserUserBackgroundTileRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public UserBackgroundTileSetDto getUserBackgroundTileSet() {
		return userBackgroundTileSet;
	}

	public void setUserBackgroundTileSet(UserBackgroundTileSetDto userBackgroundTileSet) {
		this.userBackgroundTileSet = userBackgroundTileSet;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
