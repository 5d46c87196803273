/*
 * Checks createObjectionSearchDtoFromMap. The filter map has empty ADDRESS and CUSTOMER maps and a
 * DETAILS map chosen by each test, and the factory also gets a date and a list of area layers. One
 * test shows details converted to DTO fields: the area number becomes the shortcut, the status
 * item a status set, an Integer pair a Long pair, and the layers a list of their ids. The other
 * test shows two ranges on one date being intersected, while a one-sided range passes through
 * unchanged.
 */
package de.alrevio.peppergis.objection.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.data.ObjectionFilters;
import de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields;
import de.alrevio.util.time.TimeUtil;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectionSearchDtoFactoryTest {

	/**
	 * A dynamic proxy whose getId returns the given id and whose every other method returns null.
	 */
	private static AreaLayerModel layer(long id) {
		return (AreaLayerModel) Proxy.newProxyInstance(AreaLayerModel.class.getClassLoader(), new Class<?>[] { AreaLayerModel.class },
				(proxy, method, args) -> "getId".equals(method.getName()) ? id : null);
	}

	private static Map<Object, Map<?, ?>> filters(Map<DetailsFields, Object> details) {
		Map<Object, Map<?, ?>> map = new HashMap<>();
		map.put(ObjectionFilters.ADDRESS, Collections.emptyMap());
		map.put(ObjectionFilters.CUSTOMER, Collections.emptyMap());
		map.put(ObjectionFilters.DETAILS, details);
		return map;
	}

	@Test
	public void theSearchTakesTheAppliedDetailsAndOnlyTheAuthorizedLayers() {
		Map<DetailsFields, Object> details = new HashMap<>();
		details.put(DetailsFields.AREANUMBER, "A12");
		// The status is wrapped in an EnumItem, and the DTO gets a set that holds only the first
		// constant.
		details.put(DetailsFields.STATUS, new EnumItem<>(ObjectionStatus.values()[0]));
		// The repeat range (2, null) has an open upper bound, and its Integer values must come out
		// as Long.
		details.put(DetailsFields.REPEAT, new Tupel<Integer, Integer>(2, null));

		// Layers with ids 3 and 7 must appear in the DTO as [3, 7], in the same order.
		ObjectionSearchDto dto = ObjectionSearchDtoFactory.createObjectionSearchDtoFromMap(filters(details), new Date(0L),
				Arrays.asList(layer(3L), layer(7L)));

		assertEquals("A12", dto.getAreaShortcut());
		assertEquals(EnumSet.of(ObjectionStatus.values()[0]), dto.getStatusSet());
		assertEquals(new Tupel<Long, Long>(2L, null), dto.getRepeatParcel());
		assertEquals(Arrays.asList(3L, 7L), dto.getAreaLayerIds());
		// No incident date was applied, so the from date stays null.
		assertNull(dto.getFrom());
	}

	@Test
	public void aDateRangeAndItsCalendarWeeksNarrowEachOther() {
		Map<DetailsFields, Object> details = new HashMap<>();
		// An incident range from day 1 to day 20, and a calendar-week range on the same date from
		// day 8 to day 31. The intersection is day 8 to day 20: the later start and the earlier
		// end.
		details.put(DetailsFields.DATE_INCIDENT, new Tupel<>(TimeUtil.createDate(2024, 0, 1), TimeUtil.createDate(2024, 0, 20)));
		details.put(DetailsFields.DATE_INCIDENT_CALENDAR_WEEK, new Tupel<>(TimeUtil.createDate(2024, 0, 8), TimeUtil.createDate(2024, 0, 31)));
		// A calendar-week range with only a start. It must reach the DTO as entryFrom with that
		// exact date, and entryTill stays null.
		details.put(DetailsFields.DATE_OBJECTION_CALENDAR_WEEK, new Tupel<Date, Date>(TimeUtil.createDate(2024, 1, 5), null));

		ObjectionSearchDto dto = ObjectionSearchDtoFactory.createObjectionSearchDtoFromMap(filters(details), new Date(0L),
				Collections.<AreaLayerModel> emptyList());

		assertEquals(TimeUtil.createDate(2024, 0, 8), dto.getFrom());
		assertEquals(TimeUtil.createDate(2024, 0, 20), dto.getTill());
		assertEquals(TimeUtil.createDate(2024, 1, 5), dto.getEntryFrom());
		assertNull(dto.getEntryTill());
	}
}
