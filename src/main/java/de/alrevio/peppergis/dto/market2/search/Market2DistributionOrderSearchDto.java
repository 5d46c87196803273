/*
 * Holds distribution-order search criteria on top of LimitSearchDto. These are text criteria, enum
 * value collections, id collections, collections of Tupel pairs over Dates, Integers or Doubles,
 * nullable Boolean flags, a Set of base products and a single origin. The class only stores what
 * callers set, with no validation, defaults, copying or conversion method, so what each criterion
 * means is decided by the code that reads it. Every field starts out null.
 */
package de.alrevio.peppergis.dto.market2.search;

import de.alrevio.peppergis.dto.search.LimitSearchDto;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public class Market2DistributionOrderSearchDto extends LimitSearchDto {

	private static final long serialVersionUID = 3572445755301182780L;

	/**
	 * Text criteria such as this one are TextSearchDto objects, so each carries its own search
	 * text together with a search type and a case setting.
	 */
	private TextSearchDto											orderNumber;

	/**
	 * Holds DistributionOrderStatus values; the getter and setter use the name
	 * distributionOrderTypes.
	 */
	private Collection<DistributionOrderStatus>						distributionOrderTypes;

	private TextSearchDto											customerAllName;

	private TextSearchDto											customerNumber;

	private Collection<Long>										projectIds;

	/**
	 * Each element is one Tupel of two Dates, so several date ranges can be given at once; nothing
	 * here checks the order of the two Dates or rejects overlapping elements.
	 */
	private Collection<Tupel<Date, Date>>							deliveryDateRanges;

	/**
	 * Count ranges, weight ranges and the price collections below use Tupels of Integers, so they
	 * cannot hold fractions or values beyond int range; discountRanges uses Doubles instead.
	 */
	private Collection<Tupel<Integer, Integer>>						deliveryCountRanges;

	private Collection<Tupel<Integer, Integer>>						weightRanges;

	private Collection<Long>										formatIds;

	private Collection<DistributionOrderPriceType>					priceTypes;

	/**
	 * Boolean rather than boolean, so this flag and the has- flags below have three states: true,
	 * false, and null when never set.
	 */
	private Boolean													agencyDiscount;

	private Collection<Tupel<Double, Double>>						discountRanges;

	/**
	 * Same shape as deliveryDateRanges: a collection of Tupels of two Dates.
	 */
	private Collection<Tupel<Date, Date>>							creationDateRanges;

	/**
	 * Like every id collection in this class, the reference is stored as passed, so later changes
	 * by the caller show through the getter.
	 */
	private Collection<Long>										agencyCustomerIds;

	private Collection<Long>										areaObjectIds;

	private Collection<Long>										parcelIds;

	private TextSearchDto											name;

	/**
	 * This is the only Set-typed field, while the others use Collection, so it is the one
	 * criterion whose declared type promises no duplicate elements.
	 */
	private Set<Product>											baseProducts;

	/**
	 * A single DistributionOrderOrigin rather than a collection, so only one origin can be given.
	 */
	private DistributionOrderOrigin									origin;

	private Boolean													hasAttachments;

	private Collection<Long>										productIds;

	private TextSearchDto											receiptNumber;

	private Collection<Long>										serviceProviderIds;

	private Collection<Long>										partnerIds;

	/**
	 * theme, area and invoiceGroup below are further criteria of the same TextSearchDto type.
	 */
	private TextSearchDto											theme;

	private Collection<Long>										areaLayerIds;

	private Collection<Long>										distributionOrderPoiIds;

	private TextSearchDto											area;

	private Collection<Long>										editionIds;

	private Boolean													hasManualOversheetValue;

	private TextSearchDto											invoiceGroup;

	/**
	 * basePrices, totalPrices and manualThousandPrices have the same Integer Tupel collection type
	 * as the range fields and are stored the same way.
	 */
	private Collection<Tupel<Integer, Integer>>						basePrices;

	private Collection<Tupel<Integer, Integer>>						totalPrices;

	private Collection<Tupel<Integer, Integer>>						manualThousandPrices;

	/**
	 * A collection of DistributionOrderInvoiceStatus values, so several statuses can be given at
	 * once.
	 */
	private Collection<DistributionOrderInvoiceStatus>				invoiceStatus;

	private Boolean													hasCreditVoucher;

	/**
	 * The setters below assign the given reference directly with no null check, so passing null
	 * resets a criterion to its initial state.
	 */
	public void setOrderNumber(TextSearchDto orderNumber) {
		this.orderNumber = orderNumber;
	}

	public TextSearchDto getOrderNumber() {
		return orderNumber;
	}

	public Collection<Long> getProjectIds() {
		return projectIds;
	}

	public void setProjectIds(Collection<Long> projectIds) {
		this.projectIds = projectIds;
	}

	public Collection<Tupel<Date, Date>> getDeliveryDateRanges() {
		return deliveryDateRanges;
	}

	public void setDeliveryDateRanges(Collection<Tupel<Date, Date>> deliveryDateRanges) {
		this.deliveryDateRanges = deliveryDateRanges;
	}

	public Collection<Tupel<Integer, Integer>> getDeliveryCountRanges() {
		return deliveryCountRanges;
	}

	public void setDeliveryCountRanges(Collection<Tupel<Integer, Integer>> deliveryCountRanges) {
		this.deliveryCountRanges = deliveryCountRanges;
	}

	public Collection<Tupel<Integer, Integer>> getWeightRanges() {
		return weightRanges;
	}

	public void setWeightRanges(Collection<Tupel<Integer, Integer>> weightRanges) {
		this.weightRanges = weightRanges;
	}

	public Collection<Long> getFormatIds() {
		return formatIds;
	}

	public void setFormatIds(Collection<Long> formatIds) {
		this.formatIds = formatIds;
	}

	public Collection<DistributionOrderPriceType> getPriceTypes() {
		return priceTypes;
	}

	public void setPriceTypes(Collection<DistributionOrderPriceType> priceTypes) {
		this.priceTypes = priceTypes;
	}

	public Boolean getAgencyDiscount() {
		return agencyDiscount;
	}

	public void setAgencyDiscount(Boolean agencyDiscount) {
		this.agencyDiscount = agencyDiscount;
	}

	public Collection<Tupel<Double, Double>> getDiscountRanges() {
		return discountRanges;
	}

	public void setDiscountRanges(Collection<Tupel<Double, Double>> discountRanges) {
		this.discountRanges = discountRanges;
	}

	public Collection<DistributionOrderStatus> getDistributionOrderTypes() {
		return distributionOrderTypes;
	}

	public void setDistributionOrderTypes(Collection<DistributionOrderStatus> distributionOrderTypes) {
		this.distributionOrderTypes = distributionOrderTypes;
	}

	public Collection<Tupel<Date, Date>> getCreationDateRanges() {
		return creationDateRanges;
	}

	public void setCreationDateRanges(Collection<Tupel<Date, Date>> creationDateRanges) {
		this.creationDateRanges = creationDateRanges;
	}

	public Collection<Long> getAgencyCustomerIds() {
		return agencyCustomerIds;
	}

	public void setAgencyCustomerIds(Collection<Long> agencyCustomerIds) {
		this.agencyCustomerIds = agencyCustomerIds;
	}

	public Collection<Long> getAreaObjectIds() {
		return areaObjectIds;
	}

	public void setAreaObjectIds(Collection<Long> areaObjectIds) {
		this.areaObjectIds = areaObjectIds;
	}

	public Collection<Long> getParcelIds() {
		return parcelIds;
	}

	public void setParcelIds(Collection<Long> parcelIds) {
		this.parcelIds = parcelIds;
	}

	public TextSearchDto getName() {
		return name;
	}

	public void setName(TextSearchDto name) {
		this.name = name;
	}

	/**
	 * Returns the stored Set itself, not a copy, so changes made through it affect this object
	 * whenever the Set is modifiable.
	 */
	public Set<Product> getBaseProducts() {
		return baseProducts;
	}

	public void setBaseProducts(Set<Product> baseProducts) {
		this.baseProducts = baseProducts;
	}

	public DistributionOrderOrigin getOrigin() {
		return origin;
	}

	public void setOrigin(DistributionOrderOrigin origin) {
		this.origin = origin;
	}

	public Boolean getHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public TextSearchDto getCustomerAllName() {
		return customerAllName;
	}

	public void setCustomerAllName(TextSearchDto customerAllName) {
		this.customerAllName = customerAllName;
	}

	public TextSearchDto getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(TextSearchDto customerNumber) {
		this.customerNumber = customerNumber;
	}

	public Collection<Long> getProductIds() {
		return productIds;
	}

	public void setProductIds(Collection<Long> productIds) {
		this.productIds = productIds;
	}

	public TextSearchDto getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptNumber(TextSearchDto receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public Collection<Long> getServiceProviderIds() {
		return serviceProviderIds;
	}

	public void setServiceProviderIds(Collection<Long> serviceProviderIds) {
		this.serviceProviderIds = serviceProviderIds;
	}

	public Collection<Long> getPartnerIds() {
		return partnerIds;
	}

	public void setPartnerIds(Collection<Long> partnerIds) {
		this.partnerIds = partnerIds;
	}

	public TextSearchDto getTheme() {
		return theme;
	}

	public void setTheme(TextSearchDto theme) {
		this.theme = theme;
	}

	public Collection<Long> getAreaLayerIds() {
		return areaLayerIds;
	}

	public void setAreaLayerIds(Collection<Long> areaLayerIds) {
		this.areaLayerIds = areaLayerIds;
	}

	public Collection<Long> getDistributionOrderPoiIds() {
		return distributionOrderPoiIds;
	}

	public void setDistributionOrderPoiIds(Collection<Long> distributionOrderPoiIds) {
		this.distributionOrderPoiIds = distributionOrderPoiIds;
	}

	public TextSearchDto getArea() {
		return area;
	}

	public void setArea(TextSearchDto area) {
		this.area = area;
	}

	public Collection<Long> getEditionIds() {
		return editionIds;
	}

	public void setEditionIds(Collection<Long> editionIds) {
		this.editionIds = editionIds;
	}

	public Boolean getHasManualOversheetValue() {
		return hasManualOversheetValue;
	}

	public void setHasManualOversheetValue(Boolean hasManualOversheetValue) {
		this.hasManualOversheetValue = hasManualOversheetValue;
	}

	public TextSearchDto getInvoiceGroup() {
		return invoiceGroup;
	}

	public void setInvoiceGroup(TextSearchDto invoiceGroup) {
		this.invoiceGroup = invoiceGroup;
	}

	public Collection<Tupel<Integer, Integer>> getBasePrices() {
		return basePrices;
	}

	public void setBasePrices(Collection<Tupel<Integer, Integer>> basePrices) {
		this.basePrices = basePrices;
	}

	public Collection<Tupel<Integer, Integer>> getTotalPrices() {
		return totalPrices;
	}

	public void setTotalPrices(Collection<Tupel<Integer, Integer>> totalPrices) {
		this.totalPrices = totalPrices;
	}

	public Collection<Tupel<Integer, Integer>> getManualThousandPrices() {
		return manualThousandPrices;
	}

	/**
	 * The parameter is named manualPrices, but it fills manualThousandPrices, the field that
	 * getManualThousandPrices reads.
	 */
	public void setManualThousandPrices(Collection<Tupel<Integer, Integer>> manualPrices) {
		this.manualThousandPrices = manualPrices;
	}

	public Collection<DistributionOrderInvoiceStatus> getInvoiceStatus() {
		return invoiceStatus;
	}

	/**
	 * Stores the whole collection as passed; null, empty or several statuses are all accepted
	 * without checks.
	 */
	public void setInvoiceStatus(Collection<DistributionOrderInvoiceStatus> invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public Boolean getHasCreditVoucher() {
		return hasCreditVoucher;
	}

	/**
	 * Passing null returns the flag to its unset state, which differs from false.
	 */
	public void setHasCreditVoucher(Boolean hasCreditVoucher) {
		this.hasCreditVoucher = hasCreditVoucher;
	}

}
