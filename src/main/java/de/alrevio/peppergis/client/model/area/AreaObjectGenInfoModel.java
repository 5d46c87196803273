/*
 * Declares an info model with get and set pairs for three references: a segment model, an
 * AreaObjectGenAreaObjectModel and an area object model.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface AreaObjectGenInfoModel extends Model 
{
	AreaObjectGenSegmentModel getAreaObjectGenSegment();

	void setAreaObjectGenSegment(AreaObjectGenSegmentModel areaObjectGenSegment);

	AreaObjectGenAreaObjectModel getAreaObjectGenAreaObject();

	void setAreaObjectGenAreaObject(AreaObjectGenAreaObjectModel areaObjectGenAreaObject);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

 }
