/*
 * Configures the shared working-time tile to show deliverers' total working time for a layer and
 * date. The value is fetched through the staff caller in minutes and is displayed and rounded as
 * whole hours.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingTimeTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.format.FormUtil;

import java.util.Date;

public class StaffWorkingTimeDrawnTile extends AbstractStaffWorkingDrawnTile<StaffWorkingTimeTileParameter> {
	private static final long serialVersionUID = 8571968389256479258L;

	public StaffWorkingTimeDrawnTile(final StaffWorkingTimeTileParameter param) {
		super(param, BackgroundTileType.STAFF_WORKING_TIME);
	}

	@Override
	protected String formatUpperValue(Number value) {
		
		// Minutes become rounded hours: for example, 150 minutes gives 2.5, which rounds to 3 and
		// is shown as "3h".
		final long hours = Math.round(value.doubleValue() / 60);
		
		return FormUtil.intToString1000Dots(hours) + "h";
	}
	
	@Override
	protected Number getValue(Long layerId, Date date) {
		// Uses only the first element of the returned pair, the working time in minutes; the wage
		// element is ignored.
		return getModelEnviroment().getAllCaller().getStaffCaller().getAreaDelivererWorkingTimeInMinutesAndWage(layerId, date).getElement1();
	}

	@Override
	protected String getSubTitle() {
		
		return ModelEnviroment.getMessageResolver().resolveMessage("staff.workTime") + " " 
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1") + " " 
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.in") +" h";
	}
	
	@Override
	protected Number getRoundedValue(Number value) {
		
		// Uses the same minutes-to-hours rounding as formatUpperValue, so the rounded value
		// matches the displayed one.
		return Math.round(value.doubleValue() / 60);
	}
}
