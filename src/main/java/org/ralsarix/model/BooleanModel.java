/*
 * Marker type for scalar models that hold a Boolean value.
 */
package org.ralsarix.model;

public interface BooleanModel extends ScalarModel<Boolean> {

}
