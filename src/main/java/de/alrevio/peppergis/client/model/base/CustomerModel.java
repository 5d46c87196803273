package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;

import java.util.Iterator;

/**
 * A customer record seen as a Model. Single values are read and written through get/set pairs.
 * Each to-many relation is exposed through the same family of count, iterate, iterable, add,
 * remove, clear, isEmpty, contains and isInitialized methods. Most values use wrapper types
 * (String, Boolean, Integer, Double, Date), so they can be null, and an unset value is distinct
 * from false, zero or an empty string.
 */
public interface CustomerModel extends Model
{
	
	/**
	 * Held as a String, so leading zeros and letters are kept and comparisons are textual, not
	 * numeric. It has its own setter, apart from the business partner number and the
	 * invoice-system customer number, and nothing in this interface keeps them in step.
	 */
	public java.lang.String getCustomerNumber();

	public void setCustomerNumber(java.lang.String customerNumber);

	public java.lang.String getCompanyName();

	public void setCompanyName(java.lang.String companyName);

	public java.lang.String getFirstName();

	public void setFirstName(java.lang.String firstName);

	public java.lang.String getLastName();

	public void setLastName(java.lang.String lastName);

	/**
	 * First relation in the common accessor family; every later relation repeats this shape with
	 * its own element type.
	 */
	public int countStops();

	/**
	 * Returns a single-pass Iterator; call it again for a second walk over the stops.
	 */
	public java.util.Iterator<de.alrevio.peppergis.client.model.tour.StopModel> iterateStops();

	/**
	 * Returns an Iterable, so it can be used directly in an enhanced for loop, unlike
	 * iterateStops.
	 */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.tour.StopModel> iterableStops();

	public void addStop(de.alrevio.peppergis.client.model.tour.StopModel stop);

	public void removeStop(de.alrevio.peppergis.client.model.tour.StopModel stop);

	public void clearStops();

	public boolean isStopsEmpty();

	public boolean containsStop(de.alrevio.peppergis.client.model.tour.StopModel stop);

	/**
	 * This query is separate from isStopsEmpty, so an empty answer alone does not tell whether the
	 * relation has been initialized.
	 */
	public boolean isStopsInitialized();

	public int countSubscriptions();

	public java.util.Iterator<de.alrevio.peppergis.client.model.subscription.SubscriptionModel> iterateSubscriptions();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.subscription.SubscriptionModel> iterableSubscriptions();

	public void addSubscription(de.alrevio.peppergis.client.model.subscription.SubscriptionModel subscription);

	public void removeSubscription(de.alrevio.peppergis.client.model.subscription.SubscriptionModel subscription);

	public void clearSubscriptions();

	public boolean isSubscriptionsEmpty();

	public boolean containsSubscription(de.alrevio.peppergis.client.model.subscription.SubscriptionModel subscription);

	public boolean isSubscriptionsInitialized();

	public int countLetters();

	public java.util.Iterator<de.alrevio.peppergis.client.model.base.LetterModel> iterateLetters();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.LetterModel> iterableLetters();

	public void addLetter(de.alrevio.peppergis.client.model.base.LetterModel letter);

	public void removeLetter(de.alrevio.peppergis.client.model.base.LetterModel letter);

	public void clearLetters();

	public boolean isLettersEmpty();

	public boolean containsLetter(de.alrevio.peppergis.client.model.base.LetterModel letter);

	public boolean isLettersInitialized();

	/** attribute with salutation for customer */
	public de.alrevio.peppergis.type.Salutation getSalutation();

	/** attribute with salutation for customer */
	public void setSalutation(de.alrevio.peppergis.type.Salutation salutation);

	/**
	 * A String like the customer number, so formatting and leading zeros are kept as entered.
	 */
	public java.lang.String getBusinessPartnerNumber();

	public void setBusinessPartnerNumber(java.lang.String businessPartnerNumber);

