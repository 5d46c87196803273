/*
 * Contract for a client model that pairs a PriorityLocation with an Integer sort order and the
 * area layer it belongs to, each exposed as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.PriorityLocation;

public interface AreaPoiPriorityLocationModel extends Model {


	// getter and setter for properties:
	
	// ### location ###
	
	public PriorityLocation getLocation();
	
	public void setLocation(PriorityLocation location);

	// ### sortOrder ###
	
	public Integer getSortOrder();
	
	public void setSortOrder(Integer sortOrder);

	// ### areaLayer ###
	
	public AreaLayerModel getAreaLayer();
	
	public void setAreaLayer(AreaLayerModel areaLayer);


}
