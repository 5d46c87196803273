/*
 * Area-layer wage tile. It takes the second element of the staff caller's combined
 * working-time-and-wage result for a date, rounds it by 100 and shows it with a euro sign, while
 * the base class handles the week-over-week comparison.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.AreaDelivererWorkingWageTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.format.FormUtil;

import java.util.Date;

public class AreaDelivererWorkingWageDrawnTile
		extends AbstractStaffWorkingDrawnTile<AreaDelivererWorkingWageTileParameter> {

	private static final long serialVersionUID = 8571968389256479258L;

	public AreaDelivererWorkingWageDrawnTile(AreaDelivererWorkingWageTileParameter param) {
		super(param,
				BackgroundTileType.AREA_DELIVERER_WORKING_WAGE);
	}

	@Override
	protected String formatUpperValue(Number value) {
		int thousandEuros = getRoundedValue(value).intValue();
		return FormUtil.intToString1000Dots(thousandEuros) + " €";
	}

	@Override
	protected Number getValue(Long layerId, Date date) {
		// Only the wage element is used; the working-time element of the result is not read.
		return getModelEnviroment().getAllCaller().getStaffCaller()
				.getAreaDelivererWorkingTimeInMinutesAndWage(
						layerId, date).getElement2();
	}

	@Override
	protected String getSubTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.wageCost") + " " 
				+  ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1") +" "
		+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.in")+" €";
	}

	@Override
	protected Number getRoundedValue(Number value) {
		// Integer division by 100, rounded half up: 1249 gives 12 and 1250 gives 13. intValue
		// drops any fraction of the value before this step.
		int div=100;
		int thousandEuros = value.intValue() / div +(value.intValue() % div>=div/2?1:0);
		return thousandEuros;
	}

}
