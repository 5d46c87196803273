/*
 * Declares payment terms as a client model: days allowed for payment, a cash discount percentage
 * and a payment method, each bound to one area layer through the layer accessors.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

public interface CustomerPaymentSetModel extends Model
{
	
	/** Extra time for payment, in days */
	public java.lang.Integer getTimeForPaymentDays();

	/** Extra time for payment, in days */
	public void setTimeForPaymentDays(java.lang.Integer timeForPaymentDays);

	/**
	 * The boxed Double type lets an unset discount be null rather than zero.
	 */
	public java.lang.Double getCashDiscountPercentage();

	public void setCashDiscountPercentage(java.lang.Double cashDiscountPercentage);

	public java.lang.String getMethodOfPayment();

	public void setMethodOfPayment(java.lang.String methodOfPayment);

	/** layer */
	public de.alrevio.peppergis.client.model.area.AreaLayerModel getLayer();

	/** layer */
	public void setLayer(de.alrevio.peppergis.client.model.area.AreaLayerModel layer);

}
