package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of an area deliverer with three lazily loaded child collections: status objects,
 * regular delivery area relations and postcode favorites. Every mutator keeps each child's
 * back-reference to this deliverer in step with the set and fires a change event.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto>
		implements AreaDelivererModel {

	/**
	 * Null means not loaded yet, and isAreaDelivererStatusObjectInitialized tells the two states
	 * apart without loading. Once loaded this is a LinkedHashSet, so iteration keeps the order in
	 * which children were fetched or added.
	 */
	private Set<AreaDelivererStatusObjectModel> areaDelivererStatusObject = null;

	@Override
	public void removeAAreaDelivererStatusObject(AreaDelivererStatusObjectModel aAreaDelivererStatusObject) {
		// A proxy is completed with fetchModel before the collection is touched.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			// A model without an id has nothing to fetch, so its set starts empty and no server
			// call is made.
			if (getId() != null) {
				// The cast is unchecked. It holds only while the property name passed matches the
				// element type stored under it.
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		// Removing an element that is not present returns without firing an event or touching the
		// element.
		if (!areaDelivererStatusObject.contains(aAreaDelivererStatusObject)) {
			return;
		}
		areaDelivererStatusObject.remove(aAreaDelivererStatusObject);
		// The event fires before the back-reference is cleared, so listeners still see the child
		// pointing at this deliverer.
		fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT, aAreaDelivererStatusObject, null);
		// The set may hold null. Null is removed like any element but has no back-reference to
		// clear.
		if (aAreaDelivererStatusObject != null) {
			aAreaDelivererStatusObject.setAreaDeliverer(null);
		}
	}

	@Override
	public void clearAreaDelivererStatusObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		// The copy is taken before clearing so each former child can still be unlinked afterwards.
		ArrayList<AreaDelivererStatusObjectModel> oldAreaDelivererStatusObject = new ArrayList<>(
				areaDelivererStatusObject);
		areaDelivererStatusObject.clear();
		// One event with null old and new values covers the whole collection, not one per element.
		// It fires even when the set was already empty.
		fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT, null, null);
		for (AreaDelivererStatusObjectModel oldAAreaDelivererStatusObject : oldAreaDelivererStatusObject) {
			if (oldAAreaDelivererStatusObject != null) {
				oldAAreaDelivererStatusObject.setAreaDeliverer(null);
			}
		}
	}

	@Override
	public boolean isAreaDelivererStatusObjectEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		return areaDelivererStatusObject.isEmpty();
	}

	@Override
	public boolean containsAAreaDelivererStatusObject(AreaDelivererStatusObjectModel aAreaDelivererStatusObject) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererStatusObject == null) {
			areaDelivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererStatusObjectModel> areaDelivererStatusObjectCollection = (Collection<AreaDelivererStatusObjectModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
				areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
			}
		}
		return areaDelivererStatusObject.contains(aAreaDelivererStatusObject);
	}

	/**
	 * This reads the field only, so it never triggers a fetch.
	 */
	@Override
	public boolean isAreaDelivererStatusObjectInitialized() {
		return areaDelivererStatusObject != null;
	}

	/**
	 * This is the two-argument form with forced false, so parents that already hold a loaded set
	 * keep it.
	 */
	public static void attachAAreaDelivererStatusObjects(Collection<? extends AreaDelivererModel> parents) {
		attachAAreaDelivererStatusObjects(parents, false);
	}

	/**
	 * Loads status objects for many deliverers with one fetchChildrenByParents call instead of one
	 * fetchChildren per parent. Null entries, parents without an id and other AreaDelivererModel
	 * implementations are skipped.
	 */
	public static void attachAAreaDelivererStatusObjects(Collection<? extends AreaDelivererModel> parents,
			boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaDelivererModelImpl)) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				// Proxies are still fetched one at a time here. Only the child lookup is batched.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, a loaded set is left as it is, including local adds and removes
				// not yet stored.
				if (!forced && (parentImpl.areaDelivererStatusObject != null)) {
					continue;
				}
				filteredParents.add(parentImpl);
				// All selected parents must share one CommonCaller, since the batch goes through a
				// single one. A mismatch throws RuntimeException after the proxies seen so far
				// have already been fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// With no qualifying parents commonCaller is still null, so this guard also keeps it from
		// being used.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererStatusObjectModel> children = commonCaller
					.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
			// Every selected parent gets a fresh empty set before children are handed out. A
			// parent without children thus ends up loaded and empty, and a forced reload drops the
			// previous contents.
			filteredParents.forEach(filteredParent -> {
				filteredParent.areaDelivererStatusObject = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// Children find their parent through their own back-reference, and the cast
				// requires it to be an AreaDelivererModelImpl. A child whose owner has no loaded
				// set is not added anywhere.
				AreaDelivererModelImpl owner = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if ((owner != null) && (owner.areaDelivererStatusObject != null)) {
					owner.areaDelivererStatusObject.add(child);
				}
			});
		}
	}

	/**
	 * Same lazy-loading rule as areaDelivererStatusObject: null means not loaded, otherwise an
	 * insertion-ordered set.
	 */
	private Set<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelations = null;

	@Override
	public int countRegularDeliveryAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return regularDeliveryAreaRelations.size();
	}

	@Override
	public Iterator<AreaDelivererRegularDeliveryAreaRelationModel> iterateRegularDeliveryAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// Changes go through add and remove so that events fire and back-references stay
		// consistent.
		return new ImmutableIterator<AreaDelivererRegularDeliveryAreaRelationModel>(regularDeliveryAreaRelations);
	}

	@Override
	public Iterable<AreaDelivererRegularDeliveryAreaRelationModel> iterableRegularDeliveryAreaRelations() {
		// The collection is loaded when this method is called, not when iteration starts.
		return new IteratorIterable<AreaDelivererRegularDeliveryAreaRelationModel>(
				iterateRegularDeliveryAreaRelations());
	}

	@Override
	public void addRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// Adding an element already present returns without an event and without relinking it.
		if (regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
			return;
		}
		regularDeliveryAreaRelations.add(regularDeliveryAreaRelation);
		fireValueChanged(AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
		if (regularDeliveryAreaRelation != null) {
			// The child is linked to this deliverer only after the event has fired.
			regularDeliveryAreaRelation.setAreaDeliverer(this);
		}
	}

	@Override
	public void removeRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// An absent element is a no-op, with no event and no back-reference change.
		if (!regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation)) {
			return;
		}
		regularDeliveryAreaRelations.remove(regularDeliveryAreaRelation);
		fireValueChanged(AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, regularDeliveryAreaRelation, null);
		if (regularDeliveryAreaRelation != null) {
			regularDeliveryAreaRelation.setAreaDeliverer(null);
		}
	}

	@Override
	public void clearRegularDeliveryAreaRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		// Copied first so that former children can be unlinked after the set is emptied.
		ArrayList<AreaDelivererRegularDeliveryAreaRelationModel> oldRegularDeliveryAreaRelations = new ArrayList<>(
				regularDeliveryAreaRelations);
		regularDeliveryAreaRelations.clear();
		// A single collection-wide event, fired before any child is unlinked.
		fireValueChanged(AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS, null, null);
		for (AreaDelivererRegularDeliveryAreaRelationModel oldRegularDeliveryAreaRelation : oldRegularDeliveryAreaRelations) {
			if (oldRegularDeliveryAreaRelation != null) {
				oldRegularDeliveryAreaRelation.setAreaDeliverer(null);
			}
		}
	}

	@Override
	public boolean isRegularDeliveryAreaRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return regularDeliveryAreaRelations.isEmpty();
	}

	@Override
	public boolean containsRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (regularDeliveryAreaRelations == null) {
			regularDeliveryAreaRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regularDeliveryAreaRelationsCollection = (Collection<AreaDelivererRegularDeliveryAreaRelationModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
				regularDeliveryAreaRelations.addAll(regularDeliveryAreaRelationsCollection);
			}
		}
		return regularDeliveryAreaRelations.contains(regularDeliveryAreaRelation);
	}

	@Override
	public boolean isRegularDeliveryAreaRelationsInitialized() {
		return regularDeliveryAreaRelations != null;
	}

	public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaDelivererModel> parents) {
		attachRegularDeliveryAreaRelations(parents, false);
	}

	/**
	 * Same batching as attachAAreaDelivererStatusObjects: one shared CommonCaller, proxies fetched
	 * first, and selected sets reset before children are distributed by their back-reference.
	 */
	public static void attachRegularDeliveryAreaRelations(Collection<? extends AreaDelivererModel> parents,
			boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaDelivererModelImpl)) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && (parentImpl.regularDeliveryAreaRelations != null)) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererRegularDeliveryAreaRelationModel> children = commonCaller
					.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.REGULAR_DELIVERY_AREA_RELATIONS.getPropertyName());
			filteredParents.forEach(filteredParent -> {
				filteredParent.regularDeliveryAreaRelations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaDelivererModelImpl owner = (AreaDelivererModelImpl) child.getAreaDeliverer();
				if ((owner != null) && (owner.regularDeliveryAreaRelations != null)) {
					owner.regularDeliveryAreaRelations.add(child);
				}
			});
		}
	}

	/**
	 * Lazily loaded like the other child sets: null until first access or a batch attach.
	 */
	private Set<AreaDelivererPostcodeFavoriteModel> postcodeFavorites = null;

	@Override
	public int countPostcodeFavorites() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return postcodeFavorites.size();
	}

	@Override
	public Iterator<AreaDelivererPostcodeFavoriteModel> iteratePostcodeFavorites() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererPostcodeFavoriteModel>(postcodeFavorites);
	}

	@Override
	public Iterable<AreaDelivererPostcodeFavoriteModel> iterablePostcodeFavorites() {
		return new IteratorIterable<AreaDelivererPostcodeFavoriteModel>(iteratePostcodeFavorites());
	}

	@Override
	public void addPostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		// Re-adding a present favorite fires nothing.
		if (postcodeFavorites.contains(postcodeFavorite)) {
			return;
		}
		postcodeFavorites.add(postcodeFavorite);
		fireValueChanged(AreaDelivererModelEnum.POSTCODE_FAVORITES, postcodeFavorite, null);
		if (postcodeFavorite != null) {
			// Links the favorite back to this deliverer after listeners have been told.
			postcodeFavorite.setAreaDeliverer(this);
		}
	}

	@Override
	public void removePostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		// Removing a favorite that is not in the set changes nothing.
		if (!postcodeFavorites.contains(postcodeFavorite)) {
			return;
		}
		postcodeFavorites.remove(postcodeFavorite);
		fireValueChanged(AreaDelivererModelEnum.POSTCODE_FAVORITES, postcodeFavorite, null);
		if (postcodeFavorite != null) {
			postcodeFavorite.setAreaDeliverer(null);
		}
	}

	@Override
	public void clearPostcodeFavorites() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		// Snapshot taken before clear so each favorite can have its deliverer reset afterwards.
		ArrayList<AreaDelivererPostcodeFavoriteModel> oldPostcodeFavorites = new ArrayList<>(postcodeFavorites);
		postcodeFavorites.clear();
		// One event stands for the whole clear, even when nothing was removed.
		fireValueChanged(AreaDelivererModelEnum.POSTCODE_FAVORITES, null, null);
		for (AreaDelivererPostcodeFavoriteModel oldPostcodeFavorite : oldPostcodeFavorites) {
			if (oldPostcodeFavorite != null) {
				oldPostcodeFavorite.setAreaDeliverer(null);
			}
		}
	}

	@Override
	public boolean isPostcodeFavoritesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return postcodeFavorites.isEmpty();
	}

	@Override
	public boolean containsPostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodeFavorites == null) {
			postcodeFavorites = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDelivererPostcodeFavoriteModel> postcodeFavoritesCollection = (Collection<AreaDelivererPostcodeFavoriteModel>) commonCaller.fetchChildren(
						this, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
				postcodeFavorites.addAll(postcodeFavoritesCollection);
			}
		}
		return postcodeFavorites.contains(postcodeFavorite);
	}

	/**
	 * Reports the load state only and never fetches.
	 */
	@Override
	public boolean isPostcodeFavoritesInitialized() {
		return postcodeFavorites != null;
	}

	/**
	 * Batch-loads postcode favorites with forced false, so already loaded sets are left untouched.
	 */
	public static void attachPostcodeFavorites(Collection<? extends AreaDelivererModel> parents) {
		attachPostcodeFavorites(parents, false);
	}

}
