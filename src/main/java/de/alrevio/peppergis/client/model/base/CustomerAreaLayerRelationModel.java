/*
 * Declares the contract for a link between one customer and one area layer, with a read and write
 * accessor for each end.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public interface CustomerAreaLayerRelationModel extends Model {

	CustomerModel getCustomer();

	void setCustomer(CustomerModel customer);

	AreaLayerModel getLayer();

	void setLayer(AreaLayerModel layer);

}
