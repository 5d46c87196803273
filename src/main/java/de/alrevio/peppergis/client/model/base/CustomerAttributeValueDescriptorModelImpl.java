/*
 * Client-side model of a customer attribute value descriptor whose state is loaded lazily from the
 * server through commonCaller. While the instance is a proxy, every getter first asks the caller
 * to fetch the full model. Every public setter delegates to a private variant that compares the
 * old and new value, marks the model dirty, wraps the assignment in a ChangeSet start/finish pair
 * and then fires a value-changed event. The ordered list of static choice values is loaded on
 * first use, one parent at a time through fetchChildren or in bulk through
 * attachStaticChoiceValues, and the list operations keep each child's back-reference and sort
 * order in step with its position. The DTO hooks copy server state into the fields, check related
 * cached models for staleness, and build outgoing full or identity-only DTOs keyed by id and
 * version, or by a temporary UUID while no id exists.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.base.CustomerStaticChoiceAttributeValueDto;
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

public class CustomerAttributeValueDescriptorModelImpl
  extends AbstractModel<CustomerAttributeValueDescriptorFullDto, CustomerAttributeValueDescriptorProxyDto>
  implements CustomerAttributeValueDescriptorModel
{

  /**
   * Maps each model property to the string name used as the property key in ChangeSet.startChange
   * and as the relation name in fetchChildren and fetchChildrenByParents; the constants themselves
   * are passed to fireValueChanged.
   */
  public enum CustomerAttributeValueDescriptorModelEnum
  {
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

    CustomerAttributeValueDescriptorModelEnum(String propertyName)
    {
      this.propertyName = propertyName;
    }

    public String getPropertyName()
    {
      return propertyName;
    }
  }

  /**
   * Used for instances created on the client: it passes no id or caller to the superclass and only
   * opens and immediately closes a change with a null property name, with no field assigned in
   * between.
   */
  public CustomerAttributeValueDescriptorModelImpl()
  {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }
  
  /**
   * Used for instances known to the server by id; the caller is kept for the lazy fetches done by
   * the getters and the choice list methods.
   */
  public CustomerAttributeValueDescriptorModelImpl(final Long id, final CommonCaller commonCaller)
  {
    super(id, commonCaller);
  }

  private String name;
  @Override
  public String getName()
  {
    // A proxy carries only its identity, so the fields are loaded through the caller before being
    // read; the same guard opens every getter in this class.
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.name;
  }
  
  @Override
  public void setName(final String name)
  {
    // Public setters always go through the tracked path, so a real change always marks the model
    // dirty and records a ChangeSet entry.
    setName(name, true);
  }

  /**
   * With setDirty false the value is still assigned and listeners are still notified, but the
   * model is neither marked dirty nor bracketed in a ChangeSet change. The old value is read
   * through getName, so a proxy is fetched before the comparison and the comparison uses loaded
   * state.
   */
  private void setName(final String name, final boolean setDirty)
  {
    final String oldName = getName();

    // EqualsBuilder compares null-safely: two nulls count as equal, so setting null over null, or
    // "a" over an equal "a", returns here without dirtying the model or firing an event.
    if (new EqualsBuilder().append(oldName, name).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      // The dirty flag is set before the change opens, and the ChangeSet bracket encloses only the
      // field assignment.
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.NAME.getPropertyName());
    }

    this.name = name;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    // Listeners are told after the change is finished, with the new value first and the old value
    // second.
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.NAME, name, oldName);
  }

  private String description;
  @Override
  public String getDescription()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.description;
  }
  
  @Override
  public void setDescription(final String description)
  {
    setDescription(description, true);
  }

  private void setDescription(final String description, final boolean setDirty)
  {
    final String oldDescription = getDescription();

    if (new EqualsBuilder().append(oldDescription, description).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
    }

    this.description = description;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
  }

  private String key;
  @Override
  public String getKey()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.key;
  }
  
  @Override
  public void setKey(final String key)
  {
    setKey(key, true);
  }

  private void setKey(final String key, final boolean setDirty)
  {
    final String oldKey = getKey();

    if (new EqualsBuilder().append(oldKey, key).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.KEY.getPropertyName());
    }

    this.key = key;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.KEY, key, oldKey);
  }

  private AttributeValueType attributeValueType;
  @Override
  public AttributeValueType getAttributeValueType()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.attributeValueType;
  }
  
  @Override
  public void setAttributeValueType(final AttributeValueType attributeValueType)
  {
    setAttributeValueType(attributeValueType, true);
  }

  private void setAttributeValueType(final AttributeValueType attributeValueType, final boolean setDirty)
  {
    final AttributeValueType oldAttributeValueType = getAttributeValueType();

    if (new EqualsBuilder().append(oldAttributeValueType, attributeValueType).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
    }

    this.attributeValueType = attributeValueType;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType, oldAttributeValueType);
  }

  private Boolean editable;
  @Override
  public Boolean getEditable()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.editable;
  }
  
  @Override
  public void setEditable(final Boolean editable)
  {
    setEditable(editable, true);
  }

  private void setEditable(final Boolean editable, final boolean setDirty)
  {
    final Boolean oldEditable = getEditable();

    if (new EqualsBuilder().append(oldEditable, editable).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
    }

    this.editable = editable;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
  }

  /**
   * Sort order of this descriptor itself, separate from the sort orders this class assigns to its
   * static choice values.
   */
  private Integer sortOrder;
  @Override
  public Integer getSortOrder()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.sortOrder;
  }
  
  @Override
  public void setSortOrder(final Integer sortOrder)
  {
    setSortOrder(sortOrder, true);
  }

  private void setSortOrder(final Integer sortOrder, final boolean setDirty)
  {
    final Integer oldSortOrder = getSortOrder();

    // Boxed Integers are compared with equals here, not by reference, so two distinct Integer
    // objects holding 5 count as no change.
    if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
    }

    this.sortOrder = sortOrder;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
  }

  private Boolean canPrint;
  @Override
  public Boolean getCanPrint()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.canPrint;
  }
  
  @Override
  public void setCanPrint(final Boolean canPrint)
  {
    setCanPrint(canPrint, true);
  }

  private void setCanPrint(final Boolean canPrint, final boolean setDirty)
  {
    final Boolean oldCanPrint = getCanPrint();

    if (new EqualsBuilder().append(oldCanPrint, canPrint).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
    }

    this.canPrint = canPrint;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
  }

  private Integer printSortOrder;
  @Override
  public Integer getPrintSortOrder()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.printSortOrder;
  }
  
  @Override
  public void setPrintSortOrder(final Integer printSortOrder)
  {
    setPrintSortOrder(printSortOrder, true);
  }

  private void setPrintSortOrder(final Integer printSortOrder, final boolean setDirty)
  {
    final Integer oldPrintSortOrder = getPrintSortOrder();

    if (new EqualsBuilder().append(oldPrintSortOrder, printSortOrder).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
    }

    this.printSortOrder = printSortOrder;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
  }

  private Integer printLength;
  @Override
  public Integer getPrintLength()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.printLength;
  }
  
  @Override
  public void setPrintLength(final Integer printLength)
  {
    setPrintLength(printLength, true);
  }

  private void setPrintLength(final Integer printLength, final boolean setDirty)
  {
    final Integer oldPrintLength = getPrintLength();

    if (new EqualsBuilder().append(oldPrintLength, printLength).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
    }

    this.printLength = printLength;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
  }

  /**
   * A null list means the children have not been loaded yet, which is different from a loaded
   * empty list; isStaticChoiceValuesInitialized reports exactly this difference.
   */
  private List<CustomerStaticChoiceAttributeValueModel> staticChoiceValues = null;
  private Boolean modifiable;
  private Double lowerLimit;
  private Double upperLimit;
  private AttributeGroupModel group;
  private Boolean obligatory;

  @Override
  public int countStaticChoiceValues()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    // Lazy load shared by every list method: the first access creates the list. For an instance
    // without an id it stays empty and the server is never asked.
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        // fetchChildren returns a raw Collection whose elements are added unchecked, so they must
        // be static choice value models or later casts fail.
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    return staticChoiceValues.size();
  }

  @Override
  public Iterator<CustomerStaticChoiceAttributeValueModel> iterateStaticChoiceValues()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Callers get an ImmutableIterator over the cached list instead of the list's own iterator.
    return new ImmutableIterator<>(staticChoiceValues);
  }

  @Override
  public Iterable<CustomerStaticChoiceAttributeValueModel> iterableStaticChoiceValues()
  {
    // Wraps one iterator that is created when this method is called.
    return new IteratorIterable<>(iterateStaticChoiceValues());
  }

  @Override
  public void addStaticChoiceValue(final CustomerStaticChoiceAttributeValueModel staticChoiceValue)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Membership is tested with equals, so a value already in the list, including a second null,
    // is ignored and no event fires.
    if (staticChoiceValues.contains(staticChoiceValue))
    {
      return;
    }

    // The event reports the added value as the new value and null as the old value.
    staticChoiceValues.add(staticChoiceValue);
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

    if (staticChoiceValue != null)
    {
      staticChoiceValue.setCustomerAttributeValueDescriptor(this);
      // The new child takes the last position as its sort order; for example, adding to a list of
      // three gives size 4 and sort order 3.
      staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
    }
  }

  @Override
  public void removeStaticChoiceValue(final CustomerStaticChoiceAttributeValueModel staticChoiceValue)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Removing a value that is not in the list is a no-op with no event.
    if (!staticChoiceValues.contains(staticChoiceValue))
    {
      return;
    }

    staticChoiceValues.remove(staticChoiceValue);
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

    if (staticChoiceValue != null)
    {
      // The removed child loses its back-reference and its sort order before the remaining
      // children are renumbered.
      staticChoiceValue.setCustomerAttributeValueDescriptor(null);
      staticChoiceValue.setSortOrder(null);
    }
    
    // The whole list is renumbered from zero; for example, removing b from a0, b1, c2 leaves a0,
    // c1.
    reorderStaticChoiceValues(0);
  }

  @Override
  public CustomerStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
    return staticChoiceValues.get(index);
  }

  @Override
  public void insertStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue,
                                final int index)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    // A value that is already present is removed first, which also renumbers the list and fires
    // its own event. The index therefore refers to the list after that removal.
    if (staticChoiceValues.contains(staticChoiceValue))
    {
      removeStaticChoiceValue(staticChoiceValue);
    }
    
    // For example, inserting a into a, b, c at index 2: the removal leaves b, c, and the insertion
    // gives b, c, a. An index equal to the size appends.
    staticChoiceValues.add(index, staticChoiceValue);
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

    if (staticChoiceValue != null)
    {
      staticChoiceValue.setCustomerAttributeValueDescriptor(this);
    }
    
    // Only positions from index onward are renumbered, because the children before index keep
    // their orders; in the example above, a gets sort order 2.
    reorderStaticChoiceValues(index);
  }

  @Override
  public void removeStaticChoiceValueAt(int index)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    // get throws for a bad index before the list is touched, so a failed call changes nothing.
    final CustomerStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
    staticChoiceValues.remove(index);
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);

    if (oldStaticChoiceValue != null)
    {
      oldStaticChoiceValue.setCustomerAttributeValueDescriptor(null);
      oldStaticChoiceValue.setSortOrder(null);
    }
    
    // Children after the removed slot move up one place and are renumbered from index; for
    // example, removing index 1 from a0, b1, c2, d3 gives c1, d2 while a keeps 0.
    reorderStaticChoiceValues(index);
  }

  @Override
  public void setStaticChoiceValueAt(CustomerStaticChoiceAttributeValueModel staticChoiceValue,
                               final int index)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    // Replaces a slot in place: the event carries both the new and the replaced value, and no
    // other child is renumbered.
    final CustomerStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
    staticChoiceValues.set(index, staticChoiceValue);
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);

    if (oldStaticChoiceValue != null)
    {
      oldStaticChoiceValue.setCustomerAttributeValueDescriptor(null);
      oldStaticChoiceValue.setSortOrder(null);
    }
    if (staticChoiceValue != null)
    {
      staticChoiceValue.setCustomerAttributeValueDescriptor(this);
      // The incoming child takes the slot's index as its sort order, while the replaced child is
      // detached with a null sort order.
      staticChoiceValue.setSortOrder(index);
    }
  }

  @Override
  public void clearStaticChoiceValues()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    // The children are copied before clearing, so they can still be detached after the list is
    // empty.
    final ArrayList<CustomerStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<>(staticChoiceValues);
    staticChoiceValues.clear();
    // A clear is reported with null for both the new and the old value, not once per child.
    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);

    for (final CustomerStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues)
    {
      if (oldStaticChoiceValue != null)
      {
        oldStaticChoiceValue.setCustomerAttributeValueDescriptor(null);
        oldStaticChoiceValue.setSortOrder(null);
      }
    }
  }

  @Override
  public boolean isStaticChoiceValuesEmpty()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    return staticChoiceValues.isEmpty();
  }

  @Override
  public boolean containsStaticChoiceValue(final CustomerStaticChoiceAttributeValueModel staticChoiceValue)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    return staticChoiceValues.contains(staticChoiceValue);
  }

  @Override
  public int indexOfStaticChoiceValue(final CustomerStaticChoiceAttributeValueModel staticChoiceValue)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    
    return staticChoiceValues.indexOf(staticChoiceValue);
  }

  @Override
  public boolean isStaticChoiceValuesInitialized()
  {
    // Reports only whether the list has been loaded and never triggers a fetch or load.
    return staticChoiceValues != null;
  }

  /**
   * Assigns consecutive sort orders to every child from startIndex to the end; startIndex must lie
   * between 0 and the list size, as listIterator requires.
   */
  private void reorderStaticChoiceValues(final int startIndex)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    
    if (staticChoiceValues == null)
    {
      staticChoiceValues = new ArrayList<>();

      if (getId() != null)
      {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    ListIterator<CustomerStaticChoiceAttributeValueModel> listIterator = staticChoiceValues.listIterator(startIndex);
    int index = startIndex;
    while(listIterator.hasNext())
    {
      CustomerStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
      staticChoiceValue.setSortOrder(index++);
    }
  }

  public static void attachStaticChoiceValues(Collection<? extends CustomerAttributeValueDescriptorModel> parents)
  {
    // The unforced form loads lists only for parents that have not loaded theirs yet.
    attachStaticChoiceValues(parents, false);
  }
  
  /**
   * Loads the choice values of many descriptors with one server call. Only non-null instances of
   * this class with an id are considered, and proxies are fetched first. A parent is selected when
   * forced is true or its list is still unloaded. If nothing is selected, no call is made.
   */
  public static void attachStaticChoiceValues(Collection<? extends CustomerAttributeValueDescriptorModel> parents, boolean forced)
  {
    Set<CustomerAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (CustomerAttributeValueDescriptorModel parent : parents)
    {
      if (parent != null && parent.getId() != null && parent instanceof CustomerAttributeValueDescriptorModelImpl)
      {
        CustomerAttributeValueDescriptorModelImpl parentImpl = (CustomerAttributeValueDescriptorModelImpl) parent;
        if (parent.isProxy())
        {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (forced || parentImpl.staticChoiceValues == null)
        {
          filteredParents.add(parentImpl);

          // Every selected parent must share the same caller instance, compared by reference,
          // because a single fetchChildrenByParents call serves them all; a mismatch throws a
          // RuntimeException.
          if (commonCaller == null)
          {
            commonCaller = parentImpl.commonCaller;
          } 
          else if (commonCaller != parentImpl.commonCaller)
          {
            throw new RuntimeException();
          }
        }
      }
    }
    if (!filteredParents.isEmpty())
    {
      Collection<CustomerStaticChoiceAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
      // The lists are reset only after the fetch returns, so a failing fetch leaves them
      // untouched. Each selected parent gets a fresh list, which replaces any existing one when
      // forced, and a parent with no children ends up loaded and empty.
      filteredParents.forEach(parent -> parent.staticChoiceValues = new ArrayList<>());
      children.forEach(child -> 
      {
        CustomerAttributeValueDescriptorModelImpl parent = (CustomerAttributeValueDescriptorModelImpl) child.getCustomerAttributeValueDescriptor();
        // Each child is appended to the parent its own back-reference names, in the order the
        // server returned. A child whose parent is null or has no loaded list is dropped rather
        // than causing a lazy load.
        if (parent != null && parent.staticChoiceValues != null)
        {
          parent.staticChoiceValues.add(child);
        }
      });
    }
  }

  @Override
  public Boolean getModifiable()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.modifiable;
  }
  
  @Override
  public void setModifiable(final Boolean modifiable)
  {
    setModifiable(modifiable, true);
  }

  private void setModifiable(final Boolean modifiable, final boolean setDirty)
  {
    final Boolean oldModifiable = getModifiable();

    if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
    }

    this.modifiable = modifiable;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
  }

  @Override
  public Double getLowerLimit()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.lowerLimit;
  }
  
  @Override
  public void setLowerLimit(final Double lowerLimit)
  {
    setLowerLimit(lowerLimit, true);
  }

  private void setLowerLimit(final Double lowerLimit, final boolean setDirty)
  {
    final Double oldLowerLimit = getLowerLimit();

    // Doubles are compared with Double.equals, so NaN over NaN counts as no change, while 0.0 over
    // -0.0 counts as a change.
    if (new EqualsBuilder().append(oldLowerLimit, lowerLimit).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
    }

    this.lowerLimit = lowerLimit;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
  }

  @Override
  public Double getUpperLimit()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.upperLimit;
  }
  
  @Override
  public void setUpperLimit(final Double upperLimit)
  {
    setUpperLimit(upperLimit, true);
  }

  private void setUpperLimit(final Double upperLimit, final boolean setDirty)
  {
    final Double oldUpperLimit = getUpperLimit();

    if (new EqualsBuilder().append(oldUpperLimit, upperLimit).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
    }

    this.upperLimit = upperLimit;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
  }

  @Override
  public AttributeGroupModel getGroup()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.group;
  }
  
  @Override
  public void setGroup(final AttributeGroupModel group)
  {
    setGroup(group, true);
  }

  private void setGroup(final AttributeGroupModel group, final boolean setDirty)
  {
    final AttributeGroupModel oldGroup = getGroup();

    // Unlike the other setters, the group is compared by reference, so a different instance that
    // is equal counts as a change and fires an event.
    if (oldGroup == group)
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
    }

    this.group = group;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
  }

  @Override
  public Boolean getObligatory()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return this.obligatory;
  }
  
  @Override
  public void setObligatory(final Boolean obligatory)
  {
    setObligatory(obligatory, true);
  }

  private void setObligatory(final Boolean obligatory, final boolean setDirty)
  {
    final Boolean oldObligatory = getObligatory();

    if (new EqualsBuilder().append(oldObligatory, obligatory).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, CustomerAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
    }

    this.obligatory = obligatory;

    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(CustomerAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
  }

  @Override
  public void setProxy(boolean proxy)
  {
    // After the superclass records the new proxy state, turning the model back into a proxy also
    // discards the loaded choice list, so the next list access reloads it.
    super.setProxy(proxy);

    if (proxy)
    {
      staticChoiceValues = null;
    }
  }

  @Override
  protected void updateByDto(final CustomerAttributeValueDescriptorFullDto customerAttributeValueDescriptorDto)
  {
    
    this.name = customerAttributeValueDescriptorDto.getName();
    this.description = customerAttributeValueDescriptorDto.getDescription();
    this.key = customerAttributeValueDescriptorDto.getKey();
    this.attributeValueType = customerAttributeValueDescriptorDto.getAttributeValueType();
    this.editable = customerAttributeValueDescriptorDto.getEditable();
    this.sortOrder = customerAttributeValueDescriptorDto.getSortOrder();
    this.canPrint = customerAttributeValueDescriptorDto.getCanPrint();
    this.printSortOrder = customerAttributeValueDescriptorDto.getPrintSortOrder();
    this.printLength = customerAttributeValueDescriptorDto.getPrintLength();
    // Here the choice list is only created or emptied, and only when the DTO carries the array;
    // updateMasterRelationsByDto fills it. If the array is null, the cached list is left as it is
    // in this method.
    final CustomerStaticChoiceAttributeValueDto[] staticChoiceValues = customerAttributeValueDescriptorDto.getStaticChoiceValues();
    if (staticChoiceValues != null)
    {
      if (this.staticChoiceValues == null)
      {
        this.staticChoiceValues = new ArrayList<>();
      }
      else
      {
        this.staticChoiceValues.clear();
      }
    }
    this.modifiable = customerAttributeValueDescriptorDto.getModifiable();
    this.lowerLimit = customerAttributeValueDescriptorDto.getLowerLimit();
    this.upperLimit = customerAttributeValueDescriptorDto.getUpperLimit();
    // The group is resolved through the model cache from its DTO instead of being built from the
    // DTO fields.
    this.group = (AttributeGroupModel) getModelCache().getModel(customerAttributeValueDescriptorDto.getGroup());
    this.obligatory = customerAttributeValueDescriptorDto.getObligatory();
  }

  @Override
  protected void updateMasterRelationsByDto(final CustomerAttributeValueDescriptorFullDto customerAttributeValueDescriptorDto)
  {
    final CustomerStaticChoiceAttributeValueDto[] staticChoiceValues = customerAttributeValueDescriptorDto.getStaticChoiceValues();
    if (staticChoiceValues != null)
    {
      if (this.staticChoiceValues == null)
      {
        this.staticChoiceValues = new ArrayList<>();
      }
      else
      {
        this.staticChoiceValues.clear();
      }
      // The list is rebuilt from cached models in the order the DTO lists them.
      for (CustomerStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues)
      {
        CustomerStaticChoiceAttributeValueModel staticChoiceValueModel = (CustomerStaticChoiceAttributeValueModel) getModelCache().getModel(staticChoiceValueDto);
        this.staticChoiceValues.add(staticChoiceValueModel);
      }
    }
    else
    {
      // A DTO without the array leaves the list unloaded, so the next list access fetches the
      // children lazily.
      this.staticChoiceValues = null;
    }
  }

  @Override
  protected void checkStaleByDto(final CustomerAttributeValueDescriptorFullDto customerAttributeValueDescriptorDto) throws StaleStateException
  {
    final CustomerStaticChoiceAttributeValueDto[] staticChoiceValueDtos = customerAttributeValueDescriptorDto.getStaticChoiceValues();
    if (staticChoiceValueDtos != null)
    {
      for (CustomerStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos)
      {
        // Each child that is already cached is checked against its DTO, and a StaleStateException
        // from it propagates to the caller; children missing from the cache are skipped.
        CustomerStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (CustomerStaticChoiceAttributeValueModelImpl) getModelCache().getModel(CustomerStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
        if (staticChoiceValueModel != null)
        {
          staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
        }
      }
    }
    final AttributeGroupDto groupDto = customerAttributeValueDescriptorDto.getGroup();
    // A group DTO without an id is not looked up, and a group missing from the cache is skipped.
    if (groupDto != null && groupDto.getId() != null)
    {
      AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl) getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
      if (groupModel != null)
      {
        groupModel.checkStaleState(groupDto);
      }
    }
  }

  @Override
  public CustomerAttributeValueDescriptorFullDto createDto()
  {
    final Long id = getId();
    final CustomerAttributeValueDescriptorFullDto customerAttributeValueDescriptorDto;
    // An unsaved model has no id, so the DTO is keyed by the temporary UUID; otherwise it carries
    // the id and the version.
    if (id == null)
    {
      customerAttributeValueDescriptorDto = new CustomerAttributeValueDescriptorFullDto(getTempUUID());
    }
    else
    {
      customerAttributeValueDescriptorDto = new CustomerAttributeValueDescriptorFullDto(id, getVersion());
    }

    // Values are read through the getters, so a proxy is fetched before anything is copied. The
    // static choice values are not put into this DTO.
    customerAttributeValueDescriptorDto.setName(getName());
    customerAttributeValueDescriptorDto.setDescription(getDescription());
    customerAttributeValueDescriptorDto.setKey(getKey());
    customerAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
    customerAttributeValueDescriptorDto.setEditable(getEditable());
    customerAttributeValueDescriptorDto.setSortOrder(getSortOrder());
    customerAttributeValueDescriptorDto.setCanPrint(getCanPrint());
    customerAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
    customerAttributeValueDescriptorDto.setPrintLength(getPrintLength());
    customerAttributeValueDescriptorDto.setModifiable(getModifiable());
    customerAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
    customerAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());
    
    final AttributeGroupModelImpl group = (AttributeGroupModelImpl) getGroup();
    if (group != null)
    {
      // The group is sent as the DTO from its createProxy, not as a full copy.
      customerAttributeValueDescriptorDto.setGroup(group.createProxy());
    }
    customerAttributeValueDescriptorDto.setObligatory(getObligatory());

    return customerAttributeValueDescriptorDto;
  }

  @Override
  public CustomerAttributeValueDescriptorProxyDto createProxy()
  {
    final Long id = getId();
    final CustomerAttributeValueDescriptorProxyDto customerAttributeValueDescriptorDto;
    if (id == null)
    {
      customerAttributeValueDescriptorDto = new CustomerAttributeValueDescriptorProxyDto(getTempUUID());
    }
    else
    {
      customerAttributeValueDescriptorDto = new CustomerAttributeValueDescriptorProxyDto(id, getVersion());
    }

    return customerAttributeValueDescriptorDto;
  }
}
