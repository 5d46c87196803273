/*
 * Holds a large set of settings and related collections for one area layer as plain mutable state,
 * each field read and written only through its own getter and setter pair. Nothing in the class
 * computes, validates or derives anything: every setter stores its argument as given, every getter
 * returns what was stored, and no field depends on another. An instance is created through the
 * parent with either an id and a version or a replace id, and callers then fill fields in any
 * order. Every field left unset stays null. Arrays and nested objects are shared by reference
 * rather than copied.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.CustomerPaymentSetDto;
import de.alrevio.peppergis.dto.base.ImageDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.MailConfigDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.base.TenantDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductAreaLayerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderSpoilageDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterAreaLayerRelationDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationAreaLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaTourDifficultyLevelDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;

/**
 * The parent receives its values only through the two constructors, and all other state is
 * declared here. Each field starts as null and changes only when its setter is called. The class
 * keeps no invariant between fields, so consistency between, for example, customers and principal
 * is up to the code that fills the object.
 */
public class AreaLayerFullDto extends AbstractSpecificDto implements AreaLayerDto {
	/**
	 * When instances go through Java serialization, this value is compared with the one stored in
	 * the stream, and a mismatch makes deserialization fail with an InvalidClassException.
	 * Changing it therefore breaks reading of previously serialized forms.
	 */
	private static final long serialVersionUID = 4065353435192890498L;
	/**
	 * Stored exactly as passed: no trimming, no empty check and no null check, so an empty string
	 * and null stay distinguishable to callers.
	 */
	private String displayname;
    /**
     * An enum reference that is null until set. A switch statement over a null enum value throws a
     * NullPointerException, so readers that switch on it must check for null first.
     */
    private AreaObjectGenInfoDiscriminator discriminator;
    /**
     * Null means the array was never set, and an empty array means it was set to no elements.
     * Readers must test for null before using length or a for-each loop, because either throws a
     * NullPointerException on a null array.
     */
    private AreaObjectDto[] areaObjects;
    /**
     * This and the next five arrays hold filter pattern relations of six separate kinds. Each is
     * set on its own, and nothing here keeps them in step with each other or with areaObjects.
     */
    private AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations;
    private PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations;
    private SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations;
    private ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations;
    private LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations;
    private CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations;
    /**
     * Set and read as a whole array. Replacing it drops the previous array reference entirely
     * rather than merging elements.
     */
    private DetaillessLevelDto[] detaillessLevels;
    /**
     * Free text with no length or format check in this class.
     */
    private String printInfo;
    /**
     * A single image reference, which can be the same instance as the header or footer logo below,
     * because nothing here prevents sharing.
     */
    private ImageDto logo;
    /**
     * Like the other relation arrays, the element order is whatever the caller supplied. This
     * class neither sorts nor removes duplicates.
     */
    private AreaDelivererLayerRelationDto[] areaDelivererLayerRelations;
    private DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations;
    private FutureAreaObjectParcelRelSetDto[] futureAreaObjectParcelRelSets;
    /**
     * General prices and amount discounts are kept separately from the customer-specific prices
     * and discounts further down. Setting one pair leaves the other untouched.
     */
    private DistributionOrderPriceDto[] distributionOrderPrices;
    private DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts;
    private DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations;
    /**
     * Holds SubscriptionDto objects directly, separate from the subscription filter pattern
     * relations above.
     */
    private SubscriptionDto[] subscriptions;
    /**
     * A boxed Integer, so null (never set) differs from 0. Auto-unboxing it into an int while it
     * is null throws a NullPointerException. No unit or range is enforced here.
     */
    private Integer defaultDistributionEndTime;
    /**
     * Null until set, and any array given to the setter is kept as is, including null elements
     * inside it.
     */
    private AreaPoiPriorityLocationDto[] poiPrioLocations;
    /**
     * Header and footer logos are independent references. Setting one never fills the other, and
     * either may be null while the other is set.
     */
    private ImageDto distributionOrderHeaderLogo;
    private ImageDto distributionOrderFooterLogo;
    /**
     * This and the next eleven strings cover three message kinds (offer, confirmation,
     * cancelation), each with an introduction and a finishing text, once for single and once for
     * recurring orders: 3 × 2 × 2 = 12 fields. None falls back to another, so an empty recurring
     * text is not replaced by its single-order counterpart here.
     */
    private String distributionOrderOfferIntroductionText;
    private String distributionOrderConfirmationIntroductionText;
    private String distributionOrderCancelationIntroductionText;
    private String distributionOrderOfferFinishingText;
    private String distributionOrderConfirmationFinishingText;
    private String distributionOrderCancelationFinishingText;
    /**
     * The first of the six recurring variants. Like the six single-order texts above, each is read
     * and written independently.
     */
    private String distributionOrderRecurringOfferIntroductionText;
    private String distributionOrderRecurringConfirmationIntroductionText;
    private String distributionOrderRecurringCancelationIntroductionText;
    private String distributionOrderRecurringOfferFinishingText;
    private String distributionOrderRecurringConfirmationFinishingText;
    private String distributionOrderRecurringCancelationFinishingText;
    /**
     * Kept alongside the twelve text fields above but not derived from them. Updating one never
     * changes the other.
     */
    private AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations;
    /**
     * Short and long sender texts are two separate fields. Setting the long one does not shorten
     * into or overwrite the short one.
     */
    private String distributionOrderSenderTextShort;
    private String distributionOrderSenderTextLong;
    private String distributionOrderFooterText;
    private String distributionOrderCity;
    /**
     * Named branches but typed as BranchLayerRelationDto elements, so each entry is a relation
     * object rather than a bare branch.
     */
    private BranchLayerRelationDto[] branches;
    /**
     * Both gaps are boxed Integers, so 0 and null are different states. No unit is stated in this
     * class, and neither value is checked against the other.
     */
    private Integer distributionOrderTooLateGap;
    private Integer distributionOrderHourTooLateGap;
    private DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices;
    private DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts;
    /**
     * A boxed Double: null when unset, and it can also hold NaN or infinity, since the setter
     * accepts any value.
     */
    private Double distributionOrderDefaultSmoothValue;
    /**
     * The customers array and the principal field at the end are unrelated references. Nothing
     * requires the principal to appear in this array.
     */
    private CustomerDto[] customers;
    /**
     * The three addresses are plain strings with no format check. Each can be null, empty or
     * shared with another.
     */
    private String distributionOrderOfferEmailAddress;
    private String distributionOrderConfirmationEmailAddress;
    private String distributionOrderCancelationEmailAddress;
    /**
     * Two pre-select attributes held as independent strings, with no link between attribute 1 and
     * attribute 2.
     */
    private String distributionOrderPreSelectAttribute1;
    private String distributionOrderPreSelectAttribute2;
    private DistributionOrderSpoilageDto[] distributionOrderSpoilages;
    private DistributionOrderShellSettingDto[] distributionOrderShellSettings;
    /**
     * Filled through setTourDifficultyLevels, whose parameter is named areaTourDifficultyLevels
     * but is stored in this field.
     */
    private AreaTourDifficultyLevelDto[] tourDifficultyLevels;
    /**
     * A three-state Boolean: true, false or null. An unboxing test such as if
     * (getManualPackageSizeActive()) throws a NullPointerException when null.
     * Boolean.TRUE.equals(...) treats null as false.
     */
    private Boolean manualPackageSizeActive;
    private CustomerPaymentSetDto[] customerPaymentSets;
    /**
     * The mail settings for delivery tours are one config object plus the to, cc and
     * send-to-customer values below. They are set separately, so any of them can be missing while
     * others are present.
     */
    private MailConfigDto deliveryTourMailConfig;
    private String deliveryTourMailTo;
    private String deliveryTourMailCc;
    /**
     * Also a three-state Boolean, so null must be handled separately from false when read.
     */
    private Boolean deliveryTourMailSendToCustomer;
    /**
     * A single tenant reference, not validated against the customers or principal held here.
     */
    private TenantDto tenant;
    /**
     * Two enum settings that are null until set. Switching over either while null throws a
     * NullPointerException.
     */
    private FeragMonitoringType feragMonitoring;
    private FeragOverlapType feragOverlap;
    /**
     * The layer count and the packaging limit further down are boxed Integers with no range check,
     * so negative values and null are stored as given.
     */
    private Integer feragLayerCount;
    private Boolean feragPackageNoteVisible;
    /**
     * Held as text, so nothing in this class parses it as a number or checks its form.
     */
    private String feragReferenceNumber;
    private FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns;
    private Integer feragPackagingLimit;
    /**
     * Stored and returned as the same array reference. Nothing here checks that the periods are
     * ordered or non-overlapping.
     */
    private AreaLayerActivityPeriodDto[] activityPeriods;
    /**
     * Two relation arrays for external systems, kept independently of each other and of the enum
     * and count settings above.
     */
    private FeragConfigRelationDto[] feragConfigRels;
    private AbbTransmissionConfigRelationDto[] abbTransmissionConfigRels;
    /**
     * The principal is a single CustomerDto reference. Changes made through this reference by
     * other holders of the same instance are visible here.
     */
    private CustomerDto principal;
	
