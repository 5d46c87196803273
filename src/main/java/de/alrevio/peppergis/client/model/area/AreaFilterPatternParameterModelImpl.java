/*
 * Client-side model for one filter pattern parameter, holding a key, a value, a sort order, an
 * AreaFilterModel reference and the owning AreaFilterPatternRelationModel. Each getter first asks
 * commonCaller to fetch the model while isProxy() is true. Each setter compares old and new
 * values, marks the model dirty, records the change in ChangeSet under the property name and then
 * fires a value-changed event. updateByDto fills the fields from a server DTO without that
 * bookkeeping, and createDto and createProxy turn the model back into DTOs, sending references
 * only as proxies.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModelImpl;
import de.alrevio.peppergis.dto.area.AreaFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationDto;
import de.alrevio.peppergis.dto.filter.AreaFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaFilterPatternParameterModelImpl
    extends AbstractModel<AreaFilterPatternParameterFullDto, AreaFilterPatternParameterProxyDto> 
    implements AreaFilterPatternParameterModel {

	/**
	 * Owning relation; setRelation keeps this parameter in that relation's parameter list by
	 * removing it from the old relation and adding it to the new one.
	 */
	private AreaFilterPatternRelationModel relation;
	private String parameterKey;
	private AreaFilterModel areaFilter;
	private Integer sortOrder;
	private String parameterValue;

    // ###################################### PUBLIC ENUM ######################################
    //
    public enum AreaFilterPatternParameterModelEnum {
    
       /**
        * Each constant carries the string that setters pass to ChangeSet.startChange, while the
        * constant itself goes to fireValueChanged; the strings match the field names.
        */
       RELATION("relation"),
       PARAMETER_KEY("parameterKey"),
       AREA_FILTER("areaFilter"),
       SORT_ORDER("sortOrder"),
       PARAMETER_VALUE("parameterValue");

        private String propertyName;

        private AreaFilterPatternParameterModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    // ###################################### CONSTRUCTORS ######################################
    //
    public AreaFilterPatternParameterModelImpl() {
        // Opens and at once closes a ChangeSet change for this object with a null property name,
        // where setters pass a property name; the id-based constructor below makes no such call.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public AreaFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    // ###################################### PUBLIC GETTER & SETTER ######################################
    //
	@Override
    public AreaFilterPatternRelationModel getRelation() {
        // When isProxy() is true, fetchModel is requested before the field is read; the other
        // getters follow the same pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return relation;
    }

    @Override
    public void setRelation(AreaFilterPatternRelationModel relation) {
        setRelation(relation, true);
    }

    /**
     * Uses getRelation(), so a proxy is fetched before comparing. The guard compares by identity,
     * so a call back into this setter with the relation already stored returns at once. The old
     * relation drops this parameter before the field changes, and the new one adds it only after
     * the event has fired. With setDirty false, the dirty flag and the ChangeSet record are
     * skipped, but the assignment, the event and the back-references still happen.
     */
    private void setRelation(AreaFilterPatternRelationModel relation, boolean setDirty) {
        AreaFilterPatternRelationModel oldRelation = getRelation();
        if (oldRelation == relation) {
            return;
        }
        if (oldRelation != null) {
            oldRelation.removeParameter(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternParameterModelEnum.RELATION.getPropertyName());
        }
        this.relation = relation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternParameterModelEnum.RELATION, relation, oldRelation);

        // A null relation detaches the parameter: it was removed from the old relation above and
        // is added to none.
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

    /**
     * EqualsBuilder treats two nulls as equal and null against a value as different: old "a" and
     * new "a" return early, while old null and new "a" go on to mark the model dirty and fire.
     */
    private void setParameterKey(String parameterKey, boolean setDirty) {
        String oldParameterKey = getParameterKey();
        if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
        }
        this.parameterKey = parameterKey;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternParameterModelEnum.PARAMETER_KEY, parameterKey, oldParameterKey);
    }

	@Override
    public AreaFilterModel getAreaFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaFilter;
    }

    @Override
    public void setAreaFilter(AreaFilterModel areaFilter) {
        setAreaFilter(areaFilter, true);
    }

    /**
     * Unlike setRelation, no back-reference is kept on the AreaFilterModel, so nothing is added to
     * or removed from it.
     */
    private void setAreaFilter(AreaFilterModel areaFilter, boolean setDirty) {
        AreaFilterModel oldAreaFilter = getAreaFilter();
        if (oldAreaFilter == areaFilter) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternParameterModelEnum.AREA_FILTER.getPropertyName());
        }
        this.areaFilter = areaFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternParameterModelEnum.AREA_FILTER, areaFilter, oldAreaFilter);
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
     * Integers compare by value, so a different Integer object holding the same number returns
     * early without marking the model dirty.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternParameterModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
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
            ChangeSet.startChange(this, AreaFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
        }
        this.parameterValue = parameterValue;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternParameterModelEnum.PARAMETER_VALUE, parameterValue, oldParameterValue);
    }

    /**
     * Writes the fields directly, so there is no dirty flag, no ChangeSet entry and no event, and
     * the relation's parameter list is not touched. References are resolved through the model
     * cache.
     */
    @Override
    protected void updateByDto(AreaFilterPatternParameterFullDto areaFilterPatternParameterDto) {
        relation = (AreaFilterPatternRelationModel) getModelCache().getModel(areaFilterPatternParameterDto.getRelation());
		parameterKey = areaFilterPatternParameterDto.getParameterKey();
		areaFilter = (AreaFilterModel) getModelCache().getModel(areaFilterPatternParameterDto.getAreaFilter());
		sortOrder = areaFilterPatternParameterDto.getSortOrder();
		parameterValue = areaFilterPatternParameterDto.getParameterValue();
    }

    @Override
    protected void updateMasterRelationsByDto(AreaFilterPatternParameterFullDto areaFilterPatternParameterDto) {
    }

    /**
     * Checks the relation first, then the area filter. A reference is checked only if its DTO has
     * an id and the cache holds a model for it, so unsaved or uncached references are skipped.
     */
    @Override
    protected void checkStaleByDto(AreaFilterPatternParameterFullDto areaFilterPatternParameterDto) 
        throws StaleStateException {
        AreaFilterPatternRelationDto relationDto = areaFilterPatternParameterDto.getRelation();
        if (relationDto != null && relationDto.getId() != null) {
			AreaFilterPatternRelationModelImpl relationModel = 
				(AreaFilterPatternRelationModelImpl) getModelCache().getModel(AreaFilterPatternRelationModel.class, relationDto.getId());
			if (relationModel != null) {
				relationModel.checkStaleState(relationDto);
			}
		}
		
		AreaFilterDto areaFilterDto = areaFilterPatternParameterDto.getAreaFilter();
        if (areaFilterDto != null && areaFilterDto.getId() != null) {
			AreaFilterModelImpl areaFilterModel = 
				(AreaFilterModelImpl) getModelCache().getModel(AreaFilterModel.class, areaFilterDto.getId());
			if (areaFilterModel != null) {
				areaFilterModel.checkStaleState(areaFilterDto);
			}
		}
    }
    
    /**
     * Without an id the DTO carries the temporary UUID, otherwise id and version. References must
     * be the Impl classes because of the casts, and they are sent as proxy DTOs.
     */
    @Override
    public AreaFilterPatternParameterFullDto createDto() {
        final Long id = getId();
        AreaFilterPatternParameterFullDto areaFilterPatternParameterDto;
        if (id == null) {
            areaFilterPatternParameterDto = new AreaFilterPatternParameterFullDto(getTempUUID());
        } else {
            areaFilterPatternParameterDto = new AreaFilterPatternParameterFullDto(id, getVersion());
        }

		AreaFilterPatternRelationModelImpl relation = (AreaFilterPatternRelationModelImpl) getRelation();
		if (relation != null) {
			areaFilterPatternParameterDto.setRelation(relation.createProxy());
		}
						
		areaFilterPatternParameterDto.setParameterKey(getParameterKey());
		
		AreaFilterModelImpl areaFilter = (AreaFilterModelImpl) getAreaFilter();
		if (areaFilter != null) {
			areaFilterPatternParameterDto.setAreaFilter(areaFilter.createProxy());
		}
						
		areaFilterPatternParameterDto.setSortOrder(getSortOrder());
		
		areaFilterPatternParameterDto.setParameterValue(getParameterValue());
		
        return areaFilterPatternParameterDto;
    }

    /**
     * Carries identity only, as a temporary UUID or as id plus version, and none of the field
     * values.
     */
    @Override
    public AreaFilterPatternParameterProxyDto createProxy() {
        final Long id = getId();
        AreaFilterPatternParameterProxyDto areaFilterPatternParameterDto;
        if (id == null) {
            areaFilterPatternParameterDto = new AreaFilterPatternParameterProxyDto(getTempUUID());
        } else {
            areaFilterPatternParameterDto = new AreaFilterPatternParameterProxyDto(id, getVersion());
        }
        return areaFilterPatternParameterDto;
    }
}
