/*
 * Declares calls that read the server version and task manager status, and remove server tasks by
 * id.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;

import java.util.Collection;

public interface ClientManagementCaller {
    String getServerVersion();

    ServerTaskManagerStatus getServerTaskManagerStatus();

    ServerTaskManagerStatus removeServerTasks(Collection<Long> ids);
}
