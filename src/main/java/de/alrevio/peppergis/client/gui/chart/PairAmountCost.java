/*
 * Supplies one chart sample: an integer amount and a decimal cost.
 */
package de.alrevio.peppergis.client.gui.chart;

public interface PairAmountCost {
  public Integer getAmount();

  public Double getCost();
}
