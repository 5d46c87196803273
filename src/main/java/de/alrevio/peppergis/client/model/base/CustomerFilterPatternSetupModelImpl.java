/*
 * Client-side model of a filter pattern setup: it holds a name and a modifiable flag, an ordered
 * list of pattern relations and an insertion-ordered set of area-layer relations, and reports
 * changes through fireValueChanged. While the model is a proxy, each accessor first asks its
 * CommonCaller to fetch it. Each child collection stays null until first use and is then filled by
 * fetchChildren, or for many parents at once by the static attach methods. Mutators set or clear
 * the child's back-reference, and pattern relations also get their list position as sort order.
 * The DTO hooks rebuild state from server data, check cached children for staleness and build full
 * or identity-only DTOs from the model.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternSetupProxyDto;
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

public class CustomerFilterPatternSetupModelImpl extends AbstractModel<CustomerFilterPatternSetupFullDto, CustomerFilterPatternSetupProxyDto> implements CustomerFilterPatternSetupModel {
	
	/**
	 * Each constant pairs the enum key passed to fireValueChanged with the property name string
	 * used as the key for ChangeSet.startChange, fetchChildren and fetchChildrenByParents;
	 * changing a string changes which property those calls address.
	 */
	public static enum CustomerFilterPatternSetupModelEnum {
		NAME("name"), RELATIONS("relations"), CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("customerFilterPatternRelationAreaLayerRelations"), MODIFIABLE("modifiable");
		private String propertyName;
		CustomerFilterPatternSetupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * This path does not go through the id and caller constructor; it only opens and at once
	 * closes a ChangeSet change for this instance, with a null property name rather than an
	 * attribute name.
	 */
	public CustomerFilterPatternSetupModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Passes the id and caller to the base model; unlike the no-argument constructor, it opens no
	 * ChangeSet change.
	 */
	public CustomerFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/* Model-attributes (begin) */
	
	/*------------( name )------------*/
	
	private String name;
	
	/**
	 * While the model is still a proxy, commonCaller is asked to fetch it first, so the field is
	 * read only after that fetch call returns.
	 */
	@Override
	public String getName() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	/**
	 * The public setter always takes the dirty path: the model is marked dirty and the assignment
	 * is recorded in ChangeSet under the property name.
	 */
	@Override
	public void setName(String name) {
		setName(name, true);
	}
	
	/* 
	 * - wenn setDirty == false, dann ist der neue Wert für das Attribut =teilweise aktuell=, Ausnahme: DTO wird aktualisiert
	 */
	private void setName(String name, boolean setDirty) {
		// Reading the old value through getName rather than the field triggers the proxy fetch
		// first, so both the comparison and the old value handed to listeners come after the
		// fetch.
		String oldName = getName();
		// EqualsBuilder compares null-safely: setting null over null, or an equal string, returns
		// before any dirty flag, ChangeSet call or event.
		if(new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// The assignment is placed between startChange and finishChange; with setDirty false
		// neither the dirty flag nor either ChangeSet call is touched.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternSetupModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified in both modes, after finishChange, with the new value first and
		// the old one second.
		fireValueChanged(CustomerFilterPatternSetupModelEnum.NAME, name, oldName);
	}
	
	
	/*------------( relations )------------*/
	
	private List<CustomerFilterPatternRelationModel> relations = null;


	/**
	 * Most relations accessors below repeat this lazy load: fetch the proxy if needed, then, if
	 * relations is still null, create an empty list and fill it from fetchChildren only when the
	 * model has an id. A model without an id starts with an empty list and makes no fetchChildren
	 * call. The list is then reused until setProxy(true) or updateMasterRelationsByDto sets it
	 * back to null.
	 */
	@Override
	public int countRelations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.size();
	}

	/**
	 * Hands out the list wrapped in ImmutableIterator instead of its own iterator; changes go
	 * through the add, insert, remove, set and clear methods, which also update back-references
	 * and sort orders.
	 */
	@Override
	public Iterator<CustomerFilterPatternRelationModel> iterateRelations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return new ImmutableIterator<>(relations);
	}

	@Override
	public Iterable<CustomerFilterPatternRelationModel> iterableRelations() {
		// The iterator is obtained now, so the lazy load runs when this method is called, not when
		// the Iterable is later iterated.
		return new IteratorIterable<CustomerFilterPatternRelationModel>(iterateRelations());
	}

	@Override
	public void addRelation(CustomerFilterPatternRelationModel relation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Duplicates are ignored through List.contains, which uses equals; without this check the
		// same child could sit in two positions.
		if(relations.contains(relation)) {
			// Child-Model existiert bereits
			return;
		}
		// The event fires before the back-reference is set; a null relation is appended and
		// announced but gets no back-reference or sort order.
		relations.add(relation);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if(relation != null) {
			relation.setPatternSetup(this);
			// The new child is last, so its sort order is the new size minus one: adding to a list
			// of three gives size four and sort order 3.
			relation.setSortOrder(relations.size() - 1);
		}
	}
	

	@Override
	public void removeRelation(CustomerFilterPatternRelationModel relation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Removing a relation that is not in the list does nothing and fires no event.
		if(!relations.contains(relation)) {
			// Child-Model existiert nicht
			return;
		}
		relations.remove(relation);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.RELATIONS, relation, null);
		// Detaches the child by clearing both its parent and its sort order.
		if(relation != null) {
			relation.setPatternSetup(null);
			relation.setSortOrder(null);
		}
		// Renumbers the whole list from 0 because the removed child could have been anywhere:
		// removing B from [A, B, C] leaves A at 0 and moves C from 2 to 1.
		reorderRelations(0);
	}

	@Override
	public CustomerFilterPatternRelationModel getRelationAt(int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// An index outside 0 to size minus one makes ArrayList.get throw
		// IndexOutOfBoundsException, after the lazy load has already run.
		return relations.get(index);
	}

	@Override
	public void insertRelation(CustomerFilterPatternRelationModel relation, int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// A child already present is first removed, which detaches it, fires its own event and
		// renumbers the list, before it is inserted again, so a move fires two events; the index
		// then applies to the shortened list.
		if(relations.contains(relation)) {
			removeRelation(relation);
		}
		// List.add accepts an index from 0 to size; a larger one throws before any event or link
		// change.
		relations.add(index, relation);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if(relation != null) {
			relation.setPatternSetup(this);
		}
		// Only positions from index on change, so renumbering starts there: inserting X at 1 into
		// [A, B, C] gives [A, X, B, C] with X at 1, B at 2 and C at 3, while A keeps 0.
		reorderRelations(index);
	}

	@Override
	public void removeRelationAt(int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// The element is read before removal so it can be announced and detached; every later
		// element moves up by one and is renumbered from index, so removing index 0 from [A, B, C]
		// gives B 0 and C 1.
		CustomerFilterPatternRelationModel oldRelation = relations.get(index);
		relations.remove(index);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.RELATIONS, oldRelation, null);
		if(oldRelation != null) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		reorderRelations(index);
	}

	@Override
	public void setRelationAt(CustomerFilterPatternRelationModel relation, int index) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		CustomerFilterPatternRelationModel oldRelation = relations.get(index);
		// Replacing keeps every other position, so no renumbering is needed: the old child loses
		// its parent and sort order and the new one takes index as sort order. The event carries
		// both new and old values.
		relations.set(index, relation);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.RELATIONS, relation, oldRelation);
		if(oldRelation != null) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		if(relation != null) {
			relation.setPatternSetup(this);
			relation.setSortOrder(index);
		}
	}

	@Override
	public void clearRelations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// The list is copied before clearing so the former children can still be detached after
		// the single change event, which carries null for both values.
		ArrayList<CustomerFilterPatternRelationModel> oldRelations = new ArrayList<>(relations);
		relations.clear();
		fireValueChanged(CustomerFilterPatternSetupModelEnum.RELATIONS, null, null);
		for(CustomerFilterPatternRelationModel oldRelation : oldRelations) {
			if(oldRelation != null) {
				oldRelation.setPatternSetup(null);
				oldRelation.setSortOrder(null);
			}
		}
	}
	
	@Override
	public boolean isRelationsEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Even this emptiness check runs the lazy load, so it may call fetchModel and
		// fetchChildren.
		return relations.isEmpty();
	}
	
	@Override
	public boolean containsRelation(CustomerFilterPatternRelationModel relation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.contains(relation);
	}

	@Override
	public int indexOfRelation(CustomerFilterPatternRelationModel relation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Returns -1 when the relation is absent, as List.indexOf does; equality is by equals.
		return relations.indexOf(relation);
	}

	@Override
	public boolean isRelationsInitialized() {
		// Reports whether the list is loaded without calling fetchModel or fetchChildren, unlike
		// the accessors above.
		return relations != null;
	}
	
	/**
	 * Sets each child's sort order to its list position from startIndex to the end, leaving
	 * earlier children untouched; a startIndex equal to the size changes nothing.
	 */
	private void reorderRelations(int startIndex) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(relations == null) {
			relations = new ArrayList<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		ListIterator<CustomerFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
		int index = startIndex;
		while(listIterator.hasNext()) {
			CustomerFilterPatternRelationModel relation = listIterator.next();
			relation.setSortOrder(index++);
		}
	}
	
	/**
	 * Shorthand for the batch load that skips parents whose relations are already loaded.
	 */
	public static void attachRelations(Collection<? extends CustomerFilterPatternSetupModel> parents) {
		attachRelations(parents, false);
	}
	
	/**
	 * Loads relations for many parents with one fetchChildrenByParents call instead of one
	 * fetchChildren per parent. Parents that are null, have no id or are not this implementation
	 * are skipped; proxies are fetched first; without forced, parents with a loaded list are
	 * skipped too, while forced replaces their lists.
	 */
	public static void attachRelations(Collection<? extends CustomerFilterPatternSetupModel> parents, boolean forced) {
		Set<CustomerFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(CustomerFilterPatternSetupModel parent : parents) {
			if(parent == null || parent.getId() == null || !(parent instanceof CustomerFilterPatternSetupModelImpl)) {
				continue;
			}
			CustomerFilterPatternSetupModelImpl parentImpl = (CustomerFilterPatternSetupModelImpl)parent;
			if(parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if(!forced && parentImpl.relations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			// Every selected parent must use the same CommonCaller instance, compared by
			// reference, because one call serves the whole batch; a second caller throws a
			// RuntimeException before the batch call is made.
			if(commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if(commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		// With no selected parents no call is made; otherwise each selected parent gets a fresh
		// empty list before the children are distributed.
		if(!filteredParents.isEmpty()) {
			@SuppressWarnings("unchecked")
			Collection<CustomerFilterPatternRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> {parent.relations = new ArrayList<>();});
			// Children are grouped by their own back-reference from getPatternSetup, in the order
			// the caller returns them; a child whose parent is null or has no list is not added
			// anywhere. Sort orders are not reassigned here.
			children.forEach(child -> {
				CustomerFilterPatternSetupModelImpl parent = (CustomerFilterPatternSetupModelImpl)child.getPatternSetup();
				if(parent != null && parent.relations != null) {
					parent.relations.add(child);
				}
			});
		}
	}
		
	/*------------( customerFilterPatternRelationAreaLayerRelations )------------*/
	
	private Set<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelations = null;


	/**
	 * The area-layer relations repeat the lazy load used for relations, but into a LinkedHashSet:
	 * iteration follows insertion order, duplicates by equals and hashCode are kept out, and there
	 * are no index methods or sort orders.
	 */
	@Override
	public int countCustomerFilterPatternRelationAreaLayerRelations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return customerFilterPatternRelationAreaLayerRelations.size();
	}

	@Override
	public Iterator<CustomerFilterPatternRelationAreaLayerRelationModel> iterateCustomerFilterPatternRelationAreaLayerRelations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Wrapped in ImmutableIterator like the relations iterator, in the set's insertion order.
		return new ImmutableIterator<>(customerFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<CustomerFilterPatternRelationAreaLayerRelationModel> iterableCustomerFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<CustomerFilterPatternRelationAreaLayerRelationModel>(iterateCustomerFilterPatternRelationAreaLayerRelations());
	}

	@Override
	public void addCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// A child already in the set is ignored, so there is no second event and no repeated
		// back-reference call.
		if(customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation)) {
			// Child-Model existiert bereits
			return;
		}
		customerFilterPatternRelationAreaLayerRelations.add(customerFilterPatternRelationAreaLayerRelation);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, customerFilterPatternRelationAreaLayerRelation, null);
		// Unlike addRelation, only the back-reference is set, since a set has no positions to
		// number; a null child is added and announced without one.
		if(customerFilterPatternRelationAreaLayerRelation != null) {
			customerFilterPatternRelationAreaLayerRelation.setCustomerFilterPatternSetup(this);
		}
	}
	

	@Override
	public void removeCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Absent children are ignored without an event.
		if(!customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation)) {
			// Child-Model existiert nicht
			return;
		}
		customerFilterPatternRelationAreaLayerRelations.remove(customerFilterPatternRelationAreaLayerRelation);
		fireValueChanged(CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, customerFilterPatternRelationAreaLayerRelation, null);
		// No renumbering follows because the set has no sort orders.
		if(customerFilterPatternRelationAreaLayerRelation != null) {
			customerFilterPatternRelationAreaLayerRelation.setCustomerFilterPatternSetup(null);
		}
	}

	

	@Override
	public void clearCustomerFilterPatternRelationAreaLayerRelations() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Copied before clearing so every former child can be detached after the one change event.
		ArrayList<CustomerFilterPatternRelationAreaLayerRelationModel> oldCustomerFilterPatternRelationAreaLayerRelations = new ArrayList<>(customerFilterPatternRelationAreaLayerRelations);
		customerFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);
		for(CustomerFilterPatternRelationAreaLayerRelationModel oldCustomerFilterPatternRelationAreaLayerRelation : oldCustomerFilterPatternRelationAreaLayerRelations) {
			if(oldCustomerFilterPatternRelationAreaLayerRelation != null) {
				oldCustomerFilterPatternRelationAreaLayerRelation.setCustomerFilterPatternSetup(null);
			}
		}
	}
	
	@Override
	public boolean isCustomerFilterPatternRelationAreaLayerRelationsEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return customerFilterPatternRelationAreaLayerRelations.isEmpty();
	}
	
	@Override
	public boolean containsCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(customerFilterPatternRelationAreaLayerRelations == null) {
			customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if(getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Membership uses the child's hashCode and equals.
		return customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation);
	}

	

	@Override
	public boolean isCustomerFilterPatternRelationAreaLayerRelationsInitialized() {
		// Checks the set without loading it.
		return customerFilterPatternRelationAreaLayerRelations != null;
	}

	public static void attachCustomerFilterPatternRelationAreaLayerRelations(Collection<? extends CustomerFilterPatternSetupModel> parents) {
		attachCustomerFilterPatternRelationAreaLayerRelations(parents, false);
	}
	
	/**
	 * Same batch rules as attachRelations: one shared caller for all selected parents or a
	 * RuntimeException, forced replaces loaded sets, and children are grouped by
	 * getCustomerFilterPatternSetup.
	 */
	public static void attachCustomerFilterPatternRelationAreaLayerRelations(Collection<? extends CustomerFilterPatternSetupModel> parents, boolean forced) {
		Set<CustomerFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(CustomerFilterPatternSetupModel parent : parents) {
			if(parent == null || parent.getId() == null || !(parent instanceof CustomerFilterPatternSetupModelImpl)) {
				continue;
			}
			CustomerFilterPatternSetupModelImpl parentImpl = (CustomerFilterPatternSetupModelImpl)parent;
			if(parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if(!forced && parentImpl.customerFilterPatternRelationAreaLayerRelations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if(commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if(commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if(!filteredParents.isEmpty()) {
			@SuppressWarnings("unchecked")
			Collection<CustomerFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerFilterPatternSetupModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> {parent.customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();});
			children.forEach(child -> {
				CustomerFilterPatternSetupModelImpl parent = (CustomerFilterPatternSetupModelImpl)child.getCustomerFilterPatternSetup();
				if(parent != null && parent.customerFilterPatternRelationAreaLayerRelations != null) {
					parent.customerFilterPatternRelationAreaLayerRelations.add(child);
				}
			});
		}
	}
	
	/*------------( modifiable )------------*/
	
	private Boolean modifiable;
	
	@Override
	public Boolean getModifiable() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	/**
	 * Same pattern as name: getModifiable fetches a proxy first, and this public setter always
	 * marks the model dirty.
	 */
	@Override
	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}
	
	/* 
	 * - wenn setDirty == false, dann ist der neue Wert für das Attribut =teilweise aktuell=, Ausnahme: DTO wird aktualisiert
	 */
	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		// Boolean values compare null-safely, so null and false count as different and switching
		// between them is a real change.
		if(new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternSetupModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterPatternSetupModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

	
	/* Model-attributes (end) */
	
	
	@Override
	public void setProxy(boolean proxy) {
		// When turned into a proxy, both child collections are dropped so the next access loads
		// them again; name and modifiable keep their values. Switching back to non-proxy keeps
		// whatever is loaded.
		super.setProxy(proxy);
		if(proxy) {
			relations = null;
			customerFilterPatternRelationAreaLayerRelations = null;
		}
	}
	
	@Override
	protected void updateByDto(CustomerFilterPatternSetupFullDto customerFilterPatternSetupDto) {
		// Scalar fields are assigned directly, not through the setters, so no dirty flag,
		// ChangeSet call or event results.
		name = customerFilterPatternSetupDto.getName();
		{
			// For each child collection the DTO array only decides whether the collection is reset
			// to empty; the children themselves are added in updateMasterRelationsByDto. A null
			// array leaves the current collection, loaded or not, as it was.
			CustomerFilterPatternRelationDto[] relations = customerFilterPatternSetupDto.getRelations();
			if(relations != null) {
				if(this.relations == null) {
					this.relations = new ArrayList<>();
				} else {
					this.relations.clear();
				}
			}
		}
		{
			CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations = customerFilterPatternSetupDto.getCustomerFilterPatternRelationAreaLayerRelations();
			if(customerFilterPatternRelationAreaLayerRelations != null) {
				if(this.customerFilterPatternRelationAreaLayerRelations == null) {
					this.customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
				} else {
					this.customerFilterPatternRelationAreaLayerRelations.clear();
				}
			}
		}
		modifiable = customerFilterPatternSetupDto.getModifiable();
	}
	
	@Override
	protected void updateMasterRelationsByDto(CustomerFilterPatternSetupFullDto customerFilterPatternSetupDto) {
		{
			// Here a non-null array rebuilds the list in DTO order, resolving each DTO to its
			// model via the model cache, while a null array sets the field to null so the next
			// access loads it lazily. Back-references, sort orders and events are not touched.
			CustomerFilterPatternRelationDto[] relations = customerFilterPatternSetupDto.getRelations();
			if(relations != null) {
				if(this.relations == null) {
					this.relations = new ArrayList<>();
				} else {
					this.relations.clear();
				}
				for(CustomerFilterPatternRelationDto relationDto : relations) {
					CustomerFilterPatternRelationModel relationModel = (CustomerFilterPatternRelationModel)getModelCache().getModel(relationDto);
					this.relations.add(relationModel);
				}
			} else {
				this.relations = null;
			}
		}
		{
			// The area-layer set follows the same rule: rebuilt from the DTOs via the model cache
			// when the array is present, set back to unloaded when it is null.
			CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations = customerFilterPatternSetupDto.getCustomerFilterPatternRelationAreaLayerRelations();
			if(customerFilterPatternRelationAreaLayerRelations != null) {
				if(this.customerFilterPatternRelationAreaLayerRelations == null) {
					this.customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
				} else {
					this.customerFilterPatternRelationAreaLayerRelations.clear();
				}
				for(CustomerFilterPatternRelationAreaLayerRelationDto customerFilterPatternRelationAreaLayerRelationDto : customerFilterPatternRelationAreaLayerRelations) {
					CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelationModel = (CustomerFilterPatternRelationAreaLayerRelationModel)getModelCache().getModel(customerFilterPatternRelationAreaLayerRelationDto);
					this.customerFilterPatternRelationAreaLayerRelations.add(customerFilterPatternRelationAreaLayerRelationModel);
				}
			} else {
				this.customerFilterPatternRelationAreaLayerRelations = null;
			}
		}
	}

	@Override
	protected void checkStaleByDto(CustomerFilterPatternSetupFullDto customerFilterPatternSetupDto) throws StaleStateException {
		{
			// Only children already in the model cache, looked up by class and id, are checked
			// against their DTOs; ids not in the cache are skipped. A StaleStateException from
			// checkStaleState propagates at once and ends the checks, so area-layer relations are
			// checked only after all pattern relations pass.
			CustomerFilterPatternRelationDto[] relationDtos = customerFilterPatternSetupDto.getRelations();
			if(relationDtos != null) {
				for(CustomerFilterPatternRelationDto relationDto : relationDtos) {
					CustomerFilterPatternRelationModelImpl relationModel = (CustomerFilterPatternRelationModelImpl)getModelCache().getModel(CustomerFilterPatternRelationModel.class, relationDto.getId());
					if(relationModel != null) {
						relationModel.checkStaleState(relationDto);
					}
				}
			}
		}		
		{
			CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelationDtos = customerFilterPatternSetupDto.getCustomerFilterPatternRelationAreaLayerRelations();
			if(customerFilterPatternRelationAreaLayerRelationDtos != null) {
				for(CustomerFilterPatternRelationAreaLayerRelationDto customerFilterPatternRelationAreaLayerRelationDto : customerFilterPatternRelationAreaLayerRelationDtos) {
					CustomerFilterPatternRelationAreaLayerRelationModelImpl customerFilterPatternRelationAreaLayerRelationModel = (CustomerFilterPatternRelationAreaLayerRelationModelImpl)getModelCache().getModel(CustomerFilterPatternRelationAreaLayerRelationModel.class, customerFilterPatternRelationAreaLayerRelationDto.getId());
					if(customerFilterPatternRelationAreaLayerRelationModel != null) {
						customerFilterPatternRelationAreaLayerRelationModel.checkStaleState(customerFilterPatternRelationAreaLayerRelationDto);
					}
				}
			}
		}
	}

	@Override
	public CustomerFilterPatternSetupFullDto createDto() {
		CustomerFilterPatternSetupFullDto customerFilterPatternSetupDto;
		Long id = getId();
		// A model without an id is identified by its temporary UUID, a saved one by id and
		// version.
		if(id == null) {
			customerFilterPatternSetupDto = new CustomerFilterPatternSetupFullDto(getTempUUID());
		} else {
			customerFilterPatternSetupDto = new CustomerFilterPatternSetupFullDto(id, getVersion());
		}
		// Only name and modifiable are copied, read through the getters so a proxy is fetched
		// first; neither child collection is put into the DTO.
		customerFilterPatternSetupDto.setName(getName());
		customerFilterPatternSetupDto.setModifiable(getModifiable());
		return customerFilterPatternSetupDto;
	}
	
	@Override
	public CustomerFilterPatternSetupProxyDto createProxy() {
		CustomerFilterPatternSetupProxyDto customerFilterPatternSetupDto;
		Long id = getId();
		// Carries only the identity, chosen as in createDto: temporary UUID without an id,
		// otherwise id and version.
		if(id == null) {
			customerFilterPatternSetupDto = new CustomerFilterPatternSetupProxyDto(getTempUUID());
		} else {
			customerFilterPatternSetupDto = new CustomerFilterPatternSetupProxyDto(id, getVersion());
		}
		return customerFilterPatternSetupDto;
	}
	
}
