/*
 * Checks the volume-band lookup of a throw-leaflet piece time. getThrowLeafletPieceTime receives
 * the scalings, a package size, a type, and four accessor functions. It returns the piece time of
 * the band of that type that contains the size, or null when no band matches.
 */
package de.alrevio.peppergis.dto.wage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.type.ThrowLeafletType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WageDeltaDtoUtilTest {

	private static ThrowLeafletScalingFullDto scaling(ThrowLeafletType type, Integer min, Integer max, double pieceTime) {
		ThrowLeafletScalingFullDto s = new ThrowLeafletScalingFullDto(1L, 0L);
		s.setType(type);
		s.setMinVolume(min);
		s.setMaxVolume(max);
		s.setPieceTime(pieceTime);
		return s;
	}

	private static Double pieceTime(List<ThrowLeafletScalingFullDto> scalings, int packageSize, ThrowLeafletType type) {
		// The lookup reads the scalings only through these four method references, for type, lower
		// bound, upper bound and piece time.
		return WageDeltaDtoUtil.getThrowLeafletPieceTime(scalings, packageSize, type, ThrowLeafletScalingFullDto::getType,
				ThrowLeafletScalingFullDto::getMinVolume, ThrowLeafletScalingFullDto::getMaxVolume,
				ThrowLeafletScalingFullDto::getPieceTime);
	}

	@Test
	public void bandsIncludeTheirLowerAndExcludeTheirUpperBound() {
		// DIRECT bands are under 100, 100 to under 500, and 500 and up. MANUAL has a single open
		// band. The null-typed scaling at 9.0 must never be chosen.
		List<ThrowLeafletScalingFullDto> scalings = Arrays.asList(scaling(null, null, null, 9.0),
				scaling(ThrowLeafletType.DIRECT, null, 100, 1.0), scaling(ThrowLeafletType.DIRECT, 100, 500, 2.0),
				scaling(ThrowLeafletType.DIRECT, 500, null, 3.0), scaling(ThrowLeafletType.MANUAL, null, null, 4.0));
		// A negative size still falls into the band with no lower bound.
		assertEquals(1.0, pieceTime(scalings, -5, ThrowLeafletType.DIRECT), 0.0);
		// 100 lands in the second band and not in the first, so a band includes its lower bound
		// and excludes its upper one.
		assertEquals(2.0, pieceTime(scalings, 100, ThrowLeafletType.DIRECT), 0.0);
		assertEquals(2.0, pieceTime(scalings, 499, ThrowLeafletType.DIRECT), 0.0);
		// 500 opens the third band, leaving the second at 499.
		assertEquals(3.0, pieceTime(scalings, 500, ThrowLeafletType.DIRECT), 0.0);
		assertEquals(4.0, pieceTime(scalings, 500, ThrowLeafletType.MANUAL), 0.0);
		// no scaling of that type, and a null type, match nothing
		assertNull(pieceTime(scalings, 500, ThrowLeafletType.DIRECT_FIRST));
		assertNull(pieceTime(scalings, 500, null));
	}
}
