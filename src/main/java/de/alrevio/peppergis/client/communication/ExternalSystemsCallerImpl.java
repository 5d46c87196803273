/*
 * Implements the external-systems calls by forwarding each one to the external-systems interface
 * of the server stub held by AbstractCaller. Plain results such as the active systems or the
 * presence flag are returned as received. The two configuration fetches arrive as DTO lists and
 * are converted to client models before returning.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModel;
import de.alrevio.peppergis.externalsystems.ExternalSystem;

import java.util.List;
import java.util.Set;

public class ExternalSystemsCallerImpl extends AbstractCaller implements ExternalSystemsCaller {

	public ExternalSystemsCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public Set<ExternalSystem> getActiveExternalSystems() {
		return getGeoServerStub().getExternalSystemsBi().getActiveExternalSystems();
	}

	@Override
	public List<AbbTransmissionConfigModel> fetchAllAbbTransmissionConfigurations() {
		// convertDtosToModels comes from the base class; its model type is inferred from this
		// method's declared return type.
		return convertDtosToModels(getGeoServerStub().getExternalSystemsBi().fetchAllAbbTransmissionConfigurations());
	}

	@Override
	public boolean isAbbConfigPresent(Long layerId, Long poiId) {
		return getGeoServerStub().getExternalSystemsBi().isAbbConfigPresent(layerId, poiId);
	}

	@Override
	public List<FeragConfigModel> fetchAllFeragConfigurations() {
		return convertDtosToModels(getGeoServerStub().getExternalSystemsBi().fetchAllFeragConfigurations());
	}
}
