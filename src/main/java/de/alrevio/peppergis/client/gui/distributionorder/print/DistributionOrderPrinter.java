/*
 * Contract for building the three distribution order documents as streams; the print action opens
 * the result as a PDF. It extends MapPrinter, and all three methods take the same inputs: order,
 * environment, count cache, prices, discounts and print options. A PrintException signals a
 * failure that callers show to the user as a message rather than treat as a crash.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.print.DistributionOrderPrinterInformation;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.simplebasearea.print.MapPrinter;

import java.io.InputStream;
import java.util.Collection;

public interface DistributionOrderPrinter extends MapPrinter {

  /**
   * Builds the offer document for the given order.
   */
  InputStream printOffer(DistributionOrderModel distributionOrderModel, ModelEnviroment modelEnviroment,
      DistributionOrderModelUtil.CountCache countCache, Collection<DistributionOrderPriceModel> prices,
      Collection<DistributionOrderPriceAmountDiscountModel> discounts,
      DistributionOrderPrinterInformation printInformation) throws AbstractDistributionOrderPrintImpl.PrintException;

  /**
   * Builds the confirmation document, using the same inputs as printOffer.
   */
  InputStream printConfirmation(DistributionOrderModel distributionOrderModel, ModelEnviroment modelEnviroment,
      DistributionOrderModelUtil.CountCache countCache, Collection<DistributionOrderPriceModel> prices,
      Collection<DistributionOrderPriceAmountDiscountModel> discounts,
      DistributionOrderPrinterInformation printInformation) throws AbstractDistributionOrderPrintImpl.PrintException;

  /**
   * Builds the cancelation document, using the same inputs as printOffer.
   */
  InputStream printCancelation(DistributionOrderModel distributionOrderModel, ModelEnviroment modelEnviroment,
      DistributionOrderModelUtil.CountCache countCache, Collection<DistributionOrderPriceModel> prices,
      Collection<DistributionOrderPriceAmountDiscountModel> discounts,
      DistributionOrderPrinterInformation printInformation) throws AbstractDistributionOrderPrintImpl.PrintException;
}
