/*
 * Holds the client-side model of a parcel attribute value descriptor, whose state and ordered
 * static choice values are loaded on demand through a CommonCaller, with edits tracked and
 * converted to and from DTOs. Scalar getters load the full model first when this instance is a
 * proxy. Setters skip unchanged values; otherwise they mark the model dirty, record the change in
 * ChangeSet under a property name from the nested enum, and fire a value-changed event. The child
 * list stays null until first use, and list edits keep each child's back reference and sort order
 * in step with its position. updateByDto and updateMasterRelationsByDto take in incoming state,
 * checkStaleByDto checks cached related models, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.map.ParcelStaticChoiceAttributeValueDto;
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
 * An instance is either a proxy or a loaded model. Every public accessor checks isProxy() and
 * calls commonCaller.fetchModel(this) before reading a field, so reading any property of a proxy
 * may trigger a load through commonCaller.
 */
public class ParcelAttributeValueDescriptorModelImpl extends
		AbstractModel<ParcelAttributeValueDescriptorFullDto, ParcelAttributeValueDescriptorProxyDto> implements
		ParcelAttributeValueDescriptorModel {

	/**
	 * Scalar properties mirrored from ParcelAttributeValueDescriptorFullDto. Outside updateByDto
	 * they are read through the getters, so a proxy is resolved before any use.
	 */
	private String name;

	private String description;

	private String key;

	private AttributeValueType attributeValueType;

	private Boolean editable;

	private Integer sortOrder;

	private Boolean canPrint;

	private Integer printSortOrder;

	private Integer printLength;

	/**
	 * Maps each property to the string used as the ChangeSet property name, as the relation name
	 * for fetchChildren and fetchChildrenByParents, and as the key of fireValueChanged events.
	 * Each string equals the matching field name in this class.
	 */
	public enum ParcelAttributeValueDescriptorModelEnum {
		NAME("name"), DESCRIPTION("description"), KEY("key"), ATTRIBUTE_VALUE_TYPE("attributeValueType"), EDITABLE(
				"editable"), SORT_ORDER("sortOrder"), CAN_PRINT("canPrint"), PRINT_SORT_ORDER("printSortOrder"), PRINT_LENGTH(
				"printLength"), STATIC_CHOICE_VALUES("staticChoiceValues"), MODIFIABLE("modifiable"), LOWER_LIMIT(
				"lowerLimit"), UPPER_LIMIT("upperLimit"), GROUP("group"), OBLIGATORY("obligatory");

		private String propertyName;

		private ParcelAttributeValueDescriptorModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and immediately closes a ChangeSet change for this instance with a null property name.
	 * Setters differ: they always pass a property name.
	 */
	public ParcelAttributeValueDescriptorModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Every lazy fetch in this class uses the commonCaller passed here, and
	 * attachStaticChoiceValues requires all batched parents to share the same one.
	 */
	public ParcelAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Resolving the proxy first ensures the returned field holds loaded state rather than its
		// unset null.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		// Public setters always take the tracked path with setDirty true.
		setName(name, true);
	}

	/**
	 * Shared setter body. The old value is read through getName(), so a proxy is loaded before the
	 * comparison and the event reports the loaded value as old. EqualsBuilder compares
	 * null-safely: setting null over null, or "a" over an equal "a", returns early with no dirty
	 * flag, no ChangeSet entry and no event. With setDirty false, the field still changes and the
	 * event still fires, but nothing is marked dirty or recorded.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The field write is bracketed by startChange and finishChange, so these two calls
			// must stay paired around it under the same setDirty condition.
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Arguments go in new, old order, and the event fires whether or not the change was
		// recorded.
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.NAME, name, oldName);
	}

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
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
	}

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
		String oldKey = getKey();
		if (new EqualsBuilder().append(oldKey, key).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.KEY.getPropertyName());
		}
		this.key = key;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.KEY, key, oldKey);
	}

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
		AttributeValueType oldAttributeValueType = getAttributeValueType();
		if (new EqualsBuilder().append(oldAttributeValueType, attributeValueType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
		}
		this.attributeValueType = attributeValueType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType,
				oldAttributeValueType);
	}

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
		if (new EqualsBuilder().append(oldEditable, editable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
		}
		this.editable = editable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
	}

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
		Integer oldSortOrder = getSortOrder();
		// Integers compare by value here, so replacing one Integer instance of 1000 with another
		// instance of 1000 is a no-op.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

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
		if (new EqualsBuilder().append(oldCanPrint, canPrint).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
		}
		this.canPrint = canPrint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
	}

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
		Integer oldPrintSortOrder = getPrintSortOrder();
		if (new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
		}
		this.printSortOrder = printSortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
	}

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
		if (new EqualsBuilder().append(oldPrintLength, printLength).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
		}
		this.printLength = printLength;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
	}

	/**
	 * Ordered children. Null means not loaded yet, and an empty list means loaded with no entries.
	 * Each list accessor loads it on first use. setProxy(true) resets it to null, as does
	 * updateMasterRelationsByDto when the DTO has no child array.
	 */
	private List<ParcelStaticChoiceAttributeValueModel> staticChoiceValues = null;

	private Boolean modifiable;

	private Double lowerLimit;

	private Double upperLimit;

	private AttributeGroupModel group;

	private Boolean obligatory;

	@Override
	public int countStaticChoiceValues() {
		// Every list accessor repeats this lazy-load block. It resolves the proxy, then creates
		// the list once and fills it with fetchChildren only when an id exists, so a model without
		// an id starts with an empty list and issues no query.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.size();
	}

	@Override
	public Iterator<ParcelStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// Callers should change the list through the methods here, because only they keep back
		// references and sort orders in step.
		return new ImmutableIterator<ParcelStaticChoiceAttributeValueModel>(staticChoiceValues);
	}

	@Override
	public Iterable<ParcelStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
		// Goes through iterateStaticChoiceValues, so it triggers the same lazy load.
		return new IteratorIterable<ParcelStaticChoiceAttributeValueModel>(iterateStaticChoiceValues());
	}

	@Override
	public void addStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// Duplicates are ignored: contains uses equals, so adding an element already present
		// leaves the list untouched and fires no event.
		if (staticChoiceValues.contains(staticChoiceValue)) {
			return;
		}
		staticChoiceValues.add(staticChoiceValue);
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		// Null may be appended; only a non-null child gets the back reference. The new child's
		// sort order is its final index, so no reorder pass is needed. For example, with three
		// entries already present, the added one gets sort order 3.
		if (staticChoiceValue != null) {
			staticChoiceValue.setParcelAttributeValueDescriptor(this);
			staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
		}
	}

	@Override
	public void removeStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// Removing an element that is not in the list is a silent no-op with no event.
		if (!staticChoiceValues.contains(staticChoiceValue)) {
			return;
		}
		staticChoiceValues.remove(staticChoiceValue);
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			staticChoiceValue.setParcelAttributeValueDescriptor(null);
			staticChoiceValue.setSortOrder(null);
		}
		// Renumbers from 0 because the removed position is not tracked here. For example, removing
		// B from [A,B,C] leaves A at 0 and C at 1.
		reorderStaticChoiceValues(0);
	}

	@Override
	public ParcelStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// An index out of range throws IndexOutOfBoundsException from ArrayList, after the lazy
		// load has already run.
		return staticChoiceValues.get(index);
	}

	@Override
	public void insertStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// An element already present is first detached by removeStaticChoiceValue, which fires its
		// own event and renumbers, so index then refers to the list without it. With [A,B,C],
		// inserting A at 2 gives [B,C] and then [B,C,A]. The back reference cleared by that
		// removal is restored below.
		if (staticChoiceValues.contains(staticChoiceValue)) {
			removeStaticChoiceValue(staticChoiceValue);
		}
		staticChoiceValues.add(index, staticChoiceValue);
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			staticChoiceValue.setParcelAttributeValueDescriptor(this);
		}
		// Only positions from index onward shifted, so renumbering starts there, and the inserted
		// element gets index as its sort order.
		reorderStaticChoiceValues(index);
	}

	@Override
	public void removeStaticChoiceValueAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// The element is read before removal so it can be detached and reported in the event.
		ParcelStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
		staticChoiceValues.remove(index);
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);
		if (oldStaticChoiceValue != null) {
			oldStaticChoiceValue.setParcelAttributeValueDescriptor(null);
			oldStaticChoiceValue.setSortOrder(null);
		}
		// Elements after index moved down by one. From [A,B,C,D], removing index 1 leaves [A,C,D]
		// and renumbers C to 1 and D to 2.
		reorderStaticChoiceValues(index);
	}

	@Override
	public void setStaticChoiceValueAt(ParcelStaticChoiceAttributeValueModel staticChoiceValue, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		ParcelStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
		// The other elements keep their positions, so instead of a reorder pass the new element
		// takes index directly as its sort order. The event carries both the new and the replaced
		// element, whereas add and remove pass null as the old value.
		staticChoiceValues.set(index, staticChoiceValue);
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue,
				oldStaticChoiceValue);
		// Detaching comes before attaching. When the same element is set at its own index, it ends
		// up attached with sort order index; the reverse order would leave it detached.
		if (oldStaticChoiceValue != null) {
			oldStaticChoiceValue.setParcelAttributeValueDescriptor(null);
			oldStaticChoiceValue.setSortOrder(null);
		}
		if (staticChoiceValue != null) {
			staticChoiceValue.setParcelAttributeValueDescriptor(this);
			staticChoiceValue.setSortOrder(index);
		}
	}

	@Override
	public void clearStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// The snapshot is taken before clear so the former children can still be detached
		// afterwards. A single event with null for both values stands in for one event per
		// element.
		ArrayList<ParcelStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>(
				staticChoiceValues);
		staticChoiceValues.clear();
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);
		for (ParcelStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
			if (oldStaticChoiceValue != null) {
				oldStaticChoiceValue.setParcelAttributeValueDescriptor(null);
				oldStaticChoiceValue.setSortOrder(null);
			}
		}
	}

	@Override
	public boolean isStaticChoiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.isEmpty();
	}

	@Override
	public boolean containsStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.contains(staticChoiceValue);
	}

	@Override
	public int indexOfStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.indexOf(staticChoiceValue);
	}

	@Override
	public boolean isStaticChoiceValuesInitialized() {
		// Reports whether the list has been loaded, without a proxy fetch or a children fetch.
		return staticChoiceValues != null;
	}

	/**
	 * Sets each element's sort order to its list position, from startIndex to the end; positions
	 * before startIndex are left as they are. Every caller has already loaded the list, so the
	 * block below does not fetch on those paths.
	 */
	private void reorderStaticChoiceValues(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this,
						ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		ListIterator<ParcelStaticChoiceAttributeValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			ParcelStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
			staticChoiceValue.setSortOrder(index++);
		}
	}

	/**
	 * This overload loads only parents whose list is not loaded yet.
	 */
	public static void attachStaticChoiceValues(Collection<? extends ParcelAttributeValueDescriptorModel> parents) {
		attachStaticChoiceValues(parents, false);
	}

	/**
	 * Loads children for many parents with one fetchChildrenByParents call instead of one
	 * fetchChildren call per parent. Parents that are null, have no id, or are not this
	 * implementation are skipped. The HashSet drops repeated parents. With forced true, parents
	 * that are already loaded are reloaded too.
	 */
	public static void attachStaticChoiceValues(Collection<? extends ParcelAttributeValueDescriptorModel> parents,
			boolean forced) {
		Set<ParcelAttributeValueDescriptorModelImpl> filteredParents = new HashSet<ParcelAttributeValueDescriptorModelImpl>();
		CommonCaller commonCaller = null;
		for (ParcelAttributeValueDescriptorModel parent : parents) {
			if (parent != null && parent.getId() != null) {
				if (parent instanceof ParcelAttributeValueDescriptorModelImpl) {
					ParcelAttributeValueDescriptorModelImpl parentImpl = (ParcelAttributeValueDescriptorModelImpl) parent;
					if (parent.isProxy()) {
						parentImpl.commonCaller.fetchModel(parentImpl);
					}
					if (forced || parentImpl.staticChoiceValues == null) {
						filteredParents.add(parentImpl);
						// All selected parents must share one CommonCaller, compared by identity,
						// because the batch goes through a single caller. A second distinct caller
						// aborts with a RuntimeException before any children are fetched or lists
						// are replaced.
						if (commonCaller == null) {
							commonCaller = parentImpl.commonCaller;
						} else if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		// When nothing is selected, commonCaller is still null, so this guard also keeps it from
		// being dereferenced.
		if (!filteredParents.isEmpty()) {
			Collection<ParcelStaticChoiceAttributeValueModel> children = commonCaller.fetchChildrenByParents(
					filteredParents,
					ParcelAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
			// Lists are replaced with empty ones before distribution. With forced true this
			// discards earlier contents, and a selected parent with no children ends up loaded and
			// empty rather than null.
			filteredParents.forEach(parent -> {
				parent.staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			});
			// Each child goes to the parent named by its own back reference, in the order the
			// fetch returned them. A child with no parent, or whose parent has no list, is
			// dropped. The cast expects that parent to be this implementation.
			children.forEach(child -> {
				ParcelAttributeValueDescriptorModelImpl parent = (ParcelAttributeValueDescriptorModelImpl) child
						.getParcelAttributeValueDescriptor();
				if (parent != null && parent.staticChoiceValues != null) {
					parent.staticChoiceValues.add(child);
				}
			});
		}
	}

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
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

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
		// Doubles compare with Double.equals, so NaN over NaN counts as unchanged, while 0.0 over
		// -0.0 counts as a change.
		if (new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
		}
		this.lowerLimit = lowerLimit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
	}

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
		if (new EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
		}
		this.upperLimit = upperLimit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
	}

	@Override
	public AttributeGroupModel getGroup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return group;
	}

	@Override
	public void setGroup(AttributeGroupModel group) {
		setGroup(group, true);
	}

	private void setGroup(AttributeGroupModel group, boolean setDirty) {
		AttributeGroupModel oldGroup = getGroup();
		// Unlike the other setters, this compares by identity, so a different AttributeGroupModel
		// instance counts as a change even if it equals the current one.
		if (oldGroup == group) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
		}
		this.group = group;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
	}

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
		if (new EqualsBuilder().append(oldObligatory, obligatory).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
		}
		this.obligatory = obligatory;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning into a proxy discards the loaded children, so the next list access fetches them
		// again. Turning back does not restore them.
		if (proxy) {
			staticChoiceValues = null;
		}
	}

	/**
	 * Writes straight into the fields and bypasses the setters, so no dirty flag, ChangeSet entry
	 * or event results.
	 */
	@Override
	protected void updateByDto(ParcelAttributeValueDescriptorFullDto parcelAttributeValueDescriptorDto) {
		name = parcelAttributeValueDescriptorDto.getName();
		description = parcelAttributeValueDescriptorDto.getDescription();
		key = parcelAttributeValueDescriptorDto.getKey();
		attributeValueType = parcelAttributeValueDescriptorDto.getAttributeValueType();
		editable = parcelAttributeValueDescriptorDto.getEditable();
		sortOrder = parcelAttributeValueDescriptorDto.getSortOrder();
		canPrint = parcelAttributeValueDescriptorDto.getCanPrint();
		printSortOrder = parcelAttributeValueDescriptorDto.getPrintSortOrder();
		printLength = parcelAttributeValueDescriptorDto.getPrintLength();
		ParcelStaticChoiceAttributeValueDto[] staticChoiceValues = parcelAttributeValueDescriptorDto
				.getStaticChoiceValues();
		// Here the child array only decides whether the list is prepared. If the array is present,
		// an empty list is created or the existing one is emptied; if it is absent, the current
		// list is left untouched. Entries are added by updateMasterRelationsByDto.
		if (staticChoiceValues != null) {
			if (this.staticChoiceValues == null) {
				this.staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			} else {
				this.staticChoiceValues.clear();
			}
		}
		modifiable = parcelAttributeValueDescriptorDto.getModifiable();
		lowerLimit = parcelAttributeValueDescriptorDto.getLowerLimit();
		upperLimit = parcelAttributeValueDescriptorDto.getUpperLimit();
		// The group is resolved through getModelCache().getModel from the group DTO rather than
		// built here.
		group = (AttributeGroupModel) getModelCache().getModel(parcelAttributeValueDescriptorDto.getGroup());
		obligatory = parcelAttributeValueDescriptorDto.getObligatory();
	}

	@Override
	protected void updateMasterRelationsByDto(ParcelAttributeValueDescriptorFullDto parcelAttributeValueDescriptorDto) {
		ParcelStaticChoiceAttributeValueDto[] staticChoiceValues = parcelAttributeValueDescriptorDto
				.getStaticChoiceValues();
		// If the array is present, the list is rebuilt in DTO order, with each child DTO mapped to
		// its model through the model cache. If it is absent, the list is reset to null so it is
		// fetched lazily later; updateByDto instead leaves it alone in that case. The children's
		// back references and sort orders are not touched here.
		if (staticChoiceValues != null) {
			if (this.staticChoiceValues == null) {
				this.staticChoiceValues = new ArrayList<ParcelStaticChoiceAttributeValueModel>();
			} else {
				this.staticChoiceValues.clear();
			}
			for (ParcelStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
				ParcelStaticChoiceAttributeValueModel staticChoiceValueModel = (ParcelStaticChoiceAttributeValueModel) getModelCache()
						.getModel(staticChoiceValueDto);
				this.staticChoiceValues.add(staticChoiceValueModel);
			}
		} else {
			this.staticChoiceValues = null;
		}
	}

	/**
	 * Checks only related models that are already cached. Each child DTO and the group DTO are
	 * looked up by id, and each model found runs checkStaleState against its DTO, which may throw
	 * StaleStateException. Uncached models, a missing child array, and a group DTO without an id
	 * are skipped. This model's own scalars are not checked here.
	 */
	@Override
	protected void checkStaleByDto(ParcelAttributeValueDescriptorFullDto parcelAttributeValueDescriptorDto)
			throws StaleStateException {
		ParcelStaticChoiceAttributeValueDto[] staticChoiceValueDtos = parcelAttributeValueDescriptorDto
				.getStaticChoiceValues();
		if (staticChoiceValueDtos != null) {
			for (ParcelStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {
				ParcelStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (ParcelStaticChoiceAttributeValueModelImpl) getModelCache()
						.getModel(ParcelStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
				if (staticChoiceValueModel != null) {
					staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
				}
			}
		}
		AttributeGroupDto groupDto = parcelAttributeValueDescriptorDto.getGroup();
		if (groupDto != null && groupDto.getId() != null) {
			AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache().getModel(
					AttributeGroupModel.class, groupDto.getId());
			if (groupModel != null) {
				groupModel.checkStaleState(groupDto);
			}
		}
	}

	/**
	 * A model with a null id is identified by its temporary UUID, and one with an id by id and
	 * version. Values are read through the getters, so a proxy is loaded on the first of them. The
	 * group is sent as its proxy DTO, and static choice values are not put into the DTO.
	 */
	@Override
	public ParcelAttributeValueDescriptorFullDto createDto() {
		ParcelAttributeValueDescriptorFullDto parcelAttributeValueDescriptorDto;
		Long id = getId();
		if (id == null) {
			parcelAttributeValueDescriptorDto = new ParcelAttributeValueDescriptorFullDto(getTempUUID());
		} else {
			parcelAttributeValueDescriptorDto = new ParcelAttributeValueDescriptorFullDto(id, getVersion());
		}
		parcelAttributeValueDescriptorDto.setName(getName());
		parcelAttributeValueDescriptorDto.setDescription(getDescription());
		parcelAttributeValueDescriptorDto.setKey(getKey());
		parcelAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
		parcelAttributeValueDescriptorDto.setEditable(getEditable());
		parcelAttributeValueDescriptorDto.setSortOrder(getSortOrder());
		parcelAttributeValueDescriptorDto.setCanPrint(getCanPrint());
		parcelAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
		parcelAttributeValueDescriptorDto.setPrintLength(getPrintLength());
		parcelAttributeValueDescriptorDto.setModifiable(getModifiable());
		parcelAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
		parcelAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());
		// The cast requires the group to be an AttributeGroupModelImpl.
		AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
		if (group != null) {
			parcelAttributeValueDescriptorDto.setGroup(group.createProxy());
		}
		parcelAttributeValueDescriptorDto.setObligatory(getObligatory());
		return parcelAttributeValueDescriptorDto;
	}

	/**
	 * Carries only identity, chosen the same way as in createDto, with no property values.
	 */
	@Override
	public ParcelAttributeValueDescriptorProxyDto createProxy() {
		ParcelAttributeValueDescriptorProxyDto parcelAttributeValueDescriptorDto;
		Long id = getId();
		if (id == null) {
			parcelAttributeValueDescriptorDto = new ParcelAttributeValueDescriptorProxyDto(getTempUUID());
		} else {
			parcelAttributeValueDescriptorDto = new ParcelAttributeValueDescriptorProxyDto(id, getVersion());
		}
		return parcelAttributeValueDescriptorDto;
	}

}
