/*
 * Feeds a map of applied filter values to the factory and checks the search DTO it builds.
 * Location fields come from the address filter, validity and activity come from the date filter,
 * and the weekday map is checked as well. The helper gives every filter an entry, so only the
 * address and date maps carry values.
 */
package de.alrevio.peppergis.subscriptionmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.AddressFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.DateFields;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The subscription manager's search: the applied filter values become the search DTO.
 */
public class SubscriptionSearchDtoFactoryTest {

	/**
	 * Every SubscriptionManagerFilters constant first gets an empty map, and then ADDRESS and DATE
	 * are replaced, so the factory finds an entry under each filter key.
	 */
	private static Map<Object, Map<?, ?>> filters(Map<?, ?> address, Map<?, ?> date) {
		Map<Object, Map<?, ?>> applied = new HashMap<Object, Map<?, ?>>();
		for (SubscriptionManagerFilters f : SubscriptionManagerFilters.values()) {
			applied.put(f, new HashMap<Object, Object>());
		}
		applied.put(SubscriptionManagerFilters.ADDRESS, address);
		applied.put(SubscriptionManagerFilters.DATE, date);
		return applied;
	}

	@Test
	public void appliedFiltersBecomeTheSearch() {
		Map<Object, Object> address = new HashMap<Object, Object>();
		address.put(AddressFields.POSTCODE, "80331");
		address.put(AddressFields.HOUSENUMBER, "12");
		Map<Object, Object> date = new HashMap<Object, Object>();
		// The range runs from the epoch to 86400000 ms later, which is one day.
		Tupel<Date, Date> valid = new Tupel<Date, Date>(new Date(0), new Date(86400000L));
		date.put(DateFields.VALID, valid);
		date.put(DateFields.STATUS, new EnumItem<SubscriptionStatusSearch>(SubscriptionStatusSearch.ACTIVE));

		SubscriptionSearchDto dto = SubscriptionSearchDtoFactory.createSubscriptionSearchDtoFromMap(
				filters(address, date), null, new Date(0));

		assertEquals("80331", dto.getLocationSearchDto().getPostcode());
		assertEquals("12", dto.getLocationSearchDto().getHousenumber());
		// assertSame means the factory must pass on the very Tupel from the date filter.
		assertSame(valid, dto.getValidityDate());
		// The ACTIVE status item is expected to become TRUE.
		assertEquals(Boolean.TRUE, dto.getActiveAtDate());
	}

	@Test
	public void unsetWeekdaysStatusAndNonNumericHousenumberAreLeftOut() {
		Map<Object, Object> address = new HashMap<Object, Object>();
		address.put(AddressFields.HOUSENUMBER, "12a");
		Map<Object, Object> date = new HashMap<Object, Object>();
		date.put(DateFields.MONDAY, new EnumItem<BooleanEnum>(BooleanEnum.FALSE));

		SubscriptionSearchDto dto = SubscriptionSearchDtoFactory.createSubscriptionSearchDtoFromMap(
				filters(address, date), null, new Date(0));

		// "12a" is not a plain number, so no house number is set. With no status entry, the active
		// flag stays null.
		assertNull(dto.getLocationSearchDto().getHousenumber());
		assertNull(dto.getActiveAtDate());
		// Only the weekday that was given is in the map, with its FALSE value, and the other days
		// are absent.
		assertEquals(Collections.singletonMap(WeekDay.MONDAY, Boolean.FALSE), dto.getWeekMap());
	}
}
