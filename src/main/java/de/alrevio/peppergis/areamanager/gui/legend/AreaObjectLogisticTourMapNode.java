/*
 * Builds the map-legend tree node for one logistic tour export and renders its text summary from a
 * placeholder pattern. The constructor derives the legend type from the parameter's vehicle type
 * and keeps the models holder and tour parameter. getTourInfo fills the %%%...%%% placeholders one
 * after another from the parent group or the area, the tour DTO, the stop count from getModelSum
 * and the costs computed by LogisticTourResult. It then strips lines that stay blank or
 * unresolved. A null pattern goes through getString, which calls back here with the default
 * pattern.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.model.AreaTourExportModelsHolder;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.peppergis.util.LogisticTourResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.ralsarix.util.StringUtil;

public class AreaObjectLogisticTourMapNode extends AreaObjectTourMapNode<AreaTourExportDto> {

	private static final long serialVersionUID = 2586701497520132794L;

	/**
	 * Source of the stop counts summed in getModelSum; it can be swapped later through
	 * setModelsHolder.
	 */
	private AreaTourExportModelsHolder modelsHolder;

	/**
	 * Needed for the cost placeholders; the constructor already dereferences it, so it must be
	 * non-null when the node is built.
	 */
	private AreaTourParameter parameter;

	public AreaObjectLogisticTourMapNode(AreaObjectModel area, AreaTourExportDto exportDto, AreaTourParameter parameter,
			AreaTourExportModelsHolder modelsHolder) {
		// Maps the vehicle type to the legend type by constant name, so a vehicle constant with no
		// same-named legend constant makes valueOf throw IllegalArgumentException; no vehicle type
		// gives a null legend type.
		super(area, exportDto, parameter.getRouteVehicleTypeInArea() == null ? null : AreaObjectTourLegendType
				.valueOf(parameter.getRouteVehicleTypeInArea().name()));
		this.modelsHolder = modelsHolder;
		this.parameter = parameter;
	}

	@Override
	public Integer getModelSum() {
		// Ordered models minus POIs, plus start/end POIs and pick points; e.g. 10 ordered, 2 POIs,
		// 1 start POI, 1 end POI and no pick points gives 10 - 2 + 2 + 0 = 10.
		int sum = modelsHolder.getOrderedModels().size() - modelsHolder.getPois().size();
		sum += modelsHolder.getStartPois().size() + modelsHolder.getEndPois().size();
		sum += modelsHolder.getStartPickPoints().size() + modelsHolder.getEndPickPoints().size();
		return sum;
	}

	@Override
	public String getTourInfo(String pattern) {
		// A null pattern is handled by getString, which passes a non-null default pattern back
		// into this method, so the call does not loop.
		if (pattern == null) {
			return getString();
		} else {
			AreaTourExportDto areaTourExportDto = (AreaTourExportDto) super.getUserObject();
			LogisticTourDto<PointEntityId> logisticTour = areaTourExportDto.getLogisticTourDto();
			// Cost values come from this wrapper; without a tour DTO every cost placeholder
			// resolves to an empty string.
			LogisticTourResult logisticTourResult = logisticTour == null ? null : new LogisticTourResult(logisticTour);
			String string = pattern;
			TreeNode parent = getParent();
			// Inside a group, the shortcut placeholder shows the group label and name, and the
			// display name lists the shortcuts of all areas in the group; otherwise both come from
			// this node's own area.
			if (parent != null && parent instanceof AreaGroupMapNode) {
				AreaGroupMapNode groupNode = (AreaGroupMapNode) parent;
				string = string
						.replaceAll("%%%shortcut%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise.group")
								+ ": " + StringUtil.getNotNull(groupNode.getGroupName()));
				List<String> shortcuts = new ArrayList<String>();
				for (AreaObjectModel areaObject : groupNode.getAreaObjects()) {
					shortcuts.add(areaObject.getShortcut());
				}
				// Shortcuts are joined with " - ", e.g. areas A1 and A2 give "A1 - A2".
				string = string.replaceAll("%%%displayname%%%", StringUtil.implode(shortcuts, " - "));
			} else {
				string = string.replaceAll("%%%shortcut%%%", ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject")
						+ ": " + StringUtil.getNotNull(getAreaObject().getShortcut()));
				string = string.replaceAll("%%%displayname%%%", StringUtil.getNotNull(getAreaObject().getDisplayname()));
			}

			// Duration is in seconds and is formatted by FormUtil.getSecondTimeString before it
			// goes into the localized duration message.
			Integer duration = logisticTour == null ? null : logisticTour.getFinalDurationSum();
			String durationString = duration == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.areatour.duration", new Object[] { FormUtil.getSecondTimeString(duration) });
			string = string.replaceAll("%%%duration%%%", durationString);

			Integer distance = logisticTour == null ? null : logisticTour.getDistanceSum();
			Integer accessDistance = logisticTour == null ? null : logisticTour.getAccessSum();
			// Street distance is total minus access distance, e.g. 12000 total and 2000 access
			// give 10000 street; it is null if either sum is missing.
			Integer streetDistance = distance == null || accessDistance == null ? null
					: distance.intValue() - accessDistance.intValue();
			String distanceDisplay = ClientFormUtil.getDistanceDisplay(distance,
					" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
			String distanceString = distance == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.stop.distance")
					+ ": " + distanceDisplay;
			// The street/parcel breakdown is appended only when both parts are known.
			if (streetDistance != null && accessDistance != null) {
				distanceString += " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") + ": "
						+ ClientFormUtil.getDistanceDisplay(streetDistance, "");
				distanceString += "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels") + ": "
						+ ClientFormUtil.getDistanceDisplay(accessDistance, "") + ")";
			}
			string = string.replaceAll("%%%distance%%%", distanceString);

			// Stop count from this node's getModelSum, not from the tour DTO.
			Integer sum = getModelSum();
			string = string.replaceAll("%%%sum%%%", sum == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.tour.stopSum")
					+ ": " + sum);

			// The print date is always the current time, so it is present even when there is no
			// tour.
			String message = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.printDate")
					+ ": " + ClientFormUtil.dateToString(new Date(), FormUtil.DATEFORMAT);
			string = string.replaceAll("%%%printDate%%%", message);
			// The delivery date is the tour's start time and is empty without a tour.
			message = logisticTour == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("messages.data.tourDate")
					+ ": " + ClientFormUtil.dateToString(logisticTour.getStartTime(), FormUtil.DATEFORMAT);
			string = string.replaceAll("%%%deliveryDate%%%", message);
			message = logisticTour == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel")
					+ ": " + logisticTour.getDifficultLevelString();
			string = string.replaceAll("%%%difficulty_level%%%", message);
			message = logisticTour == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation")
					+ ": " + logisticTour.getParcelLocationString();
			string = string.replaceAll("%%%parcel_location%%%", message);

			Double costDuration = null;
			Double costDistance = null;
			Double costNightSurcharge = null;
			Double costExtraCharge = null;
			Double costSum = null;
			// All five costs stay null unless both the tour result and the parameter are present;
			// each null cost becomes an empty string and its line is dropped below.
			if (logisticTourResult != null && this.parameter != null) {
				costDuration = logisticTourResult.getCostDuration(this.parameter);
				costDistance = logisticTourResult.getCostDistance(this.parameter);
				costNightSurcharge = logisticTourResult.getCostNightSurcharge(this.parameter);
				costExtraCharge = logisticTourResult.getCostExtraCharge(this.parameter);
				costSum = logisticTourResult.getCostSum(this.parameter);
			}
			string = string.replaceAll("%%%cost_duration%%%", costDuration == null ? "" : ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.tour.cost.duration") + ": " + costDuration);
			string = string.replaceAll("%%%cost_distance%%%", costDistance == null ? "" : ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.tour.cost.distance") + ": " + costDistance);
			string = string.replaceAll("%%%cost_nightSurcharge%%%", costNightSurcharge == null ? "" : ModelEnviroment
					.getMessageResolver().resolveMessage("messages.reward.nightsurcharge") + ": "
					+ costNightSurcharge);
			string = string
					.replaceAll("%%%cost_extraCharge%%%", costExtraCharge == null ? ""
							: ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.extraCharge")
									+ ": " + costExtraCharge);
			string = string.replaceAll("%%%cost_sum%%%", costSum == null ? "" : ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.tour.cost.total") + ": " + costSum);

			// keep the first line; drop following lines that are blank or still hold unresolved placeholders
			String[] lines = string.split("\n");
			// The first line is always kept, even when it is blank, so the heading row survives
			// the filter.
			string = lines[0];
			for (int i = 1; i < lines.length; i++) {
				// Dropping lines that still contain "%%%" removes placeholders this method does
				// not know about.
				if (!StringUtil.isBlank(lines[i]) && !lines[i].contains("%%%")) {
					string += "\n" + lines[i];
				}
			}

			return string;
		}
	}

	public AreaTourExportModelsHolder getModelsHolder() {
		return modelsHolder;
	}

	public void setModelsHolder(AreaTourExportModelsHolder modelsHolder) {
		this.modelsHolder = modelsHolder;
	}

	public AreaTourParameter getParameter() {
		return parameter;
	}

	/**
	 * Same result as getLogisticTourDto; both cast the user object, so replacing it with another
	 * type causes a ClassCastException.
	 */
	public LogisticTourDto<PointEntityId> getTour() {
		return ((AreaTourExportDto) getUserObject()).getLogisticTourDto();
	}

	@Override
	public LogisticTourDto<PointEntityId> getLogisticTourDto() {
		AreaTourExportDto areaTourExportDto = (AreaTourExportDto) super.getUserObject();
		return areaTourExportDto.getLogisticTourDto();
	}

}
