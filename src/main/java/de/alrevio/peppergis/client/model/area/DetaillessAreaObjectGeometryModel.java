/*
 * Contract for a client model of an area object's simplified geometry, holding the owning area
 * object, a starting scale and the polygon.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutablePolygonKind;

public interface DetaillessAreaObjectGeometryModel extends Model {

	AreaObjectModel getAreaObject();
	void setAreaObject(AreaObjectModel areaObject);
	Double getFromScale();
	void setFromScale(Double fromScale);
	ImmutablePolygonKind getGeom();
	void setGeom(ImmutablePolygonKind geom);
}
