/*
 * Client-side model of a payment set that holds a payment term in days, a cash discount
 * percentage, a payment method text and a link to an area layer. While the model is still a proxy,
 * each getter first asks the common caller to fetch it. Each public setter hands off to a private
 * variant. That variant ignores equal values, marks the model dirty, wraps the assignment in a
 * ChangeSet start/finish pair named by the enum's property name, and then fires a value-change
 * event. Loading from a DTO writes the fields directly, and createDto/createProxy turn the model
 * back into a full DTO or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerPaymentSetFullDto;
import de.alrevio.peppergis.dto.base.CustomerPaymentSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CustomerPaymentSetModelImpl extends AbstractModel<CustomerPaymentSetFullDto, CustomerPaymentSetProxyDto> implements CustomerPaymentSetModel {

	/**
	 * Each constant carries the name given to ChangeSet.startChange, and the constant itself is
	 * what fireValueChanged receives.
	 */
	public static enum CustomerPaymentSetModelEnum {
		TIME_FOR_PAYMENT_DAYS("timeForPaymentDays")
		,
		CASH_DISCOUNT_PERCENTAGE("cashDiscountPercentage")
		,
		METHOD_OF_PAYMENT("methodOfPayment")
		,
	   	LAYER("layer")
	   	;

	   	private String propertyName;
	   	
	   	private CustomerPaymentSetModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	   	
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * time for payment in days
	 */
	private Integer timeForPaymentDays;

	/**
	 * cash discount percentage
	 */
	private Double cashDiscountPercentage;

	/**
	 * the method used to offer payment/get money
	 */
	private String methodOfPayment;

	/**
	 * This is a two-way link: the layer setter also removes this set from the old layer and adds
	 * it to the new one.
	 */
	private AreaLayerModel layer;
	
	/**
	 * Opens and at once closes a ChangeSet change for this new instance with a null property name,
	 * whereas the id constructor below only calls super.
	 */
	public CustomerPaymentSetModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public CustomerPaymentSetModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * time for payment in days
	 * 
	 * @return timeForPaymentDays
	 */
	@Override
	public Integer getTimeForPaymentDays() {
		// While the model is a proxy, the common caller fetches it before the field is read; every
		// getter in this class has the same guard.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeForPaymentDays;
	}

	/**
	 * time for payment in days
	 * 
	 * @param timeForPaymentDays
	 */
	@Override
	public void setTimeForPaymentDays(Integer timeForPaymentDays) {
		setTimeForPaymentDays(timeForPaymentDays, true);
	}
	 /**
     * time for payment in days
     * 
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param timeForPaymentDays
     */
	private void setTimeForPaymentDays(Integer timeForPaymentDays, boolean isUpdate) {
		// The old value is read through the getter rather than the field, so a proxy is fetched
		// first and the comparison and the event see the loaded value.
		Integer oldTimeForPaymentDays = getTimeForPaymentDays();
		// EqualsBuilder uses equals and treats two nulls as equal, so setting 30 over 30, or null
		// over null, returns with no dirty flag, no ChangeSet entry and no event.
		if (new EqualsBuilder().append(oldTimeForPaymentDays,
				timeForPaymentDays).isEquals()) {
			return;
		}
		// With isUpdate false the value is still assigned and the event still fires, but the model
		// is not marked dirty and no ChangeSet change is recorded.
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerPaymentSetModelEnum.TIME_FOR_PAYMENT_DAYS.getPropertyName()); 
		}
		this.timeForPaymentDays = timeForPaymentDays;
		// finishChange must pair with the startChange above, so both sit under the same isUpdate
		// test to stay balanced.
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		// The event fires after the field already holds the new value, with the new value passed
		// before the old one.
		fireValueChanged(CustomerPaymentSetModelEnum.TIME_FOR_PAYMENT_DAYS, timeForPaymentDays, oldTimeForPaymentDays);
	}

	/**
	 * cash discount percentage
	 * 
	 * @return cashDiscountPercentage
	 */
	@Override
	public Double getCashDiscountPercentage() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cashDiscountPercentage;
	}

	/**
	 * cash discount percentage
	 * 
	 * @param cashDiscountPercentage
	 */
	@Override
	public void setCashDiscountPercentage(Double cashDiscountPercentage) {
		setCashDiscountPercentage(cashDiscountPercentage, true);
	}
	 /**
     * cash discount percentage
     * 
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param cashDiscountPercentage
     */
	private void setCashDiscountPercentage(Double cashDiscountPercentage, boolean isUpdate) {
		Double oldCashDiscountPercentage = getCashDiscountPercentage();
		// For Double, equals differs from ==: NaN over NaN counts as equal and returns early,
		// while 0.0 over -0.0 counts as a change.
		if (new EqualsBuilder().append(oldCashDiscountPercentage,
				cashDiscountPercentage).isEquals()) {
			return;
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerPaymentSetModelEnum.CASH_DISCOUNT_PERCENTAGE.getPropertyName()); 
		}
		this.cashDiscountPercentage = cashDiscountPercentage;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerPaymentSetModelEnum.CASH_DISCOUNT_PERCENTAGE, cashDiscountPercentage, oldCashDiscountPercentage);
	}

	/**
	 * the method used to offer payment/get money
	 * 
	 * @return methodOfPayment
	 */
	@Override
	public String getMethodOfPayment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return methodOfPayment;
	}

	/**
	 * the method used to offer payment/get money
	 * 
	 * @param methodOfPayment
	 */
	@Override
	public void setMethodOfPayment(String methodOfPayment) {
		setMethodOfPayment(methodOfPayment, true);
	}
	 /**
     * the method used to offer payment/get money
     * 
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param methodOfPayment
     */
	private void setMethodOfPayment(String methodOfPayment, boolean isUpdate) {
		String oldMethodOfPayment = getMethodOfPayment();
		if (new EqualsBuilder().append(oldMethodOfPayment,
				methodOfPayment).isEquals()) {
			return;
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerPaymentSetModelEnum.METHOD_OF_PAYMENT.getPropertyName()); 
		}
		this.methodOfPayment = methodOfPayment;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerPaymentSetModelEnum.METHOD_OF_PAYMENT, methodOfPayment, oldMethodOfPayment);
	}

	@Override
	public AreaLayerModel getLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return layer;
	}

	@Override
	public void setLayer(AreaLayerModel layer) {
		setLayer(layer, true);
	}
	 /**
     * @param isUpdate - if true, marks the model dirty and triggers the ChangeSet
     * @param layer
     */
	private void setLayer(AreaLayerModel layer, boolean isUpdate) {
		AreaLayerModel oldLayer = getLayer();
		// Layers are compared by reference, not equals, so only the same instance counts as
		// unchanged.
		if (oldLayer == layer) {
			return;
		}
		// The old layer drops this set before the dirty flag and the ChangeSet bracket are opened,
		// so that removal falls outside the recorded change.
		if (oldLayer != null) {
			oldLayer.removeCustomerPaymentSet(this);
		}
		if (isUpdate) {
			setDirty(true);
	        ChangeSet.startChange(this, CustomerPaymentSetModelEnum.LAYER.getPropertyName()); 
		}
		this.layer = layer;
		if (isUpdate) {
	        ChangeSet.finishChange();
		}
		fireValueChanged(CustomerPaymentSetModelEnum.LAYER, layer, oldLayer);
		// The new layer is told last, after listeners have seen the change; setting null only
		// detaches this set from the old layer.
		if (this.layer != null) {
			this.layer.addCustomerPaymentSet(this);
		}
	}

	@Override
	protected void updateByDto(CustomerPaymentSetFullDto customerPaymentSetDto) {
		// The fields are written directly instead of through the setters, so loading a DTO marks
		// nothing dirty, fires no events and never calls add or remove on a layer.
		timeForPaymentDays = customerPaymentSetDto.getTimeForPaymentDays();
		cashDiscountPercentage = customerPaymentSetDto.getCashDiscountPercentage();
		methodOfPayment = customerPaymentSetDto.getMethodOfPayment();
		// The layer reference in the DTO is turned into its model through the model cache.
		layer = (AreaLayerModel)getModelCache().getModel(customerPaymentSetDto.getLayer());
	}

	/**
	 * Nothing to do here, because the only relation, layer, is already assigned in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(CustomerPaymentSetFullDto customerPaymentSetDto) {
	}

	@Override
	protected void checkStaleByDto(CustomerPaymentSetFullDto customerPaymentSetDto) throws StaleStateException {
		AreaLayerDto layerDto = customerPaymentSetDto.getLayer();
		// The referenced layer is checked only when the DTO carries one with an id; a null layer,
		// a layer without an id, or a layer missing from the cache is skipped.
		if (layerDto != null && layerDto.getId() != null) {
			// The cast expects the cached layer to be an AreaLayerModelImpl; any other
			// implementation throws ClassCastException.
			final AreaLayerModelImpl layerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, layerDto.getId());

			if (layerModel != null) {
				layerModel.checkStaleState(layerDto);
			}
		}
	}

	@Override
	public CustomerPaymentSetFullDto createDto() {
		Long id = getId();
		CustomerPaymentSetFullDto customerPaymentSetDto;

		// A model without an id is unsaved, so its DTO is keyed by the temporary UUID instead of
		// id and version.
		if (id == null) {
			customerPaymentSetDto = new CustomerPaymentSetFullDto(getTempUUID());
		} else {
			customerPaymentSetDto = new CustomerPaymentSetFullDto(id, getVersion());
		}

		// These getters fetch first when the model is a proxy, so calling createDto on a proxy
		// fills the DTO from fetched data.
		customerPaymentSetDto.setTimeForPaymentDays(getTimeForPaymentDays());

		customerPaymentSetDto.setCashDiscountPercentage(getCashDiscountPercentage());

		customerPaymentSetDto.setMethodOfPayment(getMethodOfPayment());

		AreaLayerModelImpl layer = (AreaLayerModelImpl)getLayer();
		if (layer != null) {
			// The layer is sent only as an identity proxy, and with no layer the DTO's layer is
			// never set.
			customerPaymentSetDto.setLayer(layer.createProxy());
		}

		return customerPaymentSetDto;
	}

	@Override
	public CustomerPaymentSetProxyDto createProxy() {
		Long id = getId();
		CustomerPaymentSetProxyDto customerPaymentSetDto;

		// Carries identity only, as a temporary UUID when unsaved or id and version otherwise, and
		// no property values.
		if (id == null) {
			customerPaymentSetDto = new CustomerPaymentSetProxyDto(getTempUUID());
		} else {
			customerPaymentSetDto = new CustomerPaymentSetProxyDto(id, getVersion());
		}


		return customerPaymentSetDto;
	}

}
