/*
 * Shows an application-modal dialog that creates a new distribution order, copies one or edits an
 * existing one, with the order model shared by every step. The constructors decide whether the
 * order counts as new. setVisible can refuse to show an offer whose customer data changed, and
 * getMainComponent loads the order fully and builds the main pane around a settings refresher.
 * When the model is null, beforeShow fills in defaults. On closing, close copies the pane's values
 * into the model and creates recurring orders, leaving their count in recurringCount. doBeforeSave
 * assigns an order number and status, save runs in a background thread behind a progress dialog,
 * and doAfterSave waits for the recurring orders and refetches them. The print actions are enabled
 * according to the current order statuses.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent.UpdateFailedException;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action.DistributionOrderCenterOrderAction;
import de.alrevio.peppergis.client.gui.distributionorder.print.DistributionOrderPrintAction;
import de.alrevio.peppergis.client.gui.distributionorder.print.DistributionOrderPrintAction.PrintType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl.DistributionOrderModelEnum;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil.CountCache;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = -6461799288061443855L;
	
	private DistributionOrderMainPane distributionOrderMainPane;
	private DistributionOrderModel model;
	/**
	 * Stays true only in the model-less constructor, or when a copy date is given or the model is
	 * null; it drives order number assignment, the creation message and whether the apply action
	 * is offered, and showNewOrderNumberIfNecessary clears it.
	 */
	private boolean isNew = true;
	private Component parent;
	private CountCache countCache;
	/**
	 * Delivery date of the order being copied; when non-null the dialog counts as new, and close
	 * asks for confirmation if the new delivery date falls on the same day.
	 */
	private Date origDateForCopy;
	/**
	 * The three print actions stay null until getAdditionalWestActions creates them, which is why
	 * checkPrintAction checks each one for null.
	 */
	private PrintAction printOfferAction;
	private PrintAction printConfirmationAction;
	private PrintAction printCancelationAction;
	private Action applyAction;
	private DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher;
	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;
	/**
	 * Prices taken when the dialog is constructed; checkForChanges compares against them so a
	 * recalculation that ends at the same prices is not treated as an unsaved edit.
	 */
	private Integer initialCalculatedPrice;
	private Integer initialPrice;
	/**
	 * Orders reported as cleared by createRecurringsIfNecessary during close; getIgnoreStaleStates
	 * merges them into the stale-state exclusions.
	 */
	private Collection<DistributionOrderModel> ignoreStaleStates = new LinkedList<DistributionOrderModel>();
	/**
	 * Server time fetched once by getNow, so the refresher and the default delivery date share one
	 * reference time.
	 */
	private Date now;
	/**
	 * When false, close skips adapting values, creating recurring orders and the copy-date check,
	 * and no transaction is started when the dialog is shown.
	 */
	private boolean regularClosing = true;
	/**
	 * Number of recurring orders expected after close; doAfterSave waits for that many to appear
	 * and then resets this field to null.
	 */
	private Integer recurringCount;
	private boolean openTransactionOnSetVisible;
	/**
	 * Hides the OK and apply actions and skips the unsaved-changes prompt in closeByX.
	 */
	private boolean forceUneditable;
	/**
	 * True only with the first constructor, which has no model; it is passed on to the main pane.
	 */
	private boolean initAgency = true;
	private Runnable beforeShow;

	/**
	 * Used for a brand-new order: the model stays null until beforeShow creates a default one, and
	 * the title is empty.
	 */
	public DistributionOrderDialog(ModelEnviroment modelEnviroment, Component parent, CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		super(modelEnviroment, parent, "", Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		this.countCache = countCache;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
		this.openTransactionOnSetVisible = true;
		this.forceUneditable = false;
	}
	
	/**
	 * Delegates with no copy date and a transaction opened on show; its last argument is passed
	 * through as the forceUneditable flag.
	 */
	public DistributionOrderDialog(ModelEnviroment modelEnviroment, Component parent, DistributionOrderModel distributionOrderModel, CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache, boolean editable) {
		this(modelEnviroment, parent, distributionOrderModel, countCache, distributionOrderDeliveryLocationPoiCache, null, true, editable);
	}

	public DistributionOrderDialog(ModelEnviroment modelEnviroment, Component parent, DistributionOrderModel distributionOrderModel, CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache, Date origDateForCopy, boolean openTransactionOnSetVisible, boolean forceUneditable) {
		super(modelEnviroment, parent, getTitle(distributionOrderModel), Dialog.ModalityType.APPLICATION_MODAL);
		this.openTransactionOnSetVisible = openTransactionOnSetVisible;
		this.model = distributionOrderModel;
		// Both prices are read before any edit so that checkForChanges can compare against them
		// later.
		this.initialCalculatedPrice = model == null ? null : model.getCalculatedPrice();
		this.initialPrice = model == null ? null : model.getPrice();
		this.origDateForCopy = origDateForCopy;
		// Example: editing an existing model with a null copy date leaves isNew false, while a
		// copy date or a null model makes it true.
		isNew = origDateForCopy != null;
		isNew |= model == null;
		initAgency = false;
		this.parent = parent;
		this.countCache = countCache;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
		this.forceUneditable = forceUneditable;
	}
	
	@Override
	public void setVisible(boolean visible) {
		boolean show = true;
		// Only showing an existing order is checked; hiding, and showing a new order, always reach
		// super.setVisible.
		if(visible &&! isNew) {
			DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(model);
			if(status != null) {
				switch(status) {
				case OFFER:
					// For an offer, the user is asked to confirm changed customer data; a null
					// result means the dialog is not shown at all.
					Tripel<ParcelModel, CustomerContactModel, CustomerContactModel> tripel = DistributionOrderModelUtil.checkForCustomerChanges(model, parent, true);
					if(tripel == null) {
						show = false;
						break;
					}
					// The accepted parcel, contact and invoice contact are applied to the model
					// before the dialog appears, then control falls through to the default break.
					model.setParcel(tripel.getElement1());
					model.setCustomerContact(tripel.getElement2());
					model.setInvoiceCustomerContact(tripel.getElement3());
				default:
					break;
				}
			}
		}
		if(show)
			super.setVisible(visible);
	}

	private static String getTitle(DistributionOrderModel distributionOrderModel) {
		if(distributionOrderModel == null)
			return "";
		String orderNumber = distributionOrderModel.getOrderNumber();
		// A blank order number gives an empty title; otherwise the title is the resolved label, a
		// space and the number.
		return StringUtil.isBlank(orderNumber) ? "" : ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder") + " " + orderNumber;
	}

	@Override
	protected Component getMainComponent() {
		// The model must be fully loaded, with areas, POIs, sub-orders and status attached, before
		// the pane reads it.
		prepare();
		distributionOrderDialogSettingsRefresher = new DistributionOrderDialogSettingsRefresher(this, getNow());
		// The refresh lock keeps the refresher from reacting while the pane is built and filled;
		// it is released only after initialize has seen the model.
		distributionOrderDialogSettingsRefresher.setRefreshLock(true);
		// The anonymous pane routes its own save to the dialog's background save followed by the
		// new-number message, and re-evaluates the print actions whenever the status is refreshed.
		distributionOrderMainPane = new DistributionOrderMainPane(getModelEnviroment(), model , countCache, distributionOrderDeliveryLocationPoiCache, isNew, distributionOrderDialogSettingsRefresher, forceUneditable, initAgency) {
			private static final long serialVersionUID = 5322254690072337743L;

			@Override
			protected void save() {
				DistributionOrderDialog.this.save(true);
				DistributionOrderDialog.this.showNewOrderNumberIfNecessary(this);
			}
			
			@Override
			protected void refreshStatus() {
				super.refreshStatus();
				DistributionOrderDialog.this.checkPrintAction();
			}

			@Override
			protected DistributionOrderDialog getDistributionOrderDialog() {
				return DistributionOrderDialog.this;
			}
		};
		distributionOrderMainPane.setValue(model);
		distributionOrderDialogSettingsRefresher.initialize(model);
		distributionOrderDialogSettingsRefresher.setRefreshLock(false);
		// The first refresh only reports whether the area change is accepted; the second, with
		// true as its second argument, runs only when it is.
		boolean handleChangeAreasOk = distributionOrderDialogSettingsRefresher.refresh(true, false);
		if(!handleChangeAreasOk) {
			// the area change was refused: discard pending changes and close the dialog
			SwingUtilities.invokeLater(() -> {
				if(modelEnviroment.getUndoManager().isTransactionOpen())
					modelEnviroment.getUndoManager().rollbackTransaction();
				this.dispose();
			});
		}
		else {
			distributionOrderDialogSettingsRefresher.refresh(true, true);
			// Centering the map is deferred so the navigator panel is laid out before it moves to
			// the order.
			SwingUtilities.invokeLater(() -> DistributionOrderCenterOrderAction.execute(distributionOrderMainPane.getDistributionOrderPlanningPane().getBaseLayerEditorPanel().getNavigatorPanel(), model));
		}
		return distributionOrderMainPane;
	}

	@Override
	protected Action getOkAction() {
		// A forced read-only dialog offers no OK action.
		return forceUneditable ? null : super.getOkAction();
	}

	private void prepare() {
		List<DistributionOrderModel> modelList = Collections.singletonList(model);
		ModelUtil.loadModelsFull(modelList, modelEnviroment);
		// Area relations are attached first because their POI relations are then collected from
		// them into one set and attached in a single call.
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(modelList, true);
		Set<DistributionOrderAreaRelationModel> rels = new HashSet<DistributionOrderAreaRelationModel>();
		modelList.forEach(d -> d.iterableDistributionOrderAreaRelations().forEach(r -> rels.add(r)));
		DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(rels, true);
		DistributionOrderModelImpl.attachDistributionOrderServiceProviderSubOrders(modelList, true);
		DistributionOrderModelImpl.attachDistributionOrderStatus(modelList, true);
	}
	
	@Override
	protected void doAfterSave() {
		super.doAfterSave();
		Set<DistributionOrderModel> models = new HashSet<DistributionOrderModel>();
		models.add(model);
		// For a single order only the order itself is refetched; for a recurring order every order
		// in the series is refetched too.
		RecurringDistributionOrderModel recurringDistributionOrderModel = model.getRecurringDistributionOrder();
		if(recurringDistributionOrderModel != null) {
			if(recurringCount != null) {
				// poll until all recurring orders are created or the count stops growing for 50 tries
				int count = 0;
				int lastFetched;
				int tries = 0;
				do {
					try {
						Thread.sleep(100);
					} catch(InterruptedException e) {		
						
					}
					RecurringDistributionOrderModelImpl.attachDistributionOrders(Collections.singletonList(recurringDistributionOrderModel), true);
					lastFetched = recurringDistributionOrderModel.countDistributionOrders();
					if(lastFetched == count)
						tries++;
					else
						tries = 0;
					count = lastFetched;
				} while(count < recurringCount && tries < 50);		
			}
			// Cleared so that a later save without new recurring orders does not wait again.
			recurringCount = null;
			recurringDistributionOrderModel.iterableDistributionOrders().forEach(d -> models.add(d));
		}
		// Refetching updates the order and its recurring siblings before the recurring pane
		// redraws from them.
		modelEnviroment.getAllCaller().getCommonCaller().fetchModels(models, true);
		getDistributionOrderMainPane().getDistributionOrderRecurringPane().refreshRecurrings();
	}
	
	@Override
	protected void doBeforeSave() {
		super.doBeforeSave();	
		try {
			// The pane's values must be in the model before numbering and status changes; a failed
			// update aborts the save as an unchecked exception.
			distributionOrderMainPane.prepareForAdapt();
			distributionOrderMainPane.adaptValuesToModel(model);
		} catch (UpdateFailedException e) {
			throw new RuntimeException(e);
		}
		// Only new orders with no number yet get the next number from the server, so a copied
		// order that already holds a number keeps it.
		if(isNew && StringUtil.isBlank(model.getOrderNumber())) {
			String nextNumber = modelEnviroment.getAllCaller().getDistributionOrderCaller().getNextDistributionOrderNumber();
			model.setOrderNumber(nextNumber);
		}
		// A non-null result means the status changed, and the pane is brought in line with it
		// before its own pre-save step runs.
		DistributionOrderStatus status = DistributionOrderModelUtil.changeStatusIfNecessary(model, modelEnviroment);
		if(status != null) {
			distributionOrderMainPane.refreshStatus();
			distributionOrderMainPane.setStatusSafe(status);
		}
		distributionOrderMainPane.doBeforeSave();
	}

	@Override
	protected boolean cancel() {
		boolean cancel = super.cancel();
		// The refresher is closed only when the base class actually cancelled.
		if(cancel)
			distributionOrderDialogSettingsRefresher.close();
		return cancel;
	}

	@Override
	protected void doAfterOkDispose() {
		super.doAfterOkDispose();
		// The dialog is already disposed, so the message is parented to the window that holds the
		// original parent component.
		showNewOrderNumberIfNecessary(SwingUtils.findWindowOrInternalFrameParent(parent));
	}

	private void showNewOrderNumberIfNecessary(Component parent) {
		// Shown once per dialog because isNew is cleared afterwards, which also keeps doBeforeSave
		// from numbering the order again.
		if(isNew) {
			String orderNumber = model.getOrderNumber();
			String messageKey = "messages.distributionOrder.offerCreated";
			JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage(messageKey, orderNumber), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);
			isNew = false;
		}
	}

	@Override
	protected void beforeShow() {
		super.beforeShow();
		// With no model supplied, a default offer is built: zero prices and weight, base price
		// type, mixed counting and one non-system OFFER status linked to the order and to the
		// current user.
		if(model == null) {
			Date now = getNow();
			model = new DistributionOrderModelImpl();
			model.setOrigin(DistributionOrderOrigin.PEPPERGIS);
			model.setAgencyDiscount(false);
			model.setCalculatedPrice(0);
			// This delivery date is provisional; the deferred task below replaces it with one
			// calculated for the selected area layer from the same server time.
			model.setDeliveryDate(TimeUtil.add(now, 6, 1));
			model.setDiscount(0d);
			DistributionOrderStatusObjectModel status = new DistributionOrderStatusObjectModelImpl();
			status.setDistributionOrder(model);
			// The status date comes from the local clock, not from the cached server time.
			status.setSetDate(new Date());
			status.setStatus(DistributionOrderStatus.OFFER);
			status.setUser(ModelEnviroment.getUserInformation().getUserModel());
			status.setSystem(false);
			model.setOrderNumber("");
			model.setName("");
			model.setOrderPriceType(DistributionOrderPriceType.BASE);
			model.setPrice(0);
			model.setBasePrice(null);
			model.setDistributionOrderPriceOrigin(null);
			model.setWeight(0);
			model.setServiceProviderActive(false);
			model.setDistributionOrderCountingType(DistributionOrderCountingType.MIX);
			// Deferred because it needs the main pane and the refresher, which getMainComponent
			// creates.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					AreaLayerModel layer = distributionOrderMainPane.getDistributionOrderBasePane().getSelectedAreaLayer();
					Date c = distributionOrderDialogSettingsRefresher.calculateInitialDeliveryDate(layer, now);
					model.setDeliveryDate(c);
					distributionOrderMainPane.setValue(model);
					distributionOrderDialogSettingsRefresher.refresh(null);
				}
			});
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Print actions are re-evaluated once the dialog is on screen and the model is
				// final.
				checkPrintAction();
			}
		});
	}
	
	public void setRegularClosing(boolean regular) {
		this.regularClosing = regular;
	}

	@Override
	protected boolean startTransactionOnSetVisible() {
		// A transaction is started only if the base class wants one, closing is regular and this
		// dialog was told to open one.
		return super.startTransactionOnSetVisible() && regularClosing && openTransactionOnSetVisible;
	}
	
	@Override
	protected boolean close() {
		boolean closed = true;
		if(regularClosing) {
			try {
				// Copying the pane's values into the model can fail; the error is shown and the
				// dialog stays open.
				distributionOrderMainPane.prepareForAdapt();
				distributionOrderMainPane.adaptValuesToModel(model);
			} catch (UpdateFailedException e) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), e.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				closed = false;
			}
			boolean recurringCreated = false;
			Collection<DistributionOrderModel> cleared = Collections.emptyList();
			if(closed) {
				// Server time decides which recurring orders are created; the result holds whether
				// to continue, how many were created and which orders were cleared.
				Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
				Tripel<Boolean, Integer, Collection<DistributionOrderModel>> rTupel = distributionOrderMainPane.createRecurringsIfNecessary(now);
				closed = rTupel.getElement1();
				recurringCount = rTupel.getElement2();
				// A count of null or 0 means no recurring orders were created, which the main
				// pane's close is told.
				recurringCreated = recurringCount != null && recurringCount > 0;
				cleared = rTupel.getElement3();
				ignoreStaleStates.addAll(cleared);
			}
			if(closed) {
				closed = distributionOrderMainPane.close(recurringCreated);
				if(closed && origDateForCopy != null) {
					Date date = distributionOrderMainPane.getSetDeliveryDate();
					// A copy delivered on the same day as its source needs a Yes to close; any
					// other answer keeps the dialog open.
					if(TimeUtil.isSameDay(origDateForCopy, date)) {
						int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.copy.sameDate"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						closed = d == JOptionPane.YES_OPTION;
					}
				}
			}
		}
		// The base close runs only if every check above passed, because && short-circuits.
		return closed && super.close();
	}
	
	@Override
	protected boolean closeByX() {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// Read-only dialogs and unchanged orders skip the prompt and simply roll back any pending
		// transaction changes.
		if(!forceUneditable && checkForChanges(undoManager)) {
			int d = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"), ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			switch(d) {
			case JOptionPane.YES_OPTION:
				// Yes closes first and saves only if closing succeeded; the post-OK work is
				// deferred until after the dialog is gone.
				boolean b = close();
				if(b) {
					save(true);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							doAfterOkDispose();
						}
					});
					return true;
				}
				return false;
			case JOptionPane.NO_OPTION:
				// No discards the edits: the refresher and renderers are shut down and the open
				// transaction is rolled back.
				distributionOrderDialogSettingsRefresher.close();
				distributionOrderMainPane.getDistributionOrderPlanningPane().closeRenderers();
				if(undoManager.hasCurrentTransactionChanges())
					undoManager.rollbackTransaction();
				return true;
			// Cancel or dismissing the prompt keeps the dialog open.
			default:
				return false;
			}
		}
		if(undoManager.hasCurrentTransactionChanges())
			undoManager.rollbackTransaction();
		return true;
	}

	// a single change set on the order that only touches the prices counts as changed only if the prices differ
	private boolean checkForChanges(UndoManager undoManager) {
		// Committed undoable edits always count as changes; with none, only the open transaction's
		// change sets are inspected.
		if(undoManager.canUndo())
			return true;
		if(undoManager.hasCurrentTransactionChanges()) {
			List<ChangeSet> changes = undoManager.getCurrentTransactionChanges();
			if(changes.size() == 1) {
				ChangeSet changeSet = changes.get(0);
				if(changeSet.getObject() == model) {
					// A change set whose values all equal their old values counts as no change.
					if(!checkForCommonChanges(changeSet))
						return false;
					Map<String, Object> newValues = changeSet.getNewValues();
					if(newValues == null)
						return true;
					Integer newCalculatedPrice = initialCalculatedPrice;
					Integer newPrice = initialPrice;
					// Only one or two keys can still be price-only; example: initial price 100 and
					// a single change setting PRICE to 100 reports no change, while setting it to
					// 120 reports a change.
					switch(newValues.size()) {
					case 1:
						boolean found = false;
						if(newValues.containsKey(DistributionOrderModelEnum.CALCULATED_PRICE.getPropertyName())) {
							newCalculatedPrice = (Integer) newValues.get(DistributionOrderModelEnum.CALCULATED_PRICE.getPropertyName());
							found = true;
						}
						if(newValues.containsKey(DistributionOrderModelEnum.PRICE.getPropertyName())) {
							newPrice = (Integer) newValues.get(DistributionOrderModelEnum.PRICE.getPropertyName());
							found = true;
						}
						if(!found)
							return true;
						break;
					case 2:
						// With two keys both must be the calculated price and the price; any other
						// pair counts as a change.
						if(newValues.containsKey(DistributionOrderModelEnum.CALCULATED_PRICE.getPropertyName()) && newValues.containsKey(DistributionOrderModelEnum.PRICE.getPropertyName())) {
							newCalculatedPrice = (Integer) newValues.get(DistributionOrderModelEnum.CALCULATED_PRICE.getPropertyName());
							newPrice = (Integer) newValues.get(DistributionOrderModelEnum.PRICE.getPropertyName());
						}
						else
							return true;
						break;
					default:
						return true;
					}
					return !new EqualsBuilder()
					.append(newCalculatedPrice, initialCalculatedPrice)
					.append(newPrice, initialPrice)
					.isEquals();
				}
			}
			// Several change sets, or one on an object other than this order, always count as
			// changes.
			return true;
		}
		return false;
	}

	private boolean checkForCommonChanges(ChangeSet changeSet) {
		Map<String, Object> newValues = changeSet.getNewValues();
		Map<String, Object> oldValues = changeSet.getOldValues();
		// Missing or differently sized value maps count as a change; otherwise every key is
		// compared in both directions.
		if(newValues == null || oldValues == null)
			return true;
		if(newValues.size() != oldValues.size())
			return true;
		for(Entry<String, Object> entry : newValues.entrySet()) {
			String key = entry.getKey();
			if(!new EqualsBuilder().append(entry.getValue(), oldValues.get(key)).isEquals())
				return true;
		}
		// The second pass catches a key present only in the old values, whose new value then reads
		// as null.
		for(Entry<String, Object> entry : oldValues.entrySet()) {
			String key = entry.getKey();
			if(!new EqualsBuilder().append(entry.getValue(), newValues.get(key)).isEquals())
				return true;
		}
		return false;
	}

	@Override
	protected Action[] getAdditionalWestActions() {
		Action[] actions = super.getAdditionalWestActions();
		// Four actions are appended after the base ones: print offer, print confirmation, print
		// cancellation and show invoice, in that order.
		Action[] nActions = new Action[actions.length + 4];
		System.arraycopy(actions, 0, nActions, 0, actions.length);
		printOfferAction = new PrintAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.printOffer"), PrintType.OFFER);
		printConfirmationAction = new PrintAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.printConfirmation"), PrintType.CONFIRMATION);
		printCancelationAction = new PrintAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.printCancelation"), PrintType.CANCELATION);
		// Called right after creation so the new actions start with the right enabled state.
		checkPrintAction();
		int add = 0;
		nActions[actions.length + add] = printOfferAction;
		add++;
		nActions[actions.length + add] = printConfirmationAction;
		add++;
		nActions[actions.length + add] = printCancelationAction;
		add++;
		nActions[actions.length + add] = new ShowInvoiceAction(); 
		return nActions;
	}
	
	@Override
	protected Action[] getAdditionalActions() {
		Action[] actions = super.getAdditionalActions();
		// The apply action is added only for an existing, editable order, so the array grows by
		// one only then.
		Action[] nActions = new Action[actions.length + (isNew || forceUneditable ? 0 : 1)];
		System.arraycopy(actions, 0, nActions, 0, actions.length);
		if(!isNew && !forceUneditable) {
			applyAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.apply")) {
				private static final long serialVersionUID = 4538725507677058075L;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Apply runs the same checks as closing and saves only if they pass, the
					// environment is present and the inherited undo flag is set.
					boolean b = close();
					if(!b)
						return;
					if(!(getModelEnviroment() == null) && undo) {
						save(true);
					}
				}
			};
			nActions[actions.length] = applyAction;
		}
		return nActions;
	}

	private void checkPrintAction() {
		RecurringDistributionOrderModel recurringDistributionOrderModel = model.getRecurringDistributionOrder();
		// A single order uses its current status; an order in a recurring series uses the statuses
		// of the whole series.
		DistributionOrderStatus currentStatus = recurringDistributionOrderModel == null ? DistributionOrderModelUtil.getCurrentStatus(model) : null;
		Set<DistributionOrderStatus> statusSet = recurringDistributionOrderModel == null ? (currentStatus == null ? EnumSet.noneOf(DistributionOrderStatus.class) : EnumSet.of(currentStatus)) : DistributionOrderModelUtil.getAllStatusForRecurring(recurringDistributionOrderModel);
		boolean printOfferActive = false;
		boolean printConfirmationActive = false;
		boolean printCancelationActive = false;
		// An empty set, or one holding only OFFER, leaves all three print actions disabled.
		if(statusSet.isEmpty() || (statusSet.size() == 1 && statusSet.contains(DistributionOrderStatus.OFFER))) {
		}
		else {
			if(statusSet.contains(DistributionOrderStatus.OFFER_CONFIRMED))
				printOfferActive = true;
			if(statusSet.contains(DistributionOrderStatus.CANCELATION))
				printCancelationActive = true;
			// OFFER_CONFIRMED enables the offer print and CANCELATION the cancellation print; any
			// other status enables both offer and confirmation. Example: {OFFER, CANCELATION}
			// enables only the cancellation print.
			statusSet.removeAll(EnumSet.of(DistributionOrderStatus.OFFER, DistributionOrderStatus.OFFER_CONFIRMED, DistributionOrderStatus.CANCELATION));
			if(!statusSet.isEmpty()) {
				printOfferActive = true;
				printConfirmationActive = true;
			}
		}
		if(printOfferAction != null)
			printOfferAction.setEnabled(printOfferActive);
		if(printConfirmationAction != null)
			printConfirmationAction.setEnabled(printConfirmationActive);
		if(printCancelationAction != null)
			printCancelationAction.setEnabled(printCancelationActive);
	}

	public DistributionOrderMainPane getDistributionOrderMainPane() {
		return distributionOrderMainPane;
	}

	public DistributionOrderModel getDistributionOrder() {
		return model;
	}

	public CountCache getCountCache() {
		return countCache;
	}

	public Collection<DistributionOrderPriceAmountDiscountModel> getDiscounts() {
		return distributionOrderMainPane.getDiscounts();
	}

	public Collection<DistributionOrderPriceModel> getPrices() {
		return distributionOrderMainPane.getPrices();
	}

	public void adaptValues() throws UpdateFailedException {
		// Unlike close and doBeforeSave, this does not call prepareForAdapt first.
		distributionOrderMainPane.adaptValuesToModel(model);
	}
	
	@Override
	protected Collection<Model> getIgnoreStaleStates() {
		// Excludes this order, every order of its recurring series and the orders cleared during
		// close from stale-state handling, in addition to the base set.
		Set<Model> ignoreStaleStates = new HashSet<Model>(super.getIgnoreStaleStates());
		DistributionOrderModel distributionOrder = getDistributionOrder();
		ignoreStaleStates.add(distributionOrder);
		RecurringDistributionOrderModel recurring = distributionOrder.getRecurringDistributionOrder();
		if(recurring != null)
			recurring.iterableDistributionOrders().forEach(r -> ignoreStaleStates.add(r));
		ignoreStaleStates.addAll(this.ignoreStaleStates);
		return ignoreStaleStates;
	}
	
	// runs the save in a background thread while a progress dialog polls for completion
	@Override
	protected void save(boolean restart) {
		// The progress dialog polls getAsynchronousDto, which reports RUNNING until the worker
		// thread sets finished and SUCCESS afterwards.
		AbstractAsynchronousDialog<Serializable> dialog = new AbstractAsynchronousDialog<Serializable>(DistributionOrderDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"), 0, getModelEnviroment()) {
        	private static final long serialVersionUID = 4749013516004435108L;
        	// Written by the worker thread and read by the polling dialog.
        	private boolean finished = false;

			@Override
			protected AsynchronousDto<Serializable> getAsynchronousDto(String token) {
				AsynchronousDto<Serializable> asynchronousDto = new AsynchronousDto<Serializable>(0);
				asynchronousDto.setStatus(finished ? AsynchronousDto.Status.SUCCESS : AsynchronousDto.Status.RUNNING);
				return asynchronousDto;
			}

			@Override
			protected String startAsynchronous() {
				// The base class save runs on a separate thread so the progress dialog can keep
				// polling meanwhile.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							DistributionOrderDialog.super.save(restart);
						} finally {
							// Set in finally so that a failing save still ends the polling.
							finished = true;
						}
					}
				}).start();
				// The empty token is never used, because getAsynchronousDto ignores it.
				return "";
			}        	
        };
        try {
			dialog.run();
		} catch (Exception e1) {
		}
	}
	
	private Date getNow() {
		// Fetched from the server on first use and reused for the life of the dialog.
		if(now == null)
			now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
		return now;
	}
	
	public void setCustomer(CustomerModel customer) {
		// The customer's first location supplies the parcel; a customer with no locations gives a
		// null parcel. The main pane must already exist.
		ParcelModel p = customer.countLocations() < 1 ? null : customer.getLocationAt(0).getParcel();
		distributionOrderMainPane.getDistributionOrderCustomerPane().setCustomers(new Tupel<CustomerModel, ParcelModel>(customer, p));
	}

	/**
	 * Printing first runs close and, if that passes, saves, so the printout reflects the stored
	 * order; a refused close prints nothing.
	 */
	private class PrintAction extends DistributionOrderPrintAction {
		private static final long serialVersionUID = -8570327906081232378L;

		private PrintAction(String title, PrintType printType) {
			super(title, DistributionOrderDialog.this, printType);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean b = DistributionOrderDialog.this.close();
			if(!b)
				return;
			if(!(DistributionOrderDialog.this.getModelEnviroment() == null) && DistributionOrderDialog.this.undo) {
				DistributionOrderDialog.this.save(true);
			}
			super.actionPerformed(e);
		}
	}
	
	/**
	 * Enabled only if the order already had an invoice PDF when the action was built.
	 */
	private class ShowInvoiceAction extends AbstractAction {
		private static final long serialVersionUID = -7244659230687015669L;

		public ShowInvoiceAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.invoice.showInvoice"));
			Map<DistributionOrderInvoiceType,byte[]> pdfs = getPdfs();
			setEnabled(!pdfs.isEmpty());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Map<DistributionOrderInvoiceType,byte[]> pdfs = getPdfs();
			// Each type's newest PDF is opened in enum order; its temporary file is deleted on
			// exit of the Java VM, and any failure is rethrown unchecked.
			for(DistributionOrderInvoiceType distributionOrderInvoiceType : DistributionOrderInvoiceType.values()) {
				byte[] pdf = pdfs.get(distributionOrderInvoiceType);
				if(pdf != null) {
					try {
						File file = PdfUtil.showPdf(new ByteArrayInputStream(pdf));
						file.deleteOnExit();
					} catch (Exception ex) {
						throw new RuntimeException(ex);
					}
				}
			}
		}

		// newest pdf per invoice type
		private Map<DistributionOrderInvoiceType,byte[]> getPdfs() {
			EnumMap<DistributionOrderInvoiceType, byte[]> pdfs = new EnumMap<DistributionOrderInvoiceType, byte[]>(DistributionOrderInvoiceType.class);
			// Sorting with the arguments swapped gives newest first and null PDFs are skipped, so
			// the first entry seen per type wins. Example: an earlier and a later status of one
			// type keep the later one's PDF.
			StreamSupport.stream(model.iterableDistributionOrderInvoiceStatus().spliterator(), false)
					.sorted((is1,is2) -> new ComparatorBuilder().append(is2.getDate(), is1.getDate()).compare())
					.filter(is -> is.getPdf() != null)
					.forEach(is -> {
						DistributionOrderInvoiceType type = is.getType();
						if(!pdfs.containsKey(type))
							pdfs.put(type, is.getPdf());
					});
			return pdfs;
		}
	}
}
