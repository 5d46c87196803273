/*
 * Implements the user operations by forwarding each call to the user service taken from the
 * inherited server stub. Returned DTOs are turned into client models through the shared
 * ModelCache. A single user goes through getModelCache().getModel with a cast, and lists go
 * through convertDtosToModels or a manual loop. Calls that return nothing or plain values hand
 * back the stub's answer unchanged. Checked exceptions from the stub propagate without being
 * caught; the extended login is the only place that catches anything.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageModel;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageTemplateModel;
import de.alrevio.peppergis.client.model.admin.UserBackgroundTileSetModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserSessionModel;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.auth.SaltNonceDto;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.NoSessionException;
import de.alrevio.peppergis.exception.UserAlreadyLogedInException;
import de.alrevio.peppergis.exception.UserExpiredException;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.ee.rmi.AuthenticationException;
import org.ralsarix.ee.rmi.KickedAuthenticationException;

public class UserCallerImpl extends AbstractCaller implements UserCaller {

	public UserCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

    @Override
    public UserModel login(String login, String password) throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException {
        UserDto userDto = getGeoServerStub().getUserBi().login(login, password);
        // The cast assumes the cache maps a UserDto to a UserModel; any other model class would
        // fail here with ClassCastException.
        return (UserModel)getModelCache().getModel(userDto);
    }

    @Override
    public UserModel login(String login, String password, boolean overwriteSessionFlag)
            throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException {
        UserDto userDto;
        // If the first extended login throws IllegalStateException, the identical call is made
        // exactly once more; an IllegalStateException from that second attempt is not caught and
        // reaches the caller, and the checked exceptions are never retried.
        try {
            userDto = getGeoServerStub().getUserBi().loginExtended(login, password, overwriteSessionFlag);
        } catch (IllegalStateException ex) {
            userDto = getGeoServerStub().getUserBi().loginExtended(login, password, overwriteSessionFlag);
        }
        return (UserModel)getModelCache().getModel(userDto);
    }

    @Override
	public void logout() throws KickedAuthenticationException {
        getGeoServerStub().getUserBi().logout();
	}

    @Override
    public SaltNonceDto requestLogin(String login) {
        return getGeoServerStub().getUserBi().requestLogin(login);
    }

    @Override
    public List<UserModel> getAllUsers() {
        List<UserDto> userDtos = getGeoServerStub().getUserBi().getAllUsers();
        // Presized to the DTO count; the loop keeps the server's order and maps each DTO through
        // the cache one by one. A null list from the stub would throw NullPointerException at
        // size().
        List<UserModel> userModels = new ArrayList<UserModel>(userDtos.size());
        for (UserDto userDto : userDtos) {
            userModels.add((UserModel)getModelCache().getModel(userDto));
        }
        return userModels;
    }

    @Override
    public void loginModule(PeppergisModule licenseType) throws InsufficiantLicenseException, NoSessionException {
        getGeoServerStub().getUserBi().loginModule(licenseType);
    }

    @Override
    public List<BroadcastMessageModel> refresh() throws UserAlreadyLogedInException, KickedAuthenticationException {
        // The stub returns broadcast message DTOs, which convertDtosToModels turns into models;
        // both checked exceptions pass straight through.
        return convertDtosToModels(getGeoServerStub().getUserBi().refresh());
    }

    @Override
    public void refreshModule(PeppergisModule licenseType) throws InsufficiantLicenseException {
        getGeoServerStub().getUserBi().refreshModule(licenseType);
    }

    @Override
    public void logoutModule(PeppergisModule licenseType) {
        getGeoServerStub().getUserBi().logoutModule(licenseType);
    }

    @Override
    public UserModel createAdminUserIfNotExists(String user) {
        // The returned DTO goes through the same cache lookup and UserModel cast as login.
        return (UserModel)getModelCache().getModel(getGeoServerStub().getUserBi().createAdminUserIfNotExists(user));
    }

    @Override
    public boolean isComponentEnabled(ComponentType option) {
        return getGeoServerStub().getUserBi().isComponentEnabled(option);
    }

    @Override
    public void requestPrintLogin(String key) throws AuthenticationException {
        getGeoServerStub().getUserBi().requestPrintLogin(key);
    }

    @Override
    public void loginSuperUser(String login, String password) throws AuthenticationException {
        getGeoServerStub().getUserBi().loginSuperUser(login, password);
    }

    @Override
    public List<UserModel> fetchUsersByIds(Collection<Long> ids) {
        List<UserDto> dtos = getGeoServerStub().getUserBi().fetchUsersByIds(ids);
        // Unlike getAllUsers, this uses the inherited convertDtosToModels helper for the list.
        return convertDtosToModels(dtos);
    }

    @Override
    public Collection<UserSessionModel> getUserSessions() {
        return convertDtosToModels(getGeoServerStub().getUserBi().getUserSessions());
    }

    @Override
    public Collection<UserRoleModel> getAllUserRoles() {
        return convertDtosToModels(getGeoServerStub().getUserBi().getAllUserRoles());
    }

    @Override
    public Collection<UserBackgroundTileSetModel> getAllBackgroundTileSets() {
        return convertDtosToModels(getGeoServerStub().getUserBi().getAllBackgroundTileSets());
    }

    @Override
    public List<BroadcastMessageTemplateModel> getTemplates() {
        return convertDtosToModels(getGeoServerStub().getUserBi().getTemplates());
    }

    @Override
    public Map<PeppergisModule, Integer> getModuleLicenseCountMap() {
        // The license count map is returned as the stub delivers it, without any conversion.
        return getGeoServerStub().getUserBi().getModuleLicenseCountMap();
    }
}
