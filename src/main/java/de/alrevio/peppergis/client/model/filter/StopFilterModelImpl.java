package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.StopFilterFullDto;
import de.alrevio.peppergis.dto.filter.StopFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client Model Implementation for StopFilter
 */
public class StopFilterModelImpl extends AbstractModel<StopFilterFullDto, StopFilterProxyDto> implements StopFilterModel {

        // Properties
    private String name;
    private AttributeValueFilterModel attributeValueFilter;
    private Boolean modifiable;

    /**
     * Property - Enum (use for property changed events)
     */
    public enum StopFilterModelEnum {

        NAME("name"),
        ATTRIBUTE_VALUE_FILTER("attributeValueFilter"),
        MODIFIABLE("modifiable"),;
        private String propertyName;

        private StopFilterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * constructor : create new (not proxy model and not from server)
     */
    public StopFilterModelImpl() {
        // A change with a null property name is opened and closed at once, so a newly created
        // model passes through ChangeSet once; the proxy constructor does not do this.
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * constructor : create proxy model
     */
    public StopFilterModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /*
     * Property getter / setter
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // A proxy holds only an id, so its fields are loaded through commonCaller before they are
        // read.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName(String name) {
        setName(name, true);
    }

    /**
     * setter which allows to set name without marking the model as dirty
     */
    private void setName(String name, boolean setDirty) {
        // The old value is read through the getter, so on a proxy this fetches first and compares
        // against loaded data. EqualsBuilder treats two nulls as equal, and an unchanged value
        // returns without marking dirty or firing an event.
        String oldValue = getName();
        if (new EqualsBuilder().append(oldValue, name).isEquals()) {
            return;
        }
        // The dirty flag and the open change must come before the field is written, and
        // finishChange after it. With setDirty false, the field still changes and the event still
        // fires.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, StopFilterModelEnum.NAME.getPropertyName());
        }

        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires after the change is closed, so listeners see the new value already
        // stored.
        fireValueChanged(StopFilterModelEnum.NAME, name, oldValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AttributeValueFilterModel getAttributeValueFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return attributeValueFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
        setAttributeValueFilter(attributeValueFilter, true);
    }

    /**
     * setter which allows to set attributeValueFilter without marking the model as dirty
     */
    private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
        AttributeValueFilterModel oldValue = this.getAttributeValueFilter();
        // This compares by identity, not equals, so a different but equal filter instance still
        // counts as a change.
        if (oldValue == attributeValueFilter) {
            return;
        }

        // set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, StopFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
        }

        this.attributeValueFilter = attributeValueFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(StopFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getModifiable() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return modifiable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModifiable(Boolean modifiable) {
        setModifiable(modifiable, true);
    }

    /**
     * setter which allows to set modifiable without marking the model as dirty
     */
    private void setModifiable(Boolean modifiable, boolean setDirty) {
        // Boolean values are compared by value, so TRUE against a new Boolean(true) is no change,
        // and null against null is no change.
        Boolean oldValue = getModifiable();
        if (new EqualsBuilder().append(oldValue, modifiable).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, StopFilterModelEnum.MODIFIABLE.getPropertyName());
        }

        this.modifiable = modifiable;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(StopFilterModelEnum.MODIFIABLE, modifiable, oldValue);
    }

    /**
     * convert DTO to model
     *
     * @param stopFilterDto the dto to update from
     */
    @Override
    protected void updateByDto(StopFilterFullDto stopFilterDto) {
        // map properties from dto to model
        this.name = stopFilterDto.getName();
        // The referenced filter is resolved through the model cache from the DTO.
        this.attributeValueFilter = (AttributeValueFilterModel) getModelCache().getModel(stopFilterDto.getAttributeValueFilter());
        this.modifiable = stopFilterDto.getModifiable();
    }

    /**
     * after updates are processed; StopFilter has no master relations to restore
     *
     * @param stopFilterDto the dto the model was updated from
     */
    @Override
    protected void updateMasterRelationsByDto(StopFilterFullDto stopFilterDto) {
    }

    /*
     * check stale state (child level)
     * throws StaleStateException
     */
    @Override
    protected void checkStaleByDto(StopFilterFullDto stopFilterDto) throws StaleStateException {
        // check stale state for stopFilter (manyToOne) : attributeValueFilter
        AttributeValueFilterDto attributeValueFilterDto = stopFilterDto.getAttributeValueFilter();
        // A missing reference or one without an id is skipped, and so is a filter that is not in
        // the model cache, so only known, saved filters are checked.
        if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
            AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache().getModel(AttributeValueFilterModel.class, attributeValueFilterDto
                    .getId());
            if (attributeValueFilterModel != null) {
                attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
            }
        }
    }

    /**
     * create a new FULL DTO for data synchronizing with server<br/>
     * data is always created from model to server<br/>
     *
     * @return the created dto
     */
    @Override
    public StopFilterFullDto createDto() {
        StopFilterFullDto stopFilterDto;
        Long id = getId();
        // A model not yet saved has no id and is identified by its temporary UUID. A saved one
        // sends id and version for the server's version check.
        if (id == null) {
            stopFilterDto = new StopFilterFullDto(getTempUUID());
        } else {
            stopFilterDto = new StopFilterFullDto(id, getVersion());
        }
        // set properties
        stopFilterDto.setName(getName());
        // set attributeValueFilter
        AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl) getAttributeValueFilter();
        // The filter is sent only as a proxy with id and version, and is left unset when null. The
        // cast fails for any implementation other than AttributeValueFilterModelImpl.
        if (attributeValueFilter != null) {
            // create unidirectional childProxyDTo
            stopFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
        }
        stopFilterDto.setModifiable(getModifiable());
        return stopFilterDto;
    }

    /**
     * create a minimal proxy Dto with id and version ONLY
     *
     * @return the minimal proxy Dto
     */
    @Override
    public StopFilterProxyDto createProxy() {
        StopFilterProxyDto stopFilterDto;
        Long id = getId();
        if (id == null) {
            stopFilterDto = new StopFilterProxyDto(getTempUUID());
        } else {
            stopFilterDto = new StopFilterProxyDto(id, getVersion());
        }
        return stopFilterDto;
    }

}
