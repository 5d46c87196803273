/*
 * Action type for market-2 object selections, with the check types that restrict when and how an
 * action applies.
 */
package de.alrevio.peppergis.client.gui.stop.action;

import javax.swing.Action;

public interface Market2ServiceOrderObjectAction extends Action {

    /**
     * Selection rules read by the base action's popup, validity and confirmation checks.
     */
    public enum StopCheckType {
	NONE, CONFIRM_SORT, CONFIRM_UNSORT, NEED_SORTED, NEED_UNSORTED, SORTED_ONLY, UNSORTED_ONLY, DELIVERY_TOUR, SURVEY_FORBIDDEN
    }

    boolean isAllowedForPopup();
}
