/*
 * Client-side model of one service value: typed slots (string, integer, long, boolean, text, image
 * bytes, float, PDF bytes and two list-choice strings) plus links to a static choice, a service
 * order, a descriptor and a distribution order. Every getter first calls
 * commonCaller.fetchModel(this) while isProxy() is true, so reads can fill a proxy before
 * returning a field. Every public setter skips unchanged values, marks the model dirty, wraps the
 * assignment in ChangeSet.startChange/finishChange keyed by the enum's property name, then fires
 * fireValueChanged with the new and old values. updateByDto loads server state without any of that
 * bookkeeping, checkStaleByDto passes related DTOs to their cached models' stale checks, and
 * createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.service.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.service.ServiceValueFullDto;
import de.alrevio.peppergis.dto.service.ServiceValueProxyDto;
import de.alrevio.peppergis.dto.service.StaticChoiceValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Builds on AbstractModel, whose full DTO type feeds updateByDto, checkStaleByDto and createDto,
 * and whose proxy DTO type is what createProxy returns.
 */
public class ServiceValueModelImpl extends AbstractModel<ServiceValueFullDto,ServiceValueProxyDto> implements ServiceValueModel {

	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	private byte[] imageValue;
	/**
	 * Linked both ways: its setter removes this value from the old choice and adds it to the new
	 * one.
	 */
	private StaticChoiceValueModel staticChoiceValue;
	/**
	 * Both list-choice fields are single strings compared as strings, so only an exact text match
	 * counts as unchanged.
	 */
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	/**
	 * Also linked both ways, through removeServiceValue and addServiceValue on the order.
	 */
	private ServiceOrderModel serviceOrder;
	/**
	 * Unlike staticChoiceValue and serviceOrder, the setters for this field and distributionOrder
	 * update nothing on the related model.
	 */
	private ServiceValueDescriptorModel serviceValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private DistributionOrderModel distributionOrder;

	/**
	 * Brackets an empty ChangeSet change with a null property name on the new instance; the
	 * id-taking constructor instead passes id and caller to the superclass and records no change
	 * here.
	 */
	public ServiceValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ServiceValueModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Names each property for ChangeSet.startChange and serves as the key passed to
	 * fireValueChanged; each propertyName string matches the name of the field its setter assigns.
	 */
	public enum ServiceValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		SERVICE_ORDER("serviceOrder"),
		SERVICE_VALUE_DESCRIPTOR("serviceValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		DISTRIBUTION_ORDER("distributionOrder");

		private String propertyName;
		private ServiceValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}

