/*
 * Keeps one user linked to one background tile set with a sort position on the client, keeps both
 * ends' collections in step and records edits for saving. Each getter first loads the model
 * through commonCaller while it is still a proxy. Each public setter passes true to a private one,
 * which compares with the current value, detaches from the old partner, marks the model dirty,
 * records the assignment between ChangeSet.startChange and finishChange, fires an event and
 * attaches to the new partner. updateByDto fills fields from a server DTO, checkStaleByDto checks
 * cached partners, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileSetDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.admin.UserUserBackgroundTileRelationFullDto;
import de.alrevio.peppergis.dto.admin.UserUserBackgroundTileRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of the relation that gives a user a background tile set, at a place in the user's
 * order of background tiles.
 */
public class UserUserBackgroundTileRelationModelImpl extends AbstractModel<UserUserBackgroundTileRelationFullDto, UserUserBackgroundTileRelationProxyDto> implements UserUserBackgroundTileRelationModel {

	/**
	 * Gives each settable property the name passed to ChangeSet.startChange; the constants
	 * themselves identify the property in fireValueChanged.
	 */
	public enum UserUserBackgroundTileRelationModelEnum {
		USER("user"), USER_BACKGROUND_TILE_SET("userBackgroundTileSet"), SORT_ORDER("sortOrder");

		private String propertyName;

		private UserUserBackgroundTileRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private UserModel user;
	private UserBackgroundTileSetModel userBackgroundTileSet;
	private Integer sortOrder;

	/**
	 * Opens and closes a change with no property name at once, unlike the setters, which name
	 * their property; the id constructor records no change.
	 */
	public UserUserBackgroundTileRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public UserUserBackgroundTileRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public UserModel getUser() {
		// A proxy holds only its identity, so the full state is fetched before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return user;
	}

	@Override
	public void setUser(UserModel user) {
		setUser(user, true);
	}

