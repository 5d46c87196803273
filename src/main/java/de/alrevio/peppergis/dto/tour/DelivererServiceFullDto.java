/*
 * Links a service to a deliverer employment and carries an active flag, the editor and a change
 * type. The fields are plain accessor pairs that store values as given. Implementing
 * DelivererServiceDto lets it be used where DelivererServiceProxyDto also fits.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.type.HistoryChangeType;

public class DelivererServiceFullDto
	extends AbstractSpecificDto
	implements DelivererServiceDto {

	private static final long serialVersionUID = -737636916979802998L;
	private ServiceDto			service;
	/**
	 * active is a boxed Boolean, so besides true and false it can be null until set.
	 */
	private Boolean			active;
	/**
	 * The link goes to a deliverer employment, not straight to a deliverer.
	 */
	private DelivererEmploymentDto			delivererEmployment;
	private UserDto			editor;
	private HistoryChangeType			historyChangeType;
 
	/**
	 * Both constructors only forward the identity to AbstractSpecificDto.
	 */
	public DelivererServiceFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererServiceFullDto(Long id ) {
		super (id );
	}
	
	public ServiceDto getService () {
		 return service;
	}
	
	public void setService(ServiceDto service) {
		this.service = service;
	}
	
	public Boolean getActive () {
		 return active;
	}
	
	public void setActive(Boolean active) {
		this.active = active;
	}
	
	public DelivererEmploymentDto getDelivererEmployment () {
		 return delivererEmployment;
	}
	
	public void setDelivererEmployment(DelivererEmploymentDto delivererEmployment) {
		this.delivererEmployment = delivererEmployment;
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