	/** Customer has an agency, which represents him */
	public de.alrevio.peppergis.client.model.offer.AgencyModel getAgency();

	/** Customer has an agency, which represents him */
	public void setAgency(de.alrevio.peppergis.client.model.offer.AgencyModel agency);

	public int countOffers();

	public java.util.Iterator<de.alrevio.peppergis.client.model.offer.OfferModel> iterateOffers();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.offer.OfferModel> iterableOffers();

	public void addOffer(de.alrevio.peppergis.client.model.offer.OfferModel offer);

	public void removeOffer(de.alrevio.peppergis.client.model.offer.OfferModel offer);

	public void clearOffers();

	public boolean isOffersEmpty();

	public boolean containsOffer(de.alrevio.peppergis.client.model.offer.OfferModel offer);

	public boolean isOffersInitialized();

	/** In case true, the customer is a principal (client). */
	public java.lang.Boolean getIsPrincipal();

	/** In case true, the customer is a principal (client). */
	public void setIsPrincipal(java.lang.Boolean isPrincipal);

	/**
	 * Boolean wrapper, so the getter may return null, and unboxing null in a condition or into a
	 * boolean throws NullPointerException. Use Boolean.TRUE.equals(...) where null should count as
	 * false. The same holds for every Boolean flag in this interface.
	 */
	public java.lang.Boolean getIsServiceProvider();

	public void setIsServiceProvider(java.lang.Boolean isServiceProvider);

	public java.lang.Boolean getIsConsignee();

	public void setIsConsignee(java.lang.Boolean isConsignee);

	public java.lang.Boolean getIsPartner();

	public void setIsPartner(java.lang.Boolean isPartner);

	/** enum for legal form of the customer for example 'inc.' */
	public de.alrevio.peppergis.type.LegalForm getLegalForm();

	/** enum for legal form of the customer for example 'inc.' */
	public void setLegalForm(de.alrevio.peppergis.type.LegalForm legalForm);

	/**
	 * The first of two class-of-business slots with independent setters; the signatures impose no
	 * order or distinctness between slot 1 and slot 2.
	 */
	public de.alrevio.peppergis.client.model.base.ClassOfBusinessModel getClassOfBusiness1();

	public void setClassOfBusiness1(de.alrevio.peppergis.client.model.base.ClassOfBusinessModel classOfBusiness1);

	public de.alrevio.peppergis.client.model.base.ClassOfBusinessModel getClassOfBusiness2();

	public void setClassOfBusiness2(de.alrevio.peppergis.client.model.base.ClassOfBusinessModel classOfBusiness2);

	/**
	 * A single group reference, so a customer sits in at most one CustomerGroupModel through this
	 * accessor.
	 */
	public de.alrevio.peppergis.client.model.base.CustomerGroupModel getCustomerGroup();

	public void setCustomerGroup(de.alrevio.peppergis.client.model.base.CustomerGroupModel customerGroup);

	public java.lang.String getInformation();

	public void setInformation(java.lang.String information);

	/**
	 * Typed as a plain String rather than java.net.URI or URL, so the type itself implies no
	 * parsing or syntax check.
	 */
	public java.lang.String getUrl();

	public void setUrl(java.lang.String url);

	/**
	 * Contacts are one of three ordered relations, with contacts, locations and actions. Besides
	 * the common family they add getAt, insert, removeAt, setAt and indexOf.
	 */
	public int countCustomerContacts();

	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerContactModel> iterateCustomerContacts();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.CustomerContactModel> iterableCustomerContacts();

	public void addCustomerContact(de.alrevio.peppergis.client.model.base.CustomerContactModel customerContact);

	public void removeCustomerContact(de.alrevio.peppergis.client.model.base.CustomerContactModel customerContact);

	public de.alrevio.peppergis.client.model.base.CustomerContactModel getCustomerContactAt(int index);

	/**
	 * The element comes first and the index second, the reverse of java.util.List.add(int, E).
	 */
	public void insertCustomerContact(de.alrevio.peppergis.client.model.base.CustomerContactModel customerContact, int index);

