/*
 * Holds one deliverer's maximum salary entry on the client: an amount, a start time, the owning
 * deliverer, the editing user and a history change type. Every getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true and only then returns the field. Public
 * setters hand off to private overloads that ignore unchanged values, mark the model dirty, wrap
 * the assignment in a ChangeSet.startChange/finishChange pair and then fire a value-changed event
 * carrying the new and old values. Server data comes in through updateByDto, which writes the
 * fields directly, and goes out through createDto and createProxy, which turn linked models into
 * proxy DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxSalaryFullDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxSalaryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The first type argument is the full DTO used by updateByDto, checkStaleByDto and createDto; the
 * second is the identity-only DTO built by createProxy.
 */
public class DelivererMaxSalaryModelImpl extends AbstractModel<DelivererMaxSalaryFullDto, DelivererMaxSalaryProxyDto>
        implements DelivererMaxSalaryModel {

    /**
     * Nullable amount compared through EqualsBuilder, so Double.equals rules apply: 0.0 and -0.0
     * count as different, two NaN values as equal.
     */
    private Double value;
    private Date startTime;
    /**
     * Owning deliverer; setDeliverer keeps the deliverer's side in step through removeAMaxSalary
     * and addAMaxSalary.
     */
    private DelivererModel deliverer;
    private UserModel editor;
    private HistoryChangeType historyChangeType;

    /**
     * getPropertyName supplies the string passed to ChangeSet.startChange, while the constant
     * itself is what fireValueChanged receives.
     */
    public enum DelivererMaxSalaryModelEnum {
        VALUE("value"),
        START_TIME("startTime"),
        DELIVERER("deliverer"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType");

        private String propertyName;

        private DelivererMaxSalaryModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this instance with a null property name,
     * before any field has been set.
     */
    public DelivererMaxSalaryModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Passes id and caller to AbstractModel and, unlike the no-argument constructor, makes no
     * ChangeSet call.
     */
    public DelivererMaxSalaryModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Double getValue() {
        // While the model is a proxy, fetchModel is called before the field is read; the other
        // getters follow the same pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return value;
    }

    @Override
    public void setValue(Double value) {
        // Always takes the dirty path; only the private overload can be called with the flag
        // false.
        setValue(value, true);
    }

    private void setValue(Double value, boolean setDirty) {
        // Reading through getValue rather than the field means a proxy goes through fetchModel
        // before the old value is captured.
        Double oldValue = getValue();
        // Two nulls are equal and null against a value is not; e.g. replacing 1200.0 with 1200.0
        // returns here with no dirty flag, no ChangeSet entry and no event.
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }
        // With setDirty false the field still changes and listeners are still told, but the model
        // is not flagged and no ChangeSet change is opened.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxSalaryModelEnum.VALUE.getPropertyName());
        }
        this.value = value;
        // finishChange is guarded by the same flag as startChange, so each opened change is closed
        // once.
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the assignment so a listener calling the getter sees the new value;
        // arguments go new first, old second.
        fireValueChanged(DelivererMaxSalaryModelEnum.VALUE, value, oldValue);
    }

    @Override
    public Date getStartTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startTime;
    }

    @Override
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
            ChangeSet.startChange(this, DelivererMaxSalaryModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxSalaryModelEnum.START_TIME, startTime, oldStartTime);
    }

    @Override
    public DelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    @Override
    public void setDeliverer(DelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        // Deliverers are compared by identity, not equals; the old deliverer is detached before
        // the change is recorded and the new one attached only after listeners were told.
        DelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
            oldDeliverer.removeAMaxSalary(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxSalaryModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxSalaryModelEnum.DELIVERER, deliverer, oldDeliverer);
        // Attaching after this.deliverer is set means addAMaxSalary is called on an entry that
        // already points at its new deliverer; a null deliverer leaves the entry attached nowhere.
        if (this.deliverer != null) {
            this.deliverer.addAMaxSalary(this);
        }
    }

    @Override
    public UserModel getEditor() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return editor;
    }

    @Override
    public void setEditor(UserModel editor) {
        setEditor(editor, true);
    }

    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        // Identity check as in setDeliverer, but no back-reference is updated on the user side.
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxSalaryModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxSalaryModelEnum.EDITOR, editor, oldEditor);
    }

    @Override
    public HistoryChangeType getHistoryChangeType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return historyChangeType;
    }

    @Override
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
            ChangeSet.startChange(this, DelivererMaxSalaryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxSalaryModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    @Override
    protected void updateByDto(DelivererMaxSalaryFullDto delivererMaxSalaryDto) {
        // Copies server state straight into the fields, bypassing the setters: no dirty flag, no
        // ChangeSet entry, no events and no removeAMaxSalary or addAMaxSalary calls.
        value = delivererMaxSalaryDto.getValue();
        startTime = delivererMaxSalaryDto.getStartTime();
        // Linked DTOs are resolved to models through the model cache instead of being stored as
        // DTOs.
        deliverer = (DelivererModel) getModelCache().getModel(delivererMaxSalaryDto.getDeliverer());
        editor = (UserModel) getModelCache().getModel(delivererMaxSalaryDto.getEditor());
        historyChangeType = delivererMaxSalaryDto.getHistoryChangeType();
    }

    @Override
    protected void updateMasterRelationsByDto(DelivererMaxSalaryFullDto delivererMaxSalaryDto) {
    }

    @Override
    protected void checkStaleByDto(DelivererMaxSalaryFullDto delivererMaxSalaryDto) throws StaleStateException {
        // Only the linked models are checked: each linked DTO with a non-null id whose model sits
        // in the cache goes to that model's checkStaleState, which may throw StaleStateException;
        // links without id and uncached models are skipped.
        DelivererDto delivererDto = delivererMaxSalaryDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
                    .getModel(DelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        UserDto editorDto = delivererMaxSalaryDto.getEditor();
        if (editorDto != null && editorDto.getId() != null) {
            UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
            if (editorModel != null) {
                editorModel.checkStaleState(editorDto);
            }
        }
    }

    @Override
    public DelivererMaxSalaryFullDto createDto() {
        // Values are read through the getters, so a proxy model is fetched before anything is
        // copied.
        Long id = getId();
        DelivererMaxSalaryFullDto delivererMaxSalaryDto;
        // A null id falls back to the temporary UUID; otherwise id and version go in, e.g. id 42
        // with version 3 gives DelivererMaxSalaryFullDto(42, 3).
        if (id == null) {
            delivererMaxSalaryDto = new DelivererMaxSalaryFullDto(getTempUUID());
        } else {
            delivererMaxSalaryDto = new DelivererMaxSalaryFullDto(id, getVersion());
        }
        delivererMaxSalaryDto.setValue(getValue());
        delivererMaxSalaryDto.setStartTime(getStartTime());
        // Linked models are sent only as proxy DTOs; a null link leaves that DTO field unset.
        DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
        if (deliverer != null) {
            delivererMaxSalaryDto.setDeliverer(deliverer.createProxy());
        }
        UserModelImpl editor = (UserModelImpl) getEditor();
        if (editor != null) {
            delivererMaxSalaryDto.setEditor(editor.createProxy());
        }
        delivererMaxSalaryDto.setHistoryChangeType(getHistoryChangeType());
        return delivererMaxSalaryDto;
    }

    @Override
    public DelivererMaxSalaryProxyDto createProxy() {
        // Carries identity only, chosen as in createDto: the temporary UUID when there is no id,
        // otherwise id and version.
        Long id = getId();
        DelivererMaxSalaryProxyDto delivererMaxSalaryDto;
        if (id == null) {
            delivererMaxSalaryDto = new DelivererMaxSalaryProxyDto(getTempUUID());
        } else {
            delivererMaxSalaryDto = new DelivererMaxSalaryProxyDto(id, getVersion());
        }
        return delivererMaxSalaryDto;
    }
}
