/*
 * Defines the order status values and, through getFollowers, which statuses the FollowingEnum
 * contract offers as next steps from each one. Static helpers return fixed groupings of statuses
 * for callers to test membership or filter with, and each call builds a new collection. getString
 * and getList turn statuses into display text with a MessageResolver. getList sorts by that text
 * through the nested comparator, so its order depends on the resolver's messages rather than on
 * declaration order.
 */
package de.alrevio.peppergis.type.distributionorder;

import de.alrevio.util.enumeration.FollowingEnum;
import de.alrevio.util.message.MessageResolver;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;

public enum DistributionOrderStatus implements FollowingEnum<DistributionOrderStatus> {
	OFFER,
	OFFER_CONFIRMED,
	CONFIRM,
	ADVANCE_PAYMENT,
	COMMISSIONED,
	PRODUCTION,
	DELIVERY,
	PRODUCTION_DELIVERY,
	SUBJECT_OK,
	SUBJECT_DEFECTIVE,
	SUBJECT_TOO_LATE,
	PAYMENT_TOO_LATE,
	DISTRIBUTION,
	INVOICE_TO_TRANSMIT, // Auto transition from Distribution to InvoiceToTransmit
	INVOICE, // user do manual transition
	REJECTED, // user do manual transition
	CLOSED, // user do manual transition
	REJECTED_BY_CUSTOMER, // externally setted (automatically with customer interface or manually)
	REJECTED_BY_APPLICATION_OWNER, // internally setted (automatically with customer interface)
	CANCELATION, // dead; internaly and externally setted (succesor from production and distribution)
	RECALCULATION; // needs to reset all status back to occupancy field, that the calculation fills Bruttoquantity simple again
	
	public String getString(MessageResolver mr) {
		return mr.resolveMessageForEnum(this);
	}

	/**
	 * Sorts all 21 constants by their resolved message text, so two resolvers with different
	 * messages give different orders.
	 */
	public static List<DistributionOrderStatus> getList(MessageResolver mr) {
		return Arrays.stream(DistributionOrderStatus.values())
				.sorted(new DistributionOrderStatusComparator(mr))
				.collect(Collectors.toList());
	}

	public static Collection<DistributionOrderStatus> getNews() {
		return EnumSet.of(OFFER);
	}

	public static Collection<DistributionOrderStatus> getConfirms() {
		return EnumSet.of(CONFIRM);
	}

	public static Collection<DistributionOrderStatus> getOpens() {
		return EnumSet.of(COMMISSIONED, OFFER_CONFIRMED);
	}

	public static Collection<DistributionOrderStatus> getOlds() {
		return EnumSet.of(CLOSED);
	}

	/**
	 * Includes RECALCULATION but not PAYMENT_TOO_LATE; the set is freshly built and mutable, so
	 * callers may change it without side effects.
	 */
	public static Collection<DistributionOrderStatus> getGoodsControl() {
		return EnumSet.of(
			PRODUCTION,
			DELIVERY,
			PRODUCTION_DELIVERY,
			SUBJECT_OK,
			DISTRIBUTION,
			SUBJECT_DEFECTIVE,
			SUBJECT_TOO_LATE,
			RECALCULATION
		);
	}

	/**
	 * Overlaps getFinishs in DISTRIBUTION, INVOICE and INVOICE_TO_TRANSMIT, while CLOSED counts as
	 * finished but not ready.
	 */
	public static Collection<DistributionOrderStatus> getReadys() {
		return EnumSet.of(COMMISSIONED, PRODUCTION, DELIVERY, PRODUCTION_DELIVERY, SUBJECT_OK, DISTRIBUTION, INVOICE, INVOICE_TO_TRANSMIT);
	}

	public static Set<DistributionOrderStatus> getFinishs() {
		return EnumSet.of(DISTRIBUTION, INVOICE, CLOSED, INVOICE_TO_TRANSMIT);
	}

	/**
	 * Unlike the other groupings this is a fixed-size list in the order given, so add or remove
	 * throws UnsupportedOperationException and contains is a linear scan.
	 */
	public static List<DistributionOrderStatus> getOccupancys() {
		return Arrays.asList(CONFIRM, COMMISSIONED, DELIVERY, PRODUCTION, SUBJECT_TOO_LATE, SUBJECT_DEFECTIVE, DISTRIBUTION, RECALCULATION);
	}