	@Override
	public String getStringValue() {
		// The same proxy guard opens every getter, so any getter call, including those made inside
		// the setters and createDto, can trigger a fetch before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	@Override
	public void setStringValue(final String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Pattern shared by every private setter: read the old value through the getter, return early
	 * when equal, and only when setDirty is true mark dirty and wrap the assignment in a ChangeSet
	 * change; the value-changed event fires either way. Example: current "a", new "a" returns with
	 * no event; new "b" records a change for "stringValue" and fires ("b", "a").
	 */
	private void setStringValue(final String stringValue, final boolean setDirty) {

		final String oldStringValue = getStringValue();

		// EqualsBuilder treats two nulls as equal and null against a value as different, so
		// setting null on a field that is already null does nothing.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		// The public setter always passes true; with false the field changes and listeners are
		// told, but no dirty flag or ChangeSet entry is recorded.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.STRING_VALUE.getPropertyName());
		}
		this.stringValue = stringValue;
		// startChange and finishChange sit in separate ifs but test the same flag, so they always
		// pair up around the assignment.
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Listeners hear of the change only after the ChangeSet change is closed, with the new
		// value first and the old value second.
		fireValueChanged(ServiceValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValue;
	}

	@Override
	public void setIntegerValue(final Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	private void setIntegerValue(final Integer integerValue, final boolean setDirty) {

		final Integer oldIntegerValue = getIntegerValue();

		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValue;
	}

	@Override
	public void setLongValue(final Long longValue) {
		setLongValue(longValue, true);
	}

	private void setLongValue(final Long longValue, final boolean setDirty) {

		final Long oldLongValue = getLongValue();

		// Long and Integer compare through equals, so a different boxed instance holding the same
		// number counts as unchanged.
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.LONG_VALUE, longValue, oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue;
	}

	@Override
	public void setBooleanValue(final Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	private void setBooleanValue(final Boolean booleanValue, final boolean setDirty) {

		final Boolean oldBooleanValue = getBooleanValue();

		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textValue;
	}

	@Override
	public void setTextValue(final String textValue) {
		setTextValue(textValue, true);
	}

	private void setTextValue(final String textValue, final boolean setDirty) {

		final String oldTextValue = getTextValue();

		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return imageValue;
	}

	@Override
	public void setImageValue(final byte[] imageValue) {
		setImageValue(imageValue, true);
	}

	private void setImageValue(final byte[] imageValue, final boolean setDirty) {

		final byte[] oldImageValue = getImageValue();

		// EqualsBuilder compares arrays by content, so passing a different array with the same
		// bytes is treated as no change and fires nothing; the array is then stored by reference,
		// not copied here.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.IMAGE_VALUE.getPropertyName());
		}
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}

	@Override
	public StaticChoiceValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(final StaticChoiceValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(final StaticChoiceValueModel staticChoiceValue, final boolean setDirty) {

		final StaticChoiceValueModel oldStaticChoiceValue = getStaticChoiceValue();

		// Relations compare by identity, not equals: another instance standing for the same record
		// counts as a change.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		// The old choice is detached before the field changes and the new one attached only after
		// the event, so listeners see the field already switched while the new choice has not yet
		// received this value. If addServiceValue calls back into this setter, the identity check
		// returns at once because the field already holds that choice.
		if (oldStaticChoiceValue != null){
			oldStaticChoiceValue.removeServiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event's old value is the choice this value was just removed from.
		fireValueChanged(ServiceValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
		if (this.staticChoiceValue != null){
			this.staticChoiceValue.addServiceValue(this);
		}
	}

	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return multipleListChoiceValues;
	}

	@Override
	public void setMultipleListChoiceValues(final String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}

	private void setMultipleListChoiceValues(final String multipleListChoiceValues, final boolean setDirty) {

		final String oldMultipleListChoiceValues = getMultipleListChoiceValues();

		if (new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(final String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}

	private void setSelectedMultipleListChoiceValues(final String selectedMultipleListChoiceValues, final boolean setDirty) {

		final String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();

		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}

	@Override
	public ServiceOrderModel getServiceOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceOrder;
	}

	@Override
	public void setServiceOrder(final ServiceOrderModel serviceOrder) {
		setServiceOrder(serviceOrder, true);
	}

	private void setServiceOrder(final ServiceOrderModel serviceOrder, final boolean setDirty) {

		final ServiceOrderModel oldServiceOrder = getServiceOrder();

		if (oldServiceOrder == serviceOrder) {
			return;
		}
		// Same two-sided upkeep as the static choice: unlink from the old order first, link to the
		// new one last.
		if (oldServiceOrder != null){
			oldServiceOrder.removeServiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.SERVICE_ORDER.getPropertyName());
		}
		this.serviceOrder = serviceOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);
		if (this.serviceOrder != null){
			this.serviceOrder.addServiceValue(this);
		}
	}

	@Override
	public ServiceValueDescriptorModel getServiceValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceValueDescriptor;
	}

	@Override
	public void setServiceValueDescriptor(final ServiceValueDescriptorModel serviceValueDescriptor) {
		setServiceValueDescriptor(serviceValueDescriptor, true);
	}

	private void setServiceValueDescriptor(final ServiceValueDescriptorModel serviceValueDescriptor, final boolean setDirty) {

		final ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();

		// Only the field and the event change here; nothing is added to or removed from the
		// descriptor.
		if (oldServiceValueDescriptor == serviceValueDescriptor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.serviceValueDescriptor = serviceValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.SERVICE_VALUE_DESCRIPTOR, serviceValueDescriptor, oldServiceValueDescriptor);
	}

	@Override
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValue;
	}

	@Override
	public void setFloatValue(final Double floatValue) {
		setFloatValue(floatValue, true);
	}

	private void setFloatValue(final Double floatValue, final boolean setDirty) {

		final Double oldFloatValue = getFloatValue();

		// Double values compare through Double.equals, so NaN equals NaN while 0.0 and -0.0 count
		// as different and fire an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdfValue;
	}

	@Override
	public void setPdfValue(final byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}

	private void setPdfValue(final byte[] pdfValue, final boolean setDirty) {

		final byte[] oldPdfValue = getPdfValue();

		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	@Override
	public void setDistributionOrder(final DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}

	private void setDistributionOrder(final DistributionOrderModel distributionOrder, final boolean setDirty) {

		final DistributionOrderModel oldDistributionOrder = getDistributionOrder();

		// Identity check as for the other relations; no back-link is maintained on the
		// distribution order.
		if (oldDistributionOrder == distributionOrder) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
	}

	/**
	 * Copies every field straight from the DTO, bypassing the setters, so loading server state
	 * marks nothing dirty, records no ChangeSet change, fires no events and calls no add or remove
	 * methods on old or new related models. Related models are resolved through the model cache
	 * from their nested DTOs.
	 */
	@Override
	protected void updateByDto(final ServiceValueFullDto serviceValueDto) {

		stringValue = serviceValueDto.getStringValue();
		integerValue = serviceValueDto.getIntegerValue();
		longValue = serviceValueDto.getLongValue();
		booleanValue = serviceValueDto.getBooleanValue();
		textValue = serviceValueDto.getTextValue();
		imageValue = serviceValueDto.getImageValue();
		staticChoiceValue = (StaticChoiceValueModel) getModelCache().getModel(serviceValueDto.getStaticChoiceValue());
		multipleListChoiceValues = serviceValueDto.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = serviceValueDto.getSelectedMultipleListChoiceValues();
		serviceOrder = (ServiceOrderModel) getModelCache().getModel(serviceValueDto.getServiceOrder());
		serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(serviceValueDto.getServiceValueDescriptor());
		floatValue = serviceValueDto.getFloatValue();
		pdfValue = serviceValueDto.getPdfValue();
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(serviceValueDto.getDistributionOrder());
	}

	@Override
	protected void updateMasterRelationsByDto(final ServiceValueFullDto serviceValueDto) {

	}

	/**
	 * For each of the four related DTOs that carries an id, looks up an already cached model of
	 * that type and hands it the DTO for its own stale check; a StaleStateException from any of
	 * them propagates and stops the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(final ServiceValueFullDto serviceValueDto) throws StaleStateException {

		final StaticChoiceValueDto staticChoiceValueDto = serviceValueDto.getStaticChoiceValue();
		// A missing DTO or one without an id is skipped, as is an id with no model in the cache.
		if ((staticChoiceValueDto != null)&&(staticChoiceValueDto.getId() != null)) {
			final StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache().getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null){
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}
		final ServiceOrderDto serviceOrderDto = serviceValueDto.getServiceOrder();
		if ((serviceOrderDto != null)&&(serviceOrderDto.getId() != null)) {
			final ServiceOrderModelImpl serviceOrderModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, serviceOrderDto.getId());
			if (serviceOrderModel != null){
				serviceOrderModel.checkStaleState(serviceOrderDto);
			}
		}
		final ServiceValueDescriptorDto serviceValueDescriptorDto = serviceValueDto.getServiceValueDescriptor();
		if ((serviceValueDescriptorDto != null)&&(serviceValueDescriptorDto.getId() != null)) {
			final ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache().getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
			if (serviceValueDescriptorModel != null){
				serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
			}
		}
		final DistributionOrderDto distributionOrderDto = serviceValueDto.getDistributionOrder();
		if ((distributionOrderDto != null)&&(distributionOrderDto.getId() != null)) {
			final DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null){
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}

	}

	/**
	 * Builds the full DTO: a model without an id is identified by its temporary UUID, otherwise by
	 * id plus version. Values are read through the getters, so a proxy is fetched before they are
	 * copied.
	 */
	@Override
	public ServiceValueFullDto createDto() {

		final Long id = getId();
		ServiceValueFullDto serviceValueDto;
		if (id == null) {
			serviceValueDto = new ServiceValueFullDto(getTempUUID());
		} else {
			serviceValueDto = new ServiceValueFullDto(id, getVersion());
		}
		serviceValueDto.setStringValue(getStringValue());
		serviceValueDto.setIntegerValue(getIntegerValue());
		serviceValueDto.setLongValue(getLongValue());
		serviceValueDto.setBooleanValue(getBooleanValue());
		serviceValueDto.setTextValue(getTextValue());
		serviceValueDto.setImageValue(getImageValue());
		// Related models go out only as their proxy DTOs, never with their fields; a null relation
		// leaves the DTO field unset. The cast expects the Impl classes, so another implementation
		// of the interface fails here with a ClassCastException.
		final StaticChoiceValueModelImpl staticChoiceValue = (StaticChoiceValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			serviceValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
		}
		serviceValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		serviceValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		final ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl) getServiceOrder();
		if (serviceOrder != null) {
			serviceValueDto.setServiceOrder(serviceOrder.createProxy());
		}
		final ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
		if (serviceValueDescriptor != null) {
			serviceValueDto.setServiceValueDescriptor(serviceValueDescriptor.createProxy());
		}
		serviceValueDto.setFloatValue(getFloatValue());
		serviceValueDto.setPdfValue(getPdfValue());
		// Unlike updateByDto, this path reads the relation through the getter, so the same
		// fetch-before-read rule applies.
		final DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			serviceValueDto.setDistributionOrder(distributionOrder.createProxy());
		}
		return serviceValueDto;
	}

	/**
	 * Identity-only counterpart of createDto with the same temp-UUID or id-and-version choice and
	 * no field values.
	 */
	@Override
	public ServiceValueProxyDto createProxy() {

		final Long id = getId();
		ServiceValueProxyDto serviceValueDto;
		if (id == null) {
			serviceValueDto = new ServiceValueProxyDto(getTempUUID());
		} else {
			serviceValueDto = new ServiceValueProxyDto(id, getVersion());
		}
		return serviceValueDto;
	}

}
