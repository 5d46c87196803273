/*
 * Interface for a named set of background tiles that also holds relations to users. The tile list
 * offers index-based access, insertion and replacement beside add and remove, while user relations
 * support only add, remove, clear and lookup. Each of the two collections exposes a check for
 * whether it is initialized.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface UserBackgroundTileSetModel extends Model {	
	String getName();
	
	void setName(String name);

	int countUserBackgroundTiles();
	
	Iterator<UserBackgroundTileModel> iterateUserBackgroundTiles();

	Iterable<UserBackgroundTileModel> iterableUserBackgroundTiles();

	/**
	 * UserBackgroundTileModelImpl calls this and removeUserBackgroundTile from its tile-set
	 * setter, so the set's list follows a tile's own reference.
	 */
	void addUserBackgroundTile(UserBackgroundTileModel userBackgroundTile);
	
	void removeUserBackgroundTile(UserBackgroundTileModel userBackgroundTile);
	
	UserBackgroundTileModel getUserBackgroundTileAt(int index);
	
	void insertUserBackgroundTile(UserBackgroundTileModel userBackgroundTile, int index);
	
	void removeUserBackgroundTileAt(int index);
	
	void setUserBackgroundTileAt(UserBackgroundTileModel userBackgroundTile, int index);
	
	void clearUserBackgroundTiles();
	
	boolean isUserBackgroundTilesEmpty();
	
	boolean containsUserBackgroundTile(UserBackgroundTileModel userBackgroundTile);
	
	int indexOfUserBackgroundTile(UserBackgroundTileModel userBackgroundTile);
	
	boolean isUserBackgroundTilesInitialized();
	
	int countUserRelations();
	
	Iterator<UserUserBackgroundTileRelationModel> iterateUserRelations();

	Iterable<UserUserBackgroundTileRelationModel> iterableUserRelations();

	void addUserRelation(UserUserBackgroundTileRelationModel userRelation);
	
	void removeUserRelation(UserUserBackgroundTileRelationModel userRelation);
	
	void clearUserRelations();
	
	boolean isUserRelationsEmpty();
	
	boolean containsUserRelation(UserUserBackgroundTileRelationModel userRelation);
	
	boolean isUserRelationsInitialized();
}
