/*
 * Date scalar model whose empty value is the epoch, new Date(0), so setting null stores that
 * instant rather than null.
 */
package org.ralsarix.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateModelImpl extends AbstractScalarModel<Date> implements DateModel {

	/**
	 * A shared instance created with the no-argument constructor, so it starts from the empty
	 * epoch value.
	 */
	public final static DateModelImpl PROTOTYPE = new DateModelImpl();
	
	public DateModelImpl() {
		
	}
	
	public DateModelImpl(Date value) {
		super(value);
	}

	@Override
	protected Date getEmpty() {
		return new Date(0L);
	}

	@Override
	public DateModel createInstance() {
		return new DateModelImpl();
	}

	@Override
	public DateModel createInstance(Date value) {
		return new DateModelImpl(value);
	}

	@Override
	public Date parseValueFromString(String string) {
		// The no-argument SimpleDateFormat uses the default pattern and date symbols of the
		// default locale, so the accepted text depends on where the program runs.
		SimpleDateFormat format = new SimpleDateFormat();
		try {
			return format.parse(string);
		} catch (ParseException e) {
			// unparsable input falls back to the current date
			return new Date();
		}
	}

}
