/*
 * Holds a customer filter on the client: a name, a customer number, first, last and company names,
 * one attribute value filter and a modifiable flag. While the instance is a proxy, each getter
 * first has commonCaller fetch it. Each setter reads the old value through its getter and returns
 * early when nothing changes. Otherwise it marks the model dirty, wraps the assignment in a
 * ChangeSet change for the property and fires a value-changed event with the new and old values.
 * Server data enters through updateByDto and leaves through createDto as a full DTO, or through
 * createProxy as an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.CustomerFilterFullDto;
import de.alrevio.peppergis.dto.filter.CustomerFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerFilterModelImpl extends AbstractModel<CustomerFilterFullDto, CustomerFilterProxyDto> implements CustomerFilterModel {

	private String name;
	private String customerNumber;
	private String firstName;
	private String lastName;
	private String companyName;
	private AttributeValueFilterModel attributeValueFilter;
	private Boolean modifiable;

	/**
	 * Gives each of the seven properties the string used as its ChangeSet property name; the
	 * setters pass the constant to fireValueChanged.
	 */
	public enum CustomerFilterModelEnum {
		NAME("name"), CUSTOMER_NUMBER("customerNumber"), FIRST_NAME("firstName"), LAST_NAME("lastName"), COMPANY_NAME("companyName"), ATTRIBUTE_VALUE_FILTER("attributeValueFilter"), MODIFIABLE("modifiable"),
		;

		private String propertyName;

		private CustomerFilterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Starts a ChangeSet change for this object with a null property and finishes it straight
	 * away; id and commonCaller stay unset.
	 */
	public CustomerFilterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for a model known by id; the getters rely on the commonCaller given here to fetch state
	 * while the model is a proxy.
	 */
	public CustomerFilterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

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
	 * The private overload carries the setDirty switch. When it is true, the model is marked dirty
	 * and the assignment is recorded between startChange and finishChange under "name"; when it is
	 * false, only the field and the event change. Equal values, compared by EqualsBuilder, stop
	 * the call before either.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.NAME, name, oldName);
	}


	public String getCustomerNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		setCustomerNumber(customerNumber, true);
	}

	/**
	 * Comparison is by string equality, so setting "1001" again as a new String "1001" does
	 * nothing. Changing "1001" to null is a change and fires CUSTOMER_NUMBER with (null, "1001").
	 */
	private void setCustomerNumber(String customerNumber, boolean setDirty) {
		String oldCustomerNumber = getCustomerNumber();
		if (new EqualsBuilder().append(oldCustomerNumber, customerNumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.CUSTOMER_NUMBER.getPropertyName());
		}
		this.customerNumber = customerNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.CUSTOMER_NUMBER, customerNumber, oldCustomerNumber);
	}


	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}

	/**
	 * Same sequence as setName, recorded under "firstName".
	 */
	private void setFirstName(String firstName, boolean setDirty) {
		String oldFirstName = getFirstName();
		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.FIRST_NAME, firstName, oldFirstName);
	}


	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}

	/**
	 * Same sequence as setName, recorded under "lastName".
	 */
	private void setLastName(String lastName, boolean setDirty) {
		String oldLastName = getLastName();
		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.LAST_NAME, lastName, oldLastName);
	}


	public String getCompanyName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return companyName;
	}

	public void setCompanyName(String companyName) {
		setCompanyName(companyName, true);
	}

	/**
	 * Same sequence as setName, recorded under "companyName".
	 */
	private void setCompanyName(String companyName, boolean setDirty) {
		String oldCompanyName = getCompanyName();
		if (new EqualsBuilder().append(oldCompanyName, companyName).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.COMPANY_NAME.getPropertyName());
		}
		this.companyName = companyName;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.COMPANY_NAME, companyName, oldCompanyName);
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

	/**
	 * Unlike the string setters, this uses ==, so replacing the filter with another instance that
	 * is equal still marks the model dirty and fires an event.
	 */
	private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
		AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
		if (oldAttributeValueFilter == attributeValueFilter) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
		}
		this.attributeValueFilter = attributeValueFilter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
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

	/**
	 * Null to Boolean.FALSE counts as a change; FALSE to FALSE does not.
	 */
	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}


	/**
	 * Writes the fields directly, skipping the setters, so applying server data leaves the dirty
	 * flag, ChangeSet and listeners untouched. The nested filter is looked up in the model cache
	 * from its DTO.
	 */
	@Override
	protected void updateByDto(CustomerFilterFullDto customerFilterDto) {
		name = customerFilterDto.getName();
		customerNumber = customerFilterDto.getCustomerNumber();
		firstName = customerFilterDto.getFirstName();
		lastName = customerFilterDto.getLastName();
		companyName = customerFilterDto.getCompanyName();
		attributeValueFilter = (AttributeValueFilterModel) getModelCache().getModel(customerFilterDto.getAttributeValueFilter());
		modifiable = customerFilterDto.getModifiable();
	}

	@Override
	protected void updateMasterRelationsByDto(CustomerFilterFullDto customerFilterDto) {
	}

	/**
	 * Delegates the stale check to the cached filter model for the nested DTO's id, and
	 * StaleStateException may propagate from it. With no nested DTO, no id or no cached model,
	 * nothing is checked.
	 */
	@Override
	protected void checkStaleByDto(CustomerFilterFullDto customerFilterDto) throws StaleStateException {
		AttributeValueFilterDto attributeValueFilterDto = customerFilterDto.getAttributeValueFilter();
		if ( (attributeValueFilterDto != null) && (attributeValueFilterDto.getId() != null) ) {
			AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache().getModel(AttributeValueFilterModel.class, attributeValueFilterDto.getId());
			if (attributeValueFilterModel != null) {
				attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
			}
		}
	}


	/**
	 * Values come from the getters, so a proxy is fetched before copying. New models with a null
	 * id are keyed by their temporary UUID, and saved ones by id and version. The nested filter is
	 * reduced to its proxy DTO and is left unset when null.
	 */
	@Override
	public CustomerFilterFullDto createDto() {
		Long id = getId();
		CustomerFilterFullDto customerFilterDto;
		if (id == null) {
			customerFilterDto = new CustomerFilterFullDto(getTempUUID());
		} else {
			customerFilterDto = new CustomerFilterFullDto(id, getVersion());
		}
		customerFilterDto.setName(getName());
		customerFilterDto.setCustomerNumber(getCustomerNumber());
		customerFilterDto.setFirstName(getFirstName());
		customerFilterDto.setLastName(getLastName());
		customerFilterDto.setCompanyName(getCompanyName());
		AttributeValueFilterModelImpl attributeValueFilter_l = (AttributeValueFilterModelImpl) getAttributeValueFilter();
		if (attributeValueFilter_l != null) {
			customerFilterDto.setAttributeValueFilter(attributeValueFilter_l.createProxy());
		}
		customerFilterDto.setModifiable(getModifiable());
		return customerFilterDto;
	}

	/**
	 * Uses the same identity choice as createDto but copies no property values.
	 */
	@Override
	public CustomerFilterProxyDto createProxy() {
		Long id = getId();
		CustomerFilterProxyDto customerFilterDto;
		if (id == null) {
			customerFilterDto = new CustomerFilterProxyDto(getTempUUID());
		} else {
			customerFilterDto = new CustomerFilterProxyDto(id, getVersion());
		}
		return customerFilterDto;
	}
}
