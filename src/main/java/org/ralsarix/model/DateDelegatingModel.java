/*
 * Date delegating model backed by a fresh DateModelImpl standard model.
 */
package org.ralsarix.model;

import java.util.Date;

public class DateDelegatingModel extends AbstractScalarDelegatingModel<Date> implements DateModel {

	public DateDelegatingModel() {
		super(new DateModelImpl());
	}
}
