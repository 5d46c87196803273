/*
 * Supplies a date on request; NOW_DATE_PROVIDER builds a fresh Date on each call.
 */
package de.alrevio.peppergis.client.common;

import java.util.Date;

public interface DateProvider {

	public final static DateProvider NOW_DATE_PROVIDER = new DateProvider() {
		
		@Override
		public Date getDate() {
			return new Date();
		}
	};
	
	public Date getDate();
	
}
