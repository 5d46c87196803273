/*
 * Contract for a client model that links a service ticket to a stop and carries mobile GPS data,
 * such as the last update time and position, GPS status, enter and exit times, a perimeter and a
 * minimum duration. Its two child collections, service values and history entries, are reached
 * through count, iterate, add, remove, clear, emptiness, contains and initialized methods, with
 * the same shape as the relation methods of the filter pattern setup model. Every single-valued
 * property gets a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceTicketModel;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;
import java.util.Iterator;

/**
 * Unlike the setup model's relations, these collections have no get-at, insert or index-of
 * methods, so element order is not part of this contract.
 */
public interface ServiceTicketStopRelationModel extends Model {
	

	/****************************************************************************************************************
	 *  Property serviceValues 
	 ****************************************************************************************************************/
	
	int countServiceValues();
	/**
	 * Iteration comes both as a plain Iterator and as an Iterable for for-each loops.
	 */
	Iterator<ServiceValueModel> iterateServiceValues();
	Iterable<ServiceValueModel> iterableServiceValues();
	/**
	 * Add and remove take the child model itself, not a position.
	 */
	void addServiceValue(ServiceValueModel serviceValue);
	void removeServiceValue(ServiceValueModel serviceValue);
	void clearServiceValues();
	boolean isServiceValuesEmpty();
	boolean containsServiceValue(ServiceValueModel serviceValue);

	/**
	 * Loading state is asked for apart from isServiceValuesEmpty, as isRelationsInitialized does
	 * on the setup model.
	 */
	boolean isServiceValuesInitialized();
	

	/****************************************************************************************************************
	 *  Property serviceTicket 
	 ****************************************************************************************************************/
	
	ServiceTicketModel getServiceTicket();
	/**
	 * The ticket and the stop are the two ends this model relates, each a single model reference
	 * rather than a collection.
	 */
	void setServiceTicket(ServiceTicketModel serviceTicket);
	

	/****************************************************************************************************************
	 *  Property stop 
	 ****************************************************************************************************************/
	
	StopModel getStop();
	void setStop(StopModel stop);
	

	/****************************************************************************************************************
	 *  Property mobileLastUpdateTime 
	 ****************************************************************************************************************/
	
	Date getMobileLastUpdateTime();
	void setMobileLastUpdateTime(Date mobileLastUpdateTime);
	

	/****************************************************************************************************************
	 *  Property mobileLastPosition 
	 ****************************************************************************************************************/
	
	ImmutablePoint getMobileLastPosition();
	/**
	 * The position is an ImmutablePoint from the geo utility package, next to the Date of the last
	 * mobile update.
	 */
	void setMobileLastPosition(ImmutablePoint mobileLastPosition);
	

	/****************************************************************************************************************
	 *  Property serviceValueHistoryEntries 
	 ****************************************************************************************************************/
	
	int countServiceValueHistoryEntries();
	Iterator<ServiceValueHistoryModel> iterateServiceValueHistoryEntries();
	Iterable<ServiceValueHistoryModel> iterableServiceValueHistoryEntries();
	/**
	 * Singular methods spell the element Entrie and the parameter serviceValueHistoryEntri;
	 * implementations and callers have to use these names exactly.
	 */
	void addServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntri);
	void removeServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntri);
	void clearServiceValueHistoryEntries();
	boolean isServiceValueHistoryEntriesEmpty();
	boolean containsServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntri);

	boolean isServiceValueHistoryEntriesInitialized();
	

	/****************************************************************************************************************
	 *  Property gpsStatus 
	 ****************************************************************************************************************/
	
	MobileGpsStatus getGpsStatus();
	/**
	 * The status is typed as MobileGpsStatus rather than as a string or number.
	 */
	void setGpsStatus(MobileGpsStatus gpsStatus);
	

	/****************************************************************************************************************
	 *  Property autoGpsPerimeter 
	 ****************************************************************************************************************/
	
	Integer getAutoGpsPerimeter();
	/**
	 * The perimeter and the minimum duration are Integer, not int, so null is a possible value for
	 * both.
	 */
	void setAutoGpsPerimeter(Integer autoGpsPerimeter);
	

	/****************************************************************************************************************
	 *  Property gpsEnterTime 
	 ****************************************************************************************************************/
	
	Date getGpsEnterTime();
	/**
	 * Enter and exit times are separate Date properties, each set on its own; the interface does
	 * not tie one to the other.
	 */
	void setGpsEnterTime(Date gpsEnterTime);
	

	/****************************************************************************************************************
	 *  Property gpsExitTime 
	 ****************************************************************************************************************/
	
	Date getGpsExitTime();
	void setGpsExitTime(Date gpsExitTime);
	

	/****************************************************************************************************************
	 *  Property minAutoGpsDuration 
	 ****************************************************************************************************************/
	
	Integer getMinAutoGpsDuration();
	void setMinAutoGpsDuration(Integer minAutoGpsDuration);
	
}
