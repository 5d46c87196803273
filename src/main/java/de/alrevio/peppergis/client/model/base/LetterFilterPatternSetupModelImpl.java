/*
 * Client-side model of a letter filter pattern setup. It holds a name, a nullable modifiable flag,
 * an ordered list of pattern relations and an insertion-ordered set of area-layer relations. Most
 * accessors first call commonCaller.fetchModel when the instance is a proxy, then fill a
 * still-null child collection from commonCaller.fetchChildren. Mutators keep both ends of each
 * link in step by setting the child's back-reference (and, for the list, its sort order) and fire
 * a value-changed event. The static attach methods load children for many parents in one call, and
 * the DTO methods copy state to and from the wire format.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternSetupProxyDto;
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
 * A null child collection means "not loaded yet": accessors then fetch it, the attach methods fill
 * it, and the is...Initialized methods test for it.
 */
public class LetterFilterPatternSetupModelImpl extends AbstractModel<LetterFilterPatternSetupFullDto, LetterFilterPatternSetupProxyDto> implements LetterFilterPatternSetupModel {

	private String name;

	/**
	 * The property names are the keys passed to ChangeSet.startChange, fetchChildren and
	 * fetchChildrenByParents; the constants themselves are passed to fireValueChanged.
	 */
	public enum LetterFilterPatternSetupModelEnum {

		NAME("name"),
		RELATIONS("relations"),
		LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("letterFilterPatternRelationAreaLayerRelations"),
		MODIFIABLE("modifiable");

		private String propertyName;

		private LetterFilterPatternSetupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	}

