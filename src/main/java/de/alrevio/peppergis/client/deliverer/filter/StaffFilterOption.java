/*
 * Sorts a deliverer on a given date into staff filter options, each with a display colour. The
 * public hasStatus tells whether any option in a set applies. getMatchingOptions collects every
 * option that applies, and getHighestMatchingOption picks the one with the highest declaration
 * index. Each reads the working status and current status once through
 * DelivererModelUtil.getCurrentStatus. The salary check is passed in as a callback and runs only
 * when MAX_SALARY is tested.
 */
package de.alrevio.peppergis.client.deliverer.filter;

import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Declaration order matters, because getMatchingOptions ranks by ordinal, so reordering constants
 * changes which option getHighestMatchingOption returns.
 */
public enum StaffFilterOption {
	VACANT,
	NEW,
	ILLNESS,
	VACATION,
	RETRAINING,
	MAX_SALARY,
	DOCUMENT,
	DELETED;

	private final static Color DOCUMENT_COLOR = new Color(118, 141, 255);

	public Color getColor() {
		switch (this) {
		case NEW:
			return Color.WHITE;
		case VACANT:
			return Color.GREEN;
		case RETRAINING:
			return Color.ORANGE;
		case VACATION:
			return Color.MAGENTA.darker();
		case ILLNESS:
			return Color.RED;
		case DELETED:
			return Color.GRAY.brighter();
		case DOCUMENT:
			return DOCUMENT_COLOR;
		case MAX_SALARY:
			return Color.YELLOW;
		default:
			// A constant added to the enum without a case here ends up throwing.
			throw new RuntimeException();
		}
	}

	public static Color getNoneColor() {
		return Color.BLACK;
	}

	public static List<StaffFilterOption> list() {
		// This is a fixed display order that differs from the declaration order, and it has no
		// effect on ranking.
		return CollectionUtil.buildArrayList(VACANT, DOCUMENT, MAX_SALARY, ILLNESS, VACATION, RETRAINING, DELETED, NEW);
	}
	
	public static SortedSet<StaffFilterOption> getMatchingOptions(CommonDelivererModel deliverer, Date date, BiFunction<CommonDelivererModel, Tupel<Integer,Integer>, Boolean> maxSalaryExceeded) {
		Tupel<DelivererWorkingStatus, DelivererStatus> status = DelivererModelUtil.getCurrentStatus(deliverer, date);
		// The comparator reverses the ordinal, so iteration starts with the highest one, e.g.
		// DELETED before DOCUMENT before VACANT. Ordinals are unique, so no two options compare
		// equal.
		SortedSet<StaffFilterOption> result = new TreeSet<>((o1,o2) -> Integer.compare(o2.ordinal(), o1.ordinal()));
		for (StaffFilterOption o: values()) {
			// Each option is tested alone, so the early exit in the private hasStatus never hides
			// a match. The lambda builds the date triple only if MAX_SALARY is actually evaluated.
			if (hasStatus(status, Collections.singletonList(o), deliverer, date, () -> {
				Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(date);
				return maxSalaryExceeded.apply(deliverer, new Tupel<>(day.getElement1(), day.getElement2()));
			})) {
				result.add(o);
			}
		}
		
		return result;
	}
	
	public static StaffFilterOption getHighestMatchingOption(CommonDelivererModel deliverer, Date date, BiFunction<CommonDelivererModel, Tupel<Integer,Integer>, Boolean> maxSalaryExceeded) {
		SortedSet<StaffFilterOption> set = getMatchingOptions(deliverer, date, maxSalaryExceeded);
		// Example: a deliverer on vacation (ordinal 3) whose documents are not ready (ordinal 6)
		// yields DOCUMENT. Null is returned when nothing matches.
		return set.isEmpty() ? null : set.iterator().next();
	}

	public static boolean hasStatus(CommonDelivererModel deliverer, Date date, 
			Collection<StaffFilterOption> filters,
			BiFunction<CommonDelivererModel, Tupel<Integer,Integer>, Boolean> maxSalaryExceeded) {
		Tupel<DelivererWorkingStatus, DelivererStatus> status = DelivererModelUtil.getCurrentStatus(deliverer, date);
		return hasStatus(status, filters, deliverer, date, () -> {
			Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(date);
			return maxSalaryExceeded.apply(deliverer, new Tupel<>(day.getElement1(), day.getElement2()));
		});
	}

	private static boolean hasStatus(Tupel<DelivererWorkingStatus, DelivererStatus> status, Collection<StaffFilterOption> filters, 
			CommonDelivererModel deliverer, Date date,
			Supplier<Boolean> maxSalaryExceeded) {
		boolean b = false;
		// Read once before the loop and used by the FIRED branch of VACANT and by DELETED.
		Date endWorkingDate = DelivererModelUtil.getEndWorkingDate(deliverer, true);
		for (StaffFilterOption staffFilterOption: filters) {
			DelivererWorkingStatus delivererWorkingStatus = status.getElement1();
			switch (staffFilterOption) {
				case NEW:
					b |= delivererWorkingStatus != null && delivererWorkingStatus.isNew();
					break;
				case VACANT: {
					boolean canWork = true;
					if (delivererWorkingStatus != null) {
						if (delivererWorkingStatus == DelivererWorkingStatus.FIRED) {
							// A FIRED deliverer counts as vacant up to and including the end working day, or
							// always when there is no end date.
							canWork = endWorkingDate == null || TimeUtil.isSameDay(date, endWorkingDate) || date.before(endWorkingDate);
						}
						else {
							canWork = delivererWorkingStatus.canWork();
						}				
					}
					// VACANT also needs a working status and no current DelivererStatus, so a
					// deliverer who can work but is ill, on vacation or retraining is not vacant.
					b |= delivererWorkingStatus != null && status.getElement2() == null && canWork; 
					break;
				}
				case RETRAINING:
					b |= status.getElement2() == DelivererStatus.RETRAINING;
					break;
				case VACATION:
					b |= status.getElement2() == DelivererStatus.VACATION;
					break;
				case ILLNESS:
					b |= status.getElement2() == DelivererStatus.ILLNESS;
					break;
				case DELETED:
					// This is the counterpart of the FIRED rule for VACANT. With an end working
					// date of the 10th, the 10th can count as vacant and the 11th is deleted.
					// Without an end date a fired deliverer is never deleted.
					b |= delivererWorkingStatus != null && delivererWorkingStatus == DelivererWorkingStatus.FIRED && 
					endWorkingDate != null && !TimeUtil.isSameDay(date, endWorkingDate) && date.after(endWorkingDate);
					break;
				case DOCUMENT:
					b |= delivererWorkingStatus != null && !delivererWorkingStatus.isDocumentReady();
					break;
				case MAX_SALARY:
					// The supplier is only called here, and the loop stops at the first match, so
					// the salary callback runs only if MAX_SALARY is in the filters and no earlier
					// filter matched.
					b |= maxSalaryExceeded.get();
					break;
				default:
					break;
				}
				
				if (b) {
					break;
				}
		}
		return b;
	}

}
