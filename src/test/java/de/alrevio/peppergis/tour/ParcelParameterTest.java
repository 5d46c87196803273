/*
 * Checks that the parcel parameter's POI selection follows its second constructor argument while
 * every other argument is held fixed.
 */
package de.alrevio.peppergis.tour;

import static org.junit.Assert.assertEquals;

import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.peppergis.tour.AreaTourParameter.PoiSelection;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Date;

import org.junit.Test;

public class ParcelParameterTest {

	@Test
	public void aTourWithPoiStartsFromThePriorityPoi() {
		AreaTourType type = new AreaTourType(AreaObjectType.PARCEL, AreaCalculationType.DEFAULT);
		// true gives PRIORITY and false gives NONE. The tour type, the next two flags, the route
		// back type and the kind of date are the same in both calls.
		assertEquals(PoiSelection.PRIORITY, new ParcelParameter(type, true, false, false, RouteBackType.NONE, new Date()).getPoi());
		assertEquals(PoiSelection.NONE, new ParcelParameter(type, false, false, false, RouteBackType.NONE, new Date()).getPoi());
	}
}
