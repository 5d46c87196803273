/*
 * Client-side model holding three strings, dir, name and data, which it loads from a
 * DataKeeperFullDto and turns back into DTOs. Each getter first asks the CommonCaller to fetch the
 * model while it is still a proxy. Each setter compares the old and new values, marks the model
 * dirty, records the change in ChangeSet under the property name and fires a value-changed event.
 * updateByDto fills the fields without those side effects, while createDto and createProxy build
 * full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.DataKeeperFullDto;
import de.alrevio.peppergis.dto.base.DataKeeperProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DataKeeperModelImpl
    extends AbstractModel<DataKeeperFullDto, DataKeeperProxyDto>
    implements DataKeeperModel
{
    private String    dir;
    private String    name;
    private String    data;

    /**
     * Maps each field to the property name passed to ChangeSet.startChange; the constant itself is
     * the key given to fireValueChanged.
     */
    public static enum DataKeeperModelEnum {
        DIR("dir"),
        NAME("name"),
        DATA("data");

        private String propertyName;

        private DataKeeperModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change on this instance with a null property name, so
     * the new model is registered before any field is set; the constructor taking an id and a
     * CommonCaller skips this step.
     */
    public DataKeeperModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public DataKeeperModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public String getDir() {
        // While the model is still a proxy, asks CommonCaller to fetch it before the field is
        // read; every getter in this class uses the same guard.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return dir;
    }

    @Override
    public void setDir(String dir) {
        setDir(dir, true);
    }

    /**
     * Reads the old value through getDir, so a proxy is fetched first. Equal values, including two
     * nulls, return early with no dirty flag, ChangeSet entry or event. With setDirty false the
     * field still changes and the event still fires, but the model is not marked dirty and
     * ChangeSet is not told. The assignment sits between startChange and finishChange so that it
     * is recorded under "dir".
     */
    private void setDir(String dir, boolean setDirty) {
        String oldDir = getDir();
        if (new EqualsBuilder().append(oldDir, dir).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DataKeeperModelEnum.DIR.getPropertyName());
        }
        this.dir = dir;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DataKeeperModelEnum.DIR, dir, oldDir);
    }

    @Override
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DataKeeperModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DataKeeperModelEnum.NAME, name, oldName);
    }

    @Override
    public String getData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return data;
    }

    @Override
    public void setData(String data) {
        setData(data, true);
    }

    private void setData(String data, boolean setDirty) {
        String oldData = getData();
        if (new EqualsBuilder().append(oldData, data).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DataKeeperModelEnum.DATA.getPropertyName());
        }
        this.data = data;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DataKeeperModelEnum.DATA, data, oldData);
    }

    /**
     * Copies the DTO's values straight into the fields, bypassing the setters, so loading server
     * data neither marks the model dirty nor fires events.
     */
    @Override
    protected void updateByDto(DataKeeperFullDto dataKeeperDto) {
        dir = dataKeeperDto.getDir();
        name = dataKeeperDto.getName();
        data = dataKeeperDto.getData();
    }

    @Override
    protected void updateMasterRelationsByDto(DataKeeperFullDto dataKeeperDto) {
    }

    @Override
    protected void checkStaleByDto(DataKeeperFullDto dataKeeperDto)
        throws StaleStateException
    {
    }

    /**
     * A model without a server id is identified by its temporary UUID. Once it has an id, the DTO
     * carries the id and version, e.g. id 42 at version 3 gives new DataKeeperFullDto(42, 3).
     */
    @Override
    public DataKeeperFullDto createDto() {
        Long id = getId();
        DataKeeperFullDto dataKeeperDto;
        if (id == null) {
            dataKeeperDto = new DataKeeperFullDto(getTempUUID());
        }
        else {
            dataKeeperDto = new DataKeeperFullDto(id, getVersion());
        }
        dataKeeperDto.setDir(getDir());
        dataKeeperDto.setName(getName());
        dataKeeperDto.setData(getData());
        return dataKeeperDto;
    }

    /**
     * Uses the same identity rule as createDto, but copies no field values.
     */
    @Override
    public DataKeeperProxyDto createProxy() {
        Long id = getId();
        DataKeeperProxyDto dataKeeperDto;
        if (id == null) {
            dataKeeperDto = new DataKeeperProxyDto(getTempUUID());
        }
        else {
            dataKeeperDto = new DataKeeperProxyDto(id, getVersion());
        }
        return dataKeeperDto;
    }
}
