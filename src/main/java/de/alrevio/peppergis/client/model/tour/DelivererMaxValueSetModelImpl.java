/*
 * Keeps one deliverer's maximum weight and distance limits on the client, together with the owning
 * deliverer, a start time, the editing user and a history change type. Each getter lets
 * commonCaller.fetchModel(this) run while isProxy() is true and then returns its field. Each
 * public setter delegates to a private overload that returns early on an unchanged value, flags
 * the model dirty, brackets the assignment with ChangeSet.startChange and finishChange, and
 * finally fires fireValueChanged. updateByDto fills the fields from a full DTO without any of
 * those side effects, and createDto and createProxy build DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxValueSetFullDto;
import de.alrevio.peppergis.dto.tour.DelivererMaxValueSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Generic arguments pair the full DTO read by updateByDto and written by createDto with the proxy
 * DTO returned by createProxy.
 */
public class DelivererMaxValueSetModelImpl
        extends AbstractModel<DelivererMaxValueSetFullDto, DelivererMaxValueSetProxyDto>
        implements DelivererMaxValueSetModel {

    private DelivererModel deliverer;
    private Date startTime;
    /**
     * Limits are compared by equals through EqualsBuilder, not by reference: two distinct Integer
     * objects both holding 1000 count as equal, so the setter returns without a change.
     */
    private Integer maximumWeight;
    private Integer maximumDistance;
    private UserModel editor;
    private HistoryChangeType historyChangeType;

    /**
     * Each constant's property name keys the ChangeSet change, and the constant itself is handed
     * to fireValueChanged.
     */
    public enum DelivererMaxValueSetModelEnum {
        DELIVERER("deliverer"),
        START_TIME("startTime"),
        MAXIMUM_WEIGHT("maximumWeight"),
        MAXIMUM_DISTANCE("maximumDistance"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType");

        private String propertyName;

        private DelivererMaxValueSetModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Records an empty ChangeSet change (null property) for the new instance; the id-based
     * constructor below skips this.
     */
    public DelivererMaxValueSetModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public DelivererMaxValueSetModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public DelivererModel getDeliverer() {
        // A proxy instance goes through fetchModel before any field is returned.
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
        // Uses the getter so a proxy is fetched before the old deliverer is captured; the
        // comparison is by identity.
        DelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }
        // The old deliverer drops this set before the new value is recorded, so it never lists a
        // set pointing elsewhere.
        if (oldDeliverer != null) {
            oldDeliverer.removeMaxValueSet(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxValueSetModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxValueSetModelEnum.DELIVERER, deliverer, oldDeliverer);
        // Attached only after the field and event are done; passing null detaches the set without
        // attaching it anywhere.
        if (this.deliverer != null) {
            this.deliverer.addMaxValueSet(this);
        }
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
        // Date.equals compares millisecond values, so two Date objects for the same instant count
        // as unchanged.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxValueSetModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxValueSetModelEnum.START_TIME, startTime, oldStartTime);
    }

    @Override
    public Integer getMaximumWeight() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return maximumWeight;
    }

    @Override
    public void setMaximumWeight(Integer maximumWeight) {
        setMaximumWeight(maximumWeight, true);
    }

    private void setMaximumWeight(Integer maximumWeight, boolean setDirty) {
        // E.g. old 800, new 1000: not equal, so the model is flagged dirty, the MAXIMUM_WEIGHT
        // change is recorded and listeners get (1000, 800).
        Integer oldMaximumWeight = getMaximumWeight();
        if (new EqualsBuilder().append(oldMaximumWeight, maximumWeight).isEquals()) {
            return;
        }
        // Passing false keeps the assignment and the event but leaves the dirty flag and ChangeSet
        // untouched.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxValueSetModelEnum.MAXIMUM_WEIGHT.getPropertyName());
        }
        this.maximumWeight = maximumWeight;
        // Closed under the same condition it was opened, keeping startChange and finishChange
        // paired.
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxValueSetModelEnum.MAXIMUM_WEIGHT, maximumWeight, oldMaximumWeight);
    }

    @Override
    public Integer getMaximumDistance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return maximumDistance;
    }

    @Override
    public void setMaximumDistance(Integer maximumDistance) {
        setMaximumDistance(maximumDistance, true);
    }

    private void setMaximumDistance(Integer maximumDistance, boolean setDirty) {
        Integer oldMaximumDistance = getMaximumDistance();
        if (new EqualsBuilder().append(oldMaximumDistance, maximumDistance).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxValueSetModelEnum.MAXIMUM_DISTANCE.getPropertyName());
        }
        this.maximumDistance = maximumDistance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxValueSetModelEnum.MAXIMUM_DISTANCE, maximumDistance, oldMaximumDistance);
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
        // Editors are compared by identity, and unlike the deliverer no back-reference is
        // maintained.
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererMaxValueSetModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxValueSetModelEnum.EDITOR, editor, oldEditor);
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
            ChangeSet.startChange(this, DelivererMaxValueSetModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DelivererMaxValueSetModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    @Override
    protected void updateByDto(DelivererMaxValueSetFullDto delivererMaxValueSetDto) {
        // The model cache turns the linked DTOs into the models stored here.
        deliverer = (DelivererModel) getModelCache().getModel(delivererMaxValueSetDto.getDeliverer());
        startTime = delivererMaxValueSetDto.getStartTime();
        maximumWeight = delivererMaxValueSetDto.getMaximumWeight();
        maximumDistance = delivererMaxValueSetDto.getMaximumDistance();
        editor = (UserModel) getModelCache().getModel(delivererMaxValueSetDto.getEditor());
        historyChangeType = delivererMaxValueSetDto.getHistoryChangeType();
    }

    @Override
    protected void updateMasterRelationsByDto(DelivererMaxValueSetFullDto delivererMaxValueSetDto) {
    }

    @Override
    protected void checkStaleByDto(DelivererMaxValueSetFullDto delivererMaxValueSetDto)
            throws StaleStateException {
        // Stale checks are forwarded only to cached linked models whose DTO has a non-null id;
        // their checkStaleState may throw StaleStateException, and null or id-less links are
        // passed over.
        DelivererDto delivererDto = delivererMaxValueSetDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
                    .getModel(DelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        UserDto editorDto = delivererMaxValueSetDto.getEditor();
        if (editorDto != null && editorDto.getId() != null) {
            UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
            if (editorModel != null) {
                editorModel.checkStaleState(editorDto);
            }
        }
    }

    @Override
    public DelivererMaxValueSetFullDto createDto() {
        // Fields are gathered through the getters, so a proxy is fetched first.
        Long id = getId();
        DelivererMaxValueSetFullDto delivererMaxValueSetDto;
        // Without an id the DTO is keyed by the temporary UUID; with one it carries id and
        // version.
        if (id == null) {
            delivererMaxValueSetDto = new DelivererMaxValueSetFullDto(getTempUUID());
        } else {
            delivererMaxValueSetDto = new DelivererMaxValueSetFullDto(id, getVersion());
        }
        // The deliverer and editor travel as proxy DTOs; when either is null that DTO field stays
        // unset.
        DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
        if (deliverer != null) {
            delivererMaxValueSetDto.setDeliverer(deliverer.createProxy());
        }
        delivererMaxValueSetDto.setStartTime(getStartTime());
        delivererMaxValueSetDto.setMaximumWeight(getMaximumWeight());
        delivererMaxValueSetDto.setMaximumDistance(getMaximumDistance());
        UserModelImpl editor = (UserModelImpl) getEditor();
        if (editor != null) {
            delivererMaxValueSetDto.setEditor(editor.createProxy());
        }
        delivererMaxValueSetDto.setHistoryChangeType(getHistoryChangeType());
        return delivererMaxValueSetDto;
    }

    @Override
    public DelivererMaxValueSetProxyDto createProxy() {
        // Builds a DTO with only the identity: the temporary UUID when the id is null, otherwise
        // id and version.
        Long id = getId();
        DelivererMaxValueSetProxyDto delivererMaxValueSetDto;
        if (id == null) {
            delivererMaxValueSetDto = new DelivererMaxValueSetProxyDto(getTempUUID());
        } else {
            delivererMaxValueSetDto = new DelivererMaxValueSetProxyDto(id, getVersion());
        }
        return delivererMaxValueSetDto;
    }
}
