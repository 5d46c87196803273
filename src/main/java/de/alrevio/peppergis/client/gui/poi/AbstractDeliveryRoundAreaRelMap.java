/*
 * Groups one area's relations into per-delivery-round lists, with the rounds ordered by name. load
 * rebuilds the map for one area and date window. It creates an empty list for each round that has
 * round relations and is active on some day of the window, then files the area's relations into
 * the lists that already exist. If the map is editable, it then gives each still-empty list a new
 * relation. Subclasses supply the list type, the source of relations, and how to create or clone
 * one.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.interfaces.AreaDeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDeliveryRoundAreaRelMap<T extends AreaDeliveryRoundRelationModel, S extends AbstractAreaDeliveryRoundRelationList<T>> extends TreeMap<DeliveryRoundModel, S> {
	private static final long serialVersionUID = -1456073428469662652L;
	/**
	 * Gates the step of load that fills empty lists with new relations.
	 */
	private boolean editable;
	
	
	public AbstractDeliveryRoundAreaRelMap(boolean editable) {
		super( new StringComparator<DeliveryRoundModel>( true ) {
			@Override
			protected String getString( DeliveryRoundModel o ) {
				// A null round is compared by this fixed string in place of a name, so null can be
				// used as a key.
				return o == null ? "&&&" : o.getName();
			}
		} );
		this.editable = editable;
	}

	protected abstract S createNewList();

	protected abstract Iterable<T> getTs( AreaObjectModel area );

	protected abstract T createNewT();

	protected abstract T cloneT( T apr );
	
	public boolean load( AreaObjectModel area, Tupel<Date, Date> dateWindow ) {
		clear();
		
		// A round gets a list only on a day when it has at least one relation and is active;
		// containsKey stops a later day from replacing a list.
		for ( Date d = dateWindow.getElement1(); !d.after( dateWindow.getElement2() ); d = TimeUtil.add( d, Calendar.DATE, +1 ) ) {
			Date fD = d;
			Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> roundRelations = AreaObjectModelUtil.getRoundRelations( area, d, true );
			roundRelations.forEach( (k1,v1) -> {
				if(!v1.isEmpty() && !containsKey( k1 )) {
					if(DeliveryRoundModelUtil.isActive( k1, fD )) {
						put( k1, createNewList() );
					}
				}
			} );
		}
		
		// Relations whose round received no list in the first pass are dropped.
		getTs( area ).forEach( (o) -> {
			S l = get( o.getDeliveryRound() );
			if(l != null) {
				l.add( o );
			}
		} );
		
		T defaultApr = null;
		// A template is used only when the area has exactly one area-POI relation and the first
		// relation from getTs has neither a round nor a validFrom date.
		if(area.countAreaPoiRels() == 1) {
			Iterator<T> iter = getTs( area ).iterator();
			T next = iter.hasNext() ? iter.next() : null;
			if(next != null && next.getDeliveryRound() == null && next.getValidFrom() == null) {
				defaultApr = next;
			}
		}
		
		boolean changed = false;
		for(DeliveryRoundModel k : keySet()) {
			S v = get( k );
			if(v.isEmpty() && editable) {
				changed = true;
				// Example: rounds A and B are active but relations exist only for A; with editable
				// set, B receives a new relation, cloned from the template if there is one, with
				// the area and B set, and load returns true.
				T apr = defaultApr == null ? createNewT() : cloneT( defaultApr );
				apr.setAreaObject( area );
				apr.setDeliveryRound( k );
				v.add( apr );
			}
		}
		
		return changed;
	}
	
	
	/**
	 * Unlike load, this creates a list for a round that has none; the list's own add then resorts
	 * it.
	 */
	public void addValue(T apr) {
		S l = super.get( apr.getDeliveryRound() );
		if(l == null) {
			l = createNewList();
			put( apr.getDeliveryRound(), l );
		}
		l.add( apr );
	}
	
	/**
	 * Does nothing if the round has no list; a list emptied here stays in the map.
	 */
	public void removeValue(T apr) {
		S l = super.get( apr.getDeliveryRound() );
		if(l != null) {
			l.remove( apr );
		}
	}
	

}
