package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.ClientManagementBi;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;

import java.util.Collection;

/**
 * Stand-in of the server's binding of {@link ClientManagementBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class ClientManagementSimpleWsBinding extends AbstractSimpleWsBinding implements ClientManagementBi {

	@Override
	public String getServerVersion() {
		return null;
	}

	@Override
	public ServerTaskManagerStatus getServerTaskManagerStatus() {
		// runs no tasks: the status of an idle server that runs one at a time
		return new ServerTaskManagerStatus(1);
	}

	@Override
	public ServerTaskManagerStatus removeServerTasks(Collection<Long> taskIds) {
		return getServerTaskManagerStatus();
	}
}
