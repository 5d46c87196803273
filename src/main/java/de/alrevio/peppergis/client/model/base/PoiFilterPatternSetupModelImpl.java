/*
 * Keeps the client-side state of a filter-pattern setup: a name, a modifiable flag, an ordered
 * list of relation children and an insertion-ordered set of area-layer relation children. Most
 * accessors first call commonCaller.fetchModel when the instance is a proxy, then build a child
 * collection on first use, fetching it from the backend only when the instance has an id. Mutators
 * keep both ends of each parent-child link in step, keep each list element's sort order equal to
 * its position, and report changes through fireValueChanged. The static attach methods load
 * children for many parents in one backend call, and the DTO methods move state between this model
 * and its full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternSetupProxyDto;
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
 * The full DTO carries the name, the modifiable flag and child DTO arrays, while the proxy DTO
 * built by createProxy carries only the id and version, or a temporary UUID.
 */
public class PoiFilterPatternSetupModelImpl extends AbstractModel<PoiFilterPatternSetupFullDto, PoiFilterPatternSetupProxyDto> implements PoiFilterPatternSetupModel {

	/**
	 * Read through getName, which fetches a proxy's data first; accessing the field directly on a
	 * proxy gives whatever was last stored.
	 */
	private String name;
	/**
	 * Each constant's property name is the key passed to fetchChildren, fetchChildrenByParents and
	 * ChangeSet.startChange, and the constant itself is passed to fireValueChanged, so renaming a
	 * string changes what the backend is asked for.
	 */
	public enum PoiFilterPatternSetupModelEnum {
		NAME("name"),
		RELATIONS("relations"),
		POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("poiFilterPatternRelationAreaLayerRelations"),
		MODIFIABLE("modifiable");

		private String propertyName;

		private PoiFilterPatternSetupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for creating an unsaved instance, without a backend partner.
	 */
	public PoiFilterPatternSetupModelImpl() {
		// Opens and at once finishes a ChangeSet change for this object with a null property name,
		// instead of for a single property.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for creating an instance, that has a backend partner.
	 */
	public PoiFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Every getter and collection method in this class begins with this check, so callers
		// never need to load a proxy themselves.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * With setDirty true, the assignment is recorded as a dirty change; with false, it only
	 * updates the field and notifies listeners.
	 */
	private void setName(String name, boolean setDirty) {
		// The old value comes from getName rather than from the field, so a proxy is loaded before
		// the comparison and the event's old value is the loaded one.
		String oldName = getName();
		// EqualsBuilder compares null-safely, so setting "a" over "a" or null over null returns
		// here without marking dirty or firing an event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// The dirty flag and the ChangeSet start and finish calls surround only the assignment,
		// naming the property NAME.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternSetupModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired in both modes and after finishChange, with the new value first and the old value
		// second.
		fireValueChanged(PoiFilterPatternSetupModelEnum.NAME, name, oldName);
	}

	//==============ONE TO MANY RELATION RELATIONS================================

	private List<PoiFilterPatternRelationModel> relations = null;

	@Override
	public int countRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// A null list means the children are not loaded yet. The empty list is created before the
		// id check, so an unsaved instance (id null) gets an empty list with no backend call,
		// while a saved one is filled from fetchChildren. The same block opens every relation
		// method below.
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.size();
	}

	@Override
	public Iterator<PoiFilterPatternRelationModel> iterateRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Returns an iterator over the live list, created at call time after loading.
		return new ImmutableIterator<>(relations);
	}

	@Override
	public Iterable<PoiFilterPatternRelationModel> iterableRelations() {
		return new IteratorIterable<>(iterateRelations());
	}

