/*
 * Event fired by bucket models after their contents change, carrying only the firing model as its
 * source.
 */
package de.alrevio.util.geo.model;

import java.util.EventObject;

public class GeoObjectBucketsChangedEvent extends EventObject {

	private static final long serialVersionUID = -4611352538566577284L;

	public GeoObjectBucketsChangedEvent(final Object source) {
		super(source);
	}

}