	public void removeCustomerContactAt(int index);

	/**
	 * The element comes first and the index second, the reverse of java.util.List.set(int, E).
	 */
	public void setCustomerContactAt(de.alrevio.peppergis.client.model.base.CustomerContactModel customerContact, int index);

	public void clearCustomerContacts();

	public boolean isCustomerContactsEmpty();

	public boolean containsCustomerContact(de.alrevio.peppergis.client.model.base.CustomerContactModel customerContact);

	public int indexOfCustomerContact(de.alrevio.peppergis.client.model.base.CustomerContactModel customerContact);

	public boolean isCustomerContactsInitialized();

	/**
	 * Entries are CustomerLocationRelationModel objects, not locations themselves, even though the
	 * method names say Location.
	 */
	public int countLocations();

	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel> iterateLocations();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel> iterableLocations();

	public void addLocation(de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel location);

	public void removeLocation(de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel location);

	public de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel getLocationAt(int index);

	/**
	 * The element comes before the index here too, as in insertCustomerContact.
	 */
	public void insertLocation(de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel location, int index);

	public void removeLocationAt(int index);

	/**
	 * The element comes before the index, the reverse of java.util.List.set(int, E).
	 */
	public void setLocationAt(de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel location, int index);

	public void clearLocations();

	public boolean isLocationsEmpty();

	public boolean containsLocation(de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel location);

	public int indexOfLocation(de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel location);

	public boolean isLocationsInitialized();

	/** enum for titles of the customer for exammple 'ph. d.' (dr.) */
	public de.alrevio.peppergis.type.AcademicTitle getTitle();

	/** enum for titles of the customer for exammple 'ph. d.' (dr.) */
	public void setTitle(de.alrevio.peppergis.type.AcademicTitle title);

	/** customer priority */
	public java.lang.Integer getPriority();

	/** customer priority */
	public void setPriority(java.lang.Integer priority);

	/** distribution orders of the customer */
	public int countDistributionOrders();

	/** distribution orders of the customer */
	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel> iterateDistributionOrders();

	/** distribution orders of the customer */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel> iterableDistributionOrders();

	/** distribution orders of the customer */
	public void addDistributionOrder(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel distributionOrder);

	/** distribution orders of the customer */
	public void removeDistributionOrder(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel distributionOrder);

	/** distribution orders of the customer */
	public void clearDistributionOrders();

	/** distribution orders of the customer */
	public boolean isDistributionOrdersEmpty();

	/** distribution orders of the customer */
	public boolean containsDistributionOrder(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel distributionOrder);

	/** distribution orders of the customer */
	public boolean isDistributionOrdersInitialized();

	/** Information, whether the Customer is an agency. */
	public java.lang.Boolean getIsAgency();

