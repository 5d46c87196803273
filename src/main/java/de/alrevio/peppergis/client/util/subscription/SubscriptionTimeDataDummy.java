/*
 * Stands in for a subscription time data record without holding any data. Apart from the id
 * getters, every getter returns null, false or a fresh Date, and every setter, lifecycle method
 * and listener method does nothing. It can be passed where a SubscriptionTimeDataModel is
 * required, but nothing written to it is kept and it never reports changes.
 */
package de.alrevio.peppergis.client.util.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.Date;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class SubscriptionTimeDataDummy implements SubscriptionTimeDataModel{

	/**
	 * Never assigned in this class, so getId and getTempUUID return null.
	 */
	private Long id;
	private Long version;
	
	@Override
	public Long getTempUUID() {
		return getId();
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public Long getVersion() {
		return null;
	}

	@Override
	public boolean isDirty() {
		// Reports no unsaved changes, whatever setters were called before.
		return false;
	}

	@Override
	public void delete() {
		
	}

	@Override
	public void undelete() {
		
	}

	@Override
	public boolean isDeleted() {
		// Stays false even after delete(), because delete keeps no state.
		return false;
	}

	@Override
	public boolean isProxy() {
		return false;
	}

	@Override
	public AbstractProxyDto createProxy() {
		// No proxy or DTO can be built from it; callers get null from both createProxy and
		// createDto.
		return null;
	}

	@Override
	public AbstractSpecificDto createDto() {
		return null;
	}

	@Override
	public Date getCreationDate() {
		// A new Date on each call, so two calls can differ, and setCreationDate has no effect on
		// the result.
		return new Date();
	}

	@Override
	public Date getLastModifiedDate() {
		return new Date();
	}

	@Override
	public void fireModelValueChangeEvent(ValueChangeEvent e) {
		
	}

	@Override
	public void updateByDto(Dto dto) {
		
	}

	@Override
	public void setProxy(boolean b) {
		
	}

	@Override
	public void setCreationDate(Date creationDate) {
		
	}

	@Override
	public CommonCaller getCommonCaller() {
		// No caller object is available, so code that reaches server communication through this
		// model gets null.
		return null;
	}

	@Override
	public void uncreate() {
		
	}

	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		
	}

	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		
	}

	@Override
	public void removeAllValueChangeListener() {
		
	}

	@Override
	public UserModel getUserCreate() {
		return null;
	}

	@Override
	public void setUserCreate(UserModel p) {
		
	}

	@Override
	public SubscriptionModel getSubscription() {
		// No owning subscription is linked; setSubscription discards its argument.
		return null;
	}

	@Override
	public void setSubscription(SubscriptionModel subscription) {
		
	}

	@Override
	public Date getValidFrom() {
		return null;
	}

	@Override
	public void setValidFrom(Date date) {
		
	}

	@Override
	public Boolean getDelivered() {
		return null;
	}

	@Override
	public void setDelivered(Boolean delivered) {
		
	}

	@Override
	public Boolean getActive() {
		return null;
	}

	@Override
	public void setActive(Boolean active) {
		
	}

	@Override
	public String getInformation() {
		return null;
	}

	@Override
	public void setInformation(String information) {
		
	}

	@Override
	public Boolean getMonday() {
		// Weekday flags are null rather than false, so code that unboxes them to boolean must
		// check for null first.
		return null;
	}

	@Override
	public void setMonday(Boolean monday) {
		
		
	}

	@Override
	public Boolean getTuesday() {
		return null;
	}

	@Override
	public void setTuesday(Boolean tuesday) {
		
	}

	@Override
	public Boolean getWednesday() {
		return null;
	}

	@Override
	public void setWednesday(Boolean wednesday) {
	
	}

	@Override
	public Boolean getThursday() {
		return null;
	}

	@Override
	public void setThursday(Boolean thursday) {
	}

	@Override
	public Boolean getFriday() {
		return null;
	}

	@Override
	public void setFriday(Boolean friday) {
		
	}

	@Override
	public Boolean getSaturday() {
		return null;
	}

	@Override
	public void setSaturday(Boolean saturday) {
		
	}

	@Override
	public Boolean getSunday() {
		return null;
	}

	@Override
	public void setSunday(Boolean sunday) {
		
	}

	@Override
	public SubscriptionDeliveryType getDeliveryType() {
		// No delivery type, customer location or customer contact is held; these getters return
		// null like the rest.
		return null;
	}

	@Override
	public void setDeliveryType(SubscriptionDeliveryType deliveryType) {
		
	}

	@Override
	public CustomerLocationRelationModel getCustomerLocation() {
		return null;
	}

	@Override
	public void setCustomerLocation(CustomerLocationRelationModel customerLocation) {
		
	}

	@Override
	public CustomerContactModel getCustomerContact() {
		return null;
	}

	@Override
	public void setCustomerContact(CustomerContactModel subscriptionContact) {
		
	}
}
