/*
 * Client-side model for a deliverer attribute value descriptor. It holds scalar properties, a
 * reference to an attribute group and an ordered list of static choice children that is loaded on
 * first use, and it converts to and from full and proxy DTOs. Getters and mutators first pass the
 * model to commonCaller.fetchModel while isProxy() is true. Scalar setters compare the old and new
 * values, then mark the model dirty inside a ChangeSet change named by the enum's property name,
 * store the value and fire a value-changed event. The child list is loaded on first access through
 * fetchChildren, or for many descriptors at once through attachStaticChoiceValues, and list
 * mutations keep each child's back-reference and sortOrder matched to its position.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModelImpl;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererStaticChoiceAttributeValueDto;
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
 * DelivererAttributeValueDescriptorModelImpl implementation
 */
public class DelivererAttributeValueDescriptorModelImpl extends AbstractModel<DelivererAttributeValueDescriptorFullDto, DelivererAttributeValueDescriptorProxyDto> implements DelivererAttributeValueDescriptorModel {

  // model enumeration
  public enum DelivererAttributeValueDescriptorModelEnum {
    /**
     * Each constant carries the property name used as the key for ChangeSet changes and for
     * fetchChildren calls, while the constant itself identifies the property in fired
     * value-changed events. The strings match the model's field names.
     */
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

    // properties
    private String propertyName;

    // constructor
    private DelivererAttributeValueDescriptorModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    // getter
    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Plain fields. Getters return them directly once the model is not a proxy, and updateByDto
   * overwrites them from a full DTO.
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
  private Boolean modifiable;
  private Double lowerLimit;
  private Double upperLimit;
  /**
   * Stored as a model, not a DTO. updateByDto resolves it through the model cache, and createDto
   * sends it back out as a proxy DTO, so only its identity travels with this descriptor.
   */
  private AttributeGroupModel group;
  private Boolean obligatory;

  /**
   * Default constructor.
   */
  public DelivererAttributeValueDescriptorModelImpl() {
    // After the superclass constructor, a ChangeSet change is opened for this instance with a null
    // property name and then closed at once, before any setter has run. The id-taking constructor
    // below does not do this.
    super();

    // fix model
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  // Constructor with model cache
  public DelivererAttributeValueDescriptorModelImpl(Long id, CommonCaller commonCaller) {
    // Takes an id and a caller but opens no ChangeSet change. Its fields stay null until a setter
    // or a DTO update fills them.
    super(id, commonCaller);
  }

  // getter
  @Override
  public String getName() {
    // This getter pattern is shared by all scalar properties. While the model is a proxy,
    // commonCaller.fetchModel(this) runs before the field is read, so the first read of any
    // property can cause a call through the caller.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return name;
  }

  // setter
  @Override
  public void setName(String name) {
    // Public setters always pass setDirty true. No caller in this class uses the false path.
    setName(name, true);
  }

  private void setName(String name, boolean setDirty) {
    // The old value is read through the getter, so a proxy is fetched before the comparison and
    // the event uses the loaded value. EqualsBuilder treats two nulls as equal, so setting null on
    // an unset name does nothing: the model is not dirtied and no event fires.
    String oldName = getName();

    // check if modified
    if ((new EqualsBuilder()).append(oldName, name).isEquals()) return;

    // start change
    if (setDirty) {
      // When setDirty is false, the dirty flag and the ChangeSet change are skipped, but the field
      // is still assigned and the event below still fires.
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.NAME.getPropertyName());
    }

    // set new value
    this.name = name;

    // finish change
    if (setDirty) {
      // The change is closed before fireValueChanged, so listeners run after the ChangeSet change
      // has finished and already see the new value through the getter.
      ChangeSet.finishChange();
    }
    // The event takes the new value first and the old value second. Every scalar setter in this
    // class uses that order.
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.NAME, name, oldName);
  }

