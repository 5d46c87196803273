/*
 * Area-to-POI variant of the per-round relation map. Its hooks create AreaPoiRelationList and
 * AreaPoiRelationModelImpl, read the area's area-POI relations, and clone through
 * AreaObjectModelUtil. load runs the base algorithm only when ModelEnviroment.DELIVERYROUND_CHECK
 * is set. Otherwise it groups relations by weekday match alone, without checking round activity
 * and without filling empty rounds.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;

import org.ralsarix.util.datatypes.Tupel;

public class DeliveryRoundAreaPoiRelationMap extends AbstractDeliveryRoundAreaRelMap<AreaPoiRelationModel, AreaPoiRelationList> {
	
	private static final long serialVersionUID = 3927922015396953541L;

	public DeliveryRoundAreaPoiRelationMap( boolean editable ) {
		super( editable );
	}

	@Override
	protected AreaPoiRelationList createNewList() {
		return new AreaPoiRelationList();
	}
	
	@Override
	protected Iterable<AreaPoiRelationModel> getTs( AreaObjectModel area ) {
		return area.iterableAreaPoiRels();
	}
	
	@Override
	protected AreaPoiRelationModel createNewT() {
		return new AreaPoiRelationModelImpl();
	}
	
	@Override
	protected AreaPoiRelationModel cloneT( AreaPoiRelationModel t ) {
		return AreaObjectModelUtil.cloneAreaPoiRel( t );
	}

	
	@Override
	public boolean load( AreaObjectModel area, Tupel<Date, Date> dateWindow ) {
		// Only this branch can report that relations were created; the weekday branch creates none
		// and falls through to return false.
		if(ModelEnviroment.DELIVERYROUND_CHECK) {
			return super.load( area, dateWindow );
		} else {
			clear();
			// For each day, every relation that areaPoiRelForWeekday accepts is filed under its
			// own round, and the list is created on demand. The contains check adds a relation
			// that matches several days only once; for example, in a Mon to Sun window a relation
			// that matches Mon and Thu is added on Mon.
			for ( Date d = dateWindow.getElement1(); !d.after( dateWindow.getElement2() ); d = TimeUtil.add( d, Calendar.DATE, +1 ) ) {
				Date fD = d;
				getTs( area ).forEach( (o) -> {
					if(AreaObjectModelUtil.areaPoiRelForWeekday( o, fD )) {
						DeliveryRoundModel k = o.getDeliveryRound();
						AreaPoiRelationList l = super.get( k );
						if(l == null) {
							put( k, l = createNewList() );
						}
						if(!l.contains( o )) {
							l.add( o );
						}
					}
				} );
			}
		}
		return false;
	}
}
