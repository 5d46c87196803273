/*
 * Copies a distribution order as a new offer and moves its delivery date to the next allowed day.
 * actionPerformed first checks the customer data, and a null result cancels the copy before any
 * undo transaction starts. It then opens a transaction, picks the date, and clones the order with
 * status OFFER, a fresh delivery location cache and the three checked customer values. The clone
 * goes to showModel, or an area-count exception goes to handleException instead. Subclasses supply
 * the parent component, how the clone is shown and how the exception is reported.
 */
package de.alrevio.peppergis.client.gui.distributionorder.action;

import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;

import org.ralsarix.util.datatypes.Tripel;

public abstract class DistributionOrderCopyAction extends AbstractAction {

	private static final long serialVersionUID = -7097380487380062229L;

	private ModelEnviroment modelEnviroment;
	private DistributionOrderModel distributionOrderModel;

	public DistributionOrderCopyAction(ModelEnviroment modelEnviroment, DistributionOrderModel distributionOrderModel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.copy"));
		this.modelEnviroment = modelEnviroment;
		this.distributionOrderModel = distributionOrderModel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Tripel<ParcelModel, CustomerContactModel, CustomerContactModel> tripel = DistributionOrderModelUtil.checkForCustomerChanges(distributionOrderModel, getParent(), true);

		if (tripel == null) {
			return;
		}

		modelEnviroment.getUndoManager().startTransaction();

		// The date is computed inside the transaction but before cloning, because the clone takes
		// it as its delivery date.
		Date deliveryDate = calculateDeliveryDate();

		try {
			DistributionOrderModel clone = DistributionOrderModelUtil.cloneDistributionOrderTemp(distributionOrderModel, DistributionOrderStatus.OFFER, deliveryDate, modelEnviroment, new DistributionOrderDeliveryLocationPoiCache(), tripel.getElement1(), tripel.getElement2(), tripel.getElement3());

			showModel(clone);
		} catch (TooManyAreasToDistributionOrderException ex) {
			handleException(ex);
		}

	}


	protected abstract Component getParent();

	protected abstract void handleException(TooManyAreasToDistributionOrderException ex);


	/**
	 * Looks for the first allowed day in the 30 days after the original delivery date. For
	 * example, an order due on the 1st is tried from the 2nd up to and including the 31st. If no
	 * area has a layer, or no day passes the check, the original date is kept.
	 */
	private Date calculateDeliveryDate() {
		Date deliveryDate = distributionOrderModel.getDeliveryDate();

		Collection<AreaObjectModel> areas = CollectionUtil.createStream(distributionOrderModel.iterableDistributionOrderAreaRelations()).map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toList());
		// Only one area's layer is used, and the delivery rounds are then gathered from that
		// layer's areas alone.
		AreaLayerModel layer = areas.stream().map(r -> r.getAreaLayer()).filter(l -> l != null).findAny().orElse(null);
		if (layer == null) {
			return deliveryDate;
		}
		Collection<AreaObjectModel> layerAreas = CollectionUtil.iterableToList(layer.iterableAreaObjects());
		// Delivery round relations are attached to the layer's areas before they are iterated on
		// the next line.
		AreaObjectModelImpl.attachDeliveryRoundRelations(layerAreas);
		Set<DeliveryRoundModel> rounds = layerAreas.stream().flatMap(a -> StreamSupport.stream(a.iterableDeliveryRoundRelations().spliterator(), false))
				.map(r -> r.getDeliveryRound()).collect(Collectors.toSet());

		Date date = TimeUtil.add(deliveryDate, Calendar.DAY_OF_YEAR, 1);
		long endTime = TimeUtil.add(deliveryDate, Calendar.DAY_OF_YEAR, 31).getTime();

		DistributionOrderProductModel product = distributionOrderModel.getProduct();
		// The same map is passed to every day's check, so whatever isDateAllowed stores in it
		// carries over from one day to the next.
		Map<DeliveryRoundModel, SortedSet<Integer>> roundShifts = new HashMap<>();
		while (date.getTime() < endTime) {
			if (DistributionOrderModelUtil.isDateAllowed(date, areas, rounds, product, roundShifts)) {
				return date;
			}
			date = TimeUtil.add(date, Calendar.DAY_OF_YEAR, 1);
		}
		return deliveryDate;
	}


	protected abstract void showModel(DistributionOrderModel model);

}
