/*
 * Client-side model for one descriptor of an area deliverer attribute value: it holds scalar
 * settings such as name, key, value type, print settings and numeric limits, a reference to an
 * attribute group, and an ordered, lazily loaded list of static choice values. Each getter calls
 * commonCaller.fetchModel(this) first while the instance is a proxy. Each public setter compares
 * the old and new value, marks the model dirty, brackets the assignment in a ChangeSet change and
 * then fires a value-changed event keyed by the nested enum. The child list is filled on first use
 * through commonCaller.fetchChildren, or for many descriptors at once through
 * attachStaticChoiceValues, and the list-editing methods keep each child's back-reference and
 * sortOrder in step with its list position. updateByDto, updateMasterRelationsByDto and
 * checkStaleByDto take data in from a full DTO, while createDto and createProxy build a full DTO
 * and an identity-only DTO to send back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStaticChoiceAttributeValueDto;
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
 * The type arguments bind the inherited model base to the full DTO used by updateByDto and
 * createDto and to the proxy DTO built by createProxy. commonCaller, isProxy, setDirty,
 * fireValueChanged, getModelCache, getId, getVersion and getTempUUID are not declared here and are
 * inherited.
 */
public class AreaDelivererAttributeValueDescriptorModelImpl extends AbstractModel<AreaDelivererAttributeValueDescriptorFullDto,AreaDelivererAttributeValueDescriptorProxyDto> implements AreaDelivererAttributeValueDescriptorModel {

    /**
     * Scalar state is copied from the DTO by updateByDto and read back through the getters by
     * createDto. These are wrapper types, so null is a legal value that is kept as is: a Boolean
     * field can be unset rather than false, and an Integer can be unset rather than zero.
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
     * Property keys. getPropertyName() supplies the string passed to ChangeSet.startChange and to
     * commonCaller.fetchChildren, while the constant itself is passed to fireValueChanged. Each
     * string equals the name of the field it labels.
     */
    public enum AreaDelivererAttributeValueDescriptorModelEnum {
        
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

        AreaDelivererAttributeValueDescriptorModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Builds a new instance with no id. It opens a ChangeSet change for this instance with a null
     * property name and closes it at once, before any field is set. With no id, the lazy child
     * loaders skip fetchChildren, and createDto and createProxy take the temp UUID path.
     */
    public AreaDelivererAttributeValueDescriptorModelImpl() {
        ChangeSet.startChange(this,null);
        ChangeSet.finishChange();
    }

