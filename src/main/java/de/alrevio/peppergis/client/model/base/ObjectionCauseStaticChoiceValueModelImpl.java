/*
 * Holds one node of a tree of choice values, each with a name, description, value, sort order,
 * parent link and ordered child list, and keeps it in step with the server through commonCaller.
 * Every getter first asks commonCaller to fetch the full state while the model is still a proxy.
 * Each public setter wraps the write in ChangeSet.startChange/finishChange and fires a
 * value-changed event. Parent and child links are kept two-way: changing one side calls the other,
 * and each child's sort order is kept equal to its list position. DTO methods copy state in from
 * the server and build full or proxy DTOs to send out.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ObjectionCauseStaticChoiceValueDto;
import de.alrevio.peppergis.dto.base.ObjectionCauseStaticChoiceValueFullDto;
import de.alrevio.peppergis.dto.base.ObjectionCauseStaticChoiceValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class ObjectionCauseStaticChoiceValueModelImpl extends
		AbstractModel<ObjectionCauseStaticChoiceValueFullDto, ObjectionCauseStaticChoiceValueProxyDto> implements
		ObjectionCauseStaticChoiceValueModel {

	/**
	 * Maps each property to the name that is passed to ChangeSet, fetchChildren and
	 * fireValueChanged.
	 */
	public enum ObjectionCauseStaticChoiceValueModelEnum {
		NAME("name"), DESCRIPTION("description"), VALUE("value"), SORT_ORDER("sortOrder"), PARENT("parent"), CHILD(
				"child");

		private String propertyName;

		private ObjectionCauseStaticChoiceValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private ObjectionCauseStaticChoiceValueModel parent;

	/**
	 * Opens and at once closes a change for this new instance with no property name, before any
	 * field is set.
	 */
	public ObjectionCauseStaticChoiceValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for a known id. Its getters can then load state through the given
	 * commonCaller while it is a proxy.
	 */
	public ObjectionCauseStaticChoiceValueModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Loading first means a proxy never returns its unloaded field value.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(final String value) {
		setName(value, true);
	}

	/**
	 * Reads the old value through the getter, which may trigger a fetch. It returns without an
	 * event when the values are equal; EqualsBuilder counts two nulls as equal. With setDirty
	 * false, the dirty flag and the ChangeSet bracket are skipped, but the event still fires.
	 */
	private void setName(final String value, final boolean setDirty) {
		String oldValue = getName();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.NAME.getPropertyName());
		}
		// The write sits between startChange and finishChange, so ChangeSet sees it as a change to
		// NAME.
		this.name = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the change is finished, with the new value first and the old value
		// second.
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.NAME, value, oldValue);
	}

	@Override
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(final String value) {
		setDescription(value, true);
	}

	/**
	 * Same pattern as setName, for DESCRIPTION.
	 */
	private void setDescription(final String value, final boolean setDirty) {
		String oldValue = getDescription();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.DESCRIPTION, value, oldValue);
	}

	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(final String value) {
		setValue(value, true);
	}

	/**
	 * Same pattern as setName, for VALUE.
	 */
	private void setValue(final String value, final boolean setDirty) {
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.VALUE, value, oldValue);
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(final Integer value) {
		setSortOrder(value, true);
	}

	/**
	 * Same pattern as setName, for SORT_ORDER. It is also called by the child-list methods
	 * whenever a child's position changes.
	 */
	private void setSortOrder(final Integer value, final boolean setDirty) {
		Integer oldValue = getSortOrder();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.SORT_ORDER, value, oldValue);
	}

	@Override
	public ObjectionCauseStaticChoiceValueModel getParent() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parent;
	}

	@Override
	public void setParent(final ObjectionCauseStaticChoiceValueModel value) {
		setParent(value, true);
	}

	/**
	 * Compares by identity, not equals. The equal case is also what ends the mutual calls with
	 * addAChild. Moving child c from parent P to Q works like this: P.removeAChild(c) drops c and
	 * calls c.setParent(null), which calls P.removeAChild again, finds nothing and returns. Then
	 * parent becomes Q, and Q.addAChild(c) appends c, whose own setParent(Q) call returns at once,
	 * and sets c's sort order.
	 */
	private void setParent(final ObjectionCauseStaticChoiceValueModel value, final boolean setDirty) {
		ObjectionCauseStaticChoiceValueModel oldValue = getParent();
		if (oldValue == value) {
			return;
		}
		// The old parent must be detached before this.parent changes, so that the old parent's
		// list and sort orders are renumbered.
		if (oldValue != null) {
			oldValue.removeAChild(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.PARENT.getPropertyName());
		}
		this.parent = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.PARENT, value, oldValue);
		if (this.parent != null) {
			this.parent.addAChild(this);
		}
	}

	/**
	 * A null list means not yet loaded. On first use, each accessor fills it from
	 * commonCaller.fetchChildren, or leaves it empty when the model has no id yet. setProxy(true)
	 * resets it to null.
	 */
	private List<ObjectionCauseStaticChoiceValueModel> child = null;

	/**
	 * Like every child accessor below, this repeats the fetch-if-proxy and lazy-load steps before
	 * touching the list.
	 */
	@Override
	public int countChild() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		return child.size();
	}

	@Override
	public Iterator<ObjectionCauseStaticChoiceValueModel> iterateChild() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		// Iterates over the child list, so callers that change children go through the add, insert
		// and remove methods, which keep links and sort orders in step.
		return new ImmutableIterator<ObjectionCauseStaticChoiceValueModel>(child);
	}

	@Override
	public Iterable<ObjectionCauseStaticChoiceValueModel> iterableChild() {
		return new IteratorIterable<ObjectionCauseStaticChoiceValueModel>(iterateChild());
	}

	/**
	 * Duplicates, found by contains and so by equals, are ignored. The value is appended and then
	 * gets this model as parent and its index as sort order. For example, with three children the
	 * new one gets 3.
	 */
	@Override
	public void addAChild(final ObjectionCauseStaticChoiceValueModel value) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		if (child.contains(value)) {
			return;
		}
		child.add(value);
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.CHILD, value, null);
		if (value != null) {
			value.setParent(this);
			value.setSortOrder(child.size() - 1);
		}
	}

	/**
	 * Does nothing for a value not in the list. Otherwise it clears the child's parent and sort
	 * order and renumbers the whole list from 0. For example, removing b from [a,b,c] leaves a=0,
	 * c=1.
	 */
	@Override
	public void removeAChild(final ObjectionCauseStaticChoiceValueModel value) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		if (!child.contains(value)) {
			return;
		}
		child.remove(value);
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.CHILD, value, null);
		if (value != null) {
			value.setParent(null);
			value.setSortOrder(null);
		}
		reorderChild(0);
	}

	@Override
	public ObjectionCauseStaticChoiceValueModel getAChildAt(final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		return child.get(index);
	}

	/**
	 * A value already in the list is first removed, which clears its parent and renumbers, so the
	 * index then counts within the shorter list. For example, moving a in [a,b,c] to index 2 gives
	 * [b,c,a]. ArrayList.add throws IndexOutOfBoundsException when index is greater than size.
	 */
	@Override
	public void insertAChild(final ObjectionCauseStaticChoiceValueModel value, final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		if (child.contains(value)) {
			removeAChild(value);
		}
		child.add(index, value);
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.CHILD, value, null);
		if (value != null) {
			// The parent was cleared on removal, so setParent runs through again. Its call back to
			// addAChild finds the value already listed and returns.
			value.setParent(this);
		}
		// Only positions from index onward change, so the renumbering starts there.
		reorderChild(index);
	}

	/**
	 * child.get throws IndexOutOfBoundsException for a bad index before anything changes. The
	 * removed child's setParent(null) calls back into removeAChild, which finds it gone and
	 * returns.
	 */
	@Override
	public void removeAChildAt(final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		ObjectionCauseStaticChoiceValueModel oldAChild = child.get(index);
		child.remove(index);
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.CHILD, oldAChild, null);
		if (oldAChild != null) {
			oldAChild.setParent(null);
			oldAChild.setSortOrder(null);
		}
		reorderChild(index);
	}

	/**
	 * Replaces in place, so no other position changes and no renumbering is needed. The new child
	 * gets sort order index, and setParent detaches it from any other parent it had.
	 */
	@Override
	public void setAChildAt(final ObjectionCauseStaticChoiceValueModel value, final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		ObjectionCauseStaticChoiceValueModel oldAChild = child.get(index);
		child.set(index, value);
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.CHILD, value, oldAChild);
		if (oldAChild != null) {
			oldAChild.setParent(null);
			oldAChild.setSortOrder(null);
		}
		if (value != null) {
			value.setParent(this);
			value.setSortOrder(index);
		}
	}

	/**
	 * Copies the list before clearing it, so the detach loop can still reach the old children.
	 * Each setParent(null) calls removeAChild on this model, which finds the list empty. A single
	 * event with null values stands for the whole clear.
	 */
	@Override
	public void clearChild() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		ArrayList<ObjectionCauseStaticChoiceValueModel> oldChild = new ArrayList<ObjectionCauseStaticChoiceValueModel>(
				child);
		child.clear();
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.CHILD, null, null);
		for (ObjectionCauseStaticChoiceValueModel oldAChild : oldChild) {
			if (oldAChild != null) {
				oldAChild.setParent(null);
				oldAChild.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isChildEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		return child.isEmpty();
	}

	@Override
	public boolean containsAChild(final ObjectionCauseStaticChoiceValueModel value) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		return child.contains(value);
	}

	@Override
	public int indexOfAChild(final ObjectionCauseStaticChoiceValueModel value) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		return child.indexOf(value);
	}

	/**
	 * Reports whether the list is loaded without triggering a load.
	 */
	@Override
	public boolean isChildInitialized() {
		return (child != null);
	}

	/**
	 * Sets each child's sort order to its list position, from startIndex to the end. For example,
	 * startIndex 1 over [a,b,c] gives b=1, c=2.
	 */
	private void reorderChild(final int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (child == null) {
			child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			if (getId() != null) {
				Collection childCollection = commonCaller.fetchChildren(this,
						ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
				child.addAll(childCollection);
			}
		}
		ListIterator<ObjectionCauseStaticChoiceValueModel> listIterator = child.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			ObjectionCauseStaticChoiceValueModel aChild = listIterator.next();
			aChild.setSortOrder(index++);
		}
	}

	/**
	 * Loads children for many parents with one fetchChildrenByParents call instead of one call per
	 * parent. Only parents whose list is still null and that have an id are included, and all of
	 * them must share one commonCaller, or a RuntimeException is thrown. Each returned child is
	 * grouped under its getParent(), looked up by equals and hashCode. A parent with no returned
	 * children gets an empty list, so it will not lazy-load again.
	 */
	public static void attachAChilds(final Collection<ObjectionCauseStaticChoiceValueModelImpl> parents) {
		Set<ObjectionCauseStaticChoiceValueModelImpl> filteredParents = new HashSet<ObjectionCauseStaticChoiceValueModelImpl>();
		CommonCaller commonCaller = null;
		for (ObjectionCauseStaticChoiceValueModelImpl parent : parents) {
			if (parent.isProxy()) {
				parent.commonCaller.fetchModel(parent);
			}
			if (parent.child == null) {
				if (parent.getId() != null) {
					filteredParents.add(parent);
					if (commonCaller == null) {
						commonCaller = parent.commonCaller;
					} else if (commonCaller != parent.commonCaller) {
						throw new RuntimeException();
					}
				}

			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<ObjectionCauseStaticChoiceValueModel> children = commonCaller.fetchChildrenByParents(
					filteredParents, ObjectionCauseStaticChoiceValueModelEnum.CHILD.getPropertyName());
			Map<ObjectionCauseStaticChoiceValueModel, List<ObjectionCauseStaticChoiceValueModel>> childMap = new HashMap<ObjectionCauseStaticChoiceValueModel, List<ObjectionCauseStaticChoiceValueModel>>();
			for (ObjectionCauseStaticChoiceValueModel child : children) {
				ObjectionCauseStaticChoiceValueModel parent = child.getParent();
				List<ObjectionCauseStaticChoiceValueModel> col = childMap.get(parent);
				if (col == null) {
					col = new LinkedList<ObjectionCauseStaticChoiceValueModel>();
					childMap.put(parent, col);
				}
				col.add(child);
			}
			for (ObjectionCauseStaticChoiceValueModelImpl parent : filteredParents) {
				List<ObjectionCauseStaticChoiceValueModel> col = childMap.get(parent);
				List<ObjectionCauseStaticChoiceValueModel> list;
				if (col == null) {
					list = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
				} else {
					list = new ArrayList<ObjectionCauseStaticChoiceValueModel>(col);
				}
				parent.child = list;
			}
		}
	}

	/**
	 * Becoming a proxy drops the loaded child list, so the next access fetches it again.
	 */
	@Override
	public void setProxy(final boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			child = null;
		}
	}

	/**
	 * Writes the fields directly, so no dirty flag, ChangeSet entry or event is produced. The
	 * parent is resolved through the model cache. When the DTO carries a child array, the list is
	 * only emptied here; updateMasterRelationsByDto fills it.
	 */
	@Override
	protected void updateByDto(final ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto) {
		this.name = objectionCauseStaticChoiceValueDto.getName();
		this.description = objectionCauseStaticChoiceValueDto.getDescription();
		this.value = objectionCauseStaticChoiceValueDto.getValue();
		this.sortOrder = objectionCauseStaticChoiceValueDto.getSortOrder();
		this.parent = (ObjectionCauseStaticChoiceValueModel) getModelCache().getModel(
				objectionCauseStaticChoiceValueDto.getParent());

		// Reset child collection
		ObjectionCauseStaticChoiceValueDto[] child = objectionCauseStaticChoiceValueDto.getChild();
		if (child != null) {
			if (this.child == null) {
				this.child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			} else {
				this.child.clear();
			}
		}
	}

	/**
	 * Rebuilds the list in DTO order, resolving each child DTO through the model cache. A null
	 * array sets the list to null, so the next access loads it lazily.
	 */
	@Override
	protected void updateMasterRelationsByDto(final ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto) {
		ObjectionCauseStaticChoiceValueDto[] child = objectionCauseStaticChoiceValueDto.getChild();
		if (child != null) {
			if (this.child == null) {
				this.child = new ArrayList<ObjectionCauseStaticChoiceValueModel>();
			} else {
				this.child.clear();
			}
			for (ObjectionCauseStaticChoiceValueDto aChildDto : child) {
				ObjectionCauseStaticChoiceValueModel aChildModel = (ObjectionCauseStaticChoiceValueModel) getModelCache()
						.getModel(aChildDto);
				this.child.add(aChildModel);
			}
		} else {
			this.child = null;
		}
	}

	/**
	 * Runs checkStaleState on the cached models for the DTO's parent and children. Entries not
	 * found in the cache are skipped, as is a parent DTO without an id.
	 */
	@Override
	protected void checkStaleByDto(final ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto)
			throws StaleStateException {
		ObjectionCauseStaticChoiceValueDto parentDto = objectionCauseStaticChoiceValueDto.getParent();
		if ((parentDto != null) && (parentDto.getId() != null)) {
			ObjectionCauseStaticChoiceValueModelImpl parentModel = (ObjectionCauseStaticChoiceValueModelImpl) getModelCache()
					.getModel(ObjectionCauseStaticChoiceValueModel.class, parentDto.getId());
			if (parentModel != null) {
				parentModel.checkStaleState(parentDto);
			}
		}
		ObjectionCauseStaticChoiceValueDto[] aChildDtos = objectionCauseStaticChoiceValueDto.getChild();
		if (aChildDtos != null) {
			for (ObjectionCauseStaticChoiceValueDto aChildDto : aChildDtos) {
				ObjectionCauseStaticChoiceValueModelImpl aChildModel = (ObjectionCauseStaticChoiceValueModelImpl) getModelCache()
						.getModel(ObjectionCauseStaticChoiceValueModel.class, aChildDto.getId());
				if (aChildModel != null) {
					aChildModel.checkStaleState(aChildDto);
				}
			}
		}
	}

	/**
	 * An unsaved model, with a null id, is keyed by its temporary UUID, and a saved one by id and
	 * version. The parent is sent only as a proxy DTO, and children are not included. The getters
	 * may fetch state first when this model is a proxy.
	 */
	@Override
	public ObjectionCauseStaticChoiceValueFullDto createDto() {
		Long id = getId();
		ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto;
		if (id == null) {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueFullDto(getTempUUID());
		} else {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueFullDto(id, getVersion());
		}
		objectionCauseStaticChoiceValueDto.setName(getName());
		objectionCauseStaticChoiceValueDto.setDescription(getDescription());
		objectionCauseStaticChoiceValueDto.setValue(getValue());
		objectionCauseStaticChoiceValueDto.setSortOrder(getSortOrder());
		ObjectionCauseStaticChoiceValueModelImpl parent = (ObjectionCauseStaticChoiceValueModelImpl) getParent();
		if (parent != null) {
			objectionCauseStaticChoiceValueDto.setParent(parent.createProxy());
		}
		return objectionCauseStaticChoiceValueDto;
	}

	/**
	 * Carries identity only: a temporary UUID, or an id with its version.
	 */
	@Override
	public ObjectionCauseStaticChoiceValueProxyDto createProxy() {
		Long id = getId();
		ObjectionCauseStaticChoiceValueProxyDto objectionCauseStaticChoiceValueDto;
		if (id == null) {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueProxyDto(getTempUUID());
		} else {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueProxyDto(id, getVersion());
		}
		return objectionCauseStaticChoiceValueDto;
	}
}
