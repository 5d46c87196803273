/*
 * Builds the nested filter map the letter manager applies: one inner map per LetterManagerFilters
 * constant, keyed by that filter's field enum. It checks that createLetterSearchDtoFromMap copies
 * the area id and both date ranges into the search DTO.
 */
package de.alrevio.peppergis.lettermanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.type.data.LetterManagerFilters;
import de.alrevio.peppergis.type.data.LetterManagerFilters.AreaFields;
import de.alrevio.peppergis.type.data.LetterManagerFilters.DateFields;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The letter manager's search: the applied filter values become the search DTO.
 */
public class LetterSearchDtoFactoryTest {

	@Test
	public void appliedFiltersBecomeTheSearch() {
		Map<Object, Map<?, ?>> applied = new HashMap<Object, Map<?, ?>>();
		// Every filter gets an empty map first, so the factory finds an entry for each one and
		// only AREA and DATE carry values.
		for (LetterManagerFilters f : LetterManagerFilters.values()) {
			applied.put(f, new HashMap<Object, Object>());
		}
		Map<Object, Object> area = new HashMap<Object, Object>();
		area.put(AreaFields.ID, "B-17");
		applied.put(LetterManagerFilters.AREA, area);
		Map<Object, Object> date = new HashMap<Object, Object>();
		Tupel<Date, Date> imported = new Tupel<Date, Date>(new Date(0), new Date(1000));
		Tupel<Date, Date> letterDate = new Tupel<Date, Date>(new Date(2000), new Date(3000));
		date.put(DateFields.IMPORTDATE, imported);
		date.put(DateFields.DATE, letterDate);
		applied.put(LetterManagerFilters.DATE, date);

		// Called with a null second argument and the date 0.
		LetterSearchDto dto = LetterSearchDtoFactory.createLetterSearchDtoFromMap(applied, null, new Date(0));

		assertEquals("B-17", dto.getAreaObjectId());
		// The import range is split into a from date and a to date.
		assertEquals(new Date(0), dto.getImportDateFrom());
		assertEquals(new Date(1000), dto.getImportDateTo());
		// The letter date range is passed on as the same Tupel instance, not copied.
		assertSame(letterDate, dto.getDate());
		// No filter sets a delivery type, so it stays null.
		assertNull(dto.getDeliveryType());
	}
}
