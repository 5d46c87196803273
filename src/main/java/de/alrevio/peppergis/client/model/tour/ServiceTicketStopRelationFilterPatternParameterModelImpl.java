/*
 * Holds the client-side state of one pattern parameter: its relation, key, parcel filter, sort
 * order and value. While the model is still a proxy, each getter asks the shared CommonCaller to
 * fetch it before reading the field. Each public setter delegates to a private overload that skips
 * unchanged values, marks the model dirty, records the write inside a ChangeSet bracket and fires
 * a value-changed event. updateByDto and checkStaleByDto take data in from a full DTO, while
 * createDto and createProxy build DTOs going out.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.ServiceTicketStopRelationFilterModel;
import de.alrevio.peppergis.client.model.filter.ServiceTicketStopRelationFilterModelImpl;
import de.alrevio.peppergis.dto.filter.ServiceTicketStopRelationFilterDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("nls")
public class ServiceTicketStopRelationFilterPatternParameterModelImpl
    extends AbstractModel<ServiceTicketStopRelationFilterPatternParameterFullDto, ServiceTicketStopRelationFilterPatternParameterProxyDto> implements ServiceTicketStopRelationFilterPatternParameterModel
 {
  /**
   * Both sides of this link are kept in step by setRelation, which calls removeParameter on the
   * old relation and addParameter on the new one.
   */
  private ServiceTicketStopRelationFilterPatternRelationModel relation;

  private String parameterKey;

  private ServiceTicketStopRelationFilterModel parcelFilter;

  private Integer sortOrder;

  private String parameterValue;

  /**
   * The property names are passed to ChangeSet.startChange, and the constants themselves are
   * passed to fireValueChanged as the changed property.
   */
  public static enum ServiceTicketStopRelationFilterPatternParameterModelEnum
  {
    RELATION("relation"), PARAMETER_KEY("parameterKey"), PARCEL_FILTER("parcelFilter"), SORT_ORDER(
        "sortOrder"), PARAMETER_VALUE("parameterValue");

    private String propertyName;

    private ServiceTicketStopRelationFilterPatternParameterModelEnum(String propertyName)
    {
      this.propertyName = propertyName;
    }

    public String getPropertyName()
    {
      return this.propertyName;
    }
  }

  /**
   * Brackets an empty ChangeSet change with a null property name, the same start-then-finish
   * pairing the setters use with a named property.
   */
  public ServiceTicketStopRelationFilterPatternParameterModelImpl()
  {
    super();
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Builds a model known by id; its getters go through commonCaller whenever isProxy reports it as
   * a proxy.
   */
  public ServiceTicketStopRelationFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller)
  {
    super(id, commonCaller);
  }

  @Override
  public ServiceTicketStopRelationFilterPatternRelationModel getRelation()
  {
    if (isProxy())
    {
      this.commonCaller.fetchModel(this);
    }

    return this.relation;
  }

  @Override
  public void setRelation(ServiceTicketStopRelationFilterPatternRelationModel relation)
  {
    this.setRelation(relation, true);
  }

  private void setRelation(ServiceTicketStopRelationFilterPatternRelationModel relation,
      boolean setDirty)
  {
    // Reads through the getter rather than the field, so a proxy is fetched first and the old
    // value is real before it is compared.
    ServiceTicketStopRelationFilterPatternRelationModel oldRelation = this.getRelation();
    // Compares by reference, not equals: assigning the relation already held returns here, with no
    // dirty flag, event or list change.
    if (oldRelation == relation)
    {
      return;
    }
    else if (oldRelation != null)
    {
      oldRelation.removeParameter(this);
    }

    // When setDirty is false, the field is still assigned and the event still fires, but the model
    // is not marked dirty and no ChangeSet change is opened.
    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this,
          ServiceTicketStopRelationFilterPatternParameterModelEnum.RELATION.getPropertyName());
    }
    this.relation = relation;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    // The event fires before the parameter is added to the new relation, so listeners see the new
    // relation before its parameter list includes this model.
    fireValueChanged(ServiceTicketStopRelationFilterPatternParameterModelEnum.RELATION, relation,
        oldRelation);

    if (this.relation != null)
    {
      this.relation.addParameter(this);
    }
  }

  @Override
  public String getParameterKey()
  {
    if (isProxy())
    {
      this.commonCaller.fetchModel(this);
    }

    return this.parameterKey;
  }

  @Override
  public void setParameterKey(String parameterKey)
  {
    this.setParameterKey(parameterKey, true);
  }

  private void setParameterKey(String parameterKey, boolean setDirty)
  {
    String oldParameterKey = this.getParameterKey();
    // EqualsBuilder compares with equals and treats two nulls as equal, so null to null or "a" to
    // a distinct "a" returns early.
    if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet
          .startChange(this,
              ServiceTicketStopRelationFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
    }
    this.parameterKey = parameterKey;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceTicketStopRelationFilterPatternParameterModelEnum.PARAMETER_KEY,
        parameterKey, oldParameterKey);
  }

  @Override
  public ServiceTicketStopRelationFilterModel getParcelFilter()
  {
    if (isProxy())
    {
      this.commonCaller.fetchModel(this);
    }

    return this.parcelFilter;
  }

  @Override
  public void setParcelFilter(ServiceTicketStopRelationFilterModel parcelFilter)
  {
    this.setParcelFilter(parcelFilter, true);
  }

  private void setParcelFilter(ServiceTicketStopRelationFilterModel parcelFilter, boolean setDirty)
  {
    ServiceTicketStopRelationFilterModel oldParcelFilter = this.getParcelFilter();
    // Reference comparison like setRelation, but without list upkeep: the filter has no back link
    // updated here.
    if (oldParcelFilter == parcelFilter)
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this,
          ServiceTicketStopRelationFilterPatternParameterModelEnum.PARCEL_FILTER.getPropertyName());
    }
    this.parcelFilter = parcelFilter;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceTicketStopRelationFilterPatternParameterModelEnum.PARCEL_FILTER,
        parcelFilter, oldParcelFilter);
  }

  @Override
  public Integer getSortOrder()
  {
    if (isProxy())
    {
      this.commonCaller.fetchModel(this);
    }

    return this.sortOrder;
  }

  @Override
  public void setSortOrder(Integer sortOrder)
  {
    this.setSortOrder(sortOrder, true);
  }

  private void setSortOrder(Integer sortOrder, boolean setDirty)
  {
    Integer oldSortOrder = this.getSortOrder();
    // Value comparison: replacing Integer 5 with another Integer 5 instance returns early, while
    // null to 0 counts as a change.
    if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this,
          ServiceTicketStopRelationFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
    }
    this.sortOrder = sortOrder;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceTicketStopRelationFilterPatternParameterModelEnum.SORT_ORDER, sortOrder,
        oldSortOrder);
  }

  @Override
  public String getParameterValue()
  {
    if (isProxy())
    {
      this.commonCaller.fetchModel(this);
    }

    return this.parameterValue;
  }

  @Override
  public void setParameterValue(String parameterValue)
  {
    this.setParameterValue(parameterValue, true);
  }

  private void setParameterValue(String parameterValue, boolean setDirty)
  {
    String oldParameterValue = this.getParameterValue();
    if (new EqualsBuilder().append(oldParameterValue, parameterValue).isEquals())
    {
      return;
    }

    if (setDirty)
    {
      setDirty(true);
      ChangeSet
          .startChange(this,
              ServiceTicketStopRelationFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
    }
    this.parameterValue = parameterValue;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceTicketStopRelationFilterPatternParameterModelEnum.PARAMETER_VALUE,
        parameterValue, oldParameterValue);
  }

  /**
   * Assigns fields directly instead of calling the setters, so loading from the server marks
   * nothing dirty, fires no events and does not touch the relation's parameter list.
   */
  @Override
  protected void updateByDto(ServiceTicketStopRelationFilterPatternParameterFullDto serviceTicketStopRelationFilterPatternParameterDto)
  {
    // The nested DTOs are resolved to model instances through the model cache, so related objects
    // are shared rather than rebuilt.
    this.relation = (de.alrevio.peppergis.client.model.tour.ServiceTicketStopRelationFilterPatternRelationModel) getModelCache()
        .getModel(serviceTicketStopRelationFilterPatternParameterDto.getRelation());
    this.parameterKey = serviceTicketStopRelationFilterPatternParameterDto.getParameterKey();
    this.parcelFilter = (de.alrevio.peppergis.client.model.filter.ServiceTicketStopRelationFilterModel) getModelCache()
        .getModel(serviceTicketStopRelationFilterPatternParameterDto.getParcelFilter());
    this.sortOrder = serviceTicketStopRelationFilterPatternParameterDto.getSortOrder();
    this.parameterValue = serviceTicketStopRelationFilterPatternParameterDto.getParameterValue();
  }

  @Override
  protected void updateMasterRelationsByDto(ServiceTicketStopRelationFilterPatternParameterFullDto serviceTicketStopRelationFilterPatternParameterDto)
  {
  }

  /**
   * Checks the nested relation and parcel filter against cached models. A StaleStateException from
   * either one propagates to the caller.
   */
  @Override
  protected void checkStaleByDto(ServiceTicketStopRelationFilterPatternParameterFullDto serviceTicketStopRelationFilterPatternParameterDto)
      throws StaleStateException
  {
    ServiceTicketStopRelationFilterPatternRelationDto relationDto = serviceTicketStopRelationFilterPatternParameterDto
        .getRelation();
    if (relationDto != null)
    {
      // A nested DTO without an id, or one whose model is not in the cache, is skipped and cannot
      // raise a stale error.
      if (relationDto.getId() != null)
      {
        ServiceTicketStopRelationFilterPatternRelationModelImpl relationModel = (ServiceTicketStopRelationFilterPatternRelationModelImpl) getModelCache()
            .getModel(ServiceTicketStopRelationFilterPatternRelationModel.class,
                relationDto.getId());

        if (relationModel != null)
        {
          relationModel.checkStaleState(relationDto);
        }
      }
    }
    ServiceTicketStopRelationFilterDto parcelFilterDto = serviceTicketStopRelationFilterPatternParameterDto
        .getParcelFilter();
    if (parcelFilterDto != null)
    {
      if (parcelFilterDto.getId() != null)
      {
        ServiceTicketStopRelationFilterModelImpl parcelFilterModel = (ServiceTicketStopRelationFilterModelImpl) getModelCache()
            .getModel(ServiceTicketStopRelationFilterModel.class, parcelFilterDto.getId());

        if (parcelFilterModel != null)
        {
          parcelFilterModel.checkStaleState(parcelFilterDto);
        }
      }
    }
  }

  @Override
  public ServiceTicketStopRelationFilterPatternParameterFullDto createDto()
  {
    // A model not yet saved has no id and is identified by its temporary UUID. A saved one carries
    // its id and version, so the server can detect concurrent edits.
    ServiceTicketStopRelationFilterPatternParameterFullDto serviceTicketStopRelationFilterPatternParameterDto = null;

    Long id = this.getId();
    if (id == null)
    {
      serviceTicketStopRelationFilterPatternParameterDto = new ServiceTicketStopRelationFilterPatternParameterFullDto(
          this.getTempUUID());
    }
    else
    {
      serviceTicketStopRelationFilterPatternParameterDto = new ServiceTicketStopRelationFilterPatternParameterFullDto(
          id, this.getVersion());
    }

    // The cast requires the relation to be the Impl class; any other Model implementation here
    // throws ClassCastException.
    ServiceTicketStopRelationFilterPatternRelationModelImpl relation = (ServiceTicketStopRelationFilterPatternRelationModelImpl) this.getRelation();
    if (relation != null)
    {
      // Related models go out as proxies carrying only identity, and a null relation leaves the
      // DTO field unset.
      serviceTicketStopRelationFilterPatternParameterDto.setRelation(relation.createProxy());
    }

    serviceTicketStopRelationFilterPatternParameterDto
        .setParameterKey(this.getParameterKey());

    ServiceTicketStopRelationFilterModelImpl parcelFilter = (ServiceTicketStopRelationFilterModelImpl) this.getParcelFilter();
    if (parcelFilter != null)
    {
      serviceTicketStopRelationFilterPatternParameterDto.setParcelFilter(parcelFilter.createProxy());
    }

    // Getters are used throughout, so a proxy is fetched before its values are copied.
    serviceTicketStopRelationFilterPatternParameterDto.setSortOrder(this.getSortOrder());

    serviceTicketStopRelationFilterPatternParameterDto.setParameterValue(this.getParameterValue());

    return serviceTicketStopRelationFilterPatternParameterDto;
  }

  /**
   * Produces only the identity part (temp UUID, or id and version) with no field values, which is
   * the form createDto uses for related models.
   */
  @Override
  public ServiceTicketStopRelationFilterPatternParameterProxyDto createProxy()
  {
    ServiceTicketStopRelationFilterPatternParameterProxyDto serviceTicketStopRelationFilterPatternParameterDto = null;
    Long id = this.getId();
    if (id == null)
    {
      serviceTicketStopRelationFilterPatternParameterDto = new ServiceTicketStopRelationFilterPatternParameterProxyDto(
          this.getTempUUID());
    }
    else
    {
      serviceTicketStopRelationFilterPatternParameterDto = new ServiceTicketStopRelationFilterPatternParameterProxyDto(
          id, this.getVersion());
    }

    return serviceTicketStopRelationFilterPatternParameterDto;
  }
}
