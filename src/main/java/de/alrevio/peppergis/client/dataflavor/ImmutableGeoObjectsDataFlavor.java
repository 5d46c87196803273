/*
 * Defines one shared flavor for geo object collections; the private constructor keeps INSTANCE as
 * the class's only object, with org.hibernate.mapping.Collection as its representation class.
 */
package de.alrevio.peppergis.client.dataflavor;

import java.awt.datatransfer.DataFlavor;

import org.hibernate.mapping.Collection;

public class ImmutableGeoObjectsDataFlavor extends DataFlavor {
	public static final ImmutableGeoObjectsDataFlavor INSTANCE = new ImmutableGeoObjectsDataFlavor();

	private ImmutableGeoObjectsDataFlavor() {
		super(Collection.class, "ImmutableGeoObject");
	}
}
