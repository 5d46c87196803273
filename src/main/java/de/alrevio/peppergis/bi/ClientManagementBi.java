/*
 * Declares calls for the server version string and the task manager status; removing tasks by id
 * also returns that status.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.auth.AuthenticationNotRequired;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;

import java.util.Collection;

public interface ClientManagementBi {

	@AuthenticationNotRequired
	String getServerVersion();

	ServerTaskManagerStatus getServerTaskManagerStatus();

	ServerTaskManagerStatus removeServerTasks(Collection<Long> taskIds);

}
