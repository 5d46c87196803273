/*
 * Read-only holder for the inputs used when printing text bricks: a list of distribution orders
 * plus the environment, count cache, prices, discounts and recurringMode flag shared by all of
 * them. Values are set once in the constructor, and there are no setters. Each getter returns the
 * stored reference itself, so collections passed in are shared with the caller.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;

import java.util.Collection;
import java.util.List;

public class DistributionOrderTextBrickPrintObject {

  private ModelEnviroment modelEnviroment;
  private DistributionOrderModelUtil.CountCache countCache;
  private Collection<DistributionOrderPriceModel> prices;
  private Collection<DistributionOrderPriceAmountDiscountModel> discounts;
  /**
   * Kept as the caller's list, not copied, so later changes to it are visible through
   * getDistributionOrders.
   */
  private List<DistributionOrderModel> distributionOrders;
  /**
   * Stored and returned unchanged; this class never reads it itself.
   */
  private boolean recurringMode;

  /**
   * No argument is checked, so nulls are stored as given and returned by the getters.
   */
  public DistributionOrderTextBrickPrintObject(List<DistributionOrderModel> distributionOrders, ModelEnviroment modelEnviroment,
      DistributionOrderModelUtil.CountCache countCache,
      Collection<DistributionOrderPriceModel> prices,
      Collection<DistributionOrderPriceAmountDiscountModel> discounts,
      boolean recurringMode) {
    this.distributionOrders = distributionOrders;
    this.modelEnviroment = modelEnviroment;
    this.countCache = countCache;
    this.prices = prices;
    this.discounts = discounts;
    this.recurringMode = recurringMode;
  }

  public List<DistributionOrderModel> getDistributionOrders() {
    return distributionOrders;
  }

  public ModelEnviroment getModelEnviroment() {
    return modelEnviroment;
  }

  public DistributionOrderModelUtil.CountCache getCountCache() {
    return countCache;
  }

  public Collection<DistributionOrderPriceModel> getPrices() {
    return prices;
  }

  public Collection<DistributionOrderPriceAmountDiscountModel> getDiscounts() {
    return discounts;
  }

  public boolean isRecurringMode() {
    return recurringMode;
  }

}
