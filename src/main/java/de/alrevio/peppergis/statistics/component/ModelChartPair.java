/*
 * Holds one sample of the distribution order chart. Bar value and serve count both return the
 * batch size, the line value is always 0.0, and the objection ids are always empty. The order ids,
 * which may be null, are available only through getIds.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.statistics.type.StatisticChartPair;

import java.util.Collection;
import java.util.Collections;

public class ModelChartPair implements StatisticChartPair {

	private Collection<Long> ids;
	private Integer barValue;

	ModelChartPair(Collection<Long> ids, Integer barValue) {
		this.ids = ids;
		this.barValue = barValue;
	}

	@Override
	public Integer getBarValue() {
		return barValue;
	}

	@Override
	public Double getLineValue() {
		return 0.0;
	}

	@Override
	public Collection<Long> getObjectionIds() {
		return Collections.emptySet();
	}

	@Override
	public Integer getServeCount() {
		return barValue;
	}
	
	public Collection<Long> getIds(){
		return ids;
	}
}
