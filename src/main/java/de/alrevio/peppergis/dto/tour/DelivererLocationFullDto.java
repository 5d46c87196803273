/*
 * Holds the full state of one deliverer location entry: the deliverer, a start time, a staff point
 * of interest, free-text POI information, a PriorityLocation value, the editor and a change type.
 * Every field is reached through a getter and setter that store the value as given. Implementing
 * DelivererLocationDto lets this class and DelivererLocationProxyDto be used interchangeably where
 * that interface is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PriorityLocation;

import java.util.Date;

public class DelivererLocationFullDto
	extends AbstractSpecificDto
	implements DelivererLocationDto {

	private static final long serialVersionUID = 7181216102033079750L;
	private DelivererDto			deliverer;
	/**
	 * startTime is a mutable Date kept by reference, so the caller and this object share it.
	 */
	private Date			startTime;
	private PoiDto			staffPoi;
	/**
	 * poiInformation is a separate string beside staffPoi; setting one does not change the other.
	 */
	private String			poiInformation;
	private PriorityLocation			priorityLocation;
	private UserDto			editor;
	private HistoryChangeType			historyChangeType;
 
	/**
	 * Both constructors only forward the identity to AbstractSpecificDto; the one-argument form
	 * leaves out the version.
	 */
	public DelivererLocationFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererLocationFullDto(Long id ) {
		super (id );
	}
	
	public DelivererDto getDeliverer () {
		 return deliverer;
	}
	
	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}
	
	public Date getStartTime () {
		 return startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public PoiDto getStaffPoi () {
		 return staffPoi;
	}
	
	public void setStaffPoi(PoiDto staffPoi) {
		this.staffPoi = staffPoi;
	}
	
	public String getPoiInformation () {
		 return poiInformation;
	}
	
	public void setPoiInformation(String poiInformation) {
		this.poiInformation = poiInformation;
	}
	
	public PriorityLocation getPriorityLocation () {
		 return priorityLocation;
	}
	
	public void setPriorityLocation(PriorityLocation priorityLocation) {
		this.priorityLocation = priorityLocation;
	}
	
	public UserDto getEditor () {
		 return editor;
	}
	
	public void setEditor(UserDto editor) {
		this.editor = editor;
	}
	
	public HistoryChangeType getHistoryChangeType () {
		 return historyChangeType;
	}
	
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
	

}
