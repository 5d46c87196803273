/*
 * Implements WebportalCaller by forwarding every call, with its arguments unchanged, to
 * getWebportalBi() on the GeoServerStub held by AbstractCaller, so results and WebportalExceptions
 * pass straight back to the caller.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.exception.WebportalException;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;

import java.util.Collection;
import java.util.List;

public class WebportalCallerImpl extends AbstractCaller implements WebportalCaller {
	/**
	 * Both collaborators are handed to AbstractCaller, and each method below asks it for the stub
	 * again instead of keeping its own reference.
	 */
	public WebportalCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public byte[] getAllUsers(String webportal) throws WebportalException {
		return getGeoServerStub().getWebportalBi().getAllUsers(webportal);
	}

	@Override
	public void updateUsers(byte[] ods, String webportal) throws WebportalException {
		// The byte array and portal name go on as they are, with no check added here.
		getGeoServerStub().getWebportalBi().updateUsers(ods, webportal);
	}

	@Override
	public WebportalUploadAreasReportDto uploadAreas(String webportal) throws WebportalException {
		return getGeoServerStub().getWebportalBi().uploadAreas(webportal);
	}

	@Override
	public byte[] createWebportalOrdersAndGetAll(String webportal) throws WebportalException {
		return getGeoServerStub().getWebportalBi().createWebportalOrdersAndGetAll(webportal);
	}

	@Override
	public void deleteOrders(Collection<String> customerNumbers, String webportal) throws WebportalException {
		// The customer numbers collection is forwarded as given, without copying or filtering.
		getGeoServerStub().getWebportalBi().deleteOrders(customerNumbers, webportal);
	}

	@Override
	public List<String> getWebportalNames() {
		return getGeoServerStub().getWebportalBi().getWebportalNames();
	}
}
