package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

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
 * Client-side model of an area layer. A proxy instance loads its full state through commonCaller
 * on first access. The poi priority locations load separately and lazily, on first use.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	private Integer defaultDistributionEndTime;

	/**
	 * Shared setter body. With setDirty false the value is stored without marking the model dirty
	 * or recording a ChangeSet entry, but listeners are still notified.
	 */
	private void setDefaultDistributionEndTime(Integer defaultDistributionEndTime, boolean setDirty) {
		// The old value is read through the getter so a proxy is fetched before the comparison.
		// Otherwise a later fetch could overwrite the value assigned here.
		Integer oldDefaultDistributionEndTime = getDefaultDistributionEndTime();
		// Null-safe equality, so setting the same value, including null over null, is a no-op and
		// fires no event.
		if (new EqualsBuilder().append(oldDefaultDistributionEndTime, defaultDistributionEndTime).isEquals()) {
			return;
		}
		
		// The assignment must sit between startChange and finishChange for the ChangeSet to
		// attribute it to this property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DEFAULT_DISTRIBUTION_END_TIME.getPropertyName());
		}
		this.defaultDistributionEndTime = defaultDistributionEndTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DEFAULT_DISTRIBUTION_END_TIME, defaultDistributionEndTime, oldDefaultDistributionEndTime);
	}

	/**
	 * Null means the children have not been loaded yet, not that there are none. An empty list
	 * means loaded and empty.
	 */
	private List<AreaPoiPriorityLocationModel> poiPrioLocations = null;
	private ImageModel distributionOrderHeaderLogo;
	private ImageModel distributionOrderFooterLogo;
	private String distributionOrderOfferIntroductionText;
	private String distributionOrderConfirmationIntroductionText;
	private String distributionOrderCancelationIntroductionText;
	private String distributionOrderOfferFinishingText;
	private String distributionOrderConfirmationFinishingText;
	private String distributionOrderCancelationFinishingText;
	private String distributionOrderRecurringOfferIntroductionText;
	private String distributionOrderRecurringConfirmationIntroductionText;
	private String distributionOrderRecurringCancelationIntroductionText;
	private String distributionOrderRecurringOfferFinishingText;
	private String distributionOrderRecurringConfirmationFinishingText;
	private String distributionOrderRecurringCancelationFinishingText;

	@Override
	public int countPoiPrioLocations() {
		// Every accessor below first makes sure the proxy itself is loaded, then loads the
		// children on demand.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			// A model without an id has never been stored, so there are no children to fetch and
			// the list simply starts empty.
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.size();
	}
	
	@Override
	public Iterator<AreaPoiPriorityLocationModel> iteratePoiPrioLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		
		// Callers cannot remove through this iterator. Changes must go through the add, insert and
		// remove methods so sort orders and events stay consistent.
		return new ImmutableIterator<>(poiPrioLocations);
	}
	
	@Override
	public Iterable<AreaPoiPriorityLocationModel> iterablePoiPrioLocations() {
		return new IteratorIterable<>(iteratePoiPrioLocations());
	}

	@Override
	public void addPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// Duplicates are ignored, so adding an element already present fires no event and keeps
		// its sort order.
		if (poiPrioLocations.contains(poiPrioLocation)) {
			return;
		}
		poiPrioLocations.add(poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, null);
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(this);
			// Appending gives the next position: with three entries already present, the new one
			// gets sort order 3.
			poiPrioLocation.setSortOrder(poiPrioLocations.size() - 1);
		}
	}

	@Override
	public void removePoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		if (!poiPrioLocations.contains(poiPrioLocation)) {
			return;
		}
		poiPrioLocations.remove(poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, null);
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(null);
			poiPrioLocation.setSortOrder(null);
		}
		// Renumbering starts at 0 because the removed element's position is not known here. With
		// [a, b, c], removing b leaves c with sort order 1.
		reorderPoiPrioLocations(0);
	}

	@Override
	public AreaPoiPriorityLocationModel getPoiPrioLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
		return poiPrioLocations.get(index);
	}

	@Override
	public void insertPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// An element already present is first removed, which renumbers the list and fires its own
		// event. The index then refers to the list after that removal.
		if (poiPrioLocations.contains(poiPrioLocation)) {
			removePoiPrioLocation(poiPrioLocation);
		}
		// Valid indexes run from 0 to size inclusive. An index of size appends.
		poiPrioLocations.add(index, poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, null);
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(this);
		}
		// Only entries from index onward shift, so earlier sort orders stay valid.
		reorderPoiPrioLocations(index);
	}

	@Override
	public void removePoiPrioLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// The lookup throws on a bad index before anything is changed or any event fires.
		AreaPoiPriorityLocationModel oldPoiPrioLocation = poiPrioLocations.get(index);
		poiPrioLocations.remove(index);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, oldPoiPrioLocation, null);
		if (oldPoiPrioLocation != null) {
			oldPoiPrioLocation.setAreaLayer(null);
			oldPoiPrioLocation.setSortOrder(null);
		}
		// Entries after the removed one move up by one. Renumbering from index covers exactly
		// those.
		reorderPoiPrioLocations(index);
	}

	@Override
	public void setPoiPrioLocationAt(AreaPoiPriorityLocationModel poiPrioLocation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// Replacement keeps every other position, so no renumbering is needed. The new element
		// simply takes over sort order index.
		AreaPoiPriorityLocationModel oldPoiPrioLocation = poiPrioLocations.get(index);
		poiPrioLocations.set(index, poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, oldPoiPrioLocation);
		if (oldPoiPrioLocation != null) {
			oldPoiPrioLocation.setAreaLayer(null);
			oldPoiPrioLocation.setSortOrder(null);
		}
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(this);
			poiPrioLocation.setSortOrder(index);
		}
	}
	
	@Override
	public void clearPoiPrioLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// A copy is kept so the removed elements can be detached after the list is cleared and
		// listeners have been notified.
		ArrayList<AreaPoiPriorityLocationModel> oldPoiPrioLocations = new ArrayList<>(poiPrioLocations);
		poiPrioLocations.clear();
		// Clearing fires a single event with no new or old value rather than one event per
		// element.
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, null, null);
		for (AreaPoiPriorityLocationModel oldPoiPrioLocation : oldPoiPrioLocations) {
			if (oldPoiPrioLocation != null) {
				oldPoiPrioLocation.setAreaLayer(null);
				oldPoiPrioLocation.setSortOrder(null);
			}
		}
	}
	
	@Override
	public boolean isPoiPrioLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.isEmpty();
	}
	
	@Override
	public boolean containsPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.contains(poiPrioLocation);
	}
	
	@Override
	public int indexOfPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.indexOf(poiPrioLocation);
	}
	
	/**
	 * Reports whether the children are loaded without triggering a load.
	 */
	@Override
	public boolean isPoiPrioLocationsInitialized() {
		return poiPrioLocations != null;
	}
	
	/**
	 * Rewrites the sort order of every entry from startIndex to the end so it matches the list
	 * position. With startIndex 2 on five entries, they get 2, 3 and 4.
	 */
	private void reorderPoiPrioLocations(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		ListIterator<AreaPoiPriorityLocationModel> listIterator = poiPrioLocations.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			AreaPoiPriorityLocationModel poiPrioLocation = listIterator.next();
			poiPrioLocation.setSortOrder(index++);
		}
	}
	
	public static void attachPoiPrioLocations(Collection<? extends AreaLayerModel> parents) {
		attachPoiPrioLocations(parents, false);
	}
	
	/**
	 * Loads the poi priority locations of many layers with one fetchChildrenByParents call instead
	 * of one call per layer. Null entries, layers without an id and other AreaLayerModel
	 * implementations are skipped. Without forced, layers whose children are already loaded are
	 * also skipped.
	 */
	public static void attachPoiPrioLocations(Collection<? extends AreaLayerModel> parents, boolean forced) {
		// A set, so a parent listed twice is fetched and reset only once.
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaLayerModelImpl)) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				
				if (forced || (parentImpl.poiPrioLocations == null)) {
					filteredParents.add(parentImpl);
					
					// All selected parents must share the same commonCaller, because one caller
					// serves the whole batch. A mismatch throws RuntimeException before anything
					// is fetched or changed.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		
		if (!filteredParents.isEmpty()) {
			Collection<AreaPoiPriorityLocationModel> children = commonCaller.fetchChildrenByParents(
				filteredParents,
				AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
			
			// Lists are reset before children are distributed. Parents with no children end up
			// loaded and empty, not null, and a forced reload drops previously held entries.
			filteredParents.forEach((parent) -> parent.poiPrioLocations = new ArrayList<>());
			children.forEach((child) -> {
				// Children are grouped by the layer they report as their own, in the order the
				// fetch returns them. No sort orders are rewritten here.
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if ((parent != null) && (parent.poiPrioLocations != null)) {
					parent.poiPrioLocations.add(child);
				}
			});
		}
	}

	@Override
	public ImageModel getDistributionOrderHeaderLogo() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderHeaderLogo;
	}

	/**
	 * Marks the model dirty and records the change. The private overload allows setting without
	 * that.
	 */
	@Override
	public void setDistributionOrderHeaderLogo(ImageModel distributionOrderHeaderLogo) {
		setDistributionOrderHeaderLogo(distributionOrderHeaderLogo, true);
	}

	private void setDistributionOrderHeaderLogo(ImageModel distributionOrderHeaderLogo, boolean setDirty) {
		ImageModel oldDistributionOrderHeaderLogo = getDistributionOrderHeaderLogo();
		// Logos are compared by identity, so assigning a different but equal ImageModel still
		// counts as a change and fires an event.
		if (oldDistributionOrderHeaderLogo == distributionOrderHeaderLogo) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_HEADER_LOGO.getPropertyName());
		}
		this.distributionOrderHeaderLogo = distributionOrderHeaderLogo;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_HEADER_LOGO, distributionOrderHeaderLogo, oldDistributionOrderHeaderLogo);
	}

	@Override
	public ImageModel getDistributionOrderFooterLogo() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderFooterLogo;
	}

	@Override
	public void setDistributionOrderFooterLogo(ImageModel distributionOrderFooterLogo) {
		setDistributionOrderFooterLogo(distributionOrderFooterLogo, true);
	}

	private void setDistributionOrderFooterLogo(ImageModel distributionOrderFooterLogo, boolean setDirty) {
		ImageModel oldDistributionOrderFooterLogo = getDistributionOrderFooterLogo();
		if (oldDistributionOrderFooterLogo == distributionOrderFooterLogo) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_LOGO.getPropertyName());
		}
		this.distributionOrderFooterLogo = distributionOrderFooterLogo;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_LOGO, distributionOrderFooterLogo, oldDistributionOrderFooterLogo);
	}

	@Override
	public String getDistributionOrderOfferIntroductionText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderOfferIntroductionText;
	}

	@Override
	public void setDistributionOrderOfferIntroductionText(String distributionOrderOfferIntroductionText) {
		setDistributionOrderOfferIntroductionText(distributionOrderOfferIntroductionText, true);
	}

	private void setDistributionOrderOfferIntroductionText(String distributionOrderOfferIntroductionText, boolean setDirty) {
		String oldDistributionOrderOfferIntroductionText = getDistributionOrderOfferIntroductionText();
		// Text setters compare by value, null-safe, so an equal string is a no-op, unlike the
		// identity check used for logos.
		if (new EqualsBuilder().append(oldDistributionOrderOfferIntroductionText, distributionOrderOfferIntroductionText).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderOfferIntroductionText = distributionOrderOfferIntroductionText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_INTRODUCTION_TEXT, distributionOrderOfferIntroductionText, oldDistributionOrderOfferIntroductionText);
	}

	@Override
	public String getDistributionOrderConfirmationIntroductionText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderConfirmationIntroductionText;
	}

	@Override
	public void setDistributionOrderConfirmationIntroductionText(String distributionOrderConfirmationIntroductionText) {
		setDistributionOrderConfirmationIntroductionText(distributionOrderConfirmationIntroductionText, true);
	}

	private void setDistributionOrderConfirmationIntroductionText(String distributionOrderConfirmationIntroductionText, boolean setDirty) {
		String oldDistributionOrderConfirmationIntroductionText = getDistributionOrderConfirmationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderConfirmationIntroductionText, distributionOrderConfirmationIntroductionText).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderConfirmationIntroductionText = distributionOrderConfirmationIntroductionText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_INTRODUCTION_TEXT, distributionOrderConfirmationIntroductionText, oldDistributionOrderConfirmationIntroductionText);
	}

	@Override
	public String getDistributionOrderCancelationIntroductionText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderCancelationIntroductionText;
	}

	@Override
	public void setDistributionOrderCancelationIntroductionText(String distributionOrderCancelationIntroductionText) {
		setDistributionOrderCancelationIntroductionText(distributionOrderCancelationIntroductionText, true);
	}

	private void setDistributionOrderCancelationIntroductionText(String distributionOrderCancelationIntroductionText, boolean setDirty) {
		String oldDistributionOrderCancelationIntroductionText = getDistributionOrderCancelationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderCancelationIntroductionText, distributionOrderCancelationIntroductionText).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderCancelationIntroductionText = distributionOrderCancelationIntroductionText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_INTRODUCTION_TEXT, distributionOrderCancelationIntroductionText, oldDistributionOrderCancelationIntroductionText);
	}

	@Override
	public String getDistributionOrderOfferFinishingText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderOfferFinishingText;
	}

	@Override
	public void setDistributionOrderOfferFinishingText(String distributionOrderOfferFinishingText) {
		setDistributionOrderOfferFinishingText(distributionOrderOfferFinishingText, true);
	}

}
