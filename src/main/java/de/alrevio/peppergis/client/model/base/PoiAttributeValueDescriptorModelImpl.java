/*
 * Holds the client-side state of one attribute value descriptor: scalar properties, a reference to
 * an attribute group, and an ordered, lazily loaded list of static choice values. Every getter
 * first asks the shared CommonCaller to load the full model when the instance is still a proxy, so
 * values are read from a populated object. Public setters route through private two-argument
 * setters that skip unchanged values, mark the object dirty, bracket the write in a ChangeSet
 * change and fire a value-changed event. The list operations keep each child's back-reference and
 * sort order in step with its list position. DTO conversion runs both ways: updateByDto and
 * updateMasterRelationsByDto fill the model from a full DTO, while createDto and createProxy build
 * DTOs from it.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.base.PoiStaticChoiceAttributeValueDto;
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
 * Client side model of a descriptor of a point of interest attribute value
 *
 */
public class PoiAttributeValueDescriptorModelImpl extends AbstractModel<PoiAttributeValueDescriptorFullDto, PoiAttributeValueDescriptorProxyDto> implements PoiAttributeValueDescriptorModel
{
    /**
     * Each constant pairs a property with a string name. fireValueChanged receives the constant
     * itself, while getPropertyName supplies the string used for ChangeSet entries and for the
     * child fetches through CommonCaller.
     */
    public static enum PoiAttributeValueDescriptorModelEnum {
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

        PoiAttributeValueDescriptorModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /*
     * property data
     */
    private String name;
    /**
     * These fields hold meaningful values only once the instance is no longer a proxy, which is
     * why every getter below triggers a fetch before reading its field.
     */
    private String description;
    private String key;
    private AttributeValueType attributeValueType;
    private Boolean editable;
    private Integer sortOrder;
    private Boolean canPrint;

    @Override
    public String getName() {
        // A proxy carries only its identity, so the full model is requested through commonCaller
        // and the field is read only after that call returns.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name) {
        // Public changes always take the tracked path, so the object is marked dirty and the
        // change is recorded in ChangeSet.
        setName(name, true);
    }

    private void setName(String name, boolean setDirty) {
        // The old value is read through the getter, not the field, so a proxy is loaded before
        // comparing; otherwise the comparison would run against a field that has not been filled
        // yet. EqualsBuilder compares null-safely with equals, so null to null is a no-op while
        // null to any non-null name counts as a change.
        String oldName = getName();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            // startChange runs after setDirty and before the assignment, so the change is opened
            // while the field still holds the old value; finishChange closes it only after the
            // write.
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.NAME.getPropertyName());
        }

