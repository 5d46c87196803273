/*
 * Declares what a session model offers: get/set pairs for the user and for the login and heartbeat
 * timestamps, and a sub-session collection that can be counted, iterated, changed, cleared and
 * queried for membership or for whether it is initialized.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

/**
 * Client model of a user session: its user, login and heartbeat times, and its sub-sessions.
 */
public interface UserSessionModel extends Model {

	UserModel getUser();

	void setUser(UserModel user);

	Date getLoginTime();

	void setLoginTime(Date loginTime);

	Date getHeartBeatTime();

	void setHeartBeatTime(Date heartBeatTime);

	int countSubSessions();

	Iterator<SubSessionModel> iterateSubSessions();

	Iterable<SubSessionModel> iterableSubSessions();

	void addSubSession(SubSessionModel subSession);

	void removeSubSession(SubSessionModel subSession);

	void clearSubSessions();

	boolean isSubSessionsEmpty();

	boolean containsSubSession(SubSessionModel subSession);

	boolean isSubSessionsInitialized();

}