	private void setUser(UserModel user, boolean setDirty) {
		// Read through the getter so a proxy is loaded before the identity check; a distinct user
		// instance counts as a change even if it equals the old one.
		UserModel oldUser = getUser();
		if (oldUser == user) {
			return;
		}
		if (oldUser != null) {
			// Leaves the old user before the field changes, so that user no longer lists this
			// relation.
			oldUser.removeUserBackgroundTile(this);
		}
		// With setDirty false only the assignment, the event and the back-references happen; the
		// public setter always passes true.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserUserBackgroundTileRelationModelEnum.USER.getPropertyName());
		}
		this.user = user;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserUserBackgroundTileRelationModelEnum.USER, user, oldUser);
		if (this.user != null) {
			// Added after the field is assigned; if addUserBackgroundTile calls back into setUser,
			// the identity check returns at once.
			this.user.addUserBackgroundTile(this);
		}
	}

	@Override
	public UserBackgroundTileSetModel getUserBackgroundTileSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userBackgroundTileSet;
	}

	@Override
	public void setUserBackgroundTileSet(UserBackgroundTileSetModel userBackgroundTileSet) {
		setUserBackgroundTileSet(userBackgroundTileSet, true);
	}

	private void setUserBackgroundTileSet(UserBackgroundTileSetModel userBackgroundTileSet, boolean setDirty) {
		UserBackgroundTileSetModel oldUserBackgroundTileSet = getUserBackgroundTileSet();
		if (oldUserBackgroundTileSet == userBackgroundTileSet) {
			return;
		}
		if (oldUserBackgroundTileSet != null) {
			// Leaves the old tile set before the field changes, so that set no longer lists this
			// relation.
			oldUserBackgroundTileSet.removeUserRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserUserBackgroundTileRelationModelEnum.USER_BACKGROUND_TILE_SET.getPropertyName());
		}
		this.userBackgroundTileSet = userBackgroundTileSet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserUserBackgroundTileRelationModelEnum.USER_BACKGROUND_TILE_SET, userBackgroundTileSet, oldUserBackgroundTileSet);
		if (this.userBackgroundTileSet != null) {
			this.userBackgroundTileSet.addUserRelation(this);
		}
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		// EqualsBuilder compares by value, so two Integer objects holding 3, or two nulls, count
		// as no change and fire nothing.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserUserBackgroundTileRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserUserBackgroundTileRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	protected void updateByDto(UserUserBackgroundTileRelationFullDto userUserBackgroundTileRelationDto) {
		// Fields are set directly, not through setters: no dirty flag, change record, event or
		// back-reference in the user or tile set.
		user = (UserModel) getModelCache().getModel(userUserBackgroundTileRelationDto.getUser());
		userBackgroundTileSet = (UserBackgroundTileSetModel) getModelCache().getModel(userUserBackgroundTileRelationDto.getUserBackgroundTileSet());
		sortOrder = userUserBackgroundTileRelationDto.getSortOrder();
	}

	/**
	 * This relation holds no child list, so there is nothing to fill here.
	 */
	@Override
	protected void updateMasterRelationsByDto(UserUserBackgroundTileRelationFullDto userUserBackgroundTileRelationDto) {
	}

	@Override
	protected void checkStaleByDto(UserUserBackgroundTileRelationFullDto userUserBackgroundTileRelationDto) throws StaleStateException {
		{
			// Only partners already in the model cache are checked; a DTO without id or a model
			// missing from the cache is skipped.
			UserDto userDto = userUserBackgroundTileRelationDto.getUser();
			if (userDto != null && userDto.getId() != null) {
				UserModelImpl model = (UserModelImpl) getModelCache().getModel(UserModel.class, userDto.getId());
				if (model != null) {
					model.checkStaleState(userDto);
				}
			}
		}
		{
			UserBackgroundTileSetDto userBackgroundTileSetDto = userUserBackgroundTileRelationDto.getUserBackgroundTileSet();
			if (userBackgroundTileSetDto != null && userBackgroundTileSetDto.getId() != null) {
				UserBackgroundTileSetModelImpl model = (UserBackgroundTileSetModelImpl) getModelCache().getModel(UserBackgroundTileSetModel.class, userBackgroundTileSetDto.getId());
				if (model != null) {
					model.checkStaleState(userBackgroundTileSetDto);
				}
			}
		}
	}

	@Override
	public UserUserBackgroundTileRelationFullDto createDto() {
		Long id = getId();
		UserUserBackgroundTileRelationFullDto userUserBackgroundTileRelationDto;
		// An unsaved model (null id) is identified by its temporary UUID, a saved one by id and
		// version.
		if (id == null) {
			userUserBackgroundTileRelationDto = new UserUserBackgroundTileRelationFullDto(getTempUUID());
		} else {
			userUserBackgroundTileRelationDto = new UserUserBackgroundTileRelationFullDto(id, getVersion());
		}
		// Partners go out as proxy DTOs carrying only their identity; the casts require the Impl
		// classes.
		UserModelImpl user = (UserModelImpl) getUser();
		if (user != null) {
			userUserBackgroundTileRelationDto.setUser(user.createProxy());
		}
		UserBackgroundTileSetModelImpl userBackgroundTileSet = (UserBackgroundTileSetModelImpl) getUserBackgroundTileSet();
		if (userBackgroundTileSet != null) {
			userUserBackgroundTileRelationDto.setUserBackgroundTileSet(userBackgroundTileSet.createProxy());
		}
		userUserBackgroundTileRelationDto.setSortOrder(getSortOrder());
		return userUserBackgroundTileRelationDto;
	}

	@Override
	public UserUserBackgroundTileRelationProxyDto createProxy() {
		Long id = getId();
		UserUserBackgroundTileRelationProxyDto userUserBackgroundTileRelationDto;
		if (id == null) {
			userUserBackgroundTileRelationDto = new UserUserBackgroundTileRelationProxyDto(getTempUUID());
		} else {
			userUserBackgroundTileRelationDto = new UserUserBackgroundTileRelationProxyDto(id, getVersion());
		}
		return userUserBackgroundTileRelationDto;
	}

}
