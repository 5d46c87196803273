/*
 * Builds the offer, order confirmation and cancelation letters for distribution orders as PDF
 * streams. It fills a Velocity template map with header, footer, address and text data, renders it
 * through PdfCreatorImpl and appends a terms PDF when the server returns one. In recurring mode
 * the orders of a recurring series are filtered, sorted by delivery date and split into runs of
 * consecutive equal orders, and each run becomes one Order bean. Each Order carries text blocks
 * plus either a map image or list data. Subclasses supply the user, the area layer renderer and
 * the navigator panels; the renderer's state is changed while a map is painted and reset
 * afterwards.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.Format.DinRow;
import de.alrevio.pdf.engine.Format.Type;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.engine.VelocityUtils;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerAreaLayerRenderer;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.client.gui.distributionorder.print.DistributionOrderListDataCreator.OrderListData;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.print.AreaPrinterInformation;
import de.alrevio.peppergis.client.print.CommonTextBrickPrint;
import de.alrevio.peppergis.client.print.CommonTextBrickPrint.Block;
import de.alrevio.peppergis.client.print.DistributionOrderPrinterInformation;
import de.alrevio.peppergis.client.print.PlaceNameRenderer;
import de.alrevio.peppergis.client.print.StreetNameRenderer;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil.CountCache;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.print.MapPrinterImpl;
import de.alrevio.peppergis.simplebasearea.renderer.BackgroundDynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer.Parameters;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

import static de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil.getDeliveryCountWithType;
import static de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.CANCELATION;
import static de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.OFFER;
import static de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.REJECTED;
import static de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER;
import static de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.REJECTED_BY_CUSTOMER;
import static de.alrevio.util.collection.CollectionUtil.iterableToList;
import static de.alrevio.util.geo.util.GeoUtils.isNullPoint;
import static org.ralsarix.util.StringUtil.countChar;
import static org.ralsarix.util.StringUtil.implode;
import static org.ralsarix.util.StringUtil.isBlank;
import static org.ralsarix.util.StringUtil.nullToEmpty;

/**
 * Subclasses must implement getUser, getDistributionOrderBaseLayerAreaLayerRenderer and
 * createNavigatorPanel, and may override modifyPrinterInformation; everything else in the printing
 * flow is private to this class.
 */
