/*
 * Client model interface of a distribution order: getters and setters for its scalar values and
 * single references, plus managed access to eight child collections. Every collection has a count,
 * an Iterator, an Iterable, add, remove, clear, an emptiness test, a containment test and an
 * initialization query. Only individual fines also offer index-based access. The invoice status
 * implementation calls addDistributionOrderInvoiceStatu and removeDistributionOrderInvoiceStatu
 * from its own setter to keep the parent-child link in step on both sides.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.Date;
import java.util.Iterator;

/**
 * Extends Model; the invoice status implementation looks orders up in the model cache by
 * DistributionOrderModel.class and casts the result to DistributionOrderModelImpl, so cached
 * orders must be of that class.
 */
public interface DistributionOrderModel extends Model
{
	public String getOrderNumber();
	public void setOrderNumber(String orderNumber);
	/**
	 * Customer and agency both use CustomerModel, and customerContact and invoiceCustomerContact
	 * both use CustomerContactModel, so the compiler cannot catch a swap within either pair.
	 */
	public CustomerModel getCustomer();
	public void setCustomer(CustomerModel customer);
	/**
	 * Collection counts return a primitive int, unlike the boxed scalar getters, so they never
	 * return null.
	 */
	public int countDistributionOrderAreaRelations();
	public Iterator<DistributionOrderAreaRelationModel> iterateDistributionOrderAreaRelations();
	/**
	 * Both an Iterator and an Iterable are offered; only the Iterable form can be used directly in
	 * an enhanced for loop.
	 */
	public Iterable<DistributionOrderAreaRelationModel> iterableDistributionOrderAreaRelations();
	public void addDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelationModel);
	public void removeDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelationModel);
	public void clearDistributionOrderAreaRelations();

	public boolean isDistributionOrderAreaRelationsEmpty();
	public boolean containsDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelationModel);
	/**
	 * Reports whether this collection is initialized; each of the eight collections has its own
	 * such query.
	 */
	public boolean isDistributionOrderAreaRelationsInitialized();
	public DistributionOrderProjectModel getDistributionProject();
	public void setDistributionProject(DistributionOrderProjectModel distributionProject);
	/**
	 * Discount, amountDiscount and smoothPolygonDistance are Double, while price, calculatedPrice,
	 * basePrice, priceAddOn, weight, manualOversheetValue, manualPackageSize and
	 * manualPricePerThousand are Integer. All are boxed, so a getter can return null and unboxing
	 * that null into double or int throws NullPointerException.
	 */
	public Double getDiscount();
	public void setDiscount(Double discount);
	public Date getDeliveryDate();
	public void setDeliveryDate(Date deliveryDate);
	public Integer getWeight();
	public void setWeight(Integer weight);
	public DistributionOrderFormatModel getFormat();
	public void setFormat(DistributionOrderFormatModel format);
	public DistributionOrderPriceType getOrderPriceType();
	public void setOrderPriceType(DistributionOrderPriceType orderPriceType);
	/**
	 * AgencyDiscount, serviceProviderActive, isForQualityCheck and shell are boxed Boolean, so a
	 * null result must be handled before use in a condition.
	 */
	public Boolean getAgencyDiscount();
	public void setAgencyDiscount(Boolean agencyDiscount);
	public CustomerModel getAgency();
	public void setAgency(CustomerModel agency);
	public DistributionOrderProductModel getProduct();
	public void setProduct(DistributionOrderProductModel product);
	public Integer getPrice();
	public void setPrice(Integer price);
	public CustomerContactModel getCustomerContact();
	public void setCustomerContact(CustomerContactModel customerContact);
	public ParcelModel getParcel();
	public void setParcel(ParcelModel parcel);
	public Integer getCalculatedPrice();
	public void setCalculatedPrice(Integer calculatedPrice);
	public ImmutablePolygonKind getGeom();
	public void setGeom(ImmutablePolygonKind geom);
	public Boolean getServiceProviderActive();
	public void setServiceProviderActive(Boolean serviceProviderActive);
	/**
	 * These entries are DistributionOrderStatusObjectModel, a type different from the invoice
	 * status entries further down; the two collections share a naming pattern, not their element
	 * type.
	 */
	public int countDistributionOrderStatus();
	public Iterator<DistributionOrderStatusObjectModel> iterateDistributionOrderStatus();
	public Iterable<DistributionOrderStatusObjectModel> iterableDistributionOrderStatus();
	public void addDistributionOrderStatu(DistributionOrderStatusObjectModel distributionOrderStatusObjectModel);
	public void removeDistributionOrderStatu(DistributionOrderStatusObjectModel distributionOrderStatusObjectModel);
	public void clearDistributionOrderStatus();

	public boolean isDistributionOrderStatusEmpty();
	public boolean containsDistributionOrderStatu(DistributionOrderStatusObjectModel distributionOrderStatusObjectModel);
	public boolean isDistributionOrderStatusInitialized();
	public String getInformation();
	public void setInformation(String information);
	public String getName();
	public void setName(String name);
	public int countHistoryAreaTours();
	public Iterator<DistributionOrderHistoryAreaTourRelModel> iterateHistoryAreaTours();
	public Iterable<DistributionOrderHistoryAreaTourRelModel> iterableHistoryAreaTours();
	public void addHistoryAreaTour(DistributionOrderHistoryAreaTourRelModel distributionOrderHistoryAreaTourRelModel);
	public void removeHistoryAreaTour(DistributionOrderHistoryAreaTourRelModel distributionOrderHistoryAreaTourRelModel);
	public void clearHistoryAreaTours();

	public boolean isHistoryAreaToursEmpty();
	public boolean containsHistoryAreaTour(DistributionOrderHistoryAreaTourRelModel distributionOrderHistoryAreaTourRelModel);
	public boolean isHistoryAreaToursInitialized();
	public RecurringDistributionOrderModel getRecurringDistributionOrder();
	public void setRecurringDistributionOrder(RecurringDistributionOrderModel recurringDistributionOrder);
	public int countDistributionOrderServiceProviderSubOrders();
	public Iterator<DistributionOrderServiceProviderSubOrderModel> iterateDistributionOrderServiceProviderSubOrders();
	public Iterable<DistributionOrderServiceProviderSubOrderModel> iterableDistributionOrderServiceProviderSubOrders();
	public void addDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrderModel);
	public void removeDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrderModel);
	public void clearDistributionOrderServiceProviderSubOrders();

	public boolean isDistributionOrderServiceProviderSubOrdersEmpty();
	public boolean containsDistributionOrderServiceProviderSubOrder(DistributionOrderServiceProviderSubOrderModel distributionOrderServiceProviderSubOrderModel);
	public boolean isDistributionOrderServiceProviderSubOrdersInitialized();
	public Integer getPriceAddOn();
	public void setPriceAddOn(Integer priceAddOn);
	public DistributionOrderCountingType getDistributionOrderCountingType();
	public void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType);
	public DistributionOrderOrigin getOrigin();
	public void setOrigin(DistributionOrderOrigin origin);
	public Double getSmoothPolygonDistance();
	public void setSmoothPolygonDistance(Double smoothPolygonDistance);
	public Integer getBasePrice();
	public void setBasePrice(Integer basePrice);
	public Double getAmountDiscount();
	public void setAmountDiscount(Double amountDiscount);
	public DistributionOrderPriceOrigin getDistributionOrderPriceOrigin();
	public void setDistributionOrderPriceOrigin(DistributionOrderPriceOrigin distributionOrderPriceOrigin);
	public Date getRecurringCreationDate();
	public void setRecurringCreationDate(Date recurringCreationDate);
	public Boolean getIsForQualityCheck();
	public void setIsForQualityCheck(Boolean isForQualityCheck);
	/**
	 * Holds the invoice status entries that DistributionOrderInvoiceStatusObjectModelImpl joins
	 * and leaves through the add and remove methods below.
	 */
	public int countDistributionOrderInvoiceStatus();
	public Iterator<DistributionOrderInvoiceStatusObjectModel> iterateDistributionOrderInvoiceStatus();
	public Iterable<DistributionOrderInvoiceStatusObjectModel> iterableDistributionOrderInvoiceStatus();
	/**
	 * The invoice status setter calls this on the new order only after its own field is set and
	 * its event fired. Its updateByDto calls neither add nor remove, so refreshing an entry from a
	 * DTO does not touch this collection.
	 */
	public void addDistributionOrderInvoiceStatu(DistributionOrderInvoiceStatusObjectModel distributionOrderInvoiceStatusObjectModel);
	/**
	 * The invoice status setter calls this on the old order before its field changes, and never
	 * when the same order instance is set again.
	 */
	public void removeDistributionOrderInvoiceStatu(DistributionOrderInvoiceStatusObjectModel distributionOrderInvoiceStatusObjectModel);
	public void clearDistributionOrderInvoiceStatus();

	public boolean isDistributionOrderInvoiceStatusEmpty();
	public boolean containsDistributionOrderInvoiceStatu(DistributionOrderInvoiceStatusObjectModel distributionOrderInvoiceStatusObjectModel);
	public boolean isDistributionOrderInvoiceStatusInitialized();
	public Integer getManualOversheetValue();
	public void setManualOversheetValue(Integer manualOversheetValue);
	public String getReceiptNumber();
	public void setReceiptNumber(String receiptNumber);
	public int countIndividualFines();
	public Iterator<DistributionOrderIndividualFineModel> iterateIndividualFines();
	public Iterable<DistributionOrderIndividualFineModel> iterableIndividualFines();
	public void addIndividualFine(DistributionOrderIndividualFineModel distributionOrderIndividualFineModel);
	public void removeIndividualFine(DistributionOrderIndividualFineModel distributionOrderIndividualFineModel);
	/**
	 * Individual fines are the only collection with positional access: this getter,
	 * insertIndividualFine, removeIndividualFineAt, setIndividualFineAt and indexOfIndividualFine
	 * take or return an int index, so these entries keep an order.
	 */
	public DistributionOrderIndividualFineModel getIndividualFineAt(int index);

	/**
	 * The model comes first and the index second, as in setIndividualFineAt; the reverse order of
	 * List.add(index, element) does not compile here, since one parameter is an int and the other
	 * a model.
	 */
	public void insertIndividualFine(DistributionOrderIndividualFineModel distributionOrderIndividualFineModel, int index);
	public void removeIndividualFineAt(int index);

	public void setIndividualFineAt(DistributionOrderIndividualFineModel distributionOrderIndividualFineModel, int index);
	public void clearIndividualFines();

	public boolean isIndividualFinesEmpty();
	public boolean containsIndividualFine(DistributionOrderIndividualFineModel distributionOrderIndividualFineModel);
	public int indexOfIndividualFine(DistributionOrderIndividualFineModel distributionOrderIndividualFineModel);
	public boolean isIndividualFinesInitialized();
	/**
	 * Regular fines hold DistributionOrderFineModel and, unlike individual fines, have no
	 * index-based methods.
	 */
	public int countRegularFines();
	public Iterator<DistributionOrderFineModel> iterateRegularFines();
	public Iterable<DistributionOrderFineModel> iterableRegularFines();
	public void addRegularFine(DistributionOrderFineModel distributionOrderFineModel);
	public void removeRegularFine(DistributionOrderFineModel distributionOrderFineModel);
	public void clearRegularFines();

	public boolean isRegularFinesEmpty();
	public boolean containsRegularFine(DistributionOrderFineModel distributionOrderFineModel);
	public boolean isRegularFinesInitialized();
	public Boolean getShell();
	public void setShell(Boolean shell);
	public String getTheme();
	public void setTheme(String theme);
	public Integer getManualPackageSize();
	public void setManualPackageSize(Integer manualPackageSize);
	public String getAreaDelivererMessage();
	public void setAreaDelivererMessage(String areaDelivererMessage);
	public String getAreaDelivererMessageSubject();
	public void setAreaDelivererMessageSubject(String areaDelivererMessageSubject);
	public Integer getManualPricePerThousand();
	public void setManualPricePerThousand(Integer manualPricePerThousand);
	/**
	 * Credit vouchers have the standard collection members and no positional access.
	 */
	public int countDistributionOrderCreditVouchers();
	public Iterator<DistributionOrderCreditVoucherModel> iterateDistributionOrderCreditVouchers();
	public Iterable<DistributionOrderCreditVoucherModel> iterableDistributionOrderCreditVouchers();
	public void addDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucherModel);
	public void removeDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucherModel);
	public void clearDistributionOrderCreditVouchers();

	public boolean isDistributionOrderCreditVouchersEmpty();
	public boolean containsDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucherModel);
	public boolean isDistributionOrderCreditVouchersInitialized();
	public String getInvoiceGroup();
	public void setInvoiceGroup(String invoiceGroup);
	public CustomerContactModel getInvoiceCustomerContact();
	public void setInvoiceCustomerContact(CustomerContactModel invoiceCustomerContact);
	public String getQualityName();
	public void setQualityName(String qualityName);

	/**
	 * Declared without the explicit public modifier used above; interface methods are public
	 * anyway, so implementers see no difference.
	 */
	DistributionOrderMediumModel getMedium();

	void setMedium(DistributionOrderMediumModel medium);

}
