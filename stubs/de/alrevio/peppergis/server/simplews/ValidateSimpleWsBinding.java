package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.ValidateBi;
import de.alrevio.peppergis.type.DelivererType;

import java.util.Collection;

/**
 * Stand-in of the server's binding of {@link ValidateBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class ValidateSimpleWsBinding extends AbstractSimpleWsBinding implements ValidateBi {

	@Override
	public boolean validateExistingMobileAccount(String account, DelivererType delivererType,
			Collection<Long> ignoreEntityIds) {
		return false;
	}

	@Override
	public boolean validateExistingDelivererNumber(String internalKey, Collection<Long> excludeIds) {
		return false;
	}

	@Override
	public boolean validateExistingAreaDelivererNumber(String internalKey, Collection<Long> excludeIds) {
		return false;
	}
}
