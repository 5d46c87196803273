package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.WebportalBi;
import de.alrevio.peppergis.exception.WebportalException;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in of the server's binding of {@link WebportalBi}: the server and the webportals it talks
 * to are not part of this repository. No webportal is configured, so every call that names one is
 * refused.
 */
public class WebportalSimpleWsBinding extends AbstractSimpleWsBinding implements WebportalBi {

	@Override
	public List<String> getWebportalNames() {
		return new ArrayList<>();
	}

	@Override
	public byte[] getAllUsers(String webportal) throws WebportalException {
		throw notConfigured(webportal);
	}

	@Override
	public void updateUsers(byte[] ods, String webportal) throws WebportalException {
		throw notConfigured(webportal);
	}

	@Override
	public WebportalUploadAreasReportDto uploadAreas(String webportal) throws WebportalException {
		throw notConfigured(webportal);
	}

	@Override
	public byte[] createWebportalOrdersAndGetAll(String webportal) throws WebportalException {
		throw notConfigured(webportal);
	}

	@Override
	public void deleteOrders(Collection<String> customerNumbers, String webportal) throws WebportalException {
		throw notConfigured(webportal);
	}

	private static WebportalException notConfigured(String webportal) {
		return new WebportalException("no webportal " + webportal + " is configured");
	}
}
