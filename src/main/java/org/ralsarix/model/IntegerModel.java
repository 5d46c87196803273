/*
 * Marker type for scalar models that hold an Integer value.
 */
package org.ralsarix.model;

public interface IntegerModel extends ScalarModel<Integer> {
	
}
