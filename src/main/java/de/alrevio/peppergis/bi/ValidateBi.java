/*
 * Declares three existence checks that return boolean, each taking a value plus a collection of
 * Long ids to leave out; the mobile account check also takes a DelivererType.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.type.DelivererType;

import java.util.Collection;

public interface ValidateBi {
	boolean validateExistingMobileAccount(String account, DelivererType delivererType, Collection<Long> ignoreEntityIds);
	boolean validateExistingDelivererNumber(String internalKey, Collection<Long> excludeIds);
	boolean validateExistingAreaDelivererNumber(String internalKey, Collection<Long> excludeIds);
}
