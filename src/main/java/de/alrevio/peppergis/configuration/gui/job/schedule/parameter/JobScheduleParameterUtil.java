/*
 * Builds, caches and translates the settings panels for a fixed set of user-schedulable jobs, and
 * converts between those panels and the byte arrays returned and parsed by each job's parameter
 * class (the toJson/fromJson methods). Every public method switches on a job bean name string and
 * handles only the names held in the constants below. getParameterPanel creates at most one pane
 * per name and reuses it. getParameters reads the current values out of that cached pane, and
 * setParameters writes a stored schedule's values back into it. getDefaultParameters builds
 * starting values without touching any pane. Unknown names give an empty byte array or a null
 * panel.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter;

import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.BlockDescriptor;
import de.alrevio.peppergis.client.model.admin.JobScheduleModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.CloneLayerJobSettingsPane;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.DeprecatedLetterCleanerJobSettingsPane;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.DeprecatedSubscriptionCleanerJobSettingsPane;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.ExportParcelOfChangedAreasSettingsPane;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.ManualSegmentJobSettingsPane;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.ReviewAreaTourJobSettingsPane;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.job.user.CloneLayerJobParameters;
import de.alrevio.peppergis.job.user.DeprecatedLetterCleanerJobParameters;
import de.alrevio.peppergis.job.user.DeprecatedSubscriptionCleanerJobParameters;
import de.alrevio.peppergis.job.user.ManualSegmentJobParameters;
import de.alrevio.peppergis.job.user.OldGeoTrackAnonymizerJobParameters;
import de.alrevio.peppergis.job.user.OldHistoryAreaTourCleanerJobParameters;
import de.alrevio.peppergis.job.user.OldTourCleanerJobParameters;
import de.alrevio.peppergis.job.user.ParcelsOfChangedAreasExportUserBeanJobParameter;
import de.alrevio.peppergis.job.user.ReviewAreaTourJobParameters;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * One instance keeps its own pane cache, so the same instance must be used for showing a panel,
 * loading a schedule into it and reading it back; a second instance would create fresh panes and
 * read their initial values instead of the user's edits.
 */
public class JobScheduleParameterUtil
{

    /**
     * Job bean names recognised by every switch in this class. They are compared literally with
     * the name passed in or with JobScheduleModel.getJobBeanName(), so a name that differs in any
     * character falls through to the default branch.
     */
    private static final String USER_DEPRECATED_LETTER_CLEANER_JOB = "userDeprecatedLetterCleanerJob";
    private static final String USER_PARCELS_OF_CHANGED_AREAS_EXPORT_JOB = "userParcelsOfChangedAreasUserBeanExportJob";
    private static final String USER_DEPRECATED_SUBSCRIPTION_CLEANER_JOB = "userDeprecatedSubscriptionCleanerJob";
    private static final String USER_OLD_GEOTRACK_ANONYMIZER_JOB = "userOldGeoTrackAnonymizerJob";
    private static final String USER_OLD_TOUR_CLEANER_JOB = "userOldTourCleanerJob";
    private static final String USER_CLONE_LAYER_JOB = "userCloneLayerJob";
    private static final String USER_REVIEW_AREA_TOUR_JOB = "userReviewAreaJob";
    private static final String USER_OLD_HISTORY_AREA_TOUR_CLEANER_JOB = "userOldHistoryAreaTourCleanerJob";
    private static final String USER_MANUAL_SEGMENT_JOB = "userManualSegmentJob";


    /**
     * Pane cache keyed by job bean name. It is filled lazily by getParameterPanel and never
     * cleared, so each job keeps a single pane for the life of this object and its edited state
     * survives between calls.
     */
    private Map<String, JComponent> componentMap = new HashMap<String, JComponent>();
    /**
     * Gives access to the server callers used for layer and descriptor lookups, and is handed to
     * most of the settings panes when they are constructed.
     */
    private ModelEnviroment modelEnviroment;


    /**
     * Only stores the environment. No pane is built and no server call is made until one of the
     * switch methods is called.
     */
    public JobScheduleParameterUtil(ModelEnviroment modelEnviroment)
    {
        this.modelEnviroment = modelEnviroment;
    }


