/*
 * Contract for a per-day record tied to an area object, holding subscription, weekly paper, letter
 * and leaflet counts as nullable Integers.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface AreaCountsProvisoModel extends Model {
	
	Date getForDay();
	void setForDay(Date forDay);
	
	AreaObjectModel getAreaObject();
	void setAreaObject(AreaObjectModel areaObject);
	
	Integer getSubscriptionCount();
	void setSubscriptionCount(Integer subscriptionCount);
	
	Integer getWeeklyPaperCount();
	void setWeeklyPaperCount(Integer weeklyPaperCount);
	
	Integer getLetterCount();
	void setLetterCount(Integer letterCount);
	
	Integer getLeafletCount();
	void setLeafletCount(Integer leafletCount);
}
