/*
 * Carries one session of a user: the user, the login time, the last heartbeat time and the
 * sub-sessions, with getters and setters. The constructor is chosen by id and version, or by
 * replaceId alone.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of an user session, with the values and relations its client model reads and writes.
 */
public class UserSessionFullDto extends AbstractSpecificDto implements UserSessionDto {
	private static final long serialVersionUID = -568565894264608653L;

	private UserDto user;
	private Date loginTime;
	/**
	 * Both times are stored as given. Nothing here requires the heartbeat to come after the login.
	 */
	private Date heartBeatTime;
	/**
	 * The sub-session array is kept by reference, not copied.
	 */
	private SubSessionDto[] subSessions;

	public UserSessionFullDto(Long id, Long version) {
		super(id, version);
	}

	public UserSessionFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public Date getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(Date heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	public SubSessionDto[] getSubSessions() {
		return subSessions;
	}

	public void setSubSessions(SubSessionDto[] subSessions) {
		this.subSessions = subSessions;
	}
}
