/*
 * Pairs a bar value with a line value, each of some Number type.
 */
package de.alrevio.peppergis.client.gui.chart;

public interface ChartPair<B extends Number, L extends Number> {
  public B getBarValue();
  public L getLineValue();
}
