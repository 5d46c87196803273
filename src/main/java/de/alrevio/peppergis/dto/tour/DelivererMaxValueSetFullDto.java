/*
 * Holds one set of limits for a deliverer, valid from a start time: a maximum weight and a maximum
 * distance, together with the deliverer, the editor and a change type. Values are set and read
 * through accessor pairs that store them unchanged. Implementing DelivererMaxValueSetDto lets it
 * be used in place of, or replaced by, DelivererMaxValueSetProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererMaxValueSetFullDto
	extends AbstractSpecificDto
	implements DelivererMaxValueSetDto {

	private static final long serialVersionUID = -2328315359534691324L;
	private DelivererDto			deliverer;
	/**
	 * startTime is a mutable Date kept by reference, so later changes by the caller show up here.
	 */
	private Date			startTime;
	/**
	 * Both limits are boxed Integers, so null is possible, and neither setter checks for negative
	 * or zero values.
	 */
	private Integer			maximumWeight;
	private Integer			maximumDistance;
	private UserDto			editor;
	private HistoryChangeType			historyChangeType;
 
	/**
	 * Both constructors only forward the identity to AbstractSpecificDto; the one-argument form
	 * leaves out the version.
	 */
	public DelivererMaxValueSetFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererMaxValueSetFullDto(Long id ) {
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
	
	public Integer getMaximumWeight () {
		 return maximumWeight;
	}
	
	public void setMaximumWeight(Integer maximumWeight) {
		this.maximumWeight = maximumWeight;
	}
	
	public Integer getMaximumDistance () {
		 return maximumDistance;
	}
	
	public void setMaximumDistance(Integer maximumDistance) {
		this.maximumDistance = maximumDistance;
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