  // getter
  @Override
  public String getDescription() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return description;
  }

  // setter
  @Override
  public void setDescription(String description) {
    setDescription(description, true);
  }

  private void setDescription(String description, boolean setDirty) {
    // Uses the same order as setName: compare, dirty, assign, finish, fire. Firing before the
    // assignment would let listeners that read getDescription see the old text.
    String oldDescription = getDescription();

    // check if modified
    if ((new EqualsBuilder()).append(oldDescription, description).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.DESCRIPTION.getPropertyName());
    }

    // set new value
    this.description = description;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.DESCRIPTION, description, oldDescription);
  }

  // getter
  @Override
  public String getKey() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return key;
  }

  // setter
  @Override
  public void setKey(String key) {
    setKey(key, true);
  }

  private void setKey(String key, boolean setDirty) {
    // The key is handled like any other scalar. Nothing in this class checks it for uniqueness or
    // emptiness.
    String oldKey = getKey();

    // check if modified
    if ((new EqualsBuilder()).append(oldKey, key).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.KEY.getPropertyName());
    }

    // set new value
    this.key = key;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.KEY, key, oldKey);
  }

  // getter
  @Override
  public AttributeValueType getAttributeValueType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return attributeValueType;
  }

  // setter
  @Override
  public void setAttributeValueType(AttributeValueType attributeValueType) {
    setAttributeValueType(attributeValueType, true);
  }

  private void setAttributeValueType(AttributeValueType attributeValueType, boolean setDirty) {
    // The value type is stored as given. Changing it does not touch the static choice list or the
    // limits in this class.
    AttributeValueType oldAttributeValueType = getAttributeValueType();

    // check if modified
    if ((new EqualsBuilder()).append(oldAttributeValueType, attributeValueType).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE.getPropertyName());
    }

    // set new value
    this.attributeValueType = attributeValueType;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.ATTRIBUTE_VALUE_TYPE, attributeValueType, oldAttributeValueType);
  }

  // getter
  @Override
  public Boolean getEditable() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return editable;
  }

  // setter
  @Override
  public void setEditable(Boolean editable) {
    setEditable(editable, true);
  }

  private void setEditable(Boolean editable, boolean setDirty) {
    // Boolean.FALSE and null count as different values. Clearing a false flag to null therefore
    // dirties the model and fires an event.
    Boolean oldEditable = getEditable();

    // check if modified
    if ((new EqualsBuilder()).append(oldEditable, editable).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.EDITABLE.getPropertyName());
    }

    // set new value
    this.editable = editable;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.EDITABLE, editable, oldEditable);
  }

  // getter
  @Override
  public Integer getSortOrder() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return sortOrder;
  }

  // setter
  @Override
  public void setSortOrder(Integer sortOrder) {
    setSortOrder(sortOrder, true);
  }

  private void setSortOrder(Integer sortOrder, boolean setDirty) {
    // Integers are compared with equals. Replacing 3 with another Integer instance holding 3 does
    // nothing.
    Integer oldSortOrder = getSortOrder();

    // check if modified
    if ((new EqualsBuilder()).append(oldSortOrder, sortOrder).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.SORT_ORDER.getPropertyName());
    }

    // set new value
    this.sortOrder = sortOrder;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
  }

  // getter
  @Override
  public Boolean getCanPrint() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return canPrint;
  }

  // setter
  @Override
  public void setCanPrint(Boolean canPrint) {
    setCanPrint(canPrint, true);
  }

  private void setCanPrint(Boolean canPrint, boolean setDirty) {
    // canPrint does not gate printSortOrder or printLength in this class. Each print property is
    // set and stored on its own.
    Boolean oldCanPrint = getCanPrint();

    // check if modified
    if ((new EqualsBuilder()).append(oldCanPrint, canPrint).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.CAN_PRINT.getPropertyName());
    }

    // set new value
    this.canPrint = canPrint;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.CAN_PRINT, canPrint, oldCanPrint);
  }

  // getter
  @Override
  public Integer getPrintSortOrder() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return printSortOrder;
  }

  // setter
  @Override
  public void setPrintSortOrder(Integer printSortOrder) {
    setPrintSortOrder(printSortOrder, true);
  }

  private void setPrintSortOrder(Integer printSortOrder, boolean setDirty) {
    // Print sort order is independent of sortOrder. Neither is recomputed from the other or from
    // list positions.
    Integer oldPrintSortOrder = getPrintSortOrder();

    // check if modified
    if ((new EqualsBuilder()).append(oldPrintSortOrder, printSortOrder).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER.getPropertyName());
    }

    // set new value
    this.printSortOrder = printSortOrder;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.PRINT_SORT_ORDER, printSortOrder, oldPrintSortOrder);
  }

  // getter
  @Override
  public Integer getPrintLength() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return printLength;
  }

  // setter
  @Override
  public void setPrintLength(Integer printLength) {
    setPrintLength(printLength, true);
  }

  private void setPrintLength(Integer printLength, boolean setDirty) {
    // Any Integer is accepted, including null, zero or negative values. No range is enforced here.
    Integer oldPrintLength = getPrintLength();

    // check if modified
    if ((new EqualsBuilder()).append(oldPrintLength, printLength).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.PRINT_LENGTH.getPropertyName());
    }

    // set new value
    this.printLength = printLength;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.PRINT_LENGTH, printLength, oldPrintLength);
  }

  // list with staticChoiceValues of type DelivererStaticChoiceAttributeValueModel
  private List<DelivererStaticChoiceAttributeValueModel> staticChoiceValues = null;
  // getter
  @Override
  public int countStaticChoiceValues() {
    // This lazy-load block is repeated by every list method below except
    // isStaticChoiceValuesInitialized. A null list means not yet loaded. On first access an empty
    // list is created, and it is filled from commonCaller.fetchChildren only when the model has an
    // id, so a model without an id starts with an empty list and fetches nothing.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      // The raw Collection is added without a type check, so its elements are taken to be
      // DelivererStaticChoiceAttributeValueModel instances.
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // Counting forces the load and can therefore trigger a fetch. isStaticChoiceValuesInitialized
    // tests the state without loading.
    return staticChoiceValues.size();
  }
  // iterator
  @Override
  public Iterator<DelivererStaticChoiceAttributeValueModel> iterateStaticChoiceValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Returns an ImmutableIterator wrapping the list instead of the list itself. Changes go
    // through the add, insert, remove and set methods, which also maintain back-references and
    // sortOrder.
    return new ImmutableIterator<>(staticChoiceValues);
  }
  // iterable
  @Override
  public Iterable<DelivererStaticChoiceAttributeValueModel> iterableStaticChoiceValues() {
    // iterateStaticChoiceValues is called right away, so the list is loaded when this Iterable is
    // created, not when it is iterated.
    return new IteratorIterable<>(iterateStaticChoiceValues());
  }
  // setter
  @Override
  public void addStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    // create model?
    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // check if modified
    if (staticChoiceValues.contains(staticChoiceValue)) return;

    // change list
    staticChoiceValues.add(staticChoiceValue);
    // A child already in the list (by its equals) returns before the append, so add never stores
    // it twice. The event carries the added child first and null second. This method neither calls
    // setDirty nor opens a ChangeSet change.
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

    // update parent
    if (staticChoiceValue != null) {
      // The back-reference and position are set after the list has changed. sortOrder is size
      // minus one, the index just taken: with children at 0 and 1, a third is appended and gets
      // sortOrder 2. A null child is appended without any parent update.
      staticChoiceValue.setDelivererAttributeValueDescriptor(this);
      staticChoiceValue.setSortOrder(staticChoiceValues.size() - 1);
    }
  }
  // setter
  @Override
  public void removeStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    // create model?
    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // check if modified
    if (! staticChoiceValues.contains(staticChoiceValue)) return;

    // change list
    staticChoiceValues.remove(staticChoiceValue);
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

    // update parent
    if (staticChoiceValue != null) {
      // The removed child loses its back-reference and its sortOrder, so it no longer claims a
      // position.
      staticChoiceValue.setDelivererAttributeValueDescriptor(null);
      // The whole list is renumbered from 0 afterwards because the removed position is not kept.
      // For example, removing B from A, B, C leaves A and C with sortOrders 0 and 1.
      staticChoiceValue.setSortOrder(null);
    }

    // reorder
    reorderStaticChoiceValues(0);
  }
  // getter
  @Override
  public DelivererStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // Bounds are checked only by ArrayList.get. An index outside 0 to size minus one throws
    // IndexOutOfBoundsException after the list has been loaded.
    return staticChoiceValues.get(index);
  }
  // setter
  @Override
  public void insertStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue, int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    // create model?
    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // contains -- therefore remove to prevent duplicates
    if (staticChoiceValues.contains(staticChoiceValue)) {
      // An existing entry is removed first, which detaches it, fires an event and renumbers the
      // rest from 0. The index then refers to the shortened list: inserting A at 2 into A, B, C
      // first gives B, C, then B, C, A with A at sortOrder 2.
      removeStaticChoiceValue(staticChoiceValue);
    }

    // change list
    staticChoiceValues.add(index, staticChoiceValue);
    // add at an index accepts 0 to size. A larger or negative index throws
    // IndexOutOfBoundsException even after the earlier removal has already taken place.
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, null);

    // update parent
    if (staticChoiceValue != null) {
      // sortOrder is not set here. The following reorder call assigns it, starting at the
      // insertion index, so entries before that index keep their numbers.
      staticChoiceValue.setDelivererAttributeValueDescriptor(this);
    }

    // reorder
    reorderStaticChoiceValues(index);
  }
  // setter
  @Override
  public void removeStaticChoiceValueAt(int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    // create model?
    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // save old entry
    DelivererStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);
    // change list
    staticChoiceValues.remove(index);
    // The entry is read before removal, so an out-of-range index throws before the list changes.
    // The removed child is kept so it can be detached below and reported as the event's first
    // argument.
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, oldStaticChoiceValue, null);

    // update parent (old entry)
    if (oldStaticChoiceValue != null) {
      oldStaticChoiceValue.setDelivererAttributeValueDescriptor(null);
      // Renumbering starts at the removed index because earlier entries keep their positions. For
      // example, removing index 1 from A, B, C leaves C at index 1 with sortOrder 1.
      oldStaticChoiceValue.setSortOrder(null);
    }
    // reorder
    reorderStaticChoiceValues(index);
  }
  // setter
  @Override
  public void setStaticChoiceValueAt(DelivererStaticChoiceAttributeValueModel staticChoiceValue, int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    // create model?
    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // Replaces the entry in place with no duplicate check, unlike insertStaticChoiceValue. The
    // list length stays the same, so no renumbering is needed, and an out-of-range index throws
    // before any change.
    DelivererStaticChoiceAttributeValueModel oldStaticChoiceValue = staticChoiceValues.get(index);

    // change list
    staticChoiceValues.set(index, staticChoiceValue);
    // This is the only list event in this class that reports the previous child as its old value.
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, staticChoiceValue, oldStaticChoiceValue);

    // update parent (old entry)
    if (oldStaticChoiceValue != null) {
      // The old entry is detached before the new one is attached. If the same child is set at its
      // own index, it is first cleared and then given back this descriptor and that index.
      oldStaticChoiceValue.setDelivererAttributeValueDescriptor(null);
      oldStaticChoiceValue.setSortOrder(null);
    }
    // update parent (new entry)
    if (staticChoiceValue != null) {
      staticChoiceValue.setDelivererAttributeValueDescriptor(this);
      staticChoiceValue.setSortOrder(index);
    }
  }
  // setter
  @Override
  public void clearStaticChoiceValues() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    // create model?
    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }
    // A copy is taken before clearing so the former children can still be detached after the list
    // is empty.
    List<DelivererStaticChoiceAttributeValueModel> oldStaticChoiceValues = new ArrayList<>(staticChoiceValues);
    staticChoiceValues.clear();
    // Both event values are null. Listeners learn only that the list changed, not which children
    // left.
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES, null, null);

    // update parent (old entry)
    for (DelivererStaticChoiceAttributeValueModel oldStaticChoiceValue : oldStaticChoiceValues) {
      if (oldStaticChoiceValue != null) {
        oldStaticChoiceValue.setDelivererAttributeValueDescriptor(null);
        oldStaticChoiceValue.setSortOrder(null);
      }
    }
  }
  // getter
  @Override
  public boolean isStaticChoiceValuesEmpty() {
    // get list
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    return staticChoiceValues.isEmpty();
  }
  // getter
  @Override
  public boolean containsStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue) {
    // get list
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Membership uses the children's equals through ArrayList.contains.
    return staticChoiceValues.contains(staticChoiceValue);
  }
  // getter
  @Override
  public int indexOfStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue) {
    // get list
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Returns -1 when the child is absent, as ArrayList.indexOf does.
    return staticChoiceValues.indexOf(staticChoiceValue);
  }
  // getter
  @Override
  public boolean isStaticChoiceValuesInitialized() {
    // Reports only whether a list is currently held. This is the one list method that never
    // fetches the model or its children.
    return (staticChoiceValues != null);
  }
  // reordering logic, set sort order property according to position in list.
  private void reorderStaticChoiceValues(int startIndex) {
    // get list
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    if (staticChoiceValues == null) {
      staticChoiceValues = new ArrayList<>();
      if (getId() != null) {
        Collection staticChoiceValuesCollection = commonCaller.fetchChildren(this, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
        staticChoiceValues.addAll(staticChoiceValuesCollection);
      }
    }

    // Walks from startIndex to the end and sets each child's sortOrder to its list index, leaving
    // earlier entries as they are. For example, startIndex 1 on A, B, C sets B to 1 and C to 2. A
    // startIndex above the size throws IndexOutOfBoundsException from listIterator.
    ListIterator<DelivererStaticChoiceAttributeValueModel> listIterator =  staticChoiceValues.listIterator(startIndex);
    int index = startIndex;
    while (listIterator.hasNext()) {
      DelivererStaticChoiceAttributeValueModel staticChoiceValue = listIterator.next();
      staticChoiceValue.setSortOrder(index++);
    }
  }

  // getter (one to many)
  @SuppressWarnings ("unchecked")
  public static void attachStaticChoiceValues(Collection<? extends DelivererAttributeValueDescriptorModel> parents) {
    // Non-forced form: only descriptors whose list is not yet loaded are included in the batch
    // fetch.
    attachStaticChoiceValues(parents, false);
  }

  @SuppressWarnings("unchecked")
  public static void attachStaticChoiceValues(Collection<? extends DelivererAttributeValueDescriptorModel> parents, boolean forced) {
    // Parents go into a HashSet, so the same instance passed twice is fetched once. Null parents,
    // parents without an id and other implementations are skipped without error.
    Set<DelivererAttributeValueDescriptorModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (DelivererAttributeValueDescriptorModel parent : parents) {
      if ((parent != null) && (parent.getId() != null) && (parent instanceof DelivererAttributeValueDescriptorModelImpl)) {
        DelivererAttributeValueDescriptorModelImpl parentImpl = (DelivererAttributeValueDescriptorModelImpl)parent;
        // fetch model
        if (parent.isProxy()) {
          // A proxy parent is fetched before its list state is read. This happens for each
          // eligible parent, even one that is then left out because its list is already loaded.
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (forced || (parentImpl.staticChoiceValues == null)) {
          filteredParents.add(parentImpl);
          if (commonCaller == null) {
            commonCaller = parentImpl.commonCaller;
          } else {
            // All selected parents must share one CommonCaller instance, compared by identity,
            // because their children are fetched in a single call through it. A mismatch throws a
            // RuntimeException with no message before anything is fetched.
            if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
          }
        }
      }
    }
    if (! filteredParents.isEmpty()) {
      // One call fetches the children of all selected parents. When no parent was selected,
      // nothing is fetched and no list changes.
      Collection<DelivererStaticChoiceAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererAttributeValueDescriptorModelEnum.STATIC_CHOICE_VALUES.getPropertyName());
      // reset children entries
      filteredParents.forEach(parent -> {
        // Each selected parent gets a fresh empty list before children are attached. A forced
        // reload therefore drops old entries, and a parent with no children ends up loaded but
        // empty rather than null.
        parent.staticChoiceValues = new ArrayList<>();
      });
      // attach children
      children.forEach(child -> {
        // Each child is routed by its own descriptor back-reference, so the order within a
        // parent's list follows the order of the fetched collection. Children whose descriptor is
        // null, or whose descriptor holds a null list, are dropped.
        DelivererAttributeValueDescriptorModelImpl parent = (DelivererAttributeValueDescriptorModelImpl)child.getDelivererAttributeValueDescriptor();
        if ((parent != null) && (parent.staticChoiceValues != null)) {
          parent.staticChoiceValues.add(child);
        }
      });
    }
  }

  // getter
  @Override
  public Boolean getModifiable() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return modifiable;
  }

  // setter
  @Override
  public void setModifiable(Boolean modifiable) {
    setModifiable(modifiable, true);
  }

  private void setModifiable(Boolean modifiable, boolean setDirty) {
    // modifiable is stored like the other Boolean flags. Nothing in this class refuses changes
    // when it is false.
    Boolean oldModifiable = getModifiable();

    // check if modified
    if ((new EqualsBuilder()).append(oldModifiable, modifiable).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.MODIFIABLE.getPropertyName());
    }

    // set new value
    this.modifiable = modifiable;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.MODIFIABLE, modifiable, oldModifiable);
  }

  // getter
  @Override
  public Double getLowerLimit() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return lowerLimit;
  }

  // setter
  @Override
  public void setLowerLimit(Double lowerLimit) {
    setLowerLimit(lowerLimit, true);
  }

  private void setLowerLimit(Double lowerLimit, boolean setDirty) {
    // Doubles are compared with Double.equals, so 0.0 and -0.0 count as different values and NaN
    // equals NaN.
    Double oldLowerLimit = getLowerLimit();

    // check if modified
    if ((new EqualsBuilder()).append(oldLowerLimit, lowerLimit).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.LOWER_LIMIT.getPropertyName());
    }

    // set new value
    this.lowerLimit = lowerLimit;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.LOWER_LIMIT, lowerLimit, oldLowerLimit);
  }

  // getter
  @Override
  public Double getUpperLimit() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return upperLimit;
  }

  // setter
  @Override
  public void setUpperLimit(Double upperLimit) {
    setUpperLimit(upperLimit, true);
  }

  private void setUpperLimit(Double upperLimit, boolean setDirty) {
    // No ordering between the limits is enforced. An upper limit of 1.0 below a lower limit of 5.0
    // is accepted as is.
    Double oldUpperLimit = getUpperLimit();

    // check if modified
    if ((new EqualsBuilder()).append(oldUpperLimit, upperLimit).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.UPPER_LIMIT.getPropertyName());
    }

    // set new value
    this.upperLimit = upperLimit;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.UPPER_LIMIT, upperLimit, oldUpperLimit);
  }

  // getter
  @Override
  public AttributeGroupModel getGroup() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return group;
  }

  // setter
  @Override
  public void setGroup(AttributeGroupModel group) {
    setGroup(group, true);
  }

  private void setGroup(AttributeGroupModel group, boolean setDirty) {
    // Unlike the other setters, the group is compared by reference rather than equals, so two
    // distinct model instances for the same group count as a change. getGroup fetches a proxy
    // before the comparison.
    AttributeGroupModel oldGroup = getGroup();

    // check if modified
    if (oldGroup == group) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.GROUP.getPropertyName());
    }

    // set new value
    this.group = group;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.GROUP, group, oldGroup);
  }

  // getter
  @Override
  public Boolean getObligatory() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }

    return obligatory;
  }

  // setter
  @Override
  public void setObligatory(Boolean obligatory) {
    setObligatory(obligatory, true);
  }

  private void setObligatory(Boolean obligatory, boolean setDirty) {
    // obligatory is only stored and reported. This class does not check any value against it.
    Boolean oldObligatory = getObligatory();

    // check if modified
    if ((new EqualsBuilder()).append(oldObligatory, obligatory).isEquals()) return;

    // start change
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererAttributeValueDescriptorModelEnum.OBLIGATORY.getPropertyName());
    }

    // set new value
    this.obligatory = obligatory;

    // finish change
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererAttributeValueDescriptorModelEnum.OBLIGATORY, obligatory, oldObligatory);
  }

  // set proxy
  @Override
  public void setProxy(boolean proxy) {
    // Switching to proxy drops the child list, so the next list access loads it again. Switching
    // back to non-proxy leaves the list as it is.
    super.setProxy(proxy);
    if (proxy) {
      staticChoiceValues = null;
    }
  }

  // implementation for proxy pattern
  @Override
  protected void updateByDto(DelivererAttributeValueDescriptorFullDto delivererAttributeValueDescriptorDto) {
    // Fields are assigned directly, so local values are overwritten without marking the model
    // dirty and without firing events.
    name = delivererAttributeValueDescriptorDto.getName();
    description = delivererAttributeValueDescriptorDto.getDescription();
    key = delivererAttributeValueDescriptorDto.getKey();
    attributeValueType = delivererAttributeValueDescriptorDto.getAttributeValueType();
    editable = delivererAttributeValueDescriptorDto.getEditable();
    sortOrder = delivererAttributeValueDescriptorDto.getSortOrder();
    canPrint = delivererAttributeValueDescriptorDto.getCanPrint();
    printSortOrder = delivererAttributeValueDescriptorDto.getPrintSortOrder();
    printLength = delivererAttributeValueDescriptorDto.getPrintLength();
    // clear collection
    DelivererStaticChoiceAttributeValueDto[] staticChoiceValues = delivererAttributeValueDescriptorDto.getStaticChoiceValues();
    // In this step the list is only created or emptied when the DTO carries an array. The children
    // themselves are added in updateMasterRelationsByDto, and a null array leaves the current list
    // untouched here.
    if (staticChoiceValues != null) {
      // init collection
      if (this.staticChoiceValues == null) {
        this.staticChoiceValues = new ArrayList<>();
      } else {
        // clear collection
        this.staticChoiceValues.clear();
      }
    }
    modifiable = delivererAttributeValueDescriptorDto.getModifiable();
    lowerLimit = delivererAttributeValueDescriptorDto.getLowerLimit();
    upperLimit = delivererAttributeValueDescriptorDto.getUpperLimit();
    // The group is resolved through the model cache, so the field holds a cached model instance
    // rather than the DTO.
    group = (AttributeGroupModel)getModelCache().getModel(delivererAttributeValueDescriptorDto.getGroup());
    obligatory = delivererAttributeValueDescriptorDto.getObligatory();
  }
  @Override
  protected void updateMasterRelationsByDto(DelivererAttributeValueDescriptorFullDto delivererAttributeValueDescriptorDto) {
    // A non-null array rebuilds the list in DTO order from cached models. A null array sets the
    // list to null, so the next list access loads it again on demand.
    DelivererStaticChoiceAttributeValueDto[] staticChoiceValues = delivererAttributeValueDescriptorDto.getStaticChoiceValues();
    if (staticChoiceValues != null) {
      // update collection
      if (this.staticChoiceValues == null) {
        this.staticChoiceValues = new ArrayList<>();
      } else {
        // clear collection
        this.staticChoiceValues.clear();
      }
      for (DelivererStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValues) {
        // Each child DTO is turned into its cached model. The children's back-references and
        // sortOrder are not changed here.
        DelivererStaticChoiceAttributeValueModel staticChoiceValueModel = (DelivererStaticChoiceAttributeValueModel)getModelCache().getModel(staticChoiceValueDto);
        this.staticChoiceValues.add(staticChoiceValueModel);
      }
    } else {
      this.staticChoiceValues = null;
    }
  }
  @Override
  protected void checkStaleByDto(DelivererAttributeValueDescriptorFullDto delivererAttributeValueDescriptorDto)
    throws StaleStateException {
    // staticChoiceValues in child with one-to-many
    DelivererStaticChoiceAttributeValueDto[] staticChoiceValueDtos = delivererAttributeValueDescriptorDto.getStaticChoiceValues();
    if (staticChoiceValueDtos != null) {
      for (DelivererStaticChoiceAttributeValueDto staticChoiceValueDto : staticChoiceValueDtos) {
        // Only children already in the cache, looked up by class and id, are checked, and DTOs for
        // children not in the cache are skipped. A StaleStateException from a child propagates and
        // stops the remaining checks, including the group check.
        DelivererStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (DelivererStaticChoiceAttributeValueModelImpl)getModelCache().getModel(DelivererStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
        if (staticChoiceValueModel != null) {
          staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
        }
      }
    }
    // group in child with many-to-one
    AttributeGroupDto groupDto = delivererAttributeValueDescriptorDto.getGroup();
    // The group is checked only when the DTO names one with an id and that group model is cached.
    if ((groupDto != null) && (groupDto.getId() != null)) {
      AttributeGroupModelImpl groupModel = (AttributeGroupModelImpl)getModelCache().getModel(AttributeGroupModel.class, groupDto.getId());
      if (groupModel != null) {
        groupModel.checkStaleState(groupDto);
      }
    }
  }

  /**
   * Creates a new full dto based on this model.
   */
  @Override
  public DelivererAttributeValueDescriptorFullDto createDto() {
    DelivererAttributeValueDescriptorFullDto delivererAttributeValueDescriptorDto;
    // A model without an id is identified by its temporary UUID. One with an id also sends its
    // version.
    Long id = getId();
    if (id == null) {
      delivererAttributeValueDescriptorDto = new DelivererAttributeValueDescriptorFullDto(getTempUUID());
    } else {
      delivererAttributeValueDescriptorDto = new DelivererAttributeValueDescriptorFullDto(id, getVersion());
    }
    // Values are read through the getters, so a proxy is fetched before the DTO is filled.
    delivererAttributeValueDescriptorDto.setName(getName());
    delivererAttributeValueDescriptorDto.setDescription(getDescription());
    delivererAttributeValueDescriptorDto.setKey(getKey());
    delivererAttributeValueDescriptorDto.setAttributeValueType(getAttributeValueType());
    delivererAttributeValueDescriptorDto.setEditable(getEditable());
    delivererAttributeValueDescriptorDto.setSortOrder(getSortOrder());
    delivererAttributeValueDescriptorDto.setCanPrint(getCanPrint());
    delivererAttributeValueDescriptorDto.setPrintSortOrder(getPrintSortOrder());
    delivererAttributeValueDescriptorDto.setPrintLength(getPrintLength());
    delivererAttributeValueDescriptorDto.setModifiable(getModifiable());
    delivererAttributeValueDescriptorDto.setLowerLimit(getLowerLimit());
    delivererAttributeValueDescriptorDto.setUpperLimit(getUpperLimit());
    // The group must be an AttributeGroupModelImpl, or the cast throws ClassCastException. It is
    // sent as a proxy DTO, so only its identity is included.
    AttributeGroupModelImpl group = (AttributeGroupModelImpl)getGroup();
    if (group != null) {
      delivererAttributeValueDescriptorDto.setGroup(group.createProxy());
    }
    delivererAttributeValueDescriptorDto.setObligatory(getObligatory());

    // No static choice children are written into this DTO. It carries the scalar properties and
    // the group reference only.
    return delivererAttributeValueDescriptorDto;
  }

  /**
   * Creates a new proxy dto based on this model.
   */
  @Override
  public DelivererAttributeValueDescriptorProxyDto createProxy() {
    // Carries identity only: the temporary UUID when there is no id, otherwise the id and version.
    // No property getter runs, so a proxy is not fetched.
    DelivererAttributeValueDescriptorProxyDto delivererAttributeValueDescriptorDto;
    Long id = getId();
    if (id == null) {
      delivererAttributeValueDescriptorDto = new DelivererAttributeValueDescriptorProxyDto(getTempUUID());
    } else {
      delivererAttributeValueDescriptorDto = new DelivererAttributeValueDescriptorProxyDto(id, getVersion());
    }

    return delivererAttributeValueDescriptorDto;
  }
}
