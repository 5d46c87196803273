/*
 * Client-side model of one letter record that loads its state on demand and reports every change.
 * Each getter first asks commonCaller to fetch the model while it is still a proxy. Each setter
 * compares the old and new value, marks the model dirty inside a ChangeSet start/finish pair, and
 * then fires a value-change event. The two child sets, attribute values and sort orders, are null
 * until they are loaded, either one letter at a time or for many letters at once through the
 * static attach methods. The DTO methods fill the model from server data, check related cached
 * models for staleness, and build full or proxy DTOs to send back.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDto;
import de.alrevio.peppergis.dto.base.LetterFullDto;
import de.alrevio.peppergis.dto.base.LetterProxyDto;
import de.alrevio.peppergis.dto.base.LetterSortOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.LetterDeliveryType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class LetterModelImpl extends AbstractModel<LetterFullDto, LetterProxyDto> implements LetterModel {
	/**
	 * Maps each tracked property to the string name passed to ChangeSet.startChange and
	 * commonCaller.fetchChildren; the constant itself is what fireValueChanged receives.
	 */
	public enum LetterModelEnum {
		LETTER_NUMBER("letterNumber"),
		INFORMATION("information"),
		FIRST_NAME("firstName"),
		LAST_NAME("lastName"),
		CUSTOMER("customer"),
		AREA_OBJECT("areaObject"),
		LETTER_ATTRIBUTE_VALUES("letterAttributeValues"),
		AREA_LAYER("areaLayer"),
		DELIVERY_TYPE("deliveryType"),
		DATE("date"),
		SORT_ORDERS("sortOrders"),
		PARCEL("parcel"),
		COMPANY_NAME("companyName");
		
		/**
		 * Set once in the constructor and never changed; getPropertyName only returns it.
		 */
		private String propertyName;
		
		LetterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	
	private String letterNumber;
	private String information;
	private String firstName;
	private String lastName;
	private CustomerModel customer;
	private AreaObjectModel areaObject;
	
	
	/**
	 * Opens and at once closes a ChangeSet change with a null property name, with no field
	 * assigned in between. No id or commonCaller is set here.
	 */
	public LetterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Use this constructor for a letter known by id. The getters and lazy loaders rely on the
	 * commonCaller it stores.
	 */
	public LetterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public String getLetterNumber() {
		// The same proxy check opens every getter, so a proxy never returns its unloaded field
		// values.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterNumber;
	}
	
	@Override
	public void setLetterNumber(String letterNumber) {
		setLetterNumber(letterNumber, true);
	}
	
	/**
	 * setDirty true, as every public setter passes, wraps the assignment in the dirty flag and a
	 * ChangeSet change. With false, only the assignment and the event remain.
	 */
	private void setLetterNumber(String letterNumber, boolean setDirty) {
		// Goes through the getter, not the field, so a proxy is fetched first and the event
		// reports the real previous value.
		String oldLetterNumber = getLetterNumber();
		
		// EqualsBuilder treats two nulls as equal and compares everything else with equals. For
		// example, setting "A" when the value is already "A" fires no event and leaves the dirty
		// flag alone.
		if(new EqualsBuilder().append(oldLetterNumber, letterNumber).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			// startChange must come before the field is assigned and finishChange after it, so
			// that ChangeSet sees the property's change bracketed around the new value.
			ChangeSet.startChange(this, LetterModelEnum.LETTER_NUMBER.getPropertyName());
		}
		
		this.letterNumber = letterNumber;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		// Fires after finishChange, whichever setDirty mode is used, with the new value before the
		// old.
		fireValueChanged(LetterModelEnum.LETTER_NUMBER, letterNumber, oldLetterNumber);
	}
	
	@Override
	public String getInformation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return information;
	}
	
	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}
	
	private void setInformation(String information, boolean setDirty) {
		// Follows the same steps as setLetterNumber: fetch through the getter, skip when equal,
		// bracket the assignment, then fire.
		String oldInformation = getInformation();
		
		if(new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.INFORMATION.getPropertyName());
		}
		
		this.information = information;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.INFORMATION, information, oldInformation);
	}
	
	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}
	
	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName, true);
	}
	
	private void setFirstName(String firstName, boolean setDirty) {
		// Same pattern as setLetterNumber, applied to the first name.
		String oldFirstName = getFirstName();
		
		if(new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.FIRST_NAME.getPropertyName());
		}
		
		this.firstName = firstName;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.FIRST_NAME, firstName, oldFirstName);
	}
	
	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}
	
	@Override
	public void setLastName(String lastName) {
		setLastName(lastName, true);
	}
	
	private void setLastName(String lastName, boolean setDirty) {
		// Same pattern as setLetterNumber, applied to the last name.
		String oldLastName = getLastName();
		
		if(new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.LAST_NAME.getPropertyName());
		}
		
		this.lastName = lastName;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.LAST_NAME, lastName, oldLastName);
	}
	
	@Override
	public CustomerModel getCustomer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return customer;
	}
	
	@Override
	public void setCustomer(CustomerModel customer) {
		setCustomer(customer, true);
	}
	
	/**
	 * Keeps both sides of the customer link in step. The letter is removed from the old customer
	 * before the field changes and added to the new one only after the event.
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty) {
		CustomerModel oldCustomer = getCustomer();
		
		// Compares references, not equals, so a distinct but equal customer instance still counts
		// as a change. Passing the current customer again returns here.
		if(oldCustomer == customer) {
			return;
		}
		
		if(oldCustomer != null) {
			// Runs before the dirty flag and ChangeSet change, so the old customer drops this
			// letter even though the field still points to it.
			oldCustomer.removeLetter(this);
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.CUSTOMER.getPropertyName());
		}
		
		this.customer = customer;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.CUSTOMER, customer, oldCustomer);
		
		if(this.customer != null) {
			// this.customer already holds the new customer here. If addLetter calls back into
			// setCustomer with the same customer, that call stops at the identity check.
			this.customer.addLetter(this);
		}
	}
	
	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}
	
	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}
	
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		// Mirrors setCustomer: identity check, removeLetter on the old area object, assignment
		// inside the change, event, then addLetter on the new one.
		AreaObjectModel oldAreaObject = getAreaObject();
		
		if(oldAreaObject == areaObject) {
			return;
		}
		
		if(oldAreaObject != null) {
			oldAreaObject.removeLetter(this);
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.AREA_OBJECT.getPropertyName());
		}
		
		this.areaObject = areaObject;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		
		if(this.areaObject != null) {
			this.areaObject.addLetter(this);
		}
	}
	
	
	/**
	 * null means not loaded yet, which is different from an empty set. LinkedHashSet keeps
	 * insertion order and drops duplicates.
	 */
	private Set<LetterAttributeValueModel> letterAttributeValues = null;
	
	@Override
	public int countLetterAttributeValues() {
		// Each collection method repeats the same lazy load. After fetching a proxy, it creates
		// the set once and fills it from the server only when the letter has an id. An unsaved
		// letter starts with an empty set and makes no call.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				// fetchChildren returns a raw Collection, so addAll performs no element type check
				// here.
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		return letterAttributeValues.size();
	}
	
	@Override
	public Iterator<LetterAttributeValueModel> iterateLetterAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		// Loads the set if needed and then wraps it in ImmutableIterator.
		return new ImmutableIterator<>(letterAttributeValues);
	}
	
	@Override
	public Iterable<LetterAttributeValueModel> iterableLetterAttributeValues() {
		// Calls iterateLetterAttributeValues right away, so the set is loaded when this method
		// runs, not when the Iterable is first used.
		return new IteratorIterable<>(iterateLetterAttributeValues());
	}
	
	@Override
	public void addLetterAttributeValue(LetterAttributeValueModel letterAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		
		if(letterAttributeValues.contains(letterAttributeValue)) {
			return;
		}
		
		letterAttributeValues.add(letterAttributeValue);
		
		fireValueChanged(LetterModelEnum.LETTER_ATTRIBUTE_VALUES, letterAttributeValue, null);
		
		if(letterAttributeValue != null) {
			// setLetter(this) runs after the value is already in the set. If it calls back into
			// addLetterAttributeValue, the contains check returns early.
			letterAttributeValue.setLetter(this);
		}
	}
	
	@Override
	public void removeLetterAttributeValue(LetterAttributeValueModel letterAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		
		if(!letterAttributeValues.contains(letterAttributeValue)) {
			return;
		}
		
		letterAttributeValues.remove(letterAttributeValue);
		
		fireValueChanged(LetterModelEnum.LETTER_ATTRIBUTE_VALUES, letterAttributeValue, null);
		
		if(letterAttributeValue != null) {
			// The value is already out of the set, so a call back from setLetter(null) into
			// removeLetterAttributeValue stops at the contains check.
			letterAttributeValue.setLetter(null);
		}
	}
	
	@Override
	public void clearLetterAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		
		// The copy is taken before clear() so that the old children can still be detached after
		// the set is emptied. Any call back from setLetter(null) finds the set already empty.
		ArrayList<LetterAttributeValueModel> oldLetterAttributeValues = new ArrayList<>(letterAttributeValues);
		letterAttributeValues.clear();
		
		// Fires a single event with both values null, whatever the number of removed items, even
		// when the set was already empty.
		fireValueChanged(LetterModelEnum.LETTER_ATTRIBUTE_VALUES, null, null);
		
		for(LetterAttributeValueModel oldLetterAttributeValue : oldLetterAttributeValues) {
			if(oldLetterAttributeValue != null) {
				oldLetterAttributeValue.setLetter(null);
			}
		}
	}
	
	@Override
	public boolean isLetterAttributeValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		return letterAttributeValues.isEmpty();
	}
	
	@Override
	public boolean containsLetterAttributeValue(LetterAttributeValueModel letterAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(letterAttributeValues == null) {
			letterAttributeValues = new LinkedHashSet<>();
			if(getId() != null) {
				Collection letterAttributeValuesCollection = commonCaller.fetchChildren(this, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
				letterAttributeValues.addAll(letterAttributeValuesCollection);
			}
		}
		return letterAttributeValues.contains(letterAttributeValue);
	}
	
	@Override
	public boolean isLetterAttributeValuesInitialized() {
		return letterAttributeValues != null;
	}
	
	public static void attachLetterAttributeValues(Collection<? extends LetterModel> parents) {
		attachLetterAttributeValues(parents, false);
	}
	
	/**
	 * Loads attribute values for many letters with one fetchChildrenByParents call. It skips null
	 * letters, letters without an id and letters of other classes. It fetches proxies first, and
	 * it picks only letters whose set is unloaded unless forced is true. For example, given letter
	 * A unloaded and letter B loaded with forced false, only A is fetched.
	 */
	public static void attachLetterAttributeValues(Collection<? extends LetterModel> parents, boolean forced) {
		// A HashSet, so the same letter passed twice is fetched only once.
		Set<LetterModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		for(LetterModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof LetterModelImpl) {
				LetterModelImpl parentImpl = (LetterModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if(forced || parentImpl.letterAttributeValues == null) {
					filteredParents.add(parentImpl);
					
					if(commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// Every selected letter must share one commonCaller, because only one call
						// is made. A second, different caller throws RuntimeException before
						// anything is fetched.
						if(commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		
		// When the set is not empty, commonCaller is non-null, since the first selected letter set
		// it. With nothing selected, no call is made and no field changes.
		if(!filteredParents.isEmpty()) {
			Collection<LetterAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, LetterModelEnum.LETTER_ATTRIBUTE_VALUES.getPropertyName());
			
			// Every selected letter gets a fresh empty set before any child is distributed. So
			// with forced true, any earlier contents are replaced, and a letter with no children
			// ends up loaded and empty.
			filteredParents.forEach(parent -> { parent.letterAttributeValues = new LinkedHashSet<>(); });
			
			children.forEach(child -> {
				// Each child goes to the letter its getLetter returns, provided that letter's set
				// is not null. Children whose letter is null are dropped.
				LetterModelImpl parent = (LetterModelImpl)child.getLetter();
				if(parent != null && parent.letterAttributeValues != null) {
					parent.letterAttributeValues.add(child);
				}
			});
		}
		
	}
	
	
	/**
	 * Unlike customer and area object, the area layer link has no back-reference. setAreaLayer
	 * updates only this side.
	 */
	private AreaLayerModel areaLayer;
	
	@Override
	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}
	
	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}
	
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		// Compares by identity and keeps no reverse link. Otherwise it follows the same dirty,
		// ChangeSet and event steps as the other setters.
		AreaLayerModel oldAreaLayer = getAreaLayer();
		
		if(oldAreaLayer == areaLayer) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.AREA_LAYER.getPropertyName());
		}
		
		this.areaLayer = areaLayer;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
	}
	
	private LetterDeliveryType deliveryType;
	
	@Override
	public LetterDeliveryType getDeliveryType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryType;
	}
	
	@Override
	public void setDeliveryType(LetterDeliveryType deliveryType) {
		setDeliveryType(deliveryType, true);
	}
	
	private void setDeliveryType(LetterDeliveryType deliveryType, boolean setDirty) {
		// Compared with EqualsBuilder, so null to null and the same constant both count as no
		// change.
		LetterDeliveryType oldDeliveryType = getDeliveryType();
		
		if(new EqualsBuilder().append(oldDeliveryType, deliveryType).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.DELIVERY_TYPE.getPropertyName());
		}
		
		this.deliveryType = deliveryType;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.DELIVERY_TYPE, deliveryType, oldDeliveryType);
	}
	
	private Date date;
	
	@Override
	public Date getDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}
	
	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}
	
	private void setDate(Date date, boolean setDirty) {
		// Date uses equals, so a different Date instance holding the same instant is treated as
		// unchanged and fires no event.
		Date oldDate = getDate();
		
		if(new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.DATE.getPropertyName());
		}
		
		this.date = date;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.DATE, date, oldDate);
	}
	
	
	/**
	 * Loaded, modified and batch-attached exactly like letterAttributeValues, but under the
	 * SORT_ORDERS property name.
	 */
	private Set<LetterSortOrderModel> sortOrders = null;
	
	@Override
	public int countSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.size();
	}
	
	@Override
	public Iterator<LetterSortOrderModel> iterateSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return new ImmutableIterator<>(sortOrders);
	}
	
	@Override
	public Iterable<LetterSortOrderModel> iterableSortOrders() {
		return new IteratorIterable<>(iterateSortOrders());
	}
	
	@Override
	public void addSortOrder(LetterSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		
		if(sortOrders.contains(sortOrder)) {
			return;
		}
		
		sortOrders.add(sortOrder);
		
		fireValueChanged(LetterModelEnum.SORT_ORDERS, sortOrder, null);
		
		if(sortOrder != null) {
			sortOrder.setLetter(this);
		}
	}
	
	@Override
	public void removeSortOrder(LetterSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		
		if(!sortOrders.contains(sortOrder)) {
			return;
		}
		
		sortOrders.remove(sortOrder);
		
		fireValueChanged(LetterModelEnum.SORT_ORDERS, sortOrder, null);
		
		if(sortOrder != null) {
			sortOrder.setLetter(null);
		}
	}
	
	@Override
	public void clearSortOrders() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		
		ArrayList<LetterSortOrderModel> oldSortOrders = new ArrayList<>(sortOrders);
		sortOrders.clear();
		
		fireValueChanged(LetterModelEnum.SORT_ORDERS, null, null);
		
		for(LetterSortOrderModel oldSortOrder : oldSortOrders) {
			if(oldSortOrder != null) {
				oldSortOrder.setLetter(null);
			}
		}
	}
	
	@Override
	public boolean isSortOrdersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.isEmpty();
	}
	
	@Override
	public boolean containsSortOrder(LetterSortOrderModel sortOrder) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(sortOrders == null) {
			sortOrders = new LinkedHashSet<>();
			if(getId() != null) {
				Collection sortOrdersCollection = commonCaller.fetchChildren(this, LetterModelEnum.SORT_ORDERS.getPropertyName());
				sortOrders.addAll(sortOrdersCollection);
			}
		}
		return sortOrders.contains(sortOrder);
	}
	
	@Override
	public boolean isSortOrdersInitialized() {
		return sortOrders != null;
	}
	
	public static void attachSortOrders(Collection<? extends LetterModel> parents) {
		attachSortOrders(parents, false);
	}
	
	/**
	 * Batch loader for sort orders. It has the same filtering, single shared commonCaller rule,
	 * RuntimeException on mixed callers, and fresh-set-then-distribute steps as
	 * attachLetterAttributeValues.
	 */
	public static void attachSortOrders(Collection<? extends LetterModel> parents, boolean forced) {
		Set<LetterModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		for(LetterModel parent : parents) {
			if(parent != null && parent.getId() != null && parent instanceof LetterModelImpl) {
				LetterModelImpl parentImpl = (LetterModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if(forced || parentImpl.sortOrders == null) {
					filteredParents.add(parentImpl);
					
					if(commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if(commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		
		if(!filteredParents.isEmpty()) {
			Collection<LetterSortOrderModel> children = commonCaller.fetchChildrenByParents(filteredParents, LetterModelEnum.SORT_ORDERS.getPropertyName());
			
			filteredParents.forEach(parent -> { parent.sortOrders = new LinkedHashSet<>(); });
			
			children.forEach(child -> {
				LetterModelImpl parent = (LetterModelImpl)child.getLetter();
				if(parent != null && parent.sortOrders != null) {
					parent.sortOrders.add(child);
				}
			});
		}
		
	}
	
	
	/**
	 * Like the area layer, the parcel link is one-sided, and setParcel compares references.
	 */
	private ParcelModel parcel;
	
	@Override
	public ParcelModel getParcel() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcel;
	}
	
	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}
	
	private void setParcel(ParcelModel parcel, boolean setDirty) {
		// Has no removeLetter or addLetter calls, unlike setCustomer and setAreaObject.
		ParcelModel oldParcel = getParcel();
		
		if(oldParcel == parcel) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.PARCEL.getPropertyName());
		}
		
		this.parcel = parcel;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.PARCEL, parcel, oldParcel);
	}
	
	private String companyName;
	
	@Override
	public String getCompanyName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return companyName;
	}
	
	@Override
	public void setCompanyName(String companyName) {
		setCompanyName(companyName, true);
	}
	
	private void setCompanyName(String companyName, boolean setDirty) {
		String oldCompanyName = getCompanyName();
		
		if(new EqualsBuilder().append(oldCompanyName, companyName).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterModelEnum.COMPANY_NAME.getPropertyName());
		}
		
		this.companyName = companyName;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(LetterModelEnum.COMPANY_NAME, companyName, oldCompanyName);
	}
	
	
	/**
	 * Turning a model back into a proxy also discards both child sets, so the next access to
	 * either one fetches it again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		
		if(proxy) {
			letterAttributeValues = null;
			sortOrders = null;
		}
	}
	
	/**
	 * Copies scalar fields straight from the DTO and resolves each referenced DTO through
	 * getModelCache().getModel. It bypasses the setters, so no dirty flag, ChangeSet change, event
	 * or back-reference update happens.
	 */
	@Override
	protected void updateByDto(LetterFullDto letterDto) {
		
		this.letterNumber = letterDto.getLetterNumber();
		
		this.information = letterDto.getInformation();
		
		this.firstName = letterDto.getFirstName();
		
		this.lastName = letterDto.getLastName();
		
		this.customer = (CustomerModel)getModelCache().getModel(letterDto.getCustomer());
		
		this.areaObject = (AreaObjectModel)getModelCache().getModel(letterDto.getAreaObject());
		
		LetterAttributeValueDto[] letterAttributeValues = letterDto.getLetterAttributeValues();
		// Here a present child array only empties the set or creates an empty one;
		// updateMasterRelationsByDto is what fills it. An absent array leaves the current set as
		// it is.
		if(letterAttributeValues != null) {
			if(this.letterAttributeValues == null) {
				this.letterAttributeValues = new LinkedHashSet<>();
			} else {
				this.letterAttributeValues.clear();
			}
			
		}
		
		this.areaLayer = (AreaLayerModel)getModelCache().getModel(letterDto.getAreaLayer());
		
		this.deliveryType = letterDto.getDeliveryType();
		
		this.date = letterDto.getDate();
		
		LetterSortOrderDto[] sortOrders = letterDto.getSortOrders();
		if(sortOrders != null) {
			if(this.sortOrders == null) {
				this.sortOrders = new LinkedHashSet<>();
			} else {
				this.sortOrders.clear();
			}
			
		}
		
		this.parcel = (ParcelModel)getModelCache().getModel(letterDto.getParcel());
		
		this.companyName = letterDto.getCompanyName();
		
	}
	
	@Override
	protected void updateMasterRelationsByDto(LetterFullDto letterDto) {
		
		// A present array rebuilds the set in DTO order from cached models. For example, two DTOs
		// give a set holding their two cached models.
		LetterAttributeValueDto[] letterAttributeValues = letterDto.getLetterAttributeValues();
		if(letterAttributeValues != null) {
			if(this.letterAttributeValues == null) {
				this.letterAttributeValues = new LinkedHashSet<>();
			} else {
				this.letterAttributeValues.clear();
			}
			for(LetterAttributeValueDto letterAttributeValueDto : letterAttributeValues) {
				LetterAttributeValueModel letterAttributeValueModel = (LetterAttributeValueModel)getModelCache().getModel(letterAttributeValueDto);
				this.letterAttributeValues.add(letterAttributeValueModel);
			}
		} else {
			// An absent array resets the set to null rather than empty, so the next access loads
			// the children lazily.
			this.letterAttributeValues = null;
		}
		
		
		// Applies the same rebuild-or-null rule as for attribute values, this time to the sort
		// orders.
		LetterSortOrderDto[] sortOrders = letterDto.getSortOrders();
		if(sortOrders != null) {
			if(this.sortOrders == null) {
				this.sortOrders = new LinkedHashSet<>();
			} else {
				this.sortOrders.clear();
			}
			for(LetterSortOrderDto sortOrderDto : sortOrders) {
				LetterSortOrderModel sortOrderModel = (LetterSortOrderModel)getModelCache().getModel(sortOrderDto);
				this.sortOrders.add(sortOrderModel);
			}
		} else {
			this.sortOrders = null;
		}
		
		
	}
	
	/**
	 * For each related DTO, looks up the model of that class and id in the cache and calls
	 * checkStaleState on it when one is found. Any StaleStateException is thrown out of this
	 * method and ends the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(LetterFullDto letterDto) throws StaleStateException {
		CustomerDto customerDto = letterDto.getCustomer();
		// The single references are skipped when their DTO or its id is null. The array elements
		// further down are looked up without such an id check.
		if(customerDto != null && customerDto.getId() != null) {
			CustomerModelImpl customerModel = (CustomerModelImpl)getModelCache().getModel(CustomerModel.class, customerDto.getId());
			if(customerModel != null) {
				customerModel.checkStaleState(customerDto);
			}
		}
		
		AreaObjectDto areaObjectDto = letterDto.getAreaObject();
		if(areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if(areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		
		LetterAttributeValueDto[] letterAttributeValueDtos = letterDto.getLetterAttributeValues();
		if(letterAttributeValueDtos != null) {
			for(LetterAttributeValueDto letterAttributeValueDto : letterAttributeValueDtos) {
				LetterAttributeValueModelImpl letterAttributeValueModel = (LetterAttributeValueModelImpl)getModelCache().getModel(LetterAttributeValueModel.class, letterAttributeValueDto.getId());
				if(letterAttributeValueModel != null) {
					letterAttributeValueModel.checkStaleState(letterAttributeValueDto);
				}
			}
		}
		
		AreaLayerDto areaLayerDto = letterDto.getAreaLayer();
		if(areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if(areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		
		LetterSortOrderDto[] sortOrderDtos = letterDto.getSortOrders();
		if(sortOrderDtos != null) {
			for(LetterSortOrderDto sortOrderDto : sortOrderDtos) {
				LetterSortOrderModelImpl sortOrderModel = (LetterSortOrderModelImpl)getModelCache().getModel(LetterSortOrderModel.class, sortOrderDto.getId());
				if(sortOrderModel != null) {
					sortOrderModel.checkStaleState(sortOrderDto);
				}
			}
		}
		
		ParcelDto parcelDto = letterDto.getParcel();
		if(parcelDto != null && parcelDto.getId() != null) {
			ParcelModelImpl parcelModel = (ParcelModelImpl)getModelCache().getModel(ParcelModel.class, parcelDto.getId());
			if(parcelModel != null) {
				parcelModel.checkStaleState(parcelDto);
			}
		}
		
	}
	
	@Override
	public LetterFullDto createDto() {
		// An unsaved letter is identified by its temporary UUID. A saved one is identified by id
		// and version.
		Long id = getId();
		LetterFullDto letterDto;
		
		if(id == null) {
			letterDto = new LetterFullDto(getTempUUID());
		} else {
			letterDto = new LetterFullDto(id, getVersion());
		}
		
		
		// Uses the getters, not the fields, so a proxy is fetched before its values are copied.
		letterDto.setLetterNumber(getLetterNumber());
		
		letterDto.setInformation(getInformation());
		
		letterDto.setFirstName(getFirstName());
		
		letterDto.setLastName(getLastName());
		
		// References are sent as the related model's createProxy result, not as full DTOs. Null
		// references leave the DTO field unset.
		CustomerModelImpl customer = (CustomerModelImpl)getCustomer();
		if(customer != null) {
			letterDto.setCustomer(customer.createProxy());
		}
		
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl)getAreaObject();
		if(areaObject != null) {
			letterDto.setAreaObject(areaObject.createProxy());
		}
		
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl)getAreaLayer();
		if(areaLayer != null) {
			letterDto.setAreaLayer(areaLayer.createProxy());
		}
		
		letterDto.setDeliveryType(getDeliveryType());
		
		letterDto.setDate(getDate());
		
		ParcelModelImpl parcel = (ParcelModelImpl)getParcel();
		if(parcel != null) {
			letterDto.setParcel(parcel.createProxy());
		}
		
		// The child sets are not copied into the DTO, so building one never triggers their lazy
		// load.
		letterDto.setCompanyName(getCompanyName());
		
		return letterDto;
	}
	
	@Override
	public LetterProxyDto createProxy() {
		Long id = getId();
		LetterProxyDto letterDto;
		
		if(id == null) {
			letterDto = new LetterProxyDto(getTempUUID());
		} else {
			letterDto = new LetterProxyDto(id, getVersion());
		}
		
		return letterDto;
	}
	
}
