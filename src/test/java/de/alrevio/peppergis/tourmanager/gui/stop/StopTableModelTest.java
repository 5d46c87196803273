package de.alrevio.peppergis.tourmanager.gui.stop;

import static de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtilTest.model;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;

import org.junit.Test;

/**
 * The stop table of a tour with several parts shows a header row for each part above its stops.
 */
public class StopTableModelTest {

	@Test
	public void aRowBelowTheLastRowOfATourWithTwoPartsHoldsNoStop() {
		TourPartModel part = model(TourPartModel.class, "countStops", 2, "getStopAt", model(StopModel.class, "toString", "a stop"));
		TourModel tour = model(TourModel.class, "countTourParts", 2, "getTourPartAt", part);
		StopTableModel tableModel = new StopTableModel(null, tour);

		// rows: header, 2 stops, header, 2 stops; row 6 is the first below them
		assertEquals(Integer.valueOf(1), tableModel.getPositionInTourParts(6).getElement1());
		assertNull(tableModel.getStopAt(6));
	}
}
