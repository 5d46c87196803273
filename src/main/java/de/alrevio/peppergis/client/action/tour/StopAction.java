/*
 * Swing action over tour stops that declares the stop check types and whether it may appear in
 * popups.
 */
package de.alrevio.peppergis.client.action.tour;

import javax.swing.Action;

public interface StopAction extends Action {
	
	public enum StopCheckType {
		NONE,
		CONFIRM_SORT,
		CONFIRM_UNSORT,
		NEED_SORTED,
		NEED_UNSORTED,
		SORTED_ONLY,
		UNSORTED_ONLY,
		DELIVERY_TOUR,
		SURVEY_FORBIDDEN,
		
	}
	
	boolean isAllowedForPopup();

}
