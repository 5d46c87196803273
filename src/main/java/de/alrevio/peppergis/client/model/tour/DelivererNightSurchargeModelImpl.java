/*
 * Client-side model of a deliverer night surcharge, holding a value, a start time, start, end and
 * minimum minute counts, a deliverer, an editor and a history change type. Each getter first asks
 * commonCaller to fetch the model while it is still a proxy. Each public setter skips unchanged
 * values, marks the model dirty, wraps the assignment in a ChangeSet change and then fires a
 * change event. Server data enters through updateByDto and the stale checks, and leaves through
 * createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererNightSurchargeFullDto;
import de.alrevio.peppergis.dto.tour.DelivererNightSurchargeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererNightSurchargeModelImpl extends
    AbstractModel<DelivererNightSurchargeFullDto, DelivererNightSurchargeProxyDto> implements
    DelivererNightSurchargeModel {

  /**
   * Like every field below, read it only through its getter, because the raw field is not loaded
   * while the model is a proxy.
   */
  private Double value;

  private Date startTime;

  private Integer startTimeMinutes;

  private Integer endTimeMinutes;

  private Integer minMinutes;

  /**
   * setDeliverer keeps this reference in step with the deliverer's own surcharge collection, but
   * updateByDto assigns it without that sync.
   */
  private DelivererModel deliverer;

  private UserModel editor;

  private HistoryChangeType historyChangeType;

  /**
   * The enum of all direct properties in {@link DelivererNightSurchargeModelImpl}.
   */
  @SuppressWarnings("javadoc")
  public enum DelivererNightSurchargeModelEnum {
    /**
     * Each property name equals the field name and serves as the key passed to
     * ChangeSet.startChange and as the property in fireValueChanged.
     */
    VALUE("value"),
    START_TIME("startTime"),
    START_TIME_MINUTES("startTimeMinutes"),
    END_TIME_MINUTES("endTimeMinutes"),
    MIN_MINUTES("minMinutes"),
    DELIVERER("deliverer"),
    EDITOR("editor"),
    HISTORY_CHANGE_TYPE("historyChangeType");

    private String propertyName = null;

    private DelivererNightSurchargeModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    /**
     * @return returns the propertyName
     */
    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Creates a new local {@link DelivererNightSurchargeModelImpl} which isn't present on server
   * side.
   */
  public DelivererNightSurchargeModelImpl() {
    // Opens and at once closes a ChangeSet change for the new instance with a null property name,
    // so the new local model is recorded as changed as a whole rather than per property.
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Builds a model for a server-known id whose state is loaded on demand through commonCaller.
   */
  public DelivererNightSurchargeModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * {@inheritDoc}
   */
  public Double getValue() {
    // While the model is a proxy, its fields are unset, so it is fetched before the field is
    // returned; this applies to every getter below.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return value;
  }

  /**
   * {@inheritDoc}
   */
  public void setValue(Double value) {
    setValue(value, true);
  }

  /**
   * With setDirty false, the field changes and listeners are notified, but the model is not marked
   * dirty and ChangeSet records nothing; the public setter always passes true.
   */
  private void setValue(Double value, boolean setDirty) {
    // The old value comes from the getter, so a proxy is fetched first and the comparison sees
    // real data.
    Double oldValue = getValue();
    // EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting null over
    // null, or 2.5 over 2.5, returns with no dirty flag and no event.
    if (new EqualsBuilder().append(oldValue, value).isEquals()) {
      return;
    }
    if (setDirty) {
      // The dirty flag and change start come before the assignment, and finishChange after it, so
      // the change brackets exactly the field write.
      setDirty(true);
      ChangeSet.startChange(this, DelivererNightSurchargeModelEnum.VALUE.getPropertyName());
    }
    this.value = value;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // Listeners get the new value first, then the old one, and only after the change set is
    // closed.
    fireValueChanged(DelivererNightSurchargeModelEnum.VALUE, value, oldValue);
  }

  /**
   * {@inheritDoc}
   */
  public Date getStartTime() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return startTime;
  }

  /**
   * {@inheritDoc}
   */
  public void setStartTime(Date startTime) {
    setStartTime(startTime, true);
  }

  private void setStartTime(Date startTime, boolean setDirty) {
    Date oldStartTime = getStartTime();
    if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererNightSurchargeModelEnum.START_TIME.getPropertyName());
    }
    this.startTime = startTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.START_TIME, startTime, oldStartTime);
  }

  /**
   * {@inheritDoc}
   */
  public Integer getStartTimeMinutes() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return startTimeMinutes;
  }

  /**
   * {@inheritDoc}
   */
  public void setStartTimeMinutes(Integer startTimeMinutes) {
    setStartTimeMinutes(startTimeMinutes, true);
  }

  private void setStartTimeMinutes(Integer startTimeMinutes, boolean setDirty) {
    Integer oldStartTimeMinutes = getStartTimeMinutes();
    if (new EqualsBuilder().append(oldStartTimeMinutes, startTimeMinutes).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          DelivererNightSurchargeModelEnum.START_TIME_MINUTES.getPropertyName());
    }
    this.startTimeMinutes = startTimeMinutes;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.START_TIME_MINUTES, startTimeMinutes,
        oldStartTimeMinutes);
  }

  /**
   * {@inheritDoc}
   */
  public Integer getEndTimeMinutes() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return endTimeMinutes;
  }

  /**
   * {@inheritDoc}
   */
  public void setEndTimeMinutes(Integer endTimeMinutes) {
    setEndTimeMinutes(endTimeMinutes, true);
  }

  private void setEndTimeMinutes(Integer endTimeMinutes, boolean setDirty) {
    Integer oldEndTimeMinutes = getEndTimeMinutes();
    if (new EqualsBuilder().append(oldEndTimeMinutes, endTimeMinutes).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererNightSurchargeModelEnum.END_TIME_MINUTES.getPropertyName());
    }
    this.endTimeMinutes = endTimeMinutes;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.END_TIME_MINUTES, endTimeMinutes,
        oldEndTimeMinutes);
  }

  /**
   * {@inheritDoc}
   */
  public Integer getMinMinutes() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return minMinutes;
  }

  /**
   * {@inheritDoc}
   */
  public void setMinMinutes(Integer minMinutes) {
    setMinMinutes(minMinutes, true);
  }

  private void setMinMinutes(Integer minMinutes, boolean setDirty) {
    Integer oldMinMinutes = getMinMinutes();
    if (new EqualsBuilder().append(oldMinMinutes, minMinutes).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererNightSurchargeModelEnum.MIN_MINUTES.getPropertyName());
    }
    this.minMinutes = minMinutes;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.MIN_MINUTES, minMinutes, oldMinMinutes);
  }

  /**
   * {@inheritDoc}
   */
  public DelivererModel getDeliverer() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return deliverer;
  }

  /**
   * {@inheritDoc}
   */
  public void setDeliverer(DelivererModel deliverer) {
    setDeliverer(deliverer, true);
  }

  private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
    DelivererModel oldDeliverer = getDeliverer();
    // Related models are compared by identity, not equals, so a different instance for the same
    // deliverer still counts as a change.
    if (oldDeliverer == deliverer) {
      return;
    }
    if (oldDeliverer != null) {
      // Detaches this surcharge from the previous deliverer's collection before the reference
      // moves.
      oldDeliverer.removeANightSurcharge(this);
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererNightSurchargeModelEnum.DELIVERER.getPropertyName());
    }
    this.deliverer = deliverer;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.DELIVERER, deliverer, oldDeliverer);
    // The new deliverer is linked only after the event fires, so listeners see the reference
    // already set while the deliverer's collection does not yet hold this surcharge.
    if (this.deliverer != null) {
      this.deliverer.addANightSurcharge(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  public UserModel getEditor() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return editor;
  }

  /**
   * {@inheritDoc}
   */
  public void setEditor(UserModel editor) {
    setEditor(editor, true);
  }

  private void setEditor(UserModel editor, boolean setDirty) {
    UserModel oldEditor = getEditor();
    // Like the deliverer, the editor is compared by identity, and this setter touches no
    // back-reference on the user model.
    if (oldEditor == editor) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, DelivererNightSurchargeModelEnum.EDITOR.getPropertyName());
    }
    this.editor = editor;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.EDITOR, editor, oldEditor);
  }

  /**
   * {@inheritDoc}
   */
  public HistoryChangeType getHistoryChangeType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return historyChangeType;
  }

  /**
   * {@inheritDoc}
   */
  public void setHistoryChangeType(HistoryChangeType historyChangeType) {
    setHistoryChangeType(historyChangeType, true);
  }

  private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
    HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
    if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet
          .startChange(this, DelivererNightSurchargeModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
    }
    this.historyChangeType = historyChangeType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(DelivererNightSurchargeModelEnum.HISTORY_CHANGE_TYPE, historyChangeType,
        oldHistoryChangeType);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void updateByDto(DelivererNightSurchargeFullDto delivererNightSurchargeDto) {
    // Fields are assigned directly rather than through the setters, so loading server data neither
    // marks the model dirty, fires events nor updates the deliverer's surcharge collection.
    this.value = delivererNightSurchargeDto.getValue();
    this.startTime = delivererNightSurchargeDto.getStartTime();
    this.startTimeMinutes = delivererNightSurchargeDto.getStartTimeMinutes();
    this.endTimeMinutes = delivererNightSurchargeDto.getEndTimeMinutes();
    this.minMinutes = delivererNightSurchargeDto.getMinMinutes();
    // The model cache resolves the related DTOs to their model instances, so related objects are
    // shared rather than duplicated.
    this.deliverer = (DelivererModel) getModelCache().getModel(
        delivererNightSurchargeDto.getDeliverer());
    this.editor = (UserModel) getModelCache().getModel(delivererNightSurchargeDto.getEditor());
    this.historyChangeType = delivererNightSurchargeDto.getHistoryChangeType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void updateMasterRelationsByDto(DelivererNightSurchargeFullDto delivererNightSurchargeDto) {
    // Nothing to do
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void checkStaleByDto(DelivererNightSurchargeFullDto delivererNightSurchargeDto)
      throws StaleStateException {
    // Stale checks cascade to the related deliverer and editor, and only when the DTO carries an
    // id and a model with that id is already cached; a stale one raises StaleStateException from
    // its own checkStaleState.
    DelivererDto delivererDto = delivererNightSurchargeDto.getDeliverer();
    if (delivererDto != null && delivererDto.getId() != null) {
      DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(
          DelivererModel.class, delivererDto.getId());
      if (delivererModel != null) {
        delivererModel.checkStaleState(delivererDto);
      }
    }
    UserDto editorDto = delivererNightSurchargeDto.getEditor();
    if (editorDto != null && editorDto.getId() != null) {
      UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class,
          editorDto.getId());
      if (editorModel != null) {
        editorModel.checkStaleState(editorDto);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DelivererNightSurchargeFullDto createDto() {
    // A null id means the model has never been saved, so the DTO is keyed by the temporary UUID;
    // otherwise by id and version for optimistic checks on the server.
    Long id = getId();
    DelivererNightSurchargeFullDto delivererNightSurchargeDto = null;
    if (id == null) {
      delivererNightSurchargeDto = new DelivererNightSurchargeFullDto(getTempUUID());
    } else {
      delivererNightSurchargeDto = new DelivererNightSurchargeFullDto(id, getVersion());
    }
    delivererNightSurchargeDto.setValue(getValue());
    delivererNightSurchargeDto.setStartTime(getStartTime());
    delivererNightSurchargeDto.setStartTimeMinutes(getStartTimeMinutes());
    delivererNightSurchargeDto.setEndTimeMinutes(getEndTimeMinutes());
    delivererNightSurchargeDto.setMinMinutes(getMinMinutes());

    // Related models must be the Impl classes, or the cast fails; they are sent only as proxy DTOs
    // carrying identity, not their full state.
    DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
    if (deliverer != null) {
      delivererNightSurchargeDto.setDeliverer(deliverer.createProxy());
    }

    UserModelImpl editor = (UserModelImpl) getEditor();
    if (editor != null) {
      delivererNightSurchargeDto.setEditor(editor.createProxy());
    }

    delivererNightSurchargeDto.setHistoryChangeType(getHistoryChangeType());
    return delivererNightSurchargeDto;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DelivererNightSurchargeProxyDto createProxy() {
    // The proxy carries only identity, the id and version or the temporary UUID, and never any
    // property values.
    Long id = getId();
    DelivererNightSurchargeProxyDto delivererNightSurchargeDto = null;
    if (id == null) {
      delivererNightSurchargeDto = new DelivererNightSurchargeProxyDto(getTempUUID());
    } else {
      delivererNightSurchargeDto = new DelivererNightSurchargeProxyDto(id, getVersion());
    }
    return delivererNightSurchargeDto;
  }

}
