/*
 * Builds the legend-tree node for one logistic tour that was calculated inside an area object, and
 * renders that tour's key figures as localized text. The user object inherited from
 * DefaultMutableTreeNode is the AreaTourExportDto, and its LogisticTourDto supplies duration,
 * distances, dates and levels. The AreaTourParameter supplies the vehicle types and optimization
 * type, and feeds the CostCalculator when cost values are derived. AreaTourExportModelsHolder
 * supplies the stop count, the delivery round and the start and end POIs. getTourInfo and
 * getHoverInfo both fill a tag pattern and pass the result through the inherited clean, which
 * drops lines whose tag stayed empty or unresolved.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.AreaTourExportModelsHolder;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.util.LogisticTourResult;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;

import java.util.Date;

import org.ralsarix.util.StringUtil;

/**
 * Special Tree node to represent a map model
 * 
 *
 */
public class AreaObjectLogisticTourMapNode extends AreaObjectTourMapNode<AreaTourExportDto> {

    private static final long serialVersionUID = 2586701497520132794L;

    /**
     * Source of the stop count and the hover details; it can be replaced through setModelsHolder
     * after construction.
     */
    private AreaTourExportModelsHolder modelsHolder;
    /**
     * Never null after construction, because the constructor already reads the in-area vehicle
     * type from it.
     */
    private AreaTourParameter parameter;
    /**
     * Only used inside the lambda handed to LogisticTourResult, so costs are computed lazily when
     * getTourInfo asks for them.
     */
    private CostCalculator costCalculator;


    /**
     * Constructor
     * 
     * @param area The area object the tour is calculated in
     * @param exportDto The tour
     * @param parameter The parameter the tour was calculated with
     * @param modelsHolder Additional information about the models
     * @param costCalculator The cost calculator
     */
    public AreaObjectLogisticTourMapNode(AreaObjectModel area, AreaTourExportDto exportDto, AreaTourParameter parameter,
            AreaTourExportModelsHolder modelsHolder,
            CostCalculator costCalculator) {
        // The in-area vehicle type is mapped by constant name onto AreaObjectTourLegendType, so a
        // RouteVehicleType whose name has no matching legend constant makes valueOf throw
        // IllegalArgumentException; a null vehicle type gives a null legend type.
        super(area, exportDto,
                parameter.getRouteVehicleTypeInArea() == null ? null
                        : AreaObjectTourLegendType.valueOf(parameter.getRouteVehicleTypeInArea().name()));
        this.modelsHolder = modelsHolder;
        this.parameter = parameter;
        this.costCalculator = costCalculator;
    }

    @Override
    public Integer getModelSum() {
        // Counts ordered models without the POIs, then adds the start and end POIs and pick points
        // back in. For example, 20 ordered models with 2 POIs, 1 start POI, 1 end POI and no pick
        // points give 20 - 2 + 1 + 1 = 20.
        int sum = modelsHolder.getOrderedModels().size() - modelsHolder.getPois().size();
        sum += modelsHolder.getStartPois().size() + modelsHolder.getEndPois().size();
        sum += modelsHolder.getStartPickPoints().size() + modelsHolder.getEndPickPoints().size();
        return sum;
    }

