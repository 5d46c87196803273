/*
 * Convenience subclass that fixes the last constructor argument of DefaultGeoObjectBucketsModel to
 * true and otherwise forwards its arguments.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygon;

import org.ralsarix.math.projection.CoordinateFactory;

/**
 * This is a {@link DefaultGeoObjectBucketsModel} whose trailing constructor flag is always set to true.
 */
public class AlwaysIncompleteDefaultGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject> extends DefaultGeoObjectBucketsModel<S, T> {

    public AlwaysIncompleteDefaultGeoObjectBucketsModel(CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor) {
        // The bucket dimension defaults to 1000 times the factory's reference scale; a reference
        // scale of 100 gives 100000.
        super(1000 * coordinateFactory.getRefScale(), coordinateFactory, geomExtractor, true);
    }

    public AlwaysIncompleteDefaultGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor) {
        // This variant passes null as the maximum envelope.
        super(bucketDimension, coordinateFactory, geomExtractor, null, true);
    }

    public AlwaysIncompleteDefaultGeoObjectBucketsModel(double bucketDimension, CoordinateFactory coordinateFactory, GeomExtractor<S, T> geomExtractor,
            ImmutablePolygon maxEnvelope) {
        super(bucketDimension, coordinateFactory, geomExtractor, maxEnvelope, true);
    }
}
