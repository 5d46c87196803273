/*
 * Client-side model of one static choice value, with name, description, value and sort order, that
 * belongs to a subscription attribute value descriptor and may start out as a proxy holding only
 * its identity. Every getter calls commonCaller.fetchModel(this) while isProxy() is true, so
 * reading any property can load data first. Each public setter hands off to a private two-argument
 * setter that ignores equal values, marks the model dirty, wraps the field write in a ChangeSet
 * start/finish pair keyed by the enum's property name, and then fires a value-changed event.
 * updateByDto and checkStaleByDto take in server DTOs, while createDto and createProxy build DTOs
 * that go back out.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionStaticChoiceAttributeValueModelImpl extends
    AbstractModel<SubscriptionStaticChoiceAttributeValueFullDto, SubscriptionStaticChoiceAttributeValueProxyDto> implements SubscriptionStaticChoiceAttributeValueModel {

  /**
   * Each constant carries the property name passed to ChangeSet.startChange, so changing one of
   * these strings changes the key under which that property's edits are recorded.
   */
  public enum SubscriptionStaticChoiceAttributeValueModelEnum {
    NAME("name"), //
    DESCRIPTION("description"), //
    VALUE("value"), //
    SORT_ORDER("sortOrder"), //
    SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR("subscriptionAttributeValueDescriptor");

    private String propertyName;

    SubscriptionStaticChoiceAttributeValueModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  private String name;

  private String description;

  private String value;

  private Integer sortOrder;

  private SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor;

  /**
   * Constructor for a new model with no id: it opens and closes a ChangeSet change for this model
   * with a null property name, so no particular property is named.
   */
  public SubscriptionStaticChoiceAttributeValueModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Passes the id and caller to the superclass; the getters below use commonCaller to fetch the
   * remaining state while the model is still a proxy.
   */
  public SubscriptionStaticChoiceAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * Get name
   * 
   * @return name
   */
  public String getName() {
    // While this is a proxy the fields are not filled yet, so the fetch has to run before the
    // field is returned.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return name;
  }

  /**
   * Set name
   * 
   * @param name
   *          name
   */
  public void setName(String name) {
    // Public setters always pass true, so each edit made through the interface is marked dirty and
    // recorded in the ChangeSet.
    setName(name, true);
  }

  /**
   * Set the name
   * 
   * @param name
   *          name
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setName(String name, boolean setDirty) {
    // The old value is read through the getter, so a proxy is fetched before the comparison.
    // EqualsBuilder counts two nulls as equal, so setting "A" over "A" or null over null returns
    // without a dirty flag, a ChangeSet entry or an event.
    String oldName = getName();
    if (new EqualsBuilder().append(oldName, name).isEquals()) {
      return;
    }
    // startChange must come before the assignment and finishChange after it so that the ChangeSet
    // brackets exactly this field write; both steps are skipped when setDirty is false.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionStaticChoiceAttributeValueModelEnum.NAME.getPropertyName());
    }
    this.name = name;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // The event is fired even when setDirty is false, and it passes the new value first and the
    // old value second.
    fireValueChanged(SubscriptionStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
  }

  /**
   * Get description
   * 
   * @return description
   */
  public String getDescription() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return description;
  }

  /**
   * Set description
   * 
   * @param description
   *          description
   */
  public void setDescription(String description) {
    setDescription(description, true);
  }

  /**
   * Set the description
   * 
   * @param description
   *          description
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setDescription(String description, boolean setDirty) {
    String oldDescription = getDescription();
    if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionStaticChoiceAttributeValueModelEnum.DESCRIPTION.getPropertyName());
    }
    this.description = description;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionStaticChoiceAttributeValueModelEnum.DESCRIPTION, description, oldDescription);
  }

  /**
   * Get value
   * 
   * @return value
   */
  public String getValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return value;
  }

  /**
   * Set value
   * 
   * @param value
   *          value
   */
  public void setValue(String value) {
    setValue(value, true);
  }

  /**
   * Set the value
   * 
   * @param value
   *          value
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setValue(String value, boolean setDirty) {
    // Strings are compared by equals, not by reference, so a separate String instance with the
    // same text is not treated as a change.
    String oldValue = getValue();
    if (new EqualsBuilder().append(oldValue, value).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName());
    }
    this.value = value;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
  }

  /**
   * Get sortOrder
   * 
   * @return sortOrder
   */
  public Integer getSortOrder() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return sortOrder;
  }

  /**
   * Set sortOrder
   * 
   * @param sortOrder
   *          sortOrder
   */
  public void setSortOrder(Integer sortOrder) {
    setSortOrder(sortOrder, true);
  }

  /**
   * Set the sortOrder
   * 
   * @param sortOrder
   *          sortOrder
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setSortOrder(Integer sortOrder, boolean setDirty) {
    Integer oldSortOrder = getSortOrder();
    // Integers are compared by equals as well: a new Integer 200 replacing a different Integer 200
    // instance counts as equal and returns early.
    if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionStaticChoiceAttributeValueModelEnum.SORT_ORDER.getPropertyName());
    }
    this.sortOrder = sortOrder;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
  }

  /**
   * Get subscriptionAttributeValueDescriptor
   * 
   * @return subscriptionAttributeValueDescriptor
   */
  public SubscriptionAttributeValueDescriptorModel getSubscriptionAttributeValueDescriptor() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return subscriptionAttributeValueDescriptor;
  }

  /**
   * Set subscriptionAttributeValueDescriptor
   * 
   * @param subscriptionAttributeValueDescriptor
   *          subscriptionAttributeValueDescriptor
   */
  public void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor) {
    setSubscriptionAttributeValueDescriptor(subscriptionAttributeValueDescriptor, true);
  }

  /**
   * Set the subscriptionAttributeValueDescriptor
   * 
   * @param subscriptionAttributeValueDescriptor
   *          subscriptionAttributeValueDescriptor
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor, boolean setDirty) {
    SubscriptionAttributeValueDescriptorModel oldSubscriptionAttributeValueDescriptor = getSubscriptionAttributeValueDescriptor();
    // Unlike the plain properties, the descriptor is compared by reference, so a different
    // descriptor instance counts as a change even if it would compare equal.
    if (oldSubscriptionAttributeValueDescriptor == subscriptionAttributeValueDescriptor) {
      return;
    }
    // The old descriptor drops this value before the field is reassigned, which keeps its
    // static-choice collection in step with this back reference; this happens whether or not
    // setDirty is true.
    if (oldSubscriptionAttributeValueDescriptor != null) {
      oldSubscriptionAttributeValueDescriptor.removeStaticChoiceValue(this);
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionStaticChoiceAttributeValueModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
    }
    this.subscriptionAttributeValueDescriptor = subscriptionAttributeValueDescriptor;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionStaticChoiceAttributeValueModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR, subscriptionAttributeValueDescriptor,
        oldSubscriptionAttributeValueDescriptor);
    // The new descriptor registers this value only after the field and the event are updated;
    // assigning null just detaches the value from the old descriptor.
    if (this.subscriptionAttributeValueDescriptor != null) {
      this.subscriptionAttributeValueDescriptor.addStaticChoiceValue(this);
    }
  }

  /**
   * Update the model by all attributes from DTO
   * 
   * @param subscriptionStaticChoiceAttributeValueDto
   *          SubscriptionStaticChoiceAttributeValueDto
   */
  @Override
  protected void updateByDto(SubscriptionStaticChoiceAttributeValueFullDto subscriptionStaticChoiceAttributeValueDto) {

    // The fields are assigned directly instead of through the setters, so loading from a DTO sets
    // no dirty flag, records no ChangeSet entry, fires no events and does not call add or remove
    // on any descriptor.
    name = subscriptionStaticChoiceAttributeValueDto.getName();

    description = subscriptionStaticChoiceAttributeValueDto.getDescription();

    value = subscriptionStaticChoiceAttributeValueDto.getValue();

    sortOrder = subscriptionStaticChoiceAttributeValueDto.getSortOrder();

    // The descriptor DTO is resolved through the model cache, so the field points to the cached
    // model instance for that descriptor and not to a new copy.
    subscriptionAttributeValueDescriptor = (SubscriptionAttributeValueDescriptorModel) getModelCache()
        .getModel(subscriptionStaticChoiceAttributeValueDto.getSubscriptionAttributeValueDescriptor());
  }

  /**
   * Update all master relations from DTO
   * 
   * @param subscriptionStaticChoiceAttributeValueDto
   *          SubscriptionStaticChoiceAttributeValueDto
   */
  @Override
  protected void updateMasterRelationsByDto(SubscriptionStaticChoiceAttributeValueFullDto subscriptionStaticChoiceAttributeValueDto) {

  }

  /**
   * Check the stale state from DTO for all values
   * 
   * @param subscriptionStaticChoiceAttributeValueDto
   *          SubscriptionStaticChoiceAttributeValueDto
   */
  protected void checkStaleByDto(SubscriptionStaticChoiceAttributeValueFullDto subscriptionStaticChoiceAttributeValueDto) throws StaleStateException {

    // Only the descriptor is checked here. The check is skipped when the DTO has no descriptor,
    // when the descriptor has no id, or when no model for that id is in the cache; otherwise the
    // cached descriptor's checkStaleState can throw StaleStateException.
    SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptorDto = subscriptionStaticChoiceAttributeValueDto.getSubscriptionAttributeValueDescriptor();
    if (subscriptionAttributeValueDescriptorDto != null && subscriptionAttributeValueDescriptorDto.getId() != null) {
      SubscriptionAttributeValueDescriptorModelImpl subscriptionAttributeValueDescriptorModel = (SubscriptionAttributeValueDescriptorModelImpl) getModelCache().getModel(
          SubscriptionAttributeValueDescriptorModel.class, subscriptionAttributeValueDescriptorDto.getId());
      if (subscriptionAttributeValueDescriptorModel != null) {
        subscriptionAttributeValueDescriptorModel.checkStaleState(subscriptionAttributeValueDescriptorDto);
      }
    }
  }

  /**
   * Create a full DTO from the model
   * 
   * @return DTO
   */
  public SubscriptionStaticChoiceAttributeValueFullDto createDto() {

    SubscriptionStaticChoiceAttributeValueFullDto subscriptionStaticChoiceAttributeValueDto;
    Long id = getId();
    // A model that has not been saved yet has no id and is identified by its temporary UUID; a
    // saved model is sent with its id and version.
    if (id == null) {
      subscriptionStaticChoiceAttributeValueDto = new SubscriptionStaticChoiceAttributeValueFullDto(getTempUUID());
    } else {
      subscriptionStaticChoiceAttributeValueDto = new SubscriptionStaticChoiceAttributeValueFullDto(id, getVersion());
    }

    // Values are copied through the getters, so a proxy is fetched before its fields go into the
    // DTO.
    subscriptionStaticChoiceAttributeValueDto.setName(getName());

    subscriptionStaticChoiceAttributeValueDto.setDescription(getDescription());

    subscriptionStaticChoiceAttributeValueDto.setValue(getValue());

    subscriptionStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());

    // Set with proxy DTO, model could be not be dirty so we only add id and version
    SubscriptionAttributeValueDescriptorModelImpl subscriptionAttributeValueDescriptor = (SubscriptionAttributeValueDescriptorModelImpl) getSubscriptionAttributeValueDescriptor();
    // When no descriptor is set, the DTO's descriptor setter is never called.
    if (subscriptionAttributeValueDescriptor != null) {
      subscriptionStaticChoiceAttributeValueDto.setSubscriptionAttributeValueDescriptor(subscriptionAttributeValueDescriptor.createProxy());
    }

    return subscriptionStaticChoiceAttributeValueDto;

  }

  /**
   * Create a proxy DTO with id from the model
   * 
   * @return SubscriptionStaticChoiceAttributeValueProxyDto
   */
  public SubscriptionStaticChoiceAttributeValueProxyDto createProxy() {

    SubscriptionStaticChoiceAttributeValueProxyDto subscriptionStaticChoiceAttributeValueDto;
    Long id = getId();
    // A proxy DTO carries only identity, and because no getter is read here, creating one never
    // triggers a fetch.
    if (id == null) {
      subscriptionStaticChoiceAttributeValueDto = new SubscriptionStaticChoiceAttributeValueProxyDto(getTempUUID());
    } else {
      subscriptionStaticChoiceAttributeValueDto = new SubscriptionStaticChoiceAttributeValueProxyDto(id, getVersion());
    }

    return subscriptionStaticChoiceAttributeValueDto;
  }
}
