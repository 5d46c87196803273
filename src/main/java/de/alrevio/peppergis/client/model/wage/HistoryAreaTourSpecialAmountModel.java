/*
 * Declares getter and setter pairs for a layer name, a shortcut, a date and five Integer amounts:
 * subscriptions, weekly papers, direct-delivery leaflets, manual leaflets and letters. Using
 * Integer rather than int lets each amount be null.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface HistoryAreaTourSpecialAmountModel extends Model {
	String getLayerName();
	void setLayerName(String layerName);
	String getShortcut();
	void setShortcut(String shortcut);
	Date getDate();
	void setDate(Date date);
	Integer getSubscriptionAmount();
	void setSubscriptionAmount(Integer subscriptionAmount);
	Integer getWeeklyPaperAmount();
	void setWeeklyPaperAmount(Integer weeklyPaperAmount);
	Integer getDirectDeliveryLeafletAmount();
	void setDirectDeliveryLeafletAmount(Integer directDeliveryLeafletAmount);
	Integer getManualLeafletAmount();
	void setManualLeafletAmount(Integer manualLeafletAmount);
	Integer getLetterAmount();
	void setLetterAmount(Integer letterAmount);
}
