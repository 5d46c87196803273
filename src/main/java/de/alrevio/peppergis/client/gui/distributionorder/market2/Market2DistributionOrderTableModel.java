/*
 * Turns distribution orders into display strings for a Swing table, one string per selected
 * column, and supplies comparators that sort those strings. Setting new rows or changing the
 * selected columns runs prepareModels. It bulk-loads the related data the selected columns read,
 * and getValue then reads those attached relations to build each cell. The sorting comparators
 * parse the formatted cell text back into numbers or dates. Shared state is the count cache from
 * the constructor, the search DTO kept by setSearchDto and the lazily fetched edition descriptor.
 * prepareModels reads searchDto, so POI relations are bulk-loaded for the delivery-count column
 * only if setSearchDto ran before the rows or columns were set.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.customer.market2.AbstractMarket2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderInvoiceStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JTable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class Market2DistributionOrderTableModel extends AbstractMarket2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> {

	/**
	 * Column set returned by getDefaultColumns when no column selection applies.
	 */
	public static final List<Market2DistributionOrderColumns> DEFAULT_COLUMNS = Arrays.asList(
			Market2DistributionOrderColumns.ORDER_NUMBER,
			Market2DistributionOrderColumns.NAME,
			Market2DistributionOrderColumns.DISTRIBUTION_ORDER_PROJECT,
			Market2DistributionOrderColumns.CUSTOMER_LAST_NAME,
			Market2DistributionOrderColumns.DELIVERY_DATE,
			Market2DistributionOrderColumns.DELIVERY_CALENDAR_WEEK,
			Market2DistributionOrderColumns.DISTRIBUTION_ORDER_STATUS,
			Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT);
	
	/**
	 * Same pattern that getValue uses for dates, so the date comparator can parse the cell text
	 * back into a Date.
	 */
	private static final String DATE_FORMAT = FormUtil.DATEFORMAT;
	

	/**
	 * Passed to every DistributionOrderModelUtil price and count call, so those calls share one
	 * cache.
	 */
	private DistributionOrderModelUtil.CountCache countCache;
	/**
	 * A null holder means the descriptor was never looked up. A holder with a null element means
	 * it was looked up and not found, so the fetch runs at most once either way.
	 */
	private Holder<AreaAttributeValueDescriptorModel> editionDescriptor;
	/**
	 * Own reference to the search filter; its POI ids restrict the delivery counts and decide
	 * whether POI relations are preloaded.
	 */
	private Market2DistributionOrderSearchDto searchDto;

	public Market2DistributionOrderTableModel(final JTable table, ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache, Collection<DistributionOrderPriceModel> prices, Collection<DistributionOrderPriceAmountDiscountModel> discounts) {
		super(table, modelEnviroment);
		this.countCache = countCache;
	}

	@Override
	protected String getValue(DistributionOrderModel model, Market2DistributionOrderColumns e) {
		// Cases that leave s null, such as a row without a customer, end up as an empty cell
		// through nullToEmpty at the return.
		Object s = null;
		CustomerModel customer = model.getCustomer();
		switch (e) {
		// A customer with no salutation or the COMPANY salutation is a company, so the first-name
		// cell stays empty and the last-name cell shows the company name instead.
		case CUSTOMER_FIRST_NAME:
			if (customer != null) {
				Salutation salutation = customer.getSalutation();
				if (salutation == null || salutation == Salutation.COMPANY) {
					s = "";
				} else {
					s = customer.getFirstName();
				}
			}
			break;
		case CUSTOMER_LAST_NAME:
			if (customer != null) {
				Salutation salutation = customer.getSalutation();
				if (salutation == null || salutation == Salutation.COMPANY) {
					s = customer.getCompanyName();
				} else {
					s = customer.getLastName();
				}
			}
			break;
		case CUSTOMER_NUMBER:
			if (customer != null) {
				s = customer.getCustomerNumber();
			}
			break;
		case DISCOUNT:
			// A missing discount is shown as 0 with two decimals rather than as a blank cell.
			Double discount = model.getDiscount();
			if (discount == null) {
				discount = 0d;
			}
			s = FormUtil.numberToString(discount, 2);
			break;
		case DISTRIBUTION_ORDER_STATUS:
			DistributionOrderStatus distributionOrderType = DistributionOrderModelUtil.getCurrentStatus(model);
			s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(distributionOrderType);
			break;
		case ORDER_NUMBER:
			s = model.getOrderNumber();
			break;
		case TOTAL_PRICE:
			// The price is recalculated on every call from the order, the area caller and the
			// count cache, and is formatted as an integer money value that the price comparator
			// parses back.
			int priceValue = 0;
			DistributionOrderPriceResult price = DistributionOrderModelUtil.getPriceFromOrder(model, getModelEnviroment().getAllCaller().getAreaCaller(), countCache, countCache.getDistributionOrderPriceCalculationType(getModelEnviroment().getAllCaller().getDistributionOrderCaller()), true);
			priceValue = price.getTotalPrice();
			s = new DefaultIntegerMoneyFormat(getModelEnviroment()).format(priceValue);
			break;

		case AGENCY:
			CustomerModel agency = model.getAgency();
			if (agency != null) {
				s = CustomerModelUtil.getCustomerStringRepresentation(agency);
			}
			break;
		case CREATION_DATE:
			Date creationDate = model.getCreationDate();
			s = FormUtil.dateToString(creationDate, FormUtil.DATEFORMAT, "");
			break;
		case DELIVERY_DATE:
			s = formateDate(e, model.getDeliveryDate());
			break;
		case DISTRIBUTION_ORDER_PROJECT:
			DistributionOrderProjectModel project = model.getDistributionProject();
			if (project != null) {
				s = DistributionOrderModelUtil.getStringRepresentation(project);
			}
			break;
		case NAME:
			s = model.getName();
			break;
		case ORIGIN:
			// Orders without an origin are shown as PEPPERGIS.
			DistributionOrderOrigin origin = model.getOrigin();
			if (origin == null) {
				origin = DistributionOrderOrigin.PEPPERGIS;
			}
			s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(origin);
			break;
			
		case HAS_ATTACHMENT:
			boolean hasAttachment = false;
			// The labelled break leaves both loops at the first POI relation that has attachments,
			// so the result is only yes or no, never a count.
			retAttach: for (DistributionOrderAreaRelationModel areaRel : model.iterableDistributionOrderAreaRelations()) {
				for (DistributionOrderAreaPoiRelationModel poiRel : areaRel.iterableDistributionOrderAreaPoiRelations()) {
					if (!poiRel.isAttachmentsEmpty()) {
						hasAttachment = true;
						break retAttach;
					}
				}
			}
			s = ModelEnviroment.getMessageResolver().resolveMessage(hasAttachment ? "messages.default.yes" : "messages.default.no");
			break;

		case DELIVERY_CALENDAR_WEEK:
			// The calendar-week text is built from the delivery date plus the localized short
			// label for "calendar week".
			Date deliveryDate = model.getDeliveryDate();
			s = TimeUtil.getCalendarWeekTextRepresentation(deliveryDate, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			break;
		case CREATION_CALENDAR_WEEK:
			Date creationDate2 = model.getCreationDate();
			s = TimeUtil.getCalendarWeekTextRepresentation(creationDate2, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
			break;
		case RECEIPT_NUMBER:
			s = model.getReceiptNumber();
			break;
		case CALCULATED_DELIVERY_COUNT:
			// Offers show the estimated delivery count, all other statuses show the set count.
			// Both counts are restricted to the search POI ids when any are given. The result uses
			// dot-separated thousands, which the count comparator strips again.
			DistributionOrderStatus distributionOrderType2 = DistributionOrderModelUtil.getCurrentStatus(model);
			int count;
			if (distributionOrderType2 == DistributionOrderStatus.OFFER) {
				count = getTotalDeliveryCount(model);
			} else {
				count = getSetDeliveryCount(model);
			}
			s = FormUtil.intToString1000Dots(count);
			break;
		case THEME:
			s = model.getTheme();
			break;
		case DISTRIBUTION_ORDER_POI_LOCATION:
			// Each distinct POI becomes its number and name, each trimmed, joined by a space and
			// trimmed again. A POI with no number and the name "Mall" gives "Mall" without a
			// leading space. The entries are sorted alphabetically and separated by commas.
			s = StreamSupport.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false)
					.flatMap(r -> StreamSupport.stream(r.iterableDistributionOrderAreaPoiRelations().spliterator(), false))
					.map(r -> r.getPoi())
					.distinct()
					.map(p -> (StringUtil.nullToEmpty(p.getPoiNumber()).trim() + " " + StringUtil.nullToEmpty(p.getName()).trim()).trim())
					.sorted()
					.collect(Collectors.joining(", "));
			break;
			
		case LAYER:
			// findAny shows the layer of a single area only, not a list; an order without areas
			// gives an empty string.
			s = StreamSupport.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false)
					.map(r -> r.getArea())
					.filter(a -> a != null)
					.map(a -> a.getAreaLayer().getDisplayname())
					.findAny()
					.orElse("");
			break;
		case AREA:
			// Distinct area shortcuts of all area relations, sorted and joined with commas.
			s = StringUtil.implode(StreamSupport.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false)
					.map(r -> r.getArea())
					.filter(a -> a != null)
					.map(a -> a.getShortcut())
					.distinct()
					.sorted(), ", ");
			break;

		case EDITION:
			// Without the edition descriptor the cell stays empty and no area is inspected.
			AreaAttributeValueDescriptorModel desc = getEditionDescriptor();
			if (desc == null) {
				s = "";
				break;
			}
			Date deliveryDate2 = model.getDeliveryDate();
			s = StringUtil.implode(StreamSupport.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false)
					.map(r -> r.getArea())
					.filter(a -> a != null)
					.map(a -> {
						// Takes the attribute value valid at the order's delivery date, so the
						// edition shown can differ for the same area on orders with different
						// delivery dates.
						AreaAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(a.iterableAreaAttributeValues(), desc, deliveryDate2);
						if (attribute != null) {
							AreaStaticChoiceAttributeValueModel choice = attribute.getStaticChoiceValue();
							if (choice != null) {
								return choice.getName();
							}
						}
						// Areas without a current attribute or without a static choice are dropped
						// by the following filter.
						return null;
					})
					.filter(st -> st != null)
					.distinct()
					.sorted(), ", ");
			break;
			
		case MANUAL_OVERSHEET_VALUE:
			// An unset manual oversheet value gives an empty cell, not 0.
			Integer manualOversheetValue = model.getManualOversheetValue();
			s = manualOversheetValue == null ? "" : FormUtil.intToString1000Dots(manualOversheetValue);
			break;
		case INVOICE_GROUP:
			s = model.getInvoiceGroup();
			break;
			
		case MANUAL_THOUSAND_PRICE:
			// Filled only when the price comes from a manual thousand price. BASE_PRICE skips
			// exactly the manual origins, so the two columns never show a value for the same
			// order.
			price = DistributionOrderModelUtil.getPriceFromOrder(model, getModelEnviroment().getAllCaller().getAreaCaller(), countCache, countCache.getDistributionOrderPriceCalculationType(getModelEnviroment().getAllCaller().getDistributionOrderCaller()), true);
			s = "";
			if (price.getOrigin() == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
				s = getBasePrice(price);
			}
			break;
		case BASE_PRICE:
			price = DistributionOrderModelUtil.getPriceFromOrder(model, getModelEnviroment().getAllCaller().getAreaCaller(), countCache, countCache.getDistributionOrderPriceCalculationType(getModelEnviroment().getAllCaller().getDistributionOrderCaller()), true);
			DistributionOrderPriceOrigin priceOrigin = price.getOrigin();
			s = "";
			if (priceOrigin != null) {
				if (priceOrigin != DistributionOrderPriceOrigin.MANUAL && priceOrigin != DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
					s = getBasePrice(price);
				}
			}
			break;
			
		case INVOICE_STATUS:
			// Only advance-payment and regular invoice statuses count. The comparator puts s2
			// before s1 by date, so the newest status comes first and is the one shown.
			Set<DistributionOrderInvoiceType> invoiceTypes = EnumSet.of(DistributionOrderInvoiceType.ADVANCE_PAYMENT, DistributionOrderInvoiceType.REGULAR);
			DistributionOrderInvoiceStatusObjectModel invoiceStatus = CollectionUtil.createStream(model.iterableDistributionOrderInvoiceStatus())
			.filter(st -> invoiceTypes.contains(st.getType()))
			.sorted((s1, s2) -> {
				return new ComparatorBuilder().append(s2.getDate().getTime(), s1.getDate().getTime()).compare();
			})
			.findFirst()
			.orElse(null);
			s = "";
			if (invoiceStatus != null) {
				DistributionOrderInvoiceStatus iStatus = invoiceStatus.getStatus();
				if (iStatus != null) {
					// NOT_REQUIRED, TRANSMISSION_FAILED and TO_TRANSMIT show an empty cell; every
					// other status shows its localized name.
					switch(iStatus) {
					case NOT_REQUIRED:
					case TRANSMISSION_FAILED:
					case TO_TRANSMIT:
						break;
						default:
							s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(iStatus);
					}
				}
			}
			break;
		case HAS_CREDIT_VOUCHER:
			// Shows an "X" marker only when the order has credit vouchers.
			s = model.isDistributionOrderCreditVouchersEmpty() ? "" : "X";
 			break;
		}
		return StringUtil.nullToEmpty(s);
	}

	/**
	 * Averages the single price over all layer prices and rounds to an integer. For example, 100
	 * and 101 average to 100.5, which rounds to 101. Without layer prices the result is an empty
	 * string.
	 */
	private String getBasePrice(DistributionOrderPriceResult price) {
		Collection<DistributionOrderPriceResult.LayerPrice> layerPrices = price.getLayerPrices().values();
		String s = "";
		if (!layerPrices.isEmpty()) {
			int avgPrice = (int) Math.round(layerPrices.stream().collect(Collectors.averagingInt(lp -> lp.getSinglePrice())));
			s = new DefaultIntegerMoneyFormat(getModelEnviroment()).format(avgPrice);
		}
		return s;
	}

	/**
	 * With search POI ids, maps each POI's real delivery count to its id and sums those counts
	 * over the searched ids, with ids that have no count adding zero. For example, ids {1, 2}
	 * against counts {1: 300} give 300. Without POI ids it returns the order's total set count.
	 */
	private int getSetDeliveryCount(DistributionOrderModel model) {
		if (searchDto != null) {
			Collection<Long> poiIds = searchDto.getDistributionOrderPoiIds();
			if (poiIds != null && !poiIds.isEmpty()) {
				Map<PoiModel, Integer> poiMap = DistributionOrderModelUtil.getRealDeliveryCountForDistributionOrderPoi(model, new DistributionOrderCountingUseType[] {DistributionOrderCountingUseType.CALCULATION}, getModelEnviroment().getAllCaller().getAreaCaller(), countCache);
				Map<Long, Integer> idMap = poiMap.keySet().stream().collect(Collectors.toMap(p -> p.getId(), p -> poiMap.get(p)));
				return poiIds.stream().map(id -> idMap.get(id)).collect(Collectors.summingInt(i -> PrimitiveUtil.nullToZero(i)));
			}
		}
		return DistributionOrderModelUtil.getTotalSetDeliveryCount(model, null);
	}

	/**
	 * Same id-based summing as getSetDeliveryCount, but with estimated counts, which suits offers
	 * that have no set count yet. Without POI ids it returns the calculated total delivery count.
	 */
	private int getTotalDeliveryCount(DistributionOrderModel model) {
		if (searchDto != null) {
			Collection<Long> poiIds = searchDto.getDistributionOrderPoiIds();
			if (poiIds != null && !poiIds.isEmpty()) {
				Map<PoiModel, Integer> poiMap = DistributionOrderModelUtil.getEstimatedDeliveryCountForDistributionOrderPoi(model, new DistributionOrderCountingUseType[] {DistributionOrderCountingUseType.CALCULATION}, getModelEnviroment().getAllCaller().getAreaCaller(), countCache);
				Map<Long, Integer> idMap = poiMap.keySet().stream().collect(Collectors.toMap(p -> p.getId(), p -> poiMap.get(p)));
				return poiIds.stream().map(id -> idMap.get(id)).collect(Collectors.summingInt(i -> PrimitiveUtil.nullToZero(i)));
			}
		}
		return DistributionOrderModelUtil.getTotalDeliveryCount(model, new DistributionOrderCountingUseType[] {DistributionOrderCountingUseType.CALCULATION}, getModelEnviroment().getAllCaller().getAreaCaller(), countCache);
	}

	/**
	 * Scans all descriptors for the one with the given key and caches the outcome, including a
	 * null result.
	 */
	private AreaAttributeValueDescriptorModel getEditionDescriptor() {
		if (editionDescriptor == null) {
			Collection<AreaAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
			AreaAttributeValueDescriptorModel result = null;
			for (AreaAttributeValueDescriptorModel desc : descriptors) {
				if (new EqualsBuilder().append("AREA_DELIVERER_SERVICE_PROVIDER_OBJECT", desc.getKey()).isEquals()) {
					result = desc;
					break;
				}
			}

			editionDescriptor = new Holder<AreaAttributeValueDescriptorModel>(result);
		}
		return editionDescriptor.getElement();
	}

	/**
	 * Both date columns are formatted with FormUtil.DATEFORMAT, with an empty string as the
	 * fallback passed to dateToString.
	 */
	protected String formateDate(Market2DistributionOrderColumns e, Date date) {
		return FormUtil.dateToString(date, FormUtil.DATEFORMAT, "");
	}


	@Override
	public List<Market2DistributionOrderColumns> getDefaultColumns() {
		return DEFAULT_COLUMNS;
	}

	/**
	 * A column change loads only what newly selected columns need; forced is false here.
	 */
	@Override
	protected void doAfterColumnsChanged() {
		super.doAfterColumnsChanged();
		prepareModels(false);
	}

	/**
	 * Loads, in batches over all rows, the relations and referenced models that the selected
	 * columns read in getValue. forced is passed only to the status attach.
	 */
	private void prepareModels(boolean forced) {

		Set<Market2DistributionOrderColumns> set = EnumSet.noneOf(Market2DistributionOrderColumns.class);
		set.addAll(getSelectedColumns());
		List<DistributionOrderModel> models = getModels();
		Set<CustomerModel> customers = new HashSet<>();

		// Customer and agency models are collected into one set so a single loadModelsFull call
		// covers both.
		if (set.contains(Market2DistributionOrderColumns.CUSTOMER_FIRST_NAME) || set.contains(Market2DistributionOrderColumns.CUSTOMER_LAST_NAME) || set.contains(Market2DistributionOrderColumns.CUSTOMER_NUMBER)) {
			models.forEach((d) -> {
				CustomerModel customer = d.getCustomer();
				customers.add(customer);
			});
		}

		// The delivery-count column also needs the status, because it picks estimated or set
		// counts by the current status.
		if (set.contains(Market2DistributionOrderColumns.DISTRIBUTION_ORDER_STATUS) || set.contains(Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT)) {
			DistributionOrderModelImpl.attachDistributionOrderStatus(models, forced);
		}

		if (set.contains(Market2DistributionOrderColumns.AGENCY)) {
			models.forEach((d) -> {
				CustomerModel customer = d.getAgency();
				customers.add(customer);
			});
		}

		if (set.contains(Market2DistributionOrderColumns.DISTRIBUTION_ORDER_PROJECT)) {
			Set<DistributionOrderProjectModel> projects = models.stream().map((m) -> m.getDistributionProject()).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(projects, getModelEnviroment());
		}

		ModelUtil.loadModelsFull(customers, getModelEnviroment());

		// Shared by the two blocks below so the area relations are attached and flattened only
		// once, even when both blocks run.
		boolean areaRelsAttached = false;
		List<DistributionOrderAreaRelationModel> rels = null;
		// && binds tighter than ||, so the POI-location column always qualifies, while the
		// delivery-count column qualifies only with a non-empty list of search POI ids.
		if (set.contains(Market2DistributionOrderColumns.DISTRIBUTION_ORDER_POI_LOCATION) || set.contains(Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT) && searchDto != null && searchDto.getDistributionOrderPoiIds() != null && !searchDto.getDistributionOrderPoiIds().isEmpty()) {
			if (!areaRelsAttached) {
				DistributionOrderModelImpl.attachDistributionOrderAreaRelations(models);
				areaRelsAttached = true;
			}
			if (rels == null) {
				rels = models.stream().flatMap(d -> StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false)).collect(Collectors.toList());
			}
			
			DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(rels);
			ModelUtil.loadModelsFull(rels.stream()
					.flatMap(r -> StreamSupport.stream(r.iterableDistributionOrderAreaPoiRelations().spliterator(), false))
					.map(r -> r.getPoi())
					.distinct()
					.collect(Collectors.toList()), getModelEnviroment());
		}

		// Areas are fully loaded and their attribute values attached, which the edition lookup and
		// the layer and shortcut columns read.
		if (set.contains(Market2DistributionOrderColumns.EDITION) || set.contains(Market2DistributionOrderColumns.CALCULATED_DELIVERY_COUNT) || set.contains(Market2DistributionOrderColumns.LAYER) || set.contains(Market2DistributionOrderColumns.AREA)) {
			if (!areaRelsAttached) {
				DistributionOrderModelImpl.attachDistributionOrderAreaRelations(models);
				areaRelsAttached = true;
			}
			if (rels == null) {
				rels = models.stream().flatMap(d -> StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false)).collect(Collectors.toList());
			}
			Set<AreaObjectModel> areas = rels.stream().map((r) -> r.getArea()).filter(a -> a != null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(areas, getModelEnviroment());
			AreaObjectModelImpl.attachAreaAttributeValues(areas);
		}
		
		// Invoice statuses and credit vouchers are attached only when their columns are shown.
		if (set.contains(Market2DistributionOrderColumns.INVOICE_STATUS)) {
			DistributionOrderModelImpl.attachDistributionOrderInvoiceStatus(models);
		}
		if (set.contains(Market2DistributionOrderColumns.HAS_CREDIT_VOUCHER)) {
			DistributionOrderModelImpl.attachDistributionOrderCreditVouchers(models);
		}
	}

	/**
	 * New rows pass forced = true to the status attach, which the column-change path does not.
	 */
	@Override
	protected void doAfterSetModels() {
		super.doAfterSetModels();

		prepareModels(true);
	}


	/**
	 * This model has no attribute columns, so the attribute name, value and comparator hooks all
	 * return null.
	 */
	@Override
	protected String getNameForAttribute(Object v) {
		return null;
	}
	
	@Override
	protected String getValue(DistributionOrderModel model, Object v) {
		return null;
	}


	@Override
	protected Comparator<Object> getAttributeComparator() {
		return null;
	}


	/**
	 * Cells hold formatted strings, so each comparator parses the text back before comparing. Text
	 * that fails to parse becomes null and is handed to ComparatorBuilder as such.
	 */
	@Override
	protected Comparator<?> getComparator(Market2DistributionOrderColumns e) {
		switch (e) {
		case DISCOUNT:
			// Discount cells come from FormUtil.numberToString and are read back with
			// FormUtil.stringToNumber.
			return new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					Double value1 = null;
					try {
						value1 = FormUtil.stringToNumber(o1);
					} catch (Exception ex) {
					}
					Double value2 = null;
					try {
						value2 = FormUtil.stringToNumber(o2);
					} catch (Exception ex) {

					}
					return new ComparatorBuilder().append(value1, value2).compare();
				}
			};
		case MANUAL_THOUSAND_PRICE:
		case BASE_PRICE:
		case TOTAL_PRICE:
			// The three price columns share one comparator because all of them are formatted by
			// DefaultIntegerMoneyFormat; an empty price cell fails to parse and compares as null.
			return new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					Integer value1 = null;
					try {
						value1 = (Integer) new DefaultIntegerMoneyFormat(getModelEnviroment()).parseObject(o1);
					} catch (Exception ex) {
					}
					Integer value2 = null;
					try {
						value2 = (Integer) new DefaultIntegerMoneyFormat(getModelEnviroment()).parseObject(o2);
					} catch (Exception ex) {

					}
					return new ComparatorBuilder().append(value1, value2).compare();
				}
			};
		case CREATION_DATE:
		case DELIVERY_DATE:
			// An empty date cell throws a ParseException and compares as null.
			return new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					Date date1 = null;
					try {
						date1 = new SimpleDateFormat(DATE_FORMAT).parse(o1);
					} catch (ParseException ex) {
					}
					Date date2 = null;
					try {
						date2 = new SimpleDateFormat(DATE_FORMAT).parse(o2);
					} catch (ParseException ex) {
					}
					return new ComparatorBuilder().append(date1, date2).compare();
				}

			};
		case CALCULATED_DELIVERY_COUNT:
		case MANUAL_OVERSHEET_VALUE:
			// The thousand-separator dots are removed before parsing, so "12.345" compares as
			// 12345. An empty oversheet cell fails to parse and compares as null.
			return new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					Integer value1 = null;
					try {
						value1 = Integer.valueOf(o1.replace(".", ""));
					} catch (Exception ex) {
					}
					Integer value2 = null;
					try {
						value2 = Integer.valueOf(o2.replace(".", ""));
					} catch (Exception ex) {

					}
					return new ComparatorBuilder().append(value1, value2).compare();
				}
			};


		default:
			return super.getComparator(e);
		}
	}

	/**
	 * Keeps its own reference because prepareModels and the delivery-count methods read the POI
	 * ids from it.
	 */
	@Override
	public void setSearchDto(Market2DistributionOrderSearchDto w) {
		super.setSearchDto(w);
		searchDto = w;
	}
}
