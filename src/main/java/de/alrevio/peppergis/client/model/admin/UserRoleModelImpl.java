/*
 * Client-side model of a user role: a name plus two child sets, role objects and user relations,
 * each loaded from the `CommonCaller` on first use. Most accessors first load the model itself if
 * it is a proxy. On first use of a child set they build it, calling `fetchChildren` only when the
 * role already has an id. Add, remove and clear fire value-change events and set or clear each
 * child's `setUserRole` back-reference. The static attach methods load one child set for many
 * roles with a single call. The remaining overrides move state between this model and its full and
 * proxy DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserRoleFullDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectDto;
import de.alrevio.peppergis.dto.admin.UserRoleProxyDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class UserRoleModelImpl extends AbstractModel<UserRoleFullDto, UserRoleProxyDto> implements UserRoleModel {

	/**
	 * Opens and at once finishes a `ChangeSet` change on the new instance with no property name;
	 * the start/finish pair must stay balanced.
	 */
	public UserRoleModelImpl() {
		super();

		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();

	}

	/**
	 * Used for roles known by id; the given caller is the one every lazy fetch below goes through.
	 */
	public UserRoleModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Read directly only here and in `updateByDto`; while the model is a proxy this field may not
	 * be loaded, so other code goes through `getName`.
	 */
	private String name;

	/**
	 * A proxy is fully loaded through `fetchModel` before the field is read.
	 */
	public String getName() {
		if (isProxy())
			commonCaller.fetchModel(this);

		return this.name;
	}

	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Compares against `getName`, which may itself trigger a fetch. `EqualsBuilder` counts two
	 * nulls as equal, so an unchanged value returns early with no dirty flag, change record or
	 * event. With `setDirty`, the assignment is wrapped in a `ChangeSet` change named "name", and
	 * the event fires after `finishChange` with the new value before the old. Example: old null,
	 * new "x" marks dirty, records the change, then fires (NAME, "x", null). With false only the
	 * event is fired.
	 */
	private void setName(String name, boolean setDirty) {
		final String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserRoleModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(UserRoleModelEnum.NAME, name, oldName);
	}

	/**
	 * Each constant's string is used both as the `ChangeSet` property name and as the child key
	 * passed to `fetchChildren` and `fetchChildrenByParents`, so changing a string changes what is
	 * requested from the caller.
	 */
	public static enum UserRoleModelEnum {
		NAME("name"), USER_ROLE_OBJECTS("userRoleObjects"), USER_RELATIONS("userRelations");

		private String propertyName;

		UserRoleModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Null means not loaded yet, while an empty set means loaded with no children.
	 * `setProxy(true)` and `updateMasterRelationsByDto` can reset it to null. The `LinkedHashSet`
	 * keeps fetch order and drops duplicates.
	 */
	private Set<UserRoleObjectModel> userRoleObjects = null;

	/**
	 * Same lazy-load block as every other child accessor: after any proxy fetch, a null set is
	 * created, and only a role with an id asks `fetchChildren` for existing children. An unsaved
	 * role starts empty without any fetch. Example: a saved role with 3 children returns 3 after
	 * one fetch, and later calls reuse the cached set.
	 */
	public int countUserRoleObjects() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		return userRoleObjects.size();
	}

	/**
	 * Hands out an `ImmutableIterator` over the cached set rather than the set itself, so changes
	 * go through the add and remove methods that fire events.
	 */
	public Iterator<UserRoleObjectModel> iterateUserRoleObjects() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		return new ImmutableIterator<UserRoleObjectModel>(userRoleObjects);
	}

	/**
	 * The lazy load happens when this method is called, because it builds the iterator
	 * immediately.
	 */
	public Iterable<UserRoleObjectModel> iterableUserRoleObjects() {
		return new IteratorIterable<UserRoleObjectModel>(iterateUserRoleObjects());
	}

	/**
	 * A child already in the set returns early with no event. Otherwise it is added, an event
	 * fires with the child as new value and null as old, and then the child's role is set to this.
	 * If `setUserRole` calls back into this method, the `contains` check makes that call a no-op.
	 * A null child is stored but gets no back-reference.
	 */
	public void addUserRoleObject(UserRoleObjectModel userRoleObject) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		if (userRoleObjects.contains(userRoleObject))
			return;

		userRoleObjects.add(userRoleObject);

		fireValueChanged(UserRoleModelEnum.USER_ROLE_OBJECTS, userRoleObject, null);

		if (userRoleObject != null) {
			userRoleObject.setUserRole(this);
		}

	}

	/**
	 * Absent children are ignored. The event carries the removed child as new value and null as
	 * old, the same shape as `add`, and is followed by clearing the child's back-reference.
	 */
	public void removeUserRoleObject(UserRoleObjectModel userRoleObject) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		if (!userRoleObjects.contains(userRoleObject))
			return;

		userRoleObjects.remove(userRoleObject);

		fireValueChanged(UserRoleModelEnum.USER_ROLE_OBJECTS, userRoleObject, null);

		if (userRoleObject != null) {
			userRoleObject.setUserRole(null);
		}
	}

	/**
	 * Fires one event with null/null for the whole clear, even when the set was already empty.
	 */
	public void clearUserRoleObjects() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		// Copy taken before clearing so the old children can still be reached afterwards to drop
		// their back-references.
		ArrayList<UserRoleObjectModel> oldUserRoleObjects = new ArrayList<UserRoleObjectModel>(userRoleObjects);

		userRoleObjects.clear();

		fireValueChanged(UserRoleModelEnum.USER_ROLE_OBJECTS, null, null);

		for (UserRoleObjectModel oldUserRoleObject : oldUserRoleObjects) {
			if (oldUserRoleObject != null) {
				oldUserRoleObject.setUserRole(null);
			}
		}

	}

	/**
	 * Also triggers the proxy fetch and lazy load, so calling it on an unloaded saved role costs a
	 * fetch.
	 */
	public boolean isUserRoleObjectsEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		return userRoleObjects.isEmpty();
	}

	public boolean containsUserRoleObject(UserRoleObjectModel userRoleObject) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRoleObjects == null) {
			userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			if (getId() != null) {
				Collection userRoleObjectsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
				userRoleObjects.addAll(userRoleObjectsCollection);
			}
		}

		return userRoleObjects.contains(userRoleObject);
	}

	/**
	 * Checks load state without fetching; false means the next accessor on a saved role will call
	 * `fetchChildren`.
	 */
	public boolean isUserRoleObjectsInitialized() {
		return userRoleObjects != null;
	}

	/**
	 * Not forced, so roles whose set is already loaded are left alone.
	 */
	public static void attachUserRoleObjects(Collection<? extends UserRoleModel> parents) {
		attachUserRoleObjects(parents, false);
	}

	/**
	 * Skips null roles, roles without an id and other `UserRoleModel` implementations, loading
	 * proxies first. Unless forced, it also skips roles already loaded. Example: A loaded, B not
	 * loaded, C without id, not forced: only B is fetched. All selected roles must share the same
	 * caller instance, compared by identity. The children are then fetched once for the whole
	 * batch and sorted into sets by each child's `getUserRole`.
	 */
	public static void attachUserRoleObjects(Collection<? extends UserRoleModel> parents, boolean forced) {
		Set<UserRoleModelImpl> filteredParents = new HashSet<UserRoleModelImpl>();
		CommonCaller commonCaller = null;
		for (UserRoleModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof UserRoleModelImpl))
				continue;
			final UserRoleModelImpl parentImpl = (UserRoleModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.userRoleObjects != null)
				continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				// One batch call goes through a single caller, so selected roles from different
				// callers abort the whole batch before any fetch.
				throw new RuntimeException();
			}
		}

		if (!filteredParents.isEmpty()) {
			final Collection<UserRoleObjectModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					UserRoleModelEnum.USER_ROLE_OBJECTS.getPropertyName());
			// Every selected role gets a fresh empty set before the children are distributed. A
			// role with no children thus ends up loaded and empty, and a forced reload drops old
			// entries.
			filteredParents.forEach(parent -> parent.userRoleObjects = new LinkedHashSet<>());
			children.forEach(child -> {
				// The cast fails with `ClassCastException` if a child's role is another
				// implementation. Children whose role is null, or whose role's set is still null,
				// are dropped.
				UserRoleModelImpl parent = (UserRoleModelImpl) child.getUserRole();

				if (parent != null && parent.userRoleObjects != null) {
					parent.userRoleObjects.add(child);
				}
			});
		}
	}

	/**
	 * Same null-versus-empty rule as `userRoleObjects`, filled under the USER_RELATIONS key.
	 */
	private Set<UserUserRoleRelationModel> userRelations = null;

	/**
	 * Mirrors the role-object accessors, using the USER_RELATIONS property for the fetch.
	 */
	public int countUserRelations() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		return userRelations.size();
	}

	public Iterator<UserUserRoleRelationModel> iterateUserRelations() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		return new ImmutableIterator<UserUserRoleRelationModel>(userRelations);
	}

	public Iterable<UserUserRoleRelationModel> iterableUserRelations() {
		return new IteratorIterable<UserUserRoleRelationModel>(iterateUserRelations());
	}

	/**
	 * Same duplicate check, event shape and back-reference order as `addUserRoleObject`.
	 */
	public void addUserRelation(UserUserRoleRelationModel userRelation) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		if (userRelations.contains(userRelation))
			return;

		userRelations.add(userRelation);

		fireValueChanged(UserRoleModelEnum.USER_RELATIONS, userRelation, null);

		if (userRelation != null) {
			userRelation.setUserRole(this);
		}

	}

	public void removeUserRelation(UserUserRoleRelationModel userRelation) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		if (!userRelations.contains(userRelation))
			return;

		userRelations.remove(userRelation);

		fireValueChanged(UserRoleModelEnum.USER_RELATIONS, userRelation, null);

		if (userRelation != null) {
			userRelation.setUserRole(null);
		}
	}

	/**
	 * Snapshots, clears, fires a single null/null event, then drops each old relation's
	 * back-reference.
	 */
	public void clearUserRelations() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		ArrayList<UserUserRoleRelationModel> oldUserRelations = new ArrayList<UserUserRoleRelationModel>(userRelations);

		userRelations.clear();

		fireValueChanged(UserRoleModelEnum.USER_RELATIONS, null, null);

		for (UserUserRoleRelationModel oldUserRelation : oldUserRelations) {
			if (oldUserRelation != null) {
				oldUserRelation.setUserRole(null);
			}
		}

	}

	public boolean isUserRelationsEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		return userRelations.isEmpty();
	}

	public boolean containsUserRelation(UserUserRoleRelationModel userRelation) {
		if (isProxy())
			commonCaller.fetchModel(this);

		if (userRelations == null) {
			userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			if (getId() != null) {
				Collection userRelationsCollection = commonCaller
						.fetchChildren(this, UserRoleModelEnum.USER_RELATIONS.getPropertyName());
				userRelations.addAll(userRelationsCollection);
			}
		}

		return userRelations.contains(userRelation);
	}

	public boolean isUserRelationsInitialized() {
		return userRelations != null;
	}

	public static void attachUserRelations(Collection<? extends UserRoleModel> parents) {
		attachUserRelations(parents, false);
	}

	/**
	 * Same filtering, single-caller rule and distribution as `attachUserRoleObjects`, applied to
	 * the relation set.
	 */
	public static void attachUserRelations(Collection<? extends UserRoleModel> parents, boolean forced) {
		Set<UserRoleModelImpl> filteredParents = new HashSet<UserRoleModelImpl>();
		CommonCaller commonCaller = null;
		for (UserRoleModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof UserRoleModelImpl))
				continue;
			final UserRoleModelImpl parentImpl = (UserRoleModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.userRelations != null)
				continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}

		if (!filteredParents.isEmpty()) {
			final Collection<UserUserRoleRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					UserRoleModelEnum.USER_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> parent.userRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				UserRoleModelImpl parent = (UserRoleModelImpl) child.getUserRole();

				if (parent != null && parent.userRelations != null) {
					parent.userRelations.add(child);
				}
			});
		}
	}

	/**
	 * Turning proxy on drops both child sets so they reload on next access. Turning it off leaves
	 * them as they are.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);

		if (proxy) {
			this.userRoleObjects = null;
			this.userRelations = null;
		}
	}

	/**
	 * The name is written straight to the field, so no dirty flag, change record or event. For
	 * each child array present, the set is created or cleared but no children are added;
	 * `updateMasterRelationsByDto` fills them from the model cache. A null array leaves the set
	 * untouched.
	 */
	@Override
	protected void updateByDto(UserRoleFullDto userRoleDto) {
		this.name = userRoleDto.getName();

		final UserRoleObjectDto[] userRoleObjects = userRoleDto.getUserRoleObjects();
		if (userRoleObjects != null) {
			if (this.userRoleObjects == null) {
				this.userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			} else {
				this.userRoleObjects.clear();
			}

		}

		final UserUserRoleRelationDto[] userRelations = userRoleDto.getUserRelations();
		if (userRelations != null) {
			if (this.userRelations == null) {
				this.userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			} else {
				this.userRelations.clear();
			}

		}
	}

	/**
	 * A present array rebuilds the set in DTO order from models looked up in the model cache. A
	 * null array resets the set to null, so the next accessor fetches lazily, unlike
	 * `updateByDto`, which keeps it.
	 */
	@Override
	protected void updateMasterRelationsByDto(UserRoleFullDto userRoleDto) {

		final UserRoleObjectDto[] userRoleObjects = userRoleDto.getUserRoleObjects();
		if (userRoleObjects != null) {
			if (this.userRoleObjects == null) {
				this.userRoleObjects = new LinkedHashSet<UserRoleObjectModel>();
			} else {
				this.userRoleObjects.clear();
			}
			for (UserRoleObjectDto userRoleObjectDto : userRoleObjects) {
				UserRoleObjectModel userRoleObjectModel = (UserRoleObjectModel) getModelCache()
						.getModel(userRoleObjectDto);
				this.userRoleObjects.add(userRoleObjectModel);
			}
		} else {
			this.userRoleObjects = null;
		}

		final UserUserRoleRelationDto[] userRelations = userRoleDto.getUserRelations();
		if (userRelations != null) {
			if (this.userRelations == null) {
				this.userRelations = new LinkedHashSet<UserUserRoleRelationModel>();
			} else {
				this.userRelations.clear();
			}
			for (UserUserRoleRelationDto userRelationDto : userRelations) {
				UserUserRoleRelationModel userRelationModel = (UserUserRoleRelationModel) getModelCache()
						.getModel(userRelationDto);
				this.userRelations.add(userRelationModel);
			}
		} else {
			this.userRelations = null;
		}
	}

	/**
	 * Only children already in the model cache are checked, each by its own `checkStaleState`. A
	 * `StaleStateException` from one child propagates and ends the loop. The name is not compared
	 * here.
	 */
	@Override
	protected void checkStaleByDto(UserRoleFullDto userRoleDto) throws StaleStateException {
		final UserRoleObjectDto[] userRoleObjectDtos = userRoleDto.getUserRoleObjects();
		if (userRoleObjectDtos != null) {
			for (UserRoleObjectDto userRoleObjectDto : userRoleObjectDtos) {
				UserRoleObjectModelImpl userRoleObjectModel = (UserRoleObjectModelImpl) getModelCache()
						.getModel(UserRoleObjectModel.class, userRoleObjectDto.getId());
				if (userRoleObjectModel != null)
					userRoleObjectModel.checkStaleState(userRoleObjectDto);
			}
		}

		final UserUserRoleRelationDto[] userRelationDtos = userRoleDto.getUserRelations();
		if (userRelationDtos != null) {
			for (UserUserRoleRelationDto userRelationDto : userRelationDtos) {
				UserUserRoleRelationModelImpl userRelationModel = (UserUserRoleRelationModelImpl) getModelCache()
						.getModel(UserUserRoleRelationModel.class, userRelationDto.getId());
				if (userRelationModel != null)
					userRelationModel.checkStaleState(userRelationDto);
			}
		}
	}

	/**
	 * An unsaved role is identified by its temporary UUID, a saved one by id and version. Only the
	 * name is copied, through `getName`, which may fetch a proxy first. The child sets are not
	 * included.
	 */
	@Override
	public UserRoleFullDto createDto() {

		UserRoleFullDto userRoleDto;
		Long id = getId();
		if (id == null) {
			userRoleDto = new UserRoleFullDto(getTempUUID());
		} else {
			userRoleDto = new UserRoleFullDto(id, getVersion());
		}

		userRoleDto.setName(getName());

		return userRoleDto;
	}

	/**
	 * Carries identity only: temporary UUID when unsaved, id and version otherwise.
	 */
	@Override
	public UserRoleProxyDto createProxy() {

		UserRoleProxyDto userRoleDto;
		Long id = getId();
		if (id == null) {
			userRoleDto = new UserRoleProxyDto(getTempUUID());
		} else {
			userRoleDto = new UserRoleProxyDto(id, getVersion());
		}

		return userRoleDto;
	}

}
