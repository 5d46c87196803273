/*
 * Bundles nine separate property maps, one per print subject, all keyed by PrintPropertyKey with
 * Serializable values so the whole object can be serialized. The maps are created with the object
 * and are never replaced, because there are no setters. Callers fill and read them through the
 * getters.
 */
package de.alrevio.peppergis.print;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PrintProperties implements Serializable {
	private static final long serialVersionUID = 674671596173177178L;

	/**
	 * Each map starts empty. Because they are HashMaps, entries have no defined order.
	 */
	private Map<PrintPropertyKey, Serializable> commonProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> areaProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> parcelProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> subscriptionProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> areaTourProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> tourProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> scheduleProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> letterProperties = new HashMap<>();
	private Map<PrintPropertyKey, Serializable> mixedProperties = new HashMap<>();

	/**
	 * Each getter returns the live map rather than a copy, so callers put entries directly into
	 * this object and see each other's changes.
	 */
	public Map<PrintPropertyKey, Serializable> getCommonProperties() {
		return commonProperties;
	}

	public Map<PrintPropertyKey, Serializable> getAreaProperties() {
		return areaProperties;
	}

	public Map<PrintPropertyKey, Serializable> getParcelProperties() {
		return parcelProperties;
	}

	public Map<PrintPropertyKey, Serializable> getSubscriptionProperties() {
		return subscriptionProperties;
	}

	public Map<PrintPropertyKey, Serializable> getAreaTourProperties() {
		return areaTourProperties;
	}

	public Map<PrintPropertyKey, Serializable> getTourProperties() {
		return tourProperties;
	}

	public Map<PrintPropertyKey, Serializable> getScheduleProperties() {
		return scheduleProperties;
	}

	public Map<PrintPropertyKey, Serializable> getLetterProperties() {
		return letterProperties;
	}

	public Map<PrintPropertyKey, Serializable> getMixedProperties() {
		return mixedProperties;
	}

}
