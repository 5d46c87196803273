/*
 * Client-side model of a named set of background tiles that holds a name, an ordered list of tile
 * children and a set of user relation children, and keeps both ends of each parent-child link in
 * step. Each reader and mutator first calls fetchModel while the object is a proxy. It then loads
 * a child collection through fetchChildren the first time that collection is touched while still
 * null; the static attach methods instead load children for many sets with one
 * fetchChildrenByParents call. Mutators fire value-changed events with the property's enum
 * constant and set or clear the back reference on the child, and tile mutators also keep each
 * tile's sort order equal to its position. The DTO hooks copy the name and children from server
 * data, check cached children for staleness, and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileDto;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileSetFullDto;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileSetProxyDto;
import de.alrevio.peppergis.dto.admin.UserUserBackgroundTileRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ListIterator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Both child collections start as null, meaning not loaded. A non-null collection, even an empty
 * one, counts as loaded and stops any further fetchChildren call until setProxy(true), or
 * updateMasterRelationsByDto with a null array, resets it to null.
 */
public class UserBackgroundTileSetModelImpl extends AbstractModel<UserBackgroundTileSetFullDto, UserBackgroundTileSetProxyDto> implements UserBackgroundTileSetModel {


	/**
	 * Each constant carries the property key string passed to ChangeSet.startChange, fetchChildren
	 * and fetchChildrenByParents, while fireValueChanged receives the constant itself.
	 */
	public static enum UserBackgroundTileSetModelEnum {
		NAME("name"),
		USER_BACKGROUND_TILES("userBackgroundTiles"),
		USER_RELATIONS("userRelations")
		;

		private String propertyName;

		private UserBackgroundTileSetModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Creates a set with no id: with a null id, the lazy loaders below skip fetchChildren and
	 * start from empty collections, and createDto and createProxy fall back to getTempUUID.
	 */
	public UserBackgroundTileSetModelImpl() {		
		// leere Änderung für dieses Model öffnen und sofort wieder abschließen
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the set to an existing id and to the caller used for every later fetch; the static
	 * attach methods read that commonCaller directly from each instance.
	 */
	public UserBackgroundTileSetModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	//
	// Attributes
	//
	/** 
	 * Schlüsselname des Sets für die Applications
	 */
	private String name;

	/** 
	 * Schlüsselname des Sets für die Applications
	 */
	@Override
	public java.lang.String getName() {
		// A proxy is asked for its full state through fetchModel before the field is read.
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.name;
	}

	/** 
	 * Schlüsselname des Sets für die Applications
	 */
	@Override
	public void setName(java.lang.String name) {		
		// The public setter always records the change: it marks the model dirty and wraps the
		// assignment in a ChangeSet change keyed by the NAME property name.
		setName(name, true);
	}

	/** 
	 * Schlüsselname des Sets für die Applications
	 */
	private void setName(java.lang.String name, boolean setDirty) {
		// Reading through getName rather than the field makes a proxy fetch first, so the
		// comparison and the old value passed to listeners use the fetched name.
		java.lang.String oldName = this.getName();

		// EqualsBuilder treats two nulls as equal, so setting null on a null name, or the same
		// string again, returns without marking dirty, opening a change or firing an event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		// With setDirty false the assignment and the event still happen, but no dirty flag and no
		// ChangeSet entry are recorded.
		if (setDirty == true) {
			setDirty(true);
			ChangeSet.startChange(this, UserBackgroundTileSetModelEnum.NAME.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so the change brackets exactly
		// this write; each startChange here is matched by a finishChange.
		this.name = name;
		if (setDirty == true) {
			ChangeSet.finishChange();
		}
		// Listeners receive the new value first and the old value second, after the change has
		// been closed.
		fireValueChanged(UserBackgroundTileSetModelEnum.NAME, name, oldName);
	}

	//
	// Master Relation 1
	//
	private java.util.List<UserBackgroundTileModel> userBackgroundTiles = null;		

	/**
	 * The tile list is loaded lazily: the first accessor that finds it null creates an ArrayList
	 * and, only when the set already has an id, fills it from fetchChildren for the tiles key, so
	 * an unsaved set keeps an empty list. The same load block is repeated in every accessor below
	 * and in reorderUserBackgroundTiles.
	 */
	@Override
	public int countUserBackgroundTiles() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);				
			}
		}
		return this.userBackgroundTiles.size();		
	}