    /**
     * Returns the serialized starting parameters for a new schedule of the given job. The cleaner
     * and anonymizer jobs start at 30 days. The parcels export preselects the first area layer the
     * server returns. Unrecognised names give an empty array. A null name makes the String switch
     * throw a NullPointerException, as with any Java switch on a null String.
     */
    public byte[] getDefaultParameters(String jobBeanName)
    {

        switch (jobBeanName)
        {
        case USER_PARCELS_OF_CHANGED_AREAS_EXPORT_JOB:
        {
            // Asks for the area layers of every AreaObjectGenInfoDiscriminator value, so that the
            // default can name some existing layer whatever its kind.
            Collection<AreaLayerModel> areaLayersForType =
                    modelEnviroment.getAllCaller().getAreaCaller()
                    .getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
            // The first layer returned by the iterator supplies the layer name, or an empty string
            // when the server returns no layers. Area ids, date and target layer id are left null
            // for the user to fill in.
            return ParcelsOfChangedAreasExportUserBeanJobParameter
                    .toJson(areaLayersForType.isEmpty() ? ""
                            : areaLayersForType.iterator()
                            .next().getDisplayname(),
                            null, null,
                            null);
        }
        case USER_DEPRECATED_SUBSCRIPTION_CLEANER_JOB:
            // A 30-day threshold and a null list of area layer ids; getParameters likewise sends
            // null when the pane reports no layers.
            return DeprecatedSubscriptionCleanerJobParameters.toJson(30,
                    null);
        case USER_OLD_GEOTRACK_ANONYMIZER_JOB:
            return OldGeoTrackAnonymizerJobParameters.toJson(30);
        case USER_OLD_TOUR_CLEANER_JOB:
            return OldTourCleanerJobParameters.toJson(30);
        case USER_CLONE_LAYER_JOB:
            // Starts with layer id 0, a localized default name for the new layer, all six copy
            // flags set to true, and OVERWRITE mode. The six booleans follow the same order that
            // getParameters reads them from the pane: area-parcel relations, areas, subscriptions,
            // letters, stops, deliverer-area relations.
            return CloneLayerJobParameters.toJson(0L, ModelEnviroment
                    .getMessageResolver()
                    .resolveMessage("messages.area.newLayer"), true, true,
                    true, true, true, true,
                    CloneLayerJobParameters.Mode.OVERWRITE);
        case USER_REVIEW_AREA_TOUR_JOB:
            // Typed empty lists for the area shortcuts and block descriptors, so that the long
            // constructor call below compiles without casts.
            List<String> emptyList1 = Collections.emptyList();
            List<ReviewAreaTourJobParameters.BlockDescriptor>
                    emptyList2 =
                    Collections.emptyList();
            // Placeholder review-tour parameters: empty layer and delivery round, OPTIMIZE and
            // DEFAULT calculation, the current date, no day gap, minute 0, CSV export, FOOT for
            // every vehicle type, no return route, all subscription and letter delivery types, and
            // zero costs and night-surcharge values. The argument order must match the one used in
            // getUserReviewAreaTourJobParameters.
            ReviewAreaTourJobParameters p = new ReviewAreaTourJobParameters("", emptyList1, false, "", CalculationWay.OPTIMIZE,
                    AreaCalculationType.DEFAULT, new Date(), null, 0,
                    TourExportFormat.CSV, false, new RouteVehicleType[]{RouteVehicleType.FOOT}, false, RouteVehicleType.FOOT,
                    false, RouteVehicleType.FOOT,
                    false, false, false, RouteBackType.NONE, false,
                    false,
                    Collections.singletonList(SubscriptionDeliveryType.ALL),
                    Collections.singletonList(LetterDeliveryType.ALL), false,
                    emptyList2, 0.0, 0.0, 0.0, 0.0, 0, 0, 0, false, false);
            // The fixed-duration flag is not a constructor argument, so it has to be set on the
            // object before serialization for it to be included.
            p.setFixDuration(true);
            return ReviewAreaTourJobParameters.toJson(p);
        case USER_DEPRECATED_LETTER_CLEANER_JOB:
            return DeprecatedLetterCleanerJobParameters.toJson(30, null);
        case USER_OLD_HISTORY_AREA_TOUR_CLEANER_JOB:
            return OldHistoryAreaTourCleanerJobParameters.toJson(30);
        case USER_MANUAL_SEGMENT_JOB:
            return ManualSegmentJobParameters.toJson(null, null);
        default:
        }
        // Reached only through the empty default branch, which means no parameters are produced
        // for an unknown job.
        return new byte[0];
    }

    /**
     * Returns the cached settings pane for a job, building and caching it on first request. Names
     * without a case are not cached and return null on every call. Because getParameters and
     * setParameters both go through this method, they always operate on the same pane instance
     * that the user sees.
     */
    public JComponent getParameterPanel(String jobBeanName)
    {
        // A cache hit skips the switch entirely, so a pane is constructed at most once per job
        // name.
        JComponent comp = componentMap.get(jobBeanName);
        if (comp == null)
        {
            switch (jobBeanName)
            {
            case USER_PARCELS_OF_CHANGED_AREAS_EXPORT_JOB:
            {
                comp = new ExportParcelOfChangedAreasSettingsPane(modelEnviroment);
                componentMap.put(USER_PARCELS_OF_CHANGED_AREAS_EXPORT_JOB, comp);
                break;
            }
            case USER_DEPRECATED_SUBSCRIPTION_CLEANER_JOB:
            {
                comp = new DeprecatedSubscriptionCleanerJobSettingsPane(modelEnviroment);
                componentMap.put(USER_DEPRECATED_SUBSCRIPTION_CLEANER_JOB, comp);
                break;
            }
            case USER_OLD_GEOTRACK_ANONYMIZER_JOB:
            {
                // A generic pane with a single Integer field. The key "days" must match the key
                // used by getValue and setValue in getParameters and setParameters, or those calls
                // would not find the field. The second element of the triple is the localized
                // label shown for the field.
                comp = new de.alrevio.peppergis.configuration.gui.job.schedule.parameter.SimpleUserJobParameterPane(
                        Arrays.asList(
                                new Tripel<String, String, Class<?>>(
                                        "days",
                                        ModelEnviroment
                                                .getMessageResolver()
                                                .resolveMessage("messages.default.days"),
                                        Integer.class)));
                componentMap.put(USER_OLD_GEOTRACK_ANONYMIZER_JOB, comp);
                break;
            }
            case USER_OLD_TOUR_CLEANER_JOB:
            {
                comp = new de.alrevio.peppergis.configuration.gui.job.schedule.parameter.SimpleUserJobParameterPane(
                        Arrays.asList(
                                new Tripel<String, String, Class<?>>(
                                        "days",
                                        ModelEnviroment
                                                .getMessageResolver()
                                                .resolveMessage("messages.default.days"),
                                        Integer.class)));
                componentMap.put(USER_OLD_TOUR_CLEANER_JOB, comp);
                break;
            }
            case USER_CLONE_LAYER_JOB:
            {
                comp = new CloneLayerJobSettingsPane(modelEnviroment);
                componentMap.put(USER_CLONE_LAYER_JOB, comp);
                break;
            }
            case USER_REVIEW_AREA_TOUR_JOB:
            {
                comp = new ReviewAreaTourJobSettingsPane(modelEnviroment);
                componentMap.put(USER_REVIEW_AREA_TOUR_JOB, comp);
                break;
            }
            case USER_DEPRECATED_LETTER_CLEANER_JOB:
            {
                comp = new DeprecatedLetterCleanerJobSettingsPane(modelEnviroment);
                componentMap.put(USER_DEPRECATED_LETTER_CLEANER_JOB, comp);
                break;
            }
            case USER_OLD_HISTORY_AREA_TOUR_CLEANER_JOB:
            {
                // Same single "days" field as the other simple panes. Here the label is resolved
                // into a local variable first, but the result is the same.
                String daysLabel = ModelEnviroment
                        .getMessageResolver()
                        .resolveMessage("messages.default.days");
                comp = new de.alrevio.peppergis.configuration.gui.job.schedule.parameter.SimpleUserJobParameterPane(
                        Arrays.asList(
                                new Tripel<String, String, Class<?>>(
                                        "days",
                                        daysLabel,
                                        Integer.class)));
                componentMap.put(USER_OLD_HISTORY_AREA_TOUR_CLEANER_JOB, comp);
                break;
            }
            case USER_MANUAL_SEGMENT_JOB:
            {
                // This is the only pane built without the model environment.
                comp = new ManualSegmentJobSettingsPane();
                componentMap.put(USER_MANUAL_SEGMENT_JOB, comp);
                break;
            }

            // Nothing is put into the cache here, so comp stays null and the method returns null.
            default:
                break;
            }
        }
        return comp;
    }


