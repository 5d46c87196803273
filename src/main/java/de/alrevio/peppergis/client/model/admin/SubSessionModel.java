/*
 * Interface for a client model of a sub-session: an owning user session, activation and heartbeat
 * times, and a module, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Date;

public interface SubSessionModel extends Model {	
	UserSessionModel getUserSession();
	
	void setUserSession(UserSessionModel userSession);

	Date getActivationTime();
	
	void setActivationTime(Date activationTime);

	Date getHeartBeatTime();
	
	void setHeartBeatTime(Date heartBeatTime);

	PeppergisModule getModule();
	
	void setModule(PeppergisModule module);
}
