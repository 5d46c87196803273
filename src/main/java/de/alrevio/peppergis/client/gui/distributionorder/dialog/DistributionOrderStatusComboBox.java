/*
 * A combo box over DistributionOrderStatus that offers only the statuses allowed to follow the
 * current one. For an existing order, it turns the user's pick into a real status change.
 * setDistributionOrder moves the shared listener from the previous model to the new one and
 * selects the order's current status. After that, any change to the customer or delivery date
 * narrows the selectable states again. A user selection goes through checkChange, which calls
 * DistributionOrderModelUtil.doStatusChange with two callbacks: one copies the pane's values into
 * the model, the other commits the change as its own undo transaction. Programmatic selections
 * skip that path by clearing checkChangeActive.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.FollowingEnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.time.TimeUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.model.PropertyValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderStatusComboBox
		extends
		FollowingEnumComboBox<DistributionOrderStatus, DistributionOrderStatus> {

	private static final long serialVersionUID = 4941881485783155324L;

	private DistributionOrderMainPane distributionOrderMainPane;

	private DistributionOrderModel distributionOrderModel;

	private ModelEnviroment modelEnviroment;

	/**
	 * Cleared only inside setSelectedValue, so that programmatic selections are not treated as
	 * user status changes.
	 */
	private boolean checkChangeActive = true;

	/**
	 * For new orders the followers are a fixed list and checkChange never calls doStatusChange.
	 */
	private boolean isNew;

	private DistributionOrderModelUtil.CountCache countCache;

	private DeliveryDateValueChangeListener deliveryDateValueChangeListener;

	private DistributionOrderDeliveryLocationPoiCache poiCache;

	private ModelBucket modelBucket;

	public DistributionOrderStatusComboBox(
			DistributionOrderMainPane distributionOrderMainPane,
			ModelEnviroment modelEnviroment, boolean isNew,
			DistributionOrderModelUtil.CountCache countCache,
			DistributionOrderDeliveryLocationPoiCache poiCache,
			ModelBucket modelBucket) {
		super(DistributionOrderStatus.class, false);
		this.distributionOrderMainPane = distributionOrderMainPane;
		this.modelEnviroment = modelEnviroment;
		this.isNew = isNew;
		this.countCache = countCache;
		this.poiCache = poiCache;
		this.modelBucket = modelBucket;

		// A single listener instance is reused across orders so that it can later be removed from
		// the previous model.
		deliveryDateValueChangeListener = new DeliveryDateValueChangeListener();
	}

	protected Tupel<DistributionOrderStatus, Boolean> checkChange() {
		// Nothing more is done unless the superclass reports the change as accepted (second
		// element true); otherwise the result is (null, false).
		Tupel<DistributionOrderStatus, Boolean> tupel = super.checkChange();

		if (tupel.getElement2()) {
			if (!isNew && checkChangeActive) {
				// For an existing order selected by the user, the result of doStatusChange decides
				// whether the change stands.
				return DistributionOrderModelUtil.doStatusChange(
						distributionOrderModel, getSelectedValue(), countCache,
						modelEnviroment, distributionOrderMainPane, () -> {
							// Before the change, the pane's current edits are copied into the
							// model so the status change works on up-to-date values.
							try {
								distributionOrderMainPane
										.adaptValuesToModel(distributionOrderModel);
							} catch (EditableSubComponent.UpdateFailedException e) {
								// never should be thrown
							}
						}, () -> {
							// commit the status change as its own undo
							// transaction and open a new one
							modelEnviroment.getUndoManager().finishTransaction(
									"");
							// If storing fails, the ValidateException is rethrown unchecked, so no
							// new transaction is started and refreshStatus is not run.
							try {
								modelEnviroment.getUndoManager()
										.storeTransactions();
							} catch (ValidateException e) {
								throw new RuntimeException(e);
							}
							modelEnviroment.getUndoManager().startTransaction();

							distributionOrderMainPane.refreshStatus();
						}, poiCache, modelBucket);
			}

			// New orders and programmatic selections accept the change without touching the model.
			return new Tupel<>(null, true);
		} else {
			return new Tupel<>(null, false);
		}
	}

	public void setDistributionOrder(DistributionOrderModel distributionOrder) {

		// The listener is detached from the old model first; otherwise edits to the old order
		// would keep re-narrowing this box.
		if (distributionOrderModel != null) {
			distributionOrderModel
					.removeValueChangeListener(deliveryDateValueChangeListener);
		}

		this.distributionOrderModel = distributionOrder;

		DistributionOrderStatus status = null;

		if (distributionOrder != null) {
			distributionOrderModel
					.addValueChangeListener(deliveryDateValueChangeListener);
			status = DistributionOrderModelUtil
					.getCurrentStatus(distributionOrder);
		}

		// A null order leads to a null selection.
		setSelectedValue(status);
	}

	public void setSelectedValue(DistributionOrderStatus status) {
		// The flag covers both the selection and the status refresh, so neither can trigger
		// doStatusChange.
		checkChangeActive = false;
		super.setSelectedValue(status);
		distributionOrderMainPane.refreshStatus();
		checkChangeActive = true;
	}

	@Override
	protected List<DistributionOrderStatus> getFollowers(
			DistributionOrderStatus status) {

		// For new orders, the superclass rules are ignored and only OFFER can follow: nothing from
		// OFFER, and OFFER from CONFIRM or any other status.
		if (isNew) {
			switch (status) {
			case OFFER:
				return Collections.emptyList();
			case CONFIRM:
				return Collections.singletonList(DistributionOrderStatus.OFFER);
			default:
				return Arrays
						.asList(new DistributionOrderStatus[] { DistributionOrderStatus.OFFER });
			}
		}

		// The result is copied into a LinkedList so ADVANCE_PAYMENT can be appended without
		// touching the list returned by the superclass.
		List<DistributionOrderStatus> followers = new LinkedList<DistributionOrderStatus>(
				super.getFollowers(status));

		switch (status) {
		case CONFIRM:
			// From CONFIRM, ADVANCE_PAYMENT is added only when the customer's advance-payment date
			// falls on the delivery day or later. The same calendar day counts at any time of day,
			// one day earlier does not, and a missing customer or date adds nothing.
			CustomerModel customer = distributionOrderModel.getCustomer();

			Date advancePayment = null;
			if (customer != null) {
				advancePayment = customer.getAdvancePayment();
			}
			Date deliveryDate = distributionOrderModel.getDeliveryDate();

			if (advancePayment != null
					&& (TimeUtil.isSameDay(advancePayment, deliveryDate) || advancePayment
							.after(deliveryDate))) {
				followers.add(DistributionOrderStatus.ADVANCE_PAYMENT);
			}

			break;
		default:
		}

		return followers;
	}

	/**
	 * It watches only CUSTOMER and DELIVERY_DATE, which are the two inputs to the CONFIRM rule in
	 * getFollowers.
	 */
	private class DeliveryDateValueChangeListener
			extends
			PropertyValueChangeListener<DistributionOrderModelImpl.DistributionOrderModelEnum> {

		public DeliveryDateValueChangeListener() {
			super(new DistributionOrderModelImpl.DistributionOrderModelEnum[] {
					DistributionOrderModelImpl.DistributionOrderModelEnum.CUSTOMER,
					DistributionOrderModelImpl.DistributionOrderModelEnum.DELIVERY_DATE });
		}

		protected void valueChanged() {
			// Re-evaluates the selectable states after either property changes.
			reduceToSelectableStates();
		}
	}
}
