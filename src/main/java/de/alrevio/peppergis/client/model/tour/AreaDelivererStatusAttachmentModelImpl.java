/*
 * Client-side model for an attachment of an area deliverer status time window, keeping name, data
 * and type strings plus a link to its status. Getters ask commonCaller to fetch the model while it
 * is still a proxy. Setters skip unchanged values, mark the model dirty, wrap the assignment in a
 * ChangeSet change named by the nested enum, and fire a value-changed event. setStatus also keeps
 * the status's attachments in step by removing this attachment from the old status and adding it
 * to the new one.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusAttachmentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusAttachmentProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The generic parameters tie this model to the full DTO it reads and writes and to the proxy DTO
 * from createProxy.
 */
public class AreaDelivererStatusAttachmentModelImpl
    extends
        AbstractModel<AreaDelivererStatusAttachmentFullDto, AreaDelivererStatusAttachmentProxyDto>
    implements
        AreaDelivererStatusAttachmentModel {

    /**
     * Each constant holds the property name passed to ChangeSet.startChange; fireValueChanged
     * receives the constant itself.
     */
    public enum AreaDelivererStatusAttachmentModelEnum {
        NAME("name"),
        DATA("data"),
        TYPE("type"),
        STATUS("status")
        ;

        private String propertyName;

        private AreaDelivererStatusAttachmentModelEnum(
                final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    /**
     * Creating a new attachment opens and closes a ChangeSet change on it with a null property
     * name. The other constructor instead hands id and commonCaller to AbstractModel.
     */
    public AreaDelivererStatusAttachmentModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public AreaDelivererStatusAttachmentModelImpl(final Long id,
            final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * No initial values are set, so all four fields stay null until a setter or updateByDto writes
     * them.
     */
    private String name;
    private String data;
    private String type;
    private AreaDelivererStatusTimeWindowModel status;

    @Override
    public String getName() {
        // This guards against reading an unloaded proxy by having commonCaller fetch this model
        // first. Setters also pass through this guard when they read the old value.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(final String name) {
        setName(name, true);
    }

    /**
     * With setDirty false, the event still fires, but neither the dirty flag nor a ChangeSet
     * change is touched.
     */
    private void setName(final String name, final boolean setDirty) {
        final String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererStatusAttachmentModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererStatusAttachmentModelEnum.NAME, name, oldName);
    }

    @Override
    public String getData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return data;
    }

    @Override
    public void setData(final String data) {
        setData(data, true);
    }

    private void setData(final String data, final boolean setDirty) {
        final String oldData = getData();
        // Data is compared as a String with equals, so writing identical content again is a no-op
        // with no dirty flag and no event.
        if (new EqualsBuilder().append(oldData, data).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererStatusAttachmentModelEnum.DATA.getPropertyName());
        }
        this.data = data;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererStatusAttachmentModelEnum.DATA, data, oldData);
    }

    @Override
    public String getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(final String type) {
        setType(type, true);
    }

    private void setType(final String type, final boolean setDirty) {
        final String oldType = getType();
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererStatusAttachmentModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererStatusAttachmentModelEnum.TYPE, type, oldType);
    }

    @Override
    public AreaDelivererStatusTimeWindowModel getStatus() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(final AreaDelivererStatusTimeWindowModel status) {
        setStatus(status, true);
    }

    /**
     * Maintains the two-way link to the status time window, keeping that window's attachments in
     * step with this field.
     */
    private void setStatus(final AreaDelivererStatusTimeWindowModel status,
            final boolean setDirty) {
        final AreaDelivererStatusTimeWindowModel oldStatus =
                getStatus();
        // The comparison is by reference, so an equal but distinct status object is still treated
        // as a change.
        if (oldStatus == status) {
            return;
        }
        if (oldStatus != null) {
            // The attachment detaches from the old status before the field changes, so the old
            // status still sees it pointing there.
            oldStatus.removeAttachment(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    AreaDelivererStatusAttachmentModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererStatusAttachmentModelEnum.STATUS, status,
                oldStatus);
        // The attachment joins the new status only after the event; with null it ends up in no
        // status. Example: moving from S1 to S2 runs S1.removeAttachment(this), sets S2, fires
        // (S2, S1), then runs S2.addAttachment(this).
        if (this.status != null) {
            this.status.addAttachment(this);
        }
    }

    /**
     * Loads server values by writing the fields directly. No dirty mark, ChangeSet change, event,
     * removeAttachment or addAttachment happens. The status is mapped to its model through the
     * model cache.
     */
    @Override
    protected void updateByDto(final AreaDelivererStatusAttachmentFullDto areaDelivererStatusAttachmentDto) {
name = areaDelivererStatusAttachmentDto.getName();
data = areaDelivererStatusAttachmentDto.getData();
type = areaDelivererStatusAttachmentDto.getType();
status = (AreaDelivererStatusTimeWindowModel) getModelCache().getModel(areaDelivererStatusAttachmentDto.getStatus());
    }

    @Override
    protected void updateMasterRelationsByDto(final AreaDelivererStatusAttachmentFullDto areaDelivererStatusAttachmentDto) {
    }

    /**
     * Only the linked status is checked. If the DTO names a status with an id and that status
     * model is cached, its checkStaleState may throw StaleStateException; otherwise nothing is
     * checked.
     */
    @Override
    protected void checkStaleByDto(final AreaDelivererStatusAttachmentFullDto areaDelivererStatusAttachmentDto) throws StaleStateException {
        final AreaDelivererStatusTimeWindowDto statusDto = areaDelivererStatusAttachmentDto.getStatus();
        if(statusDto != null && statusDto.getId() != null) {
            final AreaDelivererStatusTimeWindowModelImpl statusModel = (AreaDelivererStatusTimeWindowModelImpl) getModelCache().getModel(AreaDelivererStatusTimeWindowModel.class, statusDto.getId());
            if(statusModel != null) {
                statusModel.checkStaleState(statusDto);
            }
        }
    }

    /**
     * An unsaved attachment is keyed by its temporary UUID, a saved one by id and version.
     * Properties are read through the getters, which fetch a proxy first.
     */
    @Override
    public AreaDelivererStatusAttachmentFullDto createDto() {
        final Long id = getId();
        AreaDelivererStatusAttachmentFullDto areaDelivererStatusAttachmentDto;
        if (id == null) {
            areaDelivererStatusAttachmentDto = new AreaDelivererStatusAttachmentFullDto(
                    getTempUUID());
        } else {
            areaDelivererStatusAttachmentDto = new AreaDelivererStatusAttachmentFullDto(id,
                    getVersion());
        }
areaDelivererStatusAttachmentDto.setName(getName());
areaDelivererStatusAttachmentDto.setData(getData());
areaDelivererStatusAttachmentDto.setType(getType());
// The status is sent as a proxy DTO and left unset when null. The cast requires
// AreaDelivererStatusTimeWindowModelImpl.
final AreaDelivererStatusTimeWindowModelImpl status =(AreaDelivererStatusTimeWindowModelImpl) getStatus();
if(status != null) {
    areaDelivererStatusAttachmentDto.setStatus(status.createProxy());
}
        return areaDelivererStatusAttachmentDto;
    }

    /**
     * Builds an identity-only DTO without calling any property getter.
     */
    @Override
    public AreaDelivererStatusAttachmentProxyDto createProxy() {
        final Long id = getId();
        AreaDelivererStatusAttachmentProxyDto areaDelivererStatusAttachmentDto;
        if (id == null) {
            areaDelivererStatusAttachmentDto = new AreaDelivererStatusAttachmentProxyDto(
                    getTempUUID());
        } else {
            areaDelivererStatusAttachmentDto = new AreaDelivererStatusAttachmentProxyDto(id,
                    getVersion());
        }
        return areaDelivererStatusAttachmentDto;
    }

}
