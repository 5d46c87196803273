/*
 * Client-side model of one service status value entry: a link to its owning status configuration,
 * a value descriptor, an optional static choice, and typed slots for string, integer, long,
 * boolean, text, relation and floating-point values. Every getter first loads the full state
 * through commonCaller when the instance is still a proxy. Every public setter goes through a
 * private overload that compares with the old value, marks the model dirty, brackets the
 * assignment in ChangeSet.startChange/finishChange and then fires a change event. updateByDto
 * fills fields from a full DTO without those side effects, while createDto and createProxy turn
 * the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ServiceStatusConfigurationDto;
import de.alrevio.peppergis.dto.base.ServiceStatusValueConfigurationFullDto;
import de.alrevio.peppergis.dto.base.ServiceStatusValueConfigurationProxyDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.Relation;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ServiceStatusValueConfigurationModelImpl extends AbstractModel<ServiceStatusValueConfigurationFullDto, ServiceStatusValueConfigurationProxyDto> implements ServiceStatusValueConfigurationModel {

  /**
   * Maps each editable property to the name passed to ChangeSet.startChange and to
   * fireValueChanged; every name matches the field it stands for.
   */
  public enum ServiceStatusValueConfigurationModelEnum {
    SERVICE_STATUS_CONFIGURATION("serviceStatusConfiguration"),
    SERVICE_VALUE_DESCRIPTOR("serviceValueDescriptor"),
    STRING_VALUE("stringValue"),
    INTEGER_VALUE("integerValue"),
    LONG_VALUE("longValue"),
    BOOLEAN_VALUE("booleanValue"),
    TEXT_VALUE("textValue"),
    STATIC_CHOICE_VALUE("staticChoiceValue"),
    RELATION("relation"),
    FLOAT_VALUE("floatValue");
    private String propertyName;

    ServiceStatusValueConfigurationModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Only this reference is kept two-way: its setter also updates the parent configuration's
   * collection of value configurations.
   */
  private ServiceStatusConfigurationModel serviceStatusConfiguration;
  private ServiceValueDescriptorModel serviceValueDescriptor;
  private String stringValue;
  private Integer integerValue;
  private Long longValue;
  private Boolean booleanValue;
  private String textValue;
  private StaticChoiceValueModel staticChoiceValue;
  private Relation relation;
  private Double floatValue;

  /**
   * Opens and at once closes a ChangeSet change for this instance with a null property name; the
   * id-based constructor below records nothing.
   */
  public ServiceStatusValueConfigurationModelImpl() {
    super();
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Builds a model for an existing id; the given caller is what every getter uses to fetch full
   * state while isProxy() is true.
   */
  public ServiceStatusValueConfigurationModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  @Override
  public ServiceStatusConfigurationModel getServiceStatusConfiguration() {
    // Fetching first means a proxy never hands out its unset field; any later setter also compares
    // against the fetched value, because it reads the old value through this getter.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return serviceStatusConfiguration;
  }

  @Override
  public void setServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration) {
    setServiceStatusConfiguration(serviceStatusConfiguration, true);
  }

  /**
   * Order matters: read the old value (which may fetch), detach from the old parent, mark dirty
   * and open the change, assign, close the change, fire the event, attach to the new parent; every
   * call in this class passes setDirty as true.
   */
  private void setServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration, boolean setDirty) {
    ServiceStatusConfigurationModel oldServiceStatusConfiguration = getServiceStatusConfiguration();
    // Compares by identity, so setting the same instance again adds no ChangeSet entry, fires no
    // event and leaves both parent collections untouched.
    if (oldServiceStatusConfiguration == serviceStatusConfiguration) {
      return;
    }
    // Detaching before the field changes keeps the old configuration from still listing this entry
    // once it points elsewhere.
    if (oldServiceStatusConfiguration != null) {
      oldServiceStatusConfiguration.removeServiceStatusValueConfiguration(this);
    }
    // With setDirty false the field would change and the event would fire, but nothing would mark
    // the model dirty or record the change.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.SERVICE_STATUS_CONFIGURATION.getPropertyName());
    }

    this.serviceStatusConfiguration = serviceStatusConfiguration;

    if (setDirty) {
      ChangeSet.finishChange();
    }
    // The event fires after finishChange, outside the recorded change, and before the new parent
    // learns about this entry.
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.SERVICE_STATUS_CONFIGURATION, serviceStatusConfiguration,
            oldServiceStatusConfiguration);
    // Attaching only after the field holds the new parent means a call from the parent back into
    // this setter sees the same instance and returns early instead of recursing.
    if (this.serviceStatusConfiguration != null) {
      this.serviceStatusConfiguration.addServiceStatusValueConfiguration(this);
    }
  }

  @Override
  public ServiceValueDescriptorModel getServiceValueDescriptor() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return serviceValueDescriptor;
  }

  @Override
  public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
    setServiceValueDescriptor(serviceValueDescriptor, true);
  }

  /**
   * Unlike the status configuration, the descriptor link is one-way: no collection on the
   * descriptor is updated here.
   */
  private void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, boolean setDirty) {
    ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();
    if (oldServiceValueDescriptor == serviceValueDescriptor) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.SERVICE_VALUE_DESCRIPTOR.getPropertyName());
    }

    this.serviceValueDescriptor = serviceValueDescriptor;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.SERVICE_VALUE_DESCRIPTOR, serviceValueDescriptor, oldServiceValueDescriptor);


  }

  @Override
  public String getStringValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return stringValue;
  }

  @Override
  public void setStringValue(String stringValue) {
    setStringValue(stringValue, true);
  }

  private void setStringValue(String stringValue, boolean setDirty) {
    String oldStringValue = getStringValue();
    // EqualsBuilder compares with equals and treats two nulls as equal, so setting null over null,
    // or "abc" over a different String "abc", records nothing and fires no event.
    if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.STRING_VALUE.getPropertyName());
    }

    this.stringValue = stringValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.STRING_VALUE, stringValue, oldStringValue);


  }

  @Override
  public Integer getIntegerValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return integerValue;
  }

  @Override
  public void setIntegerValue(Integer integerValue) {
    setIntegerValue(integerValue, true);
  }

  private void setIntegerValue(Integer integerValue, boolean setDirty) {
    Integer oldIntegerValue = getIntegerValue();
    // Boxed values are compared by value: setting Integer 5 when the field already holds 5 is a
    // no-op even if the two objects are different instances.
    if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.INTEGER_VALUE.getPropertyName());
    }

    this.integerValue = integerValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);


  }

  @Override
  public Long getLongValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return longValue;
  }

  @Override
  public void setLongValue(Long longValue) {
    setLongValue(longValue, true);
  }

  private void setLongValue(Long longValue, boolean setDirty) {
    Long oldLongValue = getLongValue();
    if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.LONG_VALUE.getPropertyName());
    }

    this.longValue = longValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.LONG_VALUE, longValue, oldLongValue);


  }

  @Override
  public Boolean getBooleanValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return booleanValue;
  }

  @Override
  public void setBooleanValue(Boolean booleanValue) {
    setBooleanValue(booleanValue, true);
  }

  private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
    Boolean oldBooleanValue = getBooleanValue();
    if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.BOOLEAN_VALUE.getPropertyName());
    }

    this.booleanValue = booleanValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);


  }

  @Override
  public String getTextValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return textValue;
  }

  @Override
  public void setTextValue(String textValue) {
    setTextValue(textValue, true);
  }

  private void setTextValue(String textValue, boolean setDirty) {
    String oldTextValue = getTextValue();
    if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.TEXT_VALUE.getPropertyName());
    }

    this.textValue = textValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.TEXT_VALUE, textValue, oldTextValue);


  }

  @Override
  public StaticChoiceValueModel getStaticChoiceValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return staticChoiceValue;
  }

  @Override
  public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
    setStaticChoiceValue(staticChoiceValue, true);
  }

  private void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue, boolean setDirty) {
    StaticChoiceValueModel oldStaticChoiceValue = getStaticChoiceValue();
    // Unlike the scalar setters this compares by identity, so a different model instance for the
    // same choice still counts as a change and is recorded.
    if (oldStaticChoiceValue == staticChoiceValue) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
    }

    this.staticChoiceValue = staticChoiceValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);


  }

  @Override
  public Relation getRelation() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return relation;
  }

  @Override
  public void setRelation(Relation relation) {
    setRelation(relation, true);
  }

  private void setRelation(Relation relation, boolean setDirty) {
    Relation oldRelation = getRelation();
    // Relation values go through the same null-safe equals comparison as the scalar fields.
    if (new EqualsBuilder().append(oldRelation, relation).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.RELATION.getPropertyName());
    }

    this.relation = relation;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.RELATION, relation, oldRelation);


  }

  @Override
  public Double getFloatValue() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return floatValue;
  }

  @Override
  public void setFloatValue(Double floatValue) {
    setFloatValue(floatValue, true);
  }

  private void setFloatValue(Double floatValue, boolean setDirty) {
    Double oldFloatValue = getFloatValue();
    // Double.equals is used, so NaN over NaN is a no-op while -0.0 over 0.0 counts as a change and
    // fires an event.
    if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceStatusValueConfigurationModelEnum.FLOAT_VALUE.getPropertyName());
    }

    this.floatValue = floatValue;


    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(ServiceStatusValueConfigurationModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);


  }

  /**
   * Assigns fields directly, skipping the setters: no dirty flag, no ChangeSet entry, no events
   * and no update of the parent configuration's collection; referenced DTOs are turned into model
   * instances through the model cache and cast to the model interfaces.
   */
  @Override
  protected void updateByDto(ServiceStatusValueConfigurationFullDto serviceStatusValueConfigurationDto) {
    this.serviceStatusConfiguration = (ServiceStatusConfigurationModel) getModelCache().getModel(serviceStatusValueConfigurationDto.getServiceStatusConfiguration());
    this.serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(serviceStatusValueConfigurationDto.getServiceValueDescriptor());
    this.stringValue = serviceStatusValueConfigurationDto.getStringValue();
    this.integerValue = serviceStatusValueConfigurationDto.getIntegerValue();
    this.longValue = serviceStatusValueConfigurationDto.getLongValue();
    this.booleanValue = serviceStatusValueConfigurationDto.getBooleanValue();
    this.textValue = serviceStatusValueConfigurationDto.getTextValue();
    this.staticChoiceValue = (StaticChoiceValueModel) getModelCache().getModel(serviceStatusValueConfigurationDto.getStaticChoiceValue());
    this.relation = serviceStatusValueConfigurationDto.getRelation();
    this.floatValue = serviceStatusValueConfigurationDto.getFloatValue();
  }

  @Override
  protected void updateMasterRelationsByDto(ServiceStatusValueConfigurationFullDto serviceStatusValueConfigurationDto) {


  }

  /**
   * For each referenced DTO that carries an id, looks up the cached model of that type and lets it
   * check the DTO, which may throw StaleStateException; references with no id, or whose model is
   * not cached, are skipped.
   */
  @Override
  protected void checkStaleByDto(ServiceStatusValueConfigurationFullDto serviceStatusValueConfigurationDto) throws StaleStateException {
    ServiceStatusConfigurationDto serviceStatusConfigurationDto = serviceStatusValueConfigurationDto.getServiceStatusConfiguration();
    if (serviceStatusConfigurationDto != null && serviceStatusConfigurationDto.getId() != null) {
      ServiceStatusConfigurationModelImpl serviceStatusConfigurationModel = (ServiceStatusConfigurationModelImpl) getModelCache().getModel(ServiceStatusConfigurationModel.class, serviceStatusConfigurationDto.getId());
      if (serviceStatusConfigurationModel != null) {
        serviceStatusConfigurationModel.checkStaleState(serviceStatusConfigurationDto);
      }
    }
    ServiceValueDescriptorDto serviceValueDescriptorDto = serviceStatusValueConfigurationDto.getServiceValueDescriptor();
    if (serviceValueDescriptorDto != null && serviceValueDescriptorDto.getId() != null) {
      ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
      if (serviceValueDescriptorModel != null) {
        serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
      }
    }
    StaticChoiceValueDto staticChoiceValueDto = serviceStatusValueConfigurationDto.getStaticChoiceValue();
    if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
      StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache().getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
      if (staticChoiceValueModel != null) {
        staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
      }
    }

  }

  /**
   * A model with no id yet is sent under its temporary UUID, otherwise under id and version;
   * referenced models go out as proxy DTOs holding only their identity, and scalars are read
   * through the getters so a proxy is fetched first.
   */
  @Override
  public ServiceStatusValueConfigurationFullDto createDto() {
    ServiceStatusValueConfigurationFullDto serviceStatusValueConfigurationDto;
    Long id = getId();
    if (id == null) {
      serviceStatusValueConfigurationDto = new ServiceStatusValueConfigurationFullDto(getTempUUID());
    } else {
      serviceStatusValueConfigurationDto = new ServiceStatusValueConfigurationFullDto(id, getVersion());
    }

    // The casts need the referenced models to be the Impl classes, since createProxy is called on
    // them.
    ServiceStatusConfigurationModelImpl serviceStatusConfiguration = (ServiceStatusConfigurationModelImpl) getServiceStatusConfiguration();
    if (serviceStatusConfiguration != null) {
      serviceStatusValueConfigurationDto.setServiceStatusConfiguration(serviceStatusConfiguration.createProxy());
    }
    ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
    if (serviceValueDescriptor != null) {
      serviceStatusValueConfigurationDto.setServiceValueDescriptor(serviceValueDescriptor.createProxy());
    }
    serviceStatusValueConfigurationDto.setStringValue(getStringValue());
    serviceStatusValueConfigurationDto.setIntegerValue(getIntegerValue());
    serviceStatusValueConfigurationDto.setLongValue(getLongValue());
    serviceStatusValueConfigurationDto.setBooleanValue(getBooleanValue());
    serviceStatusValueConfigurationDto.setTextValue(getTextValue());
    StaticChoiceValueModelImpl staticChoiceValue = (StaticChoiceValueModelImpl) getStaticChoiceValue();
    if (staticChoiceValue != null) {
      serviceStatusValueConfigurationDto.setStaticChoiceValue(staticChoiceValue.createProxy());
    }
    serviceStatusValueConfigurationDto.setRelation(getRelation());
    serviceStatusValueConfigurationDto.setFloatValue(getFloatValue());

    return serviceStatusValueConfigurationDto;
  }

  /**
   * Carries identity only (temporary UUID, or id plus version) and, unlike createDto, calls no
   * getter, so it never triggers a fetch.
   */
  @Override
  public ServiceStatusValueConfigurationProxyDto createProxy() {
    ServiceStatusValueConfigurationProxyDto serviceStatusValueConfigurationDto;
    Long id = getId();
    if (id == null) {
      serviceStatusValueConfigurationDto = new ServiceStatusValueConfigurationProxyDto(getTempUUID());
    } else {
      serviceStatusValueConfigurationDto = new ServiceStatusValueConfigurationProxyDto(id, getVersion());
    }

    return serviceStatusValueConfigurationDto;
  }
}
