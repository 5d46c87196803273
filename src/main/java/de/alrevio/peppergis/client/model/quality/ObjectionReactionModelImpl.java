/*
 * Client-side model of an objection reaction with six simple attributes, each read through a
 * getter that first hands a proxy instance to commonCaller.fetchModel. Each public setter
 * delegates to a private overload that compares old and new values, marks the model dirty, wraps
 * the assignment in a ChangeSet bracket keyed by the enum's property name, then fires a
 * value-changed event. updateByDto fills the fields straight from a full DTO without any of that
 * bookkeeping, while createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.quality.ObjectionReactionFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionReactionProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DomainStatus;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionReactionModelImpl extends AbstractModel<ObjectionReactionFullDto, ObjectionReactionProxyDto> implements
        ObjectionReactionModel {

    /**
     * Names each attribute for change tracking: getPropertyName supplies the string passed to
     * ChangeSet.startChange, while fireValueChanged receives the constant itself; each string
     * equals its field name, e.g. SORT_ORDER maps to "sortOrder".
     */
    public static enum ObjectionReactionModelEnum {
        
        KEY("key"),
        NAME("name"),
        DESCRIPTION("description"),
        TYPES("types"),
        STATUS("status"),
        SORT_ORDER("sortOrder");

        private String propertyName;

        private ObjectionReactionModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }
    
    /**
     * Backing fields are read only through the getters below, which fetch first while the model is
     * a proxy; updateByDto is the only code that writes them without going through a setter.
     */
    private String key;
    private String name;
    private String description;
    private String types;
    private DomainStatus status;
    private Integer sortOrder;

    /**
     * Opens and at once closes a ChangeSet bracket for this instance, with a null property name
     * and no field assignment in between.
     */
    public ObjectionReactionModelImpl(){
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    /**
     * The id and caller go to AbstractModel; commonCaller is the object the getters use to fetch a
     * proxy.
     */
    public ObjectionReactionModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * While isProxy() is true the model is handed to commonCaller.fetchModel before the field is
     * returned; every getter here follows this pattern, so any read of a proxy may cause a call
     * through commonCaller.
     */
    @Override
    public String getKey() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return key;
    }

    @Override
    public void setKey(String key) {
        setKey(key, true);
    }
    
    /**
     * Every private setter has this shape. The old value is read through the getter, so a proxy is
     * fetched before comparing. With setDirty true the model is marked dirty and the assignment
     * sits between ChangeSet.startChange and finishChange under the "key" property name. With
     * setDirty false only the field and the event change.
     */
    private void setKey(String key, boolean setDirty) {
        String oldValue = getKey();

        // EqualsBuilder compares null-safely with equals, so null to null or "A" to "A" returns
        // here with no dirty flag, no ChangeSet entry and no event.
        if (new EqualsBuilder().append(oldValue, key).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionReactionModelEnum.KEY.getPropertyName());
        }
        this.key = key;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the field is stored and the bracket is closed, so a listener that reads
        // getKey sees the new value.
        fireValueChanged(ObjectionReactionModelEnum.KEY, key, oldValue);
    }
    @Override
    public String getName() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }
    
    /**
     * Same steps as setKey, recorded under "name".
     */
    private void setName(String name, boolean setDirty) {
        String oldValue = getName();

        if (new EqualsBuilder().append(oldValue, name).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionReactionModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionReactionModelEnum.NAME, name, oldValue);
    }
    @Override
    public String getDescription() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return description;
    }

    @Override
    public void setDescription(String description) {
        setDescription(description, true);
    }
    
    /**
     * Same steps as setKey, recorded under "description".
     */
    private void setDescription(String description, boolean setDirty) {
        String oldValue = getDescription();

        if (new EqualsBuilder().append(oldValue, description).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionReactionModelEnum.DESCRIPTION.getPropertyName());
        }
        this.description = description;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionReactionModelEnum.DESCRIPTION, description, oldValue);
    }
    @Override
    public String getTypes() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return types;
    }

    @Override
    public void setTypes(String types) {
        setTypes(types, true);
    }
    
    /**
     * Same steps as setKey, recorded under "types".
     */
    private void setTypes(String types, boolean setDirty) {
        String oldValue = getTypes();

        if (new EqualsBuilder().append(oldValue, types).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionReactionModelEnum.TYPES.getPropertyName());
        }
        this.types = types;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionReactionModelEnum.TYPES, types, oldValue);
    }
    @Override
    public DomainStatus getStatus() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(DomainStatus status) {
        setStatus(status, true);
    }
    
    /**
     * Same flow as setKey; the DomainStatus values are compared with equals through EqualsBuilder,
     * recorded under "status".
     */
    private void setStatus(DomainStatus status, boolean setDirty) {
        DomainStatus oldValue = getStatus();

        if (new EqualsBuilder().append(oldValue, status).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionReactionModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionReactionModelEnum.STATUS, status, oldValue);
    }
    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            this.commonCaller.fetchModel(this);
        }
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }
    
    /**
     * Integer equality is by value: replacing 3 with a different Integer object that also holds 3
     * returns early and fires nothing.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldValue = getSortOrder();

        if (new EqualsBuilder().append(oldValue, sortOrder).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ObjectionReactionModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ObjectionReactionModelEnum.SORT_ORDER, sortOrder, oldValue);
    }

    /**
     * Updates the simple attributes only.
     */
    @Override
    protected void updateByDto(ObjectionReactionFullDto objectionReactionDto) {
        // Direct field writes skip setDirty, ChangeSet and fireValueChanged, so filling from a DTO
        // neither marks the model dirty nor notifies listeners; they also bypass the proxy fetch
        // in the getters.
        this.key = objectionReactionDto.getKey();
        this.name = objectionReactionDto.getName();
        this.description = objectionReactionDto.getDescription();
        this.types = objectionReactionDto.getTypes();
        this.status = objectionReactionDto.getStatus();
        this.sortOrder = objectionReactionDto.getSortOrder();
    }

    /**
     * Left empty: none of the fields refers to another model.
     */
    @Override
    protected void updateMasterRelationsByDto(ObjectionReactionFullDto objectionReactionDto) {
    }

    /**
     * Makes no comparison and never throws StaleStateException.
     */
    @Override
    protected void checkStaleByDto(ObjectionReactionFullDto objectionReactionDto) throws StaleStateException {
    }

    @Override
    public ObjectionReactionFullDto createDto() {
        // A null id selects the DTO constructor that takes getTempUUID(); otherwise the id and
        // getVersion() identify it, e.g. id 42 yields a DTO built from 42 and the current version.
        Long id = getId();
        ObjectionReactionFullDto objectionReactionDto;
        if (id == null) {
            objectionReactionDto = new ObjectionReactionFullDto(getTempUUID());
        } else {
            objectionReactionDto = new ObjectionReactionFullDto(id, getVersion());
        }
        
        // Fields are copied through the getters, so a proxy is fetched before its values go into
        // the DTO.
        objectionReactionDto.setKey(getKey());
        objectionReactionDto.setName(getName());
        objectionReactionDto.setDescription(getDescription());
        objectionReactionDto.setTypes(getTypes());
        objectionReactionDto.setStatus(getStatus());
        objectionReactionDto.setSortOrder(getSortOrder());

        return objectionReactionDto;
    }

    @Override
    public ObjectionReactionProxyDto createProxy() {
        // Same identity choice as createDto, but no attribute is copied: the proxy DTO carries
        // only the id and version, or the temporary UUID.
        Long id = getId();
        ObjectionReactionProxyDto objectionReactionDto;
        if (id == null) {
            objectionReactionDto = new ObjectionReactionProxyDto(getTempUUID());
        } else {
            objectionReactionDto = new ObjectionReactionProxyDto(id, getVersion());
        }
        return objectionReactionDto;
    }

}
