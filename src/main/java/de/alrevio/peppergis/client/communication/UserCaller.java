/*
 * Declares the client's user and session operations. These cover one- and two-step login, logout,
 * and per-module login, refresh and logout. They also cover lookups of users, roles, sessions,
 * tile sets and templates, plus component and license queries. Authentication problems surface as
 * checked exceptions such as AuthenticationException, UserAlreadyLogedInException and
 * UserExpiredException, which callers must handle.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.admin.BroadcastMessageModel;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageTemplateModel;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserSessionModel;
import de.alrevio.peppergis.dto.auth.SaltNonceDto;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.NoSessionException;
import de.alrevio.peppergis.exception.UserAlreadyLogedInException;
import de.alrevio.peppergis.exception.UserExpiredException;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.ee.rmi.AuthenticationException;
import org.ralsarix.ee.rmi.KickedAuthenticationException;

public interface UserCaller {
    public UserModel login(String login, String password) throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException;
    /**
     * Adds overwriteSessionFlag to the plain login; both overloads declare the same three checked
     * exceptions.
     */
    public UserModel login(String login, String password, boolean overwriteSessionFlag) throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException;
    /**
     * Returns a SaltNonceDto for the given login and, unlike the login methods, declares no
     * checked exception.
     */
    public SaltNonceDto requestLogin(String login);
    public void logout() throws KickedAuthenticationException;
    public List<UserModel> getAllUsers();
    /**
     * Module login declares both InsufficiantLicenseException and NoSessionException;
     * refreshModule declares only the license exception, and logoutModule declares none.
     */
    public void loginModule(PeppergisModule licenseType) throws InsufficiantLicenseException, NoSessionException;
    /**
     * Returns a List of BroadcastMessageModel and declares UserAlreadyLogedInException and
     * KickedAuthenticationException, so every caller must handle both.
     */
    public List<BroadcastMessageModel> refresh() throws UserAlreadyLogedInException, KickedAuthenticationException;
    public void refreshModule(PeppergisModule licenseType) throws InsufficiantLicenseException;
    public void logoutModule(PeppergisModule licenseType);
    public UserModel createAdminUserIfNotExists(String user);
    public boolean isComponentEnabled(ComponentType option);
    public void requestPrintLogin(String key) throws AuthenticationException;
    public void loginSuperUser(String login, String password) throws AuthenticationException;
    public List<UserModel> fetchUsersByIds(Collection<Long> ids);
    public Collection<UserSessionModel> getUserSessions();
    public Collection<UserRoleModel> getAllUserRoles();
    public Collection<UserBackgroundTileSetModel> getAllBackgroundTileSets();
    public List<BroadcastMessageTemplateModel> getTemplates();
    public Map<PeppergisModule, Integer> getModuleLicenseCountMap();
}
