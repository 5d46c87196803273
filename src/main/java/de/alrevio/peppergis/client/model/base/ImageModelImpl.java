/*
 * Client-side model for an image, holding a name string and a byte array that are loaded from
 * ImageFullDto and turned back into full or proxy DTOs. Getters fetch a proxy through CommonCaller
 * before reading. Setters wrap each change in a ChangeSet entry, mark the model dirty and announce
 * the change with fireValueChanged.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.ImageFullDto;
import de.alrevio.peppergis.dto.base.ImageProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ImageModelImpl
    extends AbstractModel<ImageFullDto, ImageProxyDto>
    implements ImageModel
{
    private String    name;
    private byte[]    data;

    public static enum ImageModelEnum {
        NAME("name"),
        DATA("data");

        private String propertyName;

        private ImageModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    public ImageModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ImageModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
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
            ChangeSet.startChange(this, ImageModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ImageModelEnum.NAME, name, oldName);
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes from outside does not go
     * through setData and causes no dirty flag or event.
     */
    @Override
    public byte[] getData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return data;
    }

    @Override
    public void setData(byte[] data) {
        setData(data, true);
    }

    /**
     * EqualsBuilder compares byte arrays element by element, so a new array with the same bytes as
     * the current one is a no-op, and two nulls also count as equal. A different length or any
     * differing byte goes on to mark the model dirty, record the "data" change and fire the event.
     */
    private void setData(byte[] data, boolean setDirty) {
        byte[] oldData = getData();
        if (new EqualsBuilder().append(oldData, data).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ImageModelEnum.DATA.getPropertyName());
        }
        this.data = data;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ImageModelEnum.DATA, data, oldData);
    }

    /**
     * Assigns the DTO's values directly, keeping the DTO's own byte array reference, so there is
     * no dirty flag or event.
     */
    @Override
    protected void updateByDto(ImageFullDto imageDto) {
        name = imageDto.getName();
        data = imageDto.getData();
    }

    @Override
    protected void updateMasterRelationsByDto(ImageFullDto imageDto) {
    }

    @Override
    protected void checkStaleByDto(ImageFullDto imageDto)
        throws StaleStateException
    {
    }

    /**
     * Both fields are read through their getters, so a proxy is fetched before the DTO is built. A
     * null id uses the temporary UUID instead of the id and version.
     */
    @Override
    public ImageFullDto createDto() {
        Long id = getId();
        ImageFullDto imageDto;
        if (id == null) {
            imageDto = new ImageFullDto(getTempUUID());
        }
        else {
            imageDto = new ImageFullDto(id, getVersion());
        }
        imageDto.setName(getName());
        imageDto.setData(getData());
        return imageDto;
    }

    @Override
    public ImageProxyDto createProxy() {
        Long id = getId();
        ImageProxyDto imageDto;
        if (id == null) {
            imageDto = new ImageProxyDto(getTempUUID());
        }
        else {
            imageDto = new ImageProxyDto(id, getVersion());
        }
        return imageDto;
    }
}
