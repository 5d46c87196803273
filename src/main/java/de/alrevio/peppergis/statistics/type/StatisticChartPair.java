/*
 * Chart pair over integer keys and double values that also exposes objection ids and a serve
 * count.
 */
package de.alrevio.peppergis.statistics.type;

import de.alrevio.peppergis.client.gui.chart.ChartPair;

import java.util.Collection;

public interface StatisticChartPair extends ChartPair<Integer, Double> {
	public Collection<Long> getObjectionIds();

	public Integer getServeCount();
	
	default boolean isInvalid() {
		return false;
	}
}
