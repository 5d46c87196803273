/*
 * Client-side model for one parameter of a stop filter pattern relation, holding a key, an
 * optional value, a sort order, an optional parcel filter and its owning relation. Each getter
 * first loads the full state through the common caller while the instance is still a proxy. Each
 * public setter delegates to a private variant that skips unchanged values, marks the model dirty,
 * records the property in the ChangeSet and then fires a value-changed event. updateByDto fills
 * the fields directly from a full DTO, resolving references through the model cache. createDto and
 * createProxy build outgoing DTOs, with references sent as proxies.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.StopFilterModel;
import de.alrevio.peppergis.client.model.filter.StopFilterModelImpl;
import de.alrevio.peppergis.dto.filter.StopFilterDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class StopFilterPatternParameterModelImpl extends AbstractModel<StopFilterPatternParameterFullDto, StopFilterPatternParameterProxyDto> implements
		StopFilterPatternParameterModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange and
	 * fireValueChanged, so every setter reports exactly one field.
	 */
	public static enum StopFilterPatternParameterModelEnum {
		RELATION("relation"),
		PARAMETER_KEY("parameterKey"),
		PARCEL_FILTER("parcelFilter"),
		SORT_ORDER("sortOrder"),
		PARAMETER_VALUE("parameterValue");

		private String propertyName;

		StopFilterPatternParameterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/** Relation. */
	private StopFilterPatternRelationModel relation;

	/** Parameterschlüssel. */
	private String parameterKey;

	/** Optionaler Parcelfilter. */
	private StopFilterModel parcelFilter;

	/** Sortierreihenfolge. */
	private Integer sortOrder;

	/** Optionaler Parameterwert. */
	private String parameterValue;

	/**
	 * Konstruktor.
	 */
	public StopFilterPatternParameterModelImpl() {
		// An empty change with a null property is started and finished at once, so a newly built
		// model goes through ChangeSet before any setter runs.
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();

	}

	/**
	 * Konstruktor für Proxy.
	 * @param id Id des Modells
	 * @param commonCaller {@link CommonCaller}
	 */
	public StopFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
		// The proxy constructor leaves ChangeSet untouched, and every field stays null until the
		// first getter triggers fetchModel.
		super(id, commonCaller);
	}

	@Override
	public StopFilterPatternRelationModel getRelation() {
		// A proxy has only identity data, so the full state is fetched before the field is read;
		// the other getters follow the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return relation;
	}

	@Override
	public void setRelation(StopFilterPatternRelationModel relation) {
		setRelation(relation, true);
	}

	/**
	 * Keeps both sides of the association linked: the old relation drops this parameter, and the
	 * new one adds it. Reading the old value through getRelation forces a proxy fetch first, so
	 * the identity check compares loaded state.
	 */
	private void setRelation(StopFilterPatternRelationModel relation, boolean setDirty) {
		StopFilterPatternRelationModel oldRelation = getRelation();
		if (oldRelation == relation) {
			return;
		}
		if (oldRelation != null) {
			oldRelation.removeParameter(this);
		}
		// With setDirty false the field still changes and listeners still fire, but the model is
		// neither marked dirty nor recorded in ChangeSet.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternParameterModelEnum.RELATION.getPropertyName());
		}
		this.relation = relation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified after the field is assigned and before the new relation receives
		// this parameter through addParameter.
		fireValueChanged(StopFilterPatternParameterModelEnum.RELATION, relation, oldRelation);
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
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting null over
		// null, or "a" over an equal "a", returns early with no event. Relation and parcel filter
		// use identity (==) instead.
		if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
		}
		this.parameterKey = parameterKey;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternParameterModelEnum.PARAMETER_KEY, parameterKey, oldParameterKey);
	}

	@Override
	public StopFilterModel getParcelFilter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcelFilter;
	}

	@Override
	public void setParcelFilter(StopFilterModel parcelFilter) {
		setParcelFilter(parcelFilter, true);
	}

	private void setParcelFilter(StopFilterModel parcelFilter, boolean setDirty) {
		StopFilterModel oldParcelFilter = getParcelFilter();
		// This is an identity comparison, so an equal but distinct StopFilterModel instance still
		// counts as a change and fires an event.
		if (oldParcelFilter == parcelFilter) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternParameterModelEnum.PARCEL_FILTER.getPropertyName());
		}
		this.parcelFilter = parcelFilter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternParameterModelEnum.PARCEL_FILTER, parcelFilter, oldParcelFilter);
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

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		// Integer values are compared by value here, so replacing 5 with another Integer 5 is a
		// no-op even if the objects differ.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternParameterModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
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
			ChangeSet.startChange(this, StopFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
		}
		this.parameterValue = parameterValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternParameterModelEnum.PARAMETER_VALUE, parameterValue, oldParameterValue);
	}

	@Override
	protected void updateByDto(StopFilterPatternParameterFullDto stopFilterPatternParameterDto) {
		// Fields are assigned directly, bypassing the setters, so no dirty flag, ChangeSet entry
		// or event is produced, and the relation's parameter list is not updated from here.
		relation = (StopFilterPatternRelationModel)getModelCache().getModel(stopFilterPatternParameterDto.getRelation());
		parameterKey = stopFilterPatternParameterDto.getParameterKey();
		parcelFilter = (StopFilterModel)getModelCache().getModel(stopFilterPatternParameterDto.getParcelFilter());
		sortOrder = stopFilterPatternParameterDto.getSortOrder();
		parameterValue = stopFilterPatternParameterDto.getParameterValue();
	}

	/**
	 * Intentionally empty for this model.
	 */
	@Override
	protected void updateMasterRelationsByDto(StopFilterPatternParameterFullDto stopFilterPatternParameterDto) {
	}

	@Override
	protected void checkStaleByDto(StopFilterPatternParameterFullDto stopFilterPatternParameterDto) throws StaleStateException {
		// A nested reference is checked only when its DTO carries an id and a matching model is
		// already cached. References without an id, or ones not yet loaded, are skipped. A
		// StaleStateException from checkStaleState propagates to the caller.
		StopFilterPatternRelationDto relationDto = stopFilterPatternParameterDto.getRelation();
		if (relationDto != null) {
			if (relationDto.getId() != null) {
				StopFilterPatternRelationModelImpl relationModel = (StopFilterPatternRelationModelImpl)getModelCache().getModel(StopFilterPatternRelationModel.class, relationDto.getId());
				if (relationModel != null) {
					relationModel.checkStaleState(relationDto);
				}
			}
		}
		StopFilterDto parcelFilterDto = stopFilterPatternParameterDto.getParcelFilter();
		if (parcelFilterDto != null) {
			if (parcelFilterDto.getId() != null) {
				StopFilterModelImpl parcelFilterModel = (StopFilterModelImpl)getModelCache().getModel(StopFilterModel.class, parcelFilterDto.getId());
				if (parcelFilterModel != null) {
					parcelFilterModel.checkStaleState(parcelFilterDto);
				}
			}
		}
	}

	@Override
	public StopFilterPatternParameterFullDto createDto() {
		Long id = getId();
		StopFilterPatternParameterFullDto stopFilterPatternParameterDto;
		// An unsaved model has no id and is identified by its temporary UUID; a persisted one is
		// identified by id plus version.
		if (id == null) {
			stopFilterPatternParameterDto = new StopFilterPatternParameterFullDto(getTempUUID());
		} else {
			stopFilterPatternParameterDto = new StopFilterPatternParameterFullDto(id, getVersion());
		}
		// Relation als Proxy
		StopFilterPatternRelationModelImpl relation = (StopFilterPatternRelationModelImpl) getRelation();
		if (relation != null) {
			stopFilterPatternParameterDto.setRelation(relation.createProxy());
		}
		// Parameterschlüssel
		stopFilterPatternParameterDto.setParameterKey(getParameterKey());
		// Optionaler Parcelfilter als Proxy
		StopFilterModelImpl parcelFilter = (StopFilterModelImpl) getParcelFilter();
		// A null parcel filter leaves the DTO field unset rather than sending a proxy.
		if (parcelFilter != null) {
			stopFilterPatternParameterDto.setParcelFilter(parcelFilter.createProxy());
		}
		// Sortierreihenfolge
		stopFilterPatternParameterDto.setSortOrder(getSortOrder());
		// Optionaler Parameterwert
		stopFilterPatternParameterDto.setParameterValue(getParameterValue());
		return stopFilterPatternParameterDto;
	}

	@Override
	public StopFilterPatternParameterProxyDto createProxy() {
		Long id = getId();
		StopFilterPatternParameterProxyDto stopFilterPatternParameterDto;
		// A proxy DTO carries only identity, so no getter is called and no fetch happens here.
		if (id == null) {
			stopFilterPatternParameterDto = new StopFilterPatternParameterProxyDto(getTempUUID());
		} else {
			stopFilterPatternParameterDto = new StopFilterPatternParameterProxyDto(id, getVersion());
		}
		return stopFilterPatternParameterDto;
	}

}