public abstract class AbstractDistributionOrderPrintImpl extends MapPrinterImpl
		implements DistributionOrderPrinter {

	/**
	 * All three letter types render through this one template; they differ only in the values put
	 * into the template map.
	 */
	private static final String TEMPLATENAME = "fo/distribution_order_offer_confirmation.vm";

	/**
	 * Column widths handed with GROUP_TABLE_WIDTH to DistributionOrderListDataCreator when the
	 * area layout is LIST.
	 */
	private static final Integer[] GROUP_WIDTHS = {20,  50, 30};
	private static final int GROUP_TABLE_WIDTH = 50;

	/**
	 * Fallback resolution, used both for PDF creation and for the map image size whenever the
	 * printer information has no dpi.
	 */
	private static final int DPI = 300;

	/**
	 * Used for the terms PDF, delivery counts, renderers and list data; the print methods also
	 * take a ModelEnviroment parameter, which is passed only to block generation.
	 */
	private ModelEnviroment modelEnviroment;

	public AbstractDistributionOrderPrintImpl(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Fails with PrintException when the order has no area relations. Texts, logos and text bricks
	 * all come from the layer of the first area relation's area, so the first relation decides the
	 * letter's look for all orders printed.
	 */
	@Override
	public InputStream printOffer(
			DistributionOrderModel distributionOrderModel,
			ModelEnviroment modelEnviroment, CountCache countCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts,
			DistributionOrderPrinterInformation areaPrinterInformation)
			throws PrintException {
		// This check must run first, because the next statement calls iterator().next() and would
		// throw NoSuchElementException on an empty relation set.
		if (distributionOrderModel.isDistributionOrderAreaRelationsEmpty())
			throw new PrintException(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.distributionOrder.print.error.noArea"));
		AreaLayerModel layer = distributionOrderModel
				.iterableDistributionOrderAreaRelations().iterator().next()
				.getArea().getAreaLayer();
		// The recurring flag of the printer information chooses between the recurring and the
		// single-order variants of each layer text.
		String introductionText = areaPrinterInformation.isRecurring() ? layer
				.getDistributionOrderRecurringOfferIntroductionText() : layer
				.getDistributionOrderOfferIntroductionText();
		String finishingText = areaPrinterInformation.isRecurring() ? layer
				.getDistributionOrderRecurringOfferFinishingText() : layer
				.getDistributionOrderOfferFinishingText();
		// Offers and confirmations read the same customer flag,
		// getPrintAgencyDistributionOrderOfferConfirmation; a null flag counts as false, so the
		// letter then goes to the customer.
		Predicate<CustomerModel> useAgency = (c) -> PrimitiveUtil.nullToFalse(c
				.getPrintAgencyDistributionOrderOfferConfirmation());
		// A null status means any current status passes the recurring filter except the five
		// excluded ones; outside recurring mode the filter arguments are ignored.
		return print(getRecurringsIfNecessary(distributionOrderModel,
				areaPrinterInformation, null, EnumSet
						.of(OFFER, CANCELATION, REJECTED,
								REJECTED_BY_APPLICATION_OWNER, REJECTED_BY_CUSTOMER)),
				layer, "Angebot",
				getTextBricks(layer, new SortOrderGetter() {
					// A null sort order drops that text brick from this letter, and the non-null
					// values set its position.
					@Override
					public Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
						return areaPrinterInformation.isRecurring() ? r
								.getRecurringOfferSortOrder() : r
								.getOfferSortOrder();
					}
				}), introductionText, finishingText,
				getAddressText(distributionOrderModel, useAgency),
				getSalutationText(distributionOrderModel, useAgency),
				modelEnviroment, countCache, prices, discounts,
				areaPrinterInformation);
	}

	/**
	 * Same flow as printOffer, but with the confirmation texts, the confirmation sort orders and
	 * the type word used in the number text.
	 */
	@Override
	public InputStream printConfirmation(
			DistributionOrderModel distributionOrderModel,
			ModelEnviroment modelEnviroment, CountCache countCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts,
			DistributionOrderPrinterInformation areaPrinterInformation)
			throws PrintException {
		// Guards the first-relation lookup below, as in printOffer.
		if (distributionOrderModel.isDistributionOrderAreaRelationsEmpty())
			throw new PrintException(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.distributionOrder.print.error.noArea"));
		AreaLayerModel layer = distributionOrderModel
				.iterableDistributionOrderAreaRelations().iterator().next()
				.getArea().getAreaLayer();
		String introductionText = areaPrinterInformation.isRecurring() ? layer
				.getDistributionOrderRecurringConfirmationIntroductionText()
				: layer.getDistributionOrderConfirmationIntroductionText();
		String finishingText = areaPrinterInformation.isRecurring() ? layer
				.getDistributionOrderRecurringConfirmationFinishingText()
				: layer.getDistributionOrderConfirmationFinishingText();
		// Shares the agency flag with offers.
		Predicate<CustomerModel> useAgency = (c) -> PrimitiveUtil.nullToFalse(c
				.getPrintAgencyDistributionOrderOfferConfirmation());
		// Uses the same recurring status filter as offers.
		return print(
				getRecurringsIfNecessary(distributionOrderModel,
						areaPrinterInformation, null, EnumSet
								.of(OFFER, CANCELATION, REJECTED,
										REJECTED_BY_APPLICATION_OWNER,
										REJECTED_BY_CUSTOMER)),
				layer,
				"Auftragsbest\u00e4tigung",
				getTextBricks(layer, new SortOrderGetter() {
					@Override
					public Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
						// Chooses the recurring or the single-order confirmation position of each
						// text brick.
						return areaPrinterInformation.isRecurring() ? r
								.getRecurringConfirmationSortOrder() : r
								.getConfirmationSortOrder();
					}
				}), introductionText, finishingText,
				getAddressText(distributionOrderModel, useAgency),
				getSalutationText(distributionOrderModel, useAgency),
				modelEnviroment, countCache, prices, discounts,
				areaPrinterInformation);
	}

	/**
	 * Same flow as the other letters, but in recurring mode only orders whose current status is
	 * exactly CANCELATION are printed, and none are excluded.
	 */
	@Override
	public InputStream printCancelation(
			DistributionOrderModel distributionOrderModel,
			ModelEnviroment modelEnviroment, CountCache countCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts,
			DistributionOrderPrinterInformation areaPrinterInformation)
			throws PrintException {
		// Guards the first-relation lookup below, as in printOffer.
		if (distributionOrderModel.isDistributionOrderAreaRelationsEmpty())
			throw new PrintException(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.distributionOrder.print.error.noArea"));
		AreaLayerModel layer = distributionOrderModel
				.iterableDistributionOrderAreaRelations().iterator().next()
				.getArea().getAreaLayer();
		String introductionText = areaPrinterInformation.isRecurring() ? layer
				.getDistributionOrderRecurringCancelationIntroductionText()
				: layer.getDistributionOrderCancelationIntroductionText();
		String finishingText = areaPrinterInformation.isRecurring() ? layer
				.getDistributionOrderRecurringCancelationFinishingText()
				: layer.getDistributionOrderCancelationFinishingText();
		// Cancelations use their own agency flag, so a customer can route cancelations differently
		// from offers and confirmations.
		Predicate<CustomerModel> useAgency = (c) -> PrimitiveUtil.nullToFalse(c
				.getPrintAgencyDistributionOrderCancelation());
		// CANCELATION as the required status with an empty exclusion set keeps only canceled
		// orders of the series.
		return print(
				getRecurringsIfNecessary(distributionOrderModel,
						areaPrinterInformation, CANCELATION, EnumSet
								.noneOf(DistributionOrderStatus.class)),
				layer,
				"Stornierung",
				getTextBricks(layer, new SortOrderGetter() {
					@Override
					public Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
						return areaPrinterInformation.isRecurring() ? r
								.getRecurringCancelationSortOrder() : r
								.getCancelationSortOrder();
					}
				}), introductionText, finishingText,
				getAddressText(distributionOrderModel, useAgency),
				getSalutationText(distributionOrderModel, useAgency),
				modelEnviroment, countCache, prices, discounts,
				areaPrinterInformation);
	}

	/**
	 * Returns groups of orders, and each group becomes one printed Order. Outside recurring mode,
	 * or when the order has no recurring series, the result is one group holding just the given
	 * order. Otherwise all orders of the series pass the status filter, are sorted by delivery
	 * date and are split where neighbours differ. Example: three filtered orders where the first
	 * two have the same areas, amounts and parcels and the third does not give [[o1, o2], [o3]].
	 * The given order itself is only printed if it survives the filter.
	 */
	private List<List<DistributionOrderModel>> getRecurringsIfNecessary(
			DistributionOrderModel distributionOrderModel,
			DistributionOrderPrinterInformation areaPrinterInformation,
			DistributionOrderStatus status,
			Set<DistributionOrderStatus> excluded) {
		if (areaPrinterInformation.isRecurring()) {
			RecurringDistributionOrderModel recurring = distributionOrderModel
					.getRecurringDistributionOrder();
			if (recurring != null) {
				List<DistributionOrderModel> recurringOrders = iterableToList(recurring
						.iterableDistributionOrders());
				// Runs before the filter, which reads each order's current status through
				// DistributionOrderModelUtil.
				DistributionOrderModelImpl
						.attachDistributionOrderStatus(recurringOrders);
				List<DistributionOrderModel> list = recurringOrders.stream()
						.filter(d -> {
							DistributionOrderStatus currentStatus = DistributionOrderModelUtil
									.getCurrentStatus(d);
							return (status == null || currentStatus == status)
									&& !excluded.contains(currentStatus);
						}).sorted((d1, d2) -> {
							return new ComparatorBuilder().append(
									d1.getDeliveryDate(), d2.getDeliveryDate())
									.compare();
						}).collect(Collectors.toList());
				// An empty series yields no groups at all, and print then puts an empty orders
				// list into the template.
				if (list.isEmpty())
					return Collections.emptyList();
				// Parcel sets are fetched once for all filtered orders and looked up by (area,
				// delivery day) during the comparisons below.
				Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> parcelMap = prepareAreas(list);
				Iterator<DistributionOrderModel> iter = list.iterator();
				List<List<DistributionOrderModel>> result = new LinkedList<>();
				List<DistributionOrderModel> subList = new LinkedList<>();
				// The list is known to be non-empty here, so this first next() cannot fail.
				DistributionOrderModel pred = iter.next();
				subList.add(pred);
				while (iter.hasNext()) {
					DistributionOrderModel succ = iter.next();
					if (isRecurringEquals(pred, succ, parcelMap)) {
						subList.add(succ);
					} else {
						result.add(subList);
						subList = new LinkedList<>();
						subList.add(succ);
					}
					// Each order is compared with its direct predecessor, not with the first order
					// of the current group.
					pred = succ;
				}
				result.add(subList);
				return result;
			}
		}
		return Collections.singletonList(Collections
				.singletonList(distributionOrderModel));
	}

	/**
	 * Collects the freehand areas of each order per delivery day (the date triple from TimeUtil),
	 * then asks the relation manager for their parcel relations at that day. The key pairs area
	 * and day, because a freehand area's parcels can differ between delivery dates. Without a
	 * renderer every freehand area maps to an empty list, so two such areas always compare equal
	 * later.
	 */
	private Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> prepareAreas(
			Collection<DistributionOrderModel> list) {
		Map<Tripel<Integer, Integer, Integer>, Collection<AreaObjectModel>> areaMap = new HashMap<>();
		list.stream()
				.forEach(
						(d) -> {
							Tripel<Integer, Integer, Integer> day = TimeUtil
									.getDateTripel(d.getDeliveryDate());
							// A day entry is created even for orders without freehand areas; the
							// empty entries are skipped below.
							if (!areaMap.containsKey(day)) {
								Collection<AreaObjectModel> areas = new LinkedList<>();
								areaMap.put(day, areas);
							}
							Collection<AreaObjectModel> areas = areaMap.get(day);
							d.iterableDistributionOrderAreaRelations().forEach(
									(r) -> {
										AreaObjectModel area = r.getArea();
										if (area.getAreaLayer()
												.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
											areas.add(area);
										}
									});
						});
		DistributionOrderBaseLayerAreaLayerRenderer renderer = getDistributionOrderBaseLayerAreaLayerRenderer();
		Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> result = new HashMap<>();
		if (renderer == null) {
			// without a renderer the freehand areas get no parcels
			areaMap.forEach((t, c) -> {
				if (!c.isEmpty()) {
					c.forEach(a -> result.put(new Tupel<>(a, t),
							Collections.emptyList()));
				}

			});
		} else {
			// The manager is shared with the renderer, so its date is switched to each delivery
			// day in turn and put back after the loop.
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager = renderer
					.getTemporaryAreaObjectParcelRelationManager();
			// The manager's current date is kept so it can be restored once every day has been
			// queried.
			Date date = temporaryAreaObjectParcelRelationManager.getDate();
			areaMap.forEach((t, c) -> {
				if (!c.isEmpty()) {
					Date tDate = TimeUtil.createDate(t);
					try {
						temporaryAreaObjectParcelRelationManager
								.setDate(tDate);
					} catch (HasChangesException e) {
						// A pending unsaved change in the manager aborts the printing as an
						// unchecked exception.
						throw new RuntimeException(e);
					}
					Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> map = temporaryAreaObjectParcelRelationManager
							.getCurrentRelationsForAreas(c);
					// Parcels are collected into a set, so a parcel with several relations to the
					// same area counts once.
					map.forEach((a, rs) -> {
						result.put(new Tupel<>(a, t), rs.stream()
								.map((r) -> r.getParcel())
								.collect(Collectors.toSet()));
					});
				}
			});
			try {
				// Restores the date saved before the loop; this can fail with HasChangesException
				// just like the per-day switch.
				temporaryAreaObjectParcelRelationManager.setDate(date);
			} catch (HasChangesException e) {
				throw new RuntimeException(e);
			}
		}

		return result;
	}

	/**
	 * Two orders are equal when they have the same number of area relations and, after both lists
	 * are sorted by area id, each pair matches. Example: {A: 100, B: 50} and {B: 50, A: 100} are
	 * equal; a different amount for A or an extra area C makes them differ.
	 */
	private boolean isRecurringEquals(
			DistributionOrderModel pred,
			DistributionOrderModel succ,
			Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> parcelMap) {
		List<DistributionOrderAreaRelationModel> pRels = StreamSupport
				.stream(pred.iterableDistributionOrderAreaRelations()
						.spliterator(), false)
				.sorted((r1, r2) -> {
					return new ComparatorBuilder().append(
							r1.getArea().getId(), r2.getArea().getId())
							.compare();
				}).collect(Collectors.toList());
		List<DistributionOrderAreaRelationModel> sRels = StreamSupport
				.stream(succ.iterableDistributionOrderAreaRelations()
						.spliterator(), false)
				.sorted((r1, r2) -> {
					return new ComparatorBuilder().append(
							r1.getArea().getId(), r2.getArea().getId())
							.compare();
				}).collect(Collectors.toList());
		// Lists of different sizes differ at once; with equal sizes the two iterators advance in
		// step, so sIter never runs out.
		if (pRels.size() == sRels.size()) {
			Iterator<DistributionOrderAreaRelationModel> pIter = pRels
					.iterator();
			Iterator<DistributionOrderAreaRelationModel> sIter = sRels
					.iterator();
			while (pIter.hasNext()) {
				DistributionOrderAreaRelationModel pNext = pIter.next();
				DistributionOrderAreaRelationModel sNext = sIter.next();
				if (!isReccuringRelEquals(pNext, sNext, parcelMap))
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares areas with equals and amounts, and only when both match checks the area content,
	 * using each relation's own order delivery date to find its parcels.
	 */
	private boolean isReccuringRelEquals(
			DistributionOrderAreaRelationModel pNext,
			DistributionOrderAreaRelationModel sNext,
			Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> parcelMap) {
		AreaObjectModel pArea = pNext.getArea();
		AreaObjectModel sArea = sNext.getArea();
		return new EqualsBuilder().append(pArea, sArea)
				.append(pNext.getAmount(), sNext.getAmount()).isEquals()
				&& isAreaEquals(pArea, sArea, pNext.getOrder()
						.getDeliveryDate(), sNext.getOrder()
						.getDeliveryDate(), parcelMap);
	}

	/**
	 * Only freehand layers are checked for content, by comparing their parcel sets on the two
	 * delivery days; any other discriminator counts as equal once area and amount matched. The
	 * layer of pArea is used because isReccuringRelEquals calls this only after the areas compared
	 * equal.
	 */
	private boolean isAreaEquals(
			AreaObjectModel pArea,
			AreaObjectModel sArea,
			Date pDate,
			Date sDate,
			Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> parcelMap) {
		AreaLayerModel layer = pArea.getAreaLayer();
		switch (layer.getDiscriminator()) {
		case AREA_OBJECT_GEN_FREEHAND:
			return isParcelsEqual(
					parcelMap.get(new Tupel<>(pArea,
							TimeUtil.getDateTripel(pDate))),
					parcelMap.get(new Tupel<>(sArea,
							TimeUtil.getDateTripel(sDate))));
		default:
			return true;
		}
	}

	/**
	 * Both collections are de-duplicated and sorted by parcel id, then compared pairwise. The size
	 * check reads the raw collections, which prepareAreas fills from sets or empty lists, so they
	 * hold no duplicates.
	 */
	private boolean isParcelsEqual(Collection<ParcelModel> pParcels,
			Collection<ParcelModel> sParcels) {
		List<ParcelModel> pParcelList = pParcels.stream().distinct()
				.sorted((p1, p2) -> {
					return new ComparatorBuilder().append(p1.getId(),
							p2.getId()).compare();
				}).collect(Collectors.toList());
		List<ParcelModel> sParcelList = sParcels.stream().distinct()
				.sorted((p1, p2) -> {
					return new ComparatorBuilder().append(p1.getId(),
							p2.getId()).compare();
				}).collect(Collectors.toList());
		if (pParcels.size() == sParcels.size()) {
			Iterator<ParcelModel> pIter = pParcelList.iterator();
			Iterator<ParcelModel> sIter = sParcelList.iterator();
			while (pIter.hasNext()) {
				ParcelModel pParcel = pIter.next();
				ParcelModel sParcel = sIter.next();
				if (!new EqualsBuilder().append(pParcel, sParcel).isEquals())
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Keeps the layer's text brick relations that have a sort order for this letter type, sorts
	 * them ascending and returns their text bricks. Collections.sort is stable, so equal sort
	 * orders keep the layer's iteration order. Nulls never reach compareTo because they are
	 * filtered out first.
	 */
	private List<DistributionOrderTextBrickModel> getTextBricks(
			AreaLayerModel layer, SortOrderGetter sortOrderGetter) {
		List<AreaLayerTextBrickRelationModel> textBricks = new LinkedList<>();
		layer.iterableAreaLayerTextBrickRelations().forEach((r) -> {
			Integer sortOrder = sortOrderGetter.getSortOrder(r);
			if (sortOrder != null)
				textBricks.add(r);
		});
		Collections.sort(textBricks,
				new Comparator<AreaLayerTextBrickRelationModel>() {
					@Override
					public int compare(AreaLayerTextBrickRelationModel o1,
							AreaLayerTextBrickRelationModel o2) {
						Integer sortOrder1 = sortOrderGetter.getSortOrder(o1);
						Integer sortOrder2 = sortOrderGetter.getSortOrder(o2);
						return sortOrder1.compareTo(sortOrder2);
					}
				});
		// Sized exactly, since every kept relation adds one text brick.
		List<DistributionOrderTextBrickModel> result = new ArrayList<>(
				textBricks.size());
		textBricks.forEach((tb) -> {
			result.add(tb.getTextBrick());
		});
		return result;
	}

	/**
	 * Shared renderer for all letter types. It runs the subclass hook, fills the template map with
	 * layer and user texts and logo data, turns each order group into an Order, renders the
	 * template at the chosen dpi and appends the terms. Every failure in PDF creation or merging
	 * surfaces as RuntimeException, not PrintException.
	 */
	private InputStream print(
			List<List<DistributionOrderModel>> distributionOrderLists,
			AreaLayerModel layer, String type,
			List<DistributionOrderTextBrickModel> textBricks,
			String introduction, String finishing, String addressText,
			String salutationText, ModelEnviroment modelEnviroment,
			CountCache countCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts,
			DistributionOrderPrinterInformation areaPrinterInformation) {
		// Runs before anything reads the printer information, so subclass changes to dpi, layout,
		// scale or format take effect.
		modifyPrinterInformation(areaPrinterInformation);
		// The user may be null; the header and footer text helpers then produce empty text.
		UserModel user = getUser();
		Font font = getFont();
		String headerTextLong = layer.getDistributionOrderSenderTextLong();
		String userTextHeader = getUserTextHeader(user);
		Map<String, Object> templateMap = new HashMap<String, Object>();

		// Gives the template access to the helper methods of VelocityUtils.
		templateMap.put("velocityUtils", new VelocityUtils());

		// header logo and its dimensions
		ImageModel headerLogo = layer.getDistributionOrderHeaderLogo();
		// prepareImageForPrint yields the image as a string plus width and height; the height may
		// be null and is then estimated below.
		Tripel<String, Integer, Integer> headerLogoData = PdfUtil.prepareImageForPrint(headerLogo);
		templateMap.put("headerLogo", headerLogoData.getElement1());
		templateMap.put("headerLogoWidth", headerLogoData.getElement2());
		// The header height also feeds addMapData for each order.
		Integer headerLogoHeight = getHeaderLogoHeight(headerTextLong,
				userTextHeader, headerLogoData);
		templateMap.put("headerLogoHeight", headerLogoHeight);

		ImageModel footerLogo = layer.getDistributionOrderFooterLogo();
		// The footer logo is prepared the same way as the header logo.
		Tripel<String, Integer, Integer> footerLogoData = PdfUtil.prepareImageForPrint(footerLogo);
		templateMap.put("footerLogo", footerLogoData.getElement1());
		templateMap.put("footerLogoWidth", footerLogoData.getElement2());

		String footerText = layer.getDistributionOrderFooterText();

		// Falls back to a height estimated from the footer text lines when the logo gives none.
		Integer footerLogoHeight = getFooterLogoHeight(footerLogoData,
				footerText);
		templateMap.put("footerLogoHeight", footerLogoHeight);

		templateMap.put("footerText", footerText);
		templateMap.put("headerTextLong", headerTextLong);
		templateMap.put("userTextHeader", userTextHeader);
		templateMap.put("font", font);
		templateMap.put("boldFont", getBoldFont());

		templateMap.put("headerTextShort",
				layer.getDistributionOrderSenderTextShort());

		templateMap.put("addressText", addressText);
		// The date is formatted when print runs, so reprinting an old order shows the current day.
		templateMap.put("dateText", getDateText(layer));
		templateMap.put("salutationText", salutationText);

		templateMap.put("introductionText", introduction);
		templateMap.put("finishingText", finishing);

		templateMap.put("userTextFoot", getUserTextFoot(user));

		templateMap.put("copyright",
				"Copyright" + '\u00A9' + " Sample Company, powered by OpenStreetMap");

		// Each order group becomes one Order; with an empty group list the template receives an
		// empty orders list.
		List<Order> orders = distributionOrderLists
				.stream()
				.map(l ->

				{
					// Blocks are generated from the whole group, so a recurring run can describe
					// all of its delivery dates together.
					List<Block> blocks = getBlocks(l, textBricks,
							modelEnviroment, countCache, prices, discounts,
							areaPrinterInformation.isRecurring());
					// add-on blocks are kept apart from the regular blocks
					Tupel<List<Block>, List<Block>> split = CollectionUtil.split(blocks, b -> b.isAddOnBlock());
					// CollectionUtil.split puts matching elements first, so element1 holds the
					// add-on blocks and element2 the rest.
					List<Block> addOnBlocks = split.getElement1();
					List<Block> regularBlocks = split.getElement2();
					Order order = new Order();
					order.setBlocks(regularBlocks);
					// The flags mirror list emptiness for the template.
					order.setHasBlocks(!regularBlocks.isEmpty());
					order.setAddOnBlocks(addOnBlocks);
					order.setHasAddOnBlocks(!addOnBlocks.isEmpty());
					// Groups always hold at least one order, and the first one supplies the
					// number, the map or the list data.
					DistributionOrderModel mainOrder = l.get(0);
					order.setNumberText(getNumberText(type, mainOrder,
							areaPrinterInformation.isRecurring()));
					// A layout other than MAP or LIST leaves both map and list data unset.
					switch (areaPrinterInformation.getAreaLayout()) {
					case MAP:
						addMapData(order, mainOrder, headerLogoHeight,
								footerLogoHeight, areaPrinterInformation);
						break;
					case LIST:
						OrderListData listData = DistributionOrderListDataCreator
								.createListDataPdf(mainOrder,
										getModelEnviroment(), countCache,
										GROUP_WIDTHS, GROUP_TABLE_WIDTH);
						order.setOrderListData(listData);
						break;
					}
					return order;
				}).collect(Collectors.toList());
		templateMap.put("orders", orders);
		PdfCreator pdfCreator = new PdfCreatorImpl();
		try {
			// Same fallback as in addMapData, so the PDF and the map image use one resolution.
			Integer dpi = areaPrinterInformation.getDpi();
			if (dpi == null) {
				dpi = DPI;
			}
			InputStream in = pdfCreator.createPdf(TEMPLATENAME, templateMap,
					null, ModelEnviroment.getMessageResolver(), dpi);
			in = attachTerms(in);
			return in;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches the terms bytes on every call. When there are none the letter stream is returned
	 * unchanged; otherwise the letter and then the terms are merged fully in memory into a new
	 * stream whose document information is replaced by an empty PDDocumentInformation.
	 */
	private InputStream attachTerms(InputStream in) throws IOException {
		byte[] terms = modelEnviroment.getAllCaller().getDistributionOrderCaller().getTermPdf();
		if (terms != null) {
			PDFMergerUtility ut = new PDFMergerUtility();
			ut.addSource(in);
			ut.addSource(new ByteArrayInputStream(terms));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ut.setDestinationStream(baos);
			ut.setDestinationDocumentInformation(new PDDocumentInformation());
			ut.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
			baos.flush();
			baos.close();
			return new ByteArrayInputStream(baos.toByteArray());
		}
		return in;
	}

	/**
	 * Hook with an empty default body, called as the first step of print so an override can adjust
	 * the printer information for every letter.
	 */
	protected void modifyPrinterInformation(
			DistributionOrderPrinterInformation areaPrinterInformation) {
	}

	/**
	 * Takes the logo's height when known; otherwise 10 per newline in the footer text, so
	 * "a\nb\nc" gives 2 newlines and a height of 20. Negative counts are clamped to 0.
	 */
	private Integer getFooterLogoHeight(
			Tripel<String, Integer, Integer> footerLogoData, String footerText) {
		Integer footerLogoHeight = footerLogoData.getElement3();
		if (footerLogoHeight == null) {
			int lines = countChar(footerText, '\n');
			if (lines < 0)
				lines = 0;
			footerLogoHeight = lines * 10;
		}
		return footerLogoHeight;
	}

	/**
	 * Takes the logo's height when known; otherwise 10 per text line over both header texts,
	 * counting newlines plus one. Example: 2 newlines in the sender text and 2 in the user header
	 * give (2 + 2 + 1) * 10 = 50.
	 */
	private Integer getHeaderLogoHeight(String headerTextLong,
			String userTextHeader,
			Tripel<String, Integer, Integer> headerLogoData) {
		Integer headerLogoHeight = headerLogoData.getElement3();
		if (headerLogoHeight == null) {
			int lines1 = countChar(headerTextLong, '\n');
			if (lines1 < 0)
				lines1 = 0;
			int lines2 = countChar(userTextHeader, '\n');
			if (lines2 < 0)
				lines2 = 0;
			headerLogoHeight = (lines1 + lines2 + 1) * 10;
		}
		return headerLogoHeight;
	}

	/**
	 * Name and profession, each on its own line, skipping blank values; a null user gives an empty
	 * join.
	 */
	private String getUserTextFoot(UserModel user) {
		List<String> userFoot = new ArrayList<>(2);
		if (user != null) {
			String name = user.getName();
			if (!isBlank(name))
				userFoot.add(name);
			String profession = user.getProfession();
			if (!isBlank(profession))
				userFoot.add(profession);
		}
		return implode(userFoot, "\n");
	}

	/**
	 * May return null; the user text helpers check for it.
	 */
	protected abstract UserModel getUser();

	/**
	 * A new generator is created for every order group, so no block state carries over between
	 * groups.
	 */
	private List<Block> getBlocks(
			List<DistributionOrderModel> distributionOrderModels,
			List<DistributionOrderTextBrickModel> textBricks,
			ModelEnviroment modelEnviroment, CountCache countCache,
			Collection<DistributionOrderPriceModel> prices,
			Collection<DistributionOrderPriceAmountDiscountModel> discounts,
			boolean recurringMode) {
		return new DistributionOrderPrintBlockGenerator().generateBlocks(
				distributionOrderModels, textBricks, modelEnviroment,
				countCache, prices, discounts, recurringMode);
	}

	/**
	 * Starts from the generic greeting and personalizes it only outside agency mode for a contact
	 * with salutation MR or MRS. Agency mode needs a customer, an agency and the predicate to be
	 * true, and it always keeps the generic greeting. Example: salutation MRS with a null last
	 * name gives "Sehr geehrte Frau ," because nullToEmpty turns the name into an empty string.
	 */
	private String getSalutationText(DistributionOrderModel distributionOrderModel, 
			Predicate<CustomerModel> useAgency) {
		String result = "Sehr geehrte Damen und Herren,";
		CustomerModel customer = distributionOrderModel.getCustomer();
		boolean agencyMode = customer != null && distributionOrderModel.getAgency() != null && useAgency.test(customer);
		if (!agencyMode) {
			CustomerContactModel customerContact = distributionOrderModel
					.getCustomerContact();
			if (customerContact != null) {
				Salutation salutation = customerContact.getSalutation();
				if (salutation != null) {
					switch (salutation) {
					case MR:
						result = "Sehr geehrter Herr "
								+ nullToEmpty(customerContact.getLastName())
								+ ",";
						break;
					case MRS:
						result = "Sehr geehrte Frau "
								+ nullToEmpty(customerContact.getLastName())
								+ ",";
						break;
					default:
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Prefixes the order number with the letter type. In recurring mode everything from the last
	 * underscore on is cut, so "A123_4" becomes "A123" and one number stands for the whole series.
	 * A null number becomes empty, leaving just the type and a space.
	 */
	private String getNumberText(String type,
			DistributionOrderModel distributionOrderModel, boolean recurring) {
		String orderNumber = nullToEmpty(distributionOrderModel
				.getOrderNumber());
		if (recurring) {
			int index = orderNumber.lastIndexOf('_');
			if (index >= 0)
				orderNumber = orderNumber.substring(0, index);
		}
		return type + " " + orderNumber;
	}

	/**
	 * Today's date as dd.MM.yyyy, preceded by the layer's city and ", den " when the city is not
	 * blank.
	 */
	private String getDateText(AreaLayerModel layer) {
		String city = layer.getDistributionOrderCity();
		Date date = new Date();
		StringBuilder sb = new StringBuilder();
		if (!isBlank(city))
			sb.append(city).append(", den ");
		sb.append(new SimpleDateFormat("dd.MM.yyyy").format(date));
		return sb.toString();
	}

	/**
	 * Builds the address block line by line: the company line of the agency or the customer, then
	 * the contact's name outside agency mode, then street and postcode with city. In agency mode
	 * the parcel comes from the agency's first location, and falls back to the order's parcel when
	 * the agency has no location or that parcel is null. Street name, house number, extension,
	 * postcode name and city name are trimmed without null checks, so they must be set.
	 */
	private String getAddressText(DistributionOrderModel distributionOrderModel, 
			Predicate<CustomerModel> useAgency) {
		List<String> lines = new ArrayList<>(4);
		CustomerModel customer = distributionOrderModel.getCustomer();
		CustomerModel agency = distributionOrderModel.getAgency();
		boolean agencyMode = agency != null && customer != null && useAgency.test(customer);
		if (agencyMode) {
			lines.addAll(getCompanyLine(agency));
		} else {
			if (customer != null)
				lines.addAll(getCompanyLine(customer));
		}
		CustomerContactModel customerContact = distributionOrderModel
				.getCustomerContact();
		// The contact name is dropped in agency mode because the letter is addressed to the
		// agency.
		if (customerContact != null && !agencyMode) {
			List<String> name = new ArrayList<>(3);
			Salutation salutation = customerContact.getSalutation();
			if (salutation != null)
				switch (salutation) {
				case MR:
					name.add("Herr");
					break;
				case MRS:
					name.add("Frau");
					break;
				default:
					break;
				}
			String firstName = customerContact.getFirstName();
			if (!isBlank(firstName)) {
				name.add(firstName.trim());
			}
			String lastName = customerContact.getLastName();
			if (!isBlank(lastName)) {
				name.add(lastName.trim());
			}
			// The name line is added only when at least one of salutation word, first name or last
			// name is present.
			if (!name.isEmpty())
				lines.add(implode(name, " "));
		}

		ParcelModel parcel = null;
		if (agencyMode) {
			if (!agency.isLocationsEmpty())
				parcel = agency.getLocationAt(0).getParcel();
		}
		if (parcel == null) {
			parcel = distributionOrderModel.getParcel();
		}

		if (parcel != null) {
			StreetModel street = parcel.getStreet();
			String streetName = street.getName();
			// House number and extension are joined without a space.
			lines.add(streetName.trim() + " "
					+ parcel.getHouseNumber().trim()
					+ parcel.getHouseNumberExtension().trim());
			PostcodeDistrictRelationModel pdr = street
					.getPostcodeDistrictRelation();
			PostcodeModel postcode = pdr.getPostcode();
			CityModel city = pdr.getDistrict().getCity();
			lines.add(postcode.getName().trim() + " " + city.getName().trim());
		}
		return implode(lines, "\n");
	}

	/**
	 * Only customers with salutation COMPANY yield a line, made of company name and the German
	 * legal form shortcut joined by a space; every other case yields an empty list, so the address
	 * starts with the contact.
	 */
	private List<String> getCompanyLine(CustomerModel customer) {
		Salutation salutation = customer.getSalutation();
		if (salutation == Salutation.COMPANY) {
			List<String> name = new ArrayList<>(2);
			String companyName = customer.getCompanyName();
			if (!isBlank(companyName))
				name.add(companyName.trim());
			LegalForm legalForm = customer.getLegalForm();
			if (legalForm != null)
				name.add(legalForm.getGermanShortcut());
			if (!name.isEmpty()) {
				return Collections.singletonList(implode(name, " "));
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Fixed 9 point bold face passed to the template as boldFont.
	 */
	private Font getBoldFont() {
		return new Font("MICROSS", Font.BOLD, 9);
	}

	/**
	 * Fixed 9 point plain face passed to the template as font.
	 */
	private Font getFont() {
		return new Font("MICROSS", Font.PLAIN, 9);
	}

	/**
	 * Name, phone and email, each on its own line, skipping blank values; a null user gives an
	 * empty join.
	 */
	private String getUserTextHeader(UserModel user) {
		List<String> userHead = new ArrayList<>(3);
		if (user != null) {
			String name = user.getName();
			if (!isBlank(name))
				userHead.add(name);
			String phone = user.getPhone();
			if (!isBlank(phone))
				userHead.add(phone);
			String email = user.getEmail();
			if (!isBlank(email))
				userHead.add(email);
		}
		return implode(userHead, "\n");
	}

	/**
	 * Renders the order's map into the Order at the page format's pixel size for the effective
	 * dpi. When no image comes back, because there is no area layer renderer, or when rendering is
	 * interrupted or fails with IOException, the map fields stay null. The header and footer
	 * heights are not read here.
	 */
	private void addMapData(Order order,
			DistributionOrderModel distributionOrderModel,
			Integer headerLogoHeight, Integer footerLogoHeight, DistributionOrderPrinterInformation areaPrinterInformation) {
		Format format = getImageFormat(distributionOrderModel,
				areaPrinterInformation);
		Integer dpi = areaPrinterInformation.getDpi();
		if (dpi == null) {
			dpi = DPI;
		}
		// getSizes with dpi returns the pixel dimensions used for the image; the map width and
		// height set below come from the plain getSizes call instead.
		Tupel<Double, Double> dim = format.getSizes(dpi, 53.0, 90.0);
		double width = dim.getElement1();
		double height = dim.getElement2();
		Image image = null;
		try {
			image = printAreaObjectsInOnePage(distributionOrderModel, width,
					height, areaPrinterInformation);
			if (image != null) {
				order.setMap(PdfCreatorImpl.saveImageToTempString(image));
				// The scale value is 100 divided by the printer scale, rounded; scale 2.0 gives 50
				// and scale 3.0 gives 33.
				long dScale = Math.round(100 / areaPrinterInformation.getScale());
				order.setMapScaleHeight(dScale);
				order.setMapScaleWidth(dScale);
				order.setMapWidth(format.getSizes().getElement1());
				order.setMapHeight(format.getSizes().getElement2());
			}
		} catch (InterruptedException | IOException e) {
		}
	}

	/**
	 * A null return disables map images and leaves freehand areas without parcels in prepareAreas.
	 */
	protected abstract DistributionOrderBaseLayerAreaLayerRenderer getDistributionOrderBaseLayerAreaLayerRenderer();

	/**
	 * Paints the order onto a separate print panel and returns its image, or null when there is no
	 * area layer renderer. The shared renderer is switched to active with marked areas ignored
	 * while painting. The finally block restores its font, panel and active flag, and sets
	 * considerMarked back to true.
	 */
	private Image printAreaObjectsInOnePage(
			final DistributionOrderModel distributionOrder, double width,
			double height,
			DistributionOrderPrinterInformation areaPrinterInformation)
			throws InterruptedException {
		DistributionOrderBaseLayerAreaLayerRenderer areaLayerRenderer = getDistributionOrderBaseLayerAreaLayerRenderer();
		if (areaLayerRenderer == null)
			return null;
		Font setFont = areaLayerRenderer.getAreaFont();
		boolean active = areaLayerRenderer.isActive();
		areaLayerRenderer.setActive(true);
		areaLayerRenderer.setConsiderMarked(false);

		NavigatorPanel navigatorPanel = areaLayerRenderer.getPanel();

		// Holds the points the print panel is centered on: the outer rings of the order geometry
		// plus, when requested, the customer's location.
		List<Coordinate> coordinates = new LinkedList<>();
		ImmutablePolygonKind polygon = distributionOrder.getGeom();
		// Any other geometry kind, null included, adds no coordinates.
		if (polygon instanceof ImmutablePolygon) {
			coordinates
					.addAll(getCoordinatesFromPolygon((ImmutablePolygon) polygon));
		} else if (polygon instanceof ImmutableMultiPolygon) {
			ImmutableMultiPolygon mPolygon = (ImmutableMultiPolygon) polygon;
			for (ImmutablePolygon sPolygon : mPolygon.getParts()) {
				coordinates.addAll(getCoordinatesFromPolygon(sPolygon));
			}
		}
		// Adds the customer location so it stays inside the view; the red point itself is added in
		// createPrintNavigatorPanel.
		if (areaPrinterInformation.isPrintCustomerLocation()) {
			ParcelModel parcel = distributionOrder.getParcel();
			if (parcel != null) {
				ImmutablePoint geom = parcel.getGeom();
				if (!isNullPoint(geom))
					coordinates.add(geom.getCoordinate());
			}
		}
		try {
			NavigatorPanel printNavigatorPanel = createPrintNavigatorPanel(
					distributionOrder, navigatorPanel, areaLayerRenderer, true,
					(int) Math.round(width), (int) Math.round(height), null,
					areaPrinterInformation);
			boolean optimalZoom = areaPrinterInformation.isOptimalZoom();
			// Centers on the collected points before painting, so the paintImage call draws the
			// chosen view.
			printNavigatorPanel.center(coordinates, 1.0, true);
			printNavigatorPanel.paintImage();

			Image image = getImageFromNavigatorPanel(printNavigatorPanel, true,
					optimalZoom);
			return image;
		} finally {
			areaLayerRenderer.setAreaFont(setFont);
			areaLayerRenderer.setNavigatorPanel(navigatorPanel);
			areaLayerRenderer.setActive(active);
			areaLayerRenderer.setConsiderMarked(true);
		}
	}
	
	/**
	 * Maps each area of the order to the counting type that getDeliveryCountWithType reports with
	 * the CALCULATION use type at the order's delivery date. It uses its own fresh CountCache, not
	 * the one passed to the print methods. If an area appears in several relations, the last one
	 * wins.
	 */
	private Map<AreaObjectModel, DistributionOrderCountingType> 
			getDeliveryCounts(DistributionOrderModel order) {
		Map<AreaObjectModel, DistributionOrderCountingType> result = new HashMap<>();
		CountCache countCache = new CountCache();
		DistributionOrderProductModel product = order.getProduct();
		Date date = order.getDeliveryDate();
		DistributionOrderCountingType ct = order.getDistributionOrderCountingType();
		DistributionOrderCountingUseType[] useTypes = {DistributionOrderCountingUseType.CALCULATION};
		AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
		order.iterableDistributionOrderAreaRelations().forEach(o -> {
				AreaObjectModel area = o.getArea();
				result.put(area, getDeliveryCountWithType(area, product, 
						date, ct, useTypes, areaCaller, countCache).getElement2());
		});
		return result;
	}

	/**
	 * Returns the print panel as element1 and a reference panel as element2, whose renderers are
	 * copied or adapted; both may be the same instance, which createPrintNavigatorPanel checks.
	 */
	protected abstract Tupel<NavigatorPanel, NavigatorPanel> createNavigatorPanel(
			NavigatorPanel navigatorPanel,
			DistributionOrderBaseLayerAreaLayerRenderer areaRenderer);

	/**
	 * Sizes the print panel by the printer scale, removing 0.8 times PdfCreatorImpl.DPI /
	 * INCH_PER_CM from the height before scaling; with scale 2.0 a width of 1000 becomes 2000. It
	 * then adds an area renderer for exactly the order's areas and walks the reference panel's
	 * renderers. The base area layer renderer may add a red customer point, the threading OSM
	 * renderer is swapped for a non-threading one plus optional place and street labels, and a map
	 * scale renderer is adapted for print. Other reference renderers are not carried over.
	 */
	private NavigatorPanel createPrintNavigatorPanel(
			DistributionOrderModel distributionOrder,
			NavigatorPanel navigatorPanel,
			DistributionOrderBaseLayerAreaLayerRenderer areaLayerRenderer,
			boolean isSelected, int width, int height, Double owScale,
			DistributionOrderPrinterInformation areaPrinterInformation) {
		Tupel<NavigatorPanel, NavigatorPanel> navigatorPanelTupel = createNavigatorPanel(
				navigatorPanel, areaLayerRenderer);
		NavigatorPanel printNavigatorPanel = navigatorPanelTupel.getElement1();
		NavigatorPanel refNavigatorPanel = navigatorPanelTupel.getElement2();
		double scale = owScale == null ? areaPrinterInformation.getScale() : owScale;
		printNavigatorPanel.setSize((int) (width * scale), (int) ((height - 0.8 * (PdfCreatorImpl.DPI / PdfCreatorImpl.INCH_PER_CM.doubleValue())) * scale));
		printNavigatorPanel.forceCalcTransform();
		// A relation manager bound to this order, shared by the geometry extractor and the print
		// area renderer.
		DistributionOrderTemporaryAreaObjectParcelRelationManager aprm 
			= new DistributionOrderTemporaryAreaObjectParcelRelationManager(modelEnviroment, distributionOrder);
		DynamicConvexHullGeomExtractor geomExtractor = new BackgroundDynamicConvexHullGeomExtractor(
				aprm, getModelEnviroment(), true, navigatorPanel);
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new DefaultGeoObjectBucketsModel(
				printNavigatorPanel.getCoordinateFactory(), geomExtractor);
		// The fetch callback returns no areas, so the buckets model loads nothing on its own and
		// only the areas added to getCurrentAreaObjects below are painted.
		bucketsModel.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

			@Override
			public Collection<AreaObjectModel> fetch(Coordinate topLeft,
					Coordinate bottomRight) {
				return Collections.emptySet();
			}
		});
		Set<AreaObjectModel> areas = StreamSupport.stream(
				distributionOrder.iterableDistributionOrderAreaRelations()
						.spliterator(), false).map(o -> o.getArea()).collect(Collectors.toSet());
		// The areas must be non-empty here, or next() throws; the first area's layer id selects
		// the border line renderer.
		String prefix = areas.iterator().next().getAreaLayer().getId().toString();
		LineRenderer<? extends RendererProperties, AreaObjectModel> lineRenderer = PrintAreaLayerRenderer.getBorderLineRenderer(prefix, modelEnviroment);
		Map<AreaObjectModel, DistributionOrderCountingType> countMap =
				 getDeliveryCounts(distributionOrder);
		PrintAreaLayerRenderer alr = new PrintAreaLayerRenderer(bucketsModel, lineRenderer, 
				modelEnviroment, geomExtractor, navigatorPanel, aprm, countMap);
		alr.getCurrentAreaObjects().addAll(areas);
		printNavigatorPanel.addRenderer(alr);

		List<NavigatorRenderer> renderers = refNavigatorPanel.getRenderers();
		// renderers collected here are added last, on top of the others
		List<NavigatorRenderer> lasts = new LinkedList<>();
		// Iterating over a copy keeps the removeRenderer call below from changing the list being
		// looped over.
		renderers = new ArrayList<>(renderers);
		for (NavigatorRenderer navigatorRenderer : renderers) {
			if (navigatorRenderer instanceof DistributionOrderBaseLayerAreaLayerRenderer) {
				if (areaPrinterInformation.isPrintCustomerLocation()) {
					ParcelModel parcel = distributionOrder.getParcel();
					if (parcel != null) {
						ImmutablePoint geom = parcel.getGeom();
						if (!isNullPoint(geom)) {
							DefaultSimplePointRenderer renderer = new DefaultSimplePointRenderer(
									Color.RED);
							renderer.setNavigatorPanel(printNavigatorPanel);
							renderer.setPoint(geom);
							printNavigatorPanel.addRenderer(renderer);
						}
					}
				}
			} else if (navigatorRenderer instanceof ThreadingOsmNavigatorRenderer) {
				// When print and reference panels are the same instance, the threading OSM
				// renderer is removed so it is replaced rather than painted twice.
				if (refNavigatorPanel == printNavigatorPanel)
					printNavigatorPanel.removeRenderer(navigatorRenderer);
				NotThreadingOsmNavigatorRenderer osmrenderer = new NotThreadingOsmNavigatorRenderer(
						ModelEnviroment.getProperties());
				osmrenderer.setNavigatorPanel(printNavigatorPanel);
				printNavigatorPanel.addRenderer(osmrenderer);
				// A failure while creating the label renderers is swallowed, so the map prints
				// without place or street names.
				try {
					if (areaPrinterInformation.getPrintPlacesFont() != null) {
						PlaceNameRenderer placeNameRenderer = new PlaceNameRenderer(
								modelEnviroment,
								areaPrinterInformation.getPrintPlacesFont());
						placeNameRenderer.setNavigatorPanel(printNavigatorPanel);
						lasts.add(placeNameRenderer);
					}

				} catch (Exception e) {
				}
				try {
					if (areaPrinterInformation.getPrintStreetsFont() != null) {
						StreetNameRenderer streetNameRenderer = new StreetNameRenderer(
								modelEnviroment,
								areaPrinterInformation.getPrintStreetsFont());
						streetNameRenderer
								.setNavigatorPanel(printNavigatorPanel);
						lasts.add(streetNameRenderer);
					}
				} catch (Exception e) {
				}
			} else if (navigatorRenderer instanceof MapScaleRenderer) {
				try {
					// With one shared panel the existing scale renderer is changed in place and
					// keeps its position; with two panels a clone is changed, so the reference
					// panel's renderer stays untouched.
					MapScaleRenderer clone = refNavigatorPanel == printNavigatorPanel ? (MapScaleRenderer) navigatorRenderer
							: (MapScaleRenderer) navigatorRenderer.clone();
					clone.setActive(true);
					clone.setFontFactor(2.0f);
					clone.setThickness(6.0);
					clone.setDrawWhiteBackGround(areaPrinterInformation
							.isWhiteBackgroundForScale());
					clone.setNavigatorPanel(printNavigatorPanel);
					// A reused renderer is already on the print panel, so only the clone needs
					// adding.
					if (refNavigatorPanel != printNavigatorPanel) {
						lasts.add(clone);
					}
				} catch (CloneNotSupportedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (NavigatorRenderer last : lasts) {
			printNavigatorPanel.addRenderer(last);
		}
		return printNavigatorPanel;
	}

	/**
	 * Only the outer ring is used; holes cannot widen the view.
	 */
	private Collection<? extends Coordinate> getCoordinatesFromPolygon(
			ImmutablePolygon polygon) {
		ImmutableLineString shell = polygon.getShell();
		List<ImmutablePoint> points = shell.getCoordinates();
		List<Coordinate> result = new ArrayList<>(points.size());
		points.forEach(p -> result.add(p.getCoordinate()));
		return result;
	}

	private Format getImageFormat(
			DistributionOrderModel distributionOrderModel,
			AreaPrinterInformation areaPrinterInformation) {
		Format format = areaPrinterInformation.getFormat();
		// Without a format in the printer information, DIN A4 portrait is used.
		return format == null ? new Format(DinRow.A, Type.PORTRAIT, 4) : format;
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Bean read by the template through its getters, one per printed order group. The has flags
	 * mirror whether the block lists are empty. The map fields are set only for the MAP layout
	 * when an image was rendered, and orderListData only for the LIST layout.
	 */
	public static class Order {

		private List<CommonTextBrickPrint.Block> blocks;
		private List<CommonTextBrickPrint.Block> addOnBlocks;
		private boolean hasBlocks;
		private boolean hasAddOnBlocks;
		private String numberText;
		/**
		 * Holds the string returned by PdfCreatorImpl.saveImageToTempString for the rendered map
		 * image.
		 */
		private String map;
		private Long mapScaleHeight;
		private Long mapScaleWidth;
		private Integer mapWidth;
		private Integer mapHeight;
		private DistributionOrderListDataCreator.OrderListData orderListData;

		public List<Block> getBlocks() {
			return blocks;
		}

		public boolean isHasBlocks() {
			return hasBlocks;
		}

		public String getNumberText() {
			return numberText;
		}

		public String getMap() {
			return map;
		}

		public Long getMapScaleHeight() {
			return mapScaleHeight;
		}

		public Long getMapScaleWidth() {
			return mapScaleWidth;
		}

		public Integer getMapWidth() {
			return mapWidth;
		}

		public Integer getMapHeight() {
			return mapHeight;
		}

		public void setBlocks(List<CommonTextBrickPrint.Block> blocks) {
			this.blocks = blocks;
		}

		public void setHasBlocks(boolean hasBlocks) {
			this.hasBlocks = hasBlocks;
		}

		public void setNumberText(String numberText) {
			this.numberText = numberText;
		}

		public void setMap(String map) {
			this.map = map;
		}

		public void setMapScaleHeight(Long mapScaleHeight) {
			this.mapScaleHeight = mapScaleHeight;
		}

		public void setMapScaleWidth(Long mapScaleWidth) {
			this.mapScaleWidth = mapScaleWidth;
		}

		public void setMapWidth(Integer mapWidth) {
			this.mapWidth = mapWidth;
		}

		public void setMapHeight(Integer mapHeight) {
			this.mapHeight = mapHeight;
		}

		public List<Block> getAddOnBlocks() {
			return addOnBlocks;
		}

		public void setAddOnBlocks(List<Block> addOnBlocks) {
			this.addOnBlocks = addOnBlocks;
		}

		public boolean isHasAddOnBlocks() {
			return hasAddOnBlocks;
		}

		public void setHasAddOnBlocks(boolean hasAddOnBlocks) {
			this.hasAddOnBlocks = hasAddOnBlocks;
		}

		public OrderListData getOrderListData() {
			return orderListData;
		}

		public void setOrderListData(OrderListData orderListData) {
			this.orderListData = orderListData;
		}
	}

	/**
	 * Print-only area layer renderer that first paints the base layer output. It then fills each
	 * current area by its counting type, translucent yellow for BRUTTO and translucent blue for
	 * NETTO, after drawing ant lines around the outer ring and every hole. Areas with no or
	 * another counting type are only logged to standard output and stay unfilled.
	 */
	private class PrintAreaLayerRenderer<R extends RendererProperties> extends
			BaseLayerEditorAreaLayerRenderer {

		private AreaRenderer<R, AreaObjectModel> bruttoRenderer;
		private AreaRenderer<R, AreaObjectModel> nettoRenderer;
		/**
		 * Counting type per area, computed once by getDeliveryCounts for the printed order.
		 */
		private Map<AreaObjectModel, DistributionOrderCountingType> countMap;

		private PrintAreaLayerRenderer(
				GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel,
				LineRenderer<?, AreaObjectModel> lineRenderer,
				ModelEnviroment modelEnviroment,
				DynamicConvexHullGeomExtractor geomExtractor,
				NavigatorPanel navigatorPanel,
				TemporaryAreaObjectParcelRelationManager aprm,
				Map<AreaObjectModel, DistributionOrderCountingType> countMap) {
			// Passes Double.MIN_VALUE and Double.MAX_VALUE as limits and empty collections for the
			// remaining renderer lists.
			super("", bucketsModel, Double.MIN_VALUE, Double.MAX_VALUE, null,
					lineRenderer,
					Double.MAX_VALUE, true, modelEnviroment, geomExtractor,
					navigatorPanel, Collections.emptyList(), aprm,
					Collections.emptyList(), null, null);
			this.countMap = countMap;
			// Both fill colours have alpha 30 of 255, so the map stays readable under the fill.
			bruttoRenderer = createRenderer(new Color(255, 255, 0, 30));
			nettoRenderer = createRenderer(new Color(0, 0, 255, 30));
		}

		@Override
		public synchronized org.ralsarix.swing.navigator.NavigatorRenderer.Paint paintOnto(
				Graphics2D g2d, java.awt.geom.Point2D.Double realBoundaryBottomLeft,
				java.awt.geom.Point2D.Double realBoundaryTopRight, double upp) {
			// An inactive renderer or an upp outside the min and max range paints nothing.
			if (!isActive() || upp > getMaxUpp() || upp < getMinUpp()) {
				return NavigatorRenderer.Paint.EMPTY;
			}
			// The base layer output is painted first and its result is returned unchanged.
			NavigatorRenderer.Paint onTops = super.paintOnto(g2d, realBoundaryBottomLeft,
					realBoundaryTopRight, upp);
			for (AreaObjectModel area : getCurrentAreaObjects()) {
				DistributionOrderCountingType ct = countMap.get(area);
				AreaRenderer<R, AreaObjectModel> ar = null;
				if (ct != null)
					switch (ct) {
						case BRUTTO:
							ar = bruttoRenderer;
							break;
						case NETTO:
							ar = nettoRenderer;
							break;
						default:
							break;
					}
				
				if (ar != null) {
					ImmutablePolygonKind geom = getGeomToPaint(area, upp);
					if (geom != null) {
						List<ImmutablePolygon> ps = new ArrayList<>();
						// The ant lines use the geometry transformed into the panel's coordinate
						// factory, while the fill below gets the untransformed geometry.
						ImmutablePolygonKind poly = (ImmutablePolygonKind) geom
								.getTransformed(getPanel()
										.getCoordinateFactory());
						if (poly instanceof ImmutableMultiPolygon) {
							ps.addAll(((ImmutableMultiPolygon) poly).getParts());
						} else {
							ps.add((ImmutablePolygon) poly);
						}
						ps.forEach(o -> {
							drawAntLine(g2d, realBoundaryBottomLeft,
									realBoundaryTopRight, o.getShell(), upp);
							for (ImmutableLineString linestring : o.getHoles()) {
								drawAntLine(g2d, realBoundaryBottomLeft,
										realBoundaryTopRight, linestring, upp);
							}
						});
						ar.render(g2d, area, geom,
								ar.createRendererProperties(area));
					}
				} else {
					System.out.println("Area " + area.getShortcut()
							+ " has no renderer");
				}
			}
			return onTops;
		}

		/**
		 * Builds a PLAIN renderer through RendererFactory with two parameters: the colour string
		 * without alpha, and the alpha as a decimal string, so alpha 30 gives "30". The double
		 * cast through the raw Renderer type adapts the factory result to the generic field type.
		 */
		private AreaRenderer<R, AreaObjectModel> createRenderer(Color color) {
			String as = Integer.toString(color.getAlpha());
			List<Tupel<String, String>> ps = Arrays.asList(new Tupel<>(
					Parameters.COLOR.name(), PaintUtil.getColorString(color,
							false)), new Tupel<>(Parameters.ALPHA.name(), as));
			return (AreaRenderer<R, AreaObjectModel>) (Renderer) RendererFactory
					.getInstance().createRenderer(RendererType.PLAIN, ps,
							AbstractDistributionOrderPrintImpl.this.modelEnviroment, null, true, null);
		}

		@Override
		public int getSortOrder() {
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Gives the letter-specific position of a text brick relation, or null to leave it out.
	 */
	private interface SortOrderGetter {
		public Integer getSortOrder(AreaLayerTextBrickRelationModel r);
	}

	/**
	 * Checked failure carrying a resolved, user-facing message; the print methods here throw it
	 * only when the order has no area relations.
	 */
	public static class PrintException extends Exception {

		private static final long serialVersionUID = -5092410454524604931L;

		public PrintException(String message) {
			super(message);
		}

	}

}
