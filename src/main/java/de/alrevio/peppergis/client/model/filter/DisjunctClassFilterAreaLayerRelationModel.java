/*
 * Declares a model that links one area layer to one disjunct class filter set, each reached
 * through a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public interface DisjunctClassFilterAreaLayerRelationModel extends Model {
	public AreaLayerModel getAreaLayer();
	public void setAreaLayer(AreaLayerModel areaLayer);

	public DisjunctClassFilterSetModel getDisjunctClassFilterSet();
	public void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSet);

}
