/*
 * Full sub-session DTO. It links a user session by its DTO interface with an activation time, a
 * heartbeat time and a PeppergisModule. Identity comes from AbstractSpecificDto, and every other
 * field is null until its setter runs.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Date;

public class SubSessionFullDto extends AbstractSpecificDto implements
		SubSessionDto {
	private static final long serialVersionUID = -8803768659798946685L;

	private UserSessionDto userSession;
	private Date activationTime;
	/**
	 * Both dates are stored as passed, not copied, so changing the Date object afterwards also
	 * changes this DTO.
	 */
	private Date heartBeatTime;
	private PeppergisModule module;

	public SubSessionFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubSessionFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserSessionDto getUserSession() {
		return userSession;
	}

	public void setUserSession(UserSessionDto userSession) {
		this.userSession = userSession;
	}

	public Date getActivationTime() {
		return activationTime;
	}

	public void setActivationTime(Date activationTime) {
		this.activationTime = activationTime;
	}

	public Date getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(Date heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	public PeppergisModule getModule() {
		return module;
	}

	public void setModule(PeppergisModule module) {
		this.module = module;
	}
}
