/*
 * Client-side model of one working-time entry in a deliverer wage statistic, holding its source,
 * working time type, start and end time and a link to its owning statistic data model. Each getter
 * first asks commonCaller to fetch the model while the instance is still a proxy, so values load
 * on first read. Each public setter goes through a private setter that skips equal values, marks
 * the model dirty, wraps the assignment in a ChangeSet start/finish pair and then fires a
 * value-changed event. updateByDto fills the fields from a full DTO, while createDto and
 * createProxy build outgoing DTOs keyed by id and version, or by a temp UUID before the first
 * save.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataWorkingTimeFullDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataWorkingTimeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererWageStatisticDataWorkingTimeModelImpl
    extends
    AbstractModel<DelivererWageStatisticDataWorkingTimeFullDto, DelivererWageStatisticDataWorkingTimeProxyDto>
    implements DelivererWageStatisticDataWorkingTimeModel {
  
  /**
   * Maps each property to the name passed to ChangeSet.startChange, and serves as the property key
   * in fireValueChanged.
   */
  public static enum DelivererWageStatisticDataWorkingTimeModelEnum {

    SOURCE("source"),
    WORKING_TIME_TYPE("workingTimeType"),
    START_TIME("startTime"),
    END_TIME("endTime"),
    DATA("data");
    
    private String propertyName;
    
    DelivererWageStatisticDataWorkingTimeModelEnum( String propertyName ) {
      this.propertyName = propertyName;
    }
    
    public String getPropertyName() {
      return propertyName;
    }
  }
  
  private MeritSource source;
  
  private WorkingTimeType workingTimeType;
  
  private Date startTime;
  
  private Date endTime;
  
  /**
   * Owning data model; setData keeps the owner's working-time collection in step through
   * removeWorkingTime and addWorkingTime.
   */
  private DelivererWageStatisticDataModel data;
  
  /**
   * constructor for creating a new model.
   */
  public DelivererWageStatisticDataWorkingTimeModelImpl(  ) {
    // A change with a null property name is opened and closed for the new instance, unlike the
    // setters, which pass a property name.
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }
  
  /**
   * constructor for creating a proxy
   * to fetch all data call a getter method
   */
  public DelivererWageStatisticDataWorkingTimeModelImpl( Long id, CommonCaller commonCaller ) {
    // Fields stay unset here; the first getter call triggers the fetch.
    super(id, commonCaller);
  }
  
  @Override
  public MeritSource getSource(  ) {
    // Same lazy-load guard as the other getters: a proxy is fetched before the field is read, a
    // loaded model returns it directly.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return source;
  }
  
  @Override
  public void setSource( MeritSource source ) {
    setSource(source, true);
  }
  
  /**
   * The public setter always passes true; with false the value would still change and listeners
   * would still be notified, but no dirty flag or ChangeSet entry would be made.
   */
  private void setSource( MeritSource source, boolean setDirty ) {
    // Reading through the getter fetches a proxy first, so the comparison and the event see the
    // real old value rather than an unloaded null.
    MeritSource oldSource = getSource();
    
    // EqualsBuilder treats two nulls as equal, so setting null over null returns early with no
    // dirty flag and no event.
    if (new EqualsBuilder().append(oldSource, source).isEquals()) {
      return;
    }
    
    if (setDirty) {
      setDirty(true);
      // Dirty flag and change start come before the assignment so the recorded change encloses it;
      // finishChange closes it right after.
      ChangeSet.startChange(this, DelivererWageStatisticDataWorkingTimeModelEnum.SOURCE.getPropertyName());
    }
    
    this.source = source;
    
    if (setDirty) {
      ChangeSet.finishChange();
    }
    
    // Fired after the change is closed and even when setDirty is false, passing the new value
    // before the old one.
    fireValueChanged(DelivererWageStatisticDataWorkingTimeModelEnum.SOURCE, source, oldSource);
    
  }
  
  @Override
  public WorkingTimeType getWorkingTimeType(  ) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return workingTimeType;
  }
  
  @Override
  public void setWorkingTimeType( WorkingTimeType workingTimeType ) {
    setWorkingTimeType(workingTimeType, true);
  }
  
  private void setWorkingTimeType( WorkingTimeType workingTimeType, boolean setDirty ) {
    WorkingTimeType oldWorkingTimeType = getWorkingTimeType();
    
    if (new EqualsBuilder().append(oldWorkingTimeType, workingTimeType).isEquals()) {
      return;
    }
    
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererWageStatisticDataWorkingTimeModelEnum.WORKING_TIME_TYPE.getPropertyName());
    }
    
    this.workingTimeType = workingTimeType;
    
    if (setDirty) {
      ChangeSet.finishChange();
    }
    
    fireValueChanged(DelivererWageStatisticDataWorkingTimeModelEnum.WORKING_TIME_TYPE, workingTimeType, oldWorkingTimeType);
    
  }
  
  @Override
  public Date getStartTime(  ) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return startTime;
  }
  
  @Override
  public void setStartTime( Date startTime ) {
    setStartTime(startTime, true);
  }
  
  private void setStartTime( Date startTime, boolean setDirty ) {
    Date oldStartTime = getStartTime();
    
    // Dates compare by equals, so a different Date object for the same millisecond counts as
    // unchanged and returns early.
    if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
      return;
    }
    
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererWageStatisticDataWorkingTimeModelEnum.START_TIME.getPropertyName());
    }
    
    this.startTime = startTime;
    
    if (setDirty) {
      ChangeSet.finishChange();
    }
    
    fireValueChanged(DelivererWageStatisticDataWorkingTimeModelEnum.START_TIME, startTime, oldStartTime);
    
  }
  
  @Override
  public Date getEndTime(  ) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return endTime;
  }
  
  @Override
  public void setEndTime( Date endTime ) {
    setEndTime(endTime, true);
  }
  
  private void setEndTime( Date endTime, boolean setDirty ) {
    Date oldEndTime = getEndTime();
    
    if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
      return;
    }
    
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererWageStatisticDataWorkingTimeModelEnum.END_TIME.getPropertyName());
    }
    
    this.endTime = endTime;
    
    if (setDirty) {
      ChangeSet.finishChange();
    }
    
    fireValueChanged(DelivererWageStatisticDataWorkingTimeModelEnum.END_TIME, endTime, oldEndTime);
    
  }
  
  @Override
  public DelivererWageStatisticDataModel getData(  ) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return data;
  }
  
  @Override
  public void setData( DelivererWageStatisticDataModel data ) {
    setData(data, true);
  }
  
  private void setData( DelivererWageStatisticDataModel data, boolean setDirty ) {
    DelivererWageStatisticDataModel oldData = getData();
    
    // Compares by identity, not equals: a different instance is treated as a change even if it
    // would compare equal.
    if (oldData == data) {
      return;
    }
    
    // Detaches from the old owner first. Moving from A to B runs A.removeWorkingTime(this),
    // assigns B, fires the event, then B.addWorkingTime(this); setting null only detaches.
    if (oldData != null) {
      oldData.removeWorkingTime(this);
    }
    
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererWageStatisticDataWorkingTimeModelEnum.DATA.getPropertyName());
    }
    
    this.data = data;
    
    if (setDirty) {
      ChangeSet.finishChange();
    }
    
    fireValueChanged(DelivererWageStatisticDataWorkingTimeModelEnum.DATA, data, oldData);
    
    // Attaching happens after the event, so listeners run before the new owner lists this entry.
    if (this.data != null) {
      this.data.addWorkingTime(this);
    }
  }
  
  @Override
  protected void updateByDto( DelivererWageStatisticDataWorkingTimeFullDto delivererWageStatisticDataWorkingTimeDto ) {
    // Writes fields directly: no dirty flag, no ChangeSet entry, no events and no add/remove calls
    // on the data model.
    source = delivererWageStatisticDataWorkingTimeDto.getSource();
    workingTimeType = delivererWageStatisticDataWorkingTimeDto.getWorkingTimeType();
    startTime = delivererWageStatisticDataWorkingTimeDto.getStartTime();
    endTime = delivererWageStatisticDataWorkingTimeDto.getEndTime();
    // Resolves the incoming data DTO to its model through the model cache, rather than building a
    // new model.
    data = (DelivererWageStatisticDataModel) getModelCache().getModel(delivererWageStatisticDataWorkingTimeDto.getData());
  }
  
  /**
   * Left empty: this model has no master relations to refresh from the DTO.
   */
  @Override
  protected void updateMasterRelationsByDto( DelivererWageStatisticDataWorkingTimeFullDto delivererWageStatisticDataWorkingTimeDto ) {
    
  }
  
  @Override
  protected void checkStaleByDto( DelivererWageStatisticDataWorkingTimeFullDto delivererWageStatisticDataWorkingTimeDto ) throws StaleStateException {
    
    DelivererWageStatisticDataDto dataDto = delivererWageStatisticDataWorkingTimeDto.getData();
    
    // Only the referenced data model is checked, and only when the DTO carries one with an id that
    // is present in the cache; otherwise the check is skipped.
    if (dataDto != null && dataDto.getId() != null) {
      
      DelivererWageStatisticDataModelImpl dataModel = (DelivererWageStatisticDataModelImpl) getModelCache().getModel(DelivererWageStatisticDataModel.class, dataDto.getId());
      
      if (dataModel != null) {
        dataModel.checkStaleState(dataDto);
      }
    }
  }
  
  /**.
   * @return DelivererWageStatisticDataWorkingTimeDto erstellen
   */
  @Override
  public DelivererWageStatisticDataWorkingTimeFullDto createDto(  ) {
    Long id = getId();
    
    DelivererWageStatisticDataWorkingTimeFullDto delivererWageStatisticDataWorkingTimeDto;
    // A null id marks an unsaved model, which is identified by its temp UUID; a saved one sends id
    // and version.
    if (id == null) {
      delivererWageStatisticDataWorkingTimeDto = new DelivererWageStatisticDataWorkingTimeFullDto(getTempUUID());
    } else {
      delivererWageStatisticDataWorkingTimeDto = new DelivererWageStatisticDataWorkingTimeFullDto(id, getVersion());
    }
    
    delivererWageStatisticDataWorkingTimeDto.setSource(getSource());
    delivererWageStatisticDataWorkingTimeDto.setWorkingTimeType(getWorkingTimeType());
    delivererWageStatisticDataWorkingTimeDto.setStartTime(getStartTime());
    delivererWageStatisticDataWorkingTimeDto.setEndTime(getEndTime());
    
    // Cast to the implementation to reach createProxy; the owner is sent as an identity-only
    // proxy, and null data leaves the DTO's data unset.
    DelivererWageStatisticDataModelImpl data = (DelivererWageStatisticDataModelImpl) getData();
    if (data != null) {
      delivererWageStatisticDataWorkingTimeDto.setData(data.createProxy());
    }
    
    return delivererWageStatisticDataWorkingTimeDto;
  }
  
  /**.
   * @return DelivererWageStatisticDataWorkingTimeDto erstellen
   */
  @Override
  public DelivererWageStatisticDataWorkingTimeProxyDto createProxy(  ) {
    // Carries only identity and version, no field values, and does not trigger a fetch.
    Long id = getId();
    
    DelivererWageStatisticDataWorkingTimeProxyDto delivererWageStatisticDataWorkingTimeDto;
    if (id == null) {
      delivererWageStatisticDataWorkingTimeDto = new DelivererWageStatisticDataWorkingTimeProxyDto(getTempUUID());
    } else {
      delivererWageStatisticDataWorkingTimeDto = new DelivererWageStatisticDataWorkingTimeProxyDto(id, getVersion());
    }

    return delivererWageStatisticDataWorkingTimeDto;
  }
  
}
