/*
 * Builds the tabbed editor for one distribution order and keeps its sub-panes in step with a
 * shared order model. The constructor loads all prices and amount discounts, reloads a stored
 * order from the model cache, builds the tabs and then pushes the model into every pane with
 * setValue. The panes do not talk to each other directly: anonymous overrides route their requests
 * through this class, for example planning and price panes getting their price from calculatePrice
 * here. Data flows back into the model through adaptValuesToModel on every tab switch and in
 * close(boolean), which validates the order before it may be saved. Because some tabs exist only
 * for certain statuses and the service provider tab comes and goes, tab indices are kept in
 * tabPositionMap.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.base.DistributionOrderBasePane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.creditvoucher.DistributionOrderCreditVoucherPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.customer.DistributionOrderCustomerPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation.DistributionOrderDeliveryProductionLocationPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.information.DistributionOrderInformationPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderPlanningPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.price.DistributionOrderPricePane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.price.fine.DistributionOrderFinePane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring.DistributionOrderRecurringPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring.RecurringDistributionOrderCreator;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring.RecurringDistributionOrderUpdater;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.DistributionOrderServiceProviderPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.tour.DistributionOrderTourPane;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.PropertyValueChangeListener;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses supply the owning dialog and the save action; the service provider pane triggers save
 * through this class.
 */
public abstract class DistributionOrderMainPane extends JPanel implements EditableSubComponent<DistributionOrderModel> {
	
	private static final long serialVersionUID = 6239926320815900033L;

	/**
	 * Keys for tabPositionMap. CUSTOMER is never disabled by setTabEnablings, so a customer can
	 * always be chosen first; SERVICE_PROVIDER gets an index only through addServiceProviderPane,
	 * never in buildLayout.
	 */
	private enum TabType {
		
		BASE,
		
		PLANNING,
		
		PRICE,
		
		SERVICE_PROVIDER,
		
		CUSTOMER,
		
		PRODUCTION_LOCATION,
		
		OBJECTION,
		
		RECURRING,
		
		CREDIT_VOUCHER,
		
		DELIVERY_TOUR
		
	}

	private DistributionOrderBasePane distributionOrderBasePane;

	private DistributionOrderPlanningPane distributionOrderPlanningPane;

	private DistributionOrderPricePane distributionOrderPricePane;

	private DistributionOrderServiceProviderPane distributionOrderServiceProviderPane;

	private DistributionOrderCustomerPane distributionOrderCustomerPane;

	private DistributionOrderDeliveryProductionLocationPane distributionOrderDeliveryProductionLocationPane;

	private DistributionOrderRecurringPane distributionOrderRecurringPane;

	/**
	 * Exists only when the objections tab was built, which needs a stored order in a distributed
	 * status; otherwise null and skipped by clear and setValue.
	 */
	private AbstractAttachedObjectionsPane objectionsPane;

	/**
	 * Not a tab of its own; it is handed to the price pane, whose tab title joins the price and
	 * information messages.
	 */
	private DistributionOrderInformationPane info;

	/**
	 * Filter the objections pane fetches with; it stays null until the model has an id, and
	 * setValue creates or updates it when a stored order arrives.
	 */
	private ObjectionSearchDto objectionSearchDto;

	private ModelEnviroment modelEnviroment;

	/**
	 * Never true while uneditableForced is set; setEditable and the constructor both keep that
	 * rule.
	 */
	private boolean editable = true;

	private DistributionOrderModel model;

	private JTabbedPane tab;

	/**
	 * Loaded once in the constructor and shared by the price pane and every price calculation
	 * here.
	 */
	private Collection<DistributionOrderPriceModel> allPrices;

	private Collection<DistributionOrderPriceAmountDiscountModel> allDiscounts;

	/**
	 * Maps each shown tab to its current index in tab. A missing entry means the tab is not
	 * present, and setTabEnabled then does nothing.
	 */
	private Map<TabType, Integer> tabPositionMap;

	/**
	 * Listens on the current model for customer, parcel and contact changes to re-run
	 * setTabEnablings; setValue moves it from the previous model to the new one, and a successful
	 * close(boolean) removes it.
	 */
	private PropertyValueChangeListener<DistributionOrderModelImpl.DistributionOrderModelEnum> customerListener;

	private DistributionOrderModelUtil.CountCache countCache;

	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;

	private DistributionOrderStatusComboBox distributionOrderStatusComboBox;

	/**
	 * True for an order not yet stored; such orders skip the cache reload and never get the
	 * objections, credit voucher or tour tabs.
	 */
	private boolean isNew;

	private DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher;

	private RecurringDistributionOrderUpdater recurringDistributionOrderUpdater;

	/**
	 * Set only by the constructor; overrides any later setEditable(true) and keeps the status
	 * combo box disabled.
	 */
	private boolean uneditableForced;

	/**
	 * One listener shared by the base, price and planning panes; calculatePrice(model) locks it
	 * while it writes price fields into the model.
	 */
	private PriceListener priceListener;

	/**
	 * Created only for stored orders in a distributed status, so every use checks for null.
	 */
	private DistributionOrderCreditVoucherPane distributionOrderCreditVoucherPane;

	/**
	 * Same condition as the credit voucher pane; null otherwise.
	 */
	private DistributionOrderTourPane distributionOrderTourPane;

	/**
	 * Creates the main pane of the distribution order dialog.
	 * 
	 * @param modelEnviroment
	 *            the model environment
	 * @param model
	 *            the distribution order to show
	 */
	public DistributionOrderMainPane(ModelEnviroment modelEnviroment, DistributionOrderModel model, DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache, boolean isNew, DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher, boolean uneditableForced, boolean initAgency) {
		super(new BorderLayout());
		this.model = model;

		this.uneditableForced = uneditableForced;
		this.editable = !uneditableForced;

		this.modelEnviroment = modelEnviroment;

		// The price and discount lists must be loaded before buildLayout, because the price pane
		// receives them in its constructor.
		allPrices = this.modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPrices();
		allDiscounts = modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPriceAmountDiscounts();
		// A new order has no id yet, so no objection filter is built here; setValue creates it
		// once an id exists.
		if (this.model != null && this.model.getId() != null) {
			objectionSearchDto = new ObjectionSearchDto();
			objectionSearchDto.setDistributionOrderId(this.model.getId());
		}
		this.countCache = countCache;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;

		this.isNew = isNew;
		recurringDistributionOrderUpdater = new RecurringDistributionOrderUpdater(modelEnviroment, this);
		// Reloads a stored order before any pane reads it, so the panes are filled from the
		// refreshed model.
		refresh();

		// Assigned before buildLayout, which hands the refresher to most panes.
		this.distributionOrderDialogSettingsRefresher = distributionOrderDialogSettingsRefresher;
		buildLayout(initAgency);
		// setValue needs the panes from buildLayout, so these two calls cannot swap.
		setValue(model);
	}

