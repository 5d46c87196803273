/*
 * Client-side model of an area deliverer factor record: a street factor, a mission factor, a link
 * to a deliverer employment, an editor, a history change type and a start and end time. Each
 * getter first calls commonCaller.fetchModel(this) while isProxy() is true, and each public setter
 * hands off to a private setter that skips unchanged values, marks the model dirty, wraps the
 * assignment in a ChangeSet change and fires a value-changed event. updateByDto fills the fields
 * from a full DTO. createDto and createProxy turn the model back into DTOs keyed by id and
 * version, or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFactorProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererFactorModelImpl extends AbstractModel<AreaDelivererFactorFullDto, AreaDelivererFactorProxyDto> implements AreaDelivererFactorModel {

  /**
   * Supplies the property name passed to ChangeSet.startChange; the constant itself is what
   * fireValueChanged receives.
   */
  public enum AreaDelivererFactorModelEnum {

    STREET_FACTOR("streetFactor"),
    MISSION_FACTOR("missionFactor"),
    DELIVERER_EMPLOYMENT("delivererEmployment"),
    EDITOR("editor"),
    HISTORY_CHANGE_TYPE("historyChangeType"),
    START_TIME("startTime"),
    END_TIME("endTime");

    private String propertyName;

    private AreaDelivererFactorModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return this.propertyName;
    }
  }

  /**
   * The attribute streetFactor.
   */
  private Double streetFactor;

  /**
   *  The attribute missionFactor.
   */
  private Double missionFactor;

  /**
   *  The association delivererEmployment.
   */
  private AreaDelivererEmploymentModel delivererEmployment;

  /**
   *  The association editor.
   */
  private UserModel editor;

  /**
   *  The attribute historyChangeType.
   */
  private HistoryChangeType historyChangeType;

  /**
   *  The attribute startTime.
   */
  private Date startTime;

  /**
   *  The attribute endTime.
   */
  private Date endTime;

  /**
   * Opens and at once closes a ChangeSet change for this new instance with a null property name;
   * the id constructor below makes no ChangeSet call.
   */
  public AreaDelivererFactorModelImpl() {
    super();
    ChangeSet.startChange(this,null);
    ChangeSet.finishChange();
  }

  /**
   * Sets no fields here, so the getters depend on isProxy() and commonCaller to supply values.
   */
  public AreaDelivererFactorModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * Every getter follows this pattern: while isProxy() is true, commonCaller.fetchModel(this) runs
   * before the field is returned.
   */
  public Double getStreetFactor() {
    if(isProxy()) commonCaller.fetchModel(this);
    return streetFactor;
  }

  public void setStreetFactor(Double streetFactor) {
    setStreetFactor(streetFactor, true);
  }

  /**
   * The old value is read through the getter, so a proxy is fetched before comparing.
   * EqualsBuilder compares null-safely: for example, old 1.5 and new 1.5 return at once with no
   * dirty flag and no event, while old 1.5 and new 2.0 mark the model dirty, record a
   * "streetFactor" change and fire the event with (2.0, 1.5), new value first.
   */
  private void setStreetFactor(Double streetFactor, boolean setDirty) {
    Double oldStreetFactor = getStreetFactor();
    if (new EqualsBuilder().append(oldStreetFactor, streetFactor).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      // startChange comes before the assignment and finishChange after it, so the field write
      // happens inside the named change.
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.STREET_FACTOR.getPropertyName());
    }
    this.streetFactor = streetFactor;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // The event fires whether or not setDirty is true, and only after the change is finished.
    fireValueChanged(AreaDelivererFactorModelEnum.STREET_FACTOR,streetFactor,oldStreetFactor);
  }

  public Double getMissionFactor() {
    if(isProxy()) commonCaller.fetchModel(this);
    return missionFactor;
  }

  public void setMissionFactor(Double missionFactor) {
    setMissionFactor(missionFactor, true);
  }

  /**
   * Same steps as setStreetFactor, under the "missionFactor" property name.
   */
  private void setMissionFactor(Double missionFactor, boolean setDirty) {
    Double oldMissionFactor = getMissionFactor();
    if (new EqualsBuilder().append(oldMissionFactor, missionFactor).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.MISSION_FACTOR.getPropertyName());
    }
    this.missionFactor = missionFactor;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaDelivererFactorModelEnum.MISSION_FACTOR,missionFactor,oldMissionFactor);
  }

  public AreaDelivererEmploymentModel getDelivererEmployment() {
    if(isProxy()) commonCaller.fetchModel(this);
    return delivererEmployment;
  }

  public void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment) {
    setDelivererEmployment(delivererEmployment, true);
  }

  /**
   * Compares by reference, not equals. The old employment gets removeFactor(this) before the field
   * changes, even when setDirty is false. The new one gets addFactor(this) only after the event,
   * so both sides of the link stay in step. Passing null just detaches from the old employment.
   */
  private void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment, boolean setDirty) {
    AreaDelivererEmploymentModel oldDelivererEmployment = getDelivererEmployment();
    if (oldDelivererEmployment == delivererEmployment) return;
    if (oldDelivererEmployment != null) oldDelivererEmployment.removeFactor(this);
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.DELIVERER_EMPLOYMENT.getPropertyName());
    }
    this.delivererEmployment = delivererEmployment;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaDelivererFactorModelEnum.DELIVERER_EMPLOYMENT, delivererEmployment, oldDelivererEmployment);
    if (this.delivererEmployment != null) this.delivererEmployment.addFactor(this);
  }

  public UserModel getEditor() {
    if(isProxy()) commonCaller.fetchModel(this);
    return editor;
  }

  public void setEditor(UserModel editor) {
    setEditor(editor, true);
  }

  /**
   * Compared by reference, and unlike the employment link no back-reference is updated on the user
   * model.
   */
  private void setEditor(UserModel editor, boolean setDirty) {
    UserModel oldEditor = getEditor();
    if (oldEditor == editor) return;
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.EDITOR.getPropertyName());
    }
    this.editor = editor;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaDelivererFactorModelEnum.EDITOR,editor,oldEditor);
  }

  public HistoryChangeType getHistoryChangeType() {
    if(isProxy()) commonCaller.fetchModel(this);
    return historyChangeType;
  }

  public void setHistoryChangeType(HistoryChangeType historyChangeType) {
    setHistoryChangeType(historyChangeType, true);
  }

  private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
    HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
    if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
    }
    this.historyChangeType = historyChangeType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaDelivererFactorModelEnum.HISTORY_CHANGE_TYPE,historyChangeType,oldHistoryChangeType);
  }

  public Date getStartTime() {
    if(isProxy()) commonCaller.fetchModel(this);
    return startTime;
  }

  public void setStartTime(Date startTime) {
    setStartTime(startTime, true);
  }

  /**
   * Dates are compared with equals, so a different Date object for the same instant counts as
   * unchanged.
   */
  private void setStartTime(Date startTime, boolean setDirty) {
    Date oldStartTime = getStartTime();
    if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.START_TIME.getPropertyName());
    }
    this.startTime = startTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaDelivererFactorModelEnum.START_TIME,startTime,oldStartTime);
  }

  public Date getEndTime() {
    if(isProxy()) commonCaller.fetchModel(this);
    return endTime;
  }

  public void setEndTime(Date endTime) {
    setEndTime(endTime, true);
  }

  private void setEndTime(Date endTime, boolean setDirty) {
    Date oldEndTime = getEndTime();
    if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) return;
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, AreaDelivererFactorModelEnum.END_TIME.getPropertyName());
    }
    this.endTime = endTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AreaDelivererFactorModelEnum.END_TIME,endTime,oldEndTime);
  }

  /**
   * Assigns the fields directly rather than through the setters, so it sets no dirty flag, records
   * no ChangeSet change, fires no events and calls neither removeFactor nor addFactor. The two
   * associations are resolved from their DTOs through the model cache.
   */
  @Override
  protected void updateByDto(AreaDelivererFactorFullDto areaDelivererFactorDto) {
    this.streetFactor = areaDelivererFactorDto.getStreetFactor();
    this.missionFactor = areaDelivererFactorDto.getMissionFactor();
    this.delivererEmployment = (AreaDelivererEmploymentModel) getModelCache().getModel(areaDelivererFactorDto.getDelivererEmployment());
    this.editor = (UserModel) getModelCache().getModel(areaDelivererFactorDto.getEditor());
    this.historyChangeType = areaDelivererFactorDto.getHistoryChangeType();
    this.startTime = areaDelivererFactorDto.getStartTime();
    this.endTime = areaDelivererFactorDto.getEndTime();
  }

  /**
   * Does nothing for this model.
   */
  @Override
  protected void updateMasterRelationsByDto(AreaDelivererFactorFullDto areaDelivererFactorDto) {

  }

  /**
   * Checks only the associated models, not this model's own fields. A null DTO, a null id or a
   * model missing from the cache is skipped. Otherwise the cached model's checkStaleState runs,
   * and any StaleStateException it throws propagates.
   */
  @Override
  protected void checkStaleByDto(AreaDelivererFactorFullDto areaDelivererFactorDto) throws StaleStateException {
    AreaDelivererEmploymentDto delivererEmploymentDto = areaDelivererFactorDto.getDelivererEmployment();
    if (delivererEmploymentDto != null && (delivererEmploymentDto.getId() != null)) {
      AreaDelivererEmploymentModelImpl delivererEmploymentModel = (AreaDelivererEmploymentModelImpl) getModelCache().getModel(AreaDelivererEmploymentModel.class, delivererEmploymentDto.getId());
      if (delivererEmploymentModel != null) {
        delivererEmploymentModel.checkStaleState(delivererEmploymentDto);
      }
    }
    UserDto editorDto = areaDelivererFactorDto.getEditor();
    if (editorDto != null && (editorDto.getId() != null)) {
      UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
      if (editorModel != null) {
        editorModel.checkStaleState(editorDto);
      }
    }
  }

  /**
   * An unsaved model (id null) is keyed by its temporary UUID; otherwise id and version are used.
   * Values are read through the getters, so a proxy is fetched first. The casts to the Impl
   * classes throw ClassCastException for any other implementation.
   */
  @Override
  public AreaDelivererFactorFullDto createDto() {
    AreaDelivererFactorFullDto areaDelivererFactorDto;
    Long id = getId();
    if (id == null) {
      areaDelivererFactorDto = new AreaDelivererFactorFullDto(getTempUUID());
    } else {
      areaDelivererFactorDto = new AreaDelivererFactorFullDto(id, getVersion());
    }
    areaDelivererFactorDto.setStreetFactor(getStreetFactor());
    areaDelivererFactorDto.setMissionFactor(getMissionFactor());
    {
      AreaDelivererEmploymentModelImpl delivererEmployment = (AreaDelivererEmploymentModelImpl) getDelivererEmployment();
      if (delivererEmployment != null) {
        // The association goes in as a proxy DTO and is left unset when the employment is null.
        areaDelivererFactorDto.setDelivererEmployment(delivererEmployment.createProxy());
      }
    }
    {
      UserModelImpl editor = (UserModelImpl) getEditor();
      if (editor != null) {
        areaDelivererFactorDto.setEditor(editor.createProxy());
      }
    }
    areaDelivererFactorDto.setHistoryChangeType(getHistoryChangeType());
    areaDelivererFactorDto.setStartTime(getStartTime());
    areaDelivererFactorDto.setEndTime(getEndTime());
    return areaDelivererFactorDto;
  }

  /**
   * Carries only identity, id plus version or the temporary UUID, and no field values.
   */
  @Override
  public AreaDelivererFactorProxyDto createProxy() {
    AreaDelivererFactorProxyDto areaDelivererFactorDto;
    Long id = getId();
    if (id == null) {
      areaDelivererFactorDto = new AreaDelivererFactorProxyDto(getTempUUID());
    } else {
      areaDelivererFactorDto = new AreaDelivererFactorProxyDto(id, getVersion());
    }
    return areaDelivererFactorDto;
  }
}
