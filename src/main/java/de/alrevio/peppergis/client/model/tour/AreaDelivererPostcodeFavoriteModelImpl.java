/*
 * Client-side model of a postcode favorite holding a country, a postcode and a link to an area
 * deliverer, and it can be either a proxy or a filled model. Each getter calls
 * commonCaller.fetchModel while isProxy() is true, so reads load data on demand. Each setter
 * compares the old and new values, marks the model dirty, wraps the assignment in a ChangeSet
 * change named after the enum's property name, and fires a value-changed event with both values.
 * updateByDto fills the fields from a server DTO with no events, while createDto and createProxy
 * build DTOs going the other way.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPostcodeFavoriteFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPostcodeFavoriteProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.international.country.Country;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererPostcodeFavoriteModelImpl extends AbstractModel<AreaDelivererPostcodeFavoriteFullDto, AreaDelivererPostcodeFavoriteProxyDto> implements AreaDelivererPostcodeFavoriteModel {

    private Country country;
    private String postcode;
    private AreaDelivererModel areaDeliverer;

    /**
     * Gives each property the name passed to ChangeSet.startChange; the constant itself identifies
     * the property in fireValueChanged.
     */
    public enum AreaDelivererPostcodeFavoriteModelEnum {
        COUNTRY("country"),
        POSTCODE("postcode"),
        AREA_DELIVERER("areaDeliverer");

        private String propertyName;

        private AreaDelivererPostcodeFavoriteModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

    /**
     * Used for new models: it opens and at once closes a ChangeSet change with a null property
     * name, a step the id-based constructor skips.
     */
    public AreaDelivererPostcodeFavoriteModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * The id and caller go to AbstractModel; data arrives later through commonCaller when a getter
     * finds isProxy() true.
     */
    public AreaDelivererPostcodeFavoriteModelImpl(Long Id, CommonCaller commonCaller) {
        super(Id, commonCaller);
    }

    @Override
    public Country getCountry() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.country;
    }

    @Override
    public void setCountry(Country country) {
        this.setCountry(country, true);
    }

    /**
     * setDirty decides whether the model is marked dirty and the assignment is wrapped in a
     * ChangeSet change; the event fires either way, and the public setter always passes true.
     */
    private void setCountry(Country country, boolean setDirty) {
        // Reading through the getter rather than the field makes a proxy load first, so the
        // comparison sees the real old value.
        Country oldCountry = getCountry();
        // EqualsBuilder is null-safe: null over null returns early without dirtying the model or
        // firing an event, while null against a Country counts as a change.
        if(new EqualsBuilder().append(oldCountry,country).isEquals()) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererPostcodeFavoriteModelEnum.COUNTRY.getPropertyName());
        }
        this.country = country;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererPostcodeFavoriteModelEnum.COUNTRY, country, oldCountry);
    }

    @Override
    public String getPostcode() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.postcode;
    }

    @Override
    public void setPostcode(String postcode) {
        this.setPostcode(postcode, true);
    }

    private void setPostcode(String postcode, boolean setDirty) {
        String oldPostcode = getPostcode();
        if(new EqualsBuilder().append(oldPostcode,postcode).isEquals()) {
            return;
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererPostcodeFavoriteModelEnum.POSTCODE.getPropertyName());
        }
        this.postcode = postcode;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererPostcodeFavoriteModelEnum.POSTCODE, postcode, oldPostcode);
    }

    @Override
    public AreaDelivererModel getAreaDeliverer() {
        if(isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return this.areaDeliverer;
    }

    @Override
    public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
        this.setAreaDeliverer(areaDeliverer, true);
    }

    /**
     * Keeps the link two-way: the favorite is removed from the old deliverer before the field
     * changes, the event fires with the new value, and only then does the new deliverer receive it
     * through addPostcodeFavorite.
     */
    private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
        AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
        // Deliverers are compared by identity, so only the same instance counts as unchanged;
        // setting the current deliverer again does nothing.
        if(oldAreaDeliverer == areaDeliverer) {
            return;
        }
        if(oldAreaDeliverer != null) {
            oldAreaDeliverer.removePostcodeFavorite(this);
        }
        if(setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaDelivererPostcodeFavoriteModelEnum.AREA_DELIVERER.getPropertyName());
        }
        this.areaDeliverer = areaDeliverer;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererPostcodeFavoriteModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
        if(this.areaDeliverer != null) {
            this.areaDeliverer.addPostcodeFavorite(this);
        }
    }

    @Override
    protected void updateByDto(AreaDelivererPostcodeFavoriteFullDto areaDelivererPostcodeFavoriteDto) {
        this.country = areaDelivererPostcodeFavoriteDto.getCountry();
        this.postcode = areaDelivererPostcodeFavoriteDto.getPostcode();
        this.areaDeliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererPostcodeFavoriteDto.getAreaDeliverer());
    }

    @Override
    protected void updateMasterRelationsByDto(AreaDelivererPostcodeFavoriteFullDto areaDelivererPostcodeFavoriteDto) {

    }

    @Override
    protected void checkStaleByDto(AreaDelivererPostcodeFavoriteFullDto areaDelivererPostcodeFavoriteDto) throws StaleStateException {
        AreaDelivererDto areaDelivererDto = areaDelivererPostcodeFavoriteDto.getAreaDeliverer();
        if(areaDelivererDto != null && areaDelivererDto.getId() != null) {
            AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
            if (areaDelivererModel != null) {
                areaDelivererModel.checkStaleState(areaDelivererDto);
            }
        }
    }

    @Override
    public AreaDelivererPostcodeFavoriteFullDto createDto() {
        Long id = this.getId();
        AreaDelivererPostcodeFavoriteFullDto areaDelivererPostcodeFavoriteDto;
        if(id == null) {
            areaDelivererPostcodeFavoriteDto = new AreaDelivererPostcodeFavoriteFullDto(this.getTempUUID());
        }
        else {
            areaDelivererPostcodeFavoriteDto = new AreaDelivererPostcodeFavoriteFullDto(id, this.getVersion());
        }
        areaDelivererPostcodeFavoriteDto.setCountry(this.getCountry());
        areaDelivererPostcodeFavoriteDto.setPostcode(this.getPostcode());
        // The cast needs the AreaDelivererModelImpl class; the deliverer is sent only as a proxy
        // DTO, and a null deliverer leaves the DTO field unset.
        AreaDelivererModelImpl areaDeliverer =  (AreaDelivererModelImpl)this.getAreaDeliverer();
        if(areaDeliverer != null) {
            areaDelivererPostcodeFavoriteDto.setAreaDeliverer(areaDeliverer.createProxy());
        }
        return areaDelivererPostcodeFavoriteDto;
    }

    @Override
    public AreaDelivererPostcodeFavoriteProxyDto createProxy() {
        Long id = this.getId();
        AreaDelivererPostcodeFavoriteProxyDto areaDelivererPostcodeFavoriteDto;
        if(id == null) {
            areaDelivererPostcodeFavoriteDto = new AreaDelivererPostcodeFavoriteProxyDto(this.getTempUUID());
        }
        else {
            areaDelivererPostcodeFavoriteDto = new AreaDelivererPostcodeFavoriteProxyDto(id, this.getVersion());
        }
        return areaDelivererPostcodeFavoriteDto;
    }
}