	/**
	 * Hands id and version to the parent and sets nothing else, so every field declared in this
	 * class is null right after construction.
	 */
	public AreaLayerFullDto(Long id, Long version) {
		super(id, version);
	}
	
	/**
	 * The second way to build an instance, passing only a replace id to the parent. The class
	 * declares no no-argument constructor, so Java supplies none, and every instance is created
	 * through one of these two.
	 */
	public AreaLayerFullDto(Long replaceId) {
		super(replaceId);
	}


	/**
	 * Returns the stored string as is, so a null here means setDisplayname was never called or was
	 * called with null.
	 */
	public String getDisplayname() {
        return this.displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public AreaObjectGenInfoDiscriminator getDiscriminator() {
        return this.discriminator;
    }

    public void setDiscriminator(AreaObjectGenInfoDiscriminator discriminator) {
        this.discriminator = discriminator;
    }

    /**
     * Returns the stored array itself, not a copy. Writing to an element of the result changes
     * what this object holds.
     */
    public AreaObjectDto[] getAreaObjects() {
        return this.areaObjects;
    }

    /**
     * Keeps the caller's array reference. Later changes the caller makes to that array show up
     * through getAreaObjects, and passing null clears the field.
     */
    public void setAreaObjects(AreaObjectDto[] areaObjects) {
        this.areaObjects = areaObjects;
    }

    public AreaFilterPatternRelationAreaLayerRelationDto[] getAreaFilterPatternRelationAreaLayerRelations() {
        return this.areaFilterPatternRelationAreaLayerRelations;
    }

    public void setAreaFilterPatternRelationAreaLayerRelations(AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations) {
        this.areaFilterPatternRelationAreaLayerRelations = areaFilterPatternRelationAreaLayerRelations;
    }

    public PoiFilterPatternRelationAreaLayerRelationDto[] getPoiFilterPatternRelationAreaLayerRelations() {
        return this.poiFilterPatternRelationAreaLayerRelations;
    }

    public void setPoiFilterPatternRelationAreaLayerRelations(PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations) {
        this.poiFilterPatternRelationAreaLayerRelations = poiFilterPatternRelationAreaLayerRelations;
    }

    public SubscriptionFilterPatternRelationAreaLayerRelationDto[] getSubscriptionFilterPatternRelationAreaLayerRelations() {
        return this.subscriptionFilterPatternRelationAreaLayerRelations;
    }

    public void setSubscriptionFilterPatternRelationAreaLayerRelations(SubscriptionFilterPatternRelationAreaLayerRelationDto[] subscriptionFilterPatternRelationAreaLayerRelations) {
        this.subscriptionFilterPatternRelationAreaLayerRelations = subscriptionFilterPatternRelationAreaLayerRelations;
    }

    public ParcelFilterPatternRelationAreaLayerRelationDto[] getParcelFilterPatternRelationAreaLayerRelations() {
        return this.parcelFilterPatternRelationAreaLayerRelations;
    }

    public void setParcelFilterPatternRelationAreaLayerRelations(ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations) {
        this.parcelFilterPatternRelationAreaLayerRelations = parcelFilterPatternRelationAreaLayerRelations;
    }

    public LetterFilterPatternRelationAreaLayerRelationDto[] getLetterFilterPatternRelationAreaLayerRelations() {
        return this.letterFilterPatternRelationAreaLayerRelations;
    }

    public void setLetterFilterPatternRelationAreaLayerRelations(LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations) {
        this.letterFilterPatternRelationAreaLayerRelations = letterFilterPatternRelationAreaLayerRelations;
    }

    public CustomerFilterPatternRelationAreaLayerRelationDto[] getCustomerFilterPatternRelationAreaLayerRelations() {
        return this.customerFilterPatternRelationAreaLayerRelations;
    }

    public void setCustomerFilterPatternRelationAreaLayerRelations(CustomerFilterPatternRelationAreaLayerRelationDto[] customerFilterPatternRelationAreaLayerRelations) {
        this.customerFilterPatternRelationAreaLayerRelations = customerFilterPatternRelationAreaLayerRelations;
    }

    public DetaillessLevelDto[] getDetaillessLevels() {
        return this.detaillessLevels;
    }

    public void setDetaillessLevels(DetaillessLevelDto[] detaillessLevels) {
        this.detaillessLevels = detaillessLevels;
    }

    public String getPrintInfo() {
        return this.printInfo;
    }

    public void setPrintInfo(String printInfo) {
        this.printInfo = printInfo;
    }

    public ImageDto getLogo() {
        return this.logo;
    }

    public void setLogo(ImageDto logo) {
        this.logo = logo;
    }

    public AreaDelivererLayerRelationDto[] getAreaDelivererLayerRelations() {
        return this.areaDelivererLayerRelations;
    }

    public void setAreaDelivererLayerRelations(AreaDelivererLayerRelationDto[] areaDelivererLayerRelations) {
        this.areaDelivererLayerRelations = areaDelivererLayerRelations;
    }

    public DisjunctClassFilterAreaLayerRelationDto[] getDisjunctClassFilterAreaLayerRelations() {
        return this.disjunctClassFilterAreaLayerRelations;
    }

    public void setDisjunctClassFilterAreaLayerRelations(DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations) {
        this.disjunctClassFilterAreaLayerRelations = disjunctClassFilterAreaLayerRelations;
    }

    /**
     * Reads the field without the this qualifier, which resolves to the same field because no
     * local or parameter shadows it here.
     */
    public FutureAreaObjectParcelRelSetDto[] getFutureAreaObjectParcelRelSets() {
        return futureAreaObjectParcelRelSets;
    }

    public void setFutureAreaObjectParcelRelSets(FutureAreaObjectParcelRelSetDto[] futureAreaObjectParcelRelSets) {
        this.futureAreaObjectParcelRelSets = futureAreaObjectParcelRelSets;
    }

    public DistributionOrderPriceDto[] getDistributionOrderPrices() {
        return this.distributionOrderPrices;
    }

    public void setDistributionOrderPrices(DistributionOrderPriceDto[] distributionOrderPrices) {
        this.distributionOrderPrices = distributionOrderPrices;
    }

    public DistributionOrderPriceAmountDiscountDto[] getDistributionOrderPriceAmountDiscounts() {
        return this.distributionOrderPriceAmountDiscounts;
    }

    public void setDistributionOrderPriceAmountDiscounts(DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts) {
        this.distributionOrderPriceAmountDiscounts = distributionOrderPriceAmountDiscounts;
    }

    public DistributionOrderProductAreaLayerRelationDto[] getDistributionOrderProductAreaLayerRelations() {
        return this.distributionOrderProductAreaLayerRelations;
    }

    public void setDistributionOrderProductAreaLayerRelations(DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations) {
        this.distributionOrderProductAreaLayerRelations = distributionOrderProductAreaLayerRelations;
    }

    public SubscriptionDto[] getSubscriptions() {
        return this.subscriptions;
    }

    public void setSubscriptions(SubscriptionDto[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * Returns the boxed value, so callers assigning it to an int must check for null first.
     */
    public Integer getDefaultDistributionEndTime() {
        return this.defaultDistributionEndTime;
    }

    /**
     * Accepts null, which returns the field to its unset state.
     */
    public void setDefaultDistributionEndTime(Integer defaultDistributionEndTime) {
        this.defaultDistributionEndTime = defaultDistributionEndTime;
    }

    public AreaPoiPriorityLocationDto[] getPoiPrioLocations() {
        return this.poiPrioLocations;
    }

    public void setPoiPrioLocations(AreaPoiPriorityLocationDto[] poiPrioLocations) {
        this.poiPrioLocations = poiPrioLocations;
    }

    public ImageDto getDistributionOrderHeaderLogo() {
        return this.distributionOrderHeaderLogo;
    }

    public void setDistributionOrderHeaderLogo(ImageDto distributionOrderHeaderLogo) {
        this.distributionOrderHeaderLogo = distributionOrderHeaderLogo;
    }

    public ImageDto getDistributionOrderFooterLogo() {
        return this.distributionOrderFooterLogo;
    }

    public void setDistributionOrderFooterLogo(ImageDto distributionOrderFooterLogo) {
        this.distributionOrderFooterLogo = distributionOrderFooterLogo;
    }

    /**
     * The twelve text getters from here on each return only their own field. Missing values come
     * back as null rather than a default text.
     */
    public String getDistributionOrderOfferIntroductionText() {
        return this.distributionOrderOfferIntroductionText;
    }

    public void setDistributionOrderOfferIntroductionText(String distributionOrderOfferIntroductionText) {
        this.distributionOrderOfferIntroductionText = distributionOrderOfferIntroductionText;
    }

    public String getDistributionOrderConfirmationIntroductionText() {
        return this.distributionOrderConfirmationIntroductionText;
    }

    public void setDistributionOrderConfirmationIntroductionText(String distributionOrderConfirmationIntroductionText) {
        this.distributionOrderConfirmationIntroductionText = distributionOrderConfirmationIntroductionText;
    }

    public String getDistributionOrderCancelationIntroductionText() {
        return this.distributionOrderCancelationIntroductionText;
    }

    public void setDistributionOrderCancelationIntroductionText(String distributionOrderCancelationIntroductionText) {
        this.distributionOrderCancelationIntroductionText = distributionOrderCancelationIntroductionText;
    }

    public String getDistributionOrderOfferFinishingText() {
        return this.distributionOrderOfferFinishingText;
    }

    public void setDistributionOrderOfferFinishingText(String distributionOrderOfferFinishingText) {
        this.distributionOrderOfferFinishingText = distributionOrderOfferFinishingText;
    }

    public String getDistributionOrderConfirmationFinishingText() {
        return this.distributionOrderConfirmationFinishingText;
    }

    public void setDistributionOrderConfirmationFinishingText(String distributionOrderConfirmationFinishingText) {
        this.distributionOrderConfirmationFinishingText = distributionOrderConfirmationFinishingText;
    }

    public String getDistributionOrderCancelationFinishingText() {
        return this.distributionOrderCancelationFinishingText;
    }

    public void setDistributionOrderCancelationFinishingText(String distributionOrderCancelationFinishingText) {
        this.distributionOrderCancelationFinishingText = distributionOrderCancelationFinishingText;
    }

    public String getDistributionOrderRecurringOfferIntroductionText() {
        return this.distributionOrderRecurringOfferIntroductionText;
    }

    public void setDistributionOrderRecurringOfferIntroductionText(String distributionOrderRecurringOfferIntroductionText) {
        this.distributionOrderRecurringOfferIntroductionText = distributionOrderRecurringOfferIntroductionText;
    }

    public String getDistributionOrderRecurringConfirmationIntroductionText() {
        return this.distributionOrderRecurringConfirmationIntroductionText;
    }

    public void setDistributionOrderRecurringConfirmationIntroductionText(String distributionOrderRecurringConfirmationIntroductionText) {
        this.distributionOrderRecurringConfirmationIntroductionText = distributionOrderRecurringConfirmationIntroductionText;
    }

    public String getDistributionOrderRecurringCancelationIntroductionText() {
        return this.distributionOrderRecurringCancelationIntroductionText;
    }

    public void setDistributionOrderRecurringCancelationIntroductionText(String distributionOrderRecurringCancelationIntroductionText) {
        this.distributionOrderRecurringCancelationIntroductionText = distributionOrderRecurringCancelationIntroductionText;
    }

    public String getDistributionOrderRecurringOfferFinishingText() {
        return this.distributionOrderRecurringOfferFinishingText;
    }

    public void setDistributionOrderRecurringOfferFinishingText(String distributionOrderRecurringOfferFinishingText) {
        this.distributionOrderRecurringOfferFinishingText = distributionOrderRecurringOfferFinishingText;
    }

    public String getDistributionOrderRecurringConfirmationFinishingText() {
        return this.distributionOrderRecurringConfirmationFinishingText;
    }

    public void setDistributionOrderRecurringConfirmationFinishingText(String distributionOrderRecurringConfirmationFinishingText) {
        this.distributionOrderRecurringConfirmationFinishingText = distributionOrderRecurringConfirmationFinishingText;
    }

    public String getDistributionOrderRecurringCancelationFinishingText() {
        return this.distributionOrderRecurringCancelationFinishingText;
    }

    public void setDistributionOrderRecurringCancelationFinishingText(String distributionOrderRecurringCancelationFinishingText) {
        this.distributionOrderRecurringCancelationFinishingText = distributionOrderRecurringCancelationFinishingText;
    }

    public AreaLayerTextBrickRelationDto[] getAreaLayerTextBrickRelations() {
        return this.areaLayerTextBrickRelations;
    }

    public void setAreaLayerTextBrickRelations(AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations) {
        this.areaLayerTextBrickRelations = areaLayerTextBrickRelations;
    }

    public String getDistributionOrderSenderTextShort() {
        return this.distributionOrderSenderTextShort;
    }

    public void setDistributionOrderSenderTextShort(String distributionOrderSenderTextShort) {
        this.distributionOrderSenderTextShort = distributionOrderSenderTextShort;
    }

    public String getDistributionOrderSenderTextLong() {
        return this.distributionOrderSenderTextLong;
    }

    public void setDistributionOrderSenderTextLong(String distributionOrderSenderTextLong) {
        this.distributionOrderSenderTextLong = distributionOrderSenderTextLong;
    }

    public String getDistributionOrderFooterText() {
        return this.distributionOrderFooterText;
    }

    public void setDistributionOrderFooterText(String distributionOrderFooterText) {
        this.distributionOrderFooterText = distributionOrderFooterText;
    }

    public String getDistributionOrderCity() {
        return this.distributionOrderCity;
    }

    public void setDistributionOrderCity(String distributionOrderCity) {
        this.distributionOrderCity = distributionOrderCity;
    }

    public BranchLayerRelationDto[] getBranches() {
        return this.branches;
    }

    public void setBranches(BranchLayerRelationDto[] branches) {
        this.branches = branches;
    }

    /**
     * Returns null when unset. A caller that treats null as 0 must do so itself, because this
     * getter supplies no default.
     */
    public Integer getDistributionOrderTooLateGap() {
        return this.distributionOrderTooLateGap;
    }

    public void setDistributionOrderTooLateGap(Integer distributionOrderTooLateGap) {
        this.distributionOrderTooLateGap = distributionOrderTooLateGap;
    }

    public Integer getDistributionOrderHourTooLateGap() {
        return this.distributionOrderHourTooLateGap;
    }

    public void setDistributionOrderHourTooLateGap(Integer distributionOrderHourTooLateGap) {
        this.distributionOrderHourTooLateGap = distributionOrderHourTooLateGap;
    }

    public DistributionOrderCustomerPriceDto[] getDistributionOrderCustomerPrices() {
        return this.distributionOrderCustomerPrices;
    }

    public void setDistributionOrderCustomerPrices(DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices) {
        this.distributionOrderCustomerPrices = distributionOrderCustomerPrices;
    }

    public DistributionOrderCustomerPriceAmountDiscountDto[] getDistributionOrderCustomerPriceAmountDiscounts() {
        return this.distributionOrderCustomerPriceAmountDiscounts;
    }

    public void setDistributionOrderCustomerPriceAmountDiscounts(DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts) {
        this.distributionOrderCustomerPriceAmountDiscounts = distributionOrderCustomerPriceAmountDiscounts;
    }

    /**
     * Returns the stored Double unchanged, including null or NaN. Comparisons with == on two boxed
     * Doubles compare references, not values.
     */
    public Double getDistributionOrderDefaultSmoothValue() {
        return this.distributionOrderDefaultSmoothValue;
    }

    public void setDistributionOrderDefaultSmoothValue(Double distributionOrderDefaultSmoothValue) {
        this.distributionOrderDefaultSmoothValue = distributionOrderDefaultSmoothValue;
    }

    /**
     * Returns the shared customers array. Replacing an element through it also changes what later
     * calls return.
     */
    public CustomerDto[] getCustomers() {
        return this.customers;
    }

    public void setCustomers(CustomerDto[] customers) {
        this.customers = customers;
    }

    public String getDistributionOrderOfferEmailAddress() {
        return this.distributionOrderOfferEmailAddress;
    }

    public void setDistributionOrderOfferEmailAddress(String distributionOrderOfferEmailAddress) {
        this.distributionOrderOfferEmailAddress = distributionOrderOfferEmailAddress;
    }

    public String getDistributionOrderConfirmationEmailAddress() {
        return this.distributionOrderConfirmationEmailAddress;
    }

    public void setDistributionOrderConfirmationEmailAddress(String distributionOrderConfirmationEmailAddress) {
        this.distributionOrderConfirmationEmailAddress = distributionOrderConfirmationEmailAddress;
    }

    public String getDistributionOrderCancelationEmailAddress() {
        return this.distributionOrderCancelationEmailAddress;
    }

    public void setDistributionOrderCancelationEmailAddress(String distributionOrderCancelationEmailAddress) {
        this.distributionOrderCancelationEmailAddress = distributionOrderCancelationEmailAddress;
    }

    public String getDistributionOrderPreSelectAttribute1() {
        return this.distributionOrderPreSelectAttribute1;
    }

    public void setDistributionOrderPreSelectAttribute1(String distributionOrderPreSelectAttribute1) {
        this.distributionOrderPreSelectAttribute1 = distributionOrderPreSelectAttribute1;
    }

    public String getDistributionOrderPreSelectAttribute2() {
        return this.distributionOrderPreSelectAttribute2;
    }

    public void setDistributionOrderPreSelectAttribute2(String distributionOrderPreSelectAttribute2) {
        this.distributionOrderPreSelectAttribute2 = distributionOrderPreSelectAttribute2;
    }

    public DistributionOrderSpoilageDto[] getDistributionOrderSpoilages() {
        return this.distributionOrderSpoilages;
    }

    public void setDistributionOrderSpoilages(DistributionOrderSpoilageDto[] distributionOrderSpoilages) {
        this.distributionOrderSpoilages = distributionOrderSpoilages;
    }

    public DistributionOrderShellSettingDto[] getDistributionOrderShellSettings() {
        return this.distributionOrderShellSettings;
    }

    public void setDistributionOrderShellSettings(DistributionOrderShellSettingDto[] distributionOrderShellSettings) {
        this.distributionOrderShellSettings = distributionOrderShellSettings;
    }

    public AreaTourDifficultyLevelDto[] getTourDifficultyLevels() {
        return this.tourDifficultyLevels;
    }

    /**
     * The parameter name differs from the field name, but the value lands in tourDifficultyLevels,
     * which getTourDifficultyLevels returns.
     */
    public void setTourDifficultyLevels(AreaTourDifficultyLevelDto[] areaTourDifficultyLevels) {
        this.tourDifficultyLevels = areaTourDifficultyLevels;
    }

    /**
     * Returns the Boolean wrapper, not a primitive, so null reaches the caller unchanged.
     */
    public Boolean getManualPackageSizeActive() {
        return this.manualPackageSizeActive;
    }

    public void setManualPackageSizeActive(Boolean manualPackageSizeActive) {
        this.manualPackageSizeActive = manualPackageSizeActive;
    }

    public CustomerPaymentSetDto[] getCustomerPaymentSets() {
        return this.customerPaymentSets;
    }

    public void setCustomerPaymentSets(CustomerPaymentSetDto[] customerPaymentSets) {
        this.customerPaymentSets = customerPaymentSets;
    }

    public MailConfigDto getDeliveryTourMailConfig() {
        return this.deliveryTourMailConfig;
    }

    public void setDeliveryTourMailConfig(MailConfigDto deliveryTourMailConfig) {
        this.deliveryTourMailConfig = deliveryTourMailConfig;
    }

    public String getDeliveryTourMailTo() {
        return this.deliveryTourMailTo;
    }

    public void setDeliveryTourMailTo(String deliveryTourMailTo) {
        this.deliveryTourMailTo = deliveryTourMailTo;
    }

    public String getDeliveryTourMailCc() {
        return this.deliveryTourMailCc;
    }

    public void setDeliveryTourMailCc(String deliveryTourMailCc) {
        this.deliveryTourMailCc = deliveryTourMailCc;
    }

    /**
     * May return null as well as true or false. Using the result directly as a condition unboxes
     * it and throws when it is null.
     */
    public Boolean getDeliveryTourMailSendToCustomer() {
        return this.deliveryTourMailSendToCustomer;
    }

    public void setDeliveryTourMailSendToCustomer(Boolean deliveryTourMailSendToCustomer) {
        this.deliveryTourMailSendToCustomer = deliveryTourMailSendToCustomer;
    }

    public TenantDto getTenant() {
        return this.tenant;
    }

    public void setTenant(TenantDto tenant) {
        this.tenant = tenant;
    }

    public FeragMonitoringType getFeragMonitoring() {
        return this.feragMonitoring;
    }

    public void setFeragMonitoring(FeragMonitoringType feragMonitoring) {
        this.feragMonitoring = feragMonitoring;
    }

    public FeragOverlapType getFeragOverlap() {
        return this.feragOverlap;
    }

    public void setFeragOverlap(FeragOverlapType feragOverlap) {
        this.feragOverlap = feragOverlap;
    }

    /**
     * Returns the boxed count as stored. Negative values and null are passed through unchanged.
     */
    public Integer getFeragLayerCount() {
        return this.feragLayerCount;
    }

    public void setFeragLayerCount(Integer feragLayerCount) {
        this.feragLayerCount = feragLayerCount;
    }

    public Boolean getFeragPackageNoteVisible() {
        return this.feragPackageNoteVisible;
    }

    public void setFeragPackageNoteVisible(Boolean feragPackageNoteVisible) {
        this.feragPackageNoteVisible = feragPackageNoteVisible;
    }

    public String getFeragReferenceNumber() {
        return this.feragReferenceNumber;
    }

    public void setFeragReferenceNumber(String feragReferenceNumber) {
        this.feragReferenceNumber = feragReferenceNumber;
    }

    public FeragPackageSizeTopAddOnDto[] getFeragPackageSizeTopAddOns() {
        return this.feragPackageSizeTopAddOns;
    }

    public void setFeragPackageSizeTopAddOns(FeragPackageSizeTopAddOnDto[] feragPackageSizeTopAddOns) {
        this.feragPackageSizeTopAddOns = feragPackageSizeTopAddOns;
    }

    public Integer getFeragPackagingLimit() {
        return this.feragPackagingLimit;
    }

    public void setFeragPackagingLimit(Integer feragPackagingLimit) {
        this.feragPackagingLimit = feragPackagingLimit;
    }

    /**
     * Returns the stored array reference, or null if setActivityPeriods was never called.
     */
    public AreaLayerActivityPeriodDto[] getActivityPeriods() {
        return this.activityPeriods;
    }

    public void setActivityPeriods(AreaLayerActivityPeriodDto[] activityPeriods) {
        this.activityPeriods = activityPeriods;
    }

    public FeragConfigRelationDto[] getFeragConfigRels() {
        return this.feragConfigRels;
    }

    public void setFeragConfigRels(FeragConfigRelationDto[] feragConfigRels) {
        this.feragConfigRels = feragConfigRels;
    }

    public AbbTransmissionConfigRelationDto[] getAbbTransmissionConfigRels() {
        return this.abbTransmissionConfigRels;
    }

    public void setAbbTransmissionConfigRels(AbbTransmissionConfigRelationDto[] abbTransmissionConfigRels) {
        this.abbTransmissionConfigRels = abbTransmissionConfigRels;
    }

    /**
     * Returns the same CustomerDto instance that was given to setPrincipal, so its state can
     * change through any other holder of that reference.
     */
    public CustomerDto getPrincipal() {
        return this.principal;
    }

    /**
     * Replaces the principal reference only. It does not add the customer to the customers array
     * or remove a previous principal from it.
     */
    public void setPrincipal(CustomerDto principal) {
        this.principal = principal;
    }
}
