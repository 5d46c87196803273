/*
 * Relation list that keeps itself sorted by AreaObjectModelUtil.AREAPOIREL_COMPARATOR after each
 * successful add or remove. getCurrentList returns a copy ordered by which relation is current
 * within a date window. Subclasses supply getCurrentRelation, the lookup of the relation that
 * applies to an area and round on a given day. isCurrentRelation checks an element against that
 * lookup.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.interfaces.AreaDeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaDeliveryRoundRelationList<T extends AreaDeliveryRoundRelationModel> extends ArrayList<T> {
	private static final long serialVersionUID = -7482090050619260746L;

	/**
	 * Only add(T) and remove(Object) resort; addAll, set and the other mutators leave the order as
	 * it is.
	 */
	public boolean add( T o ) {
		boolean b = super.add( o );
		if(b) {
			sort();
		}
		return b;
	}
	
	public boolean remove( Object o ) {
		boolean b = super.remove( o );
		if(b) {
			sort();
		}
		return b;
	}

	/**
	 * @param dateWindow
	 * @return the relations, ordered so that a relation which is current on an earlier day of the date window comes first
	 */
	public List<T> getCurrentList( Tupel<Date, Date> dateWindow ) {
		// Returns a new list; the order of this list is left unchanged.
		return stream().sorted( new Comparator<T>() {
			@Override
			public int compare( T o1, T o2 ) {
				boolean b1 = false, b2 = false;
				// Steps through the window one calendar day at a time, both ends included, and
				// stops at the first day on which exactly one relation is current. Example: for
				// Mon to Wed, with o1 current on Tue and o2 on Wed, Mon gives false/false, Tue
				// gives true/false and breaks, and the result is -1, so o1 comes first. If neither
				// relation is current on any day, or the start lies after the end, the result is
				// 0.
				for ( Date d = dateWindow.getElement1(); !d.after( dateWindow.getElement2() ); d = TimeUtil.add( d, Calendar.DATE, +1 ) ) {
					b1 = isCurrentRelation( o1, d );
					b2 = isCurrentRelation( o2, d );
					if(b1 && b2) {
						// Two relations current on the same day abort the whole sort with the ids
						// of both.
						throw new RuntimeException( "multiple active area poi relations - "+ o1.getId() + "/" + o2.getId());
					}
					if(b1 && !b2 || !b1 && b2) {
						break;
					}
				}
				// current relation sorts first
				return Boolean.compare( b1, b2 ) * -1;
			}

		} ).collect( Collectors.toList() );
	}


	private void sort() {
		Collections.sort( this, AreaObjectModelUtil.AREAPOIREL_COMPARATOR );
	}
	
	/**
	 * A null lookup result gives false.
	 */
	private boolean isCurrentRelation( T o, Date date ) {
		T found = getCurrentRelation( o.getAreaObject(), o.getDeliveryRound(), date );
		return o.equals( found );
	}

	protected abstract T getCurrentRelation( AreaObjectModel areaObject, DeliveryRoundModel deliveryRound, Date date );
	
}