    /**
     * Serializes the values currently held in the job's pane. It fetches the pane through
     * getParameterPanel, so if the pane has not been shown yet, a fresh one is built and its
     * initial values are read. Each case casts the pane to the type that getParameterPanel created
     * for the same name, and the two switches must be kept in step.
     */
    public byte[] getParameters(String jobBeanName)
    {
        JComponent comp = getParameterPanel(jobBeanName);
        switch (jobBeanName)
        {
        case USER_PARCELS_OF_CHANGED_AREAS_EXPORT_JOB:
        {
            // This cast holds only because getParameterPanel puts an
            // ExportParcelOfChangedAreasSettingsPane under this name.
            ExportParcelOfChangedAreasSettingsPane exportParcelOfChangedAreasSettingsPane =
                    (ExportParcelOfChangedAreasSettingsPane) comp;
            Date date = exportParcelOfChangedAreasSettingsPane.getDate();
            Collection<Long> areaObjectIds = null;
            // When "show all" is selected, the area ids stay null rather than being filled with
            // the selected areas, so the serialized parameters carry no area restriction.
            if (!exportParcelOfChangedAreasSettingsPane
                    .isShowAllSelected())
            {
                areaObjectIds =
                        exportParcelOfChangedAreasSettingsPane.getAreas();
            }
            AreaLayerModel layer =
                    exportParcelOfChangedAreasSettingsPane.getLayer();
            AreaLayerModel targetLayer =
                    exportParcelOfChangedAreasSettingsPane.getTargetLayer();
            // The source layer is stored by display name and the target layer by id; a missing
            // target becomes a null id. setParameters looks them up again the same way, by name
            // and by id.
            return ParcelsOfChangedAreasExportUserBeanJobParameter
                    .toJson(layer.getDisplayname(),
                            areaObjectIds, date, targetLayer == null ? null : targetLayer.getId());

        }
        case USER_DEPRECATED_SUBSCRIPTION_CLEANER_JOB:
        {
            DeprecatedSubscriptionCleanerJobSettingsPane deprecatedSubscriptionCleanerJobSettingsPane =
                    (DeprecatedSubscriptionCleanerJobSettingsPane) comp;
            int days = deprecatedSubscriptionCleanerJobSettingsPane.getDays();
            Collection<AreaLayerModel> layers =
                    deprecatedSubscriptionCleanerJobSettingsPane
                            .getAreaLayers();
            // A null layer collection from the pane stays null instead of becoming an empty list,
            // so the two cases stay distinguishable in the serialized data. Otherwise, each layer
            // model is reduced to its id in iteration order.
            Collection<Long> areaLayerIds = null;
            if (layers != null)
            {
                areaLayerIds = new ArrayList<>(layers.size());
                for (AreaLayerModel areaLayer : layers)
                {
                    areaLayerIds.add(areaLayer.getId());
                }
            }
            return DeprecatedSubscriptionCleanerJobParameters.toJson(days,
                    areaLayerIds);
        }
        case USER_OLD_GEOTRACK_ANONYMIZER_JOB:
        {
            SimpleUserJobParameterPane simpleUserJobParameterPane =
                    (SimpleUserJobParameterPane) comp;
            // The "days" field is declared as Integer.class in the pane definition, so the value
            // is cast to Integer and passed on as it is, including a null value.
            Integer daysI = (Integer) simpleUserJobParameterPane.getValue("days");
            return OldGeoTrackAnonymizerJobParameters.toJson(daysI);
        }
        case USER_OLD_TOUR_CLEANER_JOB:
        {
            SimpleUserJobParameterPane simpleUserJobParameterPane =
                    (SimpleUserJobParameterPane) comp;
            Integer daysI = (Integer) simpleUserJobParameterPane.getValue("days");
            return OldTourCleanerJobParameters.toJson(daysI);
        }
        case USER_CLONE_LAYER_JOB:
        {
            CloneLayerJobSettingsPane cloneLayerJobSettingsPane =
                    (CloneLayerJobSettingsPane) comp;
            // The arguments are read from the pane in the same order that getDefaultParameters
            // uses: layer id, new name, the six copy flags, and the mode.
            return CloneLayerJobParameters.toJson(
                    cloneLayerJobSettingsPane
                            .getAreaLayerId(),
                    cloneLayerJobSettingsPane
                            .getNewAreaLayerName(),
                    cloneLayerJobSettingsPane
                            .isAreaParcelRelations(),
                    cloneLayerJobSettingsPane
                            .isAreas(),
                    cloneLayerJobSettingsPane
                            .isSubscriptions(),
                    cloneLayerJobSettingsPane
                            .isLetters(),
                    cloneLayerJobSettingsPane
                            .isStops(),
                    cloneLayerJobSettingsPane
                            .isDelivererAreaRelations(),
                    cloneLayerJobSettingsPane
                            .getMode());
        }
        case USER_REVIEW_AREA_TOUR_JOB:
        {
            ReviewAreaTourJobSettingsPane reviewAreaTourJobSettingsPane =
                    (ReviewAreaTourJobSettingsPane) comp;
            // The review-tour job has too many fields to handle inline, so a helper gathers them.
            return getUserReviewAreaTourJobParameters(reviewAreaTourJobSettingsPane);
        }
        case USER_DEPRECATED_LETTER_CLEANER_JOB:
        {
            DeprecatedLetterCleanerJobSettingsPane deprecatedLetterCleanerJobSettingsPane =
                    (DeprecatedLetterCleanerJobSettingsPane) comp;
            int days = deprecatedLetterCleanerJobSettingsPane.getDays();
            Collection<AreaLayerModel> layers =
                    deprecatedLetterCleanerJobSettingsPane
                            .getAreaLayers();
            Collection<Long> areaLayerIds = null;
            if (layers != null)
            {
                areaLayerIds = new ArrayList<>(layers.size());
                for (AreaLayerModel areaLayer : layers)
                {
                    areaLayerIds.add(areaLayer.getId());
                }
            }
            return DeprecatedLetterCleanerJobParameters.toJson(days,
                    areaLayerIds);
        }
        case USER_OLD_HISTORY_AREA_TOUR_CLEANER_JOB:
        {
            SimpleUserJobParameterPane simpleUserJobParameterPane =
                    (SimpleUserJobParameterPane) comp;
            Integer daysI = (Integer) simpleUserJobParameterPane.getValue("days");
            return OldHistoryAreaTourCleanerJobParameters.toJson(daysI);
        }
        case USER_MANUAL_SEGMENT_JOB:
        {
            ManualSegmentJobSettingsPane msp =
                    (ManualSegmentJobSettingsPane) comp;
            // Vehicles and postcodes are passed straight through from the pane.
            return ManualSegmentJobParameters.toJson(msp.getVehicles(),
                    msp.getPostcodes());
        }

        default:
        }
        // Unknown job names produce an empty byte array, the same as getDefaultParameters.
        return new byte[0];
    }


