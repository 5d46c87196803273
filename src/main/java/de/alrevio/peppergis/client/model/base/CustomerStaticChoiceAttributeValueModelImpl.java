/*
 * Client-side model of one fixed choice value for a customer attribute, with a name, description,
 * value string, sort order and a link to its attribute value descriptor. Reads go through getters
 * that ask the common caller to fetch the model first while it is a proxy. Writes go through
 * private setters that skip equal values, mark the model dirty, bracket the assignment with
 * ChangeSet calls named by the enum, and fire a change event. The descriptor setter also keeps the
 * descriptor's list of static choice values in step. DTO loading assigns fields directly, and
 * createDto/createProxy produce full or identity-only DTOs for sending back.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.CustomerStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.CustomerStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerStaticChoiceAttributeValueModelImpl extends AbstractModel<CustomerStaticChoiceAttributeValueFullDto, CustomerStaticChoiceAttributeValueProxyDto> implements CustomerStaticChoiceAttributeValueModel {

	/**
	 * Supplies each property's name for ChangeSet.startChange, and its constants are the keys
	 * passed to fireValueChanged.
	 */
	public static enum CustomerStaticChoiceAttributeValueModelEnum {
		NAME("name")
		,
		DESCRIPTION("description")
		,
		VALUE("value")
		,
		SORT_ORDER("sortOrder")
		,
	   	CUSTOMER_ATTRIBUTE_VALUE_DESCRIPTOR("customerAttributeValueDescriptor")
	   	;

	   	private String propertyName;
	   	
	   	private CustomerStaticChoiceAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	   	
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * name of the value
	 */
	private String name;

	private String description;

	/**
	 * the value
	 */
	private String value;

	/**
	 * A plain Integer with no range check, and null is accepted.
	 */
	private Integer sortOrder;

	/**
	 * Two-way link: the matching setter removes this value from the old descriptor and adds it to
	 * the new one.
	 */
	private CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor;
	
	/**
	 * Records an opening and closing ChangeSet change with a null property name for a freshly
	 * built instance; the id constructor below leaves ChangeSet alone.
	 */
	public CustomerStaticChoiceAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public CustomerStaticChoiceAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * name of the value
	 * 
	 * @return name
	 */
	@Override
	public String getName() {
		// If the model is still a proxy, it is fetched through the common caller before the field
		// is returned; every getter in this class does the same.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	/**
	 * name of the value
	 * 
	 * @param name
	 */
	@Override
	public void setName(String name) {
		setName(name, true);
	}
	 /**
     * name of the value
     * 
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param name
     */
	private void setName(String name, boolean isUpdate) {
		// Uses the getter so a proxy is fetched before comparing, which keeps the old value in the
		// event accurate.
		String oldName = getName();
		// String equality is case-sensitive, so "Red" over "red" counts as a change, while null
		// over null returns early with nothing recorded or fired.
		if (new EqualsBuilder().append(oldName,
				name).isEquals()) {
			return;
		}
		// When isUpdate is false the model is neither marked dirty nor recorded in a ChangeSet,
		// but the field is still assigned and listeners are still told.
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerStaticChoiceAttributeValueModelEnum.NAME.getPropertyName()); 
		}
		this.name = name;
		// Closes the change opened above, and must stay under the same isUpdate test or the start
		// and finish calls fall out of step.
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		// Fired after assignment, with the new value ahead of the old one in the arguments.
		fireValueChanged(CustomerStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
	}

	@Override
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(String description) {
		setDescription(description, true);
	}
	 /**
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param description
     */
	private void setDescription(String description, boolean isUpdate) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription,
				description).isEquals()) {
			return;
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerStaticChoiceAttributeValueModelEnum.DESCRIPTION.getPropertyName()); 
		}
		this.description = description;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerStaticChoiceAttributeValueModelEnum.DESCRIPTION, description, oldDescription);
	}

	/**
	 * the value
	 * 
	 * @return value
	 */
	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	/**
	 * the value
	 * 
	 * @param value
	 */
	@Override
	public void setValue(String value) {
		setValue(value, true);
	}
	 /**
     * the value
     * 
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param value
     */
	private void setValue(String value, boolean isUpdate) {
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue,
				value).isEquals()) {
			return;
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName()); 
		}
		this.value = value;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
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
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param sortOrder
     */
	private void setSortOrder(Integer sortOrder, boolean isUpdate) {
		Integer oldSortOrder = getSortOrder();
		// Integer values compare by equals, so setting 5 over an equal 5 held in a different
		// Integer object still returns early.
		if (new EqualsBuilder().append(oldSortOrder,
				sortOrder).isEquals()) {
			return;
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerStaticChoiceAttributeValueModelEnum.SORT_ORDER.getPropertyName()); 
		}
		this.sortOrder = sortOrder;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	public CustomerAttributeValueDescriptorModel getCustomerAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customerAttributeValueDescriptor;
	}

	@Override
	public void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor) {
		setCustomerAttributeValueDescriptor(customerAttributeValueDescriptor, true);
	}
	 /**
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param customerAttributeValueDescriptor
     */
	private void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor, boolean isUpdate) {
		CustomerAttributeValueDescriptorModel oldCustomerAttributeValueDescriptor = getCustomerAttributeValueDescriptor();
		// Descriptors are compared by reference, so an equal but different instance is treated as
		// a change.
		if (oldCustomerAttributeValueDescriptor == customerAttributeValueDescriptor) {
			return;
		}
		// The old descriptor forgets this value before the dirty flag and the ChangeSet change are
		// opened, outside the recorded change.
		if (oldCustomerAttributeValueDescriptor != null) {
			oldCustomerAttributeValueDescriptor.removeStaticChoiceValue(this);
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerStaticChoiceAttributeValueModelEnum.CUSTOMER_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName()); 
		}
		this.customerAttributeValueDescriptor = customerAttributeValueDescriptor;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerStaticChoiceAttributeValueModelEnum.CUSTOMER_ATTRIBUTE_VALUE_DESCRIPTOR, customerAttributeValueDescriptor, oldCustomerAttributeValueDescriptor);
		// The new descriptor adds this value only after listeners are notified; assigning null
		// just detaches it from the old one.
		if (this.customerAttributeValueDescriptor != null) {
			this.customerAttributeValueDescriptor.addStaticChoiceValue(this);
		}
	}

	@Override
	protected void updateByDto(CustomerStaticChoiceAttributeValueFullDto customerStaticChoiceAttributeValueDto) {
		// Assigning fields directly means loading a DTO sets no dirty flag, fires no events and
		// does not touch any descriptor's choice list.
		name = customerStaticChoiceAttributeValueDto.getName();
		description = customerStaticChoiceAttributeValueDto.getDescription();
		value = customerStaticChoiceAttributeValueDto.getValue();
		sortOrder = customerStaticChoiceAttributeValueDto.getSortOrder();
		// The descriptor reference in the DTO is resolved to a model through the model cache.
		customerAttributeValueDescriptor = (CustomerAttributeValueDescriptorModel)getModelCache().getModel(customerStaticChoiceAttributeValueDto.getCustomerAttributeValueDescriptor());
	}

	/**
	 * Left empty, since the descriptor link is already restored in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(CustomerStaticChoiceAttributeValueFullDto customerStaticChoiceAttributeValueDto) {
	}

	@Override
	protected void checkStaleByDto(CustomerStaticChoiceAttributeValueFullDto customerStaticChoiceAttributeValueDto) throws StaleStateException {
		CustomerAttributeValueDescriptorDto customerAttributeValueDescriptorDto = customerStaticChoiceAttributeValueDto.getCustomerAttributeValueDescriptor();
		// Only a descriptor DTO with an id is passed on for a stale check; a null descriptor, a
		// missing id or a descriptor absent from the cache ends the check quietly.
		if (customerAttributeValueDescriptorDto != null && customerAttributeValueDescriptorDto.getId() != null) {
			// The cast requires the cached descriptor to be a
			// CustomerAttributeValueDescriptorModelImpl, or a ClassCastException follows.
			final CustomerAttributeValueDescriptorModelImpl customerAttributeValueDescriptorModel = (CustomerAttributeValueDescriptorModelImpl)getModelCache().getModel(CustomerAttributeValueDescriptorModel.class, customerAttributeValueDescriptorDto.getId());

			if (customerAttributeValueDescriptorModel != null) {
				customerAttributeValueDescriptorModel.checkStaleState(customerAttributeValueDescriptorDto);
			}
		}
	}

	@Override
	public CustomerStaticChoiceAttributeValueFullDto createDto() {
		Long id = getId();
		CustomerStaticChoiceAttributeValueFullDto customerStaticChoiceAttributeValueDto;

		// An unsaved value has no id, so the DTO is identified by the temporary UUID; a saved one
		// uses id and version.
		if (id == null) {
			customerStaticChoiceAttributeValueDto = new CustomerStaticChoiceAttributeValueFullDto(getTempUUID());
		} else {
			customerStaticChoiceAttributeValueDto = new CustomerStaticChoiceAttributeValueFullDto(id, getVersion());
		}

		customerStaticChoiceAttributeValueDto.setName(getName());

		customerStaticChoiceAttributeValueDto.setDescription(getDescription());

		customerStaticChoiceAttributeValueDto.setValue(getValue());

		// Each getter fetches first while this is a proxy, so every field in the DTO comes from
		// loaded state.
		customerStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());

		CustomerAttributeValueDescriptorModelImpl customerAttributeValueDescriptor = (CustomerAttributeValueDescriptorModelImpl)getCustomerAttributeValueDescriptor();
		if (customerAttributeValueDescriptor != null) {
			// Only an identity proxy of the descriptor is attached, and without a descriptor the
			// DTO's field is left unset.
			customerStaticChoiceAttributeValueDto.setCustomerAttributeValueDescriptor(customerAttributeValueDescriptor.createProxy());
		}

		return customerStaticChoiceAttributeValueDto;
	}

	@Override
	public CustomerStaticChoiceAttributeValueProxyDto createProxy() {
		Long id = getId();
		CustomerStaticChoiceAttributeValueProxyDto customerStaticChoiceAttributeValueDto;

		// Carries no property values, only the temporary UUID for an unsaved value or the id and
		// version for a saved one.
		if (id == null) {
			customerStaticChoiceAttributeValueDto = new CustomerStaticChoiceAttributeValueProxyDto(getTempUUID());
		} else {
			customerStaticChoiceAttributeValueDto = new CustomerStaticChoiceAttributeValueProxyDto(id, getVersion());
		}


		return customerStaticChoiceAttributeValueDto;
	}

}
