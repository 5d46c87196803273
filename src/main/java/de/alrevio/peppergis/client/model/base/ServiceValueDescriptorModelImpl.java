/*
 * Client-side model of a service value descriptor that loads itself, and its ordered list of
 * static choice values, through a shared caller on first use. Each getter first loads the full
 * state when the instance is still a proxy. Each public setter delegates to a private overload
 * that compares against the old value, marks the model dirty, records the change in the ChangeSet
 * under the property name from the nested enum, assigns the field and fires a value-changed event.
 * The static choice list stays null until first use, is then fetched for one descriptor or in bulk
 * for many, and every list mutation keeps each child's back-reference and sort order in step with
 * its position. The DTO methods copy server state in, check cached related models for staleness,
 * and build full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorFullDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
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
 * Members used here but not declared, such as isProxy, setDirty, fireValueChanged, getModelCache,
 * getId and the commonCaller field, are inherited.
 */
public class ServiceValueDescriptorModelImpl
                extends AbstractModel<ServiceValueDescriptorFullDto,ServiceValueDescriptorProxyDto>
                implements ServiceValueDescriptorModel
{
    /**
     * Maps each property to the string used as the ChangeSet property key and as the relation name
     * in child fetches; the constants themselves identify the property in fireValueChanged.
     */
    public static enum ServiceValueDescriptorModelEnum
    {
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
        GROUP("group");

        private String propertyName;

        private ServiceValueDescriptorModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    /**
     * Constructor for a new instance without an id: it opens and at once closes a ChangeSet change
     * on this object with a null property name, before any setter records a named change.
     */
    public ServiceValueDescriptorModelImpl()
    {
        ChangeSet.startChange(this,null);
        ChangeSet.finishChange();
    }

    /**
     * Passes the id and caller to the superclass; the stored caller is the one every getter uses
     * through fetchModel while isProxy is true.
     */
    public ServiceValueDescriptorModelImpl(Long id,CommonCaller commonCaller)
    {
        super(id,commonCaller);
    }

    private String name;

    @Override
    public String getName()
    {
        // A proxy holds only its identity, so the full state is fetched before the field is read;
        // the same guard opens every getter and list method in this class.
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name)
    {
        setName(name,true);
    }

    /**
     * Pattern shared by every private setter: with setDirty false the field is still assigned and
     * listeners are still notified, but the model is not marked dirty and no ChangeSet entry is
     * recorded.
     */
    private void setName(String name,boolean setDirty)
    {
        // Reading through the getter loads a proxy first, so the comparison and the old value
        // passed to listeners come from loaded state.
        String oldValue = getName();
        // EqualsBuilder compares null-safely: two nulls, or "a" and "a", count as equal and end
        // the call with no dirty flag, ChangeSet entry or event.
        if(new EqualsBuilder().append(oldValue,name).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            // The change is opened before the assignment and finished after it, so the field
            // changes between the two ChangeSet calls.
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        // Fired after the ChangeSet change is finished, with the new value first and the old value
        // second.
        fireValueChanged(ServiceValueDescriptorModelEnum.NAME,name,oldValue);
    }


    private String description;

    @Override
    public String getDescription()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return description;
    }

    @Override
    public void setDescription(String description)
    {
        setDescription(description,true);
    }

    private void setDescription(String description,boolean setDirty)
    {
        String oldValue = getDescription();
        // Same compare, mark, record, assign and fire sequence as setName, recorded under
        // "description".
        if(new EqualsBuilder().append(oldValue,description).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
        }
        this.description = description;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.DESCRIPTION,description,oldValue);
    }


    private String key;

    @Override
    public String getKey()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return key;
    }

    @Override
    public void setKey(String key)
    {
        setKey(key,true);
    }

    private void setKey(String key,boolean setDirty)
    {
        String oldValue = getKey();
        // Same sequence again, recorded under "key"; setting the same key string twice fires only
        // once.
        if(new EqualsBuilder().append(oldValue,key).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.KEY.getPropertyName());
        }
        this.key = key;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.KEY,key,oldValue);
    }


    private AttributeValueType serviceValueType;

    @Override
    public AttributeValueType getServiceValueType()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return serviceValueType;
    }

    @Override
    public void setServiceValueType(AttributeValueType serviceValueType)
    {
        setServiceValueType(serviceValueType,true);
    }

    private void setServiceValueType(AttributeValueType serviceValueType,boolean setDirty)
    {
        AttributeValueType oldValue = getServiceValueType();
        // Enum constants compare equal only to themselves, so setting the current type again does
        // nothing.
        if(new EqualsBuilder().append(oldValue,serviceValueType).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.SERVICE_VALUE_TYPE.getPropertyName());
        }
        this.serviceValueType = serviceValueType;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.SERVICE_VALUE_TYPE,serviceValueType,oldValue);
    }


    private ServiceModel service;

    @Override
    public ServiceModel getService()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return service;
    }

    @Override
    public void setService(ServiceModel service)
    {
        setService(service,true);
    }

    /**
     * Unlike the scalar setters, this compares references and also keeps the service's descriptor
     * collection in step with the field.
     */
    private void setService(ServiceModel service,boolean setDirty)
    {
        ServiceModel oldValue = getService();
        // Identity check; a call back into this setter with the same service, made from
        // addServiceValueDescriptor after the field is set, returns here.
        if(oldValue == service) return;
        if(oldValue != null)
        {
            // Detached from the old service before the field changes, so the old service no longer
            // lists this descriptor when listeners run.
            oldValue.removeServiceValueDescriptor(this);
        }
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.SERVICE.getPropertyName());
        }
        this.service = service;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.SERVICE,service,oldValue);
        // The new service is told only after the event; with a null service the descriptor is only
        // detached. Example: moving from service A to B removes it from A, sets the field to B,
        // fires, then adds it to B.
        if(this.service != null)
        {
            this.service.addServiceValueDescriptor(this);
        }
    }


    private Boolean editable;

    @Override
    public Boolean getEditable()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return editable;
    }

    @Override
    public void setEditable(Boolean editable)
    {
        setEditable(editable,true);
    }

    private void setEditable(Boolean editable,boolean setDirty)
    {
        Boolean oldValue = getEditable();
        // A null Boolean differs from FALSE, so changing null to FALSE marks the model dirty and
        // fires an event.
        if(new EqualsBuilder().append(oldValue,editable).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.EDITABLE.getPropertyName());
        }
        this.editable = editable;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.EDITABLE,editable,oldValue);
    }


    private Integer sortOrder;

    @Override
    public Integer getSortOrder()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder)
    {
        setSortOrder(sortOrder,true);
    }

    private void setSortOrder(Integer sortOrder,boolean setDirty)
    {
        Integer oldValue = getSortOrder();
        // Integers compare by value, so setting 5 when 5 is stored is a no-op even for two
        // distinct Integer objects.
        if(new EqualsBuilder().append(oldValue,sortOrder).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.SORT_ORDER,sortOrder,oldValue);
    }


    private Boolean canPrint;

    @Override
    public Boolean getCanPrint()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return canPrint;
    }

    @Override
    public void setCanPrint(Boolean canPrint)
    {
        setCanPrint(canPrint,true);
    }

    private void setCanPrint(Boolean canPrint,boolean setDirty)
    {
        Boolean oldValue = getCanPrint();
        if(new EqualsBuilder().append(oldValue,canPrint).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
        }
        this.canPrint = canPrint;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.CAN_PRINT,canPrint,oldValue);
    }


    private Integer printSortOrder;

    @Override
    public Integer getPrintSortOrder()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return printSortOrder;
    }

    @Override
    public void setPrintSortOrder(Integer printSortOrder)
    {
        setPrintSortOrder(printSortOrder,true);
    }

    private void setPrintSortOrder(Integer printSortOrder,boolean setDirty)
    {
        Integer oldValue = getPrintSortOrder();
        if(new EqualsBuilder().append(oldValue,printSortOrder).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
        }
        this.printSortOrder = printSortOrder;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.PRINT_SORT_ORDER,printSortOrder,oldValue);
    }


    private Integer printLength;

    @Override
    public Integer getPrintLength()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return printLength;
    }

    @Override
    public void setPrintLength(Integer printLength)
    {
        setPrintLength(printLength,true);
    }

    private void setPrintLength(Integer printLength,boolean setDirty)
    {
        Integer oldValue = getPrintLength();
        if(new EqualsBuilder().append(oldValue,printLength).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
        }
        this.printLength = printLength;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.PRINT_LENGTH,printLength,oldValue);
    }

    /**
     * Null means not yet loaded, and an empty list means loaded with no entries; each collection
     * method loads it on first use, and setProxy and updateMasterRelationsByDto can reset it to
     * null.
     */
    private List<StaticChoiceValueModel> staticChoiceValues = null;

    @Override
    public int countStaticChoiceValues()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        // Lazy load repeated in every list method: a saved instance fetches its children once,
        // while an unsaved one (id null) starts with an empty list and never fetches.
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                // The children are requested by the relation's property name and copied into the
                // new list.
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.size();
    }

    @Override
    public Iterator<StaticChoiceValueModel> iterateStaticChoiceValues()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Wraps the loaded list in an ImmutableIterator instead of returning the list itself.
        return new ImmutableIterator<>(staticChoiceValues);
    }

    @Override
    public Iterable<StaticChoiceValueModel> iterableStaticChoiceValues()
    {
        // Each call builds a new iterator and so runs the same load as iterateStaticChoiceValues.
        return new IteratorIterable<>(iterateStaticChoiceValues());
    }

    @Override
    public void addStaticChoiceValue(StaticChoiceValueModel staticChoiceValue)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Membership uses equals: an element already present is ignored, so adding it twice fires
        // one event.
        if(staticChoiceValues.contains(staticChoiceValue)) return;
        staticChoiceValues.add(staticChoiceValue);
        // Fired before the child's back-reference and sort order are set, with null as the old
        // value.
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES,staticChoiceValue,null);
        // A null element is stored, but there is no child to update.
        if(staticChoiceValue != null)
        {
            staticChoiceValue.setServiceValueDescriptor(this);
            // The new element is last, so its sort order is size minus one: adding to a list of
            // three gives the new child sort order 3.
            staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
        }
    }

    @Override
    public void removeStaticChoiceValue(StaticChoiceValueModel staticChoiceValue)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Absent elements are ignored, with no event.
        if(!staticChoiceValues.contains(staticChoiceValue)) return;
        staticChoiceValues.remove(staticChoiceValue);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES,staticChoiceValue,null);
        if(staticChoiceValue != null)
        {
            // The removed child loses its back-reference and its sort order.
            staticChoiceValue.setServiceValueDescriptor(null);
            staticChoiceValue.setSortOrder(null);
        }
        // Renumbers from 0: removing b from [a,b,c] leaves a at 0 and c at 1.
        reorderStaticChoiceValues(0);
    }

    @Override
    public StaticChoiceValueModel getStaticChoiceValueAt(int index)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // After the list is loaded, an index outside it throws IndexOutOfBoundsException from
        // ArrayList.
        return staticChoiceValues.get(index);
    }

    @Override
    public void insertStaticChoiceValue(StaticChoiceValueModel staticChoiceValue,int index)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // An element already present is removed first, which renumbers the whole list and fires
        // its own event, so index then refers to the shortened list.
        if(staticChoiceValues.contains(staticChoiceValue))
        {
            removeStaticChoiceValue(staticChoiceValue);
        }
        // index must lie between 0 and the current size. Example: inserting a into [a,b,c] at 2
        // first yields [b,c] with sort orders 0 and 1, then [b,c,a].
        staticChoiceValues.add(index,staticChoiceValue);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES,staticChoiceValue,null);
        if(staticChoiceValue != null)
        {
            staticChoiceValue.setServiceValueDescriptor(this);
        }
        // Renumbers from the insertion point on, giving the inserted element sort order index and
        // shifting later ones up by one; earlier elements keep their numbers.
        reorderStaticChoiceValues(index);
    }

    @Override
    public void removeStaticChoiceValueAt(int index)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // An index outside the list throws here, before anything has changed.
        StaticChoiceValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        staticChoiceValues.remove(index);
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES,oldStaticChoiceValue,null);
        if(oldStaticChoiceValue != null)
        {
            oldStaticChoiceValue.setServiceValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }
        // Only elements from index on shift down: removing index 0 of [a,b,c] gives b sort order 0
        // and c sort order 1.
        reorderStaticChoiceValues(index);
    }

    @Override
    public void setStaticChoiceValueAt(StaticChoiceValueModel staticChoiceValue,int index)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        StaticChoiceValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
        // Replaces in place, so no other element's position changes and no renumbering is needed.
        staticChoiceValues.set(index,staticChoiceValue);
        // Unlike add and remove, this event carries the replaced element as the old value.
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES,staticChoiceValue,oldStaticChoiceValue);
        // The old element is detached before the new one is attached, so passing the element
        // already at index leaves it attached with sort order index.
        if(oldStaticChoiceValue != null)
        {
            oldStaticChoiceValue.setServiceValueDescriptor(null);
            oldStaticChoiceValue.setSortOrder(null);
        }
        if(staticChoiceValue != null)
        {
            staticChoiceValue.setServiceValueDescriptor(this);
            staticChoiceValue.setSortOrder(index);
        }
    }

    @Override
    public void clearStaticChoiceValues()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // The copy lets the children still be detached after the live list is emptied.
        ArrayList<StaticChoiceValueModel> oldStaticChoiceValues = new ArrayList<>(staticChoiceValues);
        staticChoiceValues.clear();
        // One event covers the whole clear, with null for both values.
        fireValueChanged(ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES,null,null);
        for(StaticChoiceValueModel oldStaticChoiceValue : oldStaticChoiceValues)
        {
            if(oldStaticChoiceValue != null)
            {
                oldStaticChoiceValue.setServiceValueDescriptor(null);
                oldStaticChoiceValue.setSortOrder(null);
            }
        }
    }

    @Override
    public boolean isStaticChoiceValuesEmpty()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.isEmpty();
    }

    @Override
    public boolean containsStaticChoiceValue(StaticChoiceValueModel staticChoiceValue)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        return staticChoiceValues.contains(staticChoiceValue);
    }

    @Override
    public int indexOfStaticChoiceValue(StaticChoiceValueModel staticChoiceValue)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        // Returns -1 when the element is absent, as List.indexOf does.
        return staticChoiceValues.indexOf(staticChoiceValue);
    }

    @Override
    public boolean isStaticChoiceValuesInitialized()
    {
        // Reports whether the list is loaded without fetching it or loading a proxy.
        return staticChoiceValues != null;
    }

    /**
     * Sets each element's sort order to its list position, from startIndex to the end; a
     * startIndex equal to the size changes nothing.
     */
    private void reorderStaticChoiceValues(int startIndex)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if(staticChoiceValues == null)
        {
            staticChoiceValues = new ArrayList<>();
            if(getId() != null)
            {
                Collection<StaticChoiceValueModel> staticChoiceValuesCollection = commonCaller.fetchChildren(this,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
                staticChoiceValues.addAll(staticChoiceValuesCollection);
            }
        }
        ListIterator<StaticChoiceValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
        int index = startIndex;
        while(listIterator.hasNext())
        {
            StaticChoiceValueModel staticChoiceValue = listIterator.next();
            // index advances with the iterator, so each visited element's sort order equals its
            // position.
            staticChoiceValue.setSortOrder(index++);
        }
    }

    /**
     * Loads only the descriptors whose list is not yet loaded.
     */
    public static void attachStaticChoiceValues(Collection<? extends ServiceValueDescriptorModel> parents)
    {
        attachStaticChoiceValues(parents,false);
    }

    // Loads the static choice values of all given parents with a single call; all parents must share one caller.
    public static void attachStaticChoiceValues(Collection<? extends ServiceValueDescriptorModel> parents,boolean forced)
    {
        // A set, so a parent listed twice is fetched once.
        Set<ServiceValueDescriptorModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for(ServiceValueDescriptorModel parent : parents)
        {
            // Null, unsaved and non-Impl entries are skipped, since only an Impl with an id has a
            // list field to fill and can be fetched.
            if(parent != null && parent.getId() != null && parent instanceof ServiceValueDescriptorModelImpl)
            {
                ServiceValueDescriptorModelImpl parentImpl = (ServiceValueDescriptorModelImpl) parent;
                // Each proxy is loaded one by one through its own caller before its list state is
                // checked.
                if(parent.isProxy())
                {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // forced also takes parents whose list is already loaded and replaces it;
                // otherwise only unloaded lists are fetched.
                if(forced || parentImpl.staticChoiceValues == null)
                {
                    filteredParents.add(parentImpl);
                    if(commonCaller == null)
                    {
                        commonCaller = parentImpl.commonCaller;
                    }
                    else if(commonCaller != parentImpl.commonCaller)
                    {
                        // Parents bound to different callers cannot share one fetch; this is
                        // thrown before any list changes, though proxies loaded so far stay
                        // loaded.
                        throw new RuntimeException();
                    }
                }
            }
        }

        // With nothing left to load, no fetch is made.
        if(!filteredParents.isEmpty())
        {
            Collection<StaticChoiceValueModel> children = commonCaller.fetchChildrenByParents(filteredParents,ServiceValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
            // Fresh empty lists are assigned only after the fetch returns, so every filtered
            // parent ends up loaded even when it has no children.
            filteredParents.forEach((ServiceValueDescriptorModel parent) -> { ((ServiceValueDescriptorModelImpl) parent).staticChoiceValues = new ArrayList<>(); } );
            children.forEach((StaticChoiceValueModel child) -> {
                // Each child goes to the parent it points back to; a child whose parent is null or
                // has no loaded list is dropped. Children are appended in the order the fetch
                // returns them.
                ServiceValueDescriptorModelImpl parent = (ServiceValueDescriptorModelImpl) child.getServiceValueDescriptor();
                if(parent != null && parent.staticChoiceValues != null)
                {
                    parent.staticChoiceValues.add(child);
                }
            });
        }
    }

    private Boolean modifiable;

    @Override
    public Boolean getModifiable()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return modifiable;
    }

    @Override
    public void setModifiable(Boolean modifiable)
    {
        setModifiable(modifiable,true);
    }

    private void setModifiable(Boolean modifiable,boolean setDirty)
    {
        Boolean oldValue = getModifiable();
        if(new EqualsBuilder().append(oldValue,modifiable).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
        }
        this.modifiable = modifiable;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.MODIFIABLE,modifiable,oldValue);
    }


    private Double lowerLimit;

    @Override
    public Double getLowerLimit()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return lowerLimit;
    }

    @Override
    public void setLowerLimit(Double lowerLimit)
    {
        setLowerLimit(lowerLimit,true);
    }

    private void setLowerLimit(Double lowerLimit,boolean setDirty)
    {
        Double oldValue = getLowerLimit();
        // Doubles compare with equals, so two NaN values count as equal, while 0.0 and -0.0 differ
        // and fire an event.
        if(new EqualsBuilder().append(oldValue,lowerLimit).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
        }
        this.lowerLimit = lowerLimit;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.LOWER_LIMIT,lowerLimit,oldValue);
    }


    private Double upperLimit;

    @Override
    public Double getUpperLimit()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return upperLimit;
    }

    @Override
    public void setUpperLimit(Double upperLimit)
    {
        setUpperLimit(upperLimit,true);
    }

    private void setUpperLimit(Double upperLimit,boolean setDirty)
    {
        Double oldValue = getUpperLimit();
        if(new EqualsBuilder().append(oldValue,upperLimit).isEquals()) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
        }
        this.upperLimit = upperLimit;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.UPPER_LIMIT,upperLimit,oldValue);
    }


    private AttributeGroupModel group;

    @Override
    public AttributeGroupModel getGroup()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return group;
    }

    @Override
    public void setGroup(AttributeGroupModel group)
    {
        setGroup(group,true);
    }

    private void setGroup(AttributeGroupModel group,boolean setDirty)
    {
        AttributeGroupModel oldValue = getGroup();
        // Compares references and, unlike setService, does not update any membership on the group
        // side.
        if(oldValue == group) return;
        if(setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,ServiceValueDescriptorModelEnum.GROUP.getPropertyName());
        }
        this.group = group;
        if(setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceValueDescriptorModelEnum.GROUP,group,oldValue);
    }

    /**
     * Turning the instance back into a proxy discards the loaded list, so the next list access
     * fetches it again.
     */
    @Override
    public void setProxy(boolean proxy)
    {
        super.setProxy(proxy);
        if(proxy)
        {
            staticChoiceValues = null;
        }
    }

    /**
     * Assigns fields directly instead of through the setters: no dirty flag, ChangeSet entry or
     * event, and the service is not told about membership.
     */
    @Override
    protected void updateByDto(ServiceValueDescriptorFullDto serviceValueDescriptorDto)
    {
        name = serviceValueDescriptorDto.getName();
        description = serviceValueDescriptorDto.getDescription();
        key = serviceValueDescriptorDto.getKey();
        serviceValueType = serviceValueDescriptorDto.getServiceValueType();
        // The related service and group are resolved through the model cache from their DTOs
        // rather than built here.
        service = (ServiceModel) getModelCache().getModel(serviceValueDescriptorDto.getService());
        editable = serviceValueDescriptorDto.getEditable();
        sortOrder = serviceValueDescriptorDto.getSortOrder();
        canPrint = serviceValueDescriptorDto.getCanPrint();
        printSortOrder = serviceValueDescriptorDto.getPrintSortOrder();
        printLength = serviceValueDescriptorDto.getPrintLength();
        StaticChoiceValueDto[] staticChoiceValues = serviceValueDescriptorDto.getStaticChoiceValues();
        // The static choice list is only created or emptied here when the DTO carries an array,
        // and its entries are filled by updateMasterRelationsByDto; without the array the list is
        // left as it was.
        if(staticChoiceValues != null)
        {
            if(this.staticChoiceValues == null)
            {
                this.staticChoiceValues = new ArrayList<>();
            }
            else
            {
                this.staticChoiceValues.clear();
            }
        }
        modifiable = serviceValueDescriptorDto.getModifiable();
        lowerLimit = serviceValueDescriptorDto.getLowerLimit();
        upperLimit = serviceValueDescriptorDto.getUpperLimit();
        group = (AttributeGroupModel) getModelCache().getModel(serviceValueDescriptorDto.getGroup());
    }

    @Override
    protected void updateMasterRelationsByDto(ServiceValueDescriptorFullDto serviceValueDescriptorDto)
    {
        // A null array resets the list to unloaded so the next access fetches it; otherwise the
        // list is rebuilt in the DTO's order from cached models.
        StaticChoiceValueDto[] staticChoiceValues = serviceValueDescriptorDto.getStaticChoiceValues();
        if(staticChoiceValues != null)
        {
            if(this.staticChoiceValues == null)
            {
                this.staticChoiceValues = new ArrayList<>();
            }
            else
            {
                this.staticChoiceValues.clear();
            }
            for(StaticChoiceValueDto staticChoiceValueDto : staticChoiceValues)
            {
                StaticChoiceValueModel staticChoiceValueModel = (StaticChoiceValueModel) getModelCache().getModel(staticChoiceValueDto);
                this.staticChoiceValues.add(staticChoiceValueModel);
            }
        }
        else
        {
            this.staticChoiceValues = null;
        }
    }

    /**
     * Checks each related model already in the cache against its DTO; a StaleStateException
     * propagates at once, so later relations are not checked.
     */
    @Override
    protected void checkStaleByDto(ServiceValueDescriptorFullDto serviceValueDescriptorDto) throws StaleStateException
    {
        ServiceDto serviceDto = serviceValueDescriptorDto.getService();
        if(serviceDto != null)
        {
            // A service DTO without an id has no cached model to check.
            if(serviceDto.getId() != null)
            {
                ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class,serviceDto.getId());
                if(serviceModel != null)
                {
                    serviceModel.checkStaleState(serviceDto);
                }
            }
        }
        StaticChoiceValueDto[] staticChoiceValueDtos = serviceValueDescriptorDto.getStaticChoiceValues();
        if(staticChoiceValueDtos != null)
        {
            for(StaticChoiceValueDto staticChoiceValueDto : staticChoiceValueDtos)
            {
                StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache().getModel(StaticChoiceValueModel.class,staticChoiceValueDto.getId());
                // Children not present in the cache are skipped.
                if(staticChoiceValueModel != null)
                {
                    staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
                }
            }
        }
        AttributeGroupDto groupDto = serviceValueDescriptorDto.getGroup();
        if(groupDto != null)
        {
            if(groupDto.getId() != null)
            {
                AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache().getModel(AttributeGroupModel.class,groupDto.getId());
                if(groupModel != null)
                {
                    groupModel.checkStaleState(groupDto);
                }
            }
        }
    }

    /**
     * Builds the full DTO for this descriptor; the getters are used so a proxy is loaded first.
     */
    @Override
    public ServiceValueDescriptorFullDto createDto()
    {
        Long id = getId();
        ServiceValueDescriptorFullDto serviceValueDescriptorDto;
        // An unsaved instance is identified by its temporary UUID, a saved one by its id and
        // version.
        if(id == null)
        {
            serviceValueDescriptorDto = new ServiceValueDescriptorFullDto(getTempUUID());
        }
        else
        {
            serviceValueDescriptorDto = new ServiceValueDescriptorFullDto(id,getVersion());
        }
        serviceValueDescriptorDto.setName(getName());
        serviceValueDescriptorDto.setDescription(getDescription());
        serviceValueDescriptorDto.setKey(getKey());
        serviceValueDescriptorDto.setServiceValueType(getServiceValueType());
        // Service and group are sent only as proxy DTOs, and the casts require their Impl classes;
        // static choice values are not included.
        ServiceModelImpl service = (ServiceModelImpl) getService();
        if(service != null)
        {
            serviceValueDescriptorDto.setService(service.createProxy());
        }
        serviceValueDescriptorDto.setEditable(getEditable());
        serviceValueDescriptorDto.setSortOrder(getSortOrder());
        serviceValueDescriptorDto.setCanPrint(getCanPrint());
        serviceValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
        serviceValueDescriptorDto.setPrintLength(getPrintLength());
        serviceValueDescriptorDto.setModifiable(getModifiable());
        serviceValueDescriptorDto.setLowerLimit(getLowerLimit());
        serviceValueDescriptorDto.setUpperLimit(getUpperLimit());
        AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
        if(group != null)
        {
            serviceValueDescriptorDto.setGroup(group.createProxy());
        }
        return serviceValueDescriptorDto;
    }

    /**
     * Identity-only DTO, using the same id-or-UUID rule as createDto and carrying no property
     * values.
     */
    @Override
    public ServiceValueDescriptorProxyDto createProxy()
    {
        Long id = getId();
        ServiceValueDescriptorProxyDto serviceValueDescriptorDto;
        if(id == null)
        {
            serviceValueDescriptorDto = new ServiceValueDescriptorProxyDto(getTempUUID());
        }
        else
        {
            serviceValueDescriptorDto = new ServiceValueDescriptorProxyDto(id,getVersion());
        }
        return serviceValueDescriptorDto;
    }
}
