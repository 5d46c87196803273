/*
 * Listener interface notified with a GeoObjectBucketsChangedEvent after a bucket model's contents
 * change.
 */
package de.alrevio.util.geo.model;

import java.util.EventListener;

public interface GeoObjectBucketsChangeListener extends EventListener {

	void geoBucketsChanged(GeoObjectBucketsChangedEvent event);

}
