package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of an area layer that loads its relation sets lazily. Each set stays null until
 * first use, and then one fetch loads the children from commonCaller.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {


	/**
	 * Null means not loaded yet, not empty. Every accessor except the Initialized check loads the
	 * set before it uses it, so reading this field directly skips that load.
	 */
	private Set<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelations = null;

	/**
	 * Empties the set, then detaches each former child. The old members are copied first so they
	 * can still be reached after the set is cleared.
	 */
	@Override
	public void clearAreaFilterPatternRelationAreaLayerRelations() {
		// A proxy is filled in before its relation set is loaded, so the lazy fetch below runs
		// against the full model.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			// A model with no id gets an empty set and no server fetch, since there is nothing to
			// fetch children for.
			if (getId() != null) {
				Collection<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}

		ArrayList<AreaFilterPatternRelationAreaLayerRelationModel> oldAreaFilterPatternRelationAreaLayerRelations =  new ArrayList<>(areaFilterPatternRelationAreaLayerRelations);
		// The set is emptied and the event fired before the children are detached. If a child's
		// setAreaLayer(null) calls back into a remove method, it finds nothing there and returns
		// without a second event.
		areaFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);

		for (AreaFilterPatternRelationAreaLayerRelationModel oldAreaFilterPatternRelationAreaLayerRelation : oldAreaFilterPatternRelationAreaLayerRelations) {
			// Null entries can be stored in the LinkedHashSet, so they are skipped here rather
			// than dereferenced.
			if (oldAreaFilterPatternRelationAreaLayerRelation!=null) {
				oldAreaFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
			}
		}
	}

	/**
	 * Loads the set on first call, which may mean a server fetch. Use the Initialized check to
	 * test without loading.
	 */
	@Override
	public boolean isAreaFilterPatternRelationAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.isEmpty();
	}

	@Override
	public boolean containsAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation);
	}

	/**
	 * Never triggers a fetch. It reports only whether the set has been loaded, not whether it is
	 * empty.
	 */
	@Override
	public boolean isAreaFilterPatternRelationAreaLayerRelationsInitialized() {
		return areaFilterPatternRelationAreaLayerRelations!=null;
	}


	/**
	 * Batch-loads the sets without overwriting ones that are already loaded.
	 */
	public static void attachAreaFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
		attachAreaFilterPatternRelationAreaLayerRelations(parents, false);

	}

	/**
	 * Loads the sets of many parents with one fetchChildrenByParents call instead of one fetch per
	 * parent. Null, id-less and foreign implementations are skipped. Loaded sets are refetched
	 * only when forced is true, and a forced reload replaces the current contents, including
	 * members added locally.
	 */
	public static void attachAreaFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
		// A HashSet, so a parent listed twice is fetched only once.
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent==null||parent.getId()==null||!(parent instanceof AreaLayerModelImpl)) {
			} else {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				// A proxy is fetched here even if its set turns out to be loaded already and the
				// parent is then skipped.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced&&parentImpl.areaFilterPatternRelationAreaLayerRelations!=null) {

				} else {
					filteredParents.add(parentImpl);
					if (commonCaller==null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// All parents in one batch must share one caller, since a single request
						// serves them all. A mismatch throws before any children are fetched,
						// though proxies seen earlier may already have been fetched.
						if (commonCaller!=parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}

		// This also guarantees commonCaller is non-null below.
		if (filteredParents.isEmpty()) return;

		Collection<AreaFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
		// Sets are created only after the fetch returns, so a failed fetch leaves them null and
		// still lazily loadable.
		filteredParents.forEach(p->p.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
		children.forEach(c->{
			// Each child is routed by its own getAreaLayer. The cast assumes that value is an
			// AreaLayerModelImpl.
			AreaLayerModelImpl parent = (AreaLayerModelImpl) c.getAreaLayer();
			if (parent!=null) {
				// A child is added only when its parent has a loaded set. A child whose parent has
				// no set is dropped; the parent loads it on its own later.
				if (parent.areaFilterPatternRelationAreaLayerRelations!=null) {
					parent.areaFilterPatternRelationAreaLayerRelations.add(c);
				}
			}
		});
	}



	/**
	 * Same lazy rule as the set above: null means not loaded yet.
	 */
	private Set<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelations = null;

	/**
	 * Loads the set on first call.
	 */
	@Override
	public int countPoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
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
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Callers get a read-only iterator, so changes must go through add and remove, which fire
		// events and keep the child's back-reference in step.
		return new ImmutableIterator<>(poiFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<PoiFilterPatternRelationAreaLayerRelationModel> iterablePoiFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<>(iteratePoiFilterPatternRelationAreaLayerRelations());
	}

	/**
	 * Links in both directions: the child joins this set and its area layer is set to this model.
	 */
	@Override
	public void addPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Adding an existing member does nothing and fires no event. This also stops a loop if the
		// child's setAreaLayer(this) calls back into this method.
		if (poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation)){
			return;
		}
		poiFilterPatternRelationAreaLayerRelations.add(poiFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, poiFilterPatternRelationAreaLayerRelation, null);
		// A null argument can be stored and fires an event, but there is no child to link back.
		if (poiFilterPatternRelationAreaLayerRelation!=null) {
			poiFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
		}
	}

	/**
	 * Unlinks in both directions. A non-member is ignored and fires no event.
	 */
	@Override
	public void removePoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// A missing member returns early, so a callback from the child's setAreaLayer(null) ends
		// here.
		if (!poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation)){
			return;
		}
		poiFilterPatternRelationAreaLayerRelations.remove(poiFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, poiFilterPatternRelationAreaLayerRelation, null);
		if (poiFilterPatternRelationAreaLayerRelation!=null) {
			poiFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
		}
	}

	/**
	 * Same order as the other clear: copy, clear, fire one event with null values, then detach
	 * each old child.
	 */
	@Override
	public void clearPoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}

		ArrayList<PoiFilterPatternRelationAreaLayerRelationModel> oldPoiFilterPatternRelationAreaLayerRelations =  new ArrayList<>(poiFilterPatternRelationAreaLayerRelations);
		poiFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);

		for (PoiFilterPatternRelationAreaLayerRelationModel oldPoiFilterPatternRelationAreaLayerRelation : oldPoiFilterPatternRelationAreaLayerRelations) {
			if (oldPoiFilterPatternRelationAreaLayerRelation!=null) {
				oldPoiFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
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
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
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
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation);
	}

	/**
	 * Never triggers a fetch.
	 */
	@Override
	public boolean isPoiFilterPatternRelationAreaLayerRelationsInitialized() {
		return poiFilterPatternRelationAreaLayerRelations!=null;
	}


	public static void attachPoiFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
		attachPoiFilterPatternRelationAreaLayerRelations(parents, false);

	}

	/**
	 * Same batch rules as the other attach method, applied to this set.
	 */
	public static void attachPoiFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent==null||parent.getId()==null||!(parent instanceof AreaLayerModelImpl)) {
			} else {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced&&parentImpl.poiFilterPatternRelationAreaLayerRelations!=null) {

				} else {
					filteredParents.add(parentImpl);
					if (commonCaller==null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if (commonCaller!=parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}

		if (filteredParents.isEmpty()) return;

		Collection<PoiFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
		filteredParents.forEach(p->p.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
		children.forEach(c->{
			AreaLayerModelImpl parent = (AreaLayerModelImpl) c.getAreaLayer();
			if (parent!=null) {
				if (parent.poiFilterPatternRelationAreaLayerRelations!=null) {
					parent.poiFilterPatternRelationAreaLayerRelations.add(c);
				}
			}
		});
	}



	/**
	 * Same lazy rule as the sets above: null means not loaded yet.
	 */
	private Set<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelations = null;

	@Override
	public int countSubscriptionFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return subscriptionFilterPatternRelationAreaLayerRelations.size();
	}

	@Override
	public Iterator<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterateSubscriptionFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Read-only, so all changes go through add and remove.
		return new ImmutableIterator<>(subscriptionFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterableSubscriptionFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<>(iterateSubscriptionFilterPatternRelationAreaLayerRelations());
	}

	/**
	 * Adding an existing member does nothing. Otherwise the child is added, an event is fired, and
	 * the child is linked back to this model.
	 */
	@Override
	public void addSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations.contains(subscriptionFilterPatternRelationAreaLayerRelation)){
			return;
		}
		subscriptionFilterPatternRelationAreaLayerRelations.add(subscriptionFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, subscriptionFilterPatternRelationAreaLayerRelation, null);
		if (subscriptionFilterPatternRelationAreaLayerRelation!=null) {
			subscriptionFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
		}
	}

	/**
	 * Removing a non-member does nothing. Otherwise the child is removed, an event is fired, and
	 * the child's area layer is cleared.
	 */
	@Override
	public void removeSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		if (!subscriptionFilterPatternRelationAreaLayerRelations.contains(subscriptionFilterPatternRelationAreaLayerRelation)){
			return;
		}
		subscriptionFilterPatternRelationAreaLayerRelations.remove(subscriptionFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, subscriptionFilterPatternRelationAreaLayerRelation, null);
		if (subscriptionFilterPatternRelationAreaLayerRelation!=null) {
			subscriptionFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
		}
	}
}
