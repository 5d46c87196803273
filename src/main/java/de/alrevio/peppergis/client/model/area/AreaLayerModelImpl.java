package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModelImpl;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerActivityPeriodDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import java.util.List;
import java.util.ListIterator;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.area.AreaLayerTextBrickRelationDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaPoiPriorityLocationDto;
import de.alrevio.peppergis.dto.area.DetaillessLevelDto;
import de.alrevio.peppergis.dto.area.FeragPackageSizeTopAddOnDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerPaymentSetDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductAreaLayerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderSpoilageDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterAreaLayerRelationDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaTourDifficultyLevelDto;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerPaymentSetModelImpl;
import de.alrevio.peppergis.client.model.base.ImageModelImpl;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.MailConfigModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.TenantModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderCustomerPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModelImpl;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModelImpl;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.TenantDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * fetchChildren returns a raw Collection whose elements go into typed sets unchecked, so a wrong
 * element type only fails later when it is read.
 *
 * Client model of an area layer that loads its relation sets lazily. Each set stays null until
 * first use, and then one fetch loads the children from commonCaller.
 *
 * Area layer model with three child relation sets. Each set is loaded lazily from the common
 * caller on first access and kept in step with the child's own area layer reference.
 *
 * Client-side area layer model whose child collections start as null and are loaded from the
 * server on first use.
 *
 * Client model of an area layer. A proxy instance fetches itself through commonCaller before its
 * fields are read. Each relation set is null until loaded, either lazily by its accessors or in
 * bulk by the static attach methods, and keeps insertion order.
 *
 * Client model of an area layer with child relations. Each relation is a LinkedHashSet loaded
 * lazily from the server on first access. Null means not loaded yet. The set keeps the order it
 * was filled in and holds each child once.
 *
 * Client-side area layer model. Each child collection is loaded lazily, either on first access or
 * in bulk through the static attach methods, and add, remove and clear keep each child's
 * setAreaLayer back-reference in step with the parent's set.
 *
 * Client-side model of an area layer. A proxy instance loads its full state through commonCaller
 * on first access. The poi priority locations load separately and lazily, on first use.
 *
 * Client model of an area layer. Each text property can arrive as a proxy, and its getter loads
 * the full model before returning the field. Each relation set is loaded lazily on first use and
 * kept in step with the back-reference on every child.
 *
 * Client model for an area layer. A proxy instance is completed through commonCaller on first
 * access, and child collections are loaded lazily or in batches.
 *
 * Client-side model of an area layer. It may be a proxy until fetchModel fills it, so every
 * accessor fetches a proxy before it reads state. Child collections load lazily per instance, or
 * for many instances at once through the static attach methods.
 *
 * Client model of an area layer: scalar properties are loaded on first access when the model is a
 * proxy, and child sets are loaded lazily per layer or in batches through the static attach
 * methods.
 *
 * Client model of an area layer. A proxy is loaded in full on first access to any field. Each
 * child set is fetched separately on its first use and then kept. Public setters mark the model
 * dirty and record the change in ChangeSet before firing a value-change event.
 *
 * Client-side model of an area layer that can be a proxy (only the id is known) or fully loaded.
 * Scalar getters fetch the full model on first use. Child collections stay null until first
 * accessed, then load separately from the server.
 *
 * Client-side model of an area layer, filled from an AreaLayerFullDto. Plain values mirror the
 * last DTO applied. A collection field changes only when that DTO carries the matching array, so
 * different fields can reflect different updates.
 *
 * Client model of an area layer, typed on AreaLayerFullDto and AreaLayerProxyDto. The stale check
 * shown here covers the child models reachable from the full DTO.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	// Each constant carries the property name passed to ChangeSet.startChange, fetchChildren and
	// fetchChildrenByParents. Renaming a string changes the key used for that property in those
	// calls, so the strings must stay as they are.
	public enum AreaLayerModelEnum {
		DISPLAYNAME("displayname"),
		DISCRIMINATOR("discriminator"),
		AREA_OBJECTS("areaObjects"),
		AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("areaFilterPatternRelationAreaLayerRelations"),
		POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("poiFilterPatternRelationAreaLayerRelations"),
		SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("subscriptionFilterPatternRelationAreaLayerRelations"),
		PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("parcelFilterPatternRelationAreaLayerRelations"),
		LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("letterFilterPatternRelationAreaLayerRelations"),
		CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS("customerFilterPatternRelationAreaLayerRelations"),
		DETAILLESS_LEVELS("detaillessLevels"),
		PRINT_INFO("printInfo"),
		LOGO("logo"),
		AREA_DELIVERER_LAYER_RELATIONS("areaDelivererLayerRelations"),
		DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS("disjunctClassFilterAreaLayerRelations"),
		FUTURE_AREA_OBJECT_PARCEL_REL_SETS("futureAreaObjectParcelRelSets"),
		DISTRIBUTION_ORDER_PRICES("distributionOrderPrices"),
		DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS("distributionOrderPriceAmountDiscounts"),
		DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS("distributionOrderProductAreaLayerRelations"),
		SUBSCRIPTIONS("subscriptions"),
		DEFAULT_DISTRIBUTION_END_TIME("defaultDistributionEndTime"),
		POI_PRIO_LOCATIONS("poiPrioLocations"),
		DISTRIBUTION_ORDER_HEADER_LOGO("distributionOrderHeaderLogo"),
		DISTRIBUTION_ORDER_FOOTER_LOGO("distributionOrderFooterLogo"),
		DISTRIBUTION_ORDER_OFFER_INTRODUCTION_TEXT("distributionOrderOfferIntroductionText"),
		DISTRIBUTION_ORDER_CONFIRMATION_INTRODUCTION_TEXT("distributionOrderConfirmationIntroductionText"),
		DISTRIBUTION_ORDER_CANCELATION_INTRODUCTION_TEXT("distributionOrderCancelationIntroductionText"),
		DISTRIBUTION_ORDER_OFFER_FINISHING_TEXT("distributionOrderOfferFinishingText"),
		DISTRIBUTION_ORDER_CONFIRMATION_FINISHING_TEXT("distributionOrderConfirmationFinishingText"),
		DISTRIBUTION_ORDER_CANCELATION_FINISHING_TEXT("distributionOrderCancelationFinishingText"),
		DISTRIBUTION_ORDER_RECURRING_OFFER_INTRODUCTION_TEXT("distributionOrderRecurringOfferIntroductionText"),
		DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_INTRODUCTION_TEXT("distributionOrderRecurringConfirmationIntroductionText"),
		DISTRIBUTION_ORDER_RECURRING_CANCELATION_INTRODUCTION_TEXT("distributionOrderRecurringCancelationIntroductionText"),
		DISTRIBUTION_ORDER_RECURRING_OFFER_FINISHING_TEXT("distributionOrderRecurringOfferFinishingText"),
		DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_FINISHING_TEXT("distributionOrderRecurringConfirmationFinishingText"),
		DISTRIBUTION_ORDER_RECURRING_CANCELATION_FINISHING_TEXT("distributionOrderRecurringCancelationFinishingText"),
		AREA_LAYER_TEXT_BRICK_RELATIONS("areaLayerTextBrickRelations"),
		DISTRIBUTION_ORDER_SENDER_TEXT_SHORT("distributionOrderSenderTextShort"),
		DISTRIBUTION_ORDER_SENDER_TEXT_LONG("distributionOrderSenderTextLong"),
		DISTRIBUTION_ORDER_FOOTER_TEXT("distributionOrderFooterText"),
		DISTRIBUTION_ORDER_CITY("distributionOrderCity"),
		BRANCHES("branches"),
		DISTRIBUTION_ORDER_TOO_LATE_GAP("distributionOrderTooLateGap"),
		DISTRIBUTION_ORDER_HOUR_TOO_LATE_GAP("distributionOrderHourTooLateGap"),
		DISTRIBUTION_ORDER_CUSTOMER_PRICES("distributionOrderCustomerPrices"),
		DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS("distributionOrderCustomerPriceAmountDiscounts"),
		DISTRIBUTION_ORDER_DEFAULT_SMOOTH_VALUE("distributionOrderDefaultSmoothValue"),
		CUSTOMERS("customers"),
		DISTRIBUTION_ORDER_OFFER_EMAIL_ADDRESS("distributionOrderOfferEmailAddress"),
		DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS("distributionOrderConfirmationEmailAddress"),
		DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS("distributionOrderCancelationEmailAddress"),
		DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1("distributionOrderPreSelectAttribute1"),
		DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2("distributionOrderPreSelectAttribute2"),
		DISTRIBUTION_ORDER_SPOILAGES("distributionOrderSpoilages"),
		DISTRIBUTION_ORDER_SHELL_SETTINGS("distributionOrderShellSettings"),
		TOUR_DIFFICULTY_LEVELS("tourDifficultyLevels"),
		MANUAL_PACKAGE_SIZE_ACTIVE("manualPackageSizeActive"),
		CUSTOMER_PAYMENT_SETS("customerPaymentSets"),
		DELIVERY_TOUR_MAIL_CONFIG("deliveryTourMailConfig"),
		DELIVERY_TOUR_MAIL_TO("deliveryTourMailTo"),
		DELIVERY_TOUR_MAIL_CC("deliveryTourMailCc"),
		DELIVERY_TOUR_MAIL_SEND_TO_CUSTOMER("deliveryTourMailSendToCustomer"),
		TENANT("tenant"),
		FERAG_MONITORING("feragMonitoring"),
		FERAG_OVERLAP("feragOverlap"),
		FERAG_LAYER_COUNT("feragLayerCount"),
		FERAG_PACKAGE_NOTE_VISIBLE("feragPackageNoteVisible"),
		FERAG_REFERENCE_NUMBER("feragReferenceNumber"),
		FERAG_PACKAGE_SIZE_TOP_ADD_ONS("feragPackageSizeTopAddOns"),
		FERAG_PACKAGING_LIMIT("feragPackagingLimit"), ACTIVITY_PERIODS("activityPeriods"), FERAG_CONFIG_RELS("feragConfigRels"), ABB_TRANSMISSION_CONFIG_RELS("abbTransmissionConfigRels");

		private String propertyName;

		AreaLayerModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}


	// Feld: [displayname]

	public AreaLayerModelImpl() {
		// Opens and closes an empty change with no property name for a newly built instance.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaLayerModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/** Name of the area layer
         */
	private String displayname;

	@Override
	public String getDisplayname() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return displayname;
	}

	@Override
	public void setDisplayname(String displayname) {
		setDisplayname(displayname, true);
	}

	// Reads through the getter so a proxy is loaded first and oldDisplayname is the real value.
	// EqualsBuilder treats two nulls as equal. An unchanged value leaves the dirty flag alone,
	// records nothing in ChangeSet and fires no event.
	private void setDisplayname(String displayname, boolean setDirty) {
		String oldDisplayname = getDisplayname();
		if (new EqualsBuilder().append(oldDisplayname, displayname).isEquals()) {
			return;
		}

		// With setDirty false, the value and the event still change, but nothing is recorded in
		// ChangeSet and the dirty flag stays as it was.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISPLAYNAME.getPropertyName());
		}
		this.displayname = displayname;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified after the ChangeSet entry is closed, so they see the new value
		// already stored.
		fireValueChanged(AreaLayerModelEnum.DISPLAYNAME, displayname, oldDisplayname);
	}

	// Feld: [discriminator]

	private AreaObjectGenInfoDiscriminator discriminator;

	@Override
	public AreaObjectGenInfoDiscriminator getDiscriminator() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return discriminator;
	}

	@Override
	public void setDiscriminator(AreaObjectGenInfoDiscriminator discriminator) {
		setDiscriminator(discriminator, true);
	}

	// Same rules as setDisplayname: load the proxy first, no-op on an equal value, record in
	// ChangeSet only when setDirty is true.
	private void setDiscriminator(AreaObjectGenInfoDiscriminator discriminator, boolean setDirty) {
		AreaObjectGenInfoDiscriminator oldDiscriminator = getDiscriminator();
		if (new EqualsBuilder().append(oldDiscriminator, discriminator).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISCRIMINATOR.getPropertyName());
		}
		this.discriminator = discriminator;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISCRIMINATOR, discriminator, oldDiscriminator);
	}


	// A null set means the children are not loaded yet. An empty set means they were loaded, or
	// the layer has no id and so has nothing to fetch. LinkedHashSet keeps fetch order and drops
	// duplicates.
  /**
   * A null collection means "not loaded yet", not "empty". Each one is filled on first access and
   * reset to null when the model turns back into a proxy.
   *
	 * Every collection starts as null and becomes non-null only once a DTO delivers the matching
	 * array. A null field therefore means no such array has arrived yet, and readers must handle
	 * null as well as an empty set.
	 */
	private Set<AreaObjectModel> areaObjects = null;

	@Override
	public int countAreaObjects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Loads lazily on first access. Without an id no fetch is made and the set stays empty.
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}
		return areaObjects.size();
	}

	@Override
	public Iterator<AreaObjectModel> iterateAreaObjects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}

		// The iterator runs over the live set, so adding or removing children during iteration
		// affects it.
		return new ImmutableIterator<AreaObjectModel>(areaObjects);
	}

	@Override
	public Iterable<AreaObjectModel> iterableAreaObjects() {
		return new IteratorIterable<AreaObjectModel>(iterateAreaObjects());
	}

	@Override
	public void addAreaObject(AreaObjectModel areaObject) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}
		// A child already present is ignored, with no event and no back-reference call. If
		// setAreaLayer calls back into this method, this check ends the recursion.
		if (areaObjects.contains(areaObject)) {
			return;
		}

		// A null child is stored and announced but gets no back-reference. The event fires before
		// the child's setAreaLayer runs. Collection changes fire events only and do not touch the
		// dirty flag or ChangeSet.
		areaObjects.add(areaObject);
		fireValueChanged(AreaLayerModelEnum.AREA_OBJECTS, areaObject, null);
		if (areaObject != null) {
			areaObject.setAreaLayer(this);
		}
	}

	@Override
	public void removeAreaObject(AreaObjectModel areaObject) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}
		// Removing a child that is not present, including null when no null was added, does
		// nothing.
		if (!areaObjects.contains(areaObject)) {
			return;
		}

		areaObjects.remove(areaObject);
		fireValueChanged(AreaLayerModelEnum.AREA_OBJECTS, areaObject, null);
		if (areaObject != null) {
			areaObject.setAreaLayer(null);
		}
	}

	@Override
	public void clearAreaObjects() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}

		// Copies the children before clearing so that setAreaLayer(null) can change this set
		// without disturbing the loop over the old children.
		ArrayList<AreaObjectModel> oldAreaObjects = new ArrayList<AreaObjectModel>(areaObjects);
		areaObjects.clear();
		// One event with both values null stands for the whole clear. It fires even when the set
		// was already empty.
		fireValueChanged(AreaLayerModelEnum.AREA_OBJECTS, null, null);
		for (AreaObjectModel oldAreaObject : oldAreaObjects) {
			if (oldAreaObject != null) {
				oldAreaObject.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isAreaObjectsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}

		return areaObjects.isEmpty();
	}

	@Override
	public boolean containsAreaObject(AreaObjectModel areaObject) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaObjects == null) {
			areaObjects = new LinkedHashSet<AreaObjectModel>();
			if (getId() != null) {
				Collection areaObjectsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());
				areaObjects.addAll(areaObjectsCollection);
			}
		}

		return areaObjects.contains(areaObject);
	}

	// Reports whether the children are loaded, without triggering a fetch.
	@Override
	public boolean isAreaObjectsInitialized() {
		return areaObjects != null;
	}

	public static void attachAreaObjects(Collection<? extends AreaLayerModel> parents) {
		attachAreaObjects(parents, false);
	}

	// Loads area objects for many layers with one fetchChildrenByParents call. Nulls, layers
	// without an id and other AreaLayerModel types are skipped. Layers already loaded are skipped
	// unless forced is true, in which case their sets are replaced.
	public static void attachAreaObjects(Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;

		for (final AreaLayerModel genericParent : parents) {
			if (genericParent != null && genericParent.getId() != null && genericParent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) genericParent;
				// Proxies are resolved one by one before the batch fetch.
				if (genericParent.isProxy()) {
					parent.commonCaller.fetchModel(parent);
				}
				if (!forced && parent.areaObjects != null) {
					continue;
				}

				filteredParents.add(parent);
				// All selected layers must share one CommonCaller, because the batch goes through
				// a single caller. Mixing callers throws a RuntimeException.
				if (commonCaller == null) {
					commonCaller = parent.commonCaller;
				}
				else if (commonCaller != parent.commonCaller) {
					throw new RuntimeException();
				}
			}
		}

		// An empty selection makes no server call.
		if (!filteredParents.isEmpty()) {
			Collection<AreaObjectModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.AREA_OBJECTS.getPropertyName());

			// Every selected layer gets a fresh set before children are distributed. A layer with
			// no children thus ends up empty rather than null and will not fetch again.
			filteredParents.forEach(parent -> parent.areaObjects = new LinkedHashSet<AreaObjectModel>());
			children.forEach(child -> {
				// Children are grouped by their own getAreaLayer value, not by the request. A
				// child is added only if that layer's set is initialized.
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.areaObjects != null) {
					parent.areaObjects.add(child);
				}
			});
		}
	}

	// Feld: [areaFilterPatternRelationAreaLayerRelations]

	/**
	 * Null means not loaded yet, not empty. Every accessor except the Initialized check loads the
	 * set before it uses it, so reading this field directly skips that load.
	 */
	private Set<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelations = null;

	@Override
	public int countAreaFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Same lazy-load rule as areaObjects: null means not loaded, and no fetch is made without
		// an id.
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.size();
	}

	@Override
	public Iterator<AreaFilterPatternRelationAreaLayerRelationModel> iterateAreaFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}

		return new ImmutableIterator<AreaFilterPatternRelationAreaLayerRelationModel>(areaFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<AreaFilterPatternRelationAreaLayerRelationModel> iterableAreaFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<AreaFilterPatternRelationAreaLayerRelationModel>(iterateAreaFilterPatternRelationAreaLayerRelations());
	}

	@Override
	public void addAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Duplicates are ignored without an event. This also ends any callback from setAreaLayer.
		if (areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation)) {
			return;
		}

		areaFilterPatternRelationAreaLayerRelations.add(areaFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, areaFilterPatternRelationAreaLayerRelation, null);
		if (areaFilterPatternRelationAreaLayerRelation != null) {
			areaFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
		}
	}

	@Override
	public void removeAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<AreaFilterPatternRelationAreaLayerRelationModel>();
			if (getId() != null) {
				Collection areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Absent entries are ignored. The event fires before the back-reference is cleared.
		if (!areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation)) {
			return;
		}

		areaFilterPatternRelationAreaLayerRelations.remove(areaFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, areaFilterPatternRelationAreaLayerRelation, null);
		if (areaFilterPatternRelationAreaLayerRelation != null) {
			areaFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
		}
	}

	/**
	 * Empties the set, then detaches each former child. The old members are copied first so they
	 * can still be reached after the set is cleared.
	 */
	@Override
	public void clearAreaFilterPatternRelationAreaLayerRelations() {
		// A proxy is filled in before its relation set is loaded, so the lazy fetch below runs
		// against the full model.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			// A model with no id gets an empty set and no server fetch, since there is nothing to
			// fetch children for.
			if (getId() != null) {
				Collection<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}

		ArrayList<AreaFilterPatternRelationAreaLayerRelationModel> oldAreaFilterPatternRelationAreaLayerRelations =  new ArrayList<>(areaFilterPatternRelationAreaLayerRelations);
		// The set is emptied and the event fired before the children are detached. If a child's
		// setAreaLayer(null) calls back into a remove method, it finds nothing there and returns
		// without a second event.
		areaFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);

		for (AreaFilterPatternRelationAreaLayerRelationModel oldAreaFilterPatternRelationAreaLayerRelation : oldAreaFilterPatternRelationAreaLayerRelations) {
			// Null entries can be stored in the LinkedHashSet, so they are skipped here rather
			// than dereferenced.
			if (oldAreaFilterPatternRelationAreaLayerRelation!=null) {
				oldAreaFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
			}
		}
	}

	/**
	 * Loads the set on first call, which may mean a server fetch. Use the Initialized check to
	 * test without loading.
	 */
	@Override
	public boolean isAreaFilterPatternRelationAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.isEmpty();
	}

	@Override
	public boolean containsAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaFilterPatternRelationAreaLayerRelations == null) {
			areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				areaFilterPatternRelationAreaLayerRelations.addAll(areaFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return areaFilterPatternRelationAreaLayerRelations.contains(areaFilterPatternRelationAreaLayerRelation);
	}

	/**
	 * Never triggers a fetch. It reports only whether the set has been loaded, not whether it is
	 * empty.
	 */
	@Override
	public boolean isAreaFilterPatternRelationAreaLayerRelationsInitialized() {
		return areaFilterPatternRelationAreaLayerRelations!=null;
	}


	/**
	 * Batch-loads the sets without overwriting ones that are already loaded.
	 */
	public static void attachAreaFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
		attachAreaFilterPatternRelationAreaLayerRelations(parents, false);

	}

	/**
	 * Loads the sets of many parents with one fetchChildrenByParents call instead of one fetch per
	 * parent. Null, id-less and foreign implementations are skipped. Loaded sets are refetched
	 * only when forced is true, and a forced reload replaces the current contents, including
	 * members added locally.
	 */
	public static void attachAreaFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
		// A HashSet, so a parent listed twice is fetched only once.
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent==null||parent.getId()==null||!(parent instanceof AreaLayerModelImpl)) {
			} else {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				// A proxy is fetched here even if its set turns out to be loaded already and the
				// parent is then skipped.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced&&parentImpl.areaFilterPatternRelationAreaLayerRelations!=null) {

				} else {
					filteredParents.add(parentImpl);
					if (commonCaller==null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						// All parents in one batch must share one caller, since a single request
						// serves them all. A mismatch throws before any children are fetched,
						// though proxies seen earlier may already have been fetched.
						if (commonCaller!=parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}

		// This also guarantees commonCaller is non-null below.
		if (filteredParents.isEmpty()) return;

		Collection<AreaFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.AREA_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
		// Sets are created only after the fetch returns, so a failed fetch leaves them null and
		// still lazily loadable.
		filteredParents.forEach(p->p.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
		children.forEach(c->{
			// Each child is routed by its own getAreaLayer. The cast assumes that value is an
			// AreaLayerModelImpl.
			AreaLayerModelImpl parent = (AreaLayerModelImpl) c.getAreaLayer();
			if (parent!=null) {
				// A child is added only when its parent has a loaded set. A child whose parent has
				// no set is dropped; the parent loads it on its own later.
				if (parent.areaFilterPatternRelationAreaLayerRelations!=null) {
					parent.areaFilterPatternRelationAreaLayerRelations.add(c);
				}
			}
		});
	}



	/**
	 * Same lazy rule as the set above: null means not loaded yet.
	 */
	private Set<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelations = null;

	/**
	 * Loads the set on first call.
	 */
	@Override
	public int countPoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.size();
	}

	@Override
	public Iterator<PoiFilterPatternRelationAreaLayerRelationModel> iteratePoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Callers get a read-only iterator, so changes must go through add and remove, which fire
		// events and keep the child's back-reference in step.
		return new ImmutableIterator<>(poiFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<PoiFilterPatternRelationAreaLayerRelationModel> iterablePoiFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<>(iteratePoiFilterPatternRelationAreaLayerRelations());
	}

	/**
	 * Links in both directions: the child joins this set and its area layer is set to this model.
	 */
	@Override
	public void addPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Adding an existing member does nothing and fires no event. This also stops a loop if the
		// child's setAreaLayer(this) calls back into this method.
		if (poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation)){
			return;
		}
		poiFilterPatternRelationAreaLayerRelations.add(poiFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, poiFilterPatternRelationAreaLayerRelation, null);
		// A null argument can be stored and fires an event, but there is no child to link back.
		if (poiFilterPatternRelationAreaLayerRelation!=null) {
			poiFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
		}
	}

	/**
	 * Unlinks in both directions. A non-member is ignored and fires no event.
	 */
	@Override
	public void removePoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// A missing member returns early, so a callback from the child's setAreaLayer(null) ends
		// here.
		if (!poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation)){
			return;
		}
		poiFilterPatternRelationAreaLayerRelations.remove(poiFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, poiFilterPatternRelationAreaLayerRelation, null);
		if (poiFilterPatternRelationAreaLayerRelation!=null) {
			poiFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
		}
	}

	/**
	 * Same order as the other clear: copy, clear, fire one event with null values, then detach
	 * each old child.
	 */
	@Override
	public void clearPoiFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}

		ArrayList<PoiFilterPatternRelationAreaLayerRelationModel> oldPoiFilterPatternRelationAreaLayerRelations =  new ArrayList<>(poiFilterPatternRelationAreaLayerRelations);
		poiFilterPatternRelationAreaLayerRelations.clear();
		fireValueChanged(AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, null, null);

		for (PoiFilterPatternRelationAreaLayerRelationModel oldPoiFilterPatternRelationAreaLayerRelation : oldPoiFilterPatternRelationAreaLayerRelations) {
			if (oldPoiFilterPatternRelationAreaLayerRelation!=null) {
				oldPoiFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isPoiFilterPatternRelationAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.isEmpty();
	}

	@Override
	public boolean containsPoiFilterPatternRelationAreaLayerRelation(PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiFilterPatternRelationAreaLayerRelations == null) {
			poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				poiFilterPatternRelationAreaLayerRelations.addAll(poiFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return poiFilterPatternRelationAreaLayerRelations.contains(poiFilterPatternRelationAreaLayerRelation);
	}

	/**
	 * Never triggers a fetch.
	 */
	@Override
	public boolean isPoiFilterPatternRelationAreaLayerRelationsInitialized() {
		return poiFilterPatternRelationAreaLayerRelations!=null;
	}


	public static void attachPoiFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
		attachPoiFilterPatternRelationAreaLayerRelations(parents, false);

	}

	/**
	 * Same batch rules as the other attach method, applied to this set.
	 */
	public static void attachPoiFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent==null||parent.getId()==null||!(parent instanceof AreaLayerModelImpl)) {
			} else {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced&&parentImpl.poiFilterPatternRelationAreaLayerRelations!=null) {

				} else {
					filteredParents.add(parentImpl);
					if (commonCaller==null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if (commonCaller!=parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}

		if (filteredParents.isEmpty()) return;

		Collection<PoiFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.POI_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
		filteredParents.forEach(p->p.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
		children.forEach(c->{
			AreaLayerModelImpl parent = (AreaLayerModelImpl) c.getAreaLayer();
			if (parent!=null) {
				if (parent.poiFilterPatternRelationAreaLayerRelations!=null) {
					parent.poiFilterPatternRelationAreaLayerRelations.add(c);
				}
			}
		});
	}



	/**
	 * Same lazy rule as the sets above: null means not loaded yet.
	 *
     * Null means not loaded yet, and
     * isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized reports this without
     * fetching. Once assigned, the LinkedHashSet keeps children in fetch order, then insertion
     * order.
     */
	private Set<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelations = null;

	@Override
	public int countSubscriptionFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		return subscriptionFilterPatternRelationAreaLayerRelations.size();
	}

	@Override
	public Iterator<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterateSubscriptionFilterPatternRelationAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		// Read-only, so all changes go through add and remove.
		return new ImmutableIterator<>(subscriptionFilterPatternRelationAreaLayerRelations);
	}

	@Override
	public Iterable<SubscriptionFilterPatternRelationAreaLayerRelationModel> iterableSubscriptionFilterPatternRelationAreaLayerRelations() {
		return new IteratorIterable<>(iterateSubscriptionFilterPatternRelationAreaLayerRelations());
	}

	/**
	 * Adding an existing member does nothing. Otherwise the child is added, an event is fired, and
	 * the child is linked back to this model.
	 */
	@Override
	public void addSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations.contains(subscriptionFilterPatternRelationAreaLayerRelation)){
			return;
		}
		subscriptionFilterPatternRelationAreaLayerRelations.add(subscriptionFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, subscriptionFilterPatternRelationAreaLayerRelation, null);
		if (subscriptionFilterPatternRelationAreaLayerRelation!=null) {
			subscriptionFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
		}
	}

	/**
	 * Removing a non-member does nothing. Otherwise the child is removed, an event is fired, and
	 * the child's area layer is cleared.
	 */
	@Override
	public void removeSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
			subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
				subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
			}
		}
		if (!subscriptionFilterPatternRelationAreaLayerRelations.contains(subscriptionFilterPatternRelationAreaLayerRelation)){
			return;
		}
		subscriptionFilterPatternRelationAreaLayerRelations.remove(subscriptionFilterPatternRelationAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, subscriptionFilterPatternRelationAreaLayerRelation, null);
		if (subscriptionFilterPatternRelationAreaLayerRelation!=null) {
			subscriptionFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
		}
	}

    @Override
    public void clearSubscriptionFilterPatternRelationAreaLayerRelations() {
        // A proxy is fetched before the set is checked. A model with no id is treated as unsaved:
        // its set starts empty and no child fetch is made.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The copy is taken before clearing so the loop below walks a snapshot. Changes to the
        // live set while children are detached cannot disturb it.
        ArrayList<SubscriptionFilterPatternRelationAreaLayerRelationModel> oldSubscriptionFilterPatternRelationAreaLayerRelations = new ArrayList<>(subscriptionFilterPatternRelationAreaLayerRelations);
        subscriptionFilterPatternRelationAreaLayerRelations.clear();
        // Clearing fires a single event with null for both values rather than one per child. It
        // fires even when the set was already empty.
        fireValueChanged(AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null,null);
        for(SubscriptionFilterPatternRelationAreaLayerRelationModel oldSubscriptionFilterPatternRelationAreaLayerRelation : oldSubscriptionFilterPatternRelationAreaLayerRelations) {
            // Null entries survive into the snapshot but are skipped, since there is no back
            // reference to reset.
            if (oldSubscriptionFilterPatternRelationAreaLayerRelation != null) {
                oldSubscriptionFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // This triggers the lazy load, so on an unloaded model it can call the common caller. The
        // Initialized check does not.
        return subscriptionFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsSubscriptionFilterPatternRelationAreaLayerRelation(SubscriptionFilterPatternRelationAreaLayerRelationModel subscriptionFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (subscriptionFilterPatternRelationAreaLayerRelations == null) {
            subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                subscriptionFilterPatternRelationAreaLayerRelations.addAll(subscriptionFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return subscriptionFilterPatternRelationAreaLayerRelations.contains(subscriptionFilterPatternRelationAreaLayerRelation);
    }

    @Override
    public boolean isSubscriptionFilterPatternRelationAreaLayerRelationsInitialized() {
        return subscriptionFilterPatternRelationAreaLayerRelations != null;
    }

    /**
     * Non-forced variant: parents whose set is already loaded are left as they are.
     */
    public static void attachSubscriptionFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
        attachSubscriptionFilterPatternRelationAreaLayerRelations(parents, false);
    }

    // Loads the relations of all given parents with a single call; all parents must share one caller.
    public static void attachSubscriptionFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent : parents) {
            // Nulls, parents without an id and other AreaLayerModel implementations are skipped
            // silently and stay unloaded.
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                // Proxies are fetched one by one here, before the batched child fetch, even when
                // they are then skipped as already loaded.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                // With forced set, an already loaded set is replaced below, and any changes made
                // to it locally are lost.
                if (forced || parentImpl.subscriptionFilterPatternRelationAreaLayerRelations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        // With no selected parent, no child fetch is made. commonCaller is non-null whenever
        // filteredParents is non-empty.
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.SUBSCRIPTION_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            // Sets are assigned only after the fetch returns, so a failing fetch leaves the
            // parents uninitialized. Every selected parent gets a set, which stays empty if it has
            // no children.
            filteredParents.forEach(parent -> {
                parent.subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // Children are sorted by their own area layer reference. A reference to another
                // AreaLayerModel implementation makes this cast throw ClassCastException.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)(child.getAreaLayer());
                // A child with no area layer, or whose layer has no set assigned, is dropped.
                if (parent != null && parent.subscriptionFilterPatternRelationAreaLayerRelations != null) {
                    parent.subscriptionFilterPatternRelationAreaLayerRelations.add(child);
                }
            });
        }
    }


    /**
     * Null means not loaded yet. The same lazy load rules as for the subscription relations apply.
     */
    private Set<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelations = null;

    @Override
    public int countParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Counting triggers the lazy load, so the count includes fetched children.
        return parcelFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<ParcelFilterPatternRelationAreaLayerRelationModel> iterateParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(parcelFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<ParcelFilterPatternRelationAreaLayerRelationModel> iterableParcelFilterPatternRelationAreaLayerRelations() {
        // The iterator is created once, when this method is called.
        return new IteratorIterable<>(iterateParcelFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Adding a child that is already present does nothing: no event is fired and the back
        // reference is not touched. Null is accepted as an element.
        if (parcelFilterPatternRelationAreaLayerRelations.contains(parcelFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        parcelFilterPatternRelationAreaLayerRelations.add(parcelFilterPatternRelationAreaLayerRelation);
        // The event fires before setAreaLayer below, so at that point the child's area layer has
        // not been updated by this call.
        fireValueChanged(AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,parcelFilterPatternRelationAreaLayerRelation,null);
        // A null element is stored and announced, but it has no back reference to set.
        if (parcelFilterPatternRelationAreaLayerRelation != null) {
            parcelFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing a child that is not present, null included, returns without an event.
        if (!parcelFilterPatternRelationAreaLayerRelations.contains(parcelFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        parcelFilterPatternRelationAreaLayerRelations.remove(parcelFilterPatternRelationAreaLayerRelation);
        // The removed child is passed as the first value, as on an add. The second value is null
        // in both cases.
        fireValueChanged(AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,parcelFilterPatternRelationAreaLayerRelation,null);
        if (parcelFilterPatternRelationAreaLayerRelation != null) {
            // The back reference is reset after the child is gone from the set and the event has
            // fired.
            parcelFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public void clearParcelFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The snapshot is taken before clearing so the detach loop does not walk the live set.
        ArrayList<ParcelFilterPatternRelationAreaLayerRelationModel> oldParcelFilterPatternRelationAreaLayerRelations = new ArrayList<>(parcelFilterPatternRelationAreaLayerRelations);
        parcelFilterPatternRelationAreaLayerRelations.clear();
        // One event for the whole clear, fired even when the set was already empty.
        fireValueChanged(AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null,null);
        for(ParcelFilterPatternRelationAreaLayerRelationModel oldParcelFilterPatternRelationAreaLayerRelation : oldParcelFilterPatternRelationAreaLayerRelations) {
            if (oldParcelFilterPatternRelationAreaLayerRelation != null) {
                oldParcelFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isParcelFilterPatternRelationAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // This triggers the lazy load. isParcelFilterPatternRelationAreaLayerRelationsInitialized
        // does not.
        return parcelFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsParcelFilterPatternRelationAreaLayerRelation(ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (parcelFilterPatternRelationAreaLayerRelations == null) {
            parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                parcelFilterPatternRelationAreaLayerRelations.addAll(parcelFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return parcelFilterPatternRelationAreaLayerRelations.contains(parcelFilterPatternRelationAreaLayerRelation);
    }

    @Override
    public boolean isParcelFilterPatternRelationAreaLayerRelationsInitialized() {
        return parcelFilterPatternRelationAreaLayerRelations != null;
    }

    /**
     * Non-forced variant: parents whose set is already loaded are left as they are.
     */
    public static void attachParcelFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
        attachParcelFilterPatternRelationAreaLayerRelations(parents, false);
    }

    // Loads the relations of all given parents with a single call; all parents must share one caller.
    public static void attachParcelFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent : parents) {
            // Nulls, parents without an id and other implementations are skipped silently and stay
            // unloaded.
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                // With forced set, a loaded set is replaced below, and changes made to it locally
                // are lost.
                if (forced || parentImpl.parcelFilterPatternRelationAreaLayerRelations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<ParcelFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.PARCEL_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            // Assigned only after a successful fetch. Parents without children end up with an
            // empty set.
            filteredParents.forEach(parent -> {
                parent.parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                // A layer that is not an AreaLayerModelImpl makes this cast throw
                // ClassCastException.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)(child.getAreaLayer());
                // A child with no area layer, or whose layer has no set assigned, is dropped.
                if (parent != null && parent.parcelFilterPatternRelationAreaLayerRelations != null) {
                    parent.parcelFilterPatternRelationAreaLayerRelations.add(child);
                }
            });
        }
    }


    /**
     * Null means not loaded yet. The same lazy load rules as for the other relation sets apply.
     */
    private Set<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelations = null;

    @Override
    public int countLetterFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return letterFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<LetterFilterPatternRelationAreaLayerRelationModel> iterateLetterFilterPatternRelationAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(letterFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<LetterFilterPatternRelationAreaLayerRelationModel> iterableLetterFilterPatternRelationAreaLayerRelations() {
        return new IteratorIterable<>(iterateLetterFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // A duplicate add does nothing: no event and no back reference update.
        if (letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        letterFilterPatternRelationAreaLayerRelations.add(letterFilterPatternRelationAreaLayerRelation);
        // The event fires before setAreaLayer is called on the child.
        fireValueChanged(AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,letterFilterPatternRelationAreaLayerRelation,null);
        if (letterFilterPatternRelationAreaLayerRelation != null) {
            letterFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (letterFilterPatternRelationAreaLayerRelations == null) {
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelationsCollection = this.commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing a child that is not present returns without an event.
        if (!letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation)) {
            return;
        }
        letterFilterPatternRelationAreaLayerRelations.remove(letterFilterPatternRelationAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,letterFilterPatternRelationAreaLayerRelation,null);
        if (letterFilterPatternRelationAreaLayerRelation != null) {
            letterFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }
    
    @Override
    public void clearLetterFilterPatternRelationAreaLayerRelations(){
        // A proxy carries only its identity. Its full state is fetched before the collection is
        // read or changed.
        if(isProxy()) commonCaller.fetchModel(this);
        if(letterFilterPatternRelationAreaLayerRelations == null){
            // An empty set is assigned before fetching, so a layer without an id counts as loaded
            // with no children and is never queried. The LinkedHashSet keeps server order and
            // drops duplicates.
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The old members are copied first because the set is emptied before their back-references
        // are cleared.
        ArrayList<LetterFilterPatternRelationAreaLayerRelationModel> oldLetterFilterPatternRelationAreaLayerRelations = new ArrayList<>(letterFilterPatternRelationAreaLayerRelations);
        letterFilterPatternRelationAreaLayerRelations.clear();
        // A whole clear fires one event with both values null, not one event per removed element.
        // It fires even when the set was already empty.
        fireValueChanged(AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null, null);
        for(LetterFilterPatternRelationAreaLayerRelationModel oldLetterFilterPatternRelationAreaLayerRelation:oldLetterFilterPatternRelationAreaLayerRelations){
            // Null members can sit in the set, since add accepts null. They are skipped when
            // detaching.
            if(oldLetterFilterPatternRelationAreaLayerRelation!=null) oldLetterFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public boolean isLetterFilterPatternRelationAreaLayerRelationsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(letterFilterPatternRelationAreaLayerRelations == null){
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return letterFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
        if(isProxy()) commonCaller.fetchModel(this);
        if(letterFilterPatternRelationAreaLayerRelations == null){
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
    	return letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation);
    }
    
    @Override
    public boolean isLetterFilterPatternRelationAreaLayerRelationsInitialized() {
        // Reports whether the set is loaded, without triggering a fetch. It is true even for a
        // loaded empty set.
        return letterFilterPatternRelationAreaLayerRelations != null;
    }
    
    /**
     * Batch-loads the letter relations of many layers in one call, loading only layers not yet
     * initialized.
     */
    public static void attachLetterFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents){
        attachLetterFilterPatternRelationAreaLayerRelations(parents, false);
    }
    
    /**
     * Loads the letter relations for all given layers with a single fetchChildrenByParents call
     * instead of one fetchChildren per layer.
     */
    public static void attachLetterFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced){
        // A HashSet, so a layer listed twice in the input is fetched and reset only once.
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent:parents){
            // Only saved layers of this implementation take part. Null entries, layers without an
            // id and other AreaLayerModel implementations are skipped and keep whatever state they
            // have.
            if(parent!=null && parent.getId()!=null && parent instanceof AreaLayerModelImpl){
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                // Without forced, layers whose set is already loaded are left alone, so local
                // unsaved changes survive. With forced, they are reloaded and any such changes are
                // dropped.
                if(forced || parentImpl.letterFilterPatternRelationAreaLayerRelations == null){
                    filteredParents.add(parentImpl);
                    if (commonCaller==null) commonCaller = parentImpl.commonCaller;
                    else if (commonCaller!=parentImpl.commonCaller) throw new RuntimeException();
                }
            }            
        }
        // Nothing to load when no layer was selected. This also keeps the still-null caller from
        // being used.
        if(!filteredParents.isEmpty()){
            Collection<LetterFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            // Every selected layer gets a fresh empty set before distribution, so a layer with no
            // children ends up initialized and empty rather than still null.
            filteredParents.forEach(parent->parent.letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
            children.forEach(child->{
                // Children are routed by their own back-reference. A child whose layer is null or
                // not yet initialized is dropped. A child pointing at an already loaded layer
                // outside the selection is also added there.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent!=null && parent.letterFilterPatternRelationAreaLayerRelations!=null) parent.letterFilterPatternRelationAreaLayerRelations.add(child);
            });
        }
    }    
    
    private Set<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelations = null;
    
    @Override
    public int countCustomerFilterPatternRelationAreaLayerRelations(){
        // Counting loads the full collection. There is no separate count query.
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return customerFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<CustomerFilterPatternRelationAreaLayerRelationModel> iterateCustomerFilterPatternRelationAreaLayerRelations() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The iterator runs over the live set, so it reflects this layer's current members.
        return new ImmutableIterator<>(customerFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<CustomerFilterPatternRelationAreaLayerRelationModel> iterableCustomerFilterPatternRelationAreaLayerRelations() {
        // This wraps one iterator, built when the method is called.
        return new IteratorIterable<>(iterateCustomerFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation){
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // A repeated add returns here without firing an event or touching the child again.
        if(customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation)) return;
        customerFilterPatternRelationAreaLayerRelations.add(customerFilterPatternRelationAreaLayerRelation);
        // The event fires before the child's back-reference is set, so listeners run while the
        // child still points at its previous layer.
        fireValueChanged(AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, customerFilterPatternRelationAreaLayerRelation, null);
        // A null element is stored and announced, but there is no back-reference to set.
        if(customerFilterPatternRelationAreaLayerRelation!=null) customerFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
    }

    @Override
    public void removeCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation){
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing an element that is not in the set does nothing and fires no event.
        if(!customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation)) return;
        customerFilterPatternRelationAreaLayerRelations.remove(customerFilterPatternRelationAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, customerFilterPatternRelationAreaLayerRelation, null);
        // The back-reference is cleared only after the event, mirroring the order in add.
        if(customerFilterPatternRelationAreaLayerRelation!=null) customerFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
    }

    @Override
    public void clearCustomerFilterPatternRelationAreaLayerRelations(){
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The members are copied before clearing, since the loop below must still reach every
        // former child.
        ArrayList<CustomerFilterPatternRelationAreaLayerRelationModel> oldCustomerFilterPatternRelationAreaLayerRelations = new ArrayList<>(customerFilterPatternRelationAreaLayerRelations);
        customerFilterPatternRelationAreaLayerRelations.clear();
        // A single event with null values stands for the whole clear.
        fireValueChanged(AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null, null);
        for(CustomerFilterPatternRelationAreaLayerRelationModel oldCustomerFilterPatternRelationAreaLayerRelation:oldCustomerFilterPatternRelationAreaLayerRelations){
            if(oldCustomerFilterPatternRelationAreaLayerRelation!=null) oldCustomerFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public boolean isCustomerFilterPatternRelationAreaLayerRelationsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return customerFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation) {
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
    	return customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation);
    }
    
    @Override
    public boolean isCustomerFilterPatternRelationAreaLayerRelationsInitialized() {
        return customerFilterPatternRelationAreaLayerRelations != null;
    }
    
    /**
     * Batch-loads the customer relations of layers not yet initialized. The rules match the letter
     * relation variant.
     */
    public static void attachCustomerFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents){
        attachCustomerFilterPatternRelationAreaLayerRelations(parents, false);
    }
    
    /**
     * Same batch loading as attachLetterFilterPatternRelationAreaLayerRelations, applied to the
     * customer relations.
     */
    public static void attachCustomerFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced){
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent:parents){
            if(parent!=null && parent.getId()!=null && parent instanceof AreaLayerModelImpl){
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if(forced || parentImpl.customerFilterPatternRelationAreaLayerRelations == null){
                    filteredParents.add(parentImpl);
                    if (commonCaller==null) commonCaller = parentImpl.commonCaller;
                    else if (commonCaller!=parentImpl.commonCaller) throw new RuntimeException();
                }
            }            
        }
        if(!filteredParents.isEmpty()){
            Collection<CustomerFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            filteredParents.forEach(parent->parent.customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
            children.forEach(child->{
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent!=null && parent.customerFilterPatternRelationAreaLayerRelations!=null) parent.customerFilterPatternRelationAreaLayerRelations.add(child);
            });
        }
    }    
    
    /**
     * Loaded lazily, like the relation sets above. A null value means not fetched yet.
     *
     * Null until attachDetaillessLevels loads it. No accessor in this class fills it lazily.
     */
    private Set<DetaillessLevelModel> detaillessLevels = null;
    private String printInfo;
    private ImageModel logo;
    
    @Override
    public int countDetaillessLevels(){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        return detaillessLevels.size();
    }

    @Override
    public Iterator<DetaillessLevelModel> iterateDetaillessLevels() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        return new ImmutableIterator<>(detaillessLevels);
    }

    @Override
    public Iterable<DetaillessLevelModel> iterableDetaillessLevels() {
        return new IteratorIterable<>(iterateDetaillessLevels());
    }

    @Override
    public void addDetaillessLevel(DetaillessLevelModel detaillessLevel){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        // A duplicate add returns early, so no event fires and setAreaLayer is not called twice.
        if(detaillessLevels.contains(detaillessLevel)) return;
        detaillessLevels.add(detaillessLevel);
        fireValueChanged(AreaLayerModelEnum.DETAILLESS_LEVELS, detaillessLevel, null);
        // The back-reference is set after the event. A null level is stored without one.
        if(detaillessLevel!=null) detaillessLevel.setAreaLayer(this);
    }

    @Override
    public void removeDetaillessLevel(DetaillessLevelModel detaillessLevel){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        // Removing a level that is not present does nothing.
        if(!detaillessLevels.contains(detaillessLevel)) return;
        detaillessLevels.remove(detaillessLevel);
        fireValueChanged(AreaLayerModelEnum.DETAILLESS_LEVELS, detaillessLevel, null);
        // The level is detached from this layer only after listeners have been told.
        if(detaillessLevel!=null) detaillessLevel.setAreaLayer(null);
    }

    @Override
    public void clearDetaillessLevels(){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        // The copy keeps the former levels reachable after the set is emptied, so each one can be
        // detached.
        ArrayList<DetaillessLevelModel> oldDetaillessLevels = new ArrayList<>(detaillessLevels);
        detaillessLevels.clear();
        // One event with null values covers all removed levels.
        fireValueChanged(AreaLayerModelEnum.DETAILLESS_LEVELS,null, null);
        for(DetaillessLevelModel oldDetaillessLevel:oldDetaillessLevels){
            if(oldDetaillessLevel!=null) oldDetaillessLevel.setAreaLayer(null);
        }
    }

    @Override
    public boolean isDetaillessLevelsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        return detaillessLevels.isEmpty();
    }

    @Override
    public boolean containsDetaillessLevel(DetaillessLevelModel detaillessLevel) {
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
    	return detaillessLevels.contains(detaillessLevel);
    }
    
    @Override
    public boolean isDetaillessLevelsInitialized() {
        // Does not fetch, so it can be used to avoid a server call.
        return detaillessLevels != null;
    }
    
    /**
     * Batch-loads the detailless levels of layers not yet initialized, with forced set to false.
     */
    public static void attachDetaillessLevels(Collection<? extends AreaLayerModel> parents){
        attachDetaillessLevels(parents, false);
    }

    /**
     * Loads the detailless levels of many area layers with one server call instead of one call per
     * layer. Afterwards each processed parent holds a non-null set, which is empty if it has no
     * levels.
     */
    public static void attachDetaillessLevels(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<AreaLayerModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            // Null entries and models without an id are skipped, since an unsaved model has
            // nothing to fetch. Entries that are not AreaLayerModelImpl are also ignored.
            if (parent == null || parent.getId() == null) {
                continue;
            }
            if (parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                // A proxy is fetched before the loaded check, so the check sees the state of the
                // full model.
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced, a parent whose levels are already loaded is left out, so local
                // changes to its set are not overwritten. With forced, it is loaded again.
                if (!forced && parentImpl.detaillessLevels != null) {
                    continue;
                }
                filteredParents.add((AreaLayerModelImpl) parent);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // All parents in one batch must share the same CommonCaller instance, because
                    // one fetchChildrenByParents call serves them all. The check is by identity.
                    // It throws before any set is replaced, so a mixed batch leaves every parent's
                    // detailless levels as they were, though proxies may already have been
                    // fetched.
                    throw new RuntimeException();
                }
            }
        }
        // commonCaller is non-null here, because every parent added to filteredParents also sets
        // it.
        if (!filteredParents.isEmpty()) {
            Collection<DetaillessLevelModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
            // Every requested parent gets a fresh empty set before children are handed out. A
            // parent with no children therefore ends up loaded and empty rather than null, and a
            // forced reload drops the old contents instead of merging with them.
            filteredParents.forEach(parent -> {
                parent.detaillessLevels = new LinkedHashSet<>();
            });
            // Children are matched to parents by their own getAreaLayer reference, not by the
            // request. A child is kept only if that parent already holds a set; a child whose
            // parent is null or not loaded is dropped.
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent == null || parent.detaillessLevels == null) {
                    return;
                }
                parent.detaillessLevels.add(child);
            });
        }
    }

    @Override
    public String getPrintInfo() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return printInfo;
    }

    @Override
    public void setPrintInfo(String printInfo) {
        setPrintInfo(printInfo, true);
    }

    private void setPrintInfo(String printInfo, boolean setDirty) {
        // Reads through the getter so a proxy is loaded first. Otherwise the comparison would run
        // against an unfetched value and the event would carry the wrong old value.
        String oldPrintInfo = getPrintInfo();
        // EqualsBuilder compares null-safely with equals. Setting the same text again, or null
        // over null, changes nothing and fires no event.
        if (new EqualsBuilder().append(oldPrintInfo, printInfo).isEquals()) {
            return;
        }
        // With setDirty false the value is still applied and the event still fires, but the model
        // is not marked dirty and no ChangeSet entry is recorded.
        if (setDirty) {
            setDirty(true);
            // The assignment sits between startChange and finishChange so the ChangeSet records
            // it. The value event fires only after that bracket is closed.
            ChangeSet.startChange(this, AreaLayerModelEnum.PRINT_INFO.getPropertyName());
        }
        this.printInfo = printInfo;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaLayerModelEnum.PRINT_INFO, printInfo, oldPrintInfo);
    }

    @Override
    public ImageModel getLogo() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return logo;
    }

    @Override
    public void setLogo(ImageModel logo) {
        setLogo(logo, true);
    }

    private void setLogo(ImageModel logo, boolean setDirty) {
        ImageModel oldLogo = getLogo();
        // Compared by identity, unlike printInfo. A different ImageModel instance with equal
        // content still counts as a change: it marks the model dirty and fires an event.
        if (oldLogo == logo) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerModelEnum.LOGO.getPropertyName());
        }
        this.logo = logo;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaLayerModelEnum.LOGO, logo, oldLogo);
    }

    /**
     * Null until loaded, either lazily by the accessors below or in bulk by
     * attachAreaDelivererLayerRelations.
     */
    private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;

    @Override
    public int countAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Null means not loaded yet. The first access fills the set from the server. A model
        // without an id starts with an empty set and makes no call. Every method of this relation
        // repeats this block, so any of them can trigger the fetch.
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.size();
    }

    @Override
    public Iterator<AreaDelivererLayerRelationModel> iterateAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererLayerRelations);
    }

    @Override
    public Iterable<AreaDelivererLayerRelationModel> iterableAreaDelivererLayerRelations() {
        return new IteratorIterable<AreaDelivererLayerRelationModel>(iterateAreaDelivererLayerRelations());
    }

    @Override
    public void addAreaDelivererLayerRelation(AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Adding an element that is already present does nothing: no event and no back-reference
        // update. If setAreaLayer on the relation calls back into this method, this check ends
        // that loop at once.
        if (areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.add(areaDelivererLayerRelation);
        // The event fires before the relation's back-reference is set. Listeners see the element
        // in the set while its getAreaLayer may still point elsewhere.
        fireValueChanged(AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS, areaDelivererLayerRelation, null);
        // A null element can be stored in the set; it just gets no back-reference.
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeAreaDelivererLayerRelation(AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Removing an element that is not present does nothing and fires no event.
        if (!areaDelivererLayerRelations.contains(areaDelivererLayerRelation)) {
            return;
        }
        areaDelivererLayerRelations.remove(areaDelivererLayerRelation);
        // The removed element is passed in the same argument position that add uses for the added
        // one. Listeners must look at the set to tell a removal from an addition.
        fireValueChanged(AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS, areaDelivererLayerRelation, null);
        if (areaDelivererLayerRelation != null) {
            areaDelivererLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public void clearAreaDelivererLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        // Copied before clearing so each former relation's back-reference can still be reset
        // afterwards.
        ArrayList<AreaDelivererLayerRelationModel> oldAreaDelivererLayerRelations = new ArrayList<>(areaDelivererLayerRelations);
        areaDelivererLayerRelations.clear();
        // One event with null values stands for the whole clear. It fires even when the set was
        // already empty, and before any back-reference is reset.
        fireValueChanged(AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS, null, null);
        for (AreaDelivererLayerRelationModel oldAreaDelivererLayerRelation : oldAreaDelivererLayerRelations) {
            if (oldAreaDelivererLayerRelation != null) {
                oldAreaDelivererLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isAreaDelivererLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.isEmpty();
    }

    @Override
    public boolean containsAreaDelivererLayerRelation(AreaDelivererLayerRelationModel areaDelivererLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLayerRelations == null) {
            areaDelivererLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<AreaDelivererLayerRelationModel> areaDelivererLayerRelationsCollection =
                        (Collection<AreaDelivererLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
                areaDelivererLayerRelations.addAll(areaDelivererLayerRelationsCollection);
            }
        }
        return areaDelivererLayerRelations.contains(areaDelivererLayerRelation);
    }

    @Override
    public boolean isAreaDelivererLayerRelationsInitialized() {
        // Reports whether the set is loaded without triggering a fetch, unlike the other accessors
        // of this relation.
        return areaDelivererLayerRelations != null;
    }

    public static void attachAreaDelivererLayerRelations(Collection<? extends AreaLayerModel> parents) {
        // Not forced: parents whose relations are already loaded keep their current sets.
        AreaLayerModelImpl.attachAreaDelivererLayerRelations(parents, false);
    }

    /**
     * Same batch rules as attachDetaillessLevels. Null or unsaved parents are skipped, and all
     * parents must share one CommonCaller. Each processed parent ends with a non-null set built
     * from one server call.
     */
    public static void attachAreaDelivererLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<AreaLayerModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent == null || parent.getId() == null) {
                continue;
            }
            if (parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.areaDelivererLayerRelations != null) {
                    continue;
                }
                filteredParents.add((AreaLayerModelImpl) parent);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<AreaDelivererLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.AREA_DELIVERER_LAYER_RELATIONS.getPropertyName());
            filteredParents.forEach(parent -> {
                parent.areaDelivererLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent == null || parent.areaDelivererLayerRelations == null) {
                    return;
                }
                parent.areaDelivererLayerRelations.add(child);
            });
        }
    }

    /**
     * Null until loaded, either lazily by the accessors below or in bulk by
     * attachDisjunctClassFilterAreaLayerRelations.
     */
    private Set<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelations = null;

    @Override
    public int countDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.size();
    }

    @Override
    public Iterator<DisjunctClassFilterAreaLayerRelationModel> iterateDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return new ImmutableIterator<>(disjunctClassFilterAreaLayerRelations);
    }

    @Override
    public Iterable<DisjunctClassFilterAreaLayerRelationModel> iterableDisjunctClassFilterAreaLayerRelations() {
        return new IteratorIterable<DisjunctClassFilterAreaLayerRelationModel>(iterateDisjunctClassFilterAreaLayerRelations());
    }

    @Override
    public void addDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        if (disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation)) {
            return;
        }
        disjunctClassFilterAreaLayerRelations.add(disjunctClassFilterAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, disjunctClassFilterAreaLayerRelation, null);
        if (disjunctClassFilterAreaLayerRelation != null) {
            disjunctClassFilterAreaLayerRelation.setAreaLayer(this);
        }
    }

    @Override
    public void removeDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        if (!disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation)) {
            return;
        }
        disjunctClassFilterAreaLayerRelations.remove(disjunctClassFilterAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, disjunctClassFilterAreaLayerRelation, null);
        if (disjunctClassFilterAreaLayerRelation != null) {
            disjunctClassFilterAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public void clearDisjunctClassFilterAreaLayerRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        ArrayList<DisjunctClassFilterAreaLayerRelationModel> oldDisjunctClassFilterAreaLayerRelations = new ArrayList<>(disjunctClassFilterAreaLayerRelations);
        disjunctClassFilterAreaLayerRelations.clear();
        fireValueChanged(AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS, null, null);
        for (DisjunctClassFilterAreaLayerRelationModel oldDisjunctClassFilterAreaLayerRelation : oldDisjunctClassFilterAreaLayerRelations) {
            if (oldDisjunctClassFilterAreaLayerRelation != null) {
                oldDisjunctClassFilterAreaLayerRelation.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isDisjunctClassFilterAreaLayerRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsDisjunctClassFilterAreaLayerRelation(DisjunctClassFilterAreaLayerRelationModel disjunctClassFilterAreaLayerRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (disjunctClassFilterAreaLayerRelations == null) {
            disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            if (getId() != null) {
                @SuppressWarnings("unchecked")
                Collection<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelationsCollection =
                        (Collection<DisjunctClassFilterAreaLayerRelationModel>) commonCaller.fetchChildren(this, AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
                disjunctClassFilterAreaLayerRelations.addAll(disjunctClassFilterAreaLayerRelationsCollection);
            }
        }
        return disjunctClassFilterAreaLayerRelations.contains(disjunctClassFilterAreaLayerRelation);
    }

    @Override
    public boolean isDisjunctClassFilterAreaLayerRelationsInitialized() {
        return disjunctClassFilterAreaLayerRelations != null;
    }

    /**
     * Not forced: parents whose relations are already loaded keep their current sets.
     */
    public static void attachDisjunctClassFilterAreaLayerRelations(Collection<? extends AreaLayerModel> parents) {
        AreaLayerModelImpl.attachDisjunctClassFilterAreaLayerRelations(parents, false);
    }

    /**
     * Same batch rules as attachDetaillessLevels. Each processed parent ends with a non-null set
     * built from one fetchChildrenByParents call.
     */
    public static void attachDisjunctClassFilterAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<AreaLayerModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent == null || parent.getId() == null) {
                continue;
            }
            if (parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.disjunctClassFilterAreaLayerRelations != null) {
                    continue;
                }
                filteredParents.add((AreaLayerModelImpl) parent);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DisjunctClassFilterAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.DISJUNCT_CLASS_FILTER_AREA_LAYER_RELATIONS.getPropertyName());
            filteredParents.forEach(parent -> {
                parent.disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
            });
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent == null || parent.disjunctClassFilterAreaLayerRelations == null) {
                    return;
                }
                parent.disjunctClassFilterAreaLayerRelations.add(child);
            });
        }
    }

    /**
     * Null until first access or a batch attach; see isFutureAreaObjectParcelRelSetsInitialized.
     */
    private Set<FutureAreaObjectParcelRelSetModel> futureAreaObjectParcelRelSets = null;

    @Override
    public int countFutureAreaObjectParcelRelSets() {
        // A proxy is filled via fetchModel before the relation is read, so getId() and the lazy
        // load below work on the full model.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Lazy load shared by every accessor of this relation. A layer without an id gets an empty
        // set without a server call.
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return futureAreaObjectParcelRelSets.size();
    }

    /**
     * Callers get an iterator rather than the set itself, so changes go through add and remove,
     * which fire change events and keep the child's back-reference.
     */
    @Override
    public Iterator<FutureAreaObjectParcelRelSetModel> iterateFutureAreaObjectParcelRelSets() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return new ImmutableIterator<>(futureAreaObjectParcelRelSets);
    }

    /**
     * Each call loads the relation if needed and wraps a fresh iterator.
     */
    @Override
    public Iterable<FutureAreaObjectParcelRelSetModel> iterableFutureAreaObjectParcelRelSets() {
        return new IteratorIterable<>(iterateFutureAreaObjectParcelRelSets());
    }

    @Override
    public void addFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        // Adding a child that is already present is a no-op: no event and no second setAreaLayer
        // call.
        if (futureAreaObjectParcelRelSets.contains(futureAreaObjectParcelRelSet)) {
            return;
        }
        futureAreaObjectParcelRelSets.add(futureAreaObjectParcelRelSet);
        // The event fires after the set is updated. setAreaLayer(this) then links the child back.
        // A null child is stored and reported but has no back-reference to set.
        fireValueChanged(AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS, futureAreaObjectParcelRelSet, null);
        if (futureAreaObjectParcelRelSet != null) {
            futureAreaObjectParcelRelSet.setAreaLayer(this);
        }
    }

    @Override
    public void removeFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        // Removing a child that is not in the set does nothing, so a child of another layer keeps
        // its layer.
        if (!futureAreaObjectParcelRelSets.contains(futureAreaObjectParcelRelSet)) {
            return;
        }
        futureAreaObjectParcelRelSets.remove(futureAreaObjectParcelRelSet);
        fireValueChanged(AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS, futureAreaObjectParcelRelSet, null);
        if (futureAreaObjectParcelRelSet != null) {
            // Detaching clears the child's back-reference only after listeners were told of the
            // removal.
            futureAreaObjectParcelRelSet.setAreaLayer(null);
        }
    }

    @Override
    public void clearFutureAreaObjectParcelRelSets() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        // Children are copied before clear so they can still be detached afterwards. One event
        // with null values stands for the whole clear, not one per child.
        ArrayList<FutureAreaObjectParcelRelSetModel> oldFutureAreaObjectParcelRelSets = new ArrayList<>(futureAreaObjectParcelRelSets);
        futureAreaObjectParcelRelSets.clear();
        fireValueChanged(AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS, null, null);
        for (FutureAreaObjectParcelRelSetModel oldFutureAreaObjectParcelRelSet : oldFutureAreaObjectParcelRelSets) {
            if (oldFutureAreaObjectParcelRelSet != null) {
                oldFutureAreaObjectParcelRelSet.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isFutureAreaObjectParcelRelSetsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return futureAreaObjectParcelRelSets.isEmpty();
    }

    @Override
    public boolean containsFutureAreaObjectParcelRelSet(FutureAreaObjectParcelRelSetModel futureAreaObjectParcelRelSet) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (futureAreaObjectParcelRelSets == null) {
            futureAreaObjectParcelRelSets = new LinkedHashSet<>();
            if (getId() != null) {
                Collection futureAreaObjectParcelRelSetsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
                futureAreaObjectParcelRelSets.addAll(futureAreaObjectParcelRelSetsCollection);
            }
        }
        return futureAreaObjectParcelRelSets.contains(futureAreaObjectParcelRelSet);
    }

    /**
     * Reports whether the relation is loaded without triggering a fetch, unlike the other
     * accessors.
     */
    @Override
    public boolean isFutureAreaObjectParcelRelSetsInitialized() {
        return futureAreaObjectParcelRelSets != null;
    }

    /**
     * Non-forced batch load: layers that already have the relation loaded keep their sets.
     */
    public static void attachFutureAreaObjectParcelRelSets(Collection<? extends AreaLayerModel> parents) {
        attachFutureAreaObjectParcelRelSets(parents, false);
    }

    /**
     * Batch-loads this relation for many layers with one fetchChildrenByParents call instead of
     * one fetchChildren call per layer. Null layers, layers without an id and other AreaLayerModel
     * implementations are skipped. Unless forced, layers whose set is already loaded are skipped
     * too.
     */
    public static void attachFutureAreaObjectParcelRelSets(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced set, an already loaded set is replaced below by what the server
                // returns, so children added locally and not yet stored drop out of it.
                if (!forced && parentImpl.futureAreaObjectParcelRelSets != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                    continue;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // commonCaller is non-null here because it is taken from the first layer added to
        // filteredParents.
        if (!filteredParents.isEmpty()) {
            Collection<FutureAreaObjectParcelRelSetModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.FUTURE_AREA_OBJECT_PARCEL_REL_SETS.getPropertyName());
            // Sets are replaced only after the fetch has returned, so if it throws, the layers
            // keep their earlier state. Every filtered layer gets a set, even one with no
            // children, so it counts as loaded afterwards.
            filteredParents.forEach(parent -> parent.futureAreaObjectParcelRelSets = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are grouped by their own getAreaLayer() reference, which must be the
                // same instance passed in parents. A child whose layer has no loaded set is left
                // out.
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent != null && parent.futureAreaObjectParcelRelSets != null) {
                    parent.futureAreaObjectParcelRelSets.add(child);
                }
            });
        }
    }

    /**
     * Same lazy-loading pattern as futureAreaObjectParcelRelSets; null until loaded.
     */
    private Set<DistributionOrderPriceModel> distributionOrderPrices = null;

    @Override
    public int countDistributionOrderPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A layer without an id gets an empty set without a server call.
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        return distributionOrderPrices.size();
    }

    @Override
    public Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // Callers get an iterator rather than the set, so changes go through add and remove.
        return new ImmutableIterator<>(distributionOrderPrices);
    }

    @Override
    public Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices() {
        return new IteratorIterable<>(iterateDistributionOrderPrices());
    }

    @Override
    public void addDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // Same duplicate guard, event order and back-link as addFutureAreaObjectParcelRelSet.
        if (distributionOrderPrices.contains(distributionOrderPrice)) {
            return;
        }
        distributionOrderPrices.add(distributionOrderPrice);
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null);
        if (distributionOrderPrice != null) {
            distributionOrderPrice.setAreaLayer(this);
        }
    }

    @Override
    public void removeDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // A price not in the set is left untouched, including its back-reference.
        if (!distributionOrderPrices.contains(distributionOrderPrice)) {
            return;
        }
        distributionOrderPrices.remove(distributionOrderPrice);
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null);
        if (distributionOrderPrice != null) {
            distributionOrderPrice.setAreaLayer(null);
        }
    }

    @Override
    public void clearDistributionOrderPrices() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        // Copy before clear so the old prices can be detached after the single event.
        ArrayList<DistributionOrderPriceModel> oldDistributionOrderPrices = new ArrayList<>(distributionOrderPrices);
        distributionOrderPrices.clear();
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES, null, null);
        for (DistributionOrderPriceModel oldDistributionOrderPrice : oldDistributionOrderPrices) {
            if (oldDistributionOrderPrice != null) {
                oldDistributionOrderPrice.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isDistributionOrderPricesEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        return distributionOrderPrices.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPrices == null) {
            distributionOrderPrices = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
                distributionOrderPrices.addAll(distributionOrderPricesCollection);
            }
        }
        return distributionOrderPrices.contains(distributionOrderPrice);
    }

    /**
     * Reports the load state without triggering a fetch.
     */
    @Override
    public boolean isDistributionOrderPricesInitialized() {
        return distributionOrderPrices != null;
    }

    public static void attachDistributionOrderPrices(Collection<? extends AreaLayerModel> parents) {
        attachDistributionOrderPrices(parents, false);
    }

    /**
     * Same batch loading as attachFutureAreaObjectParcelRelSets, for distribution order prices.
     */
    public static void attachDistributionOrderPrices(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // With forced set, a loaded set is replaced by the server result and unsaved local
                // additions drop out.
                if (!forced && parentImpl.distributionOrderPrices != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                    continue;
                } else if (commonCaller != parentImpl.commonCaller) {
                    // All layers must share one CommonCaller, since only the first is used for the
                    // fetch.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents,
                    AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
            // Replaced only after the fetch returned; every filtered layer ends up loaded, even
            // with no prices.
            filteredParents.forEach(parent -> parent.distributionOrderPrices = new LinkedHashSet<>());
            children.forEach(child -> {
                // Prices are grouped by their own getAreaLayer() reference. One whose layer has no
                // loaded set is left out.
                AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
                if (parent != null && parent.distributionOrderPrices != null) {
                    parent.distributionOrderPrices.add(child);
                }
            });
        }
    }

    /**
     * Same lazy-loading pattern as the other relations; null until loaded.
     *
	 * A null value means not yet loaded. After loading, the field is never set back to null, and a
	 * LinkedHashSet keeps server order plus later insertions without duplicates.
	 */
    private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;

    @Override
    public int countDistributionOrderPriceAmountDiscounts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // A layer without an id gets an empty set without a server call.
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderPriceAmountDiscounts.size();
    }

    @Override
    public Iterator<DistributionOrderPriceAmountDiscountModel> iterateDistributionOrderPriceAmountDiscounts() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        return new ImmutableIterator<>(distributionOrderPriceAmountDiscounts);
    }

    @Override
    public Iterable<DistributionOrderPriceAmountDiscountModel> iterableDistributionOrderPriceAmountDiscounts() {
        return new IteratorIterable<>(iterateDistributionOrderPriceAmountDiscounts());
    }

    @Override
    public void addDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        // Adding a discount already present is a no-op, with no event and no second setAreaLayer
        // call.
        if (distributionOrderPriceAmountDiscounts.contains(distributionOrderPriceAmountDiscount)) {
            return;
        }
        distributionOrderPriceAmountDiscounts.add(distributionOrderPriceAmountDiscount);
        // The event fires after the set is updated. The back-link follows, and is skipped for a
        // null discount.
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, distributionOrderPriceAmountDiscount, null);
        if (distributionOrderPriceAmountDiscount != null) {
            distributionOrderPriceAmountDiscount.setAreaLayer(this);
        }
    }

    @Override
    public void removeDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (distributionOrderPriceAmountDiscounts == null) {
            distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderPriceAmountDiscountsCollection = commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
            }
        }
        // A discount not in the set is left untouched, including its back-reference.
        if (!distributionOrderPriceAmountDiscounts.contains(distributionOrderPriceAmountDiscount)) {
            return;
        }
        distributionOrderPriceAmountDiscounts.remove(distributionOrderPriceAmountDiscount);
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, distributionOrderPriceAmountDiscount, null);
        if (distributionOrderPriceAmountDiscount != null) {
            distributionOrderPriceAmountDiscount.setAreaLayer(null);
        }
    }

	@Override
	public void clearDistributionOrderPriceAmountDiscounts() {
		// A proxy holds only a reference, so the full model is fetched before its collections are
		// read or changed.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// The set is assigned before the fetch and is only filled when the model has an id. A
		// model with no id starts with an empty but initialized set, so later calls do not query
		// for it again.
		if (distributionOrderPriceAmountDiscounts == null) {
			distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		// The contents are copied before clearing so the back-references can still be unlinked
		// afterwards. Iterating the copy rather than the live set also avoids a
		// ConcurrentModificationException if setAreaLayer changes this set.
		ArrayList<DistributionOrderPriceAmountDiscountModel> oldDistributionOrderPriceAmountDiscounts = new ArrayList<>(
				distributionOrderPriceAmountDiscounts);
		distributionOrderPriceAmountDiscounts.clear();
		// One change event with null, null stands for the whole clear, whatever the number of
		// removed elements.
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS, null, null);

		for (DistributionOrderPriceAmountDiscountModel oldDistributionOrderPriceAmountDiscount : oldDistributionOrderPriceAmountDiscounts) {
			if (oldDistributionOrderPriceAmountDiscount != null) {
				oldDistributionOrderPriceAmountDiscount.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderPriceAmountDiscountsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderPriceAmountDiscount(DistributionOrderPriceAmountDiscountModel distributionOrderPriceAmountDiscount) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderPriceAmountDiscounts == null) {
			distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderPriceAmountDiscountsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			distributionOrderPriceAmountDiscounts.addAll(distributionOrderPriceAmountDiscountsCollection);
			}
		}
		return distributionOrderPriceAmountDiscounts.contains(distributionOrderPriceAmountDiscount);
	}

	@Override
	public boolean isDistributionOrderPriceAmountDiscountsInitialized() {
		// Only reports whether the set has been loaded. It never triggers a fetch, so callers can
		// test state without a round trip.
		return distributionOrderPriceAmountDiscounts != null;
	}

	/**
	 * Shorthand for the non-forced load, which leaves already loaded parents untouched.
	 */
	public static void attachDistributionOrderPriceAmountDiscounts(final Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderPriceAmountDiscounts(parents, false);
	}

	/**
	 * Loads one child collection for many parents with a single fetchChildrenByParents round trip
	 * instead of one fetchChildren call per parent. Null parents, parents without an id and
	 * parents of any other AreaLayerModel type are skipped. Duplicate parents collapse in the
	 * HashSet by equals.
	 */
	public static void attachDistributionOrderPriceAmountDiscounts(final Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, parents whose set is already loaded keep it untouched. With
				// forced, their set is replaced below by one built only from the fetched children,
				// so children added locally but not yet returned by the server drop out of it.
				if (!forced && parentImpl.distributionOrderPriceAmountDiscounts != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// Every parent in the batch must share one CommonCaller, because a single call
				// serves them all. A mismatch throws a RuntimeException after earlier proxies in
				// the loop may already have been fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<DistributionOrderPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
			// Sets are replaced only after the fetch has returned, so a failing fetch leaves every
			// parent's previous state in place. Parents that get no children still end up with an
			// empty, initialized set.
			filteredParents.forEach(parent -> {
				parent.distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			});
			// Each child is routed by its own getAreaLayer back-reference. A child whose area
			// layer is null, or whose area layer set is still null, is dropped.
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.distributionOrderPriceAmountDiscounts != null) {
					parent.distributionOrderPriceAmountDiscounts.add(child);
				}
			});
		}
	}
	
	/**
	 * A null value means not yet loaded, with the same lazy-load and bulk-attach rules as the
	 * other child collections.
	 */
	private Set<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelations = null;

	@Override
	public int countDistributionOrderProductAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		return distributionOrderProductAreaLayerRelations.size();
	}

	@Override
	public Iterator<DistributionOrderProductAreaLayerRelationModel> iterateDistributionOrderProductAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		// The iterator walks the live LinkedHashSet in insertion order.
		return new ImmutableIterator<>(distributionOrderProductAreaLayerRelations);
	}

	@Override
	public Iterable<DistributionOrderProductAreaLayerRelationModel> iterableDistributionOrderProductAreaLayerRelations() {
		// The Iterable wraps a single iterator obtained at this call.
		return new IteratorIterable<>(iterateDistributionOrderProductAreaLayerRelations());
	}

	@Override
	public void addDistributionOrderProductAreaLayerRelation(
			DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		// Returning early on a known element keeps the set, the event and the back-reference from
		// being applied twice. It also ends a cycle if setAreaLayer calls back into this add.
		if (distributionOrderProductAreaLayerRelations.contains(distributionOrderProductAreaLayerRelation)) {
			return;
		}
		// A null element can be added, because LinkedHashSet permits it. It fires an event but
		// gets no back-reference.
		distributionOrderProductAreaLayerRelations.add(distributionOrderProductAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS,
				distributionOrderProductAreaLayerRelation, null);

		// The child's back-reference is set only after the set is updated and the event has fired,
		// so listeners see the parent side first.
		if (distributionOrderProductAreaLayerRelation != null) {
			distributionOrderProductAreaLayerRelation.setAreaLayer(this);
		}
	}

	@Override
	public void removeDistributionOrderProductAreaLayerRelation(
			DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		// Removing an element that is not present is a silent no-op without any event, which also
		// stops a cycle if setAreaLayer(null) calls back into this remove.
		if (!distributionOrderProductAreaLayerRelations.contains(distributionOrderProductAreaLayerRelation)) {
			return;
		}
		distributionOrderProductAreaLayerRelations.remove(distributionOrderProductAreaLayerRelation);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS,
				distributionOrderProductAreaLayerRelation, null);

		// Unlinks the child's back-reference so both sides agree that the relation is gone.
		if (distributionOrderProductAreaLayerRelation != null) {
			distributionOrderProductAreaLayerRelation.setAreaLayer(null);
		}
	}

	@Override
	public void clearDistributionOrderProductAreaLayerRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		ArrayList<DistributionOrderProductAreaLayerRelationModel> oldDistributionOrderProductAreaLayerRelations = new ArrayList<>(
				distributionOrderProductAreaLayerRelations);
		distributionOrderProductAreaLayerRelations.clear();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS, null, null);

		for (DistributionOrderProductAreaLayerRelationModel oldDistributionOrderProductAreaLayerRelation : oldDistributionOrderProductAreaLayerRelations) {
			if (oldDistributionOrderProductAreaLayerRelation != null) {
				oldDistributionOrderProductAreaLayerRelation.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderProductAreaLayerRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		return distributionOrderProductAreaLayerRelations.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderProductAreaLayerRelation(
			DistributionOrderProductAreaLayerRelationModel distributionOrderProductAreaLayerRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderProductAreaLayerRelations == null) {
			distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection distributionOrderProductAreaLayerRelationsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			distributionOrderProductAreaLayerRelations.addAll(distributionOrderProductAreaLayerRelationsCollection);
			}
		}
		return distributionOrderProductAreaLayerRelations.contains(distributionOrderProductAreaLayerRelation);
	}

	@Override
	public boolean isDistributionOrderProductAreaLayerRelationsInitialized() {
		return distributionOrderProductAreaLayerRelations != null;
	}

	/**
	 * Same batching, filtering and single-CommonCaller rule as for the price amount discounts,
	 * applied to this collection.
	 */
	public static void attachDistributionOrderProductAreaLayerRelations(final Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderProductAreaLayerRelations(parents, false);
	}

	public static void attachDistributionOrderProductAreaLayerRelations(final Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.distributionOrderProductAreaLayerRelations != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<DistributionOrderProductAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_PRODUCT_AREA_LAYER_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				parent.distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.distributionOrderProductAreaLayerRelations != null) {
					parent.distributionOrderProductAreaLayerRelations.add(child);
				}
			});
		}
	}
	
	/**
	 * A null value means not yet loaded, with the same lazy-load and bulk-attach rules as the
	 * other child collections.
	 */
	private Set<SubscriptionModel> subscriptions = null;

	@Override
	public int countSubscriptions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return subscriptions.size();
	}

	@Override
	public Iterator<SubscriptionModel> iterateSubscriptions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return new ImmutableIterator<>(subscriptions);
	}

	@Override
	public Iterable<SubscriptionModel> iterableSubscriptions() {
		return new IteratorIterable<>(iterateSubscriptions());
	}

	@Override
	public void addSubscription(SubscriptionModel subscription) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		if (subscriptions.contains(subscription)) {
			return;
		}
		subscriptions.add(subscription);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTIONS, subscription, null);

		if (subscription != null) {
			subscription.setAreaLayer(this);
		}
	}

	@Override
	public void removeSubscription(SubscriptionModel subscription) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		if (!subscriptions.contains(subscription)) {
			return;
		}
		subscriptions.remove(subscription);
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTIONS, subscription, null);

		if (subscription != null) {
			subscription.setAreaLayer(null);
		}
	}

	@Override
	public void clearSubscriptions() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		ArrayList<SubscriptionModel> oldSubscriptions = new ArrayList<>(subscriptions);
		subscriptions.clear();
		fireValueChanged(AreaLayerModelEnum.SUBSCRIPTIONS, null, null);

		for (SubscriptionModel oldSubscription : oldSubscriptions) {
			if (oldSubscription != null) {
				oldSubscription.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isSubscriptionsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return subscriptions.isEmpty();
	}

	@Override
	public boolean containsSubscription(SubscriptionModel subscription) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (subscriptions == null) {
			subscriptions = new LinkedHashSet<>();
			if (getId() != null) {
			final Collection subscriptionsCollection = commonCaller
					.fetchChildren(this, AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			subscriptions.addAll(subscriptionsCollection);
			}
		}
		return subscriptions.contains(subscription);
	}

	@Override
	public boolean isSubscriptionsInitialized() {
		return subscriptions != null;
	}

	public static void attachSubscriptions(final Collection<? extends AreaLayerModel> parents) {
		attachSubscriptions(parents, false);
	}

	/**
	 * Same batching, filtering and single-CommonCaller rule as for the price amount discounts,
	 * applied to subscriptions.
	 */
	public static void attachSubscriptions(final Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.subscriptions != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			final Collection<SubscriptionModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					AreaLayerModelEnum.SUBSCRIPTIONS.getPropertyName());
			filteredParents.forEach(parent -> {
				parent.subscriptions = new LinkedHashSet<>();
			});
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if (parent != null && parent.subscriptions != null) {
					parent.subscriptions.add(child);
				}
			});
		}
	}
	
	private Integer defaultDistributionEndTime;

	/**
	 * A proxy holds only a reference, so the full model is loaded before the value is read,
	 * otherwise null would be returned.
	 */
	@Override
	public Integer getDefaultDistributionEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return defaultDistributionEndTime;
	}

	@Override
	public void setDefaultDistributionEndTime(Integer defaultDistributionEndTime) {
		// Delegates to the two-argument overload with true.
		setDefaultDistributionEndTime(defaultDistributionEndTime, true);
	}

	/**
	 * Shared setter body. With setDirty false the value is stored without marking the model dirty
	 * or recording a ChangeSet entry, but listeners are still notified.
	 */
	private void setDefaultDistributionEndTime(Integer defaultDistributionEndTime, boolean setDirty) {
		// The old value is read through the getter so a proxy is fetched before the comparison.
		// Otherwise a later fetch could overwrite the value assigned here.
		Integer oldDefaultDistributionEndTime = getDefaultDistributionEndTime();
		// Null-safe equality, so setting the same value, including null over null, is a no-op and
		// fires no event.
		if (new EqualsBuilder().append(oldDefaultDistributionEndTime, defaultDistributionEndTime).isEquals()) {
			return;
		}
		
		// The assignment must sit between startChange and finishChange for the ChangeSet to
		// attribute it to this property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DEFAULT_DISTRIBUTION_END_TIME.getPropertyName());
		}
		this.defaultDistributionEndTime = defaultDistributionEndTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DEFAULT_DISTRIBUTION_END_TIME, defaultDistributionEndTime, oldDefaultDistributionEndTime);
	}

	/**
	 * Null means the children have not been loaded yet, not that there are none. An empty list
	 * means loaded and empty.
	 *
	 * This is the only collection held as a List. It keeps the DTO's order and allows equal
	 * entries twice, whereas the LinkedHashSets drop equal entries and keep insertion order.
	 */
	private List<AreaPoiPriorityLocationModel> poiPrioLocations = null;
	private ImageModel distributionOrderHeaderLogo;
        /**
         * Set from the model cache in the same way as the header logo and the layer logo.
         */
	private ImageModel distributionOrderFooterLogo;
	private String distributionOrderOfferIntroductionText;
	private String distributionOrderConfirmationIntroductionText;
	private String distributionOrderCancelationIntroductionText;
	private String distributionOrderOfferFinishingText;
	private String distributionOrderConfirmationFinishingText;
	private String distributionOrderCancelationFinishingText;
	private String distributionOrderRecurringOfferIntroductionText;
	private String distributionOrderRecurringConfirmationIntroductionText;
	private String distributionOrderRecurringCancelationIntroductionText;
	private String distributionOrderRecurringOfferFinishingText;
	private String distributionOrderRecurringConfirmationFinishingText;
	private String distributionOrderRecurringCancelationFinishingText;

	@Override
	public int countPoiPrioLocations() {
		// Every accessor below first makes sure the proxy itself is loaded, then loads the
		// children on demand.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			// A model without an id has never been stored, so there are no children to fetch and
			// the list simply starts empty.
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.size();
	}
	
	@Override
	public Iterator<AreaPoiPriorityLocationModel> iteratePoiPrioLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		
		// Callers cannot remove through this iterator. Changes must go through the add, insert and
		// remove methods so sort orders and events stay consistent.
		return new ImmutableIterator<>(poiPrioLocations);
	}
	
	@Override
	public Iterable<AreaPoiPriorityLocationModel> iterablePoiPrioLocations() {
		return new IteratorIterable<>(iteratePoiPrioLocations());
	}

	@Override
	public void addPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// Duplicates are ignored, so adding an element already present fires no event and keeps
		// its sort order.
		if (poiPrioLocations.contains(poiPrioLocation)) {
			return;
		}
		poiPrioLocations.add(poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, null);
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(this);
			// Appending gives the next position: with three entries already present, the new one
			// gets sort order 3.
			poiPrioLocation.setSortOrder(poiPrioLocations.size() - 1);
		}
	}

	@Override
	public void removePoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		if (!poiPrioLocations.contains(poiPrioLocation)) {
			return;
		}
		poiPrioLocations.remove(poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, null);
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(null);
			poiPrioLocation.setSortOrder(null);
		}
		// Renumbering starts at 0 because the removed element's position is not known here. With
		// [a, b, c], removing b leaves c with sort order 1.
		reorderPoiPrioLocations(0);
	}

	@Override
	public AreaPoiPriorityLocationModel getPoiPrioLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
		return poiPrioLocations.get(index);
	}

	@Override
	public void insertPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// An element already present is first removed, which renumbers the list and fires its own
		// event. The index then refers to the list after that removal.
		if (poiPrioLocations.contains(poiPrioLocation)) {
			removePoiPrioLocation(poiPrioLocation);
		}
		// Valid indexes run from 0 to size inclusive. An index of size appends.
		poiPrioLocations.add(index, poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, null);
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(this);
		}
		// Only entries from index onward shift, so earlier sort orders stay valid.
		reorderPoiPrioLocations(index);
	}

	@Override
	public void removePoiPrioLocationAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// The lookup throws on a bad index before anything is changed or any event fires.
		AreaPoiPriorityLocationModel oldPoiPrioLocation = poiPrioLocations.get(index);
		poiPrioLocations.remove(index);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, oldPoiPrioLocation, null);
		if (oldPoiPrioLocation != null) {
			oldPoiPrioLocation.setAreaLayer(null);
			oldPoiPrioLocation.setSortOrder(null);
		}
		// Entries after the removed one move up by one. Renumbering from index covers exactly
		// those.
		reorderPoiPrioLocations(index);
	}

	@Override
	public void setPoiPrioLocationAt(AreaPoiPriorityLocationModel poiPrioLocation, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// Replacement keeps every other position, so no renumbering is needed. The new element
		// simply takes over sort order index.
		AreaPoiPriorityLocationModel oldPoiPrioLocation = poiPrioLocations.get(index);
		poiPrioLocations.set(index, poiPrioLocation);
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, poiPrioLocation, oldPoiPrioLocation);
		if (oldPoiPrioLocation != null) {
			oldPoiPrioLocation.setAreaLayer(null);
			oldPoiPrioLocation.setSortOrder(null);
		}
		if (poiPrioLocation != null) {
			poiPrioLocation.setAreaLayer(this);
			poiPrioLocation.setSortOrder(index);
		}
	}
	
	@Override
	public void clearPoiPrioLocations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		// A copy is kept so the removed elements can be detached after the list is cleared and
		// listeners have been notified.
		ArrayList<AreaPoiPriorityLocationModel> oldPoiPrioLocations = new ArrayList<>(poiPrioLocations);
		poiPrioLocations.clear();
		// Clearing fires a single event with no new or old value rather than one event per
		// element.
		fireValueChanged(AreaLayerModelEnum.POI_PRIO_LOCATIONS, null, null);
		for (AreaPoiPriorityLocationModel oldPoiPrioLocation : oldPoiPrioLocations) {
			if (oldPoiPrioLocation != null) {
				oldPoiPrioLocation.setAreaLayer(null);
				oldPoiPrioLocation.setSortOrder(null);
			}
		}
	}
	
	@Override
	public boolean isPoiPrioLocationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.isEmpty();
	}
	
	@Override
	public boolean containsPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.contains(poiPrioLocation);
	}
	
	@Override
	public int indexOfPoiPrioLocation(AreaPoiPriorityLocationModel poiPrioLocation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		return poiPrioLocations.indexOf(poiPrioLocation);
	}
	
	/**
	 * Reports whether the children are loaded without triggering a load.
	 */
	@Override
	public boolean isPoiPrioLocationsInitialized() {
		return poiPrioLocations != null;
	}
	
	/**
	 * Rewrites the sort order of every entry from startIndex to the end so it matches the list
	 * position. With startIndex 2 on five entries, they get 2, 3 and 4.
	 */
	private void reorderPoiPrioLocations(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (poiPrioLocations == null) {
			poiPrioLocations = new ArrayList<>();
			if (getId() != null) {
				Collection<AreaPoiPriorityLocationModel> poiPrioLocationsCollection = commonCaller.fetchChildren(
					this,
					AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
				
				poiPrioLocations.addAll(poiPrioLocationsCollection);
			}
		}
		ListIterator<AreaPoiPriorityLocationModel> listIterator = poiPrioLocations.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			AreaPoiPriorityLocationModel poiPrioLocation = listIterator.next();
			poiPrioLocation.setSortOrder(index++);
		}
	}
	
	public static void attachPoiPrioLocations(Collection<? extends AreaLayerModel> parents) {
		attachPoiPrioLocations(parents, false);
	}
	
	/**
	 * Loads the poi priority locations of many layers with one fetchChildrenByParents call instead
	 * of one call per layer. Null entries, layers without an id and other AreaLayerModel
	 * implementations are skipped. Without forced, layers whose children are already loaded are
	 * also skipped.
	 */
	public static void attachPoiPrioLocations(Collection<? extends AreaLayerModel> parents, boolean forced) {
		// A set, so a parent listed twice is fetched and reset only once.
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if ((parent != null) && (parent.getId() != null) && (parent instanceof AreaLayerModelImpl)) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				
				if (forced || (parentImpl.poiPrioLocations == null)) {
					filteredParents.add(parentImpl);
					
					// All selected parents must share the same commonCaller, because one caller
					// serves the whole batch. A mismatch throws RuntimeException before anything
					// is fetched or changed.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		
		if (!filteredParents.isEmpty()) {
			Collection<AreaPoiPriorityLocationModel> children = commonCaller.fetchChildrenByParents(
				filteredParents,
				AreaLayerModelEnum.POI_PRIO_LOCATIONS.getPropertyName());
			
			// Lists are reset before children are distributed. Parents with no children end up
			// loaded and empty, not null, and a forced reload drops previously held entries.
			filteredParents.forEach((parent) -> parent.poiPrioLocations = new ArrayList<>());
			children.forEach((child) -> {
				// Children are grouped by the layer they report as their own, in the order the
				// fetch returns them. No sort orders are rewritten here.
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getAreaLayer();
				if ((parent != null) && (parent.poiPrioLocations != null)) {
					parent.poiPrioLocations.add(child);
				}
			});
		}
	}

	@Override
	public ImageModel getDistributionOrderHeaderLogo() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderHeaderLogo;
	}

	/**
	 * Marks the model dirty and records the change. The private overload allows setting without
	 * that.
	 */
	@Override
	public void setDistributionOrderHeaderLogo(ImageModel distributionOrderHeaderLogo) {
		setDistributionOrderHeaderLogo(distributionOrderHeaderLogo, true);
	}

	private void setDistributionOrderHeaderLogo(ImageModel distributionOrderHeaderLogo, boolean setDirty) {
		ImageModel oldDistributionOrderHeaderLogo = getDistributionOrderHeaderLogo();
		// Logos are compared by identity, so assigning a different but equal ImageModel still
		// counts as a change and fires an event.
		if (oldDistributionOrderHeaderLogo == distributionOrderHeaderLogo) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_HEADER_LOGO.getPropertyName());
		}
		this.distributionOrderHeaderLogo = distributionOrderHeaderLogo;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_HEADER_LOGO, distributionOrderHeaderLogo, oldDistributionOrderHeaderLogo);
	}

	@Override
	public ImageModel getDistributionOrderFooterLogo() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderFooterLogo;
	}

	@Override
	public void setDistributionOrderFooterLogo(ImageModel distributionOrderFooterLogo) {
		setDistributionOrderFooterLogo(distributionOrderFooterLogo, true);
	}

	private void setDistributionOrderFooterLogo(ImageModel distributionOrderFooterLogo, boolean setDirty) {
		ImageModel oldDistributionOrderFooterLogo = getDistributionOrderFooterLogo();
		if (oldDistributionOrderFooterLogo == distributionOrderFooterLogo) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_LOGO.getPropertyName());
		}
		this.distributionOrderFooterLogo = distributionOrderFooterLogo;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_LOGO, distributionOrderFooterLogo, oldDistributionOrderFooterLogo);
	}

	@Override
	public String getDistributionOrderOfferIntroductionText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderOfferIntroductionText;
	}

	@Override
	public void setDistributionOrderOfferIntroductionText(String distributionOrderOfferIntroductionText) {
		setDistributionOrderOfferIntroductionText(distributionOrderOfferIntroductionText, true);
	}

	private void setDistributionOrderOfferIntroductionText(String distributionOrderOfferIntroductionText, boolean setDirty) {
		String oldDistributionOrderOfferIntroductionText = getDistributionOrderOfferIntroductionText();
		// Text setters compare by value, null-safe, so an equal string is a no-op, unlike the
		// identity check used for logos.
		if (new EqualsBuilder().append(oldDistributionOrderOfferIntroductionText, distributionOrderOfferIntroductionText).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderOfferIntroductionText = distributionOrderOfferIntroductionText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_INTRODUCTION_TEXT, distributionOrderOfferIntroductionText, oldDistributionOrderOfferIntroductionText);
	}

	@Override
	public String getDistributionOrderConfirmationIntroductionText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderConfirmationIntroductionText;
	}

	@Override
	public void setDistributionOrderConfirmationIntroductionText(String distributionOrderConfirmationIntroductionText) {
		setDistributionOrderConfirmationIntroductionText(distributionOrderConfirmationIntroductionText, true);
	}

	private void setDistributionOrderConfirmationIntroductionText(String distributionOrderConfirmationIntroductionText, boolean setDirty) {
		String oldDistributionOrderConfirmationIntroductionText = getDistributionOrderConfirmationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderConfirmationIntroductionText, distributionOrderConfirmationIntroductionText).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderConfirmationIntroductionText = distributionOrderConfirmationIntroductionText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_INTRODUCTION_TEXT, distributionOrderConfirmationIntroductionText, oldDistributionOrderConfirmationIntroductionText);
	}

	@Override
	public String getDistributionOrderCancelationIntroductionText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderCancelationIntroductionText;
	}

	@Override
	public void setDistributionOrderCancelationIntroductionText(String distributionOrderCancelationIntroductionText) {
		setDistributionOrderCancelationIntroductionText(distributionOrderCancelationIntroductionText, true);
	}

	private void setDistributionOrderCancelationIntroductionText(String distributionOrderCancelationIntroductionText, boolean setDirty) {
		String oldDistributionOrderCancelationIntroductionText = getDistributionOrderCancelationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderCancelationIntroductionText, distributionOrderCancelationIntroductionText).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderCancelationIntroductionText = distributionOrderCancelationIntroductionText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_INTRODUCTION_TEXT, distributionOrderCancelationIntroductionText, oldDistributionOrderCancelationIntroductionText);
	}

	@Override
	public String getDistributionOrderOfferFinishingText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderOfferFinishingText;
	}

	@Override
	public void setDistributionOrderOfferFinishingText(String distributionOrderOfferFinishingText) {
		setDistributionOrderOfferFinishingText(distributionOrderOfferFinishingText, true);
	}

	/**
	 * Internal setter shared by the public and load paths. With setDirty false the value is still
	 * stored and listeners still hear of it, but the model is not marked dirty and nothing is
	 * recorded in ChangeSet.
	 */
	private void setDistributionOrderOfferFinishingText(String distributionOrderOfferFinishingText, boolean setDirty)
	{
		// Read through the getter, not the field, so a proxy is loaded first and the old value
		// compared is the real one.
		final String oldDistributionOrderOfferFinishingText = getDistributionOrderOfferFinishingText();
		// EqualsBuilder treats two nulls as equal. Setting the same value, or null over null,
		// therefore changes nothing and fires no event.
		if (new EqualsBuilder().append(oldDistributionOrderOfferFinishingText, distributionOrderOfferFinishingText)
				.isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			// startChange must come before the field write and finishChange after it, so that
			// ChangeSet records exactly this one property change.
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderOfferFinishingText = distributionOrderOfferFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		// Fired in both modes and only after the ChangeSet bracket is closed, with the new value
		// first and the old value second.
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_FINISHING_TEXT,
				distributionOrderOfferFinishingText, oldDistributionOrderOfferFinishingText);
	}

	@Override
	public String getDistributionOrderConfirmationFinishingText()
	{
		// A proxy's fields are not filled until fetchModel has run, so reading the field directly
		// could return a stale or null value.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderConfirmationFinishingText;
	}

	@Override
	public void setDistributionOrderConfirmationFinishingText(String distributionOrderConfirmationFinishingText)
	{
		setDistributionOrderConfirmationFinishingText(distributionOrderConfirmationFinishingText, true);
	}

	private void setDistributionOrderConfirmationFinishingText(String distributionOrderConfirmationFinishingText,
			boolean setDirty)
	{
		// Same pattern as the other text setters. Read through the getter so a proxy is loaded
		// first, skip the change when the value is equal, and bracket the field write in ChangeSet
		// only when setDirty is true.
		final String oldDistributionOrderConfirmationFinishingText = getDistributionOrderConfirmationFinishingText();
		if (new EqualsBuilder()
				.append(oldDistributionOrderConfirmationFinishingText, distributionOrderConfirmationFinishingText)
				.isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderConfirmationFinishingText = distributionOrderConfirmationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_FINISHING_TEXT,
				distributionOrderConfirmationFinishingText, oldDistributionOrderConfirmationFinishingText);
	}

	@Override
	public String getDistributionOrderCancelationFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderCancelationFinishingText;
	}

	@Override
	public void setDistributionOrderCancelationFinishingText(String distributionOrderCancelationFinishingText)
	{
		setDistributionOrderCancelationFinishingText(distributionOrderCancelationFinishingText, true);
	}

	private void setDistributionOrderCancelationFinishingText(String distributionOrderCancelationFinishingText,
			boolean setDirty)
	{
		final String oldDistributionOrderCancelationFinishingText = getDistributionOrderCancelationFinishingText();
		if (new EqualsBuilder()
				.append(oldDistributionOrderCancelationFinishingText, distributionOrderCancelationFinishingText)
				.isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderCancelationFinishingText = distributionOrderCancelationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_FINISHING_TEXT,
				distributionOrderCancelationFinishingText, oldDistributionOrderCancelationFinishingText);
	}

	@Override
	public String getDistributionOrderRecurringOfferIntroductionText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringOfferIntroductionText;
	}

	@Override
	public void setDistributionOrderRecurringOfferIntroductionText(
			String distributionOrderRecurringOfferIntroductionText)
	{
		setDistributionOrderRecurringOfferIntroductionText(distributionOrderRecurringOfferIntroductionText, true);
	}

	private void setDistributionOrderRecurringOfferIntroductionText(
			String distributionOrderRecurringOfferIntroductionText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringOfferIntroductionText = getDistributionOrderRecurringOfferIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringOfferIntroductionText,
				distributionOrderRecurringOfferIntroductionText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_INTRODUCTION_TEXT.getPropertyName());
		}
		this.distributionOrderRecurringOfferIntroductionText = distributionOrderRecurringOfferIntroductionText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_INTRODUCTION_TEXT,
				distributionOrderRecurringOfferIntroductionText, oldDistributionOrderRecurringOfferIntroductionText);
	}

	@Override
	public String getDistributionOrderRecurringConfirmationIntroductionText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringConfirmationIntroductionText;
	}

	@Override
	public void setDistributionOrderRecurringConfirmationIntroductionText(
			String distributionOrderRecurringConfirmationIntroductionText)
	{
		setDistributionOrderRecurringConfirmationIntroductionText(distributionOrderRecurringConfirmationIntroductionText,
				true);
	}

	private void setDistributionOrderRecurringConfirmationIntroductionText(
			String distributionOrderRecurringConfirmationIntroductionText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringConfirmationIntroductionText = getDistributionOrderRecurringConfirmationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringConfirmationIntroductionText,
				distributionOrderRecurringConfirmationIntroductionText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_INTRODUCTION_TEXT
									.getPropertyName());
		}
		this.distributionOrderRecurringConfirmationIntroductionText = distributionOrderRecurringConfirmationIntroductionText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_INTRODUCTION_TEXT,
				distributionOrderRecurringConfirmationIntroductionText,
				oldDistributionOrderRecurringConfirmationIntroductionText);
	}

	@Override
	public String getDistributionOrderRecurringCancelationIntroductionText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringCancelationIntroductionText;
	}

	@Override
	public void setDistributionOrderRecurringCancelationIntroductionText(
			String distributionOrderRecurringCancelationIntroductionText)
	{
		setDistributionOrderRecurringCancelationIntroductionText(distributionOrderRecurringCancelationIntroductionText,
				true);
	}

	private void setDistributionOrderRecurringCancelationIntroductionText(
			String distributionOrderRecurringCancelationIntroductionText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringCancelationIntroductionText = getDistributionOrderRecurringCancelationIntroductionText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringCancelationIntroductionText,
				distributionOrderRecurringCancelationIntroductionText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_INTRODUCTION_TEXT
									.getPropertyName());
		}
		this.distributionOrderRecurringCancelationIntroductionText = distributionOrderRecurringCancelationIntroductionText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_INTRODUCTION_TEXT,
				distributionOrderRecurringCancelationIntroductionText,
				oldDistributionOrderRecurringCancelationIntroductionText);
	}

	@Override
	public String getDistributionOrderRecurringOfferFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringOfferFinishingText;
	}

	@Override
	public void setDistributionOrderRecurringOfferFinishingText(String distributionOrderRecurringOfferFinishingText)
	{
		setDistributionOrderRecurringOfferFinishingText(distributionOrderRecurringOfferFinishingText, true);
	}

	private void setDistributionOrderRecurringOfferFinishingText(String distributionOrderRecurringOfferFinishingText,
			boolean setDirty)
	{
		final String oldDistributionOrderRecurringOfferFinishingText = getDistributionOrderRecurringOfferFinishingText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringOfferFinishingText,
				distributionOrderRecurringOfferFinishingText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderRecurringOfferFinishingText = distributionOrderRecurringOfferFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_OFFER_FINISHING_TEXT,
				distributionOrderRecurringOfferFinishingText, oldDistributionOrderRecurringOfferFinishingText);
	}

	@Override
	public String getDistributionOrderRecurringConfirmationFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringConfirmationFinishingText;
	}

	@Override
	public void setDistributionOrderRecurringConfirmationFinishingText(
			String distributionOrderRecurringConfirmationFinishingText)
	{
		setDistributionOrderRecurringConfirmationFinishingText(distributionOrderRecurringConfirmationFinishingText, true);
	}

	private void setDistributionOrderRecurringConfirmationFinishingText(
			String distributionOrderRecurringConfirmationFinishingText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringConfirmationFinishingText = getDistributionOrderRecurringConfirmationFinishingText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringConfirmationFinishingText,
				distributionOrderRecurringConfirmationFinishingText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_FINISHING_TEXT
									.getPropertyName());
		}
		this.distributionOrderRecurringConfirmationFinishingText = distributionOrderRecurringConfirmationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CONFIRMATION_FINISHING_TEXT,
				distributionOrderRecurringConfirmationFinishingText,
				oldDistributionOrderRecurringConfirmationFinishingText);
	}

	@Override
	public String getDistributionOrderRecurringCancelationFinishingText()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return distributionOrderRecurringCancelationFinishingText;
	}

	@Override
	public void setDistributionOrderRecurringCancelationFinishingText(
			String distributionOrderRecurringCancelationFinishingText)
	{
		setDistributionOrderRecurringCancelationFinishingText(distributionOrderRecurringCancelationFinishingText, true);
	}

	private void setDistributionOrderRecurringCancelationFinishingText(
			String distributionOrderRecurringCancelationFinishingText, boolean setDirty)
	{
		final String oldDistributionOrderRecurringCancelationFinishingText = getDistributionOrderRecurringCancelationFinishingText();
		if (new EqualsBuilder().append(oldDistributionOrderRecurringCancelationFinishingText,
				distributionOrderRecurringCancelationFinishingText).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this,
					AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_FINISHING_TEXT.getPropertyName());
		}
		this.distributionOrderRecurringCancelationFinishingText = distributionOrderRecurringCancelationFinishingText;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_RECURRING_CANCELATION_FINISHING_TEXT,
				distributionOrderRecurringCancelationFinishingText,
				oldDistributionOrderRecurringCancelationFinishingText);
	}

	/**
	 * Null means not yet loaded, which differs from an empty set. Every accessor below loads the
	 * set on first use. Lookups rely on the relations' own equals and hashCode.
	 *
	 * Null until loaded, either by attachAreaLayerTextBrickRelations or by its lazy loading.
	 */
	private Set<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelations = null;// one2many

	private String distributionOrderSenderTextShort;

	private String distributionOrderSenderTextLong;

	private String distributionOrderFooterText;

	private String distributionOrderCity;

	@Override
	public int countAreaLayerTextBrickRelations()
	{
		// Load the model first so the parent is complete before its children are fetched.
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		// The first access builds the set. A LinkedHashSet keeps the order of the fetch and drops
		// duplicates.
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			// A model with no id has nothing stored to fetch, so it starts with an empty set.
			if (getId() != null)
			{
				// A raw Collection is added unchecked, so the elements are assumed to be
				// AreaLayerTextBrickRelationModel.
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// The first call may cause a fetch, so counting is not free on an unloaded model.
		return areaLayerTextBrickRelations.size();
	}

	@Override
	public Iterator<AreaLayerTextBrickRelationModel> iterateAreaLayerTextBrickRelations()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Callers change the set only through add, remove and clear, so events and back-references
		// stay in step.
		return new ImmutableIterator<AreaLayerTextBrickRelationModel>(areaLayerTextBrickRelations);
	}

	@Override
	public Iterable<AreaLayerTextBrickRelationModel> iterableAreaLayerTextBrickRelations()
	{
		// Wraps one iterator taken at call time.
		return new IteratorIterable<AreaLayerTextBrickRelationModel>(iterateAreaLayerTextBrickRelations());
	}

	@Override
	public void addAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Adding a relation that is already present does nothing: no event and no back-reference
		// update.
		if (areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation))
		{
			return;
		}
		// A null relation can also be stored, because LinkedHashSet accepts null. Only the
		// back-reference step below is skipped for it.
		areaLayerTextBrickRelations.add(areaLayerTextBrickRelation);
		// The event fires before the child's back-reference is set, so listeners see the set
		// change first. Collection changes neither mark the model dirty nor go through ChangeSet.
		fireValueChanged(AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, areaLayerTextBrickRelation, null);
		if (areaLayerTextBrickRelation != null)
		{
			// Keeps the child pointing at this layer. Changing the order of these steps changes
			// what listeners see on the child.
			areaLayerTextBrickRelation.setAreaLayer(this);
		}
	}

	@Override
	public void removeAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Removing an absent relation does nothing and fires no event.
		if (!areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation))
		{
			return;
		}
		areaLayerTextBrickRelations.remove(areaLayerTextBrickRelation);
		// The removed relation is passed in the new-value slot with a null old value, the same
		// argument shape as add.
		fireValueChanged(AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, areaLayerTextBrickRelation, null);
		if (areaLayerTextBrickRelation != null)
		{
			// Cut the child's back-reference only after it has left the set.
			areaLayerTextBrickRelation.setAreaLayer(null);
		}
	}

	@Override
	public void clearAreaLayerTextBrickRelations()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// Copy the set before clearing it, because the back-references can be cut only after the
		// set is empty.
		final ArrayList<AreaLayerTextBrickRelationModel> oldAreaLayerTextBrickRelations = new ArrayList<AreaLayerTextBrickRelationModel>(
				areaLayerTextBrickRelations);
		areaLayerTextBrickRelations.clear();
		// A single event with both values null, fired even if the set was already empty.
		fireValueChanged(AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, null, null);
		for (AreaLayerTextBrickRelationModel oldAreaLayerTextBrickRelation : oldAreaLayerTextBrickRelations)
		{
			// Null entries may be present after an add of null, so they are skipped.
			if (oldAreaLayerTextBrickRelation != null)
			{
				oldAreaLayerTextBrickRelation.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isAreaLayerTextBrickRelationsEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// This may fetch on first call. It reports true both for an unsaved model and for a saved
		// one with no relations.
		return areaLayerTextBrickRelations.isEmpty();
	}

	@Override
	public boolean containsAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (areaLayerTextBrickRelations == null)
		{
			areaLayerTextBrickRelations = new LinkedHashSet<AreaLayerTextBrickRelationModel>();
			if (getId() != null)
			{
				final Collection areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
				areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
			}
		}
		// This may fetch on first call. The null argument is allowed and finds a stored null.
		return areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation);
	}

	@Override
	public boolean isAreaLayerTextBrickRelationsInitialized()
	{
		// Does not load anything. It is true only after one of the accessors above has run on this
		// instance.
		return areaLayerTextBrickRelations != null;
	}

	public static void attachAreaLayerTextBrickRelations(Collection<? extends AreaLayerModel> parents)
	{
		// Delegates with false as the second argument.
		attachAreaLayerTextBrickRelations(parents, false);
	}

	/**
	 * Loads the text brick relations for many layers with one server call instead of one per
	 * layer. Null entries, layers without an id and other AreaLayerModel implementations are
	 * skipped. Unless forced is set, layers whose set is already loaded are left alone.
	 */
	public static void attachAreaLayerTextBrickRelations(
			Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					// A proxy parent is fetched first, so it is complete before its children are
					// attached.
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.areaLayerTextBrickRelations == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						// One batched call can only go through a single caller, so parents bound
						// to different CommonCaller instances cannot be loaded together.
						throw new RuntimeException();
					}
				}
			}
		}
		// With no parent left, commonCaller is still null, so this guard is needed before the
		// fetch.
		if (!filteredParents.isEmpty()) {
			Collection<AreaLayerTextBrickRelationModel> children = commonCaller
					.fetchChildrenByParents(filteredParents,
							AreaLayerModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS
									.getPropertyName());
			// Every requested parent gets an empty set before the children are handed out, so a
			// parent without children ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> {
				parent.areaLayerTextBrickRelations = new LinkedHashSet<>();
			});

			// Children are sorted to their parent through their own back reference. A child whose
			// parent has no loaded set is dropped.
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child
						.getAreaLayer();
				if (parent != null
						&& parent.areaLayerTextBrickRelations != null) {
					parent.areaLayerTextBrickRelations.add(child);
				}
			});
		}
	}
	@Override
	public String getDistributionOrderSenderTextShort() {
		// A proxy holds only its id, so the full model is fetched before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderSenderTextShort;
	}

	@Override
    public void setDistributionOrderSenderTextShort(String distributionOrderSenderTextShort) {
        setDistributionOrderSenderTextShort(distributionOrderSenderTextShort, true);
    }
	
	private void setDistributionOrderSenderTextShort(String distributionOrderSenderTextShort, boolean setDirty) {
		// The old value is read through the getter so a proxy is loaded first. Otherwise the
		// comparison would see an unloaded field.
		String oldDistributionOrderSenderTextShort =getDistributionOrderSenderTextShort();
		// EqualsBuilder compares null-safely and by equals. Setting the same value, or null over
		// null, fires no event and does not mark the model dirty.
		if (new EqualsBuilder().append(oldDistributionOrderSenderTextShort, distributionOrderSenderTextShort).isEquals()) {
			return;
		}
		// The change is recorded in ChangeSet only when setDirty is true, and then it brackets
		// just the assignment. The value event below is fired in either case.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_SHORT.getPropertyName());
		}
		this.distributionOrderSenderTextShort = distributionOrderSenderTextShort;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_SHORT, distributionOrderSenderTextShort, oldDistributionOrderSenderTextShort);
	}
	@Override
	public String getDistributionOrderSenderTextLong() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderSenderTextLong;
	}

	@Override
    public void setDistributionOrderSenderTextLong(String distributionOrderSenderTextLong) {
        setDistributionOrderSenderTextLong(distributionOrderSenderTextLong, true);
    }
	
	private void setDistributionOrderSenderTextLong(String distributionOrderSenderTextLong, boolean setDirty) {
		String oldDistributionOrderSenderTextLong =getDistributionOrderSenderTextLong();
		if (new EqualsBuilder().append(oldDistributionOrderSenderTextLong, distributionOrderSenderTextLong).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_LONG.getPropertyName());
		}
		this.distributionOrderSenderTextLong = distributionOrderSenderTextLong;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SENDER_TEXT_LONG, distributionOrderSenderTextLong, oldDistributionOrderSenderTextLong);
	}
	@Override
	public String getDistributionOrderFooterText() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderFooterText;
	}

	@Override
    public void setDistributionOrderFooterText(String distributionOrderFooterText) {
        setDistributionOrderFooterText(distributionOrderFooterText, true);
    }
	
	private void setDistributionOrderFooterText(String distributionOrderFooterText, boolean setDirty) {
		String oldDistributionOrderFooterText =getDistributionOrderFooterText();
		if (new EqualsBuilder().append(oldDistributionOrderFooterText, distributionOrderFooterText).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_TEXT.getPropertyName());
		}
		this.distributionOrderFooterText = distributionOrderFooterText;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_FOOTER_TEXT, distributionOrderFooterText, oldDistributionOrderFooterText);
	}
	@Override
	public String getDistributionOrderCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderCity;
	}

	@Override
    public void setDistributionOrderCity(String distributionOrderCity) {
        setDistributionOrderCity(distributionOrderCity, true);
    }
	
	private void setDistributionOrderCity(String distributionOrderCity, boolean setDirty) {
		String oldDistributionOrderCity =getDistributionOrderCity();
		if (new EqualsBuilder().append(oldDistributionOrderCity, distributionOrderCity).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CITY.getPropertyName());
		}
		this.distributionOrderCity = distributionOrderCity;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CITY, distributionOrderCity, oldDistributionOrderCity);
	}

	/**
	 * Null means not loaded; after loading it is a LinkedHashSet, so fetch order is kept.
	 *
	 * Holds BranchLayerRelationModel entries, not branch models, and follows the same reset rule
	 * as the other sets.
	 */
	private Set<BranchLayerRelationModel> branches = null;

	@Override
	public int countBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// A null set means not loaded yet. A layer without an id is new, so it starts with an
		// empty set and makes no server call.
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.size();
	}

	@Override
	public Iterator<BranchLayerRelationModel> iterateBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return new ImmutableIterator<>(branches);
	}
	
	@Override
	public Iterable<BranchLayerRelationModel> iterableBranches() {
		return new IteratorIterable<>(iterateBranches());
	}

	@Override
	public void addBranche(BranchLayerRelationModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// Adding an element that is already present changes nothing: no event, and setLayer is not
		// called again.
		if (branches.contains(branche)) {
			return;
		}
		// The set already holds the branch when setLayer runs, so a call back into addBranche from
		// there ends at the contains check.
		branches.add(branche);
		fireValueChanged(AreaLayerModelEnum.BRANCHES, branche, null);
		if (branche != null) {
			branche.setLayer(this);
		}
	}

	@Override
	public void removeBranche(BranchLayerRelationModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// Removing an absent element is a no-op, so no event is fired and the back reference is
		// not cleared.
		if (!branches.contains(branche)) {
			return;
		}
		branches.remove(branche);
		fireValueChanged(AreaLayerModelEnum.BRANCHES, branche, null);
		if (branche != null) {
			branche.setLayer(null);
		}
	}

	@Override
	public void clearBranches() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		// The old members are copied before clearing so their back references can still be reset
		// afterwards. One event with null values stands for the whole clear.
		ArrayList<BranchLayerRelationModel> oldBranches = new ArrayList<>(branches);
		branches.clear();
		fireValueChanged(AreaLayerModelEnum.BRANCHES, null, null);
		for (BranchLayerRelationModel oldBranche : oldBranches) {
			if (oldBranche != null) {
				oldBranche.setLayer(null);
			}
		}
	}

	@Override
	public boolean isBranchesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.isEmpty();
	}

	@Override
	public boolean containsBranche(BranchLayerRelationModel branche) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (branches == null) {
			branches = new LinkedHashSet<>();
			if (getId() != null) {
				Collection branchesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.BRANCHES.getPropertyName());
				branches.addAll(branchesCollection);
			}
		}
		return branches.contains(branche);
	}

	@Override
	public boolean isBranchesInitialized() {
		return branches != null;
	}

	public static void attachBranches(Collection<? extends AreaLayerModel> parents) {
		attachBranches(parents, false);
	}
	/**
	 * Batch loader for branches, following the same rules as attachAreaLayerTextBrickRelations:
	 * skip null or id-less parents, fetch proxies, and require one shared CommonCaller.
	 */
	public static void attachBranches(Collection<? extends AreaLayerModel> parents, boolean forced) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent!=null && parent.getId()!=null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
				}
                if (forced || parentImpl.branches == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<BranchLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.BRANCHES.getPropertyName());
			// The sets are reset before any child is added, so forced reloads start empty and
			// parents without branches become loaded.
			filteredParents.forEach(parent -> {
				parent.branches = new LinkedHashSet<>();
			});

			children.forEach(child -> {
				// The cast expects each child's layer to be an AreaLayerModelImpl.
				AreaLayerModelImpl parent = (AreaLayerModelImpl) child.getLayer();
				if (parent != null && parent.branches != null) {
					parent.branches.add(child);
				}
			});
		}
	}

	private Integer distributionOrderTooLateGap;
	@Override
	public Integer getDistributionOrderTooLateGap() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderTooLateGap;
	}

	@Override
    public void setDistributionOrderTooLateGap(Integer distributionOrderTooLateGap) {
        setDistributionOrderTooLateGap(distributionOrderTooLateGap, true);
    }
	
	private void setDistributionOrderTooLateGap(Integer distributionOrderTooLateGap, boolean setDirty) {
		Integer oldDistributionOrderTooLateGap =getDistributionOrderTooLateGap();
		// Integers are compared by equals, not identity, so two separate Integer objects holding
		// 1000 count as unchanged.
		if (new EqualsBuilder().append(oldDistributionOrderTooLateGap, distributionOrderTooLateGap).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_TOO_LATE_GAP.getPropertyName());
		}
		this.distributionOrderTooLateGap = distributionOrderTooLateGap;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_TOO_LATE_GAP, distributionOrderTooLateGap, oldDistributionOrderTooLateGap);
	}

	private Integer distributionOrderHourTooLateGap;
	@Override
	public Integer getDistributionOrderHourTooLateGap() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderHourTooLateGap;
	}

	@Override
    public void setDistributionOrderHourTooLateGap(Integer distributionOrderHourTooLateGap) {
        setDistributionOrderHourTooLateGap(distributionOrderHourTooLateGap, true);
    }
	
	private void setDistributionOrderHourTooLateGap(Integer distributionOrderHourTooLateGap, boolean setDirty) {
		Integer oldDistributionOrderHourTooLateGap =getDistributionOrderHourTooLateGap();
		if (new EqualsBuilder().append(oldDistributionOrderHourTooLateGap, distributionOrderHourTooLateGap).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_HOUR_TOO_LATE_GAP.getPropertyName());
		}
		this.distributionOrderHourTooLateGap = distributionOrderHourTooLateGap;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_HOUR_TOO_LATE_GAP, distributionOrderHourTooLateGap, oldDistributionOrderHourTooLateGap);
	}

	/**
	 * Null means not loaded; the same lazy loading and batch rules as for branches apply.
	 *
     * Null until loaded. This field is filled only by attachDistributionOrderCustomerPrices in
     * this class.
     */
	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;

	@Override
	public int countDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.size();
	}

	@Override
	public Iterator<DistributionOrderCustomerPriceModel> iterateDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return new ImmutableIterator<>(distributionOrderCustomerPrices);
	}
	
	@Override
	public Iterable<DistributionOrderCustomerPriceModel> iterableDistributionOrderCustomerPrices() {
		return new IteratorIterable<>(iterateDistributionOrderCustomerPrices());
	}

	@Override
	public void addDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// Duplicate adds are ignored, and setAreaLayer runs only for a newly added price.
		if (distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) {
			return;
		}
		distributionOrderCustomerPrices.add(distributionOrderCustomerPrice);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) {
			distributionOrderCustomerPrice.setAreaLayer(this);
		}
	}

	@Override
	public void removeDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		if (!distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice)) {
			return;
		}
		distributionOrderCustomerPrices.remove(distributionOrderCustomerPrice);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, distributionOrderCustomerPrice, null);
		if (distributionOrderCustomerPrice != null) {
			distributionOrderCustomerPrice.setAreaLayer(null);
		}
	}

	@Override
	public void clearDistributionOrderCustomerPrices() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		// Copied before clearing so each former price can have its area layer reset after the
		// single change event.
		ArrayList<DistributionOrderCustomerPriceModel> oldDistributionOrderCustomerPrices = new ArrayList<>(distributionOrderCustomerPrices);
		distributionOrderCustomerPrices.clear();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES, null, null);
		for (DistributionOrderCustomerPriceModel oldDistributionOrderCustomerPrice : oldDistributionOrderCustomerPrices) {
			if (oldDistributionOrderCustomerPrice != null) {
				oldDistributionOrderCustomerPrice.setAreaLayer(null);
			}
		}
	}

	@Override
	public boolean isDistributionOrderCustomerPricesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderCustomerPrice(DistributionOrderCustomerPriceModel distributionOrderCustomerPrice) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (distributionOrderCustomerPrices == null) {
			distributionOrderCustomerPrices = new LinkedHashSet<>();
			if (getId() != null) {
				Collection distributionOrderCustomerPricesCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
				distributionOrderCustomerPrices.addAll(distributionOrderCustomerPricesCollection);
			}
		}
		return distributionOrderCustomerPrices.contains(distributionOrderCustomerPrice);
	}

	@Override
	public boolean isDistributionOrderCustomerPricesInitialized() {
		return distributionOrderCustomerPrices != null;
	}

	/**
	 * Non-forced form: only layers whose price set is not loaded yet are considered.
	 */
	public static void attachDistributionOrderCustomerPrices(Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderCustomerPrices(parents, false);
	}



    /**
     * Loads the distribution order customer prices of all given parents with one call. Parents that are
     * already initialized are skipped unless {@code forced} is set; all parents must share one caller.
     */
    public static void attachDistributionOrderCustomerPrices(Collection<? extends AreaLayerModel> parents, boolean forced) {
        // This is a HashSet, so the same parent passed twice is requested once. Entries that are
        // null, have no id, or are not AreaLayerModelImpl are ignored without error.
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                // A proxy parent is fetched before its collection field is checked, so the skip
                // test below sees the state after fetchModel.
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.distributionOrderCustomerPrices != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    // One fetchChildrenByParents call is made for the whole batch, so every parent
                    // must use the same caller instance. Mixing callers throws a RuntimeException
                    // with no message. Parents seen before the mismatch have already been fetched,
                    // but none of them has been assigned a set yet.
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            // commonCaller is non-null here because at least one parent was added, and adding a
            // parent always assigns or checks it.
            Collection<DistributionOrderCustomerPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICES.getPropertyName());
            // Every filtered parent gets a fresh empty set before the children are distributed. A
            // forced reload therefore replaces earlier contents, and a parent with no children
            // still ends up initialized with an empty set.
            filteredParents.forEach(parent -> parent.distributionOrderCustomerPrices = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are matched back to their parent through getAreaLayer, not through the
                // request. A child whose area layer is null, or has no set, is dropped.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent != null && parent.distributionOrderCustomerPrices != null) {
                    parent.distributionOrderCustomerPrices.add(child);
                }
            });
        }
    }

    /**
     * Null until first accessed or attached.
     */
    private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;

    private Double distributionOrderDefaultSmoothValue;


    @Override
    public int countDistributionOrderCustomerPriceAmountDiscounts() {
        if(isProxy()) commonCaller.fetchModel(this);
        // A null set means the children have not been loaded. The first access creates the set and
        // fills it from the caller. Every accessor below repeats this step, so none of them sees a
        // null set afterwards.
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            // Without an id there is nothing to fetch by, so the set stays empty and counts as
            // loaded.
            if (getId() != null) {
                // fetchChildren returns a raw Collection, so addAll is unchecked. The
                // LinkedHashSet keeps fetch order and drops duplicates.
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderCustomerPriceAmountDiscounts.size();
    }

    @Override
    public Iterator<DistributionOrderCustomerPriceAmountDiscountModel> iterateDistributionOrderCustomerPriceAmountDiscounts() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        // Change the collection only through add, remove and clear, so that events and
        // back-references stay in step.
        return new ImmutableIterator<>(distributionOrderCustomerPriceAmountDiscounts);
    }

    @Override
    public Iterable<DistributionOrderCustomerPriceAmountDiscountModel> iterableDistributionOrderCustomerPriceAmountDiscounts() {
        return new IteratorIterable<>(iterateDistributionOrderCustomerPriceAmountDiscounts());
    }

    @Override
    public void addDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        // A duplicate add returns here with no event and no setAreaLayer call. A null element is
        // stored and announced, but it gets no back-reference.
        if (distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) {
            return;
        }
        distributionOrderCustomerPriceAmountDiscounts.add(distributionOrderCustomerPriceAmountDiscount);
        // The event fires before the child's back-reference is set, so listeners see the child
        // still pointing at its previous area layer. Adding and removing do not mark this model
        // dirty.
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
                distributionOrderCustomerPriceAmountDiscount, null);
        if (distributionOrderCustomerPriceAmountDiscount != null) {
            distributionOrderCustomerPriceAmountDiscount.setAreaLayer(this);
        }
    }

    @Override
    public void removeDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        if (!distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount)) {
            return;
        }
        distributionOrderCustomerPriceAmountDiscounts.remove(distributionOrderCustomerPriceAmountDiscount);
        // Removal fires with the same argument shape as add, (element, null).
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
                distributionOrderCustomerPriceAmountDiscount, null);
        if (distributionOrderCustomerPriceAmountDiscount != null) {
            distributionOrderCustomerPriceAmountDiscount.setAreaLayer(null);
        }
    }

    @Override
    public void clearDistributionOrderCustomerPriceAmountDiscounts() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        // The contents are copied before clearing so that each former child can be detached after
        // the set is emptied. One event with (null, null) covers the whole clear, and it fires
        // even when the set was already empty.
        ArrayList<DistributionOrderCustomerPriceAmountDiscountModel> oldDistributionOrderCustomerPriceAmountDiscounts = new ArrayList<>(distributionOrderCustomerPriceAmountDiscounts);
        distributionOrderCustomerPriceAmountDiscounts.clear();
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS,
                null, null);
        for (DistributionOrderCustomerPriceAmountDiscountModel oldDistributionOrderCustomerPriceAmountDiscount : oldDistributionOrderCustomerPriceAmountDiscounts) {
            if (oldDistributionOrderCustomerPriceAmountDiscount != null) {
                oldDistributionOrderCustomerPriceAmountDiscount.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isDistributionOrderCustomerPriceAmountDiscountsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderCustomerPriceAmountDiscounts.isEmpty();
    }

    @Override
    public boolean containsDistributionOrderCustomerPriceAmountDiscount(DistributionOrderCustomerPriceAmountDiscountModel distributionOrderCustomerPriceAmountDiscount) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (distributionOrderCustomerPriceAmountDiscounts == null) {
            distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
            if (getId() != null) {
                Collection distributionOrderCustomerPriceAmountDiscountsCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
                distributionOrderCustomerPriceAmountDiscounts.addAll(distributionOrderCustomerPriceAmountDiscountsCollection);
            }
        }
        return distributionOrderCustomerPriceAmountDiscounts.contains(distributionOrderCustomerPriceAmountDiscount);
    }

    @Override
    public boolean isDistributionOrderCustomerPriceAmountDiscountsInitialized() {
        // This only reports whether the set exists. It neither fetches a proxy nor loads children.
        return (distributionOrderCustomerPriceAmountDiscounts != null);
    }

    /**
     * Defaults to forced false, so parents that already have their amount discounts loaded are
     * left untouched.
     */
    public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends AreaLayerModel> parents) {
        attachDistributionOrderCustomerPriceAmountDiscounts(parents, false);
    }

    /**
     * Loads the amount discounts of all given parents with one call. Parents that are already
     * initialized are skipped unless {@code forced} is set; all parents must share one caller.
     */
    public static void attachDistributionOrderCustomerPriceAmountDiscounts(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if (!forced && parentImpl.distributionOrderCustomerPriceAmountDiscounts != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DistributionOrderCustomerPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.DISTRIBUTION_ORDER_CUSTOMER_PRICE_AMOUNT_DISCOUNTS.getPropertyName());
            filteredParents.forEach(parent -> parent.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent != null && parent.distributionOrderCustomerPriceAmountDiscounts != null) {
                    parent.distributionOrderCustomerPriceAmountDiscounts.add(child);
                }
            });
        }
    }

    @Override
    public Double getDistributionOrderDefaultSmoothValue() {
        if(isProxy()) commonCaller.fetchModel(this);
        return distributionOrderDefaultSmoothValue;
    }

    @Override
    public void setDistributionOrderDefaultSmoothValue(Double distributionOrderDefaultSmoothValue) {
        setDistributionOrderDefaultSmoothValue(distributionOrderDefaultSmoothValue, true);
    }

    private void setDistributionOrderDefaultSmoothValue(Double distributionOrderDefaultSmoothValue, boolean setDirty) {
        // The old value is read through the getter, which fetches a proxy first. The comparison is
        // therefore made against the loaded value and not the unfetched field.
        Double oldDistributionOrderDefaultSmoothValue = getDistributionOrderDefaultSmoothValue();
        // EqualsBuilder compares with Double.equals, so NaN equals NaN and 0.0 differs from -0.0.
        // Assigning the current value, including null over null, returns early with no dirty flag,
        // no change set and no event.
        if (new EqualsBuilder().append(oldDistributionOrderDefaultSmoothValue, distributionOrderDefaultSmoothValue).isEquals()) {
            return;
        }
        // With setDirty false, the dirty flag and the change set are skipped, but the field is
        // still assigned and the event still fires. The public setter always passes true.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_DEFAULT_SMOOTH_VALUE.getPropertyName());
        }
        this.distributionOrderDefaultSmoothValue = distributionOrderDefaultSmoothValue;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // This fires after finishChange with the arguments (new, old). Collection events in this
        // class pass (element, null) instead.
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_DEFAULT_SMOOTH_VALUE, distributionOrderDefaultSmoothValue, oldDistributionOrderDefaultSmoothValue);
    }

    /**
     * Null until first accessed or attached. Adding or removing a customer also updates that
     * customer's area layer.
     *
	 * Reset only when the DTO carries a customer array. Otherwise it keeps whatever an earlier
	 * update left.
	 */
    private Set<CustomerModel> customers = null;


    private String distributionOrderOfferEmailAddress;

	/**
	 * Property distributionOrderConfirmationEmailAddress
	 **/
    private String distributionOrderConfirmationEmailAddress;


	/**
	 * Property distributionOrderCancelationEmailAddress
	 **/
    private String distributionOrderCancelationEmailAddress;

	/**
	 * Property distributionOrderPreSelectAttribute1
	 **/
    private String distributionOrderPreSelectAttribute1;

	/**
	 * Property distributionOrderPreSelectAttribute2
	 **/
    private String distributionOrderPreSelectAttribute2;


    @Override
    public int countCustomers() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return customers.size();
    }

    @Override
    public Iterator<CustomerModel> iterateCustomers() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return new ImmutableIterator<>(customers);
    }

    @Override
    public Iterable<CustomerModel> iterableCustomers() {
        return new IteratorIterable<>(iterateCustomers());
    }

    @Override
    public void addCustomer(CustomerModel customer) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        // Same rules as the amount discounts. A duplicate is ignored silently, and the event fires
        // before customer.setAreaLayer.
        if (customers.contains(customer)) {
            return;
        }
        customers.add(customer);
        fireValueChanged(AreaLayerModelEnum.CUSTOMERS,
                customer, null);
        if (customer != null) {
            customer.setAreaLayer(this);
        }
    }

    @Override
    public void removeCustomer(CustomerModel customer) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        if (!customers.contains(customer)) {
            return;
        }
        customers.remove(customer);
        fireValueChanged(AreaLayerModelEnum.CUSTOMERS,
                customer, null);
        if (customer != null) {
            customer.setAreaLayer(null);
        }
    }

    @Override
    public void clearCustomers() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        // The copy lets every former customer be detached after the single clear event.
        ArrayList<CustomerModel> oldCustomers = new ArrayList<>(customers);
        customers.clear();
        fireValueChanged(AreaLayerModelEnum.CUSTOMERS,
                null, null);
        for (CustomerModel oldCustomer : oldCustomers) {
            if (oldCustomer != null) {
                oldCustomer.setAreaLayer(null);
            }
        }
    }

    @Override
    public boolean isCustomersEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return customers.isEmpty();
    }

    @Override
    public boolean containsCustomer(CustomerModel customer) {
        if(isProxy()) commonCaller.fetchModel(this);
        if (customers == null) {
            customers = new LinkedHashSet<>();
            if (getId() != null) {
                Collection customersCollection = this.commonCaller.fetchChildren(this,
                        AreaLayerModelEnum.CUSTOMERS.getPropertyName());
                customers.addAll(customersCollection);
            }
        }
        return customers.contains(customer);
    }

    @Override
    public boolean isCustomersInitialized() {
        return (customers != null);
    }

    public static void attachCustomers(Collection<? extends AreaLayerModel> parents) {
        attachCustomers(parents, false);
    }

    /**
     * Loads the customers of all given parents with one call. Parents that are already initialized
     * are skipped unless {@code forced} is set; all parents must share one caller.
     */
    public static void attachCustomers(Collection<? extends AreaLayerModel> parents, boolean forced) {
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaLayerModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                // Without forced, a parent that already has customers loaded keeps its current set
                // and is not refetched.
                if (!forced && parentImpl.customers != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                }
                else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<CustomerModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.CUSTOMERS.getPropertyName());
            // Reset before distribution, so customers already held locally are discarded on a
            // forced reload.
            filteredParents.forEach(parent -> parent.customers = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent != null && parent.customers != null) {
                    parent.customers.add(child);
                }
            });
        }
    }

    @Override
    public String getDistributionOrderOfferEmailAddress() {
        if(isProxy()) commonCaller.fetchModel(this);
        return distributionOrderOfferEmailAddress;
    }

    @Override
    public void setDistributionOrderOfferEmailAddress(String distributionOrderOfferEmailAddress) {
        setDistributionOrderOfferEmailAddress(distributionOrderOfferEmailAddress, true);
    }

    private void setDistributionOrderOfferEmailAddress(String distributionOrderOfferEmailAddress, boolean setDirty) {
        String oldDistributionOrderOfferEmailAddress = getDistributionOrderOfferEmailAddress();
        // The old value comes from the getter, which fetches a proxy first. An equal address,
        // including null over null, changes nothing and fires nothing.
        if (new EqualsBuilder().append(oldDistributionOrderOfferEmailAddress, distributionOrderOfferEmailAddress).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_EMAIL_ADDRESS.getPropertyName());
        }
        this.distributionOrderOfferEmailAddress = distributionOrderOfferEmailAddress;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_OFFER_EMAIL_ADDRESS, distributionOrderOfferEmailAddress, oldDistributionOrderOfferEmailAddress);
    }

    @Override
    public String getDistributionOrderConfirmationEmailAddress() {
        if(isProxy()) commonCaller.fetchModel(this);
        return distributionOrderConfirmationEmailAddress;
    }

    @Override
    public void setDistributionOrderConfirmationEmailAddress(String distributionOrderConfirmationEmailAddress) {
        // The public setter always marks the model dirty and records a change set entry.
        setDistributionOrderConfirmationEmailAddress(distributionOrderConfirmationEmailAddress, true);
    }
																					// DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS

	private void setDistributionOrderConfirmationEmailAddress(String distributionOrderConfirmationEmailAddress, boolean setDirty) {
		String oldDistributionOrderConfirmationEmailAddress = getDistributionOrderConfirmationEmailAddress();
		// Same rules as the other scalar setters: an equal value, null included, returns early
		// without dirty flag, change record or event.
		if (new EqualsBuilder()
				.append(oldDistributionOrderConfirmationEmailAddress, distributionOrderConfirmationEmailAddress)
				.isEquals())
			return; // do nothing
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS.getPropertyName());
		}
		this.distributionOrderConfirmationEmailAddress = distributionOrderConfirmationEmailAddress;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS, distributionOrderConfirmationEmailAddress,
				oldDistributionOrderConfirmationEmailAddress);
	}
																					// DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS

	@Override
	public String getDistributionOrderCancelationEmailAddress() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return distributionOrderCancelationEmailAddress;
	}

	@Override
	public void setDistributionOrderCancelationEmailAddress(String distributionOrderCancelationEmailAddress) {
		setDistributionOrderCancelationEmailAddress(distributionOrderCancelationEmailAddress, true);
	}

	private void setDistributionOrderCancelationEmailAddress(String distributionOrderCancelationEmailAddress,
			boolean setDirty) {
		// The getter fetches a proxy first, so the comparison is made against the loaded value
		// rather than an unloaded field.
		String oldDistributionOrderCancelationEmailAddress = getDistributionOrderCancelationEmailAddress();
		// EqualsBuilder compares null-safely; an unchanged value returns early, so the model is
		// neither marked dirty nor given a change record nor an event.
		if (new EqualsBuilder()
				.append(oldDistributionOrderCancelationEmailAddress, distributionOrderCancelationEmailAddress)
				.isEquals())
			return; // do nothing
		// With setDirty false the field is still assigned and listeners are still notified, but
		// the model is not marked dirty and no change is recorded.
		if (setDirty) {
			this.setDirty(true);
			// The field write is bracketed by startChange and finishChange so it is recorded under
			// this property name; the event fires only after the bracket is closed.
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS.getPropertyName());
		}
		this.distributionOrderCancelationEmailAddress = distributionOrderCancelationEmailAddress;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS,
				distributionOrderCancelationEmailAddress, oldDistributionOrderCancelationEmailAddress);
	}
																			// DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1

	@Override
	public String getDistributionOrderPreSelectAttribute1() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return distributionOrderPreSelectAttribute1;
	}

	@Override
	public void setDistributionOrderPreSelectAttribute1(String distributionOrderPreSelectAttribute1) {
		setDistributionOrderPreSelectAttribute1(distributionOrderPreSelectAttribute1, true);
	}

	private void setDistributionOrderPreSelectAttribute1(String distributionOrderPreSelectAttribute1,
			boolean setDirty) {
		String oldDistributionOrderPreSelectAttribute1 = getDistributionOrderPreSelectAttribute1();
		if (new EqualsBuilder()
				.append(oldDistributionOrderPreSelectAttribute1, distributionOrderPreSelectAttribute1)
				.isEquals())
			return; // do nothing
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1.getPropertyName());
		}
		this.distributionOrderPreSelectAttribute1 = distributionOrderPreSelectAttribute1;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1, distributionOrderPreSelectAttribute1,
				oldDistributionOrderPreSelectAttribute1);
	}
																			// DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2

	@Override
	public String getDistributionOrderPreSelectAttribute2() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return distributionOrderPreSelectAttribute2;
	}

	@Override
	public void setDistributionOrderPreSelectAttribute2(String distributionOrderPreSelectAttribute2) {
		setDistributionOrderPreSelectAttribute2(distributionOrderPreSelectAttribute2, true);
	}

	private void setDistributionOrderPreSelectAttribute2(String distributionOrderPreSelectAttribute2,
			boolean setDirty) {
		String oldDistributionOrderPreSelectAttribute2 = getDistributionOrderPreSelectAttribute2();
		if (new EqualsBuilder()
				.append(oldDistributionOrderPreSelectAttribute2, distributionOrderPreSelectAttribute2)
				.isEquals())
			return; // do nothing
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2.getPropertyName());
		}
		this.distributionOrderPreSelectAttribute2 = distributionOrderPreSelectAttribute2;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2, distributionOrderPreSelectAttribute2,
				oldDistributionOrderPreSelectAttribute2);
	}

	/**
	 * Children property distributionOrderSpoilages
	 */

	private Set<DistributionOrderSpoilageModel> distributionOrderSpoilages = null; // children

	@Override
	public int countDistributionOrderSpoilages() {
		if (isProxy())
			commonCaller.fetchModel(this);
		// A null set means not yet loaded; it is filled on first use from the server, except for a
		// layer without an id, which starts empty with no call. The LinkedHashSet keeps the
		// fetched order and drops duplicates.
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		return distributionOrderSpoilages.size();
	}

	@Override
	public Iterator<DistributionOrderSpoilageModel> iterateDistributionOrderSpoilages() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// Callers change the set only through add, remove and clear, which keep events and
		// back-references in step.
		return new ImmutableIterator<>(distributionOrderSpoilages);
	}

	@Override
	public Iterable<DistributionOrderSpoilageModel> iterableDistributionOrderSpoilages() {
		// The iterator is created here, so the children are loaded when this method is called, not
		// when the Iterable is first used.
		return new IteratorIterable<>(iterateDistributionOrderSpoilages());
	}

	@Override
	public void addDistributionOrderSpoilage(DistributionOrderSpoilageModel distributionOrderSpoilage) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// The contains check keeps a second add from firing another event or calling setLayer
		// again; null is accepted as an element, but then no back-reference is set.
		if (distributionOrderSpoilages.contains(distributionOrderSpoilage))
			return; // already added
		distributionOrderSpoilages.add(distributionOrderSpoilage);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES, distributionOrderSpoilage, null);
		if (distributionOrderSpoilage != null)
			distributionOrderSpoilage.setLayer(this);
	}

	@Override
	public void removeDistributionOrderSpoilage(DistributionOrderSpoilageModel distributionOrderSpoilage) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// Removing an element that is not present is a no-op with no event, so a repeated call,
		// including one that reaches back here from the child, does nothing.
		if (!distributionOrderSpoilages.contains(distributionOrderSpoilage))
			return; // already deleted
		distributionOrderSpoilages.remove(distributionOrderSpoilage);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES, distributionOrderSpoilage, null);
		// The set is changed before the child's back-reference is cleared, so by then this layer
		// no longer contains the child.
		if (distributionOrderSpoilage != null)
			distributionOrderSpoilage.setLayer(null);
	}

	@Override
	public void clearDistributionOrderSpoilages() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// The copy is taken before clearing so the back-references of the former children can
		// still be cleared afterwards; the event fires even when the set was already empty.
		Collection<DistributionOrderSpoilageModel> oldDistributionOrderSpoilages = new ArrayList<>(distributionOrderSpoilages);
		distributionOrderSpoilages.clear();
		// A bulk change carries no single element, so both values are null.
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES, null, null);
		for (DistributionOrderSpoilageModel oldDistributionOrderSpoilage : oldDistributionOrderSpoilages) {
			if (oldDistributionOrderSpoilage != null)
				oldDistributionOrderSpoilage.setLayer(null);
		}
	}

	@Override
	public boolean isDistributionOrderSpoilagesEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		return distributionOrderSpoilages.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderSpoilage(DistributionOrderSpoilageModel distributionOrderSpoilage) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		return distributionOrderSpoilages.contains(distributionOrderSpoilage);
	}

	/**
	 * Checks if children collection for property distributionOrderSpoilages
	 * is initialized
	 */
	@Override
	public boolean isDistributionOrderSpoilagesInitialized() {
		// Only reports the loading state and never triggers a fetch.
		return distributionOrderSpoilages != null;
	}

	public static void attachDistributionOrderSpoilages(Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderSpoilages(parents, false);
	}

	/**
	 * Loads the spoilage sets of many layers with one fetchChildrenByParents call instead of one
	 * fetchChildren call per layer; without forced, layers whose set is already loaded are left
	 * alone.
	 */
	public static void attachDistributionOrderSpoilages(Collection<? extends AreaLayerModel> parents,
			boolean forced ) {
		// A HashSet, so a parent given twice in the input is requested only once.
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			// Null parents, parents without an id and other AreaLayerModel implementations are
			// skipped silently, since unsaved parents have no children to load.
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				// The proxy is fetched before the forced check, so a proxy parent is loaded even
				// when it is then skipped as already initialized.
				if (parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if (!forced && parentImpl.distributionOrderSpoilages != null)
					continue;
				filteredParents.add(parentImpl);
				if (commonCaller == null)
					commonCaller = parentImpl.commonCaller;
				else {
					// All parents loaded in one batch must share one CommonCaller, compared by
					// identity; a mismatch throws before anything is fetched, but proxies already
					// fetched earlier in the loop stay fetched.
					if (commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		// When nothing passed the filter, commonCaller is still null and no server call is made.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderSpoilageModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
			// Every filtered parent gets a fresh empty set before any child is placed, so a parent
			// without children still ends up initialized as empty, and with forced set any earlier
			// local contents of that set are discarded.
			filteredParents.forEach(parent -> parent.distributionOrderSpoilages = new LinkedHashSet<>());
			children.forEach(child -> {
				// A child goes into the set of whatever instance its getLayer returns, not one
				// looked up in filteredParents, so it lands in a filtered parent only if that is
				// the same instance; a layer that is not an AreaLayerModelImpl makes this cast
				// throw.
				AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getLayer();
				if(parent != null && parent.distributionOrderSpoilages != null)
					parent.distributionOrderSpoilages.add(child);
			});
		}
	}
	/**
	 * Children property distributionOrderShellSettings
	 */

	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null; // children

	@Override
	public int countDistributionOrderShellSettings() {
		if (isProxy())
			commonCaller.fetchModel(this);
		// Null means not yet loaded; a layer without an id starts with an empty set and makes no
		// server call.
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.size();
	}

	@Override
	public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return new ImmutableIterator<>(distributionOrderShellSettings);
	}

	@Override
	public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings() {
		return new IteratorIterable<>(iterateDistributionOrderShellSettings());
	}

	@Override
	public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// The contains check keeps a second add from firing another event or calling setLayer
		// again; null is accepted but gets no back-reference.
		if (distributionOrderShellSettings.contains(distributionOrderShellSetting))
			return; // already added
		distributionOrderShellSettings.add(distributionOrderShellSetting);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
		if (distributionOrderShellSetting != null)
			distributionOrderShellSetting.setLayer(this);
	}

	@Override
	public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// Removing an element that is not present is a no-op with no event.
		if (!distributionOrderShellSettings.contains(distributionOrderShellSetting))
			return; // already deleted
		distributionOrderShellSettings.remove(distributionOrderShellSetting);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
		if (distributionOrderShellSetting != null)
			distributionOrderShellSetting.setLayer(null);
	}

	@Override
	public void clearDistributionOrderShellSettings() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// The copy is taken before clearing so the former children's back-references can be
		// cleared afterwards.
		Collection<DistributionOrderShellSettingModel> oldDistributionOrderShellSettings = new ArrayList<>(distributionOrderShellSettings);
		distributionOrderShellSettings.clear();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, null, null);
		for (DistributionOrderShellSettingModel oldDistributionOrderShellSetting : oldDistributionOrderShellSettings) {
			if (oldDistributionOrderShellSetting != null)
				oldDistributionOrderShellSetting.setLayer(null);
		}
	}

	@Override
	public boolean isDistributionOrderShellSettingsEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.contains(distributionOrderShellSetting);
	}

	/**
	 * Checks if children collection for property distributionOrderShellSettings
	 * is initialized
	 */
	@Override
	public boolean isDistributionOrderShellSettingsInitialized() {
		// Only reports the loading state and never triggers a fetch.
		return distributionOrderShellSettings != null;
	}

	public static void attachDistributionOrderShellSettings(Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderShellSettings(parents, false);
	}

	/**
	 * Same batch load as attachDistributionOrderSpoilages, for the shell settings; the same rules
	 * on filtering, a shared CommonCaller and child placement apply.
	 */
	public static void attachDistributionOrderShellSettings(Collection<? extends AreaLayerModel> parents,
			boolean forced ) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if (!forced && parentImpl.distributionOrderShellSettings != null)
					continue;
				filteredParents.add(parentImpl);
				if (commonCaller == null)
					commonCaller = parentImpl.commonCaller;
				else {
					if (commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderShellSettingModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
			filteredParents.forEach(parent -> parent.distributionOrderShellSettings = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getLayer();
				if(parent != null && parent.distributionOrderShellSettings != null)
					parent.distributionOrderShellSettings.add(child);
			});
		}
	}

	/**
	 * Children property tourDifficultyLevels
	 */

	/** Creating Model for AreaTourDifficultyLevel */
	private Set<AreaTourDifficultyLevelModel> tourDifficultyLevels = null; // children

	private Boolean manualPackageSizeActive;

	@Override
	public int countTourDifficultyLevels() {
		// A proxy is loaded in full before the child set is read.
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		// The set is loaded at most once, and later calls reuse it without asking the server
		// again. Without an id nothing is fetched and the set starts empty.
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return tourDifficultyLevels.size();
	}

	@Override
	public java.util.Iterator<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> iterateTourDifficultyLevels() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return new org.ralsarix.util.conversions.ImmutableIterator<>(tourDifficultyLevels);
	}

	@Override
	public Iterable<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> iterableTourDifficultyLevels() {
		// Each call takes a new iterator from iterateTourDifficultyLevels, so the same lazy
		// loading applies.
		return new org.ralsarix.util.conversions.IteratorIterable<>(iterateTourDifficultyLevels());
	}

	@Override
	public void addTourDifficultyLevel(de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel tourDifficultyLevel) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		// A duplicate is ignored, with no event and no back-reference update. A null element is
		// accepted and fires the event, but has no back-reference to set.
		if (tourDifficultyLevels.contains(tourDifficultyLevel)) {
			return;
		}
		tourDifficultyLevels.add(tourDifficultyLevel);
		// The event fires before the child's back-reference is set, so a listener sees the child
		// in this set while its getAreaLayer may still return the old value.
		this.fireValueChanged(AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS, tourDifficultyLevel, null);
		if (null != tourDifficultyLevel) {
			tourDifficultyLevel.setAreaLayer(this);
		}

	}


	@Override
	public void removeTourDifficultyLevel(de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel tourDifficultyLevel) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		if (!tourDifficultyLevels.contains(tourDifficultyLevel)) {
			return;
		}
		tourDifficultyLevels.remove(tourDifficultyLevel);
		// As in add, the element is passed as the first value and the old value is null. Removal
		// and addition reach listeners with the same argument shape.
		this.fireValueChanged(AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS, tourDifficultyLevel, null);
		if (null != tourDifficultyLevel) {
			tourDifficultyLevel.setAreaLayer(null);
		}

	}

	@Override
	public void clearTourDifficultyLevels() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		// The set is loaded first so that children that were never fetched are unlinked as well.
		if (null == this.tourDifficultyLevels) {
			this.tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		// The set is copied before clearing so every former child can be unlinked afterwards. One
		// event with null values stands for the whole clear, with none per element.
		java.util.ArrayList<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> oldTourDifficultyLevels = new java.util.ArrayList<>(this.tourDifficultyLevels);
		this.tourDifficultyLevels.clear();
		fireValueChanged(AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS, null, null);
		for (final de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel oldTourDifficultyLevel : oldTourDifficultyLevels) {
			if (oldTourDifficultyLevel != null) {
				oldTourDifficultyLevel.setAreaLayer(null);
			}
		}

	}


	@Override
	public boolean isTourDifficultyLevelsEmpty() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			this.tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return this.tourDifficultyLevels.isEmpty();
	}

	@Override
	public boolean containsTourDifficultyLevel(de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel tourDifficultyLevel) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			this.tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return tourDifficultyLevels.contains(tourDifficultyLevel);
	}

	/**
	 * This reads the field only and never fetches. It is true for a loaded empty set too.
	 */
	@Override
	public boolean isTourDifficultyLevelsInitialized() {
		return this.tourDifficultyLevels != null;
	}

	/**
	 * Same as the forced variant with forced false, so parents that already hold a loaded set keep
	 * it.
	 */
	public static void attachTourDifficultyLevels(final java.util.Collection<? extends AreaLayerModel> parents) {
		attachTourDifficultyLevels(parents, false);
	}

	/**
	 *
	 * @param forced attach the lists though child exists in cache
	 */
	public static void attachTourDifficultyLevels(final java.util.Collection<? extends AreaLayerModel> parents, boolean forced) {
		final Set<AreaLayerModelImpl> filteredParents = new java.util.HashSet<>();

		// check if all impls use the same communication layer
		CommonCaller commonCaller = null;
		// Nulls, parents without an id and models that are not AreaLayerModelImpl are passed over,
		// and their sets stay as they were.
		for (final AreaLayerModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaLayerModelImpl) {
				final AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				// A proxy is loaded in full before its set is checked, as in the instance
				// accessors.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, parents whose set is already loaded are skipped, so their local
				// adds and removes stay. With forced, their set is replaced by the server result
				// below and those local changes are discarded.
				if (!forced && parentImpl.tourDifficultyLevels != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// All selected parents must share one CommonCaller because a single
				// fetchChildrenByParents call serves them all. A mismatch throws, and proxies
				// earlier in the loop may already have been fetched by then.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}


		// When nothing was selected, commonCaller is still null, so this guard also keeps the
		// fetch from running without a caller.
		if (!filteredParents.isEmpty()) {
			final Collection<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> children =
					commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());

			// Every selected parent gets a fresh empty set before children are distributed. A
			// parent with no children therefore ends up initialized as empty and is not fetched
			// again lazily.
			filteredParents.forEach(parent -> parent.
					tourDifficultyLevels = new java.util.LinkedHashSet<>());
			// Children are sorted to parents through their own getAreaLayer back-reference, not by
			// result order. A child whose parent has no loaded set is dropped.
			children.forEach(child -> {
				final AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
				if (parent != null && parent.tourDifficultyLevels != null) {
					parent.tourDifficultyLevels.add(child);
				}
			});

		}

	}


	@Override
	public Boolean getManualPackageSizeActive() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.manualPackageSizeActive;
	}

	@Override
	public void setManualPackageSizeActive(Boolean manualPackageSizeActive) {
		setManualPackageSizeActive(manualPackageSizeActive, true);
	}

	/**
	 * The old value is read through the getter, which loads a proxy first, so the comparison is
	 * against loaded state. EqualsBuilder treats two nulls as equal, so an unchanged value, null
	 * included, is a no-op: nothing is marked dirty and no event fires.
	 */
	private void setManualPackageSizeActive(Boolean manualPackageSizeActive, boolean setDirty) {
		final Boolean oldManualPackageSizeActive = getManualPackageSizeActive();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldManualPackageSizeActive, manualPackageSizeActive).isEquals()) {
			return;
		}

		// With setDirty false the field still changes and the event still fires, but the model is
		// not marked dirty and no change is recorded in ChangeSet.
		if (setDirty) {
			this.setDirty(true);
			// startChange and finishChange bracket the assignment, and the value-change event
			// fires only after the change is closed.
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.MANUAL_PACKAGE_SIZE_ACTIVE.getPropertyName());
		}

		this.manualPackageSizeActive = manualPackageSizeActive;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.MANUAL_PACKAGE_SIZE_ACTIVE, manualPackageSizeActive, oldManualPackageSizeActive);
	}


	/** Creating Model for CustomerPaymentSet */

	private Set<CustomerPaymentSetModel> customerPaymentSets = null;

	/**
	 * Customer payment sets follow the same lazy loading and linking rules as the tour difficulty
	 * levels, with setLayer as the back-reference.
	 */
	@Override
	public int countCustomerPaymentSets() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return customerPaymentSets.size();
	}

	@Override
	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> iterateCustomerPaymentSets() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return new org.ralsarix.util.conversions.ImmutableIterator<>(customerPaymentSets);
	}

	@Override
	public Iterable<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> iterableCustomerPaymentSets() {
		return new org.ralsarix.util.conversions.IteratorIterable<>(iterateCustomerPaymentSets());
	}

	@Override
	public void addCustomerPaymentSet(de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel customerPaymentSet) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		// A duplicate is ignored, with no event and no back-reference update. A null element is
		// accepted and fires the event, but has no back-reference to set.
		if (customerPaymentSets.contains(customerPaymentSet)) {
			return;
		}
		customerPaymentSets.add(customerPaymentSet);
		this.fireValueChanged(AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS, customerPaymentSet, null);
		if (null != customerPaymentSet) {
			customerPaymentSet.setLayer(this);
		}

	}


	@Override
	public void removeCustomerPaymentSet(de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel customerPaymentSet) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		if (!customerPaymentSets.contains(customerPaymentSet)) {
			return;
		}
		customerPaymentSets.remove(customerPaymentSet);
		this.fireValueChanged(AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS, customerPaymentSet, null);
		if (null != customerPaymentSet) {
			customerPaymentSet.setLayer(null);
		}

	}

	@Override
	public void clearCustomerPaymentSets() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == this.customerPaymentSets) {
			this.customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		// The set is copied before clearing so every former payment set can be unlinked
		// afterwards, with one event for the whole clear.
		java.util.ArrayList<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> oldCustomerPaymentSets = new java.util.ArrayList<>(this.customerPaymentSets);
		this.customerPaymentSets.clear();
		fireValueChanged(AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS, null, null);
		for (final de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel oldCustomerPaymentSet : oldCustomerPaymentSets) {
			if (oldCustomerPaymentSet != null) {
				oldCustomerPaymentSet.setLayer(null);
			}
		}

	}


	@Override
	public boolean isCustomerPaymentSetsEmpty() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			this.customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return this.customerPaymentSets.isEmpty();
	}

	@Override
	public boolean containsCustomerPaymentSet(de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel customerPaymentSet) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			this.customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return customerPaymentSets.contains(customerPaymentSet);
	}

	@Override
	public boolean isCustomerPaymentSetsInitialized() {
		return this.customerPaymentSets != null;
	}

	/**
	 * Same as the forced variant with forced false, so parents that already hold a loaded set keep
	 * it.
	 */
	public static void attachCustomerPaymentSets(final java.util.Collection<? extends AreaLayerModel> parents) {
		attachCustomerPaymentSets(parents, false);
	}

	/**
	 *
	 * @param forced attach the lists though child exists in cache
	 */
	public static void attachCustomerPaymentSets(final java.util.Collection<? extends AreaLayerModel> parents, boolean forced) {
		final Set<AreaLayerModelImpl> filteredParents = new java.util.HashSet<>();

		// check if all impls use the same communication layer
		CommonCaller commonCaller = null;
		for (final AreaLayerModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaLayerModelImpl) {
				final AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, already loaded sets and their local changes stay. With forced,
				// they are replaced by the server result.
				if (!forced && parentImpl.customerPaymentSets != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// A single fetchChildrenByParents call serves all selected parents, so they must
				// share one CommonCaller, or a RuntimeException is thrown.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}


		if (!filteredParents.isEmpty()) {
			final Collection<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> children =
					commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());

			// Each selected parent gets an empty set first, so one without children ends up
			// initialized as empty.
			filteredParents.forEach(parent -> parent.
					customerPaymentSets = new java.util.LinkedHashSet<>());
			children.forEach(child -> {
				// Children are matched to parents through getLayer here, the back-reference that
				// add sets and remove clears.
				final AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getLayer();
				if (parent != null && parent.customerPaymentSets != null) {
					parent.customerPaymentSets.add(child);
				}
			});

		}

	}

	/**
	 * Mailkonfiguration für Lieferlisten
	 */
	private MailConfigModel deliveryTourMailConfig;


	@Override
	public de.alrevio.peppergis.client.model.base.MailConfigModel getDeliveryTourMailConfig() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailConfig;
	}

	@Override
	public void setDeliveryTourMailConfig(de.alrevio.peppergis.client.model.base.MailConfigModel deliveryTourMailConfig) {
		setDeliveryTourMailConfig(deliveryTourMailConfig, true);
	}

	private void setDeliveryTourMailConfig(de.alrevio.peppergis.client.model.base.MailConfigModel deliveryTourMailConfig, boolean setDirty) {
		final de.alrevio.peppergis.client.model.base.MailConfigModel oldDeliveryTourMailConfig = getDeliveryTourMailConfig();
		// This compares by identity, not equals. A different but equal MailConfigModel instance
		// counts as a change and marks the model dirty.
		if (oldDeliveryTourMailConfig == deliveryTourMailConfig) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CONFIG.getPropertyName());
		}

		this.deliveryTourMailConfig = deliveryTourMailConfig;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CONFIG, deliveryTourMailConfig, oldDeliveryTourMailConfig);
	}

	/**
	 * Mailkonfiguration für Lieferlisten
	 */
	private String deliveryTourMailTo;


	@Override
	public java.lang.String getDeliveryTourMailTo() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailTo;
	}

	@Override
	public void setDeliveryTourMailTo(java.lang.String deliveryTourMailTo) {
		setDeliveryTourMailTo(deliveryTourMailTo, true);
	}

	private void setDeliveryTourMailTo(java.lang.String deliveryTourMailTo, boolean setDirty) {
		final java.lang.String oldDeliveryTourMailTo = getDeliveryTourMailTo();
		// EqualsBuilder treats two nulls as equal, so an unchanged address, null included, is a
		// no-op with no dirty flag and no event.
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDeliveryTourMailTo, deliveryTourMailTo).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_TO.getPropertyName());
		}

		this.deliveryTourMailTo = deliveryTourMailTo;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_TO, deliveryTourMailTo, oldDeliveryTourMailTo);
	}

	/**
	 * Mailkonfiguration für Lieferlisten
	 */
	private String deliveryTourMailCc;


	@Override
	public java.lang.String getDeliveryTourMailCc() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailCc;
	}

	@Override
	public void setDeliveryTourMailCc(java.lang.String deliveryTourMailCc) {
		setDeliveryTourMailCc(deliveryTourMailCc, true);
	}

	private void setDeliveryTourMailCc(java.lang.String deliveryTourMailCc, boolean setDirty) {
		final java.lang.String oldDeliveryTourMailCc = getDeliveryTourMailCc();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDeliveryTourMailCc, deliveryTourMailCc).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CC.getPropertyName());
		}

		this.deliveryTourMailCc = deliveryTourMailCc;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CC, deliveryTourMailCc, oldDeliveryTourMailCc);
	}

	/**
	 * Flagge, ob die Zustellunterlagen an den Kunden gemailt werden sollen.
	 */
	private Boolean deliveryTourMailSendToCustomer;


	@Override
	public Boolean getDeliveryTourMailSendToCustomer() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailSendToCustomer;
	}

	@Override
	public void setDeliveryTourMailSendToCustomer(Boolean deliveryTourMailSendToCustomer) {
		setDeliveryTourMailSendToCustomer(deliveryTourMailSendToCustomer, true);
	}

	private void setDeliveryTourMailSendToCustomer(Boolean deliveryTourMailSendToCustomer, boolean setDirty) {
		final Boolean oldDeliveryTourMailSendToCustomer = getDeliveryTourMailSendToCustomer();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDeliveryTourMailSendToCustomer, deliveryTourMailSendToCustomer).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_SEND_TO_CUSTOMER.getPropertyName());
		}

		this.deliveryTourMailSendToCustomer = deliveryTourMailSendToCustomer;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_SEND_TO_CUSTOMER, deliveryTourMailSendToCustomer, oldDeliveryTourMailSendToCustomer);
	}


	/**
	 * Tenant
	 */
	private TenantModel tenant;

	private CustomerModel principal;

	private FeragMonitoringType feragMonitoring;
	private FeragOverlapType feragOverlap;
	private Integer feragLayerCount;
	private Boolean feragPackageNoteVisible;
	private String feragReferenceNumber;

	@Override
	public de.alrevio.peppergis.client.model.base.TenantModel getTenant() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.tenant;
	}

	@Override
	public CustomerModel getPrincipal() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.principal;
	}

	@Override
	public void setTenant(de.alrevio.peppergis.client.model.base.TenantModel tenant) {
		setTenant(tenant, true);
	}
    /**
     * Keeps both sides of the link in step: the layer leaves the old tenant's collection before
     * the field changes and joins the new one afterwards. The identity check returns early, so
     * setting the same tenant again does no unlinking, marks nothing dirty and fires no event.
     */
    private void setTenant(TenantModel tenant, boolean setDirty) {
      TenantModel oldTenant = getTenant();
      if (oldTenant == tenant) {
        return;
      }
      
      if (oldTenant != null) {
        oldTenant.removeAreaLayer(this);
      }
      
      if (setDirty) {
        setDirty(true);
        // The change is recorded in ChangeSet and the model marked dirty only when setDirty is
        // true. Listeners are notified either way.
        ChangeSet.startChange(this, AreaLayerModelEnum.TENANT.getPropertyName());
      }
      this.tenant = tenant;
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.TENANT, tenant, oldTenant);
            
      if (this.tenant != null) {
        this.tenant.addAreaLayer(this);
      }
    }
    @Override
    public FeragMonitoringType getFeragMonitoring() {
      // A proxy holds no field values yet, so the whole model is fetched before the field is
      // returned.
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragMonitoring;
    }
  
    @Override
    public void setFeragMonitoring(FeragMonitoringType feragMonitoring) {
      // Public setters always record the change. The private overload with setDirty false updates
      // the value and fires the event without marking the model dirty.
      setFeragMonitoring(feragMonitoring, true);
    }
  
    private void setFeragMonitoring(FeragMonitoringType feragMonitoring, boolean setDirty) {
      // The old value is read through the getter, so a proxy is loaded before the comparison and
      // the event carries the real previous value.
      FeragMonitoringType oldFeragMonitoring = getFeragMonitoring();
      // EqualsBuilder treats two nulls as equal, so setting null over null, or an equal value, is
      // a no-op with no dirty flag and no event.
      if (new EqualsBuilder().append(oldFeragMonitoring, feragMonitoring).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_MONITORING.getPropertyName());
      }
      this.feragMonitoring = feragMonitoring;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_MONITORING, feragMonitoring, oldFeragMonitoring);
    }
    @Override
    public FeragOverlapType getFeragOverlap() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragOverlap;
    }
  
    @Override
    public void setFeragOverlap(FeragOverlapType feragOverlap) {
      setFeragOverlap(feragOverlap, true);
    }
  
    private void setFeragOverlap(FeragOverlapType feragOverlap, boolean setDirty) {
      FeragOverlapType oldFeragOverlap = getFeragOverlap();
      if (new EqualsBuilder().append(oldFeragOverlap, feragOverlap).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_OVERLAP.getPropertyName());
      }
      this.feragOverlap = feragOverlap;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_OVERLAP, feragOverlap, oldFeragOverlap);
    }
    @Override
    public Integer getFeragLayerCount() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragLayerCount;
    }
  
    @Override
    public void setFeragLayerCount(Integer feragLayerCount) {
      setFeragLayerCount(feragLayerCount, true);
    }
  
    private void setFeragLayerCount(Integer feragLayerCount, boolean setDirty) {
      Integer oldFeragLayerCount = getFeragLayerCount();
      if (new EqualsBuilder().append(oldFeragLayerCount, feragLayerCount).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_LAYER_COUNT.getPropertyName());
      }
      this.feragLayerCount = feragLayerCount;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_LAYER_COUNT, feragLayerCount, oldFeragLayerCount);
    }
    @Override
    public Boolean getFeragPackageNoteVisible() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragPackageNoteVisible;
    }
  
    @Override
    public void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible) {
      setFeragPackageNoteVisible(feragPackageNoteVisible, true);
    }
  
    private void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible, boolean setDirty) {
      Boolean oldFeragPackageNoteVisible = getFeragPackageNoteVisible();
      if (new EqualsBuilder().append(oldFeragPackageNoteVisible, feragPackageNoteVisible).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_PACKAGE_NOTE_VISIBLE.getPropertyName());
      }
      this.feragPackageNoteVisible = feragPackageNoteVisible;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_NOTE_VISIBLE, feragPackageNoteVisible, oldFeragPackageNoteVisible);
    }
    @Override
    public String getFeragReferenceNumber() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragReferenceNumber;
    }
  
    @Override
    public void setFeragReferenceNumber(String feragReferenceNumber) {
      setFeragReferenceNumber(feragReferenceNumber, true);
    }
  
    private void setFeragReferenceNumber(String feragReferenceNumber, boolean setDirty) {
      String oldFeragReferenceNumber = getFeragReferenceNumber();
      if (new EqualsBuilder().append(oldFeragReferenceNumber, feragReferenceNumber).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_REFERENCE_NUMBER.getPropertyName());
      }
      this.feragReferenceNumber = feragReferenceNumber;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_REFERENCE_NUMBER, feragReferenceNumber, oldFeragReferenceNumber);
    }
    
  

  private Set<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOns = null;
  
  @Override
  public int countFeragPackageSizeTopAddOns() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // Lazy load on first access. A layer without an id has nothing on the server, so it starts
    // with an empty set. The LinkedHashSet keeps the fetched order and drops duplicates.
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    return feragPackageSizeTopAddOns.size();
  }

  @Override
  public Iterator<FeragPackageSizeTopAddOnModel> iterateFeragPackageSizeTopAddOns() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // Callers receive an ImmutableIterator, not the set's own iterator. Changes go through add,
    // remove and clear, which keep the back-links and events in step.
    return new ImmutableIterator<>(feragPackageSizeTopAddOns);
  }

  @Override
  public Iterable<FeragPackageSizeTopAddOnModel> iterableFeragPackageSizeTopAddOns() {
    return new IteratorIterable<>(iterateFeragPackageSizeTopAddOns());
  }

  @Override
  public void addFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // Adding an element that is already present does nothing, not even an event.
    if (feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn)) {
      return;
    }
    feragPackageSizeTopAddOns.add(feragPackageSizeTopAddOn);
    // The back-link on the child is set after listeners have been told about the add. A null
    // element can be stored, but it gets no back-link.
    fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, feragPackageSizeTopAddOn, null);
    if (feragPackageSizeTopAddOn != null) {
      feragPackageSizeTopAddOn.setAreaLayer(this);
    }
  }

  @Override
  public void removeFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // Removing an element that is not present does nothing. On removal the child's back-link is
    // cleared.
    if (!feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn)) {
      return;
    }
    feragPackageSizeTopAddOns.remove(feragPackageSizeTopAddOn);
    fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, feragPackageSizeTopAddOn, null);
    if (feragPackageSizeTopAddOn != null) {
      feragPackageSizeTopAddOn.setAreaLayer(null);
    }
  }

  @Override
  public void clearFeragPackageSizeTopAddOns() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    // The set is copied before clearing so the back-links of the former members can still be cut
    // afterwards. The event passes null for both values and fires even when the set was already
    // empty.
    ArrayList<FeragPackageSizeTopAddOnModel> oldFeragPackageSizeTopAddOns = new ArrayList<>(feragPackageSizeTopAddOns);
    feragPackageSizeTopAddOns.clear();
    fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS, null, null);
    for (FeragPackageSizeTopAddOnModel oldFeragPackageSizeTopAddOn : oldFeragPackageSizeTopAddOns) {
      if (oldFeragPackageSizeTopAddOn != null) {
        oldFeragPackageSizeTopAddOn.setAreaLayer(null);
      }
    }
  }

  
  @Override
  public boolean isFeragPackageSizeTopAddOnsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    return feragPackageSizeTopAddOns.isEmpty();
  }
  
  @Override
  public boolean containsFeragPackageSizeTopAddOn(FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOn) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (feragPackageSizeTopAddOns == null) {
      feragPackageSizeTopAddOns = new LinkedHashSet<>();
      if (getId() != null) {
        Collection feragPackageSizeTopAddOnsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
        feragPackageSizeTopAddOns.addAll(feragPackageSizeTopAddOnsCollection);
      }
    }
    return feragPackageSizeTopAddOns.contains(feragPackageSizeTopAddOn);
  }
  
    
  @Override
  public boolean isFeragPackageSizeTopAddOnsInitialized() {
    // Reports only whether the set is loaded. Unlike the other accessors, it never triggers a
    // fetch.
    return feragPackageSizeTopAddOns != null;
  }
  
  public static void attachFeragPackageSizeTopAddOns(Collection<? extends AreaLayerModel> parents) {
    attachFeragPackageSizeTopAddOns(parents, false);
  }

  /**
   * Loads one child collection for many layers with a single server call instead of one call per
   * layer. Null parents, parents without an id and other AreaLayerModel implementations are
   * skipped. Proxies are fetched first. Without forced, layers whose set is already loaded are
   * left as they are.
   */
  public static void attachFeragPackageSizeTopAddOns(Collection<? extends AreaLayerModel> parents, boolean forced) {
    Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (AreaLayerModel parent : parents) {
      if (parent == null || parent.getId() == null || parent instanceof AreaLayerModelImpl == false) {
        continue;
      }
      AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
      if (parent.isProxy()) {
        parentImpl.commonCaller.fetchModel(parentImpl);
      }
      if (forced || parentImpl.feragPackageSizeTopAddOns == null) {
        filteredParents.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        } else if (commonCaller != parentImpl.commonCaller) {
        	// Every selected layer must share one CommonCaller, because only one of them runs the
        	// batched fetch. A mix fails here before any set is touched.
        	throw new RuntimeException();
        }
      }
    }
    if (!filteredParents.isEmpty()) {
      Collection<FeragPackageSizeTopAddOnModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.FERAG_PACKAGE_SIZE_TOP_ADD_ONS.getPropertyName());
      // Every selected layer gets an empty set before the children are handed out. A layer with no
      // children therefore ends up loaded and empty rather than null, so it is not fetched again.
      filteredParents.forEach(p -> {
        p.feragPackageSizeTopAddOns = new LinkedHashSet<>();
      });
      // Children are routed by their own back-link. A child whose layer is null, or whose layer's
      // set is still null, is dropped here.
      children.forEach(c -> {
        AreaLayerModelImpl p = (AreaLayerModelImpl)c.getAreaLayer();
        if (p != null && p.feragPackageSizeTopAddOns != null) {
          p.feragPackageSizeTopAddOns.add(c);
        }
      });
    }
  }
  
  
  private Integer feragPackagingLimit;
    @Override
    public Integer getFeragPackagingLimit() {
      if (isProxy()) {
        commonCaller.fetchModel(this);
      }
      return feragPackagingLimit;
    }
  
    @Override
    public void setFeragPackagingLimit(Integer feragPackagingLimit) {
      setFeragPackagingLimit(feragPackagingLimit, true);
    }
  
    private void setFeragPackagingLimit(Integer feragPackagingLimit, boolean setDirty) {
      Integer oldFeragPackagingLimit = getFeragPackagingLimit();
      if (new EqualsBuilder().append(oldFeragPackagingLimit, feragPackagingLimit).isEquals()) {
        return;
      }
        
      if (setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, AreaLayerModelEnum.FERAG_PACKAGING_LIMIT.getPropertyName());
      }
      this.feragPackagingLimit = feragPackagingLimit;
    
      if (setDirty) {
        ChangeSet.finishChange();
      }
      fireValueChanged(AreaLayerModelEnum.FERAG_PACKAGING_LIMIT, feragPackagingLimit, oldFeragPackagingLimit);
    }
    
  
  
  
  @Override
  public void setProxy(boolean proxy) {
    // Turning into a proxy drops every loaded child collection, so the next access reloads it from
    // the server. Scalar fields are not cleared here, because their getters fetch again while the
    // model is a proxy. Turning a proxy into a full model keeps whatever is loaded.
    super.setProxy(proxy);
    if (proxy) {
			activityPeriods = null;
			feragConfigRels = null;
			abbTransmissionConfigRels = null;
      areaObjects = null;      
      areaFilterPatternRelationAreaLayerRelations = null;      
      poiFilterPatternRelationAreaLayerRelations = null;      
      subscriptionFilterPatternRelationAreaLayerRelations = null;      
      parcelFilterPatternRelationAreaLayerRelations = null;      
      letterFilterPatternRelationAreaLayerRelations = null;      
      customerFilterPatternRelationAreaLayerRelations = null;      
      detaillessLevels = null;      
      areaDelivererLayerRelations = null;      
      disjunctClassFilterAreaLayerRelations = null;      
      futureAreaObjectParcelRelSets = null;      
      distributionOrderPrices = null;      
      distributionOrderPriceAmountDiscounts = null;      
      distributionOrderProductAreaLayerRelations = null;      
      subscriptions = null;      
      poiPrioLocations = null;      
      areaLayerTextBrickRelations = null;      
      branches = null;      
      distributionOrderCustomerPrices = null;      
      distributionOrderCustomerPriceAmountDiscounts = null;      
      customers = null;      
      distributionOrderSpoilages = null;      
      distributionOrderShellSettings = null;      
      tourDifficultyLevels = null;      
      customerPaymentSets = null;      
      feragPackageSizeTopAddOns = null;
    }
  }

	private Set<AreaLayerActivityPeriodModel> activityPeriods = null;
	private Set<FeragConfigRelationModel> feragConfigRels = null;
	private Set<AbbTransmissionConfigRelationModel> abbTransmissionConfigRels = null;

	@Override
	public int countActivityPeriods() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		return activityPeriods.size();
	}

	@Override
	public Iterator<AreaLayerActivityPeriodModel> iterateActivityPeriods() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		return new ImmutableIterator<AreaLayerActivityPeriodModel>(activityPeriods);
	}

	@Override
	public Iterable<AreaLayerActivityPeriodModel> iterableActivityPeriods() {
		return new IteratorIterable<AreaLayerActivityPeriodModel>(iterateActivityPeriods());
	}

	@Override
	public void addActivityPeriod(AreaLayerActivityPeriodModel activityPeriod) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		if (activityPeriods.contains(activityPeriod)) {
			return;
		}
		activityPeriods.add(activityPeriod);
		fireValueChanged(AreaLayerModelEnum.ACTIVITY_PERIODS, activityPeriod, null);
		if (activityPeriod != null) {
			activityPeriod.setLayer(this);
		}
	}

	@Override
	public void removeActivityPeriod(AreaLayerActivityPeriodModel activityPeriod) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		if (!activityPeriods.contains(activityPeriod)) {
			return;
		}
		activityPeriods.remove(activityPeriod);
		fireValueChanged(AreaLayerModelEnum.ACTIVITY_PERIODS, activityPeriod, null);
		if (activityPeriod != null) {
			activityPeriod.setLayer(null);
		}
	}

	@Override
	public void clearActivityPeriods() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		ArrayList<AreaLayerActivityPeriodModel> oldActivityPeriods = new ArrayList<>(activityPeriods);
		activityPeriods.clear();
		fireValueChanged(AreaLayerModelEnum.ACTIVITY_PERIODS, null, null);
		for (AreaLayerActivityPeriodModel old : oldActivityPeriods) {
			if (old != null) {
				old.setLayer(null);
			}
		}
	}

	@Override
	public boolean isActivityPeriodsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		return activityPeriods.isEmpty();
	}

	@Override
	public boolean containsActivityPeriod(AreaLayerActivityPeriodModel activityPeriod) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (activityPeriods == null) {
			activityPeriods = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AreaLayerActivityPeriodModel> activityPeriodsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ACTIVITY_PERIODS.getPropertyName());
				activityPeriods.addAll(activityPeriodsCollection);
			}
		}
		return activityPeriods.contains(activityPeriod);
	}

	@Override
	public boolean isActivityPeriodsInitialized() {
		return activityPeriods != null;
	}

	@Override
	public int countFeragConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		return feragConfigRels.size();
	}

	@Override
	public Iterator<FeragConfigRelationModel> iterateFeragConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		return new ImmutableIterator<FeragConfigRelationModel>(feragConfigRels);
	}

	@Override
	public Iterable<FeragConfigRelationModel> iterableFeragConfigRels() {
		return new IteratorIterable<FeragConfigRelationModel>(iterateFeragConfigRels());
	}

	@Override
	public void addFeragConfigRel(FeragConfigRelationModel feragConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		if (feragConfigRels.contains(feragConfigRel)) {
			return;
		}
		feragConfigRels.add(feragConfigRel);
		fireValueChanged(AreaLayerModelEnum.FERAG_CONFIG_RELS, feragConfigRel, null);
		if (feragConfigRel != null) {
			feragConfigRel.setLayer(this);
		}
	}

	@Override
	public void removeFeragConfigRel(FeragConfigRelationModel feragConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		if (!feragConfigRels.contains(feragConfigRel)) {
			return;
		}
		feragConfigRels.remove(feragConfigRel);
		fireValueChanged(AreaLayerModelEnum.FERAG_CONFIG_RELS, feragConfigRel, null);
		if (feragConfigRel != null) {
			feragConfigRel.setLayer(null);
		}
	}

	@Override
	public void clearFeragConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		ArrayList<FeragConfigRelationModel> oldFeragConfigRels = new ArrayList<>(feragConfigRels);
		feragConfigRels.clear();
		fireValueChanged(AreaLayerModelEnum.FERAG_CONFIG_RELS, null, null);
		for (FeragConfigRelationModel old : oldFeragConfigRels) {
			if (old != null) {
				old.setLayer(null);
			}
		}
	}

	@Override
	public boolean isFeragConfigRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		return feragConfigRels.isEmpty();
	}

	@Override
	public boolean containsFeragConfigRel(FeragConfigRelationModel feragConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (feragConfigRels == null) {
			feragConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<FeragConfigRelationModel> feragConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.FERAG_CONFIG_RELS.getPropertyName());
				feragConfigRels.addAll(feragConfigRelsCollection);
			}
		}
		return feragConfigRels.contains(feragConfigRel);
	}

	@Override
	public boolean isFeragConfigRelsInitialized() {
		return feragConfigRels != null;
	}

	@Override
	public int countAbbTransmissionConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		return abbTransmissionConfigRels.size();
	}

	@Override
	public Iterator<AbbTransmissionConfigRelationModel> iterateAbbTransmissionConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		return new ImmutableIterator<AbbTransmissionConfigRelationModel>(abbTransmissionConfigRels);
	}

	@Override
	public Iterable<AbbTransmissionConfigRelationModel> iterableAbbTransmissionConfigRels() {
		return new IteratorIterable<AbbTransmissionConfigRelationModel>(iterateAbbTransmissionConfigRels());
	}

	@Override
	public void addAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		if (abbTransmissionConfigRels.contains(abbTransmissionConfigRel)) {
			return;
		}
		abbTransmissionConfigRels.add(abbTransmissionConfigRel);
		fireValueChanged(AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS, abbTransmissionConfigRel, null);
		if (abbTransmissionConfigRel != null) {
			abbTransmissionConfigRel.setLayer(this);
		}
	}

	@Override
	public void removeAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		if (!abbTransmissionConfigRels.contains(abbTransmissionConfigRel)) {
			return;
		}
		abbTransmissionConfigRels.remove(abbTransmissionConfigRel);
		fireValueChanged(AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS, abbTransmissionConfigRel, null);
		if (abbTransmissionConfigRel != null) {
			abbTransmissionConfigRel.setLayer(null);
		}
	}

	@Override
	public void clearAbbTransmissionConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		ArrayList<AbbTransmissionConfigRelationModel> oldAbbTransmissionConfigRels = new ArrayList<>(abbTransmissionConfigRels);
		abbTransmissionConfigRels.clear();
		fireValueChanged(AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS, null, null);
		for (AbbTransmissionConfigRelationModel old : oldAbbTransmissionConfigRels) {
			if (old != null) {
				old.setLayer(null);
			}
		}
	}

	@Override
	public boolean isAbbTransmissionConfigRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		return abbTransmissionConfigRels.isEmpty();
	}

	@Override
	public boolean containsAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (abbTransmissionConfigRels == null) {
			abbTransmissionConfigRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> abbTransmissionConfigRelsCollection = commonCaller.fetchChildren(this, AreaLayerModelEnum.ABB_TRANSMISSION_CONFIG_RELS.getPropertyName());
				abbTransmissionConfigRels.addAll(abbTransmissionConfigRelsCollection);
			}
		}
		return abbTransmissionConfigRels.contains(abbTransmissionConfigRel);
	}

	@Override
	public boolean isAbbTransmissionConfigRelsInitialized() {
		return abbTransmissionConfigRels != null;
	}

	/**
	 * Applies a full DTO to this model in a fixed sequence: plain values are copied, referenced
	 * models are looked up in the model cache, and each collection is reset or left alone
	 * depending on the DTO's array.
	 */
	@Override
	protected void updateByDto(AreaLayerFullDto dto) {
		// Plain values are overwritten on every update, including with null. Unlike the
		// collections, they never keep an older value when the DTO leaves them empty.
		displayname = dto.getDisplayname();
		discriminator = dto.getDiscriminator();
		// each collection the DTO delivers is created if missing, otherwise emptied
		AreaObjectDto[] areaObjects = dto.getAreaObjects();
		// A null array leaves this field exactly as it was, whether that is still null or a set
		// from an earlier update. Any non-null array resets it, including an empty one. The same
		// rule holds for every collection below.
		if (areaObjects != null) {
			if (this.areaObjects == null) {
				this.areaObjects = new LinkedHashSet<>();
			} else {
				// clear() keeps the same set instance instead of assigning a new one. Anyone
				// already holding this set sees the reset rather than keeping a stale copy, so
				// switching to reassignment would change what those holders observe.
				this.areaObjects.clear();
			}
		}
		AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations = dto.getAreaFilterPatternRelationAreaLayerRelations();
		if (areaFilterPatternRelationAreaLayerRelations != null) {
			if (this.areaFilterPatternRelationAreaLayerRelations == null) {
				this.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.areaFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations = dto.getPoiFilterPatternRelationAreaLayerRelations();
		if (poiFilterPatternRelationAreaLayerRelations != null) {
			if (this.poiFilterPatternRelationAreaLayerRelations == null) {
				this.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.poiFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations = dto.getSubscriptionFilterPatternRelationAreaLayerRelations();
		if (subscriptionFilterPatternRelationAreaLayerRelations != null) {
			if (this.subscriptionFilterPatternRelationAreaLayerRelations == null) {
				this.subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.subscriptionFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations = dto.getParcelFilterPatternRelationAreaLayerRelations();
		if (parcelFilterPatternRelationAreaLayerRelations != null) {
			if (this.parcelFilterPatternRelationAreaLayerRelations == null) {
				this.parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.parcelFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations = dto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterPatternRelationAreaLayerRelations != null) {
			if (this.letterFilterPatternRelationAreaLayerRelations == null) {
				this.letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.letterFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations = dto.getCustomerFilterPatternRelationAreaLayerRelations();
		if (customerFilterPatternRelationAreaLayerRelations != null) {
			if (this.customerFilterPatternRelationAreaLayerRelations == null) {
				this.customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.customerFilterPatternRelationAreaLayerRelations.clear();
			}
		}
		DetaillessLevelDto[] detaillessLevels = dto.getDetaillessLevels();
		if (detaillessLevels != null) {
			if (this.detaillessLevels == null) {
				this.detaillessLevels = new LinkedHashSet<>();
			} else {
				this.detaillessLevels.clear();
			}
		}
		printInfo = dto.getPrintInfo();
		// Referenced models are looked up through the model cache instead of being built here. The
		// cast requires the cache to hand back an ImageModel for this entry; any other non-null
		// type throws a ClassCastException and aborts the rest of the update.
		logo = (ImageModel) getModelCache().getModel(dto.getLogo());
		AreaDelivererLayerRelationDto[] areaDelivererLayerRelations = dto.getAreaDelivererLayerRelations();
		if (areaDelivererLayerRelations != null) {
			if (this.areaDelivererLayerRelations == null) {
				this.areaDelivererLayerRelations = new LinkedHashSet<>();
			} else {
				this.areaDelivererLayerRelations.clear();
			}
		}
		DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations = dto.getDisjunctClassFilterAreaLayerRelations();
		if (disjunctClassFilterAreaLayerRelations != null) {
			if (this.disjunctClassFilterAreaLayerRelations == null) {
				this.disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.disjunctClassFilterAreaLayerRelations.clear();
			}
		}
		FutureAreaObjectParcelRelSetDto[] futureAreaObjectParcelRelSets = dto.getFutureAreaObjectParcelRelSets();
		if (futureAreaObjectParcelRelSets != null) {
			if (this.futureAreaObjectParcelRelSets == null) {
				this.futureAreaObjectParcelRelSets = new LinkedHashSet<>();
			} else {
				this.futureAreaObjectParcelRelSets.clear();
			}
		}
		DistributionOrderPriceDto[] distributionOrderPrices = dto.getDistributionOrderPrices();
		if (distributionOrderPrices != null) {
			if (this.distributionOrderPrices == null) {
				this.distributionOrderPrices = new LinkedHashSet<>();
			} else {
				this.distributionOrderPrices.clear();
			}
		}
		DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts = dto.getDistributionOrderPriceAmountDiscounts();
		if (distributionOrderPriceAmountDiscounts != null) {
			if (this.distributionOrderPriceAmountDiscounts == null) {
				this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			} else {
				this.distributionOrderPriceAmountDiscounts.clear();
			}
		}
		DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations = dto.getDistributionOrderProductAreaLayerRelations();
		if (distributionOrderProductAreaLayerRelations != null) {
			if (this.distributionOrderProductAreaLayerRelations == null) {
				this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderProductAreaLayerRelations.clear();
			}
		}
		SubscriptionDto[] subscriptions = dto.getSubscriptions();
		if (subscriptions != null) {
			if (this.subscriptions == null) {
				this.subscriptions = new LinkedHashSet<>();
			} else {
				this.subscriptions.clear();
			}
		}
		// Boxed Integer, stored as delivered, so null is possible. Code that unboxes it to int
		// gets a NullPointerException instead of a default value.
		defaultDistributionEndTime = dto.getDefaultDistributionEndTime();
		AreaPoiPriorityLocationDto[] poiPrioLocations = dto.getPoiPrioLocations();
		if (poiPrioLocations != null) {
			if (this.poiPrioLocations == null) {
				// ArrayList rather than LinkedHashSet, matching the List field. Duplicates survive
				// here, while in the sets above a second equal entry would be dropped.
				this.poiPrioLocations = new ArrayList<>();
			} else {
				this.poiPrioLocations.clear();
			}
		}
		// Both logos follow the same lookup and cast as the layer logo. A failing cast on the
		// header stops the update before the footer and the texts below are copied.
		distributionOrderHeaderLogo = (ImageModel) getModelCache().getModel(dto.getDistributionOrderHeaderLogo());
		distributionOrderFooterLogo = (ImageModel) getModelCache().getModel(dto.getDistributionOrderFooterLogo());
		distributionOrderOfferIntroductionText = dto.getDistributionOrderOfferIntroductionText();
		distributionOrderConfirmationIntroductionText = dto.getDistributionOrderConfirmationIntroductionText();
		distributionOrderCancelationIntroductionText = dto.getDistributionOrderCancelationIntroductionText();
		distributionOrderOfferFinishingText = dto.getDistributionOrderOfferFinishingText();
		distributionOrderConfirmationFinishingText = dto.getDistributionOrderConfirmationFinishingText();
		distributionOrderCancelationFinishingText = dto.getDistributionOrderCancelationFinishingText();
		distributionOrderRecurringOfferIntroductionText = dto.getDistributionOrderRecurringOfferIntroductionText();
		distributionOrderRecurringConfirmationIntroductionText = dto.getDistributionOrderRecurringConfirmationIntroductionText();
		distributionOrderRecurringCancelationIntroductionText = dto.getDistributionOrderRecurringCancelationIntroductionText();
		distributionOrderRecurringOfferFinishingText = dto.getDistributionOrderRecurringOfferFinishingText();
		distributionOrderRecurringConfirmationFinishingText = dto.getDistributionOrderRecurringConfirmationFinishingText();
		distributionOrderRecurringCancelationFinishingText = dto.getDistributionOrderRecurringCancelationFinishingText();
		AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations = dto.getAreaLayerTextBrickRelations();
		if (areaLayerTextBrickRelations != null) {
			if (this.areaLayerTextBrickRelations == null) {
				this.areaLayerTextBrickRelations = new LinkedHashSet<>();
			} else {
				this.areaLayerTextBrickRelations.clear();
			}
		}
		distributionOrderSenderTextShort = dto.getDistributionOrderSenderTextShort();
		distributionOrderSenderTextLong = dto.getDistributionOrderSenderTextLong();
		distributionOrderFooterText = dto.getDistributionOrderFooterText();
		distributionOrderCity = dto.getDistributionOrderCity();
		BranchLayerRelationDto[] branches = dto.getBranches();
		if (branches != null) {
			if (this.branches == null) {
				this.branches = new LinkedHashSet<>();
			} else {
				this.branches.clear();
			}
		}
		// Both gaps are boxed Integers copied as delivered. Either may be null, and unboxing them
		// needs a null check first.
		distributionOrderTooLateGap = dto.getDistributionOrderTooLateGap();
		distributionOrderHourTooLateGap = dto.getDistributionOrderHourTooLateGap();
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = dto.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = dto.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
		}
		// Boxed Double, copied as delivered. A null stays null rather than becoming 0.0, so
		// arithmetic on it needs a null check.
		distributionOrderDefaultSmoothValue = dto.getDistributionOrderDefaultSmoothValue();
		CustomerDto[] customers = dto.getCustomers();
		if (customers != null) {
			if (this.customers == null) {
				this.customers = new LinkedHashSet<>();
			} else {
				this.customers.clear();
			}
		}
		distributionOrderOfferEmailAddress = dto.getDistributionOrderOfferEmailAddress();
		distributionOrderConfirmationEmailAddress = dto.getDistributionOrderConfirmationEmailAddress();
		distributionOrderCancelationEmailAddress = dto.getDistributionOrderCancelationEmailAddress();
		distributionOrderPreSelectAttribute1 = dto.getDistributionOrderPreSelectAttribute1();
		distributionOrderPreSelectAttribute2 = dto.getDistributionOrderPreSelectAttribute2();
		DistributionOrderSpoilageDto[] distributionOrderSpoilages = dto.getDistributionOrderSpoilages();
		if (distributionOrderSpoilages != null) {
			if (this.distributionOrderSpoilages == null) {
				this.distributionOrderSpoilages = new LinkedHashSet<>();
			} else {
				this.distributionOrderSpoilages.clear();
			}
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = dto.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
		}
		AreaTourDifficultyLevelDto[] tourDifficultyLevels = dto.getTourDifficultyLevels();
		if (tourDifficultyLevels != null) {
			if (this.tourDifficultyLevels == null) {
				this.tourDifficultyLevels = new LinkedHashSet<>();
			} else {
				this.tourDifficultyLevels.clear();
			}
		}
		// Boxed Boolean, so three states are possible: true, false and null. Testing it directly
		// in a condition unboxes it and throws on null.
		manualPackageSizeActive = dto.getManualPackageSizeActive();
		CustomerPaymentSetDto[] customerPaymentSets = dto.getCustomerPaymentSets();
		if (customerPaymentSets != null) {
			if (this.customerPaymentSets == null) {
				this.customerPaymentSets = new LinkedHashSet<>();
			} else {
				this.customerPaymentSets.clear();
			}
		}
		// The cast to MailConfigModel means a wrong model type from the cache throws here. Fields
		// after this line, including the tenant and all Ferag settings, then keep their old
		// values.
		deliveryTourMailConfig = (MailConfigModel) getModelCache().getModel(dto.getDeliveryTourMailConfig());
		deliveryTourMailTo = dto.getDeliveryTourMailTo();
		deliveryTourMailCc = dto.getDeliveryTourMailCc();
		// Boxed Boolean copied as delivered. A null here is not the same as false until a caller
		// decides so.
		deliveryTourMailSendToCustomer = dto.getDeliveryTourMailSendToCustomer();
		// As with the other cache lookups, the tenant is cast, so the cache must yield a
		// TenantModel for this entry or the update stops with a ClassCastException.
		tenant = (TenantModel) getModelCache().getModel(dto.getTenant());
		principal = (CustomerModel) getModelCache().getModel(dto.getPrincipal());
		// Enum values are taken over as delivered and may be null. A switch on a null enum throws
		// a NullPointerException.
		feragMonitoring = dto.getFeragMonitoring();
		feragOverlap = dto.getFeragOverlap();
		// Boxed Integer that may be null after an update. Unboxing without a check throws.
		feragLayerCount = dto.getFeragLayerCount();
		feragPackageNoteVisible = dto.getFeragPackageNoteVisible();
		feragReferenceNumber = dto.getFeragReferenceNumber();
		FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns = dto.getFeragPackageSizeTopAddOns();
		if (feragPackageSizeTopAddOns != null) {
			if (this.feragPackageSizeTopAddOns == null) {
				this.feragPackageSizeTopAddOns = new LinkedHashSet<>();
			} else {
				this.feragPackageSizeTopAddOns.clear();
			}
		}
		// Boxed Integer, copied last. It is only reached if no cache lookup above has thrown.
		feragPackagingLimit = dto.getFeragPackagingLimit();
		if (dto.getActivityPeriods() != null) {
			if (this.activityPeriods == null) {
				this.activityPeriods = new LinkedHashSet<>();
			} else {
				this.activityPeriods.clear();
			}
		}
		if (dto.getFeragConfigRels() != null) {
			if (this.feragConfigRels == null) {
				this.feragConfigRels = new LinkedHashSet<>();
			} else {
				this.feragConfigRels.clear();
			}
		}
		if (dto.getAbbTransmissionConfigRels() != null) {
			if (this.abbTransmissionConfigRels == null) {
				this.abbTransmissionConfigRels = new LinkedHashSet<>();
			} else {
				this.abbTransmissionConfigRels.clear();
			}
		}
	}

	/**
	 * Walks every nested collection and single reference of the full layer DTO and lets each
	 * cached child model compare itself with its incoming DTO. Null arrays and null references are
	 * skipped, and an empty array checks nothing. The checks run in the order written, so if one
	 * child check throws, the later children are left unchecked and the exception comes from the
	 * first failing child in this order.
	 */
	@Override
	@SuppressWarnings("boxing")
	protected void checkStaleByDto(AreaLayerFullDto rbmDto) throws StaleStateException {
		// Area objects are checked first, so a failing area object check stops the walk before any
		// relation, price or setting of the layer is checked.
		AreaObjectDto[] rbmAoDtos = rbmDto.getAreaObjects();
		if (rbmAoDtos != null) {
			for (AreaObjectDto rbmAoDto : rbmAoDtos) {
				// Only children already held in the model cache are checked. The cast assumes the
				// cache stores an AreaObjectModelImpl under AreaObjectModel.class; any other
				// implementation stored there fails with a ClassCastException rather than being
				// skipped.
				AreaObjectModelImpl aoModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class,
						rbmAoDto.getId());
				// A child that is not in the cache has no local state to compare, so a missing
				// entry is skipped and not treated as stale.
				if (aoModel != null) {
					aoModel.checkStaleState(rbmAoDto);
				}
			}
		}

		// Every collection below follows the same pattern. A null array is skipped, each entry is
		// looked up by its id under the model interface's class, and only the entries found in the
		// cache are checked.
		AreaFilterPatternRelationAreaLayerRelationDto[] rbmDtos = rbmDto
				.getAreaFilterPatternRelationAreaLayerRelations();
		if (rbmDtos != null) {
			for (AreaFilterPatternRelationAreaLayerRelationDto rbmTmpDto : rbmDtos) {
				AreaFilterPatternRelationAreaLayerRelationModelImpl model = (AreaFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(AreaFilterPatternRelationAreaLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterDtos = rbmDto.getPoiFilterPatternRelationAreaLayerRelations();
		if (poiFilterDtos != null) {
			for (PoiFilterPatternRelationAreaLayerRelationDto filterDto : poiFilterDtos) {
				PoiFilterPatternRelationAreaLayerRelationModelImpl model = (PoiFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(PoiFilterPatternRelationAreaLayerRelationModel.class, filterDto.getId());
				if (model != null) {
					model.checkStaleState(filterDto);
				}
			}
		}
		SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterDtos = rbmDto.getSubscriptionFilterPatternRelationAreaLayerRelations();
		if (subscriptionFilterDtos != null) {
			for (SubscriptionFilterPatternRelationAreaLayerRelationDto filterDto : subscriptionFilterDtos) {
				SubscriptionFilterPatternRelationAreaLayerRelationModelImpl model = (SubscriptionFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(SubscriptionFilterPatternRelationAreaLayerRelationModel.class, filterDto.getId());
				if (model != null) {
					model.checkStaleState(filterDto);
				}
			}
		}
		ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterDtos = rbmDto.getParcelFilterPatternRelationAreaLayerRelations();
		if (parcelFilterDtos != null) {
			for (ParcelFilterPatternRelationAreaLayerRelationDto filterDto : parcelFilterDtos) {
				ParcelFilterPatternRelationAreaLayerRelationModelImpl model = (ParcelFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(ParcelFilterPatternRelationAreaLayerRelationModel.class, filterDto.getId());
				if (model != null) {
					model.checkStaleState(filterDto);
				}
			}
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterDtos = rbmDto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterDtos != null) {
			for (LetterFilterPatternRelationAreaLayerRelationDto filterDto : letterFilterDtos) {
				LetterFilterPatternRelationAreaLayerRelationModelImpl model = (LetterFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(LetterFilterPatternRelationAreaLayerRelationModel.class, filterDto.getId());
				if (model != null) {
					model.checkStaleState(filterDto);
				}
			}
		}
		CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterDtos = rbmDto.getCustomerFilterPatternRelationAreaLayerRelations();
		if (customerFilterDtos != null) {
			for (CustomerFilterPatternRelationAreaLayerRelationDto filterDto : customerFilterDtos) {
				CustomerFilterPatternRelationAreaLayerRelationModelImpl model = (CustomerFilterPatternRelationAreaLayerRelationModelImpl) getModelCache()
						.getModel(CustomerFilterPatternRelationAreaLayerRelationModel.class, filterDto.getId());
				if (model != null) {
					model.checkStaleState(filterDto);
				}
			}
		}
		DetaillessLevelDto[] rbmDetaillessLevelDtos = rbmDto.getDetaillessLevels();
		if (rbmDetaillessLevelDtos != null) {
			for (DetaillessLevelDto rbmTmpDto : rbmDetaillessLevelDtos) {
				DetaillessLevelModelImpl model = (DetaillessLevelModelImpl) getModelCache().getModel(
						DetaillessLevelModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		// The cast narrows whatever getLogo() returns to ImageDto. A logo of any other type fails
		// here with a ClassCastException before the null test runs.
		ImageDto rbmImageDto = rbmDto.getLogo();
		// A single reference is looked up only when it carries an id, because a DTO without an id
		// has no cache entry to match. Collection entries are passed to the cache without this id
		// test.
		if (rbmImageDto != null && rbmImageDto.getId() != null) {
			ImageModelImpl model = (ImageModelImpl) getModelCache().getModel(ImageModel.class, rbmImageDto.getId());
			if (model != null) {
				model.checkStaleState(rbmImageDto);
			}
		}

		AreaDelivererLayerRelationDto[] rbmAreaDelivererDtos = rbmDto.getAreaDelivererLayerRelations();
		if ((rbmAreaDelivererDtos != null)) {
			for (AreaDelivererLayerRelationDto rbmTmpDto : rbmAreaDelivererDtos) {
				AreaDelivererLayerRelationModelImpl model = (AreaDelivererLayerRelationModelImpl) getModelCache()
						.getModel(AreaDelivererLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DisjunctClassFilterAreaLayerRelationDto[] rbmClassFilters = rbmDto
				.getDisjunctClassFilterAreaLayerRelations();
		if ((rbmClassFilters != null)) {
			for (DisjunctClassFilterAreaLayerRelationDto rbmTmpDto : rbmClassFilters) {
				DisjunctClassFilterAreaLayerRelationModelImpl model = (DisjunctClassFilterAreaLayerRelationModelImpl) getModelCache()
						.getModel(DisjunctClassFilterAreaLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		FutureAreaObjectParcelRelSetDto[] rbmFutureAreaObjectParcelRelSetDtos = rbmDto.getFutureAreaObjectParcelRelSets();
		if ((rbmFutureAreaObjectParcelRelSetDtos != null)) {
			for (FutureAreaObjectParcelRelSetDto rbmTmpDto : rbmFutureAreaObjectParcelRelSetDtos) {
				FutureAreaObjectParcelRelSetModelImpl model = (FutureAreaObjectParcelRelSetModelImpl) getModelCache().getModel(FutureAreaObjectParcelRelSetModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		// Prices and their amount discounts are checked as separate collections. This method
		// reaches each discount directly from the layer DTO, not through its price.
		DistributionOrderPriceDto[] rbmDistributionOrderPriceDtos = rbmDto.getDistributionOrderPrices();
		if (rbmDistributionOrderPriceDtos != null) {
			for (DistributionOrderPriceDto rbmTmpDto : rbmDistributionOrderPriceDtos) {
				DistributionOrderPriceModelImpl model = (DistributionOrderPriceModelImpl) getModelCache().getModel(DistributionOrderPriceModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderPriceAmountDiscountDto[] rbmDistributionOrderPriceAmountDiscountDtos = rbmDto
				.getDistributionOrderPriceAmountDiscounts();
		if (rbmDistributionOrderPriceAmountDiscountDtos != null) {
			for (DistributionOrderPriceAmountDiscountDto rbmTmpDto : rbmDistributionOrderPriceAmountDiscountDtos) {
				DistributionOrderPriceAmountDiscountModelImpl model = (DistributionOrderPriceAmountDiscountModelImpl) getModelCache()
						.getModel(DistributionOrderPriceAmountDiscountModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderProductAreaLayerRelationDto[] rbmDistributionOrderProductAreaLayerRelationDtos = rbmDto
				.getDistributionOrderProductAreaLayerRelations();
		if (rbmDistributionOrderProductAreaLayerRelationDtos != null) {
			for (DistributionOrderProductAreaLayerRelationDto rbmTmpDto : rbmDistributionOrderProductAreaLayerRelationDtos) {
				DistributionOrderProductAreaLayerRelationModelImpl model = (DistributionOrderProductAreaLayerRelationModelImpl) getModelCache()
						.getModel(DistributionOrderProductAreaLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		SubscriptionDto[] rbmSubscriptionDtos = rbmDto.getSubscriptions();
		if (rbmSubscriptionDtos != null) {
			for (SubscriptionDto rbmTmpDto : rbmSubscriptionDtos) {
				SubscriptionModelImpl model = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class,
						rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		AreaPoiPriorityLocationDto[] rbmPrioLocations = rbmDto.getPoiPrioLocations();
		if (rbmPrioLocations != null) {
			for (AreaPoiPriorityLocationDto rbmTmpDto : rbmPrioLocations) {
				AreaPoiPriorityLocationModelImpl model = (AreaPoiPriorityLocationModelImpl) getModelCache().getModel(
						AreaPoiPriorityLocationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		// Logo, header logo and footer logo all resolve through ImageModel.class, so they can
		// share one cached model. If the logo and the header logo both have id 7, the same
		// ImageModelImpl is checked twice, once against each DTO.
		ImageDto rbmdistributionOrderHeaderLogoDto = rbmDto.getDistributionOrderHeaderLogo();
		if (rbmdistributionOrderHeaderLogoDto != null && rbmdistributionOrderHeaderLogoDto.getId() != null) {
			ImageModelImpl model = (ImageModelImpl) getModelCache().getModel(ImageModel.class, rbmdistributionOrderHeaderLogoDto.getId());
			if (model != null) {
				model.checkStaleState(rbmdistributionOrderHeaderLogoDto);
			}
		}

		ImageDto rbmdistributionOrderFooterLogoDto = rbmDto.getDistributionOrderFooterLogo();
		if (rbmdistributionOrderFooterLogoDto != null && rbmdistributionOrderFooterLogoDto.getId() != null) {
			ImageModelImpl model = (ImageModelImpl) getModelCache().getModel(ImageModel.class,
					rbmdistributionOrderFooterLogoDto.getId());
			if (model != null) {
				model.checkStaleState(rbmdistributionOrderFooterLogoDto);
			}
		}

		AreaLayerTextBrickRelationDto[] rbmPdfTextBrickRelDtos = rbmDto.getAreaLayerTextBrickRelations();
		if (rbmPdfTextBrickRelDtos != null) {
			for (AreaLayerTextBrickRelationDto rbmTmpDto : rbmPdfTextBrickRelDtos) {
				AreaLayerTextBrickRelationModelImpl model = (AreaLayerTextBrickRelationModelImpl) getModelCache()
						.getModel(AreaLayerTextBrickRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}

		BranchLayerRelationDto[] rbmAreaRelDtos = rbmDto.getBranches();
		if ((rbmAreaRelDtos != null)) {
			for (BranchLayerRelationDto rbmTmpDto : rbmAreaRelDtos) {
				BranchLayerRelationModelImpl model = (BranchLayerRelationModelImpl) getModelCache().getModel(
						BranchLayerRelationModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		// Customer prices and customer price amount discounts are likewise checked as two separate
		// collections.
		DistributionOrderCustomerPriceDto[] rbmDistributionOrderCustomerPriceDtos = rbmDto.getDistributionOrderCustomerPrices();
		if (rbmDistributionOrderCustomerPriceDtos != null) {
			for (DistributionOrderCustomerPriceDto rbmTmpDto : rbmDistributionOrderCustomerPriceDtos) {
				DistributionOrderCustomerPriceModelImpl model = (DistributionOrderCustomerPriceModelImpl) getModelCache().getModel(DistributionOrderCustomerPriceModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] rbmDistributionOrderCustomerPriceAmountDiscountDtos = rbmDto.getDistributionOrderCustomerPriceAmountDiscounts();
		if (rbmDistributionOrderCustomerPriceAmountDiscountDtos != null) {
			for (DistributionOrderCustomerPriceAmountDiscountDto rbmTmpDto : rbmDistributionOrderCustomerPriceAmountDiscountDtos) {
				DistributionOrderCustomerPriceAmountDiscountModelImpl model = (DistributionOrderCustomerPriceAmountDiscountModelImpl) getModelCache().getModel(DistributionOrderCustomerPriceAmountDiscountModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		CustomerDto[] customerDtos = rbmDto.getCustomers();
		if (customerDtos != null) {
			for (CustomerDto rbmTmpDto : customerDtos) {
				CustomerModelImpl model = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderSpoilageDto[] spoilageDtos = rbmDto.getDistributionOrderSpoilages();
		if (spoilageDtos != null) {
			for (DistributionOrderSpoilageDto rbmTmpDto : spoilageDtos) {
				DistributionOrderSpoilageModelImpl model = (DistributionOrderSpoilageModelImpl) getModelCache()
						.getModel(DistributionOrderSpoilageModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		DistributionOrderShellSettingDto[] shellSettingDtos = rbmDto.getDistributionOrderShellSettings();
		if (shellSettingDtos != null) {
			for (DistributionOrderShellSettingDto rbmTmpDto : shellSettingDtos) {
				DistributionOrderShellSettingModelImpl model = (DistributionOrderShellSettingModelImpl) getModelCache()
						.getModel(DistributionOrderShellSettingModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}
		AreaTourDifficultyLevelDto[] rbmTourDifficultyLevelDtos = rbmDto.getTourDifficultyLevels();
		if (rbmTourDifficultyLevelDtos != null) {
			for (AreaTourDifficultyLevelDto rbmTmpDto : rbmTourDifficultyLevelDtos) {
				AreaTourDifficultyLevelModelImpl model = (AreaTourDifficultyLevelModelImpl) getModelCache()
						.getModel(AreaTourDifficultyLevelModel.class, rbmTmpDto.getId());
				if (model != null) {
					model.checkStaleState(rbmTmpDto);
				}
			}
		}


		CustomerPaymentSetDto[] customerPaymentSetDtos = rbmDto.getCustomerPaymentSets();
		if (customerPaymentSetDtos != null) {
            for (CustomerPaymentSetDto rbmTmpDto : customerPaymentSetDtos) {
                CustomerPaymentSetModelImpl model = (CustomerPaymentSetModelImpl) getModelCache()
                        .getModel(CustomerPaymentSetModel.class, rbmTmpDto.getId());
                if (model != null) {
                    model.checkStaleState(rbmTmpDto);
                }
            }
        }

		// The delivery tour mail config follows the same rule. It needs an id and a cached
		// MailConfigModelImpl before it is checked.
		MailConfigDto deliveryTourMailConfigDto = rbmDto.getDeliveryTourMailConfig();
		if (deliveryTourMailConfigDto != null && deliveryTourMailConfigDto.getId() != null) {
			MailConfigModelImpl model = (MailConfigModelImpl) getModelCache().getModel(MailConfigModel.class, deliveryTourMailConfigDto.getId());
			if (model != null) {
				model.checkStaleState(deliveryTourMailConfigDto);
			}
		}

		// The tenant is handled like the other single references: it is checked only when it has
		// an id and a cached model.
		TenantDto tenantDto = rbmDto.getTenant();
		if (tenantDto != null && tenantDto.getId() != null) {
			TenantModelImpl model = (TenantModelImpl) getModelCache().getModel(TenantModel.class, tenantDto.getId());
			if (model != null) {
				model.checkStaleState(tenantDto);
			}
		}

		// This is the last block. A new child collection added to AreaLayerFullDto needs its own
		// block here, otherwise its cached models are never checked by this method.
		FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOnDtos = rbmDto.getFeragPackageSizeTopAddOns();
		if (feragPackageSizeTopAddOnDtos != null) {
			for (FeragPackageSizeTopAddOnDto feragPackageSizeTopAddOnDto : feragPackageSizeTopAddOnDtos) {
				FeragPackageSizeTopAddOnModelImpl model = (FeragPackageSizeTopAddOnModelImpl) getModelCache().getModel(FeragPackageSizeTopAddOnModel.class, feragPackageSizeTopAddOnDto.getId());
				if (model != null) {
					model.checkStaleState(feragPackageSizeTopAddOnDto);
				}
			}
		}
		if (rbmDto.getActivityPeriods() != null) {
			for (AreaLayerActivityPeriodDto childDto : rbmDto.getActivityPeriods()) {
				AreaLayerActivityPeriodModelImpl model = (AreaLayerActivityPeriodModelImpl) getModelCache().getModel(AreaLayerActivityPeriodModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
		if (rbmDto.getFeragConfigRels() != null) {
			for (FeragConfigRelationDto childDto : rbmDto.getFeragConfigRels()) {
				FeragConfigRelationModelImpl model = (FeragConfigRelationModelImpl) getModelCache().getModel(FeragConfigRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
		if (rbmDto.getAbbTransmissionConfigRels() != null) {
			for (AbbTransmissionConfigRelationDto childDto : rbmDto.getAbbTransmissionConfigRels()) {
				AbbTransmissionConfigRelationModelImpl model = (AbbTransmissionConfigRelationModelImpl) getModelCache().getModel(AbbTransmissionConfigRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(AreaLayerFullDto areaLayerDto) {
		AreaObjectDto[] areaObjects = areaLayerDto.getAreaObjects();
		if (areaObjects != null) {
			if (this.areaObjects == null) {
				this.areaObjects = new LinkedHashSet<>();
			} else {
				this.areaObjects.clear();
			}
			for (AreaObjectDto childDto : areaObjects) {
				this.areaObjects.add((AreaObjectModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaObjects = null;
		}
		AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations = areaLayerDto.getAreaFilterPatternRelationAreaLayerRelations();
		if (areaFilterPatternRelationAreaLayerRelations != null) {
			if (this.areaFilterPatternRelationAreaLayerRelations == null) {
				this.areaFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.areaFilterPatternRelationAreaLayerRelations.clear();
			}
			for (AreaFilterPatternRelationAreaLayerRelationDto childDto : areaFilterPatternRelationAreaLayerRelations) {
				this.areaFilterPatternRelationAreaLayerRelations.add((AreaFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaFilterPatternRelationAreaLayerRelations = null;
		}
		PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations = areaLayerDto.getPoiFilterPatternRelationAreaLayerRelations();
		if (poiFilterPatternRelationAreaLayerRelations != null) {
			if (this.poiFilterPatternRelationAreaLayerRelations == null) {
				this.poiFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.poiFilterPatternRelationAreaLayerRelations.clear();
			}
			for (PoiFilterPatternRelationAreaLayerRelationDto childDto : poiFilterPatternRelationAreaLayerRelations) {
				this.poiFilterPatternRelationAreaLayerRelations.add((PoiFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.poiFilterPatternRelationAreaLayerRelations = null;
		}
		SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations = areaLayerDto.getSubscriptionFilterPatternRelationAreaLayerRelations();
		if (subscriptionFilterPatternRelationAreaLayerRelations != null) {
			if (this.subscriptionFilterPatternRelationAreaLayerRelations == null) {
				this.subscriptionFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.subscriptionFilterPatternRelationAreaLayerRelations.clear();
			}
			for (SubscriptionFilterPatternRelationAreaLayerRelationDto childDto : subscriptionFilterPatternRelationAreaLayerRelations) {
				this.subscriptionFilterPatternRelationAreaLayerRelations.add((SubscriptionFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.subscriptionFilterPatternRelationAreaLayerRelations = null;
		}
		ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations = areaLayerDto.getParcelFilterPatternRelationAreaLayerRelations();
		if (parcelFilterPatternRelationAreaLayerRelations != null) {
			if (this.parcelFilterPatternRelationAreaLayerRelations == null) {
				this.parcelFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.parcelFilterPatternRelationAreaLayerRelations.clear();
			}
			for (ParcelFilterPatternRelationAreaLayerRelationDto childDto : parcelFilterPatternRelationAreaLayerRelations) {
				this.parcelFilterPatternRelationAreaLayerRelations.add((ParcelFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.parcelFilterPatternRelationAreaLayerRelations = null;
		}
		LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations = areaLayerDto.getLetterFilterPatternRelationAreaLayerRelations();
		if (letterFilterPatternRelationAreaLayerRelations != null) {
			if (this.letterFilterPatternRelationAreaLayerRelations == null) {
				this.letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.letterFilterPatternRelationAreaLayerRelations.clear();
			}
			for (LetterFilterPatternRelationAreaLayerRelationDto childDto : letterFilterPatternRelationAreaLayerRelations) {
				this.letterFilterPatternRelationAreaLayerRelations.add((LetterFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.letterFilterPatternRelationAreaLayerRelations = null;
		}
		CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations = areaLayerDto.getCustomerFilterPatternRelationAreaLayerRelations();
		if (customerFilterPatternRelationAreaLayerRelations != null) {
			if (this.customerFilterPatternRelationAreaLayerRelations == null) {
				this.customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.customerFilterPatternRelationAreaLayerRelations.clear();
			}
			for (CustomerFilterPatternRelationAreaLayerRelationDto childDto : customerFilterPatternRelationAreaLayerRelations) {
				this.customerFilterPatternRelationAreaLayerRelations.add((CustomerFilterPatternRelationAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.customerFilterPatternRelationAreaLayerRelations = null;
		}
		DetaillessLevelDto[] detaillessLevels = areaLayerDto.getDetaillessLevels();
		if (detaillessLevels != null) {
			if (this.detaillessLevels == null) {
				this.detaillessLevels = new LinkedHashSet<>();
			} else {
				this.detaillessLevels.clear();
			}
			for (DetaillessLevelDto childDto : detaillessLevels) {
				this.detaillessLevels.add((DetaillessLevelModel) getModelCache().getModel(childDto));
			}
		} else {
			this.detaillessLevels = null;
		}
		AreaDelivererLayerRelationDto[] areaDelivererLayerRelations = areaLayerDto.getAreaDelivererLayerRelations();
		if (areaDelivererLayerRelations != null) {
			if (this.areaDelivererLayerRelations == null) {
				this.areaDelivererLayerRelations = new LinkedHashSet<>();
			} else {
				this.areaDelivererLayerRelations.clear();
			}
			for (AreaDelivererLayerRelationDto childDto : areaDelivererLayerRelations) {
				this.areaDelivererLayerRelations.add((AreaDelivererLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaDelivererLayerRelations = null;
		}
		DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations = areaLayerDto.getDisjunctClassFilterAreaLayerRelations();
		if (disjunctClassFilterAreaLayerRelations != null) {
			if (this.disjunctClassFilterAreaLayerRelations == null) {
				this.disjunctClassFilterAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.disjunctClassFilterAreaLayerRelations.clear();
			}
			for (DisjunctClassFilterAreaLayerRelationDto childDto : disjunctClassFilterAreaLayerRelations) {
				this.disjunctClassFilterAreaLayerRelations.add((DisjunctClassFilterAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.disjunctClassFilterAreaLayerRelations = null;
		}
		FutureAreaObjectParcelRelSetDto[] futureAreaObjectParcelRelSets = areaLayerDto.getFutureAreaObjectParcelRelSets();
		if (futureAreaObjectParcelRelSets != null) {
			if (this.futureAreaObjectParcelRelSets == null) {
				this.futureAreaObjectParcelRelSets = new LinkedHashSet<>();
			} else {
				this.futureAreaObjectParcelRelSets.clear();
			}
			for (FutureAreaObjectParcelRelSetDto childDto : futureAreaObjectParcelRelSets) {
				this.futureAreaObjectParcelRelSets.add((FutureAreaObjectParcelRelSetModel) getModelCache().getModel(childDto));
			}
		} else {
			this.futureAreaObjectParcelRelSets = null;
		}
		DistributionOrderPriceDto[] distributionOrderPrices = areaLayerDto.getDistributionOrderPrices();
		if (distributionOrderPrices != null) {
			if (this.distributionOrderPrices == null) {
				this.distributionOrderPrices = new LinkedHashSet<>();
			} else {
				this.distributionOrderPrices.clear();
			}
			for (DistributionOrderPriceDto childDto : distributionOrderPrices) {
				this.distributionOrderPrices.add((DistributionOrderPriceModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderPrices = null;
		}
		DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts = areaLayerDto.getDistributionOrderPriceAmountDiscounts();
		if (distributionOrderPriceAmountDiscounts != null) {
			if (this.distributionOrderPriceAmountDiscounts == null) {
				this.distributionOrderPriceAmountDiscounts = new LinkedHashSet<>();
			} else {
				this.distributionOrderPriceAmountDiscounts.clear();
			}
			for (DistributionOrderPriceAmountDiscountDto childDto : distributionOrderPriceAmountDiscounts) {
				this.distributionOrderPriceAmountDiscounts.add((DistributionOrderPriceAmountDiscountModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderPriceAmountDiscounts = null;
		}
		DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations = areaLayerDto.getDistributionOrderProductAreaLayerRelations();
		if (distributionOrderProductAreaLayerRelations != null) {
			if (this.distributionOrderProductAreaLayerRelations == null) {
				this.distributionOrderProductAreaLayerRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderProductAreaLayerRelations.clear();
			}
			for (DistributionOrderProductAreaLayerRelationDto childDto : distributionOrderProductAreaLayerRelations) {
				this.distributionOrderProductAreaLayerRelations.add((DistributionOrderProductAreaLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderProductAreaLayerRelations = null;
		}
		SubscriptionDto[] subscriptions = areaLayerDto.getSubscriptions();
		if (subscriptions != null) {
			if (this.subscriptions == null) {
				this.subscriptions = new LinkedHashSet<>();
			} else {
				this.subscriptions.clear();
			}
			for (SubscriptionDto childDto : subscriptions) {
				this.subscriptions.add((SubscriptionModel) getModelCache().getModel(childDto));
			}
		} else {
			this.subscriptions = null;
		}
		AreaPoiPriorityLocationDto[] poiPrioLocations = areaLayerDto.getPoiPrioLocations();
		if (poiPrioLocations != null) {
			if (this.poiPrioLocations == null) {
				this.poiPrioLocations = new ArrayList<>();
			} else {
				this.poiPrioLocations.clear();
			}
			for (AreaPoiPriorityLocationDto childDto : poiPrioLocations) {
				this.poiPrioLocations.add((AreaPoiPriorityLocationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.poiPrioLocations = null;
		}
		AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations = areaLayerDto.getAreaLayerTextBrickRelations();
		if (areaLayerTextBrickRelations != null) {
			if (this.areaLayerTextBrickRelations == null) {
				this.areaLayerTextBrickRelations = new LinkedHashSet<>();
			} else {
				this.areaLayerTextBrickRelations.clear();
			}
			for (AreaLayerTextBrickRelationDto childDto : areaLayerTextBrickRelations) {
				this.areaLayerTextBrickRelations.add((AreaLayerTextBrickRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.areaLayerTextBrickRelations = null;
		}
		BranchLayerRelationDto[] branches = areaLayerDto.getBranches();
		if (branches != null) {
			if (this.branches == null) {
				this.branches = new LinkedHashSet<>();
			} else {
				this.branches.clear();
			}
			for (BranchLayerRelationDto childDto : branches) {
				this.branches.add((BranchLayerRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.branches = null;
		}
		DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices = areaLayerDto.getDistributionOrderCustomerPrices();
		if (distributionOrderCustomerPrices != null) {
			if (this.distributionOrderCustomerPrices == null) {
				this.distributionOrderCustomerPrices = new LinkedHashSet<>();
			} else {
				this.distributionOrderCustomerPrices.clear();
			}
			for (DistributionOrderCustomerPriceDto childDto : distributionOrderCustomerPrices) {
				this.distributionOrderCustomerPrices.add((DistributionOrderCustomerPriceModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderCustomerPrices = null;
		}
		DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts = areaLayerDto.getDistributionOrderCustomerPriceAmountDiscounts();
		if (distributionOrderCustomerPriceAmountDiscounts != null) {
			if (this.distributionOrderCustomerPriceAmountDiscounts == null) {
				this.distributionOrderCustomerPriceAmountDiscounts = new LinkedHashSet<>();
			} else {
				this.distributionOrderCustomerPriceAmountDiscounts.clear();
			}
			for (DistributionOrderCustomerPriceAmountDiscountDto childDto : distributionOrderCustomerPriceAmountDiscounts) {
				this.distributionOrderCustomerPriceAmountDiscounts.add((DistributionOrderCustomerPriceAmountDiscountModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderCustomerPriceAmountDiscounts = null;
		}
		CustomerDto[] customers = areaLayerDto.getCustomers();
		if (customers != null) {
			if (this.customers == null) {
				this.customers = new LinkedHashSet<>();
			} else {
				this.customers.clear();
			}
			for (CustomerDto childDto : customers) {
				this.customers.add((CustomerModel) getModelCache().getModel(childDto));
			}
		} else {
			this.customers = null;
		}
		DistributionOrderSpoilageDto[] distributionOrderSpoilages = areaLayerDto.getDistributionOrderSpoilages();
		if (distributionOrderSpoilages != null) {
			if (this.distributionOrderSpoilages == null) {
				this.distributionOrderSpoilages = new LinkedHashSet<>();
			} else {
				this.distributionOrderSpoilages.clear();
			}
			for (DistributionOrderSpoilageDto childDto : distributionOrderSpoilages) {
				this.distributionOrderSpoilages.add((DistributionOrderSpoilageModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderSpoilages = null;
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = areaLayerDto.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
			for (DistributionOrderShellSettingDto childDto : distributionOrderShellSettings) {
				this.distributionOrderShellSettings.add((DistributionOrderShellSettingModel) getModelCache().getModel(childDto));
			}
		} else {
			this.distributionOrderShellSettings = null;
		}
		AreaTourDifficultyLevelDto[] tourDifficultyLevels = areaLayerDto.getTourDifficultyLevels();
		if (tourDifficultyLevels != null) {
			if (this.tourDifficultyLevels == null) {
				this.tourDifficultyLevels = new LinkedHashSet<>();
			} else {
				this.tourDifficultyLevels.clear();
			}
			for (AreaTourDifficultyLevelDto childDto : tourDifficultyLevels) {
				this.tourDifficultyLevels.add((AreaTourDifficultyLevelModel) getModelCache().getModel(childDto));
			}
		} else {
			this.tourDifficultyLevels = null;
		}
		CustomerPaymentSetDto[] customerPaymentSets = areaLayerDto.getCustomerPaymentSets();
		if (customerPaymentSets != null) {
			if (this.customerPaymentSets == null) {
				this.customerPaymentSets = new LinkedHashSet<>();
			} else {
				this.customerPaymentSets.clear();
			}
			for (CustomerPaymentSetDto childDto : customerPaymentSets) {
				this.customerPaymentSets.add((CustomerPaymentSetModel) getModelCache().getModel(childDto));
			}
		} else {
			this.customerPaymentSets = null;
		}
		FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns = areaLayerDto.getFeragPackageSizeTopAddOns();
		if (feragPackageSizeTopAddOns != null) {
			if (this.feragPackageSizeTopAddOns == null) {
				this.feragPackageSizeTopAddOns = new LinkedHashSet<>();
			} else {
				this.feragPackageSizeTopAddOns.clear();
			}
			for (FeragPackageSizeTopAddOnDto childDto : feragPackageSizeTopAddOns) {
				this.feragPackageSizeTopAddOns.add((FeragPackageSizeTopAddOnModel) getModelCache().getModel(childDto));
			}
		} else {
			this.feragPackageSizeTopAddOns = null;
		}
		AreaLayerActivityPeriodDto[] activityPeriods = areaLayerDto.getActivityPeriods();
		if (activityPeriods != null) {
			if (this.activityPeriods == null) {
				this.activityPeriods = new LinkedHashSet<>();
			} else {
				this.activityPeriods.clear();
			}
			for (AreaLayerActivityPeriodDto childDto : activityPeriods) {
				this.activityPeriods.add((AreaLayerActivityPeriodModel) getModelCache().getModel(childDto));
			}
		} else {
			this.activityPeriods = null;
		}
		FeragConfigRelationDto[] feragConfigRels = areaLayerDto.getFeragConfigRels();
		if (feragConfigRels != null) {
			if (this.feragConfigRels == null) {
				this.feragConfigRels = new LinkedHashSet<>();
			} else {
				this.feragConfigRels.clear();
			}
			for (FeragConfigRelationDto childDto : feragConfigRels) {
				this.feragConfigRels.add((FeragConfigRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.feragConfigRels = null;
		}
		AbbTransmissionConfigRelationDto[] abbTransmissionConfigRels = areaLayerDto.getAbbTransmissionConfigRels();
		if (abbTransmissionConfigRels != null) {
			if (this.abbTransmissionConfigRels == null) {
				this.abbTransmissionConfigRels = new LinkedHashSet<>();
			} else {
				this.abbTransmissionConfigRels.clear();
			}
			for (AbbTransmissionConfigRelationDto childDto : abbTransmissionConfigRels) {
				this.abbTransmissionConfigRels.add((AbbTransmissionConfigRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.abbTransmissionConfigRels = null;
		}
	}

	@Override
	public AreaLayerFullDto createDto() {
		AreaLayerFullDto areaLayerDto;
		Long id = getId();
		if (id == null) {
			areaLayerDto = new AreaLayerFullDto(getTempUUID());
		} else {
			areaLayerDto = new AreaLayerFullDto(id, getVersion());
		}
		areaLayerDto.setDisplayname(getDisplayname());
		areaLayerDto.setDiscriminator(getDiscriminator());
		areaLayerDto.setPrintInfo(getPrintInfo());
		areaLayerDto.setDefaultDistributionEndTime(getDefaultDistributionEndTime());
		areaLayerDto.setDistributionOrderOfferIntroductionText(getDistributionOrderOfferIntroductionText());
		areaLayerDto.setDistributionOrderConfirmationIntroductionText(getDistributionOrderConfirmationIntroductionText());
		areaLayerDto.setDistributionOrderCancelationIntroductionText(getDistributionOrderCancelationIntroductionText());
		areaLayerDto.setDistributionOrderOfferFinishingText(getDistributionOrderOfferFinishingText());
		areaLayerDto.setDistributionOrderConfirmationFinishingText(getDistributionOrderConfirmationFinishingText());
		areaLayerDto.setDistributionOrderCancelationFinishingText(getDistributionOrderCancelationFinishingText());
		areaLayerDto.setDistributionOrderRecurringOfferIntroductionText(getDistributionOrderRecurringOfferIntroductionText());
		areaLayerDto.setDistributionOrderRecurringConfirmationIntroductionText(getDistributionOrderRecurringConfirmationIntroductionText());
		areaLayerDto.setDistributionOrderRecurringCancelationIntroductionText(getDistributionOrderRecurringCancelationIntroductionText());
		areaLayerDto.setDistributionOrderRecurringOfferFinishingText(getDistributionOrderRecurringOfferFinishingText());
		areaLayerDto.setDistributionOrderRecurringConfirmationFinishingText(getDistributionOrderRecurringConfirmationFinishingText());
		areaLayerDto.setDistributionOrderRecurringCancelationFinishingText(getDistributionOrderRecurringCancelationFinishingText());
		areaLayerDto.setDistributionOrderSenderTextShort(getDistributionOrderSenderTextShort());
		areaLayerDto.setDistributionOrderSenderTextLong(getDistributionOrderSenderTextLong());
		areaLayerDto.setDistributionOrderFooterText(getDistributionOrderFooterText());
		areaLayerDto.setDistributionOrderCity(getDistributionOrderCity());
		areaLayerDto.setDistributionOrderTooLateGap(getDistributionOrderTooLateGap());
		areaLayerDto.setDistributionOrderHourTooLateGap(getDistributionOrderHourTooLateGap());
		areaLayerDto.setDistributionOrderDefaultSmoothValue(getDistributionOrderDefaultSmoothValue());
		areaLayerDto.setDistributionOrderOfferEmailAddress(getDistributionOrderOfferEmailAddress());
		areaLayerDto.setDistributionOrderConfirmationEmailAddress(getDistributionOrderConfirmationEmailAddress());
		areaLayerDto.setDistributionOrderCancelationEmailAddress(getDistributionOrderCancelationEmailAddress());
		areaLayerDto.setDistributionOrderPreSelectAttribute1(getDistributionOrderPreSelectAttribute1());
		areaLayerDto.setDistributionOrderPreSelectAttribute2(getDistributionOrderPreSelectAttribute2());
		areaLayerDto.setManualPackageSizeActive(getManualPackageSizeActive());
		areaLayerDto.setDeliveryTourMailTo(getDeliveryTourMailTo());
		areaLayerDto.setDeliveryTourMailCc(getDeliveryTourMailCc());
		areaLayerDto.setDeliveryTourMailSendToCustomer(getDeliveryTourMailSendToCustomer());
		areaLayerDto.setFeragMonitoring(getFeragMonitoring());
		areaLayerDto.setFeragOverlap(getFeragOverlap());
		areaLayerDto.setFeragLayerCount(getFeragLayerCount());
		areaLayerDto.setFeragPackageNoteVisible(getFeragPackageNoteVisible());
		areaLayerDto.setFeragReferenceNumber(getFeragReferenceNumber());
		areaLayerDto.setFeragPackagingLimit(getFeragPackagingLimit());
		ImageModelImpl logoModel = (ImageModelImpl) getLogo();
		if (logoModel != null) {
			areaLayerDto.setLogo(logoModel.createProxy());
		}
		ImageModelImpl distributionOrderHeaderLogoModel = (ImageModelImpl) getDistributionOrderHeaderLogo();
		if (distributionOrderHeaderLogoModel != null) {
			areaLayerDto.setDistributionOrderHeaderLogo(distributionOrderHeaderLogoModel.createProxy());
		}
		ImageModelImpl distributionOrderFooterLogoModel = (ImageModelImpl) getDistributionOrderFooterLogo();
		if (distributionOrderFooterLogoModel != null) {
			areaLayerDto.setDistributionOrderFooterLogo(distributionOrderFooterLogoModel.createProxy());
		}
		MailConfigModelImpl deliveryTourMailConfigModel = (MailConfigModelImpl) getDeliveryTourMailConfig();
		if (deliveryTourMailConfigModel != null) {
			areaLayerDto.setDeliveryTourMailConfig(deliveryTourMailConfigModel.createProxy());
		}
		TenantModelImpl tenantModel = (TenantModelImpl) getTenant();
		if (tenantModel != null) {
			areaLayerDto.setTenant(tenantModel.createProxy());
		}
		CustomerModelImpl principalModel = (CustomerModelImpl) getPrincipal();
		if (principalModel != null) {
			areaLayerDto.setPrincipal(principalModel.createProxy());
		}
		return areaLayerDto;
	}

	@Override
	public AreaLayerProxyDto createProxy() {
		AreaLayerProxyDto areaLayerDto;
		Long id = getId();
		if (id == null) {
			areaLayerDto = new AreaLayerProxyDto(getTempUUID());
		} else {
			areaLayerDto = new AreaLayerProxyDto(id, getVersion());
		}
		return areaLayerDto;
	}
}
