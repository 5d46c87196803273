/*
 * Client-side model of a user session: a user reference, login and heartbeat times, and a lazily
 * loaded set of sub-sessions. Each getter loads the model through the CommonCaller while it is
 * still a proxy. Each public setter skips unchanged values, marks the model dirty, wraps the field
 * write in a ChangeSet bracket and fires a change event. The user and sub-session links are
 * updated from both sides. Sub-sessions load on first access, or in bulk for many sessions through
 * attachSubSessions. The DTO hooks refresh state from server data, run stale-state checks on
 * cached related models, and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.SubSessionDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.admin.UserSessionFullDto;
import de.alrevio.peppergis.dto.admin.UserSessionProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Implementation of {@link UserSessionModel}
 */
public class UserSessionModelImpl extends
		AbstractModel<UserSessionFullDto, UserSessionProxyDto> implements
		UserSessionModel 
{

	/** Enum to get the property names of the {@link UserSessionModel} properties */
	public enum UserSessionModelEnum {
		/**
		 * These strings name each property in ChangeSet entries and change events, and name the
		 * child relation in fetchChildren calls.
		 */
		USER("user"), LOGIN_TIME("loginTime"), HEART_BEAT_TIME("heartBeatTime"), SUB_SESSIONS("subSessions");
		
		private String propertyName;
		
		private UserSessionModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/** Property user */
	private UserModel user;

	/** Property loginTime */
	private Date loginTime;

	/** Property heartBeatTime */
	private Date heartBeatTime;
	
	/**
	 * Constructor of {@link UserSessionModel} for a new Object
	 */
	public UserSessionModelImpl() {
		// A new object opens and at once closes a change bracket with no property name, before any
		// property has been set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for proxy {@link UserSessionModel}
	 * 
	 * @param id Id
	 * @param commonCaller CommonCaller to use
	 */
	public UserSessionModelImpl(Long id, CommonCaller commonCaller) {
		// No ChangeSet bracket is opened here; the state of a proxy is loaded on the first getter
		// call.
		super(id, commonCaller);
	}

	/** Getter for property user */
	@Override
	public UserModel getUser() {
		// A proxy loads its real state before returning, so callers never see an unloaded null;
		// the other getters work the same way.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return user;
	}

	/** Setter for property user */
	@Override
	public void setUser(UserModel user) {
		// With the flag false the private form would write the field and fire the event without
		// marking the model dirty or recording a ChangeSet entry.
		setUser(user, true);
	}

	/** Setter for property user */
	private void setUser(UserModel user, boolean setDirty) {
		// Calling the getter rather than reading the field makes a proxy load first. The
		// comparison is by identity, so an equal but distinct user still counts as a change.
		UserModel oldUser = getUser();
		if (oldUser == user) {
			return;
		}
		// The old user must drop this session from its own collection before the link moves
		// elsewhere.
		if (oldUser != null) {
			oldUser.removeUserSession(this);
		}
		if (setDirty) {
			setDirty(true);
			// The ChangeSet bracket opens before the assignment and closes after it, so it
			// encloses exactly the field write.
			ChangeSet.startChange(this, UserSessionModelEnum.USER.getPropertyName());
		}
		this.user = user;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserSessionModelEnum.USER, user, oldUser);
		// If the user's addUserSession calls back into setUser with this same user, the identity
		// check at the top returns early and ends the cycle.
		if (this.user != null) {
			this.user.addUserSession(this);
		}
	}

	/** Getter for property loginTime */
	@Override
	public Date getLoginTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return loginTime;
	}

	/** Setter for property loginTime */
	@Override
	public void setLoginTime(Date loginTime) {
		setLoginTime(loginTime, true);
	}

	/** Setter for property loginTime */
	private void setLoginTime(Date loginTime, boolean setDirty) {
		Date oldLoginTime = getLoginTime();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting an equal
		// Date does nothing and fires no event.
		if (new EqualsBuilder().append(oldLoginTime, loginTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserSessionModelEnum.LOGIN_TIME.getPropertyName());
		}
		this.loginTime = loginTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserSessionModelEnum.LOGIN_TIME, loginTime, oldLoginTime);
	}

	/** Getter for property heartBeatTime */
	@Override
	public Date getHeartBeatTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return heartBeatTime;
	}

	/** Setter for property heartBeatTime */
	@Override
	public void setHeartBeatTime(Date heartBeatTime) {
		setHeartBeatTime(heartBeatTime, true);
	}

	/** Setter for property heartBeatTime */
	private void setHeartBeatTime(Date heartBeatTime, boolean setDirty) {
		Date oldHeartBeatTime = getHeartBeatTime();
		if (new EqualsBuilder().append(oldHeartBeatTime, heartBeatTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, UserSessionModelEnum.HEART_BEAT_TIME.getPropertyName());
		}
		this.heartBeatTime = heartBeatTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(UserSessionModelEnum.HEART_BEAT_TIME, heartBeatTime, oldHeartBeatTime);
	}
	
	
	/**
	 * Null means not yet loaded, and an empty set means loaded with no children. LinkedHashSet
	 * keeps fetch and insertion order.
	 */
	private Set<SubSessionModel> subSessions = null;

	@Override
	public int countSubSessions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// An unsaved object has no id, so it starts with an empty set and makes no server call.
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		return subSessions.size();
	}
	
	@Override
	public Iterator<SubSessionModel> iterateSubSessions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		// The iterator is read-only, so changes must go through addSubSession or removeSubSession
		// to keep events and back-references in step.
		return new ImmutableIterator<SubSessionModel>(subSessions);
	}
	
	@Override
	public Iterable<SubSessionModel> iterableSubSessions() {
		return new IteratorIterable<SubSessionModel>(iterateSubSessions());
	}
	
	@Override
	public void addSubSession(SubSessionModel subSession) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		// Adding an item already present is a no-op with no event, which also stops a cycle if
		// setUserSession calls back into this method.
		if (subSessions.contains(subSession)) {
			return;
		}
		subSessions.add(subSession);
		fireValueChanged(UserSessionModelEnum.SUB_SESSIONS, subSession, null);
		if (subSession != null) {
			subSession.setUserSession(this);
		}
	}
	
	@Override
	public void removeSubSession(SubSessionModel subSession) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		if (!subSessions.contains(subSession)) {
			return;
		}
		subSessions.remove(subSession);
		fireValueChanged(UserSessionModelEnum.SUB_SESSIONS, null, subSession);
		if (subSession != null) {
			subSession.setUserSession(null);
		}
	}
	
	@Override
	public void clearSubSessions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		// The copy lets back-references be cleared after the set is already empty, so any callback
		// into removeSubSession finds nothing to remove.
		ArrayList<SubSessionModel> oldSubSessions = new ArrayList<SubSessionModel>(subSessions);
		subSessions.clear();
		// Both event values are null, so listeners cannot tell from the event which items were
		// removed.
		fireValueChanged(UserSessionModelEnum.SUB_SESSIONS, null, null);
		for (SubSessionModel oldSubSession : oldSubSessions) {
			if (oldSubSession != null) {
				oldSubSession.setUserSession(null);
			}
		}
	}
	
	@Override
	public boolean isSubSessionsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		return subSessions.isEmpty();
	}
	
	@Override
	public boolean containsSubSession(SubSessionModel subSession) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subSessions == null) {
			subSessions = new LinkedHashSet<SubSessionModel>();
			if (getId () != null) {
				@SuppressWarnings("unchecked")
				Collection<SubSessionModel> subSessionsCollection = commonCaller.fetchChildren(this, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
				subSessions.addAll(subSessionsCollection);
			}
		}
		return subSessions.contains(subSession);
	}
	
	@Override
	public boolean isSubSessionsInitialized() {
		// No fetch happens here; the method only reports whether the set has been loaded.
		return subSessions != null;
	}
	
	/**
	 * Loads sub-sessions for many sessions with one server call. Only parents with an id and an
	 * unloaded set are fetched, and all of them must share one CommonCaller or a RuntimeException
	 * is thrown. Example: of sessions A (loaded), B (id null), C and D (unloaded), only C and D
	 * are fetched.
	 */
	public static void attachSubSessions(Collection<UserSessionModelImpl> parents) {
		Set<UserSessionModelImpl> filteredParents = new HashSet<UserSessionModelImpl>();
		CommonCaller commonCaller = null;
		for (UserSessionModelImpl parent : parents) {
			if (parent.isProxy()) {
				parent.commonCaller.fetchModel(parent);
			}
			if (parent.subSessions == null && parent.getId() != null) {
				filteredParents.add(parent);
				if (commonCaller == null) {
					commonCaller = parent.commonCaller;
				} else if (commonCaller != parent.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// The returned children are grouped by their own getUserSession back-reference, which
			// must match the parent objects as map keys.
			Collection<SubSessionModel> children = commonCaller.fetchChildrenByParents(filteredParents, UserSessionModelEnum.SUB_SESSIONS.getPropertyName());
			
			Map<UserSessionModel, Set<SubSessionModel>> childMap = new HashMap<UserSessionModel, Set<SubSessionModel>>();
			
			for (SubSessionModel child : children) {
				UserSessionModel parent = child.getUserSession();
				Set<SubSessionModel> col = childMap.get(parent);
				if (col == null) {
					col = new LinkedHashSet<SubSessionModel>();
					childMap.put(parent, col);
				}
				col.add(child);
			}
			
			for (UserSessionModelImpl parent : filteredParents) {
				Set<SubSessionModel> col = childMap.get(parent);
				// A parent that gets no children still receives an empty set, so it counts as
				// loaded and is not fetched again.
				if (col == null) {
					col = new LinkedHashSet<SubSessionModel>();
				}
				parent.subSessions = col;
			}
		}
	}
	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// Turning back into a proxy discards the loaded sub-sessions, so the next access
			// fetches them again.
			subSessions = null;
		}
	}

	@Override
	protected void updateByDto(UserSessionFullDto userSessionDto) {
		// The user is resolved through the model cache, so the cached instance for that DTO is the
		// one stored here.
		user = (UserModel)getModelCache().getModel(userSessionDto.getUser()
				);
		loginTime = userSessionDto.getLoginTime();
		heartBeatTime = userSessionDto.getHeartBeatTime();
		SubSessionDto[] subSessions = userSessionDto.getSubSessions();
		// This step only resets the set; it is filled in updateMasterRelationsByDto. A null array
		// leaves the current set unchanged here.
		if (subSessions != null) {
			if (this.subSessions == null) {
				this.subSessions = new LinkedHashSet<SubSessionModel>();
			} else {
				this.subSessions.clear();
			}
		}
	}
	
	@Override
	protected void updateMasterRelationsByDto(UserSessionFullDto userSessionDto) {
		SubSessionDto[] subSessions = userSessionDto.getSubSessions();
		if (subSessions != null) {
			if (this.subSessions == null) {
				this.subSessions = new LinkedHashSet<SubSessionModel>();
			} else {
				this.subSessions.clear();
			}
			for (SubSessionDto subSessionDto : subSessions) {
				SubSessionModel subSessionModel = (SubSessionModel)getModelCache().getModel(subSessionDto);
				this.subSessions.add(subSessionModel);
			}
		} else {
			// A null array marks the relation as unloaded here, so the next access fetches it from
			// the server.
			this.subSessions = null;
		}
	}
	
	@Override
	protected void checkStaleByDto(UserSessionFullDto userSessionDto) throws StaleStateException {
		// Only models already in the cache are checked; related models that are not cached are
		// skipped.
		UserDto userDto = userSessionDto.getUser();
		if (userDto != null && userDto.getId() != null) {
			UserModelImpl userModel = (UserModelImpl)getModelCache().getModel(UserModel.class, userDto.getId());
			if (userModel != null) {
				userModel.checkStaleState(userDto);
			}
		}
		SubSessionDto[] subSessionDtos = userSessionDto.getSubSessions();
		if (subSessionDtos != null) {
			for (SubSessionDto subSessionDto : subSessionDtos) {
				SubSessionModelImpl subSessionModel = (SubSessionModelImpl)getModelCache().getModel(SubSessionModel.class, subSessionDto.getId());
				if (subSessionModel != null) {
					subSessionModel.checkStaleState(subSessionDto);
				}
			}
		}
	}
	
	@Override
	public UserSessionFullDto createDto() {
		Long id = getId();
		UserSessionFullDto userSessionDto;
		// An unsaved object is identified by its temporary UUID, a saved one by id and version.
		if (id == null) {
			userSessionDto = new UserSessionFullDto(getTempUUID());
		} else {
			userSessionDto = new UserSessionFullDto(id, getVersion());
		}
		UserModelImpl user = (UserModelImpl)getUser();
		if (user != null) {
			// The user is sent as a proxy DTO, and sub-sessions are not put into the DTO.
			userSessionDto.setUser(user.createProxy());
		}
		userSessionDto.setLoginTime(getLoginTime());
		userSessionDto.setHeartBeatTime(getHeartBeatTime());
		return userSessionDto;
	}

	@Override
	public UserSessionProxyDto createProxy() {
		// The proxy DTO carries only identity, with no property values.
		Long id = getId();
		UserSessionProxyDto userSessionDto;
		if (id == null) {
			userSessionDto = new UserSessionProxyDto(getTempUUID());
		} else {
			userSessionDto = new UserSessionProxyDto(id, getVersion());
		}
		return userSessionDto;
	}

}
