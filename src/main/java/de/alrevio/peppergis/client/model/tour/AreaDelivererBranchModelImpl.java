/*
 * Implements the client model of a deliverer–branch link on top of AbstractModel. While the
 * instance is a proxy, every getter first asks commonCaller to fetch its full state. Every setter
 * reads the old value through its getter and returns early if nothing changed. Otherwise it marks
 * the model dirty, wraps the assignment in a ChangeSet change, and fires a value-changed event.
 * The branch and deliverer setters also detach this link from the old partner and attach it to the
 * new one. updateByDto and checkStaleByDto read from the full DTO, while createDto and createProxy
 * write the model back as full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererBranchModelImpl extends AbstractModel<AreaDelivererBranchFullDto, AreaDelivererBranchProxyDto> implements AreaDelivererBranchModel {

    /**
     * Each constant names one property. The constant is passed to fireValueChanged and its
     * property name is passed to ChangeSet.startChange, so the two must stay in step with the
     * fields below.
     */
    public static enum AreaDelivererBranchModelEnum {
        BRANCH("branch"), DELIVERER("deliverer"), START_TIME("startTime"), EDITOR("editor"), HISTORY_CHANGE_TYPE("historyChangeType");

        private String propertyName;

        private AreaDelivererBranchModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Fields are written by the setters or by updateByDto and read through getters that trigger a
     * fetch first while the model is a proxy.
     */
    private BranchModel branch;

    private AreaDelivererModel deliverer;

    private Date startTime;

    private UserModel editor;

    private HistoryChangeType historyChangeType;

    /**
     * Opens and immediately closes a ChangeSet change with a null property name for this newly
     * created instance, before any property has been set.
     */
    public AreaDelivererBranchModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model for an entity that already has an id and keeps the caller used by the getters
     * to fetch its state.
     */
    public AreaDelivererBranchModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * A proxy getter calls fetchModel before returning the field, so the value reflects the loaded
     * state rather than an unset field.
     */
    @Override
    public BranchModel getBranch() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return branch;
    }

    @Override
    public void setBranch(BranchModel branch) {
        setBranch(branch, true);
    }

    /**
     * Reading the old value through getBranch fetches a proxy first. The identity check makes a
     * repeat call with the same instance a no-op, with no dirty flag, ChangeSet entry or event.
     * When setDirty is false, only the assignment, the event and the partner updates happen. The
     * public setter always passes true.
     */
    private void setBranch(BranchModel branch, boolean setDirty) {
        BranchModel oldBranch = getBranch();
        if (oldBranch == branch) {
            return;
        }

        // The link is removed from the old branch before the field changes, so the old branch
        // stops listing it even if the new value is null.
        if (oldBranch != null) {
            oldBranch.removeAreaDeliverer(this);
        }
        // startChange and finishChange bracket only the field assignment, so the tracked change
        // covers this single property.
        if (setDirty) {
            setDirty(true);
            /** Change-Tracking for assignments of any types. */
            ChangeSet.startChange(this, AreaDelivererBranchModelEnum.BRANCH.getPropertyName());
        }
        this.branch = branch;
        if (setDirty) {
            /** Change-Tracking for assignments of any types. */
            ChangeSet.finishChange();
        }
        // The event is fired before the new branch is told about the link. Listeners therefore see
        // the new value while the branch side has not yet been updated.
        fireValueChanged(AreaDelivererBranchModelEnum.BRANCH, branch, oldBranch);

        // Attaching to the new branch happens last, after the field already points to it. Passing
        // null leaves the link with no branch.
        if (this.branch != null) {
            this.branch.addAreaDeliverer(this);
        }
    }

    @Override
    public AreaDelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    @Override
    public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * Follows the same steps as the branch setter, but removes and adds this link through
     * removeBranch and addBranch on the deliverer side.
     */
    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        AreaDelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }

        if (oldDeliverer != null) {
            oldDeliverer.removeBranch(this);
        }
        if (setDirty) {
            setDirty(true);
            /** Change-Tracking for assignments of any types. */
            ChangeSet.startChange(this, AreaDelivererBranchModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            /** Change-Tracking for assignments of any types. */
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererBranchModelEnum.DELIVERER, deliverer, oldDeliverer);

        if (this.deliverer != null) {
            this.deliverer.addBranch(this);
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
        // EqualsBuilder compares with equals and treats two nulls as equal. For example, two
        // separate Date objects holding the same time count as unchanged, so no dirty flag or
        // event results.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            /** Change-Tracking for assignments of any types. */
            ChangeSet.startChange(this, AreaDelivererBranchModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            /** Change-Tracking for assignments of any types. */
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererBranchModelEnum.START_TIME, startTime, oldStartTime);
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
        // The editor is compared by identity and has no back-reference, so only the field, the
        // change tracking and the event are updated.
        if (oldEditor == editor) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            /** Change-Tracking for assignments of any types. */
            ChangeSet.startChange(this, AreaDelivererBranchModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            /** Change-Tracking for assignments of any types. */
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererBranchModelEnum.EDITOR, editor, oldEditor);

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
        // The null-safe equals check means setting the same HistoryChangeType, or null over null,
        // does nothing.
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            /** Change-Tracking for assignments of any types. */
            ChangeSet.startChange(this, AreaDelivererBranchModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            /** Change-Tracking for assignments of any types. */
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererBranchModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    @Override
    protected void updateByDto(AreaDelivererBranchFullDto areaDelivererBranchDto) {
        // Related DTOs are resolved to cached models through getModelCache. Fields are assigned
        // directly instead of through the setters, so loading marks nothing dirty, records no
        // ChangeSet entry, fires no event and does not touch the partners' link lists.
        branch = (BranchModel) getModelCache().getModel(areaDelivererBranchDto.getBranch());
        deliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererBranchDto.getDeliverer());
        startTime = areaDelivererBranchDto.getStartTime();
        editor = (UserModel) getModelCache().getModel(areaDelivererBranchDto.getEditor());
        historyChangeType = areaDelivererBranchDto.getHistoryChangeType();
    }

    @Override
    protected void updateMasterRelationsByDto(AreaDelivererBranchFullDto areaDelivererBranchDto) {
        // no other master entity handling needed!
    }

    /**
     * For each related DTO that carries an id, the matching cached model, if any, compares its
     * state against that DTO and may throw StaleStateException. Partners that are not cached or
     * have no id are skipped, and the plain values startTime and historyChangeType are not
     * checked.
     */
    @Override
    protected void checkStaleByDto(AreaDelivererBranchFullDto areaDelivererBranchDto) throws StaleStateException {
        // check partner-entities
        BranchDto branchDto = areaDelivererBranchDto.getBranch();
        if (branchDto != null && branchDto.getId() != null) {
            BranchModelImpl branchModel = (BranchModelImpl) getModelCache().getModel(BranchModel.class, branchDto.getId());
            if (branchModel != null) {
                branchModel.checkStaleState(branchDto);
            }
        }
        AreaDelivererDto delivererDto = areaDelivererBranchDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        UserDto editorDto = areaDelivererBranchDto.getEditor();
        if (editorDto != null && editorDto.getId() != null) {
            UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
            if (editorModel != null) {
                editorModel.checkStaleState(editorDto);
            }
        }
    }

    @Override
    public AreaDelivererBranchFullDto createDto() {
        AreaDelivererBranchFullDto areaDelivererBranchDto;
        Long id = getId();
        // An unsaved model without an id is identified by its temporary UUID, while a saved one
        // sends its id together with its version.
        if (id == null) {
            areaDelivererBranchDto = new AreaDelivererBranchFullDto(getTempUUID());
        } else {
            areaDelivererBranchDto = new AreaDelivererBranchFullDto(id, getVersion());
        }
        // The getters are used so a proxy is fetched before export. Related models are written as
        // proxy DTOs from their createProxy, not as full DTOs.
        BranchModelImpl branch = (BranchModelImpl) getBranch();
        if (branch != null) {
            areaDelivererBranchDto.setBranch(branch.createProxy());
        }
        AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
        if (deliverer != null) {
            areaDelivererBranchDto.setDeliverer(deliverer.createProxy());
        }
        areaDelivererBranchDto.setStartTime(getStartTime());
        UserModelImpl editor = (UserModelImpl) getEditor();
        if (editor != null) {
            areaDelivererBranchDto.setEditor(editor.createProxy());
        }
        areaDelivererBranchDto.setHistoryChangeType(getHistoryChangeType());
        return areaDelivererBranchDto;
    }

    @Override
    public AreaDelivererBranchProxyDto createProxy() {
        AreaDelivererBranchProxyDto areaDelivererBranchDto;
        Long id = getId();
        // Carries only the identity (temporary UUID, or id plus version) and no property values.
        if (id == null) {
            areaDelivererBranchDto = new AreaDelivererBranchProxyDto(getTempUUID());
        } else {
            areaDelivererBranchDto = new AreaDelivererBranchProxyDto(id, getVersion());
        }
        return areaDelivererBranchDto;
    }
}
