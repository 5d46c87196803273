/*
 * Client-side model of a text brick with name, title and text fields and a set of relation
 * children that is loaded only when first needed. Any read or change of state on a proxy instance
 * first completes it through commonCaller.fetchModel. The relation set is filled from
 * commonCaller.fetchChildren on first access, or for many parents at once by the static attach
 * methods. Public setters mark the model dirty, wrap the write in a ChangeSet change and fire a
 * value-change event, while relation add and remove also keep the child's back-reference in step.
 * The DTO methods copy server state into the fields and build full or proxy transfer objects from
 * them.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickFullDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickProxyDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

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

public class StaffWorkingContractTextBrickModelImpl
		extends
			AbstractModel<StaffWorkingContractTextBrickFullDto, StaffWorkingContractTextBrickProxyDto>
		implements
			StaffWorkingContractTextBrickModel {

	/**
	 * These fields are read only through getters that resolve a proxy first; updateByDto writes
	 * them directly, with no dirty flag, ChangeSet entry or event.
	 */
	private String name;
	private String title;
	private String text;

	/**
	 * The property names serve as keys for ChangeSet.startChange, for commonCaller.fetchChildren
	 * and fetchChildrenByParents, and as the property in fireValueChanged.
	 */
	public enum StaffWorkingContractTextBrickModelEnum {

		NAME("name"), TITLE("title"), TEXT("text"),

		STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION("staffWorkingContractTextBrickRelation");

		private String propertyName;

		private StaffWorkingContractTextBrickModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change with a null property name, so creating a new
	 * instance passes through ChangeSet before any property is set.
	 */
	public StaffWorkingContractTextBrickModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-argument constructor, this one does not touch ChangeSet.
	 */
	public StaffWorkingContractTextBrickModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// A proxy has not yet loaded its field values, so the full state is fetched before the
		// field is returned.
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
	 * The old value comes from getName, so a proxy is completed before the comparison.
	 * EqualsBuilder treats two nulls as equal, so setting null over null, or "a" over "a", returns
	 * early with no dirty flag and no event. The write sits between startChange and finishChange
	 * so ChangeSet records it under the "name" property. The event is fired even when setDirty is
	 * false, with the new value first and the old value second.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextBrickModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextBrickModelEnum.NAME, name, oldName);
	}

	@Override
	public String getTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return title;
	}

	@Override
	public void setTitle(String title) {
		setTitle(title, true);
	}

	/**
	 * Follows the same steps as setName, recorded under the "title" property.
	 */
	private void setTitle(String title, boolean setDirty) {
		String oldTitle = getTitle();
		if (new EqualsBuilder().append(oldTitle, title).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextBrickModelEnum.TITLE.getPropertyName());
		}

		this.title = title;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextBrickModelEnum.TITLE, title, oldTitle);
	}

	@Override
	public String getText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return text;
	}

	@Override
	public void setText(String text) {
		setText(text, true);
	}

	/**
	 * Follows the same steps as setName, recorded under the "text" property.
	 */
	private void setText(String text, boolean setDirty) {
		String oldText = getText();
		if (new EqualsBuilder().append(oldText, text).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextBrickModelEnum.TEXT.getPropertyName());
		}

		this.text = text;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextBrickModelEnum.TEXT, text, oldText);
	}

	/**
	 * Null means not loaded yet. LinkedHashSet keeps insertion order and holds each child once.
	 * setProxy(true) and updateMasterRelationsByDto can reset it to null.
	 */
	private Set<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelation = null;

	@Override
	public int countStaffWorkingContractTextBrickRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		// Lazy load, repeated in each relation accessor. A model without an id gets an empty set
		// with no server call; otherwise the children come from commonCaller.
		if (staffWorkingContractTextBrickRelation == null) {
			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}
		return staffWorkingContractTextBrickRelation.size();
	}

	@Override
	public java.util.Iterator<StaffWorkingContractTextBrickRelationModel> iterateStaffWorkingContractTextBrickRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (staffWorkingContractTextBrickRelation == null) {
			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}
		// Callers get an iterator wrapper rather than the set itself.
		return new ImmutableIterator<StaffWorkingContractTextBrickRelationModel>(staffWorkingContractTextBrickRelation);
	}

	@Override
	public Iterable<StaffWorkingContractTextBrickRelationModel> iterableStaffWorkingContractTextBrickRelation() {
		// Loads the relation set at once, when the Iterable is created, and wraps that single
		// iterator.
		return new IteratorIterable<StaffWorkingContractTextBrickRelationModel>(
				this.iterateStaffWorkingContractTextBrickRelation());
	}

	@Override
	public void addAStaffWorkingContractTextBrickRelation(
			StaffWorkingContractTextBrickRelationModel aStaffWorkingContractTextBrickRelation) {

		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (staffWorkingContractTextBrickRelation == null) {
			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}

		// Adding a child that is already present returns here, with no event and no change to its
		// back-reference.
		if (staffWorkingContractTextBrickRelation.contains(aStaffWorkingContractTextBrickRelation)) {
			return;
		}

		staffWorkingContractTextBrickRelation.add(aStaffWorkingContractTextBrickRelation);

		// The event carries the added child as the new value and null as the old value.
		fireValueChanged(StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION,
				aStaffWorkingContractTextBrickRelation, null);

		// The back-reference is set after the event. A null child can be stored once in the set,
		// but it gets no back-reference call.
		if (aStaffWorkingContractTextBrickRelation != null) {
			aStaffWorkingContractTextBrickRelation.setTextBrick(this);
		}
	}

	@Override
	public void removeAStaffWorkingContractTextBrickRelation(
			StaffWorkingContractTextBrickRelationModel aStaffWorkingContractTextBrickRelation) {

		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (staffWorkingContractTextBrickRelation == null) {

			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}

		// Removing a child that is not in the set is a silent no-op.
		if (!staffWorkingContractTextBrickRelation.contains(aStaffWorkingContractTextBrickRelation)) {
			return;
		}

		staffWorkingContractTextBrickRelation.remove(aStaffWorkingContractTextBrickRelation);

		// The event has the same argument shape as in add: the removed child first, then null.
		fireValueChanged(StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION,
				aStaffWorkingContractTextBrickRelation, null);

		if (aStaffWorkingContractTextBrickRelation != null) {
			// Clears the child's back-reference so it no longer points at this brick.
			aStaffWorkingContractTextBrickRelation.setTextBrick(null);
		}
	}

	@Override
	public void clearStaffWorkingContractTextBrickRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (staffWorkingContractTextBrickRelation == null) {
			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}

		// The children are copied before clearing so their back-references can still be cleared
		// after the set is empty. A single event with null values stands for the whole clear.
		ArrayList<StaffWorkingContractTextBrickRelationModel> oldStaffWorkingContractTextBrickRelation = new ArrayList<StaffWorkingContractTextBrickRelationModel>(
				staffWorkingContractTextBrickRelation);
		staffWorkingContractTextBrickRelation.clear();

		fireValueChanged(StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION, null, null);

		for (StaffWorkingContractTextBrickRelationModel oldAStaffWorkingContractTextBrickRelation : oldStaffWorkingContractTextBrickRelation) {
			if (oldAStaffWorkingContractTextBrickRelation != null) {
				oldAStaffWorkingContractTextBrickRelation.setTextBrick(null);
			}
		}
	}

	@Override
	public boolean isStaffWorkingContractTextBrickRelationEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (staffWorkingContractTextBrickRelation == null) {
			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}
		return staffWorkingContractTextBrickRelation.isEmpty();
	}

	@Override
	public boolean containsAStaffWorkingContractTextBrickRelation(
			StaffWorkingContractTextBrickRelationModel aStaffWorkingContractTextBrickRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		if (staffWorkingContractTextBrickRelation == null) {
			staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			if (getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> staffWorkingContractTextBrickRelationCollection = commonCaller
						.fetchChildren(this,
								StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION
										.getPropertyName());
				staffWorkingContractTextBrickRelation.addAll(staffWorkingContractTextBrickRelationCollection);
			}
		}
		return staffWorkingContractTextBrickRelation.contains(aStaffWorkingContractTextBrickRelation);
	}

	@Override
	public boolean isStaffWorkingContractTextBrickRelationInitialized() {
		// Unlike the other accessors, this neither fetches a proxy nor loads the set. It only
		// reports whether the set has been loaded.
		return (staffWorkingContractTextBrickRelation != null);
	}

	/**
	 * Defaults to forced = false, so parents whose relation set is already loaded are skipped.
	 */
	public static void attachAStaffWorkingContractTextBrickRelations(
			Collection<? extends StaffWorkingContractTextBrickModel> parents) {
		attachAStaffWorkingContractTextBrickRelations(parents, false);
	}

	/**
	 * Bulk-loads relation children for many parents with one fetchChildrenByParents call. Only
	 * non-null parents that have an id and are instances of this class are considered. For
	 * example, with parents A (set loaded), B (not loaded) and C (no id) and forced = false, only
	 * B is fetched. With forced = true, A is reloaded too.
	 */
	public static void attachAStaffWorkingContractTextBrickRelations(
			Collection<? extends StaffWorkingContractTextBrickModel> parents, boolean forced) {
		// 1. Filter existing
		Set<StaffWorkingContractTextBrickModelImpl> filteredParents = new HashSet<StaffWorkingContractTextBrickModelImpl>();
		CommonCaller commonCaller = null;
		for (StaffWorkingContractTextBrickModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof StaffWorkingContractTextBrickModelImpl)) {
				StaffWorkingContractTextBrickModelImpl parentImpl = (StaffWorkingContractTextBrickModelImpl) parent;

				if (parent.isProxy()) {
					// A proxy parent is completed before its loaded state is checked.
					parentImpl.commonCaller.fetchModel(parentImpl);
				}

				if (!forced && (parentImpl.staffWorkingContractTextBrickRelation != null)) {
					continue;
				}

				filteredParents.add(parentImpl);
				// Every selected parent must share the same CommonCaller instance, because one
				// call serves them all. A different instance aborts with a RuntimeException before
				// anything is fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<StaffWorkingContractTextBrickRelationModel> children = commonCaller.fetchChildrenByParents(
					filteredParents,
					StaffWorkingContractTextBrickModelEnum.STAFF_WORKING_CONTRACT_TEXT_BRICK_RELATION.getPropertyName());

			// Each selected parent first gets a fresh empty set, which replaces any set it had, so
			// a parent with no children ends up loaded and empty rather than null.
			filteredParents.forEach((parent) -> {
				parent.staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			});
			// Each child is placed in the set of the parent returned by its getTextBrick. Children
			// with no parent, or whose parent's set is not loaded, are dropped.
			children.forEach((child) -> {
				StaffWorkingContractTextBrickModelImpl parent = (StaffWorkingContractTextBrickModelImpl) child
						.getTextBrick();
				if ((parent != null) && (parent.staffWorkingContractTextBrickRelation != null)) {
					parent.staffWorkingContractTextBrickRelation.add(child);
				}
			});
		}

	}

	@Override
	public void setProxy(boolean proxy) {
		// Turning the model back into a proxy discards the loaded relation set, so the next access
		// reloads it.
		super.setProxy(proxy);
		
		if (proxy) {
			staffWorkingContractTextBrickRelation = null;
		}
	}

	@Override
	protected void updateByDto(StaffWorkingContractTextBrickFullDto staffWorkingContractTextBrickDto) {
		// Direct field writes, so no dirty flag, ChangeSet entry or value-change event results
		// from a DTO update.
		name = (staffWorkingContractTextBrickDto.getName());
		title = (staffWorkingContractTextBrickDto.getTitle());
		text = (staffWorkingContractTextBrickDto.getText());

		StaffWorkingContractTextBrickRelationDto[] staffWorkingContractTextBrickRelation = staffWorkingContractTextBrickDto
				.getStaffWorkingContractTextBrickRelation();
		// If the DTO carries a relation array, the set is left empty here, and
		// updateMasterRelationsByDto fills it. A null array leaves the current set as it is.
		if (staffWorkingContractTextBrickRelation != null) {
			if (this.staffWorkingContractTextBrickRelation == null) {
				this.staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			} else {
				this.staffWorkingContractTextBrickRelation.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(StaffWorkingContractTextBrickFullDto staffWorkingContractTextBrickDto) {
		StaffWorkingContractTextBrickRelationDto[] staffWorkingContractTextBrickRelation = staffWorkingContractTextBrickDto
				.getStaffWorkingContractTextBrickRelation();
		if (staffWorkingContractTextBrickRelation != null) {

			if (this.staffWorkingContractTextBrickRelation == null) {
				this.staffWorkingContractTextBrickRelation = new LinkedHashSet<StaffWorkingContractTextBrickRelationModel>();
			} else {
				this.staffWorkingContractTextBrickRelation.clear();
			}

			for (StaffWorkingContractTextBrickRelationDto aStaffWorkingContractTextBrickRelationDto : staffWorkingContractTextBrickRelation) {
				StaffWorkingContractTextBrickRelationModel aStaffWorkingContractTextBrickRelationModel = (StaffWorkingContractTextBrickRelationModel) getModelCache()
						.getModel(aStaffWorkingContractTextBrickRelationDto);
				this.staffWorkingContractTextBrickRelation.add(aStaffWorkingContractTextBrickRelationModel);
			}
		} else {
			this.staffWorkingContractTextBrickRelation = null;
		}
	}

	@Override
	protected void checkStaleByDto(StaffWorkingContractTextBrickFullDto staffWorkingContractTextBrickDto)
			throws StaleStateException {
		// Check myself
		// none atributs

		StaffWorkingContractTextBrickRelationDto[] aStaffWorkingContractTextBrickRelationDtos = staffWorkingContractTextBrickDto
				.getStaffWorkingContractTextBrickRelation();
		if (aStaffWorkingContractTextBrickRelationDtos != null) {
			// Check OtoM
			for (StaffWorkingContractTextBrickRelationDto aStaffWorkingContractTextBrickRelationDto : aStaffWorkingContractTextBrickRelationDtos) {
				StaffWorkingContractTextBrickRelationModelImpl aStaffWorkingContractTextBrickRelationModel = ((StaffWorkingContractTextBrickRelationModelImpl) getModelCache()
						.getModel(StaffWorkingContractTextBrickRelationModel.class,
								aStaffWorkingContractTextBrickRelationDto.getId()));
				if (aStaffWorkingContractTextBrickRelationModel != null) {
					aStaffWorkingContractTextBrickRelationModel
							.checkStaleState(aStaffWorkingContractTextBrickRelationDto);
				}
			}
		}
	}

	/**
	 * A model without an id is identified by its temporary UUID; a saved one by id and version.
	 * Only name, title and text are copied, not the relation set, and the getters may fetch a
	 * proxy first.
	 */
	@Override
	public StaffWorkingContractTextBrickFullDto createDto() {
		StaffWorkingContractTextBrickFullDto staffWorkingContractTextBrickDto;
		Long id = getId();
		if (id == null) {
			staffWorkingContractTextBrickDto = new StaffWorkingContractTextBrickFullDto(getTempUUID());
		} else {
			staffWorkingContractTextBrickDto = new StaffWorkingContractTextBrickFullDto(id, getVersion());
		}

		// my attributes
		staffWorkingContractTextBrickDto.setName(getName());
		staffWorkingContractTextBrickDto.setTitle(getTitle());
		staffWorkingContractTextBrickDto.setText(getText());

		return staffWorkingContractTextBrickDto;
	}

	@Override
	public StaffWorkingContractTextBrickProxyDto createProxy() {
		StaffWorkingContractTextBrickProxyDto staffWorkingContractTextBrickDto;
		Long id = getId();
		if (id == null) {
			staffWorkingContractTextBrickDto = new StaffWorkingContractTextBrickProxyDto(getTempUUID());
		} else {
			staffWorkingContractTextBrickDto = new StaffWorkingContractTextBrickProxyDto(id, getVersion());
		}

		return staffWorkingContractTextBrickDto;
	}
}
