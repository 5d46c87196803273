/*
 * Client-side model that pairs an ObjectionStatus with an Integer color. Its getters hand a proxy
 * instance to commonCaller.fetchModel before returning a field. Its public setters go through
 * private overloads that skip equal values, mark the model dirty, bracket the assignment with
 * ChangeSet.startChange and finishChange, and fire a value-changed event. updateByDto copies a
 * full DTO into the fields without that bookkeeping. createDto and createProxy build DTOs
 * identified either by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.quality.ObjectionStatusColorFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionStatusColorProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ObjectionStatus;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionStatusColorModelImpl extends AbstractModel<ObjectionStatusColorFullDto, ObjectionStatusColorProxyDto>
        implements ObjectionStatusColorModel {

    /**
     * Supplies the property names "status" and "color" that are passed to ChangeSet.startChange;
     * the constants themselves go to fireValueChanged.
     */
    public static enum ObjectionStatusColorModelEnum {

        STATUS("status"), COLOR("color");

        private String propertyName;

        private ObjectionStatusColorModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    private ObjectionStatus status;
    private Integer color;

    /**
     * Opens and at once closes a ChangeSet bracket for this instance, with a null property name
     * and no assignment inside.
     */
    public ObjectionStatusColorModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ObjectionStatusColorModelImpl(Long id, CommonCaller commonCaller) {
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
     * Reads the old value through getStatus, so a proxy is fetched first; an equal status,
     * including null to null, returns before any dirty flag, ChangeSet entry or event.
     */
    private void setStatus(ObjectionStatus status, boolean setDirty) {
        ObjectionStatus oldValue = getStatus();

        if (new EqualsBuilder().append(oldValue, status).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionStatusColorModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionStatusColorModelEnum.STATUS, status, oldValue);
    }

    @Override
    public Integer getColor() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return color;
    }

    @Override
    public void setColor(Integer color) {
        setColor(color, true);
    }

    /**
     * The color is compared by Integer value: replacing 255 with another Integer holding 255
     * changes nothing and fires no event.
     */
    private void setColor(Integer color, boolean setDirty) {
        Integer oldValue = getColor();

        if (new EqualsBuilder().append(oldValue, color).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionStatusColorModelEnum.COLOR.getPropertyName());
        }
        // The assignment lies inside the ChangeSet bracket only when setDirty is true; the event
        // below fires either way.
        this.color = color;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionStatusColorModelEnum.COLOR, color, oldValue);
    }

    /**
     * Updates the simple attributes only.
     */
    @Override
    protected void updateByDto(ObjectionStatusColorFullDto objectionStatusColorDto) {
        // Writes the fields directly, so setDirty, ChangeSet and fireValueChanged are not
        // triggered and no proxy fetch happens.
        this.status = objectionStatusColorDto.getStatus();
        this.color = objectionStatusColorDto.getColor();
    }

    @Override
    protected void updateMasterRelationsByDto(ObjectionStatusColorFullDto objectionStatusColorDto) {
    }

    /**
     * Makes no comparison and never throws StaleStateException.
     */
    @Override
    protected void checkStaleByDto(ObjectionStatusColorFullDto objectionStatusColorDto) throws StaleStateException {
    }

    @Override
    public ObjectionStatusColorFullDto createDto() {
        Long id = getId();
        ObjectionStatusColorFullDto objectionStatusColorDto;
        // A null id uses the temporary UUID; otherwise the id and version identify the DTO.
        if (id == null) {
            objectionStatusColorDto = new ObjectionStatusColorFullDto(getTempUUID());
        } else {
            objectionStatusColorDto = new ObjectionStatusColorFullDto(id, getVersion());
        }

        // Copying through the getters fetches a proxy before its values are read.
        objectionStatusColorDto.setStatus(getStatus());
        objectionStatusColorDto.setColor(getColor());

        return objectionStatusColorDto;
    }

    @Override
    public ObjectionStatusColorProxyDto createProxy() {
        Long id = getId();
        ObjectionStatusColorProxyDto objectionStatusColorDto;
        if (id == null) {
            objectionStatusColorDto = new ObjectionStatusColorProxyDto(getTempUUID());
        } else {
            objectionStatusColorDto = new ObjectionStatusColorProxyDto(id, getVersion());
        }
        return objectionStatusColorDto;
    }

}
