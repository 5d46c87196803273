/*
 * Holds one filter-pattern parameter on the client: a key, a value, a sort order, its owning
 * relation and a subscription filter. While the model is a proxy, every getter calls
 * commonCaller.fetchModel before returning its field. Every public setter delegates to a private
 * variant that returns early on an unchanged value, marks the model dirty, brackets the assignment
 * in a ChangeSet change, and then fires a value-changed event. Only the relation setter also keeps
 * the back-link on the relation model by calling removeParameter and addParameter. updateByDto,
 * checkStaleByDto, createDto and createProxy move state between this model and its DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModelImpl;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model implementation of {@link SubscriptionFilterPatternParameterModel}.
 */
public class SubscriptionFilterPatternParameterModelImpl extends AbstractModel<SubscriptionFilterPatternParameterFullDto, SubscriptionFilterPatternParameterProxyDto>
		implements SubscriptionFilterPatternParameterModel {
	
	private SubscriptionFilterPatternRelationModel relation;
	
	private String parameterKey;
	
	private SubscriptionFilterModel subscriptionFilter;
	
	private Integer sortOrder;
	
	private String parameterValue;
	
	/**
	 * Each constant's string is the property name given to ChangeSet.startChange, and the constant
	 * itself is passed to fireValueChanged, so a listener tells the five properties apart by it.
	 */
	public enum SubscriptionFilterPatternParameterModelEnum {
		RELATION("relation"),
		PARAMETER_KEY("parameterKey"),
		SUBSCRIPTION_FILTER("subscriptionFilter"),
		SORT_ORDER("sortOrder"),
		PARAMETER_VALUE("parameterValue");
		
		private String propertyName;
		
		private SubscriptionFilterPatternParameterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	/**
	 * Opens and immediately closes a ChangeSet change with a null property name for the new
	 * id-less instance; the id-taking constructor leaves setup to AbstractModel instead.
	 */
	public SubscriptionFilterPatternParameterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public SubscriptionFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public SubscriptionFilterPatternRelationModel getRelation() {
		// The fetch happens before the field is read, so a proxy returns the fetched relation and
		// not its unset field.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return relation;
	}
	
	@Override
	public void setRelation(SubscriptionFilterPatternRelationModel relation) {
		setRelation(relation, true);		
	}
	
	private void setRelation(SubscriptionFilterPatternRelationModel relation, boolean setDirty) {
		final SubscriptionFilterPatternRelationModel oldRelation = getRelation();
		// Compares by identity, so setting the same relation instance again returns before any
		// parameter-list call or event.
		if (oldRelation == relation) {
			return;
		}
		// The old relation drops this parameter before the field changes, and the new relation
		// adds it only after the event has fired.
		if (oldRelation != null) {
			oldRelation.removeParameter(this);
		}
		// With setDirty false, the value is still stored and the event still fires, but no dirty
		// flag is set and no ChangeSet change is opened.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternParameterModelEnum.RELATION.getPropertyName());
		}
		this.relation = relation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternParameterModelEnum.RELATION, relation, oldRelation);		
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
		final String oldParameterKey = getParameterKey();
		// EqualsBuilder uses String.equals and is null-safe, so an identical key, or null
		// replacing null, returns without marking the model dirty or firing.
		if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
		}
		this.parameterKey = parameterKey;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternParameterModelEnum.PARAMETER_KEY, parameterKey, oldParameterKey);		
	}
	
	@Override
	public SubscriptionFilterModel getSubscriptionFilter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionFilter;
	}
	
	@Override
	public void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilter) {
		setSubscriptionFilter(subscriptionFilter, true);
	}
	
	private void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilter, boolean setDirty) {
		final SubscriptionFilterModel oldSubscriptionFilter = getSubscriptionFilter();
		// This setter stores only the reference; unlike setRelation, it makes no add or remove
		// call on either filter model.
		if (oldSubscriptionFilter == subscriptionFilter) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternParameterModelEnum.SUBSCRIPTION_FILTER.getPropertyName());
		}
		this.subscriptionFilter = subscriptionFilter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternParameterModelEnum.SUBSCRIPTION_FILTER, subscriptionFilter, oldSubscriptionFilter);		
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
		final Integer oldSortOrder = getSortOrder();
		// Integers are compared with equals, so two separate Integer objects holding 5 count as
		// equal and the setter returns early, where == could see them as different.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternParameterModelEnum.SORT_ORDER, sortOrder, oldSortOrder);		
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
		final String oldParameterValue = getParameterValue();
		if (new EqualsBuilder().append(oldParameterValue, parameterValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
		}
		this.parameterValue = parameterValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternParameterModelEnum.PARAMETER_VALUE, parameterValue, oldParameterValue);		
	}
	
	@Override
	protected void updateByDto(SubscriptionFilterPatternParameterFullDto subscriptionFilterPatternParameterDto) {
		// Assigns the fields directly from the DTO, with the relation and filter looked up in the
		// model cache, so loading fires no events, sets no dirty flag and makes no addParameter
		// call.
		relation = (SubscriptionFilterPatternRelationModel) getModelCache().getModel(subscriptionFilterPatternParameterDto.getRelation());
		parameterKey = subscriptionFilterPatternParameterDto.getParameterKey();
		subscriptionFilter = (SubscriptionFilterModel) getModelCache().getModel(subscriptionFilterPatternParameterDto.getSubscriptionFilter());
		sortOrder = subscriptionFilterPatternParameterDto.getSortOrder();
		parameterValue = subscriptionFilterPatternParameterDto.getParameterValue();
	}	
	
	@Override
	protected void updateMasterRelationsByDto(SubscriptionFilterPatternParameterFullDto subscriptionFilterPatternParameterDto) {
	}
	
	/**
	 * Checks the cached models of this model's relations for stale state.
	 * 
	 * @param subscriptionFilterPatternParameterDto
	 */
	@Override
	protected void checkStaleByDto(SubscriptionFilterPatternParameterFullDto subscriptionFilterPatternParameterDto) throws StaleStateException {
		// The relation is checked before the filter, so a StaleStateException from the relation's
		// checkStaleState ends the method before the filter is looked at; a DTO without an id, or
		// a model missing from the cache, is skipped.
		SubscriptionFilterPatternRelationDto relationDto = subscriptionFilterPatternParameterDto.getRelation();
		if (relationDto != null && relationDto.getId() != null) {				
		 	SubscriptionFilterPatternRelationModelImpl relationModel = (SubscriptionFilterPatternRelationModelImpl) getModelCache().getModel(
		 			SubscriptionFilterPatternRelationModel.class, relationDto.getId());
		 	if (relationModel != null) {
		 		relationModel.checkStaleState(relationDto);
		 	}
		}
		SubscriptionFilterDto subscriptionFilterDto = subscriptionFilterPatternParameterDto.getSubscriptionFilter();
		if (subscriptionFilterDto != null && subscriptionFilterDto.getId() != null) {				
		 	SubscriptionFilterModelImpl subscriptionFilterModel = (SubscriptionFilterModelImpl) getModelCache().getModel(
		 			SubscriptionFilterModel.class, subscriptionFilterDto.getId());
		 	if (subscriptionFilterModel != null) {
		 		subscriptionFilterModel.checkStaleState(subscriptionFilterDto);
		 	}
		}
	}
	
	@Override
	public SubscriptionFilterPatternParameterFullDto createDto() {
		SubscriptionFilterPatternParameterFullDto subscriptionFilterPatternParameterDto;
		final Long id = getId();
		// Without a server id the DTO carries the temporary UUID; otherwise it carries the id and
		// version, e.g. id 7 with version 2.
		if (id == null) {
			subscriptionFilterPatternParameterDto = new SubscriptionFilterPatternParameterFullDto(getTempUUID());		
		} else {
			subscriptionFilterPatternParameterDto = new SubscriptionFilterPatternParameterFullDto(id, getVersion());
		}
		// Related models are sent as proxy DTOs, so only their identity travels with this
		// parameter; the casts assume the Impl classes.
		SubscriptionFilterPatternRelationModelImpl relation = (SubscriptionFilterPatternRelationModelImpl) getRelation();
		if (relation != null) {
			subscriptionFilterPatternParameterDto.setRelation(relation.createProxy());
		}
		subscriptionFilterPatternParameterDto.setParameterKey(getParameterKey());
		SubscriptionFilterModelImpl subscriptionFilter = (SubscriptionFilterModelImpl) getSubscriptionFilter();
		if (subscriptionFilter != null) {
			subscriptionFilterPatternParameterDto.setSubscriptionFilter(subscriptionFilter.createProxy());
		}
		subscriptionFilterPatternParameterDto.setSortOrder(getSortOrder());
		subscriptionFilterPatternParameterDto.setParameterValue(getParameterValue());
		return subscriptionFilterPatternParameterDto;
	}
	
	@Override
	public SubscriptionFilterPatternParameterProxyDto createProxy() {
		SubscriptionFilterPatternParameterProxyDto subscriptionFilterPatternParameterDto;
		final Long id = getId();
		if (id == null) {
			subscriptionFilterPatternParameterDto = new SubscriptionFilterPatternParameterProxyDto(getTempUUID());		
		} else {
			subscriptionFilterPatternParameterDto = new SubscriptionFilterPatternParameterProxyDto(id, getVersion());
		}
		return subscriptionFilterPatternParameterDto;
	}


}