	/**
	 * Only stored orders are reloaded through the model cache; a new order is left as passed in.
	 */
	private void refresh() {
		if (!isNew) {
			modelEnviroment.getModelCache().refreshRek(model, false, true);
		}
	}

	/**
	 * Asks the area caller for layers of five generation discriminators; the result feeds the
	 * layer choice of both the base and the planning pane.
	 */
	private Collection<AreaLayerModel> getSourceAreaLayers() {
		return modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE, AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });

	}

	private void buildLayout(boolean initAgency) {
		// Fetched once and shared by the base and planning panes so both offer the same layers.
		Collection<AreaLayerModel> sourceLayers = getSourceAreaLayers();

		tab = new JTabbedPane();
		tabPositionMap = new EnumMap<>(TabType.class);
		// pos is the index the next added tab will get; each tab stores it in tabPositionMap and
		// increments it, so the map mirrors the real tab order as long as tabs are only appended
		// here.
		int pos = 0;
		// After a customer is chosen the base pane is refreshed from the model; the field is read
		// when the callback fires, by which time the base pane created next exists.
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), distributionOrderCustomerPane = new DistributionOrderCustomerPane(modelEnviroment, distributionOrderDialogSettingsRefresher) {

			private static final long serialVersionUID = 1396081889599535827L;

			@Override
			protected void afterCustomerSet(CustomerModel customer, DistributionOrderModel model) {
				super.afterCustomerSet(customer, model);
				distributionOrderBasePane.refreshCustomer(model);
			}

		});
		Dimension dim = distributionOrderCustomerPane.getPreferredSize();
		// Enlarges the preferred height by ten percent, keeping the width; a height of 400 becomes
		// Math.round(400 * 1.10f) = 440.
		distributionOrderCustomerPane.setPreferredSize(new Dimension(dim.width, Math.round(Float.valueOf(dim.height).floatValue() * 1.10f)));
		tabPositionMap.put(TabType.CUSTOMER, pos);
		pos++;

		// Area removal is forwarded to the planning pane, a changed date or product makes the
		// planning pane reload its areas, and toggling the service provider flag adds or removes
		// that tab.
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.data"), distributionOrderBasePane = new DistributionOrderBasePane(modelEnviroment, sourceLayers, distributionOrderDialogSettingsRefresher, initAgency) {
			private static final long serialVersionUID = -8573760443627625459L;

			@Override
			protected void removeMarkSet(Collection<AreaObjectModel> areas) throws TooManyAreasToDistributionOrderException {
				distributionOrderPlanningPane.removeMarkSet(areas);
			}

			@Override
			protected void doAdditionalActionsAfterDateOrProductChanged() {
				distributionOrderPlanningPane.reloadAreas();
			}

			@Override
			protected void serviceProviderActiverChanged(boolean b) {
				if (b) {
					addServiceProviderPane();
				} else {
					removeServiceProviderPane();
				}

			}

		});
		tabPositionMap.put(TabType.BASE, pos);
		pos++;
		// Held locked while the remaining panes are built and released at the end of buildLayout;
		// setValue uses the same lock around its pane updates.
		distributionOrderBasePane.setAreaLock(true);
		// The planning pane takes its layer and layer-change events from the base pane, so the
		// layer is chosen in one place only.
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plan"), distributionOrderPlanningPane = new DistributionOrderPlanningPane(modelEnviroment, model, sourceLayers, countCache, distributionOrderDialogSettingsRefresher, distributionOrderDeliveryLocationPoiCache) {

			private static final long serialVersionUID = 6308512865415272677L;

			@Override
			public void addLayerChangedListener(ActionListener listener) {
				distributionOrderBasePane.addAreaLayerChangedListener(listener);
			}

			@Override
			public AreaLayerModel getSelectedAreaLayer() {
				return distributionOrderBasePane.getSelectedAreaLayer();
			}

			@Override
			protected DistributionOrderPriceResult calculatePrice(DistributionOrderModel model, Collection<AreaObjectModel> areas, DistributionOrderModelUtil.DiscountSetting discountSetting) {
				DistributionOrderPriceOrigin origin = distributionOrderPricePane.getManualOrigin();
				Integer manualPrice = null;
				Integer manualPricePerThousand = null;
				if (origin != null) {
					switch (origin) {
					case MANUAL:
						// An empty manual price counts as 0, while the per-thousand value below is
						// passed as it is and may stay null.
						manualPrice = PrimitiveUtil.nullToZero(distributionOrderPricePane.getManualPrice());
						break;
					case MANUAL_THOUSAND:
						manualPricePerThousand = distributionOrderPricePane.getManualPricePerThousand();
						break;

					default:
						break;
					}
				}
				// No oversheet override and no set counts: the delivery count is computed from the
				// areas the planning pane passes in.
				return DistributionOrderMainPane.this.calculatePrice(model, areas, manualPrice, manualPricePerThousand, discountSetting, false, false);
			}

			@Override
			protected DistributionOrderDialog getDistributionOrderDialog() {
				return DistributionOrderMainPane.this.getDistributionOrderDialog();
			}

		});
		tabPositionMap.put(TabType.PLANNING, pos);
		pos++;

		// Always works on the pane's current model field, so it follows later setValue calls.
		info = new DistributionOrderInformationPane(modelEnviroment) {

			private static final long serialVersionUID = 3270678069694221099L;

			@Override
			protected DistributionOrderModel getDistributionOrder() {
				return DistributionOrderMainPane.this.model;
			}

			@Override
			protected void dataChanged() {
				// The refresher is locked while setValue pushes the model into every pane, then
				// released and run once for this pane.
				distributionOrderDialogSettingsRefresher.setRefreshLock(true);
				DistributionOrderMainPane.this.setValue(DistributionOrderMainPane.this.model);
				distributionOrderDialogSettingsRefresher.setRefreshLock(false);
				distributionOrderDialogSettingsRefresher.refresh(DistributionOrderMainPane.this);

				DistributionOrderMainPane.this.repaint(1L);

			}

		};

		// Format, product and price type are read live from the base pane, and its price
		// calculation uses calculatePrice(model), which also stores results in the model for
		// offers.
		distributionOrderPricePane = new DistributionOrderPricePane(modelEnviroment, allDiscounts, allPrices, countCache, distributionOrderDialogSettingsRefresher, isNew, info) {

			private static final long serialVersionUID = 4170896907223947978L;

			@Override
			protected DistributionOrderFormatModel getSelectedFormat() {
				return distributionOrderBasePane.getSelectedFormat();
			}

			@Override
			protected DistributionOrderProductModel getSelectedProduct() {
				return distributionOrderBasePane.getSelectedProduct();
			}

			@Override
			protected DistributionOrderPriceResult calculatePrice() {
				return DistributionOrderMainPane.this.calculatePrice(DistributionOrderMainPane.this.model);
			}

			@Override
			protected DistributionOrderPriceType getSelectedOrderPriceType() {
				return distributionOrderBasePane.getSelectedOrderPriceType();
			}
		};

		// The tab title joins the price and information messages with "/".
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.buildArrayList("messages.default.price", "messages.default.information"), "/"), distributionOrderPricePane);
		tabPositionMap.put(TabType.PRICE, pos);
		pos++;

		// The same listener instance is given to all three panes, so locking it in calculatePrice
		// covers them all.
		priceListener = new PriceListener(distributionOrderBasePane, distributionOrderPricePane);
		distributionOrderBasePane.setPriceListener(priceListener);
		distributionOrderPricePane.setPriceListener(priceListener);
		distributionOrderPlanningPane.setPriceListener(priceListener);

		// Every tab switch writes all pane values into the model first, then refreshes the
		// recurring pane's date and the service provider pane. On UpdateFailedException the two
		// refreshes are skipped and the switch still happens.
		tab.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				try {
					adaptValuesToModel(model);
					distributionOrderRecurringPane.refreshDate(model.getDeliveryDate());
					distributionOrderServiceProviderPane.refresh();
				} catch (UpdateFailedException e1) {
				}

			}

		});

		// Captured once while building; the tabs below and the new-objection date rule use this
		// value, not a later status.
		DistributionOrderStatus currentStatus = DistributionOrderModelUtil.getCurrentStatus(model);
		// True for DISTRIBUTION, INVOICE, CLOSED, INVOICE_TO_TRANSMIT and RECALCULATION; any other
		// or missing status gives false.
		boolean distributedStatus = currentStatus != null && EnumSet.of(DistributionOrderStatus.DISTRIBUTION, DistributionOrderStatus.INVOICE, DistributionOrderStatus.CLOSED, DistributionOrderStatus.INVOICE_TO_TRANSMIT, DistributionOrderStatus.RECALCULATION).contains(currentStatus);
		if (!isNew && distributedStatus) {
			tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"), objectionsPane = new AbstractFetchingAttachedObjectionsPane(false, modelEnviroment) {

				private static final long serialVersionUID = 1L;

				// Shared by doAfter and the runnable from getAfterOpenedConsumer: the first
				// records the window it disposes, the second shows it again.
				private Window parent;

				@Override
				protected ModelEnviroment getModelEnvironment() {
					return DistributionOrderMainPane.this.modelEnviroment;
				}

				@Override
				protected ObjectionSearchDto getDto() {
					return DistributionOrderMainPane.this.objectionSearchDto;
				}

				@Override
				protected void doAfter() {
					// The enclosing dialog is marked as not closing regularly before it is
					// disposed, and the runnable below sets it back after showing it again.
					super.doAfter();
					parent = SwingUtils.findWindowParent(this);
					if (parent instanceof DistributionOrderDialog) {
						((DistributionOrderDialog) parent).setRegularClosing(false);
					}
					parent.dispose();
				}

				@Override
				protected Runnable getAfterOpenedConsumer() {
					// Runs the inherited runnable first, then re-shows the remembered window; if
					// doAfter never ran, parent is null and nothing is shown.
					Runnable run = super.getAfterOpenedConsumer();
					return new Runnable() {

						@Override
						public void run() {
							if (run != null) {
								run.run();
							}
							if (parent != null) {
								parent.setVisible(true);
								if (parent instanceof DistributionOrderDialog) {
									((DistributionOrderDialog) parent).setRegularClosing(true);
								}
							}
						}

					};
				}

				@Override
				protected AbstractObjectionAction getNewObjectionAction() {
					return new AbstractObjectionAction(null, false) {

						private static final long serialVersionUID = 1L;

						@Override
						protected ObjectionClientDto getDto() {
							// The callback passed to the dto makes the window or internal frame
							// around this pane visible again.
							ObjectionClientDto dto = new ObjectionClientDto(() -> {
								Component parent = SwingUtils.findWindowOrInternalFrameParent(DistributionOrderMainPane.this);
								if (parent != null) {
									parent.setVisible(true);
								}
							});
							DistributionOrderModel distMod = DistributionOrderMainPane.this.model;
							if (distMod != null) {
								// The delivery date is prefilled only when the status captured at
								// build time is one of the ready statuses.
								if (DistributionOrderStatus.getReadys().contains(currentStatus)) {
									dto.setDate(distMod.getDeliveryDate());
								}
								try {
									// Medium comes from the product's base product.
									// DIRECT_DELIVERY gives LEAFLET, LETTER gives LETTER, daily
									// and weekly papers give INSERT, other media leave the type
									// unset. An order without product or with an unmapped medium
									// throws here; the exception is caught, so type and possibly
									// medium stay unset.
									dto.setMedium(Medium.getProductMediumMap().get(distMod.getProduct().getBaseProduct()));
									switch (dto.getMedium()) {
									case DIRECT_DELIVERY:
										dto.setType(ObjectionType.LEAFLET);
										break;
									case LETTER:
										dto.setType(ObjectionType.LETTER);
										break;
									case DAILY_PAPER:
									case WEEKLY_PAPER:
										dto.setType(ObjectionType.INSERT);
										break;
									default:
										break;
									}
								} catch (Exception e) {
									// do nothing
								}
								// Resolves the parcels of all order areas as of the delivery date;
								// the TreeSet sorts the ids and drops a parcel shared by several
								// areas.
								TemporaryAreaObjectParcelRelationManager manager = new TemporaryAreaObjectParcelRelationManager(getModelEnvironment());
								try {
									manager.setDate(distMod.getDeliveryDate());
									Collection<AreaObjectModel> areas = new HashSet<>();
									for (DistributionOrderAreaRelationModel rel : distMod.iterableDistributionOrderAreaRelations()) {
										areas.add(rel.getArea());
									}
									Map<AreaObjectModel, Collection<ParcelModel>> parcelMap = manager.getParcelsForAreaObjects(areas);
									Collection<Long> parcelIds = new TreeSet<>();
									for (Map.Entry<AreaObjectModel, Collection<ParcelModel>> entry : parcelMap.entrySet()) {
										for (ParcelModel parcel : entry.getValue()) {
											parcelIds.add(parcel.getId());
										}
									}
									dto.setParcelIds(parcelIds);
								} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException e) {
								}
							}
							return dto;
						}
					};
				}

				@Override
				protected boolean isNewObjectionAllowed() {
					boolean b = false;
					if (DistributionOrderMainPane.this.model != null) {
						UserInformation.IdSet layerIdSet = ModelEnviroment.getUserInformation().getContextAreaLayerIds(new PeppergisModuleContext(Collections.singleton(PeppergisModule.OBJECTIONS)), true);
						b = true;
						if (!layerIdSet.isAll()) {
							Set<Long> layerIds = DistributionOrderMainPane.this.model.isDistributionOrderAreaRelationsEmpty() ? Collections.emptySet() : Collections.singleton(DistributionOrderMainPane.this.model.iterateDistributionOrderAreaRelations().next().getArea().getAreaLayer().getId());
							b = layerIds.stream().filter(id -> layerIdSet.contains(id)).findAny().isPresent();
						}
					}
					return b;
				}

			});
			tabPositionMap.put(TabType.OBJECTION, pos);
			pos++;
		}

		// Added as a tab right away; its index is recorded below, after the service provider pane
		// is built, which does not change pos because that pane is not added here.
		distributionOrderDeliveryProductionLocationPane = new DistributionOrderDeliveryProductionLocationPane(modelEnviroment, countCache, distributionOrderDeliveryLocationPoiCache);
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.wapo"), distributionOrderDeliveryProductionLocationPane);

		// Built for every order but not added as a tab; setValue or the base pane's service
		// provider toggle adds it. Its save request goes to this class's save.
		distributionOrderServiceProviderPane = new DistributionOrderServiceProviderPane(modelEnviroment, distributionOrderPlanningPane.getBaseLayerEditorPanel(), countCache) {

			private static final long serialVersionUID = -298100034418128486L;

			@Override
			protected void saveDistributionOrder() {
				DistributionOrderMainPane.this.save();
			}
		};
		tabPositionMap.put(TabType.PRODUCTION_LOCATION, pos);
		pos++;
		distributionOrderRecurringPane = new DistributionOrderRecurringPane(modelEnviroment, isNew, distributionOrderDialogSettingsRefresher);
		tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.recurringStop"), distributionOrderRecurringPane);
		tabPositionMap.put(TabType.RECURRING, pos);
		pos++;

		// The credit voucher tab follows the same rule as the objections tab: stored order in a
		// distributed status.
		if (!isNew && currentStatus != null && distributedStatus) {
			distributionOrderCreditVoucherPane = new DistributionOrderCreditVoucherPane(modelEnviroment, countCache);
			tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.creditVouchers"), distributionOrderCreditVoucherPane);
			tabPositionMap.put(TabType.CREDIT_VOUCHER, pos);
			pos++;
		}

		if (!isNew && distributedStatus) {
			distributionOrderTourPane = new DistributionOrderTourPane(modelEnviroment);
			tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.tours"), distributionOrderTourPane);
			tabPositionMap.put(TabType.DELIVERY_TOUR, pos);
			pos++;
		}

		// Releases the area lock taken before the planning pane was built.
		distributionOrderBasePane.setAreaLock(false);
		add(tab, BorderLayout.CENTER);

		// The status box sits below the tabs and is disabled for forced read-only dialogs; it gets
		// this pane and the shared caches.
		distributionOrderStatusComboBox = new DistributionOrderStatusComboBox(this, modelEnviroment, isNew, countCache, distributionOrderDeliveryLocationPoiCache, new ModelBucket(modelEnviroment));
		distributionOrderStatusComboBox.setEnabled(!uneditableForced);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(distributionOrderStatusComboBox, BorderLayout.WEST);
		add(panel, BorderLayout.SOUTH);
	}

	/**
	 * Used by the planning pane through its override in buildLayout.
	 */
	protected abstract DistributionOrderDialog getDistributionOrderDialog();

	/**
	 * Applies status-driven editability to all panes; called from outside after a status change.
	 */
	protected void refreshStatus() {

		// Element1 is general editability, element2 is price editability.
		Tupel<Boolean, Boolean> tupel = DistributionOrderModelUtil.getEditibility(model);
		boolean generalEditable = tupel.getElement1();
		boolean priceEditable = tupel.getElement2();
		setStatusEditable(generalEditable);

		// Must follow setStatusEditable, which sets the price pane from the general flag alone;
		// here the price pane is opened again when only the price is editable.
		distributionOrderPricePane.setEditable(editable && !uneditableForced && (generalEditable || priceEditable));

		DistributionOrderStatus t = DistributionOrderModelUtil.getCurrentStatus(model);
		DistributionOrderDeliveryProductionLocationPane.EditMode editMode;
		// New, non-editable or forced read-only orders get UNEDITABLE. Stored editable orders
		// start at EDITABLE, and any status not listed below keeps that.
		if (!isNew && editable && !uneditableForced) {
			editMode = DistributionOrderDeliveryProductionLocationPane.EditMode.EDITABLE;
			switch (t) {
			case CLOSED:
			case REJECTED:
			case INVOICE:
			case PAYMENT_TOO_LATE:
			case SUBJECT_DEFECTIVE:
			case SUBJECT_OK:
			case CONFIRM:
			case REJECTED_BY_APPLICATION_OWNER:
			case REJECTED_BY_CUSTOMER:
			case ADVANCE_PAYMENT:
			case OFFER_CONFIRMED:
			case COMMISSIONED:
			case INVOICE_TO_TRANSMIT:
			case OFFER:
			case CANCELATION:
				editMode = DistributionOrderDeliveryProductionLocationPane.EditMode.UNEDITABLE;
				break;
			case PRODUCTION:
			case DELIVERY:
			case PRODUCTION_DELIVERY:
			case SUBJECT_TOO_LATE:
			case RECALCULATION:
				// In these production and delivery statuses only actual values may be edited.
				editMode = DistributionOrderDeliveryProductionLocationPane.EditMode.ACTUAL_ONLY;
				break;
			case DISTRIBUTION:
				// During distribution the actual weight is editable only while no delivery tour
				// exists.
				editMode = DistributionOrderDeliveryProductionLocationPane.EditMode.ACTUAL_WEIGHT_ONLY_IF_NO_DELIVERY_TOUR;
				break;
			default:
				break;
			}
		} else {
			editMode = DistributionOrderDeliveryProductionLocationPane.EditMode.UNEDITABLE;
		}
		distributionOrderDeliveryProductionLocationPane.setEditMode(editMode);
		distributionOrderBasePane.refreshStatus(model);
		if (distributionOrderServiceProviderPane != null) {
			distributionOrderServiceProviderPane.setPrintEnabled();
		}

		// The fine pane stays invisible for new orders and any status not listed; it is read-only
		// in final statuses and editable only during DISTRIBUTION.
		DistributionOrderFinePane.EditMode fineEditMode = DistributionOrderFinePane.EditMode.INVISIBLE;
		if (!isNew) {
			switch (t) {
			case CLOSED:
			case REJECTED:
			case INVOICE:
			case REJECTED_BY_APPLICATION_OWNER:
			case REJECTED_BY_CUSTOMER:
			case INVOICE_TO_TRANSMIT:
			case CANCELATION:
				fineEditMode = DistributionOrderFinePane.EditMode.UNEDITABLE;
				break;
			case DISTRIBUTION:
				fineEditMode = DistributionOrderFinePane.EditMode.EDITABLE;
				break;
			default:
				break;
			}
		}
		distributionOrderPricePane.getDistributionOrderFinePane().setEditMode(fineEditMode);
		// For a stored order the late fields close in six final statuses: CLOSED, REJECTED,
		// INVOICE, the two rejections and CANCELATION. A new order keeps them open as long as the
		// editable flags allow.
		boolean lateEditableFieldValue = editable && !uneditableForced && (isNew || !EnumSet.of(DistributionOrderStatus.CLOSED, DistributionOrderStatus.REJECTED, DistributionOrderStatus.INVOICE, DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.REJECTED_BY_CUSTOMER, DistributionOrderStatus.CANCELATION).contains(t));
		distributionOrderBasePane.setLateEditableFieldsEditable(lateEditableFieldValue);
		if (distributionOrderCreditVoucherPane != null) {
			distributionOrderCreditVoucherPane.setEditable(editable);
		}

		// Only for an offer: if the check returns new parcel and contacts, they are written into
		// the model and pushed into all panes again with setValue.
		switch (t) {
		case OFFER:
			Tripel<ParcelModel, CustomerContactModel, CustomerContactModel> tripel = DistributionOrderModelUtil.checkForCustomerChanges(model, this, false);
			if (tripel != null) {
				model.setParcel(tripel.getElement1());
				model.setCustomerContact(tripel.getElement2());
				model.setInvoiceCustomerContact(tripel.getElement3());
				setValue(model);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * All tabs except the customer tab are enabled only when customer, parcel and customer contact
	 * are all set; runs from setValue and from customerListener.
	 */
	private void setTabEnablings() {
		CustomerModel customer = model.getCustomer();
		ParcelModel parcel = model.getParcel();
		CustomerContactModel contact = model.getCustomerContact();
		boolean enableNonCustomer = customer != null && parcel != null && contact != null;

		setTabEnabled(TabType.BASE, enableNonCustomer);
		setTabEnabled(TabType.OBJECTION, enableNonCustomer);
		setTabEnabled(TabType.PLANNING, enableNonCustomer);
		setTabEnabled(TabType.PRICE, enableNonCustomer);
		setTabEnabled(TabType.PRODUCTION_LOCATION, enableNonCustomer);
		setTabEnabled(TabType.SERVICE_PROVIDER, enableNonCustomer);
		setTabEnabled(TabType.RECURRING, enableNonCustomer);
		setTabEnabled(TabType.CREDIT_VOUCHER, enableNonCustomer);
		setTabEnabled(TabType.DELIVERY_TOUR, enableNonCustomer);

	}

	/**
	 * Tabs that were never added or were removed have no map entry and are skipped.
	 */
	private void setTabEnabled(TabType tabType, boolean enabled) {
		Integer index = tabPositionMap.get(tabType);
		if (index != null) {
			tab.setEnabledAt(index, enabled);
		}
	}

	/**
	 * Prices the given model from its own manual fields rather than the price pane's input, and
	 * returns null for a null model.
	 */
	private DistributionOrderPriceResult calculatePrice(DistributionOrderModel model) {
		if (model != null) {
			Integer addOn = distributionOrderPricePane.getAddOn();
			DistributionOrderPriceOrigin manualOrigin = model.getDistributionOrderPriceOrigin();
			Integer manualPrice = null;
			Integer manualPricePerThousand = null;
			if (manualOrigin != null) {
				switch (manualOrigin) {
				case MANUAL:
					// With MANUAL origin and no stored price the manual price becomes 0.
					manualPrice = PrimitiveUtil.nullToZero(model.getPrice());
					break;
				case MANUAL_THOUSAND:
					manualPricePerThousand = PrimitiveUtil.nullToZero(model.getManualPricePerThousand());
					break;
				default:
					break;
				}
			}

			// No areas are passed, so the model's area relations are used; the manual oversheet
			// and the set delivery counts are both taken into account.
			DistributionOrderPriceResult distributionOrderPriceResult = calculatePrice(model, null, manualPrice, manualPricePerThousand, DistributionOrderModelUtil.DiscountSetting.DEFAULT_SETTING, true, true);
			Integer basePrice = null;
			Double amountDiscount = null;
			Integer price = null;
			DistributionOrderPriceOrigin priceType = distributionOrderPriceResult.getOrigin();
			// For MANUAL the stored price is the manual price; otherwise base price and amount
			// discount come from the first layer price in the result, and the price excludes the
			// add-on.
			switch (priceType) {
			case MANUAL:
				price = manualPrice;
				break;
			default:
				if (!distributionOrderPriceResult.getLayerPrices().isEmpty()) {
					DistributionOrderPriceResult.LayerPrice layerPrice = distributionOrderPriceResult.getLayerPrices().values().iterator().next();
					basePrice = layerPrice.getSinglePrice();
					amountDiscount = layerPrice.getDiscount();
				}

				price = distributionOrderPriceResult.getPriceWithoutAddon();
				break;
			}
			DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(model);
			// Results are written into the model only while the order is an offer; other statuses
			// keep their stored prices, and the result is returned either way.
			if (status == DistributionOrderStatus.OFFER) {
				// The listener is locked around these writes and unlocked once they are done.
				if (priceListener != null) {
					priceListener.setLocked(true);
				}
				model.setCalculatedPrice(distributionOrderPriceResult.getAmountAfterDiscounts());
				model.setPrice(price);
				model.setPriceAddOn(addOn);
				model.setDistributionOrderPriceOrigin(priceType);
				model.setBasePrice(basePrice);
				model.setAmountDiscount(amountDiscount);
				model.setManualPricePerThousand(manualPricePerThousand);
				if (priceListener != null) {
					priceListener.setLocked(false);
				}
			}
			return distributionOrderPriceResult;
		}
		return null;
	}

	/**
	 * Shared by the planning pane, which passes its areas and its own manual values, and
	 * calculatePrice(model), which passes null areas.
	 */
	private DistributionOrderPriceResult calculatePrice(DistributionOrderModel model, Collection<AreaObjectModel> areas, Integer manualPrice, Integer manualPricePerThousand, DistributionOrderModelUtil.DiscountSetting discountSetting, final boolean considerManualOversheet, boolean useSetDeliveryCount) {

		AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
		// With no areas given, the areas of the model's relations are collected; the HashSet keeps
		// each area once.
		if (areas == null) {
			Collection<AreaObjectModel> nAreas = new HashSet<>();
			model.iterableDistributionOrderAreaRelations().forEach(rel -> nAreas.add(rel.getArea()));
			areas = nAreas;
		}
		Map<AreaLayerModel, Integer> deliveryCountMap;

		// The manual oversheet counts only when asked for and a price pane exists; when non-null
		// it replaces the computed delivery count.
		Integer manualOverSheetValue = (considerManualOversheet && distributionOrderPricePane != null) ? distributionOrderPricePane.getManualOversheetValue() : null;
		// The count map has a single entry keyed by the layer of the first area; with no areas it
		// is empty.
		AreaLayerModel layer = areas.isEmpty() ? null : areas.iterator().next().getAreaLayer();
		if (layer == null) {
			deliveryCountMap = Collections.emptyMap();
		} else if (manualOverSheetValue == null) {
			// Set counts are read from this pane's model field, not from the model argument;
			// otherwise delivery counts for the areas are computed for calculation use through the
			// count cache.
			deliveryCountMap = Collections.singletonMap(layer, useSetDeliveryCount ? DistributionOrderModelUtil.getTotalSetDeliveryCount(this.model, null) : DistributionOrderModelUtil.getDeliveryCount(areas, model.getProduct(), model.getDeliveryDate(), model.getDistributionOrderCountingType(), new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION }, areaCaller, countCache));
		} else {
			deliveryCountMap = Collections.singletonMap(layer, manualOverSheetValue);
		}
		DistributionOrderFormatModel format = distributionOrderBasePane.getSelectedFormat();
		DistributionOrderProductModel product = distributionOrderBasePane.getSelectedProduct();
		DistributionOrderPriceType priceType = distributionOrderBasePane.getSelectedOrderPriceType();
		Integer weight = distributionOrderBasePane.getWeight();
		boolean agencyDiscount = distributionOrderBasePane.isAgencyDiscount();
		Double manualDiscount = distributionOrderPricePane.getManualDiscount();
		Integer addOn = distributionOrderPricePane.getAddOn();

		CustomerModel customer = distributionOrderCustomerPane.getSelectedCustomer();
		boolean agencyChecked = distributionOrderBasePane.isAgencyActive();
		CustomerModel agency = null;
		// An active agency forces the AGENCY price type and takes the agency from the selected
		// customer.
		if (agencyChecked) {
			priceType = DistributionOrderPriceType.AGENCY;
			agency = customer.getCustomerAgency();
		}
		// The agency discount is kept only if an agency exists: ticked with no agency on the
		// customer gives false.
		agencyDiscount &= agency != null;
		DistributionOrderPriceOrigin manualOrigin = distributionOrderPricePane.getManualOrigin();
		// The calculation type comes from the count cache, given the distribution order caller.
		return DistributionOrderModelUtil.calculatePrice(format, product, priceType, weight, agencyDiscount, manualDiscount, deliveryCountMap, allPrices, allDiscounts, addOn, manualPrice, manualPricePerThousand, customer, agency, countCache.getDistributionOrderPriceCalculationType(modelEnviroment.getAllCaller().getDistributionOrderCaller()), discountSetting, manualOverSheetValue, manualOrigin);

	}

	/**
	 * Called by the service provider pane when it needs the order saved.
	 */
	protected abstract void save();

	/**
	 * Removes the service provider tab if present and shifts every stored index above it down by
	 * one; for example, removing index 4 turns an entry of 6 into 5 and leaves 0 to 3 alone. Does
	 * nothing when the tab is absent.
	 */
	private void removeServiceProviderPane() {
		Integer found = null;
		for (int i = 0; i < tab.getComponentCount(); i++) {
			Component comp = tab.getComponentAt(i);
			// Compared by identity, since the same pane instance is reused across add and remove.
			if (comp == distributionOrderServiceProviderPane) {
				found = i;
				break;
			}
		}
		if (found != null) {
			tab.removeTabAt(found);
			tabPositionMap.remove(TabType.SERVICE_PROVIDER);
			Map<TabType, Integer> newPos = new EnumMap<>(TabType.class);
			for (Map.Entry<TabType, Integer> entry : tabPositionMap.entrySet()) {
				int currentIndex = entry.getValue().intValue();
				if (currentIndex > found.intValue()) {
					newPos.put(entry.getKey(), currentIndex - 1);
				}
			}
			tabPositionMap.putAll(newPos);
		}
	}

	/**
	 * Appends the service provider tab at the end and records its index as tabCount - 1; if the
	 * tab is already present nothing changes, so repeated calls are harmless.
	 */
	private void addServiceProviderPane() {
		boolean found = false;
		for (int i = 0; i < tab.getComponentCount(); i++) {
			Component comp = tab.getComponentAt(i);
			if (comp == distributionOrderServiceProviderPane) {
				found = true;
				break;
			}
		}

		if (!found) {
			tab.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.default.partner"), distributionOrderServiceProviderPane);
			tabPositionMap.put(TabType.SERVICE_PROVIDER, tab.getTabCount() - 1);
		}
	}

	@Override
	public void setEditable(boolean b) {
		// A forced read-only dialog stays read-only whatever is passed.
		editable = b && !uneditableForced;
		setInternalEditable(editable);
	}

	/**
	 * Pushes one flag to every pane; the credit voucher and tour panes only when they exist. The
	 * objections and information panes are not touched.
	 */
	private void setInternalEditable(boolean b) {
		distributionOrderCustomerPane.setEditable(b);
		distributionOrderBasePane.setEditable(b);
		distributionOrderPlanningPane.setEditable(b);
		distributionOrderPricePane.setEditable(b);
		distributionOrderServiceProviderPane.setEditable(b);
		distributionOrderDeliveryProductionLocationPane.setEditable(b);
		distributionOrderRecurringPane.setEditable(b);
		if (distributionOrderCreditVoucherPane != null) {
			distributionOrderCreditVoucherPane.setEditable(b);
		}
		if (distributionOrderTourPane != null) {
			distributionOrderTourPane.setEditable(b);
		}
	}

	/**
	 * The receipt number stays editable whenever the dialog is, even when the status locks all
	 * other fields.
	 */
	private void setStatusEditable(boolean b) {
		boolean rEditable = editable && b;
		setInternalEditable(rEditable);
		if (editable) {
			distributionOrderBasePane.setReceiptNumberEditable(true);
		}
	}

	@Override
	public void clear() {
		// Clears each pane and removes the service provider tab; the information pane is not
		// cleared here.
		distributionOrderCustomerPane.clear();
		distributionOrderBasePane.clear();
		distributionOrderPlanningPane.clear();
		distributionOrderPricePane.clear();
		if (objectionsPane != null) {
			objectionsPane.clear();
		}
		distributionOrderServiceProviderPane.clear();
		distributionOrderDeliveryProductionLocationPane.clear();
		distributionOrderRecurringPane.clear();
		removeServiceProviderPane();
		if (distributionOrderCreditVoucherPane != null) {
			distributionOrderCreditVoucherPane.clear();
		}
		if (distributionOrderTourPane != null) {
			distributionOrderTourPane.clear();
		}
	}

	@Override
	public void setValue(final DistributionOrderModel t) {

		// The area lock covers the pane updates and is released before the listener and status box
		// are updated.
		distributionOrderBasePane.setAreaLock(true);
		// Kept so the customer listener can be taken off the order shown before.
		DistributionOrderModel previousModel = model;
		model = t;
		distributionOrderCustomerPane.setValue(t);
		distributionOrderBasePane.setValue(t);
		distributionOrderRecurringPane.setValue(t);
		distributionOrderPricePane.setValue(t);
		info.setValue(t);
		// The filter gets the new id before the objections pane updates, so its fetch uses the new
		// order.
		if (t != null && t.getId() != null) {
			if (objectionSearchDto == null) {
				objectionSearchDto = new ObjectionSearchDto();
			}
			objectionSearchDto.setDistributionOrderId(t.getId());
		}
		if (objectionsPane != null) {
			objectionsPane.update();
		}
		distributionOrderServiceProviderPane.setValue(t);
		// A null flag counts as false and removes the service provider tab.
		boolean serviceProviderActive = PrimitiveUtil.nullToFalse(t.getServiceProviderActive());
		if (serviceProviderActive) {
			addServiceProviderPane();
		} else {
			removeServiceProviderPane();
		}
		distributionOrderDeliveryProductionLocationPane.setValue(t);
		if (distributionOrderCreditVoucherPane != null) {
			distributionOrderCreditVoucherPane.setValue(t);
		}
		if (distributionOrderTourPane != null) {
			distributionOrderTourPane.setValue(t);
		}
		distributionOrderBasePane.setAreaLock(false);

		DistributionOrderModelImpl.DistributionOrderModelEnum[] distributionOrderModelEnums = { DistributionOrderModelImpl.DistributionOrderModelEnum.CUSTOMER, DistributionOrderModelImpl.DistributionOrderModelEnum.PARCEL, DistributionOrderModelImpl.DistributionOrderModelEnum.CUSTOMER_CONTACT };
		if (customerListener != null && previousModel != null) {
			previousModel.removeValueChangeListener(customerListener);
		}
		// A new listener instance is made for each model and attached to it; the previous one was
		// detached just above.
		customerListener = new PropertyValueChangeListener<DistributionOrderModelImpl.DistributionOrderModelEnum>(distributionOrderModelEnums) {
			@Override
			protected void valueChanged() {
				setTabEnablings();
			};
		};
		t.addValueChangeListener(customerListener);

		distributionOrderStatusComboBox.setDistributionOrder(t);
		// The status box is set to the new order and then limited to the states selectable from
		// there.
		distributionOrderStatusComboBox.reduceToSelectableStates();

		setTabEnablings();
	}

	@Override
	public void adaptValuesToModel(DistributionOrderModel t) throws UpdateFailedException {
		distributionOrderCustomerPane.adaptValuesToModel(t);
		distributionOrderBasePane.adaptValuesToModel(t);
		distributionOrderPlanningPane.adaptValuesToModel(t);
		distributionOrderPricePane.adaptValuesToModel(t);
		distributionOrderServiceProviderPane.adaptValuesToModel(t);
		distributionOrderDeliveryProductionLocationPane.adaptValuesToModel(t);
		distributionOrderRecurringPane.adaptValuesToModel(t);
		info.adaptValues();
		if (distributionOrderCreditVoucherPane != null) {
			distributionOrderCreditVoucherPane.adaptValuesToModel(t);
		}
		if (distributionOrderTourPane != null) {
			distributionOrderTourPane.adaptValuesToModel(t);
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public boolean close() {
		// not to be used
		throw new RuntimeException();
	}

	/**
	 * Returns false at the first failing check after showing an error, leaving the listener
	 * attached. Checks run in this order: pane values, manual oversheet, price, set delivery
	 * count, customer data, name, then the recurring update the user may cancel.
	 */
	public boolean close(boolean recurringCreated) {
		try {
			adaptValuesToModel(model);
		} catch (UpdateFailedException e) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), e.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		Integer manualOversheetValue = model.getManualOversheetValue();
		// A null manual oversheet is allowed; zero or a negative value is rejected.
		if (manualOversheetValue != null && 0 >= manualOversheetValue.intValue()) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.manualOversheetValueIsZero"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// A missing price or a price of zero is rejected.
		if ((model.getPrice() == null || model.getPrice().intValue() == 0) && (model.getPrice() == null || model.getPrice().intValue() == 0)) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.priceIsZero"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int total = DistributionOrderModelUtil.getTotalSetDeliveryCount(model, null);
		if (total == 0) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.amountIsZero"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;

		}
		// Customer, customer contact, parcel and invoice contact must all be set.
		if (model.getCustomer() == null || model.getCustomerContact() == null || model.getParcel() == null || model.getInvoiceCustomerContact() == null) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.error.save.needsCustomerData"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		String checkName = checkName();
		if (checkName != null) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), checkName, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!doRecurringUpdate()) {
			return false;
		}

		// For a newly created recurring series a trailing underscore and digits are cut off and
		// the first order suffix is appended; "Order_3" becomes "Order" plus the suffix for 1.
		// Because the pattern also matches nothing, "Order_" is cut to "Order" too.
		if (recurringCreated) {
			String name = model.getName();
			int index = name.lastIndexOf('_');
			if (index >= 0) {
				String sub = name.substring(index + 1);
				if (sub.matches("\\d*")) { // check if the end is only a number
					name = name.substring(0, index);
					model.setName(name);

				}
			}
			model.setName(model.getName() + RecurringDistributionOrderCreator.getOrderNumberSuffix(1));
			distributionOrderRecurringPane.refreshRecurrings();
		}

		// Each of the six main panes must agree to close; the recurring, credit voucher and tour
		// panes are not asked.
		boolean close = EditableSubComponent.close(distributionOrderCustomerPane, distributionOrderBasePane, distributionOrderPlanningPane, distributionOrderPricePane, distributionOrderServiceProviderPane, distributionOrderDeliveryProductionLocationPane);
		if (!close) {
			return false;
		}
		model.removeValueChangeListener(customerListener);

		// The final name, including any recurring suffix, is shown again in the base pane.
		distributionOrderBasePane.setDistributionOrderName(model.getName());

		return true;
	}

	/**
	 * With no recurring orders that differ from this one it returns true. Otherwise the user picks
	 * which to update; a null answer cancels the close, and any other answer updates the chosen
	 * orders.
	 */
	private boolean doRecurringUpdate() {
		List<DistributionOrderModel> unequalReccurings = RecurringDistributionOrderUpdater.getUpdateableDistributionOrders(model);
		if (unequalReccurings.isEmpty()) {
			return true;
		}
		Collection<DistributionOrderModel> toUpdate = RecurringDistributionOrderUpdater.askForDistributionOrdersToUpdate(this, model, unequalReccurings, distributionOrderDialogSettingsRefresher);
		if (toUpdate == null) {
			return false;
		}
		recurringDistributionOrderUpdater.updateDistributionOrders(model, toUpdate, distributionOrderDialogSettingsRefresher);

		return true;

	}

	/**
	 * Returns an error message, or null when the name may be used.
	 */
	private String checkName() {
		String name = model.getName();
		if (StringUtil.isBlank(name)) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.nameMustNotBeBlank");
		}

		DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(model);
		// Cancelled and rejected orders skip the uniqueness check.
		if (status != null && EnumSet.of(DistributionOrderStatus.CANCELATION, DistributionOrderStatus.REJECTED, DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.REJECTED_BY_CUSTOMER).contains(status)) {
			return null;
		}
		// Each entry pairs an id and a date with this order's name: the order itself plus every
		// recurring sibling delivered strictly after it, so the name is checked for every later
		// order in the series too.
		List<Tripel<Long, String, Date>> toCheck = new LinkedList<>();
		Date deliveryDate = model.getDeliveryDate();
		toCheck.add(new Tripel<Long, String, Date>(model.getId(), name, deliveryDate));
		RecurringDistributionOrderModel recurringDistributionOrderModel = model.getRecurringDistributionOrder();
		if (recurringDistributionOrderModel != null) {
			recurringDistributionOrderModel.iterableDistributionOrders().forEach(d -> {
				if (!new EqualsBuilder().append(model, d).isEquals() && deliveryDate.before(d.getDeliveryDate())) {
					toCheck.add(new Tripel<Long, String, Date>(d.getId(), name, d.getDeliveryDate()));
				}
			});
		}

		// The caller returns the dates on which the name is already taken; they are sorted,
		// formatted with the shared date format and joined with ", " into the message.
		List<Date> setDates = new ArrayList<>(modelEnviroment.getAllCaller().getDistributionOrderCaller().checkName(toCheck));
		if (!setDates.isEmpty()) {
			Collections.sort(setDates);

			String dateString = StringUtil.implode(setDates, ", ", new NameGenerator<Date>() {

				@Override
				public String getName(Date t) {
					return new SimpleDateFormat(FormUtil.DATEFORMAT).format(t);
				}
			});

			return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.nameAlreadySetForDate", dateString);
		}
		return null;
	}

	/**
	 * Delegates to the recurring pane, passing the given date.
	 */
	public Tripel<Boolean, Integer, Collection<DistributionOrderModel>> createRecurringsIfNecessary(Date now) {

		return distributionOrderRecurringPane.createRecurringsIfNecessary(now);
	}

	public Date getSetDeliveryDate() {
		return distributionOrderBasePane.getSetDeliveryDate();
	}

	/**
	 * Sets the status only through the combo box's selection.
	 */
	public void setStatusSafe(DistributionOrderStatus status) {
		distributionOrderStatusComboBox.setSelectedValue(status);
	}

	public DistributionOrderPlanningPane getDistributionOrderPlanningPane() {
		return distributionOrderPlanningPane;
	}

	public Collection<DistributionOrderPriceAmountDiscountModel> getDiscounts() {
		return allDiscounts;
	}

	public Collection<DistributionOrderPriceModel> getPrices() {
		return allPrices;
	}

	/**
	 * Lets the production location pane get ready before values are adapted into the model.
	 */
	public void prepareForAdapt() {
		distributionOrderDeliveryProductionLocationPane.prepareForAdapt();
	}

	public DistributionOrderBasePane getDistributionOrderBasePane() {
		return distributionOrderBasePane;
	}

	public DistributionOrderCustomerPane getDistributionOrderCustomerPane() {
		return distributionOrderCustomerPane;
	}

	public DistributionOrderRecurringPane getDistributionOrderRecurringPane() {
		return distributionOrderRecurringPane;
	}

	/**
	 * The information pane is the only one given a step before saving.
	 */
	public void doBeforeSave() {
		if (info != null) {
			info.doBeforeSave();
		}
	}
}
