/*
 * Smoke test that paints a chart whose values are all negative into an offscreen image; it passes
 * as long as paintChart throws nothing.
 */
package de.alrevio.peppergis.client.gui.chart;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractChartPaneTest {

	/**
	 * Sample whose bar value and line value are the same number, so both series cover one range.
	 */
	private static class Pair implements ChartPair<Integer, Integer> {
		private final Integer value;

		Pair(int value) {
			this.value = value;
		}

		@Override
		public Integer getBarValue() {
			return value;
		}

		@Override
		public Integer getLineValue() {
			return value;
		}
	}

	@Test
	public void paintsNegativeValuesWhoseMaximumIsOnATick() {
		final List<Pair> pairs = Arrays.asList(new Pair(-12), new Pair(-10));
		AbstractChartPane<Pair, Integer, Integer> pane = new AbstractChartPane<Pair, Integer, Integer>() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getSampleSize() {
				return pairs.size();
			}

			@Override
			protected String getSampleLabeling(int i) {
				return "S" + i;
			}

			@Override
			protected String getBarValueLabel() {
				return "";
			}

			@Override
			protected String getLineValueLabel() {
				return "";
			}
		};
		pane.setList(pairs);
		// The pane is never shown or laid out, so its size is set by hand to match the 400 by 300
		// image.
		pane.setSize(400, 300);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		pane.paintChart(image.createGraphics());
	}
}
