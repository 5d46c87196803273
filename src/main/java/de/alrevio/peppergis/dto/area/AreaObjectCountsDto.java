/*
 * Collects per-area object counts in plain int fields that start at zero and are filled through
 * setters. From a subset of those fields it derives one total, the run. It implements Serializable
 * directly, so its serialized state is its eleven int fields.
 */
package de.alrevio.peppergis.dto.area;

import java.io.Serializable;

public class AreaObjectCountsDto implements Serializable {

	/**
	 * Java serialization checks this value when reading, so changing it makes streams written
	 * under the old value unreadable.
	 */
	private static final long serialVersionUID = -630275632324233692L;

	private int parcelCount = 0;

	private int subscriptionCount = 0;
	/**
	 * Physical and digital subscription counts are stored separately, but neither enters getRun,
	 * which adds only subscriptionCount.
	 */
	private int physicalSubscriptionCount = 0;
	private int digitalSubscriptionCount = 0;
	
	private int directDeliveryCount = 0;

	private int weeklyPaperCount = 0;

	/**
	 * Reject counts are not part of getRun, so raising them leaves the run unchanged.
	 */
	private int directDeliveryRejectCount = 0;

	private int weeklyPaperRejectCount = 0;

	private int letterCount = 0;

	private int areaLeaflet = 0;

	private int areaWeeklyPaper = 0;


	public int getParcelCount() {
		return parcelCount;
	}

	public void setParcelCount(int parcelCount) {
		this.parcelCount = parcelCount;
	}

	public int getSubscriptionCount() {
		return subscriptionCount;
	}

	public void setSubscriptionCount(int subscriptionCount) {
		this.subscriptionCount = subscriptionCount;
	}

	public int getPhysicalSubscriptionCount() {
		return physicalSubscriptionCount;
	}

	public void setPhysicalSubscriptionCount(int physicalSubscriptionCount) {
		this.physicalSubscriptionCount = physicalSubscriptionCount;
	}

	public int getDigitalSubscriptionCount() {
		return digitalSubscriptionCount;
	}

	public void setDigitalSubscriptionCount(int digitalSubscriptionCount) {
		this.digitalSubscriptionCount = digitalSubscriptionCount;
	}

	public int getDirectDeliveryCount() {
		return directDeliveryCount;
	}

	public void setDirectDeliveryCount(int directDeliveryCount) {
		this.directDeliveryCount = directDeliveryCount;
	}

	public int getWeeklyPaperCount() {
		return weeklyPaperCount;
	}

	public void setWeeklyPaperCount(int weeklyPaperCount) {
		this.weeklyPaperCount = weeklyPaperCount;
	}

	public int getDirectDeliveryRejectCount() {
		return directDeliveryRejectCount;
	}

	public void setDirectDeliveryRejectCount(int directDeliveryRejectCount) {
		this.directDeliveryRejectCount = directDeliveryRejectCount;
	}

	public int getWeeklyPaperRejectCount() {
		return weeklyPaperRejectCount;
	}

	public void setWeeklyPaperRejectCount(int weeklyPaperRejectCount) {
		this.weeklyPaperRejectCount = weeklyPaperRejectCount;
	}

	public int getLetterCount() {
		return letterCount;
	}

	public void setLetterCount(int letterCount) {
		this.letterCount = letterCount;
	}

	public int getAreaLeaflet() {
		return areaLeaflet;
	}

	public void setAreaLeaflet(int areaLeaflet) {
		this.areaLeaflet = areaLeaflet;
	}

	public int getAreaWeeklyPaper() {
		return areaWeeklyPaper;
	}

	public void setAreaWeeklyPaper(int areaWeeklyPaper) {
		this.areaWeeklyPaper = areaWeeklyPaper;
	}

	/**
	 * Adds six counters: subscriptions, direct deliveries, weekly papers, letters, area leaflets
	 * and area weekly papers. Parcels, rejects and the physical and digital split are left out.
	 * Example: 10 + 5 + 3 + 2 + 1 + 4 gives 25. A fresh instance returns 0, and a sum beyond int
	 * range wraps around without any error.
	 */
	public int getRun() {
		return subscriptionCount 
				+ directDeliveryCount
				+ weeklyPaperCount
				+ letterCount + areaLeaflet + areaWeeklyPaper;
	}
}
