/*
 * Client-side model of a filter pattern parameter, holding a key, a value, a sort order and
 * references to a pattern relation and a letter filter. Getters fetch the model through
 * CommonCaller while it is a proxy, and setters mark it dirty, record the change in ChangeSet and
 * fire value-changed events. The relation setter also keeps the relation's parameter collection in
 * step by removing this parameter from the old relation and adding it to the new one. updateByDto
 * turns referenced DTOs into cached models, checkStaleByDto passes each referenced DTO to its
 * cached model's stale check, and createDto sends references back as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModelImpl;
import de.alrevio.peppergis.dto.base.LetterFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationDto;
import de.alrevio.peppergis.dto.filter.LetterFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class LetterFilterPatternParameterModelImpl
    extends AbstractModel<LetterFilterPatternParameterFullDto, LetterFilterPatternParameterProxyDto>
    implements LetterFilterPatternParameterModel
{
    /**
     * setRelation keeps this in step with the relation's parameter collection; updateByDto assigns
     * it without calling addParameter.
     */
    private LetterFilterPatternRelationModel relation;
    private String                           parameterKey;
    private LetterFilterModel                letterFilter;
    private Integer                          sortOrder;
    private String                           parameterValue;

    /**
     * Property names used as ChangeSet keys, with the constants themselves used as event
     * identifiers for each field.
     */
    public static enum LetterFilterPatternParameterModelEnum {
        RELATION("relation"),
        PARAMETER_KEY("parameterKey"),
        LETTER_FILTER("letterFilter"),
        SORT_ORDER("sortOrder"),
        PARAMETER_VALUE("parameterValue");

        private String propertyName;

        private LetterFilterPatternParameterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Registers the new instance with ChangeSet through an empty change with a null property name;
     * the constructor taking an id and a CommonCaller skips this step.
     */
    public LetterFilterPatternParameterModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public LetterFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public LetterFilterPatternRelationModel getRelation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return relation;
    }

    @Override
    public void setRelation(LetterFilterPatternRelationModel relation) {
        setRelation(relation, true);
    }

    /**
     * References are compared by identity, not equals, so only the very same instance, or null
     * against null, counts as unchanged. The relation's parameter collection is updated whether or
     * not setDirty is set.
     */
    private void setRelation(LetterFilterPatternRelationModel relation, boolean setDirty) {
        LetterFilterPatternRelationModel oldRelation = getRelation();
        if (oldRelation == relation) {
            return;
        }
        // Detaches this parameter from the old relation before the field changes.
        if (oldRelation != null) {
            oldRelation.removeParameter(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, LetterFilterPatternParameterModelEnum.RELATION.getPropertyName());
        }
        this.relation = relation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(LetterFilterPatternParameterModelEnum.RELATION, relation, oldRelation);
        // Attaches to the new relation only after the field is set and the event fired. Moving
        // from relation A to B runs A.removeParameter(this), sets the field to B, fires (B, A),
        // then calls B.addParameter(this); setting null stops after the removal.
        if (this.relation != null) {
            this.relation.addParameter(this);
        }
    }

    @Override
    public String getParameterKey() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return parameterKey;
    }

    @Override
    public void setParameterKey(String parameterKey) {
        setParameterKey(parameterKey, true);
    }

    private void setParameterKey(String parameterKey, boolean setDirty) {
        String oldParameterKey = getParameterKey();
        if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, LetterFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
        }
        this.parameterKey = parameterKey;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(LetterFilterPatternParameterModelEnum.PARAMETER_KEY, parameterKey, oldParameterKey);
    }

    @Override
    public LetterFilterModel getLetterFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return letterFilter;
    }

    @Override
    public void setLetterFilter(LetterFilterModel letterFilter) {
        setLetterFilter(letterFilter, true);
    }

    /**
     * The letter filter is also compared by identity, but unlike setRelation this setter touches
     * no back-reference on the letter filter.
     */
    private void setLetterFilter(LetterFilterModel letterFilter, boolean setDirty) {
        LetterFilterModel oldLetterFilter = getLetterFilter();
        if (oldLetterFilter == letterFilter) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, LetterFilterPatternParameterModelEnum.LETTER_FILTER.getPropertyName());
        }
        this.letterFilter = letterFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(LetterFilterPatternParameterModelEnum.LETTER_FILTER, letterFilter, oldLetterFilter);
    }

    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    /**
     * EqualsBuilder compares the Integer values with equals, so passing a different Integer object
     * that holds the same number is a no-op.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, LetterFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(LetterFilterPatternParameterModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }

    @Override
    public String getParameterValue() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return parameterValue;
    }

    @Override
    public void setParameterValue(String parameterValue) {
        setParameterValue(parameterValue, true);
    }

    private void setParameterValue(String parameterValue, boolean setDirty) {
        String oldParameterValue = getParameterValue();
        if (new EqualsBuilder().append(oldParameterValue, parameterValue).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, LetterFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
        }
        this.parameterValue = parameterValue;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(LetterFilterPatternParameterModelEnum.PARAMETER_VALUE, parameterValue, oldParameterValue);
    }

    /**
     * Turns the referenced DTOs into models through the model cache and casts them to the model
     * interfaces; the other values are copied unchanged. Fields are assigned directly, so there is
     * no dirty flag, no event and no addParameter call on the relation.
     */
    @Override
    protected void updateByDto(LetterFilterPatternParameterFullDto letterFilterPatternParameterDto) {
        relation = (LetterFilterPatternRelationModel)getModelCache().getModel(letterFilterPatternParameterDto.getRelation());
        parameterKey = letterFilterPatternParameterDto.getParameterKey();
        letterFilter = (LetterFilterModel)getModelCache().getModel(letterFilterPatternParameterDto.getLetterFilter());
        sortOrder = letterFilterPatternParameterDto.getSortOrder();
        parameterValue = letterFilterPatternParameterDto.getParameterValue();
    }

    @Override
    protected void updateMasterRelationsByDto(LetterFilterPatternParameterFullDto letterFilterPatternParameterDto) {
    }

    /**
     * For each reference whose DTO is present and has a server id, looks up the cached model of
     * that class and id and lets it check the DTO, which may throw StaleStateException. References
     * without an id, or not found in the cache, are skipped; the relation is checked before the
     * letter filter.
     */
    @Override
    protected void checkStaleByDto(LetterFilterPatternParameterFullDto letterFilterPatternParameterDto)
        throws StaleStateException
    {
        LetterFilterPatternRelationDto relationDto = letterFilterPatternParameterDto.getRelation();
        if (relationDto != null && relationDto.getId() != null) {
            LetterFilterPatternRelationModelImpl relationModel = (LetterFilterPatternRelationModelImpl)getModelCache().getModel(LetterFilterPatternRelationModel.class,
                relationDto.getId());
            if (relationModel != null) {
                relationModel.checkStaleState(relationDto);
            }
        }
        LetterFilterDto letterFilterDto = letterFilterPatternParameterDto.getLetterFilter();
        if (letterFilterDto != null && letterFilterDto.getId() != null) {
            LetterFilterModelImpl letterFilterModel = (LetterFilterModelImpl)getModelCache().getModel(LetterFilterModel.class,
                letterFilterDto.getId());
            if (letterFilterModel != null) {
                letterFilterModel.checkStaleState(letterFilterDto);
            }
        }
    }

    /**
     * References are sent as proxy DTOs built by the referenced models' createProxy, which carry
     * only an id and version or a temporary UUID. The casts assume the referenced models are the
     * Impl classes, and a null reference leaves the DTO field unset.
     */
    @Override
    public LetterFilterPatternParameterFullDto createDto() {
        Long id = getId();
        LetterFilterPatternParameterFullDto letterFilterPatternParameterDto;
        if (id == null) {
            letterFilterPatternParameterDto = new LetterFilterPatternParameterFullDto(getTempUUID());
        }
        else {
            letterFilterPatternParameterDto = new LetterFilterPatternParameterFullDto(id, getVersion());
        }
        LetterFilterPatternRelationModelImpl relation = (LetterFilterPatternRelationModelImpl)getRelation();
        if (relation != null) {
            letterFilterPatternParameterDto.setRelation(relation.createProxy());
        }
        letterFilterPatternParameterDto.setParameterKey(getParameterKey());
        LetterFilterModelImpl letterFilter = (LetterFilterModelImpl)getLetterFilter();
        if (letterFilter != null) {
            letterFilterPatternParameterDto.setLetterFilter(letterFilter.createProxy());
        }
        letterFilterPatternParameterDto.setSortOrder(getSortOrder());
        letterFilterPatternParameterDto.setParameterValue(getParameterValue());
        return letterFilterPatternParameterDto;
    }

    /**
     * Builds an identity-only DTO with the id and version, or the temporary UUID for a model with
     * no id yet, and no field values.
     */
    @Override
    public LetterFilterPatternParameterProxyDto createProxy() {
        Long id = getId();
        LetterFilterPatternParameterProxyDto letterFilterPatternParameterDto;
        if (id == null) {
            letterFilterPatternParameterDto = new LetterFilterPatternParameterProxyDto(getTempUUID());
        }
        else {
            letterFilterPatternParameterDto = new LetterFilterPatternParameterProxyDto(id, getVersion());
        }
        return letterFilterPatternParameterDto;
    }
}
