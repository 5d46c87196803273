/*
 * Client-side model of one distribution order price, linking a format, product, area layer, price
 * set and medium with a price type, a maximum weight and a price. Every getter first asks
 * commonCaller to fetch the model while it is still a proxy. Every setter then runs the same
 * steps: compare with the old value, detach from the old related model, assign the field inside a
 * ChangeSet change, fire a value-changed event, and attach to the new related model. updateByDto
 * fills the fields from a server DTO, resolving references through the model cache. createDto and
 * createProxy build outgoing DTOs, and checkStaleByDto passes stale checks on to cached related
 * models.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderMediumDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceSetDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Generic parameters tie this model to its full DTO, used by updateByDto, checkStaleByDto and
 * createDto, and its proxy DTO, used by createProxy.
 */
public class DistributionOrderPriceModelImpl extends AbstractModel<DistributionOrderPriceFullDto,DistributionOrderPriceProxyDto> implements DistributionOrderPriceModel {

    // attributes
    
    private DistributionOrderFormatModel format;

    /**
     * Back-reference to the product; setProduct keeps the product's own price collection in step
     * through remove/add calls.
     */
    private DistributionOrderProductModel product;

    /**
     * Compared by value, not identity, in setOrderPriceType, and is not linked back to any other
     * model.
     */
    private DistributionOrderPriceType orderPriceType;

    /**
     * Nullable Integer; setMaxWeight treats null-to-null as no change, because EqualsBuilder
     * compares nulls as equal.
     */
    private Integer maxWeight;

    private Integer price;

    private AreaLayerModel areaLayer;

    /**
     * The property names of this model.
     */
    public enum DistributionOrderPriceModelEnum {

        /**
         * Each constant serves two purposes: its string is the property name passed to
         * ChangeSet.startChange, and the constant itself is the key passed to fireValueChanged.
         */
        FORMAT("format"),

        PRODUCT("product"),

        ORDER_PRICE_TYPE("orderPriceType"),

        MAX_WEIGHT("maxWeight"),

        PRICE("price"),

        /**
         * PRICE_SET and MEDIUM name the two relations whose fields are declared further down the
         * class.
         */
        AREA_LAYER("areaLayer"), PRICE_SET("priceSet"), MEDIUM("medium");
        
        /**
         * The string recorded by ChangeSet for a change to this property.
         */
        private String propertyName;

        DistributionOrderPriceModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        /**
         * Gets the property name.
         *
         * @return the property name.
         */
        public String getPropertyName() {
            return propertyName;
        }

    }
    