    /**
     * Flattens the review-tour pane into a ReviewAreaTourJobParameters object and serializes it.
     * Model objects are reduced to plain values (layer display name, delivery round name,
     * descriptor keys), and clock times are turned into minutes since midnight.
     * setUserReviewAreaTourJobParameters performs the reverse conversion.
     */
    private byte[] getUserReviewAreaTourJobParameters(ReviewAreaTourJobSettingsPane reviewAreaTourJobSettingsPane)
    {
        // Only the display name of the selected layer is kept; setUserReviewAreaTourJobParameters
        // restores the selection from that name alone.
        String areaLayer = reviewAreaTourJobSettingsPane.getSelectedAreaLayer().getDisplayname();
        Collection<String> areaShortcuts = reviewAreaTourJobSettingsPane.getSelectedAreaShortcuts();
        boolean useDeliveryRoundFromLog2 = reviewAreaTourJobSettingsPane.isSelfParameter();
        String deliveryRound = reviewAreaTourJobSettingsPane.getDeliveryRound().getName();
        CalculationWay calculationWay = reviewAreaTourJobSettingsPane.getSelectedCalculationWay();
        AreaCalculationType areaCalculationType = reviewAreaTourJobSettingsPane.getAreaCalculationType();
        Date fixedDate = reviewAreaTourJobSettingsPane.getDate();
        Integer dayGap = reviewAreaTourJobSettingsPane.getDayGap();
        // The time arrives as a triple. Only the first two elements, hour and minute, are used.
        Tripel<Integer, Integer, Integer> time = reviewAreaTourJobSettingsPane.getTime();
        Integer minutes = null;
        if (time != null)
        {
            // Example: a time of (7, 30, x) gives 7 * 60 + 30 = 450 minutes. When no time is set,
            // minutes stays null.
            minutes = time.getElement1() * 60 + time.getElement2();
        }
        TourExportFormat tourExportFormat = reviewAreaTourJobSettingsPane.getTourExportType();
        boolean pdf = reviewAreaTourJobSettingsPane.isPdf();
        RouteVehicleType[] routeVehicleTypes = reviewAreaTourJobSettingsPane.getSelectedRouteVehicleTypes();
        boolean defaultPoiRouteVehicleType = reviewAreaTourJobSettingsPane.isDefaultPoiRouteVehicleTypeSelected();
        RouteVehicleType poiRouteVehicleType = reviewAreaTourJobSettingsPane.getPoiRouteVehicleType();
        boolean defaultPickPointRouteVehicleType = reviewAreaTourJobSettingsPane.isDefaultPickPointRouteVehicleTypeSelected();
        RouteVehicleType pickPointRouteVehicleType = reviewAreaTourJobSettingsPane.getPickPointRouteVehicleType();
        // Any POI selection other than NONE is saved as true; when the schedule is loaded again,
        // true is restored as PRIORITY.
        boolean withPoi = reviewAreaTourJobSettingsPane.getPoi() != AreaTourParameter.PoiSelection.NONE;
        boolean withPickPointStart = reviewAreaTourJobSettingsPane.isStartPickPoint();
        boolean withPickPointEnd = reviewAreaTourJobSettingsPane.isEndPickPoint();
        RouteBackType routeBackType = reviewAreaTourJobSettingsPane.getRouteBackType();
        boolean withDifficultyLevel = reviewAreaTourJobSettingsPane.isWithDifficultyLevel();
        boolean withParcelLocation = reviewAreaTourJobSettingsPane.isWithParcelLocation();
        Collection<SubscriptionDeliveryType> subscriptionDeliveryType = reviewAreaTourJobSettingsPane.getSubscriptionDeliveryTypes();
        Collection<LetterDeliveryType> letterDeliveryType = reviewAreaTourJobSettingsPane.getLetterDeliveryTypes();
        boolean preferExclusions = reviewAreaTourJobSettingsPane.isPreferExclusions();
        Collection<BlockDescriptor> rBlockDescriptors = reviewAreaTourJobSettingsPane.getBlockDescriptors();
        // Each pane descriptor is converted to the parameter form, which keeps only the key of its
        // ParcelAttributeValueDescriptorModel together with its value and block type. The list is
        // pre-sized to match, and the order is kept.
        List<ReviewAreaTourJobParameters.BlockDescriptor> blockDescriptors = new ArrayList<>(rBlockDescriptors.size());
        for (BlockDescriptor blockDescriptor : rBlockDescriptors)
        {
            blockDescriptors.add(new ReviewAreaTourJobParameters.BlockDescriptor(blockDescriptor.getParcelAttributeValueDescriptorModel()
                                                                                         .getKey(), blockDescriptor.getValue(),
                    blockDescriptor.getParcelBlockType()));
        }
        RewardEntity rewardEntity = reviewAreaTourJobSettingsPane.getRewardEntity();
        // All cost values stay null when the pane has no reward entity, so a missing entity is
        // serialized as absent values rather than zeros.
        Double costPerHour = null;
        Double costCarPerKilometer = null;
        Double costBikePerKilometer = null;
        Double nightSurcharge = null;
        Integer nightSurchargeFromMinute = null;
        if (rewardEntity != null)
        {
            costPerHour = rewardEntity.getHourReward();
            costCarPerKilometer = rewardEntity.getKmRewardMotor();
            costBikePerKilometer = rewardEntity.getKmRewardBike();
            nightSurcharge = rewardEntity.getNightSurcharge();
            nightSurchargeFromMinute = rewardEntity.getNightSurchargeMinMinutes();
        }
        NightSurchargeTimeWindow nightSurchargeTimeWindow = reviewAreaTourJobSettingsPane.getNight();
        Integer nightSurchargeValidFrom = null;
        Integer nightSurchargeValidTill = null;
        // Both ends of the night window are stored as minutes since midnight. Example: 22:00 to
        // 06:00 gives 22 * 60 + 0 = 1320 and 6 * 60 + 0 = 360. With no window set, both stay null.
        if (nightSurchargeTimeWindow != null)
        {
            nightSurchargeValidFrom = nightSurchargeTimeWindow.getStartHour() * 60 + nightSurchargeTimeWindow.getStartMinute();
            nightSurchargeValidTill = nightSurchargeTimeWindow.getEndHour() * 60 + nightSurchargeTimeWindow.getEndMinute();
        }
        boolean withSubscriptionBreakTimes = reviewAreaTourJobSettingsPane.isWithSubscriptionBreakTimes();
        boolean withoutSubscriptionWeekdays = reviewAreaTourJobSettingsPane.isWithoutSubscriptionWeekDays();

        // The constructor is purely positional and has dozens of arguments, many of them adjacent
        // booleans or Doubles, so the order must match the constructor exactly. A swap would
        // compile without error and silently exchange settings.
        ReviewAreaTourJobParameters reviewAreaTourJobParameters = new ReviewAreaTourJobParameters(areaLayer, areaShortcuts,
                useDeliveryRoundFromLog2, deliveryRound,
                calculationWay, areaCalculationType, fixedDate, dayGap, minutes,
                tourExportFormat, pdf, routeVehicleTypes, defaultPoiRouteVehicleType, poiRouteVehicleType, defaultPickPointRouteVehicleType,
                pickPointRouteVehicleType, withPoi, withPickPointStart, withPickPointEnd, routeBackType,
                withDifficultyLevel, withParcelLocation, subscriptionDeliveryType, letterDeliveryType, preferExclusions, blockDescriptors, costPerHour,
                costCarPerKilometer, costBikePerKilometer, nightSurcharge, nightSurchargeFromMinute, nightSurchargeValidFrom,
                nightSurchargeValidTill, withSubscriptionBreakTimes, withoutSubscriptionWeekdays);
        // Like the default case, fixDuration is set after construction because the constructor
        // does not take it.
        reviewAreaTourJobParameters.setFixDuration(reviewAreaTourJobSettingsPane.isFixDuration());

        return ReviewAreaTourJobParameters.toJson(reviewAreaTourJobParameters);

    }


