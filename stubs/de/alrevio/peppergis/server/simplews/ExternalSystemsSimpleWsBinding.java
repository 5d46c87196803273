package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.ExternalSystemsBi;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigDto;
import de.alrevio.peppergis.externalsystems.ExternalSystem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in of the server's binding of {@link ExternalSystemsBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class ExternalSystemsSimpleWsBinding extends AbstractSimpleWsBinding implements ExternalSystemsBi {

	@Override
	public Set<ExternalSystem> getActiveExternalSystems() {
		return new HashSet<>();
	}

	@Override
	public Collection<AbbTransmissionConfigDto> fetchAllAbbTransmissionConfigurations() {
		return all(AbbTransmissionConfigDto.class);
	}

	@Override
	public boolean isAbbConfigPresent(Long accountId, Long clientId) {
		return false;
	}

	@Override
	public Collection<FeragConfigDto> fetchAllFeragConfigurations() {
		return all(FeragConfigDto.class);
	}
}
