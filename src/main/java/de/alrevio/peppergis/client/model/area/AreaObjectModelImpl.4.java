package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model for an area object whose three child collections (delivery round replacements,
 * future parcel relations, histories) load lazily. Every accessor first resolves a proxy, then
 * loads the collection on first use, so any of them can trigger remote calls.
 */
public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {

	/**
	 * Null means "not loaded yet", not "empty". The first accessor or an attach call replaces it
	 * with a set, and isDeliveryRoundReplacementsInitialized reports which state applies without
	 * fetching anything.
	 */
	private Set<AreaDeliveryRoundReplacementModel> deliveryRoundReplacements = null;

	@Override
	public int countDeliveryRoundReplacements() {
		// A proxy is fetched before the collection is read, so getId and the set below refer to
		// the fetched model.
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			// Without an id there is nothing to fetch. The set starts empty and holds only what is
			// added locally. A LinkedHashSet keeps fetch and insertion order and drops duplicates.
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return deliveryRoundReplacements.size();
	}

	@Override
	public Iterator<AreaDeliveryRoundReplacementModel> iterateDeliveryRoundReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		// The set is loaded first, so the returned iterator never sees the unloaded null state.
		return new ImmutableIterator<AreaDeliveryRoundReplacementModel>(deliveryRoundReplacements);
	}

	@Override
	public Iterable<AreaDeliveryRoundReplacementModel> iterableDeliveryRoundReplacements() {
		return new IteratorIterable<AreaDeliveryRoundReplacementModel>(iterateDeliveryRoundReplacements());
	}

	@Override
	public void addDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		// Adding an element already present returns early, so no event fires and the back
		// reference is not set again.
		if (deliveryRoundReplacements.contains(deliveryRoundReplacement)) {
			return;
		}
		deliveryRoundReplacements.add(deliveryRoundReplacement);
		// The event fires before the child's back reference is set. Listeners therefore see the
		// child before it points at this object. A null element is stored and reported but gets no
		// back reference.
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS, deliveryRoundReplacement, null);
		if (deliveryRoundReplacement != null) {
			deliveryRoundReplacement.setAreaObject(this);
		}	
	}

	@Override
	public void removeDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		// Removing an element that is not present does nothing and fires no event.
		if (!deliveryRoundReplacements.contains(deliveryRoundReplacement)) {
			return;
		}
		deliveryRoundReplacements.remove(deliveryRoundReplacement);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS, deliveryRoundReplacement, null);
		if (deliveryRoundReplacement != null) {
			// The back reference is cleared after the event, mirroring the order in the add
			// method.
			deliveryRoundReplacement.setAreaObject(null);
		}	
	}

	@Override
	public void clearDeliveryRoundReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		// A copy is taken before clearing so the back references can still be cleared afterwards.
		// The event carries null, null because no single element changed, and it fires even when
		// the set was already empty.
		ArrayList<AreaDeliveryRoundReplacementModel> oldDeliveryRoundReplacements = new ArrayList<AreaDeliveryRoundReplacementModel>(deliveryRoundReplacements);
		deliveryRoundReplacements.clear();
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS, null, null);
		for (AreaDeliveryRoundReplacementModel oldDeliveryRoundReplacement : oldDeliveryRoundReplacements) {
			if (oldDeliveryRoundReplacement != null) {
				oldDeliveryRoundReplacement.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isDeliveryRoundReplacementsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return deliveryRoundReplacements.isEmpty();
	}

	@Override
	public boolean containsDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (deliveryRoundReplacements == null) {
			deliveryRoundReplacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<AreaDeliveryRoundReplacementModel> deliveryRoundReplacementsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
				deliveryRoundReplacements.addAll(deliveryRoundReplacementsCollection);
			}
		}
		return deliveryRoundReplacements.contains(deliveryRoundReplacement);
	}	

	@Override
	public boolean isDeliveryRoundReplacementsInitialized() {
		// This only inspects the field. It neither fetches a proxy nor loads children.
		return deliveryRoundReplacements != null;
	}
	/**
	 * Without forcing, parents whose collection is already loaded are left alone.
	 */
	public static void attachDeliveryRoundReplacements(Collection<? extends AreaObjectModel> parents) {
		AreaObjectModelImpl.attachDeliveryRoundReplacements(parents, false);
	}

	/**
	 * Batch loader that fills the collection of many parents with one fetchChildrenByParents call
	 * instead of one fetch per parent. With forced set, already loaded sets are fetched again and
	 * replaced, which drops any unsaved local additions.
	 */
	public static void attachDeliveryRoundReplacements(Collection<? extends AreaObjectModel> parents, boolean forced) {
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaObjectModel parent : parents) {
			// Null parents, parents without an id and other AreaObjectModel implementations are
			// skipped silently and keep their current state.
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaObjectModelImpl)) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				// Proxies are fetched here even for parents that the next check then skips.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);	
				}
				if (!forced && (parentImpl.deliveryRoundReplacements != null)) {
					continue;
				}
				filteredParents.add(parentImpl);
				// All parents must share one CommonCaller because a single batch call serves them
				// all. A mismatch throws a RuntimeException without a message, after earlier
				// parents may already have had their proxies fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Nothing is fetched when no parent qualifies. Past this check commonCaller is non-null,
		// because it is set whenever a parent is added.
		if (!filteredParents.isEmpty()) {
			Collection<AreaDeliveryRoundReplacementModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.DELIVERY_ROUND_REPLACEMENTS.getPropertyName());
			// Sets are replaced only after the fetch returns, so a failing fetch leaves the old
			// state untouched. A parent that gets no children ends up with an empty but
			// initialized set.
			filteredParents.forEach(parent -> ((AreaObjectModelImpl) parent).deliveryRoundReplacements= new LinkedHashSet<AreaDeliveryRoundReplacementModel>());
			children.forEach(child -> { 
				// Children are routed by their own back reference. A child with a null area object
				// is dropped, and so is one whose parent still has no set.
				AreaObjectModelImpl parent =  (AreaObjectModelImpl) child.getAreaObject();
				if ((parent != null) && (parent.deliveryRoundReplacements != null)) {
					parent.deliveryRoundReplacements.add(child);
				}
			});
		}		
	}


	/**
	 * Same lazy rule as the delivery round replacements: null means not loaded yet.
	 */
	private Set<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRel = null;

	@Override
	public int countFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.size();
	}

	@Override
	public Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return new ImmutableIterator<FutureAreaObjectParcelRelModel>(futureAreaObjectParcelRel);
	}

	@Override
	public Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRel() {
		return new IteratorIterable<FutureAreaObjectParcelRelModel>(iterateFutureAreaObjectParcelRel());
	}

	/**
	 * Same contract as addDeliveryRoundReplacement. Duplicates return early, and the event
	 * precedes setting the back reference.
	 */
	@Override
	public void addAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		if (futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel)) {
			return;
		}
		futureAreaObjectParcelRel.add(aFutureAreaObjectParcelRel);
		fireValueChanged(AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, aFutureAreaObjectParcelRel, null);
		if (aFutureAreaObjectParcelRel != null) {
			aFutureAreaObjectParcelRel.setAreaObject(this);
		}	
	}

	@Override
	public void removeAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		if (!futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel)) {
			return;
		}
		futureAreaObjectParcelRel.remove(aFutureAreaObjectParcelRel);
		fireValueChanged(AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, aFutureAreaObjectParcelRel, null);
		if (aFutureAreaObjectParcelRel != null) {
			aFutureAreaObjectParcelRel.setAreaObject(null);
		}	
	}

	@Override
	public void clearFutureAreaObjectParcelRel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		// A snapshot is taken before clear so the back references of the old elements can be
		// cleared after the event.
		ArrayList<FutureAreaObjectParcelRelModel> oldFutureAreaObjectParcelRel = new ArrayList<FutureAreaObjectParcelRelModel>(futureAreaObjectParcelRel);
		futureAreaObjectParcelRel.clear();
		fireValueChanged(AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL, null, null);
		for (FutureAreaObjectParcelRelModel oldAFutureAreaObjectParcelRel : oldFutureAreaObjectParcelRel) {
			if (oldAFutureAreaObjectParcelRel != null) {
				oldAFutureAreaObjectParcelRel.setAreaObject(null);
			}
		}
	}

	@Override
	public boolean isFutureAreaObjectParcelRelEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.isEmpty();
	}

	@Override
	public boolean containsAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel aFutureAreaObjectParcelRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (futureAreaObjectParcelRel == null) {
			futureAreaObjectParcelRel = new LinkedHashSet<FutureAreaObjectParcelRelModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
				futureAreaObjectParcelRel.addAll(futureAreaObjectParcelRelCollection);
			}
		}
		return futureAreaObjectParcelRel.contains(aFutureAreaObjectParcelRel);
	}	

	@Override
	public boolean isFutureAreaObjectParcelRelInitialized() {
		return futureAreaObjectParcelRel != null;
	}
	public static void attachAFutureAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents) {
		AreaObjectModelImpl.attachAFutureAreaObjectParcelRels(parents, false);
	}

	/**
	 * Same batching rules as attachDeliveryRoundReplacements, applied to the future parcel
	 * relations.
	 */
	public static void attachAFutureAreaObjectParcelRels(Collection<? extends AreaObjectModel> parents, boolean forced) {
		Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaObjectModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaObjectModelImpl)) {
				AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);	
				}
				if (!forced && (parentImpl.futureAreaObjectParcelRel != null)) {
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
			Collection<FutureAreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL.getPropertyName());
			filteredParents.forEach(parent -> ((AreaObjectModelImpl) parent).futureAreaObjectParcelRel= new LinkedHashSet<FutureAreaObjectParcelRelModel>());
			children.forEach(child -> { 
				AreaObjectModelImpl parent =  (AreaObjectModelImpl) child.getAreaObject();
				if ((parent != null) && (parent.futureAreaObjectParcelRel != null)) {
					parent.futureAreaObjectParcelRel.add(child);
				}
			});
		}		
	}


	/**
	 * Same lazy rule as the other collections: null means not loaded yet.
	 */
	private Set<ParcelHistoryModel> histories = null;

	@Override
	public int countHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return histories.size();
	}

	@Override
	public Iterator<ParcelHistoryModel> iterateHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		return new ImmutableIterator<ParcelHistoryModel>(histories);
	}

	@Override
	public Iterable<ParcelHistoryModel> iterableHistories() {
		return new IteratorIterable<ParcelHistoryModel>(iterateHistories());
	}

	/**
	 * Duplicates return early without an event. A new element is reported first and then pointed
	 * back at this object.
	 */
	@Override
	public void addHistorie(ParcelHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		if (histories.contains(historie)) {
			return;
		}
		histories.add(historie);
		fireValueChanged(AreaObjectModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			historie.setAreaObject(this);
		}	
	}

	@Override
	public void removeHistorie(ParcelHistoryModel historie) {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		if (!histories.contains(historie)) {
			return;
		}
		histories.remove(historie);
		fireValueChanged(AreaObjectModelEnum.HISTORIES, historie, null);
		if (historie != null) {
			historie.setAreaObject(null);
		}	
	}

	@Override
	public void clearHistories() {
		if (isProxy()) {
			commonCaller.fetchModel(this);	
		}
		if (histories == null) {
			histories = new LinkedHashSet<ParcelHistoryModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<ParcelHistoryModel> historiesCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.HISTORIES.getPropertyName());
				histories.addAll(historiesCollection);
			}
		}
		// A snapshot is taken before clear so the old histories can lose their back reference once
		// the event has fired.
		ArrayList<ParcelHistoryModel> oldHistories = new ArrayList<ParcelHistoryModel>(histories);
		histories.clear();
		fireValueChanged(AreaObjectModelEnum.HISTORIES, null, null);
		for (ParcelHistoryModel oldHistorie : oldHistories) {
			if (oldHistorie != null) {
				oldHistorie.setAreaObject(null);
			}
		}
	}
}