    /**
     * Loads a stored schedule's serialized parameters into the cached pane for its job, creating
     * the pane first if necessary. Each case parses the bytes with the fromJson of the same
     * parameter class that getParameters used for serialization, then pushes the fields into the
     * pane. A job name without a case leaves the pane untouched.
     */
    public void setParameters(JobScheduleModel jobScheduleModel)
    {
        String jobBeanName = jobScheduleModel.getJobBeanName();
        // The pane has to come from the cache so that a later getParameters call reads the values
        // set here.
        JComponent comp = getParameterPanel(jobBeanName);
        switch (jobBeanName)
        {
        case USER_PARCELS_OF_CHANGED_AREAS_EXPORT_JOB:
        {
            ExportParcelOfChangedAreasSettingsPane exportParcelOfChangedAreasSettingsPane =
                    (ExportParcelOfChangedAreasSettingsPane) comp;
            // The source layer was stored by display name, the target layer by id.
            ParcelsOfChangedAreasExportUserBeanJobParameter fromJson =
                    ParcelsOfChangedAreasExportUserBeanJobParameter
                            .fromJson(jobScheduleModel
                                    .getParameters());
            exportParcelOfChangedAreasSettingsPane.setDate(fromJson.getDate());
            exportParcelOfChangedAreasSettingsPane.setAreas(fromJson
                    .getAreaObjectIds());
            String layer = fromJson.getAreaLayerName();
            // The layer is looked up by name. When several layers match, the first one returned is
            // used; when none match, the pane's layer is set to null.
            Collection<AreaLayerModel> areaLayers =
                    modelEnviroment.getAllCaller().getAreaCaller()
                            .getAreaLayer(layer);
            exportParcelOfChangedAreasSettingsPane
                    .setLayer(areaLayers.isEmpty() ? null : areaLayers
                            .iterator().next());
            // The target layer is fetched by id from the stored value, which may be null if no
            // target layer was saved.
            AreaLayerModel targetAreaLayer = modelEnviroment.getAllCaller().getAreaCaller()
                    .getAreaLayer(fromJson
                    .getTargetLayerId());
            exportParcelOfChangedAreasSettingsPane
                    .setTargetLayer(targetAreaLayer);
            break;
        }
        case USER_DEPRECATED_SUBSCRIPTION_CLEANER_JOB:
        {
            DeprecatedSubscriptionCleanerJobSettingsPane deprecatedSubscriptionCleanerJobSettingsPane =
                    (DeprecatedSubscriptionCleanerJobSettingsPane) comp;
            DeprecatedSubscriptionCleanerJobParameters deprecatedSubscriptionCleanerJobParameters =
                    DeprecatedSubscriptionCleanerJobParameters.fromJson(jobScheduleModel.getParameters());
            deprecatedSubscriptionCleanerJobSettingsPane
                    .setDays(deprecatedSubscriptionCleanerJobParameters
                            .getDays());
            // The pane receives layer ids here, while getParameters reads layer models from it.
            deprecatedSubscriptionCleanerJobSettingsPane
                    .setAreaLayerIds(deprecatedSubscriptionCleanerJobParameters
                            .getAreaLayers());
            break;
        }
        case USER_OLD_GEOTRACK_ANONYMIZER_JOB:
        {
            SimpleUserJobParameterPane simpleUserJobParameterPane =
                    (SimpleUserJobParameterPane) comp;
            OldGeoTrackAnonymizerJobParameters oldGeoTrackAnonymizerJobParameters =
                    OldGeoTrackAnonymizerJobParameters.fromJson(jobScheduleModel.getParameters());
            // Writes into the same "days" key that the pane was built with and that getParameters
            // reads from.
            simpleUserJobParameterPane.setValue("days",
                    oldGeoTrackAnonymizerJobParameters.getDays());
            break;
        }
        case USER_OLD_TOUR_CLEANER_JOB:
        {
            SimpleUserJobParameterPane simpleUserJobParameterPane =
                    (SimpleUserJobParameterPane) comp;
            OldTourCleanerJobParameters oldTourCleanerJobParameters =
                    OldTourCleanerJobParameters.fromJson(jobScheduleModel.getParameters());
            simpleUserJobParameterPane.setValue("days",
                    oldTourCleanerJobParameters.getDays());
            break;
        }
        case USER_CLONE_LAYER_JOB:
        {
            CloneLayerJobSettingsPane cloneLayerJobSettingsPane =
                    (CloneLayerJobSettingsPane) comp;
            CloneLayerJobParameters cloneLayerJobParameters =
                    CloneLayerJobParameters.fromJson(jobScheduleModel.getParameters());
            cloneLayerJobSettingsPane.setAreaLayerId(cloneLayerJobParameters
                    .getAreaLayerId());
            cloneLayerJobSettingsPane
                    .setNewAreaLayerName(cloneLayerJobParameters
                            .getNewLayerName());
            cloneLayerJobSettingsPane
                    .setAreaParcelRelations(cloneLayerJobParameters
                            .isAreaParcelRelations());
            cloneLayerJobSettingsPane.setAreas(cloneLayerJobParameters
                    .isAreas());
            cloneLayerJobSettingsPane
                    .setSubscriptions(cloneLayerJobParameters
                            .isSubscriptions());
            cloneLayerJobSettingsPane.setLetters(cloneLayerJobParameters
                    .isLetters());
            cloneLayerJobSettingsPane.setStops(cloneLayerJobParameters
                    .isStops());
            cloneLayerJobSettingsPane
                    .setDelivererAreaRelations(cloneLayerJobParameters
                            .isDelivererAreaRelations());
            cloneLayerJobSettingsPane.setMode(cloneLayerJobParameters
                    .getMode());
            break;
        }
        case USER_REVIEW_AREA_TOUR_JOB:
        {
            ReviewAreaTourJobSettingsPane reviewAreaTourJobSettingsPane =
                    (ReviewAreaTourJobSettingsPane) comp;
            ReviewAreaTourJobParameters reviewAreaTourJobParameters = ReviewAreaTourJobParameters
                    .fromJson(jobScheduleModel.getParameters());
            // The review-tour fields are restored by a helper, mirroring
            // getUserReviewAreaTourJobParameters.
            setUserReviewAreaTourJobParameters(reviewAreaTourJobSettingsPane, reviewAreaTourJobParameters);
            break;
        }
        case USER_DEPRECATED_LETTER_CLEANER_JOB:
        {
            DeprecatedLetterCleanerJobSettingsPane deprecatedLetterCleanerJobSettingsPane =
                    (DeprecatedLetterCleanerJobSettingsPane) comp;
            DeprecatedLetterCleanerJobParameters deprecatedLetterCleanerJobParameters =
                    DeprecatedLetterCleanerJobParameters.fromJson(jobScheduleModel.getParameters());
            deprecatedLetterCleanerJobSettingsPane
                    .setDays(deprecatedLetterCleanerJobParameters
                            .getDays());
            deprecatedLetterCleanerJobSettingsPane
                    .setAreaLayerIds(deprecatedLetterCleanerJobParameters
                            .getAreaLayers());
            break;
        }
        case USER_OLD_HISTORY_AREA_TOUR_CLEANER_JOB:
        {
            SimpleUserJobParameterPane simpleUserJobParameterPane =
                    (SimpleUserJobParameterPane) comp;
            OldHistoryAreaTourCleanerJobParameters oldHistoryAreaTourCleanerJobParameters =
                    OldHistoryAreaTourCleanerJobParameters.fromJson(jobScheduleModel.getParameters());
            simpleUserJobParameterPane.setValue("days",
                    oldHistoryAreaTourCleanerJobParameters.getDays());
            break;
        }
        case USER_MANUAL_SEGMENT_JOB:
        {
            ManualSegmentJobSettingsPane msp =
                    (ManualSegmentJobSettingsPane) comp;
            ManualSegmentJobParameters ps =
                    ManualSegmentJobParameters
                            .fromJson(jobScheduleModel
                                    .getParameters());
            msp.setVehicles(ps.getVehicles());
            msp.setPostcodes(ps.getPostcodes());
            break;
        }
        }
    }

