/*
 * Computes and memoizes cost figures for tours, history area tours and history DTOs, and decides
 * whether a deliverer's monthly merit exceeds their maximum salary. The actual calculations are
 * delegated to the staff caller reached through the model environment. Each calculate method
 * builds a key from its inputs, looks it up in its own per-instance HashMap and calls the staff
 * caller only on a miss, storing the result. Salary checks share one generic loader that skips
 * deliverers already cached for the year and month, marks those without a maximum salary as not
 * exceeded, and fetches merits for the rest in a single batch call. The private caches are never
 * cleared here, so entries live as long as the instance.
 */
package de.alrevio.peppergis.client.util.cost;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.cost.LogisticTourCostParameterDto;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.MeritObjectDescriptor;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.reflection.ReflectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class CostCalculator {

    private ModelEnviroment modelEnviroment;

    /**
     * The key holds the tour, the deliverer and the derived start time, mileage, duration and
     * vehicle type. Changing any of those produces a new key and a fresh server call, while the
     * old entry stays in the map.
     */
    private Map<TourCostKey, CostDto> tourCache = new HashMap<>();
    private Map<HistoryAreaTourKey, CostDto> historyAreaTourCache = new HashMap<>();
    private Map<HistoryDtoKey, CostDto> historyDtoCache = new HashMap<>();
    /**
     * Boxed so that null can mean the value has not been fetched yet; getMonthToHourFactor fills
     * it on first use.
     */
    private Double monthToHourFactor;
    /**
     * Keyed by deliverer, year and month; the value is true when that month's merit is above the
     * deliverer's maximum salary. Both flag maps are written only through loadMaxSalaryExceeded.
     */
    private Map<Tripel<AreaDelivererModel, Integer, Integer>, Boolean> areaDelivererMaxSalaryExceededCache = new HashMap<>();
    private Map<Tripel<DelivererModel, Integer, Integer>, Boolean> delivererMaxSalaryExceededCache = new HashMap<>();

    public CostCalculator(ModelEnviroment modelEnviroment) {
        this.modelEnviroment = modelEnviroment;
    }

    /**
     * Uses the tour's own deliverer, so tour must be non-null here, because getDeliverer is called
     * before any null check.
     */
    public CostDto calculateTourCost(TourModel tour) {
        DelivererModel deliverer = tour.getDeliverer();
        return calculateTourCost(tour, deliverer);
    }

    /**
     * Returns an empty CostDto rather than null when the tour or any derived input is missing.
     */
    public CostDto calculateTourCost(TourModel tour, DelivererModel deliverer) {
        CostDto block = new CostDto();

        if (tour == null) {
            return block;
        }
        Date plannedStartTime = tour.getPlannedStartTime();
        Integer streetMileageMeters = TourModelUtil.getStreetMileageMeters(tour);
        Long durationOfTour = TourModelUtil.getDurationOfTour(tour);
        RouteVehicleType routeVehicleType = getRouteVehicleType(tour);

        // These early returns hand back an uncached empty CostDto, so a later call made after the
        // tour gains a start time, route or duration still reaches the staff caller.
        if (plannedStartTime == null || deliverer == null || streetMileageMeters == null || durationOfTour == null) {
            return block;
        }

        TourCostKey tourCostKey = new TourCostKey(tour, deliverer, plannedStartTime, streetMileageMeters, durationOfTour, routeVehicleType);
        // A null result from the staff caller is stored but reads back as a miss, so it is
        // requested again on the next call.
        block = tourCache.get(tourCostKey);
        if (block == null) {
            block = modelEnviroment.getAllCaller().getStaffCaller()
                    .calculateCostForTour(tour, plannedStartTime, deliverer, streetMileageMeters, durationOfTour, routeVehicleType);
            tourCache.put(tourCostKey, block);
        }

        return block;
    }

    /**
     * Takes the vehicle type of the first tour part that has one and falls back to MOTORCAR when
     * there are no parts or none is set. For example, parts with types null, X and Y give X.
     */
    private static RouteVehicleType getRouteVehicleType(TourModel tour) {
        RouteVehicleType routeVehicleType = RouteVehicleType.MOTORCAR;
        for (TourPartModel tp : tour.iterableTourParts()) {
            RouteVehicleType type = tp.getRouteVehicleType();
            if (type != null) {
                routeVehicleType = type;
                break;
            }
        }
        return routeVehicleType;
    }

    /**
     * Unlike calculateTourCost, a null argument yields null here, not an empty CostDto.
     */
    public CostDto calculateHistoryAreaTourCost(HistoryAreaTourModel historyAreaTour, AreaDelivererModel areaDeliverer) {
        if (historyAreaTour != null && areaDeliverer != null) {
            HistoryAreaTourKey historyAreaTourKey = new HistoryAreaTourKey(historyAreaTour, areaDeliverer);
            CostDto cost = historyAreaTourCache.get(historyAreaTourKey);
            if (cost == null) {
                cost = modelEnviroment.getAllCaller().getStaffCaller().calculateCostForHistoryAreaTour(historyAreaTour, areaDeliverer);
                historyAreaTourCache.put(historyAreaTourKey, cost);
            }
            return cost;
        } else {
            return null;
        }
    }

    /**
     * Same lookup-then-fetch caching as calculateHistoryAreaTourCost, but keyed on the DTO and
     * kept in a separate map.
     */
    public CostDto calculateHistoryDtoCost(HistoryAreaTourDto historyDto, AreaDelivererModel areaDeliverer) {
        if (historyDto != null && areaDeliverer != null) {
            HistoryDtoKey key = new HistoryDtoKey(historyDto, areaDeliverer);
            CostDto cost = historyDtoCache.get(key);
            if (cost == null) {
                cost = modelEnviroment.getAllCaller().getStaffCaller().calculateCostForHistoryDto(historyDto, areaDeliverer);
                historyDtoCache.put(key, cost);
            }
            return cost;
        } else {
            return null;
        }
    }

    /**
     * Not cached; every call goes to the staff caller.
     */
    public CostDto calculateLogisticTourCost(LogisticTourDto<PointEntityId> l, LogisticTourCostParameterDto p) {
        return modelEnviroment.getAllCaller().getStaffCaller().calculateCostForLogisticTour(l, p);
    }

    public double getMonthToHourFactor() {
        if (monthToHourFactor == null) {
            monthToHourFactor = modelEnviroment.getAllCaller().getStaffCaller().getMonthToHourFactor();
        }
        return monthToHourFactor;
    }

    /**
     * The load call always leaves an entry for this deliverer, either from an earlier call, as
     * false for a missing maximum salary, or from the merit comparison, so the following get finds
     * a value.
     */
    public boolean isDelivererMaxSalaryExceeded(DelivererModel deliverer, int year, int month) {
        loadMaxSalaryExceededDeliverers(Collections.singletonList(deliverer), year, month);
        return delivererMaxSalaryExceededCache.get(new Tripel<>(deliverer, year, month)).booleanValue();
    }

    /**
     * Area-deliverer counterpart of isDelivererMaxSalaryExceeded, using the separate area cache.
     */
    public boolean isAreaDelivererMaxSalaryExceeded(AreaDelivererModel deliverer, int year, int month) {
        loadMaxSalaryExceededAreaDeliverers(Collections.singletonList(deliverer), year, month);
        return areaDelivererMaxSalaryExceededCache.get(new Tripel<>(deliverer, year, month)).booleanValue();
    }

    public void loadMaxSalaryExceededAreaDeliverers(Collection<AreaDelivererModel> deliverers, int year, int month) {
        // The filter runs lazily while loadMaxSalaryExceeded consumes the stream, so entries put
        // for earlier elements of the same batch already affect later ones.
        Stream<AreaDelivererModel> filtered = deliverers.stream().filter(d -> !areaDelivererMaxSalaryExceededCache.containsKey(new Tripel<>(d, year, month)));
        loadMaxSalaryExceeded(filtered, year, month, areaDelivererMaxSalaryExceededCache, (d, t) ->
                modelEnviroment.getAllCaller().getStaffCaller().calculateMeritForMonthForAreaDeliverers(d, t.getElement1(), t.getElement2()));
    }

    public void loadMaxSalaryExceededDeliverers(Collection<DelivererModel> deliverers, int year, int month) {
        Stream<DelivererModel> filtered = deliverers.stream().filter(d -> !delivererMaxSalaryExceededCache.containsKey(new Tripel<>(d, year, month)));
        loadMaxSalaryExceeded(filtered, year, month, delivererMaxSalaryExceededCache, (d, t) ->
                modelEnviroment.getAllCaller().getStaffCaller().calculateMeritForMonthForDeliverers(d, t.getElement1(), t.getElement2()));
    }

    /**
     * Dispatches on the runtime type to the matching cached check; the tuple carries year then
     * month. Any other CommonDelivererModel reports false and nothing is cached for it.
     */
    public BiFunction<CommonDelivererModel, Tupel<Integer, Integer>, Boolean> getDelivererMaxSalaryBiFunction() {
        return (d, t) -> {
            if (d instanceof DelivererModel) {
                return isDelivererMaxSalaryExceeded((DelivererModel)d, t.getElement1(), t.getElement2());
            } else if (d instanceof AreaDelivererModel) {
                return isAreaDelivererMaxSalaryExceeded((AreaDelivererModel)d, t.getElement1(), t.getElement2());
            } else {
                return false;
            }
        };
    }

    /**
     * Generic over the deliverer kind, so one routine serves both caches; meritCalc receives the
     * deliverers that need a calculation together with year and month, and returns merits keyed by
     * deliverer id.
     */
    private <T extends CommonDelivererModel, U extends MeritObjectDescriptor> void loadMaxSalaryExceeded(
            Stream<T> deliverers, int year, int month,
            Map<Tripel<T, Integer, Integer>, Boolean> map,
            BiFunction<Collection<T>, Tupel<Integer, Integer>, Map<Long, MeritMonthDto<U>>> meritCalc) {
        // The maximum salary is looked up as valid on the first day of the requested month.
        Date startOfMonth = TimeUtil.createDate(year, month, 1);

        // Pairs each deliverer with its maximum salary, so the batch merit call is made once and
        // the salary is available again for the comparison.
        Set<Tupel<T, Double>> toCalc = new HashSet<>();
        deliverers.forEach(d -> {
            Double maxSalary = DelivererModelUtil.getMaxSalary(d, startOfMonth);
            if (maxSalary == null) {
                map.put(new Tripel<>(d, year, month), false);
            } else {
                toCalc.add(new Tupel<>(d, maxSalary));
            }
        });
        // Skips the remote merit call when every deliverer was already cached or has no maximum
        // salary.
        if (!toCalc.isEmpty()) {
            Map<Long, MeritMonthDto<U>> meritMap = meritCalc.apply(Tupel.split1(toCalc), new Tupel<>(year, month));
            toCalc.forEach(t -> {
                T d = t.getElement1();
                // The merit map is matched to deliverers by getId(), so each deliverer sent to
                // meritCalc is expected to have an entry under its id.
                MeritMonthDto<U> meritMonthDto = meritMap.get(d.getId());
                // The comparison is done in whole units: the maximum salary is scaled by 100 and
                // rounded, while the total unrounded wage is only rounded, so the wage is treated
                // as being in hundredths. For example, a maximum of 450.0 becomes 45000. A wage of
                // 45000.4 rounds to 45000, which is not greater, so the flag is false. A wage of
                // 45000.6 rounds to 45001, so the flag is true.
                long lMaxSalary = Math.round(t.getElement2() * 100d);
                map.put(new Tripel<>(d, year, month), Math.round(meritMonthDto.getTotalUnroundedWage()) > lMaxSalary);
            });
        }
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    /**
     * Cache key for history area tours; equality and hashing are delegated to ReflectionUtil for
     * this class.
     */
    private static class HistoryAreaTourKey {
        private HistoryAreaTourModel historyAreaTour;
        private AreaDelivererModel areaDeliverer;

        public HistoryAreaTourKey(HistoryAreaTourModel historyAreaTour, AreaDelivererModel areaDeliverer) {
            this.historyAreaTour = historyAreaTour;
            this.areaDeliverer = areaDeliverer;
        }

        public HistoryAreaTourModel getHistoryAreaTour() {
            return historyAreaTour;
        }

        public AreaDelivererModel getAreaDeliverer() {
            return areaDeliverer;
        }

        @Override
        public boolean equals(Object obj) {

            // Checked reflection exceptions are rethrown unchecked so that equals keeps the Object
            // signature; the same wrapping is used in every key's equals and hashCode.
            try {
                return ReflectionUtil.reflectionEquals(HistoryAreaTourKey.class, this, obj, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int hashCode() {
            try {
                return ReflectionUtil.reflectionHashCode(HistoryAreaTourKey.class, this, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Cache key for history DTO costs, with reflective equals and hashCode like
     * HistoryAreaTourKey.
     */
    private static class HistoryDtoKey {
        private HistoryAreaTourDto historyDto;
        private AreaDelivererModel areaDeliverer;

        public HistoryDtoKey(HistoryAreaTourDto historyDto, AreaDelivererModel areaDeliverer) {
            this.historyDto = historyDto;
            this.areaDeliverer = areaDeliverer;
        }

        @Override
        public boolean equals(Object obj) {
            try {
                return ReflectionUtil.reflectionEquals(HistoryDtoKey.class, this, obj, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int hashCode() {
            try {
                return ReflectionUtil.reflectionHashCode(HistoryDtoKey.class, this, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Cache key for tour costs. Besides the tour and deliverer it carries the derived values
     * passed to the staff caller, so a cached cost matches only the exact inputs it was computed
     * from.
     */
    private static class TourCostKey {
        private TourModel tour;
        private DelivererModel deliverer;
        private Date plannedStartTime;
        private Integer streetMileageMeters;
        private Long durationOfTour;
        private RouteVehicleType routeVehicleType;

        public TourCostKey(TourModel tour, DelivererModel deliverer, Date plannedStartTime, Integer streetMileageMeters, Long durationOfTour, RouteVehicleType routeVehicleType) {
            this.tour = tour;
            this.deliverer = deliverer;
            this.plannedStartTime = plannedStartTime;
            this.streetMileageMeters = streetMileageMeters;
            this.durationOfTour = durationOfTour;
            this.routeVehicleType = routeVehicleType;
        }

        @Override
        public boolean equals(Object obj) {
            try {
                return ReflectionUtil.reflectionEquals(TourCostKey.class, this, obj, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int hashCode() {
            // Uses the same reflective field set as equals, which keeps hashCode consistent with
            // it for HashMap lookups.
            try {
                return ReflectionUtil.reflectionHashCode(TourCostKey.class, this, true);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        public TourModel getTour() {
            return tour;
        }

        public DelivererModel getDeliverer() {
            return deliverer;
        }

        public Date getPlannedStartTime() {
            return plannedStartTime;
        }

        public Integer getStreetMileageMeters() {
            return streetMileageMeters;
        }

        public Long getDurationOfTour() {
            return durationOfTour;
        }

        public RouteVehicleType getRouteVehicleType() {
            return routeVehicleType;
        }
    }

}
