/*
 * Keeps both ends of a user role object to postcode link in step. Each public setter reads the
 * current value through its getter, so a proxy is fetched first, then detaches this relation from
 * the old target, records the change in ChangeSet, stores the new value, fires a change event and
 * registers the relation with the new target. updateByDto fills both fields from the model cache
 * without any of those steps. createDto and createProxy go the other way and key the DTO by id and
 * version, or by a temporary UUID before the first save.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.dto.admin.UserRoleObjectDto;
import de.alrevio.peppergis.dto.admin.UserRolePostcodeRelationFullDto;
import de.alrevio.peppergis.dto.admin.UserRolePostcodeRelationProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of the relation that gives a user role object a postcode.
 */
public class UserRolePostcodeRelationModelImpl extends AbstractModel<UserRolePostcodeRelationFullDto, UserRolePostcodeRelationProxyDto> implements UserRolePostcodeRelationModel {

	/**
	 * Each constant identifies its field in fireValueChanged, and its property name is what
	 * ChangeSet.startChange records.
	 */
	public enum UserRolePostcodeRelationModelEnum {
		USER_ROLE_OBJECT("userRoleObject"), POSTCODE("postcode");

		private String propertyName;

		private UserRolePostcodeRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private UserRoleObjectModel userRoleObject;
	private PostcodeModel postcode;

	public UserRolePostcodeRelationModelImpl() {
		// Opens and closes a change with no property name straight away, registering the new
		// object with ChangeSet.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public UserRolePostcodeRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public UserRoleObjectModel getUserRoleObject() {
		// A proxy is loaded through commonCaller before the field is read, so the field is not
		// returned while still unloaded.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userRoleObject;
	}

	@Override
	public void setUserRoleObject(UserRoleObjectModel userRoleObject) {
		setUserRoleObject(userRoleObject, true);
	}

	private void setUserRoleObject(UserRoleObjectModel userRoleObject, boolean setDirty) {
		UserRoleObjectModel oldUserRoleObject = getUserRoleObject();
		// The check is by identity: the same instance returns early without dirty flag, event or
		// relinking, while an equal but distinct instance counts as a change.
		if (oldUserRoleObject == userRoleObject) {
			return;
		}
		if (oldUserRoleObject != null) {
			oldUserRoleObject.removeUserPostcodeRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			// startChange comes before the field is written and finishChange after it, so the
			// recorded change brackets exactly this assignment.
			ChangeSet.startChange(this, UserRolePostcodeRelationModelEnum.USER_ROLE_OBJECT.getPropertyName());
		}
		this.userRoleObject = userRoleObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires before the new target gets its back-link, so listeners see the new value
		// while that target does not yet list this relation.
		fireValueChanged(UserRolePostcodeRelationModelEnum.USER_ROLE_OBJECT, userRoleObject, oldUserRoleObject);
		if (this.userRoleObject != null) {
			this.userRoleObject.addUserPostcodeRelation(this);
		}
	}

	@Override
	public PostcodeModel getPostcode() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return postcode;
	}

	@Override
	public void setPostcode(PostcodeModel postcode) {
		setPostcode(postcode, true);
	}

	private void setPostcode(PostcodeModel postcode, boolean setDirty) {
		PostcodeModel oldPostcode = getPostcode();
		// Same identity rule as for the user role object: passing the current postcode instance
		// changes nothing.
		if (oldPostcode == postcode) {
			return;
		}
		if (oldPostcode != null) {
			oldPostcode.removeUserPostcodeRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserRolePostcodeRelationModelEnum.POSTCODE.getPropertyName());
		}
		this.postcode = postcode;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserRolePostcodeRelationModelEnum.POSTCODE, postcode, oldPostcode);
		if (this.postcode != null) {
			this.postcode.addUserPostcodeRelation(this);
		}
	}

	@Override
	protected void updateByDto(UserRolePostcodeRelationFullDto userRolePostcodeRelationDto) {
		// Fields are assigned directly rather than through the setters, so loading from a DTO sets
		// no dirty flag, fires no events and leaves the targets' relation lists untouched.
		userRoleObject = (UserRoleObjectModel) getModelCache().getModel(userRolePostcodeRelationDto.getUserRoleObject());
		postcode = (PostcodeModel) getModelCache().getModel(userRolePostcodeRelationDto.getPostcode());
	}

	@Override
	protected void updateMasterRelationsByDto(UserRolePostcodeRelationFullDto userRolePostcodeRelationDto) {
	}

	@Override
	protected void checkStaleByDto(UserRolePostcodeRelationFullDto userRolePostcodeRelationDto) throws StaleStateException {
		{
			UserRoleObjectDto userRoleObjectDto = userRolePostcodeRelationDto.getUserRoleObject();
			// A reference without id, or one whose model is not in the cache, is skipped; only
			// cached models are checked against the version in the DTO.
			if (userRoleObjectDto != null && userRoleObjectDto.getId() != null) {
				UserRoleObjectModelImpl model = (UserRoleObjectModelImpl) getModelCache().getModel(UserRoleObjectModel.class, userRoleObjectDto.getId());
				if (model != null) {
					model.checkStaleState(userRoleObjectDto);
				}
			}
		}
		{
			PostcodeDto postcodeDto = userRolePostcodeRelationDto.getPostcode();
			if (postcodeDto != null && postcodeDto.getId() != null) {
				PostcodeModelImpl model = (PostcodeModelImpl) getModelCache().getModel(PostcodeModel.class, postcodeDto.getId());
				if (model != null) {
					model.checkStaleState(postcodeDto);
				}
			}
		}
	}

	@Override
	public UserRolePostcodeRelationFullDto createDto() {
		Long id = getId();
		UserRolePostcodeRelationFullDto userRolePostcodeRelationDto;
		// Before the first save the id is null, so the DTO carries the temporary UUID instead of
		// id and version.
		if (id == null) {
			userRolePostcodeRelationDto = new UserRolePostcodeRelationFullDto(getTempUUID());
		} else {
			userRolePostcodeRelationDto = new UserRolePostcodeRelationFullDto(id, getVersion());
		}
		// References are sent as proxy DTOs of the related models, not as their full DTOs.
		UserRoleObjectModelImpl userRoleObject = (UserRoleObjectModelImpl) getUserRoleObject();
		if (userRoleObject != null) {
			userRolePostcodeRelationDto.setUserRoleObject(userRoleObject.createProxy());
		}
		PostcodeModelImpl postcode = (PostcodeModelImpl) getPostcode();
		if (postcode != null) {
			userRolePostcodeRelationDto.setPostcode(postcode.createProxy());
		}
		return userRolePostcodeRelationDto;
	}

	@Override
	public UserRolePostcodeRelationProxyDto createProxy() {
		Long id = getId();
		UserRolePostcodeRelationProxyDto userRolePostcodeRelationDto;
		if (id == null) {
			userRolePostcodeRelationDto = new UserRolePostcodeRelationProxyDto(getTempUUID());
		} else {
			userRolePostcodeRelationDto = new UserRolePostcodeRelationProxyDto(id, getVersion());
		}
		return userRolePostcodeRelationDto;
	}

}
