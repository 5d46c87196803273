/*
 * Relation list for area-to-tour-identifier relations; the base class's day-by-day getCurrentList
 * ordering asks AreaObjectModelUtil.getAreaTourIdentifierRelation which relation applies to an
 * area, round and date.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;

import java.util.Date;

public class AreaTourIdentifierRelationList extends AbstractAreaDeliveryRoundRelationList<AreaTourIdentifierRelationModel> {
	
	private static final long serialVersionUID = -7693162553534453847L;
	
	
	@Override
	protected AreaTourIdentifierRelationModel getCurrentRelation( AreaObjectModel areaObject, DeliveryRoundModel deliveryRound, Date date ) {
		return AreaObjectModelUtil.getAreaTourIdentifierRelation( areaObject, deliveryRound, date );
	}
}
