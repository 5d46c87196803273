/*
 * Serializable status snapshot holding a layer name, an object name, a date and five flags, all
 * set once by the constructor and only read through getters. There are no setters, so a new status
 * means a new instance.
 */
package de.alrevio.peppergis.tour;

import java.io.Serializable;
import java.util.Date;

public class DeliveryTourCreationStatusDto implements Serializable {

	private static final long serialVersionUID = -2170837551456018565L;
	
	private String layerName;
	private String objectName;
	private Date date;
	private boolean mainRunning;
	
	/**
	 * Started and running flags are independent booleans; nothing here checks that a running step
	 * was also marked started.
	 */
	private boolean partnerDocumentsStarted;
	private boolean streetRangePrintingStarted;
		
	private boolean partnerDocumentsRunning;
	private boolean streetRangePrintingRunning;
	
	/**
	 * The last four booleans are partnerDocumentsStarted, streetRangePrintingStarted,
	 * partnerDocumentsRunning and streetRangePrintingRunning in that order, and swapping two of
	 * them still compiles.
	 */
	public DeliveryTourCreationStatusDto(String layerName, String objectName, Date date, boolean mainRunning, boolean partnerDocumentsStarted, boolean streetRangePrintingStarted, boolean partnerDocumentsRunning, boolean streetRangePrintingRunning) {
		this.layerName = layerName;
		this.objectName = objectName;
		this.date = date;
		this.mainRunning = mainRunning;
		
		this.partnerDocumentsStarted = partnerDocumentsStarted;
		this.streetRangePrintingStarted = streetRangePrintingStarted;
		this.partnerDocumentsRunning = partnerDocumentsRunning;
		this.streetRangePrintingRunning = streetRangePrintingRunning;
	}


	public String getLayerName() {
		return layerName;
	}


	public String getObjectName() {
		return objectName;
	}


	/**
	 * Returns the stored Date reference itself, so a caller that mutates it also changes this
	 * object's state.
	 */
	public Date getDate() {
		return date;
	}


	public boolean isPartnerDocumentsStarted() {
		return partnerDocumentsStarted;
	}


	public boolean isStreetRangePrintingStarted() {
		return streetRangePrintingStarted;
	}


	public boolean isMainRunning() {
		return mainRunning;
	}


	public boolean isPartnerDocumentsRunning() {
		return partnerDocumentsRunning;
	}


	public boolean isStreetRangePrintingRunning() {
		return streetRangePrintingRunning;
	}
}