    /**
     * Used for a model known by id. Unlike the no-argument constructor, no ChangeSet bracket is
     * opened here. The non-null id makes the lazy child loaders call fetchChildren.
     */
    public AreaDelivererAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * The proxy check opens every getter, so any read may trigger a fetch through commonCaller.
     * That includes the old-value read inside a setter and the reads done by createDto.
     */
    @Override
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }        
        return name;
    }

    /**
     * Public setters pass setDirty=true, so a real change marks the model dirty and is recorded in
     * ChangeSet as well as fired to listeners.
     */
    @Override
    public void setName(String name) {       
        setName(name, true);
    }

    /**
     * The order of steps matters. The old value is read through the getter, which fetches a proxy
     * first, and an equal value returns with no side effect. Otherwise the dirty flag is set and
     * the assignment is bracketed by startChange and finishChange. The event fires last, so
     * listeners see the new value already stored and the change already closed.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal and null against a value as different. For
        // example, an old value of null and a new value of "" counts as a change, while old "A"
        // and new "A" returns early.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        } else {
            // With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the
            // field is still assigned and the event still fires.
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.NAME.getPropertyName());
            }
            this.name = name;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.NAME, name, oldName);
        }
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
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
            }
            this.description = description;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
        }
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

    /**
     * The key is compared with String.equals, so the comparison is case-sensitive: changing "a" to
     * "A" is a change and fires an event.
     */
    private void setKey(String key, boolean setDirty) {
        String oldKey = getKey();
        if (new EqualsBuilder().append(oldKey, key).isEquals()) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.KEY.getPropertyName());
            }
            this.key = key;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.KEY, key, oldKey);
        }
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

    /**
     * For AttributeValueType, the equality check falls back to that type's equals method;
     * identical references return early without calling it.
     */
    private void setAttributeValueType(AttributeValueType attributeValueType, boolean setDirty) {
        AttributeValueType oldAttributeValueType = getAttributeValueType();
        if (new EqualsBuilder().append(oldAttributeValueType, attributeValueType).isEquals()) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
            }
            this.attributeValueType = attributeValueType;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType, oldAttributeValueType);
        }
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

    /**
     * Boolean is tri-state here. Moving from null to false counts as a change, because
     * EqualsBuilder treats null and a value as unequal.
     */
    private void setEditable(Boolean editable, boolean setDirty) {
        Boolean oldEditable = getEditable();
        if (new EqualsBuilder().append(oldEditable, editable).isEquals()) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
            }
            this.editable = editable;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
        }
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

    /**
     * Integer values compare through equals, not identity. Two distinct Integer objects holding
     * 1000 are therefore equal and cause no event.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
            }
            this.sortOrder = sortOrder;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
        }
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
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
            }
            this.canPrint = canPrint;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
        }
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

    /**
     * printSortOrder is kept apart from sortOrder, with its own property key and its own event, so
     * changing one never touches the other.
     */
    private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
        Integer oldPrintSortOrder = getPrintSortOrder();
        if (new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals()) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
            }
            this.printSortOrder = printSortOrder;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
        }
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
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
            }
            this.printLength = printLength;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
        }
    }

    /**
     * null means the children have not been loaded yet. That differs from an empty list, which
     * means loaded with no children. setProxy(true) and updateMasterRelationsByDto can put this
     * back to null, and isStaticChoiceValuesInitialized reports which case holds.
     */
    private List<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValues = null;
    
    private Boolean modifiable;

    private Double lowerLimit;

    private Double upperLimit;

    /**
     * Holds the model resolved through the model cache in updateByDto. setGroup compares this
     * field by reference, not by equals.
     */
    private AttributeGroupModel group;

    private Boolean obligatory;


    /**
     * Each list accessor below repeats the same lazy load. After the proxy fetch, a null list
     * becomes an empty ArrayList, and only when the model has an id is it filled with the children
     * returned by fetchChildren under the staticChoiceValues key. A new model without an id
     * therefore reports 0 without any fetch.
     */
    @Override
    public int countStaticChoiceValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            // An unsaved model (id null) has no stored children to ask for, so the fetch is
            // skipped and the list stays empty but non-null.
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.size();
    }

    /**
     * The list is loaded first if needed and then wrapped in an ImmutableIterator, so callers walk
     * the children in list order, which matches the sortOrder the edit methods assign.
     */
    @Override
    public Iterator<AreaDelivererStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return new ImmutableIterator<AreaDelivererStaticChoiceAttributeValueModel>(staticChoiceValues);
    }

    /**
     * Calls iterateStaticChoiceValues immediately and wraps that one iterator. Any load therefore
     * happens when this method is called, not when the returned Iterable is used later.
     */
    @Override
    public Iterable<AreaDelivererStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
        return new IteratorIterable<>(iterateStaticChoiceValues());
    }

    /**
     * Appends at the end, unless the list already holds an equal element; in that case nothing
     * changes and no event fires. The new child gets this descriptor as parent and the last index
     * as sortOrder: with three children present, it lands at index 3 with sortOrder 3. A null
     * argument is appended once but gets no parent or sort order.
     */
    @Override
    public void addStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        if (staticChoiceValues.contains(staticChoiceValue)) {
            return;
        }
        staticChoiceValues.add(staticChoiceValue);
        // The event fires before the child's parent and sortOrder are set, so a listener reacting
        // to it still sees the child's previous link values.
        fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
        if (staticChoiceValue != null) {
            staticChoiceValue.setAreaDelivererAttributeValueDescriptor(this);
            staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
        }
    }

    /**
     * Does nothing if the element is absent; List.remove(Object) then drops the first equal
     * element. Afterwards the child's parent and sortOrder are cleared and the remaining children
     * are renumbered. For example, removing b from a(0), b(1), c(2) leaves a(0), c(1).
     */
    @Override
    public void removeStaticChoiceValue(final AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        if (!staticChoiceValues.contains(staticChoiceValue)) {
            return;
        }
        staticChoiceValues.remove(staticChoiceValue);
        // The event carries the removed child in the new-value position and null as the old value.
        fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
        if (staticChoiceValue != null) {
            staticChoiceValue.setAreaDelivererAttributeValueDescriptor(null);
            staticChoiceValue.setSortOrder(null);
        }
        // Starting at 0 renumbers every remaining child, which covers whatever position the
        // removed element held.
        reorderStaticChoiceValues(0);
    }

    /**
     * Loads the list if needed and then uses List.get, so an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public AreaDelivererStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.get(index);
    }

    /**
     * Moves an existing child or inserts a new one at index. A child already present is first
     * taken out with removeStaticChoiceValue, which fires its own event, clears its link and
     * renumbers all children. index therefore counts positions after that removal: in a, b, c,
     * inserting a at 2 gives b, c, a with sortOrders 0, 1, 2. Any index above the post-removal
     * size throws from List.add.
     */
    @Override
    public void insertStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        if (staticChoiceValues.contains(staticChoiceValue)) {
            removeStaticChoiceValue(staticChoiceValue);
        }
        staticChoiceValues.add(index, staticChoiceValue);
        fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
        if (staticChoiceValue != null) {
            // sortOrder is not set here. reorderStaticChoiceValues(index) assigns it to the
            // inserted child and to every later child that the insert shifted.
            staticChoiceValue.setAreaDelivererAttributeValueDescriptor(this);
        }
        reorderStaticChoiceValues(index);
    }

    /**
     * Removes by position, so unlike removeStaticChoiceValue there is no contains check, and a bad
     * index throws IndexOutOfBoundsException. Children before index keep their sortOrder, and
     * those that moved up are renumbered. For example, removing index 1 of four children gives the
     * former indices 2 and 3 the sortOrders 1 and 2.
     */
    @Override
    public void removeStaticChoiceValueAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        AreaDelivererStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        staticChoiceValues.remove(index);
        fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);
        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setAreaDelivererAttributeValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }
        reorderStaticChoiceValues(index);
    }

    /**
     * Replaces the element at index in place. The old child loses its parent and sortOrder, and
     * the new one takes this descriptor and sortOrder index. No renumbering is needed because no
     * other position changes. If the same child is set at its own index, it is first unlinked and
     * then linked again, ending with this parent and sortOrder index.
     */
    @Override
    public void setStaticChoiceValueAt(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        AreaDelivererStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        staticChoiceValues.set(index, staticChoiceValue);
        fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);
        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setAreaDelivererAttributeValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }
        if (staticChoiceValue != null) {
            staticChoiceValue.setAreaDelivererAttributeValueDescriptor(this);
            staticChoiceValue.setSortOrder(index);
        }
    }

    /**
     * A copy is taken before clearing so the former children can still be unlinked afterwards. A
     * single event with null for both values stands for the whole clear, and it fires even when
     * the list was already empty.
     */
    @Override
    public void clearStaticChoiceValues() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        ArrayList<AreaDelivererStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<>(staticChoiceValues);
        staticChoiceValues.clear();
        fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);
        for (AreaDelivererStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
            if (oldStaticChoiceValue != null) {
                oldStaticChoiceValue.setAreaDelivererAttributeValueDescriptor(null);
                oldStaticChoiceValue.setSortOrder(null);
            }           
        }
    }

    /**
     * Loads the list if needed, so asking a saved model whether it is empty may trigger
     * fetchChildren.
     */
    @Override
    public boolean isStaticChoiceValuesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.isEmpty();
    }

    /**
     * Uses List.contains, that is the equals of the child models, which is the same test that add,
     * remove and insert use to detect an element already present.
     */
    @Override
    public boolean containsStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.contains(staticChoiceValue);
    }

    /**
     * Returns -1 when the child is absent. Otherwise it returns the list position, which the edit
     * methods keep equal to the child's sortOrder.
     */
    @Override
    public int indexOfStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.indexOf(staticChoiceValue);
    }

    /**
     * Loads nothing. It returns true once a lazy load, a batch attach or a DTO update has created
     * the list, and false again after setProxy(true) or after updateMasterRelationsByDto receives
     * a DTO without static choice values.
     */
    @Override
    public boolean isStaticChoiceValuesInitialized() {
        return staticChoiceValues != null;
    }

    /**
     * Sets the sortOrder of each child from startIndex to the end to its list position. Children
     * before startIndex are left untouched, so callers pass the first position that may have
     * shifted. For example, startIndex 2 on five children writes 2, 3 and 4.
     */
    private void reorderStaticChoiceValues(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection<AreaDelivererStaticChoiceAttributeValueModel> staticChoiceValuesCollection = commonCaller.<AreaDelivererStaticChoiceAttributeValueModel>fetchChildren(this, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        ListIterator<AreaDelivererStaticChoiceAttributeValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();        
            staticChoiceValue.setSortOrder(index++);
        }                
    }    
    
    
    /**
     * Shorthand for the non-forced batch load, in which descriptors whose list is already loaded
     * are skipped.
     */
    public static void attachStaticChoiceValues(Collection<? extends AreaDelivererAttributeValueDescriptorModel> parents) {
        attachStaticChoiceValues(parents, false);
    }       
    
    /**
     * Loads the children of many descriptors with one fetchChildrenByParents call instead of one
     * fetchChildren per descriptor. Null entries, descriptors without an id and instances of other
     * classes are skipped. Proxies are fetched first, and with forced false, descriptors with a
     * loaded list are skipped too. All remaining descriptors must share one CommonCaller instance,
     * otherwise a RuntimeException is thrown before anything is fetched. The parents collection
     * itself must not be null.
     */
    public static void attachStaticChoiceValues(Collection<? extends AreaDelivererAttributeValueDescriptorModel> parents, boolean forced) {
        // A HashSet, so the same instance listed twice in parents is added, and later reset, only
        // once.
        Set<AreaDelivererAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererAttributeValueDescriptorModel parent : parents) {
            if (parent == null) {
                continue;
            }
            if (parent.getId() == null) {
                continue;
            }
            if (!(parent instanceof AreaDelivererAttributeValueDescriptorModelImpl)) {
                continue;
            }
            AreaDelivererAttributeValueDescriptorModelImpl parentImpl = (AreaDelivererAttributeValueDescriptorModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (!forced && parentImpl.staticChoiceValues != null) {
                continue;
            }            
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
                commonCaller = parentImpl.commonCaller;
                continue;
            }
            // The caller check is by identity: parents bound to different caller instances cannot
            // be mixed in one batch.
            if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererStaticChoiceAttributeValueModel> children = commonCaller.fetchChildrenByParents((Set)filteredParents, AreaDelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
            // The lists are replaced only after the fetch returns, so a failing fetch leaves every
            // parent's previous list as it was. With forced true, this discards the old list and
            // rebuilds it from the fetched children.
            filteredParents.forEach(parent -> parent.staticChoiceValues = new ArrayList<>());
            // Each child is routed to the list of the parent it reports through
            // getAreaDelivererAttributeValueDescriptor, in the order the fetch returned the
            // children. A child whose parent is null or has no list is dropped. Sort order values
            // are not rewritten here.
            children.forEach(child -> {AreaDelivererAttributeValueDescriptorModelImpl parent = (AreaDelivererAttributeValueDescriptorModelImpl)child.getAreaDelivererAttributeValueDescriptor();if (parent != null && parent.staticChoiceValues != null) parent.staticChoiceValues.add(child);});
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
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
            }
            this.modifiable = modifiable;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
        }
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

    /**
     * Double values compare through Double.equals. Setting NaN over NaN is therefore no change,
     * while going from 0.0 to -0.0 is a change and fires an event.
     */
    private void setLowerLimit(Double lowerLimit, boolean setDirty) {
        Double oldLowerLimit = getLowerLimit();
        if (new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals()) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
            }
            this.lowerLimit = lowerLimit;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
        }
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
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
            }
            this.upperLimit = upperLimit;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
        }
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

    /**
     * Unlike the other setters, this one compares by reference. Two distinct group instances that
     * are equal by equals still count as a change, mark the model dirty and fire an event.
     */
    private void setGroup(AttributeGroupModel group, boolean setDirty) {
        AttributeGroupModel oldGroup = getGroup();
        if (oldGroup == group) {
            return;
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
            }
            this.group = group;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
        }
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
        } else {
            if (setDirty) {
                setDirty(true);
                ChangeSet.startChange(this, AreaDelivererAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
            }
            this.obligatory = obligatory;
            if (setDirty) {
                ChangeSet.finishChange();
            }
            fireValueChanged(AreaDelivererAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
        }
    }


    /**
     * Turning the model back into a proxy drops the loaded child list, so the next list access
     * loads it again through fetchChildren. Switching to non-proxy keeps the list.
     */
    @Override
    public void setProxy(boolean proxy) {        
        super.setProxy(proxy);
        if(proxy) {           
            staticChoiceValues = null;            
        }
    }

    /**
     * Assigns the fields directly instead of calling the setters, so applying a DTO sets no dirty
     * flag, records no ChangeSet entry and fires no value-changed event. For static choice values,
     * it only makes sure an empty list exists when the DTO carries an array;
     * updateMasterRelationsByDto adds the elements. A DTO with a null array leaves the current
     * list unchanged here.
     */
    @Override
    protected void updateByDto(final AreaDelivererAttributeValueDescriptorFullDto areaDelivererAttributeValueDescriptorDto) {
        name = areaDelivererAttributeValueDescriptorDto.getName();
        description = areaDelivererAttributeValueDescriptorDto.getDescription();
        key = areaDelivererAttributeValueDescriptorDto.getKey();
        attributeValueType = areaDelivererAttributeValueDescriptorDto.getAttributeValueType();
        editable = areaDelivererAttributeValueDescriptorDto.getEditable();
        sortOrder = areaDelivererAttributeValueDescriptorDto.getSortOrder();
        canPrint = areaDelivererAttributeValueDescriptorDto.getCanPrint();
        printSortOrder = areaDelivererAttributeValueDescriptorDto.getPrintSortOrder();
        printLength = areaDelivererAttributeValueDescriptorDto.getPrintLength();
        {
            AreaDelivererStaticChoiceAttributeValueDto[] staticChoiceValues = areaDelivererAttributeValueDescriptorDto.getStaticChoiceValues();
            if (staticChoiceValues != null) {
                if (this.staticChoiceValues == null) {
                    this.staticChoiceValues = new ArrayList<>();
                } else {
                    this.staticChoiceValues.clear();
                }
            }
        }
        modifiable = areaDelivererAttributeValueDescriptorDto.getModifiable();
        lowerLimit = areaDelivererAttributeValueDescriptorDto.getLowerLimit();
        upperLimit = areaDelivererAttributeValueDescriptorDto.getUpperLimit();
        // The group DTO is turned into a model through the model cache, so the field holds
        // whatever model the cache returns for that DTO, including null if it returns null.
        group = (AttributeGroupModel)getModelCache().getModel(areaDelivererAttributeValueDescriptorDto.getGroup());
        obligatory = areaDelivererAttributeValueDescriptorDto.getObligatory();
    }

    /**
     * Fills the child list from the DTO array in array order, mapping each child DTO to its model
     * through the model cache; the children's parent link and sortOrder are not touched. A null
     * array resets the list to null so that the next access fetches it lazily. updateByDto, by
     * contrast, leaves the list alone in that case.
     */
    @Override
    protected void updateMasterRelationsByDto(final AreaDelivererAttributeValueDescriptorFullDto areaDelivererAttributeValueDescriptorDto) {
        {
            AreaDelivererStaticChoiceAttributeValueDto[] staticChoiceValues = areaDelivererAttributeValueDescriptorDto.getStaticChoiceValues();
            if (staticChoiceValues != null) {
                if (this.staticChoiceValues == null) {
                    this.staticChoiceValues = new ArrayList<>();
                } else {
                    this.staticChoiceValues.clear();
                }
                for (AreaDelivererStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
                    AreaDelivererStaticChoiceAttributeValueModel staticChoiceValueModel = (AreaDelivererStaticChoiceAttributeValueModel)getModelCache().getModel(staticChoiceValueDto);
                    this.staticChoiceValues.add(staticChoiceValueModel);
                }
            } else {
                this.staticChoiceValues = null;
            }
        }
    }

    /**
     * Passes the stale check on to the cached models of the children and of the group named in the
     * DTO, looked up by class and id. Models not in the cache are skipped, and a group DTO without
     * an id is not checked. A StaleStateException from checkStaleState propagates and stops the
     * loop. This descriptor's own scalars are not compared here.
     */
    @Override
    protected void checkStaleByDto(final AreaDelivererAttributeValueDescriptorFullDto areaDelivererAttributeValueDescriptorDto) throws StaleStateException {
        {
            AreaDelivererStaticChoiceAttributeValueDto[] staticChoiceValueDtos = areaDelivererAttributeValueDescriptorDto.getStaticChoiceValues();
            if (staticChoiceValueDtos != null) {
                for (AreaDelivererStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {                   
                    AreaDelivererStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (AreaDelivererStaticChoiceAttributeValueModelImpl)getModelCache().getModel(AreaDelivererStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());                   
                    if (staticChoiceValueModel != null) {
                        staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
                    }
                }
            }
        }
        {
            AttributeGroupDto groupDto = areaDelivererAttributeValueDescriptorDto.getGroup();
            if (groupDto != null && groupDto.getId() != null) {
                AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl)getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
                if (groupModel != null) groupModel.checkStaleState(groupDto);
            }
        }
    }

    /**
     * Builds the full DTO from the getters, so a proxy is fetched first. A model without an id is
     * identified by its temp UUID, and a saved one by its id and version. The group goes out as
     * its own proxy DTO, and a null group leaves that DTO field unset. The static choice list is
     * not written into the DTO here.
     */
    @Override
    public AreaDelivererAttributeValueDescriptorFullDto createDto() {
        AreaDelivererAttributeValueDescriptorFullDto areaDelivererAttributeValueDescriptorDto;
        {
            Long id = getId();
            if (id == null) {
                areaDelivererAttributeValueDescriptorDto = new AreaDelivererAttributeValueDescriptorFullDto(getTempUUID());
            } else {
                areaDelivererAttributeValueDescriptorDto = new AreaDelivererAttributeValueDescriptorFullDto(id, getVersion());
            }
        }
        areaDelivererAttributeValueDescriptorDto.setName(getName());
        areaDelivererAttributeValueDescriptorDto.setDescription(getDescription());
        areaDelivererAttributeValueDescriptorDto.setKey(getKey());
        areaDelivererAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
        areaDelivererAttributeValueDescriptorDto.setEditable(getEditable());
        areaDelivererAttributeValueDescriptorDto.setSortOrder(getSortOrder());
        areaDelivererAttributeValueDescriptorDto.setCanPrint(getCanPrint());
        areaDelivererAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
        areaDelivererAttributeValueDescriptorDto.setPrintLength(getPrintLength());
        areaDelivererAttributeValueDescriptorDto.setModifiable(getModifiable());
        areaDelivererAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
        areaDelivererAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());
        AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
        if (group != null) {
            areaDelivererAttributeValueDescriptorDto.setGroup(group.createProxy());
        }
        areaDelivererAttributeValueDescriptorDto.setObligatory(getObligatory());
        return areaDelivererAttributeValueDescriptorDto;
    }

    /**
     * Identity-only DTO. It makes the same id/version or temp UUID choice as createDto but carries
     * no field values, so it does not trigger a proxy fetch.
     */
    @Override
    public AreaDelivererAttributeValueDescriptorProxyDto createProxy() {
        AreaDelivererAttributeValueDescriptorProxyDto areaDelivererAttributeValueDescriptorDto;
        {
            Long id = getId();
            if (id == null) {
                areaDelivererAttributeValueDescriptorDto = new AreaDelivererAttributeValueDescriptorProxyDto(getTempUUID());
            } else {
                areaDelivererAttributeValueDescriptorDto = new AreaDelivererAttributeValueDescriptorProxyDto(id, getVersion());
            }
        }
        return areaDelivererAttributeValueDescriptorDto;
    }

  }
