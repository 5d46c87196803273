/*
 * Implements ClientManagementCaller by forwarding each call to the client management interface
 * from getGeoServerStub(). Results come back as server DTOs or strings with no model conversion,
 * and the model cache given to the constructor is only passed up to AbstractCaller.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.dto.task.ServerTaskManagerStatus;

import java.util.Collection;

public class ClientManagementCallerImpl extends AbstractCaller implements ClientManagementCaller {
    public ClientManagementCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public String getServerVersion() {
        return getGeoServerStub().getClientManagementBi().getServerVersion();
    }

    @Override
    public ServerTaskManagerStatus getServerTaskManagerStatus() {
        return getGeoServerStub().getClientManagementBi().getServerTaskManagerStatus();
    }

    @Override
    public ServerTaskManagerStatus removeServerTasks(Collection<Long> ids) {
        // The ids are sent as given, and the status object the server sends back is returned
        // unchanged.
        return getGeoServerStub().getClientManagementBi().removeServerTasks(ids);
    }
}
