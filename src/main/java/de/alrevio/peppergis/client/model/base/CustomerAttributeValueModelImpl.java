/*
 * Client-side model for one customer attribute value: typed slots (string, integer, long, boolean,
 * text, float, date, image and PDF bytes, list-choice strings) plus references to a customer, a
 * descriptor, a static choice and two users. Each getter first has commonCaller fetch the model
 * while it is still a proxy. Each public setter goes through a private overload that skips
 * unchanged values, marks the model dirty, wraps the assignment in a ChangeSet change named by the
 * enum's property name, then fires a value-changed event. updateByDto loads fields from a full DTO
 * without any of that, while createDto and createProxy turn the model back into a full or
 * identity-only DTO.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueProxyDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerAttributeValueModelImpl extends AbstractModel<CustomerAttributeValueFullDto, CustomerAttributeValueProxyDto> implements CustomerAttributeValueModel {
	
	/**
	 * One constant per persistent field. Each property name matches the field it stands for and is
	 * the key handed to ChangeSet.startChange, while the constant itself goes to fireValueChanged.
	 * A new field needs a constant here plus matching lines in updateByDto and createDto.
	 */
	public  enum CustomerAttributeValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		CUSTOMER("customer"),
		CUSTOMER_ATTRIBUTE_VALUE_DESCRIPTOR("customerAttributeValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		VALID_FROM("validFrom"),
		USER_CREATE("userCreate"),
		USER_DELETE("userDelete"),
		DATE_DELETE("dateDelete");
		
		private String propertyName;

		private CustomerAttributeValueModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	}
	
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * Stored by reference: setImageValue keeps the caller's array and getImageValue returns that
	 * same array; pdfValue is handled the same way.
	 */
	private byte[] imageValue;
	private CustomerStaticChoiceAttributeValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	/**
	 * Kept in step with the customer's own collection by setCustomer, but not by updateByDto.
	 */
	private CustomerModel customer;
	private CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private Date validFrom;
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;
	public CustomerAttributeValueModelImpl() {
		// Opens and at once closes a ChangeSet change for this new object with a null property
		// name instead of a field name; no field is assigned between the two calls.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model known only by its id. Fields stay unset until a getter finds isProxy() true
	 * and calls commonCaller.fetchModel. Unlike the no-argument constructor, no ChangeSet change
	 * is opened here.
	 */
	public CustomerAttributeValueModelImpl(final Long proxyId, final CommonCaller commonCaller) {
		super(proxyId, commonCaller);
	}

	@Override
	public String getStringValue() {
		// A proxy carries only its id, so the getter asks commonCaller to fetch the model before
		// reading the field; every other getter repeats this step.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	@Override
	public void setStringValue(String stringValue) {
		// Every public setter passes true, so edits made through the model's interface mark it
		// dirty and are recorded in a ChangeSet change.
		setStringValue(stringValue, true);
	}
	
	/**
	 * Shared setter pattern: compare with the current value, return early if equal, otherwise mark
	 * dirty, assign inside startChange/finishChange, then fire the event. The same order holds for
	 * every field below.
	 */
	private void setStringValue(String stringValue, final boolean setDirty){
		// Read through the getter rather than the field, so a proxy is fetched first and the
		// comparison runs against the loaded value, not an unset field.
		final String oldStringValue = getStringValue();
		// EqualsBuilder treats two nulls as equal and null against a value as unequal. Setting
		// null on a null field returns here with no event, while null replacing "a" goes on to
		// fire one.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		// With setDirty false the field still changes and the event still fires, but the model is
		// neither marked dirty nor wrapped in a ChangeSet change.
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.STRING_VALUE.getPropertyName());
		}
		this.stringValue = stringValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		// Fired after finishChange, new value first and old value second, and only when the value
		// really changed.
		fireValueChanged(CustomerAttributeValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValue;
	}

	@Override
	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}
	
	private void setIntegerValue(Integer integerValue, final boolean setDirty){
		final Integer oldIntegerValue = getIntegerValue();
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValue;
	}

	@Override
	public void setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}
	
	private void setLongValue(Long longValue, final boolean setDirty){
		final Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.LONG_VALUE, longValue, oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue;
	}

	@Override
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}
	
	private void setBooleanValue(Boolean booleanValue, final boolean setDirty){
		final Boolean oldBooleanValue = getBooleanValue();
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textValue;
	}

	@Override
	public void setTextValue(String textValue) {
		setTextValue(textValue, true);
	}
	
	private void setTextValue(String textValue, final boolean setDirty){
		final String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return imageValue;
	}

	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}
	
	private void setImageValue(byte[] imageValue, final boolean setDirty){
		final byte[] oldImageValue = getImageValue();
		// EqualsBuilder compares arrays element by element, so a new array holding the same bytes
		// as the current one counts as no change and fires nothing.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.IMAGE_VALUE.getPropertyName());
		}
		this.imageValue = imageValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}

	@Override
	public CustomerStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}
	
	private void setStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue, final boolean setDirty){
		final CustomerStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Compared by identity, not equals: two distinct model instances standing for the same
		// choice count as a change and fire an event.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
	}

	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return multipleListChoiceValues;
	}

	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}
	
	private void setMultipleListChoiceValues(String multipleListChoiceValues, final boolean setDirty){
		final String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}
	
	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, final boolean setDirty){
		final String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}

	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}

	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}
	
	private void setCustomer(CustomerModel customer, final boolean setDirty){
		final CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}
		// The old customer's removeCustomerAttributeValue runs before the field is replaced, while
		// getCustomer still returns that old customer.
		if (oldCustomer != null) {
			oldCustomer.removeCustomerAttributeValue(this);
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.CUSTOMER.getPropertyName());
		}
		this.customer = customer;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.CUSTOMER, customer, oldCustomer);
		// The new customer is told last, after the event. If addCustomerAttributeValue calls back
		// into setCustomer with the same customer, the identity check above returns at once, so
		// the calls stop there.
		if (this.customer != null) {
			this.customer.addCustomerAttributeValue(this);
		}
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
	
	private void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor, final boolean setDirty){
		final CustomerAttributeValueDescriptorModel oldCustomerAttributeValueDescriptor = getCustomerAttributeValueDescriptor();
		// Identity comparison as with the static choice; passing the same descriptor instance
		// again is a no-op.
		if (oldCustomerAttributeValueDescriptor == customerAttributeValueDescriptor) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.CUSTOMER_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.customerAttributeValueDescriptor = customerAttributeValueDescriptor;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.CUSTOMER_ATTRIBUTE_VALUE_DESCRIPTOR, customerAttributeValueDescriptor, oldCustomerAttributeValueDescriptor);
	}

	@Override
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValue;
	}

	@Override
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}
	
	private void setFloatValue(Double floatValue, final boolean setDirty){
		final Double oldFloatValue = getFloatValue();
		// Double values go through equals, so NaN against NaN counts as unchanged, while 0.0
		// against -0.0 counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdfValue;
	}

	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}
	
	private void setPdfValue(byte[] pdfValue, final boolean setDirty){
		final byte[] oldPdfValue = getPdfValue();
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}

	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}
	
	private void setValidFrom(Date validFrom, final boolean setDirty){
		final Date oldValidFrom = getValidFrom();
		// Date equality compares milliseconds, so a different Date object holding the same instant
		// is no change and fires nothing.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	@Override
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userCreate;
	}

	@Override
	public void setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}
	
	private void setUserCreate(UserModel userCreate, final boolean setDirty){
		final UserModel oldUserCreate = getUserCreate();
		// Identity check: another UserModel instance for the same user still counts as a change.
		if (oldUserCreate == userCreate) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.USER_CREATE.getPropertyName());
		}
		this.userCreate = userCreate;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.USER_CREATE, userCreate, oldUserCreate);
	}

	@Override
	public UserModel getUserDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userDelete;
	}

	@Override
	public void setUserDelete(UserModel userDelete) {
		setUserDelete(userDelete, true);
	}
	
	private void setUserDelete(UserModel userDelete, final boolean setDirty){
		final UserModel oldUserDelete = getUserDelete();
		// Same identity check as setUserCreate; setting null on an already null user returns at
		// once.
		if (oldUserDelete == userDelete) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.USER_DELETE.getPropertyName());
		}
		this.userDelete = userDelete;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.USER_DELETE, userDelete, oldUserDelete);
	}

	@Override
	public Date getDateDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dateDelete;
	}

	@Override
	public void setDateDelete(Date dateDelete) {
		setDateDelete(dateDelete, true);
	}
	
	private void setDateDelete(Date dateDelete, final boolean setDirty){
		final Date oldDateDelete = getDateDelete();
		// Same millisecond comparison as setValidFrom; clearing an already null date fires no
		// event.
		if (new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CustomerAttributeValueModelEnum.DATE_DELETE.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(CustomerAttributeValueModelEnum.DATE_DELETE, dateDelete, oldDateDelete);
	}

	@Override
	protected void updateByDto(CustomerAttributeValueFullDto customerAttributeValueDto) {
		this.stringValue = customerAttributeValueDto.getStringValue();
		this.integerValue = customerAttributeValueDto.getIntegerValue();
		this.longValue = customerAttributeValueDto.getLongValue();
		this.booleanValue = customerAttributeValueDto.getBooleanValue();
		this.textValue = customerAttributeValueDto.getTextValue();
		this.imageValue = customerAttributeValueDto.getImageValue();
		this.staticChoiceValue = (CustomerStaticChoiceAttributeValueModel) getModelCache().getModel(customerAttributeValueDto.getStaticChoiceValue());
		this.multipleListChoiceValues = customerAttributeValueDto.getMultipleListChoiceValues();
		this.selectedMultipleListChoiceValues = customerAttributeValueDto.getSelectedMultipleListChoiceValues();
		// Unlike setCustomer, neither the old nor the new customer's collection is touched here.
		this.customer = (CustomerModel) getModelCache().getModel(customerAttributeValueDto.getCustomer());
		this.customerAttributeValueDescriptor = (CustomerAttributeValueDescriptorModel) getModelCache().getModel(customerAttributeValueDto.getCustomerAttributeValueDescriptor());
		this.floatValue = customerAttributeValueDto.getFloatValue();
		this.pdfValue = customerAttributeValueDto.getPdfValue();
		this.validFrom = customerAttributeValueDto.getValidFrom();
		this.userCreate = (UserModel) getModelCache().getModel(customerAttributeValueDto.getUserCreate());
		this.userDelete = (UserModel) getModelCache().getModel(customerAttributeValueDto.getUserDelete());
		this.dateDelete = customerAttributeValueDto.getDateDelete();
	}

	@Override
	protected void updateMasterRelationsByDto(CustomerAttributeValueFullDto customerAttributeValueDto) {
	}

	@Override
	protected void checkStaleByDto(CustomerAttributeValueFullDto customerAttributeValueDto) throws StaleStateException {
		CustomerStaticChoiceAttributeValueDto _staticChoiceValueDto = customerAttributeValueDto.getStaticChoiceValue();
		if (_staticChoiceValueDto != null && _staticChoiceValueDto.getId() != null) {
			// Looked up by interface class and id, so only a model already in the cache gets
			// checked; the cast needs the Impl class.
			CustomerStaticChoiceAttributeValueModelImpl _staticChoiceValueModel = (CustomerStaticChoiceAttributeValueModelImpl) getModelCache().getModel(CustomerStaticChoiceAttributeValueModel.class, _staticChoiceValueDto.getId());
			if (_staticChoiceValueModel != null) {
				_staticChoiceValueModel.checkStaleState(_staticChoiceValueDto);
			}
		}
		CustomerDto _customerDto = customerAttributeValueDto.getCustomer();
		if (_customerDto != null && _customerDto.getId() != null) {
			CustomerModelImpl _customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, _customerDto.getId());
			if (_customerModel != null) {
				_customerModel.checkStaleState(_customerDto);
			}
		}
		CustomerAttributeValueDescriptorDto _customerAttributeValueDescriptorDto = customerAttributeValueDto.getCustomerAttributeValueDescriptor();
		if (_customerAttributeValueDescriptorDto != null && _customerAttributeValueDescriptorDto.getId() != null) {
			CustomerAttributeValueDescriptorModelImpl _customerAttributeValueDescriptorModel = (CustomerAttributeValueDescriptorModelImpl) getModelCache().getModel(CustomerAttributeValueDescriptorModel.class, _customerAttributeValueDescriptorDto.getId());
			if (_customerAttributeValueDescriptorModel != null) {
				_customerAttributeValueDescriptorModel.checkStaleState(_customerAttributeValueDescriptorDto);
			}
		}
		UserDto userCreateDto = customerAttributeValueDto.getUserCreate();
		if(userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}
		UserDto userDeleteDto = customerAttributeValueDto.getUserDelete();
		if(userDeleteDto != null && userDeleteDto.getId() != null) {
			UserModelImpl userDeleteModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDeleteDto.getId());
			if (userDeleteModel != null) {
				userDeleteModel.checkStaleState(userDeleteDto);
			}
		}
	}

	@Override
	public CustomerAttributeValueFullDto createDto() {
		final Long id = getId();
		final CustomerAttributeValueFullDto customerAttributeValueDto;
		// An unsaved model has no id yet and goes out under its temporary UUID; a saved one
		// carries its id and version.
		if (id == null) {
			customerAttributeValueDto = new CustomerAttributeValueFullDto(getTempUUID());
		}
		else {
			customerAttributeValueDto = new CustomerAttributeValueFullDto(id, getVersion());
		}
		customerAttributeValueDto.setStringValue(getStringValue());
		customerAttributeValueDto.setIntegerValue(getIntegerValue());
		customerAttributeValueDto.setLongValue(getLongValue());
		customerAttributeValueDto.setBooleanValue(getBooleanValue());
		customerAttributeValueDto.setTextValue(getTextValue());
		customerAttributeValueDto.setImageValue(getImageValue());
		// Related models are sent only as proxy DTOs holding their identity. The cast needs the
		// Impl class, and a null relation leaves the DTO's field unset.
		CustomerStaticChoiceAttributeValueModelImpl _staticChoiceValue = (CustomerStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (_staticChoiceValue != null) {
			customerAttributeValueDto.setStaticChoiceValue(_staticChoiceValue.createProxy());
		}
		customerAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		customerAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		CustomerModelImpl _customer = (CustomerModelImpl) getCustomer();
		if (_customer != null) {
			customerAttributeValueDto.setCustomer(_customer.createProxy());
		}
		CustomerAttributeValueDescriptorModelImpl _customerAttributeValueDescriptor = (CustomerAttributeValueDescriptorModelImpl) getCustomerAttributeValueDescriptor();
		if (_customerAttributeValueDescriptor != null) {
			customerAttributeValueDto.setCustomerAttributeValueDescriptor(_customerAttributeValueDescriptor.createProxy());
		}
		customerAttributeValueDto.setFloatValue(getFloatValue());
		customerAttributeValueDto.setPdfValue(getPdfValue());
		customerAttributeValueDto.setValidFrom(getValidFrom());
		UserModelImpl userCreateModel = (UserModelImpl) getUserCreate();
		if(userCreateModel !=null) {
			customerAttributeValueDto.setUserCreate(userCreateModel.createProxy());
		}
		UserModelImpl userDeleteModel = (UserModelImpl) getUserDelete();
		if(userDeleteModel !=null) {
			customerAttributeValueDto.setUserDelete(userDeleteModel.createProxy());
		}
		customerAttributeValueDto.setDateDelete(getDateDelete());
		return customerAttributeValueDto;
	}

	@Override
	public CustomerAttributeValueProxyDto createProxy() {
		final Long id = getId();
		final CustomerAttributeValueProxyDto customerAttributeValueDto;
		if (id == null) {
			customerAttributeValueDto = new CustomerAttributeValueProxyDto(getTempUUID());
		}
		else {
			customerAttributeValueDto = new CustomerAttributeValueProxyDto(id, getVersion());
		}
		return customerAttributeValueDto;
	}
}
