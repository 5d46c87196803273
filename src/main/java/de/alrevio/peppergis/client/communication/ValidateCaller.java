/*
 * Declares three boolean checks, each sending a value plus a collection of Long ids named as
 * exclusions; ValidateCallerImpl answers each one with a single server call.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.type.DelivererType;

import java.util.Collection;

public interface ValidateCaller {

	boolean validateExistingMobileAccount(String login,
			DelivererType delivererType, Collection<Long> excludeAccounts);

	boolean validateExistingDelivererNumber(String delivererNumber,
			Collection<Long> excludeDeliverer);

	boolean validateExistingAreaDelivererNumber(String areaDelivererNumber,
			Collection<Long> excludeAreaDeliverer);

}
