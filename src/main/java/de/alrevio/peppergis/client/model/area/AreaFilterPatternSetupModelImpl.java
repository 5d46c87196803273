package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client side implementation of AreaFilterPatternSetupModel
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AreaFilterPatternSetupModelImpl extends AbstractModel<AreaFilterPatternSetupFullDto,AreaFilterPatternSetupProxyDto>
		implements AreaFilterPatternSetupModel {

	/**
	 * Property enum 
	 */          
	public static enum AreaFilterPatternSetupModelEnum {
		/**
		 * These strings are passed to fetchChildren, fetchChildrenByParents and ChangeSet, so
		 * renaming one changes the key used there.
		 */
		NAME("name"),
		RELATIONS("relations"),
		AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("areaFilterPatternRelationAreaLayerRelations"),
		MODIFIABLE("modifiable"),
		DISTRIBUTION_ORDER_ACTIVE("distributionOrderActive");
		
		private String propertyName;

		// Private constructor
		private AreaFilterPatternSetupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

    /**
     * Creates a new model without model cache.
     */
    public AreaFilterPatternSetupModelImpl() {
        // Even this constructor runs inside a ChangeSet change, started with a null property name.
        ChangeSet.startChange(this, null);
		// Do nothing
        ChangeSet.finishChange();
    }


	/**
	 * Creates a new model to be managed by a model cache.
	 * @param id The id of the associated entity
	 * @param commonCaller The commonCaller (must not be null in the context of this constructor)
	 */
	public AreaFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

    /** Property name */
    private String name;
    /**
     * Gets the name property
     * @return name
     */
	@Override
    public java.lang.String getName() {
        // Any read of a proxy first loads the full state through commonCaller.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.name;
    }
	
	/**
	 * Sets the name property
	 * @param name
	 */
	@Override
	public void setName(java.lang.String name) {
		// Call logic
		setName(name, true);
	}

  	/**
  	 * @param name
  	 * @param setDirty
  	 */
	private void setName(java.lang.String name, boolean setDirty) {
		// Reading through getName loads a proxy first, so the comparison and the event use the
		// real old value.
		java.lang.String oldName = getName();
		// EqualsBuilder treats two nulls as equal. Setting the value the property already has
		// returns here without marking the model dirty or firing an event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// With setDirty false, the value is changed and the event fired, but the model is not
		// marked dirty and no change is recorded in the ChangeSet.
		if (setDirty) {
			setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternSetupModelEnum.NAME.getPropertyName());
		}

		
		this.name = name;
		if (setDirty) {
            ChangeSet.finishChange();
		}
		// The event fires only after the change has been closed, so listeners see the new value in
		// place.
		fireValueChanged(AreaFilterPatternSetupModelEnum.NAME, name, oldName);
			
		
	}
	
    /** Child property */
    private List<AreaFilterPatternRelationModel> relations = null;
    
	/**
	 * Gets the count of relations
	 * 
	 * @return the count of relations
	 */
	@Override
	public int countRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			// Once created, the list counts as initialized even when empty, so later calls do not
			// fetch again.
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			// A model without an id has nothing stored to fetch and starts with an empty
			// collection.
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.size();
	}
	
	/**
	 * Gets an ImmutableIterator of relations
	 * 
	 * @return ImmutableIterator over relations
	 */
	@Override
	public Iterator<AreaFilterPatternRelationModel> iterateRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return new ImmutableIterator<AreaFilterPatternRelationModel>(relations);
	}
	
	/**
	 * Gets an IteratorIterable of relations
	 * 
	 * @return IteratorIterable over relations
	 */
	@Override
	public Iterable<AreaFilterPatternRelationModel> iterableRelations() {
		return new IteratorIterable<AreaFilterPatternRelationModel>(iterateRelations());
	}
	
    /**
     * Adds an object to the relations collection
     * 
     * @param relation The object added to the collection
     */
	@Override
    public void addRelation(AreaFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
        // Adding a relation that is already present changes nothing and fires no event. A null
        // relation is stored, but gets no back-reference and no sort order.
        if ( relations.contains(relation)) {
        	return;
        }
        relations.add(relation);
      	// Listeners are notified before the relation points back to this setup and has its sort
      	// order.
      	fireValueChanged(AreaFilterPatternSetupModelEnum.RELATIONS, relation, null);
    	if ( relation != null) {
    	    // Either just attach object or we are attaching a new model
    		relation.setPatternSetup(this);
			// The new element is always appended, so its sort order is the last index. With 3
			// existing relations it gets 3.
			relation.setSortOrder(relations.size() - 1);
    	}
    }
	
	/**
	 * Removes an object from the relations collection
	 * 
	 * @param relation The object removed from the collection
	 */
	@Override
    public void removeRelation(AreaFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
        if ( !relations.contains(relation) ) {
        	return;
        }
		relations.remove(relation);
      	fireValueChanged(AreaFilterPatternSetupModelEnum.RELATIONS, relation, null);
    	if ( relation != null) {
    		relation.setPatternSetup(null);
			relation.setSortOrder(null);
    	}
		// Removal may happen at any position, so all sort orders are renumbered from 0. Removing b
		// from [a, b, c] leaves a=0, c=1.
		reorderRelations(0);
	}
	
	/**
	 * Gets the element at position index from the relations; list.
	 * 
	 * @param index The index of the element in the collection.
	 * @return AreaFilterPatternRelationModel The element found at the specified index
	 */
	@Override
    public AreaFilterPatternRelationModel getRelationAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// An index outside 0..size-1 throws after the collection has been loaded.
		return relations.get(index);
	}
	
	/**
	 * Inserts the specified element at the position index.
	 * 
	 * @param relation The element to insert.
	 * @param index The index at which the element is inserted.
	 */
	@Override
    public void insertRelation(AreaFilterPatternRelationModel relation, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
        if ( relations.contains(relation) ) {
        	// A relation already in the list is taken out first, so it is held only once. The
        	// index counts positions after that removal: inserting a into [a, b, c] at 2 gives [b,
        	// c] and then [b, c, a].
        	removeRelation(relation);
        }
        relations.add(index, relation);
		fireValueChanged(AreaFilterPatternSetupModelEnum.RELATIONS, relation, null);
    	if ( relation != null) {
    		relation.setPatternSetup(this);
    	}
		// Elements before index keep their positions, so sort orders are renumbered only from
		// index on. With [a, b, c] and x inserted at 1, this gives x=1, b=2, c=3, while a keeps 0.
		reorderRelations(index);
	}
	
	/**
	 * Removes the element at the specified position index
	 * 
	 * @param index The index of the element removed
	 */
	@Override
    public void removeRelationAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// An index outside 0..size-1 throws before anything is changed or fired.
		AreaFilterPatternRelationModel oldRelation = relations.get(index);
        relations.remove(index);
      	fireValueChanged(AreaFilterPatternSetupModelEnum.RELATIONS, oldRelation, null);
    	if ( oldRelation != null) {
    		oldRelation.setPatternSetup(null);
    		oldRelation.setSortOrder(null);
    	}
		// Only elements after the removed position shift down by one. Removing index 1 from [a, b,
		// c] renumbers c to 1, and a keeps 0.
		reorderRelations(index);
	}
	
	/**
	 * Replaces the element at the specified position index
	 * 
	 * @param relation The new element.
	 * @param index The index of the element replaced.
	 */
	@Override
    public void setRelationAt(AreaFilterPatternRelationModel relation, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// An index outside 0..size-1 throws here, before the list is changed.
		AreaFilterPatternRelationModel oldRelation = relations.get(index);
        relations.set(index, relation);
      	// Unlike add and remove, the event carries both the new and the replaced relation.
      	fireValueChanged(AreaFilterPatternSetupModelEnum.RELATIONS, relation, oldRelation);
    	if ( oldRelation != null) {
    		oldRelation.setPatternSetup(null);
    		oldRelation.setSortOrder(null);
    	}    	
    	if ( relation != null) {
    		relation.setPatternSetup(this);
    		// A replacement keeps every other position, so only the new element's sort order is
    		// set and nothing else is renumbered.
    		relation.setSortOrder(index);
    	}
	}
	
	/**
	 * Clears the relations collection
	 */
	@Override
    public void clearRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
        // A copy is taken so the former relations can still be detached after the list itself has
        // been emptied.
        List<AreaFilterPatternRelationModel> oldRelations = new ArrayList<AreaFilterPatternRelationModel>(relations);
        relations.clear();
        // Null for both values signals that the whole collection changed, not a single element.
        fireValueChanged(AreaFilterPatternSetupModelEnum.RELATIONS, null, null);
        for (AreaFilterPatternRelationModel oldRelation : oldRelations) {
       		// The detaching runs only after listeners have already seen the empty collection.
       		if ( oldRelation != null) {
       			oldRelation.setPatternSetup(null);
	    		oldRelation.setSortOrder(null);
        	}
		}
	}
	
	/**
	 * Checks if the relations collection is empty
	 * 
	 * @return true if the relations collection is empty
	 */
	@Override
    public boolean isRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.isEmpty();
	}
	
	/**
	 * Checks if the relations collection contains an object
	 * 
	 * @param relation The object to search for
	 * @return true if the object is found
	 */
	@Override
    public boolean containsRelation(AreaFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.contains(relation);
	}
	
	/**
	 * Finds the index of the given object
	 * 
	 * @param relation The object to search for
	 * @return The index of the object or -1 if not found
	 */
	@Override
    public int indexOfRelation(AreaFilterPatternRelationModel relation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.indexOf(relation);
	}
	
	/**
	 * Checks if the collection is initialized. 
	 * 
	 * @return true if the collection is initalized
	 */
	@Override
	public boolean isRelationsInitialized() {
		// This checks the field only. It neither loads a proxy nor fetches children.
		return this.relations != null;
	}	
	
	/**
	 * Reorder the collection from startIndex
	 * 
	 * @param startIndex 
	 */
	private void reorderRelations(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (relations == null) {
			relations = new ArrayList<AreaFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Starts at startIndex, so the sort order of each element equals its list position from
		// there on.
		ListIterator<AreaFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
		int index = startIndex;
		AreaFilterPatternRelationModel relation;
		while ( listIterator.hasNext() ) {
			relation = listIterator.next(); 
			relation.setSortOrder(index++);
		} 
	}	

	/**
	 * Attach a list of AreaFilterPatternSetupModel's to their respective relations property model caches.
	 * All models must have the same commonCaller
	 * @param parents A collection of AreaFilterPatternSetupModel
	 */			
	public static void attachRelations(Collection<? extends AreaFilterPatternSetupModel> parents) {
		attachRelations(parents, false);
	}
	
	/**
	 * Attach a list of AreaFilterPatternSetupModel's to their respective relations property model caches.
	 * All models must have the same commonCaller
	 * @param parents A collection of AreaFilterPatternSetupModel's
	 * @param forced Even if initialized forced reloading.
	 */
	public static void attachRelations(Collection<? extends AreaFilterPatternSetupModel> parents, boolean forced) {
		// A set, so a parent listed twice is selected and reset only once.
		Set<AreaFilterPatternSetupModelImpl> filteredParents = new HashSet<AreaFilterPatternSetupModelImpl>();
        CommonCaller commonCaller = null;
		for (AreaFilterPatternSetupModel parent : parents) {
		    // Null parents, parents without an id and other model implementations are skipped.
		    // They keep their current collection state.
		    if ( parent!=null && parent.getId()!=null && parent instanceof AreaFilterPatternSetupModelImpl) {
		        AreaFilterPatternSetupModelImpl parentImpl = (AreaFilterPatternSetupModelImpl)parent;
		        // A proxy is loaded before its relations field is checked, because loading may
		        // change whether the collection is already initialized.
		        if ( parent.isProxy()) {
		            parentImpl.commonCaller.fetchModel(parentImpl);
		        }
		        // Without forced, parents whose collection is already initialized are left as they
		        // are and are not reset.
		        if ( forced || parentImpl.relations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller==null) {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else if (commonCaller!=parentImpl.commonCaller) {
                        // Only parents that still need loading must share one commonCaller, since
                        // all of them are fetched in a single call. Mixing callers fails here,
                        // before anything is fetched or reset.
                        throw new RuntimeException();
                    }
		        }
		    }
		}
		if (!filteredParents.isEmpty()) {
			// One batched call fetches the children of all selected parents, instead of one
			// fetchChildren call per parent.
			Collection<AreaFilterPatternRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
	        // Every selected parent gets a fresh empty list before the children are handed out. A
	        // parent without children thus ends up initialized and empty, and a forced reload
	        // drops the previous contents.
	        filteredParents.forEach( parent -> parent.relations = new ArrayList<>());
			children.forEach( child -> {
				// Each child goes to the parent it reports itself, and in the order the batch
				// returns it. Sort orders are not renumbered here.
				AreaFilterPatternSetupModelImpl parent = (AreaFilterPatternSetupModelImpl)child.getPatternSetup();
		        if ( parent!=null && parent.relations!=null) {
		            parent.relations.add(child);
		        }
			});
		}
	}
	
    /** Child property */
    private Set<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelations = null;
    
	/**
	 * Gets the count of areaFilterPatternRelationAreaLayerRelations
	 * 
	 * @return the count of areaFilterPatternRelationAreaLayerRelations
	 */
	@Override
	public int countAreaFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			// A LinkedHashSet keeps insertion order and drops duplicates. These children have no
			// sort order and no index operations.
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.size();
	}
	
	/**
	 * Gets an ImmutableIterator of areaFilterPatternRelationAreaLayerRelations
	 * 
	 * @return ImmutableIterator over areaFilterPatternRelationAreaLayerRelations
	 */
	@Override
	public Iterator<AreaFilterPatternRelationAreaLayerRelationModel> iterateAreaFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return new ImmutableIterator<AreaFilterPatternRelationAreaLayerRelationModel>(areaFilterPatternRelationAreaLayerRelations);
	}
	
	/**
	 * Gets an IteratorIterable of areaFilterPatternRelationAreaLayerRelations
	 * 
	 * @return IteratorIterable over areaFilterPatternRelationAreaLayerRelations
	 */
	@Override
	public Iterable<AreaFilterPatternRelationAreaLayerRelationModel> iterableAreaFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<AreaFilterPatternRelationAreaLayerRelationModel>(iterateAreaFilterPatternRelationAreaLayerRelations());
	}
	
    /**
     * Adds an object to the areaFilterPatternRelationAreaLayerRelations collection
     * 
     * @param areaFilterPatternRelationAreaLayerRelation The object added to the collection
     */
	@Override
    public void addAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
        if ( areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation)) {
        	return;
        }
        areaFilterPatternRelationAreaLayerRelations.add(areaFilterPatternRelationAreaLayerRelation);
      	// An element already in the set returns earlier, so the event fires only for a real
      	// addition.
      	fireValueChanged(AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, areaFilterPatternRelationAreaLayerRelation, null);
    	if ( areaFilterPatternRelationAreaLayerRelation != null) {
    	    // Either just attach object or we are attaching a new model
    		areaFilterPatternRelationAreaLayerRelation.setAreaFilterPatternSetup(this);
    	}
    }
	
	/**
	 * Removes an object from the areaFilterPatternRelationAreaLayerRelations collection
	 * 
	 * @param areaFilterPatternRelationAreaLayerRelation The object removed from the collection
	 */
	@Override
    public void removeAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
        if ( !areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation) ) {
        	return;
        }
		// The set has no sort order, so nothing is renumbered after a removal.
		areaFilterPatternRelationAreaLayerRelations.remove(areaFilterPatternRelationAreaLayerRelation);
      	fireValueChanged(AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, areaFilterPatternRelationAreaLayerRelation, null);
    	if ( areaFilterPatternRelationAreaLayerRelation != null) {
    		areaFilterPatternRelationAreaLayerRelation.setAreaFilterPatternSetup(null);
    	}
		
	}

	/**
	 * Clears the areaFilterPatternRelationAreaLayerRelations collection
	 */
	@Override
    public void clearAreaFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
        List<AreaFilterPatternRelationAreaLayerRelationModel> oldAreaFilterPatternRelationAreaLayerRelations = new ArrayList<AreaFilterPatternRelationAreaLayerRelationModel>(areaFilterPatternRelationAreaLayerRelations);
        areaFilterPatternRelationAreaLayerRelations.clear();
        fireValueChanged(AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);
        for (AreaFilterPatternRelationAreaLayerRelationModel oldAreaFilterPatternRelationAreaLayerRelation : oldAreaFilterPatternRelationAreaLayerRelations) {
       		if ( oldAreaFilterPatternRelationAreaLayerRelation != null) {
       			oldAreaFilterPatternRelationAreaLayerRelation.setAreaFilterPatternSetup(null);
        	}
		}
	}
	
	/**
	 * Checks if the areaFilterPatternRelationAreaLayerRelations collection is empty
	 * 
	 * @return true if the areaFilterPatternRelationAreaLayerRelations collection is empty
	 */
	@Override
    public boolean isAreaFilterPatternRelationAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.isEmpty();
	}
	
	/**
	 * Checks if the areaFilterPatternRelationAreaLayerRelations collection contains an object
	 * 
	 * @param areaFilterPatternRelationAreaLayerRelation The object to search for
	 * @return true if the object is found
	 */
	@Override
    public boolean containsAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		// Check lazy enhancer on bidirectional properties
        if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation);
	}
	
	/**
	 * Checks if the collection is initialized. 
	 * 
	 * @return true if the collection is initalized
	 */
	@Override
	public boolean isAreaFilterPatternRelationAreaLayerRelationsInitialized() {
		return this.areaFilterPatternRelationAreaLayerRelations != null;
	}	
	
	/**
	 * Attach a list of AreaFilterPatternSetupModel's to their respective areaFilterPatternRelationAreaLayerRelations property model caches.
	 * All models must have the same commonCaller
	 * @param parents A collection of AreaFilterPatternSetupModel
	 */			
	public static void attachAreaFilterPatternRelationAreaLayerRelations(Collection<? extends AreaFilterPatternSetupModel> parents) {
		attachAreaFilterPatternRelationAreaLayerRelations(parents, false);
	}
	
	/**
	 * Attach a list of AreaFilterPatternSetupModel's to their respective areaFilterPatternRelationAreaLayerRelations property model caches.
	 * All models must have the same commonCaller
	 * @param parents A collection of AreaFilterPatternSetupModel's
	 * @param forced Even if initialized forced reloading.
	 */
	public static void attachAreaFilterPatternRelationAreaLayerRelations(Collection<? extends AreaFilterPatternSetupModel> parents, boolean forced) {
		Set<AreaFilterPatternSetupModelImpl> filteredParents = new HashSet<AreaFilterPatternSetupModelImpl>();
        CommonCaller commonCaller = null;
		for (AreaFilterPatternSetupModel parent : parents) {
		    if ( parent!=null && parent.getId()!=null && parent instanceof AreaFilterPatternSetupModelImpl) {
		        AreaFilterPatternSetupModelImpl parentImpl = (AreaFilterPatternSetupModelImpl)parent;
		        if ( parent.isProxy()) {
		            parentImpl.commonCaller.fetchModel(parentImpl);
		        }
		        if ( forced || parentImpl.areaFilterPatternRelationAreaLayerRelations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller==null) {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else if (commonCaller!=parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
		        }
		    }
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaFilterPatternSetupModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
	        // The same batch rules apply as for relations: the sets are reset first, then filled
	        // from each child's own setup reference.
	        filteredParents.forEach( parent -> parent.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
			children.forEach( child -> {
				AreaFilterPatternSetupModelImpl parent = (AreaFilterPatternSetupModelImpl)child.getAreaFilterPatternSetup();
		        if ( parent!=null && parent.areaFilterPatternRelationAreaLayerRelations!=null) {
		            parent.areaFilterPatternRelationAreaLayerRelations.add(child);
		        }
			});
		}
	}

	/** Property modifiable */
	private Boolean modifiable;
	/**
	 * Gets the modifiable property
	 * @return modifiable
	 */
	@Override
	public java.lang.Boolean getModifiable() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return this.modifiable;
	}
	
	/**
	 * Sets the modifiable property
	 * @param modifiable
	 */
	@Override
	public void setModifiable(java.lang.Boolean modifiable) {
		// Call logic
		setModifiable(modifiable, true);
	}

  	/**
  	 * @param modifiable
  	 * @param setDirty
  	 */
	private void setModifiable(java.lang.Boolean modifiable, boolean setDirty) {
		java.lang.Boolean oldModifiable = getModifiable();
		// The same rules as for name apply: an unchanged value returns early, and null equals
		// null.
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternSetupModelEnum.MODIFIABLE.getPropertyName());
		}

		
		this.modifiable = modifiable;
		if (setDirty) {
            ChangeSet.finishChange();
		}
		fireValueChanged(AreaFilterPatternSetupModelEnum.MODIFIABLE, modifiable, oldModifiable);
			
		
	}

	/** Property distributionOrderActive */
	private Boolean distributionOrderActive;
	/**
	 * Gets the distributionOrderActive property
	 * @return distributionOrderActive
	 */
	@Override
	public java.lang.Boolean getDistributionOrderActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
		return this.distributionOrderActive;
	}
	
	/**
	 * Sets the distributionOrderActive property
	 * @param distributionOrderActive
	 */
	@Override
	public void setDistributionOrderActive(java.lang.Boolean distributionOrderActive) {
		// Call logic
		setDistributionOrderActive(distributionOrderActive, true);
	}

  	/**
  	 * @param distributionOrderActive
  	 * @param setDirty
  	 */
	private void setDistributionOrderActive(java.lang.Boolean distributionOrderActive, boolean setDirty) {
		java.lang.Boolean oldDistributionOrderActive = getDistributionOrderActive();
		// The same rules as for name apply: an unchanged value returns early, and null equals
		// null.
		if (new EqualsBuilder().append(oldDistributionOrderActive, distributionOrderActive).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternSetupModelEnum.DISTRIBUTION_ORDER_ACTIVE.getPropertyName());
		}

		
		this.distributionOrderActive = distributionOrderActive;
		if (setDirty) {
            ChangeSet.finishChange();
		}
		fireValueChanged(AreaFilterPatternSetupModelEnum.DISTRIBUTION_ORDER_ACTIVE, distributionOrderActive, oldDistributionOrderActive);
			
		
	}


    /**
     * Sets the proxy state of the model. When it becomes a proxy,
     * the loaded child collections are dropped.
     * @param proxy
     */
    @Override
    public void setProxy(boolean proxy) {
    	super.setProxy(proxy);
    	
    	// When the model becomes a proxy, both child collections are dropped, so they are fetched
    	// again on next access. Turning proxy off keeps them.
    	if ( proxy ) {
			this.relations = null;	
			
			this.areaFilterPatternRelationAreaLayerRelations = null;	
			
    	}
    	
    }
	
	@Override
	protected void updateByDto(AreaFilterPatternSetupFullDto areaFilterPatternSetupDto) {
        // This only empties the child collections or creates them. They are filled from the model
        // cache in updateMasterRelationsByDto.
        this.name = areaFilterPatternSetupDto.getName();
		AreaFilterPatternRelationDto[] relations = areaFilterPatternSetupDto.getRelations();
		// A null array in the DTO leaves the current collection unchanged here.
		if (relations != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<AreaFilterPatternRelationModel>();
			}
			else {
				// Reset the already initialised collection
				this.relations.clear();
			}
		}
		AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations = areaFilterPatternSetupDto.getAreaFilterPatternRelationAreaLayerRelations();
		if (areaFilterPatternRelationAreaLayerRelations != null) {
			if (this.areaFilterPatternRelationAreaLayerRelations == null) {
				this.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			}
			else {
				// Reset the already initialised collection
				this.areaFilterPatternRelationAreaLayerRelations.clear();
			}
		}
        this.modifiable = areaFilterPatternSetupDto.getModifiable();
        this.distributionOrderActive = areaFilterPatternSetupDto.getDistributionOrderActive();
	}

	
	@Override
	protected void updateMasterRelationsByDto(AreaFilterPatternSetupFullDto areaFilterPatternSetupDto) {
		AreaFilterPatternRelationDto[] relations = areaFilterPatternSetupDto.getRelations();
		if (relations != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<AreaFilterPatternRelationModel>();
			}
			else {
				// Reset the already initialised collection
				this.relations.clear();
			}
			// Child models are resolved through the model cache, so the list holds the cached
			// instances and not copies made from the DTOs.
			for (AreaFilterPatternRelationDto relationDto : relations) {
				AreaFilterPatternRelationModel relationModel = (AreaFilterPatternRelationModel) getModelCache().getModel(relationDto);
				this.relations.add(relationModel);
			}
		} else {
			// With no relations in the DTO, the collection becomes uninitialized again, so the
			// next access fetches it lazily.
			this.relations = null;
		}
		AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations = areaFilterPatternSetupDto.getAreaFilterPatternRelationAreaLayerRelations();
		if (areaFilterPatternRelationAreaLayerRelations != null) {
			if (this.areaFilterPatternRelationAreaLayerRelations == null) {
				this.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			}
			else {
				// Reset the already initialised collection
				this.areaFilterPatternRelationAreaLayerRelations.clear();
			}
			for (AreaFilterPatternRelationAreaLayerRelationDto areaFilterPatternRelationAreaLayerRelationDto : areaFilterPatternRelationAreaLayerRelations) {
				AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel = (AreaFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(areaFilterPatternRelationAreaLayerRelationDto);
				this.areaFilterPatternRelationAreaLayerRelations.add(areaFilterPatternRelationAreaLayerRelationModel);
			}
		} else {
			this.areaFilterPatternRelationAreaLayerRelations = null;
		}
	}

	
	@Override
	protected void checkStaleByDto(AreaFilterPatternSetupFullDto areaFilterPatternSetupDto) throws StaleStateException {	
		AreaFilterPatternRelationDto[] relationDtos = areaFilterPatternSetupDto.getRelations();
		if (relationDtos != null) {
			for (AreaFilterPatternRelationDto relationDto : relationDtos ) {
				AreaFilterPatternRelationModelImpl relationModel = (AreaFilterPatternRelationModelImpl) getModelCache().getModel(AreaFilterPatternRelationModel.class, relationDto.getId());
				// Only children already held in the model cache are checked. Children the cache
				// does not hold are skipped.
				if (relationModel != null) {
					relationModel.checkStaleState(relationDto);
				}
			}
		}
		AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelationDtos = areaFilterPatternSetupDto.getAreaFilterPatternRelationAreaLayerRelations();
		if (areaFilterPatternRelationAreaLayerRelationDtos != null) {
			for (AreaFilterPatternRelationAreaLayerRelationDto areaFilterPatternRelationAreaLayerRelationDto : areaFilterPatternRelationAreaLayerRelationDtos ) {
				AreaFilterPatternRelationAreaLayerRelationModelImpl areaFilterPatternRelationAreaLayerRelationModel = (AreaFilterPatternRelationAreaLayerRelationModelImpl) getModelCache().getModel(AreaFilterPatternRelationAreaLayerRelationModel.class, areaFilterPatternRelationAreaLayerRelationDto.getId());
				if (areaFilterPatternRelationAreaLayerRelationModel != null) {
					areaFilterPatternRelationAreaLayerRelationModel.checkStaleState(areaFilterPatternRelationAreaLayerRelationDto);
				}
			}
		}
	}

	
    @Override
    public AreaFilterPatternSetupFullDto createDto() {
        Long id = getId();
        AreaFilterPatternSetupFullDto areaFilterPatternSetupDto;
        // A model that has not been stored yet has no id, so the DTO is keyed by its temporary
        // UUID instead of id and version.
        if (id==null) { 
        	// Create a new Dto for a newly created Model by the cache
        	areaFilterPatternSetupDto = new AreaFilterPatternSetupFullDto(this.getTempUUID());
        }
        else {
        	areaFilterPatternSetupDto =  new AreaFilterPatternSetupFullDto(id, getVersion());
        }
        	
	    // Only scalar properties are copied. Neither child collection is written into the DTO, and
	    // reading them loads a proxy first.
	    areaFilterPatternSetupDto.setName(getName());
	    areaFilterPatternSetupDto.setModifiable(getModifiable());
	    areaFilterPatternSetupDto.setDistributionOrderActive(getDistributionOrderActive());
        return areaFilterPatternSetupDto;
	}
    
    @Override
    public AreaFilterPatternSetupProxyDto createProxy() {
        // A proxy DTO carries only identity: the id and version, or the temporary UUID for a model
        // not stored yet.
        Long id = getId();
        AreaFilterPatternSetupProxyDto areaFilterPatternSetupDto;
        if (id==null) { 
        	// Create a new Dto for a newly created Model by the cache
        	areaFilterPatternSetupDto = new AreaFilterPatternSetupProxyDto(this.getTempUUID());
        }
        else {
        	areaFilterPatternSetupDto =  new AreaFilterPatternSetupProxyDto(id, getVersion());
        }
        	
        return areaFilterPatternSetupDto;
	}
	
}
