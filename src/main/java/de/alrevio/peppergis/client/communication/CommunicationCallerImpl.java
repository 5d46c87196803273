package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;

/**
 * Forwards to the communication service behind the geo server stub.
 */
public class CommunicationCallerImpl extends AbstractCaller implements CommunicationCaller {

    public CommunicationCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public boolean isMaster() {
        return getGeoServerStub().getCommunicationBi().isMaster();
    }
}
