/*
 * Legend tree node for a history tour of one area object, holding a HistoryAreaTourModelWageResult
 * as user object and tagged with the HISTORY legend type. getTourInfo and getHoverInfo build
 * display text by replacing %%%name%%% placeholders with localized labels and values from the wage
 * result's tour model, then pass the text through the inherited clean. getModelSum supplies the
 * stop count for the sum placeholder, and getLogisticTourDto delegates to the wage result.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourMapNode;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;

import java.util.Date;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.StringUtil;

public class AreaObjectHistoryTourMapNode extends AreaObjectTourMapNode<HistoryAreaTourModelWageResult> {

	private static final long serialVersionUID = 258746826365426198L;
	public AreaObjectHistoryTourMapNode(AreaObjectModel area, HistoryAreaTourModelWageResult historyResult) {
		super(area, historyResult, AreaObjectTourLegendType.HISTORY);

	}

	@Override
	public Integer getModelSum() {
		// The cast relies on the user object set in the constructor; the sum is null when the wage
		// result carries no tour model.
		HistoryAreaTourModelWageResult result = (HistoryAreaTourModelWageResult) super.getUserObject();
		HistoryAreaTourModel tour = result.getModel();
		return (tour == null)?null:tour.getStopCount();
	}


	@Override
	public String getTourInfo(String pattern) {
		// Without a pattern the inherited getString text is used instead.
		if (pattern == null)
			return getString();

		HistoryAreaTourModelWageResult result = (HistoryAreaTourModelWageResult) super.getUserObject();
		HistoryAreaTourModel logisticTour = result.getModel();
		// The caller's pattern follows a resolved area-object label; any placeholder missing from
		// the pattern is simply not filled, and each replacement is independent of the others.
		String string = ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject") + " - " + pattern;
		string = string.replaceAll("%%%shortcut%%%", StringUtil.getNotNull(getAreaObject().getShortcut()));
		string = string.replaceAll("%%%displayname%%%", StringUtil.getNotNull(getAreaObject().getDisplayname()));

		// Every tour value below falls back to null or an empty string when there is no tour
		// model, so the matching placeholder disappears instead of failing.
		Integer duration = (logisticTour == null)?null:logisticTour.getDuration();
		String durationString = (duration == null)?"":
				ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.duration", FormUtil.getSecondTimeString(duration));
		string = string.replaceAll("%%%duration%%%", durationString);

		Integer distance = (logisticTour == null)?null:logisticTour.getLength();
		Integer accessDistance = (logisticTour == null)?null:logisticTour.getParcelLength();
		// Street distance is the total length minus the parcel length, e.g. a length of 1200 with
		// a parcel length of 300 gives 900, and is only computed when both are known.
		Integer streetDistance = (distance != null && accessDistance != null)?distance-accessDistance:null;

		String distanceDisplay = ClientFormUtil.getDistanceDisplay(distance," "+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
		String distanceString = (distance == null)?"":
					ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance")+": "+distanceDisplay;
		// With both parts known, the total is followed by the street and parcel parts in
		// parentheses; otherwise only the total is shown.
		if (streetDistance != null && accessDistance != null )
		{
			distanceString += " ("+ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street")+": "+ClientFormUtil.getDistanceDisplay(streetDistance,"");
			distanceString += "- "+ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels")+": "+ClientFormUtil.getDistanceDisplay(accessDistance,"")+")";

		}
		string = string.replaceAll("%%%distance%%%", distanceString);

		Integer sum = getModelSum();
		string = string.replaceAll("%%%sum%%%", sum == null ? "":ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopSum")+": "+sum);
		// The print date is the current time at the call and, unlike the tour values, is filled
		// even without a tour model.
		String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.printDate")+": "+ClientFormUtil.dateToString(new Date(), FormUtil.DATEFORMAT);
		string = string.replaceAll("%%%printDate%%%", s);
		s = (logisticTour == null)?"":ModelEnviroment.getMessageResolver().resolveMessage("messages.data.tourDate")+": "+ClientFormUtil.dateToString(logisticTour.getDate(), FormUtil.DATEFORMAT);
		string = string.replaceAll("%%%deliveryDate%%%", s);

		s = (logisticTour == null)?"":ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel")+": "+ClientFormUtil.numberToString(logisticTour.getDifficultyLevel(), 1);
		string = string.replaceAll("%%%difficulty_level%%%", s);

		s = (logisticTour == null)?"":ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation")+": "+ClientFormUtil.numberToString(logisticTour.getParcelLocation(), 1);
		string = string.replaceAll("%%%parcel_location%%%", s);

		return clean(string);
	}

	@Override
	protected String getHoverInfo() {
		// Unlike getTourInfo, this method has no null fallback: the wage result must have a tour
		// model whose parameter and area tour type are set.
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		HistoryAreaTourModelWageResult result = (HistoryAreaTourModelWageResult) super.getUserObject();
		HistoryAreaTourModel tour = result.getModel();
		WageParameterModel wg = tour.getParameter();

		String s = mr.resolveMessage("gui.deliveryRound")+": "+tour.getDeliveryRound();
		// The template fixes the order of the six hover lines; each placeholder is replaced once
		// below.
		String string = ("%%%delivery_round%%%\n" +
						 "%%%start_poi%%%\n" +
						 "%%%end_poi%%%\n" +
						 "%%%optimization_type%%%\n" +
						 "%%%vehicle_from_poi%%%\n" +
						 "%%%vehicle_in_area%%%");

		string = string.replaceAll("%%%delivery_round%%%", s);
		// A missing routing type counts as STARTWITHPOI, and the start location is shown only when
		// the routing type starts with a POI.
		CalculateType ct = wg.getRoutingType() == null ? CalculateType.STARTWITHPOI : wg.getRoutingType();
		s = mr.resolveMessage("gui.areatour.startPoi") +": "+(ct.isStartWithPoi()?tour.getStartLocation():"");
		string = string.replaceAll("%%%start_poi%%%", s);
		// BooleanUtils.isTrue treats a null back flag as false, so the end location appears only
		// when it is explicitly TRUE.
		s = mr.resolveMessage("gui.areatour.endPoi") +": "+(BooleanUtils.isTrue(wg.getBack())?tour.getEndLocation():"");
		string =string.replaceAll("%%%end_poi%%%", s);
		AreaCalculationType act = wg.getAreaTourType().getAreaCalculationType();
		s = mr.resolveMessageForEnum(AreaCalculationType.class)+": "+ mr.resolveMessageForEnum(act);
		string = string.replaceAll("%%%optimization_type%%%", s);

		string = string.replaceAll("%%%vehicle_from_poi%%%", mr.resolveMessage("gui.areatour.vehicle.poi") +": "+ RouteVehicleType.toString(tour.getVehicelTypeFromPoi()));
		string = string.replaceAll("%%%vehicle_in_area%%%", mr.resolveMessage("gui.areatour.vehicle.area") +": "+ RouteVehicleType.toString(tour.getVehicelTypeInArea()));
		return clean(string);
	}

	@Override
	public LogisticTourDto<PointEntityId> getLogisticTourDto() {
		HistoryAreaTourModelWageResult result = (HistoryAreaTourModelWageResult) super.getUserObject();
		// The tour DTO comes from the wage result rather than from this node.
		return result.createLogisticTour();
	}
}
