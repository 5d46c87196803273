/*
 * Holds the complete data of one distribution order: customer and agency, contacts, product,
 * format and medium, area relations, delivery date, pricing values, status and invoice-status
 * histories, fines, credit vouchers, service-provider sub-orders and an optional recurring-order
 * link. Every field is a plain accessor pair, and nothing here validates, defaults or computes a
 * value, so the several price figures stay independent. Any consistency between them comes from
 * the code that fills them. Related objects are referenced through interface types, so each slot
 * can hold a full object or a proxy.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.util.Date;

public class DistributionOrderFullDto extends AbstractSpecificDto implements DistributionOrderDto {

	/**
	 * When instances go through Java serialization, this value must match on both sides, so
	 * changing it stops data written under the old value from loading.
	 */
	private static final long serialVersionUID = 3367329446698764786L;

	private String orderNumber;

	private CustomerDto customer;

	private DistributionOrderAreaRelationDto[] distributionOrderAreaRelations;

	private DistributionOrderProjectDto distributionProject;

	/**
	 * A Double, while the price fields are Integer; no arithmetic between them happens here, so
	 * callers handle the mixed types.
	 */
	private Double discount;

	/**
	 * java.util.Date is mutable and is kept by reference, so changing the passed Date afterwards
	 * also changes this order's delivery date.
	 */
	private Date deliveryDate;

	private Integer weight;

	/**
	 * Typed by the format interface, so this may hold a DistributionOrderFormatProxyDto; check the
	 * runtime type before reading format fields such as the name.
	 */
	private DistributionOrderFormatDto format;

	private DistributionOrderPriceType orderPriceType;

	/**
	 * Boxed Boolean: an unset value reads as null, and unboxing it in a condition throws
	 * NullPointerException.
	 */
	private Boolean agencyDiscount;

	/**
	 * Same type as customer but a separate slot; nothing here stops both from naming the same
	 * customer.
	 */
	private CustomerDto agency;

	private DistributionOrderProductDto product;

	/**
	 * The price figures price, calculatedPrice, basePrice, priceAddOn and manualPricePerThousand
	 * are separate Integer fields; setting one never updates another, and each reads null until
	 * set.
	 */
	private Integer price;

	private CustomerContactDto customerContact;

	private ParcelDto parcel;

	private Integer calculatedPrice;

	/**
	 * Stored exactly as given; no validation or transformation of the polygon happens here.
	 */
	private ImmutablePolygonKindDto geom;

	private Boolean serviceProviderActive;

	/**
	 * The status history is held by reference in whatever order the caller supplied, since nothing
	 * here sorts it.
	 */
	private DistributionOrderStatusObjectDto[] distributionOrderStatus;

	private String information;

	private String name;

	/**
	 * The full form of each element points back to a DistributionOrderDto, so object graphs can
	 * loop back to this order.
	 */
	private DistributionOrderHistoryAreaTourRelDto[] historyAreaTours;

	/**
	 * Stays null until set; nothing here derives it from recurringCreationDate or the reverse.
	 */
	private RecurringDistributionOrderDto recurringDistributionOrder;

	/**
	 * Held only as an array; nothing ties the sub-orders to the area relations or to
	 * serviceProviderActive.
	 */
	private DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders;

	private Integer priceAddOn;

	private DistributionOrderCountingType distributionOrderCountingType;

	private DistributionOrderOrigin origin;

	private Double smoothPolygonDistance;

	private Integer basePrice;

	private Double amountDiscount;

	private DistributionOrderPriceOrigin distributionOrderPriceOrigin;

	/**
	 * Also a mutable Date held by reference, like deliveryDate.
	 */
	private Date recurringCreationDate;

	/**
	 * Its accessors are getIsForQualityCheck and setIsForQualityCheck, so under JavaBeans naming
	 * the property is isForQualityCheck; renaming only the field leaves that property name
	 * unchanged.
	 */
	private Boolean isForQualityCheck;

	/**
	 * Kept apart from distributionOrderStatus, so the order status and the invoice status can
	 * change independently within this object.
	 */
	private DistributionOrderInvoiceStatusObjectDto[] distributionOrderInvoiceStatus;

	private Integer manualOversheetValue;

	private String receiptNumber;

	/**
	 * Individual fines and regular fines sit in two arrays of different interface types, and
	 * nothing here merges or deduplicates them.
	 */
	private DistributionOrderIndividualFineDto[] individualFines;

	private DistributionOrderFineDto[] regularFines;

	/**
	 * Boxed like the other flags, so null means unset and must not be unboxed directly.
	 */
	private Boolean shell;

	private String theme;

	/**
	 * Null when unset; the format's manualPackageSizeMandatory flag is not checked against this
	 * value here.
	 */
	private Integer manualPackageSize;

	private String areaDelivererMessage;

	private String areaDelivererMessageSubject;

	private Integer manualPricePerThousand;

	/**
	 * Held by reference like the other arrays here, so a caller that modifies its array after
	 * calling the setter changes this order.
	 */
	private DistributionOrderCreditVoucherDto[] distributionOrderCreditVouchers;

	private String invoiceGroup;

	/**
	 * Separate from customerContact; the two may differ or be the same object, because nothing
	 * here links them.
	 */
	private CustomerContactDto invoiceCustomerContact;

	private String qualityName;
	/**
	 * A single medium for the order, while formats list medium relations; nothing here checks that
	 * this medium belongs to the chosen format.
	 */
	private DistributionOrderMediumDto medium;

	/**
	 * Both constructors only forward to AbstractSpecificDto, so every field declared here starts
	 * null.
	 */
	public DistributionOrderFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public DistributionOrderFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getOrderNumber() {
		return this.orderNumber;
	}

	public void setOrderNumber(final String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public CustomerDto getCustomer() {
		return this.customer;
	}

	public void setCustomer(final CustomerDto customer) {
		this.customer = customer;
	}

	public DistributionOrderAreaRelationDto[] getDistributionOrderAreaRelations() {
		return this.distributionOrderAreaRelations;
	}

	public void setDistributionOrderAreaRelations(
			final DistributionOrderAreaRelationDto[] distributionOrderAreaRelations) {
		this.distributionOrderAreaRelations = distributionOrderAreaRelations;
	}

	public DistributionOrderProjectDto getDistributionProject() {
		return this.distributionProject;
	}

	public void setDistributionProject(final DistributionOrderProjectDto distributionProject) {
		this.distributionProject = distributionProject;
	}

	public Double getDiscount() {
		return this.discount;
	}

	public void setDiscount(final Double discount) {
		this.discount = discount;
	}

	public Date getDeliveryDate() {
		return this.deliveryDate;
	}

	public void setDeliveryDate(final Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Integer getWeight() {
		return this.weight;
	}

	public void setWeight(final Integer weight) {
		this.weight = weight;
	}

	public DistributionOrderFormatDto getFormat() {
		return this.format;
	}

	public void setFormat(final DistributionOrderFormatDto format) {
		this.format = format;
	}

	public DistributionOrderPriceType getOrderPriceType() {
		return this.orderPriceType;
	}

	public void setOrderPriceType(final DistributionOrderPriceType orderPriceType) {
		this.orderPriceType = orderPriceType;
	}

	public Boolean getAgencyDiscount() {
		return this.agencyDiscount;
	}

	public void setAgencyDiscount(final Boolean agencyDiscount) {
		this.agencyDiscount = agencyDiscount;
	}

	public CustomerDto getAgency() {
		return this.agency;
	}

	public void setAgency(final CustomerDto agency) {
		this.agency = agency;
	}

	public DistributionOrderProductDto getProduct() {
		return this.product;
	}

	public void setProduct(final DistributionOrderProductDto product) {
		this.product = product;
	}

	public Integer getPrice() {
		return this.price;
	}

	public void setPrice(final Integer price) {
		this.price = price;
	}

	public CustomerContactDto getCustomerContact() {
		return this.customerContact;
	}

	public void setCustomerContact(final CustomerContactDto customerContact) {
		this.customerContact = customerContact;
	}

	public ParcelDto getParcel() {
		return this.parcel;
	}

	public void setParcel(final ParcelDto parcel) {
		this.parcel = parcel;
	}

	public Integer getCalculatedPrice() {
		return this.calculatedPrice;
	}

	public void setCalculatedPrice(final Integer calculatedPrice) {
		this.calculatedPrice = calculatedPrice;
	}

	public ImmutablePolygonKindDto getGeom() {
		return this.geom;
	}

	public void setGeom(final ImmutablePolygonKindDto geom) {
		this.geom = geom;
	}

	public Boolean getServiceProviderActive() {
		return this.serviceProviderActive;
	}

	public void setServiceProviderActive(final Boolean serviceProviderActive) {
		this.serviceProviderActive = serviceProviderActive;
	}

	/**
	 * Returns the held array itself, so writing into it changes this order without calling the
	 * setter.
	 */
	public DistributionOrderStatusObjectDto[] getDistributionOrderStatus() {
		return this.distributionOrderStatus;
	}

	public void setDistributionOrderStatus(final DistributionOrderStatusObjectDto[] distributionOrderStatus) {
		this.distributionOrderStatus = distributionOrderStatus;
	}

	public String getInformation() {
		return this.information;
	}

	public void setInformation(final String information) {
		this.information = information;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public DistributionOrderHistoryAreaTourRelDto[] getHistoryAreaTours() {
		return this.historyAreaTours;
	}

	public void setHistoryAreaTours(final DistributionOrderHistoryAreaTourRelDto[] historyAreaTours) {
		this.historyAreaTours = historyAreaTours;
	}

	public RecurringDistributionOrderDto getRecurringDistributionOrder() {
		return this.recurringDistributionOrder;
	}

	public void setRecurringDistributionOrder(final RecurringDistributionOrderDto recurringDistributionOrder) {
		this.recurringDistributionOrder = recurringDistributionOrder;
	}

	public DistributionOrderServiceProviderSubOrderDto[] getDistributionOrderServiceProviderSubOrders() {
		return this.distributionOrderServiceProviderSubOrders;
	}

	public void setDistributionOrderServiceProviderSubOrders(
			final DistributionOrderServiceProviderSubOrderDto[] distributionOrderServiceProviderSubOrders) {
		this.distributionOrderServiceProviderSubOrders = distributionOrderServiceProviderSubOrders;
	}

	public Integer getPriceAddOn() {
		return this.priceAddOn;
	}

	public void setPriceAddOn(final Integer priceAddOn) {
		this.priceAddOn = priceAddOn;
	}

	public DistributionOrderCountingType getDistributionOrderCountingType() {
		return this.distributionOrderCountingType;
	}

	public void setDistributionOrderCountingType(final DistributionOrderCountingType distributionOrderCountingType) {
		this.distributionOrderCountingType = distributionOrderCountingType;
	}

	public DistributionOrderOrigin getOrigin() {
		return this.origin;
	}

	public void setOrigin(final DistributionOrderOrigin origin) {
		this.origin = origin;
	}

	public Double getSmoothPolygonDistance() {
		return this.smoothPolygonDistance;
	}

	public void setSmoothPolygonDistance(final Double smoothPolygonDistance) {
		this.smoothPolygonDistance = smoothPolygonDistance;
	}

	public Integer getBasePrice() {
		return this.basePrice;
	}

	public void setBasePrice(final Integer basePrice) {
		this.basePrice = basePrice;
	}

	public Double getAmountDiscount() {
		return this.amountDiscount;
	}

	public void setAmountDiscount(final Double amountDiscount) {
		this.amountDiscount = amountDiscount;
	}

	public DistributionOrderPriceOrigin getDistributionOrderPriceOrigin() {
		return this.distributionOrderPriceOrigin;
	}

	public void setDistributionOrderPriceOrigin(final DistributionOrderPriceOrigin distributionOrderPriceOrigin) {
		this.distributionOrderPriceOrigin = distributionOrderPriceOrigin;
	}

	public Date getRecurringCreationDate() {
		return this.recurringCreationDate;
	}

	public void setRecurringCreationDate(final Date recurringCreationDate) {
		this.recurringCreationDate = recurringCreationDate;
	}

	public Boolean getIsForQualityCheck() {
		return this.isForQualityCheck;
	}

	public void setIsForQualityCheck(final Boolean isForQualityCheck) {
		this.isForQualityCheck = isForQualityCheck;
	}

	public DistributionOrderInvoiceStatusObjectDto[] getDistributionOrderInvoiceStatus() {
		return this.distributionOrderInvoiceStatus;
	}

	public void setDistributionOrderInvoiceStatus(
			final DistributionOrderInvoiceStatusObjectDto[] distributionOrderInvoiceStatus) {
		this.distributionOrderInvoiceStatus = distributionOrderInvoiceStatus;
	}

	public Integer getManualOversheetValue() {
		return this.manualOversheetValue;
	}

	public void setManualOversheetValue(final Integer manualOversheetValue) {
		this.manualOversheetValue = manualOversheetValue;
	}

	public String getReceiptNumber() {
		return this.receiptNumber;
	}

	public void setReceiptNumber(final String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public DistributionOrderIndividualFineDto[] getIndividualFines() {
		return this.individualFines;
	}

	public void setIndividualFines(final DistributionOrderIndividualFineDto[] individualFines) {
		this.individualFines = individualFines;
	}

	public DistributionOrderFineDto[] getRegularFines() {
		return this.regularFines;
	}

	public void setRegularFines(final DistributionOrderFineDto[] regularFines) {
		this.regularFines = regularFines;
	}

	public Boolean getShell() {
		return this.shell;
	}

	public void setShell(final Boolean shell) {
		this.shell = shell;
	}

	public String getTheme() {
		return this.theme;
	}

	public void setTheme(final String theme) {
		this.theme = theme;
	}

	public Integer getManualPackageSize() {
		return this.manualPackageSize;
	}

	public void setManualPackageSize(final Integer manualPackageSize) {
		this.manualPackageSize = manualPackageSize;
	}

	public String getAreaDelivererMessage() {
		return this.areaDelivererMessage;
	}

	public void setAreaDelivererMessage(final String areaDelivererMessage) {
		this.areaDelivererMessage = areaDelivererMessage;
	}

	public String getAreaDelivererMessageSubject() {
		return this.areaDelivererMessageSubject;
	}

	public void setAreaDelivererMessageSubject(final String areaDelivererMessageSubject) {
		this.areaDelivererMessageSubject = areaDelivererMessageSubject;
	}

	public Integer getManualPricePerThousand() {
		return this.manualPricePerThousand;
	}

	public void setManualPricePerThousand(final Integer manualPricePerThousand) {
		this.manualPricePerThousand = manualPricePerThousand;
	}

	public DistributionOrderCreditVoucherDto[] getDistributionOrderCreditVouchers() {
		return this.distributionOrderCreditVouchers;
	}

	public void setDistributionOrderCreditVouchers(
			final DistributionOrderCreditVoucherDto[] distributionOrderCreditVouchers) {
		this.distributionOrderCreditVouchers = distributionOrderCreditVouchers;
	}

	public String getInvoiceGroup() {
		return this.invoiceGroup;
	}

	public void setInvoiceGroup(final String invoiceGroup) {
		this.invoiceGroup = invoiceGroup;
	}

	public CustomerContactDto getInvoiceCustomerContact() {
		return this.invoiceCustomerContact;
	}

	public void setInvoiceCustomerContact(final CustomerContactDto invoiceCustomerContact) {
		this.invoiceCustomerContact = invoiceCustomerContact;
	}

	public String getQualityName() {
		return this.qualityName;
	}

	public void setQualityName(final String qualityName) {
		this.qualityName = qualityName;
	}

	public DistributionOrderMediumDto getMedium() {
		return medium;
	}

	public void setMedium(DistributionOrderMediumDto medium) {
		this.medium = medium;
	}
}
