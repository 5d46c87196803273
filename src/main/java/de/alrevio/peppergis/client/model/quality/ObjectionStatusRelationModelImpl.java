/*
 * Client-side model that pairs an ObjectionStatus with a String showFor. Reads go through getters
 * that first hand a proxy instance to commonCaller.fetchModel. Writes go through private setter
 * overloads that drop equal values, flag the model dirty, bracket the field assignment with
 * ChangeSet.startChange and finishChange under the enum's property name, and then fire a
 * value-changed event. updateByDto sets the fields from a full DTO with none of these side
 * effects. createDto and createProxy produce DTOs keyed by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.quality.ObjectionStatusRelationFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionStatusRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ObjectionStatus;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionStatusRelationModelImpl extends AbstractModel<ObjectionStatusRelationFullDto, ObjectionStatusRelationProxyDto>
        implements ObjectionStatusRelationModel {

    /**
     * Supplies the property names "status" and "showFor" given to ChangeSet.startChange, while
     * fireValueChanged receives the constants.
     */
    public static enum ObjectionStatusRelationModelEnum {

        STATUS("status"), SHOW_FOR("showFor");

        private String propertyName;

        private ObjectionStatusRelationModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    private ObjectionStatus status;
    private String showFor;

    /**
     * Opens and immediately closes a ChangeSet bracket for this instance, with a null property
     * name and no change in between.
     */
    public ObjectionStatusRelationModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ObjectionStatusRelationModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public ObjectionStatus getStatus() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(ObjectionStatus status) {
        setStatus(status, true);
    }

    /**
     * Reads the old value through getStatus, so a proxy is fetched before comparing; an unchanged
     * status returns with no dirty flag, ChangeSet entry or event.
     */
    private void setStatus(ObjectionStatus status, boolean setDirty) {
        ObjectionStatus oldValue = getStatus();

        if (new EqualsBuilder().append(oldValue, status).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionStatusRelationModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionStatusRelationModelEnum.STATUS, status, oldValue);
    }

    @Override
    public String getShowFor() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return showFor;
    }

    @Override
    public void setShowFor(String showFor) {
        setShowFor(showFor, true);
    }

    /**
     * Strings are compared with equals through EqualsBuilder: setting "all" when showFor already
     * holds "all" returns early, while null to "all" counts as a change and fires.
     */
    private void setShowFor(String showFor, boolean setDirty) {
        String oldValue = getShowFor();

        if (new EqualsBuilder().append(oldValue, showFor).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionStatusRelationModelEnum.SHOW_FOR.getPropertyName());
        }
        // Stored between startChange and finishChange when setDirty is true; the event after it
        // fires in both cases.
        this.showFor = showFor;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionStatusRelationModelEnum.SHOW_FOR, showFor, oldValue);
    }

    /**
     * Updates the simple attributes only.
     */
    @Override
    protected void updateByDto(ObjectionStatusRelationFullDto objectionStatusRelationDto) {
        // Direct writes avoid setDirty, ChangeSet and fireValueChanged, and skip the proxy fetch
        // the getters would trigger.
        this.status = objectionStatusRelationDto.getStatus();
        this.showFor = objectionStatusRelationDto.getShowFor();
    }

    @Override
    protected void updateMasterRelationsByDto(ObjectionStatusRelationFullDto objectionStatusRelationDto) {
    }

    /**
     * Makes no comparison and never throws StaleStateException.
     */
    @Override
    protected void checkStaleByDto(ObjectionStatusRelationFullDto objectionStatusRelationDto) throws StaleStateException {
    }

    @Override
    public ObjectionStatusRelationFullDto createDto() {
        Long id = getId();
        ObjectionStatusRelationFullDto objectionStatusRelationDto;
        // A null id selects the temporary-UUID constructor; otherwise the id and getVersion()
        // identify the DTO.
        if (id == null) {
            objectionStatusRelationDto = new ObjectionStatusRelationFullDto(getTempUUID());
        } else {
            objectionStatusRelationDto = new ObjectionStatusRelationFullDto(id, getVersion());
        }

        // Copied through the getters, so a proxy is fetched before its values enter the DTO.
        objectionStatusRelationDto.setStatus(getStatus());
        objectionStatusRelationDto.setShowFor(getShowFor());

        return objectionStatusRelationDto;
    }

    @Override
    public ObjectionStatusRelationProxyDto createProxy() {
        // Same identity choice as createDto; no attribute is copied into the proxy DTO.
        Long id = getId();
        ObjectionStatusRelationProxyDto objectionStatusRelationDto;
        if (id == null) {
            objectionStatusRelationDto = new ObjectionStatusRelationProxyDto(getTempUUID());
        } else {
            objectionStatusRelationDto = new ObjectionStatusRelationProxyDto(id, getVersion());
        }
        return objectionStatusRelationDto;
    }

}
