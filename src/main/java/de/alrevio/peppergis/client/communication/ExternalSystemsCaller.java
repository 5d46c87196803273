/*
 * Client access to external-system settings: the active external systems, two kinds of
 * configuration lists as models, and whether a configuration exists for a layer and point. It
 * inherits Caller's conversions.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModel;
import de.alrevio.peppergis.externalsystems.ExternalSystem;

import java.util.List;
import java.util.Set;

public interface ExternalSystemsCaller extends Caller {
	Set<ExternalSystem> getActiveExternalSystems();

	List<AbbTransmissionConfigModel> fetchAllAbbTransmissionConfigurations();

	boolean isAbbConfigPresent(Long layerId, Long poiId);

	List<FeragConfigModel> fetchAllFeragConfigurations();
}
