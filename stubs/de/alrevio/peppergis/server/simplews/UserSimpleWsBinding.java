package de.alrevio.peppergis.server.simplews;

import de.alrevio.lic.LicenseObjectDto;
import de.alrevio.peppergis.bi.UserBi;
import de.alrevio.peppergis.dto.admin.BroadcastMessageDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageFullDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageStatusFullDto;
import de.alrevio.peppergis.dto.admin.BroadcastMessageTemplateDto;
import de.alrevio.peppergis.dto.admin.UserBackgroundTileSetDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.admin.UserFullDto;
import de.alrevio.peppergis.dto.admin.UserRoleDto;
import de.alrevio.peppergis.dto.admin.UserSessionDto;
import de.alrevio.peppergis.dto.auth.SaltNonceDto;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.NoSessionException;
import de.alrevio.peppergis.exception.UserAlreadyLogedInException;
import de.alrevio.peppergis.exception.UserExpiredException;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ralsarix.ee.rmi.AuthenticationException;
import org.ralsarix.ee.rmi.KickedAuthenticationException;
import org.ralsarix.util.StringUtil;

/**
 * Stand-in of the server's binding of {@link UserBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer. A login is checked against the users in the store; there
 * is no super user, and every licence answer refuses. A refresh answers the saved broadcasts due
 * to the logged-in user.
 */
public class UserSimpleWsBinding extends AbstractSimpleWsBinding implements UserBi {

	private static final Map<String, String> NONCES = new HashMap<>();

	/**
	 * The id of the user of the last login: the in-process client has one session.
	 */
	static Long loggedIn;

	@Override
	public SaltNonceDto requestLogin(String username) {
		UserFullDto user = user(username);
		SaltNonceDto saltNonce = new SaltNonceDto();
		saltNonce.setSalt(user == null ? "" : user.getSalt());
		saltNonce.setNonce(UUID.randomUUID().toString());
		synchronized (NONCES) {
			NONCES.put(username, saltNonce.getNonce());
		}
		return saltNonce;
	}

	@Override
	public UserDto login(String username, String password)
			throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException {
		return loginExtended(username, password, false);
	}

	@Override
	public UserDto loginExtended(String username, String password, boolean kickOldSession)
			throws AuthenticationException, UserAlreadyLogedInException, UserExpiredException {
		UserFullDto user = user(username);
		String nonce;
		synchronized (NONCES) {
			nonce = NONCES.remove(username);
		}
		// The client sends md5(nonce + md5(salt + password)); the user keeps md5(salt + password).
		if (user == null || nonce == null || !StringUtil.getMd5String(nonce + user.getMd5Password()).equals(password)) {
			throw new AuthenticationException();
		}
		loggedIn = user.getId();
		return user;
	}

	@Override
	public void logout() throws KickedAuthenticationException {
	}

	@Override
	public List<BroadcastMessageDto> refresh() throws UserAlreadyLogedInException, KickedAuthenticationException {
		// The saved broadcasts to the logged-in user whose time window holds now and that the
		// user has not received yet; each gets its reception time, so it is answered once.
		List<BroadcastMessageDto> messages = new ArrayList<>();
		Date now = new Date();
		for (BroadcastMessageStatusFullDto status : all(BroadcastMessageStatusFullDto.class)) {
			BroadcastMessageFullDto message = status.getBroadcastMessage() == null ? null
					: byId(BroadcastMessageFullDto.class, status.getBroadcastMessage().getId());
			if (message != null && status.getReceptionTime() == null && status.getRecipient() != null
					&& status.getRecipient().getId().equals(loggedIn) && !now.before(message.getTime())
					&& !now.after(message.getExpireTime())) {
				status.setReceptionTime(now);
				store(List.of(status), List.of());
				messages.add(message);
			}
		}
		return messages;
	}

	@Override
	public List<UserDto> getAllUsers() {
		return all(UserDto.class);
	}

	@Override
	public LicenseObjectDto getLicenseObject(boolean forceRefresh) {
		return null;
	}

	@Override
	public void loginModule(PeppergisModule module) throws InsufficiantLicenseException, NoSessionException {
		throw new InsufficiantLicenseException(0);
	}

	@Override
	public void logoutModule(PeppergisModule module) {
	}

	@Override
	public void refreshModule(PeppergisModule module) throws InsufficiantLicenseException {
		throw new InsufficiantLicenseException(0);
	}

	@Override
	public UserDto createAdminUserIfNotExists(String adminName) {
		return user(adminName);
	}

	@Override
	public boolean isComponentEnabled(ComponentType type) {
		return false;
	}

	@Override
	public void requestPrintLogin(String userToken) throws AuthenticationException {
		throw new AuthenticationException();
	}

	@Override
	public void loginSuperUser(String userToken, String clientHash) throws AuthenticationException {
		throw new AuthenticationException();
	}

	@Override
	public List<UserDto> fetchUsersByIds(Collection<Long> ids) {
		return byIds(UserDto.class, ids);
	}

	@Override
	public Collection<UserSessionDto> getUserSessions() {
		return new ArrayList<>();
	}

	@Override
	public Collection<UserRoleDto> getAllUserRoles() {
		return all(UserRoleDto.class);
	}

	@Override
	public Collection<UserBackgroundTileSetDto> getAllBackgroundTileSets() {
		return all(UserBackgroundTileSetDto.class);
	}

	@Override
	public List<BroadcastMessageTemplateDto> getTemplates() {
		return new ArrayList<>();
	}

	@Override
	public Map<PeppergisModule, Integer> getModuleLicenseCountMap() {
		return new HashMap<>();
	}

	private static UserFullDto user(String login) {
		return all(UserFullDto.class).stream().filter(u -> login != null && login.equals(u.getLogin())).findFirst().orElse(null);
	}
}
