/*
 * Client-side model of a parcel filter: a name, a linked attribute value filter model and a
 * modifiable flag, kept in step with ParcelFilterFullDto and ParcelFilterProxyDto. While the model
 * is still a proxy, each getter first asks commonCaller to fetch it. Each public setter goes
 * through a private overload that skips no-op updates, marks the model dirty, brackets the field
 * write with ChangeSet start and finish calls, then fires a value-changed event. updateByDto loads
 * fields from a full DTO, checkStaleByDto passes the stale check on to the cached nested filter,
 * and createDto and createProxy build DTOs from the current state.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.ParcelFilterFullDto;
import de.alrevio.peppergis.dto.filter.ParcelFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model implementation for entity ParcelFilter.
 *
 */
public class ParcelFilterModelImpl extends AbstractModel<ParcelFilterFullDto, ParcelFilterProxyDto> implements ParcelFilterModel {

    /**
     * Property name enumeration.
     */
    @SuppressWarnings("javadoc")
    public static enum ParcelFilterModelEnum {
        /**
         * Each constant pairs with the property key the setters pass to ChangeSet.startChange; the
         * constant itself is what fireValueChanged receives.
         */
        NAME("name"),
        ATTRIBUTE_VALUE_FILTER("attributeValueFilter"),
        MODIFIABLE("modifiable");

        private String propertyName;

        private ParcelFilterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    // Properties.
    private String name;
    private AttributeValueFilterModel attributeValueFilter;
    private Boolean modifiable;

    /**
     * Empty constructor.
     */
    public ParcelFilterModelImpl() {
        // Opens and at once closes a ChangeSet change for this model with a null property name; no
        // property is assigned, so every field starts null.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor with id and commonCaller.
     */
    public ParcelFilterModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public String getName() {
        // While the model is a proxy, commonCaller.fetchModel is called before the field is read,
        // so callers need not load the model themselves.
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
        // Reading through the getter rather than the field triggers the fetch for a proxy, so the
        // comparison and the old value sent to listeners reflect loaded data.
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal and null against a value as different, so
        // setting "A" over "A" returns here with no dirty flag, change record or event.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        // With setDirty false the model is not marked dirty and no ChangeSet change is recorded,
        // but the field still changes and listeners are still notified.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event is fired after the ChangeSet change is finished, with the new value before the
        // old one.
        fireValueChanged(ParcelFilterModelEnum.NAME, name, oldName);
    }

    @Override
    public AttributeValueFilterModel getAttributeValueFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return attributeValueFilter;
    }

    @Override
    public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
        setAttributeValueFilter(attributeValueFilter, true);
    }

    private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
        AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
        // Compared by reference, not equals: a distinct filter instance with the same content
        // still counts as a change.
        if (oldAttributeValueFilter == attributeValueFilter) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
        }
        this.attributeValueFilter = attributeValueFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
    }

    @Override
    public Boolean getModifiable() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return modifiable;
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        setModifiable(modifiable, true);
    }

    private void setModifiable(Boolean modifiable, boolean setDirty) {
        Boolean oldModifiable = getModifiable();
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterModelEnum.MODIFIABLE.getPropertyName());
        }
        this.modifiable = modifiable;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
    }


    @Override
    protected void updateByDto(ParcelFilterFullDto parcelFilterDto) {
        // Fields are assigned directly, bypassing the setters, so loading a DTO marks nothing
        // dirty, records no ChangeSet change and fires no events.
        name = parcelFilterDto.getName();
        // The model cache turns the nested filter DTO into a model instance, so this reference
        // points at the cache's model rather than a fresh copy.
        attributeValueFilter = (AttributeValueFilterModel)getModelCache().getModel(parcelFilterDto.getAttributeValueFilter());
        modifiable = parcelFilterDto.getModifiable();
    }

    @Override
    protected void updateMasterRelationsByDto(ParcelFilterFullDto parcelFilterDto) {
    }

    @Override
    protected void checkStaleByDto(ParcelFilterFullDto parcelFilterDto) throws StaleStateException {

        AttributeValueFilterDto attributeValueFilterDto = parcelFilterDto.getAttributeValueFilter();
        if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
            AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl)getModelCache().getModel(
                AttributeValueFilterModel.class,
                attributeValueFilterDto.getId());
            // Only a filter already in the cache is checked; a filter without an id or not cached
            // is skipped, and a StaleStateException from checkStaleState propagates.
            if(attributeValueFilterModel != null) {
                attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
            }
        }
    }

    @Override
    public ParcelFilterFullDto createDto() {
        Long id = getId();
        ParcelFilterFullDto parcelFilterDto;
        // An unsaved model has no id, so the DTO is keyed by its temporary UUID; once saved, the
        // id and version are sent instead.
        if (id == null) {
            parcelFilterDto = new ParcelFilterFullDto(getTempUUID());
        } else {
            parcelFilterDto = new ParcelFilterFullDto(id, getVersion());
        }
        parcelFilterDto.setName(getName());
        AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl)getAttributeValueFilter();
        if (attributeValueFilter != null) {
            // The nested filter is sent only as a proxy DTO; a null filter leaves the DTO's field
            // unset.
            parcelFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
        }
        parcelFilterDto.setModifiable(getModifiable());
        return parcelFilterDto;
    }

    @Override
    public ParcelFilterProxyDto createProxy() {
        Long id = getId();
        ParcelFilterProxyDto parcelFilterDto;
        if (id == null) {
            parcelFilterDto = new ParcelFilterProxyDto(getTempUUID());
        } else {
            parcelFilterDto = new ParcelFilterProxyDto(id, getVersion());
        }
        return parcelFilterDto;
    }
}
