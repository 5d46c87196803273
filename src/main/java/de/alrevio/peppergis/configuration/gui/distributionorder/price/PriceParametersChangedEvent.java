/*
 * Immutable event object that carries the distribution-order format, product and medium alongside
 * the event source. All three values are stored exactly as passed to the constructor, with no
 * checks, and can only be read back through the getters. Listeners receive it through
 * PriceParametersChangedListener.priceParametersChanged.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderMediumModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;

import java.util.EventObject;

public class PriceParametersChangedEvent extends EventObject
{
  private static final long serialVersionUID = 8626077451918427218L;

  private DistributionOrderFormatModel format;

  private DistributionOrderProductModel product;

  private DistributionOrderMediumModel medium;

  public PriceParametersChangedEvent(Object source, DistributionOrderFormatModel format, DistributionOrderProductModel product, DistributionOrderMediumModel medium)
  {
    super(source);

    this.format = format;
    this.product = product;
    this.medium = medium;
  }

  public DistributionOrderFormatModel getFormat()
  {
    return format;
  }

  public DistributionOrderProductModel getProduct()
  {
    return product;
  }

  public DistributionOrderMediumModel getMedium()
  {
    return medium;
  }
}
