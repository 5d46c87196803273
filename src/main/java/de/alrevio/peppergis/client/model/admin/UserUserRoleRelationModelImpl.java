/*
 * Keeps one user linked to one user role on the client, keeping both ends' collections in step and
 * recording edits for saving. Getters load a proxy through commonCaller before reading. Each
 * public setter passes true to a private one that checks identity, detaches from the old partner,
 * marks the model dirty, records the assignment between ChangeSet.startChange and finishChange,
 * fires an event and attaches to the new partner. updateByDto writes fields from a server DTO
 * without those side effects, checkStaleByDto checks cached partners, and createDto and
 * createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.admin.UserRoleDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationFullDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of the relation that gives a user a user role.
 */
public class UserUserRoleRelationModelImpl extends AbstractModel<UserUserRoleRelationFullDto, UserUserRoleRelationProxyDto> implements UserUserRoleRelationModel {

	/**
	 * Gives each property the name used in its ChangeSet record.
	 */
	public enum UserUserRoleRelationModelEnum {
		USER("user"), USER_ROLE("userRole");

		private String propertyName;

		private UserUserRoleRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private UserModel user;
	private UserRoleModel userRole;

	/**
	 * Records an unnamed empty change; the id constructor records none.
	 */
	public UserUserRoleRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public UserUserRoleRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public UserModel getUser() {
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
		// Read through the getter so a proxy is loaded before comparing; the check is identity, so
		// only the same instance skips the update.
		UserModel oldUser = getUser();
		if (oldUser == user) {
			return;
		}
		if (oldUser != null) {
			// Removed from the old user first, so that user stops listing this relation.
			oldUser.removeUserRole(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserUserRoleRelationModelEnum.USER.getPropertyName());
		}
		this.user = user;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserUserRoleRelationModelEnum.USER, user, oldUser);
		if (this.user != null) {
			// Added only after the field is set; if addUserRole calls back into setUser, the
			// identity check stops the loop.
			this.user.addUserRole(this);
		}
	}

	@Override
	public UserRoleModel getUserRole() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userRole;
	}

	@Override
	public void setUserRole(UserRoleModel userRole) {
		setUserRole(userRole, true);
	}

	private void setUserRole(UserRoleModel userRole, boolean setDirty) {
		UserRoleModel oldUserRole = getUserRole();
		// Identity check as for the user: passing the current role returns before any event or
		// change record.
		if (oldUserRole == userRole) {
			return;
		}
		if (oldUserRole != null) {
			oldUserRole.removeUserRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserUserRoleRelationModelEnum.USER_ROLE.getPropertyName());
		}
		this.userRole = userRole;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserUserRoleRelationModelEnum.USER_ROLE, userRole, oldUserRole);
		if (this.userRole != null) {
			this.userRole.addUserRelation(this);
		}
	}

	@Override
	protected void updateByDto(UserUserRoleRelationFullDto userUserRoleRelationDto) {
		// Direct assignment skips dirty marking, change records, events and the partners'
		// back-references.
		user = (UserModel) getModelCache().getModel(userUserRoleRelationDto.getUser());
		userRole = (UserRoleModel) getModelCache().getModel(userUserRoleRelationDto.getUserRole());
	}

	/**
	 * No child list exists here, so this stays empty.
	 */
	@Override
	protected void updateMasterRelationsByDto(UserUserRoleRelationFullDto userUserRoleRelationDto) {
	}

	@Override
	protected void checkStaleByDto(UserUserRoleRelationFullDto userUserRoleRelationDto) throws StaleStateException {
		{
			UserDto userDto = userUserRoleRelationDto.getUser();
			// Partners without an id or not in the model cache are not checked.
			if (userDto != null && userDto.getId() != null) {
				UserModelImpl model = (UserModelImpl) getModelCache().getModel(UserModel.class, userDto.getId());
				if (model != null) {
					model.checkStaleState(userDto);
				}
			}
		}
		{
			UserRoleDto userRoleDto = userUserRoleRelationDto.getUserRole();
			if (userRoleDto != null && userRoleDto.getId() != null) {
				UserRoleModelImpl model = (UserRoleModelImpl) getModelCache().getModel(UserRoleModel.class, userRoleDto.getId());
				if (model != null) {
					model.checkStaleState(userRoleDto);
				}
			}
		}
	}

	@Override
	public UserUserRoleRelationFullDto createDto() {
		Long id = getId();
		UserUserRoleRelationFullDto userUserRoleRelationDto;
		// A null id means unsaved, so the temporary UUID identifies the DTO instead of id and
		// version.
		if (id == null) {
			userUserRoleRelationDto = new UserUserRoleRelationFullDto(getTempUUID());
		} else {
			userUserRoleRelationDto = new UserUserRoleRelationFullDto(id, getVersion());
		}
		// Partners are sent as identity-only proxies; the casts require the Impl classes.
		UserModelImpl user = (UserModelImpl) getUser();
		if (user != null) {
			userUserRoleRelationDto.setUser(user.createProxy());
		}
		UserRoleModelImpl userRole = (UserRoleModelImpl) getUserRole();
		if (userRole != null) {
			userUserRoleRelationDto.setUserRole(userRole.createProxy());
		}
		return userUserRoleRelationDto;
	}

	@Override
	public UserUserRoleRelationProxyDto createProxy() {
		Long id = getId();
		UserUserRoleRelationProxyDto userUserRoleRelationDto;
		if (id == null) {
			userUserRoleRelationDto = new UserUserRoleRelationProxyDto(getTempUUID());
		} else {
			userUserRoleRelationDto = new UserUserRoleRelationProxyDto(id, getVersion());
		}
		return userUserRoleRelationDto;
	}

}
