/*
 * Loads geo-object buckets away from the calling thread. The first request for a bucket returns
 * null and starts a background fetch through the inherited loader, and a later request returns the
 * loaded collection. tempMap holds one placeholder per pending or finished bucket, keyed by the
 * bucket's (i, j) position. Every read and write of it is synchronized on the map itself. When a
 * load finishes, the parent panel is asked to repaint.
 */
package de.alrevio.peppergis.client.common.bucket;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class BackgroundDefaultGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject>
	extends DefaultGeoObjectBucketsModel<S, T> {

	private Map<Tupel<Integer, Integer>, Holder<Collection<S>>> tempMap = new HashMap<>();
	
	private NavigatorPanel parent;
	
	public BackgroundDefaultGeoObjectBucketsModel(
			CoordinateFactory coordinateFactory,
			GeomExtractor<S, T> geomExtractor,
			NavigatorPanel parent) {
		super(coordinateFactory, geomExtractor);
		initialize(parent);
	}

	public BackgroundDefaultGeoObjectBucketsModel(double bucketDimension,
			CoordinateFactory coordinateFactory,
			GeomExtractor<S, T> geomExtractor, 
			ImmutablePolygon maxEnvelope,
			NavigatorPanel parent) {
		super(bucketDimension, coordinateFactory, geomExtractor, maxEnvelope);
		initialize(parent);
	}

	public BackgroundDefaultGeoObjectBucketsModel(double bucketDimension,
			CoordinateFactory coordinateFactory,
			GeomExtractor<S, T> geomExtractor, 
			NavigatorPanel parent) {
		super(bucketDimension, coordinateFactory, geomExtractor);
		initialize(parent);
	}
	
	private void initialize(NavigatorPanel parent) {
		this.parent = parent;
	}

	@Override
	public void clear() {
		super.clear();
		// Dropping the placeholders also makes a fetch thread that is still running discard its
		// result, because that thread stores only into a holder it still finds in the map.
		synchronized (tempMap) {
			tempMap.clear();
		}
	}
	
	
	/**
	 * A key is in one of three states. With no holder, a holder is created, a fetch is started and
	 * null is returned. With an empty holder the load is still running, so null is returned and no
	 * second thread is started. With a filled holder the collection is returned once and the key
	 * is removed, so the next request fetches again. A fetch that yields null leaves its holder
	 * empty, so later calls return null until clear().
	 */
	@Override
	protected Collection<S> fetchBucket(final int i, final int j) {
		Tupel<Integer, Integer> key = new Tupel<Integer, Integer>(i,j);
		synchronized (tempMap) {
			Holder<Collection<S>> holder = tempMap.get(key);
			if(holder == null) {
				holder = new Holder<>(null);
				tempMap.put(key, holder);
				fetchInThread(i, j);
				return null;
			}
			else {
				Collection<S> result = holder.getElement();
				if(result != null) {
					tempMap.remove(key);
				}
				return result;
			}
		}
	}
	
	private void fetchInThread(final int i, final int j) {
		// Starts a new thread for each missing bucket and runs the inherited fetch there. The map
		// lock is held only while storing the result, not during the load.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Collection<S> result = BackgroundDefaultGeoObjectBucketsModel.super.fetchBucket(i, j);
				Tupel<Integer, Integer> key = new Tupel<Integer, Integer>(i,j);
				synchronized (tempMap) {
					Holder<Collection<S>> holder = tempMap.get(key);
					if(holder != null) {
						holder.setElement(result);
					}
				}
				// Requests a repaint within 1 ms after the holder has been updated, and also when
				// the result was discarded.
				parent.repaint(1L);
			}
		}).start();
	}
	
	

}