	/** Information, whether the Customer is an agency. */
	public void setIsAgency(java.lang.Boolean isAgency);

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public int countDistributionOrderServiceProviderSettingsRelations();

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel> iterateDistributionOrderServiceProviderSettingsRelations();

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel> iterableDistributionOrderServiceProviderSettingsRelations();

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public void addDistributionOrderServiceProviderSettingsRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation);

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public void removeDistributionOrderServiceProviderSettingsRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation);

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public void clearDistributionOrderServiceProviderSettingsRelations();

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public boolean isDistributionOrderServiceProviderSettingsRelationsEmpty();

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public boolean containsDistributionOrderServiceProviderSettingsRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation);

	/** Distribution order service provider settings of a distribution order (customer as service provider). */
	public boolean isDistributionOrderServiceProviderSettingsRelationsInitialized();

	/**
	 * Area relations of distribution orders, with the same unordered accessor family as the other
	 * distribution-order relations.
	 */
	public int countDistributionOrderAreaRelations();

	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel> iterateDistributionOrderAreaRelations();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel> iterableDistributionOrderAreaRelations();

	public void addDistributionOrderAreaRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel distributionOrderAreaRelation);

	public void removeDistributionOrderAreaRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel distributionOrderAreaRelation);

	public void clearDistributionOrderAreaRelations();

	public boolean isDistributionOrderAreaRelationsEmpty();

	public boolean containsDistributionOrderAreaRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel distributionOrderAreaRelation);

	public boolean isDistributionOrderAreaRelationsInitialized();

	/** information whether the customer is a webportal user or not */
	public java.lang.Boolean getIsWebportalUser();

	/** information whether the customer is a webportal user or not */
	public void setIsWebportalUser(java.lang.Boolean isWebportalUser);

	/**
	 * Project customer relations of distribution orders; this relation has no index-based access.
	 */
	public int countDistributionOrderProjectCustomerRelations();

	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel> iterateDistributionOrderProjectCustomerRelations();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel> iterableDistributionOrderProjectCustomerRelations();

	public void addDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation);

	public void removeDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation);

	public void clearDistributionOrderProjectCustomerRelations();

	public boolean isDistributionOrderProjectCustomerRelationsEmpty();

	public boolean containsDistributionOrderProjectCustomerRelation(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation);

	public boolean isDistributionOrderProjectCustomerRelationsInitialized();

	public int countRecurringStops();

	public java.util.Iterator<de.alrevio.peppergis.client.model.tour.RecurringStopModel> iterateRecurringStops();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.tour.RecurringStopModel> iterableRecurringStops();

	public void addRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStop);

	public void removeRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStop);

	public void clearRecurringStops();

	public boolean isRecurringStopsEmpty();

	public boolean containsRecurringStop(de.alrevio.peppergis.client.model.tour.RecurringStopModel recurringStop);

	public boolean isRecurringStopsInitialized();

	/** shift of the advance payment */
	public java.util.Date getAdvancePayment();

	/** shift of the advance payment */
	public void setAdvancePayment(java.util.Date advancePayment);

	/** Distribution order service provider sub orders of a distribution order. */
	public int countDistributionOrderServiceProviderSubOrders();

	/** Distribution order service provider sub orders of a distribution order. */
	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel> iterateDistributionOrderServiceProviderSubOrders();

	/** Distribution order service provider sub orders of a distribution order. */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel> iterableDistributionOrderServiceProviderSubOrders();

	/** Distribution order service provider sub orders of a distribution order. */
	public void addDistributionOrderServiceProviderSubOrder(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder);

	/** Distribution order service provider sub orders of a distribution order. */
	public void removeDistributionOrderServiceProviderSubOrder(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder);

	/** Distribution order service provider sub orders of a distribution order. */
	public void clearDistributionOrderServiceProviderSubOrders();

	/** Distribution order service provider sub orders of a distribution order. */
	public boolean isDistributionOrderServiceProviderSubOrdersEmpty();

	/** Distribution order service provider sub orders of a distribution order. */
	public boolean containsDistributionOrderServiceProviderSubOrder(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrder);

	/** Distribution order service provider sub orders of a distribution order. */
	public boolean isDistributionOrderServiceProviderSubOrdersInitialized();

	/** Customer attribute values of the given Customer. */
	public int countCustomerAttributeValues();

	/** Customer attribute values of the given Customer. */
	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel> iterateCustomerAttributeValues();

	/** Customer attribute values of the given Customer. */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel> iterableCustomerAttributeValues();

	/** Customer attribute values of the given Customer. */
	public void addCustomerAttributeValue(de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel customerAttributeValue);

	/** Customer attribute values of the given Customer. */
	public void removeCustomerAttributeValue(de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel customerAttributeValue);

	/** Customer attribute values of the given Customer. */
	public void clearCustomerAttributeValues();

	/** Customer attribute values of the given Customer. */
	public boolean isCustomerAttributeValuesEmpty();

	/** Customer attribute values of the given Customer. */
	public boolean containsCustomerAttributeValue(de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel customerAttributeValue);

	/** Customer attribute values of the given Customer. */
	public boolean isCustomerAttributeValuesInitialized();

	/**
	 * Main and other address each hold a separate ImageModel reference with its own setter.
	 */
	public de.alrevio.peppergis.client.model.base.ImageModel getMainAddressImage();

	public void setMainAddressImage(de.alrevio.peppergis.client.model.base.ImageModel mainAddressImage);

	public de.alrevio.peppergis.client.model.base.ImageModel getOtherAddressImage();

	public void setOtherAddressImage(de.alrevio.peppergis.client.model.base.ImageModel otherAddressImage);

	/** Individual distribution order prices of this customer. */
	public int countDistributionOrderCustomerPrices();

	/** Individual distribution order prices of this customer. */
	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices();

	/** Individual distribution order prices of this customer. */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices();

	/** Individual distribution order prices of this customer. */
	public void addDistributionOrderCustomerPrice(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel distributionOrderCustomerPrice);

	/** Individual distribution order prices of this customer. */
	public void removeDistributionOrderCustomerPrice(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel distributionOrderCustomerPrice);

	/** Individual distribution order prices of this customer. */
	public void clearDistributionOrderCustomerPrices();

	/** Individual distribution order prices of this customer. */
	public boolean isDistributionOrderCustomerPricesEmpty();

	/** Individual distribution order prices of this customer. */
	public boolean containsDistributionOrderCustomerPrice(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel distributionOrderCustomerPrice);

	/** Individual distribution order prices of this customer. */
	public boolean isDistributionOrderCustomerPricesInitialized();

	/** Customer specific amount discounts for distribution orders. */
	public int countDistributionOrderCustomerPriceAmountDiscounts();

	/** Customer specific amount discounts for distribution orders. */
	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts();

	/** Customer specific amount discounts for distribution orders. */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts();

	/** Customer specific amount discounts for distribution orders. */
	public void addDistributionOrderCustomerPriceAmountDiscount(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount);

	/** Customer specific amount discounts for distribution orders. */
	public void removeDistributionOrderCustomerPriceAmountDiscount(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount);

	/** Customer specific amount discounts for distribution orders. */
	public void clearDistributionOrderCustomerPriceAmountDiscounts();

	/** Customer specific amount discounts for distribution orders. */
	public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty();

	/** Customer specific amount discounts for distribution orders. */
	public boolean containsDistributionOrderCustomerPriceAmountDiscount(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount);

	/** Customer specific amount discounts for distribution orders. */
	public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized();

	/** determine wether the customer has an individual price list active. */
	public java.lang.Boolean getIndividualDistributionOrderPricesActive();

	/** determine wether the customer has an individual price list active. */
	public void setIndividualDistributionOrderPricesActive(java.lang.Boolean individualDistributionOrderPricesActive);

	/** The customer is a service provider for area deliverers. */
	public java.lang.Boolean getIsAreaDelivererServiceProvider();

	/** The customer is a service provider for area deliverers. */
	public void setIsAreaDelivererServiceProvider(java.lang.Boolean isAreaDelivererServiceProvider);

	/** Flag for the customer to be a logistician  */
	public java.lang.Boolean getIsLogistican();

	/** Flag for the customer to be a logistician  */
	public void setIsLogistican(java.lang.Boolean isLogistican);

	/** Deliverers of the logistician.  */
	public int countLogisticDeliverers();

	/** Deliverers of the logistician.  */
	public java.util.Iterator<de.alrevio.peppergis.client.model.tour.DelivererModel> iterateLogisticDeliverers();

	/** Deliverers of the logistician.  */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.tour.DelivererModel> iterableLogisticDeliverers();

	/** Deliverers of the logistician.  */
	public void addLogisticDeliverer(de.alrevio.peppergis.client.model.tour.DelivererModel logisticDeliverer);

	/** Deliverers of the logistician.  */
	public void removeLogisticDeliverer(de.alrevio.peppergis.client.model.tour.DelivererModel logisticDeliverer);

	/** Deliverers of the logistician.  */
	public void clearLogisticDeliverers();

	/** Deliverers of the logistician.  */
	public boolean isLogisticDeliverersEmpty();

	/** Deliverers of the logistician.  */
	public boolean containsLogisticDeliverer(de.alrevio.peppergis.client.model.tour.DelivererModel logisticDeliverer);

	/** Deliverers of the logistician.  */
	public boolean isLogisticDeliverersInitialized();

	/**
	 * Despite the ServiceProviders name, the elements are AreaDelivererModel instances.
	 */
	public int countAreaDelivererServiceProviders();

	public java.util.Iterator<de.alrevio.peppergis.client.model.tour.AreaDelivererModel> iterateAreaDelivererServiceProviders();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.tour.AreaDelivererModel> iterableAreaDelivererServiceProviders();

	public void addAreaDelivererServiceProvider(de.alrevio.peppergis.client.model.tour.AreaDelivererModel areaDelivererServiceProvider);

	public void removeAreaDelivererServiceProvider(de.alrevio.peppergis.client.model.tour.AreaDelivererModel areaDelivererServiceProvider);

	public void clearAreaDelivererServiceProviders();

	public boolean isAreaDelivererServiceProvidersEmpty();

	public boolean containsAreaDelivererServiceProvider(de.alrevio.peppergis.client.model.tour.AreaDelivererModel areaDelivererServiceProvider);

	public boolean isAreaDelivererServiceProvidersInitialized();

	/** flag to describe the customer as vip */
	public java.lang.Boolean getIsVip();

	/** flag to describe the customer as vip */
	public void setIsVip(java.lang.Boolean isVip);

	/** history of the customer */
	public int countHistorys();

	/** history of the customer */
	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerHistoryModel> iterateHistorys();

	/** history of the customer */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.CustomerHistoryModel> iterableHistorys();

	/** history of the customer */
	public void addHistory(de.alrevio.peppergis.client.model.base.CustomerHistoryModel history);

	/** history of the customer */
	public void removeHistory(de.alrevio.peppergis.client.model.base.CustomerHistoryModel history);

	/** history of the customer */
	public void clearHistorys();

	/** history of the customer */
	public boolean isHistorysEmpty();

	/** history of the customer */
	public boolean containsHistory(de.alrevio.peppergis.client.model.base.CustomerHistoryModel history);

	/** history of the customer */
	public boolean isHistorysInitialized();

	/** area layer of the customer */
	public de.alrevio.peppergis.client.model.area.AreaLayerModel getAreaLayer();

	/** area layer of the customer */
	public void setAreaLayer(de.alrevio.peppergis.client.model.area.AreaLayerModel areaLayer);

	/**
	 * Count, iterate, iterable, clear, isEmpty and isInitialized use the plural Histories, while
	 * add, remove and contains use the singular Historie. Search for both spellings when renaming
	 * this relation.
	 */
	public int countCustomerLocationRelationHistories();

	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerLocationRelationHistoryModel> iterateCustomerLocationRelationHistories();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.CustomerLocationRelationHistoryModel> iterableCustomerLocationRelationHistories();

	public void addCustomerLocationRelationHistorie(de.alrevio.peppergis.client.model.base.CustomerLocationRelationHistoryModel customerLocationRelationHistory);

	public void removeCustomerLocationRelationHistorie(de.alrevio.peppergis.client.model.base.CustomerLocationRelationHistoryModel customerLocationRelationHistory);

	public void clearCustomerLocationRelationHistories();

	public boolean isCustomerLocationRelationHistoriesEmpty();

	public boolean containsCustomerLocationRelationHistorie(de.alrevio.peppergis.client.model.base.CustomerLocationRelationHistoryModel customerLocationRelationHistory);

	public boolean isCustomerLocationRelationHistoriesInitialized();

	/** agency customer of the customer */
	public de.alrevio.peppergis.client.model.base.CustomerModel getCustomerAgency();

	/** agency customer of the customer */
	public void setCustomerAgency(de.alrevio.peppergis.client.model.base.CustomerModel customerAgency);

	/** should the agency get an offer confirmation? */
	public java.lang.Boolean getPrintAgencyDistributionOrderOfferConfirmation();

	/** should the agency get an offer confirmation? */
	public void setPrintAgencyDistributionOrderOfferConfirmation(java.lang.Boolean printAgencyDistributionOrderOfferConfirmation);

	/** should the agency get an cancelation? */
	public java.lang.Boolean getPrintAgencyDistributionOrderCancelation();

	/** should the agency get an cancelation? */
	public void setPrintAgencyDistributionOrderCancelation(java.lang.Boolean printAgencyDistributionOrderCancelation);

	/** should the agency get an invoice? */
	public java.lang.Boolean getPrintAgencyDistributionOrderInvoice();

	/** should the agency get an invoice? */
	public void setPrintAgencyDistributionOrderInvoice(java.lang.Boolean printAgencyDistributionOrderInvoice);

	/** shell settings for a logistician customer. */
	public int countDistributionOrderShellSettings();

	/** shell settings for a logistician customer. */
	public java.util.Iterator<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings();

	/** shell settings for a logistician customer. */
	public java.lang.Iterable<de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings();

	/** shell settings for a logistician customer. */
	public void addDistributionOrderShellSetting(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel distributionOrderShellSetting);

	/** shell settings for a logistician customer. */
	public void removeDistributionOrderShellSetting(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel distributionOrderShellSetting);

	/** shell settings for a logistician customer. */
	public void clearDistributionOrderShellSettings();

	/** shell settings for a logistician customer. */
	public boolean isDistributionOrderShellSettingsEmpty();

	/** shell settings for a logistician customer. */
	public boolean containsDistributionOrderShellSetting(de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel distributionOrderShellSetting);

	/** shell settings for a logistician customer. */
	public boolean isDistributionOrderShellSettingsInitialized();

	/** flag whether the customer is marked to be a potential customer or not */
	public java.lang.Boolean getPotential();

	/** flag whether the customer is marked to be a potential customer or not */
	public void setPotential(java.lang.Boolean potential);

	/** flag whether the customer has given an opt-in approval for e-mails */
	public java.lang.Boolean getOptInMail();

	/** flag whether the customer has given an opt-in approval for e-mails */
	public void setOptInMail(java.lang.Boolean optInMail);

	/** flag whether the customer has given an opt-in approval for calls */
	public java.lang.Boolean getOptInCall();

	/** flag whether the customer has given an opt-in approval for calls */
	public void setOptInCall(java.lang.Boolean optInCall);

	/** flag whether the customer has given an opt-in approval for postal mail */
	public java.lang.Boolean getOptInPost();

	/** flag whether the customer has given an opt-in approval for postal mail */
	public void setOptInPost(java.lang.Boolean optInPost);

	/** flag whether the customer has given an opt-in approval for visits */
	public java.lang.Boolean getOptInVisit();

	/** flag whether the customer has given an opt-in approval for visits */
	public void setOptInVisit(java.lang.Boolean optInVisit);

	/**
	 * The third ordered relation; it offers the same index-based accessors as contacts and
	 * locations.
	 */
	public int countActions();

	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerActionModel> iterateActions();

	public java.lang.Iterable<de.alrevio.peppergis.client.model.base.CustomerActionModel> iterableActions();

	public void addAction(de.alrevio.peppergis.client.model.base.CustomerActionModel action);

	public void removeAction(de.alrevio.peppergis.client.model.base.CustomerActionModel action);

	public de.alrevio.peppergis.client.model.base.CustomerActionModel getActionAt(int index);

	/**
	 * The element comes first and the index second, matching insertCustomerContact and
	 * insertLocation.
	 */
	public void insertAction(de.alrevio.peppergis.client.model.base.CustomerActionModel action, int index);

	public void removeActionAt(int index);

	/**
	 * The element comes before the index, as in the other setAt methods.
	 */
	public void setActionAt(de.alrevio.peppergis.client.model.base.CustomerActionModel action, int index);

	public void clearActions();

	public boolean isActionsEmpty();

	public boolean containsAction(de.alrevio.peppergis.client.model.base.CustomerActionModel action);

	public int indexOfAction(de.alrevio.peppergis.client.model.base.CustomerActionModel action);

	public boolean isActionsInitialized();

	/** bic number for payment set */
	public java.lang.String getBic();

	/** bic number for payment set */
	public void setBic(java.lang.String bic);

	/** iban number for payment set */
	public java.lang.String getIban();

	/** iban number for payment set */
	public void setIban(java.lang.String iban);

	/** contact account holder name */
	public java.lang.String getAccountHolderName();

	/** contact account holder name */
	public void setAccountHolderName(java.lang.String accountHolderName);

	/** flag for paying by bank withdraw */
	public java.lang.Boolean getUseDebit();

	/** flag for paying by bank withdraw */
	public void setUseDebit(java.lang.Boolean useDebit);

	/** concrete withdraw date for the payment */
	public java.util.Date getDebitDate();

	/** concrete withdraw date for the payment */
	public void setDebitDate(java.util.Date debitDate);

	/**
	 * An Integer, so only whole values fit and null is possible. The type does not give the unit.
	 */
	public java.lang.Integer getExceededWeightFineTolerance();

	public void setExceededWeightFineTolerance(java.lang.Integer exceededWeightFineTolerance);

	/** vat for this customer */
	public java.lang.Integer getVat();

	/** vat for this customer */
	public void setVat(java.lang.Integer vat);

	/** second company name */
	public java.lang.String getCompanyName2();

	/** second company name */
	public void setCompanyName2(java.lang.String companyName2);

	/** duration for payment day in days */
	public java.lang.Integer getTimeForPaymentDays();

	/** duration for payment day in days */
	public void setTimeForPaymentDays(java.lang.Integer timeForPaymentDays);

	/** account for revenue */
	public java.lang.String getRevenueAccount();

	/** account for revenue */
	public void setRevenueAccount(java.lang.String revenueAccount);

	/** percentage of the cash discount */
	public java.lang.Double getCashDiscountPercentage();

	/** percentage of the cash discount */
	public void setCashDiscountPercentage(java.lang.Double cashDiscountPercentage);

	/** method of payment */
	public java.lang.String getMethodOfPayment();

	/** method of payment */
	public void setMethodOfPayment(java.lang.String methodOfPayment);

	/** id of the customer inside an invoice system */
	public java.lang.String getInvoiceSystemId();

	/** id of the customer inside an invoice system */
	public void setInvoiceSystemId(java.lang.String invoiceSystemId);

	/** customer number inside of invoice system */
	public java.lang.String getInvoiceSystemCustomerNumber();

	/** customer number inside of invoice system */
	public void setInvoiceSystemCustomerNumber(java.lang.String invoiceSystemCustomerNumber);

	int countServiceOrders();

	Iterator<ServiceOrderModel> iterateServiceOrders();

	Iterable<ServiceOrderModel> iterableServiceOrders();

	void addServiceOrder(ServiceOrderModel serviceOrder);

	void removeServiceOrder(ServiceOrderModel serviceOrder);

	void clearServiceOrders();

	boolean isServiceOrdersEmpty();

	boolean containsServiceOrder(ServiceOrderModel serviceOrder);

	boolean isServiceOrdersInitialized();

	String getExternalSystemPrefix();

	void setExternalSystemPrefix(String externalSystemPrefix);

}
