package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

/**
 * What a stop and a recurring stop share: parcel, service, customer and contact, time windows and service values.
 */
public interface BasicStopModel extends Model {

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

	int countTimeWindows();

	int countServiceValues();

	ServiceModel getService();

	void setService(ServiceModel service);

	CustomerModel getCustomer();

	void setCustomer(CustomerModel customer);

	CustomerContactModel getCustomerContact();

	void setCustomerContact(CustomerContactModel customerContact);

}
