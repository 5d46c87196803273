/*
 * Renders a desktop background tile that shows a layer's staff wage cost for a date, scaled to
 * thousands of euros. The inherited staff-working tile logic calls getValue to fetch the raw
 * amount, getRoundedValue to scale it, and formatUpperValue to turn it into text, while
 * getSubTitle supplies the matching heading.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingWageTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.format.FormUtil;

import java.util.Date;

public class StaffWorkingWageDrawnTile extends
		AbstractStaffWorkingDrawnTile<StaffWorkingWageTileParameter> {

	private static final long serialVersionUID = 8571968389256479258L;

	public StaffWorkingWageDrawnTile(StaffWorkingWageTileParameter param) {
		super(param, BackgroundTileType.STAFF_WORKING_WAGE);
	}

	@Override
	protected String formatUpperValue(Number value) {
		// The amount is rounded first, so the text shows whole thousands; for example, 123456700
		// cents becomes 1235, followed by the localised short "thousand" word and a euro sign.
		int thousandEuros = getRoundedValue(value).intValue();
		return FormUtil.intToString1000Dots(thousandEuros) + " "
				+ (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.thousand.short") + " €");
	}

	@Override
	protected Number getRoundedValue(Number value) {
		// value is in cents; round half up to thousands of euros
		int div = 100000;
		// Integer division truncates, and the remainder decides the extra one; for example, 150000
		// gives 1 remainder 50000, which reaches the 50000 half-mark, so the result is 2.
		return value.intValue() / div + (value.intValue() % div >= div / 2 ? 1 : 0);
	}

	@Override
	protected Number getValue(Long layerId, Date date) {
		// The staff caller returns working minutes and wage together, and element 2 is the wage
		// part used here.
		return this
				.getModelEnviroment()
				.getAllCaller()
				.getStaffCaller()
				.getAreaDelivererWorkingTimeInMinutesAndWage(layerId, date)
				.getElement2();
	}

	@Override
	protected String getSubTitle() {
		// Uses the same thousand-euro suffix as formatUpperValue, so the heading names the unit of
		// the number shown.
		return (ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.wageCost")
				+ " " + ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.thousand.short") + " €");
	}

}
