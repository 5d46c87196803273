/*
 * Holds the client-side state of a subscription attribute value descriptor: scalar settings such
 * as name, key, value type, print and limit settings, a group reference, and an ordered list of
 * static choice value children. Each field getter first calls commonCaller.fetchModel when the
 * model is a proxy. The child list is loaded lazily through commonCaller.fetchChildren on first
 * use, or for many descriptors at once through attachStaticChoiceValues. Public setters ignore
 * equal values, mark the model dirty, wrap the assignment in a ChangeSet change named by the
 * enum's property string and then fire fireValueChanged. List edits keep each child's
 * back-reference and sortOrder in step with its list position, while updateByDto,
 * updateMasterRelationsByDto and checkStaleByDto read a full DTO and createDto and createProxy
 * write one.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;


/**
 * Identity and lifecycle state (getId, getVersion, getTempUUID, isProxy, setDirty, commonCaller,
 * getModelCache, fireValueChanged) are not declared here and come from AbstractModel or the
 * interface. This class adds the descriptor fields, the child list and the DTO mapping for both
 * DTO types.
 */
public class SubscriptionAttributeValueDescriptorModelImpl extends AbstractModel<SubscriptionAttributeValueDescriptorFullDto, SubscriptionAttributeValueDescriptorProxyDto> implements SubscriptionAttributeValueDescriptorModel {
	/**
	 * Each constant names one property. getPropertyName supplies the string passed to
	 * ChangeSet.startChange and to commonCaller.fetchChildren and fetchChildrenByParents, while
	 * the constant itself is what fireValueChanged receives. Renaming a string changes what those
	 * callers are given.
	 */
	public enum SubscriptionAttributeValueDescriptorModelEnum {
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

		private SubscriptionAttributeValueDescriptorModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A model built this way has no id, so createDto and createProxy fall back to getTempUUID. The
	 * immediate startChange/finishChange pair with a null property name registers this new model
	 * with ChangeSet before any field is set.
	 */
	public SubscriptionAttributeValueDescriptorModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the model to an existing id and to the caller used for every later fetch. Unlike the
	 * no-arg constructor, this one opens no ChangeSet change itself.
	 */
	public SubscriptionAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Plain values, filled either directly by updateByDto or through the setters below. Code in
	 * this class reads them through the getters, so a proxy gets fetched before its value is used.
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
	 * Each getter follows this pattern: when isProxy() is true, fetchModel(this) runs before the
	 * field is returned, so callers never need to load the model themselves.
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	/**
	 * Public setters always pass setDirty as true, so every outside change is marked dirty and
	 * recorded in ChangeSet.
	 */
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Sequence for a real change: read the old value, mark dirty, startChange, assign,
	 * finishChange, then fire with the new and old values. For example, a name of "A" set to "B"
	 * fires NAME with ("B", "A"), while setting "A" again returns before any of this happens.
	 */
	private void setName(String name, boolean setDirty) {
		// Reading the old value through the getter, not the field, means a setter on a proxy
		// triggers fetchModel first. The comparison is then made against loaded state rather than
		// an unfetched null.
		String oldName = getName();
		// EqualsBuilder compares null safely: null against null counts as equal and ends the call,
		// and null against "x" counts as a change.
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// With setDirty false, the value is still assigned and the listener event still fires, but
		// the model is neither marked dirty nor recorded in ChangeSet.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event is fired after finishChange, so listeners see the new value already in place.
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.NAME, name, oldName);
	}

	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	public void setDescription(String description) {
		setDescription(description, true);
	}

	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
	}

	public String getKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return key;
	}

	public void setKey(String key) {
		setKey(key, true);
	}

	/**
	 * The key follows the same change protocol as the name. Null and the empty string compare as
	 * different values here.
	 */
	private void setKey(String key, boolean setDirty) {
		String oldKey = getKey();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldKey, key).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.KEY.getPropertyName());
		}
		this.key = key;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.KEY, key, oldKey);
	}

	public AttributeValueType getAttributeValueType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return attributeValueType;
	}

	public void setAttributeValueType(AttributeValueType attributeValueType) {
		setAttributeValueType(attributeValueType, true);
	}

	/**
	 * An AttributeValueType is compared with equals, so assigning the constant the model already
	 * holds is ignored.
	 */
	private void setAttributeValueType(AttributeValueType attributeValueType, boolean setDirty) {
		AttributeValueType oldAttributeValueType = getAttributeValueType();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldAttributeValueType, attributeValueType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
		}
		this.attributeValueType = attributeValueType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType, oldAttributeValueType);
	}

	public Boolean getEditable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return editable;
	}

	public void setEditable(Boolean editable) {
		setEditable(editable, true);
	}

	/**
	 * A Boolean null and Boolean.FALSE are different values here, so moving from unset to false is
	 * a change and fires an event.
	 */
	private void setEditable(Boolean editable, boolean setDirty) {
		Boolean oldEditable = getEditable();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldEditable, editable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
		}
		this.editable = editable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
	}

	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * This is the descriptor's own sortOrder and is separate from the sortOrder this class assigns
	 * to the static choice children. Integer values compare by equals, so 5 against another
	 * Integer holding 5 returns early.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	public Boolean getCanPrint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return canPrint;
	}

	public void setCanPrint(Boolean canPrint) {
		setCanPrint(canPrint, true);
	}

	private void setCanPrint(Boolean canPrint, boolean setDirty) {
		Boolean oldCanPrint = getCanPrint();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldCanPrint, canPrint).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
		}
		this.canPrint = canPrint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
	}

	public Integer getPrintSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return printSortOrder;
	}

	public void setPrintSortOrder(Integer printSortOrder) {
		setPrintSortOrder(printSortOrder, true);
	}

	/**
	 * printSortOrder is kept separate from sortOrder and can be changed on its own; each fires its
	 * own enum constant.
	 */
	private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
		Integer oldPrintSortOrder = getPrintSortOrder();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
		}
		this.printSortOrder = printSortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
	}

	public Integer getPrintLength() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return printLength;
	}

	public void setPrintLength(Integer printLength) {
		setPrintLength(printLength, true);
	}

	private void setPrintLength(Integer printLength, boolean setDirty) {
		Integer oldPrintLength = getPrintLength();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldPrintLength, printLength).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
		}
		this.printLength = printLength;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
	}

	/**
	 * A null value means "not loaded yet". Every accessor except isStaticChoiceValuesInitialized
	 * replaces null with a list on first use, and setProxy(true) and updateMasterRelationsByDto
	 * can put it back to null so the list is loaded again.
	 */
	private List<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValues = null;

	/**
	 * Returns the size of the cached list, so the first call may cost a fetchChildren round trip
	 * and later calls do not.
	 */
	public int countStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load, repeated in every accessor: create an empty list, then fill it from
		// fetchChildren only if the model has an id. The list is assigned before the fetch, so if
		// the fetch throws, the field stays an empty list and no reload is tried later.
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			// A model with no id has never been stored, so it starts with an empty list and makes
			// no server call.
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.size();
	}

	public Iterator<SubscriptionStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// The iterator runs over the live cached list, not a copy, so list edits made during
		// iteration affect what it sees.
		return new org.ralsarix.util.conversions.ImmutableIterator<SubscriptionStaticChoiceAttributeValueModel>(staticChoiceValues);
	}

	/**
	 * iterateStaticChoiceValues runs right away, so the lazy load happens when the Iterable is
	 * created, not when it is first iterated.
	 */
	public Iterable<SubscriptionStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
		return new org.ralsarix.util.conversions.IteratorIterable<SubscriptionStaticChoiceAttributeValueModel>(this.iterateStaticChoiceValues());
	}

	/**
	 * Appends the value at the end and makes this descriptor its owner. A value already present
	 * (by equals) is ignored, so the list holds no duplicates added this way.
	 */
	public void addStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		if (staticChoiceValues.contains(staticChoiceValue)) {
			return;
		}
		staticChoiceValues.add(staticChoiceValue);
		// The event carries the added value as the new value and null as the old value.
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		// A null element can be appended once. It gets no back-reference or sortOrder because
		// there is nothing to set them on.
		if (staticChoiceValue != null) {
			staticChoiceValue.setSubscriptionAttributeValueDescriptor(this);
			// The new element's sortOrder is its index. With three elements already present, the
			// list grows to size 4 and the added value gets sortOrder 3.
			staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
		}
	}

	/**
	 * Removes a value only if it is present, detaches it (owner and sortOrder set to null), then
	 * renumbers the remaining elements.
	 */
	public void removeStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		if (!staticChoiceValues.contains(staticChoiceValue)) {
			return;
		}
		// List.remove(Object) drops the first element equal to the argument.
		staticChoiceValues.remove(staticChoiceValue);
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			staticChoiceValue.setSubscriptionAttributeValueDescriptor(null);
			staticChoiceValue.setSortOrder(null);
		}
		// The removed index isn't kept, so renumbering starts from 0. For example, [A=0, B=1, C=2]
		// minus B becomes [A=0, C=1].
		reorderStaticChoiceValues(0);
	}

	/**
	 * Loads the list if needed, then returns the element at the index. An index outside 0..size-1
	 * throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.get(index);
	}

	/**
	 * Places the value at the index, moving it there if it is already in the list, and renumbers
	 * from that index onward.
	 */
	public void insertStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// An existing entry is first removed through removeStaticChoiceValue, which fires its own
		// event and renumbers. The index then applies to the shortened list. For example,
		// inserting A at 2 into [A, B, C] first gives [B, C], then [B, C, A], with A given
		// sortOrder 2.
		if (staticChoiceValues.contains(staticChoiceValue)) {
			removeStaticChoiceValue(staticChoiceValue);
		}
		// ArrayList.add(index, e) accepts 0 through size and shifts later elements right. Any
		// other index throws IndexOutOfBoundsException.
		staticChoiceValues.add(index, staticChoiceValue);
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
		if (staticChoiceValue != null) {
			// No sortOrder is set here because reorderStaticChoiceValues(index) right after
			// assigns it, along with new numbers for every shifted element.
			staticChoiceValue.setSubscriptionAttributeValueDescriptor(this);
		}
		reorderStaticChoiceValues(index);
	}

	/**
	 * Removes the element at the index, detaches it and renumbers from that index. Elements before
	 * it keep their numbers.
	 */
	public void removeStaticChoiceValueAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// get runs before remove, so an invalid index throws before the list or any event is
		// touched.
		SubscriptionStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
		staticChoiceValues.remove(index);
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);
		if (oldStaticChoiceValue != null) {
			oldStaticChoiceValue.setSubscriptionAttributeValueDescriptor(null);
			oldStaticChoiceValue.setSortOrder(null);
		}
		// Example: removing index 1 from [A=0, B=1, C=2, D=3] leaves [A=0, C=1, D=2]. Only C and D
		// are renumbered.
		reorderStaticChoiceValues(index);
	}

	/**
	 * Replaces the element at the index in place. The list size doesn't change, so no other
	 * element needs renumbering.
	 */
	public void setStaticChoiceValueAt(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		SubscriptionStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
		staticChoiceValues.set(index, staticChoiceValue);
		// Unlike add and remove, this event carries both the new element and the one it replaced.
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);
		// The replaced element is detached before the new one is attached. Passing the element
		// already at that index detaches it and then attaches it again, with sortOrder restored to
		// the index.
		if (oldStaticChoiceValue != null) {
			oldStaticChoiceValue.setSubscriptionAttributeValueDescriptor(null);
			oldStaticChoiceValue.setSortOrder(null);
		}
		if (staticChoiceValue != null) {
			staticChoiceValue.setSubscriptionAttributeValueDescriptor(this);
			staticChoiceValue.setSortOrder(index);
		}
	}

	/**
	 * The list is loaded before clearing, so children that exist only on the server are loaded and
	 * then detached, not skipped.
	 */
	public void clearStaticChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// A copy is taken first so each former element can still be detached after the live list
		// is emptied.
		ArrayList<SubscriptionStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>(staticChoiceValues);
		staticChoiceValues.clear();
		// A single event with null new and old values stands for the whole clear, not one event
		// per element.
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);
		for (SubscriptionStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
			if (oldStaticChoiceValue != null) {
				oldStaticChoiceValue.setSubscriptionAttributeValueDescriptor(null);
				oldStaticChoiceValue.setSortOrder(null);
			}
		}
	}

	/**
	 * True for a model without an id until something is added, since such a model never fetches
	 * children.
	 */
	public boolean isStaticChoiceValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.isEmpty();
	}

	public boolean containsStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.contains(staticChoiceValue);
	}

	/**
	 * Returns -1 when the value is absent, following List.indexOf with equals.
	 */
	public int indexOfStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		return staticChoiceValues.indexOf(staticChoiceValue);
	}

	/**
	 * The only list accessor that neither fetches nor loads, so it can test whether a lazy load
	 * has already happened.
	 */
	public boolean isStaticChoiceValuesInitialized() {
		return staticChoiceValues != null;
	}

	/**
	 * Sets each element's sortOrder from startIndex to the end to match its list position.
	 * Elements before startIndex are left alone.
	 */
	private void reorderStaticChoiceValues(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (staticChoiceValues == null) {
			staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<SubscriptionStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
				staticChoiceValues.addAll(staticChoiceValuesCollection);
			}
		}
		// Example: with startIndex 1 on [A, B, C], B gets 1 and C gets 2, and A keeps whatever it
		// had.
		ListIterator<SubscriptionStaticChoiceAttributeValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			SubscriptionStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
			staticChoiceValue.setSortOrder(index++);
		}
	}

	/**
	 * Same as the two-argument form with forced false, so descriptors whose list is already loaded
	 * are left untouched.
	 */
	public static void attachStaticChoiceValues(Collection<? extends SubscriptionAttributeValueDescriptorModel> parents) {
		attachStaticChoiceValues(parents, false);
	}

	/**
	 * Loads the child lists of many descriptors with a single fetchChildrenByParents call instead
	 * of one fetchChildren call per descriptor. With forced true, loaded lists are discarded and
	 * rebuilt too.
	 */
	public static void attachStaticChoiceValues(Collection<? extends SubscriptionAttributeValueDescriptorModel> parents, boolean forced) {
		Set<SubscriptionAttributeValueDescriptorModelImpl> filteredParents = new HashSet<SubscriptionAttributeValueDescriptorModelImpl>();
		CommonCaller commonCaller = null;
		for (SubscriptionAttributeValueDescriptorModel parent : parents) {
			// Nulls, descriptors without an id and descriptors of another implementation are
			// skipped silently. Unsaved descriptors have no server children to load.
			if ((parent != null) && (parent.getId() != null) && (parent instanceof SubscriptionAttributeValueDescriptorModelImpl)) {
				SubscriptionAttributeValueDescriptorModelImpl parentImpl = (SubscriptionAttributeValueDescriptorModelImpl) parent;
				// A proxy parent is fetched first, so its own fields are loaded before its
				// children are attached.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// The HashSet also drops a parent that appears twice in the input, so each
				// descriptor is reset and filled only once.
				if (forced || parentImpl.staticChoiceValues == null) {
					filteredParents.add(parentImpl);
					// One request serves every parent, so every selected parent must share the
					// same CommonCaller instance. A second, different instance throws
					// RuntimeException partway through the loop.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// If nothing passed the filter, commonCaller is still null and no fetch is made.
		if (!filteredParents.isEmpty()) {
			@SuppressWarnings("unchecked")
			Collection<SubscriptionStaticChoiceAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
			// Lists are reset only after the fetch returns, so if fetchChildrenByParents throws,
			// the earlier lists (or null) stay in place.
			filteredParents.forEach(parent -> parent.staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>());
			// Each child is routed to the descriptor reported by its own back-reference, in the
			// order the collection returns them. Children whose parent is null or has no list are
			// dropped, and no sortOrder is set here.
			children.forEach(child -> {
				SubscriptionAttributeValueDescriptorModelImpl parent = (SubscriptionAttributeValueDescriptorModelImpl) child.getSubscriptionAttributeValueDescriptor();
				if ((parent != null) && (parent.staticChoiceValues != null)) {
					parent.staticChoiceValues.add(child);
				}
			});
		}
	}

	/**
	 * Scalar fields and the group reference, handled like the fields above. group holds a model
	 * object resolved from the model cache, not a DTO.
	 */
	private Boolean modifiable;
	private Double lowerLimit;
	private Double upperLimit;
	private AttributeGroupModel group;
	private Boolean obligatory;

	public Boolean getModifiable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}

	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}

	public Double getLowerLimit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lowerLimit;
	}

	public void setLowerLimit(Double lowerLimit) {
		setLowerLimit(lowerLimit, true);
	}

	/**
	 * Double values compare with Double.equals, so NaN against NaN counts as equal, while 0.0
	 * against -0.0 counts as a change.
	 */
	private void setLowerLimit(Double lowerLimit, boolean setDirty) {
		Double oldLowerLimit = getLowerLimit();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
		}
		this.lowerLimit = lowerLimit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
	}

	public Double getUpperLimit() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return upperLimit;
	}

	public void setUpperLimit(Double upperLimit) {
		setUpperLimit(upperLimit, true);
	}

	private void setUpperLimit(Double upperLimit, boolean setDirty) {
		Double oldUpperLimit = getUpperLimit();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
		}
		this.upperLimit = upperLimit;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
	}

	public AttributeGroupModel getGroup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return group;
	}

	public void setGroup(AttributeGroupModel group) {
		setGroup(group, true);
	}

	/**
	 * The group is compared by reference, not equals. Only the very same instance is ignored, and
	 * any other object, even an equal one, goes through the full change path.
	 */
	private void setGroup(AttributeGroupModel group, boolean setDirty) {
		AttributeGroupModel oldGroup = getGroup();
		if (oldGroup == group) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
		}
		this.group = group;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
	}

	public Boolean getObligatory() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return obligatory;
	}

	public void setObligatory(Boolean obligatory) {
		setObligatory(obligatory, true);
	}

	private void setObligatory(Boolean obligatory, boolean setDirty) {
		Boolean oldObligatory = getObligatory();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldObligatory, obligatory).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
		}
		this.obligatory = obligatory;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
	}

	/**
	 * Marking the model as a proxy again drops the cached child list, so the next list access
	 * loads it afresh. Clearing the proxy flag keeps the list.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			staticChoiceValues = null;
		}
	}

	@Override
	protected void updateByDto(SubscriptionAttributeValueDescriptorFullDto subscriptionAttributeValueDescriptorDto) {
		name = subscriptionAttributeValueDescriptorDto.getName();
		description = subscriptionAttributeValueDescriptorDto.getDescription();
		key = subscriptionAttributeValueDescriptorDto.getKey();
		attributeValueType = subscriptionAttributeValueDescriptorDto.getAttributeValueType();
		editable = subscriptionAttributeValueDescriptorDto.getEditable();
		sortOrder = subscriptionAttributeValueDescriptorDto.getSortOrder();
		canPrint = subscriptionAttributeValueDescriptorDto.getCanPrint();
		printSortOrder = subscriptionAttributeValueDescriptorDto.getPrintSortOrder();
		printLength = subscriptionAttributeValueDescriptorDto.getPrintLength();
		// When the DTO carries a child array, the list is only made empty here, and filling it is
		// left to updateMasterRelationsByDto. When the array is null, the current list is left as
		// it is.
		SubscriptionStaticChoiceAttributeValueDto[] staticChoiceValues = subscriptionAttributeValueDescriptorDto.getStaticChoiceValues();
		if (staticChoiceValues != null) {
			if (this.staticChoiceValues == null) {
				this.staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			} else {
				this.staticChoiceValues.clear();
			}
		}
		modifiable = subscriptionAttributeValueDescriptorDto.getModifiable();
		lowerLimit = subscriptionAttributeValueDescriptorDto.getLowerLimit();
		upperLimit = subscriptionAttributeValueDescriptorDto.getUpperLimit();
		// The group DTO is resolved to a model through the model cache, so the descriptor shares
		// the group model instance held there.
		group = (AttributeGroupModel) getModelCache().getModel(subscriptionAttributeValueDescriptorDto.getGroup());
		obligatory = subscriptionAttributeValueDescriptorDto.getObligatory();
	}

	@Override
	protected void updateMasterRelationsByDto(SubscriptionAttributeValueDescriptorFullDto subscriptionAttributeValueDescriptorDto) {
		SubscriptionStaticChoiceAttributeValueDto[] staticChoiceValues = subscriptionAttributeValueDescriptorDto.getStaticChoiceValues();
		if (staticChoiceValues != null) {
			if (this.staticChoiceValues == null) {
				this.staticChoiceValues = new ArrayList<SubscriptionStaticChoiceAttributeValueModel>();
			} else {
				this.staticChoiceValues.clear();
			}
			for (SubscriptionStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
				SubscriptionStaticChoiceAttributeValueModel staticChoiceValueModel = (SubscriptionStaticChoiceAttributeValueModel) getModelCache().getModel(staticChoiceValueDto);
				this.staticChoiceValues.add(staticChoiceValueModel);
			}
		} else {
			this.staticChoiceValues = null;
		}
	}

	@Override
	protected void checkStaleByDto(SubscriptionAttributeValueDescriptorFullDto subscriptionAttributeValueDescriptorDto) throws StaleStateException {
		SubscriptionStaticChoiceAttributeValueDto[] staticChoiceValueDtos = subscriptionAttributeValueDescriptorDto.getStaticChoiceValues();
		if (staticChoiceValueDtos != null) {
			for (SubscriptionStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {
				SubscriptionStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (SubscriptionStaticChoiceAttributeValueModelImpl) getModelCache().getModel(SubscriptionStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
				if (staticChoiceValueModel != null) {
					staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
				}
			}
		}
		AttributeGroupDto groupDto = subscriptionAttributeValueDescriptorDto.getGroup();
		// A group DTO without an id cannot be looked up, so it is skipped.
		if ((groupDto != null) && (groupDto.getId() != null)) {
			AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
			if (groupModel != null) {
				groupModel.checkStaleState(groupDto);
			}
		}
	}

	@Override
	public SubscriptionAttributeValueDescriptorFullDto createDto() {
		Long id = getId();
		SubscriptionAttributeValueDescriptorFullDto subscriptionAttributeValueDescriptorDto;
		// An unsaved model is identified by its temporary UUID, and a saved one by id plus
		// version.
		if (id == null) {
			subscriptionAttributeValueDescriptorDto = new SubscriptionAttributeValueDescriptorFullDto(getTempUUID());
		} else {
			subscriptionAttributeValueDescriptorDto = new SubscriptionAttributeValueDescriptorFullDto(id, getVersion());
		}
		subscriptionAttributeValueDescriptorDto.setName(getName());
		subscriptionAttributeValueDescriptorDto.setDescription(getDescription());
		subscriptionAttributeValueDescriptorDto.setKey(getKey());
		subscriptionAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
		subscriptionAttributeValueDescriptorDto.setEditable(getEditable());
		subscriptionAttributeValueDescriptorDto.setSortOrder(getSortOrder());
		subscriptionAttributeValueDescriptorDto.setCanPrint(getCanPrint());
		subscriptionAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
		subscriptionAttributeValueDescriptorDto.setPrintLength(getPrintLength());
		subscriptionAttributeValueDescriptorDto.setModifiable(getModifiable());
		subscriptionAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
		subscriptionAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());
		// The group is written as its proxy DTO (identity only), not a full copy. The static
		// choice values are not written into this DTO.
		AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
		if (group != null) {
			subscriptionAttributeValueDescriptorDto.setGroup(group.createProxy());
		}
		subscriptionAttributeValueDescriptorDto.setObligatory(getObligatory());
		return subscriptionAttributeValueDescriptorDto;
	}

	@Override
	public SubscriptionAttributeValueDescriptorProxyDto createProxy() {
		Long id = getId();
		SubscriptionAttributeValueDescriptorProxyDto subscriptionAttributeValueDescriptorDto;
		if (id == null) {
			subscriptionAttributeValueDescriptorDto = new SubscriptionAttributeValueDescriptorProxyDto(getTempUUID());
		} else {
			subscriptionAttributeValueDescriptorDto = new SubscriptionAttributeValueDescriptorProxyDto(id, getVersion());
		}
		return subscriptionAttributeValueDescriptorDto;
	}

}