        this.name = name;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event is fired on both the tracked and the untracked path, with the new value first
        // and the old value second.
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.NAME, name, oldName);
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
        // Follows the same load, compare, mark, record, write and notify order as setName, so a
        // change to that sequence has to be made in every setter alike.
        String oldDescription = getDescription();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
        }

        this.description = description;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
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
        // Nothing validates the new key; any value, null included, is stored as long as it differs
        // from the current one.
        String oldKey = getKey();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldKey, key).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.KEY.getPropertyName());
        }

        this.key = key;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.KEY, key, oldKey);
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
        // Enum constants compare equal only to themselves, so setting the current constant again
        // returns early without a dirty flag or an event.
        AttributeValueType oldAttributeValueType = getAttributeValueType();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldAttributeValueType, attributeValueType).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
        }

        this.attributeValueType = attributeValueType;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType, oldAttributeValueType);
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
        // The comparison uses equals rather than identity, so two distinct Boolean objects both
        // holding true count as unchanged.
        Boolean oldEditable = getEditable();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldEditable, editable).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
        }

        this.editable = editable;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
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
        // Integers compare by value, e.g. an old 3 and a new 3 are equal even when they are
        // distinct Integer objects, so no dirty flag or event results. This is the descriptor's
        // own sort order, separate from the sort orders written into the static choice children.
        Integer oldSortOrder = getSortOrder();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
        }

        this.sortOrder = sortOrder;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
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
        // A change from null to false counts as a change, since null and false are distinct to
        // EqualsBuilder.
        Boolean oldCanPrint = getCanPrint();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldCanPrint, canPrint).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
        }

        this.canPrint = canPrint;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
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
        Integer oldPrintSortOrder = getPrintSortOrder();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
        }

        this.printSortOrder = printSortOrder;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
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
        // Setting the same length twice fires only one event, because the second call stops at the
        // equality check.
        Integer oldPrintLength = getPrintLength();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldPrintLength, printLength).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
        }

        this.printLength = printLength;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
    }

    /**
     * the possible values of a static choice attribute
     * 
     * the list is loaded lazily on first access
     */
    private List<PoiStaticChoiceAttributeValueModel> staticChoiceValues = null;

    /**
     * Loading works in two steps, repeated in each list method: a proxy is fetched first, then a
     * null list is replaced by an empty one and, only for an instance that already has a server
     * id, filled with the children fetched under the STATIC_CHOICE_VALUES property name. An
     * unsaved instance therefore starts with an empty list and never asks the server. Once
     * non-null the list is reused, so the count reflects local adds and removes.
     */
    @Override
    public int countStaticChoiceValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // null means not loaded yet, while an empty list means loaded with no entries; the two
        // states are treated differently by every list method and by attachStaticChoiceValues.
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.size();
    }

    @Override
    public Iterator<PoiStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // The list is handed out wrapped in ImmutableIterator rather than through its own
        // iterator.
        return new ImmutableIterator(staticChoiceValues);
    }

    @Override
    public Iterable<PoiStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
        // Wraps one iterator from iterateStaticChoiceValues for use in a for-each loop; the list
        // is loaded through that call.
        return new IteratorIterable(iterateStaticChoiceValues());
    }

    @Override
    public void addStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Adding an element already present is a no-op with no event, so add never creates a
        // duplicate entry.
        if (staticChoiceValues.contains(staticChoiceValue)) {
            return;
        }

        staticChoiceValues.add(staticChoiceValue);

        // fire event
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

        // A null argument is stored in the list but gets no back-reference or sort order. A
        // non-null child is last, so its sort order is size minus one; e.g. with three entries
        // already present it lands at index 3 and gets sort order 3.
        if (staticChoiceValue != null) {
            staticChoiceValue.setPoiAttributeValueDescriptor(this);

            // keep order
            staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
        }
    }

    @Override
    public void removeStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Removing an absent element returns without an event or reordering.
        if (!staticChoiceValues.contains(staticChoiceValue)) {
            return;
        }

        // remove(Object) drops the first entry equal to the argument.
        staticChoiceValues.remove(staticChoiceValue);

        // fire event
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

        if (staticChoiceValue != null) {
            // The removed child loses its back-reference and its sort order, so it no longer
            // claims a position in this descriptor.
            staticChoiceValue.setPoiAttributeValueDescriptor(null);

            // keep order
            staticChoiceValue.setSortOrder(null);
        }
        // The removed position is not tracked here, so renumbering starts at 0 and rewrites every
        // remaining sort order; e.g. removing b from [a, b, c] leaves a at 0 and c at 1.
        reorderStaticChoiceValues(0);
    }

    @Override
    public PoiStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // index must lie between 0 and size minus 1, otherwise List.get throws
        // IndexOutOfBoundsException; the element returned may be null if null was added.
        return staticChoiceValues.get(index);
    }

    @Override
    public void insertStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue, int index) {

        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // if list contains the object remove it and insert it again at the new index
        if (staticChoiceValues.contains(staticChoiceValue)) {
            // Moving an existing child goes through removeStaticChoiceValue, which fires its own
            // event, clears the child's back-reference and renumbers the rest, and the index is
            // then applied to the shortened list. E.g. inserting b into [a, b, c] at 2: the
            // removal gives [a, c] with c at sort order 1, then the add gives [a, c, b].
            removeStaticChoiceValue(staticChoiceValue);
        }
        // index may range from 0 to the current size inclusive; a larger one makes List.add throw
        // after any removal above has already taken place.
        staticChoiceValues.add(index, staticChoiceValue);

        // fire event
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

        if (staticChoiceValue != null) {
            // The back-reference is set here, including for a child that the removal above had
            // just detached.
            staticChoiceValue.setPoiAttributeValueDescriptor(this);
        }
        // Only positions from index on change, so renumbering starts there; in the example above b
        // gets sort order 2 while a keeps 0 and c keeps 1.
        reorderStaticChoiceValues(index);
    }

    @Override
    public void removeStaticChoiceValueAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // The element is read before removal so it can be reported and detached afterwards; an
        // index out of range throws here before anything changes.
        PoiStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        staticChoiceValues.remove(index);

        // fire event
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);

        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setPoiAttributeValueDescriptor(null);

            // keep order
            oldStaticChoiceValue.setSortOrder(null);
        }
        // Entries before index keep their positions; e.g. removing index 1 from [a, b, c] shifts c
        // to index 1 and sets its sort order to 1.
        reorderStaticChoiceValues(index);
    }

    @Override
    public void setStaticChoiceValueAt(PoiStaticChoiceAttributeValueModel staticChoiceValue, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        PoiStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        // The slot is replaced in place, so no other entry moves and no renumbering pass is
        // needed; only the new child receives the index as its sort order. Unlike add and remove,
        // the event here carries both the new child and the one it replaced.
        staticChoiceValues.set(index, staticChoiceValue);

        // fire event
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);

        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setPoiAttributeValueDescriptor(null);

            // keep order
            oldStaticChoiceValue.setSortOrder(null);
        }
        if (staticChoiceValue != null) {
            staticChoiceValue.setPoiAttributeValueDescriptor(this);

            // keep order
            staticChoiceValue.setSortOrder(index);
        }
    }

    @Override
    public void clearStaticChoiceValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // copy list to keep the old values after clearing
        ArrayList<PoiStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>(staticChoiceValues);
        staticChoiceValues.clear();

        // fire event
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);

        // Detaching happens after the list is emptied and the event has fired, so listeners see an
        // empty list while the old children still point to this descriptor. The event itself
        // carries neither an old nor a new child, since several children may leave at once.
        for (PoiStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
            if (oldStaticChoiceValue != null) {
                oldStaticChoiceValue.setPoiAttributeValueDescriptor(null);

                // keep order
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
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // The list is loaded first, so for a saved instance this reports on its children, not on
        // whether the list has been loaded.
        return staticChoiceValues.isEmpty();
    }

    @Override
    public boolean containsStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Membership uses equals of the child model.
        return staticChoiceValues.contains(staticChoiceValue);
    }

    @Override
    public int indexOfStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Returns -1 when the child is absent, as List.indexOf does.
        return staticChoiceValues.indexOf(staticChoiceValue);
    }

    @Override
    public boolean isStaticChoiceValuesInitialized() {
        // Reads the field directly, with no proxy fetch and no child load, so it tells without any
        // server call whether the list is already in memory.
        return staticChoiceValues != null;
    }

    /**
     * Walks from startIndex to the end and writes each element's list position as its sort order,
     * e.g. startIndex 1 over [a, b, c, d] sets b to 1, c to 2 and d to 3. Every element from
     * startIndex on must be non-null, because setSortOrder is called on each one without a check.
     */
    private void reorderStaticChoiceValues(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // listIterator throws IndexOutOfBoundsException for a startIndex below 0 or above the
        // size; a startIndex equal to the size visits nothing.
        ListIterator<PoiStaticChoiceAttributeValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            PoiStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
            staticChoiceValue.setSortOrder(index++);
        }
    }

    /**
     * Attach the children of the given parents from the master side ("oneToMany" relation)
     * 
     * @param parents
     *            whose collection we want to initialize
     */
    public static void attachStaticChoiceValues(Collection<? extends PoiAttributeValueDescriptorModel> parents) {
        // Delegates with forced false, so parents that already hold a loaded list are left
        // untouched.
        attachStaticChoiceValues(parents, false);
    }

    /**
     * Attach the children of the given parents from the master side ("oneToMany" relation)
     * 
     * @param parents
     *            whose collection we want to initialize
     * @param forced
     *            if true, a bulk fetch will be triggered even if there are already initialized collections for some of the given parents.
     *            if false, the given parents whose collection is already initialized won't be affected at all
     */
    public static void attachStaticChoiceValues(Collection<? extends PoiAttributeValueDescriptorModel> parents, boolean forced) {
        // Collects the parents that need a bulk load into a set, so a parent given twice is
        // fetched once.
        Set<PoiAttributeValueDescriptorModelImpl> filteredParents = new HashSet();
        // All selected parents must share one CommonCaller, because a single
        // fetchChildrenByParents call loads children for the whole set; the first selected parent
        // fixes it and a parent with any other caller makes the method throw.
        CommonCaller commonCaller = null;
        for (PoiAttributeValueDescriptorModel parent : parents) {
            if (parent == null) {
                continue;
            }
            // we can not attach for objects which don't exist yet on the server
            if (parent.getId() == null) {
                continue;
            }
            // Parents of another implementation of the interface are skipped, since only this
            // class exposes the list field and the caller.
            if (parent instanceof PoiAttributeValueDescriptorModelImpl) {
                PoiAttributeValueDescriptorModelImpl parentImpl = (PoiAttributeValueDescriptorModelImpl) parent;
                // The proxy is fetched before the initialized check, so the check below reads the
                // list as it stands after that fetch; setProxy(true) clears the list.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, a parent whose list is already non-null keeps it; with forced,
                // its list is rebuilt from the bulk result and local changes to it are replaced.
                if (!forced && (parentImpl.staticChoiceValues != null)) {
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
        // With nothing selected, e.g. when every parent is null, unsaved or already loaded, no
        // server call is made and commonCaller stays null.
        if (!filteredParents.isEmpty()) {
            Collection<PoiStaticChoiceAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, PoiAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());

            // init, so that we do not try to fetch them again
            filteredParents.forEach(parent -> {
                // This also replaces any list held by a forced parent, so the bulk result alone
                // defines its contents.
                parent.staticChoiceValues = new ArrayList<>();
            });
            children.forEach(child -> {
                // Each child is placed by its own back-reference, in the order the bulk fetch
                // returned the children, and the cast requires that reference to be an instance of
                // this class. A child whose parent is null or has a null list is dropped.
                PoiAttributeValueDescriptorModelImpl parent = ((PoiAttributeValueDescriptorModelImpl) child.getPoiAttributeValueDescriptor());
                if ((parent != null) && (parent.staticChoiceValues != null)) {
                    parent.staticChoiceValues.add(child);
                }
            });
        }
    }

    private Boolean modifiable;
    private Double lowerLimit;
    private Double upperLimit;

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
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
        }

        this.modifiable = modifiable;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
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
        // Doubles compare with Double.equals, so 0.0 and -0.0 count as different and two NaN
        // values count as equal.
        Double oldLowerLimit = getLowerLimit();
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
        }

        this.lowerLimit = lowerLimit;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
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
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
        }

        this.upperLimit = upperLimit;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
    }

    /**
     * the group this attribute belongs to
     */
    private AttributeGroupModel group;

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
        // Groups compare by reference, not with EqualsBuilder, so a different model instance for
        // the same group counts as a change and marks the object dirty.
        AttributeGroupModel oldGroup = getGroup();
        // do not do anything, in case the object is already in the wanted state
        if (oldGroup == group) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
        }

        this.group = group;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Listeners receive the new and the old group model, either of which may be null.
        fireValueChanged(PoiAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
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
        // do not do anything, in case the object is already in the wanted state
        if (new EqualsBuilder().append(oldObligatory, obligatory).isEquals()) {
            return;
        }

        // mark object as dirty, in case something changed
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
        }

        this.obligatory = obligatory;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(PoiAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
    }

    /**
     * Only this constructor records the empty change; the constructor taking an id and a caller
     * does not.
     */
    public PoiAttributeValueDescriptorModelImpl() {
        super();

        // record an empty change for the newly created instance
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Ties the instance to an id and a CommonCaller; every getter and list method goes through
     * that caller whenever the instance is a proxy.
     */
    public PoiAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        // Turning an instance into a proxy discards the loaded list, so the next list call loads
        // it again; turning it back into a non-proxy does not restore the old list.
        if (proxy) {
            staticChoiceValues = null;
        }
    }

    @Override
    protected void updateByDto(PoiAttributeValueDescriptorFullDto poiAttributeValueDescriptorDto) {
        // Copies the scalar properties straight into the fields, bypassing the setters, so a
        // server update produces no dirty flag, ChangeSet entry or event.
        name = poiAttributeValueDescriptorDto.getName();
        description = poiAttributeValueDescriptorDto.getDescription();
        key = poiAttributeValueDescriptorDto.getKey();
        attributeValueType = poiAttributeValueDescriptorDto.getAttributeValueType();
        editable = poiAttributeValueDescriptorDto.getEditable();
        sortOrder = poiAttributeValueDescriptorDto.getSortOrder();
        canPrint = poiAttributeValueDescriptorDto.getCanPrint();
        printSortOrder = poiAttributeValueDescriptorDto.getPrintSortOrder();
        printLength = poiAttributeValueDescriptorDto.getPrintLength();

        // create a new collection to be filled in by the updateMasterRelationsByDto() method
        PoiStaticChoiceAttributeValueDto[] staticChoiceValues = poiAttributeValueDescriptorDto.getStaticChoiceValues();
        // When the DTO carries a child array, the list is reset to empty here whether it was null
        // or held entries; when the array is null the list is left as it is, and
        // updateMasterRelationsByDto then sets it to null.
        if (staticChoiceValues != null) {
            if (this.staticChoiceValues == null) {
                this.staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            } else {
                this.staticChoiceValues.clear();
            }
        }

        modifiable = poiAttributeValueDescriptorDto.getModifiable();
        lowerLimit = poiAttributeValueDescriptorDto.getLowerLimit();
        upperLimit = poiAttributeValueDescriptorDto.getUpperLimit();
        // The group DTO is resolved to a shared model through the model cache instead of building
        // a new model.
        group = (AttributeGroupModel) getModelCache().getModel(poiAttributeValueDescriptorDto.getGroup());
        obligatory = poiAttributeValueDescriptorDto.getObligatory();
    }

    @Override
    protected void updateMasterRelationsByDto(PoiAttributeValueDescriptorFullDto poiAttributeValueDescriptorDto) {
        // Fills the list reset by updateByDto with models resolved through the model cache, in the
        // order of the DTO's array; the children's sort orders are not rewritten. A null array
        // sets the list back to null, so the next list call loads it lazily.
        PoiStaticChoiceAttributeValueDto[] staticChoiceValues = poiAttributeValueDescriptorDto.getStaticChoiceValues();
        if (staticChoiceValues != null) {
            if (this.staticChoiceValues == null) {
                this.staticChoiceValues = new ArrayList<PoiStaticChoiceAttributeValueModel>();
            } else {
                this.staticChoiceValues.clear();
            }
            for (PoiStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
                PoiStaticChoiceAttributeValueModel staticChoiceValueModel = (PoiStaticChoiceAttributeValueModel) getModelCache().getModel(staticChoiceValueDto);
                this.staticChoiceValues.add(staticChoiceValueModel);
            }
        } else {
            this.staticChoiceValues = null;
        }
    }

    @Override
    protected void checkStaleByDto(PoiAttributeValueDescriptorFullDto poiAttributeValueDescriptorDto) throws StaleStateException {
        // Checks only children and the group that are already in the model cache; DTO entries
        // without a cached model are skipped. Each cached model compares itself with its DTO
        // through checkStaleState, which declares StaleStateException.
        PoiStaticChoiceAttributeValueDto[] staticChoiceValueDtos = poiAttributeValueDescriptorDto.getStaticChoiceValues();
        if (staticChoiceValueDtos != null) {
            for (final PoiStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {
                PoiStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (PoiStaticChoiceAttributeValueModelImpl) getModelCache().getModel(PoiStaticChoiceAttributeValueModel.class,
                        staticChoiceValueDto.getId());
                if (staticChoiceValueModel != null) {
                    staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
                }
            }
        }
        AttributeGroupDto groupDto = poiAttributeValueDescriptorDto.getGroup();
        // A group DTO without an id cannot be looked up in the cache, so it is skipped.
        if ((groupDto != null) && (groupDto.getId() != null)) {
            AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
            if (groupModel != null) {
                groupModel.checkStaleState(groupDto);
            }
        }
    }

    @Override
    public PoiAttributeValueDescriptorFullDto createDto() {
        PoiAttributeValueDescriptorFullDto poiAttributeValueDescriptorDto;
        Long id = getId();
        // An unsaved model has no id, so the DTO is keyed by the temporary UUID instead; a saved
        // one carries its id and version.
        if (id == null) {
            poiAttributeValueDescriptorDto = new PoiAttributeValueDescriptorFullDto(getTempUUID());
        } else {
            poiAttributeValueDescriptorDto = new PoiAttributeValueDescriptorFullDto(id, getVersion());
        }
        // Values are read through the getters, so a proxy is fetched before being copied. Static
        // choice values are not written into this DTO.
        poiAttributeValueDescriptorDto.setName(getName());
        poiAttributeValueDescriptorDto.setDescription(getDescription());
        poiAttributeValueDescriptorDto.setKey(getKey());
        poiAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
        poiAttributeValueDescriptorDto.setEditable(getEditable());
        poiAttributeValueDescriptorDto.setSortOrder(getSortOrder());

        poiAttributeValueDescriptorDto.setCanPrint(getCanPrint());
        poiAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
        poiAttributeValueDescriptorDto.setPrintLength(getPrintLength());

        poiAttributeValueDescriptorDto.setModifiable(getModifiable());
        poiAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
        poiAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());

        // The group is sent as a proxy DTO built by the group model, not as a full DTO; the cast
        // requires the group to be an AttributeGroupModelImpl.
        AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
        if (group != null) {
            poiAttributeValueDescriptorDto.setGroup(group.createProxy());
        }

        poiAttributeValueDescriptorDto.setObligatory(getObligatory());

        return poiAttributeValueDescriptorDto;
    }

    @Override
    public PoiAttributeValueDescriptorProxyDto createProxy() {
        PoiAttributeValueDescriptorProxyDto poiAttributeValueDescriptorDto;
        // Carries only identity: the temporary UUID when unsaved, or the id and version when
        // saved, with none of the property values.
        Long id = getId();
        if (id == null) {
            poiAttributeValueDescriptorDto = new PoiAttributeValueDescriptorProxyDto(getTempUUID());
        } else {
            poiAttributeValueDescriptorDto = new PoiAttributeValueDescriptorProxyDto(id, getVersion());
        }
        return poiAttributeValueDescriptorDto;
    }
}
