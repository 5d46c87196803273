/*
 * Callback that receives a PriceParametersChangedEvent with the format, product and medium it
 * carries.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

public interface PriceParametersChangedListener
{
  public void priceParametersChanged(PriceParametersChangedEvent e);
}
