/*
 * Declares lookups for the active external systems and for the stored ABB and Ferag
 * configurations.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigDto;
import de.alrevio.peppergis.externalsystems.ExternalSystem;

import java.util.Collection;
import java.util.Set;

public interface ExternalSystemsBi {

    Set<ExternalSystem> getActiveExternalSystems();

    Collection<AbbTransmissionConfigDto> fetchAllAbbTransmissionConfigurations();

    /**
     * The check takes both an account id and a client id.
     */
    boolean isAbbConfigPresent(Long accountId, Long clientId);

    Collection<FeragConfigDto> fetchAllFeragConfigurations();
}
