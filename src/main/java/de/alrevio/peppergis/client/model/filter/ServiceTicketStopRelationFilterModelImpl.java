/*
 * Client-side model of a filter that holds a name, a linked attribute value filter model and a
 * modifiable flag, and converts to and from transfer objects. While isProxy() reports true, each
 * getter first calls commonCaller.fetchModel(this). Every public setter goes through a private
 * variant: it marks the model dirty, wraps the assignment in a ChangeSet change named by the
 * enum's property name, and then fires a value-changed event. updateByDto applies incoming DTOs
 * without those side effects. createDto and createProxy build the outgoing full DTO and the
 * identity-only DTO.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.ServiceTicketStopRelationFilterFullDto;
import de.alrevio.peppergis.dto.filter.ServiceTicketStopRelationFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ServiceTicketStopRelationFilterModelImpl extends AbstractModel<ServiceTicketStopRelationFilterFullDto, ServiceTicketStopRelationFilterProxyDto> implements ServiceTicketStopRelationFilterModel {


    /**
     * Maps each property to the string passed to ChangeSet.startChange; the constant itself is
     * what fireValueChanged receives.
     */
    public enum ServiceTicketStopRelationFilterModelEnum{
        NAME("name"),
        ATTRIBUTE_VALUE_FILTER("attributeValueFilter"),
        MODIFIABLE("modifiable");
        private String propertyName;

        private ServiceTicketStopRelationFilterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    private String name;
    private AttributeValueFilterModel attributeValueFilter;
    private Boolean modifiable;

    /**
     * Opens and at once closes a ChangeSet change for the new instance with a null property name;
     * the id-based constructor below does not touch ChangeSet.
     */
    public ServiceTicketStopRelationFilterModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public ServiceTicketStopRelationFilterModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * While the model is still a proxy, fetchModel runs before the field is read, so even a plain
     * getter can go through commonCaller.
     */
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * With setDirty false, the dirty flag and the ChangeSet entry are skipped, but the field is
     * still assigned and the event still fires.
     */
    private void setName(String name, boolean setDirty) {
        // The old value is read through the getter, so a proxy is fetched before comparing.
        // EqualsBuilder compares null-safely, so null to null or "a" to "a" returns early with no
        // event.
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change is started before the write and finished after it, so the ChangeSet entry
            // covers exactly this one field assignment.
            ChangeSet.startChange(this, ServiceTicketStopRelationFilterModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after finishChange, with the new value first and the old value second.
        fireValueChanged(ServiceTicketStopRelationFilterModelEnum.NAME, name, oldName);
    }

    public AttributeValueFilterModel getAttributeValueFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return attributeValueFilter;
    }

    public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
        setAttributeValueFilter(attributeValueFilter, true);
    }

    private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
        AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
        // Compared by reference rather than equals, so a distinct filter instance counts as a
        // change even when it holds equal content.
        if (oldAttributeValueFilter == attributeValueFilter) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceTicketStopRelationFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
        }
        this.attributeValueFilter = attributeValueFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketStopRelationFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
    }

    public Boolean getModifiable() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return modifiable;
    }

    public void setModifiable(Boolean modifiable) {
        setModifiable(modifiable, true);
    }

    private void setModifiable(Boolean modifiable, boolean setDirty) {
        Boolean oldModifiable = getModifiable();
        // Boolean.TRUE against TRUE, or null against null, counts as equal and returns early.
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ServiceTicketStopRelationFilterModelEnum.MODIFIABLE.getPropertyName());
        }
        this.modifiable = modifiable;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ServiceTicketStopRelationFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
    }

    /**
     * Writes the fields directly instead of calling the setters, so no dirty flag, ChangeSet entry
     * or change event results. The nested filter DTO is mapped to its model through the model
     * cache.
     */
    protected void updateByDto(ServiceTicketStopRelationFilterFullDto serviceTicketStopRelationFilterDto) {
        name = serviceTicketStopRelationFilterDto.getName();
        attributeValueFilter = (AttributeValueFilterModel) getModelCache().getModel(serviceTicketStopRelationFilterDto.getAttributeValueFilter());
        modifiable = serviceTicketStopRelationFilterDto.getModifiable();
    }

    protected void updateMasterRelationsByDto(ServiceTicketStopRelationFilterFullDto serviceTicketStopRelationFilterDto) {

    }

    /**
     * Only the nested attribute value filter is checked, and only when the DTO carries one with an
     * id and the cache already holds that model; then that model's checkStaleState may throw
     * StaleStateException.
     */
    protected void checkStaleByDto(ServiceTicketStopRelationFilterFullDto serviceTicketStopRelationFilterDto) throws StaleStateException {
        AttributeValueFilterDto attributeValueFilterDto = serviceTicketStopRelationFilterDto.getAttributeValueFilter();
        if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
            AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache().getModel(AttributeValueFilterModel.class, attributeValueFilterDto.getId());
            if (attributeValueFilterModel != null) {
                attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
            }
        }
    }

    /**
     * An unsaved model, one with a null id, is identified by its temporary UUID; a saved one by id
     * and version. The filter goes out as its proxy DTO, is left unset when null, and the cast
     * requires an AttributeValueFilterModelImpl.
     */
    public ServiceTicketStopRelationFilterFullDto createDto() {
            ServiceTicketStopRelationFilterFullDto serviceTicketStopRelationFilterDto;
            Long id = getId();
            if (id == null) {
                serviceTicketStopRelationFilterDto = new ServiceTicketStopRelationFilterFullDto(getTempUUID());
            } else {
                serviceTicketStopRelationFilterDto = new ServiceTicketStopRelationFilterFullDto(id, getVersion());
            }
            serviceTicketStopRelationFilterDto.setName(getName());
            AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl) getAttributeValueFilter();
            if(attributeValueFilter != null) {
                serviceTicketStopRelationFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
            }
            serviceTicketStopRelationFilterDto.setModifiable(getModifiable());
        return serviceTicketStopRelationFilterDto;
    }

    /**
     * Carries only identity, the temp UUID or the id and version, and no field values.
     */
    public ServiceTicketStopRelationFilterProxyDto createProxy() {
        ServiceTicketStopRelationFilterProxyDto serviceTicketStopRelationFilterDto;
        Long id = getId();
        if(id == null) {
            serviceTicketStopRelationFilterDto = new ServiceTicketStopRelationFilterProxyDto(getTempUUID());
        }else {
            serviceTicketStopRelationFilterDto = new ServiceTicketStopRelationFilterProxyDto(id, getVersion());
        }
        return serviceTicketStopRelationFilterDto;
    }

}
