/*
 * Client-side model of a user record that holds scalar fields, a reference to a holiday set and
 * eight child collections, and keeps them in step with DTOs exchanged through a CommonCaller.
 * Every getter first calls commonCaller.fetchModel while the model is still a proxy. Each
 * collection is loaded lazily by fetchChildren on first use, or in bulk for many users at once by
 * the static attach methods. Scalar setters compare old and new values, mark the model dirty
 * inside a ChangeSet bracket and fire a value-changed event. Collection mutators change the local
 * set or list, fire an event and set the child's back-reference. The AbstractModel hooks
 * updateByDto, updateMasterRelationsByDto and checkStaleByDto read incoming DTOs, while createDto
 * and createProxy build outgoing ones.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;
import de.alrevio.peppergis.dto.admin.BroadcastMessageDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageStatusDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageTemplateDto;
import de.alrevio.peppergis.dto.admin.UserColumnSettingDto;
import de.alrevio.peppergis.dto.admin.UserFullDto;
import de.alrevio.peppergis.dto.admin.UserPropertyDto;
import de.alrevio.peppergis.dto.admin.UserProxyDto;
import de.alrevio.peppergis.dto.admin.UserSessionDto;
import de.alrevio.peppergis.dto.admin.UserUserBackgroundTileRelationDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * AbstractModel is parameterised with two DTO types: UserFullDto, which carries identity plus the
 * scalar values, and UserProxyDto, which carries identity and version only, as createDto and
 * createProxy show.
 */
public class UserModelImpl extends AbstractModel<UserFullDto, UserProxyDto> implements UserModel {

    /**
     * Names each property of the model. getPropertyName supplies the string used as the ChangeSet
     * property key in the scalar setters and as the relation name passed to fetchChildren and
     * fetchChildrenByParents. The constant itself is what fireValueChanged receives as the
     * property argument.
     */
    public enum UserModelEnum {
        LOGIN("login"),
        NAME("name"),
        MD5_PASSWORD("md5Password"),
        SALT("salt"),
        USER_ROLES("userRoles"),
        USER_SESSIONS("userSessions"),
        USER_PROPERTIES("userProperties"),
        PROFESSION("profession"),
        PHONE("phone"),
        EMAIL("email"),
        WAGE_HOLIDAY_SET("wageHolidaySet"),
        SENT_BROADCAST_MESSAGES("sentBroadcastMessages"),
        BROADCAST_MESSAGE_STATUS("broadcastMessageStatus"),
        BROADCAST_MESSAGE_TEMPLATES("broadcastMessageTemplates"),
        VALID_FROM("validFrom"),
        VALID_TILL("validTill"),
        ADMIN("admin"),
        USER_BACKGROUND_TILES("userBackgroundTiles"),
        USER_COLUMN_SETTINGS("userColumnSettings");

        /**
         * Set once by the constructor and never changed. Each string matches the Java field name
         * in UserModelImpl, so USER_ROLES maps to "userRoles".
         */
        private String propertyName;

        private UserModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }



    /**
     * Creates a new model that has no id. With no id, the lazy collection loaders skip the server
     * and start empty, and createDto falls back to the temporary UUID. The constructor opens and
     * closes a ChangeSet change for this instance with a null property name, so the construction
     * is tied to change tracking without naming any single property.
     */
    public UserModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Binds the model to an existing id and to the caller used for every later fetchModel,
     * fetchChildren and fetchChildrenByParents request made on its behalf.
     */
    public UserModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    
    /**
     * Raw storage. Read it through getLogin so that a proxy is fetched first. Write it through
     * setLogin unless dirty tracking must be bypassed, as updateByDto does.
     */
    private String login;

