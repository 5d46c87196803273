/*
 * Shows an up/down tile with the deliverer shortage count for one layer, optionally limited to one
 * deliverer status, on a weekday of the current week. It compares that count with the same day one
 * week earlier. refreshInternal loads both counts through the staff caller, and the upper value,
 * lower value, arrow type and colour are all computed from that pair. The layer for the
 * sub-subtitle is fetched once and cached.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnUpDownTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffShortageTileParameter;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Holder;

public class StaffShortageDrawnTile extends DrawnUpDownTile<StaffShortageTileParameter> {
	private static final long serialVersionUID = 8571968389256479258L;

	private StaffShortageTileParameter param;

	/**
	 * Both counts are null until the first refresh with a parameter, and they are always set
	 * together.
	 */
	private Integer staffCount;
	private Integer oldStaffCount;

	/**
	 * Caches the layer lookup, including a null result, so that it runs once.
	 */
	private Holder<AreaLayerModel> layer;

	public StaffShortageDrawnTile(final StaffShortageTileParameter param) {
		super(new PeppergisDesktopBackgroundTileKey<>(BackgroundTileType.STAFF_SHORTAGE, param), null, ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.STAFF) + " "
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.shortage"));
		this.param = param;
	}

	@Override
	protected String getUpperValue() {
		
		if(this.staffCount==null){
			return "";
		}

		return FormUtil.intToString1000Dots(this.staffCount.longValue());
	}

	@Override
	protected String getLowerValue() {

		if (this.staffCount == null || this.oldStaffCount == null) {
			return "";
		}

		// For example, 12 now against 9 a week earlier gives "3", while 9 against 12 gives "-3":
		// the sign is added in front of the formatted absolute value.
		final int diff = this.staffCount - this.oldStaffCount;

		return (diff < 0 ? "-" : "") + FormUtil.intToString1000Dots(Math.abs(diff));
	}

	@Override
	protected DrawnUpDownTile.Type getType() {
		if (this.staffCount == null || this.oldStaffCount == null) {
			return null;
		}

		final int diff = this.staffCount - this.oldStaffCount;

		// A difference of zero or less counts as DOWN_POSITIVE; only a rise counts as UP_NEGATIVE.
		return diff <= 0 ? DrawnUpDownTile.Type.DOWN_POSITIVE : DrawnUpDownTile.Type.UP_NEGATIVE;
	}

	@Override
	protected void mouseClicked() {
	}

	@Override
	protected void refreshInternal() {
		
		if(param==null){
			SwingUtilities.invokeLater(() -> refresh());
		}else {

			final Long layerId = param.getLayerId();
			final DelivererStatus delivererStatus = param.getDelivererStatus();			
			final Date showDate = getShowDate();
			
			final int count = getModelEnviroment().getAllCaller().getStaffCaller().getAreaDelivererShortageCount(layerId, showDate, delivererStatus);
			// The comparison date is exactly seven days before the show date, with the same layer
			// and status.
			final int oldCount = getModelEnviroment().getAllCaller().getStaffCaller().getAreaDelivererShortageCount(layerId, TimeUtil.add(showDate, Calendar.DAY_OF_YEAR, -7), delivererStatus);
			
			this.staffCount = count;
			this.oldStaffCount = oldCount;

		}
		
	}
	
	/**
	 * Requires a non-null parameter with a non-null weekday. It walks back day by day to the
	 * latest matching weekday, today included, and keeps the current time of day.
	 */
	private Date getShowDate(){
		final WeekDay weekDay = param.getWeekDay();
		
		final GregorianCalendar gc = new GregorianCalendar();

		while (gc.get(Calendar.DAY_OF_WEEK) != weekDay.getCalendarValue()) {
			gc.add(Calendar.DAY_OF_YEAR, -1);
		}
		
		return gc.getTime();
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		return 60 * 30;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.STAFF;
	}

	@Override
	protected boolean isClickable() {
		return false;
	}

	@Override
	protected String getSubTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1");
	}

	@Override
	protected Color getLowerValueColor() {
		if (this.staffCount != null && this.oldStaffCount != null) {

			final int diff = this.staffCount - this.oldStaffCount;

			// Only a rise in the shortage is shown in red; otherwise the colour comes from the
			// base class.
			if (diff > 0) {
				return Color.RED;
			}
		}

		return super.getLowerValueColor();
	}
	
	@Override
	protected String getSubSubTitle() {

		if(this.param==null){
			return "";
		}
		final Date date = getShowDate();		
		
		final AreaLayerModel layer = getLayer();
		
		final DelivererStatus delivererStatus = this.param.getDelivererStatus();
		
		String label = null;
		
		// With no status, the label lists all three letters; each single status maps to its own
		// letter.
		if(delivererStatus==null){
			label = "K, U, F";
		}else {
			switch(delivererStatus){
			case ILLNESS:
				label = "K";
				break;
			case RETRAINING:
				label = "F";
				break;
			case VACATION:
				label = "U";
				break;
			default:
				//not needed
				break;
			
			
			}
		}

		// The result has the form "<date>, <layer name>, <letters>"; an unknown layer leaves an
		// empty middle part.
		return FormUtil.dateToString(date, FormUtil.DATEFORMAT, "") + ", "
				+ (layer == null ? "" : layer.getDisplayname()) +", " + label;
	}
	
	
	private AreaLayerModel getLayer(){
		if(this.param==null){
			return null;
		}
		
		if(this.layer==null){
			// The holder is created even when the lookup returns null, which stops repeated
			// lookups.
			this.layer = new Holder<>(getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(param.getLayerId()));
		}
		
		return this.layer.getElement();
	}

}
