/*
 * Fills a month with one day holding one block of 90 minutes at an hour reward of 1000. It checks
 * that the day row and the last row, the total, both show 1.5 × 1000 = 1500.
 */
package de.alrevio.peppergis.client.deliverer.monthoverview;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritDayDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DelivererMonthOverviewTableModelTest {

	/**
	 * The total row shows the day reward summed over the month, as the day rows show it: 1.5
	 * hours at 1000 give 1500.
	 */
	@Test
	public void theTotalRowShowsTheMonthsDayReward() {
		MeritBlockDto block = new MeritBlockDto();
		block.setMinutesWorked(90);
		block.setHourReward(1000);
		MeritDayDto<String> day = new MeritDayDto<>();
		day.setDay(new Tripel<>(2024, 0, 2));
		day.getBlocks().put("tour", block);
		MeritMonthDto<String> month = new MeritMonthDto<>();
		month.setMonth(new Tupel<>(2024, 0));
		month.getDays().add(day);
		DelivererMonthOverviewTableModel<String> model = new DelivererMonthOverviewTableModel<>();
		model.setMeritMonthDto(month);

		// Row 1 is the day's row; with a single day in the month, the total in the last row equals
		// that day's value, as a long.
		assertEquals(1500L, model.getValueAt(1, 1));
		assertEquals(1500L, model.getValueAt(model.getRowCount() - 1, 1));
	}
}
