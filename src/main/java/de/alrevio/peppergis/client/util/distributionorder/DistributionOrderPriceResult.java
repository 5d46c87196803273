/*
 * Holds the price breakdown of a distribution order and derives totals from it on demand. Each map
 * entry gives one area layer a LayerPrice: a delivery count, a price per thousand, a count
 * discount and a rounding rule. The getters sum the layer amounts, then apply the manual discount
 * and the ae discount in turn as percentages, and finally add the add-on. A MANUAL origin ignores
 * the layers and discounts the stored manual price instead. When an invalid-parameter descriptor
 * is set, every layer-based aggregate returns null, and that null carries through to the totals of
 * non-manual origins.
 */
package de.alrevio.peppergis.client.util.distributionorder;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class DistributionOrderPriceResult {

    /**
     * One entry per layer. It is empty when the descriptor constructor is used or when the
     * single-layer constructor gets a null layer, and the sums do not depend on iteration order.
     */
    private Map<AreaLayerModel, LayerPrice>  layerPrices;
    /**
     * Percentage applied after the per-layer count discounts; for example, 5.0 means 5 %.
     */
    private double                           manualDiscount;
    /**
     * Percentage applied last, after the manual discount; the descriptor constructor leaves it at
     * 0.
     */
    private double                           aeDiscount;
    /**
     * Null is read as 0 by getAddOn.
     */
    private Integer                          addOn;
    /**
     * Only read on the MANUAL origin path.
     */
    private Integer                          manualPrice;
    
    /**
     * A non-null value marks the result as not calculable, so the layer aggregates return null.
     */
    private DistributionOrderPriceInvalidParameterDescriptor  distributionOrderPriceInvalidParameterDescriptor;
    /**
     * Never null after construction, because every constructor maps null to MANUAL.
     */
    private DistributionOrderPriceOrigin                      origin;
    
    /**
     * Builds a result with no layers for invalid parameters, so only the manual price path and the
     * add-on can still produce a value.
     */
    public DistributionOrderPriceResult(DistributionOrderPriceInvalidParameterDescriptor distributionOrderPriceInvalidParameterDescriptor,
                                        double manualDiscount,
                                        Integer addOn,
                                        Integer manualPrice,
                                        DistributionOrderPriceOrigin  origin) {
        super();
        this.addOn = addOn;
        this.manualPrice = manualPrice;
        this.distributionOrderPriceInvalidParameterDescriptor = distributionOrderPriceInvalidParameterDescriptor;
        this.origin            = origin == null ? DistributionOrderPriceOrigin.MANUAL : origin;
        this.layerPrices       = Collections.emptyMap();
        this.manualDiscount    = manualDiscount;
    }

    /**
     * Single-layer form that delegates to the map constructor. A null manual discount becomes 0.0.
     * The manual price is kept only for a MANUAL or null origin and is passed as null otherwise.
     */
    public DistributionOrderPriceResult(AreaLayerModel          layer, 
                                        Double                  amountDiscount,
                                        Double                  manualDiscount,
                                        int                     totalDeliveryCount, 
                                        int                     basePrice,
                                        DistributionOrderPriceCalculationType  distributionOrderPriceCalculationType,
                                        double                  agencyDiscount,
                                        DistributionOrderPriceOrigin origin,
                                        Integer manualPrice,
                                        Integer addOn) {
        this(layer == null   ? Collections.emptyMap() : Collections.singletonMap(layer, new LayerPrice(totalDeliveryCount, basePrice, amountDiscount, distributionOrderPriceCalculationType)),
             manualDiscount == null ? 0.0 : manualDiscount, 
             agencyDiscount,
             addOn,
             origin == null || origin == DistributionOrderPriceOrigin.MANUAL  ? manualPrice : null,
             origin == null ? DistributionOrderPriceOrigin.MANUAL : origin);
    }
    
    
    public DistributionOrderPriceResult(Map<AreaLayerModel, LayerPrice>  layerPrices,
                                        double                           manualDiscount,
                                        double                           aeDiscount,
                                        Integer                          addOn,
                                        Integer                          manualPrice,
                                        DistributionOrderPriceOrigin     origin) {
        super();
        this.layerPrices    = layerPrices;
        this.manualDiscount = manualDiscount;
        this.aeDiscount     = aeDiscount;
        this.addOn          = addOn;
        this.manualPrice    = manualPrice;
        this.origin         = origin == null ? DistributionOrderPriceOrigin.MANUAL : origin;
    }

    /**
     * Returns the unweighted average of the layers' per-thousand prices, rounded half up. For
     * example, 40 and 45 give 85 / 2 = 42.5, which rounds to 43. With no layers the result is 0.
     */
    public Integer getBaseAmount() {
        if (this.distributionOrderPriceInvalidParameterDescriptor == null) {
            int baseAmount = 0;
            Collection<LayerPrice> values = layerPrices.values();
            if (!values.isEmpty()) {
                for (LayerPrice lp: values) {
                    baseAmount += lp.getSinglePrice();
                }
                baseAmount = Math.round(((float)baseAmount) / ((float)values.size()));
            }
            return baseAmount;
        } else {
            return null;
        }
    }
    
    /**
     * Sums each layer's undiscounted amount as computed by calculatePrice.
     */
    public Integer getBetweenSum() {

        if (this.distributionOrderPriceInvalidParameterDescriptor == null) {
            int amount = 0;
            for (LayerPrice lp : this.layerPrices.values()) {
                amount += lp.getBaseAmount();
            }
            return amount;
        } else {
            return null;
        }
        
    }
    
    
    
    /**
     * Each layer amount is rounded to an int before summing, so this can differ slightly from the
     * Double variant below.
     */
    public Integer getAmountAfterCountDiscount() {
        if (this.distributionOrderPriceInvalidParameterDescriptor == null) {
            int amount =  0;
            for (LayerPrice lp : this.layerPrices.values()) {
                amount += lp.getAmountAfterDiscount();
            }
            return amount;
        } else {
            return null;
        }
    }

    /**
     * Same sum without per-layer rounding; it feeds the Double chain of totals.
     */
    public Double getAmountAfterCountDiscountDouble() {
        if (this.distributionOrderPriceInvalidParameterDescriptor == null) {
            double amount =  0;
            for (LayerPrice lp : this.layerPrices.values()) {
                amount += lp.getAmountAfterDiscountDouble();
            }
            return amount;
        } else {
            return null;
        }
    }

    
    public double getAeDiscount() {
		return aeDiscount;
	}

	/**
	 * Returns the count-weighted mean of the layer discounts. For example, layers of 1000 at 10 %
	 * and 3000 at 2 % give (10000 + 6000) / 4000 = 4.0. When the total count is 0, the sum is
	 * returned instead of dividing by zero.
	 */
	public Double getAmountDiscount() {
        if (this.distributionOrderPriceInvalidParameterDescriptor == null) {
            Collection<LayerPrice> values = this.layerPrices.values();
            double discount = 0.0;
            int count = 0;
            for (LayerPrice lp : values) {
                int lCount = lp.getCount();
                discount += (lp.getDiscount() * lCount);
                count += lCount;
            }
            return count == 0 ? discount : discount / count;
        } else {
            return null;
        }
    }

    /**
     * Applies the ae discount to the manually discounted amount and rounds; for example, 950 at 10
     * % gives 855.
     */
    public Integer getAmountAfterDiscounts() {
        Integer amount = this.getAfterManualDiscount();
        if (amount != null) {
            double dBaseAmount = amount;
            double diff = dBaseAmount * (getAeDiscount() / 100.0);
            double result = dBaseAmount - diff;
            return (int) Math.round(result);
        } else {
            return null;
        }
    }
    
    
    public Double getAmountAfterDiscountsDouble() {
        Double amount = this.getAfterManualDiscountDouble();
        if (amount != null) {
            double dBaseAmount = amount;
            double diff = dBaseAmount * (getAeDiscount() / 100.0);
            double result = dBaseAmount - diff;
            return result;
        } else {
            return null;
        }
    }

    
    public int getAddOn() {
		return addOn == null ? 0 : addOn;
	}

	/**
	 * MANUAL discounts the manual price; every other origin goes through the layer discount chain.
	 */
	public Integer getPriceWithoutAddon() {
        switch (origin) {
            case MANUAL:
                return getManualPriceWithDiscountWithoutAddOn();
            default:
                return getAmountAfterDiscounts();
        }
	}
	
	/**
	 * Returns null for any origin other than MANUAL, or when no manual price is set. Otherwise it
	 * subtracts manualDiscount percent and rounds, so 1000 at 5 % gives 950. The ae discount is
	 * not applied on this path.
	 */
	public Integer getManualPriceWithDiscountWithoutAddOn() {
        switch (origin) {
            case MANUAL: {
                Integer price = getManualPrice();
                if (price == null) {
                    return null;
                } else {
                    double dBaseAmount = (double)price;
                    double diff = dBaseAmount * (getManualDiscount() / 100.0);
                    double result = dBaseAmount - diff;
                    return (int) Math.round(result);
                }
            }
            default:
                return null;
        }
	}

	public Double getManualPriceWithDiscountWithoutAddOnDouble() {
        switch (origin) {
            case MANUAL: {
                Integer price = getManualPrice();
                if (price == null) {
                    return null;
                } else {
                    double dBaseAmount = (double)price;
                    double diff = dBaseAmount * (getManualDiscount() / 100.0);
                    double result = dBaseAmount - diff;
                    return result;
                }
            }
            default:
                return null;
        }
	}
	
	
	/**
	 * For MANUAL, the discounted manual price is divided by 100 here, unlike in
	 * getPriceWithoutAddon, and getTotalPriceDouble scales the add-on the same way. Other origins
	 * return the unscaled layer amount.
	 */
	public Double getPriceWithoutAddonDouble() {
	    switch (origin) {
	    	case MANUAL: {
	    		Double manualPrice = getManualPriceWithDiscountWithoutAddOnDouble();
	    		return manualPrice == null ? null : (((double)manualPrice) / 100.0);
		    }
	    	
            
            default:
                return getAmountAfterDiscountsDouble();
        }
	}
	

	
	/**
	 * Null whenever the price without add-on is null. For example, 855 plus an add-on of 20 gives
	 * 875.
	 */
	public Integer getTotalPrice() {
		Integer price = getPriceWithoutAddon();
		return price == null ? null : price + getAddOn();
	}

	public Double getTotalPriceDouble() {
		Double dPrice = getPriceWithoutAddonDouble();
		if (dPrice == null) {
			return null;
		}

		double addOn = getAddOn();
		// For MANUAL origin the addOn is scaled by 1/100, as the manual price is in getPriceWithoutAddonDouble.
		double dTotal = dPrice + (origin == DistributionOrderPriceOrigin.MANUAL ? (addOn / 100.0) : addOn);
		return dTotal;
	}
	
	

	public double getManualDiscount() {
		return manualDiscount;
	}

	public Integer getManualPrice() { return manualPrice; }
	


	/**
	 * Applies manualDiscount to the rounded count-discounted sum and rounds again; for example,
	 * 1000 at 5 % gives 950.
	 */
	public Integer getAfterManualDiscount() {
        Integer amount = this.getAmountAfterCountDiscount();
        if (amount != null) {
            double dBaseAmount = amount;
            double diff = dBaseAmount * (getManualDiscount() / 100.0);
            double result = dBaseAmount - diff;
            return (int) Math.round(result);
        } else {
            return null;
        }
	}
	
	
	/**
	 * Unrounded counterpart, built on the unrounded layer sum.
	 */
	public Double getAfterManualDiscountDouble() {
        Double amount = this.getAmountAfterCountDiscountDouble();
        if (amount != null) {
            double dBaseAmount = amount;
            double diff = dBaseAmount * (getManualDiscount() / 100.0);
            double result = dBaseAmount - diff;
            return result;
        } else {
            return null;
        }
	}

	/**
	 * Returns the stored map itself, not a copy.
	 */
	public Map<AreaLayerModel, LayerPrice> getLayerPrices() {
        return layerPrices;
    }

    
    public DistributionOrderPriceInvalidParameterDescriptor getDistributionOrderPriceInvalidParameterDescriptor() {
        return distributionOrderPriceInvalidParameterDescriptor;
    }

    
    public DistributionOrderPriceOrigin getOrigin() {
        return origin;
    }
    
    
    /**
     * Applies the three percentage discounts in order and rounds half up after each step. For
     * example, 1000 with 10, 5 and 10 gives 900, then 855, then 855 - 85.5 = 769.5, which rounds
     * to 770. Because of the rounding between steps, this can differ from a single combined
     * discount.
     */
    public static int substractDiscounts(int price, double amountDiscount, double manualDiscount, double aeDiscount) {
        double dPrice = price;
        double diff = dPrice * (amountDiscount / 100.0);
        dPrice = Math.round(dPrice - diff);

        diff = dPrice * (manualDiscount / 100.0);
        dPrice = Math.round(dPrice - diff);
        
        diff = dPrice * (aeDiscount / 100.0);
        dPrice = Math.round(dPrice - diff);
        
        return (int) Math.round(dPrice);

    }

    /**
     * Turns a delivery count and a price per thousand into an amount. ROUND_TO_THOUSAND bills
     * every started thousand: 2500 at 40 counts as 3 thousands, giving 120. EXACT divides the
     * product by 1000 and rounds half up: 2520 at 40 is 100800, giving 100 plus 1 for the
     * remainder 800, so 101. Any other type throws.
     */
    public static int calculatePrice(long count,
    		long singlePrice, 
	    	DistributionOrderPriceCalculationType  distributionOrderPriceCalculationType) {
		switch (distributionOrderPriceCalculationType) {
			case ROUND_TO_THOUSAND: {
			    long count1000 = count / 1000;
			    if (count % 1000 != 0) {
			    	count1000 += 1;
			    }
	        	return (int)(count1000 * singlePrice);
			}
	        
			case EXACT: {
				long price = count * singlePrice;
				boolean add = (price % 1000) >= 500;
				return (int)((price / 1000) + (add ? 1 : 0));
			}
	        
			
			
			default:
	        	throw new RuntimeException();
		}
    }
    
    
    /**
     * Price inputs for one layer: delivery count, price per thousand, count discount in percent,
     * and the rounding rule passed to calculatePrice.
     */
    public static class LayerPrice {
        private int singlePrice;
        private int count;
        private double discount;
        private DistributionOrderPriceCalculationType distributionOrderPriceCalculationType;

        public LayerPrice(int count,
                          int singlePrice,
                          double  discount,
                          DistributionOrderPriceCalculationType  distributionOrderPriceCalculationType) {
            super();
            this.count = count;
            this.singlePrice = singlePrice;
            this.discount = discount;
            this.distributionOrderPriceCalculationType = distributionOrderPriceCalculationType;
        }

        public int getSinglePrice() {
            return singlePrice;
        }

        public int getCount() {
            return count;
        }

        public double getDiscount() {
            return discount;
        }

        
		/**
		 * Prices this layer's count with a per-thousand price supplied by the caller instead of
		 * singlePrice, using the same rounding rule. The argument must not be null because it is
		 * unboxed.
		 */
		public int getManualPricePerThousand(Integer pricePerThousand) {
    		long count = getCount();
            return calculatePrice(count, 
            		pricePerThousand.longValue(), 
            		distributionOrderPriceCalculationType);
		}


		public int getBaseAmount() {
    		long count = getCount();
    		long singlePrice = getSinglePrice();
            return calculatePrice(count, 
            		singlePrice, 
            		distributionOrderPriceCalculationType);
		}


		/**
		 * Subtracts the layer's count discount from its base amount and rounds half up; for
		 * example, a base of 120 at 3 % is 116.4, which gives 116.
		 */
		public int getAmountAfterDiscount() {
		    int baseAmount = getBaseAmount();
		    double dBaseAmount = baseAmount;
		    double diff = dBaseAmount * (discount / 100.0);
		    double result = dBaseAmount - diff;
	        return (int) Math.round(result);
		}
		

		/**
		 * Unrounded form, used by the Double totals.
		 */
		public double getAmountAfterDiscountDouble() {
		    int baseAmount = getBaseAmount();
		    double dBaseAmount = baseAmount;
		    double diff =  dBaseAmount * (discount / 100.0);
	        return dBaseAmount - diff;
		}
        
    }

}