    /**
     * While the model is a proxy, the full model is loaded through commonCaller before the field
     * is returned, so the value comes from fetched data rather than from an unfetched proxy field.
     * Every scalar getter below follows this pattern.
     */
    public String getLogin() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return login;
    }

    /**
     * Public entry point that always takes the dirty-tracking path whenever the value really
     * changes.
     */
    public void setLogin(String login) {
        setLogin(login, true);
    }

    /**
     * Shared setter body. The flag decides whether the change is marked dirty and wrapped in a
     * ChangeSet bracket; the value event fires in either case. The old value is read through
     * getLogin, so a proxy is fetched before the comparison, and both the comparison and the event
     * use loaded data.
     */
    private void setLogin(String login, boolean setDirty) {
        String oldLogin = getLogin();
        // EqualsBuilder compares null-safely: null against null counts as equal and ends the call,
        // while null against a value does not. An equal value produces no dirty flag, no ChangeSet
        // entry and no event, so setting "a" twice in a row fires only one event.
        if (new EqualsBuilder().append(oldLogin, login).isEquals()) {
            return;
        }

        // The dirty flag and the ChangeSet bracket open before the field is written, so the write
        // happens inside the change keyed "login".
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.LOGIN.getPropertyName());
        }
        this.login = login;

        // The bracket closes only after the write. Both steps test the same flag, which keeps
        // startChange and finishChange paired.
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event fires after the ChangeSet has closed and regardless of setDirty. It passes the
        // new value first and the old value second.
        fireValueChanged(UserModelEnum.LOGIN, login, oldLogin);
    }

    
    /**
     * Display name. It is fetched on read and compared null-safely on write, in the same way as
     * login.
     */
    private String name;

    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * Follows the same order as setLogin. The ChangeSet key is "name", and listeners receive
     * UserModelEnum.NAME.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.NAME.getPropertyName());
        }
        this.name = name;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.NAME, name, oldName);
    }

    
    /**
     * Stored as a plain string and copied verbatim to and from DTOs. This class neither computes
     * nor checks its content.
     */
    private String md5Password;

    public String getMd5Password() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return md5Password;
    }

    public void setMd5Password(String md5Password) {
        setMd5Password(md5Password, true);
    }

    /**
     * Only a string that differs by equals marks the model dirty. Assigning the same stored string
     * again does nothing.
     */
    private void setMd5Password(String md5Password, boolean setDirty) {
        String oldMd5Password = getMd5Password();
        if (new EqualsBuilder().append(oldMd5Password, md5Password).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.MD5_PASSWORD.getPropertyName());
        }
        this.md5Password = md5Password;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.MD5_PASSWORD, md5Password, oldMd5Password);
    }

    
    /**
     * Kept next to md5Password and transferred together with it in createDto and updateByDto. No
     * code here combines the two values.
     */
    private String salt;

    public String getSalt() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return salt;
    }

    public void setSalt(String salt) {
        setSalt(salt, true);
    }

    /**
     * Same sequence as the other string setters, keyed "salt" in the ChangeSet and in the event.
     */
    private void setSalt(String salt, boolean setDirty) {
        String oldSalt = getSalt();
        if (new EqualsBuilder().append(oldSalt, salt).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.SALT.getPropertyName());
        }
        this.salt = salt;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.SALT, salt, oldSalt);
    }

    
    /**
     * Lazily loaded set of role relations. Null means not loaded yet, and each accessor below
     * fills it on first use. LinkedHashSet keeps the order in which the server or the add calls
     * supplied the elements and drops duplicates by equals. setProxy(true) and
     * updateMasterRelationsByDto with a null array reset the field to null.
     */
    private Set<UserUserRoleRelationModel> userRoles = null;

    /**
     * Counting forces the lazy load. For a model without an id the result is 0 and the server is
     * not contacted.
     */
    public int countUserRoles() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // The set is loaded once: any non-null set counts as loaded, even an empty one, so an
        // empty server result is not requested again on later calls.
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            // A model without an id has no server-side children yet, so the set simply starts
            // empty.
            if (getId() != null) {
                // fetchChildren returns a raw Collection that is added unchecked. Its elements are
                // typed only by the relation name USER_ROLES passed here.
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }
        return userRoles.size();
    }

    /**
     * Loads the set in the same way as countUserRoles, then hands the loaded set to an
     * ImmutableIterator.
     */
    public Iterator<UserUserRoleRelationModel> iterateUserRoles() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }
        return new ImmutableIterator<>(userRoles);
    }

    /**
     * The iterator is created when this method runs, not when iteration starts, so the set is
     * loaded at this point.
     */
    public Iterable<UserUserRoleRelationModel> iterableUserRoles() {
        return new IteratorIterable<UserUserRoleRelationModel>(iterateUserRoles());
    }

    /**
     * Adds a role relation and points it back at this user. If the relation's setUser in turn
     * calls addUserRole, the contains check ends that second call, so the two sides cannot loop.
     */
    public void addUserRole(UserUserRoleRelationModel userRole) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }
        // A relation that is already present ends the call with no event and no back-reference
        // change.
        if (userRoles.contains(userRole)) {
            return;
        }

        userRoles.add(userRole);

        // The event carries the added relation as the new value and null as the old value. Unlike
        // the scalar setters, collection changes set no dirty flag and open no ChangeSet bracket
        // here.
        fireValueChanged(UserModelEnum.USER_ROLES, userRole, null);

        // Null can be stored in the set, but only a non-null relation gets its back-reference set.
        if (userRole != null) {
            userRole.setUser(this);
        }
    }

    /**
     * Removes a relation and sets its back-reference to null. A relation that is not in the set
     * leaves everything unchanged and fires nothing.
     */
    public void removeUserRole(UserUserRoleRelationModel userRole) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }
        if (!userRoles.contains(userRole)) {
            return;
        }

        userRoles.remove(userRole);

        // Removal passes the removed relation as the new value and null as the old value, the same
        // argument shape addUserRole uses. A listener can tell the two apart only by checking the
        // set.
        fireValueChanged(UserModelEnum.USER_ROLES, userRole, null);

        if (userRole != null) {
            userRole.setUser(null);
        }
    }

    /**
     * The set is loaded first, so relations that exist only on the server are detached too, not
     * just those already shown locally.
     */
    public void clearUserRoles() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }

        // The elements are copied before clearing, because the back-references are reset only
        // after the set has been emptied.
        ArrayList<UserUserRoleRelationModel> oldUserRoles = new ArrayList<>(userRoles);

        userRoles.clear();

        // A single event with both values null stands for the whole clear, rather than one event
        // per relation.
        fireValueChanged(UserModelEnum.USER_ROLES, null, null);

        // Each former relation gets setUser(null) after the set is already empty. If setUser calls
        // removeUserRole, the contains check finds nothing and returns.
        for (UserUserRoleRelationModel oldUserRole : oldUserRoles) {
            if (oldUserRole != null) {
                oldUserRole.setUser(null);
            }
        }
    }

    /**
     * Asking whether the set is empty triggers the same lazy load, which may cost a server round
     * trip on first use.
     */
    public boolean isUserRolesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }
        return userRoles.isEmpty();
    }

    /**
     * Membership uses the equals and hashCode of the relation models held in the LinkedHashSet.
     */
    public boolean containsUserRole(UserUserRoleRelationModel userRole) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userRoles == null) {
            userRoles = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userRolesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_ROLES.getPropertyName());
                userRoles.addAll(userRolesCollection);
            }
        }
        return userRoles.contains(userRole);
    }

    /**
     * The only userRoles accessor that does not load. It reports whether the set is currently
     * loaded.
     */
    public boolean isUserRolesInitialized() {
        return userRoles != null;
    }

    /**
     * Shorthand for the non-forced batch load, which skips parents whose roles are already loaded.
     */
    public static void attachUserRoles(Collection<? extends UserModel> parents) {
        attachUserRoles(parents, false);
    }

    /**
     * Loads the roles of many users with one server request instead of one fetchChildren call per
     * user. Qualifying parents are filtered, every kept parent gets a fresh empty set, and each
     * returned child is placed into the set of the parent named by its getUser back-reference.
     */
    public static void attachUserRoles(Collection<? extends UserModel> parents, boolean forced) {
        // The HashSet collapses equal parents, so each parent is sent to the server once.
        Set<UserModelImpl> filteredParents = new HashSet<>();
        // Taken from the first parent that is kept. Every other kept parent must share this exact
        // instance, compared by reference.
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            // Null parents, parents without an id and other UserModel implementations are skipped
            // silently. Only saved UserModelImpl instances have server-side children and a private
            // field this method can fill.
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                // A proxy parent is fetched before the loaded check below, so the check reads the
                // state after that fetch.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                // Without forced, a parent whose set is already loaded is left alone and keeps its
                // local additions. With forced, its set is rebuilt from server data and any local
                // additions not yet saved are dropped.
                if (!forced && parentImpl.userRoles != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    // Parents bound to different callers cannot share one request, so mixing them
                    // throws a RuntimeException without a message.
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        // When no parent is left, no request is made; commonCaller may still be null at this point
        // and is not used.
        if (!filteredParents.isEmpty()) {
            // One request returns the children of all kept parents. Example: for three users where
            // one already has its roles loaded and forced is false, two users go into a single
            // fetchChildrenByParents call.
            Collection<UserUserRoleRelationModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.USER_ROLES.getPropertyName());
            // Each kept parent gets its empty set before any child is placed, so a parent with no
            // children ends up loaded and empty rather than null.
            filteredParents.forEach(parent -> parent.userRoles = new LinkedHashSet<>());
            // The field is written directly, so no events fire and no back-references change. A
            // child whose user is null, or whose user has no loaded set, is dropped.
            children.forEach(child -> {
                UserModelImpl parent = (UserModelImpl) child.getUser();
                if (parent != null && parent.userRoles != null) {
                    parent.userRoles.add(child);
                }
            });
        }
    }


    /**
     * Lazily loaded sessions of this user. The same rule applies as for userRoles: null means not
     * loaded. The back-reference on each session is set through setUser.
     */
    private Set<UserSessionModel> userSessions = null;

    /**
     * Counting loads the sessions on first use. For a user without an id the count is 0 and no
     * request is made.
     */
    public int countUserSessions() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }
        return userSessions.size();
    }

    /**
     * The ImmutableIterator is built over the loaded session set itself.
     */
    public Iterator<UserSessionModel> iterateUserSessions() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }
        return new ImmutableIterator<>(userSessions);
    }

    public Iterable<UserSessionModel> iterableUserSessions() {
        return new IteratorIterable<UserSessionModel>(iterateUserSessions());
    }

    /**
     * Keeps both sides consistent: the session joins this set, then its user is set to this model.
     * The event fires between those two steps, so listeners see the set already changed while the
     * session's user is not yet updated.
     */
    public void addUserSession(UserSessionModel userSession) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }
        if (userSessions.contains(userSession)) {
            return;
        }

        userSessions.add(userSession);

        fireValueChanged(UserModelEnum.USER_SESSIONS, userSession, null);

        if (userSession != null) {
            userSession.setUser(this);
        }
    }

    /**
     * Takes the session out of the set, fires the event, then clears the session's user. A session
     * that was never added is ignored.
     */
    public void removeUserSession(UserSessionModel userSession) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }
        if (!userSessions.contains(userSession)) {
            return;
        }

        userSessions.remove(userSession);

        fireValueChanged(UserModelEnum.USER_SESSIONS, userSession, null);

        if (userSession != null) {
            userSession.setUser(null);
        }
    }

    /**
     * Empties the sessions after loading them, fires one summary event, then sets the user of each
     * former session to null.
     */
    public void clearUserSessions() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }

        // Snapshot of the sessions taken before the clear, so they can still be detached one by
        // one afterwards.
        ArrayList<UserSessionModel> oldUserSessions = new ArrayList<>(userSessions);

        userSessions.clear();

        fireValueChanged(UserModelEnum.USER_SESSIONS, null, null);

        for (UserSessionModel oldUserSession : oldUserSessions) {
            if (oldUserSession != null) {
                oldUserSession.setUser(null);
            }
        }
    }

    /**
     * A freshly created model without an id reports true without any server call.
     */
    public boolean isUserSessionsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }
        return userSessions.isEmpty();
    }

    public boolean containsUserSession(UserSessionModel userSession) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userSessions == null) {
            userSessions = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userSessionsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_SESSIONS.getPropertyName());
                userSessions.addAll(userSessionsCollection);
            }
        }
        return userSessions.contains(userSession);
    }

    public boolean isUserSessionsInitialized() {
        return userSessions != null;
    }

    public static void attachUserSessions(Collection<? extends UserModel> parents) {
        attachUserSessions(parents, false);
    }

    /**
     * Batch loader for sessions. It uses the same filtering, same-caller rule and forced semantics
     * as attachUserRoles, but writes the userSessions field.
     */
    public static void attachUserSessions(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.userSessions != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<UserSessionModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.USER_SESSIONS.getPropertyName());
            filteredParents.forEach(parent -> parent.userSessions = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are matched to parents through UserSessionModel.getUser. The cast
                // requires that user to be a UserModelImpl.
                UserModelImpl parent = (UserModelImpl) child.getUser();
                if (parent != null && parent.userSessions != null) {
                    parent.userSessions.add(child);
                }
            });
        }
    }


    /**
     * Lazily loaded property records of the user. Each record points back at the user through
     * setUser.
     */
    private Set<UserPropertyModel> userProperties = null;

    /**
     * The lazy block loads the properties once, through the relation name USER_PROPERTIES.
     */
    public int countUserProperties() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }
        return userProperties.size();
    }

    public Iterator<UserPropertyModel> iterateUserProperties() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }
        return new ImmutableIterator<>(userProperties);
    }

    public Iterable<UserPropertyModel> iterableUserProperties() {
        return new IteratorIterable<UserPropertyModel>(iterateUserProperties());
    }

    /**
     * Adds a property record and sets its user to this model. A null argument is stored in the set
     * but gets no back-reference.
     */
    public void addUserPropertie(UserPropertyModel userPropertie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }
        if (userProperties.contains(userPropertie)) {
            return;
        }

        userProperties.add(userPropertie);

        fireValueChanged(UserModelEnum.USER_PROPERTIES, userPropertie, null);

        if (userPropertie != null) {
            userPropertie.setUser(this);
        }
    }

    /**
     * Removes a property record and clears its user. An unknown record produces no event.
     */
    public void removeUserPropertie(UserPropertyModel userPropertie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }
        if (!userProperties.contains(userPropertie)) {
            return;
        }

        userProperties.remove(userPropertie);

        fireValueChanged(UserModelEnum.USER_PROPERTIES, userPropertie, null);

        if (userPropertie != null) {
            userPropertie.setUser(null);
        }
    }

    /**
     * Detaches every property record, including those that were only on the server until this call
     * loaded them.
     */
    public void clearUserProperties() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }

        // Copied before the clear, because the set is empty by the time the records' users are
        // reset.
        ArrayList<UserPropertyModel> oldUserProperties = new ArrayList<>(userProperties);

        userProperties.clear();

        fireValueChanged(UserModelEnum.USER_PROPERTIES, null, null);

        for (UserPropertyModel oldUserPropertie : oldUserProperties) {
            if (oldUserPropertie != null) {
                oldUserPropertie.setUser(null);
            }
        }
    }

    public boolean isUserPropertiesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }
        return userProperties.isEmpty();
    }

    /**
     * Membership is decided by the set's hashCode and equals lookup on the loaded records.
     */
    public boolean containsUserPropertie(UserPropertyModel userPropertie) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userProperties == null) {
            userProperties = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userPropertiesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_PROPERTIES.getPropertyName());
                userProperties.addAll(userPropertiesCollection);
            }
        }
        return userProperties.contains(userPropertie);
    }

    public boolean isUserPropertiesInitialized() {
        return userProperties != null;
    }

    public static void attachUserProperties(Collection<? extends UserModel> parents) {
        attachUserProperties(parents, false);
    }

    /**
     * Batch loader for property records. It uses the same rules as attachUserRoles, and routes
     * children by UserPropertyModel.getUser.
     */
    public static void attachUserProperties(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.userProperties != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<UserPropertyModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.USER_PROPERTIES.getPropertyName());
            // Every kept parent's set is replaced with a new empty one, so an existing loaded set
            // is discarded here when forced is true.
            filteredParents.forEach(parent -> parent.userProperties = new LinkedHashSet<>());
            children.forEach(child -> {
                UserModelImpl parent = (UserModelImpl) child.getUser();
                if (parent != null && parent.userProperties != null) {
                    parent.userProperties.add(child);
                }
            });
        }
    }


    
    /**
     * Free-text profession. It follows the same lazy fetch and null-safe compare as the other
     * string fields.
     */
    private String profession;

    public String getProfession() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return profession;
    }

    public void setProfession(String profession) {
        setProfession(profession, true);
    }

    /**
     * Changes are keyed "profession" in the ChangeSet and reported with UserModelEnum.PROFESSION.
     */
    private void setProfession(String profession, boolean setDirty) {
        String oldProfession = getProfession();
        if (new EqualsBuilder().append(oldProfession, profession).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.PROFESSION.getPropertyName());
        }
        this.profession = profession;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.PROFESSION, profession, oldProfession);
    }

    
    /**
     * Phone number, stored as an unparsed string.
     */
    private String phone;

    public String getPhone() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return phone;
    }

    public void setPhone(String phone) {
        setPhone(phone, true);
    }

    /**
     * No format is checked before storing; any string, or null, is accepted.
     */
    private void setPhone(String phone, boolean setDirty) {
        String oldPhone = getPhone();
        if (new EqualsBuilder().append(oldPhone, phone).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.PHONE.getPropertyName());
        }
        this.phone = phone;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.PHONE, phone, oldPhone);
    }

    
    /**
     * E-mail address, stored as an unparsed string.
     */
    private String email;

    public String getEmail() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return email;
    }

    public void setEmail(String email) {
        setEmail(email, true);
    }

    /**
     * Accepts any string or null. Equality is checked null-safely, as in the other string setters.
     */
    private void setEmail(String email, boolean setDirty) {
        String oldEmail = getEmail();
        if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.EMAIL.getPropertyName());
        }
        this.email = email;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.EMAIL, email, oldEmail);
    }

    
    /**
     * Single reference to a holiday set model. updateByDto takes it from the model cache, and
     * createDto sends it as a proxy DTO.
     */
    private WageHolidaySetModel wageHolidaySet;

    public WageHolidaySetModel getWageHolidaySet() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return wageHolidaySet;
    }

    /**
     * Public setter that takes the dirty-tracking path for the holiday set.
     */
    public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet) {
        setWageHolidaySet(wageHolidaySet, true);
    }

    /**
     * Unlike the string setters, this compares by reference, so two distinct instances that are
     * equal by equals still count as a change.
     */
    private void setWageHolidaySet(WageHolidaySetModel wageHolidaySet, boolean setDirty) {
        WageHolidaySetModel oldWageHolidaySet = getWageHolidaySet();
        if (oldWageHolidaySet == wageHolidaySet) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.WAGE_HOLIDAY_SET.getPropertyName());
        }
        this.wageHolidaySet = wageHolidaySet;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // No back-reference is set on the holiday set, so the link is held on this side only.
        fireValueChanged(UserModelEnum.WAGE_HOLIDAY_SET, wageHolidaySet, oldWageHolidaySet);
    }

    
    /**
     * Messages this user sent. The inverse link on a message is its sender, set through setSender
     * rather than setUser.
     */
    private Set<BroadcastMessageModel> sentBroadcastMessages = null;

    public int countSentBroadcastMessages() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }
        return sentBroadcastMessages.size();
    }

    /**
     * Loads the sent messages once, then iterates over the loaded set.
     */
    public Iterator<BroadcastMessageModel> iterateSentBroadcastMessages() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }
        return new ImmutableIterator<>(sentBroadcastMessages);
    }

    public Iterable<BroadcastMessageModel> iterableSentBroadcastMessages() {
        return new IteratorIterable<BroadcastMessageModel>(iterateSentBroadcastMessages());
    }

    /**
     * Adds a sent message and makes this user its sender. A message already present ends the call,
     * so repeated adds fire one event.
     */
    public void addSentBroadcastMessage(BroadcastMessageModel sentBroadcastMessage) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }
        if (sentBroadcastMessages.contains(sentBroadcastMessage)) {
            return;
        }

        sentBroadcastMessages.add(sentBroadcastMessage);

        fireValueChanged(UserModelEnum.SENT_BROADCAST_MESSAGES, sentBroadcastMessage, null);

        if (sentBroadcastMessage != null) {
            sentBroadcastMessage.setSender(this);
        }
    }

    /**
     * Removes a sent message and sets its sender to null. A message not in the set is ignored.
     */
    public void removeSentBroadcastMessage(BroadcastMessageModel sentBroadcastMessage) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }
        if (!sentBroadcastMessages.contains(sentBroadcastMessage)) {
            return;
        }

        sentBroadcastMessages.remove(sentBroadcastMessage);

        fireValueChanged(UserModelEnum.SENT_BROADCAST_MESSAGES, sentBroadcastMessage, null);

        if (sentBroadcastMessage != null) {
            sentBroadcastMessage.setSender(null);
        }
    }

    /**
     * Clears all sent messages, fires one event with both values null, then sets the sender of
     * each former message to null.
     */
    public void clearSentBroadcastMessages() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }

        ArrayList<BroadcastMessageModel> oldSentBroadcastMessages = new ArrayList<>(sentBroadcastMessages);

        sentBroadcastMessages.clear();

        fireValueChanged(UserModelEnum.SENT_BROADCAST_MESSAGES, null, null);

        for (BroadcastMessageModel oldSentBroadcastMessage : oldSentBroadcastMessages) {
            if (oldSentBroadcastMessage != null) {
                oldSentBroadcastMessage.setSender(null);
            }
        }
    }

    public boolean isSentBroadcastMessagesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }
        return sentBroadcastMessages.isEmpty();
    }

    public boolean containsSentBroadcastMessage(BroadcastMessageModel sentBroadcastMessage) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (sentBroadcastMessages == null) {
            sentBroadcastMessages = new LinkedHashSet<>();
            if (getId() != null) {
                Collection sentBroadcastMessagesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
                sentBroadcastMessages.addAll(sentBroadcastMessagesCollection);
            }
        }
        return sentBroadcastMessages.contains(sentBroadcastMessage);
    }

    public boolean isSentBroadcastMessagesInitialized() {
        return sentBroadcastMessages != null;
    }

    public static void attachSentBroadcastMessages(Collection<? extends UserModel> parents) {
        attachSentBroadcastMessages(parents, false);
    }

    /**
     * Batch loader for sent messages. It uses the same filtering, caller check and forced rule as
     * attachUserRoles.
     */
    public static void attachSentBroadcastMessages(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.sentBroadcastMessages != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<BroadcastMessageModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.SENT_BROADCAST_MESSAGES.getPropertyName());
            filteredParents.forEach(parent -> parent.sentBroadcastMessages = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are routed by getSender, matching the inverse link set in
                // addSentBroadcastMessage.
                UserModelImpl parent = (UserModelImpl) child.getSender();
                if (parent != null && parent.sentBroadcastMessages != null) {
                    parent.sentBroadcastMessages.add(child);
                }
            });
        }
    }


    /**
     * Message status records for which this user is the recipient. The inverse link is set through
     * setRecipient.
     */
    private Set<BroadcastMessageStatusModel> broadcastMessageStatus = null;

    public int countBroadcastMessageStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }
        return broadcastMessageStatus.size();
    }

    /**
     * Loads the status records once, then iterates over the loaded set.
     */
    public Iterator<BroadcastMessageStatusModel> iterateBroadcastMessageStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }
        return new ImmutableIterator<>(broadcastMessageStatus);
    }

    public Iterable<BroadcastMessageStatusModel> iterableBroadcastMessageStatus() {
        return new IteratorIterable<BroadcastMessageStatusModel>(iterateBroadcastMessageStatus());
    }

    /**
     * Adds a status record and makes this user its recipient. A record already present produces no
     * event.
     */
    public void addBroadcastMessageStatu(BroadcastMessageStatusModel broadcastMessageStatu) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }
        if (broadcastMessageStatus.contains(broadcastMessageStatu)) {
            return;
        }

        broadcastMessageStatus.add(broadcastMessageStatu);

        fireValueChanged(UserModelEnum.BROADCAST_MESSAGE_STATUS, broadcastMessageStatu, null);

        if (broadcastMessageStatu != null) {
            broadcastMessageStatu.setRecipient(this);
        }
    }

    /**
     * Removes a status record and sets its recipient to null. A record not in the set is ignored.
     */
    public void removeBroadcastMessageStatu(BroadcastMessageStatusModel broadcastMessageStatu) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }
        if (!broadcastMessageStatus.contains(broadcastMessageStatu)) {
            return;
        }

        broadcastMessageStatus.remove(broadcastMessageStatu);

        fireValueChanged(UserModelEnum.BROADCAST_MESSAGE_STATUS, broadcastMessageStatu, null);

        if (broadcastMessageStatu != null) {
            broadcastMessageStatu.setRecipient(null);
        }
    }

    /**
     * Clears the status records, fires one summary event, then sets the recipient of each former
     * record to null.
     */
    public void clearBroadcastMessageStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }

        ArrayList<BroadcastMessageStatusModel> oldBroadcastMessageStatus = new ArrayList<>(broadcastMessageStatus);

        broadcastMessageStatus.clear();

        fireValueChanged(UserModelEnum.BROADCAST_MESSAGE_STATUS, null, null);

        for (BroadcastMessageStatusModel oldBroadcastMessageStatu : oldBroadcastMessageStatus) {
            if (oldBroadcastMessageStatu != null) {
                oldBroadcastMessageStatu.setRecipient(null);
            }
        }
    }

    public boolean isBroadcastMessageStatusEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }
        return broadcastMessageStatus.isEmpty();
    }

    public boolean containsBroadcastMessageStatu(BroadcastMessageStatusModel broadcastMessageStatu) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageStatus == null) {
            broadcastMessageStatus = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageStatusCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
                broadcastMessageStatus.addAll(broadcastMessageStatusCollection);
            }
        }
        return broadcastMessageStatus.contains(broadcastMessageStatu);
    }

    public boolean isBroadcastMessageStatusInitialized() {
        return broadcastMessageStatus != null;
    }

    public static void attachBroadcastMessageStatus(Collection<? extends UserModel> parents) {
        attachBroadcastMessageStatus(parents, false);
    }

    /**
     * Batch loader for status records. It uses the same rules as attachUserRoles.
     */
    public static void attachBroadcastMessageStatus(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.broadcastMessageStatus != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<BroadcastMessageStatusModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.BROADCAST_MESSAGE_STATUS.getPropertyName());
            filteredParents.forEach(parent -> parent.broadcastMessageStatus = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are matched to parents by getRecipient, the link set in
                // addBroadcastMessageStatu.
                UserModelImpl parent = (UserModelImpl) child.getRecipient();
                if (parent != null && parent.broadcastMessageStatus != null) {
                    parent.broadcastMessageStatus.add(child);
                }
            });
        }
    }


    /**
     * Message templates owned by this user. The inverse link is set through setOwner.
     */
    private Set<BroadcastMessageTemplateModel> broadcastMessageTemplates = null;

    public int countBroadcastMessageTemplates() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }
        return broadcastMessageTemplates.size();
    }

    /**
     * Loads the templates once, then iterates over the loaded set.
     */
    public Iterator<BroadcastMessageTemplateModel> iterateBroadcastMessageTemplates() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }
        return new ImmutableIterator<>(broadcastMessageTemplates);
    }

    public Iterable<BroadcastMessageTemplateModel> iterableBroadcastMessageTemplates() {
        return new IteratorIterable<BroadcastMessageTemplateModel>(iterateBroadcastMessageTemplates());
    }

    /**
     * Adds a template and makes this user its owner. A template already present ends the call
     * without an event.
     */
    public void addBroadcastMessageTemplate(BroadcastMessageTemplateModel broadcastMessageTemplate) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }
        if (broadcastMessageTemplates.contains(broadcastMessageTemplate)) {
            return;
        }

        broadcastMessageTemplates.add(broadcastMessageTemplate);

        fireValueChanged(UserModelEnum.BROADCAST_MESSAGE_TEMPLATES, broadcastMessageTemplate, null);

        if (broadcastMessageTemplate != null) {
            broadcastMessageTemplate.setOwner(this);
        }
    }

    /**
     * Removes a template and sets its owner to null. A template not in the set is ignored.
     */
    public void removeBroadcastMessageTemplate(BroadcastMessageTemplateModel broadcastMessageTemplate) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }
        if (!broadcastMessageTemplates.contains(broadcastMessageTemplate)) {
            return;
        }

        broadcastMessageTemplates.remove(broadcastMessageTemplate);

        fireValueChanged(UserModelEnum.BROADCAST_MESSAGE_TEMPLATES, broadcastMessageTemplate, null);

        if (broadcastMessageTemplate != null) {
            broadcastMessageTemplate.setOwner(null);
        }
    }

    /**
     * Clears the templates, fires one summary event, then sets the owner of each former template
     * to null.
     */
    public void clearBroadcastMessageTemplates() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }

        ArrayList<BroadcastMessageTemplateModel> oldBroadcastMessageTemplates = new ArrayList<>(broadcastMessageTemplates);

        broadcastMessageTemplates.clear();

        fireValueChanged(UserModelEnum.BROADCAST_MESSAGE_TEMPLATES, null, null);

        for (BroadcastMessageTemplateModel oldBroadcastMessageTemplate : oldBroadcastMessageTemplates) {
            if (oldBroadcastMessageTemplate != null) {
                oldBroadcastMessageTemplate.setOwner(null);
            }
        }
    }

    public boolean isBroadcastMessageTemplatesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }
        return broadcastMessageTemplates.isEmpty();
    }

    public boolean containsBroadcastMessageTemplate(BroadcastMessageTemplateModel broadcastMessageTemplate) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (broadcastMessageTemplates == null) {
            broadcastMessageTemplates = new LinkedHashSet<>();
            if (getId() != null) {
                Collection broadcastMessageTemplatesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
                broadcastMessageTemplates.addAll(broadcastMessageTemplatesCollection);
            }
        }
        return broadcastMessageTemplates.contains(broadcastMessageTemplate);
    }

    public boolean isBroadcastMessageTemplatesInitialized() {
        return broadcastMessageTemplates != null;
    }

    public static void attachBroadcastMessageTemplates(Collection<? extends UserModel> parents) {
        attachBroadcastMessageTemplates(parents, false);
    }

    /**
     * Batch loader for templates. It uses the same rules as attachUserRoles.
     */
    public static void attachBroadcastMessageTemplates(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.broadcastMessageTemplates != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<BroadcastMessageTemplateModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.BROADCAST_MESSAGE_TEMPLATES.getPropertyName());
            filteredParents.forEach(parent -> parent.broadcastMessageTemplates = new LinkedHashSet<>());
            children.forEach(child -> {
                // Templates are routed by getOwner, matching the link written by
                // addBroadcastMessageTemplate.
                UserModelImpl parent = (UserModelImpl) child.getOwner();
                if (parent != null && parent.broadcastMessageTemplates != null) {
                    parent.broadcastMessageTemplates.add(child);
                }
            });
        }
    }


    
    /**
     * Start of validity, held as a mutable Date. The setter stores the caller's own Date object,
     * and createDto passes that same reference on.
     */
    private Date validFrom;

    public Date getValidFrom() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        setValidFrom(validFrom, true);
    }

    /**
     * Dates are compared with Date.equals through EqualsBuilder, so a different Date object
     * holding the same millisecond value counts as unchanged.
     */
    private void setValidFrom(Date validFrom, boolean setDirty) {
        Date oldValidFrom = getValidFrom();
        if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.VALID_FROM.getPropertyName());
        }
        this.validFrom = validFrom;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.VALID_FROM, validFrom, oldValidFrom);
    }

    
    /**
     * End of validity. It is set independently of validFrom, and the two dates are not compared
     * with each other here.
     */
    private Date validTill;

    public Date getValidTill() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return validTill;
    }

    public void setValidTill(Date validTill) {
        setValidTill(validTill, true);
    }

    /**
     * Same sequence as setValidFrom, keyed "validTill".
     */
    private void setValidTill(Date validTill, boolean setDirty) {
        Date oldValidTill = getValidTill();
        if (new EqualsBuilder().append(oldValidTill, validTill).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.VALID_TILL.getPropertyName());
        }
        this.validTill = validTill;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.VALID_TILL, validTill, oldValidTill);
    }

    
    /**
     * Boxed Boolean, so three states exist: true, false and null.
     */
    private Boolean admin;

    public Boolean getAdmin() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return admin;
    }

    public void setAdmin(Boolean admin) {
        setAdmin(admin, true);
    }

    /**
     * EqualsBuilder treats null and Boolean.FALSE as different, so setting false on a null value
     * marks the model dirty and fires an event.
     */
    private void setAdmin(Boolean admin, boolean setDirty) {
        Boolean oldAdmin = getAdmin();
        if (new EqualsBuilder().append(oldAdmin, admin).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserModelEnum.ADMIN.getPropertyName());
        }
        this.admin = admin;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserModelEnum.ADMIN, admin, oldAdmin);
    }

    
    /**
     * Ordered list of tile relations. Unlike the other collections it is an ArrayList, so the
     * order matters and each relation carries a sort order equal to its index. The positional
     * methods and reorderUserBackgroundTiles keep those sort orders up to date. Null still means
     * not loaded.
     */
    private List<UserUserBackgroundTileRelationModel> userBackgroundTiles = null;

    /**
     * Counting loads the list on first use. For a user without an id the count is 0.
     */
    public int countUserBackgroundTiles() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        return userBackgroundTiles.size();
    }

    /**
     * Iterates over the loaded list in list order, which is the sort order.
     */
    public Iterator<UserUserBackgroundTileRelationModel> iterateUserBackgroundTiles() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        return new ImmutableIterator<>(userBackgroundTiles);
    }

    public Iterable<UserUserBackgroundTileRelationModel> iterableUserBackgroundTiles() {
        return new IteratorIterable<UserUserBackgroundTileRelationModel>(iterateUserBackgroundTiles());
    }

    /**
     * Appends a relation to the end of the list and gives it the index it just took. Example: with
     * two tiles present, the new tile gets sort order 2.
     */
    public void addUserBackgroundTile(UserUserBackgroundTileRelationModel userBackgroundTile) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        // The list itself would accept duplicates, so this contains check, a linear equals scan,
        // keeps the relation from being appended twice here.
        if (userBackgroundTiles.contains(userBackgroundTile)) {
            return;
        }

        userBackgroundTiles.add(userBackgroundTile);

        fireValueChanged(UserModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, null);

        if (userBackgroundTile != null) {
            userBackgroundTile.setUser(this);
            // size() - 1 is read after the append, so it is the new element's index.
            userBackgroundTile.setSortOrder(userBackgroundTiles.size() - 1);
        }
    }

    /**
     * Removes a relation, detaches it and then renumbers the rest of the list.
     */
    public void removeUserBackgroundTile(UserUserBackgroundTileRelationModel userBackgroundTile) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        if (!userBackgroundTiles.contains(userBackgroundTile)) {
            return;
        }

        // List.remove(Object) removes the first element that is equal to the argument.
        userBackgroundTiles.remove(userBackgroundTile);

        fireValueChanged(UserModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, null);

        // A detached tile has neither a user nor a sort order.
        if (userBackgroundTile != null) {
            userBackgroundTile.setUser(null);
            userBackgroundTile.setSortOrder(null);
        }

        // Renumbering starts from 0 because the removed element's former position is not kept.
        // Example: removing B from [A0, B1, C2] leaves [A, C], renumbered to A0, C1.
        reorderUserBackgroundTiles(0);
    }

    /**
     * Reads by position after loading the list. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public UserUserBackgroundTileRelationModel getUserBackgroundTileAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        return userBackgroundTiles.get(index);
    }

    /**
     * Places a relation at a given position. If it is already in the list, it is moved there
     * rather than duplicated.
     */
    public void insertUserBackgroundTile(UserUserBackgroundTileRelationModel userBackgroundTile, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        // An element that is already present is first removed through removeUserBackgroundTile,
        // which fires its own event, clears its user and sort order, and renumbers the list. After
        // that, index refers to positions in the shortened list.
        if (userBackgroundTiles.contains(userBackgroundTile)) {
            removeUserBackgroundTile(userBackgroundTile);
        }

        // ArrayList.add(int, E) accepts an index from 0 to size inclusive.
        userBackgroundTiles.add(index, userBackgroundTile);

        fireValueChanged(UserModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, null);

        if (userBackgroundTile != null) {
            // No sort order is set here; the renumbering below covers the inserted element,
            // because it sits at index.
            userBackgroundTile.setUser(this);
        }

        // Renumbering from index onward covers the inserted element and every element it pushed
        // back. Example: inserting A at 2 into [B, C, A] first removes A, giving [B0, C1], then
        // inserts it at 2, giving [B, C, A], and A gets sort order 2.
        reorderUserBackgroundTiles(index);
    }

    /**
     * Removes whatever relation sits at the position and renumbers the elements after it.
     */
    public void removeUserBackgroundTileAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }

        // The element is read before removal so it can still be reported and detached afterwards.
        // An index out of range throws here, before any change is made.
        UserUserBackgroundTileRelationModel oldUserBackgroundTile
                = userBackgroundTiles.get(index);

        userBackgroundTiles.remove(index);

        fireValueChanged(UserModelEnum.USER_BACKGROUND_TILES, oldUserBackgroundTile, null);

        if (oldUserBackgroundTile != null) {
            oldUserBackgroundTile.setUser(null);
            oldUserBackgroundTile.setSortOrder(null);
        }

        // Only the elements from index onward shifted left, so renumbering starts there. Example:
        // removing index 1 from [A0, B1, C2, D3] leaves [A0, C1, D2].
        reorderUserBackgroundTiles(index);
    }

    /**
     * Replaces the element at a position in place. The other elements keep their positions, so no
     * renumbering runs, and the new element takes the slot's sort order.
     */
    public void setUserBackgroundTileAt(UserUserBackgroundTileRelationModel userBackgroundTile, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }

        // The replaced element is read first; an index out of range throws before the list
        // changes.
        UserUserBackgroundTileRelationModel oldUserBackgroundTile
                = userBackgroundTiles.get(index);

        userBackgroundTiles.set(index, userBackgroundTile);

        // Unlike add and remove, this event carries both the new element and the replaced one.
        fireValueChanged(UserModelEnum.USER_BACKGROUND_TILES, userBackgroundTile, oldUserBackgroundTile);

        // The replaced element is detached before the new one is attached. If both are the same
        // instance, it ends up attached with sort order index.
        if (oldUserBackgroundTile != null) {
            oldUserBackgroundTile.setUser(null);
            oldUserBackgroundTile.setSortOrder(null);
        }

        if (userBackgroundTile != null) {
            userBackgroundTile.setUser(this);
            userBackgroundTile.setSortOrder(index);
        }
    }

    /**
     * Clears the list after loading it, fires one event, then resets user and sort order on each
     * former tile.
     */
    public void clearUserBackgroundTiles() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }

        // Snapshot taken so that the tiles can be detached after the list is already empty.
        ArrayList<UserUserBackgroundTileRelationModel> oldUserBackgroundTiles = new ArrayList<>(userBackgroundTiles);

        userBackgroundTiles.clear();

        fireValueChanged(UserModelEnum.USER_BACKGROUND_TILES, null, null);

        for (UserUserBackgroundTileRelationModel oldUserBackgroundTile : oldUserBackgroundTiles) {
            if (oldUserBackgroundTile != null) {
                oldUserBackgroundTile.setUser(null);
                oldUserBackgroundTile.setSortOrder(null);
            }
        }
    }

    public boolean isUserBackgroundTilesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        return userBackgroundTiles.isEmpty();
    }

    public boolean containsUserBackgroundTile(UserUserBackgroundTileRelationModel userBackgroundTile) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        return userBackgroundTiles.contains(userBackgroundTile);
    }

    /**
     * Returns the position of the relation after loading the list, or -1 when it is absent, as
     * List.indexOf does.
     */
    public int indexOfUserBackgroundTile(UserUserBackgroundTileRelationModel userBackgroundTile) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        return userBackgroundTiles.indexOf(userBackgroundTile);
    }

    /**
     * Reports whether the tile list is loaded, without loading it.
     */
    public boolean isUserBackgroundTilesInitialized() {
        return userBackgroundTiles != null;
    }

    /**
     * Loads the list if needed and sets each element's sort order to its position, from startIndex
     * to the end. Elements before startIndex are left untouched, so callers pass the first
     * position whose index may have changed.
     */
    private void reorderUserBackgroundTiles(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userBackgroundTiles == null) {
            userBackgroundTiles = new ArrayList<>();
            if (getId() != null) {
                Collection userBackgroundTilesCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
                userBackgroundTiles.addAll(userBackgroundTilesCollection);
            }
        }
        // listIterator(startIndex) starts the walk at startIndex. A startIndex equal to size gives
        // an empty walk, for example after the last element is removed.
        ListIterator<UserUserBackgroundTileRelationModel> listIterator
                = userBackgroundTiles.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            UserUserBackgroundTileRelationModel userBackgroundTile = listIterator.next();
            userBackgroundTile.setSortOrder(index++);
        }
    }

    public static void attachUserBackgroundTiles(Collection<? extends UserModel> parents) {
        attachUserBackgroundTiles(parents, false);
    }

    /**
     * Batch loader for tiles. Each kept parent gets a fresh ArrayList, and children are appended
     * in the order fetchChildrenByParents returns them. List positions follow that order, and no
     * sort order is written here.
     */
    public static void attachUserBackgroundTiles(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.userBackgroundTiles != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<UserUserBackgroundTileRelationModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.USER_BACKGROUND_TILES.getPropertyName());
            filteredParents.forEach(parent -> parent.userBackgroundTiles = new ArrayList<>());
            children.forEach(child -> {
                // Children are routed by getUser; the cast requires the user to be a
                // UserModelImpl.
                UserModelImpl parent = (UserModelImpl) child.getUser();
                if (parent != null && parent.userBackgroundTiles != null) {
                    parent.userBackgroundTiles.add(child);
                }
            });
        }
    }


    /**
     * Lazily loaded column settings of the user. Each setting points back through setUser.
     */
    private Set<UserColumnSettingModel> userColumnSettings = null;

    public int countUserColumnSettings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }
        return userColumnSettings.size();
    }

    /**
     * Loads the column settings once, then iterates over the loaded set.
     */
    public Iterator<UserColumnSettingModel> iterateUserColumnSettings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }
        return new ImmutableIterator<>(userColumnSettings);
    }

    public Iterable<UserColumnSettingModel> iterableUserColumnSettings() {
        return new IteratorIterable<UserColumnSettingModel>(iterateUserColumnSettings());
    }

    /**
     * Adds a column setting and sets its user to this model. A setting already present produces no
     * event.
     */
    public void addUserColumnSetting(UserColumnSettingModel userColumnSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }
        if (userColumnSettings.contains(userColumnSetting)) {
            return;
        }

        userColumnSettings.add(userColumnSetting);

        fireValueChanged(UserModelEnum.USER_COLUMN_SETTINGS, userColumnSetting, null);

        if (userColumnSetting != null) {
            userColumnSetting.setUser(this);
        }
    }

    /**
     * Removes a column setting and sets its user to null. A setting not in the set is ignored.
     */
    public void removeUserColumnSetting(UserColumnSettingModel userColumnSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }
        if (!userColumnSettings.contains(userColumnSetting)) {
            return;
        }

        userColumnSettings.remove(userColumnSetting);

        fireValueChanged(UserModelEnum.USER_COLUMN_SETTINGS, userColumnSetting, null);

        if (userColumnSetting != null) {
            userColumnSetting.setUser(null);
        }
    }

    /**
     * Clears the column settings, fires one summary event, then sets the user of each former
     * setting to null.
     */
    public void clearUserColumnSettings() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }

        ArrayList<UserColumnSettingModel> oldUserColumnSettings = new ArrayList<>(userColumnSettings);

        userColumnSettings.clear();

        fireValueChanged(UserModelEnum.USER_COLUMN_SETTINGS, null, null);

        for (UserColumnSettingModel oldUserColumnSetting : oldUserColumnSettings) {
            if (oldUserColumnSetting != null) {
                oldUserColumnSetting.setUser(null);
            }
        }
    }

    public boolean isUserColumnSettingsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }
        return userColumnSettings.isEmpty();
    }

    public boolean containsUserColumnSetting(UserColumnSettingModel userColumnSetting) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (userColumnSettings == null) {
            userColumnSettings = new LinkedHashSet<>();
            if (getId() != null) {
                Collection userColumnSettingsCollection
                        = commonCaller.fetchChildren(this, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
                userColumnSettings.addAll(userColumnSettingsCollection);
            }
        }
        return userColumnSettings.contains(userColumnSetting);
    }

    public boolean isUserColumnSettingsInitialized() {
        return userColumnSettings != null;
    }

    public static void attachUserColumnSettings(Collection<? extends UserModel> parents) {
        attachUserColumnSettings(parents, false);
    }

    /**
     * Batch loader for column settings. It uses the same rules as attachUserRoles.
     */
    public static void attachUserColumnSettings(Collection<? extends UserModel> parents, boolean forced) {
        Set<UserModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (UserModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof UserModelImpl) {
                UserModelImpl parentImpl = (UserModelImpl) parent;

                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (!forced && parentImpl.userColumnSettings != null) {
                    continue;
                }

                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<UserColumnSettingModel> children
                    = commonCaller.fetchChildrenByParents(
                            filteredParents, UserModelEnum.USER_COLUMN_SETTINGS.getPropertyName());
            filteredParents.forEach(parent -> parent.userColumnSettings = new LinkedHashSet<>());
            children.forEach(child -> {
                UserModelImpl parent = (UserModelImpl) child.getUser();
                if (parent != null && parent.userColumnSettings != null) {
                    parent.userColumnSettings.add(child);
                }
            });
        }
    }



    /**
     * When the model becomes a proxy again, all eight loaded collections are dropped, so the next
     * access reloads them through fetchChildren. Scalar fields keep their values, but the getters
     * fetch again while the model is a proxy. Setting proxy to false leaves the collections as
     * they are.
     */
    @Override
    public void setProxy(boolean proxy) {
        // The base flag is updated first; the collections are reset only when the new state is
        // proxy.
        super.setProxy(proxy);
        if (proxy) {
            userRoles = null;
            userSessions = null;
            userProperties = null;
            sentBroadcastMessages = null;
            broadcastMessageStatus = null;
            broadcastMessageTemplates = null;
            userBackgroundTiles = null;
            userColumnSettings = null;
        }
    }

    /**
     * Copies scalar values straight into the fields, bypassing the setters, so no dirty flag,
     * ChangeSet entry or event results. For each collection whose DTO array is present, the field
     * becomes an empty loaded set or list. Filling those collections with child models happens in
     * updateMasterRelationsByDto. A collection whose array is null is left unchanged here.
     */
    @Override
    protected void updateByDto(UserFullDto userDto) {
        login = userDto.getLogin();
        name = userDto.getName();
        md5Password = userDto.getMd5Password();
        salt = userDto.getSalt();
        UserUserRoleRelationDto[] userRoles = userDto.getUserRoles();
        // An existing set is cleared in place rather than replaced, so any holder of that same set
        // instance sees it emptied.
        if (userRoles != null) {
            if (this.userRoles == null) {
                this.userRoles = new LinkedHashSet<>();
            } else {
                this.userRoles.clear();
            }
        }
        UserSessionDto[] userSessions = userDto.getUserSessions();
        if (userSessions != null) {
            if (this.userSessions == null) {
                this.userSessions = new LinkedHashSet<>();
            } else {
                this.userSessions.clear();
            }
        }
        UserPropertyDto[] userProperties = userDto.getUserProperties();
        if (userProperties != null) {
            if (this.userProperties == null) {
                this.userProperties = new LinkedHashSet<>();
            } else {
                this.userProperties.clear();
            }
        }
        profession = userDto.getProfession();
        phone = userDto.getPhone();
        email = userDto.getEmail();
        // The holiday set DTO is resolved to its client model through the model cache. The cast
        // requires the cache to return a WageHolidaySetModel for it.
        wageHolidaySet = (WageHolidaySetModel) getModelCache().getModel(userDto.getWageHolidaySet());
        BroadcastMessageDto[] sentBroadcastMessages = userDto.getSentBroadcastMessages();
        if (sentBroadcastMessages != null) {
            if (this.sentBroadcastMessages == null) {
                this.sentBroadcastMessages = new LinkedHashSet<>();
            } else {
                this.sentBroadcastMessages.clear();
            }
        }
        BroadcastMessageStatusDto[] broadcastMessageStatus = userDto.getBroadcastMessageStatus();
        if (broadcastMessageStatus != null) {
            if (this.broadcastMessageStatus == null) {
                this.broadcastMessageStatus = new LinkedHashSet<>();
            } else {
                this.broadcastMessageStatus.clear();
            }
        }
        BroadcastMessageTemplateDto[] broadcastMessageTemplates = userDto.getBroadcastMessageTemplates();
        if (broadcastMessageTemplates != null) {
            if (this.broadcastMessageTemplates == null) {
                this.broadcastMessageTemplates = new LinkedHashSet<>();
            } else {
                this.broadcastMessageTemplates.clear();
            }
        }
        validFrom = userDto.getValidFrom();
        validTill = userDto.getValidTill();
        admin = userDto.getAdmin();
        // Tiles are handled the same way as the sets, but with an ArrayList, so the field keeps
        // its list type.
        UserUserBackgroundTileRelationDto[] userBackgroundTiles = userDto.getUserBackgroundTiles();
        if (userBackgroundTiles != null) {
            if (this.userBackgroundTiles == null) {
                this.userBackgroundTiles = new ArrayList<>();
            } else {
                this.userBackgroundTiles.clear();
            }
        }
        UserColumnSettingDto[] userColumnSettings = userDto.getUserColumnSettings();
        if (userColumnSettings != null) {
            if (this.userColumnSettings == null) {
                this.userColumnSettings = new LinkedHashSet<>();
            } else {
                this.userColumnSettings.clear();
            }
        }
    }

    /**
     * Rebuilds each child collection from the DTO arrays. A present array clears the collection
     * and adds one cached model per DTO, in array order. A null array resets the field to null, so
     * the next access loads it lazily. Fields are written directly, so no events fire and no
     * back-references are set.
     */
    @Override
    protected void updateMasterRelationsByDto(UserFullDto userDto) {
        UserUserRoleRelationDto[] userRoles = userDto.getUserRoles();
        if (userRoles != null) {
            if (this.userRoles == null) {
                this.userRoles = new LinkedHashSet<>();
            } else {
                this.userRoles.clear();
            }
            for (UserUserRoleRelationDto userRoleDto : userRoles) {
                // getModelCache().getModel maps each child DTO to its client model instance.
                UserUserRoleRelationModel userRoleModel =
                        (UserUserRoleRelationModel) getModelCache().getModel(userRoleDto);
                // Because the target is a LinkedHashSet, two DTOs that map to equal models
                // collapse into one entry.
                this.userRoles.add(userRoleModel);
            }
        } else {
            // Null means the DTO did not carry this relation, so the set is marked as not loaded
            // rather than empty.
            this.userRoles = null;
        }
        UserSessionDto[] userSessions = userDto.getUserSessions();
        if (userSessions != null) {
            if (this.userSessions == null) {
                this.userSessions = new LinkedHashSet<>();
            } else {
                this.userSessions.clear();
            }
            for (UserSessionDto userSessionDto : userSessions) {
                UserSessionModel userSessionModel =
                        (UserSessionModel) getModelCache().getModel(userSessionDto);
                this.userSessions.add(userSessionModel);
            }
        } else {
            this.userSessions = null;
        }
        UserPropertyDto[] userProperties = userDto.getUserProperties();
        if (userProperties != null) {
            if (this.userProperties == null) {
                this.userProperties = new LinkedHashSet<>();
            } else {
                this.userProperties.clear();
            }
            for (UserPropertyDto userPropertieDto : userProperties) {
                UserPropertyModel userPropertieModel =
                        (UserPropertyModel) getModelCache().getModel(userPropertieDto);
                this.userProperties.add(userPropertieModel);
            }
        } else {
            this.userProperties = null;
        }
        BroadcastMessageDto[] sentBroadcastMessages = userDto.getSentBroadcastMessages();
        if (sentBroadcastMessages != null) {
            if (this.sentBroadcastMessages == null) {
                this.sentBroadcastMessages = new LinkedHashSet<>();
            } else {
                this.sentBroadcastMessages.clear();
            }
            for (BroadcastMessageDto sentBroadcastMessageDto : sentBroadcastMessages) {
                BroadcastMessageModel sentBroadcastMessageModel =
                        (BroadcastMessageModel) getModelCache().getModel(sentBroadcastMessageDto);
                this.sentBroadcastMessages.add(sentBroadcastMessageModel);
            }
        } else {
            this.sentBroadcastMessages = null;
        }
        BroadcastMessageStatusDto[] broadcastMessageStatus = userDto.getBroadcastMessageStatus();
        if (broadcastMessageStatus != null) {
            if (this.broadcastMessageStatus == null) {
                this.broadcastMessageStatus = new LinkedHashSet<>();
            } else {
                this.broadcastMessageStatus.clear();
            }
            for (BroadcastMessageStatusDto broadcastMessageStatuDto : broadcastMessageStatus) {
                BroadcastMessageStatusModel broadcastMessageStatuModel =
                        (BroadcastMessageStatusModel) getModelCache().getModel(broadcastMessageStatuDto);
                this.broadcastMessageStatus.add(broadcastMessageStatuModel);
            }
        } else {
            this.broadcastMessageStatus = null;
        }
        BroadcastMessageTemplateDto[] broadcastMessageTemplates = userDto.getBroadcastMessageTemplates();
        if (broadcastMessageTemplates != null) {
            if (this.broadcastMessageTemplates == null) {
                this.broadcastMessageTemplates = new LinkedHashSet<>();
            } else {
                this.broadcastMessageTemplates.clear();
            }
            for (BroadcastMessageTemplateDto broadcastMessageTemplateDto : broadcastMessageTemplates) {
                BroadcastMessageTemplateModel broadcastMessageTemplateModel =
                        (BroadcastMessageTemplateModel) getModelCache().getModel(broadcastMessageTemplateDto);
                this.broadcastMessageTemplates.add(broadcastMessageTemplateModel);
            }
        } else {
            this.broadcastMessageTemplates = null;
        }
        UserUserBackgroundTileRelationDto[] userBackgroundTiles = userDto.getUserBackgroundTiles();
        if (userBackgroundTiles != null) {
            if (this.userBackgroundTiles == null) {
                this.userBackgroundTiles = new ArrayList<>();
            } else {
                this.userBackgroundTiles.clear();
            }
            // Tile list order follows the DTO array order, and sort orders are not recomputed
            // here.
            for (UserUserBackgroundTileRelationDto userBackgroundTileDto : userBackgroundTiles) {
                UserUserBackgroundTileRelationModel userBackgroundTileModel =
                        (UserUserBackgroundTileRelationModel) getModelCache().getModel(userBackgroundTileDto);
                this.userBackgroundTiles.add(userBackgroundTileModel);
            }
        } else {
            this.userBackgroundTiles = null;
        }
        UserColumnSettingDto[] userColumnSettings = userDto.getUserColumnSettings();
        if (userColumnSettings != null) {
            if (this.userColumnSettings == null) {
                this.userColumnSettings = new LinkedHashSet<>();
            } else {
                this.userColumnSettings.clear();
            }
            for (UserColumnSettingDto userColumnSettingDto : userColumnSettings) {
                UserColumnSettingModel userColumnSettingModel =
                        (UserColumnSettingModel) getModelCache().getModel(userColumnSettingDto);
                this.userColumnSettings.add(userColumnSettingModel);
            }
        } else {
            this.userColumnSettings = null;
        }
    }

    /**
     * Walks the child DTOs carried by the incoming user DTO and asks each child model already in
     * the cache to check its own state against its DTO. A StaleStateException thrown by
     * checkStaleState passes out of this method and stops the walk. Children not in the cache are
     * skipped, and none of the user's own fields are checked here.
     */
    @Override
    protected void checkStaleByDto(UserFullDto userDto)
            throws StaleStateException {
        
        UserUserRoleRelationDto[] userRoleDtos = userDto.getUserRoles();
        if (userRoleDtos != null) {
            for (UserUserRoleRelationDto userRoleDto : userRoleDtos) {
                // Looks up the model by interface and id, so only instances already in the cache
                // are found.
                UserUserRoleRelationModelImpl userRoleModel =
                        (UserUserRoleRelationModelImpl) getModelCache().getModel(UserUserRoleRelationModel.class,
                        userRoleDto.getId());
                // A null result means there is no local copy, so nothing can be out of date.
                if (userRoleModel != null) {
                    userRoleModel.checkStaleState(userRoleDto);
                }
            }
        }
        
        UserSessionDto[] userSessionDtos = userDto.getUserSessions();
        if (userSessionDtos != null) {
            for (UserSessionDto userSessionDto : userSessionDtos) {
                UserSessionModelImpl userSessionModel =
                        (UserSessionModelImpl) getModelCache().getModel(UserSessionModel.class,
                        userSessionDto.getId());
                if (userSessionModel != null) {
                    userSessionModel.checkStaleState(userSessionDto);
                }
            }
        }
        
        UserPropertyDto[] userPropertieDtos = userDto.getUserProperties();
        if (userPropertieDtos != null) {
            for (UserPropertyDto userPropertieDto : userPropertieDtos) {
                UserPropertyModelImpl userPropertieModel =
                        (UserPropertyModelImpl) getModelCache().getModel(UserPropertyModel.class,
                        userPropertieDto.getId());
                if (userPropertieModel != null) {
                    userPropertieModel.checkStaleState(userPropertieDto);
                }
            }
        }
        
        WageHolidaySetDto wageHolidaySetDto = userDto.getWageHolidaySet();
        // The holiday set is checked only when the DTO has one with an id; without an id there is
        // no cached model to find.
        if (wageHolidaySetDto != null && wageHolidaySetDto.getId() != null) {
            WageHolidaySetModelImpl wageHolidaySetModel = (WageHolidaySetModelImpl) getModelCache().getModel(
                    WageHolidaySetModel.class, wageHolidaySetDto.getId());
            if (wageHolidaySetModel != null) {
                wageHolidaySetModel.checkStaleState(wageHolidaySetDto);
            }
        }
        
        BroadcastMessageDto[] sentBroadcastMessageDtos = userDto.getSentBroadcastMessages();
        if (sentBroadcastMessageDtos != null) {
            for (BroadcastMessageDto sentBroadcastMessageDto : sentBroadcastMessageDtos) {
                BroadcastMessageModelImpl sentBroadcastMessageModel =
                        (BroadcastMessageModelImpl) getModelCache().getModel(BroadcastMessageModel.class,
                        sentBroadcastMessageDto.getId());
                if (sentBroadcastMessageModel != null) {
                    sentBroadcastMessageModel.checkStaleState(sentBroadcastMessageDto);
                }
            }
        }
        
        BroadcastMessageStatusDto[] broadcastMessageStatuDtos = userDto.getBroadcastMessageStatus();
        if (broadcastMessageStatuDtos != null) {
            for (BroadcastMessageStatusDto broadcastMessageStatuDto : broadcastMessageStatuDtos) {
                BroadcastMessageStatusModelImpl broadcastMessageStatuModel =
                        (BroadcastMessageStatusModelImpl) getModelCache().getModel(BroadcastMessageStatusModel.class,
                        broadcastMessageStatuDto.getId());
                if (broadcastMessageStatuModel != null) {
                    broadcastMessageStatuModel.checkStaleState(broadcastMessageStatuDto);
                }
            }
        }
        
        BroadcastMessageTemplateDto[] broadcastMessageTemplateDtos = userDto.getBroadcastMessageTemplates();
        if (broadcastMessageTemplateDtos != null) {
            for (BroadcastMessageTemplateDto broadcastMessageTemplateDto : broadcastMessageTemplateDtos) {
                BroadcastMessageTemplateModelImpl broadcastMessageTemplateModel =
                        (BroadcastMessageTemplateModelImpl) getModelCache().getModel(BroadcastMessageTemplateModel.class,
                        broadcastMessageTemplateDto.getId());
                if (broadcastMessageTemplateModel != null) {
                    broadcastMessageTemplateModel.checkStaleState(broadcastMessageTemplateDto);
                }
            }
        }
        
        UserUserBackgroundTileRelationDto[] userBackgroundTileDtos = userDto.getUserBackgroundTiles();
        if (userBackgroundTileDtos != null) {
            for (UserUserBackgroundTileRelationDto userBackgroundTileDto : userBackgroundTileDtos) {
                UserUserBackgroundTileRelationModelImpl userBackgroundTileModel =
                        (UserUserBackgroundTileRelationModelImpl) getModelCache().getModel(UserUserBackgroundTileRelationModel.class,
                        userBackgroundTileDto.getId());
                if (userBackgroundTileModel != null) {
                    userBackgroundTileModel.checkStaleState(userBackgroundTileDto);
                }
            }
        }
        
        UserColumnSettingDto[] userColumnSettingDtos = userDto.getUserColumnSettings();
        if (userColumnSettingDtos != null) {
            for (UserColumnSettingDto userColumnSettingDto : userColumnSettingDtos) {
                UserColumnSettingModelImpl userColumnSettingModel =
                        (UserColumnSettingModelImpl) getModelCache().getModel(UserColumnSettingModel.class,
                        userColumnSettingDto.getId());
                if (userColumnSettingModel != null) {
                    userColumnSettingModel.checkStaleState(userColumnSettingDto);
                }
            }
        }
    }


    /**
     * Builds the full DTO sent for this user. A saved model is identified by id and version, a new
     * one by its temporary UUID. Scalars are read through the getters, so calling this on a proxy
     * fetches it first. Child collections are not included; the holiday set is sent only as its
     * proxy DTO.
     */
    @Override
    public UserFullDto createDto() {
        Long id = getId();
        UserFullDto userDto;
        // An id of null marks a model that has not been saved, for which no version exists.
        if (id == null) {
            userDto = new UserFullDto(getTempUUID());
        } else {
            userDto = new UserFullDto(id, getVersion());
        }
        userDto.setLogin(getLogin());
        userDto.setName(getName());
        userDto.setMd5Password(getMd5Password());
        userDto.setSalt(getSalt());
        userDto.setProfession(getProfession());
        userDto.setPhone(getPhone());
        userDto.setEmail(getEmail());
        // The cast requires the holiday set to be a WageHolidaySetModelImpl, because createProxy
        // is called on that type.
        WageHolidaySetModelImpl wageHolidaySet = (WageHolidaySetModelImpl) getWageHolidaySet();
        if (wageHolidaySet != null) {
            // Only the holiday set's identity and version are sent, not its contents. A null
            // holiday set leaves the DTO field unset.
            userDto.setWageHolidaySet(wageHolidaySet.createProxy());
        }
        userDto.setValidFrom(getValidFrom());
        userDto.setValidTill(getValidTill());
        userDto.setAdmin(getAdmin());
        return userDto;
    }

    /**
     * Builds the identity-only DTO used when another DTO refers to this user: id and version for a
     * saved model, the temporary UUID otherwise. It calls no property getter, so the proxy-fetch
     * path in the getters is not triggered.
     */
    @Override
    public UserProxyDto createProxy() {
        Long id = getId();
        UserProxyDto userDto;
        if (id == null) {
            userDto = new UserProxyDto(getTempUUID());
        } else {
            userDto = new UserProxyDto(id, getVersion());
        }
        return userDto;
    }
}