	@Override
	public java.util.Iterator<UserBackgroundTileModel> iterateUserBackgroundTiles() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		return new ImmutableIterator(this.userBackgroundTiles);
	}

	@Override
	public java.lang.Iterable<UserBackgroundTileModel> iterableUserBackgroundTiles() {
		// iterateUserBackgroundTiles runs when this method is called, not when the returned
		// Iterable is iterated, so any load happens here and the Iterable wraps a single iterator.
		return new IteratorIterable(iterateUserBackgroundTiles());
	}

	@Override
	public void addUserBackgroundTile(UserBackgroundTileModel userBackgroundTile) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// Adding a tile already in the list is a no-op: no event and no sort-order change.
		if (this.userBackgroundTiles.contains(userBackgroundTile)) {
			return;
		}
		this.userBackgroundTiles.add(userBackgroundTile);

		// The event fires before the back reference and sort order are set, so listeners see the
		// tile in the list before its own fields change.
		fireValueChanged(UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, null);
		if (userBackgroundTile != null) {
			userBackgroundTile.setUserBackgroundTileSet(this);
			// Appending places the tile last, so its sort order is size minus one; with two tiles
			// present the new tile sits at index 2 and gets sort order 2.
			userBackgroundTile.setSortOrder(this.userBackgroundTiles.size()-1);
		}		
	}

	@Override
	public void removeUserBackgroundTile(UserBackgroundTileModel userBackgroundTile) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// Removing a tile that is not in the list returns early without an event.
		if (!this.userBackgroundTiles.contains(userBackgroundTile)) {
			return;
		}
		this.userBackgroundTiles.remove(userBackgroundTile);

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, null);
		if (userBackgroundTile != null) {
			// The detached tile loses both its parent link and its sort order, so it keeps no
			// position from this list.
			userBackgroundTile.setUserBackgroundTileSet(null);
			userBackgroundTile.setSortOrder(null);
		}
		// Renumbers the whole list from 0 because the removed element's position was not kept;
		// removing B from [A, B, C] leaves A at 0 and moves C from 2 to 1.
		reorderUserBackgroundTiles(0);
	}

	@Override
	public UserBackgroundTileModel getUserBackgroundTileAt(int index) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// The index is not checked here; ArrayList.get throws IndexOutOfBoundsException outside
		// 0..size-1.
		return this.userBackgroundTiles.get(index);
	}

	@Override
	public void insertUserBackgroundTile(UserBackgroundTileModel userBackgroundTile, int index) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// A tile already present is first removed through removeUserBackgroundTile, which fires
		// its own event, detaches it and renumbers the list; index then counts positions in the
		// shortened list.
		if (this.userBackgroundTiles.contains(userBackgroundTile)) {
			removeUserBackgroundTile(userBackgroundTile);
		}
		// Valid indexes are 0..size, and index equal to size appends.
		this.userBackgroundTiles.add(index, userBackgroundTile);

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, null);
		if (userBackgroundTile != null) {
			userBackgroundTile.setUserBackgroundTileSet(this);
		}		
		// The inserted tile gets its sort order from this renumbering, not from an explicit call;
		// inserting X at 1 into [A, B] gives [A, X, B] with X at 1 and B at 2, while A keeps 0.
		reorderUserBackgroundTiles(index);
	}

	@Override
	public void removeUserBackgroundTileAt(int index) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// The old element is read before removal so it can be passed to listeners and detached.
		UserBackgroundTileModel oldUserBackgroundTile = this.userBackgroundTiles.get(index);
		this.userBackgroundTiles.remove(index);

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES, oldUserBackgroundTile, null);
		if (oldUserBackgroundTile != null) {
			oldUserBackgroundTile.setUserBackgroundTileSet(null);
			oldUserBackgroundTile.setSortOrder(null);
		}
		// Elements after index each shift down by one, so renumbering from index is enough;
		// removing index 0 from [A, B] sets B to 0.
		reorderUserBackgroundTiles(index);
	}

	@Override
	public void setUserBackgroundTileAt(UserBackgroundTileModel userBackgroundTile, int index) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		UserBackgroundTileModel oldUserBackgroundTile = this.userBackgroundTiles.get(index);
		// Replacing in place leaves every other position unchanged, so no renumbering is needed
		// and the new tile simply takes index as its sort order.
		this.userBackgroundTiles.set(index, userBackgroundTile);

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, oldUserBackgroundTile);
		// The old tile is detached before the new one is attached, so setting the same tile at its
		// own index ends with it still attached at that sort order.
		if (oldUserBackgroundTile != null) {
			oldUserBackgroundTile.setUserBackgroundTileSet(null);
			oldUserBackgroundTile.setSortOrder(null);
		}
		if (userBackgroundTile != null) {
			userBackgroundTile.setUserBackgroundTileSet(this);
			userBackgroundTile.setSortOrder(index);
		}		
	}

	@Override
	public void clearUserBackgroundTiles() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// The copy keeps the former children after clear so they can be detached after the single
		// event, which carries null for both values.
		java.util.ArrayList oldUserBackgroundTiles = new java.util.ArrayList(this.userBackgroundTiles);
		this.userBackgroundTiles.clear();

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES, null, null);

		for (java.util.Iterator oldUserBackgroundTilesIt = oldUserBackgroundTiles.iterator(); oldUserBackgroundTilesIt.hasNext();) {
			UserBackgroundTileModel oldUserBackgroundTile = (UserBackgroundTileModel)oldUserBackgroundTilesIt.next();
			if (oldUserBackgroundTile != null) {
				oldUserBackgroundTile.setUserBackgroundTileSet(null);
				oldUserBackgroundTile.setSortOrder(null);
			}
		}
	}

	/**
	 * Like the other readers, this loads the list first, so checking a never-touched set that has
	 * an id triggers a fetch.
	 */
	@Override
	public boolean isUserBackgroundTilesEmpty() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		return this.userBackgroundTiles.isEmpty();		
	}

	@Override
	public boolean containsUserBackgroundTile(UserBackgroundTileModel userBackgroundTile) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		return this.userBackgroundTiles.contains(userBackgroundTile);
	}

	@Override
	public int indexOfUserBackgroundTile(UserBackgroundTileModel userBackgroundTile) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		// Returns -1 when the tile is not in the list, as List.indexOf does.
		return this.userBackgroundTiles.indexOf(userBackgroundTile);
	}

	/**
	 * Checks without loading, so callers can tell whether counting or iterating would call
	 * fetchChildren.
	 */
	@Override
	public boolean isUserBackgroundTilesInitialized() {		
		return this.userBackgroundTiles != null;
	}

	/**
	 * Sets each tile's sort order to its list position from startIndex to the end and leaves
	 * earlier tiles unchanged; startIndex must lie in 0..size or listIterator throws
	 * IndexOutOfBoundsException.
	 */
	private void reorderUserBackgroundTiles(int startIndex) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userBackgroundTiles == null) {
			this.userBackgroundTiles = new java.util.ArrayList();
			if (getId() != null) {
				java.util.Collection<UserBackgroundTileModel> userBackgroundTilesCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
				this.userBackgroundTiles.addAll(userBackgroundTilesCollection);
			}
		}
		ListIterator<UserBackgroundTileModel> listIterator = this.userBackgroundTiles.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			UserBackgroundTileModel userBackgroundTile = listIterator.next();
			userBackgroundTile.setSortOrder(index++);
		}	
	}
	
	/**
	 * Batch-loads tiles for many sets, skipping sets whose list is already loaded.
	 */
	public static void attachUserBackgroundTiles(java.util.Collection<? extends UserBackgroundTileSetModel> parents) {
		attachUserBackgroundTiles(parents, false);
	}

	public static void attachUserBackgroundTiles(java.util.Collection<? extends UserBackgroundTileSetModel> parents, boolean forced) {
		// A HashSet also collapses a set that appears more than once in parents.
		java.util.Set<UserBackgroundTileSetModelImpl> filteredParents = new java.util.HashSet<UserBackgroundTileSetModelImpl>();
		CommonCaller commonCaller = null;
		for (UserBackgroundTileSetModel parent : parents) {
			if (parent == null) {
				continue;
			}
			// Sets without an id are skipped, as are null entries and other implementations of the
			// interface.
			if (parent.getId() == null) {
				continue;
			}
			if (parent instanceof UserBackgroundTileSetModelImpl == false) {
				continue;
			}
			UserBackgroundTileSetModelImpl parentImpl = (UserBackgroundTileSetModelImpl)parent;

			// Proxies are fetched one at a time before the batch call.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			// Without forced, a set with a loaded list keeps it; with forced, its list is replaced
			// by the batch result.
			if ((!forced)&&(parentImpl.userBackgroundTiles != null)) {
				continue;
			}
			filteredParents.add(parentImpl);

			// All selected sets must share one CommonCaller instance because a single
			// fetchChildrenByParents call serves them all; a second, different instance throws a
			// RuntimeException.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		// When no set qualifies, no call is made and the local commonCaller stays null.
		if (!filteredParents.isEmpty()) {
			java.util.Collection<UserBackgroundTileModel> children = commonCaller.fetchChildrenByParents(filteredParents, UserBackgroundTileSetModelEnum.USER_BACKGROUND_TILES.getPropertyName());
			
			// Every selected set gets an empty list before distribution, so a set with no children
			// ends up loaded and empty rather than null, and a forced reload starts fresh.
			filteredParents.forEach(parent -> parent.userBackgroundTiles = new java.util.ArrayList<>());
			
			children.forEach(child -> {
				// Each child is placed by the parent it reports through getUserBackgroundTileSet,
				// in the order fetchChildrenByParents returns them; a child whose parent has no
				// list is dropped.
				UserBackgroundTileSetModelImpl parent = (UserBackgroundTileSetModelImpl)child.getUserBackgroundTileSet();
				if (parent != null) {
					if (parent.userBackgroundTiles != null) {
						parent.userBackgroundTiles.add(child);
					}
				}
			});
			
		}
	}


	//
	// Master Relation 2
	//
	private java.util.Set<UserUserBackgroundTileRelationModel> userRelations = null;		

	/**
	 * Relations are held in a LinkedHashSet, which keeps insertion order and refuses duplicates by
	 * equals. Like the tile list, it stays null until first use and is filled from fetchChildren
	 * for the relations key only when the set has an id.
	 */
	@Override
	public int countUserRelations() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);				
			}
		}
		return this.userRelations.size();		
	}

	@Override
	public java.util.Iterator<UserUserBackgroundTileRelationModel> iterateUserRelations() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);
			}
		}
		return new ImmutableIterator(this.userRelations);
	}

	@Override
	public java.lang.Iterable<UserUserBackgroundTileRelationModel> iterableUserRelations() {
		return new IteratorIterable(iterateUserRelations());
	}

	@Override
	public void addUserRelation(UserUserBackgroundTileRelationModel userRelation) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);
			}
		}
		if (this.userRelations.contains(userRelation)) {
			return;
		}
		// Relations carry no sort order, so add and remove only update the set, fire the event and
		// set or clear the back reference.
		this.userRelations.add(userRelation);

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_RELATIONS, userRelation, null);
		if (userRelation != null) {
			userRelation.setUserBackgroundTileSet(this);
		}		
	}

	@Override
	public void removeUserRelation(UserUserBackgroundTileRelationModel userRelation) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);
			}
		}
		if (!this.userRelations.contains(userRelation)) {
			return;
		}
		this.userRelations.remove(userRelation);

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_RELATIONS, userRelation, null);
		if (userRelation != null) {
			userRelation.setUserBackgroundTileSet(null);
		}		
	}

	@Override
	public void clearUserRelations() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);
			}
		}
		// Copied to a list before clearing so the removed relations can still be detached after
		// the event.
		java.util.ArrayList oldUserRelations = new java.util.ArrayList(this.userRelations);
		this.userRelations.clear();

		fireValueChanged(UserBackgroundTileSetModelEnum.USER_RELATIONS, null, null);

		for (java.util.Iterator oldUserRelationsIt = oldUserRelations.iterator(); oldUserRelationsIt.hasNext();) {
			UserUserBackgroundTileRelationModel oldUserRelation = (UserUserBackgroundTileRelationModel)oldUserRelationsIt.next();
			if (oldUserRelation != null) {
				oldUserRelation.setUserBackgroundTileSet(null);
			}
		}
	}

	@Override
	public boolean isUserRelationsEmpty() {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);
			}
		}
		return this.userRelations.isEmpty();		
	}

	@Override
	public boolean containsUserRelation(UserUserBackgroundTileRelationModel userRelation) {		
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.userRelations == null) {
			this.userRelations = new java.util.LinkedHashSet();
			if (getId() != null) {
				java.util.Collection<UserUserBackgroundTileRelationModel> userRelationsCollection = commonCaller.fetchChildren(this, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
				this.userRelations.addAll(userRelationsCollection);
			}
		}
		return this.userRelations.contains(userRelation);
	}

	/**
	 * Checks without loading, like isUserBackgroundTilesInitialized.
	 */
	@Override
	public boolean isUserRelationsInitialized() {		
		return this.userRelations != null;
	}

	/**
	 * Same batch load as attachUserBackgroundTiles, applied to the relations key with
	 * LinkedHashSet collections and the same filtering, forced and single-caller rules.
	 */
	public static void attachUserRelations(java.util.Collection<? extends UserBackgroundTileSetModel> parents) {
		attachUserRelations(parents, false);
	}

	public static void attachUserRelations(java.util.Collection<? extends UserBackgroundTileSetModel> parents, boolean forced) {
		java.util.Set<UserBackgroundTileSetModelImpl> filteredParents = new java.util.HashSet<UserBackgroundTileSetModelImpl>();
		CommonCaller commonCaller = null;
		for (UserBackgroundTileSetModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (parent instanceof UserBackgroundTileSetModelImpl == false) {
				continue;
			}
			UserBackgroundTileSetModelImpl parentImpl = (UserBackgroundTileSetModelImpl)parent;

			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}

			if ((!forced)&&(parentImpl.userRelations != null)) {
				continue;
			}
			filteredParents.add(parentImpl);

			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			java.util.Collection<UserUserBackgroundTileRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, UserBackgroundTileSetModelEnum.USER_RELATIONS.getPropertyName());
			
			// Fresh empty sets mark every selected parent as loaded, including those that receive
			// no relations.
			filteredParents.forEach(parent -> parent.userRelations = new java.util.LinkedHashSet<>());
			
			children.forEach(child -> {
				UserBackgroundTileSetModelImpl parent = (UserBackgroundTileSetModelImpl)child.getUserBackgroundTileSet();
				if (parent != null) {
					if (parent.userRelations != null) {
						parent.userRelations.add(child);
					}
				}
			});
			
		}
	}


	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning the model back into a proxy drops both child collections, so the next access
		// reloads them through fetchChildren; switching to non-proxy leaves them unchanged.
		if (proxy == true) {
			this.userBackgroundTiles = null;
			this.userRelations = null;
		}
	}

	/**
	 * Update der Attributwerte aus dem DTO
	 */
	@Override
	protected void updateByDto(UserBackgroundTileSetFullDto userBackgroundTileSetDto) {
		// Only the name is taken here; the children are resolved in updateMasterRelationsByDto
		// through the model cache.
		this.name = userBackgroundTileSetDto.getName();
		// tricky: indicate that values has been fetched
		UserBackgroundTileDto[] userBackgroundTiles = userBackgroundTileSetDto.getUserBackgroundTiles();
		// A non-null DTO array, even an empty one, makes the list an empty loaded list, so
		// accessors will not call fetchChildren; a null array leaves the current list as it was,
		// loaded or not.
		if (userBackgroundTiles != null) {
			if (this.userBackgroundTiles == null) {
				this.userBackgroundTiles = new java.util.ArrayList();
			} else {
				this.userBackgroundTiles.clear();
			}
		}
		// tricky: indicate that values has been fetched
		UserUserBackgroundTileRelationDto[] userRelations = userBackgroundTileSetDto.getUserRelations();
		if (userRelations != null) {
			if (this.userRelations == null) {
				this.userRelations = new java.util.LinkedHashSet();
			} else {
				this.userRelations.clear();
			}
		}
	}

	/**
	 * Update der Master-Relationen aus dem DTO über den ModelCache.
	 */
	@Override
	protected void updateMasterRelationsByDto(UserBackgroundTileSetFullDto userBackgroundTileSetDto) {
		UserBackgroundTileDto[] userBackgroundTiles = userBackgroundTileSetDto.getUserBackgroundTiles();
		// Here a null array resets the list to null so it is loaded on demand later; otherwise the
		// list is rebuilt in DTO array order from the models getModelCache returns.
		if (userBackgroundTiles != null) {
			if (this.userBackgroundTiles == null) {
				this.userBackgroundTiles = new java.util.ArrayList();
			} else {
				this.userBackgroundTiles.clear();
			}
			for (UserBackgroundTileDto userBackgroundTileDto : userBackgroundTiles) {
				UserBackgroundTileModel userBackgroundTileModel = (UserBackgroundTileModel)getModelCache().getModel(userBackgroundTileDto);				
				this.userBackgroundTiles.add(userBackgroundTileModel);
			}
		} else {
			this.userBackgroundTiles = null;
		}
		UserUserBackgroundTileRelationDto[] userRelations = userBackgroundTileSetDto.getUserRelations();
		if (userRelations != null) {
			if (this.userRelations == null) {
				this.userRelations = new java.util.LinkedHashSet();
			} else {
				this.userRelations.clear();
			}
			for (UserUserBackgroundTileRelationDto userRelationDto : userRelations) {
				UserUserBackgroundTileRelationModel userRelationModel = (UserUserBackgroundTileRelationModel)getModelCache().getModel(userRelationDto);				
				this.userRelations.add(userRelationModel);
			}
		} else {
			this.userRelations = null;
		}
	}


	/**
	 * Prüft die bereits im ModelCache vorhandenen Kind-Models der Relationen gegen die Werte aus dem DTO.
	 * 
	 * @throws StaleStateException wenn ein Kind-Model veraltet ist
	 */
	@Override
	protected void checkStaleByDto(UserBackgroundTileSetFullDto userBackgroundTileSetDto) throws StaleStateException {
		// Only children already present in the cache, looked up by model class and DTO id, are
		// checked, and uncached ones are skipped. Tiles are checked before relations, and a
		// StaleStateException from checkStaleState ends the loop and reaches the caller.
		UserBackgroundTileDto[] userBackgroundTileDtos = userBackgroundTileSetDto.getUserBackgroundTiles();
		if (userBackgroundTileDtos != null) {
			for (UserBackgroundTileDto userBackgroundTileDto : userBackgroundTileDtos){
				UserBackgroundTileModelImpl userBackgroundTileModel = (UserBackgroundTileModelImpl)getModelCache().getModel(UserBackgroundTileModel.class, userBackgroundTileDto.getId());
				if (userBackgroundTileModel != null) {
					userBackgroundTileModel.checkStaleState(userBackgroundTileDto);
				}				
			}
		}
		UserUserBackgroundTileRelationDto[] userRelationDtos = userBackgroundTileSetDto.getUserRelations();
		if (userRelationDtos != null) {
			for (UserUserBackgroundTileRelationDto userRelationDto : userRelationDtos){
				UserUserBackgroundTileRelationModelImpl userRelationModel = (UserUserBackgroundTileRelationModelImpl)getModelCache().getModel(UserUserBackgroundTileRelationModel.class, userRelationDto.getId());
				if (userRelationModel != null) {
					userRelationModel.checkStaleState(userRelationDto);
				}				
			}
		}
	}

	/**
	 * Erzeugt ein neues DTO mit den aktuellen Werten aus den Attributen.
	 */
	@Override
	public UserBackgroundTileSetFullDto createDto() {
		Long id = getId();
		UserBackgroundTileSetFullDto userBackgroundTileSetDto;
		// An unsaved set is identified by its temporary UUID and a saved one by id plus version;
		// only the name is copied, and no children are put into this DTO.
		if (id == null) {
			userBackgroundTileSetDto = new UserBackgroundTileSetFullDto(getTempUUID());
		} else {
			userBackgroundTileSetDto = new UserBackgroundTileSetFullDto(id, getVersion());
		}
		userBackgroundTileSetDto.setName(this.getName());
		return userBackgroundTileSetDto;
	}

	/**
	 * Erzeugt ein Proxy-DTO für Referenzen auf das Objekt. Keine geschachtelten Relations in dem DTO,
	 * nur Primary Key Felder.
	 */
	@Override
	public UserBackgroundTileSetProxyDto createProxy() {
		Long id = getId();
		UserBackgroundTileSetProxyDto userBackgroundTileSetDto;
		// Same identity choice as createDto, but with no attribute values, so the proxy DTO only
		// refers to the set.
		if (id == null) {
			userBackgroundTileSetDto = new UserBackgroundTileSetProxyDto(getTempUUID());
		} else {
			userBackgroundTileSetDto = new UserBackgroundTileSetProxyDto(id, getVersion());
		}
		return userBackgroundTileSetDto;
	}
}
