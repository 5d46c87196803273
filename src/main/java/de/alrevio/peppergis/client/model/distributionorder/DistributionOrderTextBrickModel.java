/*
 * Contract for a client model of a named text brick with title and text, which also owns a
 * collection of area-layer text-brick relations that can be counted, iterated, changed and
 * queried.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;

import java.util.Iterator;

public interface DistributionOrderTextBrickModel extends Model, CommonTextBrickModel {

	public String getName();

	public void setName(String name);

	public String getTitle();

	public void setTitle(String title);

	public String getText();

	public void setText(String text);

	public int countAreaLayerTextBrickRelations();

	/**
	 * Returns a plain Iterator, while iterableAreaLayerTextBrickRelations gives an Iterable usable
	 * in a for-each loop.
	 */
	public Iterator<AreaLayerTextBrickRelationModel> iterateAreaLayerTextBrickRelations();

	public Iterable<AreaLayerTextBrickRelationModel> iterableAreaLayerTextBrickRelations();

	public void addAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation);

	public void removeAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation);

	public void clearAreaLayerTextBrickRelations();

	public boolean isAreaLayerTextBrickRelationsEmpty();

	public boolean containsAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation);

	public boolean isAreaLayerTextBrickRelationsInitialized();

}
