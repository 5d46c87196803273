/*
 * Model of an amount discount: a minimum amount, a discount and a price type, plus links to a
 * format, product, area layer and price set. Every getter loads a proxy through commonCaller
 * before reading its field. Every public setter goes through a private overload that compares old
 * and new, marks the model dirty inside a ChangeSet start/finish pair, stores the value and fires
 * a change event. Relation setters also call remove on the previous target and add on the new one.
 * updateByDto fills the fields from a full DTO, while createDto and createProxy build DTOs the
 * other way.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceSetDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The first type argument is the full DTO that updateByDto reads and createDto builds; the second
 * is the identity-only DTO that createProxy builds.
 */
public class DistributionOrderPriceAmountDiscountModelImpl extends
				AbstractModel<DistributionOrderPriceAmountDiscountFullDto, DistributionOrderPriceAmountDiscountProxyDto>
				implements
				DistributionOrderPriceAmountDiscountModel {

	/**
	 * Loaded state; read it through the getters so a proxy is fetched first, since only
	 * updateByDto and the setters write these fields.
	 */
	private Integer minAmount;

	private Double discount;


	private DistributionOrderFormatModel format;


	private DistributionOrderProductModel product;

	private DistributionOrderPriceType orderPriceType;


	private AreaLayerModel areaLayer;



	/**
	 * Each constant pairs with a property name string: setters pass the string to
	 * ChangeSet.startChange and the constant itself to fireValueChanged.
	 */
	public static enum DistributionOrderPriceAmountDiscountModelEnum {
			MIN_AMOUNT("minAmount"),
			DISCOUNT("discount"),
			
			
			FORMAT("format"),
			PRODUCT("product"),
			ORDER_PRICE_TYPE("orderPriceType"),
			AREA_LAYER("areaLayer"), PRICE_SET("priceSet");

			private String propertyName;

			private DistributionOrderPriceAmountDiscountModelEnum(
					String propertyName) {
				this.propertyName = propertyName;
			}

			public String getPropertyName() {
				return propertyName;
			}
		}

	/**
	 * Opens and closes a ChangeSet entry with a null property name for the new instance; the id
	 * constructor below does not touch ChangeSet.
	 */
	public DistributionOrderPriceAmountDiscountModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Initialises this Model with the given id.
	 *
	 * @param id The id to set to this Model
	 * @param commonCaller The caller used to fetch this Model.
	 */
	public DistributionOrderPriceAmountDiscountModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * For a proxy the model is fetched through commonCaller before the field is read, so the first
	 * read of a proxied model causes a load.
	 */
	public Integer getMinAmount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return minAmount;
	}

	public void setMinAmount(Integer minAmount) {
		setMinAmount(minAmount, true);
	}

	/**
	 * With setDirty false the value still changes and the event still fires, but no dirty flag is
	 * set and no ChangeSet entry opens. The old value comes through the getter, so a proxy is
	 * loaded before the comparison.
	 */
	private void setMinAmount(Integer minAmount, boolean setDirty) {
		Integer oldMinAmount = getMinAmount();

		// EqualsBuilder compares with equals and treats two nulls as equal, so setting 5 over 5,
		// or null over null, returns here with no dirty flag and no event.
		if (new EqualsBuilder().append(oldMinAmount, minAmount).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			// The start/finish pair brackets only the field write; the matching if below makes
			// sure finishChange follows every startChange made here.
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.MIN_AMOUNT.getPropertyName());
		}

		this.minAmount = minAmount;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after the ChangeSet entry is finished, with the new value first and the old value
		// second.
		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.MIN_AMOUNT, minAmount, oldMinAmount);
	}

	public Double getDiscount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return discount;
	}

	public void setDiscount(Double discount) {
		setDiscount(discount, true);
	}

	private void setDiscount(Double discount, boolean setDirty) {
		Double oldDiscount = getDiscount();

		// Double.equals treats 0.0 and -0.0 as different and NaN as equal to NaN, so setting -0.0
		// over 0.0 counts as a change while NaN over NaN does not.
		if (new EqualsBuilder().append(oldDiscount, discount).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.DISCOUNT.getPropertyName());
		}

		this.discount = discount;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.DISCOUNT, discount, oldDiscount);
	}

	public DistributionOrderFormatModel getFormat() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return format;
	}

	public void setFormat(DistributionOrderFormatModel format) {
		setFormat(format, true);
	}

	/**
	 * Relations compare by identity, not equals, so a different instance holding the same data
	 * counts as a change.
	 */
	private void setFormat(DistributionOrderFormatModel format, boolean setDirty) {
		DistributionOrderFormatModel oldFormat = getFormat();

		// Repeating a call with the current format returns here, so add is not called on it a
		// second time.
		if (oldFormat == format) {
			return;
		}

		// The old format is told to drop this discount before the field changes.
		if (oldFormat != null) {
			oldFormat.removeDistributionOrderPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.FORMAT.getPropertyName());
		}

		this.format = format;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.FORMAT, format, oldFormat);

		// The new format is added to only after the field is set and the event fired, so at that
		// point this model already points to it.
		if (this.format != null) {
			this.format.addDistributionOrderPriceAmountDiscount(this);
		}
	}

	public DistributionOrderProductModel getProduct() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}

	public void setProduct(DistributionOrderProductModel product) {
		setProduct(product, true);
	}

	/**
	 * Same sequence as setFormat: identity check, remove from the old product, bracketed write,
	 * event, then add to the new product.
	 */
	private void setProduct(DistributionOrderProductModel product, boolean setDirty) {
		DistributionOrderProductModel oldProduct = getProduct();

		if (oldProduct == product) {
			return;
		}

		if (oldProduct != null) {
			oldProduct.removeDistributionOrderPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.PRODUCT.getPropertyName());
		}

		this.product = product;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.PRODUCT, product, oldProduct);

		if (this.product != null) {
			this.product.addDistributionOrderPriceAmountDiscount(this);
		}
	}

	public DistributionOrderPriceType getOrderPriceType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return orderPriceType;
	}

	public void setOrderPriceType(DistributionOrderPriceType orderPriceType) {
		setOrderPriceType(orderPriceType, true);
	}

	private void setOrderPriceType(DistributionOrderPriceType orderPriceType, boolean setDirty) {
		DistributionOrderPriceType oldOrderPriceType = getOrderPriceType();

		// For enum constants equals is identity, so this behaves like a == check; null over null
		// returns.
		if (new EqualsBuilder().append(oldOrderPriceType, orderPriceType).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.ORDER_PRICE_TYPE.getPropertyName());
		}

		this.orderPriceType = orderPriceType;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.ORDER_PRICE_TYPE, orderPriceType, oldOrderPriceType);
	}

	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Same sequence as setFormat, applied to the area layer link.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();

		if (oldAreaLayer == areaLayer) {
			return;
		}

		if (oldAreaLayer != null) {
			oldAreaLayer.removeDistributionOrderPriceAmountDiscount(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.AREA_LAYER.getPropertyName());
		}

		this.areaLayer = areaLayer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

		if (this.areaLayer != null) {
			this.areaLayer.addDistributionOrderPriceAmountDiscount(this);
		}
	}

	/**
	 * Handled like the other relations, but the price set side is reached through removeDiscount
	 * and addDiscount rather than the longer method names.
	 */
	private DistributionOrderPriceSetModel priceSet;

	@Override
	public DistributionOrderPriceSetModel getPriceSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return priceSet;
	}

	@Override
	public void setPriceSet(DistributionOrderPriceSetModel priceSet) {
		setPriceSet(priceSet, true);
	}

	/**
	 * Same steps as setFormat: identity check, removeDiscount on the old price set, bracketed
	 * write, event, then addDiscount on the new one.
	 */
	private void setPriceSet(DistributionOrderPriceSetModel priceSet, boolean setDirty) {
		DistributionOrderPriceSetModel oldPriceSet = getPriceSet();
		if (oldPriceSet == priceSet) {
			return;
		}
		if (oldPriceSet != null) {
			oldPriceSet.removeDiscount(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceAmountDiscountModelEnum.PRICE_SET.getPropertyName());
		}
		this.priceSet = priceSet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderPriceAmountDiscountModelEnum.PRICE_SET, priceSet, oldPriceSet);
		if (this.priceSet != null) {
			this.priceSet.addDiscount(this);
		}
	}

	@Override
	protected void updateByDto(DistributionOrderPriceAmountDiscountFullDto distributionOrderPriceAmountDiscountDto) {
		// Fields are assigned directly rather than through the setters, so loading a DTO sets no
		// dirty flag, opens no ChangeSet entry, fires no events and calls no add or remove on
		// related models.
		minAmount = distributionOrderPriceAmountDiscountDto.getMinAmount();

		discount = distributionOrderPriceAmountDiscountDto.getDiscount();

		// Related DTOs are turned into model instances through the model cache; each cast relies
		// on the cache returning the matching model type.
		format = (DistributionOrderFormatModel) getModelCache().getModel(
				distributionOrderPriceAmountDiscountDto.getFormat());

		product = (DistributionOrderProductModel) getModelCache().getModel(
				distributionOrderPriceAmountDiscountDto.getProduct());

		orderPriceType = distributionOrderPriceAmountDiscountDto.getOrderPriceType();

		areaLayer = (AreaLayerModel) getModelCache().getModel(
				distributionOrderPriceAmountDiscountDto.getAreaLayer());
		priceSet = (DistributionOrderPriceSetModel) getModelCache().getModel(distributionOrderPriceAmountDiscountDto.getPriceSet());
	}

	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderPriceAmountDiscountFullDto distributionOrderPriceAmountDiscountDto) {
	}

	/**
	 * Only the four related models are checked. Each DTO with an id is looked up in the cache by
	 * type and id and, if cached, checks itself against that DTO, which may throw
	 * StaleStateException; DTOs without an id and uncached models are skipped.
	 */
	@Override
	protected void checkStaleByDto(
			DistributionOrderPriceAmountDiscountFullDto distributionOrderPriceAmountDiscountDto)
			throws StaleStateException {

	DistributionOrderFormatDto formatDto = distributionOrderPriceAmountDiscountDto
		.getFormat();
	if (formatDto != null && formatDto.getId() != null) {
		DistributionOrderFormatModelImpl formatModel = (DistributionOrderFormatModelImpl) getModelCache()
				.getModel(DistributionOrderFormatModel.class,
						formatDto.getId());
		if (formatModel != null) {
			formatModel.checkStaleState(formatDto);
		}
	}
	DistributionOrderProductDto productDto = distributionOrderPriceAmountDiscountDto
		.getProduct();
	if (productDto != null && productDto.getId() != null) {
		DistributionOrderProductModelImpl productModel = (DistributionOrderProductModelImpl) getModelCache()
				.getModel(DistributionOrderProductModel.class,
						productDto.getId());
		if (productModel != null) {
			productModel.checkStaleState(productDto);
		}
	}
	AreaLayerDto areaLayerDto = distributionOrderPriceAmountDiscountDto
		.getAreaLayer();
	if (areaLayerDto != null && areaLayerDto.getId() != null) {
		AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache()
				.getModel(AreaLayerModel.class,
						areaLayerDto.getId());
		if (areaLayerModel != null) {
			areaLayerModel.checkStaleState(areaLayerDto);
		}
	}
		{
			DistributionOrderPriceSetDto priceSetDto = distributionOrderPriceAmountDiscountDto.getPriceSet();
			if (priceSetDto != null && priceSetDto.getId() != null) {
				DistributionOrderPriceSetModelImpl model = (DistributionOrderPriceSetModelImpl) getModelCache().getModel(DistributionOrderPriceSetModel.class, priceSetDto.getId());
				if (model != null) {
					model.checkStaleState(priceSetDto);
				}
			}
		}
	}
		@Override
	public DistributionOrderPriceAmountDiscountFullDto createDto() {
		DistributionOrderPriceAmountDiscountFullDto distributionOrderPriceAmountDiscountDto;
		Long id = getId();
		// A model without an id gets a DTO built from its temporary UUID; one with an id gets a
		// DTO with id and version.
		if (id == null) {
			distributionOrderPriceAmountDiscountDto = new DistributionOrderPriceAmountDiscountFullDto(getTempUUID());
		} else {
			distributionOrderPriceAmountDiscountDto = new DistributionOrderPriceAmountDiscountFullDto(id, getVersion());
		}
		// Values come through the getters, so a proxy is fetched before the DTO is filled.
		distributionOrderPriceAmountDiscountDto.setMinAmount(getMinAmount());

		distributionOrderPriceAmountDiscountDto.setDiscount(getDiscount());

		// Related models go in as proxy DTOs, not full ones, and a null relation leaves that DTO
		// field unset; the casts need the Impl classes.
		DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
		if (format != null) {
			distributionOrderPriceAmountDiscountDto.setFormat(format.createProxy());
		}

		DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
		if (product != null) {
			distributionOrderPriceAmountDiscountDto.setProduct(product.createProxy());
		}

		distributionOrderPriceAmountDiscountDto.setOrderPriceType(getOrderPriceType());

		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			distributionOrderPriceAmountDiscountDto.setAreaLayer(areaLayer.createProxy());
		}

		DistributionOrderPriceSetModelImpl priceSet = (DistributionOrderPriceSetModelImpl) getPriceSet();
		if (priceSet != null) {
			distributionOrderPriceAmountDiscountDto.setPriceSet(priceSet.createProxy());
		}
		return distributionOrderPriceAmountDiscountDto;
	}

	/**
	 * The proxy carries identity only, with no field values: the temporary UUID when there is no
	 * id, otherwise id and version.
	 */
	@Override
	public DistributionOrderPriceAmountDiscountProxyDto createProxy() {
		DistributionOrderPriceAmountDiscountProxyDto distributionOrderPriceAmountDiscountDto;
		Long id = getId();
		if (id == null) {
			distributionOrderPriceAmountDiscountDto = new DistributionOrderPriceAmountDiscountProxyDto(getTempUUID());
		} else {
			distributionOrderPriceAmountDiscountDto = new DistributionOrderPriceAmountDiscountProxyDto(id, getVersion());
		}
		return distributionOrderPriceAmountDiscountDto;
	}
}
