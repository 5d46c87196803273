/*
 * Client-side model of a product entry for an area deliverer employment, holding type, active
 * flag, employment, editor, history change type and start time. Each getter asks commonCaller to
 * fetch the model while isProxy() is true. Each setter compares the old and new values, marks the
 * model dirty, wraps the assignment in a ChangeSet change keyed by the enum's property name and
 * fires a value-changed event. The employment link is kept two-way through addProduct and
 * removeProduct. updateByDto loads server state without events, checkStaleByDto checks the
 * referenced models, and createDto and createProxy build DTOs going back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProductFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProductProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Product;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererProductModelImpl extends AbstractModel<AreaDelivererProductFullDto, AreaDelivererProductProxyDto> implements AreaDelivererProductModel {

    private Product type;
    private Boolean active;
    private AreaDelivererEmploymentModel delivererEmployment;
    private UserModel editor;
    private HistoryChangeType historyChangeType;
    private Date startTime;

    /**
     * Gives each property the name passed to ChangeSet.startChange; the constant itself identifies
     * the property in fireValueChanged.
     */
    public enum AreaDelivererProductModelEnum {
        TYPE("type"),
        ACTIVE("active"),
        DELIVERER_EMPLOYMENT("delivererEmployment"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType"),
        START_TIME("startTime");

        private String propertyName;

        private AreaDelivererProductModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Used for new models: it opens and closes an empty ChangeSet change with a null property
     * name, which the id-based constructor skips.
     */
    public AreaDelivererProductModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model known by id; data arrives later through commonCaller when a getter finds
     * isProxy() true.
     */
    public AreaDelivererProductModelImpl(Long Id, CommonCaller commonCaller) {
        super(Id, commonCaller);
    }

    @Override
    public Product getType() {
        // Every getter on a proxy fetches before returning its field, so even a setter's read of
        // the old value can trigger a load.
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.type;
    }

    @Override
    public void setType(Product type) {
        this.setType(type, true);
    }

    /**
     * setDirty decides whether the model is marked dirty and the assignment is wrapped in a
     * ChangeSet change; the public setter always passes true, and the event fires in both cases.
     */
    private void setType(Product type, boolean setDirty) {
        Product oldType = getType();
        // EqualsBuilder is null-safe: null to null is no change, while null to a Product is a
        // change.
        if(new EqualsBuilder().append(oldType,type).isEquals()) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererProductModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererProductModelEnum.TYPE, type, oldType);
    }

    @Override
    public Boolean getActive() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.active;
    }

    @Override
    public void setActive(Boolean active) {
        this.setActive(active, true);
    }

    private void setActive(Boolean active, boolean setDirty) {
        Boolean oldActive = getActive();
        // Booleans compare by value, so replacing TRUE with another Boolean holding true returns
        // early, while null and FALSE differ.
        if(new EqualsBuilder().append(oldActive,active).isEquals()) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererProductModelEnum.ACTIVE.getPropertyName());
        }
        this.active = active;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererProductModelEnum.ACTIVE, active, oldActive);
    }

    @Override
    public AreaDelivererEmploymentModel getDelivererEmployment() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.delivererEmployment;
    }

    @Override
    public void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment) {
        this.setDelivererEmployment(delivererEmployment, true);
    }

    /**
     * Order matters: the product leaves the old employment before the field changes, the event
     * fires with the new value, and only then does the new employment receive it through
     * addProduct.
     */
    private void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment, boolean setDirty) {
        AreaDelivererEmploymentModel oldDelivererEmployment = getDelivererEmployment();
        // Identity comparison: only the same employment instance counts as unchanged, so repeating
        // the current value does nothing.
        if(oldDelivererEmployment == delivererEmployment) {
            return;
        }
        if(oldDelivererEmployment != null) {
            oldDelivererEmployment.removeProduct(this);
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererProductModelEnum.DELIVERER_EMPLOYMENT.getPropertyName());
        }
        this.delivererEmployment = delivererEmployment;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererProductModelEnum.DELIVERER_EMPLOYMENT, delivererEmployment, oldDelivererEmployment);
        if(this.delivererEmployment != null) {
            this.delivererEmployment.addProduct(this);
        }
    }

    @Override
    public UserModel getEditor() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.editor;
    }

    @Override
    public void setEditor(UserModel editor) {
        this.setEditor(editor, true);
    }

    /**
     * Unlike the employment link, the editor is a one-way reference: the user model is not told
     * about this product.
     */
    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        // Compared by identity, so two distinct UserModel instances count as different even if
        // they are equal.
        if(oldEditor == editor) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererProductModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererProductModelEnum.EDITOR, editor, oldEditor);
    }

    @Override
    public HistoryChangeType getHistoryChangeType() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.historyChangeType;
    }

    @Override
    public void setHistoryChangeType(HistoryChangeType historyChangeType) {
        this.setHistoryChangeType(historyChangeType, true);
    }

    private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
        HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        if(new EqualsBuilder().append(oldHistoryChangeType,historyChangeType).isEquals()) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererProductModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererProductModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    @Override
    public Date getStartTime() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.setStartTime(startTime, true);
    }

    private void setStartTime(Date startTime, boolean setDirty) {
        Date oldStartTime = getStartTime();
        // Date.equals compares milliseconds, so a different Date object with the same instant
        // counts as no change.
        if(new EqualsBuilder().append(oldStartTime,startTime).isEquals()) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererProductModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererProductModelEnum.START_TIME, startTime, oldStartTime);
    }

    @Override
    protected void updateByDto(AreaDelivererProductFullDto areaDelivererProductDto) {
        this.type = areaDelivererProductDto.getType();
        this.active = areaDelivererProductDto.getActive();
        this.delivererEmployment = (AreaDelivererEmploymentModel) getModelCache().getModel(areaDelivererProductDto.getDelivererEmployment());
        this.editor = (UserModel) getModelCache().getModel(areaDelivererProductDto.getEditor());
        this.historyChangeType = areaDelivererProductDto.getHistoryChangeType();
        this.startTime = areaDelivererProductDto.getStartTime();
    }

    @Override
    protected void updateMasterRelationsByDto(AreaDelivererProductFullDto areaDelivererProductDto) {

    }

    @Override
    protected void checkStaleByDto(AreaDelivererProductFullDto areaDelivererProductDto) throws StaleStateException {
        AreaDelivererEmploymentDto delivererEmploymentDto = areaDelivererProductDto.getDelivererEmployment();
        if(delivererEmploymentDto != null && delivererEmploymentDto.getId() != null) {
            AreaDelivererEmploymentModelImpl delivererEmploymentModel = (AreaDelivererEmploymentModelImpl) getModelCache().getModel(AreaDelivererEmploymentModel.class, delivererEmploymentDto.getId());
            if (delivererEmploymentModel != null) {
                delivererEmploymentModel.checkStaleState(delivererEmploymentDto);
            }
        }
        UserDto editorDto = areaDelivererProductDto.getEditor();
        if(editorDto != null && editorDto.getId() != null) {
            UserModelImpl editorModel = (UserModelImpl)getModelCache().getModel(UserModel.class, editorDto.getId());
            if (editorModel != null) {
                editorModel.checkStaleState(editorDto);
            }
        }
    }

    @Override
    public AreaDelivererProductFullDto createDto() {
        Long id = this.getId();
        AreaDelivererProductFullDto areaDelivererProductDto;
        if(id == null) {
            areaDelivererProductDto = new AreaDelivererProductFullDto(this.getTempUUID());
        }
        else {
            areaDelivererProductDto = new AreaDelivererProductFullDto(id, this.getVersion());
        }
        areaDelivererProductDto.setType(this.getType());
        areaDelivererProductDto.setActive(this.getActive());
        // The casts need the Impl classes; referenced models are sent only as proxy DTOs, and a
        // null reference leaves the DTO field unset.
        AreaDelivererEmploymentModelImpl delivererEmployment =  (AreaDelivererEmploymentModelImpl)this.getDelivererEmployment();
        if(delivererEmployment != null) {
            areaDelivererProductDto.setDelivererEmployment(delivererEmployment.createProxy());
        }
        UserModelImpl editor =  (UserModelImpl)this.getEditor();
        if(editor != null) {
            areaDelivererProductDto.setEditor(editor.createProxy());
        }
        areaDelivererProductDto.setHistoryChangeType(this.getHistoryChangeType());
        areaDelivererProductDto.setStartTime(this.getStartTime());
        return areaDelivererProductDto;
    }

    @Override
    public AreaDelivererProductProxyDto createProxy() {
        Long id = this.getId();
        AreaDelivererProductProxyDto areaDelivererProductDto;
        if(id == null) {
            areaDelivererProductDto = new AreaDelivererProductProxyDto(this.getTempUUID());
        }
        else {
            areaDelivererProductDto = new AreaDelivererProductProxyDto(id, this.getVersion());
        }
        return areaDelivererProductDto;
    }
}
