/*
 * Client-side model of one service-value history entry. It holds several typed value slots
 * (string, numbers, boolean, text, image, PDF, choice lists) plus links to a stop, a value
 * descriptor, a user, an account, a distribution order, a deliverer and a service order. Getters
 * load the full state through commonCaller when the instance is still a proxy. Each public setter
 * delegates to a private setter that ignores unchanged values, marks the model dirty, wraps the
 * assignment in ChangeSet.startChange/finishChange and then fires a value-changed event.
 * updateByDto copies server state in without any of that tracking, checkStaleByDto delegates
 * staleness checks to cached related models, and createDto/createProxy turn the model back into
 * transfer objects.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.ServiceValueHistoryFullDto;
import de.alrevio.peppergis.dto.tour.ServiceValueHistoryProxyDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.MobileChangeSource;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Binds AbstractModel to the full DTO (used for loading and saving all properties) and the proxy
 * DTO (identity only). Every property below follows the same getter/public setter/private setter
 * pattern.
 */
public class ServiceValueHistoryModelImpl extends
		AbstractModel<ServiceValueHistoryFullDto, ServiceValueHistoryProxyDto>
		implements ServiceValueHistoryModel {

	/**
	 * Typed value slots. This class fills and reports them independently and never checks which of
	 * them is meant to hold the entry's value.
	 */
	private String stringValue;

	private Integer integerValue;

	private Long longValue;

	private Boolean booleanValue;

	private String textValue;

	/**
	 * Kept as the array reference that was passed in. Later writes into that array change the
	 * model without passing through the setter, so they are neither tracked nor announced.
	 */
	private byte[] imageValue;

	/**
	 * Reference properties like this one are compared by identity in their setters, unlike the
	 * plain value slots, which use EqualsBuilder.
	 */
	private StaticChoiceValueModel staticChoiceValue;

	private String multipleListChoiceValues;

	private String selectedMultipleListChoiceValues;

	/**
	 * Two-way link: setStop also removes this entry from the old stop's history collection and
	 * adds it to the new one.
	 */
	private StopModel stop;

	private ServiceValueDescriptorModel serviceValueDescriptor;

	private Double floatValue;

	private Date changeTime;

	private MobileChangeSource changeSource;

	private UserModel user;

	private AccountModel account;

	private byte[] pdfValue;

	/**
	 * Maps each tracked property to the name string passed to ChangeSet.startChange and to
	 * fireValueChanged. A new property needs a constant here for its setter to report under its
	 * own name.
	 */
	public enum ServiceValueHistoryModelEnum {
		STRING_VALUE("stringValue"), INTEGER_VALUE("integerValue"), LONG_VALUE(
				"longValue"), BOOLEAN_VALUE("booleanValue"), TEXT_VALUE(
				"textValue"), IMAGE_VALUE("imageValue"), STATIC_CHOICE_VALUE(
				"staticChoiceValue"), MULTIPLE_LIST_CHOICE_VALUES(
				"multipleListChoiceValues"), SELECTED_MULTIPLE_LIST_CHOICE_VALUES(
				"selectedMultipleListChoiceValues"), STOP("stop"), SERVICE_VALUE_DESCRIPTOR(
				"serviceValueDescriptor"), FLOAT_VALUE("floatValue"), CHANGE_TIME(
				"changeTime"), CHANGE_SOURCE("changeSource"), USER("user"), ACCOUNT(
				"account"), PDF_VALUE("pdfValue"), DISTRIBUTION_ORDER("distributionOrder"), DELIVERER("deliverer"), SERVICE_ORDER("serviceOrder");

		private String propertyName;

		private ServiceValueHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name, so
	 * change tracking sees the new object before any property is set. No id is assigned, so
	 * createDto and createProxy take their temporary-UUID branch for such an instance.
	 */
	public ServiceValueHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for an existing entity by id. The given caller is what the getters use to
	 * fetch the full state while the instance is a proxy.
	 */
	public ServiceValueHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
		// Lazy load: while the model is only a proxy, fetchModel is asked to fill the fields
		// before the field is returned. Every getter in this class repeats this guard.
		if (isProxy())
			commonCaller.fetchModel(this);
		return stringValue;
	}

	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * With setDirty false, the field still changes and listeners are still notified, but the model
	 * is not marked dirty and no ChangeSet entry is opened. The public setter always passes true.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		// The old value is read through the getter rather than the field, so a proxy is loaded
		// first and both the equality test and the event's old value reflect real data.
		String oldStringValue = getStringValue();
		// EqualsBuilder is null-safe: null to null counts as equal and returns early, while null
		// to "a" or "a" to null counts as a change.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		if (setDirty) {
			// The dirty flag is raised before the ChangeSet bracket opens, and both happen only
			// after the value is known to differ.
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.STRING_VALUE.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so that ChangeSet records it
		// against the STRING_VALUE property name. Moving it outside the bracket would leave the
		// change unattributed.
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, so listeners see the new value and a closed change; it is
		// fired whether or not the change was tracked.
		this.fireValueChanged(ServiceValueHistoryModelEnum.STRING_VALUE,
				stringValue, oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return integerValue;
	}

	@Override
	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();
		// Boxed values are compared with equals, not identity. For example, replacing Integer 500
		// with a different Integer object of 500 is a no-op and fires no event.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					ServiceValueHistoryModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.INTEGER_VALUE,
				integerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return longValue;
	}

	@Override
	public void setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}

	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.LONG_VALUE,
				longValue, oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return booleanValue;
	}

	@Override
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.BOOLEAN_VALUE
									.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.BOOLEAN_VALUE,
				booleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return textValue;
	}

	@Override
	public void setTextValue(String textValue) {
		setTextValue(textValue, true);
	}

	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.TEXT_VALUE,
				textValue, oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return imageValue;
	}

	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}

	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();
		// For arrays, EqualsBuilder compares element by element. Replacing {1,2,3} with a new
		// array {1,2,3} therefore returns early, while {1,2,3} to {1,2,4} is recorded as a change.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.IMAGE_VALUE.getPropertyName());
		}
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.IMAGE_VALUE,
				imageValue, oldImageValue);
	}

	@Override
	public StaticChoiceValueModel getStaticChoiceValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue,
			boolean setDirty) {
		StaticChoiceValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Identity comparison: a different StaticChoiceValueModel instance counts as a change even
		// if it describes the same choice, while setting the same instance again does nothing.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.STATIC_CHOICE_VALUE
									.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.STATIC_CHOICE_VALUE,
				staticChoiceValue, oldStaticChoiceValue);
	}

	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return multipleListChoiceValues;
	}

	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}

	private void setMultipleListChoiceValues(String multipleListChoiceValues,
			boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldMultipleListChoiceValues,
				multipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				ServiceValueHistoryModelEnum.MULTIPLE_LIST_CHOICE_VALUES,
				multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues,
				true);
	}

	private void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues,
				selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					ServiceValueHistoryModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
							.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				ServiceValueHistoryModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES,
				selectedMultipleListChoiceValues,
				oldSelectedMultipleListChoiceValues);
	}

	@Override
	public StopModel getStop() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return stop;
	}

	@Override
	public void setStop(StopModel stop) {
		setStop(stop, true);
	}

	/**
	 * Keeps both sides of the stop relation in step. The entry is removed from the old stop before
	 * the field changes and added to the new stop after the event. Example: moving from stop A to
	 * stop B calls A.removeServiceValueHistoryEntrie(this), assigns B, fires STOP, then calls
	 * B.addServiceValueHistoryEntrie(this). Passing null only detaches the entry from A.
	 */
	private void setStop(StopModel stop, boolean setDirty) {
		StopModel oldStop = getStop();
		// Returning on identity also avoids a remove/add cycle on the stop's collection when the
		// same stop is set again.
		if (oldStop == stop) {
			return;
		}
		if (oldStop != null) {
			oldStop.removeServiceValueHistoryEntrie(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.STOP.getPropertyName());
		}
		this.stop = stop;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.STOP, stop, oldStop);
		// Reads the field just assigned. When null was set, no stop receives the entry.
		if (this.stop != null) {
			this.stop.addServiceValueHistoryEntrie(this);
		}
	}

	@Override
	public ServiceValueDescriptorModel getServiceValueDescriptor() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return serviceValueDescriptor;
	}

	@Override
	public void setServiceValueDescriptor(
			ServiceValueDescriptorModel serviceValueDescriptor) {
		setServiceValueDescriptor(serviceValueDescriptor, true);
	}

	private void setServiceValueDescriptor(
			ServiceValueDescriptorModel serviceValueDescriptor, boolean setDirty) {
		ServiceValueDescriptorModel oldServiceValueDescriptor = getServiceValueDescriptor();
		// Compared by identity and, unlike stop, not mirrored on the descriptor side: the
		// descriptor is not told that it gained or lost this entry.
		if (oldServiceValueDescriptor == serviceValueDescriptor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							ServiceValueHistoryModelEnum.SERVICE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.serviceValueDescriptor = serviceValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				ServiceValueHistoryModelEnum.SERVICE_VALUE_DESCRIPTOR,
				serviceValueDescriptor, oldServiceValueDescriptor);
	}

	@Override
	public Double getFloatValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return floatValue;
	}

	@Override
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}

	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		// EqualsBuilder falls back to Double.equals here. So NaN to NaN counts as unchanged, while
		// 0.0 to -0.0 counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(
					this,
					ServiceValueHistoryModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.FLOAT_VALUE,
				floatValue, oldFloatValue);
	}

	@Override
	public Date getChangeTime() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return changeTime;
	}

	@Override
	public void setChangeTime(Date changeTime) {
		setChangeTime(changeTime, true);
	}

	private void setChangeTime(Date changeTime, boolean setDirty) {
		Date oldChangeTime = getChangeTime();
		// Date.equals compares the millisecond instant: two Date objects for the same moment are
		// treated as unchanged.
		if (new EqualsBuilder().append(oldChangeTime, changeTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							ServiceValueHistoryModelEnum.CHANGE_TIME
									.getPropertyName());
		}
		this.changeTime = changeTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.CHANGE_TIME,
				changeTime, oldChangeTime);
	}

	@Override
	public MobileChangeSource getChangeSource() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return changeSource;
	}

	@Override
	public void setChangeSource(MobileChangeSource changeSource) {
		setChangeSource(changeSource, true);
	}

	private void setChangeSource(MobileChangeSource changeSource,
			boolean setDirty) {
		MobileChangeSource oldChangeSource = getChangeSource();
		// MobileChangeSource values go through EqualsBuilder, so null-to-null is a no-op and any
		// other difference is tracked under CHANGE_SOURCE.
		if (new EqualsBuilder().append(oldChangeSource, changeSource).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.CHANGE_SOURCE.getPropertyName());
		}
		this.changeSource = changeSource;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.CHANGE_SOURCE,
				changeSource, oldChangeSource);
	}

	@Override
	public UserModel getUser() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return user;
	}

	@Override
	public void setUser(UserModel user) {
		setUser(user, true);
	}

	private void setUser(UserModel user, boolean setDirty) {
		UserModel oldUser = getUser();
		// User and account links are compared by identity and changed only on this side; the
		// linked model is not notified of this entry.
		if (oldUser == user) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.USER.getPropertyName());
		}
		this.user = user;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.USER, user, oldUser);
	}

	@Override
	public AccountModel getAccount() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return account;
	}

	@Override
	public void setAccount(AccountModel account) {
		setAccount(account, true);
	}

	private void setAccount(AccountModel account, boolean setDirty) {
		AccountModel oldAccount = getAccount();
		if (oldAccount == account) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.ACCOUNT.getPropertyName());
		}
		this.account = account;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.ACCOUNT, account,
				oldAccount);
	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return pdfValue;
	}

	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}

	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();
		// Same content comparison as the image slot: an equal-content replacement array leaves the
		// stored reference untouched.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					ServiceValueHistoryModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(ServiceValueHistoryModelEnum.PDF_VALUE, pdfValue,
				oldPdfValue);
	}


	/**
	 * The three relation fields declared from here on take part in updateByDto, checkStaleByDto
	 * and createDto like the fields above.
	 */
	private DistributionOrderModel distributionOrder;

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
		// Identity comparison; the distribution order side is not updated with this entry.
		if (oldDistributionOrder == distributionOrder) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueHistoryModelEnum.DISTRIBUTION_ORDER.getPropertyName());
		}
		this.distributionOrder = distributionOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceValueHistoryModelEnum.DISTRIBUTION_ORDER, distributionOrder, oldDistributionOrder);
	}

	private DelivererModel deliverer;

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
		// Identity comparison; the deliverer is not told about this entry, unlike the stop and
		// service-order links.
		if (oldDeliverer == deliverer) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueHistoryModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceValueHistoryModelEnum.DELIVERER, deliverer, oldDeliverer);
	}

	private ServiceOrderModel serviceOrder;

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
	 * Same two-way maintenance as setStop: the entry leaves the old service order's history
	 * collection before the field changes and joins the new one after the SERVICE_ORDER event.
	 */
	private void setServiceOrder(ServiceOrderModel serviceOrder, boolean setDirty) {
		ServiceOrderModel oldServiceOrder = getServiceOrder();
		if (oldServiceOrder == serviceOrder) {
			return;
		}
		if (oldServiceOrder != null) {
			oldServiceOrder.removeServiceValueHistoryEntrie(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ServiceValueHistoryModelEnum.SERVICE_ORDER.getPropertyName());
		}
		this.serviceOrder = serviceOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ServiceValueHistoryModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);
		// Skipped when null was set, leaving the entry attached to no service order.
		if (this.serviceOrder != null) {
			this.serviceOrder.addServiceValueHistoryEntrie(this);
		}
	}

	/**
	 * Copies server state straight into the fields, bypassing the setters. Nothing is marked
	 * dirty, no ChangeSet entry or value-changed event is produced, and the stop and service-order
	 * back-links are not adjusted.
	 */
	@Override
	protected void updateByDto(ServiceValueHistoryFullDto serviceValueHistoryDto) {
		this.stringValue = serviceValueHistoryDto.getStringValue();
		this.integerValue = serviceValueHistoryDto.getIntegerValue();
		this.longValue = serviceValueHistoryDto.getLongValue();
		this.booleanValue = serviceValueHistoryDto.getBooleanValue();
		this.textValue = serviceValueHistoryDto.getTextValue();
		this.imageValue = serviceValueHistoryDto.getImageValue();
		// Nested DTOs are turned into the matching model through the model cache. The cast assumes
		// the cache returns a model of the referenced type.
		this.staticChoiceValue = (StaticChoiceValueModel) getModelCache().getModel(
				serviceValueHistoryDto.getStaticChoiceValue());
		this.multipleListChoiceValues = serviceValueHistoryDto.getMultipleListChoiceValues();
		this.selectedMultipleListChoiceValues = serviceValueHistoryDto.getSelectedMultipleListChoiceValues();
		this.stop = (StopModel) getModelCache().getModel(serviceValueHistoryDto.getStop());
		this.serviceValueDescriptor = (ServiceValueDescriptorModel) getModelCache().getModel(
				serviceValueHistoryDto.getServiceValueDescriptor());
		this.floatValue = serviceValueHistoryDto.getFloatValue();
		this.changeTime = serviceValueHistoryDto.getChangeTime();
		this.changeSource = serviceValueHistoryDto.getChangeSource();
		this.user = (UserModel) getModelCache().getModel(serviceValueHistoryDto.getUser());
		this.account = (AccountModel) getModelCache().getModel(serviceValueHistoryDto.getAccount());
		this.pdfValue = serviceValueHistoryDto.getPdfValue();
		distributionOrder = (DistributionOrderModel) getModelCache().getModel(serviceValueHistoryDto.getDistributionOrder());
		deliverer = (DelivererModel) getModelCache().getModel(serviceValueHistoryDto.getDeliverer());
		serviceOrder = (ServiceOrderModel) getModelCache().getModel(serviceValueHistoryDto.getServiceOrder());
	}

	/**
	 * Left empty: no related model's collections are changed when this entry is loaded from a DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			ServiceValueHistoryFullDto serviceValueHistoryDto) {
	}

	/**
	 * Walks each referenced DTO that carries an id. It looks up the cached model by interface
	 * class and id and, if one is cached, has that model compare itself against the DTO.
	 * References without an id, or without a cached model, are skipped. A StaleStateException
	 * thrown by one check ends the method before the later relations are checked.
	 */
	@Override
	protected void checkStaleByDto(
			ServiceValueHistoryFullDto serviceValueHistoryDto)
			throws StaleStateException {
		StaticChoiceValueDto staticChoiceValueDto = serviceValueHistoryDto
				.getStaticChoiceValue();
		// A related DTO without an id cannot be matched by id in the cache, so it is not checked.
		if (staticChoiceValueDto != null
				&& staticChoiceValueDto.getId() != null) {
			// The lookup is keyed by the interface class, but the result is cast to the
			// implementation to reach checkStaleState. A different implementation in the cache
			// would raise ClassCastException here.
			StaticChoiceValueModelImpl staticChoiceValueModel = (StaticChoiceValueModelImpl) getModelCache()
					.getModel(StaticChoiceValueModel.class,
							staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}

		StopDto stopDto = serviceValueHistoryDto.getStop();
		if (stopDto != null && stopDto.getId() != null) {
			StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(
					StopModel.class, stopDto.getId());
			if (stopModel != null) {
				stopModel.checkStaleState(stopDto);
			}
		}

		ServiceValueDescriptorDto serviceValueDescriptorDto = serviceValueHistoryDto
				.getServiceValueDescriptor();
		if (serviceValueDescriptorDto != null
				&& serviceValueDescriptorDto.getId() != null) {
			ServiceValueDescriptorModelImpl serviceValueDescriptorModel = (ServiceValueDescriptorModelImpl) getModelCache()
					.getModel(ServiceValueDescriptorModel.class,
							serviceValueDescriptorDto.getId());
			if (serviceValueDescriptorModel != null) {
				serviceValueDescriptorModel
						.checkStaleState(serviceValueDescriptorDto);
			}
		}

        UserDto userDto = serviceValueHistoryDto.getUser();
        if (userDto != null && userDto.getId() != null) {
            UserModelImpl userModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDto.getId());
            if (userModel != null) {
                userModel.checkStaleState(userDto);
            }
        }

        AccountDto accountDto = serviceValueHistoryDto.getAccount();
        if (accountDto != null && accountDto.getId() != null) {
            AccountModelImpl accountModel = (AccountModelImpl) getModelCache().getModel(AccountModel.class, accountDto.getId());
            if (accountModel != null) {
                accountModel.checkStaleState(accountDto);
            }
        }
		{
			DistributionOrderDto distributionOrderDto = serviceValueHistoryDto.getDistributionOrder();
			if (distributionOrderDto != null && distributionOrderDto.getId() != null) {
				DistributionOrderModelImpl model = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, distributionOrderDto.getId());
				if (model != null) {
					model.checkStaleState(distributionOrderDto);
				}
			}
		}
		{
			DelivererDto delivererDto = serviceValueHistoryDto.getDeliverer();
			if (delivererDto != null && delivererDto.getId() != null) {
				DelivererModelImpl model = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
				if (model != null) {
					model.checkStaleState(delivererDto);
				}
			}
		}
		{
			ServiceOrderDto serviceOrderDto = serviceValueHistoryDto.getServiceOrder();
			if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
				ServiceOrderModelImpl model = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, serviceOrderDto.getId());
				if (model != null) {
					model.checkStaleState(serviceOrderDto);
				}
			}
		}
	}

	/**
	 * Builds the outgoing DTO. A model with no id is identified by its temporary UUID; otherwise
	 * id and version go into the DTO, the version being what staleness checks compare against.
	 * Values are read through the getters, so a proxy is fully loaded before it is serialised.
	 */
	@Override
	public ServiceValueHistoryFullDto createDto() {
		ServiceValueHistoryFullDto serviceValueHistoryDto;
		Long id = getId();
		if (id == null) {
			serviceValueHistoryDto = new ServiceValueHistoryFullDto(
					getTempUUID());
		} else {
			serviceValueHistoryDto = new ServiceValueHistoryFullDto(id,
					getVersion());
		}

		serviceValueHistoryDto.setStringValue(getStringValue());
		serviceValueHistoryDto.setIntegerValue(getIntegerValue());
		serviceValueHistoryDto.setLongValue(getLongValue());
		serviceValueHistoryDto.setBooleanValue(getBooleanValue());
		serviceValueHistoryDto.setTextValue(getTextValue());
		serviceValueHistoryDto.setImageValue(getImageValue());
		// Related models are sent as proxy DTOs (identity only), not full DTOs, so one history
		// entry never carries the full state of its stop, orders or users. A null relation leaves
		// the DTO field unset.
		StaticChoiceValueModelImpl staticChoiceValue = (StaticChoiceValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			serviceValueHistoryDto.setStaticChoiceValue(staticChoiceValue
					.createProxy());
		}
		serviceValueHistoryDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		serviceValueHistoryDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		// The cast to StopModelImpl is needed to call createProxy. It fails if getStop returns
		// another StopModel implementation.
		StopModelImpl stop = (StopModelImpl) getStop();
		if (stop != null) {
			serviceValueHistoryDto.setStop(stop.createProxy());
		}
		ServiceValueDescriptorModelImpl serviceValueDescriptor = (ServiceValueDescriptorModelImpl) getServiceValueDescriptor();
		if (serviceValueDescriptor != null) {
			serviceValueHistoryDto
					.setServiceValueDescriptor(serviceValueDescriptor
							.createProxy());
		}
		serviceValueHistoryDto.setFloatValue(getFloatValue());
		serviceValueHistoryDto.setChangeTime(getChangeTime());
		serviceValueHistoryDto.setChangeSource(getChangeSource());
        UserModelImpl user = (UserModelImpl) getUser();
        if (user != null) {
            serviceValueHistoryDto.setUser(user.createProxy());
        }
        AccountModelImpl account = (AccountModelImpl) getAccount();
        if (account != null) {
            serviceValueHistoryDto.setAccount(account.createProxy());
        }
		// The PDF bytes go into the DTO as the same array reference the model holds.
		serviceValueHistoryDto.setPdfValue(getPdfValue());
		DistributionOrderModelImpl distributionOrder = (DistributionOrderModelImpl) getDistributionOrder();
		if (distributionOrder != null) {
			serviceValueHistoryDto.setDistributionOrder(distributionOrder.createProxy());
		}
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			serviceValueHistoryDto.setDeliverer(deliverer.createProxy());
		}
		ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl) getServiceOrder();
		if (serviceOrder != null) {
			serviceValueHistoryDto.setServiceOrder(serviceOrder.createProxy());
		}
		return serviceValueHistoryDto;
	}

	/**
	 * Carries only identity: id and version, or the temporary UUID when no id exists yet. None of
	 * the value slots or relations are included.
	 */
	@Override
	public ServiceValueHistoryProxyDto createProxy() {
		ServiceValueHistoryProxyDto serviceValueHistoryDto;
		Long id = getId();
		if (id == null) {
			serviceValueHistoryDto = new ServiceValueHistoryProxyDto(
					getTempUUID());
		} else {
			serviceValueHistoryDto = new ServiceValueHistoryProxyDto(id,
					getVersion());
		}
		return serviceValueHistoryDto;
	}

}
