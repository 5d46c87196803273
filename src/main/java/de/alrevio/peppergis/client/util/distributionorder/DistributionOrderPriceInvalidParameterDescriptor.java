/*
 * Serializable record of nine independent boolean flags that callers set one by one and read back
 * through matching getters. All flags start false and nothing here combines or checks them against
 * each other, so any mix of flags can be set at once.
 */
package de.alrevio.peppergis.client.util.distributionorder;

import java.io.Serializable;

public class DistributionOrderPriceInvalidParameterDescriptor implements Serializable {

	
	private static final long serialVersionUID = 7592776745714801251L;

	/**
	 * Each flag is a plain field copied by default Java serialization along with the rest.
	 */
	private boolean noFormat;
	private boolean noProduct;
	private boolean noMedium;
	private boolean noPriceType;
	private boolean noDeliveryRound;
	private boolean noFormatProductRelation;
	private boolean noWeight;
	private boolean noMatchingParameterPriceFound;
	private boolean noMatchingPriceFound;
	
	/**
	 * Leaves every flag false; callers switch on only the ones that apply.
	 */
	public DistributionOrderPriceInvalidParameterDescriptor() {
	
	}

	public boolean isNoFormat() {
		return noFormat;
	}

	public void setNoFormat(boolean noFormat) {
		this.noFormat = noFormat;
	}

	public boolean isNoProduct() {
		return noProduct;
	}

	public void setNoProduct(boolean noProduct) {
		this.noProduct = noProduct;
	}

	public boolean isNoMedium() {
		return noMedium;
	}

	public void setNoMedium(boolean noMedium) {
		this.noMedium = noMedium;
	}

	public boolean isNoPriceType() {
		return noPriceType;
	}

	public void setNoPriceType(boolean noPriceType) {
		this.noPriceType = noPriceType;
	}

	public boolean isNoDeliveryRound() {
		return noDeliveryRound;
	}

	public void setNoDeliveryRound(boolean noDeliveryRound) {
		this.noDeliveryRound = noDeliveryRound;
	}

	public boolean isNoFormatProductRelation() {
		return noFormatProductRelation;
	}

	public void setNoFormatProductRelation(boolean noFormatProductRelation) {
		this.noFormatProductRelation = noFormatProductRelation;
	}

	public boolean isNoWeight() {
		return noWeight;
	}

	public void setNoWeight(boolean noWeight) {
		this.noWeight = noWeight;
	}

	public boolean isNoMatchingParameterPriceFound() {
		return noMatchingParameterPriceFound;
	}

	public void setNoMatchingParameterPriceFound(boolean noMatchingParameterPriceFound) {
		this.noMatchingParameterPriceFound = noMatchingParameterPriceFound;
	}

	public boolean isNoMatchingPriceFound() {
		return noMatchingPriceFound;
	}

	public void setNoMatchingPriceFound(boolean noMatchingPriceFound) {
		this.noMatchingPriceFound = noMatchingPriceFound;
	}
	
}
