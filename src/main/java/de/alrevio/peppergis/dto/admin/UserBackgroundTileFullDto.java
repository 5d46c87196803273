/*
 * Carries one background tile: its type, a params string, a sort order and the tile set it belongs
 * to, as plain fields with getters and setters. The id and version constructor is for a stored
 * tile. The replaceId constructor leaves id and version null.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.user.BackgroundTileType;

/**
 * Full form of an user background tile, with the values and relations its client model reads and
 * writes.
 */
public class UserBackgroundTileFullDto extends AbstractSpecificDto implements UserBackgroundTileDto {
	private static final long serialVersionUID = 4820811514349928985L;

	private BackgroundTileType type;
	private String params;
	/**
	 * An Integer, so it is null until set. Code that sorts tiles by it has to handle null.
	 */
	private Integer sortOrder;
	/**
	 * Back link to the tile set; only the reference is kept.
	 */
	private UserBackgroundTileSetDto userBackgroundTileSet;

	public UserBackgroundTileFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserBackgroundTileFullDto(Long replaceId) {
		super(replaceId);
	}

	public BackgroundTileType getType() {
		return type;
	}

	public void setType(BackgroundTileType type) {
		this.type = type;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public UserBackgroundTileSetDto getUserBackgroundTileSet() {
		return userBackgroundTileSet;
	}

	public void setUserBackgroundTileSet(UserBackgroundTileSetDto userBackgroundTileSet) {
		this.userBackgroundTileSet = userBackgroundTileSet;
	}
}
