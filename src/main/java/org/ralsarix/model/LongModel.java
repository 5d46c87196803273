/*
 * Marker type for scalar models that hold a Long value.
 */
package org.ralsarix.model;

public interface LongModel extends ScalarModel<Long> {
	
}
