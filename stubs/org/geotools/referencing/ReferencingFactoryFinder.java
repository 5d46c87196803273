package org.geotools.referencing;

import org.geotools.referencing.factory.epsg.ThreadedHsqlEpsgFactory;

/**
 * Stand-in for the GeoTools class of that name, which is not served: holds the EPSG authority
 * factory that {@link CRS#decode(String)} asks.
 */
public final class ReferencingFactoryFinder {
	private static volatile ThreadedHsqlEpsgFactory epsgFactory = new ThreadedHsqlEpsgFactory();

	private ReferencingFactoryFinder() {
	}

	public static void addAuthorityFactory(ThreadedHsqlEpsgFactory factory) {
		epsgFactory = factory;
	}

	static ThreadedHsqlEpsgFactory getEpsgFactory() {
		return epsgFactory;
	}
}
