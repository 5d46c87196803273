/*
 * Client-side model of an area attribute value descriptor. It holds scalar properties, one
 * attribute group reference, an ordered list of static choice values and two sets of distribution
 * order groups. A model may start as a proxy that carries only an id; each property getter and
 * collection method first calls commonCaller.fetchModel while isProxy() is true. Each collection
 * stays null until first use and is then loaded through commonCaller.fetchChildren. Public setters
 * mark the model dirty, wrap the assignment in ChangeSet.startChange/finishChange and then fire a
 * value-changed event, and collection mutators keep each child's back reference in step. The
 * static attach methods load one collection for many parents in a single fetchChildrenByParents
 * call, and the DTO methods at the end convert between this model and its full and proxy DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * actual implementation of the model object for the AreaAttributeValueDescriptor business
 * entity
 *
 */
public class
        AreaAttributeValueDescriptorModelImpl
        extends
        AbstractModel<
                AreaAttributeValueDescriptorFullDto,
                AreaAttributeValueDescriptorProxyDto>
        implements
        AreaAttributeValueDescriptorModel
{

    /**
     * Names each property of the descriptor. getPropertyName supplies the string passed to
     * ChangeSet.startChange and, for the three collections, to commonCaller.fetchChildren and
     * fetchChildrenByParents, while the constant itself is the key given to fireValueChanged.
     * Changing a string changes what the ChangeSet records and which child relation is requested.
     */
    public static enum AreaAttributeValueDescriptorModelEnum {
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
        DELIVERY_COUNTABLE("deliveryCountable"),
        DISTRIBUTION_ORDER_GROUPABLE_LEVEL1("distributionOrderGroupableLevel1"),
        DISTRIBUTION_ORDER_GROUPABLE_LEVEL2("distributionOrderGroupableLevel2"),
        DISTRIBUTION_ORDER_GROUP1("distributionOrderGroup1"),
        DISTRIBUTION_ORDER_GROUP2("distributionOrderGroup2"),
        OBLIGATORY("obligatory"),
        ;

        /**
         * Set once by the constructor; nothing here reassigns it.
         */
        private String propertyName;

        private AreaAttributeValueDescriptorModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Builds a new, unsaved descriptor with no id, so its collections later load as empty lists
     * without a server call. Opening and at once closing a change with a null property name hands
     * this object to the ChangeSet before any setter runs; the setters later use the same
     * start/finish pair for each property.
     */
    public AreaAttributeValueDescriptorModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * constructor for the "proxy" object capable to lazy loading
     */
    public AreaAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
        // Leaves every property and collection field null. The getters and collection methods fill
        // state on demand by calling commonCaller.fetchModel while isProxy() is true, and
        // fetchChildren for a collection that is still null.
        super(id, commonCaller);
    }

    /**
     * Cached value; read it through getName so a proxy is loaded first.
     */
    private String name;

    @Override
    public String getName() {
        // Loads the full state before the field is read; without this a proxy would return null
        // even when the stored entity has a name.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.name;
    }

    @Override
    public void setName(String name) {
        // Passes true, so a change made from outside marks the model dirty and is recorded in the
        // ChangeSet.
        setName(name, true);
    }

    /**
     * With setDirty false the field still changes and listeners are still told, but neither the
     * dirty flag nor the ChangeSet is touched.
     */
    private void setName(String name, boolean setDirty) {
        // Reading through the getter, not the field, forces a proxy to load, so both the
        // comparison and the old value in the event use the real stored name.
        String oldName = getName();

        // EqualsBuilder compares null-safely with equals: null against null counts as equal and
        // returns here, null against "a" does not. An unchanged value leaves the dirty flag, the
        // ChangeSet and the listeners untouched.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }

        // The dirty flag is raised before the change bracket opens, so it is already set when the
        // new value is stored.
        if (setDirty) {
            setDirty(true);
            // Opens a change bracket for "name"; only the assignment lies inside it, and
            // finishChange must follow or the bracket stays open.
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.NAME.getPropertyName());
        }

        this.name = name;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Fired after the bracket is closed, new value first and old value second, so listeners
        // see the model already updated.
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.NAME, name, oldName);

    }

    /**
     * Filled together with the other scalars in updateByDto; null on a proxy until the first
     * getter call.
     */
    private String description;

    @Override
    public String getDescription() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        setDescription(description, true);
    }

    /**
     * Same compare, mark dirty, bracket, assign and notify sequence as setName, recorded under
     * "description".
     */
    private void setDescription(String description, boolean setDirty) {
        String oldDescription = getDescription();

        if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
        }

        this.description = description;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);

    }

    /**
     * Stored as given; nothing in this class checks it for uniqueness or emptiness.
     */
    private String key;

    @Override
    public String getKey() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.key;
    }

    @Override
    public void setKey(String key) {
        setKey(key, true);
    }

    private void setKey(String key, boolean setDirty) {
        String oldKey = getKey();

        // Keys that differ only in case, such as "A" and "a", count as a change because the
        // comparison uses String.equals.
        if (new EqualsBuilder().append(oldKey, key).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.KEY.getPropertyName());
        }

        this.key = key;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.KEY, key, oldKey);

    }

    /**
     * Enum value, so the equals test in its setter amounts to identity of constants.
     */
    private AttributeValueType attributeValueType;

    @Override
    public AttributeValueType getAttributeValueType() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.attributeValueType;
    }

    @Override
    public void setAttributeValueType(AttributeValueType attributeValueType) {
        setAttributeValueType(attributeValueType, true);
    }

    private void setAttributeValueType(AttributeValueType attributeValueType, boolean setDirty) {
        AttributeValueType oldAttributeValueType = getAttributeValueType();

        // Setting the same constant again returns here; setting null over a value counts as a
        // change and fires with null as the new value.
        if (new EqualsBuilder().append(oldAttributeValueType, attributeValueType).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
        }

        this.attributeValueType = attributeValueType;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType, oldAttributeValueType);

    }

    /**
     * A Boolean object rather than boolean, so three states exist: TRUE, FALSE and null, and
     * moving between any two of them counts as a change.
     */
    private Boolean editable;

    @Override
    public Boolean getEditable() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.editable;
    }

    @Override
    public void setEditable(Boolean editable) {
        setEditable(editable, true);
    }

    /**
     * Same sequence as the other setters, recorded under "editable".
     */
    private void setEditable(Boolean editable, boolean setDirty) {
        Boolean oldEditable = getEditable();

        if (new EqualsBuilder().append(oldEditable, editable).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
        }

        this.editable = editable;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);

    }

    /**
     * Order of this descriptor itself; it has nothing to do with the sortOrder the list methods
     * below assign to static choice values.
     */
    private Integer sortOrder;

    @Override
    public Integer getSortOrder() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();

        // Integer values compare by equals here, so two separate boxes holding 500 are equal and
        // return early, which a == test would not guarantee outside the small-integer cache.
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
        }

        this.sortOrder = sortOrder;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);

    }

    /**
     * Tri-state printing flag, stored and compared like editable.
     */
    private Boolean canPrint;

    @Override
    public Boolean getCanPrint() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.canPrint;
    }

    @Override
    public void setCanPrint(Boolean canPrint) {
        setCanPrint(canPrint, true);
    }

    /**
     * Recorded under "canPrint"; the old value comes from the getter so a proxy is loaded first.
     */
    private void setCanPrint(Boolean canPrint, boolean setDirty) {
        Boolean oldCanPrint = getCanPrint();

        if (new EqualsBuilder().append(oldCanPrint, canPrint).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
        }

        this.canPrint = canPrint;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);

    }

    /**
     * Kept separate from sortOrder; no setter here derives one from the other.
     */
    private Integer printSortOrder;

    @Override
    public Integer getPrintSortOrder() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.printSortOrder;
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder) {
        setPrintSortOrder(printSortOrder, true);
    }

    /**
     * Compared by Integer.equals like sortOrder, so the same number set twice fires only once.
     */
    private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
        Integer oldPrintSortOrder = getPrintSortOrder();

        if (new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
        }

        this.printSortOrder = printSortOrder;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);

    }

    /**
     * Stored as given; neither this setter nor createDto checks its sign or range.
     */
    private Integer printLength;

    @Override
    public Integer getPrintLength() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.printLength;
    }

    @Override
    public void setPrintLength(Integer printLength) {
        setPrintLength(printLength, true);
    }

    /**
     * Recorded under "printLength"; null is accepted and compared like any other value.
     */
    private void setPrintLength(Integer printLength, boolean setDirty) {
        Integer oldPrintLength = getPrintLength();

        if (new EqualsBuilder().append(oldPrintLength, printLength).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
        }

        this.printLength = printLength;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);

    }

    /**
     * Ordered static choice values. null means not yet loaded, an empty list means loaded and
     * empty. The add, insert, remove and set methods keep each element's sortOrder equal to its
     * index.
     */
    private List<AreaStaticChoiceAttributeValueModel> staticChoiceValues = null;

    @Override
    public int countStaticChoiceValues() {
        // Each collection method starts with the same two steps: load a proxy, then load the list
        // on first use.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        // For an unsaved model (id null) the list starts empty and no server call is made;
        // otherwise the children come from fetchChildren under "staticChoiceValues", in the order
        // that call returns them.
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                // The raw Collection is added unchecked; its elements are later used as
                // AreaStaticChoiceAttributeValueModel, so any other type fails with a
                // ClassCastException at that point.
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Counting forces the load, so even a size query can cost a server call.
        return this.staticChoiceValues.size();
    }

    @Override
    public Iterator<AreaStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Built after the load step, so iteration never meets the unloaded null state.
        return new ImmutableIterator<>(this.staticChoiceValues);
    }

    @Override
    public Iterable<AreaStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
        // Loads the list now, when the Iterable is created, and wraps the one iterator made at
        // that moment.
        return new IteratorIterable<>(iterateStaticChoiceValues());
    }

    @Override
    public void addStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue) {

        // Appends at the end and numbers the new element with its index.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // A value already present by equals is ignored with no event, so add never creates a
        // second copy.
        if (this.staticChoiceValues.contains(staticChoiceValue)) {
            return;
        }

        this.staticChoiceValues.add(staticChoiceValue);
        // The event carries the added element as the new value and null as the old one; it fires
        // before the back reference and sortOrder are set, so listeners may see the child still
        // unlinked.
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

        if (staticChoiceValue != null) {
            // Links the child back to this descriptor; a null element is stored but gets no link.
            staticChoiceValue.setAreaAttributeValueDescriptor(this);
            // The index of the element just appended: with three elements already present the new
            // one lands at index 3 and gets sortOrder 3.
            staticChoiceValue.setSortOrder(this.staticChoiceValues.size() - 1);
        }

    }

    @Override
    public void removeStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue) {

        // Removes by equals, unlinks the child and renumbers the rest.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // An absent value returns silently, with no event and no renumbering.
        if (!this.staticChoiceValues.contains(staticChoiceValue)) {
            return;
        }

        // List.remove(Object) drops the first equal element; add and insert keep one copy of each
        // value, so that is its only entry.
        this.staticChoiceValues.remove(staticChoiceValue);
        // Same argument shape as in add: the removed element sits in the new-value slot and the
        // old value is null.
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

        if (staticChoiceValue != null) {
            staticChoiceValue.setAreaAttributeValueDescriptor(null);
            // The renumbering that follows starts at 0 because the position of the removed element
            // is not kept; removing b from a0, b1, c2 yields a0, c1.
            staticChoiceValue.setSortOrder(null);
        }

        // now readjust the index of the ordered elements
        reorderStaticChoiceValues(0);

    }

    @Override
    public AreaStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Plain index access after the load; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return this.staticChoiceValues.get(index);
    }

    @Override
    public void insertStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue, int index) {
        // Places a value at a position, moving it there if it is already in the list.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // An existing element is first taken out through removeStaticChoiceValue, which fires its
        // own event, clears its link and sortOrder and renumbers from 0; the index given is then
        // applied to the shortened list. Example: a, b, c with a inserted at 2 becomes b, c after
        // removal and b, c, a after insertion.
        if (this.staticChoiceValues.contains(staticChoiceValue)) {
            // remove the object from its old position
            removeStaticChoiceValue(staticChoiceValue);
        }

        // Valid indices run from 0 to the current size; a larger one throws
        // IndexOutOfBoundsException after any removal above has already happened.
        this.staticChoiceValues.add(index, staticChoiceValue);
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

        if (staticChoiceValue != null) {
            // Only the link is set here; the inserted element's sortOrder comes from the
            // renumbering that follows, which starts at index. Inserting x at 0 into a0, b1 gives
            // x0, a1, b2.
            staticChoiceValue.setAreaAttributeValueDescriptor(this);
        }

        // now readjust the index of the ordered elements
        reorderStaticChoiceValues(index);

    }

    @Override
    public void removeStaticChoiceValueAt(int index) {
        // Removes by position and renumbers only the elements that follow.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // Read before removal so the removed child can be reported and unlinked; an index out of
        // range throws here, before anything changes.
        AreaStaticChoiceAttributeValueModel oldStaticChoiceValue = this.staticChoiceValues.get(index);

        // Elements before the index keep their numbers: removing at 1 from a0, b1, c2, d3 yields
        // a0, c1, d2 once renumbering from 1 runs.
        this.staticChoiceValues.remove(index);
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);

        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setAreaAttributeValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }

        // now readjust the indices of the ordered list
        reorderStaticChoiceValues(index);
    }

    @Override
    public void setStaticChoiceValueAt(AreaStaticChoiceAttributeValueModel staticChoiceValue, int index) {
        // Replaces the element at an index without shifting the others, so no renumbering is
        // needed.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // The index must already exist; List.set does not extend the list, so an index equal to
        // size throws.
        AreaStaticChoiceAttributeValueModel oldStaticChoiceValue = this.staticChoiceValues.get(index);

        this.staticChoiceValues.set(index, staticChoiceValue);

        // Unlike add and remove, this event carries both the new and the replaced element.
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);

        // The old element is unlinked before the new one is linked, so setting an element at its
        // own index ends linked and numbered again: the second block restores what the first
        // cleared.
        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setAreaAttributeValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }

        if (staticChoiceValue != null) {
            staticChoiceValue.setAreaAttributeValueDescriptor(this);
            // Set straight to index, matching the position List.set gave it.
            staticChoiceValue.setSortOrder(index);
        }

    }

    @Override
    public void clearStaticChoiceValues() {
        // Empties the list and unlinks every former element.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // A copy is taken before clear so the former elements can still be unlinked afterwards.
        ArrayList<AreaStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<>(this.staticChoiceValues);

        this.staticChoiceValues.clear();

        // if the collection was empty, then the listener won't be called -
        // so we call anyways
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);

        // informiere die gelöschten Objekte von der Änderung
        for (AreaStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
            // Null entries are skipped. This runs after the single event, so listeners are called
            // while the former children still point to this descriptor.
            if (oldStaticChoiceValue != null) {
                oldStaticChoiceValue.setAreaAttributeValueDescriptor(null);
                oldStaticChoiceValue.setSortOrder(null);
            }
        }
    }

    @Override
    public boolean isStaticChoiceValuesEmpty() {
        // Forces the load so the answer reflects the stored children rather than an unloaded
        // placeholder.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return this.staticChoiceValues.isEmpty();
    }

    @Override
    public boolean containsStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue) {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Tested with equals after the load.
        return this.staticChoiceValues.contains(staticChoiceValue);
    }

    @Override
    public int indexOfStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue) {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Returns -1 when absent, otherwise the first position whose element is equal.
        return this.staticChoiceValues.indexOf(staticChoiceValue);
    }

    @Override
    public boolean isStaticChoiceValuesInitialized() {
        // Reads the field only, with no proxy load and no fetch, so callers can tell whether
        // touching the list would trigger a server call.
        return this.staticChoiceValues != null;
    }

    /**
     * @param startIndex The first element with changed index
     */
    private void reorderStaticChoiceValues(int startIndex) {
        // The mutators call this with the list already loaded, so this load step then does
        // nothing.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.staticChoiceValues == null) {
            this.staticChoiceValues = new ArrayList<>();
            if (this.getId() != null) {
                Collection staticChoiceValuesCollection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                this.staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }

        // adjust the index of the remaining objects after the new inserted object
        ListIterator<AreaStaticChoiceAttributeValueModel> listIterator = this.staticChoiceValues.listIterator(startIndex);
        // Assigns consecutive numbers from startIndex: with startIndex 2 over five elements,
        // elements 2, 3 and 4 get 2, 3 and 4. startIndex must lie within 0 to size, or
        // listIterator throws.
        int index = startIndex;
        while (listIterator.hasNext()) {
            AreaStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
            staticChoiceValue.setSortOrder(index++);
        }
    }

    public static void attachStaticChoiceValues(Collection<? extends AreaAttributeValueDescriptorModel> parents) {
        // Bulk-loads only parents whose list is still null.
        attachStaticChoiceValues(parents, false);
    }

    public static void attachStaticChoiceValues(Collection<? extends AreaAttributeValueDescriptorModel> parents, boolean forced) {
        // Example with forced false: p1 already loaded, p2 a proxy with a null list, p3 without
        // id. p3 is skipped, p2 is loaded, and only p2 goes into the one fetchChildrenByParents
        // call. The HashSet means a parent passed twice is fetched for once.
        Set<AreaAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();

        // The caller shared by all selected parents; the single batch call needs one caller.
        CommonCaller commonCaller = null;

        for (AreaAttributeValueDescriptorModel maybeParent : parents) {
            // Null parents, parents without an id and other implementations of the interface are
            // skipped without notice.
            if (maybeParent != null && maybeParent.getId() != null &&
                    maybeParent instanceof AreaAttributeValueDescriptorModelImpl) {
                AreaAttributeValueDescriptorModelImpl parent = (AreaAttributeValueDescriptorModelImpl) maybeParent;

                // A proxy parent is loaded one by one before the batch, so each proxy still costs
                // its own fetchModel call.
                if (parent.isProxy()) {
                    parent.commonCaller.fetchModel(parent);
                }

                // With forced false a parent whose list is already loaded is left alone; with
                // forced true it is reloaded, and its current list, including local changes not
                // yet saved, is replaced.
                if (forced || parent.staticChoiceValues == null) {
                    filteredParents.add(parent);
                    // All selected parents must hold the very same CommonCaller instance, compared
                    // by reference; a different one throws a RuntimeException with no message
                    // before any children are fetched.
                    if (commonCaller == null) {
                        commonCaller = parent.commonCaller;
                    } else if (commonCaller != parent.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }

        // With nothing selected no server call is made.
        if (!filteredParents.isEmpty()) {
            Collection<AreaStaticChoiceAttributeValueModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, AreaAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());

            // Every selected parent gets a fresh empty list before distribution, so a parent with
            // no children ends loaded and empty rather than unloaded.
            filteredParents.forEach(filteredParent -> filteredParent.staticChoiceValues = new ArrayList<>());

            // Each child is routed by its own back reference. A parent's list follows the order of
            // the returned collection, and sortOrder values are not renumbered. Children whose
            // parent is null or has no list are dropped.
            children.forEach(child -> {
                // The cast expects the back reference to be this implementation; any other
                // implementation throws ClassCastException.
                AreaAttributeValueDescriptorModelImpl childParent = (AreaAttributeValueDescriptorModelImpl)
                        child.getAreaAttributeValueDescriptor();
                if (childParent != null && childParent.staticChoiceValues != null) {
                    childParent.staticChoiceValues.add(child);
                }
            });
        }
    }

    /**
     * Another tri-state flag, stored and compared like editable and recorded under "modifiable".
     */
    private Boolean modifiable;

    @Override
    public Boolean getModifiable() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.modifiable;
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        setModifiable(modifiable, true);
    }

    /**
     * Old value read through the getter, so a proxy is loaded before the comparison.
     */
    private void setModifiable(Boolean modifiable, boolean setDirty) {
        Boolean oldModifiable = getModifiable();

        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
        }

        this.modifiable = modifiable;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);

    }

    /**
     * A Double, so its setter compares with Double.equals: 0.0 and -0.0 count as different and
     * trigger an event, while NaN set over NaN counts as equal and returns early.
     */
    private Double lowerLimit;

    @Override
    public Double getLowerLimit() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.lowerLimit;
    }

    @Override
    public void setLowerLimit(Double lowerLimit) {
        setLowerLimit(lowerLimit, true);
    }

    private void setLowerLimit(Double lowerLimit, boolean setDirty) {
        Double oldLowerLimit = getLowerLimit();

        if (new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
        }

        this.lowerLimit = lowerLimit;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);

    }

    /**
     * Stored independently of lowerLimit; its setter compares only against the previous upper
     * value.
     */
    private Double upperLimit;

    @Override
    public Double getUpperLimit() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.upperLimit;
    }

    @Override
    public void setUpperLimit(Double upperLimit) {
        setUpperLimit(upperLimit, true);
    }

    private void setUpperLimit(Double upperLimit, boolean setDirty) {
        Double oldUpperLimit = getUpperLimit();

        // Same Double.equals rules as for lowerLimit.
        if (new EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
        }

        this.upperLimit = upperLimit;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);

    }

    /**
     * Reference to an attribute group model. updateByDto resolves it through the model cache, and
     * setProxy does not clear it.
     */
    private AttributeGroupModel group;

    @Override
    public AttributeGroupModel getGroup() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.group;
    }

    @Override
    public void setGroup(AttributeGroupModel group) {
        setGroup(group, true);
    }

    private void setGroup(AttributeGroupModel group, boolean setDirty) {
        AttributeGroupModel oldGroup = getGroup();

        // Compared by reference, not equals: two distinct model objects for the same group count
        // as a change, while the same object again returns early.
        if (oldGroup == group) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
        }

        this.group = group;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event carries the model objects, not their ids.
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);

    }

    /**
     * Tri-state flag recorded under "deliveryCountable".
     */
    private Boolean deliveryCountable;

    @Override
    public Boolean getDeliveryCountable() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.deliveryCountable;
    }

    @Override
    public void setDeliveryCountable(Boolean deliveryCountable) {
        setDeliveryCountable(deliveryCountable, true);
    }

    private void setDeliveryCountable(Boolean deliveryCountable, boolean setDirty) {
        Boolean oldDeliveryCountable = getDeliveryCountable();

        if (new EqualsBuilder().append(oldDeliveryCountable, deliveryCountable).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.DELIVERY_COUNTABLE.getPropertyName());
        }

        this.deliveryCountable = deliveryCountable;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DELIVERY_COUNTABLE, deliveryCountable, oldDeliveryCountable);

    }

    /**
     * Tri-state flag for level one, independent of the distributionOrderGroup1 collection; neither
     * setter touches the other.
     */
    private Boolean distributionOrderGroupableLevel1;

    @Override
    public Boolean getDistributionOrderGroupableLevel1() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.distributionOrderGroupableLevel1;
    }

    @Override
    public void setDistributionOrderGroupableLevel1(Boolean distributionOrderGroupableLevel1) {
        setDistributionOrderGroupableLevel1(distributionOrderGroupableLevel1, true);
    }

    private void setDistributionOrderGroupableLevel1(Boolean distributionOrderGroupableLevel1, boolean setDirty) {
        Boolean oldDistributionOrderGroupableLevel1 = getDistributionOrderGroupableLevel1();

        if (new EqualsBuilder().append(oldDistributionOrderGroupableLevel1, distributionOrderGroupableLevel1).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUPABLE_LEVEL1.getPropertyName());
        }

        this.distributionOrderGroupableLevel1 = distributionOrderGroupableLevel1;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUPABLE_LEVEL1, distributionOrderGroupableLevel1, oldDistributionOrderGroupableLevel1);

    }

    /**
     * Tri-state flag for level two, handled like level one.
     */
    private Boolean distributionOrderGroupableLevel2;

    @Override
    public Boolean getDistributionOrderGroupableLevel2() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.distributionOrderGroupableLevel2;
    }

    @Override
    public void setDistributionOrderGroupableLevel2(Boolean distributionOrderGroupableLevel2) {
        setDistributionOrderGroupableLevel2(distributionOrderGroupableLevel2, true);
    }

    private void setDistributionOrderGroupableLevel2(Boolean distributionOrderGroupableLevel2, boolean setDirty) {
        Boolean oldDistributionOrderGroupableLevel2 = getDistributionOrderGroupableLevel2();

        if (new EqualsBuilder().append(oldDistributionOrderGroupableLevel2, distributionOrderGroupableLevel2).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUPABLE_LEVEL2.getPropertyName());
        }

        this.distributionOrderGroupableLevel2 = distributionOrderGroupableLevel2;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUPABLE_LEVEL2, distributionOrderGroupableLevel2, oldDistributionOrderGroupableLevel2);

    }

    /**
     * Level-one distribution order groups; null means not loaded. A LinkedHashSet keeps insertion
     * order and rejects duplicates, and unlike the static choice list there are no positions or
     * sortOrder values to maintain.
     */
    private Set<AreaAttributeValueDescriptorDistributionOrderGroupModel> distributionOrderGroup1 = null;

    @Override
    public int countDistributionOrderGroup1() {
        // Same two load steps as for the static choice values, but under "distributionOrderGroup1"
        // and into a LinkedHashSet, so duplicates in the fetched collection collapse to one.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }
        return this.distributionOrderGroup1.size();
    }

    @Override
    public Iterator<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterateDistributionOrderGroup1() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }
        return new ImmutableIterator<>(this.distributionOrderGroup1);
    }

    @Override
    public Iterable<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterableDistributionOrderGroup1() {
        return new IteratorIterable<>(iterateDistributionOrderGroup1());
    }

    @Override
    public void addADistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup1) {

        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }

        // The contains check keeps the event from firing for an element already present; Set.add
        // alone would just return false silently.
        if (this.distributionOrderGroup1.contains(aDistributionOrderGroup1)) {
            return;
        }

        this.distributionOrderGroup1.add(aDistributionOrderGroup1);
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1, aDistributionOrderGroup1, null);

        if (aDistributionOrderGroup1 != null) {
            // Links the group to this descriptor as its level-one descriptor; the level-two
            // collection uses setDescriptorLevel2 instead.
            aDistributionOrderGroup1.setDescriptorLevel1(this);
        }

    }

    @Override
    public void removeADistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup1) {

        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }

        if (!this.distributionOrderGroup1.contains(aDistributionOrderGroup1)) {
            return;
        }

        // Order of the remaining elements is unchanged, so nothing needs renumbering.
        this.distributionOrderGroup1.remove(aDistributionOrderGroup1);
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1, aDistributionOrderGroup1, null);

        if (aDistributionOrderGroup1 != null) {
            aDistributionOrderGroup1.setDescriptorLevel1(null);
        }

    }

    @Override
    public void clearDistributionOrderGroup1() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }

        // Copied before clearing so former members can be unlinked after the event.
        ArrayList<AreaAttributeValueDescriptorDistributionOrderGroupModel> oldDistributionOrderGroup1 = new ArrayList<>(this.distributionOrderGroup1);

        this.distributionOrderGroup1.clear();

        // if the collection was empty, then the listener won't be called -
        // so we call anyways
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1, null, null);

        // informiere die gelöschten Objekte von der Änderung
        for (AreaAttributeValueDescriptorDistributionOrderGroupModel oldADistributionOrderGroup1 : oldDistributionOrderGroup1) {
            if (oldADistributionOrderGroup1 != null) {
                // Only the level-one link is cleared; a group that is also in this descriptor's
                // level-two set keeps that link.
                oldADistributionOrderGroup1.setDescriptorLevel1(null);
            }
        }

    }

    @Override
    public boolean isDistributionOrderGroup1Empty() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }
        return this.distributionOrderGroup1.isEmpty();
    }

    @Override
    public boolean containsADistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup1) {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup1 == null) {
            this.distributionOrderGroup1 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup1Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());
                this.distributionOrderGroup1.addAll(distributionOrderGroup1Collection);
            }
        }
        // Set membership by equals after the load.
        return this.distributionOrderGroup1.contains(aDistributionOrderGroup1);
    }

    @Override
    public boolean isDistributionOrderGroup1Initialized() {
        // No load, as with isStaticChoiceValuesInitialized.
        return this.distributionOrderGroup1 != null;
    }

    public static void attachADistributionOrderGroup1s(Collection<? extends AreaAttributeValueDescriptorModel> parents) {
        attachADistributionOrderGroup1s(parents, false);
    }

    public static void attachADistributionOrderGroup1s(Collection<? extends AreaAttributeValueDescriptorModel> parents, boolean forced) {
        // Works like attachStaticChoiceValues, but for the level-one set, routing each fetched
        // group by getDescriptorLevel1.
        Set<AreaAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;

        for (AreaAttributeValueDescriptorModel maybeParent : parents) {
            if (maybeParent != null && maybeParent.getId() != null &&
                    maybeParent instanceof AreaAttributeValueDescriptorModelImpl) {
                AreaAttributeValueDescriptorModelImpl parent = (AreaAttributeValueDescriptorModelImpl) maybeParent;

                if (parent.isProxy()) {
                    parent.commonCaller.fetchModel(parent);
                }

                if (forced || parent.distributionOrderGroup1 == null) {
                    filteredParents.add(parent);
                    if (commonCaller == null) {
                        commonCaller = parent.commonCaller;
                    } else if (commonCaller != parent.commonCaller) {
                        // Same rule as for static choice values: mixed CommonCaller instances
                        // abort the whole batch before any fetch.
                        throw new RuntimeException();
                    }
                }
            }
        }

        if (!filteredParents.isEmpty()) {
            Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP1.getPropertyName());

            // A fresh LinkedHashSet for every selected parent; a group returned twice lands once.
            filteredParents.forEach(filteredParent -> filteredParent.distributionOrderGroup1 = new LinkedHashSet<>());

            children.forEach(child -> {
                AreaAttributeValueDescriptorModelImpl childParent = (AreaAttributeValueDescriptorModelImpl)
                        child.getDescriptorLevel1();
                if (childParent != null && childParent.distributionOrderGroup1 != null) {
                    childParent.distributionOrderGroup1.add(child);
                }
            });
        }
    }

    /**
     * Level-two groups. They have the same element type as distributionOrderGroup1 but are linked
     * through setDescriptorLevel2 and routed by getDescriptorLevel2, so one group can be in one
     * descriptor's level-one set and another descriptor's level-two set.
     */
    private Set<AreaAttributeValueDescriptorDistributionOrderGroupModel> distributionOrderGroup2 = null;

    @Override
    public int countDistributionOrderGroup2() {
        // Loads under "distributionOrderGroup2"; otherwise the same steps as for level one.
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }
        return this.distributionOrderGroup2.size();
    }

    @Override
    public Iterator<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterateDistributionOrderGroup2() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }
        return new ImmutableIterator<>(this.distributionOrderGroup2);
    }

    @Override
    public Iterable<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterableDistributionOrderGroup2() {
        return new IteratorIterable<>(iterateDistributionOrderGroup2());
    }

    @Override
    public void addADistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup2) {

        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }

        if (this.distributionOrderGroup2.contains(aDistributionOrderGroup2)) {
            return;
        }

        this.distributionOrderGroup2.add(aDistributionOrderGroup2);
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2, aDistributionOrderGroup2, null);

        if (aDistributionOrderGroup2 != null) {
            // Sets only the level-two link of the group.
            aDistributionOrderGroup2.setDescriptorLevel2(this);
        }

    }

    @Override
    public void removeADistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup2) {

        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }

        if (!this.distributionOrderGroup2.contains(aDistributionOrderGroup2)) {
            return;
        }

        this.distributionOrderGroup2.remove(aDistributionOrderGroup2);
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2, aDistributionOrderGroup2, null);

        if (aDistributionOrderGroup2 != null) {
            // Clears only the level-two link; any level-one link stays.
            aDistributionOrderGroup2.setDescriptorLevel2(null);
        }

    }

    @Override
    public void clearDistributionOrderGroup2() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }

        // Copied before clearing so former members can be unlinked after the event.
        ArrayList<AreaAttributeValueDescriptorDistributionOrderGroupModel> oldDistributionOrderGroup2 = new ArrayList<>(this.distributionOrderGroup2);

        this.distributionOrderGroup2.clear();

        // if the collection was empty, then the listener won't be called -
        // so we call anyways
        fireValueChanged(AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2, null, null);

        // informiere die gelöschten Objekte von der Änderung
        for (AreaAttributeValueDescriptorDistributionOrderGroupModel oldADistributionOrderGroup2 : oldDistributionOrderGroup2) {
            if (oldADistributionOrderGroup2 != null) {
                // Only level-two links are cleared here.
                oldADistributionOrderGroup2.setDescriptorLevel2(null);
            }
        }

    }

    @Override
    public boolean isDistributionOrderGroup2Empty() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }
        return this.distributionOrderGroup2.isEmpty();
    }

    @Override
    public boolean containsADistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup2) {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        if (this.distributionOrderGroup2 == null) {
            this.distributionOrderGroup2 = new LinkedHashSet<>();
            if (this.getId() != null) {
                Collection distributionOrderGroup2Collection =
                        this.commonCaller.fetchChildren(this, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());
                this.distributionOrderGroup2.addAll(distributionOrderGroup2Collection);
            }
        }
        return this.distributionOrderGroup2.contains(aDistributionOrderGroup2);
    }

    @Override
    public boolean isDistributionOrderGroup2Initialized() {
        return this.distributionOrderGroup2 != null;
    }

    public static void attachADistributionOrderGroup2s(Collection<? extends AreaAttributeValueDescriptorModel> parents) {
        attachADistributionOrderGroup2s(parents, false);
    }

    public static void attachADistributionOrderGroup2s(Collection<? extends AreaAttributeValueDescriptorModel> parents, boolean forced) {
        // Mirror of the level-one attach, routed by getDescriptorLevel2.
        Set<AreaAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();

        CommonCaller commonCaller = null;

        for (AreaAttributeValueDescriptorModel maybeParent : parents) {
            if (maybeParent != null && maybeParent.getId() != null &&
                    maybeParent instanceof AreaAttributeValueDescriptorModelImpl) {
                AreaAttributeValueDescriptorModelImpl parent = (AreaAttributeValueDescriptorModelImpl) maybeParent;

                if (parent.isProxy()) {
                    parent.commonCaller.fetchModel(parent);
                }

                if (forced || parent.distributionOrderGroup2 == null) {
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
            Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> children =
                    commonCaller.fetchChildrenByParents(filteredParents, AreaAttributeValueDescriptorModelEnum.DISTRIBUTION_ORDER_GROUP2.getPropertyName());

            filteredParents.forEach(filteredParent -> filteredParent.distributionOrderGroup2 = new LinkedHashSet<>());

            children.forEach(child -> {
                AreaAttributeValueDescriptorModelImpl childParent = (AreaAttributeValueDescriptorModelImpl)
                        child.getDescriptorLevel2();
                // A child whose level-two parent has no loaded set is dropped.
                if (childParent != null && childParent.distributionOrderGroup2 != null) {
                    childParent.distributionOrderGroup2.add(child);
                }
            });
        }
    }

    /**
     * Tri-state flag recorded under "obligatory".
     */
    private Boolean obligatory;

    @Override
    public Boolean getObligatory() {
        if (this.isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.obligatory;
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
            ChangeSet.startChange(this, AreaAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
        }

        this.obligatory = obligatory;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);

    }

    @Override
    public void setProxy(boolean proxy) {
        // Switching to proxy drops all three collections so the next access fetches them again.
        // Scalar fields are kept, but every getter reloads while isProxy() is true. Switching back
        // to false leaves the collections as they are.
        super.setProxy(proxy);
        if (proxy) {
            // mute collections
            this.staticChoiceValues = null;
            this.distributionOrderGroup1 = null;
            this.distributionOrderGroup2 = null;
        }
    }

    @Override
    protected void updateByDto(AreaAttributeValueDescriptorFullDto areaAttributeValueDescriptorDto) {
        // Copies scalar values straight into the fields, bypassing the setters: no dirty flag, no
        // ChangeSet entry and no events.
        this.name = areaAttributeValueDescriptorDto.getName();
        this.description = areaAttributeValueDescriptorDto.getDescription();
        this.key = areaAttributeValueDescriptorDto.getKey();
        this.attributeValueType = areaAttributeValueDescriptorDto.getAttributeValueType();
        this.editable = areaAttributeValueDescriptorDto.getEditable();
        this.sortOrder = areaAttributeValueDescriptorDto.getSortOrder();
        this.canPrint = areaAttributeValueDescriptorDto.getCanPrint();
        this.printSortOrder = areaAttributeValueDescriptorDto.getPrintSortOrder();
        this.printLength = areaAttributeValueDescriptorDto.getPrintLength();

        de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto[] staticChoiceValues = areaAttributeValueDescriptorDto.getStaticChoiceValues();

        // A non-null array only resets the list to empty here; elements are added in
        // updateMasterRelationsByDto. A null array leaves the current list untouched.
        if (staticChoiceValues != null) {
            if (this.staticChoiceValues == null) {
                this.staticChoiceValues = new ArrayList<>();
            } else {
                this.staticChoiceValues.clear();
            }
        }
        this.modifiable = areaAttributeValueDescriptorDto.getModifiable();
        this.lowerLimit = areaAttributeValueDescriptorDto.getLowerLimit();
        this.upperLimit = areaAttributeValueDescriptorDto.getUpperLimit();
        // Resolved to a model through the model cache rather than built from the DTO here; the
        // cast expects an AttributeGroupModel.
        this.group = (AttributeGroupModel) this.getModelCache().getModel(areaAttributeValueDescriptorDto.getGroup());
        this.deliveryCountable = areaAttributeValueDescriptorDto.getDeliveryCountable();
        this.distributionOrderGroupableLevel1 = areaAttributeValueDescriptorDto.getDistributionOrderGroupableLevel1();
        this.distributionOrderGroupableLevel2 = areaAttributeValueDescriptorDto.getDistributionOrderGroupableLevel2();

        de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup1 = areaAttributeValueDescriptorDto.getDistributionOrderGroup1();

        // Same reset-only handling for the level-one set.
        if (distributionOrderGroup1 != null) {
            if (this.distributionOrderGroup1 == null) {
                this.distributionOrderGroup1 = new LinkedHashSet<>();
            } else {
                this.distributionOrderGroup1.clear();
            }
        }

        de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup2 = areaAttributeValueDescriptorDto.getDistributionOrderGroup2();

        // Same reset-only handling for the level-two set.
        if (distributionOrderGroup2 != null) {
            if (this.distributionOrderGroup2 == null) {
                this.distributionOrderGroup2 = new LinkedHashSet<>();
            } else {
                this.distributionOrderGroup2.clear();
            }
        }

        this.obligatory = areaAttributeValueDescriptorDto.getObligatory();

    }

    @Override
    protected void updateMasterRelationsByDto(AreaAttributeValueDescriptorFullDto areaAttributeValueDescriptorDto) {

        de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto[] staticChoiceValues = areaAttributeValueDescriptorDto.getStaticChoiceValues();

        // A non-null array clears and rebuilds the list in array order; the elements' back
        // references and sortOrder are not touched here.
        if (staticChoiceValues != null) {
            if (this.staticChoiceValues == null) {
                this.staticChoiceValues = new ArrayList<>();
            } else {
                this.staticChoiceValues.clear();
            }
            for (de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
                AreaStaticChoiceAttributeValueModel staticChoiceValueModel =
                        (AreaStaticChoiceAttributeValueModel) this.getModelCache().getModel(staticChoiceValueDto);
                this.staticChoiceValues.add(staticChoiceValueModel);

            }
        } else {
            // A null array marks the list as unloaded, unlike updateByDto, which leaves it as is;
            // the next collection call fetches it from the server.
            this.staticChoiceValues = null;
        }

        de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup1 = areaAttributeValueDescriptorDto.getDistributionOrderGroup1();

        if (distributionOrderGroup1 != null) {
            if (this.distributionOrderGroup1 == null) {
                this.distributionOrderGroup1 = new LinkedHashSet<>();
            } else {
                this.distributionOrderGroup1.clear();
            }
            for (de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto aDistributionOrderGroup1Dto : distributionOrderGroup1) {
                AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup1Model =
                        (AreaAttributeValueDescriptorDistributionOrderGroupModel) this.getModelCache().getModel(aDistributionOrderGroup1Dto);
                // Set add, so two DTOs that resolve to equal models leave one entry.
                this.distributionOrderGroup1.add(aDistributionOrderGroup1Model);

            }
        } else {
            // As for the list, a null array means the level-one set must be fetched again on next
            // use.
            this.distributionOrderGroup1 = null;
        }

        de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup2 = areaAttributeValueDescriptorDto.getDistributionOrderGroup2();

        if (distributionOrderGroup2 != null) {
            if (this.distributionOrderGroup2 == null) {
                this.distributionOrderGroup2 = new LinkedHashSet<>();
            } else {
                this.distributionOrderGroup2.clear();
            }
            for (de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto aDistributionOrderGroup2Dto : distributionOrderGroup2) {
                AreaAttributeValueDescriptorDistributionOrderGroupModel aDistributionOrderGroup2Model =
                        (AreaAttributeValueDescriptorDistributionOrderGroupModel) this.getModelCache().getModel(aDistributionOrderGroup2Dto);
                this.distributionOrderGroup2.add(aDistributionOrderGroup2Model);

            }
        } else {
            // Same for level two.
            this.distributionOrderGroup2 = null;
        }

    }

    @Override
    protected void checkStaleByDto(AreaAttributeValueDescriptorFullDto areaAttributeValueDescriptorDto) throws StaleStateException {

        // Only related models already in the cache are checked: a lookup that returns null is
        // skipped. Each hit runs its own checkStaleState, which may throw StaleStateException and
        // stop the remaining checks.
        de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto[] staticChoiceValueDtos = areaAttributeValueDescriptorDto.getStaticChoiceValues();

        if (staticChoiceValueDtos != null) {
            for (de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {
                AreaStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (AreaStaticChoiceAttributeValueModelImpl) this
                        .getModelCache().getModel(AreaStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
                if (staticChoiceValueModel != null) {
                    staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
                }
            }
        }

        AttributeGroupDto groupDto = areaAttributeValueDescriptorDto.getGroup();
        // The group is checked only when both its DTO and its id are present.
        if (groupDto != null && groupDto.getId() != null) {
            AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) this
                    .getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
            if (groupModel != null) {
                groupModel.checkStaleState(groupDto);
            }
        }

        de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto[] aDistributionOrderGroup1Dtos = areaAttributeValueDescriptorDto.getDistributionOrderGroup1();

        if (aDistributionOrderGroup1Dtos != null) {
            for (de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto aDistributionOrderGroup1Dto : aDistributionOrderGroup1Dtos) {
                // The cache lookup uses the interface class with the DTO id, and the result is
                // cast to the implementation to reach checkStaleState.
                AreaAttributeValueDescriptorDistributionOrderGroupModelImpl aDistributionOrderGroup1Model = (AreaAttributeValueDescriptorDistributionOrderGroupModelImpl) this
                        .getModelCache().getModel(AreaAttributeValueDescriptorDistributionOrderGroupModel.class, aDistributionOrderGroup1Dto.getId());
                if (aDistributionOrderGroup1Model != null) {
                    aDistributionOrderGroup1Model.checkStaleState(aDistributionOrderGroup1Dto);
                }
            }
        }

        de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto[] aDistributionOrderGroup2Dtos = areaAttributeValueDescriptorDto.getDistributionOrderGroup2();

        if (aDistributionOrderGroup2Dtos != null) {
            for (de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto aDistributionOrderGroup2Dto : aDistributionOrderGroup2Dtos) {
                AreaAttributeValueDescriptorDistributionOrderGroupModelImpl aDistributionOrderGroup2Model = (AreaAttributeValueDescriptorDistributionOrderGroupModelImpl) this
                        .getModelCache().getModel(AreaAttributeValueDescriptorDistributionOrderGroupModel.class, aDistributionOrderGroup2Dto.getId());
                if (aDistributionOrderGroup2Model != null) {
                    aDistributionOrderGroup2Model.checkStaleState(aDistributionOrderGroup2Dto);
                }
            }
        }

    }

    @Override
    public AreaAttributeValueDescriptorFullDto createDto() {

        // Builds the full DTO from the current state.
        Long id = this.getId();
        AreaAttributeValueDescriptorFullDto areaAttributeValueDescriptorDto;
        // An unsaved model is identified by its temporary UUID, a saved one by id and version.
        if (id == null) {
            areaAttributeValueDescriptorDto = new AreaAttributeValueDescriptorFullDto(this.getTempUUID());
        } else {
            areaAttributeValueDescriptorDto = new AreaAttributeValueDescriptorFullDto(id, this.getVersion());
        }

        // Values are read through the getters, so a proxy is loaded before copying.
        areaAttributeValueDescriptorDto.setName(this.getName());

        areaAttributeValueDescriptorDto.setDescription(this.getDescription());

        areaAttributeValueDescriptorDto.setKey(this.getKey());

        areaAttributeValueDescriptorDto.setAttributeValueType(this.getAttributeValueType());

        areaAttributeValueDescriptorDto.setEditable(this.getEditable());

        areaAttributeValueDescriptorDto.setSortOrder(this.getSortOrder());

        areaAttributeValueDescriptorDto.setCanPrint(this.getCanPrint());

        areaAttributeValueDescriptorDto.setPrintSortOrder(this.getPrintSortOrder());

        areaAttributeValueDescriptorDto.setPrintLength(this.getPrintLength());

        areaAttributeValueDescriptorDto.setModifiable(this.getModifiable());

        areaAttributeValueDescriptorDto.setLowerLimit(this.getLowerLimit());

        areaAttributeValueDescriptorDto.setUpperLimit(this.getUpperLimit());

        // The group is sent as a proxy DTO that carries only its identity; the cast requires
        // AttributeGroupModelImpl.
        AttributeGroupModelImpl group = (AttributeGroupModelImpl) this.getGroup();
        if (group != null) {
            areaAttributeValueDescriptorDto.setGroup(group.createProxy());
        }

        areaAttributeValueDescriptorDto.setDeliveryCountable(this.getDeliveryCountable());

        areaAttributeValueDescriptorDto.setDistributionOrderGroupableLevel1(this.getDistributionOrderGroupableLevel1());

        areaAttributeValueDescriptorDto.setDistributionOrderGroupableLevel2(this.getDistributionOrderGroupableLevel2());

        // None of the three collections is copied into the DTO.
        areaAttributeValueDescriptorDto.setObligatory(this.getObligatory());

        return areaAttributeValueDescriptorDto;
    }

    @Override
    public AreaAttributeValueDescriptorProxyDto createProxy() {
        // Identity only: temporary UUID when unsaved, id and version otherwise. No property is
        // read, so a proxy is not loaded.
        Long id = this.getId();
        AreaAttributeValueDescriptorProxyDto areaAttributeValueDescriptorDto;
        if (id == null) {
            areaAttributeValueDescriptorDto = new AreaAttributeValueDescriptorProxyDto(this.getTempUUID());
        } else {
            areaAttributeValueDescriptorDto = new AreaAttributeValueDescriptorProxyDto(id, this.getVersion());
        }

        return areaAttributeValueDescriptorDto;
    }
}
