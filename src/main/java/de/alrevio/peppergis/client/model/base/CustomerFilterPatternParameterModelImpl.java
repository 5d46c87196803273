/*
 * Client-side model of one parameter of a customer filter pattern relation: a key, a value, a sort
 * order, a linked customer filter and the owning relation. Getters load a proxy through
 * commonCaller before reading. Public setters skip unchanged values, mark the model dirty inside a
 * ChangeSet change and fire a value-change event named by the nested enum. The relation link is
 * kept two-sided by removing and adding this parameter on the relation models. updateByDto and
 * checkStaleByDto take server DTOs in, while createDto and createProxy produce full and
 * identity-only DTOs going out.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModelImpl;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternParameterFullDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternParameterProxyDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationDto;
import de.alrevio.peppergis.dto.filter.CustomerFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model Class CustomerFilterPatternParameterModel<br/>
 *
 * <p>Contains the customer filter (parameters) for a customer filter pattern setup relation</p>
 */
public class CustomerFilterPatternParameterModelImpl
 	extends AbstractModel<CustomerFilterPatternParameterFullDto, CustomerFilterPatternParameterProxyDto>
	implements CustomerFilterPatternParameterModel {

	/**
	 * Fields
	 */
	private CustomerFilterPatternRelationModel relation;
	private String parameterKey;
	private CustomerFilterModel customerFilter;
	private Integer sortOrder;
	private String parameterValue;

	/**
	 * Gives each property the name passed to ChangeSet.startChange; the constant itself goes to
	 * fireValueChanged. Each string equals its field name.
	 */
	public enum CustomerFilterPatternParameterModelEnum {
		RELATION("relation"),
		PARAMETER_KEY("parameterKey"),
		CUSTOMER_FILTER("customerFilter"),
		SORT_ORDER("sortOrder"),
		PARAMETER_VALUE("parameterValue");

		private String propertyName;

		private CustomerFilterPatternParameterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for creating new model
	 */
	public CustomerFilterPatternParameterModelImpl() {
		// Opens and at once closes a change with no property name for the fresh instance; the
		// proxy constructor below skips this step.
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for proxy model
	 * @param id the id of the model
	 * @param commonCaller the caller used to fetch the model
	 */
	public CustomerFilterPatternParameterModelImpl(Long id, CommonCaller commonCaller) {
		// Nothing else is set here; getters call commonCaller.fetchModel while isProxy() reports
		// true.
		super(id, commonCaller);
	}

	@Override
	public CustomerFilterPatternRelationModel getRelation() {
		// While the model is a proxy, each getter in this class asks commonCaller to fetch it
		// before returning the field.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return relation;
	}

	@Override
	public void setRelation(CustomerFilterPatternRelationModel relation) {
		// Public setters always pass true, so a user change marks the model dirty and is recorded
		// as a ChangeSet change.
		setRelation(relation, true);		
	}

	private void setRelation(CustomerFilterPatternRelationModel relation, boolean setDirty) {
		// The old value is read through the getter, so a proxy is fetched before comparing. The
		// same reference returns early with no event.
		CustomerFilterPatternRelationModel oldRelation = getRelation();
		if (oldRelation == relation) return;
		
		// Keeps both sides linked: this parameter leaves the old relation before the field
		// changes, and joins the new one only after the event fires. Null on either side skips
		// that call.
		if(oldRelation != null)
			oldRelation.removeParameter(this);

		// With setDirty false the value still changes and listeners are still told, but no dirty
		// flag or change is recorded.
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternParameterModelEnum.RELATION.getPropertyName());
		}
		this.relation = relation;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternParameterModelEnum.RELATION, relation, oldRelation);

		if(this.relation != null)
			this.relation.addParameter(this);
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
		// EqualsBuilder compares by equals and treats two nulls as equal, so for example old "a"
		// and new "a", or null over null, return at once.
		if (new EqualsBuilder().append(oldParameterKey, parameterKey).isEquals()) return;
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternParameterModelEnum.PARAMETER_KEY.getPropertyName());
		}
		this.parameterKey = parameterKey;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternParameterModelEnum.PARAMETER_KEY, parameterKey, oldParameterKey);
	}

	@Override
	public CustomerFilterModel getCustomerFilter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerFilter;
	}

	@Override
	public void setCustomerFilter(CustomerFilterModel customerFilter) {
		setCustomerFilter(customerFilter, true);		
	}

	private void setCustomerFilter(CustomerFilterModel customerFilter, boolean setDirty) {
		CustomerFilterModel oldCustomerFilter = getCustomerFilter();
		// Compared by reference. Unlike the relation, the old or new filter is not told about this
		// parameter.
		if (oldCustomerFilter == customerFilter) return;
		
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternParameterModelEnum.CUSTOMER_FILTER.getPropertyName());
		}
		this.customerFilter = customerFilter;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternParameterModelEnum.CUSTOMER_FILTER, customerFilter, oldCustomerFilter);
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
		// Value comparison: an Integer 5 replacing a distinct Integer 5 object is ignored.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) return;
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternParameterModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternParameterModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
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
		if (new EqualsBuilder().append(oldParameterValue, parameterValue).isEquals()) return;
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternParameterModelEnum.PARAMETER_VALUE.getPropertyName());
		}
		this.parameterValue = parameterValue;
		if(setDirty)
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternParameterModelEnum.PARAMETER_VALUE, parameterValue, oldParameterValue);
	}

		@Override
	protected void updateByDto(
			CustomerFilterPatternParameterFullDto customerFilterPatternParameterDto) {

		// Copies server state straight into the fields, bypassing the setters: no dirty flag,
		// change, event or partner add/remove happens. References are resolved through the model
		// cache.
		relation = (CustomerFilterPatternRelationModel)getModelCache().getModel(customerFilterPatternParameterDto.getRelation());
		parameterKey = customerFilterPatternParameterDto.getParameterKey();
		customerFilter = (CustomerFilterModel)getModelCache().getModel(customerFilterPatternParameterDto.getCustomerFilter());
		sortOrder = customerFilterPatternParameterDto.getSortOrder();
		parameterValue = customerFilterPatternParameterDto.getParameterValue();
	}

		@Override
	protected void updateMasterRelationsByDto(
			CustomerFilterPatternParameterFullDto customerFilterPatternParameterDto) {
	}

		@Override
	protected void checkStaleByDto(
			CustomerFilterPatternParameterFullDto customerFilterPatternParameterDto)
			throws StaleStateException {

		// Hands the stale check to the referenced relation and filter models, but only when the
		// DTO reference has an id and a model with that id is already cached. Other references are
		// skipped, and a StaleStateException from either check propagates.
		CustomerFilterPatternRelationDto relationDto = customerFilterPatternParameterDto.getRelation();
		if (relationDto != null && relationDto.getId() != null) {
			CustomerFilterPatternRelationModelImpl relationModel = (CustomerFilterPatternRelationModelImpl)getModelCache().getModel(CustomerFilterPatternRelationModel.class, relationDto.getId());
			if (relationModel != null) {
				relationModel.checkStaleState(relationDto);
			}
		}
		CustomerFilterDto customerFilterDto = customerFilterPatternParameterDto.getCustomerFilter();
		if (customerFilterDto != null && customerFilterDto.getId() != null) {
			CustomerFilterModelImpl customerFilterModel = (CustomerFilterModelImpl)getModelCache().getModel(CustomerFilterModel.class, customerFilterDto.getId());
			if (customerFilterModel != null) {
				customerFilterModel.checkStaleState(customerFilterDto);
			}
		}
	}

	@Override
	public CustomerFilterPatternParameterFullDto createDto() {

		Long id = getId();
		CustomerFilterPatternParameterFullDto customerFilterPatternParameterDto;
		// Without an id the DTO is keyed by the temporary UUID; with one it carries id and
		// version.
		if (id == null) {
			customerFilterPatternParameterDto = new CustomerFilterPatternParameterFullDto( getTempUUID() );
		} else {
			customerFilterPatternParameterDto = new CustomerFilterPatternParameterFullDto(id, getVersion());
		}

		{
			// Related models go out as proxy DTOs and stay unset when null. The casts require the
			// Impl classes; any other implementation throws ClassCastException.
			CustomerFilterPatternRelationModelImpl relation = (CustomerFilterPatternRelationModelImpl)getRelation();
			if (relation != null) {
				customerFilterPatternParameterDto.setRelation( relation.createProxy());
			}
		}

		customerFilterPatternParameterDto.setParameterKey( getParameterKey() );
		{
			CustomerFilterModelImpl customerFilter = (CustomerFilterModelImpl)getCustomerFilter();
			if (customerFilter != null) {
				customerFilterPatternParameterDto.setCustomerFilter( customerFilter.createProxy());
			}
		}

		customerFilterPatternParameterDto.setSortOrder( getSortOrder() );
		customerFilterPatternParameterDto.setParameterValue( getParameterValue() );

		return customerFilterPatternParameterDto;
	}

	@Override
	public CustomerFilterPatternParameterProxyDto createProxy() {
		// Carries only identity, id and version or the temporary UUID, and no field values;
		// createDto methods embed such proxies as references.
		Long id = getId();
		CustomerFilterPatternParameterProxyDto customerFilterPatternParameterDto;
		if (id == null) {
			customerFilterPatternParameterDto = new CustomerFilterPatternParameterProxyDto( getTempUUID() );
		} else {
			customerFilterPatternParameterDto = new CustomerFilterPatternParameterProxyDto( id, getVersion());
		}
		
		return customerFilterPatternParameterDto;
	}

}
