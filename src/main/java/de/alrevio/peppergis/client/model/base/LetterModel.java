/*
 * Interface of a letter model holding recipient data (first name, last name, company name), a
 * letter number, free information text, a date and a delivery type. It also links single
 * references to a customer, area object, area layer and parcel, from other model packages. It
 * exposes two child collections, letter attribute values and letter sort orders, each with count,
 * iterate, add, remove, clear, contains, empty and initialized checks. Neither collection has
 * index-based access, so, unlike the pattern relation's parameter list, no order is part of this
 * contract.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.LetterDeliveryType;

import java.util.Date;
import java.util.Iterator;

public interface LetterModel extends Model {

	public java.lang.String getLetterNumber();

	public void setLetterNumber(java.lang.String letterNumber);

	public java.lang.String getInformation();

	public void setInformation(java.lang.String information);

	public java.lang.String getFirstName();

	public void setFirstName(java.lang.String firstName);

	public java.lang.String getLastName();

	public void setLastName(java.lang.String lastName);

	public CustomerModel getCustomer();

	public void setCustomer(CustomerModel customer);

	public AreaObjectModel getAreaObject();

	public void setAreaObject(AreaObjectModel areaObject);

	/**
	 * Attribute values form a child collection; isLetterAttributeValuesInitialized tells whether
	 * it is loaded, following the naming used by the other models' lazily loaded lists.
	 */
	public int countLetterAttributeValues();

	public Iterator<LetterAttributeValueModel> iterateLetterAttributeValues();

	public Iterable<LetterAttributeValueModel> iterableLetterAttributeValues();

	public void addLetterAttributeValue(LetterAttributeValueModel letterAttributeValue);

	public void removeLetterAttributeValue(LetterAttributeValueModel letterAttributeValue);

	public void clearLetterAttributeValues();

	public boolean isLetterAttributeValuesEmpty();

	public boolean containsLetterAttributeValue(LetterAttributeValueModel letterAttributeValue);

	public boolean isLetterAttributeValuesInitialized();

	public AreaLayerModel getAreaLayer();

	public void setAreaLayer(AreaLayerModel areaLayer);

	public LetterDeliveryType getDeliveryType();

	public void setDeliveryType(LetterDeliveryType deliveryType);

	public Date getDate();

	public void setDate(Date date);

	/**
	 * Sort orders here are child models of type LetterSortOrderModel, not an Integer field like
	 * the pattern relation's sort order.
	 */
	public int countSortOrders();

	public Iterator<LetterSortOrderModel> iterateSortOrders();

	public Iterable<LetterSortOrderModel> iterableSortOrders();

	public void addSortOrder(LetterSortOrderModel sortOrder);

	public void removeSortOrder(LetterSortOrderModel sortOrder);

	public void clearSortOrders();

	public boolean isSortOrdersEmpty();

	public boolean containsSortOrder(LetterSortOrderModel sortOrder);

	public boolean isSortOrdersInitialized();

	public ParcelModel getParcel();

	public void setParcel(ParcelModel parcel);

	public java.lang.String getCompanyName();

	public void setCompanyName(java.lang.String companyName);

}
