/*
 * Client-side model of one background tile with a type, a parameter string, a sort order and a
 * link to its owning tile set. Getters call commonCaller.fetchModel(this) while isProxy() is true;
 * setters skip unchanged values, mark the model dirty, wrap the assignment in
 * ChangeSet.startChange and finishChange, and fire a value-changed event. Changing the tile set
 * calls removeUserBackgroundTile on the old set and addUserBackgroundTile on the new, so the set's
 * tile list follows the tile's reference. createDto embeds the set only as a proxy DTO, and stale
 * checks are handed to the cached set model.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileFullDto;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileProxyDto;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileSetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class UserBackgroundTileModelImpl extends AbstractModel<UserBackgroundTileFullDto, UserBackgroundTileProxyDto> implements UserBackgroundTileModel {
	private BackgroundTileType type;
	private String params;
	private Integer sortOrder;
	private UserBackgroundTileSetModel userBackgroundTileSet;
	
	/**
	 * The property names are the keys given to ChangeSet.startChange; the constants themselves are
	 * passed to fireValueChanged.
	 */
	public static enum UserBackgroundTileModelEnum {
		TYPE("type"),
		PARAMS("params"), 
		SORT_ORDER("sortOrder"), 
		USER_BACKGROUND_TILE_SET("userBackgroundTileSet");
		
		private String propertyName;

		private UserBackgroundTileModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A freshly built tile records one change with a null property name; a tile built from an id
	 * and a CommonCaller records none.
	 */
	public UserBackgroundTileModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public UserBackgroundTileModelImpl(Long pId, CommonCaller pCommonCaller) {
		super(pId, pCommonCaller);
	}

	@Override
	public BackgroundTileType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(BackgroundTileType type) {
		setType(type, true);
	}
	
	private void setType(BackgroundTileType type, boolean pSetDirty) {
		BackgroundTileType pOldValue = getType();
		
		if (new EqualsBuilder().append(pOldValue, type).isEquals()) {
			return;
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserBackgroundTileModelEnum.TYPE.getPropertyName());
		}
		
		this.type = type;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(UserBackgroundTileModelEnum.TYPE, type, pOldValue);
	}

	@Override
	public String getParams() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return params;
	}

	@Override
	public void setParams(String params) {
		setParams(params, true);
	}
	
	private void setParams(String params, boolean pSetDirty) {
		String pOldValue = getParams();
		
		if (new EqualsBuilder().append(pOldValue, params).isEquals()) {
			return;
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserBackgroundTileModelEnum.PARAMS.getPropertyName());
		}
		
		this.params = params;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(UserBackgroundTileModelEnum.PARAMS, params, pOldValue);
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
	
	/**
	 * sortOrder is an Integer compared by value, so setting 3 over a stored 3 returns early, while
	 * null over 3 counts as a change and fires an event with old value 3.
	 */
	private void setSortOrder(Integer sortOrder, boolean pSetDirty) {
		Integer pOldValue = getSortOrder();
		
		if (new EqualsBuilder().append(pOldValue, sortOrder).isEquals()) {
			return;
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserBackgroundTileModelEnum.SORT_ORDER.getPropertyName());
		}
		
		this.sortOrder = sortOrder;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(UserBackgroundTileModelEnum.SORT_ORDER, sortOrder, pOldValue);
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
	
	/**
	 * The set is compared by identity, so only the same set object, or null over null, is a no-op.
	 * The old set drops this tile before the change is recorded, and the new set adds it only
	 * after the field is assigned and the event fired; passing null detaches the tile and adds it
	 * nowhere.
	 */
	private void setUserBackgroundTileSet(UserBackgroundTileSetModel userBackgroundTileSet, boolean pSetDirty) {
		UserBackgroundTileSetModel pOldValue = getUserBackgroundTileSet();
		
		if (pOldValue == userBackgroundTileSet) {
			return;
		}
		
		if (pOldValue != null) {
			pOldValue.removeUserBackgroundTile(this);
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserBackgroundTileModelEnum.USER_BACKGROUND_TILE_SET.getPropertyName());
		}
		
		this.userBackgroundTileSet = userBackgroundTileSet;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(UserBackgroundTileModelEnum.USER_BACKGROUND_TILE_SET, userBackgroundTileSet, pOldValue);
		
		if (this.userBackgroundTileSet != null) {
			this.userBackgroundTileSet.addUserBackgroundTile(this);
		}
	}

	/**
	 * Loads fields straight from the DTO without dirty marking, events or calls to
	 * addUserBackgroundTile; the owning set is looked up in the model cache from the embedded set
	 * DTO.
	 */
	protected void updateByDto(UserBackgroundTileFullDto userBackgroundTileDto) {

		type = userBackgroundTileDto.getType();
		params = userBackgroundTileDto.getParams();
		sortOrder = userBackgroundTileDto.getSortOrder();

		userBackgroundTileSet = (UserBackgroundTileSetModel)getModelCache().getModel(userBackgroundTileDto.getUserBackgroundTileSet());
	}

	@Override
	protected void updateMasterRelationsByDto(UserBackgroundTileFullDto userBackgroundTileDto) {
		
	}
	
	@Override
	protected void checkStaleByDto(UserBackgroundTileFullDto userBackgroundTileDto) throws StaleStateException {
		// A set DTO without an id, or one whose model is not cached, is not checked; otherwise the
		// cached set's checkStaleState may throw StaleStateException to the caller.
		UserBackgroundTileSetDto userBackgroundTileSetDto = userBackgroundTileDto.getUserBackgroundTileSet();

		if (userBackgroundTileSetDto != null && userBackgroundTileSetDto.getId() != null) {
			UserBackgroundTileSetModelImpl userBackgroundTileSetModel = (UserBackgroundTileSetModelImpl) getModelCache().getModel(UserBackgroundTileSetModel.class, userBackgroundTileSetDto.getId());
			if (userBackgroundTileSetModel != null) {
				userBackgroundTileSetModel.checkStaleState(userBackgroundTileSetDto);
			}
		}
	}
	
	public UserBackgroundTileFullDto createDto() {
		Long pId = getId();
		UserBackgroundTileFullDto userBackgroundTileDto;
		if (pId == null) {
			userBackgroundTileDto = new UserBackgroundTileFullDto(getTempUUID());
		} else {
			userBackgroundTileDto = new UserBackgroundTileFullDto(pId, getVersion());
		}
		userBackgroundTileDto.setType(getType());
		userBackgroundTileDto.setParams(getParams());
		userBackgroundTileDto.setSortOrder(getSortOrder());
		// The cast needs the set to be a UserBackgroundTileSetModelImpl; a tile with no set sends
		// a DTO whose set stays unset.
		UserBackgroundTileSetModelImpl userBackgroundTileSet = (UserBackgroundTileSetModelImpl)getUserBackgroundTileSet();
		if (userBackgroundTileSet != null) {
			userBackgroundTileDto.setUserBackgroundTileSet(userBackgroundTileSet.createProxy());
		}
		return userBackgroundTileDto;
	}
	
	@Override
	public UserBackgroundTileProxyDto createProxy() {
		Long pId = getId();
		UserBackgroundTileProxyDto userBackgroundTileDto;
		if (pId == null) {
			userBackgroundTileDto = new UserBackgroundTileProxyDto(getTempUUID());
		} else {
			userBackgroundTileDto = new UserBackgroundTileProxyDto(pId, getVersion());
		}
		return userBackgroundTileDto;
	}
}
