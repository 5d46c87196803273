/*
 * Declares the contract for an area layer model: a holder of scalar settings (names, texts, logos,
 * limits, flags) plus many collections of related models, layered on the base Model type. Almost
 * every collection is exposed through the same group of operations: a count, an Iterator, an
 * Iterable, add and remove by object, clear, an emptiness check, a membership check and an
 * initialization check. The poi priority locations are the one collection that also allows access
 * by position, so only there does element order form part of the contract. Scalar settings come as
 * getter and setter pairs, except the principal, which is read-only here.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;

import java.util.Iterator;

/**
 * Anything typed as AreaLayerModel is also a Model, so code that accepts the broader type can take
 * a layer; the methods below add the layer-specific data on top of what Model declares.
 */
public interface AreaLayerModel extends Model {

	/**
	 * The display name is a plain String reference, so a caller reading it must be ready for null
	 * unless the implementation guarantees a value.
	 */
	String getDisplayname();
	void setDisplayname(String displayname);
	/**
	 * The discriminator is settable like any other property, so callers cannot assume a layer
	 * keeps the same AreaObjectGenInfoDiscriminator for its whole lifetime.
	 */
	AreaObjectGenInfoDiscriminator getDiscriminator();
	void setDiscriminator(AreaObjectGenInfoDiscriminator discriminator);
	/**
	 * Size comes back as a primitive int, while isAreaObjectsEmpty below answers the same question
	 * as a boolean; either works for an emptiness test, and the count is what callers need for
	 * sizing or reporting.
	 */
	int countAreaObjects();
	/**
	 * The area objects can be traversed two ways: iterateAreaObjects hands back a single Iterator,
	 * and iterableAreaObjects returns an Iterable that can drive a for-each loop directly.
	 */
	Iterator<AreaObjectModel> iterateAreaObjects();
	Iterable<AreaObjectModel> iterableAreaObjects();
	/**
	 * Area objects are added and removed by object reference, not by position, so the interface
	 * gives no way to place an object at a chosen spot in the collection.
	 */
	void addAreaObject(AreaObjectModel model );
	void removeAreaObject(AreaObjectModel model );
	void clearAreaObjects();
	boolean isAreaObjectsEmpty();
	boolean containsAreaObject(AreaObjectModel model );
	/**
	 * This initialization check is declared next to isAreaObjectsEmpty, so "not initialized" and
	 * "initialized but empty" are two separate questions a caller can ask before touching the
	 * collection.
	 */
	boolean isAreaObjectsInitialized();
	/**
	 * From here through the customer relations, six filter-pattern relation collections (area,
	 * poi, subscription, parcel, letter, customer) share one identical nine-method shape. Code
	 * written against one of them can be copied to another by swapping the element type, with no
	 * other change to the call sequence.
	 */
	int countAreaFilterPatternRelationAreaLayerRelations();
	Iterator<AreaFilterPatternRelationAreaLayerRelationModel> iterateAreaFilterPatternRelationAreaLayerRelations();
	Iterable<AreaFilterPatternRelationAreaLayerRelationModel> iterableAreaFilterPatternRelationAreaLayerRelations();
	void addAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel model );
	void removeAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel model );
	void clearAreaFilterPatternRelationAreaLayerRelations();
	boolean isAreaFilterPatternRelationAreaLayerRelationsEmpty();
	boolean containsAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel model );
	boolean isAreaFilterPatternRelationAreaLayerRelationsInitialized();
	int countPoiFilterPatternRelationAreaLayerRelations();
	Iterator<PoiFilterPatternRelationAreaLayerRelationModel> iteratePoiFilterPatternRelationAreaLayerRelations();
	Iterable<PoiFilterPatternRelationAreaLayerRelationModel> iterablePoiFilterPatternRelationAreaLayerRelations();
	void addPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel model );
	void removePoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel model );
	void clearPoiFilterPatternRelationAreaLayerRelations();
	boolean isPoiFilterPatternRelationAreaLayerRelationsEmpty();
	boolean containsPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel model );
	boolean isPoiFilterPatternRelationAreaLayerRelationsInitialized();
	/**
	 * Subscription filter-pattern relations are held apart from the subscriptions collection
	 * further down, which takes SubscriptionModel directly. Adding a subscription therefore does
	 * not add a relation here, and adding a relation does not add a subscription.
	 */
	int countSubscriptionFilterPatternRelationAreaLayerRelations();
	Iterator<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterateSubscriptionFilterPatternRelationAreaLayerRelations();
	Iterable<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterableSubscriptionFilterPatternRelationAreaLayerRelations();
	void addSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel model );
	void removeSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel model );
	void clearSubscriptionFilterPatternRelationAreaLayerRelations();
	boolean isSubscriptionFilterPatternRelationAreaLayerRelationsEmpty();
	boolean containsSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel model );
	boolean isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized();
	int countParcelFilterPatternRelationAreaLayerRelations();
	Iterator<ParcelFilterPatternRelationAreaLayerRelationModel> iterateParcelFilterPatternRelationAreaLayerRelations();
	Iterable<ParcelFilterPatternRelationAreaLayerRelationModel> iterableParcelFilterPatternRelationAreaLayerRelations();
	void addParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel model );
	void removeParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel model );
	void clearParcelFilterPatternRelationAreaLayerRelations();
	boolean isParcelFilterPatternRelationAreaLayerRelationsEmpty();
	boolean containsParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel model );
	boolean isParcelFilterPatternRelationAreaLayerRelationsInitialized();
	int countLetterFilterPatternRelationAreaLayerRelations();
	Iterator<LetterFilterPatternRelationAreaLayerRelationModel> iterateLetterFilterPatternRelationAreaLayerRelations();
	Iterable<LetterFilterPatternRelationAreaLayerRelationModel> iterableLetterFilterPatternRelationAreaLayerRelations();
	void addLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel model );
	void removeLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel model );
	void clearLetterFilterPatternRelationAreaLayerRelations();
	boolean isLetterFilterPatternRelationAreaLayerRelationsEmpty();
	boolean containsLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel model );
	boolean isLetterFilterPatternRelationAreaLayerRelationsInitialized();
	int countCustomerFilterPatternRelationAreaLayerRelations();
	Iterator<CustomerFilterPatternRelationAreaLayerRelationModel> iterateCustomerFilterPatternRelationAreaLayerRelations();
	Iterable<CustomerFilterPatternRelationAreaLayerRelationModel> iterableCustomerFilterPatternRelationAreaLayerRelations();
	void addCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel model );
	void removeCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel model );
	void clearCustomerFilterPatternRelationAreaLayerRelations();
	boolean isCustomerFilterPatternRelationAreaLayerRelationsEmpty();
	boolean containsCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel model );
	boolean isCustomerFilterPatternRelationAreaLayerRelationsInitialized();
	/**
	 * Detailless levels use the same unordered add, remove and contains access as the collections
	 * above; none of these declares a positional getter.
	 */
	int countDetaillessLevels();
	Iterator<DetaillessLevelModel> iterateDetaillessLevels();
	Iterable<DetaillessLevelModel> iterableDetaillessLevels();
	void addDetaillessLevel(DetaillessLevelModel model );
	void removeDetaillessLevel(DetaillessLevelModel model );
	void clearDetaillessLevels();
	boolean isDetaillessLevelsEmpty();
	boolean containsDetaillessLevel(DetaillessLevelModel model );
	boolean isDetaillessLevelsInitialized();
	/**
	 * The print info is a free String, and getLogo returns a single ImageModel. That logo is a
	 * separate property from the distribution order header and footer logos declared later, so
	 * setting one leaves the others unchanged.
	 */
	String getPrintInfo();
	void setPrintInfo(String printInfo);
	ImageModel getLogo();
	void setLogo(ImageModel logo);
	/**
	 * Deliverer relations get the full collection group, so a layer can hold any number of them.
	 * Whether two equal elements may both be present depends on the implementation and is not
	 * fixed here.
	 */
	int countAreaDelivererLayerRelations();
	Iterator<AreaDelivererLayerRelationModel> iterateAreaDelivererLayerRelations();
	Iterable<AreaDelivererLayerRelationModel> iterableAreaDelivererLayerRelations();
	void addAreaDelivererLayerRelation(AreaDelivererLayerRelationModel model );
	void removeAreaDelivererLayerRelation(AreaDelivererLayerRelationModel model );
	void clearAreaDelivererLayerRelations();
	boolean isAreaDelivererLayerRelationsEmpty();
	boolean containsAreaDelivererLayerRelation(AreaDelivererLayerRelationModel model );
	boolean isAreaDelivererLayerRelationsInitialized();
	int countDisjunctClassFilterAreaLayerRelations();
	Iterator<DisjunctClassFilterAreaLayerRelationModel> iterateDisjunctClassFilterAreaLayerRelations();
	Iterable<DisjunctClassFilterAreaLayerRelationModel> iterableDisjunctClassFilterAreaLayerRelations();
	void addDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel model );
	void removeDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel model );
	void clearDisjunctClassFilterAreaLayerRelations();
	boolean isDisjunctClassFilterAreaLayerRelationsEmpty();
	boolean containsDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel model );
	boolean isDisjunctClassFilterAreaLayerRelationsInitialized();
	/**
	 * Future area-object parcel relation sets sit alongside the area objects but form a separate
	 * collection. Clearing the area objects says nothing, in this contract, about these sets, and
	 * each must be cleared on its own.
	 */
	int countFutureAreaObjectParcelRelSets();
	Iterator<FutureAreaObjectParcelRelSetModel> iterateFutureAreaObjectParcelRelSets();
	Iterable<FutureAreaObjectParcelRelSetModel> iterableFutureAreaObjectParcelRelSets();
	void addFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel model );
	void removeFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel model );
	void clearFutureAreaObjectParcelRelSets();
	boolean isFutureAreaObjectParcelRelSetsEmpty();
	boolean containsFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel model );
	boolean isFutureAreaObjectParcelRelSetsInitialized();
	/**
	 * Base prices and amount discounts for distribution orders are two independent collections. A
	 * discount is not reached through its price, so callers that keep them in step must update
	 * both collections.
	 */
	int countDistributionOrderPrices();
	Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices();
	Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices();
	void addDistributionOrderPrice(DistributionOrderPriceModel model );
	void removeDistributionOrderPrice(DistributionOrderPriceModel model );
	void clearDistributionOrderPrices();
	boolean isDistributionOrderPricesEmpty();
	boolean containsDistributionOrderPrice(DistributionOrderPriceModel model );
	boolean isDistributionOrderPricesInitialized();
	int countDistributionOrderPriceAmountDiscounts();
	Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts();
	Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts();
	void addDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel model );
	void removeDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel model );
	void clearDistributionOrderPriceAmountDiscounts();
	boolean isDistributionOrderPriceAmountDiscountsEmpty();
	boolean containsDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel model );
	boolean isDistributionOrderPriceAmountDiscountsInitialized();
	/**
	 * Product relations for distribution orders use the same access shape as the prices above.
	 * Iterating prices does not reach products, and the reverse holds too.
	 */
	int countDistributionOrderProductAreaLayerRelations();
	Iterator<DistributionOrderProductAreaLayerRelationModel> iterateDistributionOrderProductAreaLayerRelations();
	Iterable<DistributionOrderProductAreaLayerRelationModel> iterableDistributionOrderProductAreaLayerRelations();
	void addDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel model );
	void removeDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel model );
	void clearDistributionOrderProductAreaLayerRelations();
	boolean isDistributionOrderProductAreaLayerRelationsEmpty();
	boolean containsDistributionOrderProductAreaLayerRelation(DistributionOrderProductAreaLayerRelationModel model );
	boolean isDistributionOrderProductAreaLayerRelationsInitialized();
	int countSubscriptions();
	Iterator<SubscriptionModel> iterateSubscriptions();
	Iterable<SubscriptionModel> iterableSubscriptions();
	void addSubscription(SubscriptionModel model );
	void removeSubscription(SubscriptionModel model );
	void clearSubscriptions();
	boolean isSubscriptionsEmpty();
	boolean containsSubscription(SubscriptionModel model );
	boolean isSubscriptionsInitialized();
	/**
	 * The default distribution end time is a boxed Integer, so null is a legal value, distinct
	 * from zero; unboxing it into an int without a null check throws NullPointerException.
	 */
	Integer getDefaultDistributionEndTime();
	void setDefaultDistributionEndTime(Integer defaultDistributionEndTime);
	/**
	 * This is the only collection here with index-based methods, so its order is meaningful and
	 * kept by the contract: the position returned by indexOfPoiPrioLocation can be passed back to
	 * the methods that take an index.
	 */
	int countPoiPrioLocations();
	Iterator<AreaPoiPriorityLocationModel> iteratePoiPrioLocations();
	Iterable<AreaPoiPriorityLocationModel> iterablePoiPrioLocations();
	void addPoiPrioLocation(AreaPoiPriorityLocationModel model );
	void removePoiPrioLocation(AreaPoiPriorityLocationModel model );
	/**
	 * Positions are ints; the element at an index is read with getPoiPrioLocationAt, and an index
	 * that fits at one moment may stop fitting after an insert or removal shifts later entries.
	 */
	AreaPoiPriorityLocationModel getPoiPrioLocationAt(int index);
	/**
	 * Both insert and setAt take the element first and the index second. Insert adds a new entry
	 * at the position, while setAt replaces what is there.
	 */
	void insertPoiPrioLocation(AreaPoiPriorityLocationModel el, int index);
	/**
	 * Removal is possible by position here or by object through removePoiPrioLocation above;
	 * callers holding an index should use this one instead of first reading the element back.
	 */
	void removePoiPrioLocationAt(int index);
	void setPoiPrioLocationAt(AreaPoiPriorityLocationModel el, int index);
	void clearPoiPrioLocations();
	boolean isPoiPrioLocationsEmpty();
	boolean containsPoiPrioLocation(AreaPoiPriorityLocationModel model );
	/**
	 * The found position comes back as an int, but this interface does not state what value
	 * signals an element that is absent, so check containsPoiPrioLocation first when absence
	 * matters.
	 */
	int indexOfPoiPrioLocation(AreaPoiPriorityLocationModel model );
	boolean isPoiPrioLocationsInitialized();
	/**
	 * Header and footer logos are separate ImageModel properties, so a distribution order document
	 * can carry different images at top and bottom, independent of getLogo.
	 */
	ImageModel getDistributionOrderHeaderLogo();
	void setDistributionOrderHeaderLogo(ImageModel distributionOrderHeaderLogo);
	ImageModel getDistributionOrderFooterLogo();
	void setDistributionOrderFooterLogo(ImageModel distributionOrderFooterLogo);
	/**
	 * Twelve text properties follow: offer, confirmation and cancelation, each with an
	 * introduction and a finishing text, first for single orders and then repeated with a
	 * Recurring prefix. Setting a single-order text does not affect its recurring twin.
	 */
	String getDistributionOrderOfferIntroductionText();
	void setDistributionOrderOfferIntroductionText(String distributionOrderOfferIntroductionText);
	String getDistributionOrderConfirmationIntroductionText();
	void setDistributionOrderConfirmationIntroductionText(String distributionOrderConfirmationIntroductionText);
	String getDistributionOrderCancelationIntroductionText();
	void setDistributionOrderCancelationIntroductionText(String distributionOrderCancelationIntroductionText);
	String getDistributionOrderOfferFinishingText();
	void setDistributionOrderOfferFinishingText(String distributionOrderOfferFinishingText);
	String getDistributionOrderConfirmationFinishingText();
	void setDistributionOrderConfirmationFinishingText(String distributionOrderConfirmationFinishingText);
	String getDistributionOrderCancelationFinishingText();
	void setDistributionOrderCancelationFinishingText(String distributionOrderCancelationFinishingText);
	/**
	 * The recurring variants mirror the six single-order texts one for one, so code choosing a
	 * text must pick the matching getter by both document kind and recurrence.
	 */
	String getDistributionOrderRecurringOfferIntroductionText();
	void setDistributionOrderRecurringOfferIntroductionText(String distributionOrderRecurringOfferIntroductionText);
	String getDistributionOrderRecurringConfirmationIntroductionText();
	void setDistributionOrderRecurringConfirmationIntroductionText(String distributionOrderRecurringConfirmationIntroductionText);
	String getDistributionOrderRecurringCancelationIntroductionText();
	void setDistributionOrderRecurringCancelationIntroductionText(String distributionOrderRecurringCancelationIntroductionText);
	String getDistributionOrderRecurringOfferFinishingText();
	void setDistributionOrderRecurringOfferFinishingText(String distributionOrderRecurringOfferFinishingText);
	String getDistributionOrderRecurringConfirmationFinishingText();
	void setDistributionOrderRecurringConfirmationFinishingText(String distributionOrderRecurringConfirmationFinishingText);
	String getDistributionOrderRecurringCancelationFinishingText();
	void setDistributionOrderRecurringCancelationFinishingText(String distributionOrderRecurringCancelationFinishingText);
	/**
	 * Text brick relations are a collection of their own, kept apart from the twelve fixed
	 * introduction and finishing strings above.
	 */
	int countAreaLayerTextBrickRelations();
	Iterator<AreaLayerTextBrickRelationModel> iterateAreaLayerTextBrickRelations();
	Iterable<AreaLayerTextBrickRelationModel> iterableAreaLayerTextBrickRelations();
	void addAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel model );
	void removeAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel model );
	void clearAreaLayerTextBrickRelations();
	boolean isAreaLayerTextBrickRelationsEmpty();
	boolean containsAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel model );
	boolean isAreaLayerTextBrickRelationsInitialized();
	/**
	 * Sender text comes in a short and a long form as two independent Strings, beside a footer
	 * text and a city, all plain settable values.
	 */
	String getDistributionOrderSenderTextShort();
	void setDistributionOrderSenderTextShort(String distributionOrderSenderTextShort);
	String getDistributionOrderSenderTextLong();
	void setDistributionOrderSenderTextLong(String distributionOrderSenderTextLong);
	String getDistributionOrderFooterText();
	void setDistributionOrderFooterText(String distributionOrderFooterText);
	String getDistributionOrderCity();
	void setDistributionOrderCity(String distributionOrderCity);
	/**
	 * The member names here use the singular form "Branche" for add, remove and contains, while
	 * count, iterate, iterable, clear and isEmpty use "Branches"; searches for the methods need
	 * both spellings. Elements are BranchLayerRelationModel, not branches themselves.
	 */
	int countBranches();
	Iterator<BranchLayerRelationModel> iterateBranches();
	Iterable<BranchLayerRelationModel> iterableBranches();
	void addBranche(BranchLayerRelationModel model );
	void removeBranche(BranchLayerRelationModel model );
	void clearBranches();
	boolean isBranchesEmpty();
	boolean containsBranche(BranchLayerRelationModel model );
	boolean isBranchesInitialized();
	/**
	 * Two separate gap values exist, one named plain and one with "Hour" in it; both are nullable
	 * Integers, and this interface states no unit for either.
	 */
	Integer getDistributionOrderTooLateGap();
	void setDistributionOrderTooLateGap(Integer distributionOrderTooLateGap);
	Integer getDistributionOrderHourTooLateGap();
	void setDistributionOrderHourTooLateGap(Integer distributionOrderHourTooLateGap);
	/**
	 * Customer prices and customer amount discounts repeat the pattern of the base prices and
	 * discounts, as two further collections. Nothing here links a customer price to a base price.
	 */
	int countDistributionOrderCustomerPrices();
	Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices();
	Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices();
	void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel model );
	void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel model );
	void clearDistributionOrderCustomerPrices();
	boolean isDistributionOrderCustomerPricesEmpty();
	boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel model );
	boolean isDistributionOrderCustomerPricesInitialized();
	int countDistributionOrderCustomerPriceAmountDiscounts();
	Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts();
	Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts();
	void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel model );
	void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel model );
	void clearDistributionOrderCustomerPriceAmountDiscounts();
	boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty();
	boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel model );
	boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized();
	/**
	 * The default smooth value is a boxed Double, so null is allowed and must be checked before
	 * unboxing.
	 */
	Double getDistributionOrderDefaultSmoothValue();
	void setDistributionOrderDefaultSmoothValue(Double distributionOrderDefaultSmoothValue);
	/**
	 * Customers attached to the layer form a collection of CustomerModel, separate from the single
	 * principal returned by getPrincipal; the contract does not require the principal to appear in
	 * this collection.
	 */
	int countCustomers();
	Iterator<CustomerModel> iterateCustomers();
	Iterable<CustomerModel> iterableCustomers();
	void addCustomer(CustomerModel model );
	void removeCustomer(CustomerModel model );
	void clearCustomers();
	boolean isCustomersEmpty();
	boolean containsCustomer(CustomerModel model );
	boolean isCustomersInitialized();
	/**
	 * Three email addresses match the three order document kinds (offer, confirmation,
	 * cancelation). Each is a plain String with no format enforced at this level.
	 */
	String getDistributionOrderOfferEmailAddress();
	void setDistributionOrderOfferEmailAddress(String distributionOrderOfferEmailAddress);
	String getDistributionOrderConfirmationEmailAddress();
	void setDistributionOrderConfirmationEmailAddress(String distributionOrderConfirmationEmailAddress);
	String getDistributionOrderCancelationEmailAddress();
	void setDistributionOrderCancelationEmailAddress(String distributionOrderCancelationEmailAddress);
	/**
	 * Two pre-select attributes are numbered 1 and 2 rather than kept in a collection, so exactly
	 * two slots exist and adding a third means extending the interface.
	 */
	String getDistributionOrderPreSelectAttribute1();
	void setDistributionOrderPreSelectAttribute1(String distributionOrderPreSelectAttribute1);
	String getDistributionOrderPreSelectAttribute2();
	void setDistributionOrderPreSelectAttribute2(String distributionOrderPreSelectAttribute2);
	/**
	 * Spoilages and shell settings below are further distribution order collections with the
	 * standard access group and no positional access.
	 */
	int countDistributionOrderSpoilages();
	Iterator<DistributionOrderSpoilageModel> iterateDistributionOrderSpoilages();
	Iterable<DistributionOrderSpoilageModel> iterableDistributionOrderSpoilages();
	void addDistributionOrderSpoilage(DistributionOrderSpoilageModel model );
	void removeDistributionOrderSpoilage(DistributionOrderSpoilageModel model );
	void clearDistributionOrderSpoilages();
	boolean isDistributionOrderSpoilagesEmpty();
	boolean containsDistributionOrderSpoilage(DistributionOrderSpoilageModel model );
	boolean isDistributionOrderSpoilagesInitialized();
	int countDistributionOrderShellSettings();
	Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings();
	Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings();
	void addDistributionOrderShellSetting(DistributionOrderShellSettingModel model );
	void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel model );
	void clearDistributionOrderShellSettings();
	boolean isDistributionOrderShellSettingsEmpty();
	boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel model );
	boolean isDistributionOrderShellSettingsInitialized();
	/**
	 * Tour difficulty levels take AreaTourDifficultyLevelModel elements; like the other unordered
	 * collections, there is no getter by index.
	 */
	int countTourDifficultyLevels();
	Iterator<AreaTourDifficultyLevelModel> iterateTourDifficultyLevels();
	Iterable<AreaTourDifficultyLevelModel> iterableTourDifficultyLevels();
	void addTourDifficultyLevel(AreaTourDifficultyLevelModel model );
	void removeTourDifficultyLevel(AreaTourDifficultyLevelModel model );
	void clearTourDifficultyLevels();
	boolean isTourDifficultyLevelsEmpty();
	boolean containsTourDifficultyLevel(AreaTourDifficultyLevelModel model );
	boolean isTourDifficultyLevelsInitialized();
	/**
	 * The manual package size flag is a boxed Boolean, so it has three states: true, false and
	 * null. An if statement on a null value throws NullPointerException when unboxed, so compare
	 * with Boolean.TRUE where null is possible.
	 */
	Boolean getManualPackageSizeActive();
	void setManualPackageSizeActive(Boolean manualPackageSizeActive);
	/**
	 * Customer payment sets are another full collection; no method here ties a payment set to a
	 * particular customer in the customers collection.
	 */
	int countCustomerPaymentSets();
	Iterator<CustomerPaymentSetModel> iterateCustomerPaymentSets();
	Iterable<CustomerPaymentSetModel> iterableCustomerPaymentSets();
	void addCustomerPaymentSet(CustomerPaymentSetModel model );
	void removeCustomerPaymentSet(CustomerPaymentSetModel model );
	void clearCustomerPaymentSets();
	boolean isCustomerPaymentSetsEmpty();
	boolean containsCustomerPaymentSet(CustomerPaymentSetModel model );
	boolean isCustomerPaymentSetsInitialized();
	/**
	 * The delivery tour mail settings are a MailConfigModel plus To and Cc Strings and a nullable
	 * Boolean for sending to the customer; each is set on its own and none is derived from
	 * another.
	 */
	MailConfigModel getDeliveryTourMailConfig();
	void setDeliveryTourMailConfig(MailConfigModel deliveryTourMailConfig);
	String getDeliveryTourMailTo();
	void setDeliveryTourMailTo(String deliveryTourMailTo);
	String getDeliveryTourMailCc();
	void setDeliveryTourMailCc(String deliveryTourMailCc);
	Boolean getDeliveryTourMailSendToCustomer();
	void setDeliveryTourMailSendToCustomer(Boolean deliveryTourMailSendToCustomer);
	/**
	 * Tenant has both a getter and a setter, unlike the principal just below, which this interface
	 * only lets callers read.
	 */
	TenantModel getTenant();
	void setTenant(TenantModel tenant);
	/**
	 * The customer that orders for this layer; service orders of the layer take it as their principal.
	 */
	CustomerModel getPrincipal();
	/**
	 * Monitoring and overlap use their own enum-like types from the ferag type package, so only
	 * the values those types define can be stored.
	 */
	FeragMonitoringType getFeragMonitoring();
	void setFeragMonitoring(FeragMonitoringType feragMonitoring);
	FeragOverlapType getFeragOverlap();
	void setFeragOverlap(FeragOverlapType feragOverlap);
	/**
	 * The layer count is a nullable Integer, so an unset count (null) is different from zero.
	 */
	Integer getFeragLayerCount();
	void setFeragLayerCount(Integer feragLayerCount);
	Boolean getFeragPackageNoteVisible();
	void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible);
	String getFeragReferenceNumber();
	void setFeragReferenceNumber(String feragReferenceNumber);
	/**
	 * Top add-ons for package size form an ordinary unordered collection, distinct from the single
	 * packaging limit below.
	 */
	int countFeragPackageSizeTopAddOns();
	Iterator<FeragPackageSizeTopAddOnModel> iterateFeragPackageSizeTopAddOns();
	Iterable<FeragPackageSizeTopAddOnModel> iterableFeragPackageSizeTopAddOns();
	void addFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel model );
	void removeFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel model );
	void clearFeragPackageSizeTopAddOns();
	boolean isFeragPackageSizeTopAddOnsEmpty();
	boolean containsFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel model );
	boolean isFeragPackageSizeTopAddOnsInitialized();
	/**
	 * The packaging limit is a nullable Integer like the layer count; a caller computing with it
	 * must handle null before arithmetic.
	 */
	Integer getFeragPackagingLimit();
	void setFeragPackagingLimit(Integer feragPackagingLimit);

	/**
	 * Activity periods follow the same nine-method group; only the parameter name differs from the
	 * members above, which does not affect callers.
	 */
	int countActivityPeriods();

	Iterator<AreaLayerActivityPeriodModel> iterateActivityPeriods();

	Iterable<AreaLayerActivityPeriodModel> iterableActivityPeriods();

	void addActivityPeriod(AreaLayerActivityPeriodModel activityPeriod);

	void removeActivityPeriod(AreaLayerActivityPeriodModel activityPeriod);

	void clearActivityPeriods();

	boolean isActivityPeriodsEmpty();

	boolean containsActivityPeriod(AreaLayerActivityPeriodModel activityPeriod);

	boolean isActivityPeriodsInitialized();

	/**
	 * Config relations for the ferag system are a collection, so a layer may link to more than one
	 * FeragConfigRelationModel at once.
	 */
	int countFeragConfigRels();

	Iterator<FeragConfigRelationModel> iterateFeragConfigRels();

	Iterable<FeragConfigRelationModel> iterableFeragConfigRels();

	void addFeragConfigRel(FeragConfigRelationModel feragConfigRel);

	void removeFeragConfigRel(FeragConfigRelationModel feragConfigRel);

	void clearFeragConfigRels();

	boolean isFeragConfigRelsEmpty();

	boolean containsFeragConfigRel(FeragConfigRelationModel feragConfigRel);

	boolean isFeragConfigRelsInitialized();

	/**
	 * Abb transmission config relations mirror the ferag config relations in shape, and the two
	 * collections are kept separate.
	 */
	int countAbbTransmissionConfigRels();

	Iterator<AbbTransmissionConfigRelationModel> iterateAbbTransmissionConfigRels();

	Iterable<AbbTransmissionConfigRelationModel> iterableAbbTransmissionConfigRels();

	void addAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel);

	void removeAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel);

	void clearAbbTransmissionConfigRels();

	boolean isAbbTransmissionConfigRelsEmpty();

	boolean containsAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel);

	/**
	 * This closes the last collection group; like the others, it answers initialization apart from
	 * emptiness.
	 */
	boolean isAbbTransmissionConfigRelsInitialized();

}
