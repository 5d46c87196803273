/*
 * Checks that a bucket whose fetch callback threw is not kept as fetched: a second findObjects
 * over the same box calls the callback again and returns its empty answer. The timeout fails the
 * test if that second lookup hangs.
 */
package de.alrevio.util.geo.model;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.model.ValueChangeListener;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutablePoint;

public class DefaultGeoObjectBucketsModelTest {

	/**
	 * The listener methods are empty, because the callback returns no items and no item ever
	 * reaches the model.
	 */
	private static class Item implements ValueChangeObservable {
		@Override
		public void addValueChangeListener(ValueChangeListener listener) {
		}

		@Override
		public void removeValueChangeListener(ValueChangeListener listener) {
		}

		@Override
		public void removeAllValueChangeListener() {
		}
	}

	@Test(timeout = 10000)
	public void aBucketWhoseFetchFailedIsFetchedAgain() {
		GeoDecimalFactory factory = GeoDecimalFactory.INSTANCE;
		// The geometry function returns null, but it is never applied, since no items are fetched.
		DefaultGeoObjectBucketsModel<Item, ImmutablePoint> model = new DefaultGeoObjectBucketsModel<>(factory, item -> null);
		// The one-element array lets the lambda flip the flag, which a local boolean captured by a
		// lambda could not do.
		boolean[] failed = { false };
		model.setFetchCallback((bottomLeft, topRight) -> {
			if (!failed[0]) {
				failed[0] = true;
				throw new IllegalStateException("server unreachable");
			}
			return Collections.emptyList();
		});
		try {
			model.findObjects(factory.createCoordinate(10, 10), factory.createCoordinate(20, 20));
		} catch (IllegalStateException e) {
			// the first fetch fails
		}

		// This is the same box as the failed call, and an empty result shows that the second fetch
		// ran and returned its empty list instead of throwing again.
		assertTrue(model.findObjects(factory.createCoordinate(10, 10), factory.createCoordinate(20, 20)).getGeometries().isEmpty());
	}
}
