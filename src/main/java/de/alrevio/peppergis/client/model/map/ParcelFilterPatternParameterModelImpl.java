/*
 * Client-side model of one pattern parameter that converts itself to and from DTOs. Each getter
 * first checks isProxy() and, if it is true, calls commonCaller.fetchModel(this) before reading
 * its field. Each public setter goes through a private overload. That overload returns early on an
 * unchanged value, marks the model dirty, wraps the assignment in
 * ChangeSet.startChange/finishChange and then fires a value-changed event. The relation setter
 * also calls removeParameter and addParameter on the relations, so both sides of the link stay in
 * step. updateByDto fills the fields from a full DTO without this bookkeeping, and createDto and
 * createProxy build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModelImpl;
import de.alrevio.peppergis.dto.filter.ParcelFilterDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ParcelFilterPatternParameterModelImpl extends AbstractModel<ParcelFilterPatternParameterFullDto, ParcelFilterPatternParameterProxyDto> implements ParcelFilterPatternParameterModel {

    /**
     * Each constant supplies two things: the property name string passed to ChangeSet.startChange,
     * and the key itself handed to fireValueChanged.
     */
    public enum ParcelFilterPatternParameterModelEnum {
        RELATION("relation"),
        PARAMETER_KEY("parameterKey"),
        PARCEL_FILTER("parcelFilter"),
        SORT_ORDER("sortOrder"),
        PARAMETER_VALUE("parameterValue");

        private String propertyName;

        ParcelFilterPatternParameterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
    ;

    /**
     * Backing fields. The getters read them only after any proxy fetch, and updateByDto writes
     * them directly.
     */
    private ParcelFilterPatternRelationModel relation;
    private String parameterKey;
    private ParcelFilterModel parcelFilter;
    private Integer sortOrder;
    private String parameterValue;

    /**
     * Constructor for new entities.
     */
    public ParcelFilterPatternParameterModelImpl() {
        // Opens and closes an empty change with a null property name, so a fresh instance goes
        // through ChangeSet once before any property is set. The loading constructor below makes
        // no such call.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for loading entities.
     */
    public ParcelFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
        // Passes the existing id and the caller to AbstractModel. Unlike the no-argument
        // constructor, it makes no ChangeSet call.
        super(id, commonCaller);
    }

    @Override
    public ParcelFilterPatternRelationModel getRelation() {
        // When isProxy() is true, commonCaller.fetchModel(this) runs before the field is returned;
        // the other getters in this class follow the same pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.relation;
    }

    @Override
    public void setRelation(ParcelFilterPatternRelationModel value) {
        setRelation(value, true);
    }

    private void setRelation(ParcelFilterPatternRelationModel value, boolean setDirty) {
        // oldValue comes from the getter, so a proxy is fetched before the comparison is made.
        ParcelFilterPatternRelationModel oldValue = getRelation();
        // The comparison is by identity, not equals: only the very same instance, or null against
        // null, counts as unchanged. In that case nothing is marked dirty and no event fires.
        if (oldValue == value) {
            return;
        }
        if (oldValue != null) {
            // The parameter is detached from the previous relation before the new one is stored,
            // and addParameter runs on the new one at the end. For example, moving from relation A
            // to B calls A.removeParameter(this) and then B.addParameter(this).
            oldValue.removeParameter(this);
        }
        // With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the field
        // still changes and listeners are still notified.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternParameterModelEnum.RELATION.getPropertyName());
        }
        this.relation = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires before the new relation's addParameter call, so listeners see the field
        // already updated while this parameter has not yet been added to the new relation.
        fireValueChanged(ParcelFilterPatternParameterModelEnum.RELATION, value, oldValue);
        if (this.relation != null) {
            this.relation.addParameter(this);
        }
    }

    @Override
    public String getParameterKey() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.parameterKey;
    }

    @Override
    public void setParameterKey(String value) {
        setParameterKey(value, true);
    }

    private void setParameterKey(String value, boolean setDirty) {
        String oldValue = getParameterKey();
        // EqualsBuilder compares by value and accepts null on either side. Old "a" and a new,
        // separately built "a" return early, as do null and null; null against "a" goes on to
        // change the field.
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
        }
        this.parameterKey = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterPatternParameterModelEnum.PARAMETER_KEY, value, oldValue);
    }

    @Override
    public ParcelFilterModel getParcelFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.parcelFilter;
    }

    @Override
    public void setParcelFilter(ParcelFilterModel value) {
        setParcelFilter(value, true);
    }

    private void setParcelFilter(ParcelFilterModel value, boolean setDirty) {
        ParcelFilterModel oldValue = getParcelFilter();
        // The parcel filter is compared by identity. Unlike the relation, no method is called on
        // the old or new ParcelFilterModel.
        if (oldValue == value) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternParameterModelEnum.PARCEL_FILTER.getPropertyName());
        }
        this.parcelFilter = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterPatternParameterModelEnum.PARCEL_FILTER, value, oldValue);
    }

    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.sortOrder;
    }

    @Override
    public void setSortOrder(Integer value) {
        setSortOrder(value, true);
    }

    private void setSortOrder(Integer value, boolean setDirty) {
        Integer oldValue = getSortOrder();
        // Integers are compared by value, so 1000 against another Integer instance of 1000 counts
        // as unchanged even though the two are distinct objects.
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterPatternParameterModelEnum.SORT_ORDER, value, oldValue);
    }

    @Override
    public String getParameterValue() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.parameterValue;
    }

    @Override
    public void setParameterValue(String value) {
        setParameterValue(value, true);
    }

    private void setParameterValue(String value, boolean setDirty) {
        String oldValue = getParameterValue();
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ParcelFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
        }
        this.parameterValue = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ParcelFilterPatternParameterModelEnum.PARAMETER_VALUE, value, oldValue);
    }

    @Override
    protected void updateByDto(ParcelFilterPatternParameterFullDto parcelFilterPatternParameterDto) {
        // Writes the fields directly, bypassing the setters: no dirty flag, no ChangeSet entry, no
        // events and no addParameter or removeParameter on the relation. Related models are
        // resolved through the model cache from their nested DTOs.
        this.relation = (ParcelFilterPatternRelationModel)getModelCache().getModel(parcelFilterPatternParameterDto.getRelation());
        this.parameterKey = parcelFilterPatternParameterDto.getParameterKey();
        this.parcelFilter = (ParcelFilterModel)getModelCache().getModel(parcelFilterPatternParameterDto.getParcelFilter());
        this.sortOrder = parcelFilterPatternParameterDto.getSortOrder();
        this.parameterValue = parcelFilterPatternParameterDto.getParameterValue();
    }

    /**
     * Empty: this model takes no master-relation updates from the DTO.
     */
    @Override
    protected void updateMasterRelationsByDto(ParcelFilterPatternParameterFullDto parcelFilterPatternParameterDto) {
    }

    @Override
    protected void checkStaleByDto(ParcelFilterPatternParameterFullDto parcelFilterPatternParameterDto) throws StaleStateException {
        // The stale check is handed on to related models. For each nested DTO that carries an id,
        // the cached model of that class and id checks it. Nested DTOs without an id, or with no
        // cached model, are skipped.
        ParcelFilterPatternRelationDto relationDto = parcelFilterPatternParameterDto.getRelation();
        if ((relationDto != null) && (relationDto.getId() != null)) {
            ParcelFilterPatternRelationModelImpl relationModel = (ParcelFilterPatternRelationModelImpl)getModelCache().getModel(ParcelFilterPatternRelationModel.class, relationDto.getId());
            if (relationModel != null) {
                relationModel.checkStaleState(relationDto);
            }
        }
        ParcelFilterDto parcelFilterDto = parcelFilterPatternParameterDto.getParcelFilter();
        if ((parcelFilterDto != null) && (parcelFilterDto.getId() != null)) {
            ParcelFilterModelImpl parcelFilterModel = (ParcelFilterModelImpl)getModelCache().getModel(ParcelFilterModel.class, parcelFilterDto.getId());
            if (parcelFilterModel != null) {
                parcelFilterModel.checkStaleState(parcelFilterDto);
            }
        }
    }

    @Override
    public ParcelFilterPatternParameterFullDto createDto() {
        // A model without an id is identified by its temporary UUID. Once it has an id, the DTO
        // carries the id and version instead.
        Long id = getId();
        ParcelFilterPatternParameterFullDto parcelFilterPatternParameterDto;
        if (id == null) {
            parcelFilterPatternParameterDto = new ParcelFilterPatternParameterFullDto(getTempUUID());
        } else {
            parcelFilterPatternParameterDto = new ParcelFilterPatternParameterFullDto(id, getVersion());
        }
        // Related models are sent as proxy DTOs only. The cast requires a
        // ParcelFilterPatternRelationModelImpl, or a ClassCastException is thrown; a null relation
        // leaves the DTO field unset.
        ParcelFilterPatternRelationModelImpl relation = (ParcelFilterPatternRelationModelImpl)getRelation();
        if (relation != null) {
            parcelFilterPatternParameterDto.setRelation(relation.createProxy());
        }
        // Scalars are read through the getters, so a proxy model is fetched before the DTO is
        // filled.
        parcelFilterPatternParameterDto.setParameterKey(getParameterKey());
        ParcelFilterModelImpl parcelFilter = (ParcelFilterModelImpl)getParcelFilter();
        if (parcelFilter != null) {
            parcelFilterPatternParameterDto.setParcelFilter(parcelFilter.createProxy());
        }
        parcelFilterPatternParameterDto.setSortOrder(getSortOrder());
        parcelFilterPatternParameterDto.setParameterValue(getParameterValue());
        return parcelFilterPatternParameterDto;
    }

    @Override
    public ParcelFilterPatternParameterProxyDto createProxy() {
        // Carries identity only, either the temp UUID or the id plus version, and no property
        // values.
        Long id = getId();
        ParcelFilterPatternParameterProxyDto parcelFilterPatternParameterDto;
        if (id == null) {
            parcelFilterPatternParameterDto = new ParcelFilterPatternParameterProxyDto(getTempUUID());
        } else {
            parcelFilterPatternParameterDto = new ParcelFilterPatternParameterProxyDto(id, getVersion());
        }
        return parcelFilterPatternParameterDto;
    }

}
