/*
 * Area-to-POI relation list whose current-relation lookup is AreaObjectModelUtil.getAreaPoiRel;
 * getCurrentList in the base class calls it for each day of the window to order the relations.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;

import java.util.Date;

public class AreaPoiRelationList extends AbstractAreaDeliveryRoundRelationList<AreaPoiRelationModel> {
	
	private static final long serialVersionUID = -6315813681729975590L;

	@Override
	protected AreaPoiRelationModel getCurrentRelation( AreaObjectModel areaObject, DeliveryRoundModel deliveryRound, Date date) {
		return AreaObjectModelUtil.getAreaPoiRel( areaObject, deliveryRound, date );
	}
}
