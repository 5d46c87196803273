/*
 * Checks how getCurrentAttribute picks one attribute for a date from an unordered collection. The
 * attribute with the latest validFrom that is not after the date wins. An undated attribute is
 * picked only when no dated one qualifies, and null is returned when nothing qualifies.
 */
package de.alrevio.peppergis.dto.attribute;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class AttributeDtoTest {

	/**
	 * The value is the validFrom as text, or "null" for the undated attribute.
	 */
	private static AttributeDto attribute(Long validFrom) {
		AttributeDto a = new AttributeDto();
		a.setValidFrom(validFrom == null ? null : new Date(validFrom));
		a.setValue(String.valueOf(validFrom));
		return a;
	}

	@Test
	public void currentIsTheLatestNotStartingAfterTheDate() {
		AttributeDto undated = attribute(null);
		AttributeDto early = attribute(1000L);
		AttributeDto late = attribute(3000L);
		AttributeDto future = attribute(9000L);
		// order of the collection does not matter
		List<AttributeDto> all = Arrays.asList(future, late, undated, early);

		assertSame(late, AttributeDto.getCurrentAttribute(all, new Date(5000)));
		// The date equals late's start exactly, and late still wins, so the start date is
		// inclusive.
		assertSame(late, AttributeDto.getCurrentAttribute(all, new Date(3000)));
		// One millisecond before late's start, the next earlier one wins.
		assertSame(early, AttributeDto.getCurrentAttribute(all, new Date(2999)));
		// No dated attribute starts by 999, so the undated one is chosen.
		assertSame(undated, AttributeDto.getCurrentAttribute(all, new Date(999)));
		// A null date sets no upper limit, so the latest attribute overall, the one at 9000, wins.
		assertSame(future, AttributeDto.getCurrentAttribute(all, null));
	}

	@Test
	public void noneInForceGivesNull() {
		// An attribute that starts after the date does not count, and an empty list gives null.
		assertNull(AttributeDto.getCurrentAttribute(Collections.singletonList(attribute(9000L)), new Date(5000)));
		assertNull(AttributeDto.getCurrentAttribute(Collections.<AttributeDto>emptyList(), new Date(5000)));
	}
}
