/*
 * Client-side model of an amount-based discount rule: a minimum amount, a discount value, a price
 * type, and links to a format, product, area layer and customer. Each getter first calls
 * commonCaller.fetchModel while the instance is still a proxy. Each setter skips unchanged values,
 * marks the model dirty inside a ChangeSet bracket and fires a value-changed event. For parent
 * links, the setter also detaches this entry from the old parent and attaches it to the new one.
 * Server data comes in through checkStaleByDto and updateByDto, and createDto sends it back out
 * with parents reduced to proxy DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderCustomerPriceAmountDiscountModelImpl
		extends
			AbstractModel<DistributionOrderCustomerPriceAmountDiscountFullDto, DistributionOrderCustomerPriceAmountDiscountProxyDto>
		implements
			DistributionOrderCustomerPriceAmountDiscountModel {
	/**
	 * Names each property. The string goes to ChangeSet.startChange and the constant itself goes
	 * to fireValueChanged, so a new property needs a constant here for both uses.
	 */
	public static enum DistributionOrderCustomerPriceAmountDiscountModelEnum {
		MIN_AMOUNT("minAmount"), DISCOUNT("discount"), FORMAT("format"), PRODUCT("product"), ORDER_PRICE_TYPE("orderPriceType"), AREA_LAYER("areaLayer"), CUSTOMER("customer");

		private String propertyName;

		private DistributionOrderCustomerPriceAmountDiscountModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// attributes
	private java.lang.Integer minAmount;
	/**
	 * Nullable wrappers: null is a legal value, and the setters treat null over null as equal.
	 */
	private java.lang.Double discount;

	// parents
	private DistributionOrderFormatModel format;
	/**
	 * The setters compare parent links by reference, while orderPriceType is a plain value
	 * compared with EqualsBuilder and has no back-link to maintain.
	 */
	private DistributionOrderProductModel product;
	private DistributionOrderPriceType orderPriceType;
	private AreaLayerModel areaLayer;
	private CustomerModel customer;

	// constructors
	public DistributionOrderCustomerPriceAmountDiscountModelImpl() {
		super();
		// Opens and closes one change with a null property name for a freshly built instance; the
		// id-based constructor below skips this.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DistributionOrderCustomerPriceAmountDiscountModelImpl(java.lang.Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Every getter follows this pattern: while isProxy() is true it calls
	 * commonCaller.fetchModel(this) before returning the field, so even a plain read may go
	 * through the caller.
	 */
	public java.lang.Integer getMinAmount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return minAmount;
	}

	public void setMinAmount(java.lang.Integer minAmount) {
		setMinAmount(minAmount, true);
	}

	/**
	 * The old value is read through getMinAmount, so setting a value on a proxy fetches it first
	 * and the comparison runs against fetched data.
	 */
	private void setMinAmount(java.lang.Integer minAmount, boolean setDirty) {
		java.lang.Integer oldMinAmount = getMinAmount();
		// EqualsBuilder treats two nulls as equal and compares Integers by value, so setting 5
		// over 5 or null over null returns here with no dirty flag and no event.
		if (new EqualsBuilder().append(oldMinAmount, minAmount).isEquals()) {
			return;
		}
		if (setDirty) {
			// The dirty flag and the ChangeSet bracket wrap only the assignment. With setDirty
			// false the value still changes and the event still fires, but no change is opened.
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.MIN_AMOUNT.getPropertyName());
		}
		this.minAmount = minAmount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, with the new value first and the old value second.
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.MIN_AMOUNT, minAmount, oldMinAmount);
	}

	public java.lang.Double getDiscount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return discount;
	}

	public void setDiscount(java.lang.Double discount) {
		setDiscount(discount, true);
	}

	private void setDiscount(java.lang.Double discount, boolean setDirty) {
		java.lang.Double oldDiscount = getDiscount();
		// Same rule as minAmount: Doubles compare by value, so setting 0.1 over 0.1 is a no-op.
		if (new EqualsBuilder().append(oldDiscount, discount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.DISCOUNT.getPropertyName());
		}
		this.discount = discount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.DISCOUNT, discount, oldDiscount);
	}

	@Override
	public DistributionOrderFormatModel getFormat() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return format;
	}

	@Override
	public void setFormat(DistributionOrderFormatModel format) {
		setFormat(format, true);
	}

	/**
	 * Keeps both sides of the link in step. The old format drops this entry before the field
	 * changes, and the new format adds it only after the event, so listeners run before the new
	 * parent knows about this entry.
	 */
	private void setFormat(DistributionOrderFormatModel format, boolean setDirty) {
		DistributionOrderFormatModel oldFormat = getFormat();
		// This is an identity check, not equals: a different instance standing for the same format
		// still counts as a change and is re-linked.
		if (oldFormat == format) {
			return;
		}

		if (oldFormat != null) {
			oldFormat.removeDistributionOrderCustomerPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.FORMAT.getPropertyName());
		}
		this.format = format;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.FORMAT, format, oldFormat);

		// Reads the field rather than the getter, so no fetch happens here; a null format simply
		// leaves this entry unattached.
		if (this.format != null) {
			this.format.addDistributionOrderCustomerPriceAmountDiscount(this);
		}
	}

	@Override
	public DistributionOrderProductModel getProduct() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}

	@Override
	public void setProduct(DistributionOrderProductModel product) {
		setProduct(product, true);
	}

	/**
	 * Same detach, assign, notify, attach order as setFormat, applied to the product link.
	 */
	private void setProduct(DistributionOrderProductModel product, boolean setDirty) {
		DistributionOrderProductModel oldProduct = getProduct();
		if (oldProduct == product) {
			return;
		}

		if (oldProduct != null) {
			oldProduct.removeDistributionOrderCustomerPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.PRODUCT.getPropertyName());
		}
		this.product = product;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.PRODUCT, product, oldProduct);

		if (this.product != null) {
			this.product.addDistributionOrderCustomerPriceAmountDiscount(this);
		}
	}

	@Override
	public DistributionOrderPriceType getOrderPriceType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return orderPriceType;
	}

	@Override
	public void setOrderPriceType(DistributionOrderPriceType orderPriceType) {
		setOrderPriceType(orderPriceType, true);
	}

	/**
	 * The price type is a value, not a parent, so it uses EqualsBuilder and calls into no other
	 * model.
	 */
	private void setOrderPriceType(DistributionOrderPriceType orderPriceType, boolean setDirty) {
		DistributionOrderPriceType oldOrderPriceType = getOrderPriceType();
		if (new EqualsBuilder().append(oldOrderPriceType, orderPriceType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.ORDER_PRICE_TYPE.getPropertyName());
		}
		this.orderPriceType = orderPriceType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.ORDER_PRICE_TYPE, orderPriceType, oldOrderPriceType);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Same link handling as setFormat; the area layer is told through its add and remove methods.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if (oldAreaLayer == areaLayer) {
			return;
		}

		if (oldAreaLayer != null) {
			oldAreaLayer.removeDistributionOrderCustomerPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

		if (this.areaLayer != null) {
			this.areaLayer.addDistributionOrderCustomerPriceAmountDiscount(this);
		}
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

	/**
	 * Same pattern for the customer. Passing null only detaches this entry from the old customer.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		if (oldCustomer == customer) {
			return;
		}

		if (oldCustomer != null) {
			oldCustomer.removeDistributionOrderCustomerPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceAmountDiscountModelEnum.CUSTOMER.getPropertyName());
		}
		this.customer = customer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCustomerPriceAmountDiscountModelEnum.CUSTOMER, customer, oldCustomer);

		if (this.customer != null) {
			this.customer.addDistributionOrderCustomerPriceAmountDiscount(this);
		}
	}

	/**
	 * Copies server data straight into the fields, bypassing the setters: no dirty flag, no
	 * ChangeSet entry, no events, and no calls to the parents' add or remove methods.
	 */
	@Override
	protected void updateByDto(DistributionOrderCustomerPriceAmountDiscountFullDto distributionOrderCustomerPriceAmountDiscountDto) {
		minAmount = distributionOrderCustomerPriceAmountDiscountDto.getMinAmount();
		discount = distributionOrderCustomerPriceAmountDiscountDto.getDiscount();
		// Each parent DTO is resolved to whatever model instance the model cache returns for it.
		format = (DistributionOrderFormatModel) getModelCache().getModel(distributionOrderCustomerPriceAmountDiscountDto.getFormat());
		product = (DistributionOrderProductModel) getModelCache().getModel(distributionOrderCustomerPriceAmountDiscountDto.getProduct());
		orderPriceType = distributionOrderCustomerPriceAmountDiscountDto.getOrderPriceType();
		areaLayer = (AreaLayerModel) getModelCache().getModel(distributionOrderCustomerPriceAmountDiscountDto.getAreaLayer());
		customer = (CustomerModel) getModelCache().getModel(distributionOrderCustomerPriceAmountDiscountDto.getCustomer());
	}

	/**
	 * Left empty, so updating from a DTO never calls into the parent models of this entry.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderCustomerPriceAmountDiscountFullDto distributionOrderCustomerPriceAmountDiscountDto) {}

	/**
	 * Checks each referenced parent DTO against its cached model. checkStaleState on a parent may
	 * throw StaleStateException, which propagates out of this method unchanged.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderCustomerPriceAmountDiscountFullDto distributionOrderCustomerPriceAmountDiscountDto) throws StaleStateException {
		DistributionOrderFormatDto formatDto = distributionOrderCustomerPriceAmountDiscountDto.getFormat();
		// A parent without an id, or one missing from the cache, is skipped, so it cannot fail the
		// check. orderPriceType has no model and is never checked.
		if (formatDto != null && formatDto.getId() != null) {
			// The cast requires the cache to hold the Impl class for this interface.
			DistributionOrderFormatModelImpl formatModel = (DistributionOrderFormatModelImpl) getModelCache().getModel(DistributionOrderFormatModel.class, formatDto.getId());
			if (formatModel != null) {
				formatModel.checkStaleState(formatDto);
			}
		}
		DistributionOrderProductDto productDto = distributionOrderCustomerPriceAmountDiscountDto.getProduct();
		if (productDto != null && productDto.getId() != null) {
			DistributionOrderProductModelImpl productModel = (DistributionOrderProductModelImpl) getModelCache().getModel(DistributionOrderProductModel.class, productDto.getId());
			if (productModel != null) {
				productModel.checkStaleState(productDto);
			}
		}
		AreaLayerDto areaLayerDto = distributionOrderCustomerPriceAmountDiscountDto.getAreaLayer();
		if (areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		CustomerDto customerDto = distributionOrderCustomerPriceAmountDiscountDto.getCustomer();
		if (customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if (customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
	}

	/**
	 * Builds the full DTO for sending. Reading through the getters may fetch a proxy first.
	 */
	@Override
	public DistributionOrderCustomerPriceAmountDiscountFullDto createDto() {
		DistributionOrderCustomerPriceAmountDiscountFullDto distributionOrderCustomerPriceAmountDiscountDto;
		java.lang.Long id = getId();
		// With no id, the entry is identified by its temporary UUID; once it has an id, it carries
		// the id and version instead.
		if (id == null) {
			distributionOrderCustomerPriceAmountDiscountDto = new DistributionOrderCustomerPriceAmountDiscountFullDto(getTempUUID());
		} else {
			distributionOrderCustomerPriceAmountDiscountDto = new DistributionOrderCustomerPriceAmountDiscountFullDto(id, getVersion());
		}
		distributionOrderCustomerPriceAmountDiscountDto.setMinAmount(getMinAmount());
		distributionOrderCustomerPriceAmountDiscountDto.setDiscount(getDiscount());
		// Each parent is sent as a proxy DTO holding only identity, and a null parent leaves that
		// DTO field unset. The cast requires the parent to be the Impl class.
		DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
		if (format != null) {
			distributionOrderCustomerPriceAmountDiscountDto.setFormat(format.createProxy());
		}
		DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
		if (product != null) {
			distributionOrderCustomerPriceAmountDiscountDto.setProduct(product.createProxy());
		}
		// The price type is copied as a value, unlike the parent links.
		distributionOrderCustomerPriceAmountDiscountDto.setOrderPriceType(getOrderPriceType());
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			distributionOrderCustomerPriceAmountDiscountDto.setAreaLayer(areaLayer.createProxy());
		}
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null) {
			distributionOrderCustomerPriceAmountDiscountDto.setCustomer(customer.createProxy());
		}

		return distributionOrderCustomerPriceAmountDiscountDto;
	}

	@Override
	public DistributionOrderCustomerPriceAmountDiscountProxyDto createProxy() {
		// Holds only identity (the temporary UUID, or the id plus version) and none of the
		// attribute or parent values.
		DistributionOrderCustomerPriceAmountDiscountProxyDto distributionOrderCustomerPriceAmountDiscountDto;
		java.lang.Long id = getId();
		if (id == null) {
			distributionOrderCustomerPriceAmountDiscountDto = new DistributionOrderCustomerPriceAmountDiscountProxyDto(getTempUUID());
		} else {
			distributionOrderCustomerPriceAmountDiscountDto = new DistributionOrderCustomerPriceAmountDiscountProxyDto(id, getVersion());
		}

		return distributionOrderCustomerPriceAmountDiscountDto;
	}
}
