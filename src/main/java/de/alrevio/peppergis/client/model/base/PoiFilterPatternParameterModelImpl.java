/*
 * Client-side model of one parameter of a POI filter pattern: a key/value pair with a sort order,
 * a reference to its owning relation and a reference to a POI filter. Each getter first asks
 * commonCaller to fetch the model while it is still a proxy, then returns the field. Each public
 * setter goes through a private overload that compares with the old value, marks the model dirty,
 * wraps the assignment in a ChangeSet change named by the enum's property name, and fires a
 * value-changed event. setRelation also moves this parameter from the old relation's parameter
 * list to the new one's. updateByDto fills the fields from a server DTO without those side
 * effects, checkStaleByDto hands stale checks to cached referenced models, and createDto and
 * createProxy build DTOs to send, with references as proxies.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModelImpl;
import de.alrevio.peppergis.dto.base.PoiFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationDto;
import de.alrevio.peppergis.dto.filter.PoiFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PoiFilterPatternParameterModelImpl extends
		AbstractModel<PoiFilterPatternParameterFullDto, PoiFilterPatternParameterProxyDto> implements PoiFilterPatternParameterModel {
	/**
	 * Fields stay null until a setter or updateByDto fills them; on a proxy the getters fetch
	 * before reading them.
	 */
	private PoiFilterPatternRelationModel relation;
	private String parameterKey;
	private PoiFilterModel filter;
	private Integer sortOrder;
	private String parameterValue;

	/**
	 * Maps each property to the name passed to ChangeSet.startChange, while fireValueChanged
	 * receives the constant itself; a new property needs a constant here so its setter can name
	 * its change.
	 */
	public enum PoiFilterPatternParameterModelEnum {
		RELATION("relation"),
		PARAMETER_KEY("parameterKey"),
		FILTER("filter"),
		SORT_ORDER("sortOrder"),
		PARAMETER_VALUE("parameterValue")
		;

		private String propertyName;

		private PoiFilterPatternParameterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Used for models created on the client: no id is passed, so createDto and createProxy fall
	 * back to getTempUUID(). An empty change with a null property name is opened and closed at
	 * once for the new instance.
	 */
	public PoiFilterPatternParameterModelImpl() {
		super();
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an existing id; its fields are not set here, so the getters depend on
	 * isProxy() and commonCaller.fetchModel before they read.
	 */
	public PoiFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public PoiFilterPatternRelationModel getRelation() {
		// Fetching first means a proxy's field is read only after commonCaller has had the chance
		// to load it.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.relation;
	}

	@Override
	public void setRelation(PoiFilterPatternRelationModel relation) {
		setRelation(relation, true);
	}

	/**
	 * The old value is read through getRelation, so a proxy is fetched before the comparison. The
	 * == check returns early for the same instance, null to null included, so nothing is marked
	 * dirty and no event fires.
	 */
	private void setRelation(PoiFilterPatternRelationModel relation, boolean setDirty) {
		PoiFilterPatternRelationModel oldRelation = getRelation();
		if (oldRelation == relation) {
			return;
		}

		if(oldRelation != null) {
			// Detach from the old relation before the field changes, so its parameter list stops
			// holding this parameter.
			oldRelation.removeParameter(this);
		}

		// With setDirty false the value still changes and the event still fires, but the model is
		// not marked dirty and no ChangeSet change is recorded.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternParameterModelEnum.RELATION.getPropertyName());
		}

		this.relation = relation;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event carries the new value, then the old one, and is fired after the field already
		// holds the new value.
		fireValueChanged(PoiFilterPatternParameterModelEnum.RELATION,relation,oldRelation);

		if(this.relation != null) {
			// Attaching after the assignment means the field already holds the new relation when
			// addParameter runs.
			this.relation.addParameter(this);
		}
	}

	@Override
	public String getParameterKey() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.parameterKey;
	}

	@Override
	public void setParameterKey(String parameterKey) {
		setParameterKey(parameterKey, true);
	}

	private void setParameterKey(String parameterKey, boolean setDirty) {
		String oldParameterKey = getParameterKey();
		// EqualsBuilder compares with equals and treats two nulls as equal: replacing "a" with
		// another "a" string, or null with null, returns here without marking dirty or firing an
		// event.
		if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
		}

		this.parameterKey = parameterKey;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PoiFilterPatternParameterModelEnum.PARAMETER_KEY,parameterKey,oldParameterKey);

	}

	@Override
	public PoiFilterModel getFilter() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.filter;
	}

	@Override
	public void setFilter(PoiFilterModel filter) {
		setFilter(filter, true);
	}

	/**
	 * Unlike setRelation, the filter is not told about the change; only this model's field, dirty
	 * flag and event are affected.
	 */
	private void setFilter(PoiFilterModel filter, boolean setDirty) {
		PoiFilterModel oldFilter = getFilter();
		if (oldFilter == filter) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternParameterModelEnum.FILTER.getPropertyName());
		}

		this.filter = filter;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PoiFilterPatternParameterModelEnum.FILTER,filter,oldFilter);

	}

	@Override
	public Integer getSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		// Integers compare by value, so replacing 5 with another Integer 5 is a no-op, while null
		// to 0 counts as a change.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
		}

		this.sortOrder = sortOrder;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PoiFilterPatternParameterModelEnum.SORT_ORDER,sortOrder,oldSortOrder);

	}

	@Override
	public String getParameterValue() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.parameterValue;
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
			ChangeSet.startChange(this, PoiFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
		}

		this.parameterValue = parameterValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PoiFilterPatternParameterModelEnum.PARAMETER_VALUE,parameterValue,oldParameterValue);

	}

	@Override
	protected void updateByDto(PoiFilterPatternParameterFullDto poiFilterPatternParameterDto) {
		// Fields are assigned directly rather than through the setters, so loading from the server
		// marks nothing dirty, records no ChangeSet change, fires no event and does not touch the
		// relation's parameter list. References are resolved to models through the model cache.
		this.relation = (PoiFilterPatternRelationModel) getModelCache().getModel(poiFilterPatternParameterDto.getRelation());
		this.parameterKey = poiFilterPatternParameterDto.getParameterKey();
		this.filter = (PoiFilterModel) getModelCache().getModel(poiFilterPatternParameterDto.getFilter());
		this.sortOrder = poiFilterPatternParameterDto.getSortOrder();
		this.parameterValue = poiFilterPatternParameterDto.getParameterValue();
	}

	@Override
	protected void updateMasterRelationsByDto(PoiFilterPatternParameterFullDto poiFilterPatternParameterDto) {

	}

	@Override
	protected void checkStaleByDto(PoiFilterPatternParameterFullDto poiFilterPatternParameterDto) throws StaleStateException {
		// For each referenced DTO that carries an id, the cached model for that id checks
		// staleness and may throw StaleStateException; references without an id, or not in the
		// cache, are skipped.
		PoiFilterPatternRelationDto relationDto = poiFilterPatternParameterDto.getRelation();
		if(relationDto != null && relationDto.getId() != null) {
			PoiFilterPatternRelationModelImpl relationModel = (PoiFilterPatternRelationModelImpl) getModelCache()
				.getModel(PoiFilterPatternRelationModel.class,relationDto.getId());
			if(relationModel != null) {
				relationModel.checkStaleState(relationDto);
			}
		}
		PoiFilterDto filterDto = poiFilterPatternParameterDto.getFilter();
		if(filterDto != null && filterDto.getId() != null) {
			PoiFilterModelImpl filterModel = (PoiFilterModelImpl) getModelCache()
				.getModel(PoiFilterModel.class,filterDto.getId());
			if(filterModel != null) {
				filterModel.checkStaleState(filterDto);
			}
		}
	}

	@Override
	public PoiFilterPatternParameterFullDto createDto() {
		PoiFilterPatternParameterFullDto poiFilterPatternParameterDto;
		Long id = getId();
		// An unsaved model has no id and is identified by its temporary UUID; a saved one sends
		// its id together with its version.
		if(id == null) {
			poiFilterPatternParameterDto = new PoiFilterPatternParameterFullDto(getTempUUID());
		} else {
			poiFilterPatternParameterDto = new PoiFilterPatternParameterFullDto(id,getVersion());
		}
		// References go out as proxy DTOs carrying only identity. The casts require the Impl
		// classes; any other implementation throws ClassCastException here.
		PoiFilterPatternRelationModelImpl relation = (PoiFilterPatternRelationModelImpl) getRelation();
		if(relation != null) {
			poiFilterPatternParameterDto.setRelation(relation.createProxy());
		}
		poiFilterPatternParameterDto.setParameterKey(getParameterKey());
		PoiFilterModelImpl filter = (PoiFilterModelImpl) getFilter();
		if(filter != null) {
			poiFilterPatternParameterDto.setFilter(filter.createProxy());
		}
		poiFilterPatternParameterDto.setSortOrder(getSortOrder());
		poiFilterPatternParameterDto.setParameterValue(getParameterValue());
		return poiFilterPatternParameterDto;
	}

	@Override
	public PoiFilterPatternParameterProxyDto createProxy(){
		// Identity only: the temporary UUID while unsaved, otherwise id and version. None of the
		// fetching getters are called.
		PoiFilterPatternParameterProxyDto poiFilterPatternParameterDto;
		Long id = getId();
		if( id == null ) {
			poiFilterPatternParameterDto = new PoiFilterPatternParameterProxyDto(getTempUUID());
		} else {
			poiFilterPatternParameterDto = new PoiFilterPatternParameterProxyDto(id,getVersion());
		}
		return poiFilterPatternParameterDto;
	}
}
