/*
 * Client-side model of a contract text set: seven text properties plus an ordered list of element
 * models, loaded lazily through a shared CommonCaller. Every getter and list operation first calls
 * fetchModel when the instance is still a proxy, so values are filled in on first use. The element
 * list stays null until first needed; it is then fetched as children by relation name, or started
 * empty when the model has no id yet. Setters and list edits raise value-change events, keep each
 * element's back reference and sort order in step with its list position, and
 * createDto/createProxy turn the state back into transfer objects.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextElementDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextSetFullDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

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

public class StaffWorkingContractTextSetModelImpl
		extends
			AbstractModel<StaffWorkingContractTextSetFullDto, StaffWorkingContractTextSetProxyDto>
		implements
			StaffWorkingContractTextSetModel {

	/**
	 * Opens and at once closes a ChangeSet change with no property name for this new instance. The
	 * constructor that takes an id and a caller does not do this.
	 */
	public StaffWorkingContractTextSetModelImpl(){
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public StaffWorkingContractTextSetModelImpl(final Long id,
			final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Like the other six text fields below, this is only valid once any proxy fetch has run, so
	 * read it through its getter and not directly.
	 */
	private String name;
	@Override
	public String getName(){
		// A proxy holds only its identity, so the full state is loaded on demand before the field
		// is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.name;
	}
	@Override
	public void setName(final String name){
		// The public setter always marks the model dirty and records the change in the ChangeSet.
		setName(name, true);
	}
	private void setName(final String name, final boolean setDirty){
		// Reading through the getter loads a proxy first, so the comparison and the event see the
		// real old value and not an unloaded null.
		final String oldName = getName();
		// EqualsBuilder compares nulls safely, so setting null over null, or the same text again,
		// returns here with no dirty flag and no event.
		if (new EqualsBuilder()
				.append(oldName, name)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange bracket only the assignment, and the change is tagged
			// with the property name from the enum.
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event carries the new value first and the old one second, and it fires whether or
		// not the change was marked dirty.
		fireValueChanged(StaffWorkingContractTextSetModelEnum.NAME, name, oldName);
	}

	private String topHeader;
	@Override
	public String getTopHeader(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.topHeader;
	}
	@Override
	public void setTopHeader(final String topHeader){
		setTopHeader(topHeader, true);
	}
	/**
	 * Same flow as setName: load if proxy, skip equal values, mark dirty and bracket the
	 * assignment in a change, then fire TOP_HEADER.
	 */
	private void setTopHeader(final String topHeader, final boolean setDirty){
		final String oldTopHeader = getTopHeader();
		if (new EqualsBuilder()
				.append(oldTopHeader, topHeader)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.TOP_HEADER.getPropertyName());
		}
		this.topHeader = topHeader;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextSetModelEnum.TOP_HEADER, topHeader, oldTopHeader);
	}

	private String headerLeft;
	@Override
	public String getHeaderLeft(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.headerLeft;
	}
	@Override
	public void setHeaderLeft(final String headerLeft){
		setHeaderLeft(headerLeft, true);
	}
	/**
	 * Same flow as setName, recording and firing HEADER_LEFT.
	 */
	private void setHeaderLeft(final String headerLeft, final boolean setDirty){
		final String oldHeaderLeft = getHeaderLeft();
		if (new EqualsBuilder()
				.append(oldHeaderLeft, headerLeft)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.HEADER_LEFT.getPropertyName());
		}
		this.headerLeft = headerLeft;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextSetModelEnum.HEADER_LEFT, headerLeft, oldHeaderLeft);
	}

	private String headerRight;
	@Override
	public String getHeaderRight(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.headerRight;
	}
	@Override
	public void setHeaderRight(final String headerRight){
		setHeaderRight(headerRight, true);
	}
	/**
	 * Same flow as setName, recording and firing HEADER_RIGHT.
	 */
	private void setHeaderRight(final String headerRight, final boolean setDirty){
		final String oldHeaderRight = getHeaderRight();
		if (new EqualsBuilder()
				.append(oldHeaderRight, headerRight)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.HEADER_RIGHT.getPropertyName());
		}
		this.headerRight = headerRight;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextSetModelEnum.HEADER_RIGHT, headerRight, oldHeaderRight);
	}

	private String employer;
	@Override
	public String getEmployer(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.employer;
	}
	@Override
	public void setEmployer(final String employer){
		setEmployer(employer, true);
	}
	/**
	 * Same flow as setName, recording and firing EMPLOYER.
	 */
	private void setEmployer(final String employer, final boolean setDirty){
		final String oldEmployer = getEmployer();
		if (new EqualsBuilder()
				.append(oldEmployer, employer)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.EMPLOYER.getPropertyName());
		}
		this.employer = employer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextSetModelEnum.EMPLOYER, employer, oldEmployer);
	}

	private String employerShort;
	@Override
	public String getEmployerShort(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.employerShort;
	}
	@Override
	public void setEmployerShort(final String employerShort){
		setEmployerShort(employerShort, true);
	}
	/**
	 * Same flow as setName, recording and firing EMPLOYER_SHORT.
	 */
	private void setEmployerShort(final String employerShort, final boolean setDirty){
		final String oldEmployerShort = getEmployerShort();
		if (new EqualsBuilder()
				.append(oldEmployerShort, employerShort)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.EMPLOYER_SHORT.getPropertyName());
		}
		this.employerShort = employerShort;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextSetModelEnum.EMPLOYER_SHORT, employerShort, oldEmployerShort);
	}

	private String employeeShort;
	@Override
	public String getEmployeeShort(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.employeeShort;
	}
	@Override
	public void setEmployeeShort(final String employeeShort){
		setEmployeeShort(employeeShort, true);
	}
	/**
	 * Same flow as setName, recording and firing EMPLOYEE_SHORT.
	 */
	private void setEmployeeShort(final String employeeShort, final boolean setDirty){
		final String oldEmployeeShort = getEmployeeShort();
		if (new EqualsBuilder()
				.append(oldEmployeeShort, employeeShort)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextSetModelEnum.EMPLOYEE_SHORT.getPropertyName());
		}
		this.employeeShort = employeeShort;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextSetModelEnum.EMPLOYEE_SHORT, employeeShort, oldEmployeeShort);
	}

	/**
	 * Null means not loaded yet, not empty. Every accessor below repeats the same lazy load, and
	 * setProxy resets the field to null so the next access reloads it.
	 */
	private List<StaffWorkingContractTextElementModel> elements = null;

	@Override
	public int countElements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: an unsaved model (no id) has no stored children, so it starts with an empty
		// list and makes no server call.
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				// The fetched collection is unchecked; it is cast on the assumption that the
				// ELEMENTS relation yields element models.
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		return elements.size();
	}

	@Override
	public Iterator<StaffWorkingContractTextElementModel> iterateElements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// Wraps the live list rather than a copy.
		return new ImmutableIterator<>(elements);
	}

	@Override
	public Iterable<StaffWorkingContractTextElementModel> iterableElements() {
		// Each call to iterableElements wraps one fresh iterator, which runs the lazy load.
		return new IteratorIterable<>(iterateElements());
	}
	@Override
	public void addElement(final StaffWorkingContractTextElementModel element){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// contains uses equals, so an element already in the list is ignored, with no event and no
		// change to its sort order.
		if (elements.contains(element)) {
			return;
		}
		elements.add(element);
		// The added element is passed as the new value, with null as the old one.
		fireValueChanged(StaffWorkingContractTextSetModelEnum.ELEMENTS, element, null);
		// BackReference
		if (element != null) {
		element.setStaffWorkingContractTextSet(this);
		// Appending puts the element last, so its sort order is the new size minus one: adding to
		// a list of three gives sort order 3.
		element.setSortOrder(elements.size() - 1);
		}
	}

	@Override
	public void removeElement(final StaffWorkingContractTextElementModel element){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// An element that is not in the list causes no event and no renumbering.
		if (!elements.contains(element)) {
			return;
		}
		elements.remove(element);
		// The removed element is passed in the first value slot, with null in the second, the same
		// shape an add uses.
		fireValueChanged(StaffWorkingContractTextSetModelEnum.ELEMENTS, element, null);
		// BackReference
		if (element != null) {
		element.setStaffWorkingContractTextSet(null);
		element.setSortOrder(null);
		}
		// Everything after the removed slot moves up by one, so the whole list is renumbered:
		// removing b from a0, b1, c2 leaves a0, c1.
		reorderElements(0);
	}

	@Override
	public StaffWorkingContractTextElementModel getElementAt(final int index){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// ArrayList.get throws IndexOutOfBoundsException for an index below zero or at or past the
		// size.
		return elements.get(index);
	}

	@Override
	public void insertElement(final StaffWorkingContractTextElementModel element, final int index){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// An element already present is first removed, which clears its back reference, fires an
		// event and renumbers. The index then refers to the shortened list.
		if (elements.contains(element)) {
			removeElement(element);
		}
		// The index must be between zero and the current size inclusive, or ArrayList.add throws.
		elements.add(index, element);
		fireValueChanged(StaffWorkingContractTextSetModelEnum.ELEMENTS, element, null);
		// BackReference
		if (element != null) {
		element.setStaffWorkingContractTextSet(this);
		}
		// Only positions from index onward shift. Inserting d at 1 into a0, b1, c2 rewrites d1,
		// b2, c3 and leaves a0 untouched.
		reorderElements(index);
	}
	@Override
	public void removeElementAt(final int index){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// The element is fetched before removal so that its back reference and sort order can be
		// cleared afterwards.
		StaffWorkingContractTextElementModel oldElement = elements.get(index);
		elements.remove(index);
		fireValueChanged(StaffWorkingContractTextSetModelEnum.ELEMENTS, oldElement, null);
		// BackReference
		if (oldElement != null) {
			oldElement.setStaffWorkingContractTextSet(null);
			oldElement.setSortOrder(null);
		}
		// Positions before index are unchanged. Removing index 0 from a0, b1, c2 gives b0, c1.
		reorderElements(index);
	}

	@Override
	public void setElementAt(final StaffWorkingContractTextElementModel element, final int index){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// Replacing keeps the list length and every other position, so only the two affected
		// elements are updated and no renumbering is needed.
		StaffWorkingContractTextElementModel oldElement = elements.get(index);
		elements.set(index, element);
		fireValueChanged(StaffWorkingContractTextSetModelEnum.ELEMENTS, element, oldElement);

		// BackReference
		if (oldElement != null) {
			oldElement.setStaffWorkingContractTextSet(null);
			oldElement.setSortOrder(null);
		}
		if (element != null) {
		element.setStaffWorkingContractTextSet(this);
		// The new element takes the sort order of the slot it fills.
		element.setSortOrder(index);
		}
	}

	@Override
	public void clearElements(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		// The copy keeps the old members reachable after clear so that their back references and
		// sort orders can be reset.
		final ArrayList<StaffWorkingContractTextElementModel> oldElements = new ArrayList<>(elements);
		elements.clear();
		// A single event with both values null stands for the whole clear, not one event per
		// element.
		fireValueChanged(StaffWorkingContractTextSetModelEnum.ELEMENTS, null, null);
		// BackReference
		for (final StaffWorkingContractTextElementModel oldElement : oldElements) {
			if (oldElement != null) {
				oldElement.setStaffWorkingContractTextSet(null);
				oldElement.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isElementsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		return elements.isEmpty();
	}

	@Override
	public boolean containsElement(final StaffWorkingContractTextElementModel element) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		return elements.contains(element);
	}

	@Override
	public int indexOfElement(final StaffWorkingContractTextElementModel element) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		return elements.indexOf(element);
	}

	@Override
	public boolean isElementsInitialized() {
		// Reports only whether the list has been loaded, without fetching anything, so a proxy or
		// unloaded model returns false.
		return elements != null;
	}

	/**
	 * Rewrites each element's sort order to match its list position from startIndex to the end.
	 * Earlier entries keep their numbers, so callers pass the first position that may have
	 * shifted.
	 */
	private void reorderElements(final int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (elements == null) {
			elements = new ArrayList<>();
			if (getId() != null) {
				final Collection<?> elementsCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextSetModelEnum.ELEMENTS.getPropertyName());
				elements.addAll((Collection<? extends StaffWorkingContractTextElementModel>) elementsCollection);
			}
		}
		final ListIterator<StaffWorkingContractTextElementModel> listIterator = elements.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			final StaffWorkingContractTextElementModel element = listIterator.next();
			// Calls setSortOrder on every element in the range, so a null entry there would throw.
			element.setSortOrder(index++);
		}
	}

	/**
	 * Loads only parents whose list is still unloaded.
	 */
	public static void attachElements(final Collection<? extends StaffWorkingContractTextSetModel> parents) {
		attachElements(parents, false);
	}
	/**
	 * Batch-loads the element lists of many parents with one fetchChildrenByParents call instead
	 * of one fetch per parent. With forced set, lists that are already loaded are fetched again
	 * and replaced.
	 */
	public static void attachElements(final Collection<? extends StaffWorkingContractTextSetModel> parents, final boolean forced) {
		final Set<StaffWorkingContractTextSetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (final StaffWorkingContractTextSetModel parent : parents) {
			// Null parents, parents without an id and other implementations of the interface are
			// skipped, since only this class exposes the elements field and an unsaved parent has
			// no stored children.
			if (parent != null&&parent.getId() != null && parent instanceof StaffWorkingContractTextSetModelImpl) {
				final StaffWorkingContractTextSetModelImpl parentImpl = (StaffWorkingContractTextSetModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.elements == null) {
					// The HashSet drops a parent that appears twice in the input, so it is fetched
					// once.
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// Each model in the collection has to be from the same
						// commonCaller
						if (commonCaller != parentImpl.commonCaller) {
							// One fetch call serves all parents, so they must share the identical
							// caller instance; a second caller aborts before anything is fetched.
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<StaffWorkingContractTextElementModel> children = commonCaller
					.fetchChildrenByParents(filteredParents,
							StaffWorkingContractTextSetModelEnum.ELEMENTS
									.getPropertyName());
			// Every selected parent is reset to an empty list before distribution, so a parent
			// with no children ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> parent.elements = new ArrayList<>());
			children.forEach(child -> {
				// Each child is routed through its own back reference, and lands in a list in the
				// order the fetched collection returns it.
				StaffWorkingContractTextSetModelImpl parentModel = (StaffWorkingContractTextSetModelImpl) child.getStaffWorkingContractTextSet();
				// A child whose parent is null or has no list is dropped.
				if (parentModel != null && parentModel.elements != null) {
					parentModel.elements.add(child);
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// Turning back into a proxy discards the loaded elements, so the next access fetches
			// them again together with the scalar values.
			elements = null;
		}
	}

	/**
	 * Copies the seven text values straight into the fields, bypassing the setters, so no dirty
	 * flag, change or event results.
	 */
	@Override
	protected void updateByDto(
			final StaffWorkingContractTextSetFullDto staffWorkingContractTextSetDto) {
		this.name = staffWorkingContractTextSetDto.getName();
		this.topHeader = staffWorkingContractTextSetDto.getTopHeader();
		this.headerLeft = staffWorkingContractTextSetDto.getHeaderLeft();
		this.headerRight = staffWorkingContractTextSetDto.getHeaderRight();
		this.employer = staffWorkingContractTextSetDto.getEmployer();
		this.employerShort = staffWorkingContractTextSetDto.getEmployerShort();
		this.employeeShort = staffWorkingContractTextSetDto.getEmployeeShort();
		final StaffWorkingContractTextElementDto[] elements = staffWorkingContractTextSetDto
				.getElements();
		// A present element array only prepares an empty list here; the list is filled in
		// updateMasterRelationsByDto. A null array leaves the current list as it is.
		if (elements != null) {
			if (this.elements == null) {
				this.elements = new ArrayList<>();
			} else {
				this.elements.clear();
			}
		}
	}

	/**
	 * Rebuilds the element list in DTO order, resolving each element DTO to its model through the
	 * model cache.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			final StaffWorkingContractTextSetFullDto staffWorkingContractTextSetDto) {
		final StaffWorkingContractTextElementDto[] elements = staffWorkingContractTextSetDto
				.getElements();
		if (elements != null) {
			if (this.elements == null) {
				this.elements = new ArrayList<>();
			} else {
				this.elements.clear();
			}
			for (final StaffWorkingContractTextElementDto elementDto : elements) {
				final StaffWorkingContractTextElementModel elementModel = (StaffWorkingContractTextElementModel) getModelCache()
						.getModel(elementDto);
				this.elements.add(elementModel);
			}
		} else {
			// A missing array marks the list as unloaded, so the next access fetches the children
			// from the caller.
			this.elements = null;
		}
	}

	/**
	 * Runs the stale check only on element models already in the cache. A DTO whose id is not
	 * cached is skipped, and a StaleStateException from any element propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(
			final StaffWorkingContractTextSetFullDto staffWorkingContractTextSetDto)
			throws StaleStateException {
		final StaffWorkingContractTextElementDto[] elementDtos = staffWorkingContractTextSetDto.getElements();
		if(elementDtos!=null){
			for (final StaffWorkingContractTextElementDto elementDto : elementDtos) {
				final StaffWorkingContractTextElementModelImpl elementModel = (StaffWorkingContractTextElementModelImpl) getModelCache().getModel(StaffWorkingContractTextElementModel.class, elementDto.getId());
				if (elementModel != null) {
					elementModel.checkStaleState(elementDto);
				}
			}
		}
	}

	@Override
	public StaffWorkingContractTextSetFullDto createDto() {
		final Long id = this.getId();
		final StaffWorkingContractTextSetFullDto staffWorkingContractTextSetDto;
		// An unsaved model has no id or version, so its DTO is keyed by the temporary UUID
		// instead.
		if (id == null) {
			staffWorkingContractTextSetDto = new StaffWorkingContractTextSetFullDto(
					getTempUUID());
		} else {
			staffWorkingContractTextSetDto = new StaffWorkingContractTextSetFullDto(
					id, this.getVersion());
		}
		// Values are read through the getters, so a proxy is loaded before being serialized. The
		// element list is not written into the DTO.
		staffWorkingContractTextSetDto.setName(this.getName());
		staffWorkingContractTextSetDto.setTopHeader(this.getTopHeader());
		staffWorkingContractTextSetDto.setHeaderLeft(this.getHeaderLeft());
		staffWorkingContractTextSetDto.setHeaderRight(this.getHeaderRight());
		staffWorkingContractTextSetDto.setEmployer(this.getEmployer());
		staffWorkingContractTextSetDto.setEmployerShort(this.getEmployerShort());
		staffWorkingContractTextSetDto.setEmployeeShort(this.getEmployeeShort());
		return staffWorkingContractTextSetDto;
	}

	/**
	 * Carries only identity, either the temporary UUID or the id and version, and none of the
	 * property values.
	 */
	@Override
	public StaffWorkingContractTextSetProxyDto createProxy() {
		final Long id = this.getId();
		final StaffWorkingContractTextSetProxyDto staffWorkingContractTextSetDto;
		if (id == null) {
			staffWorkingContractTextSetDto = new StaffWorkingContractTextSetProxyDto(
					getTempUUID());
		} else {
			staffWorkingContractTextSetDto = new StaffWorkingContractTextSetProxyDto(
					id, this.getVersion());
		}
		return staffWorkingContractTextSetDto;
	}

	/**
	 * Property names used as ChangeSet tags, as event keys and as the relation name for
	 * fetchChildren and fetchChildrenByParents, so renaming a constant's string changes what is
	 * requested and recorded.
	 */
	public enum StaffWorkingContractTextSetModelEnum {
		NAME("name"), TOP_HEADER("topHeader"), HEADER_LEFT("headerLeft"), HEADER_RIGHT(
				"headerRight"), EMPLOYER("employer"), EMPLOYER_SHORT("employerShort"), EMPLOYEE_SHORT(
				"employeeShort"), ELEMENTS("elements");

		private String propertyName;

		private StaffWorkingContractTextSetModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

}
