/*
 * Holds the client-side state of one branch: plain fields, single references to other models, and
 * five child sets that are loaded only when first used. While isProxy() is true, every getter and
 * collection method first calls fetchModel on the shared CommonCaller. Each child set stays null
 * until it is first touched. It is then filled once, either by fetchChildren for this branch or,
 * for many branches together, by the static attach methods with one fetchChildrenByParents call.
 * Setters skip unchanged values, mark the model dirty, record the write in ChangeSet and fire a
 * value-changed event keyed by BranchModelEnum. The DTO methods copy state in from a
 * BranchFullDto, check cached related models for staleness, and build outgoing full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.dto.base.BranchFullDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationDto;
import de.alrevio.peppergis.dto.base.BranchPostcodeRelationDto;
import de.alrevio.peppergis.dto.base.BranchProxyDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.TenantDto;
import de.alrevio.peppergis.dto.staff.MinimumWageDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.BranchType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class BranchModelImpl extends AbstractModel<BranchFullDto, BranchProxyDto> implements BranchModel {

	/**
	 * Each constant carries the string that names its property both in ChangeSet entries and in
	 * the fetchChildren and fetchChildrenByParents calls, so changing a string changes the key
	 * handed to CommonCaller.
	 */
	public enum BranchModelEnum {
		NAME("name"),
		INFORMATION("information"),
		POI("poi"),
		DELIVERERS("deliverers"),
		AREA_DELIVERERS("areaDeliverers"),
		BRANCH_TYPE("branchType"),
		LAYERS("layers"),
		POSTCODES("postcodes"),
		DEFAULT_DELIVERER("defaultDeliverer"),
		MINIMUM_WAGES("minimumWages"),
		MAIL_CONFIG("mailConfig"),
		TENANT("tenant");

		private String propertyName;

		private BranchModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	};

	/**
	 * Used for a new branch that has no id yet. It opens and closes one ChangeSet change for this
	 * model with a null property name before any setter runs.
	 */
	public BranchModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for a branch known by id. The parent constructor receives the CommonCaller that all the
	 * fetch calls in this class go through.
	 */
	public BranchModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	/**
	 * Set by updateByDto or by setName. Reading it through getName rather than directly makes sure
	 * a proxy is fetched first.
	 */
	private String name;
	@Override
	public String getName() {
		// While the model is still a proxy the field may not be loaded yet, so fetchModel fills it
		// before it is returned.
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
	 * When setDirty is true, the model is marked dirty and the assignment is wrapped in a
	 * ChangeSet change for "name". When it is false, the value is only assigned. The event fires
	 * in both cases.
	 */
	private void setName(String name, boolean setDirty) {
		// The old value is read through getName so that a proxy is loaded first; the comparison
		// and the event then use the real previous value.
		String oldName = getName();
		// EqualsBuilder treats null as equal to null. Setting null twice, or "a" after "a",
		// returns here without a dirty flag, a ChangeSet entry or an event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The write sits between startChange and finishChange, so ChangeSet records it as one
			// change of this property.
			ChangeSet.startChange(this, BranchModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange. The new value comes first and the old value second.
		fireValueChanged(BranchModelEnum.NAME, name, oldName);
	}
	private String information;
	@Override
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}
	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}
	/**
	 * Same steps as setName, recorded under the "information" property.
	 */
	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		// Null-aware equality, so an unchanged value, including null replaced by null, causes no
		// event and no dirty flag.
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BranchModelEnum.INFORMATION, information, oldInformation);
	}
	private PoiModel poi;
	@Override
	public PoiModel getPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}
	@Override
	public void setPoi(PoiModel poi) {
		setPoi(poi, true);
	}
	/**
	 * Keeps the link in both directions. The branch is removed from the old POI through
	 * removeBranche before the field changes, and added to the new POI through addBranche after
	 * the event.
	 */
	private void setPoi(PoiModel poi, boolean setDirty) {
		PoiModel oldPoi = getPoi();
		// Compares references, not equals, so a different PoiModel instance counts as a change
		// even if it holds the same data.
		if (oldPoi == poi) {
			return;
		}
		if (oldPoi != null) {
			// Runs before the dirty flag and ChangeSet entry, and it runs even when setDirty is
			// false.
			oldPoi.removeBranche(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BranchModelEnum.POI, poi, oldPoi);
		// The field now holds the parameter, so a null POI gets no addBranche call and the branch
		// is simply detached.
		if (this.poi != null) {
			this.poi.addBranche(this);
		}
	}
	/**
	 * Null means not loaded yet; an empty set means loaded with no entries. LinkedHashSet keeps
	 * the order in which the children were added or fetched.
	 */
	private Set<DelivererBranchModel> deliverers = null;
	@Override
	public int countDeliverers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Every deliverer accessor repeats this lazy load. The set is created on first use, and
		// only a branch with an id asks fetchChildren for its members. A new branch without an id
		// starts with an empty set and never queries.
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				// fetchChildren returns a raw Collection, which is added without a type check; its
				// elements are expected to be DelivererBranchModel instances.
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		return deliverers.size();
	}
	@Override
	public Iterator<DelivererBranchModel> iterateDeliverers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		// To change the set, use addDeliverer, removeDeliverer or clearDeliverers, which also fire
		// events and keep the deliverer's back-reference in step.
		return new ImmutableIterator<>(deliverers);
	}
	@Override
	public Iterable<DelivererBranchModel> iterableDeliverers() {
		// Each call goes through iterateDeliverers, so it triggers the same proxy fetch and lazy
		// load.
		return new IteratorIterable<DelivererBranchModel>(iterateDeliverers());
	}
	@Override
	public void addDeliverer(DelivererBranchModel deliverer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		// A deliverer already in the set returns here with no event and no setBranch call, so
		// repeated adds do nothing.
		if (deliverers.contains(deliverer)) {
			return;
		}
		// The set is updated before setBranch runs, so containsDeliverer already returns true
		// while the deliverer updates its own side.
		deliverers.add(deliverer);
		// The event carries the added deliverer as the new value and null as the old value.
		// Collection changes do not mark the branch dirty and create no ChangeSet entry.
		fireValueChanged(BranchModelEnum.DELIVERERS, deliverer, null);
		// A null deliverer can end up in the set, but no back-reference can be set on it.
		if (deliverer != null) {
			deliverer.setBranch(this);
		}
	}
	@Override
	public void removeDeliverer(DelivererBranchModel deliverer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		// A deliverer that is not in the set returns here with no event and no setBranch call.
		if (!deliverers.contains(deliverer)) {
			return;
		}
		deliverers.remove(deliverer);
		// The removed deliverer goes in the new-value slot with null as the old value, the same
		// argument shape that addDeliverer uses.
		fireValueChanged(BranchModelEnum.DELIVERERS, deliverer, null);
		if (deliverer != null) {
			// The deliverer's back-reference is cleared only after it has left the set.
			deliverer.setBranch(null);
		}
	}
	@Override
	public void clearDeliverers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		// The members are copied first because the set is emptied before they are detached;
		// looping over the live set at that point would find nothing.
		ArrayList<DelivererBranchModel> oldDeliverers = new ArrayList<>(deliverers);
		deliverers.clear();
		// One event with null for both values stands for the whole clear. It fires even if the set
		// was already empty.
		fireValueChanged(BranchModelEnum.DELIVERERS, null, null);
		for (DelivererBranchModel oldDeliverer : oldDeliverers) {
			if (oldDeliverer != null) {
				oldDeliverer.setBranch(null);
			}
		}
	}
	@Override
	public boolean isDeliverersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		return deliverers.isEmpty();
	}
	@Override
	public boolean containsDeliverer(DelivererBranchModel deliverer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliverers == null) {
			deliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.DELIVERERS.getPropertyName());
				deliverers.addAll(deliverersCollection);
			}
		}
		return deliverers.contains(deliverer);
	}
	@Override
	public boolean isDeliverersInitialized() {
		// Neither fetches a proxy nor loads anything. Returns true once the set exists, even when
		// it is empty.
		return deliverers != null;
	}
	/**
	 * Loads deliverers for several branches with one request, skipping branches that already have
	 * a loaded set.
	 */
	public static void attachDeliverers(Collection<? extends BranchModel> parents) {
		attachDeliverers(parents, false);
	}
	/**
	 * When forced is true, branches that already have a loaded set are loaded again. Nulls,
	 * branches without an id, and models that are not BranchModelImpl are skipped; proxies are
	 * fetched one at a time first. Every selected branch must use the same CommonCaller instance,
	 * otherwise a RuntimeException is thrown, possibly after some proxies have already been
	 * fetched.
	 */
	public static void attachDeliverers(Collection<? extends BranchModel> parents, boolean forced) {
		// A HashSet, so a branch listed twice in parents is requested only once.
		Set<BranchModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (BranchModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof BranchModelImpl) {
					BranchModelImpl parentImpl = (BranchModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.deliverers == null) {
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
		if (!filteredParents.isEmpty()) {
			// commonCaller cannot be null here, because it was set when the first parent was added
			// to filteredParents.
			Collection<DelivererBranchModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					BranchModelEnum.DELIVERERS.getPropertyName());
			// Every selected branch gets a fresh empty set before the children are handed out. A
			// branch with no children therefore ends up loaded and empty instead of null, and a
			// forced reload drops its old members.
			filteredParents.forEach(filteredParent -> filteredParent.deliverers = new LinkedHashSet<>());
			// Each child is placed by its own getBranch(). A child whose branch is null, or whose
			// branch has no set, is dropped. Example: parents A and B with children x→A, y→A and
			// z→B gives A {x, y} and B {z}.
			children.forEach(child -> {
				// The cast expects getBranch to return a BranchModelImpl; any other BranchModel
				// type would cause a ClassCastException.
				BranchModelImpl branchImpl = ((BranchModelImpl) child.getBranch());
				if (branchImpl != null && branchImpl.deliverers != null) {
					branchImpl.deliverers.add(child);
				}
			});
		}
	}
	/**
	 * Lazily loaded set of area deliverers, following the same null-versus-empty rule as
	 * deliverers. It is reset to null by setProxy(true).
	 */
	private Set<AreaDelivererBranchModel> areaDeliverers = null;
	@Override
	public int countAreaDeliverers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy load as for deliverers, keyed by the "areaDeliverers" property name.
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		return areaDeliverers.size();
	}
	@Override
	public Iterator<AreaDelivererBranchModel> iterateAreaDeliverers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		return new ImmutableIterator<>(areaDeliverers);
	}
	@Override
	public Iterable<AreaDelivererBranchModel> iterableAreaDeliverers() {
		return new IteratorIterable<AreaDelivererBranchModel>(iterateAreaDeliverers());
	}
	@Override
	public void addAreaDeliverer(AreaDelivererBranchModel areaDeliverer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		// Duplicate adds return before the event and before the area deliverer's back-reference is
		// touched.
		if (areaDeliverers.contains(areaDeliverer)) {
			return;
		}
		areaDeliverers.add(areaDeliverer);
		fireValueChanged(BranchModelEnum.AREA_DELIVERERS, areaDeliverer, null);
		if (areaDeliverer != null) {
			areaDeliverer.setBranch(this);
		}
	}
	@Override
	public void removeAreaDeliverer(AreaDelivererBranchModel areaDeliverer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		// Nothing happens for an entry that is not present; otherwise it is removed, an event
		// fires with the same argument shape as an add, and setBranch(null) is called on it.
		if (!areaDeliverers.contains(areaDeliverer)) {
			return;
		}
		areaDeliverers.remove(areaDeliverer);
		fireValueChanged(BranchModelEnum.AREA_DELIVERERS, areaDeliverer, null);
		if (areaDeliverer != null) {
			areaDeliverer.setBranch(null);
		}
	}
	@Override
	public void clearAreaDeliverers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		// The entries are copied before clearing so that each one can still be detached
		// afterwards.
		ArrayList<AreaDelivererBranchModel> oldAreaDeliverers = new ArrayList<>(areaDeliverers);
		areaDeliverers.clear();
		fireValueChanged(BranchModelEnum.AREA_DELIVERERS, null, null);
		for (AreaDelivererBranchModel oldAreaDeliverer : oldAreaDeliverers) {
			if (oldAreaDeliverer != null) {
				oldAreaDeliverer.setBranch(null);
			}
		}
	}
	@Override
	public boolean isAreaDeliverersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		return areaDeliverers.isEmpty();
	}
	@Override
	public boolean containsAreaDeliverer(AreaDelivererBranchModel areaDeliverer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDeliverers == null) {
			areaDeliverers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection areaDeliverersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.AREA_DELIVERERS.getPropertyName());
				areaDeliverers.addAll(areaDeliverersCollection);
			}
		}
		return areaDeliverers.contains(areaDeliverer);
	}
	@Override
	public boolean isAreaDeliverersInitialized() {
		return areaDeliverers != null;
	}
	public static void attachAreaDeliverers(Collection<? extends BranchModel> parents) {
		attachAreaDeliverers(parents, false);
	}
	/**
	 * Works like attachDeliverers: it filters, checks that all branches share one CommonCaller,
	 * makes one fetchChildrenByParents call, and groups the children by getBranch() into the
	 * areaDeliverers sets.
	 */
	public static void attachAreaDeliverers(Collection<? extends BranchModel> parents, boolean forced) {
		Set<BranchModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (BranchModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof BranchModelImpl) {
					BranchModelImpl parentImpl = (BranchModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.areaDeliverers == null) {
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
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererBranchModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					BranchModelEnum.AREA_DELIVERERS.getPropertyName());
			// The reset comes before grouping, so branches without area deliverers end up loaded
			// and empty.
			filteredParents.forEach(filteredParent -> filteredParent.areaDeliverers = new LinkedHashSet<>());
			children.forEach(child -> {
				BranchModelImpl branchImpl = ((BranchModelImpl) child.getBranch());
				if (branchImpl != null && branchImpl.areaDeliverers != null) {
					branchImpl.areaDeliverers.add(child);
				}
			});
		}
	}
	private BranchType branchType;
	@Override
	public BranchType getBranchType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return branchType;
	}
	@Override
	public void setBranchType(BranchType branchType) {
		setBranchType(branchType, true);
	}
	/**
	 * Same steps as setName, recorded under "branchType". It uses null-aware equals, while the
	 * model-reference setters compare by identity.
	 */
	private void setBranchType(BranchType branchType, boolean setDirty) {
		BranchType oldBranchType = getBranchType();
		if (new EqualsBuilder().append(oldBranchType, branchType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchModelEnum.BRANCH_TYPE.getPropertyName());
		}
		this.branchType = branchType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BranchModelEnum.BRANCH_TYPE, branchType, oldBranchType);
	}
	/**
	 * Lazily loaded set of branch-layer relations. Null until first use or until filled from a
	 * DTO; reset to null by setProxy(true).
	 */
	private Set<BranchLayerRelationModel> layers = null;
	@Override
	public int countLayers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy load as for deliverers, keyed by "layers"; a branch without an id starts with
		// an empty set.
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		return layers.size();
	}
	@Override
	public Iterator<BranchLayerRelationModel> iterateLayers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		return new ImmutableIterator<>(layers);
	}
	@Override
	public Iterable<BranchLayerRelationModel> iterableLayers() {
		return new IteratorIterable<BranchLayerRelationModel>(iterateLayers());
	}
	@Override
	public void addLayer(BranchLayerRelationModel layer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		// An already present relation returns with no event and no setBranch call.
		if (layers.contains(layer)) {
			return;
		}
		layers.add(layer);
		fireValueChanged(BranchModelEnum.LAYERS, layer, null);
		if (layer != null) {
			layer.setBranch(this);
		}
	}
	@Override
	public void removeLayer(BranchLayerRelationModel layer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		// Removal only acts on a present relation; the event and setBranch(null) follow in the
		// same order as in removeDeliverer.
		if (!layers.contains(layer)) {
			return;
		}
		layers.remove(layer);
		fireValueChanged(BranchModelEnum.LAYERS, layer, null);
		if (layer != null) {
			layer.setBranch(null);
		}
	}
	@Override
	public void clearLayers() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		// Copied before clearing so that each old relation can still be detached after the event.
		ArrayList<BranchLayerRelationModel> oldLayers = new ArrayList<>(layers);
		layers.clear();
		fireValueChanged(BranchModelEnum.LAYERS, null, null);
		for (BranchLayerRelationModel oldLayer : oldLayers) {
			if (oldLayer != null) {
				oldLayer.setBranch(null);
			}
		}
	}
	@Override
	public boolean isLayersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		return layers.isEmpty();
	}
	@Override
	public boolean containsLayer(BranchLayerRelationModel layer) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (layers == null) {
			layers = new LinkedHashSet<>();
			if (getId() != null) {
				Collection layersCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.LAYERS.getPropertyName());
				layers.addAll(layersCollection);
			}
		}
		return layers.contains(layer);
	}
	@Override
	public boolean isLayersInitialized() {
		return layers != null;
	}
	public static void attachLayers(Collection<? extends BranchModel> parents) {
		attachLayers(parents, false);
	}
	/**
	 * Bulk loader for layers with the same filtering, one-caller rule and grouping by getBranch()
	 * as attachDeliverers.
	 */
	public static void attachLayers(Collection<? extends BranchModel> parents, boolean forced) {
		Set<BranchModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (BranchModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof BranchModelImpl) {
					BranchModelImpl parentImpl = (BranchModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.layers == null) {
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
		if (!filteredParents.isEmpty()) {
			Collection<BranchLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					BranchModelEnum.LAYERS.getPropertyName());
			filteredParents.forEach(filteredParent -> filteredParent.layers = new LinkedHashSet<>());
			children.forEach(child -> {
				BranchModelImpl branchImpl = ((BranchModelImpl) child.getBranch());
				if (branchImpl != null && branchImpl.layers != null) {
					branchImpl.layers.add(child);
				}
			});
		}
	}
	/**
	 * Lazily loaded set of branch-postcode relations, following the same null-means-unloaded rule
	 * as the other child sets.
	 */
	private Set<BranchPostcodeRelationModel> postcodes = null;
	@Override
	public int countPostcodes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy load, keyed by "postcodes"; a branch without an id gets an empty set and makes
		// no fetch.
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		return postcodes.size();
	}
	@Override
	public Iterator<BranchPostcodeRelationModel> iteratePostcodes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		return new ImmutableIterator<>(postcodes);
	}
	@Override
	public Iterable<BranchPostcodeRelationModel> iterablePostcodes() {
		return new IteratorIterable<BranchPostcodeRelationModel>(iteratePostcodes());
	}
	@Override
	public void addPostcode(BranchPostcodeRelationModel postcode) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		// A duplicate add is ignored, so a postcode relation is never stored twice and never gets
		// setBranch called twice from here.
		if (postcodes.contains(postcode)) {
			return;
		}
		postcodes.add(postcode);
		fireValueChanged(BranchModelEnum.POSTCODES, postcode, null);
		if (postcode != null) {
			postcode.setBranch(this);
		}
	}
	@Override
	public void removePostcode(BranchPostcodeRelationModel postcode) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		if (!postcodes.contains(postcode)) {
			return;
		}
		postcodes.remove(postcode);
		fireValueChanged(BranchModelEnum.POSTCODES, postcode, null);
		if (postcode != null) {
			postcode.setBranch(null);
		}
	}
	@Override
	public void clearPostcodes() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		// The copy keeps the old postcode relations reachable so that setBranch(null) can be
		// called on each after the set is emptied.
		ArrayList<BranchPostcodeRelationModel> oldPostcodes = new ArrayList<>(postcodes);
		postcodes.clear();
		fireValueChanged(BranchModelEnum.POSTCODES, null, null);
		for (BranchPostcodeRelationModel oldPostcode : oldPostcodes) {
			if (oldPostcode != null) {
				oldPostcode.setBranch(null);
			}
		}
	}
	@Override
	public boolean isPostcodesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		return postcodes.isEmpty();
	}
	@Override
	public boolean containsPostcode(BranchPostcodeRelationModel postcode) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (postcodes == null) {
			postcodes = new LinkedHashSet<>();
			if (getId() != null) {
				Collection postcodesCollection = commonCaller
						.fetchChildren(this, BranchModelEnum.POSTCODES.getPropertyName());
				postcodes.addAll(postcodesCollection);
			}
		}
		return postcodes.contains(postcode);
	}
	@Override
	public boolean isPostcodesInitialized() {
		return postcodes != null;
	}
	public static void attachPostcodes(Collection<? extends BranchModel> parents) {
		attachPostcodes(parents, false);
	}
	/**
	 * Bulk loader for postcodes. forced reloads branches that already have a set; mixing
	 * CommonCaller instances throws.
	 */
	public static void attachPostcodes(Collection<? extends BranchModel> parents, boolean forced) {
		Set<BranchModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (BranchModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof BranchModelImpl) {
					BranchModelImpl parentImpl = (BranchModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.postcodes == null) {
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
		if (!filteredParents.isEmpty()) {
			Collection<BranchPostcodeRelationModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, BranchModelEnum.POSTCODES.getPropertyName());
			filteredParents.forEach(filteredParent -> filteredParent.postcodes = new LinkedHashSet<>());
			children.forEach(child -> {
				BranchModelImpl branchImpl = ((BranchModelImpl) child.getBranch());
				if (branchImpl != null && branchImpl.postcodes != null) {
					branchImpl.postcodes.add(child);
				}
			});
		}
	}
	private DelivererModel defaultDeliverer;
	@Override
	public DelivererModel getDefaultDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return defaultDeliverer;
	}
	@Override
	public void setDefaultDeliverer(DelivererModel defaultDeliverer) {
		setDefaultDeliverer(defaultDeliverer, true);
	}
	/**
	 * Compares by identity. Unlike setPoi and setTenant, it does not update any list on the
	 * deliverer's side; only this field changes.
	 */
	private void setDefaultDeliverer(DelivererModel defaultDeliverer, boolean setDirty) {
		DelivererModel oldDefaultDeliverer = getDefaultDeliverer();
		if (oldDefaultDeliverer == defaultDeliverer) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchModelEnum.DEFAULT_DELIVERER.getPropertyName());
		}
		this.defaultDeliverer = defaultDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BranchModelEnum.DEFAULT_DELIVERER, defaultDeliverer, oldDefaultDeliverer);
	}
	/**
	 * Lazily loaded set of minimum wages, null until first use or until filled from a DTO, and
	 * reset by setProxy(true).
	 */
	private Set<MinimumWageModel> minimumWages = null;
	@Override
	public int countMinimumWages() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy load, keyed by "minimumWages".
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		return minimumWages.size();
	}
	@Override
	public Iterator<MinimumWageModel> iterateMinimumWages() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		return new ImmutableIterator<>(minimumWages);
	}
	@Override
	public Iterable<MinimumWageModel> iterableMinimumWages() {
		return new IteratorIterable<MinimumWageModel>(iterateMinimumWages());
	}
	@Override
	public void addMinimumWage(MinimumWageModel minimumWage) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		// An already present minimum wage returns with no event, and its branch link is left as it
		// is.
		if (minimumWages.contains(minimumWage)) {
			return;
		}
		minimumWages.add(minimumWage);
		fireValueChanged(BranchModelEnum.MINIMUM_WAGES, minimumWage, null);
		if (minimumWage != null) {
			minimumWage.setBranch(this);
		}
	}
	@Override
	public void removeMinimumWage(MinimumWageModel minimumWage) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		if (!minimumWages.contains(minimumWage)) {
			return;
		}
		minimumWages.remove(minimumWage);
		fireValueChanged(BranchModelEnum.MINIMUM_WAGES, minimumWage, null);
		if (minimumWage != null) {
			minimumWage.setBranch(null);
		}
	}
	@Override
	public void clearMinimumWages() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		// Copied before clearing so that each old entry can be detached after the single clear
		// event.
		ArrayList<MinimumWageModel> oldMinimumWages = new ArrayList<>(minimumWages);
		minimumWages.clear();
		fireValueChanged(BranchModelEnum.MINIMUM_WAGES, null, null);
		for (MinimumWageModel oldMinimumWage : oldMinimumWages) {
			if (oldMinimumWage != null) {
				oldMinimumWage.setBranch(null);
			}
		}
	}
	@Override
	public boolean isMinimumWagesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		return minimumWages.isEmpty();
	}
	@Override
	public boolean containsMinimumWage(MinimumWageModel minimumWage) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (minimumWages == null) {
			minimumWages = new LinkedHashSet<>();
			if (getId() != null) {
				Collection minimumWagesCollection = commonCaller.fetchChildren(this,
						BranchModelEnum.MINIMUM_WAGES.getPropertyName());
				minimumWages.addAll(minimumWagesCollection);
			}
		}
		return minimumWages.contains(minimumWage);
	}
	@Override
	public boolean isMinimumWagesInitialized() {
		return minimumWages != null;
	}
	public static void attachMinimumWages(Collection<? extends BranchModel> parents) {
		attachMinimumWages(parents, false);
	}
	/**
	 * Bulk loader for minimum wages. All selected branches get an empty set first, then each
	 * fetched wage is added to the branch its getBranch() returns.
	 */
	public static void attachMinimumWages(Collection<? extends BranchModel> parents, boolean forced) {
		Set<BranchModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (BranchModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof BranchModelImpl) {
					BranchModelImpl parentImpl = (BranchModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.minimumWages == null) {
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
		if (!filteredParents.isEmpty()) {
			Collection<MinimumWageModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					BranchModelEnum.MINIMUM_WAGES.getPropertyName());
			filteredParents.forEach(filteredParent -> filteredParent.minimumWages = new LinkedHashSet<>());
			children.forEach(child -> {
				BranchModelImpl branchImpl = ((BranchModelImpl) child.getBranch());
				if (branchImpl != null && branchImpl.minimumWages != null) {
					branchImpl.minimumWages.add(child);
				}
			});
		}
	}
	private MailConfigModel mailConfig;
	@Override
	public MailConfigModel getMailConfig() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return mailConfig;
	}
	@Override
	public void setMailConfig(MailConfigModel mailConfig) {
		setMailConfig(mailConfig, true);
	}
	/**
	 * Compares by identity, and no reverse link is kept on the mail config side; only the field,
	 * the dirty flag, the ChangeSet entry and the event change.
	 */
	private void setMailConfig(MailConfigModel mailConfig, boolean setDirty) {
		MailConfigModel oldMailConfig = getMailConfig();
		if (oldMailConfig == mailConfig) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchModelEnum.MAIL_CONFIG.getPropertyName());
		}
		this.mailConfig = mailConfig;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BranchModelEnum.MAIL_CONFIG, mailConfig, oldMailConfig);
	}
	private TenantModel tenant;
	@Override
	public TenantModel getTenant() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tenant;
	}
	@Override
	public void setTenant(TenantModel tenant) {
		setTenant(tenant, true);
	}
	/**
	 * Keeps the link in both directions, as setPoi does: the branch is removed from the old tenant
	 * before the field changes and added to the new tenant after the event.
	 */
	private void setTenant(TenantModel tenant, boolean setDirty) {
		TenantModel oldTenant = getTenant();
		// Compares by identity, so passing the current tenant again does nothing.
		if (oldTenant == tenant) {
			return;
		}
		if (oldTenant != null) {
			oldTenant.removeBranche(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchModelEnum.TENANT.getPropertyName());
		}
		this.tenant = tenant;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(BranchModelEnum.TENANT, tenant, oldTenant);
		if (this.tenant != null) {
			this.tenant.addBranche(this);
		}
	}
	/**
	 * Turning the model back into a proxy drops every loaded child set, so the next accessor
	 * fetches the model and reloads its children. Plain and reference fields are left as they are,
	 * and setting proxy to false keeps the sets.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			deliverers = null;
			areaDeliverers = null;
			layers = null;
			postcodes = null;
			minimumWages = null;
		}
	}
	@Override
	protected void updateByDto(BranchFullDto branchDto) {
		this.name = branchDto.getName();
		this.information = branchDto.getInformation();
		this.poi = (PoiModel) getModelCache().getModel(branchDto.getPoi());
		// The local variable has the same name as the field, so the field is reached through this.
		DelivererBranchDto[] deliverers = branchDto.getDeliverers();
		if (deliverers != null) {
			if (this.deliverers == null) {
				this.deliverers = new LinkedHashSet<>();
			} else {
				this.deliverers.clear();
			}
		}
		AreaDelivererBranchDto[] areaDeliverers = branchDto.getAreaDeliverers();
		if (areaDeliverers != null) {
			if (this.areaDeliverers == null) {
				this.areaDeliverers = new LinkedHashSet<>();
			} else {
				this.areaDeliverers.clear();
			}
		}
		this.branchType = branchDto.getBranchType();
		BranchLayerRelationDto[] layers = branchDto.getLayers();
		if (layers != null) {
			if (this.layers == null) {
				this.layers = new LinkedHashSet<>();
			} else {
				this.layers.clear();
			}
		}
		BranchPostcodeRelationDto[] postcodes = branchDto.getPostcodes();
		if (postcodes != null) {
			if (this.postcodes == null) {
				this.postcodes = new LinkedHashSet<>();
			} else {
				this.postcodes.clear();
			}
		}
		this.defaultDeliverer = (DelivererModel) getModelCache().getModel(branchDto.getDefaultDeliverer());
		MinimumWageDto[] minimumWages = branchDto.getMinimumWages();
		if (minimumWages != null) {
			if (this.minimumWages == null) {
				this.minimumWages = new LinkedHashSet<>();
			} else {
				this.minimumWages.clear();
			}
		}
		this.mailConfig = (MailConfigModel) getModelCache().getModel(branchDto.getMailConfig());
		this.tenant = (TenantModel) getModelCache().getModel(branchDto.getTenant());
	}

	@Override
	protected void updateMasterRelationsByDto(BranchFullDto branchDto) {
		DelivererBranchDto[] deliverers = branchDto.getDeliverers();
		if (deliverers != null) {
			if (this.deliverers == null) {
				this.deliverers = new LinkedHashSet<>();
			} else {
				this.deliverers.clear();
			}
			for (DelivererBranchDto delivererDto : deliverers) {
				DelivererBranchModel delivererModel = (DelivererBranchModel) getModelCache().getModel(delivererDto);
				// If the cache returns the same model for two DTOs, the set keeps only one entry.
				this.deliverers.add(delivererModel);
			}
		} else {
			this.deliverers = null;
		}
		AreaDelivererBranchDto[] areaDeliverers = branchDto.getAreaDeliverers();
		if (areaDeliverers != null) {
			if (this.areaDeliverers == null) {
				this.areaDeliverers = new LinkedHashSet<>();
			} else {
				this.areaDeliverers.clear();
			}
			for (AreaDelivererBranchDto areaDelivererDto : areaDeliverers) {
				AreaDelivererBranchModel areaDelivererModel = (AreaDelivererBranchModel) getModelCache().getModel(areaDelivererDto);
				this.areaDeliverers.add(areaDelivererModel);
			}
		} else {
			this.areaDeliverers = null;
		}
		BranchLayerRelationDto[] layers = branchDto.getLayers();
		if (layers != null) {
			if (this.layers == null) {
				this.layers = new LinkedHashSet<>();
			} else {
				this.layers.clear();
			}
			for (BranchLayerRelationDto layerDto : layers) {
				BranchLayerRelationModel layerModel = (BranchLayerRelationModel) getModelCache().getModel(layerDto);
				this.layers.add(layerModel);
			}
		} else {
			this.layers = null;
		}
		BranchPostcodeRelationDto[] postcodes = branchDto.getPostcodes();
		if (postcodes != null) {
			if (this.postcodes == null) {
				this.postcodes = new LinkedHashSet<>();
			} else {
				this.postcodes.clear();
			}
			for (BranchPostcodeRelationDto postcodeDto : postcodes) {
				BranchPostcodeRelationModel postcodeModel = (BranchPostcodeRelationModel) getModelCache().getModel(postcodeDto);
				this.postcodes.add(postcodeModel);
			}
		} else {
			this.postcodes = null;
		}
		MinimumWageDto[] minimumWages = branchDto.getMinimumWages();
		if (minimumWages != null) {
			if (this.minimumWages == null) {
				this.minimumWages = new LinkedHashSet<>();
			} else {
				this.minimumWages.clear();
			}
			for (MinimumWageDto minimumWageDto : minimumWages) {
				MinimumWageModel minimumWageModel = (MinimumWageModel) getModelCache().getModel(minimumWageDto);
				this.minimumWages.add(minimumWageModel);
			}
		} else {
			this.minimumWages = null;
		}
	}

	@Override
	protected void checkStaleByDto(BranchFullDto branchDto) throws StaleStateException {
		PoiDto poiDto = branchDto.getPoi();
		if (poiDto != null && poiDto.getId() != null) {
			// The lookup is by class and id and returns null for a model that is not cached. The
			// cast expects the cache to hold the Impl class.
			PoiModelImpl poiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class, poiDto.getId());
			if (poiModel != null) {
				poiModel.checkStaleState(poiDto);
			}
		}
		DelivererBranchDto[] delivererDtos = branchDto.getDeliverers();
		if (delivererDtos != null) {
			for (DelivererBranchDto delivererDto : delivererDtos) {
				DelivererBranchModelImpl delivererModel = (DelivererBranchModelImpl) getModelCache().getModel(DelivererBranchModel.class,
						delivererDto.getId());
				if (delivererModel != null) {
					delivererModel.checkStaleState(delivererDto);
				}
			}
		}
		AreaDelivererBranchDto[] areaDelivererDtos = branchDto.getAreaDeliverers();
		if (areaDelivererDtos != null) {
			for (AreaDelivererBranchDto areaDelivererDto : areaDelivererDtos) {
				AreaDelivererBranchModelImpl areaDelivererModel = (AreaDelivererBranchModelImpl) getModelCache().getModel(
						AreaDelivererBranchModel.class, areaDelivererDto.getId());
				if (areaDelivererModel != null) {
					areaDelivererModel.checkStaleState(areaDelivererDto);
				}
			}
		}
		BranchLayerRelationDto[] layerDtos = branchDto.getLayers();
		if (layerDtos != null) {
			for (BranchLayerRelationDto layerDto : layerDtos) {
				BranchLayerRelationModelImpl layerModel = (BranchLayerRelationModelImpl) getModelCache().getModel(
						BranchLayerRelationModel.class, layerDto.getId());
				if (layerModel != null) {
					layerModel.checkStaleState(layerDto);
				}
			}
		}
		BranchPostcodeRelationDto[] postcodeDtos = branchDto.getPostcodes();
		if (postcodeDtos != null) {
			for (BranchPostcodeRelationDto postcodeDto : postcodeDtos) {
				BranchPostcodeRelationModelImpl postcodeModel = (BranchPostcodeRelationModelImpl) getModelCache().getModel(
						BranchPostcodeRelationModel.class, postcodeDto.getId());
				if (postcodeModel != null) {
					postcodeModel.checkStaleState(postcodeDto);
				}
			}
		}
		DelivererDto defaultDelivererDto = branchDto.getDefaultDeliverer();
		if (defaultDelivererDto != null && defaultDelivererDto.getId() != null) {
			DelivererModelImpl defaultDelivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class,
					defaultDelivererDto.getId());
			if (defaultDelivererModel != null) {
				defaultDelivererModel.checkStaleState(defaultDelivererDto);
			}
		}
		MinimumWageDto[] minimumWageDtos = branchDto.getMinimumWages();
		if (minimumWageDtos != null) {
			for (MinimumWageDto minimumWageDto : minimumWageDtos) {
				MinimumWageModelImpl minimumWageModel = (MinimumWageModelImpl) getModelCache().getModel(MinimumWageModel.class,
						minimumWageDto.getId());
				if (minimumWageModel != null) {
					minimumWageModel.checkStaleState(minimumWageDto);
				}
			}
		}
		MailConfigDto mailConfigDto = branchDto.getMailConfig();
		if (mailConfigDto != null && mailConfigDto.getId() != null) {
			MailConfigModelImpl mailConfigModel = (MailConfigModelImpl) getModelCache().getModel(MailConfigModel.class,
					mailConfigDto.getId());
			if (mailConfigModel != null) {
				mailConfigModel.checkStaleState(mailConfigDto);
			}
		}
		TenantDto tenantDto = branchDto.getTenant();
		if (tenantDto != null && tenantDto.getId() != null) {
			TenantModelImpl tenantModel = (TenantModelImpl) getModelCache().getModel(TenantModel.class, tenantDto.getId());
			if (tenantModel != null) {
				tenantModel.checkStaleState(tenantDto);
			}
		}
	}

	@Override
	public BranchFullDto createDto() {

		Long id = getId();
		BranchFullDto branchDto;
		if (id == null) {
			branchDto = new BranchFullDto(getTempUUID());
		} else {
			branchDto = new BranchFullDto(id, getVersion());
		}
		branchDto.setName(getName());
		branchDto.setInformation(getInformation());
		// The cast expects the Impl type. A null POI leaves the DTO's POI unset.
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if (poi != null) {
			branchDto.setPoi(poi.createProxy());
		}
		branchDto.setBranchType(getBranchType());
		DelivererModelImpl defaultDeliverer = (DelivererModelImpl) getDefaultDeliverer();
		if (defaultDeliverer != null) {
			branchDto.setDefaultDeliverer(defaultDeliverer.createProxy());
		}
		MailConfigModelImpl mailConfig = (MailConfigModelImpl) getMailConfig();
		if (mailConfig != null) {
			branchDto.setMailConfig(mailConfig.createProxy());
		}
		TenantModelImpl tenant = (TenantModelImpl) getTenant();
		if (tenant != null) {
			branchDto.setTenant(tenant.createProxy());
		}
		return branchDto;
	}
	@Override
	public BranchProxyDto createProxy() {
		Long id = getId();
		BranchProxyDto branchDto;
		if (id == null) {
			branchDto = new BranchProxyDto(getTempUUID());
		} else {
			branchDto = new BranchProxyDto(id, getVersion());
		}
		return branchDto;

	}
}
