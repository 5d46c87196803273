/*
 * Client-side model of a POI filter: a name, a POI number, a POI type, a linked attribute value
 * filter model and a modifiable flag, mirrored to PoiFilterFullDto and PoiFilterProxyDto. Getters
 * first ask commonCaller to fetch the model while it is still a proxy. Public setters delegate to
 * private overloads that return early when nothing changes, otherwise mark the model dirty, wrap
 * the field write in a ChangeSet start and finish pair and fire a value-changed event. updateByDto
 * fills fields straight from a full DTO, checkStaleByDto forwards the stale check to the cached
 * nested filter, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.PoiFilterFullDto;
import de.alrevio.peppergis.dto.filter.PoiFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.PoiType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model implementation for entity PoiFilter.
 *
 */
public class PoiFilterModelImpl extends AbstractModel<PoiFilterFullDto, PoiFilterProxyDto> implements PoiFilterModel {

    /**
     * Property name enumeration.
     */
    @SuppressWarnings("javadoc")
    public static enum PoiFilterModelEnum {
        /**
         * The string is the property key handed to ChangeSet.startChange; the constant itself
         * identifies the property in fireValueChanged.
         */
        NAME("name"),
        POI_NUMBER("poiNumber"),
        POI_TYPE("poiType"),
        ATTRIBUTE_VALUE_FILTER("attributeValueFilter"),
        MODIFIABLE("modifiable");

        private String propertyName;

        private PoiFilterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    // Properties.
    private String name;
    private String poiNumber;
    private PoiType poiType;
    private AttributeValueFilterModel attributeValueFilter;
    private Boolean modifiable;

    /**
     * Empty constructor.
     */
    public PoiFilterModelImpl() {
        // Brackets an empty ChangeSet change with a null property name for the new instance; all
        // properties remain null afterwards.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor with id and commonCaller.
     */
    public PoiFilterModelImpl(Long id, CommonCaller commonCaller) {
        // Sets the identity and the commonCaller that the getters later use to fetch a proxy;
        // ChangeSet is not touched.
        super(id, commonCaller);
    }

    @Override
    public String getName() {
        // A proxy is fetched through commonCaller before the field is returned, so the value comes
        // from the loaded model rather than an unfilled proxy.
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
        // Read via the getter so a proxy is fetched first; the comparison and the old value given
        // to listeners then use loaded data.
        String oldName = getName();
        // Null and null compare equal, so clearing an already empty name returns here without
        // marking dirty, recording a change or firing an event.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        // Only with setDirty true is the model flagged dirty and the write recorded in ChangeSet;
        // the value-changed event fires either way.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiFilterModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(PoiFilterModelEnum.NAME, name, oldName);
    }

    @Override
    public String getPoiNumber() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return poiNumber;
    }

    @Override
    public void setPoiNumber(String poiNumber) {
        setPoiNumber(poiNumber, true);
    }

    private void setPoiNumber(String poiNumber, boolean setDirty) {
        String oldPoiNumber = getPoiNumber();
        // For example, setting "12" when the number is already "12" exits here; setting null over
        // "12" proceeds as a change.
        if (new EqualsBuilder().append(oldPoiNumber, poiNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiFilterModelEnum.POI_NUMBER.getPropertyName());
        }
        this.poiNumber = poiNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(PoiFilterModelEnum.POI_NUMBER, poiNumber, oldPoiNumber);
    }

    @Override
    public PoiType getPoiType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return poiType;
    }

    @Override
    public void setPoiType(PoiType poiType) {
        setPoiType(poiType, true);
    }

    private void setPoiType(PoiType poiType, boolean setDirty) {
        PoiType oldPoiType = getPoiType();
        // EqualsBuilder compares the types with equals, treating two nulls as equal, so only an
        // actual change of type goes on.
        if (new EqualsBuilder().append(oldPoiType, poiType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiFilterModelEnum.POI_TYPE.getPropertyName());
        }
        this.poiType = poiType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(PoiFilterModelEnum.POI_TYPE, poiType, oldPoiType);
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
        // Reference comparison: passing a different filter object with identical content is still
        // treated as a change and fires an event.
        if (oldAttributeValueFilter == attributeValueFilter) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
        }
        this.attributeValueFilter = attributeValueFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(PoiFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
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
        // Boolean.TRUE over a null flag counts as a change; null over null or TRUE over TRUE
        // returns early.
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PoiFilterModelEnum.MODIFIABLE.getPropertyName());
        }
        this.modifiable = modifiable;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(PoiFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
    }


    @Override
    protected void updateByDto(PoiFilterFullDto poiFilterDto) {
        // Direct assignments skip the setters, so applying a server DTO leaves the dirty flag,
        // ChangeSet and listeners untouched.
        name = poiFilterDto.getName();
        poiNumber = poiFilterDto.getPoiNumber();
        poiType = poiFilterDto.getPoiType();
        // The nested filter DTO is resolved to a model by the model cache, so this reference
        // points at the cache's instance.
        attributeValueFilter = (AttributeValueFilterModel)getModelCache().getModel(poiFilterDto.getAttributeValueFilter());
        modifiable = poiFilterDto.getModifiable();
    }

    @Override
    protected void updateMasterRelationsByDto(PoiFilterFullDto poiFilterDto) {
    }

    @Override
    protected void checkStaleByDto(PoiFilterFullDto poiFilterDto) throws StaleStateException {

        AttributeValueFilterDto attributeValueFilterDto = poiFilterDto.getAttributeValueFilter();
        // A nested filter without an id has no cached counterpart to compare against, so it is not
        // checked.
        if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
            AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl)getModelCache().getModel(
                AttributeValueFilterModel.class,
                attributeValueFilterDto.getId());
            // Only a filter already in the cache is checked; a StaleStateException raised by
            // checkStaleState leaves this method unhandled.
            if(attributeValueFilterModel != null) {
                attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
            }
        }
    }

    @Override
    public PoiFilterFullDto createDto() {
        Long id = getId();
        PoiFilterFullDto poiFilterDto;
        // Without an id the model has not been saved, so the temporary UUID identifies it;
        // otherwise the id and version are sent for the server-side check.
        if (id == null) {
            poiFilterDto = new PoiFilterFullDto(getTempUUID());
        } else {
            poiFilterDto = new PoiFilterFullDto(id, getVersion());
        }
        poiFilterDto.setName(getName());
        poiFilterDto.setPoiNumber(getPoiNumber());
        poiFilterDto.setPoiType(getPoiType());
        AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl)getAttributeValueFilter();
        if (attributeValueFilter != null) {
            // The nested filter goes out as a proxy DTO carrying only its identity; a null filter
            // leaves the field unset.
            poiFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
        }
        poiFilterDto.setModifiable(getModifiable());
        return poiFilterDto;
    }

    @Override
    public PoiFilterProxyDto createProxy() {
        // The proxy carries only identity, the temporary UUID or the id with version, and none of
        // the property values.
        Long id = getId();
        PoiFilterProxyDto poiFilterDto;
        if (id == null) {
            poiFilterDto = new PoiFilterProxyDto(getTempUUID());
        } else {
            poiFilterDto = new PoiFilterProxyDto(id, getVersion());
        }
        return poiFilterDto;
    }
}
