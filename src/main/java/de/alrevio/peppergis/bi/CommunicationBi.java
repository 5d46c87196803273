/*
 * Declares six operations, each marked AuthenticationNotRequired: a master query and setter, the
 * host list, the own host, a lock state and the eviction of logged users.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.auth.AuthenticationNotRequired;

import java.util.List;

public interface CommunicationBi {
	@AuthenticationNotRequired
	Boolean isMaster();

	@AuthenticationNotRequired
	Boolean setAsMaster(String master);

	@AuthenticationNotRequired
	List<String> getHosts();

	@AuthenticationNotRequired
	void evictLoggedUsers();

	@AuthenticationNotRequired
	Boolean locked();

	@AuthenticationNotRequired
	String getOwnHost();
}
