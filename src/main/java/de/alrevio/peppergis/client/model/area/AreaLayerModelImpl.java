package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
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

/**
 * fetchChildren returns a raw Collection whose elements go into typed sets unchecked, so a wrong
 * element type only fails later when it is read.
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
		FERAG_PACKAGING_LIMIT("feragPackagingLimit");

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
}