    /**
     * Creates a new model.
     */
    public DistributionOrderPriceModelImpl() {
        // A change with a null property name is opened and closed at once, so a model built
        // without an id registers with ChangeSet. The id-and-caller constructor makes no such
        // call.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Creates a new model.
     *
     * @param id     the models id.
     * @param caller the server caller.
     */
    public DistributionOrderPriceModelImpl(Long id, CommonCaller caller) {
        // No ChangeSet call here; id and caller are handed to the superclass, which makes
        // commonCaller available to the getters.
        super(id, caller);
    }

    
    /**
     * {@inheritDoc}
     */
    public DistributionOrderFormatModel getFormat() {
        // While the model is a proxy, fetchModel is called first so the field is not read before
        // its state is loaded. Every getter in the class follows this pattern.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.format;
    }

    /**
     * {@inheritDoc}
     */
    public void setFormat(DistributionOrderFormatModel format) {
        // The public setter always passes true, so every caller-made change dirties the model and
        // is recorded in ChangeSet.
        setFormat(format, true);
    }

    /**
     * Sets the format.
     * 
     * @param format the format.
     * @param setDirty true if set dirty.
     */    
    private void setFormat(DistributionOrderFormatModel format, boolean setDirty) {
        // The getter is used instead of the field, so a proxy is fetched first and the old value
        // is the loaded one rather than an unset field.
        DistributionOrderFormatModel oldFormat = getFormat();
        // Identity comparison: assigning the same instance, or null over null, returns before any
        // unlink, ChangeSet call or event.
        if (oldFormat == format) {
            return;
        }
        if (oldFormat != null) {
            // The old format drops this price before the field changes. For example, switching
            // from format A to B calls A.removeDistributionOrderPrice(this) first and
            // B.addDistributionOrderPrice(this) last.
            oldFormat.removeDistributionOrderPrice(this);
        }
        if (setDirty) {
            setDirty(true);
            // startChange comes before the assignment and finishChange after it, so ChangeSet
            // brackets exactly the write to this property.
            ChangeSet.startChange(this, DistributionOrderPriceModelEnum.FORMAT.getPropertyName());
            
        }        
        this.format = format;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the change is finished, with the new value first and the old value second.
        fireValueChanged(DistributionOrderPriceModelEnum.FORMAT, format, oldFormat);
        if (this.format != null) {
            // Linking to the new format happens last, after the field holds it and listeners have
            // been told.
            this.format.addDistributionOrderPrice(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public DistributionOrderProductModel getProduct() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.product;
    }

    /**
     * {@inheritDoc}
     */
    public void setProduct(DistributionOrderProductModel product) {
        setProduct(product, true);
    }

    /**
     * Sets the product.
     * 
     * @param product the product.
     * @param setDirty true if set dirty.
     */    
    private void setProduct(DistributionOrderProductModel product, boolean setDirty) {
        DistributionOrderProductModel oldProduct = getProduct();
        if (oldProduct == product) {
            return;
        }
        if (oldProduct != null) {
            oldProduct.removeDistributionOrderPrice(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderPriceModelEnum.PRODUCT.getPropertyName());
            
        }        
        this.product = product;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderPriceModelEnum.PRODUCT, product, oldProduct);
        if (this.product != null) {
            this.product.addDistributionOrderPrice(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public DistributionOrderPriceType getOrderPriceType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.orderPriceType;
    }

    /**
     * {@inheritDoc}
     */
    public void setOrderPriceType(DistributionOrderPriceType orderPriceType) {
        setOrderPriceType(orderPriceType, true);
    }

    /**
     * Sets the orderPriceType.
     * 
     * @param orderPriceType the orderPriceType.
     * @param setDirty true if set dirty.
     */    
    private void setOrderPriceType(DistributionOrderPriceType orderPriceType, boolean setDirty) {
        DistributionOrderPriceType oldOrderPriceType = getOrderPriceType();
        // EqualsBuilder compares with equals and treats two nulls as equal, unlike the reference
        // checks in the relation setters.
        if (new EqualsBuilder().append(oldOrderPriceType, orderPriceType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderPriceModelEnum.ORDER_PRICE_TYPE.getPropertyName());
            
        }        
        this.orderPriceType = orderPriceType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderPriceModelEnum.ORDER_PRICE_TYPE, orderPriceType, oldOrderPriceType);
        
    }

    /**
     * {@inheritDoc}
     */
    public Integer getMaxWeight() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.maxWeight;
    }

    /**
     * {@inheritDoc}
     */
    public void setMaxWeight(Integer maxWeight) {
        setMaxWeight(maxWeight, true);
    }

    /**
     * Sets the maxWeight.
     * 
     * @param maxWeight the maxWeight.
     * @param setDirty true if set dirty.
     */    
    private void setMaxWeight(Integer maxWeight, boolean setDirty) {
        Integer oldMaxWeight = getMaxWeight();
        // Value comparison matters here: an old value of 500 and a separately boxed new 500 can be
        // different Integer instances, but append(...).isEquals() finds them equal, so no change
        // is recorded.
        if (new EqualsBuilder().append(oldMaxWeight, maxWeight).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderPriceModelEnum.MAX_WEIGHT.getPropertyName());
            
        }        
        this.maxWeight = maxWeight;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderPriceModelEnum.MAX_WEIGHT, maxWeight, oldMaxWeight);
        
    }

