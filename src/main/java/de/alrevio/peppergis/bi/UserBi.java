/*
 * Declares session and user operations: requestLogin returns a SaltNonceDto for a username, the
 * login variants take username and password, module logins may fail on licensing, refresh returns
 * broadcast messages, and further methods read users, roles, sessions, background tile sets and
 * message templates. requestLogin, both logins, createAdminUserIfNotExists, isComponentEnabled,
 * the print and super-user logins and getModuleLicenseCountMap carry AuthenticationNotRequired.
 * logout, refresh, getAllUsers, getLicenseObject and the three module methods carry Authorization.
 * The remaining five carry neither.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.auth.AuthenticationNotRequired;
import de.alrevio.peppergis.auth.Authorization;
import de.alrevio.peppergis.dto.admin.BroadcastMessageDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageTemplateDto;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileSetDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.admin.UserRoleDto;
import de.alrevio.peppergis.dto.admin.UserSessionDto;
import de.alrevio.peppergis.dto.auth.SaltNonceDto;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.NoSessionException;
import de.alrevio.peppergis.exception.UserAlreadyLogedInException;
import de.alrevio.peppergis.exception.UserExpiredException;
import de.alrevio.lic.LicenseObjectDto;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.ee.rmi.AuthenticationException;
import org.ralsarix.ee.rmi.KickedAuthenticationException;

public interface UserBi {

    /*
     * Darf vollkommen ohne Authentifizierung auskommen, deshalb
     * "AuthenticationNotRequired"
     */
    @AuthenticationNotRequired
    SaltNonceDto requestLogin(String username);

    @AuthenticationNotRequired
    UserDto login(String username, String password)
            throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException;

    /**
     * Declares the same three exceptions as login and adds kickOldSession, a flag login lacks.
     */
    @AuthenticationNotRequired
    UserDto loginExtended(String username, String password, boolean kickOldSession)
            throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException;

    @Authorization
    void logout() throws KickedAuthenticationException;

    /**
     * Besides returning BroadcastMessageDto entries, refresh can raise UserAlreadyLogedInException
     * and KickedAuthenticationException; logout also declares the latter.
     */
    @Authorization
    List<BroadcastMessageDto> refresh() throws UserAlreadyLogedInException, KickedAuthenticationException;

    @Authorization
    List<UserDto> getAllUsers();

    /**
     * forceRefresh is a primitive flag. The returned LicenseObjectDto comes from the lic package
     * rather than from peppergis.
     */
    @Authorization
    LicenseObjectDto getLicenseObject(boolean forceRefresh);

    /**
     * Can fail with InsufficiantLicenseException or NoSessionException. refreshModule declares
     * only the license exception, and logoutModule declares none.
     */
    @Authorization
    void loginModule(PeppergisModule module)
            throws InsufficiantLicenseException, NoSessionException;

    @Authorization
    void logoutModule(PeppergisModule module);

    @Authorization
    void refreshModule(PeppergisModule module) throws InsufficiantLicenseException;

    /*
     * Darf ohne Authentifizierung auskommen
     */
    @AuthenticationNotRequired
    UserDto createAdminUserIfNotExists(String adminName);

    @AuthenticationNotRequired
    boolean isComponentEnabled(ComponentType type);

    /**
     * Takes only a userToken and declares AuthenticationException, as loginSuperUser does; that
     * method also takes a clientHash.
     */
    @AuthenticationNotRequired
    void requestPrintLogin(String userToken) throws AuthenticationException;

    @AuthenticationNotRequired
    void loginSuperUser(String userToken, String clientHash) throws AuthenticationException;

    List<UserDto> fetchUsersByIds(Collection<Long> ids);

    Collection<UserSessionDto> getUserSessions();

    Collection<UserRoleDto> getAllUserRoles();

    Collection<UserBackgroundTileSetDto> getAllBackgroundTileSets();

    List<BroadcastMessageTemplateDto> getTemplates();

    /**
     * Carries AuthenticationNotRequired, whereas getLicenseObject carries Authorization. It
     * returns a Map from PeppergisModule keys to Integer values.
     */
    @AuthenticationNotRequired
    Map<PeppergisModule, Integer> getModuleLicenseCountMap();
}
