/*
 * Declares the client operations on a webportal chosen by name, where user and order data travel
 * as raw byte arrays and failures surface as WebportalException.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.exception.WebportalException;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;

import java.util.Collection;
import java.util.List;

public interface WebportalCaller {

	byte[] createWebportalOrdersAndGetAll(String webportal) throws WebportalException;

	byte[] getAllUsers(String webportal) throws WebportalException;

	void updateUsers(byte[] ods, String webportal) throws WebportalException;
	
	WebportalUploadAreasReportDto uploadAreas(String webportal) throws WebportalException;

	void deleteOrders(Collection<String> customerNumbers, String webportal) throws WebportalException;

	/**
	 * Unlike the other methods, this takes no portal name and declares no checked exception.
	 */
	List<String> getWebportalNames();
}