	/**
	 * Opens a ChangeSet change with a null property name for this new, id-less instance and closes
	 * it at once; the superclass gets no id or commonCaller here.
	 */
	public LetterFilterPatternSetupModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-arg constructor, records no ChangeSet change.
	 */
	public LetterFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * A proxy is fetched before the field is read, so the private setName, which reads the old
	 * value through this getter, can itself trigger a fetch.
	 */
	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.name;
	}

	/**
	 * Always records the change; the private two-argument form with setDirty false updates the
	 * value and fires the event without marking the model dirty or opening a change.
	 */
	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * EqualsBuilder compares with equals and treats two nulls as equal, so setting an unchanged
	 * value, including null over null, returns early with no dirty flag, change or event.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// The ChangeSet bracket wraps only the assignment, so the event fired at the end reaches
		// listeners after finishChange has run.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterPatternSetupModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterPatternSetupModelEnum.NAME, name, oldName);
	}


	/* 
		1:n relation letter filter pattern relation
	*/
	private List<LetterFilterPatternRelationModel> relations = null;

	/**
	 * Calling this on an unloaded model triggers the load, so the count covers fetched children
	 * plus any local edits made since.
	 */
	@Override
	public int countRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load repeated in every relation accessor: an empty list is created first, and
		// children are fetched only when the model has an id, so an unsaved model starts with an
		// empty list instead of querying the server.
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		return relations.size();
	}

	/**
	 * Returns an ImmutableIterator over the loaded list rather than the list's own iterator;
	 * changes go through the add, insert, remove and set methods below.
	 */
	@Override
	public Iterator<LetterFilterPatternRelationModel> iterateRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		return new ImmutableIterator<LetterFilterPatternRelationModel>(relations);
	}
	
	/**
	 * Calls iterateRelations once and wraps that single iterator.
	 */
	@Override
	public Iterable<LetterFilterPatternRelationModel> iterableRelations() {
		return new IteratorIterable<LetterFilterPatternRelationModel>(iterateRelations());
	}

	/**
	 * Duplicates are ignored through List.contains, so no event fires for them. A new relation is
	 * appended, the event carries (relation, null), then the back-reference is set and the sort
	 * order becomes its position; for example, with three entries the added one gets sortOrder 3.
	 * A null relation is appended and fires the event but gets no back-reference.
	 */
	@Override
	public void addRelation(LetterFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		if (relations.contains(relation)) {
			return;
		}
		relations.add(relation);
		fireValueChanged(LetterFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if (relation != null) {
			relation.setPatternSetup(this);
			relation.setSortOrder(relations.size() - 1);
		}
	}

	/**
	 * A relation not in the list is ignored. After removal the relation loses its back-reference
	 * and sort order, and the remaining entries are renumbered; the event carries the removed
	 * relation as the first argument, the same shape as an add.
	 */
	@Override
	public void removeRelation(LetterFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		if (!relations.contains(relation)) {
			return;
		}
		relations.remove(relation);
		fireValueChanged(LetterFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if (relation != null) {
			relation.setPatternSetup(null);
			relation.setSortOrder(null);
		}
		// Renumbers from 0 because the removed entry's position is not kept; for example [A0, B1,
		// C2] minus B becomes [A0, C1].
		reorderRelations(0);
	}
	
	/**
	 * The index goes straight to List.get, so a value outside 0..size-1 throws
	 * IndexOutOfBoundsException after the list has been loaded.
	 */
	@Override
	public LetterFilterPatternRelationModel getRelationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		return relations.get(index);
	}

	/**
	 * If the relation is already present it is first removed through removeRelation, which fires
	 * its own event and renumbers, so the index counts positions in the shortened list. For
	 * example, inserting A into [A, B, C] at 2 removes A, giving [B0, C1], then adds it at the
	 * end, giving [B, C, A], and A receives sortOrder 2. An index above the current size throws.
	 */
	@Override
	public void insertRelation(LetterFilterPatternRelationModel relation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		if (relations.contains(relation)) {
			removeRelation(relation);
		}
		relations.add(index, relation);
		fireValueChanged(LetterFilterPatternSetupModelEnum.RELATIONS, relation, null);
		if (relation != null) {
			relation.setPatternSetup(this);
		}
		// Renumbers the inserted entry and every entry after it; entries before the index keep
		// their sort order.
		reorderRelations(index);
	}

	/**
	 * Reads the entry before removing it, so an out-of-range index throws before anything changes.
	 * Only the shifted tail is renumbered: [A, B, C, D] with index 1 becomes [A0, C1, D2], with A
	 * untouched.
	 */
	@Override
	public void removeRelationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		LetterFilterPatternRelationModel oldRelation = relations.get(index);
		relations.remove(index);
		fireValueChanged(LetterFilterPatternSetupModelEnum.RELATIONS, oldRelation, null);
		if (oldRelation != null) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		reorderRelations(index);
	}
	
	/**
	 * Replaces in place, so positions of other entries do not move and no renumbering is needed;
	 * the event carries both the new and the old relation.
	 */
	@Override
	public void setRelationAt(LetterFilterPatternRelationModel relation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		LetterFilterPatternRelationModel oldRelation = relations.get(index);
		relations.set(index, relation);
		fireValueChanged(LetterFilterPatternSetupModelEnum.RELATIONS, relation, oldRelation);
		// The old entry is detached before the new one is attached, so setting the same relation
		// at its own index leaves it attached with sortOrder index.
		if (oldRelation != null) {
			oldRelation.setPatternSetup(null);
			oldRelation.setSortOrder(null);
		}
		if (relation != null) {
			relation.setPatternSetup(this);
			relation.setSortOrder(index);
		}
	}
	
	/**
	 * Loads first so that children not yet fetched are detached too. The list is copied before
	 * clearing so the old entries can still be walked afterwards, one event with (null, null)
	 * covers the whole clear, and each old entry then loses its back-reference and sort order.
	 */
	@Override
	public void clearRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		ArrayList<LetterFilterPatternRelationModel> oldRelations = new ArrayList<>(relations);
		relations.clear();
		fireValueChanged(LetterFilterPatternSetupModelEnum.RELATIONS, null, null);
		for(LetterFilterPatternRelationModel oldRelation : oldRelations) {
			if (oldRelation != null) {
				oldRelation.setPatternSetup(null);
				oldRelation.setSortOrder(null);
			}
		}
	}

	/**
	 * Like countRelations, this loads the list when it is still null.
	 */
	@Override
	public boolean isRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		return relations.isEmpty();
	}

	@Override
	public boolean containsRelation(LetterFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		return relations.contains(relation);
	}

	/**
	 * Returns -1 when the relation is absent, following List.indexOf.
	 */
	@Override
	public int indexOfRelation(LetterFilterPatternRelationModel relation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
	    }
		return relations.indexOf(relation);
	}
	
	/**
	 * Performs no proxy fetch and no load; it turns false again after setProxy(true) or after
	 * updateMasterRelationsByDto receives a null relation array.
	 */
	@Override
	public boolean isRelationsInitialized() {
		return relations != null;
	}

	/**
	 * Gives each entry from startIndex to the end its list position as sort order. A startIndex
	 * equal to the size renumbers nothing, and one above the size makes listIterator throw.
	 */
	private void reorderRelations(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (relations == null) {
			relations = new ArrayList<LetterFilterPatternRelationModel>();
			if (getId() != null) {
				Collection relationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
				relations.addAll(relationsCollection);
			}
		}
		ListIterator<LetterFilterPatternRelationModel> listIterator = relations.listIterator(startIndex);
		int index = startIndex;
		while(listIterator.hasNext()) {
			LetterFilterPatternRelationModel relation = listIterator.next();
			relation.setSortOrder(index++);
		}
	}

	/**
	 * Skips parents whose list is already loaded.
	 */
	public static void attachRelations(Collection<? extends LetterFilterPatternSetupModel> parents) {
		attachRelations(parents, false);
	}

	/**
	 * With forced true, lists that are already loaded are refetched and replaced as well.
	 */
	public static void attachRelations(Collection<? extends LetterFilterPatternSetupModel> parents, boolean forced) {

		Set<LetterFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (LetterFilterPatternSetupModel parent : parents) {
			// Null parents, parents without an id and other implementations are skipped silently;
			// proxies among the rest are fetched one by one.
			if (parent == null || parent.getId() == null || parent instanceof LetterFilterPatternSetupModelImpl == false) {
				continue;
			}
			LetterFilterPatternSetupModelImpl parentImpl = (LetterFilterPatternSetupModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (forced == false && parentImpl.relations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			// The first selected parent's caller becomes the shared one; a later parent holding a
			// different caller instance, compared by identity, aborts with a RuntimeException
			// after earlier parents may already have been fetched.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// One fetchChildrenByParents call serves all selected parents; new empty lists are
		// assigned only after it returns, so a failing fetch leaves their previous state in place.
		if (filteredParents.isEmpty() == false) {
			Collection<LetterFilterPatternRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, LetterFilterPatternSetupModelEnum.RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> parent.relations = new ArrayList<>());
			// Each child is appended, in the order the collection yields it, to the parent its
			// getPatternSetup returns; children whose parent is null or still has a null list are
			// dropped. Sort orders are not touched here.
			children.forEach(child -> {
				@SuppressWarnings("unchecked")
				LetterFilterPatternSetupModelImpl parent = (LetterFilterPatternSetupModelImpl) child.getPatternSetup();
				if (parent == null || parent.relations == null) {
					return;
				}
				parent.relations.add(child);
			});
		}
	}

	/* 
		1:n relation letter filter pattern relation area layer relation
	*/
	private Set<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelations = null;

	/**
	 * Same lazy load as the relation list but into a LinkedHashSet, so repeated children collapse
	 * and first-seen order is kept; a fetch returning X, Y, X gives a count of 2.
	 */
	@Override
	public int countLetterFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
	    }
		return letterFilterPatternRelationAreaLayerRelations.size();
	}

	/**
	 * Iterates in insertion order of the set.
	 */
	@Override
	public Iterator<LetterFilterPatternRelationAreaLayerRelationModel> iterateLetterFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
	    }
		return new ImmutableIterator<LetterFilterPatternRelationAreaLayerRelationModel>(letterFilterPatternRelationAreaLayerRelations);
	}
	
	/**
	 * Calls the iterate method once and wraps that single iterator.
	 */
	@Override
	public Iterable<LetterFilterPatternRelationAreaLayerRelationModel> iterableLetterFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<LetterFilterPatternRelationAreaLayerRelationModel>(iterateLetterFilterPatternRelationAreaLayerRelations());
	}

	/**
	 * The contains check keeps a duplicate from firing an event. Only the back-reference is set,
	 * since the set has no positions and therefore no sort order.
	 */
	@Override
	public void addLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		if (letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation)) {
			return;
		}
		letterFilterPatternRelationAreaLayerRelations.add(letterFilterPatternRelationAreaLayerRelation);
		fireValueChanged(LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, letterFilterPatternRelationAreaLayerRelation, null);
		if (letterFilterPatternRelationAreaLayerRelation != null) {
			letterFilterPatternRelationAreaLayerRelation.setLetterFilterPatternSetup(this);
		}
	}

	/**
	 * Absent entries are ignored; nothing is renumbered after removal because the set keeps no
	 * positions.
	 */
	@Override
	public void removeLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
	    }
		if (letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation) == false) {
			return;
		}
		letterFilterPatternRelationAreaLayerRelations.remove(letterFilterPatternRelationAreaLayerRelation);
		fireValueChanged(LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, letterFilterPatternRelationAreaLayerRelation, null);
		if (letterFilterPatternRelationAreaLayerRelation != null) {
			letterFilterPatternRelationAreaLayerRelation.setLetterFilterPatternSetup(null);
		}
	}
	
	/**
	 * Copies the set into a list before clearing so the old entries can be detached after the
	 * single (null, null) event.
	 */
	@Override
	public void clearLetterFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
	    }
		@SuppressWarnings("unchecked")
		ArrayList<LetterFilterPatternRelationAreaLayerRelationModel> oldLetterFilterPatternRelationAreaLayerRelations = new ArrayList<LetterFilterPatternRelationAreaLayerRelationModel>(letterFilterPatternRelationAreaLayerRelations);
		letterFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);
		for(LetterFilterPatternRelationAreaLayerRelationModel oldLetterFilterPatternRelationAreaLayerRelation : oldLetterFilterPatternRelationAreaLayerRelations) {
			if (oldLetterFilterPatternRelationAreaLayerRelation != null) {
				oldLetterFilterPatternRelationAreaLayerRelation.setLetterFilterPatternSetup(null);
			}
		}
	}

	/**
	 * Loads the set when it is still null.
	 */
	@Override
	public boolean isLetterFilterPatternRelationAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return letterFilterPatternRelationAreaLayerRelations.isEmpty();
	}

	/**
	 * Membership follows the set's lookup, which relies on the elements' equals and hashCode.
	 */
	@Override
	public boolean containsLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letterFilterPatternRelationAreaLayerRelations == null) {
			letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<LetterFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
			}
	    }
		return letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation);
	}
	
	/**
	 * Performs no proxy fetch and no load.
	 */
	@Override
	public boolean isLetterFilterPatternRelationAreaLayerRelationsInitialized() {
		return letterFilterPatternRelationAreaLayerRelations != null;
	}

	/**
	 * Skips parents whose set is already loaded.
	 */
	public static void attachLetterFilterPatternRelationAreaLayerRelations(Collection<? extends LetterFilterPatternSetupModel> parents) {
		attachLetterFilterPatternRelationAreaLayerRelations(parents, false);
	}

	/**
	 * Same flow as attachRelations: filter, require one shared caller, fetch all children at once,
	 * then give each selected parent a fresh LinkedHashSet.
	 */
	public static void attachLetterFilterPatternRelationAreaLayerRelations(Collection<? extends LetterFilterPatternSetupModel> parents, boolean forced) {

		Set<LetterFilterPatternSetupModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (LetterFilterPatternSetupModel parent : parents) {
			if (parent == null || parent.getId() == null || parent instanceof LetterFilterPatternSetupModelImpl == false) {
				continue;
			}
			LetterFilterPatternSetupModelImpl parentImpl = (LetterFilterPatternSetupModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (forced == false && parentImpl.letterFilterPatternRelationAreaLayerRelations != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (filteredParents.isEmpty() == false) {
			Collection<LetterFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, LetterFilterPatternSetupModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> parent.letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
			// Children are grouped by getLetterFilterPatternSetup; a child whose parent is null or
			// still has a null set is dropped.
			children.forEach(child -> {
				@SuppressWarnings("unchecked")
				LetterFilterPatternSetupModelImpl parent = (LetterFilterPatternSetupModelImpl) child.getLetterFilterPatternSetup();
				if (parent == null || parent.letterFilterPatternRelationAreaLayerRelations == null) {
					return;
				}
				parent.letterFilterPatternRelationAreaLayerRelations.add(child);
			});
		}
	}

	/**
	 * A Boolean, so null is a third state distinct from false.
	 */
	private Boolean modifiable;

	@Override
	public Boolean getModifiable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	/**
	 * Always records the change, like setName.
	 */
	@Override
	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}

	/**
	 * null and Boolean.FALSE differ under EqualsBuilder, so moving from null to false marks the
	 * model dirty and fires an event.
	 */
	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterPatternSetupModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterPatternSetupModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

	/**
	 * Becoming a proxy drops both child collections so the next access fetches the model and
	 * reloads them; turning proxy off keeps them.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			relations = null;
			letterFilterPatternRelationAreaLayerRelations = null;
		}
	}
	
	/**
	 * Writes the fields directly, bypassing the setters, so nothing is marked dirty, no change is
	 * recorded and no events fire. When the DTO carries a child array the local collection is
	 * created or emptied; when it carries null the local collection stays as it was. Filling
	 * entries from the DTO array happens in updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(LetterFilterPatternSetupFullDto letterFilterPatternSetupDto) {
		this.name = letterFilterPatternSetupDto.getName();
		LetterFilterPatternRelationDto[] relations = letterFilterPatternSetupDto.getRelations();
		if (relations != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<>();
			} else {
				this.relations.clear();
			}
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations = letterFilterPatternSetupDto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterPatternRelationAreaLayerRelations != null) {
			if (this.letterFilterPatternRelationAreaLayerRelations == null) {
				this.letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.letterFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		this.modifiable = letterFilterPatternSetupDto.getModifiable();
	}
	
	/**
	 * Unlike updateByDto, a null DTO array sets the collection back to null, so the next access
	 * fetches it. A non-null array rebuilds the collection in DTO order from models taken from the
	 * model cache, without setting back-references or sort orders and without events; an empty
	 * array gives a loaded, empty collection that will not be fetched later.
	 */
	@Override
	protected void updateMasterRelationsByDto(LetterFilterPatternSetupFullDto letterFilterPatternSetupDto) {
		LetterFilterPatternRelationDto[] relations = letterFilterPatternSetupDto.getRelations();
		if (relations != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<>();
			} else {
				this.relations.clear();
			}
			for (LetterFilterPatternRelationDto relationDto : relations) {
				LetterFilterPatternRelationModel relationModel = getModelCache().getModel(relationDto);
				this.relations.add(relationModel);
			}
		} else {
			this.relations = null;
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations = letterFilterPatternSetupDto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterPatternRelationAreaLayerRelations != null) {
			if (this.letterFilterPatternRelationAreaLayerRelations == null) {
				this.letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.letterFilterPatternRelationAreaLayerRelations.clear();
			}
			for (LetterFilterPatternRelationAreaLayerRelationDto letterFilterPatternRelationAreaLayerRelationDto : letterFilterPatternRelationAreaLayerRelations) {
				LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelationModel = getModelCache().getModel(letterFilterPatternRelationAreaLayerRelationDto);
				this.letterFilterPatternRelationAreaLayerRelations.add(letterFilterPatternRelationAreaLayerRelationModel);
			}
		} else {
			this.letterFilterPatternRelationAreaLayerRelations = null;
		}
	}

	/**
	 * Only children already in the model cache, looked up by class and id, are checked; uncached
	 * ones are skipped. A StaleStateException from any child propagates and ends the loop.
	 */
	@Override
	protected void checkStaleByDto(LetterFilterPatternSetupFullDto letterFilterPatternSetupDto) throws StaleStateException { 
		LetterFilterPatternRelationDto[] relationDtos = letterFilterPatternSetupDto.getRelations();
		if (relationDtos != null) {
			for (LetterFilterPatternRelationDto relationDto : relationDtos) {
				LetterFilterPatternRelationModelImpl relationModel = (LetterFilterPatternRelationModelImpl) getModelCache().getModel(LetterFilterPatternRelationModel.class, relationDto.getId());
				if (relationModel != null) {
					relationModel.checkStaleState(relationDto);
				}
			}
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelationDtos = letterFilterPatternSetupDto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterPatternRelationAreaLayerRelationDtos != null) {
			for (LetterFilterPatternRelationAreaLayerRelationDto letterFilterPatternRelationAreaLayerRelationDto : letterFilterPatternRelationAreaLayerRelationDtos) {
				LetterFilterPatternRelationAreaLayerRelationModelImpl letterFilterPatternRelationAreaLayerRelationModel = (LetterFilterPatternRelationAreaLayerRelationModelImpl) getModelCache().getModel(LetterFilterPatternRelationAreaLayerRelationModel.class, letterFilterPatternRelationAreaLayerRelationDto.getId());
				if (letterFilterPatternRelationAreaLayerRelationModel != null) {
					letterFilterPatternRelationAreaLayerRelationModel.checkStaleState(letterFilterPatternRelationAreaLayerRelationDto);
				}
			}
		}
	}

	/**
	 * An unsaved model (null id) is identified by its temporary UUID, a saved one by id and
	 * version. Only name and modifiable are copied, read through the getters so a proxy is fetched
	 * first; child collections are not written.
	 */
	@Override
	public LetterFilterPatternSetupFullDto createDto() {
		Long id = getId();
		LetterFilterPatternSetupFullDto letterFilterPatternSetupDto;
		if (id == null) {
			letterFilterPatternSetupDto = new LetterFilterPatternSetupFullDto(getTempUUID());
		} else {
			letterFilterPatternSetupDto = new LetterFilterPatternSetupFullDto(id, getVersion());
		}
		letterFilterPatternSetupDto.setName(getName());
		letterFilterPatternSetupDto.setModifiable(getModifiable());
		return letterFilterPatternSetupDto;
	}

	/**
	 * Carries identity only: the temporary UUID or id plus version, with no proxy fetch.
	 */
	@Override
	public LetterFilterPatternSetupProxyDto createProxy() {
		Long id = getId();
		LetterFilterPatternSetupProxyDto letterFilterPatternSetupDto;
		if (id == null) {
			letterFilterPatternSetupDto = new LetterFilterPatternSetupProxyDto(getTempUUID());
		} else {
			letterFilterPatternSetupDto = new LetterFilterPatternSetupProxyDto(id, getVersion());
		}
		return letterFilterPatternSetupDto;
	}

}