	/**
	 * Orders statuses by resolved message, not by ordinal; String.compareTo is case-sensitive, so
	 * "Z" sorts before "a".
	 */
	public static class DistributionOrderStatusComparator implements Comparator<DistributionOrderStatus> {

		private MessageResolver messageResolver;

		public DistributionOrderStatusComparator(MessageResolver messageResolver) {
			this.messageResolver = messageResolver;
		}

		@Override
		public int compare(DistributionOrderStatus o1, DistributionOrderStatus o2) {
			// A null message becomes empty and therefore sorts before any resolved text, which
			// keeps compareTo from throwing NullPointerException.
			String r1 = StringUtil.nullToEmpty(messageResolver.resolveMessageForEnum(o1));
			String r2 = StringUtil.nullToEmpty(messageResolver.resolveMessageForEnum(o2));
			return r1.compareTo(r2);
		}
	}

	/**
	 * Returns the statuses the switch lists for this one, and an empty list marks a status with no
	 * follower, for example CLOSED or CANCELATION. For example, OFFER yields OFFER,
	 * OFFER_CONFIRMED and REJECTED, so an offer may stay an offer.
	 */
	@Override
	public List<DistributionOrderStatus> getFollowers() {
		// Every constant has a case today; a new constant without one leaves this null, and
		// Arrays.asList then throws NullPointerException.
		DistributionOrderStatus[] result = null;
		switch (this) {
		case OFFER:
			result = new DistributionOrderStatus[] { OFFER, OFFER_CONFIRMED, REJECTED };
			break;
		case OFFER_CONFIRMED:
			result = new DistributionOrderStatus[] { OFFER, CONFIRM, REJECTED };
			break;
		case CONFIRM:
			result = new DistributionOrderStatus[] { OFFER, COMMISSIONED, REJECTED };
			break;
		case ADVANCE_PAYMENT:
			result = new DistributionOrderStatus[] { COMMISSIONED, REJECTED };
			break;
		case COMMISSIONED:
			result = new DistributionOrderStatus[] {};
			break;
		case REJECTED:
			result = new DistributionOrderStatus[] {};
			break;
		case PRODUCTION:
			result = new DistributionOrderStatus[] { CANCELATION };
			break;
		case DELIVERY:
			result = new DistributionOrderStatus[] { CANCELATION };
			break;
		case PRODUCTION_DELIVERY:
			result = new DistributionOrderStatus[] { CANCELATION };
			break;
		case SUBJECT_OK:
			result = new DistributionOrderStatus[] { CANCELATION };
			break;
		case SUBJECT_DEFECTIVE:
			// SUBJECT_DEFECTIVE and SUBJECT_TOO_LATE share followers: back to OFFER, on to
			// DISTRIBUTION, or CANCELATION.
			result = new DistributionOrderStatus[] { OFFER, DISTRIBUTION, CANCELATION };
			break;
		case SUBJECT_TOO_LATE:
			result = new DistributionOrderStatus[] { OFFER, DISTRIBUTION, CANCELATION };
			break;
		case PAYMENT_TOO_LATE:
			result = new DistributionOrderStatus[] { COMMISSIONED, REJECTED };
			break;
		case DISTRIBUTION:
			result = new DistributionOrderStatus[] { CANCELATION };
			break;
		case INVOICE:
			result = new DistributionOrderStatus[] { CLOSED };
			break;
		case CLOSED:
			result = new DistributionOrderStatus[] {};
			break;
		case REJECTED_BY_APPLICATION_OWNER:
			result = new DistributionOrderStatus[] {};
			break;
		case REJECTED_BY_CUSTOMER:
			result = new DistributionOrderStatus[] {};
			break;
		case CANCELATION:
			result = new DistributionOrderStatus[] {};
			break;
		case INVOICE_TO_TRANSMIT:
			result = new DistributionOrderStatus[] {};
			break;
		case RECALCULATION:
			result = new DistributionOrderStatus[] { DISTRIBUTION, CANCELATION };
			break;
		default:
			break;
		}

		// Wraps the array as a fixed-size list, so callers cannot add or remove followers.
		return Arrays.asList(result);
	}
}
