/*
 * Holds one service value history entry on the client: a set of typed value slots (strings,
 * numbers, a boolean, a date, byte arrays) plus references to other client models. Every getter
 * first asks commonCaller.fetchModel to load the instance while isProxy() is true, so any read can
 * trigger loading. Every public setter calls a private overload with setDirty true, which returns
 * early on an equal value, marks the model dirty, wraps the field write in
 * ChangeSet.startChange/finishChange under the property's name, and then fires a value-changed
 * event. updateByDto and checkStaleByDto take incoming full DTOs, while createDto and createProxy
 * build outgoing ones keyed by id and version, or by a temporary UUID before an id exists.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.service.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.service.ServiceValueHistoryFullDto;
import de.alrevio.peppergis.dto.service.ServiceValueHistoryProxyDto;
import de.alrevio.peppergis.dto.service.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.MobileChangeSource;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The full DTO type is read by updateByDto and checkStaleByDto and built by createDto; the proxy
 * DTO type is built by createProxy and carries identity only.
 */
public class ServiceValueHistoryModelImpl extends
		AbstractModel<ServiceValueHistoryFullDto, ServiceValueHistoryProxyDto>
		implements ServiceValueHistoryModel {

	/**
	 * Setters pass the constant itself to fireValueChanged and its propertyName string to
	 * ChangeSet.startChange, so both channels name the same property; the strings equal the field
	 * names, e.g. FLOAT_VALUE carries "floatValue" for the Double field floatValue.
	 */
	public enum ServiceValueHistoryModelEnum {
		STRING_VALUE("stringValue"), INTEGER_VALUE("integerValue"), LONG_VALUE(
				"longValue"), BOOLEAN_VALUE("booleanValue"), TEXT_VALUE(
				"textValue"), IMAGE_VALUE("imageValue"), STATIC_CHOICE_VALUE(
				"staticChoiceValue"), MULTIPLE_LIST_CHOICE_VALUES(
				"multipleListChoiceValues"), SELECTED_MULTIPLE_LIST_CHOICE_VALUES(
				"selectedMultipleListChoiceValues"), SERVICE_ORDER(
				"serviceOrder"), SERVICE_VALUE_DESCRIPTOR(
				"serviceValueDescriptor"), FLOAT_VALUE("floatValue"), CHANGE_TIME(
				"changeTime"), CHANGE_SOURCE("changeSource"), USER("user"), DELIVERER(
				"deliverer"), PDF_VALUE("pdfValue"), DISTRIBUTION_ORDER("distributionOrder");

		private String propertyName;

		private ServiceValueHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Backing fields for the loaded state; on an instance built from an id they stay null until
	 * fetchModel or updateByDto fills them, which is why each getter checks isProxy before
	 * reading.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * The setters store the array reference exactly as passed, so mutating the caller's array
	 * afterwards changes this model's bytes without a dirty flag, a ChangeSet entry or an event.
	 */
	private byte[] imageValue;
	private StaticChoiceValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private ServiceOrderModel serviceOrder;
	private ServiceValueDescriptorModel serviceValueDescriptor;
	private Double floatValue;
	private Date changeTime;
	private MobileChangeSource changeSource;
	private UserModel user;
	private DelivererModel deliverer;
	private byte[] pdfValue;
	private DistributionOrderModel distributionOrder;

	/**
	 * For a new, unsaved entry: an empty start/finish pair with a null property name makes
	 * ChangeSet see this instance before any setter runs.
	 */
	public ServiceValueHistoryModelImpl() {
		super();
		// Propagate to changeSet
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-arg constructor, this reports nothing to ChangeSet; fields stay null here and
	 * are filled later through fetchModel or updateByDto.
	 */
	public ServiceValueHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
		// Loading before the return keeps callers from reading the null fields of an unloaded
		// proxy; the same check precedes every getter, so the first read of any property may cause
		// a call through commonCaller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Shared pattern of every private setter: read the old value, return if equal, optionally mark
	 * dirty and open a ChangeSet change, write the field, close the change, then fire the event;
	 * e.g. setting "a" over "b" runs all steps, "a" over "a" runs none.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		String oldStringValue = getStringValue();
		// EqualsBuilder treats null and null as equal, so clearing an already empty value returns
		// here with no dirty flag and no event.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.STRING_VALUE
									.getPropertyName());
		}

		this.stringValue = stringValue;

		// Propagate to ChangeSet
		if (setDirty) {
			// Closing the change only after the assignment keeps the write inside the ChangeSet
			// bracket; the event below fires after the bracket is closed.
			ChangeSet.finishChange();
		}

		// Arguments are the property constant, the new value, then the old value.
		fireValueChanged(
				ServiceValueHistoryModelEnum.STRING_VALUE, stringValue,
				oldStringValue);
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

	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		// Going through the getter rather than the field makes a proxy load first, so the equality
		// test compares against the stored value instead of an unloaded null.
		Integer oldIntegerValue = getIntegerValue();
		// Boxed values compare with equals, not identity: two distinct Integer objects both
		// holding 5 count as equal and nothing happens.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.INTEGER_VALUE
									.getPropertyName());
		}

		this.integerValue = integerValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.INTEGER_VALUE, integerValue,
				oldIntegerValue);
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

	/**
	 * Null and 0L differ here, so setting 0L on an entry whose longValue is null is a real change
	 * that marks the model dirty.
	 */
	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.LONG_VALUE
									.getPropertyName());
		}

		this.longValue = longValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(ServiceValueHistoryModelEnum.LONG_VALUE, longValue,
				oldLongValue);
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

	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		// The Boolean slot has three states; moving from null to Boolean.FALSE counts as a change,
		// while FALSE to FALSE returns early.
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue)
				.isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.BOOLEAN_VALUE
									.getPropertyName());
		}

		this.booleanValue = booleanValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.BOOLEAN_VALUE, booleanValue,
				oldBooleanValue);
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

	/**
	 * textValue and stringValue are separate slots with separate property names; writing one never
	 * touches the other.
	 */
	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.TEXT_VALUE
									.getPropertyName());
		}

		this.textValue = textValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.TEXT_VALUE, textValue,
				oldTextValue);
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

	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();
		// For arrays, EqualsBuilder compares element by element, so a new array {1, 2} over a
		// stored {1, 2} is treated as no change, while {1, 2} over {1, 3} or null over any array
		// is a change.
		if (new EqualsBuilder().append(oldImageValue, imageValue)
				.isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.IMAGE_VALUE
									.getPropertyName());
		}

		this.imageValue = imageValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.IMAGE_VALUE, imageValue,
				oldImageValue);
	}

	@Override
	public StaticChoiceValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(
			StaticChoiceValueModel staticChoiceValue, boolean setDirty) {
		StaticChoiceValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Model references compare by identity, so a different instance standing for the same
		// entity still counts as a change and fires an event.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}

		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.STATIC_CHOICE_VALUE
									.getPropertyName());
		}

		this.staticChoiceValue = staticChoiceValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceValueHistoryModelEnum.STATIC_CHOICE_VALUE,
				staticChoiceValue, oldStaticChoiceValue);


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

	private void setMultipleListChoiceValues(String multipleListChoiceValues, boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		// The whole string is compared with equals, character for character; any difference in
		// content, case or order makes it a change.
		if (new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues)
				.isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}

		this.multipleListChoiceValues = multipleListChoiceValues;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues,
				oldMultipleListChoiceValues);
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

	/**
	 * Tracked as its own property next to multipleListChoiceValues; each of the two strings is set
	 * and compared independently.
	 */
	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues)
				.isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}

		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues,
				oldSelectedMultipleListChoiceValues);
	}

	@Override
	public ServiceOrderModel getServiceOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return serviceOrder;
	}

	@Override
	public void setServiceOrder(ServiceOrderModel serviceOrder) {
		setServiceOrder(serviceOrder, true);
	}

	/**
	 * Unlike the other reference setters, this one also keeps the service order's side of the link
	 * in step: the entry is removed from the old order before the switch and added to the new one
	 * afterwards.
	 */
	private void setServiceOrder(ServiceOrderModel serviceOrder, boolean setDirty) {
		ServiceOrderModel oldServiceOrder = getServiceOrder();
		if (oldServiceOrder == serviceOrder) {
			return;
		}

		//Many to One
		if (oldServiceOrder != null) {
			// Remove from its collection
			oldServiceOrder.removeServiceValueHistoryEntrie(this);
		}

		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.SERVICE_ORDER
									.getPropertyName());
		}

		this.serviceOrder = serviceOrder;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceValueHistoryModelEnum.SERVICE_ORDER,
				serviceOrder, oldServiceOrder);

		// Adding happens after the event, so listeners of this model see the new order before that
		// order's collection holds this entry; a null new order means removal only, and a
		// re-entrant call to setServiceOrder with the same order ends at the identity check.
		if (this.serviceOrder != null) {
			this.serviceOrder.addServiceValueHistoryEntrie(this);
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
	public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor) {
		setServiceValueDescriptor(serviceValueDescriptor, true);
	}

	private void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, boolean setDirty) {
		ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();
		// Only this side is updated; no collection on the descriptor is touched, unlike
		// setServiceOrder.
		if (oldServiceValueDescriptor == serviceValueDescriptor) {
			return;
		}

		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.SERVICE_VALUE_DESCRIPTOR
									.getPropertyName());
		}

		this.serviceValueDescriptor = serviceValueDescriptor;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceValueHistoryModelEnum.SERVICE_VALUE_DESCRIPTOR,
				serviceValueDescriptor, oldServiceValueDescriptor);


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

	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		// Double.equals compares bit patterns, so NaN over NaN is no change, while -0.0 over 0.0
		// is a change even though the two are == in primitive arithmetic.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.FLOAT_VALUE
									.getPropertyName());
		}

		this.floatValue = floatValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.FLOAT_VALUE, floatValue,
				oldFloatValue);
	}

	@Override
	public Date getChangeTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return changeTime;
	}

	@Override
	public void setChangeTime(Date changeTime) {
		setChangeTime(changeTime, true);
	}

	private void setChangeTime(Date changeTime, boolean setDirty) {
		Date oldChangeTime = getChangeTime();
		// Date.equals compares the millisecond value, so a new Date object for the same instant is
		// no change.
		if (new EqualsBuilder().append(oldChangeTime, changeTime).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.CHANGE_TIME
									.getPropertyName());
		}

		this.changeTime = changeTime;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.CHANGE_TIME, changeTime,
				oldChangeTime);
	}

	@Override
	public MobileChangeSource getChangeSource() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return changeSource;
	}

	@Override
	public void setChangeSource(MobileChangeSource changeSource) {
		setChangeSource(changeSource, true);
	}

	private void setChangeSource(MobileChangeSource changeSource, boolean setDirty) {
		MobileChangeSource oldChangeSource = getChangeSource();
		// Enum values compare by identity through equals; only a different constant or a switch to
		// or from null goes on.
		if (new EqualsBuilder().append(oldChangeSource, changeSource).isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.CHANGE_SOURCE
									.getPropertyName());
		}

		this.changeSource = changeSource;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.CHANGE_SOURCE, changeSource,
				oldChangeSource);
	}

	@Override
	public UserModel getUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return user;
	}

	@Override
	public void setUser(UserModel user) {
		setUser(user, true);
	}

	private void setUser(UserModel user, boolean setDirty) {
		UserModel oldUser = getUser();
		// Setting null on an entry without a user hits this check and returns with no event.
		if (oldUser == user) {
			return;
		}

		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.USER
									.getPropertyName());
		}

		this.user = user;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceValueHistoryModelEnum.USER,
				user, oldUser);


	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		// Same identity rule as setUser; the deliverer model is stored as given, and nothing on
		// the deliverer side is updated.
		if (oldDeliverer == deliverer) {
			return;
		}

		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.DELIVERER
									.getPropertyName());
		}

		this.deliverer = deliverer;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceValueHistoryModelEnum.DELIVERER,
				deliverer, oldDeliverer);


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

	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();
		// Same content comparison as setImageValue: an equal byte array over the stored one does
		// nothing.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue)
				.isEquals()) {
			return;
		}
		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.PDF_VALUE
									.getPropertyName());
		}

		this.pdfValue = pdfValue;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				ServiceValueHistoryModelEnum.PDF_VALUE, pdfValue,
				oldPdfValue);
	}

	@Override
	public DistributionOrderModel getDistributionOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrder;
	}

	@Override
	public void setDistributionOrder(DistributionOrderModel distributionOrder) {
		setDistributionOrder(distributionOrder, true);
	}

	private void setDistributionOrder(DistributionOrderModel distributionOrder, boolean setDirty) {
		DistributionOrderModel oldDistributionOrder = getDistributionOrder();
		// Only this entry's reference changes; the distribution order model is not told about it,
		// unlike the service order link.
		if (oldDistributionOrder == distributionOrder) {
			return;
		}

		// Propagate to ChangeSet
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.DISTRIBUTION_ORDER
									.getPropertyName());
		}

		this.distributionOrder = distributionOrder;

		// Propagate to ChangeSet
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				ServiceValueHistoryModelEnum.DISTRIBUTION_ORDER,
				distributionOrder, oldDistributionOrder);


	}


	@Override
	protected void updateByDto(
			ServiceValueHistoryFullDto serviceValueHistoryDto) {
		// Plain field assignments: no dirty flag, no ChangeSet bracket and no fireValueChanged, so
		// loading server state does not appear as a local edit.
		stringValue = serviceValueHistoryDto.getStringValue();
		integerValue = serviceValueHistoryDto.getIntegerValue();
		longValue = serviceValueHistoryDto.getLongValue();
		booleanValue = serviceValueHistoryDto.getBooleanValue();
		textValue = serviceValueHistoryDto.getTextValue();
		imageValue = serviceValueHistoryDto.getImageValue();
		// Related DTOs are turned into client models through the model cache, so all entries
		// pointing at the same entity share one model instance; the cast requires the cache to
		// return the matching model type.
		staticChoiceValue = (StaticChoiceValueModel) getModelCache().getModel(
				serviceValueHistoryDto.getStaticChoiceValue());
		multipleListChoiceValues = serviceValueHistoryDto.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = serviceValueHistoryDto.getSelectedMultipleListChoiceValues();
		// Assigned directly, so neither the previous nor the new service order's collection is
		// updated, unlike setServiceOrder.
		serviceOrder = (ServiceOrderModel) getModelCache().getModel(serviceValueHistoryDto.getServiceOrder());
		serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(
				serviceValueHistoryDto.getServiceValueDescriptor());
		floatValue = serviceValueHistoryDto.getFloatValue();
		changeTime = serviceValueHistoryDto.getChangeTime();
		changeSource = serviceValueHistoryDto.getChangeSource();
		user = (UserModel) getModelCache().getModel(serviceValueHistoryDto.getUser());
		deliverer = (DelivererModel) getModelCache().getModel(serviceValueHistoryDto.getDeliverer());
		pdfValue = serviceValueHistoryDto.getPdfValue();
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(
				serviceValueHistoryDto.getDistributionOrder());
	}

	/**
	 * No work is done here; references to other models are refreshed only in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			ServiceValueHistoryFullDto serviceValueHistoryDto) {

	}

	@Override
	protected void checkStaleByDto(
			ServiceValueHistoryFullDto serviceValueHistoryDto)
			throws StaleStateException {

		// Each related DTO with a non-null id is checked against the cached model of its type; a
		// null DTO, a DTO without an id, or an entity missing from the cache is skipped.
		StaticChoiceValueDto staticChoiceValueDto = serviceValueHistoryDto.getStaticChoiceValue();
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			// check for stale state of staticChoiceValue
			StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache()
					.getModel(StaticChoiceValueModel.class, staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null) {
				// A StaleStateException thrown by any check leaves this method at once, so the
				// references listed after it are not checked.
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}
		// Same check for the service order, looked up by ServiceOrderModel and the DTO's id.
		ServiceOrderDto serviceOrderDto = serviceValueHistoryDto.getServiceOrder();
		if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
			// check for stale state of serviceOrder
			ServiceOrderModelImpl serviceOrderModel = (ServiceOrderModelImpl) getModelCache()
					.getModel(ServiceOrderModel.class, serviceOrderDto.getId());
			if (serviceOrderModel != null) {
				serviceOrderModel.checkStaleState(serviceOrderDto);
			}
		}
		ServiceValueDescriptorDto serviceValueDescriptorDto = serviceValueHistoryDto.getServiceValueDescriptor();
		if (serviceValueDescriptorDto != null && serviceValueDescriptorDto.getId() != null) {
			// check for stale state of serviceValueDescriptor
			ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache()
					.getModel(ServiceValueDescriptorModel.class, serviceValueDescriptorDto.getId());
			if (serviceValueDescriptorModel != null) {
				serviceValueDescriptorModel.checkStaleState(serviceValueDescriptorDto);
			}
		}
		// User, deliverer and distribution order follow the same lookup-then-check steps; scalar
		// values of this entry are not checked here.
		UserDto userDto = serviceValueHistoryDto.getUser();
		if (userDto != null && userDto.getId() != null) {
			// check for stale state of user
			UserModelImpl userModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, userDto.getId());
			if (userModel != null) {
				userModel.checkStaleState(userDto);
			}
		}
		DelivererDto delivererDto = serviceValueHistoryDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			// check for stale state of deliverer
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
					.getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		DistributionOrderDto distributionOrderDto = serviceValueHistoryDto.getDistributionOrder();
		if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
			// check for stale state of distributionOrder
			DistributionOrderModelImpl distributionOrderModel = (DistributionOrderModelImpl) getModelCache()
					.getModel(DistributionOrderModel.class, distributionOrderDto.getId());
			if (distributionOrderModel != null) {
				distributionOrderModel.checkStaleState(distributionOrderDto);
			}
		}
	}

	@Override
	public ServiceValueHistoryFullDto createDto() {
		ServiceValueHistoryFullDto serviceValueHistoryDto;
		Long id = getId();
		// A model not yet saved has no id, so the DTO is keyed by its temporary UUID; once an id
		// exists, id and version are sent together.
		if (id == null) {
			// new model
			serviceValueHistoryDto = new ServiceValueHistoryFullDto(
					getTempUUID());
		} else {
			serviceValueHistoryDto = new ServiceValueHistoryFullDto(id,
					getVersion());
		}

		// Every value goes through its getter, so building a DTO from a proxy first loads it via
		// fetchModel.
		serviceValueHistoryDto.setStringValue(getStringValue());
		serviceValueHistoryDto.setIntegerValue(getIntegerValue());
		serviceValueHistoryDto.setLongValue(getLongValue());
		serviceValueHistoryDto.setBooleanValue(getBooleanValue());
		serviceValueHistoryDto.setTextValue(getTextValue());
		serviceValueHistoryDto.setImageValue(getImageValue());
		// Referenced models go out as proxy DTOs that carry identity only; a null reference leaves
		// the DTO field unset, and a model that is not the Impl class makes the cast throw
		// ClassCastException.
		StaticChoiceValueModelImpl staticChoiceValue = (StaticChoiceValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			serviceValueHistoryDto.setStaticChoiceValue(staticChoiceValue
					.createProxy());
		}
		serviceValueHistoryDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		serviceValueHistoryDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl) getServiceOrder();
		if (serviceOrder != null) {
			serviceValueHistoryDto.setServiceOrder(serviceOrder
					.createProxy());
		}
		ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
		if (serviceValueDescriptor != null) {
			serviceValueHistoryDto.setServiceValueDescriptor(serviceValueDescriptor
					.createProxy());
		}
		serviceValueHistoryDto.setFloatValue(getFloatValue());
		serviceValueHistoryDto.setChangeTime(getChangeTime());
		// Type name is MobileChangeSource
		serviceValueHistoryDto.setChangeSource(getChangeSource());
		UserModelImpl user = (UserModelImpl) getUser();
		if (user != null) {
			serviceValueHistoryDto.setUser(user
					.createProxy());
		}
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			serviceValueHistoryDto.setDeliverer(deliverer
					.createProxy());
		}
		serviceValueHistoryDto.setPdfValue(getPdfValue());
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			serviceValueHistoryDto.setDistributionOrder(distributionOrder
					.createProxy());
		}

		return serviceValueHistoryDto;
	}

	@Override
	public ServiceValueHistoryProxyDto createProxy() {
		ServiceValueHistoryProxyDto serviceValueHistoryDto;
		Long id = getId();
		if (id == null) {
			// new model
			serviceValueHistoryDto = new ServiceValueHistoryProxyDto(
					getTempUUID());
		} else {
			serviceValueHistoryDto = new ServiceValueHistoryProxyDto(id,
					getVersion());
		}
		return serviceValueHistoryDto;
	}

}
