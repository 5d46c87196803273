/*
 * Client-side model of one tour part that loads its data lazily, records edits and mirrors links
 * to its stops, its tour and its difficulty level. Getters first call
 * commonCaller.fetchModel(this) while the object is still a proxy. Setters compare the old and new
 * value, mark the model dirty, wrap the assignment in a ChangeSet bracket and fire a value-changed
 * event. The ordered stop list is loaded on first use, either by fetchChildren or for many parts
 * at once by attachStops, and each stop's sortOrder is kept equal to its list index. DTO methods
 * fill the fields from server data without recording changes, and createDto or createProxy turn
 * the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.TourDifficultyLevelDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourPartFullDto;
import de.alrevio.peppergis.dto.tour.TourPartProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Shared state is the set of private fields below, read through the proxy-aware getters; a null
 * stops field means the stop list has not been loaded yet.
 */
public class TourPartModelImpl extends AbstractModel<TourPartFullDto, TourPartProxyDto> implements TourPartModel {


    // ------------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------------
    public enum TourPartModelEnum {
        /**
         * Each constant's propertyName is the key passed to ChangeSet.startChange and
         * commonCaller.fetchChildren, and the constant itself is what fireValueChanged receives.
         */
        NAME("name"),
        INFORMATION("information"),
        STOPS("stops"),
        TOUR("tour"),
        SORT_ORDER("sortOrder"),
        LINE_STRING("lineString"),
        ROUTE_TYPE("routeType"),
        ROUTE_VEHICLE_TYPE("routeVehicleType"),
        TOUR_PART_TYPE("tourPartType"),
        DIFFICULTY_LEVEL("difficultyLevel");

		/**
		 * Property key, for example "stops" for STOPS, which is also the child relation name used
		 * when loading stops.
		 */
		private String propertyName;

		TourPartModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
            return propertyName;
        }
    }

    // ------------------------------------------------------------------------
    // Simple Properties
    // ------------------------------------------------------------------------
    private String name;

    /**
     * {@inheritDoc}
     */
	@Override
	public String getName() {
        // A proxy carries only its identity, so the full model is fetched before the field is
        // read.
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName(final String name) {
        setName(name, true);
    }

    private void setName(String name, boolean setDirty) {
        // Reading through getName() loads a proxy first, so the comparison uses the loaded value
        // and not a stale null.
        final String oldName = getName();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	// The change bracket is opened only for dirty-marking writes and is closed in the
   		 	// finally block, so an exception during assignment cannot leave it open.
   		 	ChangeSet.startChange(this, TourPartModelEnum.NAME.getPropertyName());

        }
        try {
            this.name = name;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        // The event fires whether or not setDirty was requested, after the field already holds the
        // new value, with the new value before the old one.
        fireValueChanged(TourPartModelEnum.NAME, name, oldName);
    }

    private String information;

    /**
     * {@inheritDoc}
     */
	@Override
	public String getInformation() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return information;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInformation(final String information) {
        setInformation(information, true);
    }

    private void setInformation(String information, boolean setDirty) {
        // Same pattern as setName: load if proxy, skip when EqualsBuilder finds both values equal
        // (two nulls count as equal), then record, assign and notify.
        final String oldInformation = getInformation();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldInformation, information).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.INFORMATION.getPropertyName());

        }
        try {
            this.information = information;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.INFORMATION, information, oldInformation);
    }

    // ------------------------------------------------------------------------
    // Associations
    // ------------------------------------------------------------------------
    
    private List<StopModel> stops = null;

    /**
     * Both sides of this link are maintained by setTour, which removes this part from the old tour
     * and adds it to the new one.
     */
    private TourModel tour;

    /**
     * Position of this part, compared by value in setSortOrder, so setting the same Integer again
     * does nothing.
     */
    private Integer sortOrder;

    private ImmutableLineString lineString;

    private RouteType routeType;

    private RouteVehicleType routeVehicleType;

    private TourPartType tourPartType;

    /**
     * Compared by identity in setDifficultyLevel, unlike the value-compared fields.
     */
    private TourDifficultyLevelModel difficultyLevel;



    @Override
    public int countStops() {
        // Every stop accessor repeats this lazy load: a null list is replaced by an empty one and,
        // only when the model has an id, filled from the server; a temporary object without id
        // gets an empty list and no server call.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
    	return stops.size();
    }

    @Override
    public Iterator<StopModel> iterateStops() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }
        
    	if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
            	Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
            	stops.addAll(stopsCollection);
            }
        }
    	// The iterator wraps the stops list in an ImmutableIterator.
    	return new ImmutableIterator<StopModel>(stops);
    }

    @Override
    public Iterable<StopModel> iterableStops() {
    	// Loads the list through iterateStops and adapts that single iterator for use in a
    	// for-each loop.
    	return new IteratorIterable<StopModel>(iterateStops());
    }

	@Override
    public void addStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
    	// A stop that is already in the list is ignored, with no event and no relinking.
    	if (stops.contains(stop)) {
    		return;
    	} else {
    		stops.add(stop);
    	}

        // Events for stop changes pass the affected stop as the first value and null as the
        // second.
        fireValueChanged(TourPartModelEnum.STOPS, stop, null);

		// A null stop is added to the list but gets no link or sortOrder; otherwise its sortOrder
		// is the last index, for example a list of 3 stops grows to 4 and the new stop gets 3.
		if (stop != null) {
	    	// Reverse Link of Stop
			stop.setTourPart(this);
	
			// Es gibt eine sortOrder, die wir mit dem Index synchronisieren wollen
			stop.setSortOrder(stops.size()-1);
		}
    }

	@Override
    public void removeStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
    	// Removing a stop that is not in the list does nothing and fires no event.
    	if (!stops.contains(stop)) {
    		return;
    	} else {
    		stops.remove(stop);
    	}

        fireValueChanged(TourPartModelEnum.STOPS, stop, null);

		// After unlinking the removed stop, the remaining stops are renumbered from 0, for example
		// A0, B1, C2 with B removed become A0, C1.
		if (stop != null) {
	    	// Reverse Link of Stop
			stop.setTourPart(null);
	
			// Die sortOrder des entfernten Elements zurücksetzen
			stop.setSortOrder(null);
		}
		
		// die sortorder der restlichen Elemente neu setzen
        reorderStops(0);

    }

	@Override
	public StopModel getStopAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		// An index outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
		return stops.get(index);
	}

	/**
	 * A stop already in the list is first taken out through removeStop, which unlinks it and
	 * renumbers the rest, so index counts positions after that removal; then the stop is inserted,
	 * linked and everything from index on renumbered, for example [A,B,C] with D inserted at 1
	 * gives A0, D1, B2, C3.
	 */
	@Override
    public void insertStop(StopModel stop, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		// Nicht doppelt hinzufügen
    	if (stops.contains(stop)) {
    		// Altes Element vor dem Einfügen entfernen
    		removeStop(stop);
    		
    	}

    	// Die eigentliche Operation
    	stops.add(index, stop);
        fireValueChanged(TourPartModelEnum.STOPS, stop, null);

        if (stop != null) {
	    	// Reverse Link of Stop
			stop.setTourPart(this);
		}

		// die sortorder der restlichen Elemente neu setzen
        reorderStops(index);

    }

	@Override
    public void removeStopAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		// The stop is read before removal so it can be unlinked afterwards; an invalid index
		// throws here, before the list is changed.
		StopModel oldStop = stops.get(index);
		stops.remove(index);

        fireValueChanged(TourPartModelEnum.STOPS, oldStop, null);

		// Only stops at and after index shift, so renumbering starts there, for example [A,B,C]
		// with index 0 removed gives B0, C1.
		if (oldStop != null) {
	    	// Reverse Link of Stop
			oldStop.setTourPart(null);
			
			// Die sortOrder des entfernten Elements zurücksetzen
			oldStop.setSortOrder(null);
		}

		// die sortorder der restlichen Elemente neu setzen
        reorderStops(index);

    }

	/**
	 * Replaces one entry in place; no other stop changes position, so only the new stop's
	 * sortOrder is set to index, while the old one is unlinked and cleared.
	 */
	@Override
	public void setStopAt(StopModel stop, int index) {
        
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		StopModel oldStop = stops.get(index);

		stops.set(index, stop);

		// Unlike add and remove, this event carries both the new and the replaced stop.
		fireValueChanged(TourPartModelEnum.STOPS, stop, oldStop);

		if (oldStop != null) {
	    	// Reverse Link of Stop
    		oldStop.setTourPart(null);
			oldStop.setSortOrder(null);
    	}

		if (stop != null) {
	    	// Reverse Link of Stop
			stop.setTourPart(this);
			
			// Es gibt eine sortOrder, die wir mit dem Index synchronisieren wollen
			stop.setSortOrder(index);
		}
	}


	@Override
    public void clearStops() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		// A copy is taken before clearing so the loop below can still unlink every removed stop.
		ArrayList<StopModel> oldStops = new ArrayList<StopModel>(stops);
		
		stops.clear();

		// One event for the whole clear, with both values null.
		fireValueChanged(TourPartModelEnum.STOPS, null, null);

		for (StopModel oldStop : oldStops) {
			if (oldStop != null) {
		    	// Reverse Link of Stop
				oldStop.setTourPart(null);

				// Die sortOrder des entfernten Elements zurücksetzen
				oldStop.setSortOrder(null);
			}
		}
	}

	@Override
    public boolean isStopsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
    	return stops.isEmpty();
    }

	@Override
	public boolean containsStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		return stops.contains(stop);
	}

	@Override
	public int indexOfStop(StopModel stop) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		return stops.indexOf(stop);
	}

    /**
     * Does not trigger loading; it only reports whether a list exists, from a lazy load,
     * attachStops or a DTO update.
     */
    @Override
    public boolean isStopsInitialized() {
        return stops != null;
    }

    /**
	 * Synchronisiert die sortOrder-Properties der Stops mit der Reihenfolge in der Liste;
	 * Bearbeitung ab dem Index
	 * @param startIndex erster Index, ab dem neu nummeriert wird
	 */
	private void reorderStops(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        if (stops == null) {
            stops = new ArrayList<StopModel>();
            if (getId() != null) {
                Collection<StopModel> stopsCollection = commonCaller.fetchChildren(this, TourPartModelEnum.STOPS.getPropertyName());
                stops.addAll(stopsCollection);
            }
        }
        
		// Walks from startIndex to the end and gives each stop its list position; a startIndex
		// equal to the size does nothing, and a larger one makes listIterator throw.
		int index = startIndex;
		ListIterator<StopModel> listIterator = stops.listIterator(startIndex);
		while (listIterator.hasNext()) {
			StopModel stopModel = listIterator.next();

			stopModel.setSortOrder(index++);
		}
	}

    /**
     * Bei Entities, die gemeinsam geladen wurden, werden ineffizient die Kinder nachgeladen. 
     * Diese Methode ist dafür da, ein Kindelement für mehr Entities gleichzeitig nachzuladen und manuell zu attachen.
     * 
     * @param parents Alle Parents, die für dieses Attribut geladen werden sollen
     */
    public static void attachStops(Collection<? extends TourPartModel> parents) {
        // Loads only parents whose stop list is still null.
        attachStops(parents, false);
    }
    
    /**
     * Parents that are null, have no id or are not TourPartModelImpl are skipped; proxies among
     * the rest are fetched first. A parent is picked when forced or when its list is unloaded, and
     * all picked parents must share one commonCaller, otherwise a RuntimeException is thrown.
     * Parents that compare equal are collected only once in the set.
     */
    public static void attachStops(Collection<? extends TourPartModel> parents, boolean forced) {
        Set<TourPartModelImpl> filteredParents = new HashSet<TourPartModelImpl>();
        CommonCaller commonCaller = null;
        for (TourPartModel parent : parents) {
            if (parent != null && parent.getId() != null) {
                if (parent instanceof TourPartModelImpl) {
                    TourPartModelImpl parentImpl = (TourPartModelImpl) parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
                        
                    }
                    if (forced || parentImpl.stops == null) {
                        filteredParents.add(parentImpl);
                        if (commonCaller == null) {
                            commonCaller = parentImpl.commonCaller;
                        } else if (commonCaller != parentImpl.commonCaller) {
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        // One fetchChildrenByParents call replaces a fetchChildren call per parent; each picked
        // parent's list is reset to empty, then every returned stop is appended to the part its
        // getTourPart() returns, if that part has a list.
        if (!filteredParents.isEmpty()) {
            Collection<StopModel> children = commonCaller.fetchChildrenByParents(filteredParents, TourPartModelEnum.STOPS.getPropertyName());
            for (Object parentObject : filteredParents) {
                TourPartModelImpl parent = (TourPartModelImpl) parentObject;
                parent.stops = new ArrayList<StopModel>();
            }
            for (StopModel child : children) {
                TourPartModelImpl parent = (TourPartModelImpl) child.getTourPart();
                if (parent != null && parent.stops != null) {
                    parent.stops.add(child);
                }
            }
        }
    }

    @Override
    public TourModel getTour() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return tour;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTour(TourModel tour) {
        setTour(tour, true);
    }

    /**
     * The identity check returns early when the same tour is set again. The old tour drops this
     * part before the field changes, and the new tour adds it only after the field and the event
     * are updated, so both lists follow the field.
     */
    private void setTour(TourModel tour, boolean setDirty) {
        final TourModel oldTour = getTour();

        if (oldTour == tour) {
            return;
        }
        
        // The old tour is notified even when setDirty is false.
        if (oldTour != null) {
        	// Remove aus der Liste
    		oldTour.removeTourPart(this);
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.TOUR.getPropertyName());

        }

        try {
            this.tour = tour;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.TOUR, tour, oldTour);
        //Reverse-Handling
        
        if (this.tour != null) {
        	this.tour.addTourPart(this);
        }
        
    }


    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return sortOrder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSortOrder(final Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        // Loads a proxy first, then compares by value so equal Integer objects count as no change.
        final Integer oldSortOrder = getSortOrder();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.SORT_ORDER.getPropertyName());

        }
        try {
            this.sortOrder = sortOrder;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }

    @Override
    public ImmutableLineString getLineString() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return lineString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLineString(final ImmutableLineString lineString) {
        setLineString(lineString, true);
    }

    private void setLineString(ImmutableLineString lineString, boolean setDirty) {
        // Compared with equals through EqualsBuilder, so an equal line string object leaves the
        // field, dirty flag and events untouched.
        final ImmutableLineString oldLineString = getLineString();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldLineString, lineString).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.LINE_STRING.getPropertyName());

        }
        try {
            this.lineString = lineString;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.LINE_STRING, lineString, oldLineString);
    }

    @Override
    public RouteType getRouteType() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return routeType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRouteType(final RouteType routeType) {
        setRouteType(routeType, true);
    }

    private void setRouteType(RouteType routeType, boolean setDirty) {
        // Same compare, record, assign and notify sequence as the other simple setters.
        final RouteType oldRouteType = getRouteType();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldRouteType, routeType).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.ROUTE_TYPE.getPropertyName());

        }
        try {
            this.routeType = routeType;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.ROUTE_TYPE, routeType, oldRouteType);
    }

    @Override
    public RouteVehicleType getRouteVehicleType() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return routeVehicleType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRouteVehicleType(final RouteVehicleType routeVehicleType) {
        setRouteVehicleType(routeVehicleType, true);
    }

    private void setRouteVehicleType(RouteVehicleType routeVehicleType, boolean setDirty) {
        // Same compare, record, assign and notify sequence as the other simple setters.
        final RouteVehicleType oldRouteVehicleType = getRouteVehicleType();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldRouteVehicleType, routeVehicleType).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.ROUTE_VEHICLE_TYPE.getPropertyName());

        }
        try {
            this.routeVehicleType = routeVehicleType;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.ROUTE_VEHICLE_TYPE, routeVehicleType, oldRouteVehicleType);
    }

    @Override
    public TourPartType getTourPartType() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return tourPartType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTourPartType(final TourPartType tourPartType) {
        setTourPartType(tourPartType, true);
    }

    private void setTourPartType(TourPartType tourPartType, boolean setDirty) {
        // Same compare, record, assign and notify sequence as the other simple setters.
        final TourPartType oldTourPartType = getTourPartType();

        // Nur fortfahren, wenn sich der Wert wirklich geändert hat.
        if(new EqualsBuilder().append(oldTourPartType, tourPartType).isEquals()) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.TOUR_PART_TYPE.getPropertyName());

        }
        try {
            this.tourPartType = tourPartType;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        fireValueChanged(TourPartModelEnum.TOUR_PART_TYPE, tourPartType, oldTourPartType);
    }

    @Override
    public TourDifficultyLevelModel getDifficultyLevel() {
        if (isProxy()) {
               commonCaller.fetchModel(this);
        }

        return difficultyLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDifficultyLevel(TourDifficultyLevelModel difficultyLevel) {
        setDifficultyLevel(difficultyLevel, true);
    }

    private void setDifficultyLevel(TourDifficultyLevelModel difficultyLevel, boolean setDirty) {
        // Loads a proxy first; the check uses ==, so a different but equal difficulty level
        // instance is stored and reported as a change.
        final TourDifficultyLevelModel oldDifficultyLevel = getDifficultyLevel();

        if (oldDifficultyLevel == difficultyLevel) {
            return;
        }
        
        // Dies markiert das Objekt als verändert, wenn gewünscht
        if (setDirty) {
            setDirty(true);
   		 	ChangeSet.startChange(this, TourPartModelEnum.DIFFICULTY_LEVEL.getPropertyName());

        }

        try {
            this.difficultyLevel = difficultyLevel;
        } finally {
        	if (setDirty) {
        		ChangeSet.finishChange();
        	}
        }
         
        
        fireValueChanged(TourPartModelEnum.DIFFICULTY_LEVEL, difficultyLevel, oldDifficultyLevel);
    }



    // ------------------------------------------------------------------------
    // Konstruktion
    // ------------------------------------------------------------------------
	/**
     * Konstruktor für temporäre Objekte (ohne Id).
     */ 
    public TourPartModelImpl() {
		// A new object without id opens and closes one change bracket with a null property name.
		ChangeSet.startChange(this, null); 
		ChangeSet.finishChange(); 
    }
    
    /**
     * Konstruktor für gespeicherte Objekte.
     * 
     * @param id
     * @param commonCaller
     */
    public TourPartModelImpl(Long id, CommonCaller commonCaller) {
        // For objects that already exist on the server; the id and commonCaller go to
        // AbstractModel for later fetching.
        super(id, commonCaller);
    }

    @Override
    public void setProxy(boolean proxy) {
        // Turning back into a proxy drops the loaded stops, so the next stop access calls
        // fetchChildren again.
        super.setProxy(proxy);
        if (proxy) {
            // Listen auf null setzen, sodass sie beim nächsten Zugriff neu geladen werden.
            stops = null;
        }
    }

    // ------------------------------------------------------------------------
    // Interface des abstrakten Peers
    // ------------------------------------------------------------------------
    @Override
    protected void updateByDto(TourPartFullDto tourPartDto) {
        // Fields are assigned directly, bypassing the setters, so loading marks nothing dirty,
        // records no change and fires no events.
        name = tourPartDto.getName(); 
        information = tourPartDto.getInformation(); 
        StopDto[] stops = tourPartDto.getStops();
        // When the DTO has stops, the list is created or emptied here; adding the stop models is
        // done in updateMasterRelationsByDto. When it has none, the current list is left as it is.
        if (stops != null) {
            if (this.stops == null) {
                this.stops = new ArrayList<StopModel>();
            } else {
                this.stops.clear();
            }
        }
        // Related models are resolved through the model cache from their DTOs.
        tour = (TourModel) getModelCache().getModel(tourPartDto.getTour());; 
        sortOrder = tourPartDto.getSortOrder(); 
        ImmutableLineStringDto lineString = tourPartDto.getLineString();
        // The geometry DTO is unwrapped only when present; a missing one clears the field.
        this.lineString = lineString == null ? null : lineString.getGeoObject();  
        routeType = tourPartDto.getRouteType(); 
        routeVehicleType = tourPartDto.getRouteVehicleType(); 
        tourPartType = tourPartDto.getTourPartType(); 
        difficultyLevel = (TourDifficultyLevelModel) getModelCache().getModel(tourPartDto.getDifficultyLevel());; 
    }
    
    @Override
    protected void updateMasterRelationsByDto(TourPartFullDto tourPartDto) {
        // A DTO with stops replaces the list with the cached models in DTO order; a DTO without
        // stops sets the list back to null so it loads lazily on next access.
        StopDto[] stops = tourPartDto.getStops();
        if (stops != null) {
            if (this.stops == null) {
                this.stops = new ArrayList<StopModel>();
            } else {
                this.stops.clear();
            }

            for (StopDto stopDto : stops) {
                StopModel stopModel = (StopModel) getModelCache().getModel(stopDto);
                this.stops.add(stopModel);
            }
        } else {
            this.stops = null;
        }
    }
    
    /**
     * Runs the stale check on each related model found in the cache, covering stops, tour and
     * difficulty level; related models not in the cache, and tour or difficulty DTOs without id,
     * are skipped.
     */
    @Override
    protected void checkStaleByDto(TourPartFullDto tourPartDto) throws StaleStateException {
        StopDto[] stopDtos = tourPartDto.getStops();
        if (stopDtos != null) {
            for (StopDto stopDto : stopDtos) {
                StopModelImpl stopModel = (StopModelImpl) 
                        getModelCache().getModel(StopModel.class, stopDto.getId());
                if (stopModel != null) {
                    stopModel.checkStaleState(stopDto);
                } 
            }
        }
        TourDto tourDto = tourPartDto.getTour();
        if (tourDto != null && tourDto.getId() != null) {
            TourModelImpl tourModel = (TourModelImpl) 
                    getModelCache().getModel(TourModel.class, tourDto.getId());
            if (tourModel != null) {
                tourModel.checkStaleState(tourDto);
            }
        }
        TourDifficultyLevelDto difficultyLevelDto = tourPartDto.getDifficultyLevel();
        if (difficultyLevelDto != null && difficultyLevelDto.getId() != null) {
            TourDifficultyLevelModelImpl difficultyLevelModel = (TourDifficultyLevelModelImpl) 
                    getModelCache().getModel(TourDifficultyLevelModel.class, difficultyLevelDto.getId());
            if (difficultyLevelModel != null) {
                difficultyLevelModel.checkStaleState(difficultyLevelDto);
            }
        }
    }
    
    /**
     * Unsaved models are identified by their temporary UUID, saved ones by id and version. Values
     * are read through the getters, so a proxy is fetched before serialising; the tour and
     * difficulty level go out as proxy DTOs, and the stops are not written.
     */
    @Override
    public TourPartFullDto createDto() {
        Long id = getId();
        TourPartFullDto tourPartDto;
        if (id == null) {
        	tourPartDto = new TourPartFullDto(getTempUUID());
        } else {
        	tourPartDto = new TourPartFullDto(id, getVersion());
        }

        
        tourPartDto.setName(getName()); 
        tourPartDto.setInformation(getInformation()); 
        TourModelImpl tour = (TourModelImpl) getTour();
        if (tour != null) {
            tourPartDto.setTour(tour.createProxy());
        }

        tourPartDto.setSortOrder(getSortOrder()); 
        tourPartDto.setLineString(ImmutableLineStringDto.create(getLineString())); 
        tourPartDto.setRouteType(getRouteType()); 
        tourPartDto.setRouteVehicleType(getRouteVehicleType()); 
        tourPartDto.setTourPartType(getTourPartType()); 
        TourDifficultyLevelModelImpl difficultyLevel = (TourDifficultyLevelModelImpl) getDifficultyLevel();
        if (difficultyLevel != null) {
            tourPartDto.setDifficultyLevel(difficultyLevel.createProxy());
        }

        return tourPartDto;
    }

    /**
     * Carries only the identity, built the same way as in createDto, with no property values.
     */
    @Override
    public TourPartProxyDto createProxy() {
        Long id = getId();
        TourPartProxyDto tourPartDto;
        if (id == null) {
            tourPartDto = new TourPartProxyDto(getTempUUID());
        } else {
            tourPartDto = new TourPartProxyDto(id, getVersion());
        }

        return tourPartDto;
    }
    
}