    /**
     * Pushes stored review-tour parameters back into the pane. It restores plain values to
     * model-based selections where needed: the layer from its name, block descriptors from their
     * keys, and times from minutes since midnight. It also fetches every parcel attribute
     * descriptor from the server once per call.
     */
    private void setUserReviewAreaTourJobParameters(ReviewAreaTourJobSettingsPane reviewAreaTourJobSettingsPane, ReviewAreaTourJobParameters parameters)
    {
        String areaLayer = parameters.getAreaLayer();
        // Only the layer name is known at this point, so the area collection in the tuple is null.
        reviewAreaTourJobSettingsPane.setSelectedAreaLayer(new Tupel<String, Collection<AreaObjectModel>>(areaLayer, null));
        Collection<String> areaShortcuts = parameters.getAreaShortcuts();
        // A schedule saved without area shortcuts gives null; it is replaced with an empty list
        // before being handed to the pane.
        if (areaShortcuts == null)
        {
            areaShortcuts = Collections.emptyList();
        }
        reviewAreaTourJobSettingsPane.setSelectedAreaShorts(areaShortcuts);
        boolean useDeliveryRoundFromLog2 = parameters.isUseDeliveryRoundFromLog2();
        reviewAreaTourJobSettingsPane.setSelfParameter(useDeliveryRoundFromLog2);
        String deliveryRound = parameters.getDeliveryRound();
        reviewAreaTourJobSettingsPane.setSelectedDeliveryRound(deliveryRound);
        CalculationWay calculationWay = parameters.getCalculationWay();
        reviewAreaTourJobSettingsPane.setSelectedCalculationWay(calculationWay);
        AreaCalculationType areaCalculationType = parameters.getAreaCalculationType();
        reviewAreaTourJobSettingsPane.setSelectedAreaCalculationType(areaCalculationType);
        Date fixedDate = parameters.getFixedDate();
        Integer dayGap = parameters.getDayGap();
        // The fixed date and the day gap are set together in a single call.
        reviewAreaTourJobSettingsPane.setDateSettings(fixedDate, dayGap);
        Integer minutes = parameters.getMinutes();
        // This reverses the minute encoding. Example: 450 becomes (450 / 60, 450 % 60, 0) = (7,
        // 30, 0). The third element is always 0, and a null minute value becomes a null time.
        Tripel<Integer, Integer, Integer> time = (minutes == null ?
                                                  null :
                                                  new Tripel<Integer, Integer, Integer>(minutes / 60, minutes % 60, 0));
        reviewAreaTourJobSettingsPane.setTime(time);
        TourExportFormat tourExportFormat = parameters.getTourExportFormat();
        reviewAreaTourJobSettingsPane.setTourExportType(tourExportFormat);
        boolean pdf = parameters.isPdf();
        reviewAreaTourJobSettingsPane.setPdf(pdf);
        RouteVehicleType[] routeVehicleTypes = parameters.getRouteVehicleTypes();
        reviewAreaTourJobSettingsPane.setSelectedRouteVehicleTypes(routeVehicleTypes);
        boolean defaultPoiRouteVehicleType = parameters.isDefaultPoiRouteVehicleType();
        RouteVehicleType poiRouteVehicleType = parameters.getPoiRouteVehicleType();
        reviewAreaTourJobSettingsPane.setPoiRouteVehicleType(defaultPoiRouteVehicleType, poiRouteVehicleType);
        boolean withPoi = parameters.isWithPoi();
        // The stored boolean can only produce PRIORITY or NONE, so any other non-NONE selection
        // comes back as PRIORITY.
        reviewAreaTourJobSettingsPane.setPoi(withPoi ? AreaTourParameter.PoiSelection.PRIORITY : AreaTourParameter.PoiSelection.NONE);
        RouteBackType routeBackType = parameters.getRouteBackType();
        reviewAreaTourJobSettingsPane.setRouteBackType(routeBackType);
        boolean withDifficultyLevel = parameters.isWithDifficultyLevel();
        reviewAreaTourJobSettingsPane.setWithDifficultyLevel(withDifficultyLevel);
        boolean withParcelLocation = parameters.isWithParcelLocation();
        reviewAreaTourJobSettingsPane.setWithParcelLocation(withParcelLocation);
        Collection<SubscriptionDeliveryType> subscriptionDeliveryType = parameters.getSubscriptionDeliveryType();
        reviewAreaTourJobSettingsPane.setSubscriptionDeliveryType(subscriptionDeliveryType);
        boolean withSubscriptionBreakTimes = parameters.isWithSubscriptionBreakTimes();
        reviewAreaTourJobSettingsPane.setWithSubscriptionBreakTimes(withSubscriptionBreakTimes);
        boolean withoutSubscriptionWeekDays = parameters.isWithoutSubscriptionWeekdays();
        reviewAreaTourJobSettingsPane.setWithoutSubscriptionWeekDays(withoutSubscriptionWeekDays);
        Collection<LetterDeliveryType> letterDeliveryType = parameters.getLetterDeliveryType();
        reviewAreaTourJobSettingsPane.setLetterDeliveryType(letterDeliveryType);
        boolean preferExclusions = parameters.isPreferExclusions();
        reviewAreaTourJobSettingsPane.setPreferExclusions(preferExclusions);
        Collection<ReviewAreaTourJobParameters.BlockDescriptor> rBlockDescriptors = parameters.getBlockDescriptors();
        // The stored descriptors hold only keys, so the full descriptor models are fetched from
        // the server to rebuild them.
        List<BlockDescriptor> blockDescriptors = new ArrayList<>(rBlockDescriptors.size());
        Collection<ParcelAttributeValueDescriptorModel> parcelAttributeValueDescriptors = modelEnviroment.getAllCaller().getStreetNetCaller()
                .fetchAllParcelAttributeValueDescriptors();
        // Index of descriptors by key. If the server returns two models with the same key, the
        // later one replaces the earlier.
        Map<String, ParcelAttributeValueDescriptorModel> parcelMap = new HashMap<>();
        for (ParcelAttributeValueDescriptorModel model : parcelAttributeValueDescriptors)
        {
            parcelMap.put(model.getKey(), model);
        }
        for (ReviewAreaTourJobParameters.BlockDescriptor blockDescriptor : rBlockDescriptors)
        {
            String key = blockDescriptor.getKey();
            ParcelAttributeValueDescriptorModel model = parcelMap.get(key);
            // Stored keys that no longer match any server descriptor are skipped silently, so the
            // pane can end up with fewer descriptors than were saved.
            if (model != null)
            {
                blockDescriptors.add(new BlockDescriptor(model, blockDescriptor.getValue(), blockDescriptor.getParcelBlockType()));
            }
        }
        reviewAreaTourJobSettingsPane.setBlockDescriptors(blockDescriptors);
        Double costPerHour = parameters.getCostPerHour();
        Double costCarPerKilometer = parameters.getCostCarPerKilometer();
        Double costBikePerKilometer = parameters.getCostBikePerKilometer();
        Double nightSurcharge = parameters.getNightSurcharge();
        Integer nightSurchargeFromMinute = parameters.getNightSurchargeFromMinute();
        // The constructor takes car cost, bike cost, hourly cost, surcharge and start value, in
        // that order. The stored from-minute value is multiplied by 60 before being passed; for
        // example, 30 becomes 1800, and null stays null.
        RewardEntity rewardEntity = new RewardEntity(costCarPerKilometer, costBikePerKilometer, costPerHour, nightSurcharge,
                (nightSurchargeFromMinute == null ? null : nightSurchargeFromMinute * 60));
        reviewAreaTourJobSettingsPane.setRewardEntity(rewardEntity);
        Integer nightSurchargeValidFrom = parameters.getNightSurchargeValidFrom();
        Integer nightSurchargeValidTill = parameters.getNightSurchargeValidTill();
        reviewAreaTourJobSettingsPane.getNight();
        // A missing start or end falls back to 0, so absent values become 00:00 rather than
        // leaving the window unset.
        int startHour = 0;
        int startMinute = 0;
        if (nightSurchargeValidFrom != null)
        {
            // Minutes are split back into hour and minute. Example: 1320 gives 1320 / 60 = 22 and
            // 1320 % 60 = 0, that is 22:00.
            startHour = nightSurchargeValidFrom / 60;
            startMinute = nightSurchargeValidFrom % 60;
        }
        int endHour = 0;
        int endMinute = 0;
        if (nightSurchargeValidTill != null)
        {
            endHour = nightSurchargeValidTill / 60;
            endMinute = nightSurchargeValidTill % 60;
        }
        // A window is always built and handed to the pane, even when both stored values are null;
        // in that case it runs from 00:00 to 00:00.
        NightSurchargeTimeWindow nightSurchargeTimeWindow =
                new NightSurchargeTimeWindow(startHour, startMinute, endHour, endMinute);
        reviewAreaTourJobSettingsPane.setNight(nightSurchargeTimeWindow);

    }


}
