/*
 * Client-side model of one service value descriptor: scalar settings, a link to its service and
 * attribute group, and an ordered, lazily loaded list of static choice values. Each getter first
 * passes a proxy instance to commonCaller.fetchModel, then returns the field. Each public setter
 * delegates to a private overload that skips unchanged values, marks the model dirty, wraps the
 * assignment in ChangeSet.startChange/finishChange and fires a value-changed event. The choice
 * list stays null until first touched, then is filled by commonCaller.fetchChildren, or for many
 * descriptors at once by attachStaticChoiceValues. updateByDto and updateMasterRelationsByDto copy
 * server state in, checkStaleByDto checks cached related models, and createDto/createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.service.ServiceDto;
import de.alrevio.peppergis.dto.service.ServiceValueDescriptorFullDto;
import de.alrevio.peppergis.dto.service.ServiceValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.service.StaticChoiceValueDto;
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

public class ServiceValueDescriptorModelImpl
        extends AbstractModel<ServiceValueDescriptorFullDto, ServiceValueDescriptorProxyDto>
        implements ServiceValueDescriptorModel {
    /**
     * Scalar state read through the getters below; the update-by-DTO path writes these fields
     * directly, bypassing setters, dirty marking and events.
     */
    private String name;
    private String description;
    private String key;
    private AttributeValueType serviceValueType;
    /**
     * Back-reference to the owning service; setService keeps the service's own descriptor
     * collection in step through remove/add calls.
     */
    private ServiceModel service;
    private Boolean editable;
    private Integer sortOrder;
    private Boolean canPrint;
    private Integer printSortOrder;
    private Integer printLength;

    /**
     * Property keys shared by ChangeSet.startChange, fireValueChanged and
     * commonCaller.fetchChildren, so a rename here changes the key seen by all three.
     */
    public enum ServiceValueDescriptorModelEnum {
        NAME("name"),
        DESCRIPTION("description"),
        KEY("key"),
        SERVICE_VALUE_TYPE("serviceValueType"),
        SERVICE("service"),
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
        DUPLICABLE("duplicable"),
        STATISTIC("statistic"),
        ;

        /**
         * The string used as the property key; it matches the Java field name for every constant.
         */
        private String propertyName;

        private ServiceValueDescriptorModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * A locally created instance opens and at once closes a ChangeSet change with a null property
     * name, the same bracket the setters put around a single property.
     */
    public ServiceValueDescriptorModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Instances built with an id and caller skip the ChangeSet bracket above and keep the caller
     * used later for fetchModel and fetchChildren.
     */
    public ServiceValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    public String getName() {
        // A proxy is passed to fetchModel before the field is read, so callers never need to load
        // the model themselves; every getter in this class repeats this step.
        if (isProxy()) commonCaller.fetchModel(this);
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * With setDirty false the value is stored and the event fired without marking dirty or
     * recording a ChangeSet change. EqualsBuilder compares null-safely, so setting null over null,
     * or "a" over an equal "a", returns before anything else happens.
     */
    private void setName(String name, boolean setDirty) {
        // Reading through the getter, not the field, loads a proxy first so the comparison and the
        // event's old value use real data.
        String oldName = getName();
        if ((new EqualsBuilder().append(oldName, name).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            // The change is opened after marking dirty and before the assignment, so the ChangeSet
            // bracket surrounds exactly the field write.
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) ChangeSet.finishChange();
        // The event fires after finishChange, carrying the new value first and the old value
        // second.
        fireValueChanged(ServiceValueDescriptorModelEnum.NAME, name, oldName);
    }

    public String getDescription() {
        if (isProxy()) commonCaller.fetchModel(this);
        return description;
    }

    public void setDescription(String description) {
        setDescription(description, true);
    }

    /**
     * Same pattern as setName: equal values return early, otherwise dirty, bracketed write, then
     * event.
     */
    private void setDescription(String description, boolean setDirty) {
        String oldDescription = getDescription();
        if ((new EqualsBuilder().append(oldDescription, description).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
        }
        this.description = description;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
    }

    public String getKey() {
        if (isProxy()) commonCaller.fetchModel(this);
        return key;
    }

    public void setKey(String key) {
        setKey(key, true);
    }

    /**
     * Same pattern as setName, keyed by the KEY property.
     */
    private void setKey(String key, boolean setDirty) {
        String oldKey = getKey();
        if ((new EqualsBuilder().append(oldKey, key).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.KEY.getPropertyName());
        }
        this.key = key;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.KEY, key, oldKey);
    }

    public AttributeValueType getServiceValueType() {
        if (isProxy()) commonCaller.fetchModel(this);
        return serviceValueType;
    }

    public void setServiceValueType(AttributeValueType serviceValueType) {
        setServiceValueType(serviceValueType, true);
    }

    /**
     * Compares AttributeValueType values with EqualsBuilder, so equal types cause no event.
     */
    private void setServiceValueType(AttributeValueType serviceValueType, boolean setDirty) {
        AttributeValueType oldServiceValueType = getServiceValueType();
        if ((new EqualsBuilder().append(oldServiceValueType, serviceValueType).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.SERVICE_VALUE_TYPE.getPropertyName());
        }
        this.serviceValueType = serviceValueType;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.SERVICE_VALUE_TYPE, serviceValueType, oldServiceValueType);
    }

    public ServiceModel getService() {
        if (isProxy()) commonCaller.fetchModel(this);
        return service;
    }

    public void setService(ServiceModel service) {
        setService(service, true);
    }

    /**
     * Unlike the scalar setters this compares by identity, so a different but equal ServiceModel
     * instance still counts as a change.
     */
    private void setService(ServiceModel service, boolean setDirty) {
        ServiceModel oldService = getService();
        if ((oldService == service)) return;
        // The old service is told to drop this descriptor before the field changes, and the new
        // one is told to add it only after the event; if either service calls back into setService
        // with the same service, the identity check above returns at once.
        if (oldService != null) oldService.removeServiceValueDescriptor(this);
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.SERVICE.getPropertyName());
        }
        this.service = service;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.SERVICE, service, oldService);
        // Reads this.service rather than the parameter, which is the same object here since the
        // assignment above.
        if (this.service != null) this.service.addServiceValueDescriptor(this);
    }

    public Boolean getEditable() {
        if (isProxy()) commonCaller.fetchModel(this);
        return editable;
    }

    public void setEditable(Boolean editable) {
        setEditable(editable, true);
    }

    /**
     * Boolean wrapper, so null, true and false are three distinct values; null to false counts as
     * a change.
     */
    private void setEditable(Boolean editable, boolean setDirty) {
        Boolean oldEditable = getEditable();
        if ((new EqualsBuilder().append(oldEditable, editable).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.EDITABLE.getPropertyName());
        }
        this.editable = editable;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
    }

    public Integer getSortOrder() {
        if (isProxy()) commonCaller.fetchModel(this);
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    /**
     * Sort order of the descriptor itself, separate from the sort orders this class assigns to its
     * static choice values.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if ((new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }

    public Boolean getCanPrint() {
        if (isProxy()) commonCaller.fetchModel(this);
        return canPrint;
    }

    public void setCanPrint(Boolean canPrint) {
        setCanPrint(canPrint, true);
    }

    /**
     * Same pattern as setName, keyed by CAN_PRINT.
     */
    private void setCanPrint(Boolean canPrint, boolean setDirty) {
        Boolean oldCanPrint = getCanPrint();
        if ((new EqualsBuilder().append(oldCanPrint, canPrint).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
        }
        this.canPrint = canPrint;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
    }

    public Integer getPrintSortOrder() {
        if (isProxy()) commonCaller.fetchModel(this);
        return printSortOrder;
    }

    public void setPrintSortOrder(Integer printSortOrder) {
        setPrintSortOrder(printSortOrder, true);
    }

    /**
     * Same pattern as setName, keyed by PRINT_SORT_ORDER.
     */
    private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
        Integer oldPrintSortOrder = getPrintSortOrder();
        if ((new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
        }
        this.printSortOrder = printSortOrder;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
    }

    public Integer getPrintLength() {
        if (isProxy()) commonCaller.fetchModel(this);
        return printLength;
    }

    public void setPrintLength(Integer printLength) {
        setPrintLength(printLength, true);
    }

    /**
     * Same pattern as setName, keyed by PRINT_LENGTH.
     */
    private void setPrintLength(Integer printLength, boolean setDirty) {
        Integer oldPrintLength = getPrintLength();
        if ((new EqualsBuilder().append(oldPrintLength, printLength).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
        }
        this.printLength = printLength;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
    }

    /**
     * Null means not yet loaded; an empty list means loaded with no entries. setProxy(true) and
     * updateMasterRelationsByDto can reset it to null to force a reload.
     */
    private List<StaticChoiceValueModel> staticChoiceValues = null;
    private Boolean modifiable;
    private Double lowerLimit;
    private Double upperLimit;
    private AttributeGroupModel group;
    private Boolean duplicable;
    private Boolean statistic;

    
    /**
     * Loads the list on first use: it is created empty and, only when the descriptor has an id,
     * filled with commonCaller.fetchChildren; an unsaved descriptor with no id stays empty without
     * any call. Every list method below repeats this block.
     */
    public int countStaticChoiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.size();
    }
    
    
    public Iterator<StaticChoiceValueModel> iterateStaticChoiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // The returned iterator is wrapped in ImmutableIterator, so callers change the list
        // through the add/insert/remove methods, which keep sort orders and back-references in
        // step.
        return new ImmutableIterator<>(staticChoiceValues);
    }
    
    
    public Iterable<StaticChoiceValueModel> iterableStaticChoiceValues() {
        // Wraps a fresh iterator each call, so the Iterable reflects the list at the time it was
        // created.
        return new IteratorIterable<>(iterateStaticChoiceValues());
    }
    
    
    /**
     * Appends at the end; a value already in the list is ignored without an event.
     */
    public void addStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        if (staticChoiceValues.contains(staticChoiceValue)) return;
        staticChoiceValues.add(staticChoiceValue);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
        if (staticChoiceValue != null) {
            staticChoiceValue.setServiceValueDescriptor(this);
            // The new entry's sort order is its index: with two entries already present, adding a
            // third gives size 3 and sort order 2.
            staticChoiceValue.setSortOrder(staticChoiceValues.size()-1);
        }
    }
    
    
    /**
     * A value not in the list returns without an event or any change to the value.
     */
    public void removeStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        if (!staticChoiceValues.contains(staticChoiceValue)) return;
        staticChoiceValues.remove(staticChoiceValue);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
        if (staticChoiceValue != null) {
            // The removed value loses its descriptor link and sort order before the remaining
            // entries are renumbered.
            staticChoiceValue.setServiceValueDescriptor(null);
            staticChoiceValue.setSortOrder(null);
        }
        // Renumbers from 0, closing the gap: [a=0, b=1, c=2] with b removed becomes [a=0, c=1].
        reorderStaticChoiceValues(0);
    }
    
    
    public StaticChoiceValueModel getStaticChoiceValueAt(int index) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Throws IndexOutOfBoundsException for an index outside the loaded list, as ArrayList.get
        // does.
        return staticChoiceValues.get(index);
    }
    
    
    /**
     * Moves an existing entry or inserts a new one at index; sort orders from index onward are
     * rewritten by reorderStaticChoiceValues.
     */
    public void insertStaticChoiceValue(StaticChoiceValueModel staticChoiceValue, int index) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // An entry already present is removed first, which renumbers the list, so index is applied
        // to the shortened list: [a,b,c] inserting a at 2 gives [b,c] then [b,c,a], and a gets
        // sort order 2.
        if (staticChoiceValues.contains(staticChoiceValue)) {
            removeStaticChoiceValue(staticChoiceValue);
        }
        // ArrayList.add accepts index equal to the size, which appends; a larger index throws
        // IndexOutOfBoundsException.
        staticChoiceValues.add(index, staticChoiceValue);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);
        if (staticChoiceValue != null) {
            staticChoiceValue.setServiceValueDescriptor(this);
        }
        // Only entries at index and later shift, so renumbering starts there and earlier sort
        // orders stay valid.
        reorderStaticChoiceValues(index);
    }
    
    
    public void removeStaticChoiceValueAt(int index) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // The entry is captured before removal so its link and sort order can be cleared
        // afterwards.
        StaticChoiceValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        staticChoiceValues.remove(index);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);
        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setServiceValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }
        // Entries before index keep their positions; [a,b,c,d] removing index 1 gives [a,c,d] and
        // renumbers c to 1 and d to 2.
        reorderStaticChoiceValues(index);
    }
    
    
    /**
     * Replaces in place, so positions of other entries do not move and no renumbering is needed;
     * the new entry takes the replaced entry's index as its sort order.
     */
    public void setStaticChoiceValueAt(StaticChoiceValueModel staticChoiceValue, int index) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        StaticChoiceValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        staticChoiceValues.set(index, staticChoiceValue);
        // Unlike the add and remove events, this one passes the replaced entry as the old value.
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);
        if (oldStaticChoiceValue != null) {
            oldStaticChoiceValue.setServiceValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }
        if (staticChoiceValue != null) {
            staticChoiceValue.setServiceValueDescriptor(this);
            staticChoiceValue.setSortOrder(index);
        }
    }
    
    
    public void clearStaticChoiceValues() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // A copy is taken before clearing so each former entry can still be unlinked after the
        // list is empty.
        ArrayList<StaticChoiceValueModel> oldStaticChoiceValues = new ArrayList<>(staticChoiceValues);
        staticChoiceValues.clear();
        // A single event with null new and old values stands for the whole clear, rather than one
        // event per entry.
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);
        for (StaticChoiceValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
            if (oldStaticChoiceValue != null) {
                oldStaticChoiceValue.setServiceValueDescriptor(null);
                oldStaticChoiceValue.setSortOrder(null);
            }
        }
    }

    
    public boolean isStaticChoiceValuesEmpty() {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Loads the list if needed, so a proxy with stored children reports false once loaded.
        return staticChoiceValues.isEmpty();
    }

    
    public boolean containsStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Membership uses the elements' equals, as ArrayList.contains does.
        return staticChoiceValues.contains(staticChoiceValue);
    }

    
    public int indexOfStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Returns -1 when the value is not in the list.
        return staticChoiceValues.indexOf(staticChoiceValue);
    }

    
    /**
     * Unlike the other list methods this does not load anything, so it tells whether the list has
     * been fetched or set yet.
     */
    public boolean isStaticChoiceValuesInitialized() {
        return staticChoiceValues != null;
    }

    
    /**
     * Sets each entry's sort order to its list position, starting at startIndex; entries before
     * startIndex are left as they are.
     */
    private void reorderStaticChoiceValues(int startIndex) {
        if (isProxy()) commonCaller.fetchModel(this);
        if (staticChoiceValues == null) {
            staticChoiceValues = new ArrayList<>();
            if (getId() != null) {
                Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        ListIterator<StaticChoiceValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()){
            StaticChoiceValueModel staticChoiceValue = listIterator.next();
            staticChoiceValue.setSortOrder(index++);
        }
    }

    
    /**
     * Batch-loads choice values for many descriptors, skipping those already loaded.
     */
    public static void attachStaticChoiceValues(Collection<? extends ServiceValueDescriptorModel> parents) {
        attachStaticChoiceValues(parents, false);
    }

    
    /**
     * Gathers descriptors that are non-null, saved (id not null) and of this class, loading
     * proxies first. Only those whose list is unloaded, or all of them when forced is true, are
     * fetched together in one fetchChildrenByParents call. The HashSet keeps a descriptor listed
     * twice only once.
     */
    public static void attachStaticChoiceValues(Collection<? extends ServiceValueDescriptorModel> parents, boolean forced) {
        Set<ServiceValueDescriptorModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (ServiceValueDescriptorModel parent : parents){
            if (parent == null || parent.getId() == null || !(parent instanceof ServiceValueDescriptorModelImpl)) continue;
            ServiceValueDescriptorModelImpl parentImpl = (ServiceValueDescriptorModelImpl)parent;
            if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
            if (forced || parentImpl.staticChoiceValues == null) {
                filteredParents.add(parentImpl);
                // Every selected descriptor must share one CommonCaller, since a single call
                // fetches all their children; a second, different caller throws RuntimeException.
                if (commonCaller == null) commonCaller = parentImpl.commonCaller;
                else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<StaticChoiceValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
            // Each selected descriptor's list is replaced with a fresh empty list before
            // distribution, so with forced true previously loaded entries are dropped rather than
            // duplicated.
            filteredParents.forEach(parent -> ((ServiceValueDescriptorModelImpl)parent).staticChoiceValues = new ArrayList<>());
            children.forEach(child -> {
                // Each child is placed by its own descriptor reference, in the order the fetch
                // returned them; children whose descriptor is null or has no list are skipped.
                ServiceValueDescriptorModelImpl parent = (ServiceValueDescriptorModelImpl)child.getServiceValueDescriptor();
                if (parent == null || parent.staticChoiceValues == null) return;
                parent.staticChoiceValues.add(child);
            });
        }
    }

    /**
     * Same lazy-load getter pattern as getName.
     */
    public Boolean getModifiable() {
        if (isProxy()) commonCaller.fetchModel(this);
        return modifiable;
    }

    public void setModifiable(Boolean modifiable) {
        setModifiable(modifiable, true);
    }

    /**
     * Same pattern as setName, keyed by MODIFIABLE.
     */
    private void setModifiable(Boolean modifiable, boolean setDirty) {
        Boolean oldModifiable = getModifiable();
        if ((new EqualsBuilder().append(oldModifiable, modifiable).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
        }
        this.modifiable = modifiable;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
    }

    public Double getLowerLimit() {
        if (isProxy()) commonCaller.fetchModel(this);
        return lowerLimit;
    }

    public void setLowerLimit(Double lowerLimit) {
        setLowerLimit(lowerLimit, true);
    }

    /**
     * Same pattern as setName; no check ties lowerLimit to upperLimit, so any pair, or null for
     * either, is stored as given.
     */
    private void setLowerLimit(Double lowerLimit, boolean setDirty) {
        Double oldLowerLimit = getLowerLimit();
        if ((new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
        }
        this.lowerLimit = lowerLimit;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
    }

    public Double getUpperLimit() {
        if (isProxy()) commonCaller.fetchModel(this);
        return upperLimit;
    }

    public void setUpperLimit(Double upperLimit) {
        setUpperLimit(upperLimit, true);
    }

    /**
     * Same pattern as setName, keyed by UPPER_LIMIT.
     */
    private void setUpperLimit(Double upperLimit, boolean setDirty) {
        Double oldUpperLimit = getUpperLimit();
        if ((new EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
        }
        this.upperLimit = upperLimit;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
    }

    public AttributeGroupModel getGroup() {
        if (isProxy()) commonCaller.fetchModel(this);
        return group;
    }

    public void setGroup(AttributeGroupModel group) {
        setGroup(group, true);
    }

    /**
     * Compared by identity like setService, but no back-reference on the group is updated.
     */
    private void setGroup(AttributeGroupModel group, boolean setDirty) {
        AttributeGroupModel oldGroup = getGroup();
        if ((oldGroup == group)) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.GROUP.getPropertyName());
        }
        this.group = group;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.GROUP, group, oldGroup);
    }

    public Boolean getDuplicable() {
        if (isProxy()) commonCaller.fetchModel(this);
        return duplicable;
    }

    public void setDuplicable(Boolean duplicable) {
        setDuplicable(duplicable, true);
    }

    /**
     * Same pattern as setName, keyed by DUPLICABLE.
     */
    private void setDuplicable(Boolean duplicable, boolean setDirty) {
        Boolean oldDuplicable = getDuplicable();
        if ((new EqualsBuilder().append(oldDuplicable, duplicable).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.DUPLICABLE.getPropertyName());
        }
        this.duplicable = duplicable;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.DUPLICABLE, duplicable, oldDuplicable);
    }

    public Boolean getStatistic() {
        if (isProxy()) commonCaller.fetchModel(this);
        return statistic;
    }

    public void setStatistic(Boolean statistic) {
        setStatistic(statistic, true);
    }

    /**
     * Same pattern as setName, keyed by STATISTIC.
     */
    private void setStatistic(Boolean statistic, boolean setDirty) {
        Boolean oldStatistic = getStatistic();
        if ((new EqualsBuilder().append(oldStatistic, statistic).isEquals())) return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceValueDescriptorModelEnum.STATISTIC.getPropertyName());
        }
        this.statistic = statistic;
        if (setDirty) ChangeSet.finishChange();
        fireValueChanged(ServiceValueDescriptorModelEnum.STATISTIC, statistic, oldStatistic);
    }

    @Override
    public void setProxy(boolean proxy) {
        // Turning the model back into a proxy also drops the loaded choice list, so the next list
        // access fetches it again; turning it into a non-proxy keeps the list.
        super.setProxy(proxy);
        if (proxy) {
            staticChoiceValues = null;
        }
    }

    @Override
    protected void updateByDto(ServiceValueDescriptorFullDto serviceValueDescriptorDto) {
        // Assigns fields directly, so server updates do not mark the model dirty, record ChangeSet
        // changes, fire events or call back into the service.
        this.name = serviceValueDescriptorDto.getName();
        this.description = serviceValueDescriptorDto.getDescription();
        this.key = serviceValueDescriptorDto.getKey();
        this.serviceValueType = serviceValueDescriptorDto.getServiceValueType();
        // Service and group DTOs are resolved to model instances through the model cache rather
        // than copied.
        this.service = (ServiceModel) getModelCache().getModel(serviceValueDescriptorDto.getService());
        this.editable = serviceValueDescriptorDto.getEditable();
        this.sortOrder = serviceValueDescriptorDto.getSortOrder();
        this.canPrint = serviceValueDescriptorDto.getCanPrint();
        this.printSortOrder = serviceValueDescriptorDto.getPrintSortOrder();
        this.printLength = serviceValueDescriptorDto.getPrintLength();
        StaticChoiceValueDto[] staticChoiceValues = serviceValueDescriptorDto.getStaticChoiceValues();
        // The choice list is only created or emptied here when the DTO carries an array; filling
        // it is left to updateMasterRelationsByDto.
        if (staticChoiceValues != null) {
            if (this.staticChoiceValues == null) {
                this.staticChoiceValues = new ArrayList<>();
            } else {
                this.staticChoiceValues.clear();
            }
        }
        this.modifiable = serviceValueDescriptorDto.getModifiable();
        this.lowerLimit = serviceValueDescriptorDto.getLowerLimit();
        this.upperLimit = serviceValueDescriptorDto.getUpperLimit();
        this.group = (AttributeGroupModel) getModelCache().getModel(serviceValueDescriptorDto.getGroup());
        this.duplicable = serviceValueDescriptorDto.getDuplicable();
        this.statistic = serviceValueDescriptorDto.getStatistic();
    }

    @Override
    protected void updateMasterRelationsByDto(ServiceValueDescriptorFullDto serviceValueDescriptorDto) {
        // With an array, the list is rebuilt in the DTO's order from cached models; entry sort
        // orders are not touched.
        StaticChoiceValueDto[] staticChoiceValues = serviceValueDescriptorDto.getStaticChoiceValues();
        if (staticChoiceValues != null) {
            if (this.staticChoiceValues == null) {
                this.staticChoiceValues = new ArrayList<>();
            } else {
                this.staticChoiceValues.clear();
            }
            for (StaticChoiceValueDto staticChoiceValueDto : staticChoiceValues) {
                StaticChoiceValueModel staticChoiceValueModel = (StaticChoiceValueModel) getModelCache().getModel(staticChoiceValueDto);
                this.staticChoiceValues.add(staticChoiceValueModel);
            }
        } else {
            // A DTO without an array resets the list to null, so the next access fetches the
            // children.
            this.staticChoiceValues = null;
        }
    }

    @Override
    protected void checkStaleByDto(ServiceValueDescriptorFullDto serviceValueDescriptorDto) throws StaleStateException {
        // Only related models already present in the model cache are checked; a service or group
        // without an id, or not cached, is skipped.
        ServiceDto serviceDto = serviceValueDescriptorDto.getService();
        if (serviceDto != null && serviceDto.getId() != null) {
            ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());
            if (serviceModel != null) serviceModel.checkStaleState(serviceDto);
        }
        StaticChoiceValueDto[] staticChoiceValueDtos = serviceValueDescriptorDto.getStaticChoiceValues();
        if (staticChoiceValueDtos != null) {
            for (StaticChoiceValueDto staticChoiceValueDto : staticChoiceValueDtos) {
                // Each choice value in the DTO is looked up by its id and, when cached, checked
                // against its DTO.
                StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache().getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
                if (staticChoiceValueModel != null) staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
            }
        }
        AttributeGroupDto groupDto = serviceValueDescriptorDto.getGroup();
        if (groupDto != null && groupDto.getId() != null) {
            AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
            if (groupModel != null) groupModel.checkStaleState(groupDto);
        }
    }

    @Override
    public ServiceValueDescriptorFullDto createDto() {
        // An unsaved model is identified by its temporary UUID; a saved one by id and version.
        Long id = getId();
        ServiceValueDescriptorFullDto serviceValueDescriptorDto;
        if (id == null) {
            serviceValueDescriptorDto = new ServiceValueDescriptorFullDto(getTempUUID());
        } else {
            serviceValueDescriptorDto = new ServiceValueDescriptorFullDto(id, getVersion());
        }
        serviceValueDescriptorDto.setName(getName());
        serviceValueDescriptorDto.setDescription(getDescription());
        serviceValueDescriptorDto.setKey(getKey());
        serviceValueDescriptorDto.setServiceValueType(getServiceValueType());
        // Related service and group are sent as proxy DTOs, not full ones.
        ServiceModelImpl service = (ServiceModelImpl) getService();
        if (service != null) serviceValueDescriptorDto.setService(service.createProxy());
        serviceValueDescriptorDto.setEditable(getEditable());
        serviceValueDescriptorDto.setSortOrder(getSortOrder());
        serviceValueDescriptorDto.setCanPrint(getCanPrint());
        serviceValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
        serviceValueDescriptorDto.setPrintLength(getPrintLength());
        // The static choice values are not written into this DTO.
        serviceValueDescriptorDto.setModifiable(getModifiable());
        serviceValueDescriptorDto.setLowerLimit(getLowerLimit());
        serviceValueDescriptorDto.setUpperLimit(getUpperLimit());
        AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
        if (group != null) serviceValueDescriptorDto.setGroup(group.createProxy());
        serviceValueDescriptorDto.setDuplicable(getDuplicable());
        serviceValueDescriptorDto.setStatistic(getStatistic());
        return serviceValueDescriptorDto;
    }

    @Override
    public ServiceValueDescriptorProxyDto createProxy() {
        Long id = getId();
        ServiceValueDescriptorProxyDto serviceValueDescriptorDto;
        if (id == null) {
            serviceValueDescriptorDto = new ServiceValueDescriptorProxyDto(getTempUUID());
        } else {
            serviceValueDescriptorDto = new ServiceValueDescriptorProxyDto(id, getVersion());
        }
        return serviceValueDescriptorDto;
    }

}
