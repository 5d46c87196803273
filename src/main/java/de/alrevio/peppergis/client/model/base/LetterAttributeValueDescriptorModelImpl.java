/*
 * Client-side model of one letter attribute value descriptor that loads its data lazily and
 * records edits. While the model is a proxy, every getter and collection method first asks the
 * shared CommonCaller to fetch the full state. Scalar setters compare the new value with the old
 * one, mark the model dirty, and wrap the assignment in a ChangeSet change named after the
 * property. They then notify listeners. The ordered list of static choice values is loaded on
 * first use, or for many parents at once through attachStaticChoiceValues. Every list edit keeps
 * each child's back-reference and sort order in step with its position.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.base.LetterStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AttributeValueType;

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
 * Fields hold the loaded state; the AbstractModel base supplies proxy handling, dirty tracking,
 * the model cache and DTO synchronisation through the updateByDto, updateMasterRelationsByDto,
 * checkStaleByDto and createDto hooks.
 */
public class LetterAttributeValueDescriptorModelImpl
		extends AbstractModel<LetterAttributeValueDescriptorFullDto, LetterAttributeValueDescriptorProxyDto>
		implements LetterAttributeValueDescriptorModel {
	/**
	 * Property names used as ChangeSet property keys, as the relation name passed to fetchChildren
	 * and fetchChildrenByParents, and as the tag on every value-changed event fired here.
	 */
	public enum LetterAttributeValueDescriptorModelEnum {
		NAME("name"),
		DESCRIPTION("description"),
		KEY("key"),
		ATTRIBUTE_VALUE_TYPE("attributeValueType"),
		EDITABLE("editable"),
		SORT_ORDER("sortOrder"),
		CAN_PRINT("canPrint"),
		PRINT_SORT_ORDER("printSortOrder"),
		PRINT_LENGTH("printLength"),
		STATIC_CHOICE_VALUES("staticChoiceValues"),
		MODIFIABLE("modifiable"),
		LOWER_LIMIT("lowerLimit"),
		UPPER_LIMIT("upperLimit"),
		GROUP("group"),
		OBLIGATORY("obligatory");

		private String propertyName;

		private LetterAttributeValueDescriptorModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for the new instance with a null property name,
	 * where the setters pass the name of the edited property.
	 */
	public LetterAttributeValueDescriptorModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the model to a stored id and to the caller that the getters below use to fetch the
	 * full state while the model is still a proxy.
	 */
	public LetterAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private String name;

	@Override
	public String getName() {
		// A proxy holds only its identity, so the fields are filled by fetchModel before the field
		// is read; once loaded, the getter just returns the field.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		// Public edits always go through the dirty-tracking path of the private overload.
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is fetched first;
		// comparing against the unloaded null field would misjudge the change.
		String oldName = getName();
		// EqualsBuilder treats two nulls as equal and compares other values with equals, so
		// setting the same name again returns here without marking dirty or firing an event.
		if ((new EqualsBuilder()).append(oldName, name).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange bracket only the assignment, so the ChangeSet sees the
			// change as one step on this property; with setDirty false the field changes without
			// dirty flag or ChangeSet entry.
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty)
			ChangeSet.finishChange();
		// Listeners get new then old value and are notified after the field holds the new value,
		// whether or not the change was recorded as dirty.
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.NAME, name, oldName);
	}

	private String description;

	@Override
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(String description) {
		setDescription(description, true);
	}

	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if ((new EqualsBuilder()).append(oldDescription, description).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
	}

	private String key;

	@Override
	public String getKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return key;
	}

	@Override
	public void setKey(String key) {
		setKey(key, true);
	}

	private void setKey(String key, boolean setDirty) {
		// Same compare, record, assign and notify sequence as setName; a null key replacing a null
		// key counts as no change.
		String oldKey = getKey();
		if ((new EqualsBuilder()).append(oldKey, key).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.KEY.getPropertyName());
		}
		this.key = key;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.KEY, key, oldKey);
	}

	private AttributeValueType attributeValueType;

	@Override
	public AttributeValueType getAttributeValueType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return attributeValueType;
	}

	@Override
	public void setAttributeValueType(AttributeValueType attributeValueType) {
		setAttributeValueType(attributeValueType, true);
	}

	private void setAttributeValueType(AttributeValueType attributeValueType, boolean setDirty) {
		// Enum values compare by identity through equals, so only a different constant counts as a
		// change.
		AttributeValueType oldAttributeValueType = getAttributeValueType();
		if ((new EqualsBuilder()).append(oldAttributeValueType, attributeValueType).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
		}
		this.attributeValueType = attributeValueType;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType,
				oldAttributeValueType);
	}

	private Boolean editable;

	@Override
	public Boolean getEditable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editable;
	}

	@Override
	public void setEditable(Boolean editable) {
		setEditable(editable, true);
	}

	private void setEditable(Boolean editable, boolean setDirty) {
		Boolean oldEditable = getEditable();
		if ((new EqualsBuilder()).append(oldEditable, editable).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
		}
		this.editable = editable;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
	}

	private Integer sortOrder;

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		// Integer values compare by value, so setting a new Integer object holding the same number
		// returns early.
		Integer oldSortOrder = getSortOrder();
		if ((new EqualsBuilder()).append(oldSortOrder, sortOrder).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	private Boolean canPrint;

	@Override
	public Boolean getCanPrint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return canPrint;
	}

	@Override
	public void setCanPrint(Boolean canPrint) {
		setCanPrint(canPrint, true);
	}

	private void setCanPrint(Boolean canPrint, boolean setDirty) {
		Boolean oldCanPrint = getCanPrint();
		if ((new EqualsBuilder()).append(oldCanPrint, canPrint).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
		}
		this.canPrint = canPrint;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
	}

	private Integer printSortOrder;

	@Override
	public Integer getPrintSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return printSortOrder;
	}

	@Override
	public void setPrintSortOrder(Integer printSortOrder) {
		setPrintSortOrder(printSortOrder, true);
	}

	private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
		// Follows the same sequence as setSortOrder but is recorded under the printSortOrder
		// property name.
		Integer oldPrintSortOrder = getPrintSortOrder();
		if ((new EqualsBuilder()).append(oldPrintSortOrder, printSortOrder).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
		}
		this.printSortOrder = printSortOrder;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder,
				oldPrintSortOrder);
	}

	private Integer printLength;

	@Override
	public Integer getPrintLength() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return printLength;
	}

	@Override
	public void setPrintLength(Integer printLength) {
		setPrintLength(printLength, true);
	}

	private void setPrintLength(Integer printLength, boolean setDirty) {
		Integer oldPrintLength = getPrintLength();
		if ((new EqualsBuilder()).append(oldPrintLength, printLength).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
		}
		this.printLength = printLength;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
	}

	/**
	 * Null means the children have not been loaded yet; an empty list means they were loaded, or
	 * the model is unsaved, and there are none.
	 */
	private List<LetterStaticChoiceAttributeValueModel> staticChoiceValues = null;

	@Override
	public int countStaticChoiceValues() {
		// The parent is fetched first because setProxy(true) discards the list, and a proxy's
		// state must be loaded before its children are.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			// An unsaved model has no id to query by, so its list starts empty and holds only
			// children added on the client.
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// After the first call the size comes from the cached list with no further fetch, until
		// setProxy(true) or updateMasterRelationsByDto sets the list back to null.
		return this.staticChoiceValues.size();
	}

	@Override
	public Iterator<LetterStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// Hands out the loaded list wrapped in ImmutableIterator rather than the list's own
		// iterator.
		return new ImmutableIterator<>(this.staticChoiceValues);
	}

	@Override
	public Iterable<LetterStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
		// Goes through iterateStaticChoiceValues, so the list is loaded before the iterable is
		// built.
		return new IteratorIterable<>(iterateStaticChoiceValues());
	}

	@Override
	public void addStaticChoiceValue(LetterStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// A child already present by equals is ignored: no event, no sort order change.
		if (this.staticChoiceValues.contains(staticChoiceValue))
			return;
		this.staticChoiceValues.add(staticChoiceValue);
		// Adding is reported as new value equal to the child and old value null.
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			staticChoiceValue.setLetterAttributeValueDescriptor(this);
			// The child's sort order is its new last index: with two children already present,
			// size becomes 3 and the child gets 2.
			staticChoiceValue.setSortOrder(this.staticChoiceValues.size() - 1);
		}
	}

	@Override
	public void removeStaticChoiceValue(LetterStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// Removing a child that is not in the list does nothing and fires no event.
		if (!this.staticChoiceValues.contains(staticChoiceValue))
			return;
		this.staticChoiceValues.remove(staticChoiceValue);
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			// The removed child loses its back-reference and sort order so it no longer points at
			// this parent.
			staticChoiceValue.setLetterAttributeValueDescriptor(null);
			staticChoiceValue.setSortOrder(null);
		}
		// Renumbering starts at 0 because the removed position is not kept: removing B from [A, B,
		// C] leaves A = 0 and C = 1.
		reorderStaticChoiceValues(0);
	}

	@Override
	public LetterStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus one once the list
		// is loaded.
		return this.staticChoiceValues.get(index);
	}

	@Override
	public void insertStaticChoiceValue(LetterStaticChoiceAttributeValueModel staticChoiceValue, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// A child already in the list is removed first, which renumbers the rest, so the index
		// refers to the list after removal: inserting C at 0 into [A, B, C] gives [C, A, B].
		if (this.staticChoiceValues.contains(staticChoiceValue))
			removeStaticChoiceValue(staticChoiceValue);
		// Index may range from 0 to the size after any removal; a larger index throws from
		// ArrayList.add.
		this.staticChoiceValues.add(index, staticChoiceValue);
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			staticChoiceValue.setLetterAttributeValueDescriptor(this);
		}
		// Children from the insert position onward get their new index: for [C, A, B] the sort
		// orders become 0, 1 and 2.
		reorderStaticChoiceValues(index);
	}

	@Override
	public void removeStaticChoiceValueAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// get throws for a bad index before anything is changed or any event is fired.
		LetterStaticChoiceAttributeValueModel oldStaticChoiceValue = this.staticChoiceValues.get(index);
		this.staticChoiceValues.remove(index);
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);
		if (oldStaticChoiceValue != null) {
			oldStaticChoiceValue.setLetterAttributeValueDescriptor(null);
			oldStaticChoiceValue.setSortOrder(null);
		}
		// Only positions from the removed index on shift: removing index 1 from [A, B, C] gives C
		// the sort order 1, and A keeps 0.
		reorderStaticChoiceValues(index);
	}

	@Override
	public void setStaticChoiceValueAt(LetterStaticChoiceAttributeValueModel staticChoiceValue, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		LetterStaticChoiceAttributeValueModel oldStaticChoiceValue = this.staticChoiceValues.get(index);
		// Replacement keeps every other position, so only the new child's sort order is set and no
		// renumbering is needed.
		this.staticChoiceValues.set(index, staticChoiceValue);
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue,
				oldStaticChoiceValue);
		// The old child is detached before the new one is attached, so when both are the same
		// object it ends attached with sort order index.
		if (oldStaticChoiceValue != null) {
			oldStaticChoiceValue.setLetterAttributeValueDescriptor(null);
			oldStaticChoiceValue.setSortOrder(null);
		}
		if (staticChoiceValue != null) {
			staticChoiceValue.setLetterAttributeValueDescriptor(this);
			staticChoiceValue.setSortOrder(index);
		}
	}

	@Override
	public void clearStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// A copy is taken before clearing so the former children can still be detached afterwards.
		ArrayList<LetterStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<>(this.staticChoiceValues);
		this.staticChoiceValues.clear();
		// A single event with both values null stands for the whole clear; the former children are
		// detached after listeners are notified.
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);
		for (LetterStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
			if (oldStaticChoiceValue != null) {
				oldStaticChoiceValue.setLetterAttributeValueDescriptor(null);
				oldStaticChoiceValue.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isStaticChoiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		return this.staticChoiceValues.isEmpty();
	}

	@Override
	public boolean containsStaticChoiceValue(LetterStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		return this.staticChoiceValues.contains(staticChoiceValue);
	}

	@Override
	public int indexOfStaticChoiceValue(LetterStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// Returns -1 when the child is not present, going by equals as contains does.
		return this.staticChoiceValues.indexOf(staticChoiceValue);
	}

	@Override
	public boolean isStaticChoiceValuesInitialized() {
		// Reports only whether the list is loaded and never fetches, unlike every other collection
		// method here.
		return (this.staticChoiceValues != null);
	}

	/**
	 * Writes consecutive sort orders into the children from startIndex to the end; children before
	 * startIndex keep theirs.
	 */
	private void reorderStaticChoiceValues(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (this.staticChoiceValues == null) {
			this.staticChoiceValues = new ArrayList<>();
			if (getId() != null) {
				Collection<LetterStaticChoiceAttributeValueModel> staticChoiceValues = commonCaller
						.fetchChildren(this,
								LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				this.staticChoiceValues.addAll(staticChoiceValues);
			}
		}
		// startIndex may equal the size, in which case the loop sets nothing.
		ListIterator<LetterStaticChoiceAttributeValueModel> listIterator = this.staticChoiceValues.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			LetterStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
			staticChoiceValue.setSortOrder(index++);
		}
	}

	/**
	 * Loads children only for parents whose list is not loaded yet.
	 */
	public static void attachStaticChoiceValues(Collection<? extends LetterAttributeValueDescriptorModel> parents) {
		attachStaticChoiceValues(parents, false);
	}

	/**
	 * Loads the static choice values of many parents with one fetchChildrenByParents call instead
	 * of one fetch per parent; forced reloads lists that are already loaded.
	 */
	public static void attachStaticChoiceValues(Collection<? extends LetterAttributeValueDescriptorModel> parents,
			boolean forced) {
		Set<LetterAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (LetterAttributeValueDescriptorModel parent : parents) {
			// Parents that are null, unsaved or not of this class are skipped silently, since the
			// batch query needs stored ids and access to the private list field.
			if (parent != null && parent.getId() != null &&
					parent instanceof LetterAttributeValueDescriptorModelImpl) {

				LetterAttributeValueDescriptorModelImpl parentImpl = (LetterAttributeValueDescriptorModelImpl) parent;
				// A proxy parent is fetched before its list is checked, because a proxy holds no
				// list.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.staticChoiceValues == null) {
					filteredParents.add(parentImpl);
					// Every selected parent must use the same CommonCaller instance, compared by
					// identity, since one call serves them all; a second instance throws
					// RuntimeException.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					}
					else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}

		// If no parent qualified, nothing is fetched and commonCaller may still be null here.
		if (!filteredParents.isEmpty()) {
			Collection<LetterStaticChoiceAttributeValueModel> children = commonCaller
					.fetchChildrenByParents(filteredParents, LetterAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES
							.getPropertyName());
			// Each selected parent's list is replaced by a fresh empty one before the children are
			// distributed, so a forced reload does not keep stale entries.
			filteredParents.forEach(parent -> {
				parent.staticChoiceValues = new ArrayList<>();
			});
			children.forEach(child -> {
				// Each child is routed to the parent named by its own back-reference, in the order
				// the fetch returned them; children whose parent has no loaded list are dropped.
				LetterAttributeValueDescriptorModelImpl parent = (LetterAttributeValueDescriptorModelImpl) child.getLetterAttributeValueDescriptor();
				if (parent != null &&
						parent.staticChoiceValues != null) {
					parent.staticChoiceValues.add(child);
				}
			});
		}
	}

	private Boolean modifiable;

	@Override
	public Boolean getModifiable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}

	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		// Boolean values compare by value, so null, TRUE and FALSE are three distinct states.
		if ((new EqualsBuilder()).append(oldModifiable, modifiable).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

	private Double lowerLimit;

	@Override
	public Double getLowerLimit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lowerLimit;
	}

	@Override
	public void setLowerLimit(Double lowerLimit) {
		setLowerLimit(lowerLimit, true);
	}

	private void setLowerLimit(Double lowerLimit, boolean setDirty) {
		Double oldLowerLimit = getLowerLimit();
		// Double values compare with Double.equals inside EqualsBuilder.
		if ((new EqualsBuilder()).append(oldLowerLimit, lowerLimit).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
		}
		this.lowerLimit = lowerLimit;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
	}

	private Double upperLimit;

	@Override
	public Double getUpperLimit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return upperLimit;
	}

	@Override
	public void setUpperLimit(Double upperLimit) {
		setUpperLimit(upperLimit, true);
	}

	private void setUpperLimit(Double upperLimit, boolean setDirty) {
		Double oldUpperLimit = getUpperLimit();
		// Same sequence as setLowerLimit; neither setter checks the limits against each other.
		if ((new EqualsBuilder()).append(oldUpperLimit, upperLimit).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
		}
		this.upperLimit = upperLimit;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
	}

	private AttributeGroupModel group;

	@Override
	public AttributeGroupModel getGroup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.group;
	}

	@Override
	public void setGroup(AttributeGroupModel group) {
		setGroup(group, true);
	}

	private void setGroup(AttributeGroupModel group, boolean setDirty) {
		AttributeGroupModel oldGroup = getGroup();
		// Groups compare by identity, not equals, so a distinct instance representing the same
		// group still counts as a change, is marked dirty and fires an event.
		if (oldGroup == group)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
		}
		this.group = group;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
	}

	private Boolean obligatory;

	@Override
	public Boolean getObligatory() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return obligatory;
	}

	@Override
	public void setObligatory(Boolean obligatory) {
		setObligatory(obligatory, true);
	}

	private void setObligatory(Boolean obligatory, boolean setDirty) {
		Boolean oldObligatory = getObligatory();
		if ((new EqualsBuilder()).append(oldObligatory, obligatory).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LetterAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
		}
		this.obligatory = obligatory;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(LetterAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
	}

	/**
	 * Turning the model back into a proxy discards the loaded children so the next access fetches
	 * them again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.staticChoiceValues = null;
		}
	}

	@Override
	protected void updateByDto(LetterAttributeValueDescriptorFullDto letterAttributeValueDescriptorDto) {
		// Fields are assigned directly, bypassing the setters, so loading from a DTO neither marks
		// the model dirty nor fires events nor records a ChangeSet change.
		this.name = letterAttributeValueDescriptorDto.getName();
		this.description = letterAttributeValueDescriptorDto.getDescription();
		this.key = letterAttributeValueDescriptorDto.getKey();
		this.attributeValueType = letterAttributeValueDescriptorDto.getAttributeValueType();
		this.editable = letterAttributeValueDescriptorDto.getEditable();
		this.sortOrder = letterAttributeValueDescriptorDto.getSortOrder();
		this.canPrint = letterAttributeValueDescriptorDto.getCanPrint();
		this.printSortOrder = letterAttributeValueDescriptorDto.getPrintSortOrder();
		this.printLength = letterAttributeValueDescriptorDto.getPrintLength();

		// The list is only created or emptied here; its entries are filled in
		// updateMasterRelationsByDto from the same DTO array.
		LetterStaticChoiceAttributeValueDto[] staticChoiceValues = letterAttributeValueDescriptorDto.getStaticChoiceValues();
		if (staticChoiceValues != null) {
			if (this.staticChoiceValues == null) {
				this.staticChoiceValues = new ArrayList<>();
			}
			else {
				this.staticChoiceValues.clear();
			}
		}

		this.modifiable = letterAttributeValueDescriptorDto.getModifiable();
		this.lowerLimit = letterAttributeValueDescriptorDto.getLowerLimit();
		this.upperLimit = letterAttributeValueDescriptorDto.getUpperLimit();
		// The group is resolved to its cached model through the model cache instead of being built
		// from the DTO.
		this.group = (AttributeGroupModel) getModelCache().getModel(letterAttributeValueDescriptorDto.getGroup());
		this.obligatory = letterAttributeValueDescriptorDto.getObligatory();
	}

	@Override
	protected void updateMasterRelationsByDto(LetterAttributeValueDescriptorFullDto letterAttributeValueDescriptorDto) {
		LetterStaticChoiceAttributeValueDto[] staticChoiceValues = letterAttributeValueDescriptorDto.getStaticChoiceValues();
		// Children are taken from the model cache in the DTO's array order; their sort orders are
		// not renumbered here.
		if (staticChoiceValues != null) {
			if (this.staticChoiceValues == null) {
				this.staticChoiceValues = new ArrayList<>();
			}
			else {
				this.staticChoiceValues.clear();
			}
			for (LetterStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
				LetterStaticChoiceAttributeValueModel staticChoiceValueModel = (LetterStaticChoiceAttributeValueModel) getModelCache()
						.getModel(staticChoiceValueDto);
				this.staticChoiceValues.add(staticChoiceValueModel);
			}
		}
		else {
			// A DTO without a child array leaves the children unloaded, so the next list access
			// fetches them.
			this.staticChoiceValues = null;
		}
	}

	@Override
	protected void checkStaleByDto(LetterAttributeValueDescriptorFullDto letterAttributeValueDescriptorDto)
			throws StaleStateException {
		// Children and group found in the model cache are checked against their DTOs, and any
		// StaleStateException propagates to the caller; entries not in the cache are skipped.
		LetterStaticChoiceAttributeValueDto[] staticChoiceValueDtos = letterAttributeValueDescriptorDto.getStaticChoiceValues();
		if (staticChoiceValueDtos != null) {
			for (LetterStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {
				LetterStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (LetterStaticChoiceAttributeValueModelImpl) getModelCache()
						.getModel(LetterStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());

				if (staticChoiceValueModel != null) {
					staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
				}
			}
		}
		AttributeGroupDto groupDto = letterAttributeValueDescriptorDto.getGroup();
		// A group DTO without an id has no cached model to check.
		if (groupDto != null && groupDto.getId() != null) {
			AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache()
					.getModel(AttributeGroupModel.class, groupDto.getId());

			if (groupModel != null)
				groupModel.checkStaleState(groupDto);
		}
	}

	@Override
	public LetterAttributeValueDescriptorFullDto createDto() {
		Long id = getId();
		LetterAttributeValueDescriptorFullDto letterAttributeValueDescriptorDto;
		// An unsaved model is identified by its temporary UUID; a stored one by id and version.
		if (id == null) {
			letterAttributeValueDescriptorDto = new LetterAttributeValueDescriptorFullDto(getTempUUID());
		}
		else {
			letterAttributeValueDescriptorDto = new LetterAttributeValueDescriptorFullDto(id, getVersion());
		}
		// Values are read through the getters, so a proxy is fetched before the DTO is filled; the
		// static choice values are not written into the DTO.
		letterAttributeValueDescriptorDto.setName(getName());
		letterAttributeValueDescriptorDto.setDescription(getDescription());
		letterAttributeValueDescriptorDto.setKey(getKey());
		letterAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
		letterAttributeValueDescriptorDto.setEditable(getEditable());
		letterAttributeValueDescriptorDto.setSortOrder(getSortOrder());
		letterAttributeValueDescriptorDto.setCanPrint(getCanPrint());
		letterAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
		letterAttributeValueDescriptorDto.setPrintLength(getPrintLength());
		letterAttributeValueDescriptorDto.setModifiable(getModifiable());
		letterAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
		letterAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());
		// The group is sent only as a proxy DTO carrying its identity, not its full state.
		AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
		if (group != null)
			letterAttributeValueDescriptorDto.setGroup(group.createProxy());
		letterAttributeValueDescriptorDto.setObligatory(getObligatory());

		return letterAttributeValueDescriptorDto;
	}

	@Override
	public LetterAttributeValueDescriptorProxyDto createProxy() {
		// The proxy DTO carries only identity: the temporary UUID when unsaved, otherwise id and
		// version.
		Long id = getId();
		LetterAttributeValueDescriptorProxyDto letterAttributeValueDescriptorDto;
		if (id == null) {
			letterAttributeValueDescriptorDto = new LetterAttributeValueDescriptorProxyDto(getTempUUID());
		}
		else {
			letterAttributeValueDescriptorDto = new LetterAttributeValueDescriptorProxyDto(id, getVersion());
		}
		return letterAttributeValueDescriptorDto;
	}
}