    /**
     * {@inheritDoc}
     */
    public Integer getPrice() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.price;
    }

    /**
     * {@inheritDoc}
     */
    public void setPrice(Integer price) {
        setPrice(price, true);
    }

    /**
     * Sets the price.
     * 
     * @param price the price.
     * @param setDirty true if set dirty.
     */    
    private void setPrice(Integer price, boolean setDirty) {
        Integer oldPrice = getPrice();
        // Same value comparison as maxWeight: setting the price to an equal Integer is a no-op,
        // with no dirty flag, ChangeSet entry or event.
        if (new EqualsBuilder().append(oldPrice, price).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderPriceModelEnum.PRICE.getPropertyName());
            
        }        
        this.price = price;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderPriceModelEnum.PRICE, price, oldPrice);
        
    }

    /**
     * {@inheritDoc}
     */
    public AreaLayerModel getAreaLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.areaLayer;
    }

    /**
     * {@inheritDoc}
     */
    public void setAreaLayer(AreaLayerModel areaLayer) {
        setAreaLayer(areaLayer, true);
    }

    /**
     * Sets the areaLayer.
     * 
     * @param areaLayer the areaLayer.
     * @param setDirty true if set dirty.
     */    
    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
        AreaLayerModel oldAreaLayer = getAreaLayer();
        // Identity check as for format; the area layer's link to this price is updated only when
        // the instance actually changes.
        if (oldAreaLayer == areaLayer) {
            return;
        }
        if (oldAreaLayer != null) {
            oldAreaLayer.removeDistributionOrderPrice(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderPriceModelEnum.AREA_LAYER.getPropertyName());
            
        }        
        this.areaLayer = areaLayer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderPriceModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
        if (this.areaLayer != null) {
            this.areaLayer.addDistributionOrderPrice(this);
        }
    }

	/**
	 * These two relation fields follow the same fetch-on-proxy and two-sided linking rules as the
	 * fields declared above.
	 */
	private DistributionOrderPriceSetModel priceSet;
	private DistributionOrderMediumModel medium;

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
	 * Same steps as setFormat, but the price set's collection is maintained through removePrice
	 * and addPrice rather than removeDistributionOrderPrice.
	 */
	private void setPriceSet(DistributionOrderPriceSetModel priceSet, boolean setDirty) {
		DistributionOrderPriceSetModel oldPriceSet = getPriceSet();
		if (oldPriceSet == priceSet) {
			return;
		}
		if (oldPriceSet != null) {
			// The old price set lets go of this price before the field is reassigned.
			oldPriceSet.removePrice(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceModelEnum.PRICE_SET.getPropertyName());
		}
		this.priceSet = priceSet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderPriceModelEnum.PRICE_SET, priceSet, oldPriceSet);
		if (this.priceSet != null) {
			this.priceSet.addPrice(this);
		}
	}

	@Override
	public DistributionOrderMediumModel getMedium() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return medium;
	}

	@Override
	public void setMedium(DistributionOrderMediumModel medium) {
		setMedium(medium, true);
	}

	/**
	 * Same steps as setFormat, with the medium updated via removeDistributionOrderPrice and
	 * addDistributionOrderPrice.
	 */
	private void setMedium(DistributionOrderMediumModel medium, boolean setDirty) {
		DistributionOrderMediumModel oldMedium = getMedium();
		if (oldMedium == medium) {
			return;
		}
		if (oldMedium != null) {
			oldMedium.removeDistributionOrderPrice(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceModelEnum.MEDIUM.getPropertyName());
		}
		this.medium = medium;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderPriceModelEnum.MEDIUM, medium, oldMedium);
		if (this.medium != null) {
			this.medium.addDistributionOrderPrice(this);
		}
	}

    /**
     * {@inheritDoc}
     */
    protected void updateByDto(DistributionOrderPriceFullDto dto) {
        // Fields are assigned directly, bypassing the setters, so loading server state does not
        // dirty the model, touch ChangeSet, fire events or call add/remove on related models.
        // References are resolved through getModelCache from their DTOs.
        this.format = (DistributionOrderFormatModel) getModelCache().getModel(dto.getFormat());
        this.product = (DistributionOrderProductModel) getModelCache().getModel(dto.getProduct());
        // Scalar values are copied from the DTO as they are.
        this.orderPriceType = dto.getOrderPriceType();
        this.maxWeight = dto.getMaxWeight();
        this.price = dto.getPrice();
        this.areaLayer = (AreaLayerModel) getModelCache().getModel(dto.getAreaLayer());
		priceSet = (DistributionOrderPriceSetModel) getModelCache().getModel(dto.getPriceSet());
		medium = (DistributionOrderMediumModel) getModelCache().getModel(dto.getMedium());
	}

    /**
     * {@inheritDoc}
     */
    protected void updateMasterRelationsByDto(DistributionOrderPriceFullDto dto) {
        
    }
    
    /**
     * {@inheritDoc}
     */
    protected void checkStaleByDto(DistributionOrderPriceFullDto distributionOrderPriceDto) throws StaleStateException {
        // Each related DTO that carries an id is looked up in the model cache by interface class
        // and id. Only a model found there runs checkStaleState against that DTO, and any
        // StaleStateException propagates to the caller. DTOs without an id are skipped.
        DistributionOrderFormatDto formatDto = distributionOrderPriceDto.getFormat();
        if (formatDto != null && formatDto.getId() != null) {
            DistributionOrderFormatModelImpl formatModel = (DistributionOrderFormatModelImpl) getModelCache().getModel(DistributionOrderFormatModel.class, formatDto.getId());
            if (formatModel != null) {
                formatModel.checkStaleState(formatDto);
            }   
        }
        DistributionOrderProductDto productDto = distributionOrderPriceDto.getProduct();
        if (productDto != null && productDto.getId() != null) {
            DistributionOrderProductModelImpl productModel = (DistributionOrderProductModelImpl) getModelCache().getModel(DistributionOrderProductModel.class, productDto.getId());
            if (productModel != null) {
                productModel.checkStaleState(productDto);
            }   
        }
        AreaLayerDto areaLayerDto = distributionOrderPriceDto.getAreaLayer();
        if (areaLayerDto != null && areaLayerDto.getId() != null) {
            AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
            if (areaLayerModel != null) {
                areaLayerModel.checkStaleState(areaLayerDto);
            }   
        }
		{
			DistributionOrderPriceSetDto priceSetDto = distributionOrderPriceDto.getPriceSet();
			if (priceSetDto != null && priceSetDto.getId() != null) {
				DistributionOrderPriceSetModelImpl model = (DistributionOrderPriceSetModelImpl) getModelCache().getModel(DistributionOrderPriceSetModel.class, priceSetDto.getId());
				if (model != null) {
					model.checkStaleState(priceSetDto);
				}
			}
		}
		{
			DistributionOrderMediumDto mediumDto = distributionOrderPriceDto.getMedium();
			if (mediumDto != null && mediumDto.getId() != null) {
				DistributionOrderMediumModelImpl model = (DistributionOrderMediumModelImpl) getModelCache().getModel(DistributionOrderMediumModel.class, mediumDto.getId());
				if (model != null) {
					model.checkStaleState(mediumDto);
				}
			}
		}
	}

    /**
     * {@inheritDoc}
     */
    public DistributionOrderPriceFullDto createDto() {
        DistributionOrderPriceFullDto distributionOrderPriceDto;
        // Without an id, the DTO is keyed by the temporary UUID; otherwise it carries the id and
        // version.
        Long id = getId();
        if (id == null) {
            distributionOrderPriceDto = new DistributionOrderPriceFullDto(getTempUUID());
        } else {
            distributionOrderPriceDto = new DistributionOrderPriceFullDto(id, getVersion());
        }
        // Related models go out as proxy DTOs carrying only their identity, so createDto does not
        // serialize their fields. The casts expect the Impl classes.
        DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
        if (format != null) {
            distributionOrderPriceDto.setFormat(format.createProxy());
        }
        DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
        if (product != null) {
            distributionOrderPriceDto.setProduct(product.createProxy());
        }
        // Scalars are read through the getters, so a proxy model is fetched before its values are
        // copied.
        distributionOrderPriceDto.setOrderPriceType(getOrderPriceType());
        distributionOrderPriceDto.setMaxWeight(getMaxWeight());
        distributionOrderPriceDto.setPrice(getPrice());
        AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
        if (areaLayer != null) {
            distributionOrderPriceDto.setAreaLayer(areaLayer.createProxy());
        }
		DistributionOrderPriceSetModelImpl priceSet = (DistributionOrderPriceSetModelImpl) getPriceSet();
		if (priceSet != null) {
			distributionOrderPriceDto.setPriceSet(priceSet.createProxy());
		}
		DistributionOrderMediumModelImpl medium = (DistributionOrderMediumModelImpl) getMedium();
		if (medium != null) {
			distributionOrderPriceDto.setMedium(medium.createProxy());
		}
        return distributionOrderPriceDto;
    }

    /**
     * {@inheritDoc}
     */
    public DistributionOrderPriceProxyDto createProxy() {
        // Holds identity only: the temporary UUID when there is no id, or id and version
        // otherwise.
        DistributionOrderPriceProxyDto distributionOrderPriceDto;
        Long id = getId();
        if (id == null) {
            distributionOrderPriceDto = new DistributionOrderPriceProxyDto(getTempUUID());
        } else {
            distributionOrderPriceDto = new DistributionOrderPriceProxyDto(id, getVersion());
        }
        return distributionOrderPriceDto;
    }

}
