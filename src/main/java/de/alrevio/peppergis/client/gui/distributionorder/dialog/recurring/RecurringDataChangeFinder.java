/*
 * Finds the other orders of a recurring series that fall on or after a given order's delivery day
 * and whose key attributes differ from that order. findDifferentRecurrings loads every order of
 * the series and has prepareData reattach their area relations, so relation counts can be
 * compared. It then drops the given order and any earlier orders, and passes each remaining one to
 * checkData. An empty list comes back when the order has no series or when no later member
 * differs.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;

public class RecurringDataChangeFinder {

	/**
	 * Delivery dates are read from both sides, and deliveryDate.before is called on the given
	 * order's date whenever the two dates are not on the same day. The given order therefore needs
	 * a delivery date whenever it has a series.
	 */
	public static Collection<DistributionOrderModel> findDifferentRecurrings(DistributionOrderModel model) {

		RecurringDistributionOrderModel recurringDistributionOrder = model.getRecurringDistributionOrder();
		if (recurringDistributionOrder != null) {

			final Date deliveryDate = model.getDeliveryDate();
			final List<DistributionOrderModel> recurrings = CollectionUtil.iterableToList(recurringDistributionOrder.iterableDistributionOrders());

			// Daten man anhängen bzw restoren
			prepareData(recurrings);

			return recurrings.stream()
			// nicht sich selber vergleichen
					.filter(d -> {
						// EqualsBuilder.append on two objects defers to the model's equals, so the
						// given order is skipped only if its equals matches its own entry in the
						// series list.
						if (!new EqualsBuilder().append(model, d).isEquals()) {
							Date dDeliveryDate = d.getDeliveryDate();

							// Keeps members on the same calendar day or later. For a model
							// delivered on the 10th, a member on the 10th at another time or on
							// the 17th is checked, while one on the 3rd is dropped.
							if (TimeUtil.isSameDay(deliveryDate, dDeliveryDate) || deliveryDate.before(dDeliveryDate)) {
								return checkData(model, d);
							}
						}
						return false;
					})
					// und ab in eine Liste
					.collect(Collectors.toList());

		}
		return Collections.emptyList();
	}

	/**
	 * Das Datenmodell der Aufträge muss gesäubert werden, da hier nur die skalare Daten verwendet werden. Daher müssen Informationen von Referenzobjekten hier rekonstruiert werden
	 */
	private static void prepareData(List<DistributionOrderModel> recurrings) {

		// Done in one call for the whole list before filtering, because checkData counts each
		// order's area relations.
		DistributionOrderModelImpl.attachDistributionOrderAreaRelations(recurrings);
	}

	/**
	 * Falls abweichungen in den ermittelten kritischen Attriburten gefunden werden, kommt das Zeichen zum zurückgeben, um den Benutzer zu benachrichtigen
	 */
	private static boolean checkData(DistributionOrderModel d1, DistributionOrderModel d2) {

		// A missing price origin is read as MANUAL, so null on one side and MANUAL on the other
		// compare as equal.
		DistributionOrderPriceOrigin origin1 = d1.getDistributionOrderPriceOrigin();

		if (origin1 == null) {
			origin1 = DistributionOrderPriceOrigin.MANUAL;
		}

		DistributionOrderPriceOrigin origin2 = d2.getDistributionOrderPriceOrigin();

		if (origin2 == null) {
			origin2 = DistributionOrderPriceOrigin.MANUAL;
		}

		// A mismatch in any of these fields, the area relation count or the normalized origins
		// reports a difference. A null agency discount is read as false, so null and false match.
		if (!new EqualsBuilder().append(d1.getCustomer(), d2.getCustomer()).append(d1.getCustomerContact(), d2.getCustomerContact()).append(d1.getParcel(), d2.getParcel())
				.append(d1.getAgency(), d2.getAgency()).append(PrimitiveUtil.nullToFalse(d1.getAgencyDiscount()), PrimitiveUtil.nullToFalse(d2.getAgencyDiscount()))
				.append(d1.getDiscount(), d2.getDiscount()).append(d1.getDistributionOrderCountingType(), d2.getDistributionOrderCountingType())
				.append(d1.getDistributionProject(), d2.getDistributionProject()).append(d1.getFormat(), d2.getFormat()).append(d1.getInformation(), d2.getInformation())
				.append(d1.getOrderPriceType(), d2.getOrderPriceType()).append(d1.getPrice(), d2.getPrice()).append(d1.getPriceAddOn(), d2.getPriceAddOn())
				.append(d1.getProduct(), d2.getProduct()).append(d1.getServiceProviderActive(), d2.getServiceProviderActive()).append(d1.getWeight(), d2.getWeight())
				.append(d1.countDistributionOrderAreaRelations(), d2.countDistributionOrderAreaRelations()).append(origin1, origin2).isEquals()) {
			return true;
		}

		Map<AreaObjectModel, DistributionOrderAreaRelationModel> areaMap = new HashMap<AreaObjectModel, DistributionOrderAreaRelationModel>();

		d1.iterableDistributionOrderAreaRelations().forEach(r1 -> {
			AreaObjectModel area1 = r1.getArea();
			if (area1 != null) {
				areaMap.put(area1, r1);
			}
		});

		for (DistributionOrderAreaRelationModel r : d2.iterableDistributionOrderAreaRelations()) {
			r.getArea();
		}

		// All compared attributes matched, so this order is not reported.
		return false;
	}

}