	@Override
	public void addRelation(PoiFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Uses the list's equals-based contains, so adding an element already present changes
		// nothing and fires no event.
		if (relations.contains(relation)) {
			return;
		}
		relations.add(relation);
		// Fired before the back-reference and sort order are set on the new child.
		fireValueChanged(PoiFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if (relation != null) {
			relation.setPatternSetup(this);
			// Places the new child at the last index, e.g. with two relations already present, the
			// third gets sort order 2. A null element is added and announced but gets no
			// back-reference.
			relation.setSortOrder(relations.size() - 1);
		}
	}

	@Override
	public void removeRelation(PoiFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Removing an element that is not in the list is a no-op without an event.
		if (!relations.contains(relation)) {
			return;
		}
		relations.remove(relation);
		fireValueChanged(PoiFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if (relation != null) {
			relation.setPatternSetup(null);
			relation.setSortOrder(null);
		}
		// Renumbers from the start because the removed position is not known here, e.g. removing B
		// from [A,B,C] leaves A at 0 and C at 1.
		reorderRelations(0);
	}

	@Override
	public PoiFilterPatternRelationModel getRelationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// ArrayList.get throws IndexOutOfBoundsException unless 0 <= index < size.
		return relations.get(index);
	}

	@Override
	public void insertRelation(PoiFilterPatternRelationModel relation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Moving an existing element first removes it, with its own event and a full renumbering,
		// so index then refers to the shortened list. For [A,B,C], inserting A at 2 gives [B,C,A]
		// with sort orders 0,1,2; the index must be at most the size after that removal.
		if (relations.contains(relation)) {
			removeRelation(relation);
		}
		relations.add(index, relation);
		fireValueChanged(PoiFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if (relation != null) {
			relation.setPatternSetup(this);
		}
		// Only positions from index onward have shifted, so renumbering starts there and also
		// gives the inserted element its sort order.
		reorderRelations(index);
	}

	@Override
	public void removeRelationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// The element is read before removal so it can be detached and reported. For [A,B,C],
		// removing index 1 detaches B and renumbers C from 2 to 1.
		PoiFilterPatternRelationModel oldRelation = relations.get(index);
		relations.remove(index);
		fireValueChanged(PoiFilterPatternSetupModelEnum.RELATIONS, oldRelation, null);
		if (oldRelation != null) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		reorderRelations(index);
	}

	@Override
	public void setRelationAt(PoiFilterPatternRelationModel relation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Replaces in place with no duplicate check, so other positions keep their sort orders and
		// no renumbering is needed.
		PoiFilterPatternRelationModel oldRelation = relations.get(index);
		relations.set(index, relation);
		// Unlike the add and remove events, this one carries the replaced element as the old
		// value.
		fireValueChanged(PoiFilterPatternSetupModelEnum.RELATIONS, relation, oldRelation);
		if (oldRelation != null) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		if (relation != null) {
			relation.setPatternSetup(this);
			// The new element takes the replaced one's position, e.g. index 3 gives sort order 3.
			relation.setSortOrder(index);
		}
	}

	@Override
	public void clearRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// The copy keeps the removed children reachable so they can be detached after the list is
		// emptied.
		ArrayList<PoiFilterPatternRelationModel> oldRelations = new ArrayList<>(relations);
		relations.clear();
		// One event for the whole clear, with null for both the new and the old value.
		fireValueChanged(PoiFilterPatternSetupModelEnum.RELATIONS, null, null);		
		for (PoiFilterPatternRelationModel oldRelation : oldRelations) {
			if (oldRelation != null) {
				oldRelation.setPatternSetup(null);
				oldRelation.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.isEmpty();
	}

	@Override
	public boolean containsRelation(PoiFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.contains(relation);
	}

	@Override
	public int indexOfRelation(PoiFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		// Returns -1 when the element is absent, as List.indexOf does.
		return relations.indexOf(relation);
	}

	@Override
	public boolean isRelationsInitialized() {
		// Reports only whether the lazy list exists; it never fetches, unlike the other relation
		// methods.
		return relations != null;
	}

	/**
	 * Writes each element's position as its sort order from startIndex to the end, e.g. startIndex
	 * 1 on [A,B,C] sets B to 1 and C to 2. startIndex must lie between 0 and the list size; at the
	 * size, nothing is renumbered.
	 */
	private void reorderRelations(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationModel> relationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		ListIterator<PoiFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
		int index = startIndex;
		while(listIterator.hasNext()) {
			PoiFilterPatternRelationModel relation = listIterator.next();
			relation.setSortOrder(index++);
		}
	}

	/**
	 * Not forced, so parents whose relations are already loaded keep their lists.
	 */
	public static void attachRelations(Collection<? extends PoiFilterPatternSetupModel> parents) {
		attachRelations(parents, false);
	}

	public static void attachRelations(Collection<? extends PoiFilterPatternSetupModel> parents, boolean forced) {
		// A HashSet, so a parent passed twice is fetched and reset only once.
		Set<PoiFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (PoiFilterPatternSetupModel parent : parents) {
			// Parents that are null, unsaved or of another model implementation are skipped, since
			// there is nothing to fetch for them or no field to fill.
			if (parent == null || parent.getId() == null || !(parent instanceof PoiFilterPatternSetupModelImpl)) {
				continue;
			}
			PoiFilterPatternSetupModelImpl parentImpl = (PoiFilterPatternSetupModelImpl) parent;
			// Proxies are loaded before their collection state is checked.
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Skipping loaded parents avoids discarding local, unsaved changes to their lists;
			// forced reloads them anyway.
			if (!forced && parentImpl.relations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			// All selected parents must share one commonCaller, since one batch call serves them
			// all; a mix throws a RuntimeException.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		// With no parent selected, no backend call is made; otherwise the loop above has set
		// commonCaller.
		if (!filteredParents.isEmpty()) {
			Collection<PoiFilterPatternRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, PoiFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
			// Each selected parent gets a fresh empty list before distribution, so one without
			// children ends up loaded and empty rather than null.
			filteredParents.forEach((parent) -> {
				parent.relations = new ArrayList<>();
			});
			children.forEach((child) -> {
				// Each child is routed to a parent through its own back-reference, in the order
				// the fetched collection returns them; children without a parent are dropped.
				PoiFilterPatternSetupModelImpl parent = (PoiFilterPatternSetupModelImpl) child.getPatternSetup();
				if (parent != null && parent.relations != null) {
					parent.relations.add(child);
				}
			});
		}
	}

	//==============ONE TO MANY RELATION POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS================================

	private Set<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelations = null;

	@Override
	public int countPoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			// A LinkedHashSet keeps insertion order and rejects duplicates; these children have no
			// positions, so no sort order is kept for them.
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.size();
	}

	@Override
	public Iterator<PoiFilterPatternRelationAreaLayerRelationModel> iteratePoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return new ImmutableIterator<>(poiFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<PoiFilterPatternRelationAreaLayerRelationModel> iterablePoiFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<>(iteratePoiFilterPatternRelationAreaLayerRelations());
	}

	@Override
	public void addPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Duplicates are detected by the set's equals and hashCode, and add nothing and fire no
		// event.
		if (poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation)) {
			return;
		}
		poiFilterPatternRelationAreaLayerRelations.add(poiFilterPatternRelationAreaLayerRelation);
		fireValueChanged(PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, poiFilterPatternRelationAreaLayerRelation, null);
		if (poiFilterPatternRelationAreaLayerRelation != null) {
			// Only the back-reference is set here; there is no sort order to maintain for this
			// collection.
			poiFilterPatternRelationAreaLayerRelation.setPoiFilterPatternSetup(this);
		}
	}

	@Override
	public void removePoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Removing an element that is not present is a no-op without an event.
		if (!poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation)) {
			return;
		}
		poiFilterPatternRelationAreaLayerRelations.remove(poiFilterPatternRelationAreaLayerRelation);
		fireValueChanged(PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, poiFilterPatternRelationAreaLayerRelation, null);
		if (poiFilterPatternRelationAreaLayerRelation != null) {
			poiFilterPatternRelationAreaLayerRelation.setPoiFilterPatternSetup(null);
		}
	}

	@Override
	public void clearPoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// A copy of the set is taken so the removed children can be detached after clearing.
		ArrayList<PoiFilterPatternRelationAreaLayerRelationModel> oldPoiFilterPatternRelationAreaLayerRelations = new ArrayList<>(poiFilterPatternRelationAreaLayerRelations);
		poiFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);		
		for (PoiFilterPatternRelationAreaLayerRelationModel oldPoiFilterPatternRelationAreaLayerRelation : oldPoiFilterPatternRelationAreaLayerRelations) {
			if (oldPoiFilterPatternRelationAreaLayerRelation != null) {
				oldPoiFilterPatternRelationAreaLayerRelation.setPoiFilterPatternSetup(null);
			}
		}
	}

	@Override
	public boolean isPoiFilterPatternRelationAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.isEmpty();
	}

	@Override
	public boolean containsPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation);
	}

	@Override
	public boolean isPoiFilterPatternRelationAreaLayerRelationsInitialized() {
		return poiFilterPatternRelationAreaLayerRelations != null;
	}

	public static void attachPoiFilterPatternRelationAreaLayerRelations(Collection<? extends PoiFilterPatternSetupModel> parents) {
		attachPoiFilterPatternRelationAreaLayerRelations(parents, false);
	}

	/**
	 * Works like the relations batch loader, using this collection's property name, field and the
	 * child's getPoiFilterPatternSetup back-reference.
	 */
	public static void attachPoiFilterPatternRelationAreaLayerRelations(Collection<? extends PoiFilterPatternSetupModel> parents, boolean forced) {
		Set<PoiFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (PoiFilterPatternSetupModel parent : parents) {
			if (parent == null || parent.getId() == null || !(parent instanceof PoiFilterPatternSetupModelImpl)) {
				continue;
			}
			PoiFilterPatternSetupModelImpl parentImpl = (PoiFilterPatternSetupModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// Unless forced, parents whose set is already loaded are left untouched.
			if (!forced && parentImpl.poiFilterPatternRelationAreaLayerRelations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<PoiFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, PoiFilterPatternSetupModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
			filteredParents.forEach((parent) -> {
				// Fresh sets are assigned before the children are distributed, so parents without
				// children become loaded and empty.
				parent.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			});
			children.forEach((child) -> {
				PoiFilterPatternSetupModelImpl parent = (PoiFilterPatternSetupModelImpl) child.getPoiFilterPatternSetup();
				if (parent != null && parent.poiFilterPatternRelationAreaLayerRelations != null) {
					parent.poiFilterPatternRelationAreaLayerRelations.add(child);
				}
			});
		}
	}

	/**
	 * A Boolean, so besides true and false it may be null, which the setter treats as a distinct
	 * value.
	 */
	private Boolean modifiable;

	@Override
	public Boolean getModifiable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}

	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		// Null-safe comparison as in setName; setting the current value returns without marking
		// dirty or firing an event.
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternSetupModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PoiFilterPatternSetupModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning into a proxy drops both child collections, so the next access loads them again
		// after the model data is fetched.
		if (proxy) {
			relations = null;
			poiFilterPatternRelationAreaLayerRelations = null;
		}
	}

	@Override
	protected void updateByDto(PoiFilterPatternSetupFullDto poiFilterPatternSetupDto) {
		// Copies the scalar fields directly, without events or dirty marking.
		name = poiFilterPatternSetupDto.getName();
		PoiFilterPatternRelationDto[] relations = poiFilterPatternSetupDto.getRelations();
		// A non-null DTO array only creates or empties the local list; in this class,
		// updateMasterRelationsByDto is the method that fills it. A null array leaves the list as
		// it was.
		if (relations != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<>();
			} else {
				this.relations.clear();
			}
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations = poiFilterPatternSetupDto.getPoiFilterPatternRelationAreaLayerRelations();
		if (poiFilterPatternRelationAreaLayerRelations != null) {
			if (this.poiFilterPatternRelationAreaLayerRelations == null) {
				this.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.poiFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		// Copied as given, so a null in the DTO becomes a null flag.
		modifiable = poiFilterPatternSetupDto.getModifiable();
	}

	@Override
	protected void updateMasterRelationsByDto(PoiFilterPatternSetupFullDto poiFilterPatternSetupDto) {
		PoiFilterPatternRelationDto[] relations = poiFilterPatternSetupDto.getRelations();
		// Rebuilds the list in the DTO array's order, resolving each child DTO to a model through
		// the model cache.
		if (relations != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<>();
			} else {
				this.relations.clear();
			}
			for (PoiFilterPatternRelationDto relationDto : relations) {
				PoiFilterPatternRelationModel relationModel = (PoiFilterPatternRelationModel) getModelCache().getModel(relationDto);
				this.relations.add(relationModel);
			}
		} else {
			// A DTO without relations marks the list as not loaded, so the next access fetches it
			// from the backend.
			this.relations = null;
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations = poiFilterPatternSetupDto.getPoiFilterPatternRelationAreaLayerRelations();
		if (poiFilterPatternRelationAreaLayerRelations != null) {
			if (this.poiFilterPatternRelationAreaLayerRelations == null) {
				this.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.poiFilterPatternRelationAreaLayerRelations.clear();
			}
			for (PoiFilterPatternRelationAreaLayerRelationDto poiFilterPatternRelationAreaLayerRelationDto : poiFilterPatternRelationAreaLayerRelations) {
				PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelationModel = (PoiFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(poiFilterPatternRelationAreaLayerRelationDto);
				this.poiFilterPatternRelationAreaLayerRelations.add(poiFilterPatternRelationAreaLayerRelationModel);
			}
		} else {
			// Same rule for the set: null means not loaded.
			this.poiFilterPatternRelationAreaLayerRelations = null;
		}
	}

	@Override
	protected void checkStaleByDto(PoiFilterPatternSetupFullDto poiFilterPatternSetupDto) throws StaleStateException {
		// Only children already in the model cache are checked; each checkStaleState call may
		// throw StaleStateException and stop the remaining checks.
		PoiFilterPatternRelationDto[] relationDtos = poiFilterPatternSetupDto.getRelations();
		if (relationDtos != null) {
			for (PoiFilterPatternRelationDto relationDto : relationDtos) {
				PoiFilterPatternRelationModelImpl relationModel = (PoiFilterPatternRelationModelImpl) getModelCache().getModel(PoiFilterPatternRelationModel.class, relationDto.getId());
				if (relationModel != null) {
					relationModel.checkStaleState(relationDto);
				}
			}
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelationDtos = poiFilterPatternSetupDto.getPoiFilterPatternRelationAreaLayerRelations();
		if (poiFilterPatternRelationAreaLayerRelationDtos != null) {
			for (PoiFilterPatternRelationAreaLayerRelationDto poiFilterPatternRelationAreaLayerRelationDto : poiFilterPatternRelationAreaLayerRelationDtos) {
				PoiFilterPatternRelationAreaLayerRelationModelImpl poiFilterPatternRelationAreaLayerRelationModel = (PoiFilterPatternRelationAreaLayerRelationModelImpl) getModelCache().getModel(PoiFilterPatternRelationAreaLayerRelationModel.class, poiFilterPatternRelationAreaLayerRelationDto.getId());
				if (poiFilterPatternRelationAreaLayerRelationModel != null) {
					poiFilterPatternRelationAreaLayerRelationModel.checkStaleState(poiFilterPatternRelationAreaLayerRelationDto);
				}
			}
		}
	}

	@Override
	public PoiFilterPatternSetupFullDto createDto() {
		PoiFilterPatternSetupFullDto poiFilterPatternSetupDto;
		Long id = getId();
		// An unsaved model is identified by its temporary UUID; a saved one by id and version.
		if(id == null) {
			poiFilterPatternSetupDto = new PoiFilterPatternSetupFullDto(getTempUUID());
		} else {
			poiFilterPatternSetupDto = new PoiFilterPatternSetupFullDto(id, getVersion());
		}
		// Only the name and the modifiable flag are copied; child collections are not written into
		// the DTO.
		poiFilterPatternSetupDto.setName(getName());
		poiFilterPatternSetupDto.setModifiable(getModifiable());
		return poiFilterPatternSetupDto;
	}

	@Override
	public PoiFilterPatternSetupProxyDto createProxy() {
		PoiFilterPatternSetupProxyDto poiFilterPatternSetupDto;
		Long id = getId();
		// The proxy DTO is built with the same identity rule as createDto, and no data fields are
		// copied into it.
		if(id == null) {
			poiFilterPatternSetupDto = new PoiFilterPatternSetupProxyDto(getTempUUID());
		} else {
			poiFilterPatternSetupDto = new PoiFilterPatternSetupProxyDto(id, getVersion());
		}
		return poiFilterPatternSetupDto;
	}
}
