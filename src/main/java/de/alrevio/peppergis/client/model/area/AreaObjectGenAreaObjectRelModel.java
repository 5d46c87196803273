/*
 * Declares a relation model with get and set pairs for its owning parent and for an area object
 * model.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface AreaObjectGenAreaObjectRelModel extends Model 
{
	AreaObjectGenAreaObjectModel getGenInfoAreaObject();

	void setGenInfoAreaObject(AreaObjectGenAreaObjectModel genInfoAreaObject);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

 }
