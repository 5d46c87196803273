/*
 * Interface for a client model of one background tile: its type, parameter string, sort order and
 * the tile set that owns it, each readable and writable.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.user.BackgroundTileType;

public interface UserBackgroundTileModel extends Model {	
	BackgroundTileType getType();
	
	void setType(BackgroundTileType type);

	String getParams();
	
	void setParams(String params);

	Integer getSortOrder();
	
	void setSortOrder(Integer sortOrder);

	UserBackgroundTileSetModel getUserBackgroundTileSet();
	
	void setUserBackgroundTileSet(UserBackgroundTileSetModel userBackgroundTileSet);
}