    @Override
    public String getTourInfo(String pattern) {
        // A null pattern falls back to getString, which calls this method again with the default
        // pattern, so the recursion stops after one step.
        if (pattern == null)
            return getString();
        // get the current tour
        AreaTourExportDto areaTourExportDto = (AreaTourExportDto) super.getUserObject();
        LogisticTourDto<PointEntityId> logisticTour = areaTourExportDto.getLogisticTourDto();
        // Stays null when the export has no logistic tour, which blanks every tour-dependent tag
        // and skips the cost block below.
        LogisticTourResult logisticTourResult = logisticTour == null ? null
                : new LogisticTourResult(logisticTour,
                        (l, p) -> costCalculator.calculateLogisticTourCost(l, p));
        // The information pattern
        String string =
                ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject") + " - "
                        + pattern;
        // replace all tags
        string = string.replaceAll("%%%shortcut%%%", StringUtil.getNotNull(getAreaObject().getShortcut()));
        string = string.replaceAll("%%%displayname%%%", StringUtil.getNotNull(getAreaObject().getDisplayname()));
        // Without a tour the tag is replaced by an empty string, and clean later removes the
        // resulting blank line.
        String s = logisticTour == null ? "" : ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.areatour.duration",
                logisticTour.getTimeSumString());
        string = string.replaceAll("%%%duration%%%", s);
        Integer distance = logisticTour == null ? null : logisticTour.getDistanceSum();
        Integer accessDistance = logisticTour == null ? null : logisticTour.getAccessSum();
        // The street part is the total distance minus the access part, e.g. distance 12000 and
        // access 2000 give 10000; it exists only when both sums are present.
        Integer streetDistance = distance != null && accessDistance != null
                ? distance.intValue() - accessDistance.intValue() : null;
        String distanceDisplay = ClientFormUtil
                .getDistanceDisplay(distance,
                        " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
        String distanceString =
                distance == null ? ""
                        : ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") + ": "
                                + distanceDisplay;
        // custom text in case of street and parcel distances
        if (streetDistance != null && accessDistance != null) {
            // The bracket lists the street distance and the parcel (access) distance without a
            // unit, after the total that carries the meter unit.
            distanceString += " ("
                    + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street")
                    + ": "
                    + ClientFormUtil.getDistanceDisplay(streetDistance, "");
            distanceString += "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels")
                    + ": "
                    + ClientFormUtil.getDistanceDisplay(accessDistance, "")
                    + ")";
        }
        string = string.replaceAll("%%%distance%%%", distanceString);
        Integer sum = getModelSum();
        string = string.replaceAll("%%%sum%%%",
                sum == null ? ""
                        : ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopSum") + ": "
                                + sum);
        // The print date is always the current time, so this line is filled even when no tour
        // exists.
        s = ModelEnviroment.getMessageResolver().resolveMessage("gui.print.printDate") + ": "
                + ClientFormUtil.dateToString(new Date(), FormUtil.DATEFORMAT);
        string = string.replaceAll("%%%printDate%%%", s);
        s = logisticTour == null ? "" :
                ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.data.tourDate")
                        + ": "
                        + ClientFormUtil.dateToString(logisticTour.getStartTime(),
                                FormUtil.DATEFORMAT);
        string = string.replaceAll("%%%deliveryDate%%%", s);
        // The difficulty level and parcel location tags are not part of the default pattern from
        // getString, so they only appear when a caller's pattern contains them.
        s = logisticTour == null ? "" :
                ModelEnviroment.getMessageResolver()
                        .resolveMessage("area.attribute.descriptor.difficultyLevel")
                        + ": "
                        + ClientFormUtil.numberToString(logisticTour.getDifficultLevel(), 1);
        string = string.replaceAll("%%%difficulty_level%%%", s);
        s = logisticTour == null ? "" :
                ModelEnviroment.getMessageResolver()
                        .resolveMessage("area.attribute.descriptor.parcellocation")
                        + ": "
                        + ClientFormUtil.numberToString(logisticTour.getParcelLocation(), 1);
        string = string.replaceAll("%%%parcel_location%%%", s);
        // cost information
        Double costDuration = null;
        Double costDistance = null;
        Double costNightSurcharge = null;
        Double costExtraCharge = null;
        Double costSum = null;
        // All five cost values are derived through the CostCalculator with this node's parameter;
        // if no tour exists they stay null and their tags are emptied.
        if (logisticTourResult != null && parameter != null) {
            costDuration = logisticTourResult.getCostDuration(parameter);
            costDistance = logisticTourResult.getCostDistance(parameter);
            costNightSurcharge = logisticTourResult.getCostNightSurcharge(parameter);
            costExtraCharge = logisticTourResult.getCostExtraCharge(parameter);
            costSum = logisticTourResult.getCostSum(parameter);
        }
        // Cost values are appended as plain Double text, without number formatting.
        string = string
                .replaceAll(
                        "%%%cost_duration%%%",
                        costDuration == null ? ""
                                : ModelEnviroment.getMessageResolver().resolveMessage(
                                        "gui.tour.cost.duration")
                                        + ": " + costDuration);
        string = string.replaceAll(
                "%%%cost_distance%%%",
                costDistance == null ? ""
                        : ModelEnviroment.getMessageResolver().resolveMessage(
                                "gui.tour.cost.distance")
                                + ": " + costDistance);
        string = string.replaceAll(
                "%%%cost_nightSurcharge%%%",
                costNightSurcharge == null ? ""
                        : ModelEnviroment.getMessageResolver().resolveMessage(
                                "messages.reward.nightsurcharge")
                                + ": " + costNightSurcharge);
        string = string.replaceAll(
                "%%%cost_extraCharge%%%",
                costExtraCharge == null ? ""
                        : ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.extraCharge")
                                + ": " + costExtraCharge);
        string = string.replaceAll(
                "%%%cost_sum%%%",
                costSum == null ? ""
                        : ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.total")
                                + ": " + costSum);
        // clean keeps the first line, which starts with the area-object title, and drops blank or
        // unresolved lines.
        return clean(string);
    }

    @Override
    protected String getHoverInfo() {
        // Fills HOVER_PATTERN; the delivery round is read directly, so the models holder must hold
        // one when hover text is requested.
        MessageResolver mr = ModelEnviroment.getMessageResolver();
        DeliveryRoundModel dr = modelsHolder.getDeliveryRound();
        String s = mr.resolveMessage("gui.deliveryRound") + ": " + dr.getName();
        String string =
                HOVER_PATTERN
                        .replaceAll("%%%delivery_round%%%", s);

        // Only the first start POI is shown; an empty list leaves just the label with no address.
        ParcelModel sp = modelsHolder.getStartPois().isEmpty() ? null : modelsHolder.getStartPois().get(0);
        s = mr.resolveMessage("gui.areatour.startPoi") + ": "
                + (sp == null ? ""
                        : LocationModelUtil
                                .getAddressString(sp, null, false, false));
        string = string.replaceAll("%%%start_poi%%%", s);

        // Same rule as for the start POI: only the first end POI is used.
        ParcelModel ep = modelsHolder.getEndPois().isEmpty() ? null : modelsHolder.getEndPois().get(0);
        s = mr.resolveMessage("gui.areatour.endPoi") + ": "
                + (ep == null ? ""
                        : LocationModelUtil
                                .getAddressString(ep, null, false, false));
        string = string.replaceAll("%%%end_poi%%%", s);

        AreaCalculationType act = parameter.getAreaTourType().getAreaCalculationType();

        // The label is the localized name of the enum type itself, followed by the localized
        // constant.
        s = mr.resolveMessageForEnum(AreaCalculationType.class) + ": " + mr.resolveMessageForEnum(act);
        string = string.replaceAll("%%%optimization_type%%%", s);

        string = string
                .replaceAll("%%%vehicle_from_poi%%%", mr.resolveMessage("gui.areatour.vehicle.poi") + ": "
                        + RouteVehicleType.toString(getVehicleFromPoi()));

        string = string
                .replaceAll("%%%vehicle_in_area%%%", mr.resolveMessage("gui.areatour.vehicle.area") + ": "
                        + RouteVehicleType.toString(getVehicleInArea()));
        return clean(string);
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
     * Returns the same tour as getLogisticTourDto; both read it from the export DTO held as user
     * object.
     */
    public LogisticTourDto<PointEntityId> getTour() {
        return ((AreaTourExportDto) super.getUserObject()).getLogisticTourDto();
    }

    public RouteVehicleType getVehicleInArea() {
        return parameter.getRouteVehicleTypeInArea();
    }

    public RouteVehicleType getVehicleFromPoi() {
        return parameter.getRouteVehicleTypeFromPoi();
    }

    @Override
    public LogisticTourDto<PointEntityId> getLogisticTourDto() {
        AreaTourExportDto areaTourExportDto = (AreaTourExportDto) super.getUserObject();
        return areaTourExportDto.getLogisticTourDto();
    }


}
