package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

/**
 * Client model of the relation that gives a user a background tile set, at a place in the user's
 * order of background tiles.
 */
public interface UserUserBackgroundTileRelationModel extends Model {

	UserModel getUser();

	void setUser(UserModel user);

	UserBackgroundTileSetModel getUserBackgroundTileSet();

	void setUserBackgroundTileSet(UserBackgroundTileSetModel userBackgroundTileSet);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

}
