/*
 * Client-side model of a sub-session linked to one user session, with an activation time, a
 * heartbeat time and a module. Getters fetch through commonCaller while isProxy() is true, and
 * setters mark the model dirty, record the change in ChangeSet and fire a value-changed event. The
 * user-session setter also calls removeSubSession on the old session and addSubSession on the new
 * one, keeping both sides of the link in step. DTO loading resolves the session through the model
 * cache, and stale checks are passed on to the cached session model.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.SubSessionFullDto;
import de.alrevio.peppergis.dto.admin.SubSessionProxyDto;
import de.alrevio.peppergis.dto.admin.UserSessionDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubSessionModelImpl extends AbstractModel<SubSessionFullDto, SubSessionProxyDto> implements SubSessionModel {
	private UserSessionModel userSession;
	private Date activationTime;
	private Date heartBeatTime;

	private PeppergisModule module;
	
	public static enum SubSessionModelEnum {
		USER_SESSION("userSession"),
		ACTIVATION_TIME("activationTime"), 
		HEART_BEAT_TIME("heartBeatTime"), 
		MODULE("module");
		
		private String propertyName;

		private SubSessionModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Records a change with a null property name for a freshly built model; the id-based
	 * constructor does not.
	 */
	public SubSessionModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public SubSessionModelImpl(Long pId, CommonCaller pCommonCaller) {
		super(pId, pCommonCaller);
	}

	@Override
	public UserSessionModel getUserSession() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userSession;
	}

	@Override
	public void setUserSession(UserSessionModel userSession) {
		setUserSession(userSession, true);
	}
	
	/**
	 * Compares by identity rather than equals, so only the very same session object, or null over
	 * null, returns early. The old session drops this sub-session before the change is recorded,
	 * and the new session is told to add it only after the field is assigned and the event fired.
	 */
	private void setUserSession(UserSessionModel userSession, boolean pSetDirty) {
		UserSessionModel pOldValue = getUserSession();
		
		if (pOldValue == userSession) {
			return;
		}
		
		if (pOldValue != null) {
			pOldValue.removeSubSession(this);
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubSessionModelEnum.USER_SESSION.getPropertyName());
		}
		
		this.userSession = userSession;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubSessionModelEnum.USER_SESSION, userSession, pOldValue);
		
		if (this.userSession != null) {
			this.userSession.addSubSession(this);
		}
	}
	
	@Override
	public Date getActivationTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return activationTime;
	}

	@Override
	public void setActivationTime(Date activationTime) {
		setActivationTime(activationTime, true);
	}
	
	/**
	 * Dates are compared with equals through EqualsBuilder, so a distinct Date object for the same
	 * instant counts as unchanged and the stored object is kept.
	 */
	private void setActivationTime(Date activationTime, boolean pSetDirty) {
		Date pOldValue = getActivationTime();
		
		if (new EqualsBuilder().append(pOldValue, activationTime).isEquals()) {
			return;
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubSessionModelEnum.ACTIVATION_TIME.getPropertyName());
		}
		
		this.activationTime = activationTime;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubSessionModelEnum.ACTIVATION_TIME, activationTime, pOldValue);
	}

	@Override
	public Date getHeartBeatTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return heartBeatTime;
	}

	@Override
	public void setHeartBeatTime(Date heartBeatTime) {
		setHeartBeatTime(heartBeatTime, true);
	}
	
	private void setHeartBeatTime(Date heartBeatTime, boolean pSetDirty) {
		Date pOldValue = getHeartBeatTime();
		
		if (new EqualsBuilder().append(pOldValue, heartBeatTime).isEquals()) {
			return;
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubSessionModelEnum.HEART_BEAT_TIME.getPropertyName());
		}
		
		this.heartBeatTime = heartBeatTime;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubSessionModelEnum.HEART_BEAT_TIME, heartBeatTime, pOldValue);
	}

	@Override
	public PeppergisModule getModule() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return module;
	}

	@Override
	public void setModule(PeppergisModule module) {
		setModule(module, true);
	}
	
	private void setModule(PeppergisModule module, boolean pSetDirty) {
		PeppergisModule pOldValue = getModule();
		
		if (new EqualsBuilder().append(pOldValue, module).isEquals()) {
			return;
		}
		
		if (pSetDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubSessionModelEnum.MODULE.getPropertyName());
		}
		
		this.module = module;
		
		if (pSetDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(SubSessionModelEnum.MODULE, module, pOldValue);
	}

	/**
	 * Assigns fields directly, turning the embedded user-session DTO into a model through the
	 * model cache; unlike setUserSession this neither calls addSubSession nor marks the model
	 * dirty.
	 */
	protected void updateByDto(SubSessionFullDto subSessionDto) {

		userSession = (UserSessionModel)getModelCache().getModel(subSessionDto.getUserSession());
		activationTime = subSessionDto.getActivationTime();
		heartBeatTime = subSessionDto.getHeartBeatTime();

		module = subSessionDto.getModule();
	}

	@Override
	protected void updateMasterRelationsByDto(SubSessionFullDto subSessionDto) {
		
	}
	
	@Override
	protected void checkStaleByDto(SubSessionFullDto subSessionDto) throws StaleStateException {
		// Only a user session that has an id and is already in the model cache is checked; its
		// checkStaleState may throw StaleStateException, which propagates to the caller. An
		// unsaved or uncached session is skipped.
		UserSessionDto userSessionDto = subSessionDto.getUserSession();
		if (userSessionDto != null && userSessionDto.getId() != null) {
			UserSessionModelImpl userSessionModel = (UserSessionModelImpl) getModelCache().getModel(UserSessionModel.class, userSessionDto.getId());
			if (userSessionModel != null) {
				userSessionModel.checkStaleState(userSessionDto);
			}
		}
	}
	
	public SubSessionFullDto createDto() {
		Long pId = getId();
		SubSessionFullDto subSessionDto;
		if (pId == null) {
			subSessionDto = new SubSessionFullDto(getTempUUID());
		} else {
			subSessionDto = new SubSessionFullDto(pId, getVersion());
		}
		// The cast requires the stored session to be a UserSessionModelImpl; only its proxy DTO is
		// embedded, and a null session leaves the DTO's session unset.
		UserSessionModelImpl userSession = (UserSessionModelImpl)getUserSession();
		if (userSession != null) {
			subSessionDto.setUserSession(userSession.createProxy());
		}
		subSessionDto.setActivationTime(getActivationTime());
		subSessionDto.setHeartBeatTime(getHeartBeatTime());
		subSessionDto.setModule(getModule());
		return subSessionDto;
	}
	
	@Override
	public SubSessionProxyDto createProxy() {
		Long pId = getId();
		SubSessionProxyDto subSessionDto;
		if (pId == null) {
			subSessionDto = new SubSessionProxyDto(getTempUUID());
		} else {
			subSessionDto = new SubSessionProxyDto(pId, getVersion());
		}
		return subSessionDto;
	}
}
