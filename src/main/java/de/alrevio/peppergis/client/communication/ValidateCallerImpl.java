/*
 * Answers each ValidateCaller check by passing its arguments unchanged to the validate business
 * interface of the GeoServerStub and returning that boolean as is. No conversion between models
 * and DTOs happens here, because every argument is a String, an enum value or a collection of Long
 * ids.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.type.DelivererType;

import java.util.Collection;

public class ValidateCallerImpl extends AbstractCaller implements ValidateCaller {

	/**
	 * The ModelCache is only handed to the superclass; none of the three checks below uses it.
	 */
	public ValidateCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public boolean validateExistingMobileAccount(String login,
			DelivererType delivererType, Collection<Long> excludeAccounts) {
		// The exclusion collection is forwarded as the same object, so any null handling is up to
		// the server side.
		return getGeoServerStub()
				.getValidateBi()
				.validateExistingMobileAccount(login, delivererType,
						excludeAccounts);
	}

	@Override
	public boolean validateExistingDelivererNumber(String delivererNumber,
			Collection<Long> excludeDeliverer) {
		return getGeoServerStub()
				.getValidateBi()
				.validateExistingDelivererNumber(delivererNumber,
						excludeDeliverer);
	}

	@Override
	public boolean validateExistingAreaDelivererNumber(
			String areaDelivererNumber, Collection<Long> excludeAreaDeliverer) {
		return getGeoServerStub()
				.getValidateBi()
				.validateExistingAreaDelivererNumber(areaDelivererNumber,
						excludeAreaDeliverer);
	}

}
