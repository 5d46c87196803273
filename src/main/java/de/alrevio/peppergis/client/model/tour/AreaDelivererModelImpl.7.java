package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;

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

public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements
		AreaDelivererModel {

	private Set<AreaDelivererPostcodeFavoriteModel> postcodeFavorites = null;

	/**
	 * Loads postcode favorites for many deliverers at once instead of one fetch per deliverer.
	 * Nothing is fetched if no parent qualifies.
	 */
	public static void attachPostcodeFavorites(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			// Parents that are null or have no id are skipped because no children can be stored
			// for them yet; parents that are not AreaDelivererModelImpl are ignored silently.
			if (parent == null || parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaDelivererModelImpl) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				// A proxy is fetched first so the load below works on a complete model.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, a parent whose set is already loaded keeps it; with forced, it
				// is reloaded and local additions not yet saved are lost.
				if (!forced && parentImpl.postcodeFavorites != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					// Every selected parent must share one CommonCaller, because the whole batch
					// is fetched through a single caller; a mix throws at the first mismatch.
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// One round trip loads the postcode favorites of all selected parents; each child is
			// routed to its parent below through getAreaDeliverer.
			Collection<AreaDelivererPostcodeFavoriteModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.POSTCODE_FAVORITES.getPropertyName());
			// Every selected parent gets a fresh empty set before the children are distributed, so
			// a parent without children ends up initialized and empty rather than null, and a
			// forced reload drops old entries.
			filteredParents.forEach(parent -> {
				((AreaDelivererModelImpl) parent).postcodeFavorites = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				// The cast expects getAreaDeliverer to return this implementation or null; any
				// other AreaDelivererModel type throws ClassCastException here.
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
				// A child whose parent is outside this batch and was never initialized is skipped,
				// so it does not leave a partial set that would look fully loaded.
				if (parent != null && parent.postcodeFavorites != null) {
					parent.postcodeFavorites.add(child);
				}
			});
		}
	}

	private Set<AreaDelivererRelativeCommunicationModel> delivererRelativeCommunications = null;

	@Override
	public int countDelivererRelativeCommunications() {
		// Every accessor of this collection follows the same steps: resolve the proxy, then load
		// the set once. When there is no id, the set starts empty without a server call. After the
		// first load the set is never fetched again, except through a forced attach.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				// Raw collection: the element type is not checked when the elements are copied in.
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.size();
	}

	@Override
	public Iterator<AreaDelivererRelativeCommunicationModel> iterateDelivererRelativeCommunications() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// The iterator is read-only, so changes have to go through add, remove or clear, which
		// fire events and keep back-references in step.
		return new ImmutableIterator<AreaDelivererRelativeCommunicationModel>(delivererRelativeCommunications);
	}

	@Override
	public Iterable<AreaDelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications() {
		return new IteratorIterable<>(iterateDelivererRelativeCommunications());
	}

	@Override
	public void addDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// A duplicate add does nothing and fires no event. Adding to the set before
		// setDeliverer(this) means that if the child's setter calls back into this method, it
		// finds the element present and returns.
		if (delivererRelativeCommunications.contains(delivererRelativeCommunication)) {
			return;
		}
		// A null element is stored like any other element; only the back-reference step further
		// down skips it.
		delivererRelativeCommunications.add(delivererRelativeCommunication);
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null);
		if (delivererRelativeCommunication != null) {
			delivererRelativeCommunication.setDeliverer(this);
		}
	}

	@Override
	public void removeDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		if (!delivererRelativeCommunications.contains(delivererRelativeCommunication)) {
			return;
		}
		// Remove works the same way as add: it returns early if the element is absent, then
		// updates the set, fires the event and finally clears the child's back-reference.
		delivererRelativeCommunications.remove(delivererRelativeCommunication);
		// The removed element is passed in the same position that add uses, with null as the old
		// value.
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null);
		if (delivererRelativeCommunication != null) {
			delivererRelativeCommunication.setDeliverer(null);
		}
	}

	@Override
	public void clearDelivererRelativeCommunications() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// The set is copied before clearing, so the back-references of the old elements can still
		// be reset after the single change event.
		ArrayList<AreaDelivererRelativeCommunicationModel> oldDelivererRelativeCommunications = new ArrayList<>(delivererRelativeCommunications);
		delivererRelativeCommunications.clear();
		// Both values are null: listeners get one event for the whole clear, not one event per
		// removed element.
		fireValueChanged(AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, null, null);
		for (AreaDelivererRelativeCommunicationModel oldDelivererRelativeCommunication : oldDelivererRelativeCommunications) {
			if (oldDelivererRelativeCommunication != null) {
				oldDelivererRelativeCommunication.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererRelativeCommunicationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.isEmpty();
	}

	@Override
	public boolean containsDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				Collection delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this,
						AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.contains(delivererRelativeCommunication);
	}

	/**
	 * Only reports whether the set is loaded; it never triggers a fetch.
	 */
	@Override
	public boolean isDelivererRelativeCommunicationsInitialized() {
		return delivererRelativeCommunications != null;
	}

	public static void attachDelivererRelativeCommunications(Collection<? extends AreaDelivererModel> parents) {
		attachDelivererRelativeCommunications(parents, false);
	}

	public static void attachDelivererRelativeCommunications(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if (parent == null || parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaDelivererModelImpl) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.delivererRelativeCommunications != null) {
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
			Collection<AreaDelivererRelativeCommunicationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaDelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				((AreaDelivererModelImpl) parent).delivererRelativeCommunications = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.delivererRelativeCommunications != null) {
					parent.delivererRelativeCommunications.add(child);
				}
			});
		}
	}

	private String birthName;

	@Override
	public String getBirthName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return birthName;
	}

	@Override
	public void setBirthName(String birthName) {
		setBirthName(birthName, true);
	}

	/**
	 * With setDirty false the value changes and listeners are notified, but the model is not
	 * marked dirty and no ChangeSet entry is recorded.
	 */
	private void setBirthName(String birthName, boolean setDirty) {
		// Reading the old value through the getter resolves a proxy first, so the comparison and
		// the event use the loaded value and not an unloaded field.
		String oldBirthName = getBirthName();
		// EqualsBuilder compares values and handles null, so setting an equal name or null over
		// null changes nothing and fires no event.
		if (new EqualsBuilder().append(oldBirthName, birthName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The start and finish calls enclose only the assignment, so the ChangeSet records
			// exactly this property change.
			ChangeSet.startChange(this, AreaDelivererModelEnum.BIRTH_NAME.getPropertyName());
		}
		this.birthName = birthName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.BIRTH_NAME, birthName, oldBirthName);
	}

	private CustomerModel areaDelivererServiceProvider;

	@Override
	public CustomerModel getAreaDelivererServiceProvider() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDelivererServiceProvider;
	}

	@Override
	public void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider) {
		setAreaDelivererServiceProvider(areaDelivererServiceProvider, true);
	}

	private void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider, boolean setDirty) {
		CustomerModel oldAreaDelivererServiceProvider = getAreaDelivererServiceProvider();
		// The comparison is by reference, not by equals; an equal but different CustomerModel
		// instance counts as a change.
		if (oldAreaDelivererServiceProvider == areaDelivererServiceProvider) {
			return;
		}
		// The model is detached from the old provider before the field changes and attached to the
		// new one only after the event, so each provider's back-collection stays in step with the
		// field.
		if (oldAreaDelivererServiceProvider != null) {
			oldAreaDelivererServiceProvider.removeAreaDelivererServiceProvider(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererModelEnum.AREA_DELIVERER_SERVICE_PROVIDER.getPropertyName());
		}
		this.areaDelivererServiceProvider = areaDelivererServiceProvider;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_SERVICE_PROVIDER, areaDelivererServiceProvider, oldAreaDelivererServiceProvider);
		if (this.areaDelivererServiceProvider != null) {
			this.areaDelivererServiceProvider.addAreaDelivererServiceProvider(this);
		}
	}

	private Set<AreaDelivererLocationModel> locations = null;

	@Override
	public int countLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy-load rule as for the communications set: load once, and start empty with no
		// fetch when there is no id.
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return locations.size();
	}

	@Override
	public Iterator<AreaDelivererLocationModel> iterateLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererLocationModel>(locations);
	}

	@Override
	public Iterable<AreaDelivererLocationModel> iterableLocations() {
		return new IteratorIterable<>(iterateLocations());
	}

	@Override
	public void addLocation(AreaDelivererLocationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		// A duplicate location is ignored. The element is added before setDeliverer(this) so that
		// a call back from the child finds it already present.
		if (locations.contains(location)) {
			return;
		}
		locations.add(location);
		fireValueChanged(AreaDelivererModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setDeliverer(this);
		}
	}

	@Override
	public void removeLocation(AreaDelivererLocationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		if (!locations.contains(location)) {
			return;
		}
		locations.remove(location);
		fireValueChanged(AreaDelivererModelEnum.LOCATIONS, location, null);
		if (location != null) {
			location.setDeliverer(null);
		}
	}

	@Override
	public void clearLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		// The old locations are copied first because their back-references are reset after the set
		// is emptied.
		ArrayList<AreaDelivererLocationModel> oldLocations = new ArrayList<>(locations);
		locations.clear();
		fireValueChanged(AreaDelivererModelEnum.LOCATIONS, null, null);
		for (AreaDelivererLocationModel oldLocation : oldLocations) {
			if (oldLocation != null) {
				oldLocation.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return locations.isEmpty();
	}

	@Override
	public boolean containsLocation(AreaDelivererLocationModel location) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (locations == null) {
			locations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection locationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.LOCATIONS.getPropertyName());
				locations.addAll(locationsCollection);
			}
		}
		return locations.contains(location);
	}

	@Override
	public boolean isLocationsInitialized() {
		return locations != null;
	}

	public static void attachLocations(Collection<? extends AreaDelivererModel> parents) {
		attachLocations(parents, false);
	}

	public static void attachLocations(Collection<? extends AreaDelivererModel> parents, boolean forced) {
		Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaDelivererModel parent : parents) {
			if (parent == null || parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaDelivererModelImpl) {
				AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Same batch rules as for postcode favorites: skip null or unsaved parents, reload
				// only with forced, and require one shared CommonCaller.
				if (!forced && parentImpl.locations != null) {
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
			Collection<AreaDelivererLocationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaDelivererModelEnum.LOCATIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				((AreaDelivererModelImpl) parent).locations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.locations != null) {
					parent.locations.add(child);
				}
			});
		}
	}

	private Set<AreaDelivererMaxValueSetModel> maxValueSets = null;

	@Override
	public int countMaxValueSets() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return maxValueSets.size();
	}

	@Override
	public Iterator<AreaDelivererMaxValueSetModel> iterateMaxValueSets() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererMaxValueSetModel>(maxValueSets);
	}

	@Override
	public Iterable<AreaDelivererMaxValueSetModel> iterableMaxValueSets() {
		return new IteratorIterable<>(iterateMaxValueSets());
	}

	@Override
	public void addMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		// Same add rule as for locations: duplicates are ignored, and the back-reference is set
		// only for elements that are not null.
		if (maxValueSets.contains(maxValueSet)) {
			return;
		}
		maxValueSets.add(maxValueSet);
		fireValueChanged(AreaDelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null);
		if (maxValueSet != null) {
			maxValueSet.setDeliverer(this);
		}
	}

	@Override
	public void removeMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (maxValueSets == null) {
			maxValueSets = new LinkedHashSet<>();
			if (getId() != null) {
				Collection maxValueSetsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.MAX_VALUE_SETS.getPropertyName());
				maxValueSets.addAll(maxValueSetsCollection);
			}
		}
		if (!maxValueSets.contains(maxValueSet)) {
			return;
		}
		maxValueSets.remove(maxValueSet);
		fireValueChanged(AreaDelivererModelEnum.MAX_VALUE_SETS, maxValueSet, null);
		if (maxValueSet != null) {
			maxValueSet.setDeliverer(null);
		}
	}

}
