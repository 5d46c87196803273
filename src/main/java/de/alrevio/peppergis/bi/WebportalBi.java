package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.exception.WebportalException;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;

import java.util.Collection;
import java.util.List;

/**
 * Access to the configured webportals: their users and orders travel as serialized protobuf
 * messages, areas are uploaded to the portal.
 */
public interface WebportalBi {

	List<String> getWebportalNames();

	byte[] getAllUsers(String webportal) throws WebportalException;

	void updateUsers(byte[] ods, String webportal) throws WebportalException;

	WebportalUploadAreasReportDto uploadAreas(String webportal) throws WebportalException;

	byte[] createWebportalOrdersAndGetAll(String webportal) throws WebportalException;

	void deleteOrders(Collection<String> customerNumbers, String webportal) throws WebportalException;
}
