package de.alrevio.peppergis.client.model.area;
import de.alrevio.peppergis.client.model.AbstractModel;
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
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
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
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Client-side model of an area layer, filled from an AreaLayerFullDto. Plain values mirror the
 * last DTO applied. A collection field changes only when that DTO carries the matching array, so
 * different fields can reflect different updates.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {
	
	/** Name of the area layer
         */
	private String displayname;
	
	private AreaObjectGenInfoDiscriminator discriminator;
	
	/**
	 * Every collection starts as null and becomes non-null only once a DTO delivers the matching
	 * array. A null field therefore means no such array has arrived yet, and readers must handle
	 * null as well as an empty set.
	 */
	private Set<AreaObjectModel> areaObjects = null;
	private Set<AreaFilterPatternRelationAreaLayerRelationModel> areaFilterPatternRelationAreaLayerRelations = null;
	private Set<PoiFilterPatternRelationAreaLayerRelationModel> poiFilterPatternRelationAreaLayerRelations = null;
	private Set<SubscriptionFilterPatternRelationAreaLayerRelationModel> subscriptionFilterPatternRelationAreaLayerRelations = null;
	private Set<ParcelFilterPatternRelationAreaLayerRelationModel> parcelFilterPatternRelationAreaLayerRelations = null;
	private Set<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelations = null;
	private Set<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelations = null;
	private Set<DetaillessLevelModel> detaillessLevels = null;
	
	private String printInfo;
	
	private ImageModel logo;

	private Set<AreaDelivererLayerRelationModel> areaDelivererLayerRelations = null;
	private Set<DisjunctClassFilterAreaLayerRelationModel> disjunctClassFilterAreaLayerRelations = null;
	private Set<FutureAreaObjectParcelRelSetModel> futureAreaObjectParcelRelSets = null;
	private Set<DistributionOrderPriceModel> distributionOrderPrices = null;
	private Set<DistributionOrderPriceAmountDiscountModel> distributionOrderPriceAmountDiscounts = null;
	private Set<DistributionOrderProductAreaLayerRelationModel> distributionOrderProductAreaLayerRelations = null;
	private Set<SubscriptionModel> subscriptions = null;
	
	private Integer defaultDistributionEndTime;
	
	/**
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

	private Set<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelations = null;
	
	private String distributionOrderSenderTextShort;
	
	private String distributionOrderSenderTextLong;
	
	private String distributionOrderFooterText;
	
	private String distributionOrderCity;
	
	/**
	 * Holds BranchLayerRelationModel entries, not branch models, and follows the same reset rule
	 * as the other sets.
	 */
	private Set<BranchLayerRelationModel> branches = null;
	
	private Integer distributionOrderTooLateGap;
	
	private Integer distributionOrderHourTooLateGap;

	private Set<DistributionOrderCustomerPriceModel> distributionOrderCustomerPrices = null;
	private Set<DistributionOrderCustomerPriceAmountDiscountModel> distributionOrderCustomerPriceAmountDiscounts = null;
	
	private Double distributionOrderDefaultSmoothValue;

	/**
	 * Reset only when the DTO carries a customer array. Otherwise it keeps whatever an earlier
	 * update left.
	 */
	private Set<CustomerModel> customers = null;

	private String distributionOrderOfferEmailAddress;
	private String distributionOrderConfirmationEmailAddress;
	private String distributionOrderCancelationEmailAddress;
	private String distributionOrderPreSelectAttribute1;
	private String distributionOrderPreSelectAttribute2;

	private Set<DistributionOrderSpoilageModel> distributionOrderSpoilages = null;

	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;
	private Set<AreaTourDifficultyLevelModel> tourDifficultyLevels = null;
	
	private Boolean manualPackageSizeActive;
	private Set<CustomerPaymentSetModel> customerPaymentSets = null;

	private MailConfigModel deliveryTourMailConfig;

	private String deliveryTourMailTo;
	private String deliveryTourMailCc;
	private Boolean deliveryTourMailSendToCustomer;

	private TenantModel tenant;

	private FeragMonitoringType feragMonitoring;
	private FeragOverlapType feragOverlap;
	
	private Integer feragLayerCount;
	private Boolean feragPackageNoteVisible;
	private String feragReferenceNumber;
	private Set<FeragPackageSizeTopAddOnModel> feragPackageSizeTopAddOns = null;
	
	private Integer feragPackagingLimit;
	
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
	}
}
