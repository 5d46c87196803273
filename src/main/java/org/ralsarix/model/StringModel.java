/*
 * Marker type for scalar models that hold a String value.
 */
package org.ralsarix.model;

public interface StringModel extends ScalarModel<String> {

}
