/*
 * Declares a model contract holding a service reference plus Double volume and discount values,
 * each exposed as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceModel;

public interface ServiceVolumeTierModel extends Model {

	public ServiceModel getService();

	public void setService(final ServiceModel service);

	public Double getVolume();

	public void setVolume(final Double volume);

	public Double getDiscount();

	public void setDiscount(final Double discount);

}
