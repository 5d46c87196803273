/*
 * Holds one maximum-salary entry for a deliverer: a numeric value, the start time from which it
 * applies, the deliverer, the editor and a change type. All fields are plain accessor pairs with
 * no validation. Implementing DelivererMaxSalaryDto lets it share slots with
 * DelivererMaxSalaryProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererMaxSalaryFullDto
	extends AbstractSpecificDto
	implements DelivererMaxSalaryDto {

	private static final long serialVersionUID = 4738521494668576668L;
	/**
	 * value is a boxed Double, so it can be null, and no sign or range check is made.
	 */
	private Double			value;
	/**
	 * startTime is a mutable Date stored by reference.
	 */
	private Date			startTime;
	private DelivererDto			deliverer;
	private UserDto			editor;
	private HistoryChangeType			historyChangeType;
 
	/**
	 * Both constructors only forward the identity to AbstractSpecificDto.
	 */
	public DelivererMaxSalaryFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererMaxSalaryFullDto(Long id ) {
		super (id );
	}
	
	public Double getValue () {
		 return value;
	}
	
	public void setValue(Double value) {
		this.value = value;
	}
	
	public Date getStartTime () {
		 return startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public DelivererDto getDeliverer () {
		 return deliverer;
	}
	
	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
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
