/*
 * Marker type for scalar models that hold a java.util.Date.
 */
package org.ralsarix.model;

import java.util.Date;

public interface DateModel extends ScalarModel<Date> {

}
