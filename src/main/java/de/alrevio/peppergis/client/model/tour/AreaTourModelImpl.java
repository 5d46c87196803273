/*
 * Client-side model of an area tour that holds its scalar fields, a link to an area object and an
 * ordered list of tour parts, and keeps them in step with DTOs. While the model is a proxy, every
 * read first asks commonCaller to fetch it. The part list loads lazily on first use through
 * commonCaller.fetchChildren, or in bulk for many tours through attachAreaTourParts. Scalar
 * setters mark the model dirty, record the change in ChangeSet under the enum's property name and
 * fire a value-changed event, while list edits keep each part's back-reference and sort order in
 * step with its list position. The DTO methods copy state in from DTOs, check staleness, and build
 * full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.tour.AreaTourFullDto;
import de.alrevio.peppergis.dto.tour.AreaTourPartDto;
import de.alrevio.peppergis.dto.tour.AreaTourProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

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

public class AreaTourModelImpl extends AbstractModel<AreaTourFullDto, AreaTourProxyDto> implements AreaTourModel {
	/**
	 * Pairs each observable property with the string name passed to ChangeSet and to
	 * commonCaller.fetchChildren; the constants themselves are what fireValueChanged receives.
	 */
	public enum AreaTourModelEnum {
		NAME("name"),
		INFORMATION("information"),
		AREA_OBJECT("areaObject"),
		AREA_TOUR_TYPE("areaTourType"),
		AREA_TOUR_PARTS("areaTourParts"),
		DISTANCE_SUM("distanceSum"),
		ACCESS_SUM("accessSum"),
		DURATION_SUM("durationSum"),;

		private String propertyName;

		AreaTourModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;

	private String information;

	private AreaObjectModel areaObject;

	private AreaTourType areaTourType;

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name, so
	 * a tour built without an id or caller is still passed to ChangeSet once.
	 */
	public AreaTourModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a tour bound to an existing id and to the caller used for later fetches; ChangeSet is
	 * not touched here.
	 */
	public AreaTourModelImpl(Long tourId,
			CommonCaller commonCaller) {
		super(tourId, commonCaller);
	}

	@Override
	public String getName() {
		// While the model is a proxy, commonCaller.fetchModel is called before the field is read;
		// every getter below repeats this step.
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
	 * Shared shape of the scalar setters: the old value is read through the getter, so a proxy is
	 * fetched before comparing. EqualsBuilder compares null-safely, so setting null over null, or
	 * an equal string, returns with no dirty flag and no event. With setDirty, the assignment sits
	 * between ChangeSet.startChange and finishChange under the property name; the event fires in
	 * both modes, after the field is set.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.NAME, name, oldName);
	}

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

	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.INFORMATION, information, oldInformation);
	}

	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Unlike the other setters this compares by reference, so a different AreaObjectModel instance
	 * still counts as a change even if it would be equal.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
	}

	@Override
	public AreaTourType getAreaTourType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaTourType;
	}

	@Override
	public void setAreaTourType(AreaTourType areaTourType) {
		setAreaTourType(areaTourType, true);
	}

	private void setAreaTourType(AreaTourType areaTourType, boolean setDirty) {
		AreaTourType oldAreaTourType = getAreaTourType();
		if (new EqualsBuilder().append(oldAreaTourType, areaTourType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.AREA_TOUR_TYPE.getPropertyName());
		}
		this.areaTourType = areaTourType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_TYPE, areaTourType, oldAreaTourType);
	}

	/**
	 * Lazy cache of the tour's parts in sort order; null means not loaded yet, which
	 * isAreaTourPartsInitialized reports and setProxy(true) restores.
	 */
	private List<AreaTourPartModel> areaTourParts = null;

	@Override
	public int countAreaTourParts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load repeated in every part method: create an empty list, and only when the tour
		// has an id ask commonCaller for its children under the areaTourParts property, so a tour
		// without an id starts empty. Once the list is non-null it is not reloaded here.
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		return areaTourParts.size();
	}

	@Override
	public Iterator<AreaTourPartModel> iterateAreaTourParts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		// Callers get an ImmutableIterator over the live list rather than the list itself.
		return new ImmutableIterator<>(areaTourParts);
	}

	@Override
	public Iterable<AreaTourPartModel> iterableAreaTourParts() {
		return new IteratorIterable<>(iterateAreaTourParts());
	}

	@Override
	public void addAreaTourPart(AreaTourPartModel areaTourPart) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		// A part already in the list is ignored, so adding it twice keeps one entry and fires no
		// event.
		if (areaTourParts.contains(areaTourPart)) {
			return;
		}
		areaTourParts.add(areaTourPart);
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_PARTS, areaTourPart, null);
		// The back-reference is set and the sort order becomes the last index: with two parts
		// already present the new one gets sortOrder 2. A null part is stored but gets no tour or
		// sort order.
		if (areaTourPart != null) {
			areaTourPart.setAreaTour(this);
			areaTourPart.setSortOrder(areaTourParts.size()-1);
		}
	}

	@Override
	public void removeAreaTourPart(AreaTourPartModel areaTourPart) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		// Removing a part that is not in the list does nothing and fires no event.
		if (!areaTourParts.contains(areaTourPart)) {
			return;
		}
		areaTourParts.remove(areaTourPart);
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_PARTS, areaTourPart, null);
		if (areaTourPart != null) {
			areaTourPart.setAreaTour(null);
			areaTourPart.setSortOrder(null);
		}
		// Renumbers from 0 because the removed part's position is not kept; removing B from [A, B,
		// C] leaves A at 0 and moves C from 2 to 1.
		reorderAreaTourParts(0);
	}

	@Override
	public AreaTourPartModel getAreaTourPartAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		return areaTourParts.get(index);
	}

	@Override
	public void insertAreaTourPart(AreaTourPartModel areaTourPart, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		// An existing entry is removed first, which detaches it and renumbers the rest, before it
		// is inserted again at the given index.
		if (areaTourParts.contains(areaTourPart)) {
			removeAreaTourPart(areaTourPart);
		}
		areaTourParts.add(index, areaTourPart);
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_PARTS, areaTourPart, null);
		if (areaTourPart != null) {
			areaTourPart.setAreaTour(this);
		}
		// Sort orders come from renumbering from the insert position, not from a direct call on
		// the part: inserting X at 1 into [A, B] gives X 1 and B 2, while A is untouched.
		reorderAreaTourParts(index);
	}

	@Override
	public void removeAreaTourPartAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		// get throws IndexOutOfBoundsException for a bad index before anything changes or fires.
		AreaTourPartModel oldAreaTourPart = areaTourParts.get(index);
		areaTourParts.remove(index);
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_PARTS, oldAreaTourPart, null);
		if (oldAreaTourPart != null) {
			oldAreaTourPart.setAreaTour(null);
			oldAreaTourPart.setSortOrder(null);
		}
		// Only parts from the removed index on need renumbering: removing index 1 of [A, B, C]
		// moves C from 2 to 1.
		reorderAreaTourParts(index);
	}

	@Override
	public void setAreaTourPartAt(AreaTourPartModel areaTourPart, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		AreaTourPartModel oldAreaTourPart = areaTourParts.get(index);
		// Replaces in place, so no other part moves and no renumbering is needed; the old part is
		// detached and the new one takes the index as its sort order.
		areaTourParts.set(index, areaTourPart);
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_PARTS, areaTourPart, oldAreaTourPart);
		if (oldAreaTourPart != null) {
			oldAreaTourPart.setAreaTour(null);
			oldAreaTourPart.setSortOrder(null);
		}
		if (areaTourPart != null) {
			areaTourPart.setAreaTour(this);
			areaTourPart.setSortOrder(index);
		}
	}

	@Override
	public void clearAreaTourParts() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		// A copy is kept so the old parts can be detached after the list is emptied; the single
		// event carries null for both values.
		ArrayList<AreaTourPartModel> oldAreaTourParts = new ArrayList<>(areaTourParts);
		areaTourParts.clear();
		fireValueChanged(AreaTourModelEnum.AREA_TOUR_PARTS, null, null);
		for (AreaTourPartModel oldAreaTourPart : oldAreaTourParts) {
			if (oldAreaTourPart != null) {
				oldAreaTourPart.setAreaTour(null);
				oldAreaTourPart.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isAreaTourPartsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		return areaTourParts.isEmpty();
	}

	@Override
	public boolean containsAreaTourPart(AreaTourPartModel areaTourPart) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		return areaTourParts.contains(areaTourPart);
	}

	@Override
	public int indexOfAreaTourPart(AreaTourPartModel areaTourPart) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		return areaTourParts.indexOf(areaTourPart);
	}

	@Override
	public boolean isAreaTourPartsInitialized() {
		return areaTourParts != null;
	}

	/**
	 * Sets each part's sort order to its list index from startIndex to the end, leaving earlier
	 * parts as they are; like the other part methods, it loads the list first.
	 */
	private void reorderAreaTourParts(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaTourParts == null) {
			areaTourParts = new ArrayList<>();
			if (getId() != null){
				Collection areaTourPartsCollection = commonCaller.fetchChildren(this, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
				areaTourParts.addAll((Collection<? extends AreaTourPartModel>) areaTourPartsCollection);
			}
		}
		ListIterator<AreaTourPartModel> listIterator = areaTourParts.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			AreaTourPartModel areaTourPart = listIterator.next();
			areaTourPart.setSortOrder(index++);
		}
	}

	/**
	 * Same as the two-argument form with forced false, so tours whose parts are already loaded are
	 * left alone.
	 */
	public static void attachAreaTourParts(Collection<? extends AreaTourModel> parents) {
		attachAreaTourParts(parents, false);
	}

	/**
	 * Loads the parts of many tours with one fetchChildrenByParents call instead of one fetch per
	 * tour. Null tours, tours without an id and other AreaTourModel implementations are skipped,
	 * and proxies are fetched first. Without forced, tours that already hold a part list are
	 * skipped too.
	 */
	public static void attachAreaTourParts(
			Collection<? extends AreaTourModel> parents,
			boolean forced) {
		Set<AreaTourModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaTourModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (!(parent instanceof AreaTourModelImpl)) {
				continue;
			}
			AreaTourModelImpl parentImpl = (AreaTourModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if (!forced && parentImpl.areaTourParts != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			// All kept tours must share one CommonCaller, since a single call serves them all; a
			// second, different caller raises a RuntimeException, possibly after some proxies were
			// already fetched.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaTourPartModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaTourModelEnum.AREA_TOUR_PARTS.getPropertyName());
			// Every kept tour gets a fresh empty list before the children are handed out, so a
			// tour with no children ends up loaded and empty rather than null.
			filteredParents.forEach(filteredParent -> {
				AreaTourModelImpl parent = filteredParent;
				parent.areaTourParts = new ArrayList<AreaTourPartModel>();
			});
			// Each child is appended to the tour its getAreaTour returns, in the order the caller
			// returned them; children whose tour has no loaded list are dropped.
			children.forEach(child -> {
				AreaTourModelImpl childParent = (AreaTourModelImpl) child.getAreaTour();
				if (childParent != null && childParent.areaTourParts != null) {
					childParent.areaTourParts.add(child);
				}
			});
		}
	}

	private Integer distanceSum;

	@Override
	public Integer getDistanceSum() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distanceSum;
	}

	@Override
	public void setDistanceSum(Integer distanceSum) {
		setDistanceSum(distanceSum, true);
	}

	private void setDistanceSum(Integer distanceSum, boolean setDirty) {
		Integer oldDistanceSum = getDistanceSum();
		if (new EqualsBuilder().append(oldDistanceSum, distanceSum).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.DISTANCE_SUM.getPropertyName());
		}
		this.distanceSum = distanceSum;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.DISTANCE_SUM, distanceSum, oldDistanceSum);
	}

	private Integer accessSum;

	@Override
	public Integer getAccessSum() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return accessSum;
	}

	@Override
	public void setAccessSum(Integer accessSum) {
		setAccessSum(accessSum, true);
	}

	private void setAccessSum(Integer accessSum, boolean setDirty) {
		Integer oldAccessSum = getAccessSum();
		if (new EqualsBuilder().append(oldAccessSum, accessSum).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.ACCESS_SUM.getPropertyName());
		}
		this.accessSum = accessSum;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.ACCESS_SUM, accessSum, oldAccessSum);
	}

	private Integer durationSum;

	@Override
	public Integer getDurationSum() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return durationSum;
	}

	@Override
	public void setDurationSum(Integer durationSum) {
		setDurationSum(durationSum, true);
	}

	private void setDurationSum(Integer durationSum, boolean setDirty) {
		Integer oldDurationSum = getDurationSum();
		if (new EqualsBuilder().append(oldDurationSum, durationSum).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaTourModelEnum.DURATION_SUM.getPropertyName());
		}
		this.durationSum = durationSum;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaTourModelEnum.DURATION_SUM, durationSum, oldDurationSum);
	}

	/**
	 * Turning the model back into a proxy also drops the loaded parts, so the next part access
	 * loads them again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			areaTourParts = null;
		}
	}

	@Override
	protected void updateByDto(AreaTourFullDto areaTourDto) {
		name = areaTourDto.getName();
		information = areaTourDto.getInformation();
		areaObject = (AreaObjectModel) getModelCache().getModel(areaTourDto.getAreaObject());
		AreaTourType areaTourType = areaTourDto.getAreaTourType();
		// The DTO's tour type is unwrapped through its getAreaTourType, and a null type stays
		// null.
		this.areaTourType = areaTourType == null ? null : areaTourType.getAreaTourType();
		AreaTourPartDto[] areaTourParts = areaTourDto.getAreaTourParts();
		// A parts array in the DTO only empties or creates the list here, because
		// updateMasterRelationsByDto adds the parts themselves; without an array the list is left
		// as it was.
		if (areaTourParts != null) {
			if (this.areaTourParts == null) {
				this.areaTourParts = new ArrayList<>();
			} else {
				this.areaTourParts.clear();
			}
		}
		distanceSum = areaTourDto.getDistanceSum();
		accessSum = areaTourDto.getAccessSum();
		durationSum = areaTourDto.getDurationSum();
	}

	@Override
	protected void updateMasterRelationsByDto(AreaTourFullDto areaTourDto) {
		AreaTourPartDto[] areaTourParts = areaTourDto.getAreaTourParts();
		if (areaTourParts != null) {
			if (this.areaTourParts == null) {
				this.areaTourParts = new ArrayList<>();
			} else {
				this.areaTourParts.clear();
			}
			for (AreaTourPartDto areaTourPartDto : areaTourParts) {
				AreaTourPartModel areaTourPartModel = (AreaTourPartModel) getModelCache().getModel(areaTourPartDto);
				this.areaTourParts.add(areaTourPartModel);
			}
		} else {
			this.areaTourParts = null;
		}
	}

	@Override
	protected void checkStaleByDto(AreaTourFullDto areaTourDto)
	throws StaleStateException {
		AreaObjectDto areaObjectDto = areaTourDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		AreaTourPartDto[] areaTourPartDtos = areaTourDto.getAreaTourParts();
		if (areaTourPartDtos != null) {
			for (AreaTourPartDto areaTourPartDto : areaTourPartDtos) {
				AreaTourPartModelImpl areaTourPartModel = (AreaTourPartModelImpl) getModelCache().getModel(AreaTourPartModel.class, areaTourPartDto.getId());
				if (areaTourPartModel != null) {
					areaTourPartModel.checkStaleState(areaTourPartDto);
				}
			}
		}
	}

	@Override
	public AreaTourFullDto createDto() {
		Long id = getId();
		AreaTourFullDto areaTourDto;
		if (id == null) {
			areaTourDto = new AreaTourFullDto(getTempUUID());
		} else {
			areaTourDto = new AreaTourFullDto(id, getVersion());
		}
		areaTourDto.setName(getName());
		areaTourDto.setInformation(getInformation());
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaTourDto.setAreaObject(areaObject.createProxy());
		}
		areaTourDto.setAreaTourType(getAreaTourType());
		areaTourDto.setDistanceSum(getDistanceSum());
		areaTourDto.setAccessSum(getAccessSum());
		areaTourDto.setDurationSum(getDurationSum());
		return areaTourDto;
	}

	@Override
	public AreaTourProxyDto createProxy() {
		Long id = getId();
		AreaTourProxyDto areaTourDto;
		if (id == null) {
			areaTourDto = new AreaTourProxyDto(getTempUUID());
		} else {
			areaTourDto = new AreaTourProxyDto(id, getVersion());
		}
		return areaTourDto;
	}

}
