/*
 * Returns the Date passed to the constructor, the same reference on every call.
 */
package de.alrevio.peppergis.client.common;

import java.util.Date;

public class StaticDateProvider implements DateProvider {
	private Date date;
	
	public StaticDateProvider(Date date) {
		super();
		this.date = date;
	}

	@Override
	public Date getDate() {
		return date;
	}

}
